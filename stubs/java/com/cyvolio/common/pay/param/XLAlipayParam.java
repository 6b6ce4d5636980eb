/*
 * Stand-in for the maker's pay SDK (com.cyvolio.common.pay.param): what an Alipay order names.
 */
package com.cyvolio.common.pay.param;

import android.app.Activity;

public class XLAlipayParam {
	public int mVasType;
	public int mMonth;
	public int mOrderType;
	public int mUserId;
	public Activity mActivity;
	public String mSource;
	public String mReferFrom;
}
