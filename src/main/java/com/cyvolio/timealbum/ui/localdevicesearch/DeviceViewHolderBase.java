/*
 * Plain RecyclerView view holder, serving as the base type for device rows such as
 * SearchedDeviceViewHolder.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DeviceViewHolderBase extends RecyclerView.ViewHolder {
    public DeviceViewHolderBase(View itemView) {
        super(itemView);
    }
}
