/*
 * Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation), which no public
 * registry serves in the form the app calls. getLocType() is 61 for a GPS fix, 161 for a network
 * fix and 62 when no location could be had.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private int mLocType = TypeCriteriaException;
	private double mLatitude;
	private double mLongitude;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mStreet;

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	void setLocType(int locType) {
		mLocType = locType;
	}

	void setPosition(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	void setAddress(String province, String city, String district, String street) {
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mStreet = street;
	}
}
