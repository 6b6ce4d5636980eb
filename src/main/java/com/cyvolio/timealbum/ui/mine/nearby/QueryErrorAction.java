package com.cyvolio.timealbum.ui.mine.nearby;

import com.cyvolio.timealbum.tools.ToastUtil;

import rx.functions.Action1;

/**
 * Error handler for the settings query. It closes the loading dialog (the completion handler does
 * not run after an error) and shows a toast asking the user to reopen the page; the throwable is
 * ignored.
 */
class QueryErrorAction implements Action1 {
    final NearBySettingActivity activity;

    QueryErrorAction(NearBySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        showQueryError((Throwable)o);
    }

    public void showQueryError(Throwable throwable) {
        activity.dismissLoading();
        ToastUtil.getInstance().show2("查询失败，请重新进入页面查询");
    }
}
