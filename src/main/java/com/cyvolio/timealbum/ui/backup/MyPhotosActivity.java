/*
 * Navigates from a partition list into photo albums, stacking each page as a fragment in
 * R.id.container with a back-stack entry. The partition list is the root entry, so back handling
 * finishes the activity instead of popping it and leaving the container empty. Fragments call
 * goBack, onPartitionSelected and openFolder to move through the stack.
 */
package com.cyvolio.timealbum.ui.backup;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.backup.photo_album.PhotoAlbumFragment;
import com.cyvolio.timealbum.ui.backup.photo_album_disk_list.PartitionListFragment;

public class MyPhotosActivity extends TABaseActivity
        implements PhotoAlbumFragment.PhotoAlbumListener, PartitionListFragment.PartitionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);
        // Skipped on recreation, when the fragment manager restores the existing stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,PartitionListFragment
                    .newInstance()).addToBackStack(null).commit();
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // One entry means only the partition list remains. For example, the partition list plus an
        // album gives 2, so back pops the album, and a further back finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPartitionSelected(String path, String partitionName) {
        // An empty or null path fails fast rather than opening an album with no location.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("partition path is empty");
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container,
                PhotoAlbumFragment.newInstance(path,partitionName)).addToBackStack(null).commit();
    }

    @Override
    public void openFolder(String path) {
        getSupportFragmentManager().beginTransaction().add(R.id.container, PhotoAlbumFragment
                .newInstance(path)).addToBackStack(null).commit();
    }
}
