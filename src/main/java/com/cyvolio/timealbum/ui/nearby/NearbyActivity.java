/*
 * Hosts NearbyFragment in a content-only layout. On a fresh start it creates and adds the
 * fragment; after re-creation it looks up the restored instance in the container, so in both cases
 * the field refers to the fragment on screen.
 */
package com.cyvolio.timealbum.ui.nearby;

import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class NearbyActivity extends TABaseActivity {

    NearbyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity_with_only_content);

        if (savedInstanceState == null) {
            fragment = NearbyFragment.newInstance();

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (NearbyFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }
}
