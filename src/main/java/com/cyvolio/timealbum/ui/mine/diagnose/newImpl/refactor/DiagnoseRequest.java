/*
 * Base for a diagnostic step. Subclasses implement perform, callers start it with execute, and
 * results go through notifySuccess or notifyFailure, which post a notifier runnable to the
 * main-thread handler so the listener is called on the main thread. Every instance registers
 * itself with RequestManager when constructed.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.os.Handler;

public abstract class DiagnoseRequest {
    private static Handler handler = null;
    RequestListener listener;
    private boolean cancelled;
    private Integer requestId;

    public interface RequestListener {
        void onFailure(String str);

        void onSuccess(Object obj);
    }

    public abstract void perform();

    public DiagnoseRequest() {
        // The handler is static and is reassigned on every construction, always to the same
        // main-thread handler.
        handler = RequestManager.mainHandler;
        RequestManager.getInstance().register(this);
    }

    public void setListener(RequestListener requestListener) {
        this.listener = requestListener;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void notifySuccess(Object obj) {
        // The cancelled flag is only checked when posting, so a notification posted before cancel
        // still reaches the listener.
        if (!this.cancelled) {
            handler.post(new SuccessNotifier(this, obj));
        }
    }

    public void notifyFailure(String str) {
        if (!this.cancelled) {
            handler.post(new FailureNotifier(this, str));
        }
    }

    public void execute() {
        if (!this.cancelled) {
            perform();
        }
    }
}
