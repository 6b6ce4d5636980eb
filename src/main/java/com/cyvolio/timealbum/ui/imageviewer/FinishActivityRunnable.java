/*
 * Finishes the viewer activity, reached through the exit listener that created it, once the exit
 * animation ends.
 */
package com.cyvolio.timealbum.ui.imageviewer;

class FinishActivityRunnable implements Runnable {
    final ExitClickListener outer;

    FinishActivityRunnable(ExitClickListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        outer.activity.finish();
    }
}
