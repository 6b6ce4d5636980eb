/*
 * Error callback that accepts any Throwable and drops it without logging.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import rx.functions.Action1;

final class EmptyErrorAction implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {

    }
}
