/*
 * Stand-in for the maker's pay SDK (com.cyvolio.common.pay.param): what a price request names.
 */
package com.cyvolio.common.pay.param;

public class XLPriceParam {
	public int mVasType;
	public int mOrderType;
	public int mUserId;
}
