/*
 * Checks how NetworkUtil reads the network state that Robolectric's shadow ConnectivityManager and
 * WifiManager report. Each step sets the shadow state first and then queries NetworkUtil, so each
 * assertion depends only on the state set just before it. The first test goes through Wi-Fi,
 * mobile, a network that is still connecting, and no network. The second packs a DHCP address and
 * netmask into a DhcpInfo and checks the broadcast address NetworkUtil derives from them.
 */
package com.cyvolio.library.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network state that the jobs read (Wi-Fi only uploads, the LAN search, offline prompts). */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    /**
     * The Robolectric application context, which both NetworkUtil calls and the shadow system
     * services are taken from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the active network the shadow ConnectivityManager returns; null means there is no
     * active network at all.
     */
    private void setActive(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void reportsTheConnectedNetworkAndNoneWhenDisconnected() {
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network is reported as type 1, and the mobile network below as type 0.
        assertEquals(1, NetworkUtil.getNetworkType(context));
        assertTrue(NetworkUtil.isWifiConnected(context));
        assertFalse(NetworkUtil.isMobileNetwork(context));

        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, NetworkUtil.getNetworkType(context));
        assertTrue(NetworkUtil.isMobileNetwork(context));
        assertFalse(NetworkUtil.isWifiConnected(context));

        // A network still connecting counts as none.
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(NetworkUtil.isNetworkAvailable(context));
        assertEquals(NetworkUtil.NETWORK_NONE, NetworkUtil.getNetworkType(context));

        // With no active network, every query falls back to the disconnected answer.
        setActive(null);
        assertFalse(NetworkUtil.isNetworkAvailable(context));
        assertFalse(NetworkUtil.isWifiConnected(context));
    }

    @Test
    public void broadcastAddressOfTheWifiSubnet() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        // 192.168.1.23/24, as DhcpInfo stores it: the first octet in the lowest byte.
        dhcp.ipAddress = 192 | 168 << 8 | 1 << 16 | 23 << 24;
        dhcp.netmask = 255 | 255 << 8 | 255 << 16;
        shadowOf(wm).setDhcpInfo(dhcp);
        assertArrayEquals(new byte[]{(byte) 192, (byte) 168, 1, (byte) 255}, NetworkUtil.getBroadcastAddress(context));

        // A zero address stands for Wi-Fi having no address, and then no broadcast address can be
        // derived.
        dhcp.ipAddress = 0;
        shadowOf(wm).setDhcpInfo(dhcp);
        assertNull(NetworkUtil.getBroadcastAddress(context));
    }
}
