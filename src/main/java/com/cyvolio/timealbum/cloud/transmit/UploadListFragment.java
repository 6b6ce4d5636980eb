/*
 * Shows the current device's upload tasks in a list, or an error panel when no user is logged in,
 * no device is selected or the device has no tasks, and lets the user multi-select tasks to pause,
 * resume or delete them. refresh is the hub: lifecycle setup and each subscribed EventBus event
 * call it, and it rebuilds allTasks from UploadManager as unfinished tasks by creation time
 * followed by finished tasks newest first. Edit mode keeps selections as positions in allTasks,
 * and updateSelection maps them back to tasks and reports counts and status flags to the listener.
 * Edit-bar actions pass the selected tasks to UploadManager or to a confirmation dialog.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskConfig;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskEvent;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

//******************************上传列表Fragment******************************
public class UploadListFragment extends TransmitBaseFragment {

    // ListView对象
    private ListView listView;

    private Set<Integer> idSet;

    // 错误视图
    private LinearLayout errorLayout;
    private TextView errorTipView;
    private TextView errorActionView;
    private TextView errorAction2View;
    private ImageView errorIcon;

    /**
     * Despite the name, holds every task that is not TASK_COMPLETE, sorted by ascending creation
     * time, and forms the head of allTasks.
     */
    private List<UploadTaskInfo> visibleTasks = new ArrayList<UploadTaskInfo>();

    /**
     * Created in initListView, so it is null until onActivityCreated; refresh is guarded by the
     * listView null check, which is set earlier in onCreateView.
     */
    BaseAdapter taskAdapter;
    private BaseAdapter unusedAdapter;

    /**
     * Built once in the constructor so addScrollCallback can attach a callback before the view
     * exists.
     */
    TransitOnScrollListener scrollListener;

    // 为true时才更新编辑工具栏
    private boolean visibleToUser;

    /**
     * True while the list is in multi-select mode; entered via startEditingAt and left via
     * exitEditing.
     */
    boolean editMode;

    /**
     * Indexes into allTasks, not task ids, so they become stale whenever allTasks is rebuilt in a
     * different order.
     */
    Set<Integer> selectedPositions;
    /**
     * Rebuilt from selectedPositions on every updateSelection call, in the HashSet's iteration
     * order rather than list order.
     */
    private List<UploadTaskInfo> selectedTasks;
    private List<UploadTaskInfo> pendingTasks;

    // 按创建时间升序
    private static final int SORT_BY_CREATE_TIME = 0;

    // 按完成时间倒序
    private static final int SORT_BY_COMPLETE_TIME = 1;

    /**
     * Finished tasks, sorted newest completion first, appended after visibleTasks in allTasks.
     */
    List<UploadTaskInfo> completedTasks = new ArrayList<UploadTaskInfo>();
    private Comparator<? super UploadTaskInfo> createTimeComparator = new TaskComparator(
            SORT_BY_CREATE_TIME);
    private Comparator<? super UploadTaskInfo> completeTimeComparator = new TaskComparator(
            SORT_BY_COMPLETE_TIME);

    /**
     * Created lazily on first use and reused; its confirm listener is replaced on each show.
     */
    DeleteConfirmDialog dialog;

    /**
     * Exactly the rows the adapter shows: visibleTasks followed by completedTasks.
     */
    List<UploadTaskInfo> allTasks = new ArrayList<>();

    public UploadListFragment() {
        scrollListener = new TransitOnScrollListener(ImageLoader.getInstance(), true,
                true);

    }

    /**
     * Registration is guarded because EventBus refuses a second register of the same subscriber;
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        idSet = new HashSet<Integer>();
        pendingTasks = new LinkedList<UploadTaskInfo>();
        selectedPositions = new HashSet<Integer>();
        selectedTasks = new LinkedList<UploadTaskInfo>();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.fragment_cloud_transmit_list, null);

        listView = ButterKnife.findById(contentView, R.id.lv_download_list);
        errorLayout = ButterKnife.findById(contentView, R.id.ll_error_info);
        errorTipView = ButterKnife.findById(contentView, R.id.tv_error_tip);
        errorActionView = ButterKnife.findById(contentView,
                R.id.tv_error_action);
        errorAction2View = ButterKnife.findById(contentView,
                R.id.tv_error_action2);
        errorIcon = ButterKnife.findById(contentView, R.id.iv_error_icon);

        // ListView keeps only one scroll listener, so this one is replaced when initListView sets
        // scrollListener in onActivityCreated.
        listView.setOnScrollListener(new UploadScrollLogger(this));

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Adapter must exist before refresh, which calls notifyDataSetChanged on it.
        initListView();

        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every subscribed event simply re-runs refresh, which rereads login, device and task state
     * from their singletons.
     */
    public void onEvent(UploadTaskEvent e) {
        refresh();
    }

    public void onEventMainThread(DeviceModeEvent event) {
        refresh();
    }

    public void onEvent(LoginHelper.LoginSuccessEvent e) {
        refresh();
    }

    public void onEvent(LoginHelper.AccountChangeEvent event) {
        refresh();
    }

    public void onEvent(LoginHelper.LogoutEvent event) {
        refresh();
    }

    private void refresh() {
        // Events can arrive before onCreateView has built the views; refresh is then a no-op and
        // runs later from onActivityCreated.
        if (listView == null) {
            return;
        }

        XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();

        // Checks run in order: login first, then device, so a logged-out user sees the login
        // prompt even without a device.
        if (userInfo == null || userInfo.isLoggedOut()) {
            listView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorActionView.setVisibility(View.VISIBLE);
            errorAction2View.setVisibility(View.GONE);
            errorIcon.setImageResource(R.drawable.ic_pageerror);
            errorTipView.setText(R.string.more_feature_transit_no_login);
            errorActionView.setText(R.string.more_feature_action_goto_login);
            errorActionView.setOnClickListener(new UploadLoginListener(UploadListFragment.this));

            updateEditBar(false);
        } else if (dev == null) {
            listView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorActionView.setVisibility(View.VISIBLE);
            errorAction2View.setVisibility(View.GONE);
            errorIcon.setImageResource(R.drawable.error_icon_no_device);
            errorTipView.setText(R.string.more_feature_transit_no_device);
            errorAction2View
                    .setText(R.string.more_feature_transit_error_tip_scancode);
            errorActionView
                    .setText(R.string.more_feature_action_goto_get_device);
            errorActionView.setOnClickListener(new UploadQrScanListener(
                    UploadListFragment.this));
            errorAction2View
                    .setOnClickListener(new UploadQrScanFallbackListener(
                            UploadListFragment.this));

            updateEditBar(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            // Enables the edit bar optimistically; the empty-list branch below disables it again
            // after the tasks are known.
            updateEditBar(true);

            // Take the rows before the lists are cleared so the new order of tasks can be compared
            // with it.
            List<UploadTaskInfo> previousTasks = new ArrayList<>(allTasks);

            visibleTasks.clear();
            completedTasks.clear();
            allTasks.clear();

            List<UploadTaskInfo> tasks = UploadManager.getInstance()
                    .getTasksByDevice(dev.getDeviceId());

            // A null result leaves all three lists empty, which falls through to the no-task panel
            // below.
            if (tasks != null) {
                for (UploadTaskInfo task : tasks) {
                    if (task.getTaskStatus() == UploadTaskConfig.TASK_COMPLETE) {
                        completedTasks.add(task);
                    } else {
                        visibleTasks.add(task);
                    }
                }

                Collections.sort(visibleTasks, createTimeComparator);
                Collections.sort(completedTasks, completeTimeComparator);

                allTasks.addAll(visibleTasks);
                allTasks.addAll(completedTasks);
            }

            taskAdapter.notifyDataSetChanged();

            // Selections are positions in allTasks, so when a task is added, removed or moved,
            // edit mode is left and all positions are dropped.
            if (!previousTasks.equals(allTasks) && editMode) {
                exitEditing();
            }

            // Example: a device with no tasks shows the no-task tip, hides both action buttons and
            // turns the edit bar off.
            if (allTasks.size() == 0) {
                listView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorActionView.setVisibility(View.GONE);
                errorAction2View.setVisibility(View.GONE);

                errorIcon.setImageResource(R.drawable.ic_pageerror);
                errorTipView.setText(getActivity().getResources().getText(
                        R.string.more_feature_transit_no_task));

                updateEditBar(false);
            }
        }
    }

    // 更新编辑工具栏
    @Override
    public void setEditMode(boolean visible) {
        // Stores visibility so updateEditBar only notifies the listener while this page is shown.
        visibleToUser = visible;
        refresh();
    }

    private void updateEditBar(boolean editable) {
        if (visibleToUser) {
            listener.onEditBarChanged(editable, editMode);
        }
    }

    private void initListView() {
        taskAdapter = new UploadListAdapter(this);

        listView.setAdapter(taskAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new UploadItemClickListener(this));
        listView.setOnItemLongClickListener(new UploadItemLongClickListener(this));
    }

    public void addScrollCallback(TransitOnScrollListener.ScrollCallback callback) {
        scrollListener.setScrollCallback(callback);
    }

    /**
     * Existing files open directly; a missing file only gets a toast when the task is finished,
     * otherwise the user is offered deletion of the task.
     */
    void openTaskFile(final UploadTaskInfo task) {
        try {
            File file = new File(task.getLocalFilePath());

            if (file.exists()) {
                OperateResourceUtil.openLocalFile(activity, file.getAbsolutePath());
            } else if (task.getTaskStatus() == UploadTaskConfig.TASK_COMPLETE) {
                // 文件不存在，且处于完成状态
                ToastUtil.getInstance().show2("打开手机上的文件失败：文件已删除");
            } else {
                DialogUtil.showTwoButtonDialog(activity, "提示", "打开手机上的文件失败：文件已删除\n是否删除此传输任务？",
                        "确定", "取消", new UploadDeleteConfirmListener(this, task),
                        new UploadDialogDismissListener(this));
            }
        } catch (Exception e) {
            // Any failure, such as a null local path, ends in a generic open-failed toast.
            e.printStackTrace();
            ToastUtil.getInstance().show2("打开手机上的文件失败");
        }
    }

    // 弹出单个任务的确认对话框
    private void showSingleTaskDialog(UploadTaskInfo task) {
        // Wraps one task in a new list and uses dialog type 2, whereas onDeleteSelected uses type
        // 1.
        List<UploadTaskInfo> selectedTasks = new ArrayList<UploadTaskInfo>();
        selectedTasks.add(task);

        showTaskDialog(2, selectedTasks);
    }

    private void showTaskDialog(int dialogType, List<UploadTaskInfo> selectedTasks) {
        if (dialog == null) {
            dialog = new DeleteConfirmDialog(activity, 1);
        }
        // The listener is set on each show so the reused dialog acts on the latest task list and
        // type.
        dialog.confirmButton.setOnClickListener(new UploadActionListener(this, dialogType, selectedTasks));
        dialog.show();
    }

    // 将任务状态转化为数字
    private int statusToCode(UploadTaskInfo task) {
        // Codes order statuses for the type-2 comparator: uploading 10, waiting 11, paused 12,
        // error 13, complete 14, anything else 99 so unknown statuses sort last.
        switch (task.getTaskStatus()) {
            case UploadTaskConfig.TASK_UPLOADING:
                return 10;
            case UploadTaskConfig.TASK_WAITING:
                return 11;
            case UploadTaskConfig.TASK_PAUSE:
                return 12;
            case UploadTaskConfig.TASK_ERROR:
                return 13;
            case UploadTaskConfig.TASK_COMPLETE:
                return 14;
            default:
                return 99;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right_title:
                if (editMode) {
                    // Acts as a toggle: with 3 tasks and 3 selected it clears the selection; with
                    // 3 tasks and 1 selected it selects positions 0 to 2.
                    boolean selectAll = selectedTasks
                            .size() == allTasks.size();

                    if (selectAll) {
                        selectedPositions.clear();
                        updateSelection();
                    } else {
                        for (int i = 0; i < allTasks.size(); ++i) {
                            selectedPositions.add(i);
                        }
                        updateSelection();
                    }

                } else {
                    // Edit mode is only entered when there is at least one row to select.
                    boolean enabled = allTasks.size() > 0;

                    if (enabled) {
                        startEditing();
                        StatEvents.clickEvent(getString(R.string.stat_cloud_disk_transmit_multiple_choice_btn),null);
                    }

                }
                break;
            case R.id.tv_left_title:
                exitEditing();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackKey() {
        // Consumes the back key only to leave edit mode; otherwise the caller handles it.
        if (editMode) {
            exitEditing();

            return true;
        } else {
            return false;
        }
    }

    private void startEditing() {
        // -1 is out of range, so edit mode starts with nothing selected.
        startEditingAt(-1);
    }

    public void startEditingAt(int position) {

        editMode = true;

        selectedPositions.clear();

        // An out-of-range position still enters edit mode, just with an empty selection.
        if (position >= 0 && position < allTasks.size()) {
            selectedPositions.add(position);
        }

        updateSelection();
    }

    public void exitEditing() {
        editMode = false;
        selectedPositions.clear();
        updateSelection();
    }

    final void updateSelection() {
        taskAdapter.notifyDataSetChanged();

        selectedTasks.clear();

        for (int pos : selectedPositions) {
            // Skips positions past the end, which can remain after allTasks shrinks.
            if (pos < allTasks.size()) {
                selectedTasks.add(allTasks.get(pos));
            }
        }

        // Reports selection count, total count and whether paused/failed or waiting/uploading
        // tasks are selected, so the edit bar can enable matching actions.
        if (listener != null) {
            listener.onSelectionChanged(editMode, selectedTasks.size(),
                    allTasks.size(), hasStoppedSelected(),hasWaitingSelected(),hasSelectedTasks());
        }
    }

    /**
     * True if any selected task is paused or failed.
     */
    private boolean hasStoppedSelected() {

        if (selectedTasks == null || selectedTasks.isEmpty()) {
            return false;
        } else {

            for (UploadTaskInfo task : selectedTasks) {
                if (task.getTaskStatus() == UploadTaskConfig.TASK_PAUSE
                        || task.getTaskStatus() == UploadTaskConfig.TASK_ERROR) {

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * True if any selected task is waiting or uploading.
     */
    private boolean hasWaitingSelected() {

        if (selectedTasks == null || selectedTasks.isEmpty()) {
            return false;
        } else {

            for (UploadTaskInfo task : selectedTasks) {
                if (task.getTaskStatus() == UploadTaskConfig.TASK_WAITING
                        || task.getTaskStatus() == UploadTaskConfig.TASK_UPLOADING) {

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Same result as hasSelectedItems: true when at least one task is selected.
     */
    private boolean hasSelectedTasks() {
        if (selectedTasks == null || selectedTasks.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean hasSelectedItems() {
        return selectedTasks != null && selectedTasks.size() != 0;
    }

    /**
     * Resumes the selected tasks through UploadManager, then leaves edit mode; does nothing with
     * no selection.
     */
    @Override
    public void onEditReset() {
        if (hasSelectedItems()) {
            UploadManager.getInstance().resumeTasks(selectedTasks);
            exitEditing();
        }
    }

    /**
     * Despite the name, pauses the selected tasks through UploadManager, then leaves edit mode.
     */
    @Override
    public void onSelectAll() {
        if (hasSelectedItems()) {
            UploadManager.getInstance().pauseTasks(selectedTasks);
            exitEditing();
        }
    }

    @Override
    public void onDeleteSelected() {
        if (hasSelectedItems()) {
            // Copies the selection because updateSelection clears and refills the field list,
            // which would change the tasks the dialog acts on.
            List<UploadTaskInfo> selectedTasks = new LinkedList<UploadTaskInfo>();
            selectedTasks.addAll(this.selectedTasks);

            showTaskDialog(1,selectedTasks);
            // 有选中的，弹出确认单
        }
    }

    /**
     * Only acts in edit mode; adds every position of allTasks to the selection.
     */
    public void selectAll() {
        if (editMode) {
            for (int i = 0; i < allTasks.size(); ++i) {
                selectedPositions.add(i);
            }
            updateSelection();
        }

    }

    public void deselectAll() {
        if (editMode) {
            selectedPositions.clear();
            updateSelection();
        }
    }

    /**
     * Sort type 0 orders by ascending creation time, 1 by descending completion time, and 2 by
     * status code then creation time; any other type treats all tasks as equal.
     */
    class TaskComparator implements Comparator<UploadTaskInfo> {
        private int sortType;

        public TaskComparator(int sortType) {
            this.sortType = sortType;
        }

        @Override
        public int compare(UploadTaskInfo lTask, UploadTaskInfo rTask) {
            int comparator = 0;

            switch (sortType) {
                case SORT_BY_CREATE_TIME:
                    if (lTask.getCreateTime() == rTask.getCreateTime()) {
                        comparator = 0;
                    } else if (lTask.getCreateTime() - rTask.getCreateTime() > 0) {
                        comparator = 1;
                    } else {
                        comparator = -1;
                    }
                    break;

                case SORT_BY_COMPLETE_TIME:
                    if (lTask.getCompleteTime() == rTask.getCompleteTime()) {
                        comparator = 0;
                    } else if (rTask.getCompleteTime() - lTask.getCompleteTime() > 0) {
                        comparator = 1;
                    } else {
                        comparator = -1;
                    }
                    break;

                case 2:
                    int lCode = statusToCode(lTask);
                    int rCode = statusToCode(rTask);

                    if (lCode == rCode) {
                        // 状态相同，按创建时间排序
                        if (lTask.getCreateTime() == rTask.getCreateTime()) {
                            comparator = 0;
                        } else if (lTask.getCreateTime() - rTask.getCreateTime() > 0) {
                            comparator = 1;
                        } else {
                            comparator = -1;
                        }
                    } else {
                        // Example: uploading (10) against waiting (11) gives -1, so uploading
                        // tasks come first.
                        comparator = lCode - rCode;
                    }

                    break;
                default:
                    comparator = 0;
                    break;
            }

            return comparator;
        }

    }

}
