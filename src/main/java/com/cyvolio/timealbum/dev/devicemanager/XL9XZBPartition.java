package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceChannel;

public class XL9XZBPartition extends XL9XZBDevice {
	
	private String mFatherDeviceid;
	private String mFatherDiskId;
	private String mPath;
	private String mLetter;
	private String mVolume;
	private String type;
	private String mBrand;
	/**
	 * This form leaves letter and volume null and takes everything else from the channel through
	 * the superclass.
	 */
	public XL9XZBPartition(DeviceChannel handle, String fatherid,  String path, String brand) {
		super(handle);
		mFatherDeviceid = fatherid;
		mPath = path;
		mBrand = brand;
	}
	
	/**
	 * Uses the superclass's no-argument constructor and sets id, name and space values directly
	 * instead of through a channel.
	 */
	public XL9XZBPartition(String deviceid, String fatherid, String path, String name, String letter,
			String volume,
			long totalSpace, long usedSpace, String brand, String type) {
		this.hardwareVersion = deviceid;
		this.mFatherDeviceid = fatherid;
		this.mPath = path;
		this.mLetter = letter;
		this.mVolume = volume;
		this.mBrand = brand;
		this.type = type;
		
		setDeviceName(name);
		setTotalSpace(totalSpace);
		setUsedSpace(usedSpace);
		
	}
	
	public String getFatherDeviceId(){
		return mFatherDeviceid;
	}
	public String getFatherDiskId(){
		return mFatherDiskId;
	}
	public String getPartitionPath(){
		return mPath;
	}
	public String getBrand(){
		return mBrand;
	}
	public String getLetter(){
		return mLetter;
	}
	public String getVolume(){
		return mVolume;
	}
	public String getType(){
		return type;
	}
	
}
