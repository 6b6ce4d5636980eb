/*
 * Handles the JSON reply to a box-status request for one device and reports the outcome to the
 * heartbeat that issued it. The reply is parsed first, then checked in order. The captured device
 * must be non-null and still registered with XZBDeviceManager under its hardware version. The
 * return code must be 0, the info block must be present, and its device id must match the one
 * asked about. A device that is null or no longer registered ends processing with no report; every
 * other failed check calls notifyPingServerFail, and only a reply that passes all of them reaches
 * notifyPingServerSuccess with the info block.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.devicemanager.QueryBoxStatusResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Action1;

class BoxStatusAction implements Action1<String> {


    final XZBDeviceHeartbeat heartbeat;
    final XLDevice device;

    BoxStatusAction(XZBDeviceHeartbeat heartbeat, XLDevice device) {
        this.heartbeat = heartbeat;
        this.device = device;
    }

    @Override
    public void call(String responseString) {
        onBoxStatus(responseString);
    }

    public void onBoxStatus(String responseString) {
        XLLog.d(XZBDeviceHeartbeat.TAG, "requestBoxStatus onNext Enter response = " + responseString);
        QueryBoxStatusResponse response = GsonProvider.getInstance().getGson().fromJson(responseString, QueryBoxStatusResponse.class);
        if (device == null) {
            XLLog.d(XZBDeviceHeartbeat.TAG, "requestBoxStatus onNext XLDevice不存在了");
            return;
        }
        // The hardware version serves as the device id both for the manager lookup and for the
        // match against the reply.
        String deviceId = device.getHardwareVersion();
        XLDevice xlDevice = XZBDeviceManager.getInstance().findDeviceById(deviceId);
        if (xlDevice == null) {
            XLLog.d(XZBDeviceHeartbeat.TAG, "requestBoxStatus onNext XLDevice不存在！deviceId = " + deviceId);
            return;
        }
        if (response.getRet() != 0) {
            XLLog.d(XZBDeviceHeartbeat.TAG, "requestBoxStatus onNext rtn = " + response.getRet() + " deviceId = " + deviceId);
            heartbeat.notifyPingServerFail(device);
            return;
        }
        QueryBoxStatusResponse.InfoEntity infoEntity = response.getInfo();
        if (infoEntity == null) {
            XLLog.d(XZBDeviceHeartbeat.TAG, "requestBoxStatus onNext infoEntity 为 null deviceId = " + deviceId);
            heartbeat.notifyPingServerFail(device);
            return;
        }
        String reDeviceId = infoEntity.getDeviceid();
        // A null id in the reply compares unequal and fails too; asking about device A and getting
        // B back counts as a failed ping.
        if (!deviceId.equals(reDeviceId)) {
            XLLog.d(XZBDeviceHeartbeat.TAG, "requestBoxStatus 请求与返回的设备id不一致 请求id = " + deviceId + ", 返回id = " + reDeviceId);
            heartbeat.notifyPingServerFail(device);
            return;
        }
        XLLog.d(XZBDeviceHeartbeat.TAG + deviceId, "requestBoxStatus 查询成功 deviceId = " + deviceId);
        heartbeat.notifyPingServerSuccess(device, infoEntity);
    }
}
