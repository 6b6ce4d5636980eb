/*
 * View contract for the remote download screen, built on LTView. Implementers toggle and report
 * multi-choice mode and the selection count. They expose the two download list fragments and show
 * an error toast plus dialogs for no connected device, no login or a device that is offline. They
 * also report whether the view is showing and supply Resources.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.res.Resources;

import com.cyvolio.timealbum.ui.LTView;
import com.cyvolio.timealbum.ui.remotedownload.fragment.RemoteDownloadTaskListFragment;
import com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl.RemoteDownloadingListFragment;

public interface IRemoteDownload extends LTView{

	/**
	 * 多选模式下改变已选择的文件数量
	 */
	public void changeSelectNum();
	
	/**
	 * 退出多选模式
	 */
	public void quitMultiChoice();
	
	/**
	 * 是否处于多选模式下
	 */
	public boolean isEditMode();
	
	/**
	 * The two similarly named accessors return different types: this one returns the newimpl
	 * RemoteDownloadingListFragment, and getDownloadingFragment returns
	 * RemoteDownloadTaskListFragment.
	 */
	public RemoteDownloadingListFragment getDownloadingListFragment();
	
	public RemoteDownloadTaskListFragment getDownloadingFragment();
	
	/**
	 * 错误提示
	 * @param msg 提示内容
	 */
	public void showErrorToast(final String msg);
	
	/**
	 * 打开多选模式
	 */
	public void openMultiChoice();
	
	/**
	 * 是否显示中
	 */
	public boolean isShowing();
	
	/**
	 * 显示没有连接到设备的提示窗
	 */
	public void showNeedConnectDeviceDialog();
	
	/**
	 * 显示没有登录账户的提示窗
	 */
	public void showNeedLoginDialog();
	
	/**
	 * 显示设备未上线的提示窗
	 */
	public void showDeviceNeedOnlineDialog();
	
	public Resources getResource();
}
