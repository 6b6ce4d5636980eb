/*
 * Delivers a success result on the main handler; the listener is read when run and skipped if
 * null.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

class SuccessNotifier implements Runnable {
    final DiagnoseRequest request;
    final Object result;

    SuccessNotifier(DiagnoseRequest request, Object obj) {
        this.request = request;
        this.result = obj;
    }

    @Override
    public void run() {
        if (request.listener != null) {
            request.listener.onSuccess(result);
        }
    }
}
