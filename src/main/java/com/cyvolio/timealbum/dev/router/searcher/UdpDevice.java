/*
 * Wraps a box found by the LAN search in the DeviceChannel accessors: getHost gives the uppercased
 * device id, getAccount the ip, getToken the name, getLegacyName the short id and getSecret the
 * extra text. getBuffer and writeBytes turn the five strings into bytes and back, in one fixed
 * order.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.timealbum.dev.DeviceChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A box found by the LAN search (XZBLanSearcher), as the DeviceChannel the older search callers
 * (helper/XLDeviceSearcher and its users) take.
 */
public class UdpDevice extends DeviceChannel {
	private String deviceId = "";
	private String ip = "";
	private String name = "";
	private boolean online = false;
	private String shortId = "";
	private String extra = "";

	public UdpDevice() {

	}

	public UdpDevice(String deviceId, boolean isOnline, String ip, String
			name, String extra) {
		this.deviceId = deviceId == null ? "" : deviceId.toUpperCase();
		// The short id is the text after the last '-', e.g. "AB-12-CD" gives "CD"; an id with no
		// '-' is kept whole, since lastIndexOf gives -1 and the cut starts at 0.
		this.shortId = this.deviceId.substring(this.deviceId.lastIndexOf
				("-") + 1);
		this.ip = ip == null ? "" : ip.toUpperCase();
		this.name = name == null ? "" : name;
		this.online = isOnline;
		this.extra = extra == null ? "" : extra;
	}

	@Override
	public void setEnabled(boolean enabled) {
		online = enabled;
	}

	@Override
	public String getHost() {
		return deviceId;
	}

	@Override
	public boolean isConnected() {
		return online;
	}

	@Override
	public String getAccount() {
		return ip;
	}

	@Override
	public void setHost(String host) {
		ip = host;
	}

	@Override
	public String getToken() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLegacyName() {
		return shortId;
	}

	@Override
	public byte[] getBuffer() {
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		byte[] buffer = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			// writeBytes reads the fields back in this same order. A string whose UTF-8 form is
			// over 65535 bytes throws an IOException, and then null is returned.
			dos.writeUTF(deviceId);
			dos.writeUTF(ip);
			dos.writeUTF(name);
			dos.writeUTF(shortId);
			dos.writeUTF(extra);
			dos.flush();
			dos.close();
			buffer = bos.toByteArray();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	@Override
	public boolean writeBytes(byte[] buff, int offset, int len) {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		boolean ret = false;
		try {
			bis = new ByteArrayInputStream(buff, offset, len);
			dis = new DataInputStream(bis);
			deviceId = dis.readUTF();
			ip = dis.readUTF();
			name = dis.readUTF();
			shortId = dis.readUTF();
			extra = dis.readUTF();
			// A device read back from bytes counts as offline until it is marked online again.
			online = false;
			dis.close();
			bis.close();
			// True only when all five strings were read. A short buffer throws EOFException, and
			// the fields read before it keep their new values.
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String getSecret() {
		return extra;
	}
}
