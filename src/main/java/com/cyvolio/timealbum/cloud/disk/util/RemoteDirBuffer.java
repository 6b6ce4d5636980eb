/*
 * Process-wide cache of remote directory listings, keyed by the device's hardware version plus the
 * directory path and capped at sixteen directories. putFileList stores a copy of the list and
 * records the key in history, whose order decides eviction. getFileList reads straight from the
 * map and does not touch history, so eviction follows the order of storing, not of reading.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteDirBuffer {

	private final static String TAG = RemoteDirBuffer.class.getSimpleName();
	private static final int MAX_HISTORY_SIZE = 16;
	private static Map<String, List<RemoteFile>> cache = new LinkedHashMap<String, List<RemoteFile>>();
	private static List<String> history = new LinkedList<String>();

	public static boolean putFileList(String dir, List<RemoteFile> list) {
		return putFileList(XZBDeviceManager.getInstance().getCurrentDevice(), dir, list);
	}

	public static boolean putFileList(XLDevice device, String dir, List<RemoteFile> list) {
		boolean success = false;
		if (device != null && dir != null && list != null) {
			List<RemoteFile> savedFiles = new ArrayList<RemoteFile>();
			savedFiles.addAll(list);
			// For example, hardware version V1 and dir /photos give the key V1|/photos.
			String key = device.getHardwareVersion() + "|" + dir;
			cache.put(key, savedFiles);
			// Removing and then appending moves a re-stored key to the end, so re-caching a
			// directory makes it the newest.
			history.remove(key);
			history.add(key);
			// evict the least recently stored directories
			while (history.size() > MAX_HISTORY_SIZE) {
				// Storing a seventeenth distinct key leaves history at 17, so one pass drops the
				// oldest key from both history and cache.
				String oldKey = history.get(0);
				history.remove(0);
				cache.remove(oldKey);
			}
			XLLog.d(TAG, "add key:" + key + ";mapSize:" + cache.size() + ";history:" + history.size());
			success = true;
		}
		return success;
	}

	public static List<RemoteFile> getFileList(String dir) {
		return getFileList(XZBDeviceManager.getInstance().getCurrentDevice(), dir);
	}

	public static List<RemoteFile> getFileList(XLDevice device, String dir) {
		List<RemoteFile> result = null;
		if (device != null && dir != null) {
			String key = device.getHardwareVersion() + "|" + dir;
			// The returned list is the cached one itself, so changes to it alter the cache. Null
			// means the key was never stored or has been evicted.
			result = cache.get(key);
		}
		return result;
	}

	public static List<RemoteFile> getDeviceFiles() {
		return getDeviceFiles(XZBDeviceManager.getInstance().getCurrentDevice());
	}

	public static List<RemoteFile> getDeviceFiles(XLDevice device) {
		List<RemoteFile> result = null;
		if (device != null) {
			List<XZBDeviceDetail> devices = RemoteFilePathUtil.getDevicesForId(device.getHardwareVersion());
			// The result is null when the device or its detail list is null, and an empty list
			// when the detail list is empty.
			if (devices != null) {
				result = new LinkedList<RemoteFile>();
				for (XZBDeviceDetail deviceDetail : devices) {
					result.add(new RemoteFile(11, deviceDetail.getSerialNumber(), deviceDetail
							.getDeviceId(), 0L, deviceDetail.getUsedSpace(), deviceDetail.getTotalSpace()));
				}
			}
		}
		return result;
	}

}
