/*
 * Wraps the statistics SDK. register builds init parameters, including a hashed device id and a
 * channel read from the manifest, then keeps the returned handle in a static field. Each sendEvent
 * overload logs the event and forwards it to the SDK only when that handle is non-null, so events
 * sent before a successful register are logged but dropped. The varargs overload and the event
 * classes in this package route through the fixed-arity overloads.
 */
package com.cyvolio.timealbum.tools.stat_helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cyvolio.XLStat.XLStat;
import com.cyvolio.XLStat.XLStatLog.XLStatLog;
import com.cyvolio.XLStat.config.InitParams;
import com.cyvolio.library.utils.AppVersionUtils;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.FileUtil;

import java.util.ArrayList;
import java.util.Map;

public class StatHelper {

    private static String TAG = StatHelper.class.getSimpleName();

    // peerId 由 IMEI 与 MAC 拼接后计算得出
    private static String buildPeerId(Context context) {
        // Each identifier falls back to a fixed literal when it is unavailable, so the hash input
        // is never null. A denied IMEI and a null MAC give the MD5 of "IMEIMAC".
        String peerId = "";
        String strImei = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                strImei = tm.getDeviceId();
            } catch (SecurityException e) {
                strImei = null;
            }
        }
        if (strImei == null) {
            strImei = "IMEI";
        }
        XLLog.log(TAG, "strImei=" + strImei);
        String strMAC = "";
        WifiManager wm = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        if (wm != null && wm.getConnectionInfo() != null) {
            strMAC = wm.getConnectionInfo().getMacAddress();
        }
        if (strMAC == null) {
            strMAC = "MAC";
        }
        XLLog.log(TAG, "strMAC=" + strMAC);
        peerId = FileUtil.getMd5String(strImei + strMAC);
        XLLog.log(TAG, "peerId=" + peerId);
        return peerId;
    }

    static String getChannel(Context context) {
        // Any exception is swallowed and leaves this default, including a missing package or a
        // null metaData bundle. If the bundle exists but lacks the key, getString returns null and
        // that null is what gets returned.
        String channel = "unKnow";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
        }
        return channel;
    }

    public static void onEvent(String s) {
    }

    /**
     * Null until register succeeds. Each send overload checks it before calling the SDK.
     */
    static Object statHandle;

    public static void register(Context context) {
        XLStatLog.logEnabled = true;
        // 注册参数
        InitParams initParams = new InitParams();
        initParams.appId = "YOUR_STAT_APP_ID";
        initParams.appKey = "YOUR_STAT_APP_KEY";
        // 版本号
        initParams.appVersion = AppVersionUtils.getVersionName() + "." + AppVersionUtils.getVersionCode();
        initParams.peerId = buildPeerId(context);
        String channelId = getChannel(context);
        XLLog.log(TAG, "channel=" + channelId);
        initParams.channelId = channelId;
        // 统计配置文件路径
        initParams.configPath = "stat/stat_config.xml";
        statHandle = XLStat.init(context, initParams);
        if (statHandle == null) {
            XLLog.log(TAG, "注册失败");
        } else {
            XLLog.log(TAG, "注册成功");
        }
    }

    static void sendEvent(String eventZone) {
        XLLog.log(TAG, "onEvent:" + eventZone);
        if (statHandle != null) {
            XLStat.traceEvent(statHandle, eventZone);
        }
    }

    static void sendEvent(String eventZone, String attr) {
        XLLog.log(TAG, "onEvent:" + eventZone + " attr:" + attr);
        if (statHandle != null) {
            // The SDK call takes two attributes, so the unused second one is sent as an empty
            // string.
            XLStat.traceEventWithAttrs(statHandle, eventZone, attr, "");
        }
    }

    static void sendEvent(String eventZone, String attr0, String attr1) {
        XLLog.log(TAG, "onEvent:" + eventZone + " attr1:" + attr0 + " attr2:" + attr1);
        if (statHandle != null) {
            XLStat.traceEventWithAttrs(statHandle, eventZone, attr0, attr1);
        }
    }

    static void sendEvent(String eventZone, String attr0, String attr1, Map<String, String> map) {
        XLLog.log(TAG, "onEvent:" + eventZone + " attr1:" + attr0 + " attr2:" + attr1);
        if (statHandle != null) {
            // Each map entry becomes one "key=value" string, in the map's iteration order. An
            // empty map sends no extras.
            ArrayList<String> extraDatas = new ArrayList<String>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                extraDatas.add(entry.getKey() + "=" + entry.getValue());
                XLLog.log(TAG, "onEvent:" + eventZone + " extraData:" + entry.getKey() + "=" + entry.getValue());
            }
            XLStat.traceEventWithExtraData(statHandle, eventZone, attr0, attr1, 0, 0, 0, 0, extraDatas);
        }
    }

    /**
     * Java picks the fixed-arity overloads for direct calls with one or two strings. This method
     * is reached with an explicit array, a null array, or three or more strings; the last case
     * throws.
     */
    static void sendEvent(String eventId, String... attrs) {
        if (attrs == null) {
            sendEvent(eventId);
        } else {
            switch (attrs.length) {
                case 0:
                    sendEvent(eventId);
                    break;
                case 1:
                    sendEvent(eventId, attrs[0]);
                    break;
                case 2:
                    sendEvent(eventId, attrs[0], attrs[1]);
                    break;
                default:
                    throw new IllegalArgumentException("illgal attr numbers");

            }
        }
    }

}
