/*
 * Sends device-related server requests through RequestManager (device list, whitelist, bind,
 * unbind, alias change, anonymous-id substitution) and handles the resulting events in its onEvent
 * overloads. Those handlers update XZBDeviceManager, the login user info, the device database, the
 * backup service and app data. The constructor registers the singleton with EventBus, so the
 * handlers listen from the first getInstance call. A successful bind re-queries the device list,
 * and a successful unbind removes the device everywhere and picks a new current device. The first
 * device-list result also turns on auto ping, which network-change handling waits for.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceEventData;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.NetChangeEvent;
import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.timealbum.event.ResolveInfoEvent;
import com.cyvolio.timealbum.event.TypedInfoEvent;
import com.cyvolio.timealbum.event.common.EmptyEvent;
import com.cyvolio.timealbum.event.common.ErrorCodeEvent;
import com.cyvolio.timealbum.event.common.QueryWhiteListEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;
import com.cyvolio.timealbum.net.response.QueryWhiteListResponse;
import com.cyvolio.timealbum.net.task.BindDeviceRequestTask;
import com.cyvolio.timealbum.net.task.QueryDeviceListRequestTask;
import com.cyvolio.timealbum.net.task.QueryWhiteListTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadUnBindReqTask;
import com.cyvolio.timealbum.net.task.SubstituteAnonymousidRequestTask;
import com.cyvolio.timealbum.net.task.UnBindDeviceRequestTask;
import com.cyvolio.timealbum.net.task.UpdateDeviceAliasRequestTask;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RequestOfDeviceManager {
    static final String TAG = RequestOfDeviceManager.class.getSimpleName();

    private RequestOfDeviceManager() {
        register();
    }

    /**
     * The private constructor, and with it the EventBus registration, runs once, when the holder
     * class is first initialised.
     */
    public static RequestOfDeviceManager getInstance() {
        return RequestOfDeviceManagerHolder.INSTANCE;
    }

    private static class RequestOfDeviceManagerHolder {
        private static final RequestOfDeviceManager INSTANCE = new RequestOfDeviceManager();

    }

    /**
     * 注册到EventBus
     */
    public void register() {

        EventBusUtil.register(this);
    }


    /**
     * The result comes back as a QueryDeviceListEvent; fref is attached as the task tag to mark
     * the caller, for example "binddevice" after a bind or "substitutefail" after a failed
     * substitution.
     */
    public void requestDeviceList(String strUserId, String fref) {
        XLLog.d(TAG, "requestDeviceList Enter! " + strUserId + " fref=" + fref);

        // 提交的任务
        QueryDeviceListRequestTask requestTask = new QueryDeviceListRequestTask(strUserId);
        requestTask.setTag((Object) fref);
        RequestManager.getInstance().sendRequest(requestTask);
    }

    public void requestWhiteList(String userId) {
        // A null or empty user id sends nothing; otherwise the user id fills the first array of
        // setWhiteList and the second stays null.
        if (!TextUtils.isEmpty(userId)) {
            QueryWhiteListTask requestTask = new QueryWhiteListTask(userId);
            requestTask.setWhiteList(new String[]{userId}, null);
            RequestManager.getInstance().sendRequest(requestTask);
        }
    }

    /**
     * The reverse layout of requestWhiteList: the first array is null and the list, copied to an
     * array, fills the second; a null or empty list sends nothing.
     */
    public void requestWhiteListForUsers(String userId, List<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            QueryWhiteListTask requestTask = new QueryWhiteListTask(userId);
            requestTask.setWhiteList(null, ids.toArray(new String[ids.size()]));
            RequestManager.getInstance().sendRequest(requestTask);
        }
    }

    public void requestSubstituteAnonymousId() {
        XLLog.d(TAG, "requestSubstituteAnonymousId Enter! ");
        // Pairs the logged-in user's id with the local user id held by XZBDeviceManager.
        SubstituteAnonymousidRequestTask requestTask = new SubstituteAnonymousidRequestTask(LoginHelper.getInstance().getUserInfo().getUserId(), XZBDeviceManager.getInstance().getLocalUserId());
        RequestManager.getInstance().sendRequest(requestTask);
    }


    /**
     * 绑定设备
     */
    public void bindDevice(String strDeviceID, String devType, String bindCode, String code) {
        // 所有deviceId切换成大写
        strDeviceID = strDeviceID.toUpperCase();

        // The lookup and the request both use the upper-cased id, so "ab12" and "AB12" find the
        // same device. A device that is already known gets a TypedInfoEvent posted directly and no
        // bind request is sent.
        XLDevice bindedDevice = XZBDeviceManager.getInstance().findDeviceById(strDeviceID);
        if (bindedDevice != null) {
            TypedInfoEvent bindDeviceResultEvent = new TypedInfoEvent(1, devType, strDeviceID);
            EventBus.getDefault().post(bindDeviceResultEvent);
            return;
        }

        BindDeviceRequestTask requestTask = new BindDeviceRequestTask(strDeviceID, devType, bindCode, code);
        RequestManager.getInstance().sendRequest(requestTask);
    }

    /**
     * 解绑设备
     */
    public void unbindDevice(String deviceId, String strUserId) {
        final XLDevice xlDevice = XZBDeviceManager.getInstance().findDeviceById(deviceId);
        // An unknown device id is answered with a ResolveInfoEvent built with -5, and no request
        // is sent; onEvent(ResolveInfoEvent) does nothing unless getErrorCode() is 0.
        if (xlDevice == null) {
            ResolveInfoEvent removeDeviceResultEvent = new ResolveInfoEvent(-5, strUserId, deviceId);
            EventBus.getDefault().post(removeDeviceResultEvent);
        } else {

            String strDeviceName = xlDevice.getDeviceName();

            // 绑定状态为0时不发送请求
            if (xlDevice.getBindState() == 0) {
                ResolveInfoEvent removeDeviceEvent = new ResolveInfoEvent(-2, strUserId, deviceId);
                EventBus.getDefault().post(removeDeviceEvent);
            }else if( (xlDevice.getBindState() & 4) == 0){
                UnBindDeviceRequestTask unBindDeviceRequestTask = new UnBindDeviceRequestTask(deviceId, strUserId);
                RequestManager.getInstance().sendRequest(unBindDeviceRequestTask);
            } else {
                // The remote-download unbind is keyed by the device name rather than the id and
                // runs on Schedulers.io(). Its outcome goes to UnbindDeviceAction or
                // UnbindErrorAction, which receive this manager and the ids.
                RemoteDownloadUnBindReqTask remoteDownloadUnBindReqTask = new RemoteDownloadUnBindReqTask(strDeviceName);
                remoteDownloadUnBindReqTask.getObservable()
                        .subscribeOn(Schedulers.io())
                        .subscribe(new UnbindDeviceAction(this, xlDevice, deviceId, strUserId), new UnbindErrorAction(this, strUserId, deviceId));
            }
        }
    }

    /**
     * 更新设备名称
     */
    public void updateDeviceAlias(String strUserId, String deviceId, String name) {
        UpdateDeviceAliasRequestTask requestTask = new UpdateDeviceAliasRequestTask(deviceId, strUserId, name);
        RequestManager.getInstance().sendRequest(requestTask);
    }

    /**
     * 查询设备列表
     */
    public void onEvent(QueryDeviceListEvent queryDeviceListEvent) {

        // A successful query with a response hands its device list to updateServerDeviceData,
        // while a null response changes nothing. On an error code the LAN search starts and a
        // DeviceChangeEvent of type 3 with no data is posted.
        if (queryDeviceListEvent.getErrorCode() == 0) {
            QueryDeviceListResponse queryDeviceListResponse = queryDeviceListEvent.getResponse();
            if (queryDeviceListResponse != null) {
                XLLog.d(TAG, "QueryDeviceListEvent SUCCESS");
                List<QueryDeviceListResponse.QueryDeviceInfo> mqDeviceListInfo = queryDeviceListResponse.devices;
                XZBDeviceManager.getInstance().updateServerDeviceData(mqDeviceListInfo);
            }
        } else {
            XLLog.d(TAG, "QueryDeviceListEvent ERROR errorcode = " + queryDeviceListEvent.getErrorCode());
            // 开始搜索路由

            XZBLanSearcher.getInstance().startSearch();
            EventBus.getDefault().post(new DeviceChangeEvent(3, 0, null, null));
        }


        // Runs for every result, success or failure: while auto ping is off, it is turned on and
        // an EmptyEvent is posted, so later results skip this. onEvent(NetChangeEvent) ignores
        // network changes until this flag is set.
        if (XZBDeviceManager.getInstance().getAutoPingEnabled() == false) {
            XZBDeviceManager.getInstance().setAutoPingEnabled(true);
            EventBus.getDefault().post(new EmptyEvent());
        }

    }

    /**
     * 绑定设备
     */
    public void onEvent(TypedInfoEvent bindDeviceResultEvent) {
        // On success, getName() is taken as the bound device id and becomes the device to switch
        // to. getUrl() is taken as the user id whose device list is re-queried. A failure is only
        // logged.
        if (bindDeviceResultEvent.getErrorCode() == 0) {

            XZBDeviceManager.getInstance().setForce2SwitchDeviceId(bindDeviceResultEvent.getName());
            String strUserId = bindDeviceResultEvent.getUrl();
            requestDeviceList(strUserId, "binddevice");

            XLLog.d(TAG, "BINDDEVICE SUCCESS!");

        } else {

            XLLog.d(TAG, "BINDDEVICE ERROR errorcode = " + bindDeviceResultEvent.getType());
        }

    }

    /**
     * 解绑设备
     */
    public void onEvent(ResolveInfoEvent removeDeviceEvent) {

        // Only code 0 leads to removal; events built with -5 or -2 in unbindDevice stop here.
        if (removeDeviceEvent.getErrorCode() == 0) {
            XLLog.d(TAG, "UNBINDDEVICE SUCCESS!");
            String strUserId = removeDeviceEvent.getUrl();
            String unBindedDeviceId = removeDeviceEvent.getName();
            removeUnboundDevice(strUserId, unBindedDeviceId);
        }

    }

    /**
     * 移除被卸载的设备信息
     */
    public void removeUnboundDevice(String strUserId, String unBindedDeviceId) {
        XLLog.info("UnBindDeviceMessageHandler", "strUserId = " + strUserId + " unBindedDeviceId=" + unBindedDeviceId);
        XZBDeviceDatabaseManager.getInstance().deleteDeviceUserInfo(unBindedDeviceId, strUserId);
        XZBDeviceManager.getInstance().removeDevicesById(unBindedDeviceId);
        refreshCurrentDeviceAfterUnbind(unBindedDeviceId);

        // 告知备份进程dev信息
        BackupServiceNotification.getInstance().sendDeviceAddToBackupService(2, false,
                unBindedDeviceId, "", "", "", 80, 81, 8200);

        TimeAlbumApplication.getInstance().getExtraData().deleteDeviceKey(unBindedDeviceId);
    }

    private void refreshCurrentDeviceAfterUnbind(String unBindedDeviceId) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device, no event is posted. If a different device is current it stays
        // current, and a DeviceChangeEvent of type 4 with no data is posted.
        if (currentDevice == null)
            return;
        if (!currentDevice.getHardwareVersion().equals(unBindedDeviceId)) {
            XLLog.d(TAG, "UNBINDDEVICE SUCCESS post event not current device!");
            EventBus.getDefault().post(new DeviceChangeEvent(4, 0, null, null));
        } else {
            // The current device is cleared before a replacement is chosen, so if no real devices
            // remain it stays null and the type 4 event carries no list.
            XZBDeviceManager.getInstance().switchCurrentDevice(null);
            List<XLDevice> myDeviceList = XZBDeviceManager.getInstance().getRealDevices();
            if (myDeviceList.isEmpty()) {
                XLLog.d(TAG, "UNBINDDEVICE SUCCESS post event is current device dont have device!");
                EventBus.getDefault().post(new DeviceChangeEvent(4, 0, null, null));
            } else {
                List<DeviceEventData> dirEntryList = new ArrayList<DeviceEventData>();
                boolean bFirstWDevice = false;
                // Every remaining device goes into the event list, but only the first with
                // sceneIndex 1 becomes current. For A (scene 2), B (1) and C (1), the list holds
                // all three and B is chosen; if none has scene 1, the first device in the list is
                // used.
                for (XLDevice xlDevice : myDeviceList) {
                    String deviceItemId = xlDevice.getHardwareVersion();
                    String deviceItemSN = xlDevice.getSerialNumber();
                    int sceneIndex = xlDevice.getSceneIndex();
                    DeviceEventData item = new DeviceEventData(deviceItemId, deviceItemSN, sceneIndex);
                    dirEntryList.add(item);
                    if (!bFirstWDevice) {
                        if (sceneIndex == 0x1) {
                            bFirstWDevice = true;
                            XZBDeviceManager.getInstance().switchCurrentDevice(xlDevice);
                        }
                    }
                }

                if (!bFirstWDevice) {
                    XZBDeviceManager.getInstance().switchCurrentDevice(myDeviceList.get(0));
                }

                String newCurrentDeviceId = XZBDeviceManager.getInstance().getCurrentDeviceId();
                // A null current id is sent as an empty string.
                String currentDeviceId = newCurrentDeviceId == null ? "" : newCurrentDeviceId;
                XLLog.d(TAG, "UNBINDDEVICE SUCCESS post event is current device has device!");
                EventBus.getDefault().post(new DeviceChangeEvent(4, 0, dirEntryList, currentDeviceId));

            }
        }
    }

    public void onEvent(ErrorCodeEvent substituteUserEvent) {
        // On success, an Rx chain on Schedulers.io() runs RefreshDeviceListAction when subscribed
        // and then passes the emitted true to SubstituteUserAction. On failure, the forced switch
        // id is cleared and the logged-in user's device list is re-queried with tag
        // "substitutefail".
        if (substituteUserEvent.getErrorCode() == 0) {

            XLLog.d(TAG, "SubstituteUserEvent success");
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new RefreshDeviceListAction(this))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SubstituteUserAction(this));

        } else {
            XZBDeviceManager.getInstance().setForce2SwitchDeviceId(null);
            requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "substitutefail");
        }
    }

    public void onEvent(QueryWhiteListEvent queryWhiteListEvent) {
        // A non-zero code leaves user and device state unchanged.
        if (queryWhiteListEvent.code == 0) {
            List<QueryWhiteListResponse.UserResponse> useridList = queryWhiteListEvent.result.userids;
            List<QueryWhiteListResponse.DeviceResponse> deviceidList = queryWhiteListEvent.result.deviceids;

            if (useridList != null && !useridList.isEmpty()) {
                for (QueryWhiteListResponse.UserResponse userResponse : useridList) {
                    // Only the entry matching the logged-in user id changes that user's flag: a
                    // result of 1 sets it and any other value clears it.
                    if (LoginHelper.getInstance().getUserInfo().getUserId().equals(userResponse.userid)) {
                        LoginHelper.getInstance().getUserInfo().setInWhiteList(userResponse.result == 1);
                    }
                }
            }
            if (deviceidList != null && !deviceidList.isEmpty()) {
                for (QueryWhiteListResponse.DeviceResponse deviceResponse : deviceidList) {
                    // Devices unknown to XZBDeviceManager are skipped; known ones take the
                    // whitelist flag from result == 1 and their operation state from
                    // getRightsValue().
                    XLDevice device = XZBDeviceManager.getInstance().findDeviceById(deviceResponse.device);
                    if (device != null) {
                        device.setInWhiteList(deviceResponse.result == 1);
                        device.setOperationState(deviceResponse.getRightsValue());
                    }
                }
            }
        }
    }

    public void onEvent(NetChangeEvent netChangeEvent) {
        int netType = netChangeEvent.getChangeType();
        // Network changes are ignored until the first device-list result has turned auto ping on,
        // and only change type 1 is handled.
        if (XZBDeviceManager.getInstance().getAutoPingEnabled() == false)
            return;
        if (netType == 1) {
            int subtype = netChangeEvent.getCurrentState();
            // Subtype 1 starts a LAN search and subtype 2 calls setFlagD(false) on LAN devices
            // only. Subtype 3 resets flags on every device and shows a toast; other subtypes do
            // nothing.
            if (subtype == 1) {
                XLLog.d(TAG, "NetChangeEvent WIFI startSearch");
                // 开始搜索路由
                XZBLanSearcher.getInstance().startSearch();
            } else if (subtype == 2) {
                List<XLDevice> devList = XZBDeviceManager.getInstance().getDeviceList();
                for (XLDevice d : devList) {
                    if (d.isLan())
                        d.setFlagD(false);
                }
            } else if (subtype == 3) {
                List<XLDevice> devList = XZBDeviceManager.getInstance().getDeviceList();
                for (XLDevice d : devList) {
                    d.setFlagH(2);
                    d.setOperationFlags(XLDevice.FLAG_1MB);
                    d.setFlagD(false);
                    // Posted inside the loop, so the type 6 DeviceChangeEvent goes out once per
                    // device: three devices give three events, and an empty list gives none.
                    EventBus.getDefault().post(new DeviceChangeEvent(6, 0, null, null));
                }
                Toast.makeText(TimeAlbumApplication.getInstance().getAppContext(), "网络已断开", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
