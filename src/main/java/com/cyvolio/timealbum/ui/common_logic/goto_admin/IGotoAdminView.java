package com.cyvolio.timealbum.ui.common_logic.goto_admin;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LTView;

/**
 * View contract supplying the activity used to show dialogs and start screens.
 */
public interface IGotoAdminView extends LTView {
    Activity getActivityContext();
}
