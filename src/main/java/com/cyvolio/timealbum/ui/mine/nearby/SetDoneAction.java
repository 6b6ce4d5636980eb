/*
 * Completion handler for a set request: it hides the loading dialog that SwitchCheckListener
 * showed when the switch changed.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import rx.functions.Action0;

class SetDoneAction implements Action0 {
    final SwitchCheckListener switchListener;

    SetDoneAction(SwitchCheckListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void call() {
        switchListener.activity.dismissLoading();
    }
}
