/*
 * Reads the set request's response string and acts on its integer "ret" field. A value of 0 shows
 * a success toast. Any other value shows a failure toast and puts the switch back to the state it
 * had before the change.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

class SetResultAction implements Action1 {
    final SwitchCheckListener switchListener;
    final boolean checked;

    SetResultAction(SwitchCheckListener switchListener, boolean checked) {
        this.switchListener = switchListener;
        this.checked = checked;
    }

    @Override
    public void call(Object o) {
        handleSetResult((String)o);
    }

    public void handleSetResult(String s) {
        XLLog.d(switchListener.activity.TAG, "设置共享的返回值：" + s);

        JSONObject jsonObject;
        // Starts at -1, so a body that is not JSON or lacks "ret" counts as failure. For example,
        // "ok" throws JSONException, ret stays -1, and the switch is reverted.
        int ret = -1;
        try {
            jsonObject = new JSONObject(s);
            ret = jsonObject.getInt("ret");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ret == 0) {
            ToastUtil.getInstance().show2("设置成功");
        } else {
            ToastUtil.getInstance().show2("设置失败");
            // checked is the state that was requested, so !checked restores the previous one.
            switchListener.activity.stationSwitch.setChecked(!checked, false);
        }
    }
}
