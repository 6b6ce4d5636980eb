/*
 * Sends HTTP heartbeats to devices marked as LAN, with the work queued on one background thread.
 * startSearch submits a new HeartbeatSearchTask built around this instance. getOnlineDevices
 * selects the isLan devices from XZBDeviceManager. sendHeartbeats issues one HeartbeatRequest per
 * device through RequestManager and gives each request its own HeartbeatPingSearcher to handle the
 * reply. isSearchable is false while XZBLanSearcher is searching.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.HeartbeatRequest;
import com.cyvolio.timealbum.net.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
心跳搜索单例
 */
public class HeartbeatSearch implements UdpSearchController {

    public static final String SERVICE_NAME = "HeartbeatSearch";

    static final String TAG = HeartbeatSearch.class.getSimpleName();

    /**
     * A single-thread executor serializes heartbeat tasks, so each one finishes before the next
     * starts.
     */
    private ExecutorService executor;
    private Runnable heartbeatTask;

    public HeartbeatSearch() {
        initExecutor();
    }

    private void initExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static HeartbeatSearch getInstance() {
        return HeartbeatSearchHolder.INSTANCE;
    }

    private static class HeartbeatSearchHolder {
        private static final HeartbeatSearch INSTANCE = new HeartbeatSearch();
    }

    /**
     * Each call replaces heartbeatTask, so the field tracks only the latest task.
     */
    private Runnable createHeartbeatTask() {
        heartbeatTask = new HeartbeatSearchTask(this);
        return heartbeatTask;
    }

    @Override
    public boolean isSearchable() {
        return !XZBLanSearcher.getInstance().isSearching();
    }


    @Override
    public void startSearch(int timeout) {
        // The timeout argument is ignored, and each call queues another task behind any pending
        // one.
        executor.execute(createHeartbeatTask());
    }

    /**
     * Keeps only devices with isLan set; returns an empty list, never null, when the manager has
     * no device list.
     */
    final List<XLDevice> getOnlineDevices(){
        List<XLDevice> onlineDevices = new ArrayList<>();
        if(null!=XZBDeviceManager.getInstance().getRealDevices()){
            for(XLDevice device : XZBDeviceManager.getInstance().getRealDevices()){
                if(device.isLan()){
                    onlineDevices.add(device);
                }
            }
        }
        return onlineDevices;
    }

    /**
     * devices must be non-null; an empty list sends nothing.
     */
    private void sendHeartbeats(List<XLDevice> devices){
        for(XLDevice dev : devices ){
            sendHeartbeat(dev);
        }
    }

    private void sendHeartbeat(final XLDevice device){
        XLLog.d(TAG, "deviceid = " + device.getHardwareVersion() + " 心跳搜索方案，是近场，发起心跳");
        // Each device gets its own response handler, which carries both this search and that
        // device.
        HeartbeatPingSearcher resHandler = new HeartbeatPingSearcher(this, device);
        HeartbeatRequest heartbeatsRequest = new HeartbeatRequest(device, resHandler, 0);
        // The URL is built from the device's remote key before the request is handed to
        // RequestManager for sending.
        heartbeatsRequest.buildUrl(true, device.getRemoteKey());
        RequestManager.getInstance().sendRequest(heartbeatsRequest);
    }
}
