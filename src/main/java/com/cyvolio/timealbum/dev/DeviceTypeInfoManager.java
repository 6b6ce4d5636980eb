package com.cyvolio.timealbum.dev;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The device types that are boxes of this family (they keep the ports the LAN search reports).
 */
public class DeviceTypeInfoManager {

	private final Set<String> types = new HashSet<String>(Arrays.asList(XLDevice.DeviceTypeCodes.TYPE_002));

	private static class InstanceHolder {
		private static final DeviceTypeInfoManager INSTANCE = new DeviceTypeInfoManager();
	}

	public static DeviceTypeInfoManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public boolean hasType(String deviceType) {
		return deviceType != null && types.contains(deviceType);
	}
}
