/*
 * Stand-in for the maker's pay SDK (com.cyvolio.common.pay.param): what a WeChat Pay order names.
 */
package com.cyvolio.common.pay.param;

public class XLWxPayParam {
	public String mAppId;
	public int mVasType;
	public int mMonth;
	public int mOrderType;
	public int mUserId;
	public String mSource;
	public String mReferFrom;
}
