package com.cyvolio.timealbum.ui.mine.nearby;

import com.cyvolio.timealbum.tools.ToastUtil;

import rx.functions.Action1;

/**
 * Error handler for the set request. It closes the loading dialog (the completion handler does not
 * run after an error), then reacts the same way as a non-zero ret: a toast, then !checked passed
 * back to the switch.
 */
class SetErrorAction implements Action1 {
    final SwitchCheckListener switchListener;
    final boolean checked;

    SetErrorAction(SwitchCheckListener switchListener, boolean checked) {
        this.switchListener = switchListener;
        this.checked = checked;
    }

    @Override
    public void call(Object o) {
        showSetError((Throwable)o);
    }

    public void showSetError(Throwable throwable) {
        switchListener.activity.dismissLoading();
        ToastUtil.getInstance().show2("设置失败");
        switchListener.activity.stationSwitch.setChecked(!checked, false);
    }
}
