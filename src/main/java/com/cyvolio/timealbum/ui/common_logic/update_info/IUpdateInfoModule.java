/*
 * Module lifecycle of init and unInit, plus a request for upgrade information.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

public interface IUpdateInfoModule {
	void fetchUpgradeInfo();
	void init();
	void unInit();
	
}
