package com.cyvolio.thundersniffer.context;

/**
 * The host app as the sniffer reports it: version code and name, product and channel.
 */
public class ClientInfo {

    public int versionCode;
    public String version;
    public String productId;
    public String channelId;

    public ClientInfo copy() {
        ClientInfo ci = new ClientInfo();
        ci.versionCode = versionCode;
        ci.version = version;
        ci.productId = productId;
        ci.channelId = channelId;
        return ci;
    }
}
