/*
 * Stand-in for the maker's pay SDK (com.cyvolio.common.pay): the callbacks of XLPayUtil, on the
 * main thread. result 0 is success.
 */
package com.cyvolio.common.pay;

public interface XLOnPayListener {
	void onWxPay(int result, String errorMsg, Object userData, int httpCode);

	void onAliPay(int result, String errorMsg, Object userData, int httpCode);

	void onNbPay(int result, String errorMsg, Object userData, int httpCode);

	void onBaiDuPay(int result, String errorMsg, Object userData, int httpCode);

	void onGetPrice(int result, String errorMsg, Object userData, int httpCode, String priceJson);

	void onContractOperate(int result, String errorMsg, Object userData, int httpCode, XLContractResp contract);
}
