/*
 * Screen that the device presenter fills: name, optional status, and disk usage ratio and text;
 * the Context supplies resources.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.content.Context;
import android.support.annotation.Nullable;

public interface MyXzbView {
    void setUsageRatio(float ratio);
    void setNameAndStatus(String deviceName, @Nullable String status);
    void showUsageText(String textValue);
    Context getContext();
}
