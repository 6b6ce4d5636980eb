/*
 * Main-looper handler that, on message 0, shows the current entry of the dialog's texts in
 * subContentView, wrapping the index by modulo, e.g. textIndex 4 with three texts shows entry 1.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TextSwitchHandler extends Handler {
    final ImageTextOneButtonDialog dialog;

    TextSwitchHandler(ImageTextOneButtonDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.subContentView.setText(dialog.texts[dialog.textIndex % dialog.texts.length]);
                break;
        }
        super.handleMessage(msg);
    }
}
