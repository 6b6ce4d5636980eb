/*
 * Queues LAN device-info probing on one background thread and sends one asynchronous info request
 * per device. startSearch submits a new DeviceInfoSearchTask built around this instance to the
 * executor. getIntraValidDevices narrows XZBDeviceManager's devices to those with a usable intra
 * address. probeDevices sends a DevGetDeviceInfoRequest for each device on the Rx io scheduler,
 * with results going to DeviceIdCallback and errors to SearchErrorLogger. isSearchable reports
 * false while XZBLanSearcher is searching.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetDeviceInfoRequest;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.schedulers.Schedulers;

public class DeviceInfoSearch implements UdpSearchController {

    public static final String SERVICE_NAME = "DeviceInfoSearch";

    static final String TAG = DeviceInfoSearch.class.getSimpleName();

    /**
     * A single-thread executor runs submitted search tasks one after another in submission order,
     * so two tasks never overlap.
     */
    private ExecutorService executor;
    private Runnable searchTask;

    public DeviceInfoSearch() {
        initExecutor();
    }

    private void initExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static DeviceInfoSearch getInstance() {
        return DeviceInfoSearchHolder.INSTANCE;
    }

    private static class DeviceInfoSearchHolder {
        private static final DeviceInfoSearch INSTANCE = new DeviceInfoSearch();
    }

    /**
     * Every call builds a fresh task and overwrites searchTask, so the field holds only the most
     * recently created task.
     */
    private Runnable createSearchTask() {
        searchTask = new DeviceInfoSearchTask(this);
        return searchTask;
    }

    @Override
    public boolean isSearchable() {
        return !XZBLanSearcher.getInstance().isSearching();
    }

    @Override
    public void startSearch(int timeout) {
        // The timeout argument is not used here.
        executor.execute(createSearchTask());
    }

    /**获取局域网可用设备*/
    final List<XLDevice> getIntraValidDevices(){
        List<XLDevice> validDevices = new ArrayList<>();
        final List<XLDevice> xlDevices = new ArrayList<>();
        // The manager's devices are copied into a local list before the loop walks them.
        xlDevices.addAll(XZBDeviceManager.getInstance().getRealDevices());
        if(!xlDevices.isEmpty()) {
            for(XLDevice xlDevice : xlDevices){
                String intraIp = xlDevice.getRemoteKey();
                XLLog.d(TAG, "getIntraValidDevices xlDevice: id:" + xlDevice.getHardwareVersion() +"; intraIp:" + intraIp);
                if(!(TextUtils.isEmpty(intraIp) || TextUtils.equals(intraIp, UrlConfig.loopbackHost) || "0.0.0.0".equals(intraIp)) ){
                    validDevices.add(xlDevice);
                }
            }
        }else{
            // With no devices, the empty copy is returned directly; it is a new list, as in the
            // other branch.
            return xlDevices;
        }
        return validDevices;
    }

    void probeDevices(List<XLDevice> devices) {
        // A null or empty list sends nothing.
        if (devices == null || devices.isEmpty()) return;
        for (XLDevice device : devices) {
            requestDeviceInfo(device);
        }
    }

    private void requestDeviceInfo(final XLDevice device) {
        // The device's remote key serves as the request address, and subscribeOn(io) makes the
        // request run off the caller's thread.
        new DevGetDeviceInfoRequest(device, device.getRemoteKey())
                .getInfoObservable().subscribeOn(Schedulers.io())
                .subscribe(new DeviceIdCallback(this, device), new SearchErrorLogger(this));
    }
}
