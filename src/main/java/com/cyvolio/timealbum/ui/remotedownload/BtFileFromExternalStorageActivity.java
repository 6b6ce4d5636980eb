/*
 * Screen for creating a BT task from a seed on external storage: it sets the title bar text and
 * shows a new ChoseExternalStorageFragment in the content container, which does the choosing.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.remotedownload.fragment.ChoseExternalStorageFragment;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class BtFileFromExternalStorageActivity extends TABaseActivity {

    private FragmentManager fragmentManager;

    private ChoseExternalStorageFragment storageFragment;

    private TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_file_from_external_storage);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.getTitleText().setText(R.string.str_create_bt_task);
        showStorageFragment();
    }

    public void showStorageFragment() {
        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps in a new fragment rather than stacking one, and without a back-stack entry
        // Back leaves the activity; commit only schedules the change, which happens after onCreate
        // returns.
        transaction.replace(R.id.content, new ChoseExternalStorageFragment());
        transaction.commit();
    }


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BtFileFromExternalStorageActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Receives framework Fragment attachments and only passes them to super.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }
}
