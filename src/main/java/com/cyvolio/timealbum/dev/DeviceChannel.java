package com.cyvolio.timealbum.dev;

/**
 * Subclasses supply every member. writeBytes takes a slice of the buffer by offset and length and
 * returns a boolean result.
 */
public abstract class DeviceChannel {
	public abstract String getSecret();
	public abstract String getHost();
	public abstract String getToken();
	public abstract byte[] getBuffer();
	public abstract void setEnabled(boolean enabled);
	public abstract boolean isConnected();
	public abstract void setName(String value);
	public abstract void setHost(String value);
	public abstract boolean writeBytes(byte[] buffer, int srcOffset, int length);

	@Deprecated
	public abstract String getLegacyName();
	
	public abstract String getAccount();

	/** The device id (the host of the channel). */
	public String getDeviceId() {
		return getHost();
	}

	/** The device's IP (the account of the channel). */
	public String getIp() {
		return getAccount();
	}
}
