/*
 * Finds routers on the local network over UDP and reports them as DeviceChannel objects. init has
 * to run first: it starts the sender and receiver HandlerThreads, opens two shared datagram
 * sockets and creates the main-thread SearchMessageHandler. search posts a SearchRequest to that
 * handler. sendSearch sends an SSDP M-SEARCH multicast and then a JSON probe to each other address
 * sharing the phone's first three Wi-Fi address bytes. receiveSearch drains the replies on both
 * sockets into one list, deduplicated by uuid, and posts that list as MSG_RESULT. release stops
 * the threads, closes the sockets and clears the singleton.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDP搜索局域网内的路由器设备
 *
 */
public class RouterDeviceUDPSearcher {
	/**
	 * Maps its fields onto the DeviceChannel accessors: host is the uppercased device id, account
	 * is the uppercased ip, token is the name, legacy name is the short id, and secret is the
	 * extra string.
	 */
	public static class UdpDevice extends DeviceChannel {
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
			// shortId is the text after the last '-', or the whole id when there is none; for
			// example, "AB-CD-12" gives "12", and "ABC" gives "ABC" because lastIndexOf returns -1
			// and -1+1 is 0.
			this.shortId = this.deviceId.substring(this.deviceId.lastIndexOf
					("-") + 1);
			this.ip = ip == null ? "" : ip.toUpperCase();
			this.name = name == null ? "" : name;
			this.online = isOnline;
			// Unlike the other fields, extra is stored exactly as given, with no null default.
			this.extra = extra;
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

		/**
		 * Writes five fields with writeUTF in a fixed order that writeBytes reads back. online is
		 * not written. The method returns null if an IOException occurs.
		 */
		@Override
		public byte[] getBuffer() {
			ByteArrayOutputStream bos = null;
			DataOutputStream dos = null;
			byte[] buffer = null;
			try {
				bos = new ByteArrayOutputStream();
				dos = new DataOutputStream(bos);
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

		/**
		 * Reads the five fields in getBuffer's order from buff[offset, offset+len) and resets
		 * online to false. It returns false on IOException, such as a truncated buffer; any fields
		 * read before the failure stay overwritten.
		 */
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
				online = false;
				dis.close();
				bis.close();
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

	public interface SearchCallback {
		public void onDevicesFound(List<DeviceChannel> devices);
	}

	/**
	 * Message codes for the main-thread handler: start a search, change the timeout, and deliver a
	 * result list.
	 */
	private static final int MSG_SEARCH = 1015169; // 开始邻近搜索
	private static final int MSG_TIMEOUT = 1015170; // 超时处理
	private static final int MSG_RESULT = 1015171; // 搜索结果

	static class SearchRequest {
		/**
		 * count is static, so getCount returns how many SearchRequests have been created so far,
		 * not a number fixed to one request; search reads it right after construction, so after
		 * three searches the third call returns 3.
		 */
		private static int count = 0;
		public SearchCallback callback;
		public long startTime;
		public long timeout;


		public SearchRequest() {
			count++;
		}

		public int getCount() {
			return count;
		}
	}

	private static String TAG = RouterDeviceUDPSearcher.class.getSimpleName();
	private static RouterDeviceUDPSearcher INSTANCE = null;

	private Handler senderHandler = null;
	private Handler receiverHandler = null;

	private HandlerThread senderThread = new HandlerThread(RouterDeviceUDPSearcher.class.getName() + "_Sender");
	private HandlerThread receiverThread = new HandlerThread(RouterDeviceUDPSearcher.class.getName() + "_Revicer");

	private Handler mainHandler = null;

	/**
	 * A reply counts as a router only if its text contains this prefix.
	 */
	private static final String UUID_PREFIX = "730CBAEA-6954-";
	private static final String UUID_KEY = "uuid:";
	private static final Pattern HTTP_URL_PATTERN = Pattern.compile("http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");

	/**
	 * Replies longer than these buffers (8192 bytes for multicast, 512 for unicast) are cut to the
	 * buffer size by DatagramPacket.
	 */
	private byte[] receiveMulticastBuff = new byte[8192];
	private byte[] receiveUnicastBuff = new byte[512];

	ArrayList<SearchRequest> requests;

	/**
	 * Each socket receives on the same socket it sent from, so replies come back to its local
	 * port. Both are static, are recreated by init only when null, and are closed and nulled by
	 * release.
	 */
	static DatagramSocket sendSocket = null; // 发送
	static DatagramSocket receiveSocket = null; // 接收

	private Context context = null;

	private Runnable sendTask = new SocketInitTask(this);
	private Runnable receiveTask = new SearchStartTask(this);

	private List<DeviceChannel> devices;

	/**
	 * The SSDP request text is built once, at class load.
	 */
	private static StringBuilder searchRequest = new StringBuilder();
	static {
		searchRequest.append("M-SEARCH * HTTP/1.1\r\n");
		searchRequest.append("Host: ").append("239.255.255.250:1900").append("\r\n");
		searchRequest.append("ST: urn:schemas-upnp-org:device:MediaServer:").append("\r\n");
		searchRequest.append("MAN: \"ssdp:discover\"\r\n");
		searchRequest.append("MX: 3\r\n\r\n");
	}

	private static byte[] multicastAddress = new byte[4];
	static {
		final String[] parts = "239.255.255.250".split("\\.");
		for (int i = 0; i < 4; ++i) {
			multicastAddress[i] = (byte) (Integer.parseInt(parts[i]) & 0xff);
		}
	}

	private RouterDeviceUDPSearcher() {
	}

	public static RouterDeviceUDPSearcher getInstance() {
		if (INSTANCE == null) {
			synchronized (RouterDeviceUDPSearcher.class) {
				if (INSTANCE == null) {
					INSTANCE = new RouterDeviceUDPSearcher();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Repeated calls are partly idempotent: threads start only if not alive, and sockets and
	 * mainHandler are created only if null. devices is replaced on every call. If socket creation
	 * fails, the error is printed and the socket stays null, which makes later sends skip it.
	 */
	public void init(Context context) {
		this.context = context;
		devices = new ArrayList<DeviceChannel>();

		// 设备发送
		if (!senderThread.isAlive()) {
			senderThread.start();
			senderHandler = new Handler(senderThread.getLooper());
		}

		// 设备回调
		if (!receiverThread.isAlive()) {
			receiverThread.start();
			receiverHandler = new Handler(receiverThread.getLooper());
		}

		if (sendSocket==null) {
			try {
				sendSocket = new DatagramSocket();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (receiveSocket==null) {
			try {
				receiveSocket = new DatagramSocket();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mainHandler==null) {
			mainHandler = new SearchMessageHandler(this, Looper.getMainLooper());
		}
	}

	/**
	 * Must follow init, because the handlers are dereferenced without null checks. Because
	 * INSTANCE is cleared, the next getInstance builds a new object with unstarted threads, and
	 * init can then run again.
	 */
	public void release() {
		if (senderThread.isAlive()) {
			senderThread.quit();
		}
		if (receiverThread.isAlive()) {
			receiverThread.quit();
		}

		receiverHandler.removeCallbacksAndMessages(null);
		receiverHandler = null;

		senderHandler.removeCallbacksAndMessages(null);
		senderHandler = null;

		if (sendSocket != null) {
			sendSocket.close();
		}
		sendSocket = null;

		if (receiveSocket != null) {
			receiveSocket.close();
		}
		receiveSocket = null;

		INSTANCE = null;
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler = null;
	}

	/**
	 * 搜索局域网内所有路由器设备（异步）
	 *
	 * @param timeout
	 *            超时时间
	 * @param callback
	 *            回调函数
	 * @return 搜索请求在队列中的序号
	 */
	public synchronized int search(int timeout, SearchCallback callback) {

		// A non-empty list is replaced rather than cleared, so a list already delivered as a
		// result keeps its contents.
		if (!devices.isEmpty()) {
			devices = new ArrayList<DeviceChannel>();
		}

		SearchRequest r = new SearchRequest();
		r.callback = callback;
		r.startTime = System.currentTimeMillis();
		r.timeout = timeout;
		// The callback, start time and timeout are handled on the main thread when this message
		// arrives.
		mainHandler.obtainMessage(MSG_SEARCH, r).sendToTarget();
		return r.getCount();
	}

	/**
	 * 设置当前搜索操作的超时时间
	 * @param timeout
	 */
	public synchronized void setTimeout(int timeout) {
		if (mainHandler != null) {
			// The new timeout travels as arg1; resetTimeout sends the same message with arg1 set
			// to 0.
			mainHandler.obtainMessage(MSG_TIMEOUT, timeout, 0).sendToTarget();
		}
	}

	/**
	 * 恢复当前搜索操作的超时时间
	 */
	public synchronized void resetTimeout() {
		if (mainHandler != null) {
			mainHandler.obtainMessage(MSG_TIMEOUT, 0, 0).sendToTarget();
		}
	}

	final boolean startSend() {
		boolean success = false;
		// Returns false and logs if init has not run or the thread has quit.
		if (senderHandler != null && senderThread.isAlive()) {
			senderHandler.post(sendTask);
			success = true;
		} else {
			XLLog.f(TAG, "startSend fail! handlerSender=" + senderHandler +
					" mSenderThread.isAlive()" + senderThread.isAlive());
		}

		return success;
	}

	final boolean startReceive() {
		boolean success = false;
		if (receiverHandler != null && receiverThread.isAlive()) {
			receiverHandler.post(receiveTask);
			success = true;
		} else {
			XLLog.f(TAG, "startReceive fail! handlerRevicer=" + receiverHandler + " mRevicerThread.isAlive()" + receiverThread.isAlive());
		}

		return success;
	}

	private void sendUnicastProbes() {
		int ipAddress;
		final WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo info = manager.getConnectionInfo();
		if (info != null) {
			ipAddress = info.getIpAddress();
		} else {
			return;
		}

		// 构建目的地址
		final byte[] targetAddr = new byte[4];
		targetAddr[0] = (byte)(ipAddress & 0xff);
		targetAddr[1] = (byte)((ipAddress >> 8) & 0xff);
		targetAddr[2] = (byte)((ipAddress >> 16) & 0xff);

		for (int i = 1; i < 255; ++i) {
			int last = (ipAddress >> 24) & 0xff;
			if (i == last) continue;

			targetAddr[3] = (byte)i;
			try {
				final byte[] buffer = "{\"type\":0,\"seq\":1}".toString().getBytes();
				final DatagramPacket packet = new DatagramPacket(buffer,
						buffer.length, InetAddress.getByAddress(targetAddr), 19000);

				// Probes go out through receiveSocket so the replies arrive where receiveUnicast
				// listens.
				if (receiveSocket != null) {
					receiveSocket.send(packet);
				}
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void receiveUnicast(List<DeviceChannel> devices) {
		try {
			// The loop ends only on an exception. A 100 ms wait with no packet throws
			// SocketTimeoutException, an IOException, which ends the drain; a null socket ends it
			// through the NullPointerException catch.
			while (true) {

				// 每次都清空
				for (int i = 0; i < receiveUnicastBuff.length; i++) {
					receiveUnicastBuff[i] = 0;
				}

				final DatagramPacket packet = new DatagramPacket(
						receiveUnicastBuff, receiveUnicastBuff.length);
				receiveSocket.setSoTimeout(100);

				receiveSocket.receive(packet);

				final String response = new String(receiveUnicastBuff, 0, packet
						.getLength());

				try {
					JSONObject o = new JSONObject(response);
					// Only replies whose rtn is 0 are used; a missing rtn defaults to -1 and the
					// reply is skipped.
					int ret = o.optInt("rtn", -1);
					if (ret == 0) { // 成功
						String ip = o.optString("ip", "");
						String uuid = o.optString("id", "");
						String remark = o.optString("name", "");
						if (uuid.contains(UUID_PREFIX)) {
							XLLog.d(TAG, "发现近场设备（单播）：" + response);

							// 去重
							boolean found = false;
							for (DeviceChannel d : devices) {
								// The comparison ignores case against getHost, which is the
								// uppercased device id, so a device seen by both multicast and
								// unicast is recorded once.
								if (!(uuid.compareToIgnoreCase(d.getHost()) == 0)) continue;
								found = true; // 已经发现
								break;
							}

							if (!found) {
								// The current user account is stored in the device's extra field.
								final String account = NetworkUtil.getUserAccount(context);
								final DeviceChannel device = createDevice(
										uuid, true, ip, remark, account);

								devices.add(device);
								XLLog.d(TAG, "去重 found device（单播）:" + device.getAccount());
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException ex) {
			XLLog.d(TAG, "IOException 接收(单播)");
			ex.printStackTrace();
		} catch (NullPointerException npe) {
			XLLog.d(TAG, "NullPointerException 接收(单播)");
			npe.printStackTrace();
		}
	}

	private void sendMulticastSearch() {

		// 发送
		if (sendSocket != null) {
			try {
				final byte buffer[] = searchRequest.toString().getBytes();
				final DatagramPacket packet = new DatagramPacket(buffer, buffer.length,
						InetAddress.getByAddress("device", multicastAddress), 1900);
				sendSocket.send(packet);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收局域网路由器设备的服务信息
	 */
	private void receiveMulticast(List<DeviceChannel> devices) {

		try {
			// Reads the replies to the M-SEARCH on sendSocket until a 100 ms receive timeout
			// throws and ends the loop.
			while (sendSocket != null) {

				// 每次都清空
				for (int i = 0; i < receiveMulticastBuff.length; i++) {
					receiveMulticastBuff[i] = 0;
				}

				final DatagramPacket packet = new DatagramPacket(
						receiveMulticastBuff, receiveMulticastBuff.length);
				sendSocket.setSoTimeout(100);

				sendSocket.receive(packet);

				final String response = new String(receiveMulticastBuff, 0, packet
						.getLength());

				// 检查接收到的是不是路由器返回的

				if (response.contains(UUID_PREFIX)) {
					// 获取device的IP
					final Matcher m = HTTP_URL_PATTERN.matcher(response);
					boolean find = m.find();

					if (find) {
						XLLog.d(TAG, "发现近场设备（组播）：" + response);

						final int startPos = response.indexOf(UUID_KEY);
						// The uuid needs 41 characters from "uuid:", which is 5 for the key plus
						// 36; for example, a key at index 100 requires a response length of at
						// least 141, or the reply is skipped.
						if (startPos < 0 || startPos + 41 > response.length()) {
							continue;
						}
						// "uuid:"加上36个字符
						final String uuid = response.substring(startPos,
								startPos + 41).replaceAll(UUID_KEY, "").
										toUpperCase();

						// 去重
						boolean found = false;
						for (DeviceChannel d : devices) {
							if (!(uuid.compareToIgnoreCase(d.getHost()) == 0)) continue;
							found = true; // 已经发现
							break;
						}

						if (!found) {
							final String account = NetworkUtil.getUserAccount(context);
							// The IP comes from the first http URL match, with the scheme removed,
							// and the name is left empty.
							final DeviceChannel device = createDevice(
									uuid, true, m.group().replace("http://", ""), "",
									account);

							devices.add(device);
							XLLog.d(TAG, "去重 found device（组播）:" + device.getAccount());
						}
					}
				}
			}
		} catch (IOException ex) {
			XLLog.d(TAG, "IOException 接收(组播)");
			ex.printStackTrace();
		}
	}

	final void sendSearch() {
		XLLog.d(TAG, "开启近场搜索 send");

		// 组播发送
		sendMulticastSearch();

		// 单播发送
		sendUnicastProbes();
	}

	/**
	 * Multicast is drained first and unicast second, both on the receiver thread. The same devices
	 * list is posted to the main thread, and the next search replaces it with a new list.
	 */
	final void receiveSearch() {
		XLLog.i(TAG, "近场搜索 receive");

		// The list is captured once, so if search swaps in a new devices list during the drain,
		// these results still all land in the list that gets posted.
		final List<DeviceChannel> result = devices;
		receiveMulticast(result);
		receiveUnicast(result);

		if (mainHandler != null) {
				mainHandler.obtainMessage(MSG_RESULT, result).sendToTarget();
		}
	}

	public DeviceChannel createDevice(String deviceId, boolean isOnline, String ip, String name,
			String extra) {
		return new UdpDevice(deviceId, isOnline, ip, name, extra);
	}

	/**
	 * Returns an offline UdpDevice whose string fields are all empty.
	 */
	public DeviceChannel newDevice() {
		return new UdpDevice();
	}
}
