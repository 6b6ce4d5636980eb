/*
 * Converts IP address text to a packed int and byte arrays to lowercase hex text.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload.util;

import java.net.InetAddress;

public class IpAddressUtil {
    public static int ipToInt(String ip) {
        try {
            // getByName may perform a DNS lookup for a host name; any failure surfaces as
            // IllegalArgumentException.
            return bytesToInt(resolveIpBytes(ip));
        } catch (Exception ex) {
            throw new IllegalArgumentException(ip + " is invalid IP");
        }
    }

    private static byte[] resolveIpBytes(String ip) {
        try {
            return InetAddress.getByName(ip).getAddress();
        } catch (Exception ex) {
            throw new IllegalArgumentException(ip + " is invalid IP");
        }
    }

    private static int bytesToInt(byte[] bytes) {
        return ((((bytes[1] << 16) & 16711680) | ((bytes[0] << 24) & -16777216)) | ((bytes[2] << 8) & 65280)) | (bytes[3] & 255);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives two zero-padded hex digits, so {10, -1} gives "0aff" and an empty
            // array gives "".
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                sb.append("0").append(hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
