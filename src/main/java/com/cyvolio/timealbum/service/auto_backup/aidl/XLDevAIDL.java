package com.cyvolio.timealbum.service.auto_backup.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * A box as handed to the backup service: its id (hardware version), type and ports, and how it is
 * reached. In the default mode the key is its LAN address; with a password the box is reached
 * through the relay at key and port; the special (guest) mode marks a box gone offline.
 */
public class XLDevAIDL implements Parcelable {

	private static final int MODE_DEFAULT = 0;
	private static final int MODE_PASSWORD = 1;
	private static final int MODE_SPECIAL = 2;

	public String devId;
	public String devName;
	public int xlHttpPort;
	private int mode;
	private String key;
	private String port;
	private String devType;
	private int httpsPort;
	private int dataPort;

	private XLDevAIDL(int mode, String devId, String key, String port, String devType, int httpPort, int httpsPort,
			int dataPort) {
		this.mode = mode;
		this.devId = devId;
		this.key = key;
		this.port = port;
		this.devType = devType;
		this.xlHttpPort = httpPort;
		this.httpsPort = httpsPort;
		this.dataPort = dataPort;
	}

	/**
	 * A box found on the LAN; key is its address there.
	 */
	public static XLDevAIDL createDevice(String devId, String key, String devType, int httpPort, int httpsPort,
			int dataPort) {
		return new XLDevAIDL(MODE_DEFAULT, devId, key, null, devType, httpPort, httpsPort, dataPort);
	}

	/**
	 * A box reached through the relay at password (its host) and port.
	 */
	public static XLDevAIDL createDeviceWithPassword(String devId, String password, String port, String devType,
			int httpPort, int httpsPort, int dataPort) {
		return new XLDevAIDL(MODE_PASSWORD, devId, password, port, devType, httpPort, httpsPort, dataPort);
	}

	/**
	 * A box that went offline.
	 */
	public static XLDevAIDL createGuestDevice(String devId, String key, String devType, int httpPort, int httpsPort,
			int dataPort) {
		return new XLDevAIDL(MODE_SPECIAL, devId, key, null, devType, httpPort, httpsPort, dataPort);
	}

	public boolean isDefaultMode() {
		return mode == MODE_DEFAULT;
	}

	public boolean isSpecialMode() {
		return mode == MODE_SPECIAL;
	}

	@Override
	public String toString() {
		return "XLDevAIDL{" + devId + ", mode=" + mode + ", " + key + ":" + (port != null ? port : xlHttpPort) + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mode);
		dest.writeString(devId);
		dest.writeString(key);
		dest.writeString(port);
		dest.writeString(devType);
		dest.writeInt(xlHttpPort);
		dest.writeInt(httpsPort);
		dest.writeInt(dataPort);
	}

	public static final Creator<XLDevAIDL> CREATOR = new Creator<XLDevAIDL>() {
		@Override
		public XLDevAIDL createFromParcel(Parcel in) {
			return new XLDevAIDL(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public XLDevAIDL[] newArray(int size) {
			return new XLDevAIDL[size];
		}
	};

	/**
	 * Builds the device object the backup process talks to.
	 */
	public static class DeviceConverter {
		public static XLDevice convert(XLDevAIDL dev) {
			if (dev == null || TextUtils.isEmpty(dev.devId)) {
				return null;
			}
			XLDevice device = XZBDeviceManager.createXzbDeviceById(dev.devId);
			if (dev.devType != null) {
				device.setDeviceType(dev.devType);
			}
			device.setHttpPort(dev.xlHttpPort);
			device.setHttpsPort(dev.httpsPort);
			device.setDataPort(dev.dataPort);
			if (dev.isDefaultMode()) {
				device.setIntraIp(dev.key);
				device.setFoundInLan(true);
			} else if (dev.port != null) {
				device.setServerIp(dev.key);
				device.setServerPort(dev.port);
			}
			return device;
		}
	}
}
