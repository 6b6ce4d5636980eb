/*
 * Relays payment-SDK callbacks to EventBus subscribers for one membership pay mode. WeChat and
 * Alipay outcomes are each posted as a PayMemberEvent carrying the raw result code, return info,
 * message and HTTP code. Price queries are posted as a PayMemberGetPriceEvent. The pay mode given
 * at construction decides which price model the returned JSON is parsed into.
 */
package com.cyvolio.timealbum.ui.mine.mine_list.pay;

import android.util.Log;

import com.cyvolio.common.pay.XLContractResp;
import com.cyvolio.common.pay.XLOnPayListener;
import com.cyvolio.timealbum.event.PayMemberEvent;
import com.cyvolio.timealbum.event.PayMemberGetPriceEvent;
import com.cyvolio.timealbum.tools.GsonProvider;

import de.greenrobot.event.EventBus;

public class PayResultListener implements XLOnPayListener{

	/**
	 * Compared only in onGetPrice: TYPE_OPEN and TYPE_RENEW select OpenAndRenewalPrice, and every
	 * other value selects UpgradePrice.
	 */
	private int payMode;
	private PayMemberActivity activity;

	public PayResultListener(int payMode){

		this.payMode = payMode;

	}
	/**
	 * 微信支付回调
	 * @param result    支付结果 0:支付成功 非0:支付失败
	 * @param errorMsg  支付信息描述
	 * @param retInfo   返回信息
	 * @param httpCode    http响应码
	 */
	@Override
	public void onWxPay(int result, String errorMsg, Object retInfo, int httpCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("微信支付结果：" + result).append("\n");
		if(result == 0) {
			sb.append("支付成功").append("\n");
		} else {
			sb.append("支付失败").append("\n");
		}
		sb.append("信息：").append(errorMsg);
		Log.i("devtester","onWxPay=="+sb.toString());
		// Posted whatever the result, so each subscriber must test the result code itself; 0 means
		// success.
		PayMemberEvent payResultEvent = new PayMemberEvent(result,retInfo,errorMsg,httpCode);
		EventBus.getDefault().post(payResultEvent);

	}

	/**
	 * 支付宝支付回调
	 * @param result    支付结果 0:支付成功 非0:支付失败
	 * @param errorMsg  支付信息描述
	 * @param retInfo   返回信息
	 * @param httpCode    http响应码
	 */
	@Override
	public void onAliPay(int result,final String errorMsg, Object retInfo,int httpCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("支付宝支付结果：" + result).append("\n");
		if(result == 0) {
			sb.append("支付成功").append("\n");
		} else {
			sb.append("支付失败").append("\n");
		}
		sb.append("信息：").append(errorMsg);

		// Same event type as the WeChat path, so subscribers cannot tell the two channels apart
		// from the event alone.
		PayMemberEvent payResultEvent = new PayMemberEvent(result,retInfo,errorMsg,httpCode);
		EventBus.getDefault().post(payResultEvent);

		Log.i("devtester","onAliPay=="+sb.toString());
	}
	@Override
	public void onNbPay(int result,final String errorMsg,Object retInfo,  int httpCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("网银支付结果：" + result).append("\n");
		if(result == 0) {
			sb.append("支付成功").append("\n");
		} else {
			sb.append("支付失败").append("\n");
		}
		sb.append("信息：").append(errorMsg);
	}

	@Override
	public void onGetPrice(int result, String errorMsg, Object retInfo, int httpCode, String jsonStr) {
		// An exception thrown before the event is handed to EventBus is caught and only printed.
		// In that case no PayMemberGetPriceEvent goes out for this response.
		try {

			// price starts as null and stays null when result is non-zero or jsonStr is null, yet
			// the event is still posted below; subscribers must check price before using it.
			PayMemberGetPriceEvent priceEvent = new PayMemberGetPriceEvent(result, null, retInfo, errorMsg, httpCode);
			if(result == 0 && jsonStr!=null){
				// Open and renew share one JSON shape. For example, a mode of TYPE_RENEW parses
				// into OpenAndRenewalPrice, while any other mode parses into UpgradePrice.
				if(payMode == PayMemberFragment.TYPE_OPEN || payMode == PayMemberFragment.TYPE_RENEW){
					OpenAndRenewalPrice openAndRenewalPrice = GsonProvider.getInstance().getGson().fromJson(jsonStr, OpenAndRenewalPrice.class);
					priceEvent.price = openAndRenewalPrice;
				}else{
					UpgradePrice upgradePrice = GsonProvider.getInstance().getGson().fromJson(jsonStr, UpgradePrice.class);
					priceEvent.price = upgradePrice;
				}
			}

			Log.i("devtester","jsonString=="+jsonStr);
			EventBus.getDefault().post(priceEvent);
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public void onContractOperate(int result, String errorMsg, Object retInfo, int httpCode, XLContractResp xlContractResp) {

	}

	@Override
    public void onBaiDuPay(int result, String errorMsg, Object retInfo, int httpCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("百度支付结果：" + result).append("\n");
		if(result == 0) {
			sb.append("支付成功").append("\n");
		} else {
			sb.append("支付失败").append("\n");
		}
		sb.append("信息：").append(errorMsg);
    }

}
