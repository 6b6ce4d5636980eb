/*
 * Dialog cancel handler that finishes the fragment's host activity. showSearchProgress installs it
 * only when that activity is set, so fragment.activity is non-null here.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener{
    final LocalDeviceSearchFragment fragment;

    SearchCancelListener(LocalDeviceSearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.activity.finish();
    }
}
