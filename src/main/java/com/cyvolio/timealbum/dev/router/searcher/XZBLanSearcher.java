/*
 * Runs a LAN discovery round across three UDP searchers kept in a map by name. init must run
 * first; a start call clamps the timeout, starts every searcher through SearchDispatcher and
 * schedules SearchTimeoutTask on the main looper. Found devices arrive as RouterSearchEvent
 * through the event bus; onEvent deduplicates them into foundDevices, merges them into the
 * XZBDeviceManager list and notifies callbacks. finishSearch hands a copy of foundDevices to
 * onSearchFinished, which clears the near-field flag of known devices that were not found and
 * reports the result to callbacks and the bus.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDatabaseManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.router.RouterHolder;
import com.cyvolio.timealbum.event.router.RouterListHolder;
import com.cyvolio.timealbum.event.router.RouterSearchEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 单播、SSDP和设备信息搜索的整合类
 *
 */
public class XZBLanSearcher {

    /**
     * Lower bound in milliseconds; setTimeout raises smaller requested timeouts to this value.
     */
    public static final int MIN_TIMEOUT = 1000;
    public static final int INITIAL_CAPACITY = 4;
    private static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Set true by beginSearch; within this class only init sets it back to false, while
     * setSearching stays package-visible for other code.
     */
    private boolean searching;
    private int timeout;
    /**
     * One-shot listener set by startSearchWithCallback: it receives onDeviceFound calls and the
     * next onSearchFinished, then is cleared; a later call replaces it.
     */
    private SearchCallback pendingCallback;

    private SearchDispatcher dispatcher;
    private Map<String, UdpSearchController> searchers;
    /**
     * Devices found in the current round, one per id as checked by onEvent; finishSearch passes a
     * copy of it and clearFound empties it.
     */
    private List<com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase> foundDevices;
    /**
     * Listeners added through addCallback; unlike pendingCallback they stay registered across
     * rounds.
     */
    private List<SearchCallback> callbacks;
    
    static final String TAG = XZBLanSearcher.class.getSimpleName();

    private XZBLanSearcher() {
    }
    
    /**
     * Lazy singleton from the holder class; the instance is unusable until init has run, because
     * the map, dispatcher and lists start as null.
     */
    public static XZBLanSearcher getInstance() {
    	return InstanceHolder.INSTANCE;
    }
    
    /**
     * Creates the three searchers under the names SearchDispatcher looks up and registers with the
     * event bus so onEvent receives RouterSearchEvent. A second call replaces the searchers and
     * empties the found list and the callbacks.
     */
    public void init() {
        searchers = new HashMap<String, com.cyvolio.timealbum.dev.router.searcher.UdpSearchController>(INITIAL_CAPACITY);
        searchers.put("SSDPSearch", new SSDPSearch());
        searchers.put(SingleSearch.NAME, new SingleSearch());
        searchers.put("DeviceInfoSearch", new DeviceInfoSearch());
        dispatcher = new XZBLanSearcher.SearchDispatcher();
        // The new searchers are idle: no search is running until startSearch.
        searching = false;
        foundDevices = new ArrayList<com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase>();
        callbacks = new LinkedList<SearchCallback>();
        EventBusUtil.register(this);
    }

    public boolean isSearching() {
        return searching;
    }
    
    public void startSearch() {
        XLLog.d(TAG, "开始搜索近场，总的入口 timeout = " + timeout);
        beginSearch(DEFAULT_TIMEOUT);
    }
    
    public void startSearchWithTimeout(int timeout) {
        XLLog.d(TAG, "开始搜索近场，总的入口 timeout = " + this.timeout);
        beginSearch(timeout);
    }
    
    /**
     * pendingCallback is stored before beginSearch, so even when a round is already running or the
     * network is unusable it is notified by the next onSearchFinished, which in the no-network
     * case runs at once.
     */
    public void startSearchWithCallback(int timeout, SearchCallback callback) {
        pendingCallback = callback;
        beginSearch(timeout);
    }
    
    /**
     * Merges one found device into XZBDeviceManager: a known device is refreshed and the method
     * returns at once; otherwise it is added only if bound to the logged-in user. The
     * DeviceChangeEvent at the end is posted only on the non-refresh path, and only when real
     * devices exist.
     */
    public void onSearchInstance(RouterSearchEvent event) {
        XLLog.d(TAG, "mSearchHeartBeatRunnable SearchInstanceEvent find device");
        //如果当前已绑定的xzb设备都不在的话，那么就要把新的添加进列表
        if(XZBDeviceManager.getInstance().getDeviceList().isEmpty()) {
            XLLog.d(TAG, "搜索到当前列表为空，下面判断是否绑定过");
            bindAndAddDevice(event);
        } else {
            if (updateExistingDevice(event)) {
                return;
            }
            XLLog.d(TAG, "搜索到当前列表不存在的，下面判断是否绑定过");
            bindAndAddDevice(event);
        }

        if (!XZBDeviceManager.getInstance().getRealDevices().isEmpty()) {
            EventBus.getDefault().post(new DeviceChangeEvent(8, 1, null, null));
        }
    }

    /**
     * Looks the device up by the searcher's getMac(); returns false only when no device has that
     * id, which sends the caller on to bindAndAddDevice.
     */
    private boolean updateExistingDevice(RouterSearchEvent event) {
        boolean updated = true;
        XLDevice xzbDevice = XZBDeviceManager.getInstance().findDeviceById(event.getSearcher().getMac());
        if (xzbDevice != null) {
            XLLog.d(TAG, "搜索到当前列表存在，置为近场 ID = " + event.getSearcher().getMac() + " IP = "+ event.getSearcher().getVersion());
            // A device whose scene index is 1 keeps its online state untouched.
            if(xzbDevice.getSceneIndex() != 1){
                XLLog.d(TAG, "告知界面设备在线");
                xzbDevice.setOnlineState(1);
            }
            //置为近场，IP有变化时更新
            if (!xzbDevice.isNearField()) {
                xzbDevice.setNearField(true);
                xzbDevice.setRemoteKeyAndFlag(event.getSearcher().getVersion(), true);
            } else if (!xzbDevice.getRemoteKey().equals(event.getSearcher().getVersion())) {
                xzbDevice.setRemoteKeyAndFlag(event.getSearcher().getVersion(), true);
            }
            // Ports are copied only when port, type and status are all non-zero; if any is 0 the
            // stored ports are kept.
            if(event.getSearcher().getPort() != 0 && event.getSearcher().getType() != 0 && event.getSearcher().getStatus()!=0){
                xzbDevice.setHttpPort(event.getSearcher().getPort());
                xzbDevice.setHttpsPort(event.getSearcher().getType());
                xzbDevice.setDataPort(event.getSearcher().getStatus());
            }
            xzbDevice.setChanged(true);
            xzbDevice.setUpdated(true);
        } else {
            updated = false;
        }
        return updated;
    }

    private void bindAndAddDevice(RouterSearchEvent event) {
        // Needs a logged-in user, because getUserInfo() is dereferenced directly.
        if(XZBDeviceDatabaseManager.getInstance().isDeviceUserInDB(event.getSearcher().getMac(), LoginHelper.getInstance().getUserInfo().getUserId())){
            XLLog.d(TAG, "搜索到当前列表不存在，但是绑定过的，添加新设备");
            XZBDeviceManager manager = XZBDeviceManager.getInstance();
            // The new record joins the device list only at addDevice below, after its fields have
            // been set.
            XLDevice localDevice = manager.createXzbDeviceById(event.getSearcher().getMac());

            localDevice.setSerialNumber(event.getSearcher().getName());
            localDevice.setNearField(true);
            localDevice.setRemoteKeyAndFlag(event.getSearcher().getVersion(), true);
            if(event.getSearcher().getPort() != 0 && event.getSearcher().getType() != 0 && event.getSearcher().getStatus()!=0){
                localDevice.setHttpPort(event.getSearcher().getPort());
                localDevice.setHttpsPort(event.getSearcher().getType());
                localDevice.setDataPort(event.getSearcher().getStatus());
            }

            XZBDeviceManager.getInstance().addDevice(localDevice);
            localDevice.setChanged(true);
            localDevice.setUpdated(true);
        }else{
            XLLog.d(TAG, "搜索到当前列表不存在，也没有绑定过的，啥也不做  deviceid = " + event.getSearcher().getMac());
        }
    }

    /**
     * Known ids missing from the found list lose near-field status. For local ids [A, B, C] and
     * found [B], A and C get setNearField(false) and are flagged changed, while B is left alone.
     */
    public void onSearchFinished(List<com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase> devicesFound) {
        List<String> localids = XZBDeviceManager.getInstance().getXzbIdList();
        List<String> searchids = new ArrayList<String>();
        for (com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase devicefound: devicesFound) {
            searchids.add(devicefound.getMac());
        }
        localids.removeAll(searchids);
        XLLog.d(TAG, "超时后处理总的结果，未搜到的设备: " + localids.toString());
        for (String localid: localids) {
            XLDevice xzbDevice = XZBDeviceManager.getInstance().findDeviceById(localid);
            if (xzbDevice != null) {
                xzbDevice.setNearField(false);
                xzbDevice.setChanged(true);
                xzbDevice.setUpdated(true);
            }
        }
        if (!XZBDeviceManager.getInstance().getRealDevices().isEmpty()) {
            EventBus.getDefault().post(new DeviceChangeEvent(8, 0, null, null));
        }

        notifyCallbacks(devicesFound);
        // Callbacks receive the list passed in, while RouterListHolder wraps the shared
        // foundDevices list itself.
        EventBus.getDefault().post(new RouterListHolder(foundDevices));
    }

    /**
     * pendingCallback fires once and is then cleared; each registered callback is called on every
     * round, skipping null entries.
     */
    private void notifyCallbacks(List<com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase> devices) {
        if (pendingCallback != null) {
            pendingCallback.onSearchFinished(devices);
            pendingCallback = null;
        }
        if (callbacks != null && !callbacks.isEmpty()) {
            for (SearchCallback callback: callbacks) {
                if (callback != null)
                    callback.onSearchFinished(devices);
            }
        }
    }

    /**
     * Unlike notifyCallbacks this keeps pendingCallback, so it hears every device of the round.
     */
    private void notifyDeviceFound(com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase device) {
        if (pendingCallback != null)
            pendingCallback.onDeviceFound(device);
        if (callbacks != null && !callbacks.isEmpty()) {
            for (SearchCallback callback: callbacks)
                if (callback != null)
                    callback.onDeviceFound(device);
        }
    }

    public void addCallback(SearchCallback callback) {
        callbacks.add(callback);
    }
    
    public void removeCallback(SearchCallback callback) {
        callbacks.remove(callback);
    }
    
    //开始搜索，返回是否成功开始
    private boolean beginSearch(int timeout) {
        // Returns false when a search is already running; the devices found so far are then
        // re-posted as RouterHolder events and applied again to the device list, which may have
        // changed since they were found. Also returns false without a usable network, after
        // finishing at once with the current list.
        boolean isStartSearch = true;
        if (isSearching()) {
            XLLog.d(TAG, "上次搜索还没结束，返回");
            for (com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase device: foundDevices) {
                EventBus.getDefault().post(new RouterHolder(device));
                // Only the bus and the device list are refreshed here; callbacks get no
                // onDeviceFound for these devices.
                onSearchInstance(new RouterSearchEvent(device.getMac(), device.getName(), device.getVersion(),
                        device.getPort(), device.getType(), device.getStatus()));
            }
            isStartSearch = false;
        } else if (!isNetworkAvailable()) {
            XLLog.d(TAG, "当前没有网络或者是移动网络，返回");
            finishSearch();
            isStartSearch = false;
        } else {
            // Order matters: the clamped timeout must be stored before applyTimeouts reads it, and
            // searching is set before the searchers start so any later beginSearch is turned away.
            setTimeout(timeout);
            setSearching(true);
            dispatcher.applyTimeouts();
            checkSearchEnd();
        }
        return isStartSearch;
    }
    
    /**
     * A search needs a connection that is not mobile: returns false when NetworkUtil sees no
     * network or a mobile one.
     */
    private boolean isNetworkAvailable() {
        boolean isNetworkAvailable = true;
        if(!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getContext())) {
            XLLog.d(TAG, "当前没有网络，返回");
            isNetworkAvailable = false;
        } else if(NetworkUtil.isMobileNetwork(TimeAlbumApplication.getContext())) {
            XLLog.d(TAG, "当前是移动网络，返回");
            isNetworkAvailable = false;
        }
        return isNetworkAvailable;
    }
    
    /**
     * For example, a requested 300 becomes 1000 and 8000 stays 8000.
     */
    private void setTimeout(int timeout) {
        this.timeout = timeout<MIN_TIMEOUT ? MIN_TIMEOUT : timeout;
    }
    
    void setSearching(boolean searching) {
        this.searching = searching;
    }

    private void checkSearchEnd() {
        XLLog.d(TAG, "checkSearchEnd enter");
        // The Handler is bound to the main looper, so SearchTimeoutTask runs on the main thread
        // timeout milliseconds later whichever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new SearchTimeoutTask(this), timeout);
    }

    /**
     * Lists already passed out by finishSearch are copies and keep their contents, but the list
     * inside a posted RouterListHolder is emptied too.
     */
    final void clearFound() {
        foundDevices.clear();
    }

    final void finishSearch() {
        XLLog.d(TAG, "近场搜索时间已到或者没有wifi，结束! ");
        onSearchFinished(new ArrayList<com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase>(foundDevices));
    }
    
    /**
     * Event bus handler for each RouterSearchEvent. The lock on this instance keeps two events
     * handled at once from both passing the duplicate check, where a device counts as known when a
     * stored getMac() equals the event's getName(). Only new devices are stored, merged into the
     * device manager and reported through onDeviceFound.
     */
    public void onEvent(RouterSearchEvent deviceFound) {
        synchronized (this) {
            boolean existSimilarDevice = false;
            for (com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase device: foundDevices) {
                if (device.getMac().equals(deviceFound.getName())) {
                    existSimilarDevice = true;
                    break;
                }
            }
            if (!existSimilarDevice) {
                foundDevices.add(deviceFound.getSearcher());
                XLLog.d(TAG, "SearchInstanceEvent 找到了近场设备 deviceid =  " + deviceFound.getName());
                onSearchInstance(deviceFound);
                notifyDeviceFound(deviceFound.getSearcher());
            }
        }
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first getInstance
     * call, without explicit locking.
     */
    private static class InstanceHolder {
        private static final XZBLanSearcher INSTANCE = new XZBLanSearcher();
    }

    public class SearchDispatcher {

        /**
         * Starts the named searcher with the given timeout; the name must be a key added in init,
         * otherwise get returns null and the call throws a NullPointerException.
         */
        public void setSearchTimeout(String searchName, int timeout) {
            (searchers.get(searchName)).startSearch(timeout);
        }

        /**
         * All three searchers start with the same clamped timeout, SingleSearch first.
         */
        public void applyTimeouts() {
            setSearchTimeout(SingleSearch.NAME, XZBLanSearcher.this.timeout);
            setSearchTimeout("SSDPSearch", XZBLanSearcher.this.timeout);
            setSearchTimeout("DeviceInfoSearch", XZBLanSearcher.this.timeout);
        }
    }

    /**
     * onDeviceFound fires once per new device of a round, and onSearchFinished once per finished
     * round with the devices found.
     */
    public interface SearchCallback {

        void onDeviceFound(com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase device);

        void onSearchFinished(List<com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase> devices);
    }

    public static SearchDevice createDevice(String id, String name, String ip) {
        return new SearchDevice(id, name, ip);
    }

    public static SearchDevice createDeviceWithPorts(String id, String name, String ip, int port, int type, int status) {
        return new SearchDevice(id, name, ip, port, type, status);
    }

    /**
     * One search result as a DeviceInfoBase: the upper-cased ip is kept in serialNumber and read
     * back through getVersion, which is why updateExistingDevice uses getVersion as the remote
     * address.
     */
    public static class SearchDevice extends com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase {

        private String deviceId = "";
        private String serialNumber = "";
        private String deviceName = "";
        private int httpPort;
        private int mpsPort;
        private int xctlPort;

        public SearchDevice(String id, String name, String ip) {
            // A null id, name or ip becomes an empty string; id and ip are upper-cased while the
            // name is kept as given.
            deviceId = id != null ? id.toUpperCase() : "";
            deviceName = name == null ? "" : name;
            serialNumber = ip != null ? ip.toUpperCase() : "";
        }

        /**
         * port, type and status are stored as the HTTP, MPS and XCTL ports and read back through
         * getPort, getType and getStatus.
         */
        public SearchDevice(String id, String name, String ip, int port, int type, int status) {
            deviceId = id != null ? id.toUpperCase() : "";
            deviceName = name == null ? "" : name;
            serialNumber = ip != null ? ip.toUpperCase() : "";
            httpPort = port;
            mpsPort = type;
            xctlPort =status;
        }

        @Override
        public String getMac() {
            return deviceId;
        }

        @Override
        public String getVersion() {
            return serialNumber;
        }

        @Override
        public void setMac(String mac) {
            serialNumber = mac;
        }


        @Override
        public String getName() {
            return deviceName;
        }

        @Override
        public void setVersion(String version) {
            deviceName = version;
        }

        @Override
        public void setStatus(int status) {
            xctlPort = status;
        }

        @Override
        public int getStatus() {
            return xctlPort;
        }

        @Override
        public void setType(int type) {
            mpsPort = type;
        }

        @Override
        public int getType() {
            return mpsPort;
        }

        @Override
        public void setPort(int port) {
            httpPort = port;
        }

        @Override
        public int getPort() {
            return httpPort;
        }
    }

}
