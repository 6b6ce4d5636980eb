/*
 * Shows the current device's remote download tasks in a pull-to-refresh list whose header carries
 * the total speed and the speed-up status. List queries and start, pause and delete operations go
 * through RemoteDownloadManger, which returns a cookie. The fragment keeps the latest cookie in
 * pendingCookie and handles only the list event that carries it. Results arrive through EventBus,
 * which is registered only between onResume and onPause; each successful list result reschedules
 * refreshRunnable 5 seconds later, and onPause cancels it. The host activity in callback shows
 * loading, toasts, and login or device prompts.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.EmptyEvent;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.event.RemoteDownloadSettingEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.event.ResultEvent;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.net.response.TaskResult;
import com.cyvolio.timealbum.net.task.RemoteDownload.GetMemberInfoRequest;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadSettingReqTask;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.main.StatusBarView;
import com.cyvolio.timealbum.ui.mine.WebViewActivity;
import com.cyvolio.timealbum.ui.mobilexunlei.MobileDeviceActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadHost;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrClassicFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemoteDownloadTaskListFragment extends TABaseFragment implements View.OnClickListener,
        RemoteDownloadHost.TaskManager {

    private ListView taskListView;
    TaskListAdapter taskAdapter;
    PtrClassicFrameLayout pullToRefreshFrame;

    /**
     * Set in onAttach only when the host is a MobileDeviceActivity, and cleared in onDetach; event
     * handling and task operations call it directly, so they require such a host to be attached.
     */
    RemoteDownloadHost callback;
    TextView emptyView;
    private LayoutInflater inflater;
    public StatusBarView statusBar;

    public View headerView;

    private LinearLayout speedupLayout;
    private LinearLayout noSpeedupLayout;
    private TextView gotoSpeedupView;
    private TextView vipLevelView;
    /**
     * Handler created with the fragment, used only to post and cancel refreshRunnable.
     */
    private Handler handler = new Handler();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1Value;
    private String param2Value;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RemoteDownloadTaskListFragment.
     */
    public static RemoteDownloadTaskListFragment newInstance(String param1, String param2) {
        RemoteDownloadTaskListFragment fragment = new RemoteDownloadTaskListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was not built through newInstance; the two values
        // then stay null.
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Cookie of the most recent list query or task operation; a list event with any other cookie
     * is dropped, so only the newest request's response updates the list.
     */
    int pendingCookie;

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is scheduled when there is no host or it is finishing; otherwise, unless a pull
        // refresh is already running, TaskListAdapterRefreshRunnable is posted 100 ms later.
        if(callback==null||callback.isHostFinishing()){
        }else if(!pullToRefreshFrame.isRefreshing()){
            pullToRefreshFrame.postDelayed(new TaskListAdapterRefreshRunnable(this),100);
        }
        // Pairing this with the unregister in onPause limits event delivery to the resumed state.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // An in-progress pull refresh is ended so the header does not stay open, and the pending
        // 5-second refresh is cancelled until the next list result reschedules it.
        if(pullToRefreshFrame!=null&&pullToRefreshFrame.isRefreshing())
            pullToRefreshFrame.refreshComplete();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remote_downloading_task_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        taskListView = (ListView) view.findViewById(R.id.task_list);

        inflater = LayoutInflater.from(getActivity());
        // The header starts hidden and only appears once a list result with rows arrives; it is
        // added as non-selectable.
        headerView  =inflater.inflate(R.layout.remote_download_list_task_headerview_item, taskListView, false);
        hideHeaderContent();
        taskListView.setHeaderDividersEnabled(false);
        // The header is added before setAdapter, which older ListView versions require.
        taskListView.addHeaderView(headerView,null,false);

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        taskAdapter = new TaskListAdapter(getActivity());

        statusBar = (StatusBarView) view.findViewById(R.id.statusBar);

        speedupLayout = (LinearLayout) ButterKnife.findById(headerView,R.id.layout_speedup);
        noSpeedupLayout = (LinearLayout)ButterKnife.findById(headerView,R.id.layout_no_speedup);
        gotoSpeedupView = (TextView)ButterKnife.findById(headerView,R.id.textview_goto_speedup);
        // Only the speed-up link in the header routes clicks to this fragment's onClick.
        gotoSpeedupView.setOnClickListener(this);

        taskListView.setOnItemLongClickListener(new TaskListLongClickListener(this));
        taskListView.setOnItemClickListener(new TaskListItemClickListener(this));

        taskListView.setAdapter(taskAdapter);

        pullToRefreshFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);

        // 显示更新时间（上次下拉刷新后的时间）
        pullToRefreshFrame.setLastUpdateTimeRelateObject(this);
        pullToRefreshFrame.setPtrHandler(new TaskListPullRefreshHandler(this));
        // 改变阻力系数，系数越大显示阻力越大
        pullToRefreshFrame.setResistance(1.7f);
        // 触发刷新时下拉高度与头部高度的比例
        pullToRefreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // 释放后的回弹时间，毫秒
        pullToRefreshFrame.setDurationToClose(200);
        // 刷新完成后头部的回弹时间，毫秒
        pullToRefreshFrame.setDurationToCloseHeader(1000);
        // 释放后才触发刷新
        pullToRefreshFrame.setPullToRefresh(false);
        // 刷新时保持头部显示
        pullToRefreshFrame.setKeepHeaderWhenRefresh(true);


        vipLevelView = (TextView) ButterKnife.findById(view, R.id.tv_vip_level);

        // Runs after all header views are bound, because it may update vipLevelView and the
        // speed-up layouts at once.
        refreshVipState();
    }

    /**
     * Returns true only when a user is logged in and a current device exists; otherwise it tells
     * the host what is missing and returns false. The login check comes first, so a logged-out
     * user with no device sees only the not-logged-in prompt.
     */
    final boolean canOperate(){
        if(LoginHelper.getInstance().getUserInfo().isLoggedOut()){
            callback.onNotLoggedIn();
            return false;
        }else if(XZBDeviceManager.getInstance().getCurrentDevice()==null){
            callback.onNoDevice();
            return false;
        }
        return true;
    }

    /**
     * Handles two result kinds: list results, used only when their cookie equals pendingCookie,
     * and task-operation results, after which the list is always queried again.
     */
    public void onEvent(ResultEvent event){
        if(event instanceof RemoteDownloadTaskListEvent){
            RemoteDownloadTaskListEvent realEvent = (RemoteDownloadTaskListEvent)event;
            if(pendingCookie==realEvent.getCookie()){
                switch(realEvent.getErrorCode()){
                    case 0:
                        // On success the tasks are sorted with TaskStateComparator and shown,
                        // unless the host is finishing.
                        if(!callback.isHostFinishing()) {
                            Collections.sort(realEvent.taskList.getTasks(), new TaskStateComparator(this));
                            taskAdapter.setTasks(realEvent.taskList.getTasks());
                            taskAdapter.notifyDataSetChanged();
                            // A list result also ends the loading shown by start, pause or delete,
                            // because each of those operations leads to this query.
                            if(isTaskOperating){
                                isTaskOperating = false;
                                callback.dismissLoading();
                            }
                            // During a pull refresh the empty view is left untouched and only the
                            // header changes; outside one, the empty view is shown exactly when
                            // the adapter has no rows.
                            if(pullToRefreshFrame.isRefreshing()) {
                                pullToRefreshFrame.refreshComplete();
                                if(taskAdapter.getCount() == 0){
                                    hideHeaderContent();
                                } else{
                                    updateHeader(realEvent.taskList);
                                }
                            }else{
                                if(taskAdapter.getCount() == 0){
                                    emptyView.setVisibility(View.VISIBLE);
                                    hideHeaderContent();
                                } else{
                                    emptyView.setVisibility(View.GONE);
                                    updateHeader(realEvent.taskList);
                                }
                            }
                        }
                        // Removing before posting avoids stacking duplicate refreshRunnable posts;
                        // only this success path reschedules, so after an error the list waits for
                        // another trigger.
                        handler.removeCallbacks(refreshRunnable);
                        handler.postDelayed(refreshRunnable,5*1000);
                        break;
                    default:
                        if(isTaskOperating){
                            isTaskOperating = false;
                            callback.dismissLoading();
                        }
                        // Error -5 and every other error code show the same toast with the event's
                        // message.
                        if(realEvent.getErrorCode() == -5){
                            callback.showToast(realEvent.getErrorMsg());
                        }else{
                            callback.showToast(realEvent.getErrorMsg());
                        }
                        if(pullToRefreshFrame.isRefreshing())
                            pullToRefreshFrame.refreshComplete();
                        else{
                            if(taskAdapter.getCount() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                                hideHeaderContent();
                            } else{
                                emptyView.setVisibility(View.GONE);
                                // With rows still listed after an error, updateHeader(null) only
                                // reveals the header and keeps the previous speed text.
                                updateHeader(null);
                            }
                        }
                        break;
                }
            }
        }else if(event instanceof TasksEvent){
            TasksEvent realEvent = (TasksEvent) event;
            if(realEvent.getErrorCode()==0){
                boolean hasSuccess = false;
                // The operation counts as successful if any single task returns 0, 2 or 102434;
                // then the loading stays up until the following list result dismisses it. Only
                // when none succeeds are the failure toast and dismissal shown here.
                for(TaskResult taskResult:realEvent.getTasks().getTasks()){
                    if(taskResult.getResult() == 0 || taskResult.getResult() == 2 || taskResult.getResult() == 102434){
                        hasSuccess = true;
                        break;
                    }

                }
                if(!hasSuccess){
                    callback.dismissLoading();
                    callback.showToast("操作失败");
                    isTaskOperating = false;
                }
            } else{
                callback.dismissLoading();
                callback.showToast("操作失败");
                isTaskOperating = false;
            }
            // Querying whatever the outcome makes the list reflect the device state, and the new
            // cookie replaces the operation's cookie.
            pendingCookie = RemoteDownloadManger.getInstance().queryTaskList("RemoteDownloadTaskListFragment");
        }
    }

    public void handleUri(Uri data) {
        if (callback == null) {
            return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Only a MobileDeviceActivity host becomes the callback; with any other host callback
            // stays null.
            if(activity instanceof MobileDeviceActivity){
                callback = (MobileDeviceActivity)activity;
            }

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing callback makes onResume treat a detached host as absent.
        this.callback = null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public TaskListAdapter getTaskAdapter() {
        return taskAdapter;
    }

    /**
     * True while a start, pause or delete waits for its list result; it decides whether a list
     * result or failure must dismiss the host's loading indicator.
     */
    boolean isTaskOperating = false;

    /**
     * Starts the given tasks, or the adapter's selection when tasks is null, in which case the
     * selection and edit bar are cleared afterwards. canOperate must pass first, and a non-admin
     * device user gets only a prompt. The else branches bind to the inner admin check.
     */
    public void startTasks(List<TaskInfo> tasks){
        if(canOperate())
        if(XZBDeviceManager.getInstance().getCurrentDevice().isNotAdmin()){
            callback.showNotAdmin();
        }else if(tasks!=null){
            isTaskOperating = true;
            callback.showLoading("正在开始任务",false);
            pendingCookie = RemoteDownloadManger.getInstance().startTasks(tasks);
        }else{
            isTaskOperating = true;
            callback.showLoading("正在开始任务",false);
            pendingCookie = RemoteDownloadManger.getInstance().startTasks(taskAdapter.getSelectedTasks());
            taskAdapter.clearSelection();
            callback.hideEditBar();
        }
    }

    /**
     * Same flow as startTasks, but sends a pause request with a pausing message.
     */
    public void pauseTasks(List<TaskInfo> tasks){
        if(canOperate())
        if(XZBDeviceManager.getInstance().getCurrentDevice().isNotAdmin()){
            callback.showNotAdmin();
        }else if(tasks!=null){
            isTaskOperating = true;
            callback.showLoading("正在暂停任务",false);
            pendingCookie = RemoteDownloadManger.getInstance().pauseTasks(tasks);
        }else{
            isTaskOperating = true;
            callback.showLoading("正在暂停任务",false);
            pendingCookie = RemoteDownloadManger.getInstance().pauseTasks(taskAdapter.getSelectedTasks());
            taskAdapter.clearSelection();
            callback.hideEditBar();
        }
    }

    /**
     * Deletes the adapter's selected tasks; deleteHardDisk also removes the files on disk for
     * those sent to the device.
     */
    public void deleteTasks(boolean deleteHardDisk){
        isTaskOperating = true;
        List<TaskInfo> allTask = taskAdapter.getSelectedTasks();
        // Walking backwards keeps remove(i) from shifting entries not yet visited. For example, a
        // selection of [creating, running] drops the creating task from the cache and leaves
        // [running].
        for(int i=allTask.size()-1;i>=0;i--) {
            if (allTask.get(i).getState() == RemoteDownloadManger.STATUS_CREATING || allTask.get(i).getState() == 100){
                CachedDownloadTaskManager.getInstance().removeCachedTask(allTask.get(i).getUrl());
                allTask.remove(i);
            }
        }
        // When every selected task was cache-only, no device delete is sent and a list query
        // refreshes the view instead; isTaskOperating then stays true, with no loading shown,
        // until that result clears it.
        if(allTask.size()>0){
            callback.showLoading("正在删除任务",false);
            pendingCookie = RemoteDownloadManger.getInstance().deleteTasks(allTask,deleteHardDisk);
        }else{
            // 没有需要向设备删除的任务，直接刷新列表
            pendingCookie = RemoteDownloadManger.getInstance().queryTaskList("RemoteDownloadTaskListFragment");
        }
        taskAdapter.clearSelection();
        callback.hideEditBar();
    }

    public PtrClassicFrameLayout getPullToRefreshFrame() {
        return pullToRefreshFrame;
    }

    /**
     * Posted 5 s after each successful list result and removed in onPause.
     */
    Runnable refreshRunnable = new TaskListRefreshRunnable(this);


    /**
     * Always reveals the header container, but updates the speed text only for a non-null response
     * that has tasks. The text is the formatted speedCount, plus " (+X/s)" when
     * lixian_vip_speedCount is above 0; colorSpeedupText colors that extra part.
     */
    public void updateHeader(RemoteDownloadTaskListResponse resultEvent){
        headerView.findViewById(R.id.item_container).setVisibility(View.VISIBLE);
        taskListView.setHeaderDividersEnabled(true);
        if(resultEvent==null||resultEvent.getTasks().size()<=0) return;
        String lixianSpeed = "";
        if(resultEvent.lixian_vip_speedCount>0)
            lixianSpeed = " (+"+RemoteDownloadManger.formatFileSize(resultEvent.lixian_vip_speedCount)+"/s)";
        TextView taskCountSpeed = (TextView)(headerView.findViewById(R.id.task_count_speed));
        taskCountSpeed.setText(
                colorSpeedupText("总速度 " + RemoteDownloadManger.formatFileSize(resultEvent.speedCount) + "/s"+lixianSpeed)
        );
    }

    public void hideHeaderContent(){
        headerView.findViewById(R.id.item_container).setVisibility(View.GONE);
        taskListView.setHeaderDividersEnabled(false);
    }

    /**
     * Colors everything from the first "(" to the end of the text in theme blue, and returns the
     * text uncolored when there is no "(". For example, in "总速度 A/s (+B/s)" only "(+B/s)" is
     * colored. It reads resources through callback, so a host must be attached.
     */
    public Spannable colorSpeedupText(String locateStr) {
        Spannable lightSpan = new SpannableString(locateStr);
        int lastPlus = locateStr.indexOf("(");
        if(lastPlus!=-1){
            lightSpan.setSpan(new ForegroundColorSpan(callback.getHostResources().getColor(R.color.theme_blue)),
                    lastPlus, locateStr.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return lightSpan;
    }

    /**
     * Reacts only to a successful manual bind ("manual" user data, error 0, response present) of
     * the current device with rtn 0 or 1000. In that case it sets the device's bind state to 7 and
     * queries the list again.
     */
    public void onEvent(RemoteDownloadBindEvent event){
        Object userData = event.getUserData();
        if(userData!=null&&(userData instanceof String)&&(((String)userData).equals("manual"))
                &&event.getErrorCode()== 0&&event.getResponse()!=null){
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if(currentDevice.getDeviceName().equals(event.getBindName())&&(event.getResponse().rtn== 0||event.getResponse().rtn== 1000)){
                currentDevice.setBindState(7);
                pendingCookie = RemoteDownloadManger.getInstance().queryTaskList("RemoteDownloadTaskListFragment");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the VIP page in a web view and records the matching stat event.
        if (view.getId() == R.id.textview_goto_speedup) {
            WebViewActivity.start(getActivity(), "http://vip.vendor.example/vip_service/freedom/", "飞速会员 因快而乐", false);
            StatHelperConst.goto_vip_link.onEvent();
        }
    }


    /**
     *  刷新会员状态
     */
    private void refreshVipState() {
        // With no current device the header is left unchanged.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (null == device) {
            return;
        }
    	// A device whose remote download status is not 1 is shown as offline, and a peer listing
    	// is requested instead of member info.
    	if(device.getRemoteDownloadStatus() != 1) 
    	{
    		updateVipHeader(false,false); // 设备不在线
    		RemoteDownloadManger.getInstance().listPeers("downloading_task");
    		return;
    	}

        String peerId = device.getDownloadPathInfo();
        GetMemberInfoRequest memberInfoRequest = new GetMemberInfoRequest(peerId);
        // The request itself runs on the io scheduler. The doOnSubscribe action runs on the main
        // thread because the subscribeOn after it applies to it. The load and error actions
        // receive their results on the main thread.
        memberInfoRequest.getMemberInfoObservable()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new TaskListRefreshAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())            // 指定订阅者的线程
                .observeOn(AndroidSchedulers.mainThread())              // 指定接收者的线程
                .subscribe(new DeviceTaskLoadAction(this, device), new DeviceTaskErrorAction(this, device));
    }

    /**
     * 发 RemoteDownloadSettingReqTask请求
     * @param device
     */
    void sendSettingRequest(XLDevice device) {
        RemoteDownloadSettingReqTask request = new RemoteDownloadSettingReqTask();
        request.setDeviceName(device.getDeviceName());
        // The cookie is stored before sending so the response handler can match it; a later
        // request replaces it, and earlier responses are then ignored.
        settingCookie = request.getCookie();
        RequestManager.getInstance().sendRequest(request);
    }

    /**
     * Stays 0 until the first setting request is sent.
     */
    private long settingCookie = 0;

    /**
     * RemoteDownloadSettingReqTask请求响应事件
     * @param event
     */
    public void onEventMainThread(RemoteDownloadSettingEvent event) {
        // A mismatched cookie, an error code, a missing setting or a nonzero rtn all leave the
        // header unchanged.
        if (settingCookie == event.getCookie()) {
            if (event.getErrorCode() == 0) {

                RemoteDownloadSettingResponse setting = event.getSetting();
                if (setting == null || setting.rtn != 0) {
                    return;
                }

                int autoOpenVip = setting.autoOpenVip;
                int autoOpenLixian = setting.autoOpenLixian;

                // The device is treated as online, and speed-up counts as on when either
                // autoOpenVip or autoOpenLixian equals 1.
                updateVipHeader(true, autoOpenVip == 1 || autoOpenLixian == 1);
            }
        }
    }

    public void onEventMainThread(EmptyEvent event) {
        // Any EmptyEvent reruns the VIP state refresh on the main thread.
        refreshVipState();
    }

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
     * Offline and auto speed-up both show speedupLayout, each with its own status text; online
     * without auto speed-up shows noSpeedupLayout and leaves vipLevelView's text as it was. It
     * returns early when detached, because getResources needs an attached activity.
     */
    void updateVipHeader(boolean online,boolean autoUpdate) {
        if(getActivity()==null){
            return;
        }
        if(!online){
            vipLevelView.setText(getResources().getString(R.string.downloading_fragment_head_offline));
            speedupLayout.setVisibility(View.VISIBLE);
            noSpeedupLayout.setVisibility(View.GONE);
        } else if(autoUpdate) {
            vipLevelView.setText(getResources().getString(R.string.downloading_fragment_head_has_speedup));
            speedupLayout.setVisibility(View.VISIBLE);
            noSpeedupLayout.setVisibility(View.GONE);
        } else {
            speedupLayout.setVisibility(View.GONE);
            noSpeedupLayout.setVisibility(View.VISIBLE);
        }
    }
}
