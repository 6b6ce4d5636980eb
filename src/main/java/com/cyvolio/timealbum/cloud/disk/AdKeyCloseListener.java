/*
 * Click handler that hides the fragment's xzbTipLayout and stores a has_ad_show_close_ flag,
 * suffixed with adKey, as true in the private cloud_config preferences.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.content.Context;
import android.view.View;

class AdKeyCloseListener implements View.OnClickListener {
    final CloudDiskFragment fragment;
    final String adKey;

    AdKeyCloseListener(CloudDiskFragment fragment, String adKey) {
        this.fragment = fragment;
        this.adKey = adKey;
    }

    @Override
    public void onClick(View view) {
        this.fragment.xzbTipLayout.setVisibility(View.GONE);
        // commit() writes the preference synchronously on the calling thread, unlike apply().
        this.fragment.context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit().putBoolean("has_ad_show_close_" + this.adKey, true).commit();
    }
}
