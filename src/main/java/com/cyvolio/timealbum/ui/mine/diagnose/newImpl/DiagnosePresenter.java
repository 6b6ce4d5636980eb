/*
 * Runs a phone-to-device network diagnosis as a chain of checks, where each check is identified by
 * a step number. The checks run on a shared single-thread executor, on a network request queue,
 * through an Rx subscription or as an event-bus reply, and PresenterHandler consumes their results
 * as messages whose what is the step number and whose obj is 1 on success. For each result the
 * handler appends a DiagnoseItem to resultItems, pushes the list to the view and starts the next
 * check, so the number passed to each check decides which branch follows. The static diagnosing
 * flag gates every step, so once a chain ends or stopDiagnosis is called, late results are
 * dropped. Terminal outcomes go to the caller's uiHandler as message codes, for example 1006 with
 * obj 100007 or 1008 with no obj.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.CheckDevUpdateInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetUsbInfoRequest;
import com.cyvolio.timealbum.event.RemoteDownloadListPeerEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadListPeerReqTask;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiagnosePresenter {

    private static final int DEFAULT_CODE = 1;
    /**
     * Receives the progress text via showLoading and the whole result list via onQuestionsLoaded.
     */
    private QuestionsCallback view;
    /**
     * Cleared at the start of each run; each finished step adds at most one row, and some steps
     * add none.
     */
    private List<DiagnoseItem> resultItems = new ArrayList<DiagnoseItem>();
    static final String TAG = DiagnosePresenter.class.getSimpleName();
    private static final Pattern IP_PATTERN = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    /**
     * Every result of this presenter's checks is routed here by step number; built per presenter
     * in the constructor.
     */
    PresenterHandler handler;
    /**
     * The caller's handler, which only ever gets the terminal codes, 1000 to 1008, that end a run.
     */
    private Handler uiHandler;
    /**
     * Cookie of the most recent peer-list request; replies that carry any other cookie are ignored
     * in onEventMainThread.
     */
    private int remoteRequestId;
    /**
     * Static, so the first constructor creates it and every later presenter reuses it; being
     * single-threaded, queued checks run one after another in submit order, even across
     * presenters.
     */
    private static ExecutorService executor;
    private static final String[] HOST_ADDRESSES = new String[]{"203.0.113.10", "203.0.113.11", "203.0.113.12", "203.0.113.13"};
    /**
     * Static and shared by all instances; it is true from startDiagnosis until a terminal step or
     * stopDiagnosis, and the handler does nothing while it is false.
     */
    private static boolean diagnosing = false;

    /**
     * Forwards to the private checkUrlReachable so code holding a presenter reference outside the
     * instance can run the HTTP 200 probe.
     */
    static boolean access$5700(DiagnosePresenter presenter, String url) {
        return presenter.checkUrlReachable(url);
    }

    /**
     * Forwards to the private requestStatusTag; it returns that method's numeric status code
     * unchanged.
     */
    static int access$6100(DiagnosePresenter presenter, String url) {
        return presenter.requestStatusTag(url);
    }

    /**
     * Must run on a thread with a Looper, because PresenterHandler is built with no Looper
     * argument and binds to the calling thread's Looper. It also registers for bus events, so
     * destroy must be called later to unregister.
     */
    public DiagnosePresenter(QuestionsCallback view, Handler handler) {
        this.view = view;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        this.handler = new PresenterHandler(this);
        this.uiHandler = handler;
        EventBusUtil.register(this);
    }

    /**
     * Chooses the first step by transport: Wi-Fi starts step 1 and mobile starts step 15, and the
     * handler treats these differently. A failed internet check on Wi-Fi still probes a linked
     * device over the LAN, while on mobile it ends the run.
     */
    public void startDiagnosis() {
        diagnosing = true;
        // Emptying the list and refreshing at once makes the view drop the previous run's rows
        // before any new row arrives.
        resultItems.clear();
        refreshResults();
        if (NetworkUtil.isWifiConnected(TimeAlbumApplication.getContext())) { //WIFI连接
            view.showLoading("WIFI网络已打开，检测手机是否能上网");
            resultItems.add(new DiagnoseItem(1, "wifi连接", "", DiagnoseConstants.STATE_SUCCESS));
            refreshResults();
            checkNetConnect2(1);
        } else {
            TimeAlbumApplication.getInstance();
            if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getContext())) { //移动网络
                view.showLoading("手机移动网络已打开，检测手机是否能上网");
                resultItems.add(new DiagnoseItem(1, "手机移动网络", "", DiagnoseConstants.STATE_SUCCESS));
                refreshResults();
                checkNetConnect2(15);
            } else {  //手机未联网
                resultItems.add(new DiagnoseItem(1, "手机网络已关闭", "", DiagnoseConstants.STATE_FAIL));
                refreshResults();
                view.showLoading("手机网络已关闭");
                Message m = uiHandler.obtainMessage(1006);
                m.obj = 100007;
                uiHandler.sendMessage(m);
                diagnosing = false;
            }
        }
    }

    /**
     * Only clears the flag; checks already on the executor or request queue still finish, but the
     * handler then ignores their messages.
     */
    public void stopDiagnosis() {
        diagnosing = false;
    }



    /**
     * The flag is handed to the task and is the step number the handler expects for this check: 1
     * on Wi-Fi, 15 on mobile.
     */
    public void checkNetConnect2(int msgWhatFlag) {
        XLLog.d(TAG, "checkNetConnect()");
        NetPingCheckTask task = new NetPingCheckTask(this, msgWhatFlag);
        executor.execute(task);
    }



    /**
     * Returns true only when the server answers HTTP 200 within the 5-second connect and read
     * limits. Any other status, a bad URL, a timeout or any other exception gives false, and the
     * connection is disconnected in every case.
     */
    private boolean checkUrlReachable(String targetUrl) {
        boolean result = false;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(targetUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            // getResponseCode is what actually sends the request and waits for the status line.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }


    /**
     * Whether the account has a device is judged solely by the device manager having a current
     * device; nothing is asked over the network.
     */
    public boolean checkHasDevice() {
        XLLog.d(TAG, "checkHasDevice");
        return XZBDeviceManager.getInstance().getCurrentDevice() != null;
    }

    /**
     * Queued on the shared executor, so it starts only after any earlier check task has finished.
     */
    public void checkLocalDevice(int msgWhatFlag) {
        DeviceSearchTask task = new DeviceSearchTask(this, msgWhatFlag);
        executor.execute(task);
    }

    /**
     * Despite the flag names, this queues the task that connects to the device found on the LAN;
     * steps 3 and 7 read its result.
     */
    public void checkLanDevice(int msgWhatFlag) {
        XLLog.d(TAG, "checkLanDevice");
        RemoteConnectCheckTask task = new RemoteConnectCheckTask(this, msgWhatFlag);
        executor.execute(task);

    }

    int probeCountL = 0;

    /**
     * A fresh sequence number is taken per request. With no current device nothing is queued and
     * no result message follows, so the chain stays at this step with diagnosing still true.
     */
    public void checkHardDisk(int msgWhatFlag) {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice != null) {
            int seq = ++diskRequestSeq;
            DevGetUsbInfoRequest request = new DevGetUsbInfoRequest(xlDevice, new DiskInfoResponseCallback(this, msgWhatFlag), seq);
            RequestManager.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * Result arrives as step 5 on Wi-Fi or step 16 on mobile; a value of 1 means the server was
     * reached.
     */
    public void checkConnectXZBServer(int msgWhatFlag) {
        XLLog.d(TAG, "checkConnectXZBServer");
        NetworkProbeTask task = new NetworkProbeTask(this, msgWhatFlag);
        executor.execute(task);
    }

    /**
     * Maps the probe outcome to a code: 0 when the JSON body's tag equals "xiazaibao", 6 for any
     * other non-empty tag, 5 for an empty tag, 4 for a non-200 status, 2 on I/O failure, and 3 on
     * bad JSON or a missing "tag" key, since getString throws. A malformed URL is caught silently
     * and leaves the initial 1. Example: the body {"tag":"other"} returns 6.
     */
    private int requestStatusTag(String url) {
        XLLog.v(TAG, "urlPath=" + url);
        int result = 1;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferReader = null;
        try {
            URL urlPath = new URL(url);
            urlConnection = (HttpURLConnection) urlPath.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            int statusCode = urlConnection.getResponseCode();
            XLLog.v(TAG, "statusCode=" + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                // Lines are joined with no separator, which does not matter for JSON parsing
                // because the line breaks there are only whitespace.
                bufferReader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
                StringBuilder resultString = new StringBuilder();
                String line = "";
                while ((line = bufferReader.readLine()) != null) {
                    resultString.append(line);
                }
                XLLog.v(TAG, "http Content:" + resultString.toString());
                JSONObject json = new JSONObject(resultString.toString());
                String tag = json.getString("tag");
                if (TextUtils.isEmpty(tag)) {
                    result = 5;
                } else if (tag.equals("xiazaibao")) {
                    result = 0;
                } else {
                    result = 6;
                }
            } else {
                result = 4;
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
            result = 2;
        } catch (JSONException e) {
            result = 3;
        } finally {
            // The reader is closed before the connection is disconnected; a failure on close is
            // swallowed so that disconnect still runs.
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }


    /**
     * Runs on the shared executor; the step number decides whether the handler continues at 8, 13,
     * 14 or 17.
     */
    public void checkRemoteConnect(int msgWhatFlag) {
        RequestTask task = new RequestTask(this, msgWhatFlag);
        executor.execute(task);
    }

    /**
     * The step number rides along as user data so the reply event can route back to the handler;
     * the cookie is saved to match that reply.
     */
    public void requestPeerList(int msgWhatFlag) {
        RemoteDownloadListPeerReqTask response = new RemoteDownloadListPeerReqTask(0);
        response.setUserData(Integer.valueOf(msgWhatFlag));
        RequestManager.getInstance().addRequest(response);
        remoteRequestId = response.getCookie();
    }

    /**
     * Delivered after the constructor's bus registration. Only the reply whose cookie matches
     * remoteRequestId is acted on, and the result goes to the step number stored as its user data,
     * normally 10.
     */
    public void onEventMainThread(RemoteDownloadListPeerEvent event) {
        XLLog.i(TAG, "onEventMainThread RemoteDownloadListPeerEvent");
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Drops replies to older or unrelated peer-list requests; the device lookup above runs
        // even when the reply is dropped.
        if (event.getCookie() != remoteRequestId) {
            return;
        }
        // Stays 2 unless the call succeeded and the current device's peer id is listed with online
        // == 1; with no current device it stays 2.
        int resultCode = 2;
        String resultMsg = "返回码：" + event.getErrorCode();
        if (event.getErrorCode() == 0 && xlDevice != null) {
            XLLog.i(TAG, "onEventMainThread event.getErrorCode() == 0");
            if (event.getResponse() != null && event.getResponse().peerList != null) {
                for (int i = 0; i < event.getResponse().peerList.size(); i++) {
                    // Several entries may share a pid; the loop stops at the first matching entry
                    // that is online, and offline matches are passed over.
                    if (event.getResponse().peerList.get(i).pid.equals(xlDevice.getPeerId())) {
                        XLLog.i(TAG, "onEventMainThread event.getResponse().peerList.get(i).pid.equals(xlDevice.getPeerId())");
                        if (event.getResponse().peerList.get(i).online == 1) {
                            XLLog.i(TAG, "onEventMainThread event.getResponse().peerList.get(i).online == 1");
                            resultCode = 1;
                            break;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(event.getErrorMsg())) {
            resultMsg += " 错误信息：" + event.getErrorMsg();
        }
        // The cast assumes the user data is the Integer set in requestPeerList; obj carries 1 or 2
        // to the handler.
        if (handler != null) {
            Message m = new Message();
            m.what = (Integer) event.getUserData();
            m.obj = resultCode;
            handler.sendMessage(m);
        }
    }

    /**
     * Incremented once per firmware request, so every request queued gets a new sequence number.
     */
    int routerRequestSeq = 0;

    /**
     * Like checkHardDisk, it queues nothing when there is no current device, and then no step-11
     * message follows.
     */
    public void checkFirmwareRequest(int msgWhatFlag) {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice != null) {
            int seq = ++routerRequestSeq;
            CheckDevUpdateInfoRequest request = new CheckDevUpdateInfoRequest(xlDevice, new VersionCheckCallback(this, msgWhatFlag), seq);
            RequestManager.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * The update check runs on the IO scheduler and its outcome is observed on the main thread.
     * The success and error subscribers both receive the same step number, 12.
     */
    public void checkAppVersion(int msgWhatFlag) {
        UpdateUtil.getInstance().checkUpdateState().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .
                subscribe(new VersionDisplayTask(this, msgWhatFlag), new ErrorNotifyAction(this, msgWhatFlag));
    }

    String resultText;

    int probeCountM = 0;
    int probeCountN = 0;
    int diskRequestSeq = 0;
    int probeCountP = 0;
    int probeCountQ = 0;
    private int probeCountR = 0;

    /**
     * Passes the same list object each time, so the view is expected to redraw from it rather than
     * apply deltas.
     */
    private void refreshResults() {
        view.onQuestionsLoaded(resultItems);
    }

    /**
     * Only ends event delivery; it neither clears diagnosing nor removes the handler's pending
     * messages.
     */
    public void destroy() {
        EventBusUtil.unregister(this);
    }

    /**
     * Runs the diagnosis step by step: msg.what names the check that just finished,
     * msg.obj is 1 when it succeeded.
     */
    static class PresenterHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep a discarded presenter alive.
         */
        private WeakReference<DiagnosePresenter> presenterRef;

        public PresenterHandler(DiagnosePresenter presenter) {
            presenterRef = new WeakReference<DiagnosePresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the presenter has already been collected, every pending message is removed and
            // this one is skipped.
            DiagnosePresenter presenter = presenterRef.get();
            if (presenter == null) {
                removeCallbacksAndMessages(null);
            } else {
                // Example trace on Wi-Fi with internet, server, LAN device, disk and remote link
                // all working: 1 → 5 → 6 → 7 → 8 → 9 → 10 → 11 → 12, ending with code 1008. Mobile
                // follows 15 → 16 → 17 → 9 and then the same tail.
                switch (msg.what) {
                    // Wi-Fi internet result. On failure the run continues with a linked device
                    // along the LAN-only branch 2 → 3 → 4, and ends with 1006 when no device is
                    // linked.
                    case 1:
                        if (diagnosing) {
                            // Unboxing requires obj to be a non-null Integer; a message without
                            // one would throw here.
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.view.showLoading("网络连接成功，正在连接下载宝服务器");
                                presenter.resultItems.add(new DiagnoseItem(3, "网络连接成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.checkConnectXZBServer(5);
                            } else {
                                boolean hasDevice = presenter.checkHasDevice();
                                presenter.view.showLoading("正在检测账号是否已经关联设备");
                                if (hasDevice) {
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
                                    presenter.refreshResults();
                                    presenter.view.showLoading("正在检测当前设备是否为局域网设备");
                                    presenter.checkLocalDevice(2);
                                } else {
                                    presenter.view.showLoading("请检查网络");
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号未关联设备", "", DiagnoseConstants.STATE_FAIL));
                                    presenter.refreshResults();
                                    Message m = presenter.uiHandler.obtainMessage(1006);
                                    m.obj = 100007;
                                    presenter.uiHandler.sendMessage(m);
                                    diagnosing = false;
                                }

                            }
                        }
                        break;
                    // LAN-only branch: when the device is not found on the LAN there is nothing
                    // left to try, so the run ends with 1001 and obj 100002.
                    case 2:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.view.showLoading("正在检测是否能连接到当前局域网设备");
                                presenter.resultItems.add(new DiagnoseItem(7, "当前设备是局域网设备", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.checkLanDevice(3);

                            } else {
                                presenter.view.showLoading("当前设备不是局域网设备");
                                presenter.resultItems.add(new DiagnoseItem(7, "当前设备不是局域网设备", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1001);
                                m.obj = 100002;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }

                        }
                        break;
                    // LAN-only branch, after a successful local connection it checks the disk as
                    // step 4; a failed connection ends with 1002 and obj 100003.
                    case 3:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.resultItems.add(new DiagnoseItem(8, "连接当前设备成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.view.showLoading("正在检测硬盘连接");
                                presenter.checkHardDisk(4);
                            } else {
                                presenter.view.showLoading("WIFI网络下，无法连接局域网设备");
                                presenter.resultItems.add(new DiagnoseItem(8, "无法连接当前设备", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1002);
                                m.obj = 100003;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }

                        }
                        break;
                    // End of the LAN-only branch. A healthy disk finishes with 1008 carrying no
                    // obj, and a failed disk sends 1003 with obj 100004.
                    case 4:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.view.showLoading("网络连接异常，硬盘连接正常，局域网设备可用，诊断结束");
                                presenter.resultItems.add(new DiagnoseItem(10, "硬盘正常，局域网设备可用，诊断结束", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1008);
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;

                            } else {
                                presenter.view.showLoading("硬盘异常，请检查硬盘");
                                presenter.resultItems.add(new DiagnoseItem(10, "硬盘异常", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1003);
                                m.obj = 100004;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }
                        }
                        break;
                    // Server result on Wi-Fi. Both outcomes go on to the device check and step 6;
                    // success only adds the server row first, and with no linked device either
                    // outcome ends with 1000 and obj 100001.
                    case 5:
                        if (diagnosing) {
                            int result = (int) msg.obj;
                            if (result == 1) {
                                presenter.resultItems.add(new DiagnoseItem(4, "连接下载宝服务器成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                boolean hasDevice = presenter.checkHasDevice();
                                if (hasDevice) {
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
                                    presenter.refreshResults();
                                    presenter.view.showLoading("正在检测当前设备是否为局域网设备");
                                    presenter.checkLocalDevice(6);
                                } else {
                                    presenter.view.showLoading("请扫码关联设备");
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号未关联设备", "", DiagnoseConstants.STATE_FAIL));
                                    presenter.refreshResults();
                                    Message m = presenter.uiHandler.obtainMessage(1000);
                                    m.obj = 100001;
                                    presenter.uiHandler.sendMessage(m);
                                    diagnosing = false;
                                }

                            } else {
                                boolean hasDevice = presenter.checkHasDevice();
                                if (hasDevice) {
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
                                    presenter.refreshResults();
                                    presenter.checkLocalDevice(6);
                                } else {
                                    presenter.view.showLoading("请扫码关联设备");
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号未关联设备", "", DiagnoseConstants.STATE_FAIL));
                                    presenter.refreshResults();
                                    Message m = presenter.uiHandler.obtainMessage(1000);
                                    m.obj = 100001;
                                    presenter.uiHandler.sendMessage(m);
                                    diagnosing = false;
                                }
                            }

                        }
                        break;
                    // Whether the device is found on the LAN decides the remote step number: found
                    // leads to 7 (local connection first), not found leads to 14 (remote only),
                    // with no row added for the not-found case.
                    case 6:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.resultItems.add(new DiagnoseItem(7, "当前设备是局域网设备", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.view.showLoading("正在检测是否能连接到当前局域网设备");
                                presenter.checkLanDevice(7);

                            } else {
                                presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
                                presenter.checkRemoteConnect(14);
                            }

                        }
                        break;
                    // When a local connection fails, no failure row is added; the remote check is
                    // tagged 13, whose failure ends with 1004 rather than the 1005 used by 14 and
                    // 17.
                    case 7:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {

                                presenter.resultItems.add(new DiagnoseItem(8, "连接当前局域网设备成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
                                presenter.checkRemoteConnect(8);
                            } else {
                                presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
                                presenter.checkRemoteConnect(13);
                            }

                        }
                        break;
                    // The remote result is not read here, so after a good local connection the
                    // chain always moves on to the disk check.
                    case 8:
                        if (diagnosing) {
                            presenter.view.showLoading("正在检测硬盘连接");
                            presenter.checkHardDisk(9);
                        }
                        break;
                    // Shared disk step, reached from 8, 13, 14 and 17; a good disk goes on to the
                    // peer-list request tagged 10.
                    case 9:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.resultItems.add(new DiagnoseItem(10, "连接硬盘成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.view.showLoading("正在连接下载服务器");
                                presenter.requestPeerList(10);

                            } else {
                                presenter.view.showLoading("硬盘异常，请检查硬盘");
                                presenter.resultItems.add(new DiagnoseItem(10, "硬盘异常，请检查硬盘", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1003);
                                m.obj = 100004;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }
                        }
                        break;
                    // No row is added for the peer-list result, and either value leads to the same
                    // firmware check tagged 11.
                    case 10:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.view.showLoading("正在检测固件版本");
                                presenter.checkFirmwareRequest(11);
                            } else {
                                presenter.view.showLoading("正在检测固件版本");
                                presenter.checkFirmwareRequest(11);
                            }
                        }

                        break;
                    // The firmware result in obj is not read and adds no row; the app version
                    // check comes next.
                    case 11:
                        if (diagnosing) {
                            presenter.view.showLoading("正在检测APP版本");
                            presenter.checkAppVersion(12);
                        }
                        break;
                    // The final step of the full chain; it adds no row and ends with 1008 carrying
                    // no obj.
                    case 12:
                        if (diagnosing) {
                            presenter.view.showLoading("诊断结束，设备正常");
                            Message m = presenter.uiHandler.obtainMessage(1008);
                            presenter.uiHandler.sendMessage(m);
                            diagnosing = false;
                        }
                        break;
                    // Remote result after a failed local connection; success rejoins the shared
                    // disk step 9.
                    case 13:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.resultItems.add(new DiagnoseItem(11, "远程连接设备成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.view.showLoading("正在检测硬盘连接");
                                presenter.checkHardDisk(9);

                            } else {
                                presenter.view.showLoading("无法从远程连接到当前设备");
                                presenter.resultItems.add(new DiagnoseItem(11, "无法从远程连接到当前设备", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1004);
                                m.obj = 100005;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }
                        }
                        break;
                    // Remote result when the device was not found on the LAN; failure ends with
                    // 1005 and obj 100005.
                    case 14:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {

                                presenter.view.showLoading("正在检测硬盘连接");
                                presenter.resultItems.add(new DiagnoseItem(11, "远程连接设备成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.checkHardDisk(9);
                            } else {
                                presenter.view.showLoading("无法从远程连接到当前设备");
                                presenter.resultItems.add(new DiagnoseItem(11, "无法从远程连接到当前设备", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1005);
                                m.obj = 100005;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }

                        }
                        break;
                    // Mobile internet result; on failure the run ends at once with 1006, without
                    // trying any device check.
                    case 15:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.view.showLoading("网络连接成功，正在连接下载宝服务器");
                                presenter.resultItems.add(new DiagnoseItem(3, "网络连接成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.checkConnectXZBServer(16);
                            } else {
                                presenter.view.showLoading("网络连接失败");
                                presenter.resultItems.add(new DiagnoseItem(3, "网络连接失败", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1006);
                                m.obj = 100007;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }

                        }
                        break;
                    // Mobile server result. With a linked device it skips the LAN checks and goes
                    // straight to the remote check tagged 17; a server failure ends with 1007 and
                    // obj 100006.
                    case 16:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                boolean hasDevice = presenter.checkHasDevice();
                                presenter.resultItems.add(new DiagnoseItem(4, "连接下载宝服务器成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                if (hasDevice) {
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
                                    presenter.refreshResults();
                                    presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
                                    presenter.checkRemoteConnect(17);

                                } else {
                                    presenter.view.showLoading("请扫码关联设备");
                                    presenter.resultItems.add(new DiagnoseItem(6, "账号未关联设备", "", DiagnoseConstants.STATE_FAIL));
                                    presenter.refreshResults();
                                    Message m = presenter.uiHandler.obtainMessage(1000);
                                    m.obj = 100001;
                                    presenter.uiHandler.sendMessage(m);
                                    diagnosing = false;
                                }

                            } else {
                                presenter.view.showLoading("无法连接到下载宝服务器");
                                presenter.resultItems.add(new DiagnoseItem(4, "连接下载宝服务器失败", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                Message m = presenter.uiHandler.obtainMessage(1007);
                                m.obj = 100006;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }

                        }
                        break;
                    // Remote result on the mobile path; success rejoins disk step 9, and failure
                    // ends with 1005 and obj 100005, as step 14 does.
                    case 17:
                        if (diagnosing) {
                            int requestResult = (int) msg.obj;
                            if (requestResult == 1) {
                                presenter.view.showLoading("正在检测硬盘连接");
                                presenter.resultItems.add(new DiagnoseItem(11, "远程连接当前设备成功", "", DiagnoseConstants.STATE_SUCCESS));
                                presenter.refreshResults();
                                presenter.checkHardDisk(9);
                            } else {
                                presenter.resultItems.add(new DiagnoseItem(11, "远程连接当前设备失败", "", DiagnoseConstants.STATE_FAIL));
                                presenter.refreshResults();
                                presenter.view.showLoading("无法从远程连接当前设备");
                                Message m = presenter.uiHandler.obtainMessage(1005);
                                m.obj = 100005;
                                presenter.uiHandler.sendMessage(m);
                                diagnosing = false;
                            }

                        }
                        break;
                    // Any other step number is ignored, and diagnosing is left unchanged.
                    default:
                        break;
                }

            }
        }
    }

}
