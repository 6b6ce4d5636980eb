/*
 * Fragment whose list is filled through LiXianSpaceView callbacks from LiXianSpacePresenter.
 * appendTasks puts a refreshed first page on top, and setTasks adds further pages below, both
 * matching rows by task id. Sending to the box is a queue (batchTasks, batchNames, createdCount)
 * that moves one step each time a RemoteDownloadCreateTaskEvent carrying batchCookie arrives.
 * resetBatchState ends the batch. The mode field drives the title bar texts and the edit bar.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.common.lixian.XLLX_DOWNLOADSTATUS;
import com.cyvolio.common.lixian.XLLixianBtTask;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The offline space: the tasks the cloud fetched for the user, paged 20 at a time. A task can be
 * sent to the box as a remote download (one by one, or the selected ones as a batch), deleted to
 * the trash, or, for a BT task, opened to pick files from its torrent.
 */
public class LiXianSpaceFragment extends TABaseFragment implements LiXianSpaceView {

    final String TAG = LiXianSpaceFragment.class.getSimpleName();
    /**
     * Page length passed to the first refreshTasks call in onViewCreated.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set in onAttach as well as onViewCreated, so showToast and the loading calls work before the
     * view exists.
     */
    TABaseActivity activity;
    LiXianSpacePresenter presenter;
    LixianTaskAdapter adapter;
    /** 0 browses the tasks, 1 is the edit mode. */
    int mode = 0;
    /** The edit bar; it fades out when the edit mode ends. */
    View maskView;

    /** The links of the batch being sent to the box, in order; createdCount of them are done. */
    List<String> batchTasks = new ArrayList<String>();
    /**
     * Runs parallel to batchTasks: the same index holds the same task's name.
     */
    List<String> batchNames = new ArrayList<String>();
    /** The links of the batch that failed. */
    List<String> tasksToRemove = new ArrayList<String>();
    /**
     * Index of the task in flight; every task before it has had its reply, so it never exceeds
     * batchTasks.size().
     */
    int createdCount = 0;
    /** The dialog asking whether to cancel the batch is showing. */
    boolean creatingBatch = false;
    /** The user cancelled the batch: no further task of it is sent. */
    boolean cancelingBatch = false;
    /**
     * Returned by createUrlTask for the task in flight; a reply carrying any other cookie is
     * ignored.
     */
    private int batchCookie;

    private TitleBarView titleBar;
    private XzbPullToRefreshListView listView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_li_xian_space, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a TABaseActivity, or this cast throws.
        activity = (TABaseActivity) getActivity();
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBar.getLeftButton().setOnClickListener(new BackClickListener(this));
        titleBar.getRightButton().setOnClickListener(new SelectAllClickListener(this));
        maskView = view.findViewById(R.id.lixian_edit_bar);
        view.findViewById(R.id.lixian_download).setOnClickListener(new DownloadSelectedClickListener(this));
        view.findViewById(R.id.lixian_delete).setOnClickListener(new DeleteSelectedClickListener(this));
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        listView = (XzbPullToRefreshListView) view.findViewById(R.id.task_list);
        // Pull-up loading stays off until a page reports a next page (see setHasNextPage).
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new ListViewRefreshListener(this));
        listView.setOnLoadMoreListener(new LoadMoreListener(this));
        adapter = new LixianTaskAdapter(activity, this);
        ListView list = listView.getRefreshableView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new TaskItemClickListener(this));
        list.setOnItemLongClickListener(new TaskItemLongClickListener(this));

        presenter = new LiXianSpacePresenter(this);
        // Registered so onEventMainThread gets the task creation replies; onDestroyView
        // unregisters it.
        EventBusUtil.register(this);
        // mode is still 0 here, so this only resets the adapter and title and hides the edit bar
        // without fading.
        exitEditMode();
        presenter.refreshTasks(0, true, 0, PAGE_SIZE, "", true);
    }

    @Override
    public void onDestroyView() {
        // After this, replies for a batch still in flight are no longer received, and the batch
        // state stays as it was.
        EventBusUtil.unregister(this);
        super.onDestroyView();
    }

    /** Back leaves the edit mode first, then the screen. */
    public void handleBackPressed() {
        if (mode == 1) {
            exitEditMode();
        } else {
            activity.finish();
        }
    }

    boolean isEditMode() {
        return mode == 1;
    }

    void enterEditMode() {
        mode = 1;
        adapter.setEditMode(true);
        titleBar.getLeftButton().setText("取消");
        titleBar.getRightButton().setText("全选");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        // The bar is made visible first, or the fade-in would not be seen.
        ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f).start();
        updateSelectionUi();
    }

    void exitEditMode() {
        // Read before mode is reset. On the first call from onViewCreated the bar was never shown,
        // so it is hidden at once.
        boolean wasEditing = mode == 1;
        mode = 0;
        adapter.clearSelection();
        adapter.setEditMode(false);
        titleBar.getTitleText().setText("离线空间");
        titleBar.getLeftButton().setText("");
        titleBar.getRightButton().setVisibility(View.GONE);
        if (wasEditing) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
            fade.addListener(new AnimationHideListener(this));
            fade.start();
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    boolean hasSelection() {
        // Doubles as a guard for the edit bar actions, with a toast as its side effect when
        // nothing is checked.
        if (adapter.getCheckedCount() > 0) {
            return true;
        }
        showToast("请先选择任务");
        return false;
    }

    void onSelectionChanged() {
        updateSelectionUi();
    }

    void updateSelectionUi() {
        if (mode == 1) {
            // For example, three checked rows give "已选择3项". Outside the edit mode the title is
            // left alone.
            titleBar.getTitleText().setText(String.format("已选择%d项", adapter.getCheckedCount()));
        }
    }

    /** The row's button: the task is sent to the box. */
    void onTaskAction(XLLixianTask task) {
        // A failed task is skipped silently.
        if (task.getDetailInfo().download_status == XLLX_DOWNLOADSTATUS.failed) {
            return;
        }
        // A BT task is sent as a magnet link built from its info hash: hash abc gives
        // "magnet:?xt=urn:btih:abc".
        String url = task.isBtTask() ? "magnet:?xt=urn:btih:" + ((XLLixianBtTask) task).getTorrentInfoHash()
                : task.getDetailInfo().url;
        createDownloadTask(url, task.getDetailInfo().taskname);
    }

    /**
     * Queues a remote download of url on the box; the queue is sent one task at a time while a
     * progress dialog shows how far it is.
     */
    void createDownloadTask(String url, String name) {
        // With no box, the task is not queued, so the user has to tap again after pairing.
        if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
            DialogUtil.showTwoButtonDialog(activity, "温馨提示", "还没有关联下载宝，是否扫码关联？", "取消", "扫码",
                    new DismissDialogListener(this), new ScanQrCodeClickListener(this, activity));
            return;
        }
        batchTasks.add(url);
        batchNames.add(name);
        // Sends only when this is the only task not yet answered. With an empty queue, size 1
        // equals 0+1 and the task is sent. With one task already in flight, size 2 differs from 1,
        // and the event handler sends the new task later.
        if (batchTasks.size() == createdCount + 1) {
            sendNextTask();
        }
    }

    private void sendNextTask() {
        // The position is 1-based: the second of five tasks formats as (2, 5).
        showLoading(String.format(getString(R.string.str_sniffer_creatingbatchtask), createdCount + 1, batchTasks.size()), true);
        // Cancelling the loading dialog does not stop the queue; it only asks the question.
        activity.setLoadingCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                askCancelBatch();
            }
        });
        batchCookie = RemoteDownloadManger.getInstance().createUrlTask(activity, batchTasks.get(createdCount),
                batchNames.get(createdCount), true, "离线空间");
    }

    private void askCancelBatch() {
        // While this question shows, the event handler keeps requesting tasks without reopening
        // the loading dialog over it.
        creatingBatch = true;
        DialogUtil.showTwoButtonDialog(activity, "温馨提示", "是否取消创建剩余的任务？", "取消创建", "继续创建",
                new CancelBatchTaskClickListener(this), new CreateBatchTaskClickListener(this));
    }

    public void onEventMainThread(RemoteDownloadCreateTaskEvent event) {
        // Also drops every reply once the batch has been reset to empty.
        if (event.getCookie() != batchCookie || createdCount >= batchTasks.size()) {
            return;
        }
        // A negative code counts as a failure; the size of tasksToRemove is the failure count in
        // the summary.
        if (event.getErrorCode() < 0) {
            tasksToRemove.add(batchTasks.get(createdCount));
        }
        createdCount++;
        // Error -7 also raises a settings dialog, but the queue still moves on.
        if (event.getErrorCode() == -7) {
            DialogUtil.showTwoButtonDialog(activity, "温馨提示", "未能获取下载目录，是否前往设置？", "取消", "设置",
                    new DismissDialogListener(this), new GoToDownloadSettingListener(this));
        }
        // The next task goes out only while tasks remain and the user has not cancelled.
        if (createdCount < batchTasks.size() && !cancelingBatch) {
            if (!creatingBatch) {
                sendNextTask();
            } else {
                batchCookie = RemoteDownloadManger.getInstance().createUrlTask(activity, batchTasks.get(createdCount),
                        batchNames.get(createdCount), true, "离线空间");
            }
            return;
        }
        // The batch has finished or was cancelled. For example, five queued, a cancel after three
        // replies and one failure give a count of 3 - 1 = 2 created.
        hideLoading();
        int failed = tasksToRemove.size();
        if (cancelingBatch) {
            showToast("已取消，" + (createdCount - failed) + "个任务已创建");
        } else if (failed > 0) {
            showToast(String.format(getString(R.string.str_sniffer_failtask), failed));
        } else {
            showToast(String.format(getString(R.string.str_sniffer_successtask), createdCount));
        }
        // The counters go back to zero, so the next createDownloadTask starts a new batch at index
        // 0.
        resetBatchState();
    }

    void resetBatchState() {
        batchTasks.clear();
        batchNames.clear();
        tasksToRemove.clear();
        createdCount = 0;
        creatingBatch = false;
        cancelingBatch = false;
    }

    /**
     * Saves a BT task's .torrent where the task list looks for it, and returns its path, or null
     * if it could not be written.
     */
    static String saveBtSeedFile(byte[] content, String url, String name) {
        // The same url and name always give the same path, so a later save overwrites the earlier
        // file.
        String path = FileUtil.getTmpFilePath() + File.separator + FileUtil.getMd5String(url) + "_" + name;
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(content);
            } finally {
                // Closed in finally even when write throws; an IOException from either call lands
                // in the catch below.
                out.close();
            }
        } catch (IOException e) {
            // The partly written file is removed so a truncated torrent is not left at that path.
            new File(path).delete();
            return null;
        }
        return path;
    }

    // ---- LiXianSpaceView ----

    @Override
    public void showLoading(String loadingMsg, boolean cancelable) {
        activity.showLoading(loadingMsg, cancelable);
    }

    @Override
    public void hideLoading() {
        activity.dismissLoading();
    }

    @Override
    public void onRefreshFinished() {
        listView.onRefreshComplete();
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void onTaskEventAdded(RemoteDownloadCreateTaskEvent event) {
        // Task events only refresh the selection count in the title.
        updateSelectionUi();
    }

    @Override
    public void onTaskEventRemoved(RemoteDownloadCreateTaskEvent event) {
        updateSelectionUi();
    }

    @Override
    public void stopRefreshing() {
        listView.onRefreshComplete();
        // The empty view is decided only after a refresh, from the adapter's row count.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void stopLoadingMore() {
        listView.onRefreshComplete();
    }

    /**
     * A refreshed first page: it goes on top, replacing the rows of the same tasks; an empty page
     * empties the list.
     */
    @Override
    public void appendTasks(List<XLLixianTask> allTasks, boolean hasNextPage) {
        // The new page goes first, then the old rows not in it. Old rows [A,B,C] with page [C,D]
        // give [C,D,A,B]. An empty page fails the isEmpty check for every row, so the list ends up
        // empty.
        List<XLLixianTask> tasks = new ArrayList<XLLixianTask>(allTasks);
        Set<Long> ids = new HashSet<Long>();
        for (XLLixianTask t : allTasks) {
            ids.add(t.getTaskId());
        }
        for (XLLixianTask t : adapter.getTasks()) {
            if (!allTasks.isEmpty() && !ids.contains(t.getTaskId())) {
                tasks.add(t);
            }
        }
        // The adapter gets this new list; later pages are added into it through getTasks.
        adapter.setTasks(tasks);
        adapter.notifyDataSetChanged();
        setHasNextPage(hasNextPage);
    }

    /** A further page: it goes below the rows there are. */
    @Override
    public void setTasks(List<XLLixianTask> allTasks, boolean hasNextPage) {
        Set<Long> ids = new HashSet<Long>();
        for (XLLixianTask t : adapter.getTasks()) {
            ids.add(t.getTaskId());
        }
        for (XLLixianTask t : allTasks) {
            // add returns false for an id already seen, so repeats are skipped whether they are on
            // screen or within the page. Rows [A,B] with page [B,C,C] give [A,B,C].
            if (ids.add(t.getTaskId())) {
                adapter.getTasks().add(t);
            }
        }
        adapter.notifyDataSetChanged();
        setHasNextPage(hasNextPage);
    }

    private void setHasNextPage(boolean hasNextPage) {
        // BOTH turns pull-up loading on; PULL_FROM_START leaves only pull-to-refresh.
        listView.setMode(hasNextPage ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMoreData() {
        listView.onRefreshComplete();
        // After the last page, pull-up loading is turned off until a refresh reports a next page
        // again.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        showToast("没有更多任务了");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces any earlier value, so the field follows the activity the fragment is attached
        // to.
        this.activity = (TABaseActivity) activity;
    }
}
