/*
 * Main-looper handler of the status fragment. On MSG_PROGRESS_UPDATE it copies the fragment's
 * progressPercent, as it stands when the message is handled, into the progress bar. Other message
 * codes do nothing, and posted runnables still run.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ProgressHandler extends Handler {

    final MineSdStatusFragment fragment;

    ProgressHandler(MineSdStatusFragment fragment, Looper mainLooper) {
        super(mainLooper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MineSdStatusFragment.MSG_PROGRESS_UPDATE:
                fragment.progressBar.setProgress(fragment.progressPercent);
                break;
        }
    }

}
