/*
 * Shows a list of cached tasks in a grid and handles taps on them. The list arrives through the
 * fragment arguments, is handed to an OtherFileCacheAdapter, and the fragment indexes that same
 * list by grid position. Selections go into the static CacheActivity.selectedTasks collection
 * shared by all tabs, while the activity owns the select-all and delete buttons and the count
 * message. Between onResume and onPause the fragment subscribes to the default EventBus and
 * reloads the activity's tasks on type 1 task events.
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

/** 其它文件缓存 */
public class OtherFileCacheFragment extends CacheFragmentModule {
    private final static String TAG = OtherFileCacheFragment.class.getSimpleName();
    private GridView gridView;
    private RelativeLayout emptyView;
    OtherFileCacheAdapter adapter;
    /**
     * Set in onCreateView only when the host is a CacheActivity; onResume and onEvent skip their
     * reload while it is null.
     */
    CacheActivity activity;
    private List<TaskInfo> taskInfos;
    /**
     * Flag kept for the activity through setEditMode and isAllSelected; nothing else in this class
     * changes it.
     */
    private boolean allSelected = false;

    /**
     * The key written here must match the one initViews reads back; the list travels as
     * Parcelables inside the arguments Bundle.
     */
    public static OtherFileCacheFragment newInstance(ArrayList<TaskInfo> taskInfos) {
        OtherFileCacheFragment fragment = new OtherFileCacheFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("TaskInfoList", taskInfos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps a repeated onResume from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        XLLog.log(TAG, "onResume");
        // Reloading on resume picks up task changes made while paused, when no events were being
        // delivered.
        if (activity != null && null != adapter) {
            activity.loadTasks();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here limits event delivery to the span between onResume and onPause.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        XLLog.log(TAG, "onPause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_otherfilecache, container, false);
        initViews(rootView);
        bindListeners();
        // activity is assigned after the views and listeners exist; it is first needed when a
        // click or an event arrives.
        if (getActivity() instanceof CacheActivity) {
            activity = (CacheActivity) getActivity();
        }
        return rootView;
    }

    /**
     * EventBus delivers each posted TaskEvent to this method by its name; events of any type other
     * than 1 are ignored.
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
            adapter.enterSelectionMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) {
            adapter.exitSelectionMode();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEditMode(boolean allSelected) {
        // Only stores the flag read back by isAllSelected; the adapter's selection mode is not
        // touched.
        this.allSelected = allSelected;
    }

    @Override
    public boolean isAllSelected() {
        return allSelected;
    }

    private void initViews(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.gv_otherfilecache);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_otherfilecache_emptyview);

        // The arguments must supply the list, since size() is called on it below.
        if (getArguments() != null) {
            taskInfos = getArguments().getParcelableArrayList("TaskInfoList");
        }
        adapter = new OtherFileCacheAdapter(getActivity(), taskInfos);
        gridView.setAdapter(adapter);
        // Grid or empty view is chosen once here, from the list size at creation.
        if (taskInfos.size() <= 0) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        gridView.setOnItemLongClickListener(new OtherFileLongClickListener(this));
        gridView.setOnItemClickListener(new OtherFileItemClickListener(this));
    }

    /**
     * In selection mode a tap toggles the item; otherwise the task's status picks the action: 65
     * or 66 pause it, 67 or 68 resume it, 70 opens the file, and any other status does nothing.
     */
    final void handleItemClick(View v, int position) {
        if (adapter.isSelectionMode()) {
            // Membership in the shared selection, not the row's current look, decides whether the
            // tap selects or deselects.
            if (CacheActivity.selectedTasks.contains(taskInfos.get(position))) {
                adapter.deselectItem((OtherFileCacheAdapter.OtherFileCacheViewHolder) v.getTag(), position);
                // Removing any item means the tab can no longer be fully selected.
                activity.updateSelectAllButton(false);
            } else {
                adapter.selectItem((OtherFileCacheAdapter.OtherFileCacheViewHolder) v.getTag(), position);
                // Select-all turns on only once every task of this tab is selected; e.g. with
                // three tasks, the third selection makes containsAll true.
                if (CacheActivity.selectedTasks.containsAll(taskInfos)) {
                    activity.updateSelectAllButton(true);
                }
            }
            activity.updateDeleteButton();

            // The count is the size of the whole shared selection, which can include items picked
            // on other tabs.
            activity.showLoading("已选中" + CacheActivity.selectedTasks.size() + "项");
        } else {
            // 如果是不在编辑状态下
            TaskInfo taskInfo = taskInfos.get(position);
            switch (taskInfo.getTaskStatus()) {
                case 65:
                    FileSyncManager.getInstance().pauseTask(taskInfo.getTaskId());
                    break;
                case 66:
                    FileSyncManager.getInstance().pauseTask(taskInfo.getTaskId());
                    break;
                case 67:
                    FileSyncManager.getInstance().resumeTask(taskInfo.getTaskId());
                    break;
                case 68:
                    FileSyncManager.getInstance().resumeTask(taskInfo.getTaskId());
                    break;
                case 70:
                    openFile(taskInfo);
                    StatHelperConst.buffer_consume_other_file.onEvent();
                    break;
            }
        }
    }

    // 打开缓存完成的文件
    private void openFile(final TaskInfo item) {
        // A missing file stops here with a short toast, and nothing is opened.
        File file = new File(item.getSavePath() + item.getTaskName());
        if (!file.exists()) {
            Toast.makeText(activity, "该文件已被删除", Toast.LENGTH_SHORT).show();
            return;
        }
        // File type 6 goes to checkLoginAndCreateBtTask with 0 and a source label; every other
        // type is opened with openLocalFile.
        if (item.getFileType() == 6) {
            if (new File(item.getSavePath() + item.getTaskName()).exists()) {

                OperateResourceUtil.checkLoginAndCreateBtTask(activity, item.getSavePath() + File.separator + item.getTaskName(), item.getTaskName(), 0,
                        "缓存管理");
            } else {
                Toast.makeText(activity, R.string.download_file_no_exist, Toast.LENGTH_LONG).show();
            }
        } else { // 打开文件
            String filePath = item.getSavePath() + File.separator + item.getTaskName();
            if (new File(filePath).exists()) {
                OperateResourceUtil.openLocalFile(activity, filePath);
            } else {
                Toast.makeText(activity, R.string.download_file_no_exist, Toast.LENGTH_LONG).show();
            }
        }
    }
}
