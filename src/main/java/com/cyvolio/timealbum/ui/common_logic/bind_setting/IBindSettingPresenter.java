/*
 * Presenter contract for fetching and toggling a bind setting.
 */
package com.cyvolio.timealbum.ui.common_logic.bind_setting;

public interface IBindSettingPresenter {
	public void fetchSetting();
	public void setSwitch(boolean on);
	public void destroy();
}
