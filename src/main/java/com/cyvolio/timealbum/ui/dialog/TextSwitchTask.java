/*
 * Timer-thread step that advances the dialog's textIndex and asks its main-looper handler, through
 * message 0, to display the new text.
 */
package com.cyvolio.timealbum.ui.dialog;

import java.util.TimerTask;

class TextSwitchTask extends TimerTask {
    final ImageTextOneButtonDialog dialog;

    TextSwitchTask(ImageTextOneButtonDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.textIndex += 1;
        dialog.handler.sendEmptyMessage(0);
    }
}
