/*
 * Moves focus from the current field to passwordEdit when the keyboard's next or unspecified
 * action fires.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.KeyEvent;
import android.widget.TextView;

class FocusNextOnEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    FocusNextOnEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME action "next" (5) or unspecified (0) moves focus to the next field
        if(actionId == 5 || actionId == 0) {
            this.activity.passwordEdit.requestFocus();
            handled = true;
        }

        // Returning true consumes the action, so the keyboard does not also run its default
        // behaviour.
        return handled;
    }
}
