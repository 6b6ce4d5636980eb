/*
 * Hosts one FileListFragment that lists a storage path passed in the launch intent. The title
 * shows the external or internal storage label depending on the removable flag, and the back
 * button is wired to FileListBackListener.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.remotedownload.fragment.FileListFragment;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class FileListActivity extends TABaseActivity {

    public static final String PATH_KEY = "path";
    public static final String REMOVABLE_KEY = "removable";
    public TitleBarView titleBar;
    String path;

    boolean removable;
    FileListFragment fileListFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null) {
            this.path = this.getIntent().getStringExtra(PATH_KEY);
            this.removable = this.getIntent().getBooleanExtra(REMOVABLE_KEY, false);
        }
        setContentView(R.layout.activity_file_list);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        // removable defaults to false when the extra is absent, which selects the internal storage
        // title.
        if (removable) {
            titleBar.getTitleText().setText("外部存储卡");
        } else {
            titleBar.getTitleText().setText("内部存储卡");
        }
        titleBar.getLeftButton().setOnClickListener(new FileListBackListener(this));
        showFileList(this.path, this.removable);
    }

    /**
     * 启动
     */
    public static void start(Activity activity, String path, boolean removable) {
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra(PATH_KEY, path);
        intent.putExtra(REMOVABLE_KEY, removable);
        activity.startActivity(intent);
    }

    /**
     * replace removes whatever fragment is in R.id.content, so repeated calls leave only the
     * newest list.
     */
    public void showFileList(String path, boolean removable) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, FileListFragment.newInstance(path, removable));
        transaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every attached fragment is cast to FileListFragment, which holds because showFileList is
        // the only place that adds one.
        fileListFragment = (FileListFragment) fragment;
    }
}
