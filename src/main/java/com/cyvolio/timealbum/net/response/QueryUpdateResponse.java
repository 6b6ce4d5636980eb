package com.cyvolio.timealbum.net.response;

import com.cyvolio.timealbum.ui.update.OnQueryUpdateResultListener;

/**
 * Reply of the upgrade server's upgradeQuery, for the app (softVersion) or the box firmware
 * (hardVersion).
 */
public class QueryUpdateResponse extends OnQueryUpdateResultListener.SoftHardQueryReply {

    /**
     * The number after the last dot: "5.000.185" gives 185, "105" gives 105, anything else 0.
     */
    static int versionCode(String version) {
        if (version == null) {
            return 0;
        }
        String last = version.substring(version.lastIndexOf('.') + 1).trim();
        try {
            return Integer.parseInt(last);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getHardVerCode() {
        return versionCode(hardVersion);
    }

    public int getSoftVerCode() {
        return versionCode(softVersion);
    }
}
