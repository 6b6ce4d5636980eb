/*
 * Drives a bind-authorization setting screen through a view interface: loadBindAuth and
 * setBindAuth each send a request task through RequestManager, and the outcome comes back as an
 * event-bus event handled on the main thread. The constructor registers with the event bus and
 * onDestroy unregisters, so onDestroy must be called to stop events reaching the view. Reads come
 * back as TaskStatusEvent and writes as ParamsEvent, and both handlers turn a value of 0 into true
 * when calling onBindAuthLoaded.
 */
package com.cyvolio.timealbum.ui.common_logic.bind_setting;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.ParamsEvent;
import com.cyvolio.timealbum.event.TaskStatusEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.RemoteDownload.GetbindAuthRequestTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.SetBindAuthRequestTask;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

public class BindSettingPresenterImpl implements BindSettingPresenter {
    private static final String TAG = "BindSettingPresenterImpl";

    private final BindSettingView view;
    private final String deviceId;
    private final String userId;

    public BindSettingPresenterImpl(BindSettingView view, String deviceId, String userId) {
        this.view = view;
        this.deviceId = deviceId;
        this.userId = userId;
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
    }

    @Override
    public void loadBindAuth() {
        GetbindAuthRequestTask task = new GetbindAuthRequestTask(userId, deviceId);
        RequestManager.getInstance().sendRequest(task);
    }

    /**
     * Handles the result of loadBindAuth; it does not check which request produced the event.
     * Loading is dismissed first in every case. With error code 0, a type of 0 becomes true for
     * the view and any other type becomes false. On failure the view keeps its state and only a
     * toast is shown.
     */
    public void onEventMainThread(TaskStatusEvent event) {
        view.dismissLoading();
        XLLog.d(TAG, "onEventMainThread(GetBindAuthEvent event), mAuth = " + event.getType());
        if (event.getErrorCode() == 0) {
            view.onBindAuthLoaded(event.getType() == 0);
        } else {
            view.showToast("获取关联设定失败，请重进页面");
        }
    }

    /**
     * Shows loading and records a statistics event for opening or closing, then sends the request.
     * The ParamsEvent handler clears the loading.
     */
    @Override
    public void setBindAuth(boolean auth) {
        view.showLoading("设置中...", false);
        if (auth) {
            StatHelperConst.connect_permit_open.onEvent();
        } else {
            StatHelperConst.connect_permit_close.onEvent();
        }
        SetBindAuthRequestTask task = new SetBindAuthRequestTask(userId, deviceId, auth);
        RequestManager.getInstance().sendRequest(task);
    }

    /**
     * Handles the result of setBindAuth. The view is refreshed from the event's count even when
     * the error code is nonzero, with 0 meaning true, so the displayed switch follows what the
     * event reports rather than the value that was requested.
     */
    public void onEventMainThread(ParamsEvent event) {
        XLLog.d(TAG, "onEventMainThread(SetBindAuthEvent event), mAuth = " + event.getCount());
        view.dismissLoading();
        if (event.getErrorCode() == 0) {
            view.showToast("设置成功");
        } else {
            view.showToast("设置失败，请重试");
        }
        view.onBindAuthLoaded(event.getCount() == 0);
    }
}
