/*
 * Keeps one in-memory list of storage boxes and their partitions, and tracks which box is the
 * current device for the whole app. init builds the list from the rows cached in the database for
 * the logged-in user, then asks the server for the device list. updateServerDeviceData merges the
 * server reply into the list, saves each entry, drops boxes the server no longer lists, picks a
 * current device and posts a DeviceChangeEvent. switchCurrentDevice is the path that changes the
 * current device with side effects: it posts the change events and stores the last bound id. Login
 * and logout events arrive through EventBus and reload the cached rows before a new list request.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.db.dev.DBDeviceUserInfo;
import com.cyvolio.timealbum.dev.DeviceEventData;
import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.NetChangeBroadcast;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.event.common.ResultEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton; all callers share the one list and current device held here.
 */
public class XZBDeviceManager {

    /**
     * The selected box, or null when none is selected. switchCurrentDevice changes it and posts
     * events; setCurrentDevice and storeCurrentDevice assign it silently.
     */
    private XLDevice currentDevice = null;

    /**
     * Holds boxes and partitions mixed together. It stays null until init runs and is re-sorted
     * after every add.
     */
    private ArrayList<XLDevice> deviceList = null;
    /**
     * Set when the logged-in user changes, so that the next server update picks a device again
     * even though one is current. updateCurrentDevice clears it after use.
     */
    private boolean forceRefresh = false;
    /**
     * When true, checkDeviceOnline without a toast re-requests the device list, and
     * updateSingleDeviceData skips its connect stat event.
     */
    private boolean autoPingEnabled = false;
    private boolean initialized = false;

    /**
     * The last user id seen. handleLoginUserChange compares it with the new login to detect a user
     * change.
     */
    private String userId;

    /**
     * One-shot target id. checkForceSwitchDevice reads it and sets it back to null whether or not
     * the device is found.
     */
    private String force2SwitchDeviceId;

    private static final String TAG = XZBDeviceManager.class.getSimpleName();

    /**
     * The two values used for switchState. The login handler sets it to STATE_FORCE_SWITCH, and
     * checkForceSwitchDevice resets it.
     */
    private static int STATE_NONE = 0;
    private static int STATE_FORCE_SWITCH = 2;

    private int switchState;

    private XZBDeviceManager() {
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so the manager is built
     * lazily and only once.
     */
    private static class InstanceHolder {
        private final static XZBDeviceManager instance = new XZBDeviceManager();
    }

    public static XZBDeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The list must exist before loadInitialDevices adds the cached rows to it. The server request
     * is sent last, after the cache is loaded. Calling init again would replace the list with an
     * empty one.
     */
    public void init() {
        initDeviceList();
        registerNetChangeReceiver();
        RequestOfDeviceManager.getInstance().register();
        XZBDeviceHeartbeat.getInstance().start();
        XZBLanSearcher.getInstance().init();
        loadInitialDevices();
        setInitialized(true);
        BackupServiceNotification.getInstance().sendUserToBackupService();
        EventBusUtil.register(this);
        if(getDeviceList().size()>0){
        }
        requestDeviceListByUser("XZBDeviceManager Init");
    }

    public void setInitialized(boolean yes) {
        initialized = yes;
    }

    public boolean getInitialized() {
        return initialized;
    }

    private void initDeviceList() {
        deviceList = new ArrayList<>();
    }

    /**
     * Clearing a selected current device goes through switchCurrentDevice(null), so listeners
     * receive a change event with no device.
     */
    public void clearDeviceList() {
        // 如果列表为空，直接返回，否则直发事件会造成两次刷新
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        deviceList.clear();
        if (currentDevice != null) {
            switchCurrentDevice(null);
        }
    }

    /**
     * Returns the live list itself, not a copy, so callers see later adds and removals.
     */
    public synchronized List<XLDevice> getDeviceList() {
        return deviceList;
    }

    /**
     * Builds a new list of boxes only, leaving out partitions. It keeps the sorted order of
     * deviceList.
     */
    public synchronized List<XLDevice> getRealDevices() {
        List<XLDevice> list = new ArrayList<>();
        for (XLDevice myDevice : getDeviceList()) {
            if (isRealDevice(myDevice)) {
                list.add(myDevice);
            }
        }

        return list;
    }

    /**
     * Matches the id ignoring case and renames every matching box. It changes memory only; the
     * database is not updated here.
     */
    public synchronized void renameDevice(String devId, String newName) {
        for (XLDevice xzbDev : getDeviceList()) {
            if (isRealDevice(xzbDev) && xzbDev.getDeviceId().equalsIgnoreCase(devId)) {
                xzbDev.setDeviceName(newName);
            }
        }
    }

    /**
     * Returns a fresh list of box ids. deleteDirtyDevices relies on that, since it removes entries
     * from the result.
     */
    public List<String> getXzbIdList() {
        List<String> idList = new ArrayList<>();

        for (XLDevice myDevice : deviceList) {
            if (isRealDevice(myDevice)) {
                String deviceId = myDevice.getDeviceId();
                idList.add(deviceId);
                XLLog.d(TAG, " getXZBIdList deviceId =  " + deviceId);
            }
        }

        XLLog.d(TAG, " getXZBIdList size = " + idList.size());
        return idList;
    }

    private boolean hasDeviceWithId(String id){
        for (XLDevice myDevice : deviceList) {
            if (myDevice instanceof XZBDeviceDetail) {
                return false;
            }
            if (!(myDevice instanceof XL9XZBDevice)) {
                return false;
            }
            if (myDevice.getDeviceId().equals(id))
                return true;
        }
        return false;
    }

    /**
     * A box is an XL9XZBDevice that is not an XZBDeviceDetail. The second test is needed because
     * the type checks treat partitions as a separate kind that must be excluded.
     */
    private boolean isRealDevice(XLDevice device) {
        return device instanceof XL9XZBDevice && !(device instanceof XZBDeviceDetail);
    }

    private boolean isPartition(XLDevice device) {
        return device instanceof XZBDeviceDetail;
    }

    /**
     * Records the user id before loading, so a later LoginSuccessEvent can tell whether the user
     * changed. Change type 0 marks the load done at start-up.
     */
    private void loadInitialDevices() {
        setUserId(LoginHelper.getInstance().getUserInfo().getUserId());
        loadDevicesFromDb(0);
    }

    /**
     * The receiver is registered on the application and gets every connectivity change broadcast.
     */
    private void registerNetChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        NetChangeBroadcast netChangeBroadcast = new NetChangeBroadcast();
        TimeAlbumApplication.getInstance().registerReceiver(netChangeBroadcast, filter);
    }

    /**
     * @return false if the logged-in user is unchanged, so the caller still has to request the device list
     */
    private boolean handleLoginUserChange() {
        // Becomes false only in the unchanged-user branch. The login handler then sends the list
        // request itself.
        boolean postAutoRefreshRequest = true;

        String oldUserId = getUserId();
        setUserId(LoginHelper.getInstance().getUserInfo().getUserId());
        // A null old id counts as a change. For example, a first login after start-up with no user
        // recorded takes this branch.
        if (oldUserId == null || !getUserId().equals(oldUserId)) {
            XLLog.d(TAG, "handleLoginUserChange onLogin SUCCESS userid change");

            // The id has to be saved now, because loadDevicesFromDb below clears the list and sets
            // the current device to null. The saved id lets the next server update reselect the
            // same box.
            if (getCurrentDevice() != null) {
                XLLog.d(TAG, "登录前有设备，则登录后不更换");
                setForce2SwitchDeviceId(getCurrentDevice().getDeviceId());
            }

            setForceRefresh(true);
            loadDevicesFromDb(1);

            // If rows exist under the phone's anonymous id, a request to substitute the anonymous
            // id is sent instead of the device list request.
            boolean toReplace = handleAnonymousUserData();
            if (!toReplace) {
                requestDeviceList(getUserId(), "loginsuccess");
            }
        } else {
            postAutoRefreshRequest = false;
        }

        return postAutoRefreshRequest;
    }

    /**
     * Any non-null query result counts as anonymous data, whatever its size. The rows are looked
     * up under the phone id from getLocalUserId.
     */
    private boolean handleAnonymousUserData() {
        boolean toReplace = false;
        List<DBDeviceUserInfo> data = XZBDeviceDatabaseManager.getInstance().queryDevicesByUserId(getLocalUserId());
        if (data != null) {
            XLLog.d(TAG, "匿名账号有数据，请求替换");
            RequestOfDeviceManager.getInstance().requestSubstituteAnonymousId();
            toReplace = true;
        }
        return toReplace;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private String getUserId() {
        return userId;
    }

    private boolean getForceRefresh() {
        return forceRefresh;
    }

    private void setForceRefresh(boolean yes) {
        forceRefresh = yes;
    }

    public void setForce2SwitchDeviceId(String id) {
        force2SwitchDeviceId = id;
    }

    public String getForce2SwitchDeviceId() {
        return force2SwitchDeviceId;
    }

    public boolean getAutoPingEnabled() {
        return autoPingEnabled;
    }

    public void setAutoPingEnabled(boolean enabled) {
        autoPingEnabled = enabled;
    }

    /**
     * Rows saved while no account is logged in are stored under this phone id.
     */
    public String getLocalUserId() {
        return DeviceNameFormatter.getPhoneId();
    }

    /**
     * changeEnum is passed into the posted DeviceChangeEvent. This class uses 0 at init, 1 after a
     * user change on login and 2 on logout. The list is cleared first so the previous user's
     * devices do not stay.
     */
    public void loadDevicesFromDb(int changeEnum) {
        XLLog.d(TAG, "loadDeviceDataFromDB enter");

        clearDeviceList();
        loadCurrentUserDevice(changeEnum);
    }

    /**
     * Reads the user id from LoginHelper, not from the userId field. When no rows are found, an
     * empty event is posted only for change type 2, the logout case, so screens still clear.
     */
    private void loadCurrentUserDevice(int changeEnum) {
        String userId = LoginHelper.getInstance().getUserInfo().getUserId();
        XLLog.d(TAG, "loadCurrentUserDevice enter current userid = " + userId);
        List<DBDeviceUserInfo> list = XZBDeviceDatabaseManager.getInstance().queryDevicesByUserId(userId);
        if (list == null) {
            XLLog.d(TAG, "loadCurrentUserDevice 查询到数据库的设备列表为空，直接返回");
            if (changeEnum == 2) {
                EventBus.getDefault().post(new DeviceChangeEvent(2, 0, null, null));
            }
        } else {
            String lastStoreDeviceId = AppPreferences.getInstance().getLastBoundDeviceId();

            List<DeviceEventData> deviceInfo = new ArrayList<>();
            // Each row becomes an unverified, offline box. Every switchCurrentDevice call inside
            // the loop also posts events and rewrites the last bound id.
            for (DBDeviceUserInfo task : list) {
                XLDevice device = createDeviceFromDb(task);
                addDevice(device);

                if (task.getDeviceId().equals(lastStoreDeviceId)) {
                    switchCurrentDevice(device);
                    XLLog.d(TAG, "loadCurrentUserDevice setCurrentDevice by 缓存 ");
                }
                // Status 2 in the event matches the offline onlineStatus that createDeviceFromDb
                // gives each cached box.
                deviceInfo.add(new DeviceEventData(task.getDeviceId(), device.getDeviceName(), 2));
            }
            // Falls back to the first row when no row matches the last bound id. For example, rows
            // A and B with stored id C select A.
            if (getCurrentDevice() == null) {
                switchCurrentDevice(findDeviceById(list.get(0).getDeviceId()));
                XLLog.d(TAG, "loadCurrentUserDevice setCurrentDevice 设置第一个");
            }

            EventBus.getDefault().post(new DeviceChangeEvent(
                    changeEnum, 0, deviceInfo, currentDevice == null ? "" : currentDevice.getDeviceId()));
        }
    }

    /**
     * A cached row carries no connection details, so the box is marked offline (onlineStatus 2),
     * not found on the LAN, and unverified until the server list arrives. A null type or operation
     * type becomes an empty string.
     */
    private XLDevice createDeviceFromDb(DBDeviceUserInfo task) {
        XLLog.d(TAG, "initDeviceByDb create xzbdevice");
        XLDevice device = createXzbDeviceById(task.getDeviceId());
        device.setFoundInLan(false);
        device.setOnlineStatus(2);
        device.setStatus(XLDevice.STATUS_UNVERIFIED);
        device.setDeviceName(task.getDeviceName());
        device.setPid(task.getDevicePid());
        device.setDeviceType(task.getDeviceType() != null ? task.getDeviceType() : "");
        device.setOperationType(task.getOperationType() != null ? task.getOperationType() : "");
        return device;
    }

    /**
     * Only the id is set; the caller fills every other field.
     */
    public static XLDevice createXzbDeviceById(String deviceId) {
        XLDevice device = new XL9XZBDevice();
        device.setDeviceId(deviceId);
        return device;
    }

    public static XLDevice createXzbDeviceFromInfo(DeviceChannel channel) {
        return new XL9XZBDevice(channel);
    }

    /**
     * A box seen on the LAN: its intra IP is taken from the channel and it is flagged as found
     * there.
     */
    public static XLDevice createOnlineXzbDevice(DeviceChannel channel) {
        XLDevice device = createXzbDeviceFromInfo(channel);
        device.setIntraIp(channel.getIp());
        device.setFoundInLan(true);
        return device;
    }

    /**
     * The channel's IP becomes the server IP, the channel's id is copied, and the box is marked as
     * not found on the LAN.
     */
    public static XLDevice createXzbDeviceWithName(DeviceChannel channel, String deviceName) {
        XLDevice device = new XL9XZBDevice(channel);
        device.setServerIp(channel.getIp());
        device.setServerPort(deviceName);
        device.setDeviceId(channel.getDeviceId());
        device.setFoundInLan(false);
        return device;
    }

    public static XZBDeviceDetail createPartitionDevice(String deviceId, String part, String name, String did,
                                                        String localip, String serverip, long status, long rightsvalue,
                                                        String xzb, String partId) {
        return new XZBDeviceDetail(deviceId, part, name, did, localip, serverip, status, rightsvalue, xzb, partId);
    }

    /**
     * Plain assignment with no events. switchCurrentDevice uses it after its own side effects.
     */
    private void storeCurrentDevice(XLDevice device) {
        currentDevice = device;
    }

    public synchronized XLDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Returns null when no device is selected.
     */
    public synchronized String getCurrentDeviceId() {
        return currentDevice == null ? null : currentDevice.getDeviceId();
    }

    /**
     * Case-sensitive match against boxes only. Server ids are upper-cased before lookup in
     * updateSingleDeviceData, so the stored ids are upper case for server-created boxes.
     */
    public XLDevice findDeviceById(String deviceId) {

        for (XLDevice device : getRealDevices()) {
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }

        return null;
    }

    /**
     * Matches the box's pid. A null or empty alias returns null without searching.
     */
    public XLDevice findDeviceByAliasId(String aliasId) {
        if (!TextUtils.isEmpty(aliasId)) {
            for (XLDevice device : getRealDevices()) {
                if (aliasId.equals(device.getPid())) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * Same search as findDeviceByAliasId, but it compares with TextUtils.equals, so a null pid on
     * either side is handled by that helper.
     */
    public XLDevice findDeviceByAliasIdSafe(String aliasId) {
        if (!TextUtils.isEmpty(aliasId)) {
            for (XLDevice device : getRealDevices()) {
                if (TextUtils.equals(device.getPid(), aliasId)) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first partition whose device id equals xzbId and whose getXzbId equals partId,
     * or null when none matches.
     */
    public XZBDeviceDetail findPartition(String xzbId, String partId) {
        List<XZBDeviceDetail> list = getPartitions();
        String currXZBId;
        String currPartId;

        for (XZBDeviceDetail pd : list) {
            currXZBId = pd.getDeviceId();
            currPartId = pd.getXzbId();
            if (currXZBId.equals(xzbId) && partId.equals(currPartId)) {
                return pd;
            }
        }

        return null;
    }

    /**
     * A null device posts a change event with flag 1 and zero space and leaves the stored last
     * bound id as it was. Selecting the same box again still reloads its settings, refreshes its
     * space and posts the events.
     */
    public synchronized void switchCurrentDevice(XLDevice device) {
        if (device == null) {
            XLLog.d(TAG, "setCurrentDevice null");
            storeCurrentDevice(null);
            EventBus.getDefault().post(
                    new CurrentDeviceChangeEvent(
                            CurrentDeviceChangeEvent.ChangeType.DEV_CHANGE, 1L, 0L, 0L));
            EventBus.getDefault().post(new DeviceModeEvent(device, 1));
        } else {
                XLLog.d(TAG, "setCurrentDevice id = " + device.getDeviceId());
                // The remote-download state is requested only when moving from one device to a different one,
                // not from null and not when the same id is selected again.
                if (getCurrentDevice() != null && !getCurrentDevice().getDeviceId().equals(device.getDeviceId())) {
                    RemoteDownloadManger.getInstance().requestRemoteUserid(device.getPid(), "setCurrentDevice");
                }
                // The box's download folder and partitions, which its remote tasks are created in.
                RemoteDownloadManger.getInstance().loadSettings(device.getPid());
                RemoteDownloadManger.getInstance().refreshBoxSpace(device);
                storeCurrentDevice(device);
                EventBus.getDefault().post(
                        new CurrentDeviceChangeEvent(
                                CurrentDeviceChangeEvent.ChangeType.DEV_CHANGE, 0L, device.getTotalSpace(), device.getFreeSpace()));
                EventBus.getDefault().post(new DeviceModeEvent(device, 1));
                AppPreferences.getInstance().setLastBoundDeviceId(device.getDeviceId());
        }
    }

    /**
     * Runs the non-toast check, which at most re-requests the list when auto ping is enabled.
     */
    public void refreshCurrentDevice() {
        XLDevice device = getCurrentDevice();
        if (device != null) {
            checkDeviceOnline(device, false);
        }
    }

    /**
     * Three paths. Without a toast, the list is re-requested only when auto ping is on. With a
     * toast and an offline device, validateState 1 makes sure only one list request is sent until
     * the state changes. With a toast and an online but unreachable or timed-out device, it is
     * flagged for checking and marked changed once.
     */
    public void checkDeviceOnline(XLDevice device, boolean toast) {
        if (device == null) {
            return;
        }

        // only unreachable devices without the unverified flag are checked
        if ((device.isReachable() && !device.isLanTimeout() && !device.isWanTimeout())
                || (device.getStatus() & XLDevice.STATUS_UNVERIFIED) != 0L) {
            return;
        }

        if (!toast) {
            if (getAutoPingEnabled()) {
                requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "autopingnotok");
            }
        } else if (!device.isOnline()) {
            if (device.getValidateState() != 1) {
                device.setValidateState(1);
                requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "alertpingnotok");
            }
        } else if (!device.isReachable() || device.isLanTimeout() || device.isWanTimeout()) {
            if (device.isLanTimeout() || device.isWanTimeout()) {
                device.setNeedCheck(true);
            }
            if (device.getValidateState() != 2) {
                device.setValidateState(2);
                device.setDataChanged(true);
            }
        }
    }

    /**
     * Returns false when the id is already current or absent. The scan covers the whole sorted
     * list, partitions included, and switches to the first match. The toast check follows so an
     * unreachable target is re-validated.
     */
    public synchronized boolean switchToDevice(String id) {
        if (isCurrentDevice(id)) {
            return false;
        }

        for (XLDevice device : getDeviceList()) {
            if (device.getDeviceId().equals(id)) {
                switchCurrentDevice(device);
                checkDeviceOnline(device, true);
                return true;
            }
        }

        return false;
    }

    private boolean isCurrentDevice(String deviceId) {
        XLDevice device = getCurrentDevice();
        return device != null && device.getDeviceId().equals(deviceId);
    }

    public synchronized void addDevice(XLDevice device) {
        addDeviceWithPersist(device, false);
    }

    /**
     * A null device is ignored. A duplicate, judged by isSameDevice, is neither added nor
     * persisted, but the list is still re-sorted.
     */
    public synchronized void addDeviceWithPersist(XLDevice device, boolean toPersist) {
        if (device == null) {
            return;
        }

        if (!containsDevice(device)) {
            addToList(device);

            if (toPersist) {
                XZBDeviceDatabaseManager.getInstance().updateDevice(device);
            }
        }

        sortDeviceList();
    }

    /**
     * Uses XLDevice's natural ordering, so list order depends on its compareTo.
     */
    private void sortDeviceList() {
        Collections.sort(deviceList);
    }

    private boolean containsDevice(XLDevice device) {
        for (XLDevice itemDevice : getDeviceList()) {
            if (isSameDevice(device, itemDevice)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Two boxes match on device id alone. Two partitions also need the same xzbId. A box and a
     * partition never match. For example, box "A" and a partition whose device id is "A" are both
     * kept.
     */
    private boolean isSameDevice(XLDevice device1, XLDevice device2) {
        boolean result = false;

        if (device1.getDeviceId().equals(device2.getDeviceId())) {
            if (device1 instanceof XZBDeviceDetail) {
                if (device2 instanceof XZBDeviceDetail) {
                    XZBDeviceDetail part1 = (XZBDeviceDetail) device1;
                    XZBDeviceDetail part2 = (XZBDeviceDetail) device2;
                    if (part1.getXzbId().equals(part2.getXzbId())) {
                        result = true;
                    }
                }
            } else {
                if (!(device2 instanceof XZBDeviceDetail)) {
                    result = true;
                }
            }
        }

        return result;
    }

    private void addToList(XLDevice device) {
        deviceList.add(device);
    }

    /**
     * Returns a new list of every partition of every box.
     */
    public synchronized List<XZBDeviceDetail> getPartitions() {
        List<XZBDeviceDetail> list = new ArrayList<>();

        for (XLDevice device : deviceList) {
            if (device instanceof XZBDeviceDetail) {
                list.add((XZBDeviceDetail) device);
            }
        }

        return list;
    }

    /**
     * Matches partitions by getXzbId, not by device id.
     */
    public synchronized List<XZBDeviceDetail> getPartitionsByXzbId(String xzbId) {
        List<XZBDeviceDetail> result = new ArrayList<>();

        for (XLDevice device : deviceList) {
            if (isPartitionOfXzbId(device, xzbId)) {
                result.add((XZBDeviceDetail) device);
            }
        }

        return result;
    }

    /**
     * Returns null, not an empty list, when no device is selected.
     */
    public synchronized List<XZBDeviceDetail> getCurrentPartitions() {
        XLDevice currentDevice = getCurrentDevice();
        return currentDevice == null ? null : getPartitionsByXzbId(currentDevice.getDeviceId());
    }

    /**
     * Removes partitions only. They are collected first and removed afterwards, because removing
     * during a for-each would make the iterator throw ConcurrentModificationException.
     */
    public synchronized void removeDevicesByXzbId(String xzbId) {
        List<XLDevice> matchList = new ArrayList<>();

        for (XLDevice device : deviceList) {
            if (isPartitionOfXzbId(device, xzbId)) {
                matchList.add(device);
            }
        }

        deviceList.removeAll(matchList);
    }

    private boolean isPartitionOfXzbId(XLDevice device, String xzbId) {
        boolean result = false;

        if (device instanceof XZBDeviceDetail) {
            XZBDeviceDetail part = (XZBDeviceDetail) device;
            if (part.getXzbId().equals(xzbId)) {
                XLLog.d(TAG, "isPartitionOfXZBId xzbId = " + xzbId);
                result = true;
            }
        }

        return result;

    }

    /**
     * Removes only the first entry with this id. The break is required, because continuing the
     * for-each after remove would throw ConcurrentModificationException.
     */
    public synchronized void removeDeviceById(String deviceId) {
        for (XLDevice device : deviceList) {
            if (device.getDeviceId().equals(deviceId)) {
                deviceList.remove(device);
                break;
            }
        }
    }

    // removes the device itself and all its partitions
    public synchronized void removeDevicesById(String xzbId) {
        List<XLDevice> deleteList = new ArrayList<>();

        for (XLDevice device : deviceList) {
            if (device instanceof XZBDeviceDetail) {
                if (isPartitionOfXzbId(device, xzbId)) {
                    deleteList.add(device);
                }
            } else {
                if (device.getDeviceId().equals(xzbId)) {
                    deleteList.add(device);
                }
            }
        }

        if (!deleteList.isEmpty()) {
            deviceList.removeAll(deleteList);
        }
    }

    public List<XZBDeviceDetail> getDeviceDetails(String xzbId) {
        return getPartitionsByXzbId(xzbId);
    }

    /**
     * Copies the partitions into a list typed as XL9XZBPartition, which compiles because
     * XZBDeviceDetail is a subtype.
     */
    public synchronized List<XL9XZBPartition> getPartitionDevicesByXZBId(String xzbId) {
        return new ArrayList<XL9XZBPartition>(getPartitionsByXzbId(xzbId));
    }

    public XLDevice getCurrentDeviceInfo() {
        return getCurrentDevice();
    }

    public List<XLDevice> getXZBDeviceList() {
        return getRealDevices();
    }

    /**
     * An id for this phone, made once (a hash of a random UUID) and kept in the preferences.
     */
    public String getUniqueMobileId() {
        String id = AppPreferences.getInstance().getDeviceUniqueId();
        if (TextUtils.isEmpty(id)) {
            id = FileUtil.getMd5String(UUID.randomUUID().toString());
            AppPreferences.getInstance().setDeviceUniqueId(id);
        }
        return id;
    }

    /**
     * Same result as getCurrentPartitions: null when no device is selected.
     */
    public List<XZBDeviceDetail> getCurrentXzbPartitions() {
        XLDevice currentDevice = getCurrentDevice();
        return currentDevice == null ? null : getPartitionsByXzbId(currentDevice.getDeviceId());
    }

    /**
     * 根据aliasid查询当前设备的分区name
     */
    public String findPartitionName(String aliasId) {
        // Returns null for an empty alias, when no device is selected, or when no partition
        // matches. Partitions with a null alias are skipped.
        if (TextUtils.isEmpty(aliasId)) {
            return null;
        }

        XLDevice currentDevice = getCurrentDevice();
        if (currentDevice != null) {
            List<XZBDeviceDetail> partitions = getPartitionsByXzbId(currentDevice.getDeviceId());
            for (XZBDeviceDetail partition : partitions) {
                if (partition.getAliasId() != null && partition.getAliasId().equals(aliasId)) {
                    return partition.getDeviceName();
                }
            }
        }
        return null;
    }

    /**
     * Merging comes first so updateCurrentDevice can choose among the fresh entries. The event of
     * type 3 then carries the status of each listed box and the current id, or "" when none is
     * selected. LAN search, the white-list request for the box ids and the peer listing follow.
     */
    public synchronized void updateServerDeviceData(
            List<QueryDeviceListResponse.QueryDeviceInfo> devellist) {

        XLLog.d(TAG, "updateServerDeviceData enter");

        List<DeviceEventData> deviceChangeEventList = new ArrayList<>();
        collectServerDevices(devellist, deviceChangeEventList);
        updateCurrentDevice();
        XLLog.d(TAG, "updateServerDeviceData POST DeviceChangeEvent count = " + deviceChangeEventList.size());

        EventBus.getDefault().post(
                new DeviceChangeEvent(
                        3,
                        0,
                        deviceChangeEventList,
                        currentDevice == null ? "" : currentDevice.getDeviceId()));

        XZBLanSearcher.getInstance().startSearch();

        RequestOfDeviceManager.getInstance().requestWhiteListForUsers(LoginHelper.getInstance().getUserInfo().getUserId(), getXzbIdList());
        RemoteDownloadManger.getInstance().listPeers("refreshdevicelist");
    }

    /**
     * Switches to the first connected box in sorted order. Returns false and leaves the current
     * device as it is when none is connected.
     */
    public boolean switchToOnlineDevice() {
        for (XLDevice device : getRealDevices()) {
            if (device.isConnected()) {
                switchCurrentDevice(device);
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to the first box whose device type XLDevice.isActiveType accepts.
     */
    public boolean switchToActiveDevice() {
        for (XLDevice device : getRealDevices()) {
            if (XLDevice.isActiveType(device.getDeviceType())) {
                switchCurrentDevice(device);
                return true;
            }
        }
        return false;
    }

    private boolean checkForceSwitchDevice() {
        // Set when the login came from the ZQB app. The first connected real device then replaces
        // any target id saved in handleLoginUserChange.
        if (switchState == STATE_FORCE_SWITCH) {
            for (XLDevice device : getRealDevices()) {
                if (device.isConnected()) {
                    setForce2SwitchDeviceId(device.getDeviceId());
                    break;
                }
            }
        }

        // Reset on every call, so a login from the ZQB app forces at most one switch.
        switchState = STATE_NONE;

        if (getForce2SwitchDeviceId() == null) {
            return false;
        }

        String idString = getForce2SwitchDeviceId();
        XLLog.d(TAG, "checkForceSwitchDevice mForce2SwitchDeviceId = " + idString);
        // Cleared before the lookup, so an id that the server list no longer contains is dropped
        // rather than retried. For example, saved id B with a server reply of only A returns
        // false.
        setForce2SwitchDeviceId(null);
        boolean result = false;
        XLDevice device = findDeviceById(idString);

        if (device != null) {
            XLLog.d(TAG, "checkForceSwitchDevice 找到了该设备id，强制切换成 mForce2SwitchDeviceId = " + idString);
            switchCurrentDevice(device);
            result = true;
        }

        return result;
    }

    /**
     * Keeps a current box that is online. Otherwise it picks the first online box. When all boxes
     * are offline, it picks the first box only if none is selected. For example, current C
     * offline, A offline and B online selects B.
     */
    private void autoSelectDevice() {
        if (currentDevice != null && currentDevice.getOnlineStatus() == 1) {
            XLLog.d(TAG, "当前设备在线，不切换 deviceId = " + currentDevice.getDeviceId());
            return;
        }

        for (XLDevice device : getRealDevices()) {
            if (device.getOnlineStatus() == 1) {
                XLLog.d(TAG, "选择第一个在线的 deviceId = " + device.getDeviceId());
                switchCurrentDevice(device);
                return;
            }
        }

        if (currentDevice == null && !getRealDevices().isEmpty()) {
            XLDevice device = getRealDevices().get(0);
            switchCurrentDevice(device);
            XLLog.d(TAG, "全部离线的 选择列表第一个 deviceId = " + device.getDeviceId());
        }
    }

    /**
     * A successful forced switch wins. Otherwise a new choice is made only when nothing is
     * selected or forceRefresh is set. For example, a failed forced switch with a current device
     * and no forceRefresh changes nothing.
     */
    private void updateCurrentDevice() {
        if (checkForceSwitchDevice()) {
            setForceRefresh(false);
        } else {
            if ((getCurrentDevice() == null || getForceRefresh())) {
                autoSelectDevice();
                setForceRefresh(false);
            }
        }
    }

    private void collectServerDevices(List<QueryDeviceListResponse.QueryDeviceInfo> deviceList, List<DeviceEventData> deviceChangeEventList){
        // A null or empty reply passes an empty id list, so every local box, with its partitions
        // and its database row, is removed.
        if(deviceList == null || deviceList.isEmpty()){
            deleteDirtyDevices(new ArrayList<String>());
        }else{
            List<String> deviceIdList = new ArrayList<>(deviceList.size());
            for (QueryDeviceListResponse.QueryDeviceInfo queryDeviceData : deviceList) {
                // Upper-casing matches the ids that updateSingleDeviceData uses, so
                // deleteDirtyDevices compares like with like.
                deviceIdList.add(queryDeviceData.deviceid.toUpperCase());

                XLDevice device = updateSingleDeviceData(queryDeviceData);
                // Saves each box under the current user after merging, so the next start-up cache
                // holds the server's values.
                XZBDeviceDatabaseManager.getInstance().saveDeviceInfo(device.getDeviceId(),device.getDeviceName(), device.getPid(), LoginHelper.getInstance().getUserInfo().getUserId(), device.getDeviceType(), device.getOperationType());
                // Any online status other than 1 is reported as 2 (offline).
                int status = queryDeviceData.onlinestatus == 1 ? 1 : 2;
                deviceChangeEventList.add(new DeviceEventData(device.getDeviceId(), device.getDeviceName(), status));
            }

            deleteDirtyDevices(deviceIdList);
        }
    }

    // removes local devices that the server no longer lists
    private void deleteDirtyDevices(List<String> deviceIdList) {
        // Example: local boxes A, B and C with server ids A and C leave B to remove.
        List<String> localDevicesList = getXzbIdList();
        localDevicesList.removeAll(deviceIdList);

        for (String removedId : localDevicesList) {
            XLLog.d(TAG, "deleteDirdyData 删除脏数据 removeid = " + removedId);
            boolean isSwitchedDeleted = false;
            // The current device is cleared before removal, and a ResultEvent of type 4 with the
            // removed id tells listeners that the selected box is gone.
            if (isCurrentDevice(removedId)) {
                isSwitchedDeleted = true;
                switchCurrentDevice(null);
            }
            removeDeviceById(removedId);
            removeDevicesByXzbId(removedId);
            XZBDeviceDatabaseManager.getInstance().deleteDeviceUserInfo(removedId, LoginHelper.getInstance().getUserInfo().getUserId());
            if (isSwitchedDeleted) {
                EventBus.getDefault().post(new ResultEvent(
                        4, false, removedId));
            }
        }
    }

    /**
     * Finds the box by upper-cased id or creates it. It then overwrites its connection fields from
     * the server entry and adds it to the list only if new, after its fields are filled.
     */
    private XLDevice updateSingleDeviceData(QueryDeviceListResponse.QueryDeviceInfo queryDeviceInfo) {
        String deviceId = queryDeviceInfo.deviceid.toUpperCase();
        boolean isNewDevice = false;
        XLDevice targetDevice = findDeviceById(deviceId);

        if (!TextUtils.isEmpty(queryDeviceInfo.aliasname)) {
            // Decodes the alias in place on the response object, so later reads of aliasname see
            // the decoded text.
            queryDeviceInfo.aliasname = Uri.decode(queryDeviceInfo.aliasname);
        }

        if (targetDevice == null) {
            targetDevice = createXzbDeviceById(deviceId);

            if (!TextUtils.isEmpty(queryDeviceInfo.aliasname)) {
                targetDevice.setDeviceName(queryDeviceInfo.aliasname);
            } else {
                targetDevice.setDeviceName(DeviceNameFormatter.getDefaultName(deviceId));
            }

            isNewDevice = true;
            XLLog.d(TAG, "updateSingleDeviceData create routerdevice deviceid = " + deviceId);
        } else {
            XLLog.d(TAG, "updateSingleDeviceData update routerdevice" +
                    "deviceid = " + deviceId +
                    " status=" + targetDevice.getStatus() +
                    " isOnline=" + targetDevice.isOnline());
            // An empty alias never replaces an existing name.
            if (!TextUtils.isEmpty(queryDeviceInfo.aliasname) && !targetDevice.getDeviceName().equals(queryDeviceInfo.aliasname)) {
                targetDevice.setDeviceName(queryDeviceInfo.aliasname);
            }
        }

        // The screens show a box by its serial-number name; one known only from the list has the alias.
        if (targetDevice.getSerialNumber() == null) {
            targetDevice.setSerialNumber(targetDevice.getDeviceName());
        }

        // Promoting the initial status to unverified makes checkDeviceOnline skip this box until
        // it is verified.
        if (targetDevice.getStatus() == XLDevice.STATUS_INITIAL) {
            targetDevice.setStatus(XLDevice.STATUS_UNVERIFIED);
        }

        // Only an online report sets onlineStatus to 1 and asks for a check; otherwise the online
        // flag is cleared and onlineStatus becomes 2.
        if (queryDeviceInfo.onlinestatus == 1) {
            targetDevice.setOnline(true);
            targetDevice.setOnlineStatus(1);
            targetDevice.setNeedCheck(true);
        } else {
            targetDevice.setOnline(false);
            targetDevice.setOnlineStatus(2);
        }

        // A LAN IP already set locally is kept and only the port is updated. An empty or invalid
        // intra IP changes neither.
        if (!TextUtils.isEmpty(queryDeviceInfo.intraip) && !queryDeviceInfo.intraip.equals(UrlConfig.INVALID_IP)) {
            if (!targetDevice.isLanIpSet()) {
                targetDevice.setIntraIp(queryDeviceInfo.intraip);
            }
            targetDevice.setIntraPort(queryDeviceInfo.intraport);
        }
        targetDevice.setInterIp(queryDeviceInfo.interip);
        targetDevice.setInterPort(queryDeviceInfo.interport);

        // An invalid server IP falls back to the default host on port 9292.
        if (queryDeviceInfo.serverip.equals(UrlConfig.INVALID_IP)) {
            targetDevice.setServerIp(UrlConfig.dtHost);
            targetDevice.setServerPort("9292");
        } else {
            targetDevice.setServerIp(queryDeviceInfo.serverip);
            targetDevice.setServerPort(queryDeviceInfo.getServerPort());
        }

        if (isNewDevice) {
            addDevice(targetDevice);
        }
        touchDevice(targetDevice);
        targetDevice.setPid(queryDeviceInfo.pid);
        targetDevice.setBoxVersion(queryDeviceInfo.box_version, false);
        targetDevice.setRightsValue(queryDeviceInfo.getRightsValue());
        targetDevice.setDeviceType(queryDeviceInfo.device_type == null ? "" : queryDeviceInfo.device_type);
        if (!TextUtils.isEmpty(queryDeviceInfo.operation_type)) {
            targetDevice.setOperationType(queryDeviceInfo.operation_type);
        }
        // Only positive ports replace the stored ones, so a zero in the reply leaves the current
        // value.
        if (queryDeviceInfo.new_port_set != null) {
            XLLog.d(TAG, "deviceid = " + deviceId
                    + " new_port_set = " + GsonProvider.getInstance().getGson().toJson(queryDeviceInfo.new_port_set));
            if (queryDeviceInfo.new_port_set.http_port > 0) {
                targetDevice.setHttpPort(queryDeviceInfo.new_port_set.http_port);
            }
            if (queryDeviceInfo.new_port_set.mps_port > 0) {
                targetDevice.setMpsPort(queryDeviceInfo.new_port_set.mps_port);
            }
            if (queryDeviceInfo.new_port_set.xctl_port > 0) {
                targetDevice.setXctlPort(queryDeviceInfo.new_port_set.xctl_port);
            }
        }

        // Anonymous users get no remote-download state, peer list or bind check; their device is
        // marked with peer type 1 instead.
        if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            RemoteDownloadManger.getInstance().requestRemoteUserid(queryDeviceInfo.pid, "auto");
            RemoteDownloadManger.getInstance().listPeers("addPeer");
            RemoteDownloadManger.getInstance().ensureBound(targetDevice, "addDevice");
        } else {
            targetDevice.setPeerType(1);
        }

        // Records a connect stat for a connected box only while auto ping is off.
        if (!getAutoPingEnabled() && targetDevice.isConnected()) {
            StatEvents.create("connect_qzb", targetDevice.getDeviceId()).onEvent();
        }

        return targetDevice;
    }

    /**
     * Every box in a server reply is marked bound with the current time and flagged as changed.
     */
    private void touchDevice(XLDevice device) {
        device.setBound(true);
        device.setLastBindTime(System.currentTimeMillis());
        device.setDataChanged(true);
    }

    /**
     * Assigns without posting events or storing the last bound id, unlike switchCurrentDevice.
     */
    public synchronized void setCurrentDevice(XLDevice device) {
        currentDevice = device;
    }

    public void requestDeviceList(String userId, String from) {
        XLLog.info(TAG, "requestDeviceList fref" + from);
        RequestOfDeviceManager.getInstance().requestDeviceList(userId, from);
    }

    public void requestDeviceListByUser(String from){
        requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), from);
    }

    /**
     * A login from the ZQB app (USER_STATE_OUTER_ZQB) marks the next device update as a forced
     * switch to the first connected device.
     * handleLoginUserChange returns false only when the user is unchanged, and only then is the
     * list requested here, so no second request is sent.
     */
    public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
        XLLog.d(TAG, "onLogin SUCCESS!");
        if (LoginHelper.getInstance().getUserInfo().getUserState() == XZBUserInfo.USER_STATE_OUTER_ZQB) {
            XLLog.d(TAG, "赚钱宝拉起的");
            switchState = STATE_FORCE_SWITCH;
        }

        boolean refreshAlready = handleLoginUserChange();

        if(! refreshAlready) {
            requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "loginsuccess");
        }

        // The backup service is informed and the white list requested on every login, whether or
        // not the user changed.
        BackupServiceNotification.getInstance().sendUserChangeToBackupService();
        RequestOfDeviceManager.getInstance().requestWhiteList(LoginHelper.getInstance().getUserInfo().getUserId());
    }

    public void onEventMainThread(LoginHelper.LogoutEvent event) {
        XLLog.d(TAG, "onLogout!");

        // The field takes the logged-out user id, so the next login is compared against it. Change
        // type 2 makes the reload post an event even when no rows exist.
        setUserId(LoginHelper.getInstance().getUserInfo().getUserId());
        loadDevicesFromDb(2);
        requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "onlogout");
        BackupServiceNotification.getInstance().sendUserChangeToBackupService();
    }

    /**
     * Only logs; the device list is left as it is.
     */
    public void onEventMainThread(LoginHelper.AccountChangeEvent event) {
        XLLog.d(TAG, "onLogin ERROR!");
    }

    private void logStackTrace() {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        StackTraceElement[] stack = map.get(Thread.currentThread());

        for (StackTraceElement ste : stack) {
            XLLog.info(TAG, ste.toString());
        }
    }
}
