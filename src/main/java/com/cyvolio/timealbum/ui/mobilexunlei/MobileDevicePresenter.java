/*
 * Presenter between the device view and the device model; it creates the model itself and hands it
 * a back reference. Login stores the user and then binds by id, so two device list requests go
 * out. A clicked device goes ahead only when the model reports it usable. A usable device that
 * fails the remote feature check shows an info dialog, one that passes shows loading, and an
 * unusable device shows a message.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.Context;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.DialogUtil;

import java.util.List;

public class MobileDevicePresenter {
	
    private DeviceModel model;
    private DeviceView view;
	public MobileDevicePresenter(DeviceView view) {
		this.view = view;
		this.model = new MobileDeviceModule(this);
	}
	
	public void login(Context context, String gdid, String userid,
			String nickname, String sessionid, int logintype, int vipflag,
			int isyearvip) {
		// 登录
		model.login(context, gdid, userid, nickname, sessionid, logintype, vipflag, isyearvip);
		// 根据登录信息绑定设备
		model.bindDevice(gdid);
	}
	
	public void bindDevice(String gdid) {
		model.bindDevice(gdid);
	}
	
	public void onDeviceClicked(XLDevice device) {
        if (model.handleDeviceSelected(device)) {
            // Reached only when handleDeviceSelected returned true; the dialog's dismiss listener
            // does nothing, so the view stays as it was.
            if (!DeviceAccessUtil.canUseRemoteFeature(device)) {
                DialogUtil.showLoadingDialog(TimeAlbumApplication.getInstance().getCurrentActivity(),
                                                  "温馨提示",
                                                  "该远程功能目前仅支持钻石会员使用，其他用户仅支持局域网使用~",
                                                  "我知道了",
                                                  new PresenterDismissListener(this));
            } else {
                view.showLoading();
            }
        } else {
            view.showMessage("请确认设备在线而且已经插入硬盘");
        }
	}
	
	public void onDeviceRemoved(XLDevice xlDevice) {
		// Sets the given device as current again before hiding the loading state; the boolean
		// result is ignored.
		model.handleDeviceSelected(xlDevice);
		view.hideLoading();
	}
	
	public void onDevicesLoaded(List<XLDevice> realDevices) {
		for (int i = 0; i < realDevices.size(); i++) {
			
		}
		// The list goes to the view as given, the same list the model took from the manager.
		view.showDevices(realDevices);
	}

	public void registerEventBus() {
		model.registerEventBus();
	}

	public void unregisterEventBus() {
		model.unregisterEventBus();
	}
}
