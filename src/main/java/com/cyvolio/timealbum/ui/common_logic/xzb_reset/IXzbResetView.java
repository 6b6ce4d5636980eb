/*
 * View for the reset flow, which supplies the hosting activity.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LTView;

public interface IXzbResetView extends LTView {
    Activity getActivityContext();
}
