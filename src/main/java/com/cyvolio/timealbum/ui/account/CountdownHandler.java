/*
 * Drives the resend countdown on the verification-code button of PhoneLoginActivity. Each message
 * with what 1 carries the seconds left in arg1. The handler shows that number on the disabled
 * button and schedules the next tick one second later. At zero it clears codeSent and re-enables
 * the button.
 */
package com.cyvolio.timealbum.ui.account;

import android.os.Handler;
import android.os.Message;

import java.util.Locale;

class CountdownHandler extends Handler {
    final PhoneLoginActivity activity;

    CountdownHandler(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 1) {
            // Starting with arg1 60 gives ticks for 60 down to 1 and then the 0 tick, so the
            // button comes back about 60 seconds later.
            if(message.arg1 > 0) {
                this.activity.getVerifyCodeButton.setEnabled(false);
                this.activity.getVerifyCodeButton.setText(String.format(Locale.getDefault(), "%d秒后重新获取", new Object[]{Integer.valueOf(message.arg1)}));
                // A new Message is built because the Looper recycles the delivered one once
                // handleMessage returns.
                Message next = new Message();
                next.what = 1;
                next.arg1 = message.arg1 - 1;
                this.activity.countdownHandler.sendMessageDelayed(next, 1000L);
            } else {
                this.activity.codeSent = false;
                this.activity.getVerifyCodeButton.setEnabled(true);
                this.activity.getVerifyCodeButton.setText("获取验证码");
            }
        }

        super.handleMessage(message);
    }
}
