/*
 * Event that carries a partition list for one parent device, with a status and refresh type.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.dev.PartitionEventData;

import java.util.List;

public class PartitionChangeEvent extends BaseEvent{
	/**
	 * These fields have no getters, so only code in this package can read them.
	 */
	List<PartitionEventData> partitionlist;
	String fatherDeviceid;
	int status;
	int refreshtype;
	
	public PartitionChangeEvent(int status,int refreshType,String deviceid,List<PartitionEventData> partitionlist){
		this.status = status;
		this.refreshtype = refreshType;
		this.fatherDeviceid = deviceid;
		this.partitionlist = partitionlist;
	}
}
