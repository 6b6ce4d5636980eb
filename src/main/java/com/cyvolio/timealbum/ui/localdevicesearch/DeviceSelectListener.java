/*
 * Item-selection listener for SearchedDeviceAdapter that keeps a reference to the
 * LocalDeviceSearchFragment it serves.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

class DeviceSelectListener implements SearchedDeviceAdapter.OnItemSelectedListener {

    final LocalDeviceSearchFragment fragment;

    DeviceSelectListener(LocalDeviceSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
    }
}
