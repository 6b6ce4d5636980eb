/*
 * Shows the remote device's downloading task list, with a header holding the total speed and a
 * membership or speed-up state. The first page comes from presenter.load with type 5 through
 * loadCallback, and pull-down refresh and load-more are wired to listener objects that receive
 * this fragment. Start, pause and delete go through RemoteDownloadManger, whose returned cookie is
 * kept in taskCookie. The matching TasksEvent from the event bus ends that operation and reposts
 * refreshRunnable. The membership header is filled by checkVipStatus and by the
 * RemoteDownloadSettingEvent that answers requestSetting, matched through settingCookie.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.EmptyEvent;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.event.RemoteDownloadSettingEvent;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.net.response.TaskResult;
import com.cyvolio.timealbum.net.response.Tasks;
import com.cyvolio.timealbum.net.task.RemoteDownload.GetMemberInfoRequest;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadSettingReqTask;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.mine.WebViewActivity;
import com.cyvolio.timealbum.ui.mobilexunlei.MobileDeviceActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadHost;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadTaskDetailActivity;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore.LoadMoreController;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemoteDownloadingListFragment extends TABaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RemoteDownloadView,
        RemoteDownloadHost.TaskManager {

    static final String TAG = RemoteDownloadingListFragment.class.getSimpleName();

    private static final int POLL_INTERVAL = 5 * 1000;

    /**
     * Package-private and assigned in onViewCreated. It stays null until the view exists.
     */
    XzbPullToRefreshListView pullToRefreshList;

    private ListView listView;

    private TextView emptyView;

    /**
     * Inflated once in onViewCreated and added as a non-selectable list header. It holds the item
     * container, the speed text and the membership views.
     */
    public View headerView;

    private TextView gotoSpeedupView;

    private TextView vipLevelView;

    private LinearLayout speedupLayout;

    private LinearLayout noSpeedupLayout;

    /**
     * Set in onAttach only when the activity is one of the two known hosts, and stays null
     * otherwise. The click handlers check it, but onViewCreated does not.
     */
    RemoteDownloadHost host;

    private LayoutInflater inflater;

    /**
     * Cookie of the latest start, pause or delete request. A TasksEvent with any other cookie is
     * ignored, so issuing a new operation drops the result of the previous one.
     */
    private int taskCookie;

    /**
     * Cookie of the latest settings request. onEventMainThread(RemoteDownloadSettingEvent) ignores
     * events that do not match it.
     */
    private long settingCookie;

    TaskListAdapter adapter;

    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Incremented on each checkVipStatus call that has a current device. The post-increment test
     * lets values 0 to 3 through, which gives four attempts; at 4 the call returns.
     */
    private int retryCount = 0;

    RemoteDownloadPresenter presenter;

    /**
     * Set to true when start, pause or delete sends a request, and set back to false when the
     * matching TasksEvent arrives.
     */
    AtomicBoolean operating = new AtomicBoolean(false);

    /**
     * Read by loadMore. When it is true, no new load-more request is sent.
     */
    AtomicBoolean loadingMore = new AtomicBoolean(false);

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and
     * refreshRunnable is posted there.
     */
    Handler handler = new Handler();

    Runnable refreshRunnable = new DownloadingAutoRefreshTask(this);

    /**
     * A single callback instance shared by load, loadMore and any refresh, so all three report
     * into the same place.
     */
    LoadCallback loadCallback = new DownloadingListCallback(this);

    LoadMoreController loadMoreController;


    public static RemoteDownloadingListFragment newInstance() {
        RemoteDownloadingListFragment fragment = new RemoteDownloadingListFragment();
        return fragment;
    }

    public RemoteDownloadingListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_remote_downloading_list, container, false);
        return view;
    }

    /**
     * The order matters here. The pull list and its controller must exist before the listeners are
     * set, and the header must be in place before hideHeaderItems and the lookups of its child
     * views. The event bus is registered before checkVipStatus so that later events reach this
     * fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        pullToRefreshList = ButterKnife.findById(view, R.id.task_list);

        loadMoreController = new LoadMoreController<>(pullToRefreshList);
        // PULL_FROM_START allows only pull-down refresh. Paging is driven by the separate
        // load-more listener.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshList.setOnRefreshListener(new DownloadingRefreshListener(this));
        pullToRefreshList.setOnLoadMoreListener(new DownloadingLoadMoreListener(this));

        listView = pullToRefreshList.getRefreshableView();
        headerView = inflater.inflate(R.layout.remote_download_list_task_headerview_item, listView, false);
        listView.setHeaderDividersEnabled(false);
        // Passing false for isSelectable keeps the header out of item clicks. Adding it before
        // setAdapter keeps ListView's header handling working on older platform versions.
        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The header item container stays hidden until updateTaskCountSpeed shows it.
        hideHeaderItems();

        emptyView = ButterKnife.findById(view,R.id.empty_view);
        vipLevelView = ButterKnife.findById(headerView,R.id.tv_vip_level);
        speedupLayout = ButterKnife.findById(headerView,R.id.layout_speedup);
        noSpeedupLayout = ButterKnife.findById(headerView,R.id.layout_no_speedup);
        gotoSpeedupView = ButterKnife.findById(headerView,R.id.textview_goto_speedup);
        gotoSpeedupView.setOnClickListener(this);

        adapter = new TaskListAdapter(getActivity());
        listView.setAdapter(adapter);
        presenter = new RemoteDownloadPresenter(this);
        EventBusUtil.register(this);
        checkVipStatus();

        // host is dereferenced here without a null check, unlike in the click handlers.
        host.showLoading(getResources().getString(R.string.main_loading_data), true);
        // Type 5 makes the first-load subscriber take total from the response's download count.
        presenter.load(5, loadCallback);

    }

    /**
     * If a load-more is already flagged, it reports a SUCCESS state to the controller, passing
     * whether the adapter is empty and true, without any request. Otherwise it asks the presenter
     * for the next page with type 5.
     */
    final void loadMore() {
        XLLog.d(TAG,"onLoadMore");
            if(loadingMore.get()){
                XLLog.d(TAG,"正在加载更多了，返回");
                loadMoreController.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS, adapter.isEmpty(), true);
            }else {
                XLLog.d(TAG,"开始加载更多");
                presenter.loadMore(5, loadCallback);
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        EventBusUtil.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the speed-up link in the header is handled. It opens a web page and records a
        // statistics event.
        switch (v.getId()){
            case R.id.textview_goto_speedup:
                WebViewActivity.start(getActivity(), "http://vip.service.example/vip_service/freedom/","极速会员 因快而乐",false);
                StatHelperConst.goto_vip_link.onEvent();
                break;
        }
    }

    /**
     * In edit mode a tap toggles the row's checkbox. Otherwise it requires login and a current
     * device. A task in STATUS_CREATING shows the unavailable tip only when the device is
     * restricted, and does nothing if it is not; any other task opens its detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (host == null)
            return;
        if (host.isEditMode()) {
            CheckBox selectBox = (CheckBox) view.findViewById(R.id.select_checkbox);
            selectBox.toggle();
        } else if (!checkLoginAndDevice()) {
            return;
        } else {
            // parent.getAdapter() is the header-wrapping adapter, so position already counts the
            // header row and maps to the right task.
            TaskInfo taskInfo = (TaskInfo) parent.getAdapter().getItem(position);
            if (taskInfo.getState() == RemoteDownloadManger.STATUS_CREATING) {
                if (XZBDeviceManager.getInstance().getCurrentDevice().isRemoteDownloadRestricted()) {
                    host.showUnavailableTip();
                }
            } else {
                StatHelperConst.view_download_task_detail.onEvent();
                RemoteDownloadTaskDetailActivity.start(getActivity(), taskInfo);
            }
        }
    }

    /**
     * Always returns true, which consumes the long press so no click follows. Outside edit mode it
     * enters edit mode and checks the pressed row's box.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (host == null || host.isEditMode())
            return true;
        CheckBox selectBox = (CheckBox) view.findViewById(R.id.select_checkbox);
        host.enterEditMode();
        selectBox.setChecked(true);
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (activity instanceof MobileDeviceActivity) {
                host = (MobileDeviceActivity) activity;
            } else if (activity instanceof RemoteDownloadListActivity) {
                host = (RemoteDownloadListActivity) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the pending refresh and cancelling the presenter stops queued work and
        // in-flight loads from reaching a detached fragment.
        handler.removeCallbacks(refreshRunnable);
        presenter.cancel();
    }

    /**
     * 更新任务数量和总体速度
     */
    public void updateTaskCountSpeed(RemoteDownloadTaskListResponse response) {
        // The header container is shown and its divider turned on even when response is null. The
        // speed text is only updated when the response has at least one task, and getTasks() must
        // be non-null whenever response is.
        headerView.findViewById(R.id.item_container).setVisibility(View.VISIBLE);
        listView.setHeaderDividersEnabled(true);
        if (response != null && response.getTasks().size() > 0) {
            TextView countView = (TextView) headerView.findViewById(R.id.task_count_speed);
            // When lixian_vip_speedCount is 0 the bracketed part is empty, so the text holds no
            // "(" and colorSpeedupText adds no color.
            String speedupSpeed = response.lixian_vip_speedCount > 0 ? " (+" + RemoteDownloadManger.formatFileSize(response.lixian_vip_speedCount) + "/s)" : "";
            countView.setText(colorSpeedupText("总速度 " + RemoteDownloadManger.formatFileSize(response.speedCount) + "/s" + speedupSpeed));
        }
    }

    public void hideHeaderItems() {
        headerView.findViewById(R.id.item_container).setVisibility(View.GONE);
        listView.setHeaderDividersEnabled(false);
    }

    /**
     * Colors the text from the first "(" to the end in theme blue, so the added speed-up figure
     * stands out while the total before it keeps the default color. It reads the color through
     * host, which must be set.
     */
    public Spannable colorSpeedupText(String str) {
        SpannableString spannableString = new SpannableString(str);
        int start = str.indexOf("(");
        if (start != -1) {
            spannableString.setSpan(new ForegroundColorSpan(host.getHostResources().getColor(R.color.theme_blue)),
                    start, str.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    public TaskListAdapter getTaskAdapter() {
        return adapter;
    }

    /**
     * Login is checked before the device, so a logged-out user gets only onNotLoggedIn even when
     * no device is present either.
     */
    private boolean checkLoginAndDevice() {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            host.onNotLoggedIn();
            return false;
        }
        if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
            host.onNoDevice();
            return false;
        }
        return true;
    }

    /**
     * 开始下载任务
     * @param selectedTasks  如果调用startTasks的时候没有传入任何参数，selectedTasks 为null。 如果有有任何时，函数体里从adapter.getSelectedTasks()里获取
     *
     */
    public void startTasks(List<TaskInfo> selectedTasks) {
        // On a restricted device only the tip is shown and no request is sent. In both other
        // branches the presenter's loads are cancelled before the request, and its cookie is
        // stored for the TasksEvent handler.
        if (!checkLoginAndDevice())
            return;
        if (XZBDeviceManager.getInstance().getCurrentDevice().isRemoteDownloadRestricted()) {
            host.showUnavailableTip();
        } else if (selectedTasks != null) {
            operating.set(true);
            presenter.cancel();
            host.showLoading("正在开始任务", false);
            taskCookie = RemoteDownloadManger.getInstance().startTasks(selectedTasks);
        } else {
            operating.set(true);
            presenter.cancel();
            host.showLoading("正在开始任务", false);
            // Without a list, the adapter's selection is sent, then cleared, and the edit bar is
            // hidden.
            taskCookie = RemoteDownloadManger.getInstance().startTasks(adapter.getSelectedTasks());
            adapter.clearSelection();
            host.hideEditBar();
        }
    }

    /**
     * Works like startTasks: on a restricted device only the tip is shown. Otherwise it marks an
     * operation, cancels loads, shows loading and stores the cookie; with a null list it also
     * clears the selection and hides the edit bar.
     */
    public void pauseTasks(List<TaskInfo> selectedTasks) {
        if (!checkLoginAndDevice())
            return;

        if (XZBDeviceManager.getInstance().getCurrentDevice().isRemoteDownloadRestricted()) {
            host.showUnavailableTip();
        } else {
            operating.set(true);
            presenter.cancel();
            host.showLoading("正在暂停任务", false);

            if (selectedTasks != null) {
                taskCookie = RemoteDownloadManger.getInstance().pauseTasks(selectedTasks);
            } else {
                taskCookie = RemoteDownloadManger.getInstance().pauseTasks(adapter.getSelectedTasks());
                adapter.clearSelection();
                host.hideEditBar();
            }


        }
    }

    /**
     * Unlike start and pause, there is no login, device or restriction check. Tasks in
     * STATUS_CREATING or in state 100 are only removed from the cached task manager by URL and are
     * not sent to the device.
     */
    public void deleteTasks(boolean deleteFile) {
        List<TaskInfo> tasks = adapter.getSelectedTasks();
        // Iterating from the end lets remove(i) run without shifting the entries still to be
        // visited.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).getState() == RemoteDownloadManger.STATUS_CREATING
                    || tasks.get(i).getState() == 100) {
                CachedDownloadTaskManager.getInstance().removeCachedTask(tasks.get(i).getUrl());
                tasks.remove(i);
            }
        }

        // If every selected task was a cached one, no request and no loading dialog happen, but
        // the selection is still cleared and the edit bar hidden.
        if (tasks.size() > 0) {
            operating.set(true);
            presenter.cancel();
            host.showLoading("正在删除任务", false);
            taskCookie = RemoteDownloadManger.getInstance().deleteTasks(tasks, deleteFile);
        }
        adapter.clearSelection();
        host.hideEditBar();
    }

    /**
     * Handles only the result of the latest task request. The operation counts as successful if
     * any result code is 0, 2 or 102434: results of 5 and 2 succeed at 2, while 5 alone dismisses
     * the loading dialog and shows the failure toast. On success the loading dialog is left open
     * here.
     */
    public void onEventMainThread(TasksEvent event) {
        if (taskCookie == event.getCookie()) {
            operating.set(false);
            if (event.getErrorCode() != 0) {
                host.dismissLoading();
                host.showToast("操作失败");
            } else {
                Tasks tasks = event.getTasks();

                if (tasks == null) {
                    host.dismissLoading();
                } else {
                    List<TaskResult> results = tasks.getTasks();
                    if (results == null || results.isEmpty()) {
                        host.dismissLoading();
                    } else {
                        boolean success = false;
                        for (TaskResult result : results) {
                            if (result.getResult() == 0 || result.getResult() == 2 || result.getResult() == 102434) {
                                success = true;
                                break;
                            }
                        }
                        if (!success) {
                            host.dismissLoading();
                            host.showToast("操作失败");
                        }
                    }
                }
            }
            // Removing before posting keeps at most one refresh queued from this path, whatever
            // the outcome.
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    /**
     * onEvent, unlike onEventMainThread, is not routed to the main thread. The refresh is still
     * posted through handler. It acts only on a manual bind reply with error code 0 and a
     * response, whose bind name matches the current device, with rtn 0 or 1000. It then sets bind
     * state 7 and queues a refresh.
     */
    public void onEvent(RemoteDownloadBindEvent event) {
        Object data = event.getUserData();
        if (data == null || !(data instanceof String)
                || !((String) data).equals("manual")) {
            return;
        }

        if (event.getErrorCode() != 0 || event.getResponse() == null) {
            return;
        }

        // A current device must exist here, since getDeviceName is called on it without a null
        // check.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (!device.getDeviceName().equals(event.getBindName())) {
            return;
        }

        //从后台返回成功
        if (event.getResponse().rtn != 1000 && event.getResponse().rtn != 0) {
            return;
        }

        device.setBindState(7);
        handler.post(refreshRunnable);

    }

    /**
     * 获取当前设备是否是会员
     */
    private void checkVipStatus() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) return;

        if (retryCount++ > MAX_RETRY_COUNT) return;
        // Any status other than 1 shows the offline header and asks for the peer list again; no
        // member request is made.
        if (device.getRemoteDownloadStatus() != 1) {
            updateVipHead(false, false);
            RemoteDownloadManger.getInstance().listPeers("downloading_task");
        } else {
            String localPath = device.getDownloadPathInfo();
            // With two subscribeOn calls, the request subscribes on the io scheduler and
            // DownloadingRetryAction runs at subscription on the main thread. Results and errors
            // are handled on the main thread.
            new GetMemberInfoRequest(localPath).getMemberInfoObservable()
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new DownloadingRetryAction(this))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DownloadingDeviceResultAction(this, device)
                            , new DownloadingDeviceErrorAction(this, device));

        }
    }

    /**
     * The cookie is stored before the request is sent, so the reply event can be matched whenever
     * it arrives.
     */
    void requestSetting(XLDevice device) {
        RemoteDownloadSettingReqTask task = new RemoteDownloadSettingReqTask();
        task.setDeviceName(device.getDeviceName());
        settingCookie = task.getCookie();
        RequestManager.getInstance().sendRequest(task);
    }

    public void onEventMainThread(RemoteDownloadSettingEvent event) {
        if (settingCookie != event.getCookie())
            return;

        // A non-zero error code, a null response or a non-zero rtn leaves the header unchanged.
        if (event.getErrorCode() != 0) {
            //do nothing
        } else {
            RemoteDownloadSettingResponse response = event.getSetting();
            if (response != null && response.rtn == 0) {
                int autoOpenVip = response.autoOpenVip;
                int autoOpenLixian = response.autoOpenLixian;

                // Either auto flag being 1 counts as fast: autoOpenVip 0 with autoOpenLixian 1
                // gives true.
                updateVipHead(true, (autoOpenVip == 1 || autoOpenLixian == 1));
            }
        }
    }

    public void onEventMainThread(EmptyEvent event) {
        // Re-runs the membership check, still within the retry limit.
        checkVipStatus();
    }

    /**
     * Shows or hides both header layouts together, unlike updateVipHead, which shows one of them.
     */
    private void setSpeedupVisible(boolean visible) {
        if (visible) {
            speedupLayout.setVisibility(View.VISIBLE);
            noSpeedupLayout.setVisibility(View.VISIBLE);
        } else {
            speedupLayout.setVisibility(View.GONE);
            noSpeedupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when detached, since getResources needs an attached activity. There are three
     * states: not a member shows the offline text and the speed-up layout; a fast member shows the
     * speed-up text and the same layout; any other member shows only the no-speed-up layout and
     * keeps the previous text.
     */
    final void updateVipHead(boolean isMember, boolean fastMember) {
        if (null == getActivity()) return;
        if (!isMember) {
            vipLevelView.setText(getResources().getString(R.string.downloading_fragment_head_offline));
            speedupLayout.setVisibility(View.VISIBLE);
            noSpeedupLayout.setVisibility(View.GONE);
        } else {
            if (fastMember) {
                vipLevelView.setText(getResources().getString(R.string.downloading_fragment_head_has_speedup));
                speedupLayout.setVisibility(View.VISIBLE);
                noSpeedupLayout.setVisibility(View.GONE);
            } else {
                speedupLayout.setVisibility(View.GONE);
                noSpeedupLayout.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Package-private, so classes in the same package such as the list callback can toggle the
     * empty view.
     */
    final void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    final void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

}
