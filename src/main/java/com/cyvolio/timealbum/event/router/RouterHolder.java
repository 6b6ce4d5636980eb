/*
 * Holder for one device scan result as a DeviceInfoBase, with a plain getter and a setter to swap
 * it.
 */
package com.cyvolio.timealbum.event.router;

import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;

/**
 * 返回单设备的扫描结果
 */
public class RouterHolder{
	private DeviceInfoBase searcher;
	
	public RouterHolder(DeviceInfoBase searcher){
		this.searcher=searcher;
	}

	public DeviceInfoBase getSearcher() {
		return searcher;
	}

	public void setSearcher(DeviceInfoBase searcher) {
		this.searcher = searcher;
	}
}
