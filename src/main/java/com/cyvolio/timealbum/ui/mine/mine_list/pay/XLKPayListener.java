/*
 * Receives payment SDK callbacks and turns them into EventBus events for the rest of the app. The
 * WeChat and Alipay callbacks post a PayMemberEvent with the raw status, payload, message and tag.
 * onGetPrice parses a JSON price string into a class chosen by the pay type fixed at construction,
 * then posts a PayMemberGetPriceEvent. Every callback treats a status of 0 as success.
 */
package com.cyvolio.timealbum.ui.mine.mine_list.pay;

import android.util.Log;

import com.cyvolio.common.pay.XLContractResp;
import com.cyvolio.common.pay.XLOnPayListener;
import com.cyvolio.timealbum.event.PayMemberEvent;
import com.cyvolio.timealbum.event.PayMemberGetPriceEvent;
import com.cyvolio.timealbum.tools.GsonProvider;

import de.greenrobot.event.EventBus;

public class XLKPayListener implements XLOnPayListener{
    private PayMemberActivity payMemberActivity;

    /**续费标识，开通标识，升级标识*/
    private int pay_Type;

    public XLKPayListener(int pay_Type) {
        this.pay_Type = pay_Type;
    }

    @Override
    public void onWxPay(int user_cancel, String s, Object o, int i) {
        StringBuffer result = new StringBuffer();
        result.append("微信支付结果：" + user_cancel).append("\n");

        // Status 0 is logged as success and any nonzero code as failure; the text is only used for
        // logging.
        if(user_cancel == 0){
            result.append("支付成功").append("\n");
        }else {
            result.append("支付失败").append("\n");
        }
        result.append("信息：" + s);
        Log.i("liaoguang","onWxPay=="+result.toString());

        // The event is posted whatever the status, so subscribers must check the status code
        // themselves.
        PayMemberEvent wxPayEvent = new PayMemberEvent(user_cancel,o,s,i);
        EventBus.getDefault().post(wxPayEvent);

    }

    @Override
    public void onAliPay(int user_cancel, String s, Object o, int i) {


        StringBuffer result = new StringBuffer();
        result.append("支付宝支付结果：" + user_cancel).append("\n");
        if(user_cancel == 0){
            result.append("支付成功").append("\n");

        }else {
            result.append("支付失败").append("\n");

        }
        result.append("信息：" + s);


        // Posts the same PayMemberEvent type as onWxPay, so a subscriber receives both channels
        // through one event class.
        PayMemberEvent wxPayEvent = new PayMemberEvent(user_cancel,o,s,i);
        EventBus.getDefault().post(wxPayEvent);

        Log.i("liaoguang","onAliPay=="+result.toString());

    }

    @Override
    public void onNbPay(int user_cancel, String s, Object o, int i) {
        StringBuffer result = new StringBuffer();
        result.append("网银支付结果：" + user_cancel).append("\n");
        if(user_cancel == 0){
            result.append("支付成功").append("\n");

        }else {
            result.append("支付失败").append("\n");

        }
        result.append("信息：" + s);

    }

    @Override
    public void onGetPrice(int user_cancel, String msg, Object object, int tag, String s) {
        try {
            // The event starts with a null price, and price is filled in only for status 0 with
            // non-null JSON, so subscribers see a null price on failure or on an empty reply.
            PayMemberGetPriceEvent priceEvent = new PayMemberGetPriceEvent(user_cancel,null,object,msg,tag);
            if(user_cancel == 0) {
                if(s != null){
                    // PAY_OPEN and PAY_REBUY share the OpenAndRenewalPrice shape; every other pay
                    // type is parsed as UpgradePrice.
                    if(pay_Type == PayMemberFragment.PAY_OPEN||pay_Type == PayMemberFragment.PAY_REBUY){
                        priceEvent.price = GsonProvider.getInstance().getGson().fromJson(s, OpenAndRenewalPrice.class);
                    }else {
                        priceEvent.price = GsonProvider.getInstance().getGson().fromJson(s, UpgradePrice.class);

                    }
                }
            }

            Log.i("liaoguang", "jsonString==" + s);

            EventBus.getDefault().post(priceEvent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBaiDuPay(int user_cancel, String s, Object o, int i) {
        StringBuffer result = new StringBuffer();
        result.append("百度支付结果：" + user_cancel).append("\n");
        if(user_cancel == 0){
            result.append("支付成功").append("\n");

        }else {
            result.append("支付失败").append("\n");

        }
        result.append("信息：" + s);

    }

    @Override
    public void onContractOperate(int user_cancel, String s, Object o, int i, XLContractResp xlContractResp) {

    }

}
