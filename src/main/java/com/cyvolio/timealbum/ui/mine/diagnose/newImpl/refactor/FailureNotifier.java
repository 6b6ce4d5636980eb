/*
 * Delivers a failure message on the main handler; the listener is read when run and skipped if
 * null.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

class FailureNotifier implements Runnable {
    final DiagnoseRequest request;
    final String message;

    FailureNotifier(DiagnoseRequest request, String str) {
        this.request = request;
        this.message = str;
    }

    @Override
    public void run() {
        if (request.listener != null) {
            request.listener.onFailure(message);
        }
    }
}
