/*
 * Lists the current device's download tasks, with unfinished tasks first by creation time and
 * finished ones after by completion time, and offers a multi-select edit mode to pause, retry or
 * delete them. Task, device mode and login bus events all lead to refreshUi, which rebuilds the
 * lists from the download manager's task map or shows an error panel for no login, no device or no
 * tasks. The selection is held as row indexes in selectedPositions. updateSelection turns those
 * indexes into selectedTasks and reports counts and flags to the listener. A change in row order
 * drops edit mode, so stale indexes are not kept.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import com.cyvolio.download.DownloadManager;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskEvent;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.tools.FileUtil;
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
import java.util.Map;
import java.util.Set;

public class XlDownloadFragment extends TransmitBaseFragment {

    private ListView listView;
    BaseAdapter taskAdapter;
    private LinearLayout errorInfoLayout;
    private TextView errorTip;
    private TextView errorAction;
    private TextView errorAction2;
    private ImageView errorIcon;
    /**
     * True while multi-select is on. The row click and long-click listeners read it to choose
     * between toggling the selection and opening a file.
     */
    boolean editing;
    /**
     * Set only by setEditMode. While it is false, notifyEditBar sends nothing to the listener.
     */
    private boolean userVisible;
    /**
     * Created on first use by showActionDialog and then reused. Its confirm listener is replaced
     * on every show.
     */
    DeleteConfirmDialog actionDialog;
    /**
     * Row indexes into displayTasks. This is the source of the selection; selectedTasks is rebuilt
     * from it.
     */
    Set<Integer> selectedPositions;
    /**
     * Derived from selectedPositions by updateSelection, which clears and refills it on every
     * call.
     */
    private List<DownloadTaskInfo> selectedTasks;

    /**
     * TaskComparator modes: ascending creation time, and descending completion time.
     */
    private static final int SORT_ASC = 0;
    private static final int SORT_DESC = 1;

    private List<DownloadTaskInfo> activeTasks = new ArrayList<>();
    /**
     * Package-visible so the confirm listener can remove every finished task. Only refreshUi fills
     * it.
     */
    List<DownloadTaskInfo> finishedTasks = new ArrayList<>();

    private Comparator<? super DownloadTaskInfo> ascComparator = new TaskComparator(SORT_ASC);
    private Comparator<? super DownloadTaskInfo> descComparator = new TaskComparator(SORT_DESC);

    /**
     * Active tasks followed by finished tasks. Row positions and selection indexes all refer to
     * this list.
     */
    List<DownloadTaskInfo> displayTasks = new ArrayList<>(); // 列表实际显示数据
    private BaseAdapter listAdapter;
    private Set<Integer> pendingPositions;
    private List<DownloadTaskInfo> spareTasks;

    /**
     * Set on the list in initList; addScrollCallback attaches a callback to this same instance.
     */
    TransitOnScrollListener scrollListener = new TransitOnScrollListener(ImageLoader.getInstance(), true, true);

    public void addScrollCallback(TransitOnScrollListener.ScrollCallback callback) {
        scrollListener.setScrollCallback(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection collections are created here, so the row listeners depend on onCreate
        // having run before any row event.
        pendingPositions = new HashSet<>();
        spareTasks = new LinkedList<>();
        selectedPositions = new HashSet<>();
        selectedTasks = new LinkedList<>();
        // Guarded so this instance is registered on the bus at most once, matching the guarded
        // unregister in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_transmit_list, null);
        listView = ButterKnife.findById(rootView, R.id.lv_download_list);
        errorInfoLayout = ButterKnife.findById(rootView, R.id.ll_error_info);
        errorTip = ButterKnife.findById(rootView, R.id.tv_error_tip);
        errorAction = ButterKnife.findById(rootView, R.id.tv_error_action);
        errorAction2 = ButterKnife.findById(rootView, R.id.tv_error_action2);
        errorIcon = ButterKnife.findById(rootView, R.id.iv_error_icon);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initList must come first, because refreshUi calls notifyDataSetChanged on the adapter
        // that initList creates.
        initList();
        refreshUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every bus handler here runs on the main thread and rebuilds the whole UI. Each of these
     * events can change the task list or which error panel is shown.
     */
    public void onEventMainThread(DownloadTaskEvent event) {
        refreshUi();
    }

    public void onEventMainThread(DeviceModeEvent event) {
        refreshUi();
    }

    public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
        refreshUi();
    }

    public void onEventMainThread(LoginHelper.AccountChangeEvent event) {
        refreshUi();
    }

    public void onEventMainThread(LoginHelper.LogoutEvent event) {
        refreshUi();
    }

    private void refreshUi() {
        // Events can arrive after onCreate but before onCreateView has bound the views, so nothing
        // is drawn until the list exists.
        if (listView == null) {
            return;
        }
        XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Login is checked before the device, so a logged-out user sees the login prompt even when
        // a device is present.
        if (userInfo == null || userInfo.isLoggedOut()) {
            listView.setVisibility(View.GONE);
            errorInfoLayout.setVisibility(View.VISIBLE);
            errorAction.setVisibility(View.VISIBLE);
            errorAction2.setVisibility(View.GONE);
            errorIcon.setImageResource(R.drawable.ic_pageerror);
            errorTip.setText(R.string.more_feature_transit_no_login);
            errorAction.setText(R.string.more_feature_action_goto_login);
            errorAction.setOnClickListener(new XlDownloadLoginListener(this));
            notifyEditBar(false);
            return;
        }
        if (curDevice == null) {
            listView.setVisibility(View.GONE);
            errorInfoLayout.setVisibility(View.VISIBLE);
            errorAction.setVisibility(View.VISIBLE);
            errorAction2.setVisibility(View.GONE);
            errorIcon.setImageResource(R.drawable.error_icon_no_device);
            errorTip.setText(R.string.more_feature_transit_no_device);
            errorAction2.setText(R.string.more_feature_transit_error_tip_scancode);
            errorAction.setText(R.string.more_feature_action_goto_get_device);
            // The no-device panel sets a listener on each of its two actions. The login panel
            // hides the second action.
            errorAction.setOnClickListener(new XlDownloadQrScanListener(this));
            errorAction2.setOnClickListener(new XlDownloadQrScanFallbackListener(this));
            notifyEditBar(false);
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
            errorInfoLayout.setVisibility(View.GONE);
            notifyEditBar(true);
        }

        // The rows are taken before the clear so a change in row order can be detected below
        // (DownloadTaskInfo equals by id).
        List<DownloadTaskInfo> oldTasks = new ArrayList<>(displayTasks);
        Map<Long, DownloadTaskInfo> taskMap = XLDownloadManager.getInstance().getTaskMap();
        activeTasks.clear();
        finishedTasks.clear();
        displayTasks.clear();

        // A null map leaves all three lists empty, which falls through to the no-task panel below.
        if(taskMap != null) {
            Set<Long> taskIds = taskMap.keySet();
            for (Long id : taskIds) {
                DownloadTaskInfo info = taskMap.get(id);
                // Only STATUS_SUCCESSFUL goes to finishedTasks. Every other status, including
                // failed and paused, stays with the active tasks.
                if (info.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    finishedTasks.add(info);
                } else {
                    activeTasks.add(info);
                }
            }

            // Active tasks are ordered oldest created first and finished tasks most recently
            // completed first. They are then concatenated, so every active row comes before every
            // finished row.
            Collections.sort(activeTasks, ascComparator);
            Collections.sort(finishedTasks, descComparator);
            displayTasks.addAll(activeTasks);
            displayTasks.addAll(finishedTasks);
        }
        taskAdapter.notifyDataSetChanged();

        // The task at each row is compared. A task added, removed or moved shifts positions, so
        // edit mode is left rather than keeping indexes that may now point at other rows.
        if (!oldTasks.equals(displayTasks)) {
            if (editing) {
                exitEditMode();
            }
        }

        // This runs after the notifyEditBar(true) call above, so for an empty list the last edit
        // bar report turns editing off.
        if (displayTasks.isEmpty()) {
            listView.setVisibility(View.GONE);
            errorInfoLayout.setVisibility(View.VISIBLE);
            errorAction.setVisibility(View.GONE);
            errorAction2.setVisibility(View.GONE);
            errorIcon.setImageResource(R.drawable.ic_pageerror);
            errorTip.setText(getActivity().getResources().getText(R.string.more_feature_transit_no_task));
            notifyEditBar(false);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        // The flag is stored in userVisible, which gates notifyEditBar. The refresh then sends the
        // current edit bar state at once.
        userVisible = editMode;
        refreshUi();
    }

    private void notifyEditBar(boolean editEnable) {
        // listener comes from the base class and is called here only while userVisible is set.
        if (userVisible) {
            listener.onEditBarChanged(editEnable, editing);
        }
    }

    private void initList() {
        // Row taps and long presses go to separate listener classes, and both read and change this
        // fragment's edit state.
        taskAdapter = new XlDownloadListAdapter(this);
        listView.setAdapter(taskAdapter);
        listView.setOnScrollListener(scrollListener);

        listView.setOnItemClickListener(new FragmentItemClickListener(this));

        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    void openDownloadedFile(DownloadTaskInfo downloadTaskInfo) {
        File file = new File(downloadTaskInfo.getLocalPath());
        // A task whose local file no longer exists gets a toast instead of an open attempt.
        if (file.exists()) {
            OperateResourceUtil.openLocalFile(activity, file.getAbsolutePath());
        } else {
            ToastUtil.getInstance().show2("打开失败，文件已删除");
        }
    }

    private void confirmSingleAction(DownloadTaskInfo downloadTaskInfo) {
        List<DownloadTaskInfo> selectedTasks = new ArrayList<>();
        selectedTasks.add(downloadTaskInfo);
        showActionDialog(2, selectedTasks);
    }

    private void showActionDialog(int option, List<DownloadTaskInfo> selectedTasks) {
        // One dialog per fragment, built the first time it is needed.
        if (actionDialog == null) {
            actionDialog = new DeleteConfirmDialog(activity, 0);
        }
        // Reset on each show, so an earlier choice to delete local files does not carry over to
        // the next confirmation.
        actionDialog.deleteLocalCheckBox.setChecked(false);
        // Option codes as handled by the confirm listener: 2 for a single task, 1 for the batch
        // selection (which also leaves edit mode), and 0 for all finished tasks (which ignores the
        // list).
        actionDialog.confirmButton.setOnClickListener(new ConfirmActionListener(this, option, selectedTasks));
        actionDialog.show();
    }

    @NonNull
    private String getDisplayFolder(String localPath) {
        String path;
        try {
            if(TextUtils.isEmpty(localPath)){
                path = "";
            } else{
                path = FileUtil.getParentPath(localPath);
                //去掉 XiaZaiBao 之前多余的路径
                String xiazaibao = "XiaZaiBao";
                path = "SD卡"+"/"+path.substring(path.indexOf(xiazaibao));
            }
        } catch (Exception ex){
            ex.printStackTrace();
            path = "";
        }
        return path;
    }

    /**
     * The sort order is fixed at construction. SORT_ASC orders by creation time, oldest first;
     * SORT_DESC by completion time, newest first; mode 2 by status rank, then by creation time.
     * Any other mode treats every pair as equal.
     */
    class TaskComparator implements Comparator {
        private int sortMode;

        public TaskComparator(int sortMode) {
            this.sortMode = sortMode;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTasks((DownloadTaskInfo) lhs, (DownloadTaskInfo) rhs);
        }

        public int compareTasks(DownloadTaskInfo task1, DownloadTaskInfo task2) {
            int state = 0;
            switch (sortMode) {
                case SORT_ASC:
                    // Equal times are caught first, so the subtraction below only decides the
                    // sign. For creation times 100 and 200 the result is -1, and the task created
                    // at 100 sorts first.
                    if (task1.getCreateTime() == task2.getCreateTime()) {
                        state = 0;
                    } else if (task1.getCreateTime() - task2.getCreateTime() <= 0) {
                        state = -1;
                    } else {
                        state = 1;
                    }
                    break;
                case SORT_DESC:
                    if (task1.getCompleteTime() == task2.getCompleteTime()) {
                        state = 0;
                    } else if (task2.getCompleteTime() - task1.getCompleteTime() <= 0) {
                        state = -1;
                    } else {
                        state = 1;
                    }
                    break;
                case 2:
                    // 先按状态排序，状态相同时按创建时间排序
                    int status1 = getSortRank(task1);
                    int status2 = getSortRank(task2);
                    if (status1 == status2) {
                        if (task1.getCreateTime() == task2.getCreateTime()) {
                            state = 0;
                        } else if (task1.getCreateTime() - task2.getCreateTime() <= 0) {
                            state = -1;
                        } else {
                            state = 1;
                        }
                    } else {
                        // A lower rank sorts first. Running (10) against paused (12) gives -2, so
                        // the running task comes first.
                        state = status1 - status2;
                    }
                    break;
            }
            return state;
        }

    }

    /**
     * Ranks statuses for comparator mode 2: running 10, pending 11, paused 12, failed 13,
     * successful 14. Any other status gets 99 and sorts after all of these.
     */
    private int getSortRank(DownloadTaskInfo task) {
        int sortRank = 99;
        switch (task.getStatus()) {
            case DownloadManager.STATUS_PENDING:
                sortRank = 11;
                break;
            case DownloadManager.STATUS_RUNNING:
                sortRank = 10;
                break;
            case DownloadManager.STATUS_PAUSED:
                sortRank = 12;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                sortRank = 14;
                break;
            case DownloadManager.STATUS_FAILED:
                sortRank = 13;
                break;
        }
        return sortRank;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right_title:
                // In edit mode this button toggles between select-all and clear. It compares the
                // number of selected tasks, not positions, with the row count: when every row is
                // selected it clears the selection, otherwise it selects every row.
                if (editing) {
                    // 已经处于编辑状态，该按钮的描述则应当做为全选或取消全选使用
                    if (selectedTasks.size() == displayTasks.size()) {
                        selectedPositions.clear();
                        updateSelection();
                    } else {
                        for (int i = 0; i < displayTasks.size(); i++) {
                            selectedPositions.add(i);
                        }
                        updateSelection();
                    }
                } else { // 为进入多选模式按钮
                    // Edit mode is not entered on an empty list, and the statistics event is
                    // recorded only when edit mode is entered.
                    if (displayTasks.size() > 0) {
                        startEditMode();
                        StatEvents.clickEvent(
                            getString(R.string.stat_cloud_disk_transmit_multiple_choice_btn),
                            null);
                    }
                }
                break;
            case R.id.tv_left_title:
                exitEditMode();
                break;
        }
    }

    @Override
    public boolean onBackKey() {
        // Returning true consumes the back key, so while editing it only leaves edit mode and the
        // caller skips its own back handling.
        if (editing) {
            exitEditMode();
            return true;
        } else {
            return false;
        }
    }

    private void startEditMode() {
        // -1 is outside the row range, so edit mode starts with nothing selected.
        startEditModeAt(-1);
    }

    public void startEditModeAt(int position) {
        editing = true;
        selectedPositions.clear();
        // An out-of-range position, such as -1 or a stale index, still enters edit mode but leaves
        // the selection empty.
        if (position >= 0 && position < displayTasks.size()) {
            selectedPositions.add(position);
        }
        updateSelection();
    }

    public void exitEditMode() {
        editing = false;
        selectedPositions.clear();
        updateSelection();
    }

    /**
     * Every selection change passes through here. selectedTasks is rebuilt before the flags are
     * computed, because hasFailedSelection and the other checks read it.
     */
    final void updateSelection() {
        taskAdapter.notifyDataSetChanged();
        selectedTasks.clear();
        for (int pos : selectedPositions) {
            // Indexes past the end, left over after the list shrank, are skipped instead of
            // causing an out-of-bounds read.
            if (pos < displayTasks.size()) {
                selectedTasks.add(displayTasks.get(pos));
            }
        }

        if (listener != null) {
            listener.onSelectionChanged(editing, selectedTasks.size(),
                displayTasks.size(), hasFailedSelection(), hasRunningSelection(),
                hasAnySelection());
        }
    }

    private boolean hasSelection() {
        return selectedTasks != null && selectedTasks.size() != 0;
    }

    /**
     * Paused counts together with failed here. onEditReset retries both of these, plus any other
     * status that is neither pending nor running.
     */
    private boolean hasFailedSelection() {
        if (selectedTasks == null || selectedTasks.isEmpty()) {
            return false;
        }

        for (DownloadTaskInfo info : selectedTasks) {
            if (info.getStatus() == DownloadManager.STATUS_PAUSED
                || info.getStatus() == DownloadManager.STATUS_FAILED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pending counts together with running, matching the two states that onSelectAll pauses.
     */
    private boolean hasRunningSelection() {
        if (selectedTasks == null || selectedTasks.isEmpty()) {
            return false;
        }

        for (DownloadTaskInfo info : selectedTasks) {
            if (info.getStatus() == DownloadManager.STATUS_RUNNING
                || info.getStatus() == DownloadManager.STATUS_PENDING) {
                return true;
            }
        }
        return false;
    }

    private boolean hasAnySelection() {
        return selectedTasks != null && !selectedTasks.isEmpty();
    }

    @Override
    public void onEditReset() {
        // With nothing selected, no task is retried and edit mode stays on. Successful tasks also
        // pass the status test below and are sent to retryTasks.
        if (hasSelection()) {
            for (DownloadTaskInfo info : selectedTasks) {
                if (info.getStatus() != DownloadManager.STATUS_PENDING
                    && info.getStatus() != DownloadManager.STATUS_RUNNING) {
                    XLDownloadManager.getInstance().retryTasks(info.getId());
                }
            }
            exitEditMode();
        }
    }

    @Override
    public void onSelectAll() {
        // Tasks in any other state are skipped. Edit mode is left only when something was
        // selected.
        if (hasSelection()) {
            for (DownloadTaskInfo info : selectedTasks) {
                if (info.getStatus() == DownloadManager.STATUS_RUNNING
                    || info.getStatus() == DownloadManager.STATUS_PENDING) {
                    XLDownloadManager.getInstance().pauseTasks(info.getId());
                }
            }
            exitEditMode();
        }
    }

    @Override
    public void onDeleteSelected() {
        if (hasSelection()) {
            // Copied because updateSelection clears selectedTasks, including during the
            // exitEditMode that follows a confirmed batch delete. Without the copy, the confirm
            // listener would hold the same list that gets cleared.
            final List<DownloadTaskInfo> selection = new LinkedList<>();
            selection.addAll(selectedTasks);
            showActionDialog(1, selection);
        }
    }

    /**
     * Does nothing outside edit mode. Otherwise it adds every row index from 0 to size - 1;
     * indexes already in the set are not duplicated.
     */
    public void selectAll() {
        if (!editing) {
            return;
        }

        for (int i = 0; i < displayTasks.size(); i++) {
            selectedPositions.add(i);
        }
        updateSelection();
    }

    /**
     * Does nothing outside edit mode. Otherwise it empties the selection and reports zero selected
     * through updateSelection.
     */
    public void deselectAll() {
        if (!editing) {
            return;
        }

        selectedPositions.clear();
        updateSelection();
    }
}
