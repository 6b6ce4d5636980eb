/*
 * Builds HTTP URLs for a device from an int request type, choosing the port and the endpoint path
 * for each type. buildBaseUrl uses the device's remote key as host with its own HTTP, HTTPS or
 * data port, or the fixed ports 9000 and 19100. buildFullUrl uses getDefaultPassword() as host and
 * getDefaultPort() for every listed type, then appends the query string from buildQueryParams.
 * buildUrl and buildPreferredUrl pick between the two forms from isLan() and the remote key.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.tools.UrlConfig;

public class DeviceUrls {

	/**
	 * Types 1, 2, 4, 5 and 9 end with a trailing '&' and the others do not; an unlisted type such
	 * as 11 leaves 'x-xl-port=' with no value.
	 */
	public static String buildQueryParams(XLDevice device, int type, int priority) {
		StringBuilder sb = new StringBuilder();

		sb.append("x-xl-devid=").append(device.getHardwareVersion());
		sb.append("&x-xl-pri=").append(priority);
		sb.append("&x-xl-port=");
		switch (type) {
		case 3:
			sb.append(device.getHttpPort());
			break;
		case 1:
			sb.append(device.getDataPort());
			sb.append("&");
			break;
		case 2:
			sb.append(device.getHttpsPort());
			sb.append("&");
			break;
		case 9:
			sb.append(device.getHttpsPort());
			sb.append("&");
			break;
		case 6:
			sb.append(device.getHttpsPort());
			break;
		case 7:
			sb.append(device.getHttpsPort());
			break;
		// Types 10, 4 and 5 use the fixed ports 19100 and 9000, whatever the device fields hold.
		case 10:
			sb.append("19100");
			break;
		case 8:
			sb.append(device.getDataPort());
			break;
		case 4:
			sb.append("9000");
			sb.append("&");
			break;
		case 5:
			sb.append("9000");
			sb.append("&");
			break;
		}

		return sb.toString();
	}

	public static String buildBaseUrl(XLDevice device, int type) {

		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		sb.append(device.getRemoteKey()).append(":");
		switch (type) {
		case 3:
			sb.append(device.getHttpPort());

			break;
		case 1:
			sb.append(device.getDataPort());
			sb.append("/dlna.csp?");
			break;
		case 2:
			sb.append(device.getHttpsPort());
			sb.append("/protocol.csp?");
			break;
		case 9:
			sb.append(device.getHttpsPort());
			sb.append("/jsq.csp?");
			break;
		case 6:
			sb.append(device.getHttpsPort());
			sb.append("/factory_reset.csp?");
			break;
		case 7:
			sb.append(device.getHttpsPort());
			sb.append("/reject_hdisk.do?");
			break;
		case 10:
			sb.append("19100");
			sb.append("/xlog.csp?");
			break;
		case 4:
			sb.append("9000");
			sb.append("/getsysinfo?");
			break;
		case 5:
			sb.append("9000");
			sb.append("/listPeer?");
			break;
		case 11:
			sb.append(device.getHttpsPort());
			sb.append("/upgrade.csp?");
			break;
		}

		return sb.toString();
	}

	/**
	 * The host is getDefaultPassword() and the port is getDefaultPort() for every type listed
	 * here; the same type and priority then drive the appended query string.
	 */
	public static String buildFullUrl(XLDevice device, int type, int priority) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://" + device.getDefaultPassword()).append(":");

		switch (type) {
		// Type 3 returns early, so its URL gets no query parameters.
		case 3:
			return sb.append(device.getDefaultPort()).toString();
		case 1:
			sb.append(device.getDefaultPort());
			sb.append("/dlna.csp?");
			break;
		case 2:
			sb.append(device.getDefaultPort());
			sb.append("/protocol.csp?");
			break;
		case 6:
			sb.append(device.getDefaultPort());
			sb.append("/factory_reset.csp?");
			break;
		case 7:
			sb.append(device.getDefaultPort());
			sb.append("/reject_hdisk.do?");
			break;
		case 10:
			sb.append(device.getDefaultPort());
			sb.append("/xlog.csp?");
			break;
		case 4:
			sb.append(device.getDefaultPort());
			sb.append("/getsysinfo?");
			break;
		case 5:
			sb.append(device.getDefaultPort());
			sb.append("/listPeer?");
			break;
		case 9:
			sb.append(device.getDefaultPort());
			sb.append("/jsq.csp?");
			break;
		}

		// Types 8 and 11 have no case above, so for them the query string follows the bare host
		// and colon directly.
		sb.append(buildQueryParams(device, type, priority));

		return sb.toString();
	}

	public static String buildUrl(XLDevice power, int type, int priority) {
		// When isLan() is true the direct base URL is used; otherwise the full URL with query
		// parameters is built.
		return power.isLan() ? buildBaseUrl(power, type)
				: buildFullUrl(power, type, priority);
	}

	/**
	 * Unlike buildUrl, a LAN device gets the full URL here. The base URL is used only when the
	 * remote key is present, non-empty and not the loopback host.
	 */
	public static String buildPreferredUrl(XLDevice device, int type, int priority) {
		boolean addressKnown = !device.isLan() && device.getRemoteKey() != null
				&& !device.getRemoteKey().isEmpty() && !device.getRemoteKey().equals(UrlConfig.loopbackHost);
		return addressKnown ? buildBaseUrl(device, type) : buildFullUrl(device, type, priority);
	}
}
