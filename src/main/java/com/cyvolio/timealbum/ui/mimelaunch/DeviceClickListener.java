/*
 * Handles a tap on one device row: it makes that device current through the presenter, marks the
 * row as selected in the adapter and redraws the list so the check icon moves to it.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import android.view.View;

class DeviceClickListener implements View.OnClickListener {
   final OpenMIMEDeviceAdapter adapter;
    final int position;

    DeviceClickListener(OpenMIMEDeviceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        adapter.presenter.bindDevice(adapter.devices.get(position));
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();

    }
}
