/*
 * Screen for browsing backups. It opens on a device-list fragment, whose callbacks either stack a
 * device-content fragment on top, replace the container content, or open backup settings. The
 * settings screen needs a logged-in user. Back presses go first to the current interceptor, which
 * is the latest content fragment added through addContentFragment.
 */
package com.cyvolio.timealbum.ui.backup;

import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.BackPressInterceptor;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.backup.backup_dev_content.BackUpDevContentFragment;
import com.cyvolio.timealbum.ui.backup.backup_dev_list.BackUpDevListFragment;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupChooseAlbumFragment;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupSettingActivityNew;

public class BackupConsumeActivity extends TABaseActivity implements BackUpDevListFragment.Callback {

    private static String CONTENT_FRAGMENT_TAG = "devContentFragment";

    BackUpDevListFragment devListFragment;
    BackUpDevContentFragment devContentFragment;
    BackupChooseAlbumFragment albumFragment;

    BackPressInterceptor backPressInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_back_up,R.id.root_layout);
        // Fragments are added only on first creation; after recreation the manager restores them,
        // while these fields and the interceptor start out null.
        if (savedInstanceState == null) {
            devListFragment = new BackUpDevListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, devListFragment).commit();
            backPressInterceptor = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The interceptor returns true to consume the press; with no interceptor, or when it
        // returns false, the default back handling runs.
        if(backPressInterceptor == null || !backPressInterceptor.interceptBackPressed() ) {
            super.onBackPressed();
        }
    }

    @Override
    public void addContentFragment(String deviceId, String oss_prefix) {
        devContentFragment = BackUpDevContentFragment.newInstance(deviceId, oss_prefix);
        // The new content fragment becomes the back-press interceptor, replacing any previous one.
        backPressInterceptor = devContentFragment;

        // It is added over the list fragment and put on the back stack, so a default back press
        // pops it and shows the list again.
        getSupportFragmentManager().beginTransaction().add(R.id.container, devContentFragment, "DevContentTag").
                addToBackStack(null).commit();

    }

    @Override
    public void openBackupSettings() {
        // Users who are not logged in get the login dialog and are not taken to settings.
        if (LoginHelper.getInstance().getUserInfo().isNotLoggedIn()) {
            DialogUtil.showNeedLoginDialog(this);
        } else {
            startActivity(new Intent(this, BackupSettingActivityNew.class));
        }
    }

    @Override
    public void replaceContentFragment(String ossPrefix, String deviceId) {
        devContentFragment = BackUpDevContentFragment.newInstance(ossPrefix, deviceId);

        // Replace removes whatever fragments sit in the container, and nothing goes onto the back
        // stack. commitAllowingStateLoss lets the commit run even after the state has been saved,
        // though the change can then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, devContentFragment).
                commitAllowingStateLoss();
    }
}
