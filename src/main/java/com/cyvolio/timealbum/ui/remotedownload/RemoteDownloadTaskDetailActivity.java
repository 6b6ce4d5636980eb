/*
 * Screen that shows a single remote download task. start() puts the TaskInfo into the intent as a
 * Serializable extra and records a stat event; onCreate reads the task back and places a detail
 * fragment for it in R.id.content.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.remotedownload.fragment.RemoteDownloadTaskDetailFragment;

/**
 * 下载任务详情
 */
public class RemoteDownloadTaskDetailActivity extends TABaseActivity {
    
    /**
     * start() writes this key and onCreate reads it, so the two must use the same value.
     */
    private static final String EXTRA_TASK = "task";
    private FragmentManager fragmentManager;
    private RemoteDownloadTaskDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_download_task_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, getSerializableExtra returns null and that null is passed on
            // to the fragment.
            TaskInfo task = (TaskInfo) intent.getSerializableExtra(EXTRA_TASK);
            showDetail(task);
        }
    }

    /**
     * 显示下载任务详情
     */
    public void showDetail(TaskInfo task) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so a second call shows the new
        // task instead of stacking fragments; the second argument is an empty string.
        ft.replace(R.id.content, RemoteDownloadTaskDetailFragment.newInstance(task, ""));
        // commit runs the transaction later on the main thread, so the fragment is not attached
        // yet when this method returns.
        ft.commit();
    }

    /**
     * 打开下载任务详情页
     */
    public static void start(Activity curActivity, TaskInfo task) {
        Intent intent = new Intent(curActivity, RemoteDownloadTaskDetailActivity.class);
        intent.putExtra(EXTRA_TASK, task);
        curActivity.startActivity(intent);
        StatHelperConst.download_task_detail.onEvent();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen.
        finish();
    }
}
