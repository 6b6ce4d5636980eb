/*
 * Holder for the whole list of device scan results; the list reference is stored as given, not
 * copied, so later changes by the caller show through.
 */
package com.cyvolio.timealbum.event.router;

import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;

import java.util.List;

/**
 * 返回所有设备的扫描结果
 */
public class RouterListHolder{
	private List<DeviceInfoBase> searchers;
	
	public RouterListHolder(List<DeviceInfoBase> searchers){
		this.searchers=searchers;
	}

	public List<DeviceInfoBase> getSearchers() {
		return searchers;
	}

	public void setSearchers(List<DeviceInfoBase> searchers) {
		this.searchers = searchers;
	}
}
