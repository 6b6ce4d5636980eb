/*
 * Closes the whole screen: a click finishes the activity held by the given
 * LocalDeviceSearchFragment.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final LocalDeviceSearchFragment fragment;

    CloseClickListener(LocalDeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.finish();
    }
}
