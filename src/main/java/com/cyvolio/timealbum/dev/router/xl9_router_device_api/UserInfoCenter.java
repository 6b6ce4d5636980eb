/*
 * Supplies the current user key and user id from static state shared across the process. While
 * loggedIn is true, both come from LoginHelper's current user info; otherwise they come from the
 * offline pair stored by setOfflineCredentials.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api;

import com.cyvolio.timealbum.ui.account.LoginHelper;

public class UserInfoCenter {

    private static final String TAG = "TAG_PER_DEVICE_LOG";

    /**
     * Starts true, so LoginHelper is consulted until setLoggedIn(false) is called.
     */
    private static boolean loggedIn = true;
    private static String offlineUserId = null;
    private static String offlineUserKey = null;

    public static void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    /**
     * Call this before setLoggedIn(false); until then the offline getters return null.
     */
    public static void setOfflineCredentials(String offlineId, String offlineKey) {
        offlineUserId = offlineId;
        offlineUserKey = offlineKey;
    }

    public static String getUserKey() {
        if (loggedIn) {
            // In online mode the key is the account's user name.
            return LoginHelper.getInstance().getUserInfo().getUserName();
        } else {
            return offlineUserKey;
        }
    }

    public static String getUserId() {
        String id;
        if (loggedIn) {
            id = LoginHelper.getInstance().getUserInfo().getUserId();
            // A logged-out account yields "0" in place of its stored id; for example, id "123"
            // with isLoggedOut() true returns "0".
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                id = "0";
            }
        } else {
            id = offlineUserId;
        }
        return id;
    }
}
