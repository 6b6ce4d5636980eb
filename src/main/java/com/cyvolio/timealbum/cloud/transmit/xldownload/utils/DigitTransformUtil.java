/*
 * Converts an IP string to a packed big-endian int by resolving it through InetAddress, and
 * renders byte arrays as lowercase hex with two digits per byte.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload.utils;

import java.net.InetAddress;

public class DigitTransformUtil {

	public static int ipToInt(String ipStr) {
		try {
			return bytesToInt(ipToBytesByInet(ipStr));
		} catch (Exception e) {
			throw new IllegalArgumentException(ipStr + " is invalid IP");
		}
	}

	private static byte[] ipToBytesByInet(String ipStr) {
		try {
			// A host name rather than a literal address makes getByName perform a name lookup.
			return InetAddress.getByName(ipStr).getAddress();
		} catch (Exception e) {
			throw new IllegalArgumentException(ipStr + " is invalid IP");
		}
	}

	private static int bytesToInt(byte[] b) {
		return (((int) b[3] & 0xFF) | ((b[2] << 8) & 0xFF00)
				| ((b[1] << 16) & 0xFF0000) | ((b[0] << 24) & 0xFF000000));
	}

	public static String bytesToHexStr(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			String hv = Integer.toHexString(bytes[i] & 0xFF);
			// Pads one-digit values so 0x0A becomes "0a".
			if (hv.length() == 1) {
				sb.append("0").append(hv);
			} else {
				sb.append(hv);
			}
		}
		return sb.toString();
	}
}
