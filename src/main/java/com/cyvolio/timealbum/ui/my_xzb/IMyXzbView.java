/*
 * View contract for showing a name with an optional status and disk usage.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.content.Context;
import android.support.annotation.Nullable;

public interface IMyXzbView {
    void setXzbNameWithStatus(String xzbName, @Nullable String status);

    void setXzbDiskUsedRatio(float diskUsedRatio);

    void setXzbDiskRoom(String diskUsed);

    Context getContext();
}
