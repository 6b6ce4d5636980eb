/*
 * Dispatches messages from the JS bridge for a NearbyBaseFragment. Code 1057 hands a login
 * callback string to the fragment, 1082 opens the member payment page with source tag
 * v_an_xzb_fj_, and 1088 asks the fragment to locate from a callback string. Every other message
 * goes to the fragment's own handleMessage, which reports whether it dealt with it, and so does a
 * 1088 whose payload is not a String; unhandled messages are only logged as warnings.
 */
package com.cyvolio.timealbum.ui.nearby;

import android.os.Message;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.mine.mine_list.pay.PayMemberActivity;
import com.cyvolio.timealbum.web.JsBridge;

class NearbyMessageHandler implements JsBridge.JsCallbackListener {

    final NearbyBaseFragment fragment;

    NearbyMessageHandler(NearbyBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment is destroyed or detached are dropped, because
        // the branches below act on the fragment.
        if (fragment.destroyed || fragment.activity == null) {
            return;
        }
        switch (msg.what) {
            case 1057:
                XLLog.d("NearbyBaseFragment", getClass() + "---handleMessage---MSG_JS_GOTO_LOGIN_PAGE_AND_CALLBACK---" + Thread.currentThread().getId());
                if (msg.obj instanceof String) {
                    String callback = (String) msg.obj;
                    fragment.handleLoginCallback(callback);
                }
                // This returns even when the payload is not a String, so a malformed 1057 never
                // reaches the fragment's fallback.
                return;

            case 1082:
                XLLog.info("NearbyBaseFragment", getClass() + "---jumpToPayedMemberPage()---" + Thread.currentThread().getId());
                // 开通会员跳转回调
                PayMemberActivity.launch(TimeAlbumApplication.getInstance().getCurrentActivity(),
                        "v_an_xzb_fj_");
                return;

            case 1088:
                if (msg.obj instanceof String) {
                    String callback = (String) msg.obj;
                    fragment.parseCallbackAndLocate(callback);
                    return;
                }
                // A 1088 without a String payload breaks out instead of returning, so it is
                // offered to the fragment's fallback below.
                break;

            default:
                break;
        }

        if (!fragment.handleMessage(msg)) {
            XLLog.warn("NearbyBaseFragment", "NearbySecondFragment ,unhandled JS request , msg.what is " + msg.what);
        }
    }
}
