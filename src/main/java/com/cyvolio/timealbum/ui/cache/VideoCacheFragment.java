/*
 * Shows cached video tasks in a grid backed by VideoCacheAdapter and handles taps on them. The
 * list comes from the fragment arguments and is passed by reference to the adapter, so a grid
 * position indexes both. In edit mode a tap toggles the entry in the static
 * CacheActivity.selectedTasks collection and updates the activity's select-all button, delete
 * button and count message; otherwise the task's status decides whether to pause, resume or play
 * it. Between onResume and onPause the fragment subscribes to the default EventBus and reloads
 * tasks on type 1 events.
 */
package com.cyvolio.timealbum.ui.cache;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.download.newimpl.FileSyncManager;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.download.newimpl.TaskEvent;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 视频缓存 */
public class VideoCacheFragment extends CacheFragmentModule {
    private final static String TAG = VideoCacheFragment.class.getSimpleName();
    private GridView gridView;
    private RelativeLayout emptyView;
    VideoCacheAdapter adapter;
    /**
     * Set only when the host is a CacheActivity; onResume and onEvent skip their reload while it
     * is null.
     */
    CacheActivity activity;
    private List<TaskInfo> taskInfos;
    private boolean allSelected = false;

    /**
     * The "TaskInfoList" key must match the one initViews reads back.
     */
    public static VideoCacheFragment newInstance(ArrayList<TaskInfo> taskInfos) {
        VideoCacheFragment fragment = new VideoCacheFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("TaskInfoList", taskInfos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded so that a second onResume does not register the subscriber again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        XLLog.log(TAG, "onResume");
        // Catches up on task changes made while paused, when no events were delivered.
        if (activity != null && null != adapter) {
            activity.loadTasks();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        XLLog.log(TAG, "onPause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_videocache, container, false);
        initViews(rootView);
        bindListeners();
        if (getActivity() instanceof CacheActivity) {
            activity = (CacheActivity) getActivity();
        }
        return rootView;
    }

    /**
     * Called by EventBus for each TaskEvent posted while registered; only type 1 reloads, and
     * other types are ignored.
     */
    public void onEvent(TaskEvent event) {
        if (event.getType() == 1 && null != activity && null != adapter) {
            activity.loadTasks();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void enterEditMode() {
        if (adapter != null) {
            // The redraw is needed for the adapter to show or hide selection icons on every
            // visible cell.
            adapter.startEditMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) {
            adapter.stopEditMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEditMode(boolean allSelected) {
        this.allSelected = allSelected;
    }

    @Override
    public boolean isAllSelected() {
        return allSelected;
    }

    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.gv_videocache);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_videocache_emptyview);

        if (getArguments() != null) {
            taskInfos = getArguments().getParcelableArrayList("TaskInfoList");
        }
        adapter = new VideoCacheAdapter(getActivity(), taskInfos);
        gridView.setAdapter(adapter);
        // The arguments must supply the list, since size() is called on it here; grid or empty
        // view is chosen once, from its size at creation.
        if (taskInfos.size() <= 0) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        gridView.setOnItemLongClickListener(new VideoLongClickListener(this));
        gridView.setOnItemClickListener(new VideoItemClickListener(this));
    }

    /**
     * In edit mode a tap toggles selection; outside it, statuses 65 and 66 pause the task, 67 and
     * 68 resume it, 70 plays the file, and other statuses are ignored.
     */
    final void handleItemClick(View v, int position) {
        if (adapter.isEditMode()) {
            if (CacheActivity.selectedTasks.contains(taskInfos.get(position))) {
                adapter.deselectItem((VideoCacheAdapter.ViewHolder) v.getTag(), position);
                // A deselection always clears the select-all state.
                activity.updateSelectAllButton(false);
            } else {
                adapter.selectItem((VideoCacheAdapter.ViewHolder) v.getTag(), position);
                // Select-all turns on only when every task of this tab is in the shared selection.
                if (CacheActivity.selectedTasks.containsAll(taskInfos)) {
                    activity.updateSelectAllButton(true);
                }
            }
            activity.updateDeleteButton();
            // The count covers the whole shared selection, including items picked on other tabs.
            activity.showLoading("已选中" + CacheActivity.selectedTasks.size() + "项");
        } else {
            // 如果是不在编辑状态下
            TaskInfo info = taskInfos.get(position);
            XLLog.log("Robin", "taskInfo status--->" + info.getTaskStatus());
            switch (info.getTaskStatus()) {
                case 65:
                    FileSyncManager.getInstance().pauseTask(info.getTaskId());
                    break;
                case 66:
                    FileSyncManager.getInstance().pauseTask(info.getTaskId());
                    break;
                case 67:
                    FileSyncManager.getInstance().resumeTask(info.getTaskId());
                    break;
                case 68:
                    FileSyncManager.getInstance().resumeTask(info.getTaskId());
                    break;
                case 70:
                    // 播放视频缓存文件
                    String path = info.getSavePath() + info.getTaskName();
                    // The path is the save path followed directly by the task name; if the file is
                    // gone, a toast shows and the method returns before the play and stat calls.
                    if (!new File(path).exists()) {
                        Toast.makeText(activity, "该文件已被删除", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Plays the file directly, tagging the request as coming from cache
                    // management, then records the stat event.
                    OperateResourceUtil.playVideoDirect(activity, path, OperateResourceUtil.OpenResourceType.cache_manager);
                    StatHelperConst.buffer_consume_video.onEvent();
                    break;
            }

        }
    }
}
