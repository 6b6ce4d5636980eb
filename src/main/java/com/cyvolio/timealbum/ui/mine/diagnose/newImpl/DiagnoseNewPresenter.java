/*
 * Runs a device diagnosis as a chain of checks. Each check method builds a request, attaches a
 * callback that receives this presenter, and executes it; the step methods are package-visible so
 * those callbacks can reach them. Outcomes are added to diagnoseItems and pushed to the view
 * through notifyItems. The failure methods also post a message to the shared Handler whose what
 * code picks a dialog step and whose obj gives the question category, which is how the activity
 * opens its question dialogs. cancelRequests cancels this presenter's requests through
 * RequestManager.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckConnectRemoteDownloadServerRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckConnectXZBServerRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckDiskRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckHasDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckLanDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckNetWorkRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckRemoteDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckRomVersionRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckWifiRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class DiagnoseNewPresenter {
    private static final String TAG= DiagnoseNewPresenter.class.getSimpleName();
    QuestionsCallback view;
    /**
     * Static, so it is created on the first construction and shared by every later presenter.
     */
    private static ExecutorService executor;
    private static final Pattern IP_PATTERN = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    private static final String[] SERVER_IPS={"203.0.113.1",
                                "203.0.113.2",
    "203.0.113.3",
    "203.0.113.4"
    };
    /**
     * Passed to the view as is; the adapter copies it in setItems, so later additions appear only
     * after the next notifyItems.
     */
    List<DiagnoseItem> diagnoseItems=new ArrayList<>();
    /**
     * The activity's DiagnoseHandler; the failure methods post here.
     */
    Handler handler;

    public DiagnoseNewPresenter(QuestionsCallback callback,Handler handler){
        this.view=callback;
        if(executor==null){
            executor= Executors.newSingleThreadExecutor();
        }
        this.handler=handler;
    }

    public void start(){
        // The list is emptied and pushed at once, so results from a previous run disappear before
        // the first new check.
        diagnoseItems.clear();
        notifyItems();
        checkWifi();
    }
    private void checkWifi() {
        CheckWifiRequest wifiRequest=new CheckWifiRequest();
        wifiRequest.setListener(new MobileNetCheckCallback(this));
        wifiRequest.execute();
    }
    final void checkMobileNet(){
        view.showLoading("手机移动网络已打开，检测手机是否能上网");
        // Records the mobile network as a passing item with id 1 before the internet check runs.
        diagnoseItems.add(new DiagnoseItem(1, "手机移动网络", "", DiagnoseConstants.STATE_SUCCESS));
        notifyItems();
        checkNetWork();
    }
    final void checkNetWork(){
        CheckNetWorkRequest mCheckNetWorkRequest=new CheckNetWorkRequest();
        mCheckNetWorkRequest.setListener(new NetworkConnectedCallback(this));
        mCheckNetWorkRequest.execute();
    }
    final void checkXZBServer(){
        CheckConnectXZBServerRequest mCheckConnectXZBServerRequest=new CheckConnectXZBServerRequest();
        mCheckConnectXZBServerRequest.setListener(new DeviceCheckCallback(this));
        mCheckConnectXZBServerRequest.execute();
    }
    final void checkNetWorkRetry(){
        CheckNetWorkRequest mCheckNetWorkRequest=new CheckNetWorkRequest();
        // Same request as checkNetWork but with a different callback, so the step that follows its
        // result can differ; the other retry and again variants below work the same way.
        mCheckNetWorkRequest.setListener(new ServerCheckCallback(this));
        mCheckNetWorkRequest.execute();
    }
    final void checkRemoteDownloadServerConnected(){
        // Records the download server connection as a passing item with id 4, then checks whether
        // the account has a device.
        diagnoseItems.add(new DiagnoseItem(4,"连接下载宝服务器成功","",DiagnoseConstants.STATE_SUCCESS));
        notifyItems();
        CheckHasDeviceRequest deviceRequest=new CheckHasDeviceRequest();
        deviceRequest.setListener(new AccountBoundCheckCallback(this));
        deviceRequest.execute();
    }
    final void checkHasDevice(){
        CheckHasDeviceRequest deviceRequest=new CheckHasDeviceRequest();
        deviceRequest.setListener(new AccountBoundLanCheckCallback(this));
        deviceRequest.execute();
    }
    final void checkLanDevice(){
        CheckLanDeviceRequest mCheckLanDeviceRequest=new CheckLanDeviceRequest();
        mCheckLanDeviceRequest.setListener(new LanConnectResultCallback(this));
        mCheckLanDeviceRequest.execute();
    }
    final void checkLanDeviceRetry(){
        CheckLanDeviceRequest mCheckLanDeviceRequest=new CheckLanDeviceRequest();
        mCheckLanDeviceRequest.setListener(new RemoteConnectResultCallback(this));
        mCheckLanDeviceRequest.execute();
    }
    final void onDownloadServerUnreachable(){
        view.showLoading("无法连接到下载宝服务器");
        diagnoseItems.add(new DiagnoseItem(4,"无法连接到下载宝服务器","",DiagnoseConstants.STATE_FAIL));
        notifyItems();
        Message msg=handler.obtainMessage();
        msg.what= 1007;
        // Example: this posts what 1007 with category 100006, which the handler turns into
        // showQuestion8(100006), and that reaches showQuestion(100006).
        msg.obj= 100006;
        handler.sendMessage(msg);
    }
    final void checkRemoteDevice(){
        CheckRemoteDeviceRequest mCheckRemoteDeviceRequest=new CheckRemoteDeviceRequest();
        mCheckRemoteDeviceRequest.setListener(new DiskConnectCallback(this));
        mCheckRemoteDeviceRequest.execute();
    }
    final void checkRemoteDeviceRetry(){
        CheckRemoteDeviceRequest mCheckRemoteDeviceRequest=new CheckRemoteDeviceRequest();
        mCheckRemoteDeviceRequest.setListener(new HardDiskConnectCallback(this));
        mCheckRemoteDeviceRequest.execute();
    }
    final void checkRemoteDeviceAgain(){
        CheckRemoteDeviceRequest mCheckRemoteDeviceRequest=new CheckRemoteDeviceRequest();
        mCheckRemoteDeviceRequest.setListener(new RemoteDeviceConnectCallback(this));
        mCheckRemoteDeviceRequest.execute();
    }

    final void onRemoteUnreachable(){
        view.showLoading("无法从远程连接到当前设备");
        diagnoseItems.add(new DiagnoseItem(11,"无法从远程连接到当前设备","",DiagnoseConstants.STATE_FAIL));
        notifyItems();
        Message msg=handler.obtainMessage();
        msg.what= 1004;
        msg.obj= 100005;
        // Same failure item as onRemoteUnreachable, but it posts what 1005 instead of 1004, with
        // the same category 100005.
        handler.sendMessage(msg);
    }
    final void onRemoteUnreachableRetry(){
        view.showLoading("无法从远程连接到当前设备");
        diagnoseItems.add(new DiagnoseItem(11,"无法从远程连接到当前设备","",DiagnoseConstants.STATE_FAIL));
        notifyItems();
        Message msg=handler.obtainMessage();
        msg.what= 1005;
        msg.obj= 100005;
        handler.sendMessage(msg);
    }
    final void onAccountUnbound(){
        view.showLoading("请扫码关联设备");
        diagnoseItems.add(new DiagnoseItem(6,"账号未关联设备","",DiagnoseConstants.STATE_FAIL));
        notifyItems();
        Message msg=handler.obtainMessage();
        msg.what= 1000;
        msg.obj= 100001;
        handler.sendMessage(msg);
    }
    final void onNetworkFailed(){
        view.showLoading("网络连接失败");
        diagnoseItems.add(new DiagnoseItem(3,"网络连接失败","",DiagnoseConstants.STATE_FAIL));
        notifyItems();
        Message msg=handler.obtainMessage();
        msg.what= 1006;
        msg.obj= 100007;
        handler.sendMessage(msg);
    }

    /**
     * Shares what 1006 and category 100007 with onNetworkFailed, so both failures lead to the same
     * question dialog.
     */
    final void onMobileNetworkClosed(){
        diagnoseItems.add(new DiagnoseItem(1,"手机网络已关闭","",DiagnoseConstants.STATE_FAIL));
        notifyItems();
        view.showLoading("手机网络已关闭");
        Message msg=handler.obtainMessage();
        msg.what= 1006;
        msg.obj= 100007;
        handler.sendMessage(msg);
    }
    final void checkDisk(){
        CheckDiskRequest mCheckDiskRequest=new CheckDiskRequest();
        mCheckDiskRequest.setListener(new HardDiskNormalCallback(this));
        mCheckDiskRequest.execute();
    }
    final void checkDiskConnection(){
        CheckDiskRequest mCheckDiskRequest=new CheckDiskRequest();
        mCheckDiskRequest.setListener(new DownloadServerConnectCallback(this));
        mCheckDiskRequest.execute();
    }
    final void checkDiskAgain(){
        CheckDiskRequest mCheckDiskRequest=new CheckDiskRequest();
        mCheckDiskRequest.setListener(new FirmwareVersionCallback(this));
        mCheckDiskRequest.execute();
    }
    final void onDiskAbnormal(){
        view.showLoading("硬盘异常，请检查硬盘");
        diagnoseItems.add(new DiagnoseItem(10,"硬盘异常，请检查硬盘","",DiagnoseConstants.STATE_FAIL));
        notifyItems();
        Message msg=handler.obtainMessage();
        msg.what= 1003;
        msg.obj= 100004;
        // Example: the handler maps 1003 to showQuestion4(100004), so the disk question category
        // opens, resuming at a saved question number if one was stored for 100004.
        handler.sendMessage(msg);
    }
    final void checkRemoteDownloadServer(){
        CheckConnectRemoteDownloadServerRequest mCheckConnectRemoteDownloadServerRequest=new CheckConnectRemoteDownloadServerRequest();
        mCheckConnectRemoteDownloadServerRequest.setListener(new AppVersionCheckCallback(this));
        mCheckConnectRemoteDownloadServerRequest.execute();
    }
    final void checkRomVersion(){
        CheckRomVersionRequest checkRomVersionRequest = new CheckRomVersionRequest();
        // The ROM version result goes to an AppVersionSuccessCallback built around a new
        // AppVersionCheckCallback for this presenter.
        checkRomVersionRequest.setListener(new AppVersionSuccessCallback(new AppVersionCheckCallback(this)));
        checkRomVersionRequest.execute();
    }

    final void notifyItems() {
        // Sends the live list; the adapter makes its own copy.
        view.onQuestionsLoaded(diagnoseItems); 
    }

    public void cancelRequests() {
        // Cancels through the shared RequestManager whichever requests the AlwaysPassFilter built
        // for this presenter matches; messages already queued on the handler are removed
        // separately by the activity.
        RequestManager.getInstance().cancelMatching(new AlwaysPassFilter(this));
    }
}
