/*
 * Listens for connectivity broadcasts and reduces each one to a network state: Wi-Fi (1), mobile
 * (2) or none (3). A NetChangeEvent is posted on the default EventBus only when that state
 * changes, or, while on Wi-Fi, when the SSID changes. The last state and SSID are static, so they
 * are shared by every instance of this receiver in the process. Moving onto mobile data also calls
 * showMobileTipsDialog, which checks application-level flags before prompting the user.
 */
package com.cyvolio.timealbum.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Log;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.event.NetChangeEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.BootActivity;

import de.greenrobot.event.EventBus;

public class NetChangeBroadcast extends BroadcastReceiver {

    private static final String TAG = NetChangeBroadcast.class.getSimpleName();
    // 1 = WIFI, 2 = MOBILE, 3 = no network, -1 = not yet known
    private static int lastNetType = -1;
    /**
     * Set to null in the mobile and no-network branches, so it only holds a value while the last
     * state is Wi-Fi.
     */
    private static String lastSsid = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive enter");
        if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d(TAG, "onReceive net change");
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // Only a connected active network counts as Wi-Fi or mobile here.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                TimeAlbumApplication.getInstance();
                WifiManager mWifiManager = ((WifiManager) TimeAlbumApplication.getContext().getSystemService(Context.WIFI_SERVICE));
                mWifiManager.getWifiState();
                String ssid = null;
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
                // If no SSID can be read, nothing is posted and both static fields keep their old
                // values.
                if (ssid != null) {
                    Log.d(TAG, "onReceive net WIFI ssid = " + ssid);
                    // For example, moving from one Wi-Fi network to another leaves lastNetType at
                    // 1, but the SSIDs differ, so an event is posted; a repeated broadcast with
                    // the same SSID posts nothing.
                    if (lastNetType != 1 || (lastSsid == null || !ssid.equals(lastSsid))) {
                        lastNetType = 1;
                        Log.d(TAG, "onReceive net change current WIFI!");
                        EventBus.getDefault().post(new NetChangeEvent(1, 1));
                    }
                    // Stored even when no event was posted, so the next comparison uses the
                    // current network.
                    lastSsid = ssid;
                }
            } else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
                lastSsid = null;
                if (lastNetType != 2) {
                    // Reached only on a transition into mobile, so repeated mobile broadcasts do
                    // not prompt again.
                    showMobileTipsDialog();
                    lastNetType = 2;
                    Log.d(TAG, "onReceive net change current MOBILE!");
                    EventBus.getDefault().post(new NetChangeEvent(1, 2));
                }
            } else {
                lastSsid = null;
                if (lastNetType != 3) {
                    lastNetType = 3;
                    Log.d(TAG, "onReceive net change current NO NET!");
                    EventBus.getDefault().post(new NetChangeEvent(1, 3));
                }
            }
        }
    }

    /**
     * Prompts only if tips are not disabled, an activity is current and the shown flag is unset;
     * the flag is set before the dialog is shown or scheduled, so a second call returns early.
     */
    public static void showMobileTipsDialog() {
        XLLog.d(TAG, "showMobileTipsDialog ENTER");
        if (!TimeAlbumApplication.getInstance().isMobileTipsDisabled()) {
            if (TimeAlbumApplication.getInstance().getCurrentActivity() != null) {
                if (!TimeAlbumApplication.getInstance().isMobileTipsShown()) {
                    TimeAlbumApplication.getInstance().setMobileTipsShown(true);

                    //mobile ui
                    if (TimeAlbumApplication.getInstance().getCurrentActivity() instanceof BootActivity) {
                        // the boot screen is still up, show the tips a little later
                        LooperHandler mDelayHandler = new LooperHandler(Looper.getMainLooper());
                        // Runs on the main looper after 3000 ms.
                        mDelayHandler.postDelayed(new MobileDataWarningTask(), 3000);
                    } else {
                        DialogUtil.showConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity(),
                                "当前是手机数据网络，继续使用可能会耗费一定的流量。", "暂时退出", "继续使用",
                                new ContinueClickListener(),
                                new DismissClickListener());
                    }
                }
            }
        }
    }
}
