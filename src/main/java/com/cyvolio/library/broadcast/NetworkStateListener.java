package com.cyvolio.library.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cyvolio.library.utils.NetworkUtil;

/**
 * Told of changes of the phone's network through {@link GlobalBroadcast}. A listener overrides the
 * hooks it needs; {@link #onNetworkStateChange(Intent)} sorts each change into them.
 */
public abstract class NetworkStateListener {

    private Context context;

    final void attach(Context context) {
        this.context = context;
    }

    /** Called with every connectivity broadcast; reports the network now in use. */
    public void onNetworkStateChange(Intent intent) {
        switch (NetworkUtil.getNetworkType(context)) {
            case NetworkUtil.NETWORK_NONE:
                onNoNetwork();
                break;
            case ConnectivityManager.TYPE_WIFI:
                onWifiNetwork();
                break;
            case ConnectivityManager.TYPE_MOBILE:
                onMobileNetwork();
                break;
            default:
                onOtherNetwork(intent);
                break;
        }
    }

    protected void onNoNetwork() {
    }

    protected void onWifiNetwork() {
    }

    protected void onMobileNetwork() {
    }

    protected void onOtherNetwork(Intent intent) {
    }
}
