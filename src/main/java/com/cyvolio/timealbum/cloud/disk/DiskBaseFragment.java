/*
 * Base class for the cloud disk tab pages; it records its owning DiskPageCallback and the host
 * activity. It tracks `created` from onActivityCreated and `visible` from setUserVisibleHint, so a
 * forced updateState acts only when both are true. updateState then checks login and the current
 * device, picks one status (not logged in, no device, no disk or normal) for showStatusView, and
 * calls onDeviceReady when the device is usable. The data and event hooks do nothing in this
 * class.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;
import com.cyvolio.timealbum.ui.xzbmain.BottomBarHost;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public abstract class DiskBaseFragment extends TABaseFragment implements android.view.View.OnClickListener{

	protected DiskPageCallback pageOwner;
	protected TABaseActivity activity;
	protected BottomBarHost xzbActivity;

	protected static final int STATE_NOT_LOGIN = 0x101;
	protected static final int STATE_NO_DEVICE = 0x102;
	protected static final int STATE_NO_DISK = 0x103;
	protected static final int STATE_NO_BIND = 0x104;
	protected static final int STATE_NORMAL = 0x000;

	protected boolean visible;
	protected boolean created;

	private static final int TIP_PC_DEVICE = R.string.cloud_tip_pc_device;

	protected static final int ICON_NOT_LOGIN = R.drawable.icon_cloud_not_login;
	protected static final int ICON_NO_DEVICE = R.drawable.error_icon_no_device;
	protected static final int ICON_NOT_FIND_DEVICE = R.drawable.icon_cloud_not_find_device;
	protected static final int ICON_PC_DEVICE = R.drawable.icon_cloud_pc_device;

	private static final int TIP_NOT_LOGIN = R.string.cloud_tip_not_login;
	private static final int ACTION_LOGIN = R.string.cloud_action_login;

	private static final int TIP_NO_DEVICE = R.string.cloud_tip_no_device;
	private static final int ACTION_BUY_DEVICE = R.string.cloud_action_buy_device;
	private static final int ACTION_BIND_DEVICE = R.string.cloud_action_bind_device;
	
	private static final int TIP_NO_DISK = R.string.cloud_tip_no_disk;
	private static final int ACTION_DIAGNOSTIC = R.string.cloud_action_diagnostic;

	public void setPageOwner(DiskPageCallback pageOwner) {
		this.pageOwner = pageOwner;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * The host activity must be both a TABaseActivity and a BottomBarHost, or these casts throw
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (TABaseActivity) activity;
		xzbActivity = (BottomBarHost) activity;
	}

	/**
	 * After the normal detach, the support Fragment's private mChildFragmentManager field is set
	 * to null by reflection. A missing field or denied access is rethrown as a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		Field childFragmentManager;
        try {
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

            childFragmentManager.setAccessible(true);

            childFragmentManager.set(this,null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		created = true;
	}

	/**
	 * The framework may call this before attach or before onActivityCreated. In that case the
	 * updateState reached through onVisible returns early on a null activity or a false `created`.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visible = true;
			onVisible();
		} else {
			visible = false;
			onHidden();
		}
	}

	protected void onVisible() {
		loadData();
	}

	protected void loadData() {
		updateState(true);
	}

	protected void onHidden() {

	}

	public void onUploadTasksUpdated(List<UploadTaskInfo> allTasks) {

	}

	public void onDownloadTasksUpdated(Map<Long, DownloadTaskInfo> downloadTasks) {

	}

	public void onRefresh() {

	}

	public void onCountChanged(int countType) {

	}

	public void onProgressChanged(int countType) {

	}

	public void onDataChanged() {

	}

	// force == true: only runs once the page is created and visible
	protected void updateState(boolean force) {
		if (pageOwner == null) {
			return;
		}
		if (activity == null) {
			return;
		}
		if (!force || (created && visible)) {
			XZBUserInfo user = LoginHelper.getInstance().getUserInfo();
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			
			if (user == null || user.isLoggedOut()) {//未登录
				showStatusView(STATE_NOT_LOGIN, ICON_NOT_LOGIN, getString(TIP_NOT_LOGIN), getString(ACTION_LOGIN), loginListener, null, null);
			} else {//已登录
				if (device == null) {//无设备
					showStatusView(STATE_NO_DEVICE, ICON_NO_DEVICE, getString(TIP_NO_DEVICE), getString(ACTION_BUY_DEVICE), buyDeviceListener, null, null);
				} else {// 判断设备是否有效
					// 1.是否有磁盘
					// 2.是否在线
					if (device.isRemoteAndFlagSet()
							&& device.hasOnlineFlag()
							&& (device.getTotalSpace() > 0)) {
						showStatusView(STATE_NORMAL, 0, null, null, null, null, null);
						onDeviceReady();
					} else {
						showStatusView(STATE_NO_DISK, ICON_NOT_FIND_DEVICE, getString(TIP_NO_DISK), getString(ACTION_DIAGNOSTIC), diagnosticListener,null,null);
					}
				}
			}
		}
	}

	/**
	 * These listeners are built when the page is constructed, each holding this page, and are
	 * handed to showStatusView together with the matching action text.
	 */
	private View.OnClickListener loginListener = new PhoneLoginClickListener(this);

	private View.OnClickListener buyDeviceListener = new BuyDeviceClickListener(this);

	private View.OnClickListener bindDeviceListener = new QrScanClickListener(this);

	private View.OnClickListener diagnosticListener = new DiagnoseClickListener(this);

	protected void onDeviceReady() {

	}

	/**
	 * Does nothing in this class, so a page that does not override it displays no status view.
	 */
	protected void showStatusView(int state, int iconresid, String tip,
			String hintText, View.OnClickListener listener, String extraHint,
			View.OnClickListener extraListener) {

	}

	public void openReceivePath(String text) {
	}

}
