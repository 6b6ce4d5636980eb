/*
 * Applies the settings query response: the JSON string is parsed with Gson into XL9UserInfo, and
 * the switch is set from isNearbyShareOn. The cast in call expects the query observable to emit
 * Strings.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.observable.XL9UserInfo;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Action1;

class ShareQueryAction implements Action1 {
    final NearBySettingActivity activity;

    ShareQueryAction(NearBySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleQueryResult((String) o);
    }

    public void handleQueryResult(String s) {
        XLLog.d(activity.TAG, "查询共享设置的返回值：" + s);

        XL9UserInfo xl9UserInfo = GsonProvider.getInstance().getGson().fromJson(s, XL9UserInfo.class);

        activity.stationSwitch.setChecked(xl9UserInfo.isNearbyShareOn(), false);
    }
}
