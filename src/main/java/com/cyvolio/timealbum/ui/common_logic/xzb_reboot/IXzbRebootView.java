/*
 * View for the reboot flow, which supplies the hosting activity.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LTView;

public interface IXzbRebootView extends LTView {
    Activity getActivityContext();
}
