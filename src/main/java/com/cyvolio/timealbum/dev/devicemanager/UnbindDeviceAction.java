/*
 * Acts on the result code of an unbind step for one device. Codes 0 and 45 both count as success:
 * KuainiaoRequests.turnOffSilently is called for the device, and an UnBindDeviceRequestTask for
 * the device and user ids is queued on RequestManager. Any other code posts a ResolveInfoEvent
 * with -1 on the default EventBus; for example, code 3 posts ResolveInfoEvent(-1, userId,
 * deviceId).
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.event.ResolveInfoEvent;
import com.cyvolio.timealbum.net.task.UnBindDeviceRequestTask;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class UnbindDeviceAction implements Action1<Integer> {
    private final String deviceId;
    private final String userId;
    private final XLDevice device;
    private final RequestOfDeviceManager manager;

    /**
     * Takes deviceId before userId, the reverse of UnbindErrorAction's constructor.
     */
    UnbindDeviceAction(RequestOfDeviceManager manager, XLDevice softAPDevice, String deviceId, String userId) {
        this.manager = manager;
        this.device = softAPDevice;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    @Override
    public void call(Integer args) {
        onUnbindResult(args);
    }

    public void onUnbindResult(Integer result) {
        if (result == 0 || result == 45) {
            KuainiaoRequests.turnOffSilently(device);
            UnBindDeviceRequestTask requestTask = new UnBindDeviceRequestTask(deviceId, userId);
            RequestManager.getInstance().addRequest(requestTask);

        } else {
            ResolveInfoEvent event = new ResolveInfoEvent(-1, userId, deviceId);
            EventBus.getDefault().post(event);
        }
    }
}
