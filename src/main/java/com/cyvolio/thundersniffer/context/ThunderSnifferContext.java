/*
 * Holds static state for the sniffer: the application context and the current ClientInfo. init
 * ignores a null context and keeps the first one it receives. getClientInfo returns the result of
 * copy() on the stored value, or null when none has been set.
 */
package com.cyvolio.thundersniffer.context;

import android.content.Context;

public class ThunderSnifferContext {
    protected static Context sAppContext;

    public static Context getApplicationContext() {
        return sAppContext;
    }

    public static void init(Context context) {
        if (context != null && sAppContext == null) {
            sAppContext = context.getApplicationContext();
        }
    }

    static ClientInfoHolder clientInfoHolder = new ClientInfoHolder();

    private ThunderSnifferContext() {
    }

    public static ClientInfo getClientInfo() {
        return clientInfoHolder.clientInfo != null ? clientInfoHolder.clientInfo.copy() : null;
    }

    public static void setClientInfo(ClientInfo clientInfo) {
        clientInfoHolder.clientInfo = clientInfo;
    }

    static class ClientInfoHolder {
        public ClientInfo clientInfo;
    }
}
