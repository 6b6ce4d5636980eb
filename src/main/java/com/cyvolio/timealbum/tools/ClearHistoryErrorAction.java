/*
 * Rx error action for the history cleanup. It casts the received object to Throwable and only logs
 * it.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class ClearHistoryErrorAction implements Action1 {
    final UpdateUtil updateUtil;

    ClearHistoryErrorAction(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    @Override
    public void call(Object t) {
        onClearHistoryError((Throwable) t);
    }

    public void onClearHistoryError(Throwable throwable) {
        XLLog.error("UpdatePresenter", "clearHistory exception :" + throwable);
    }
}
