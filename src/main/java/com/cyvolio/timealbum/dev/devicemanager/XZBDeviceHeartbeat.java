/*
 * Keeps the state of known devices current by pinging them and turning the results into device
 * changes and bus events. start() subscribes to the event bus, works out whether heartbeats are
 * active, listens for screen on and off, and schedules one HeartbeatTask on a static single-thread
 * executor. pingAllDevices posts a DeviceCheckTask for each due device onto a dedicated handler
 * thread. requestBoxStatus queries a LAN device directly or asks the server, and the notify and
 * handle methods rewrite the device's flags, scene index and scene mode. When sensitive flags
 * change or a refresh is pending, USB info is requested and partitions are rebuilt as child
 * devices in XZBDeviceManager.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceEventData;
import com.cyvolio.timealbum.dev.DirEntryRange;
import com.cyvolio.timealbum.dev.NetChangeBroadcast;
import com.cyvolio.timealbum.dev.ScreenChangeBroadcast;
import com.cyvolio.timealbum.dev.StateListener;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetScanDirRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse.DiskInfo;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse.Partition;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceSearchEvent;
import com.cyvolio.timealbum.event.common.CodeEvent;
import com.cyvolio.timealbum.event.common.ResultEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.devicemanager.QueryBoxStatusResponse.InfoEntity;
import com.cyvolio.timealbum.net.task.devicemanager.QueryBoxStatusRequestTask;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The single instance is built through the holder class on the first getInstance call, and the
 * private constructor blocks any other.
 */
public class XZBDeviceHeartbeat {
	static final String TAG = XZBDeviceHeartbeat.class.getSimpleName();

	/**
	 * Delay before the one scheduled run of pingTask; schedulePing schedules once, not at a fixed
	 * rate, so each repeat needs another schedulePing call.
	 */
	private static final long PING_INTERVAL_MS = 1000L;

	/**
	 * Holds the combined result of setActive: true only when requested, the screen is on and the
	 * app is not in the background.
	 */
	private boolean isActive = false;

	/**
	 * Built in startPingThread; start() must run before schedulePing, because until then both this
	 * task and pingExecutor are null.
	 */
	protected Runnable pingTask;

	private static final int DEFAULT_VALUE = 1;
	
	/**
	 * Source of the per-device delay in pingAllDevices; created in startPingThread.
	 */
	private Random random;

	/**
	 * Bound to the "pingthread" looper, so DeviceCheckTask runs there, one after another, not on
	 * the executor thread or the main thread.
	 */
	private Handler handler;

	private static final String THREAD_NAME = "pingthread";
	/**
	 * Static, with one core thread, so scheduled ping runs never overlap; created once by
	 * createExecutor and reused by later starts.
	 */
	private static ScheduledThreadPoolExecutor pingExecutor = null;

	private XZBDeviceHeartbeat() {
	}

	/**
	 * The JVM initializes this class, and so builds the instance, on the first getInstance call,
	 * exactly once even with concurrent callers.
	 */
	private static class HeartbeatHolder {
		private static final XZBDeviceHeartbeat instance = new XZBDeviceHeartbeat();
	}

	public static XZBDeviceHeartbeat getInstance() {
		return HeartbeatHolder.instance;
	}

	/**
	 * Kept in a field so the listener outlives registerScreenReceiver; each call replaces it.
	 */
	private StateListener screenChangeListener;

	/**
	 * Order matters: setActive reads screen and background state, and the executor must exist
	 * before startPingThread schedules on it. Each call registers another screen receiver and
	 * starts another HandlerThread.
	 */
	public void start() {
		EventBusUtil.register(this);
		setActive(true);
		registerScreenReceiver();
		createExecutor();
		startPingThread();
	}

	/**
	 * Double-checked creation under the class lock, so concurrent start calls create one executor.
	 */
	private void createExecutor() {
		if (pingExecutor == null) {
			synchronized (XZBDeviceHeartbeat.class) {
				if (pingExecutor == null) {
					pingExecutor = new ScheduledThreadPoolExecutor(1);
				}
			}
		}
	}

	/**
	 * Registered on the application context, so it does not depend on any activity; it receives
	 * only ACTION_SCREEN_ON and ACTION_SCREEN_OFF.
	 */
	private void registerScreenReceiver() {
		screenChangeListener = new HeartbeatListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		BroadcastReceiver receiver = new ScreenChangeBroadcast(
				screenChangeListener);
		TimeAlbumApplication.getInstance().getAppContext()
				.registerReceiver(receiver, filter);
	}

	/**
	 * The HandlerThread is started before getLooper, which waits until the looper exists.
	 */
	private void startPingThread() {
		random = new Random();
		HandlerThread thread = new HandlerThread(THREAD_NAME);
		thread.start();
		// The pings run on the thread just started.
		handler = new Handler(thread.getLooper());
		pingTask = new HeartbeatTask(this);
		schedulePing();
	}

	/**
	 * Synchronized on the instance; schedules a single run of pingTask after 1000 ms.
	 */
	synchronized final void schedulePing() {
		pingExecutor.schedule(pingTask, PING_INTERVAL_MS,
				TimeUnit.MILLISECONDS);
	}

	final boolean isActive() {
		return isActive;
	}

	/**
	 * The requested value is ANDed with screen and background state, so setActive(true) with the
	 * screen on but the app in the background still leaves isActive false.
	 */
	void setActive(boolean isActive) {
		this.isActive = isActive;
		this.isActive = this.isActive
				&& TimeAlbumApplication.getInstance().isScreenOn()
				&& (!TimeAlbumApplication.getInstance()
						.isInBackground());
		XLLog.d(TAG, "setIsActive isActive = " + this.isActive);
	}

	/**
	 * Due only when pinging is enabled and either a ping is forced or the time since the last ping
	 * reaches the interval or the timeout. Example: last ping 5000 ms ago, interval 10000, timeout
	 * 3000 gives due, since 5000 >= 3000.
	 */
	private boolean isPingDue(XLDevice dev) {
		boolean result = false;
		if (dev.isPingEnabled()) {
			long diff = System.currentTimeMillis() - dev.getLastPingTime();
			if (dev.isPingForced() || diff >= dev.getPingInterval()
					|| diff >= dev.getPingTimeout()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Reads the manager's real devices on the calling thread; each due device gets its own
	 * DeviceCheckTask on the handler thread.
	 */
	final void pingAllDevices() {
		List<XLDevice> mDevices = XZBDeviceManager.getInstance()
				.getRealDevices();
		if (!mDevices.isEmpty()) {
			for (XLDevice dev : mDevices) {
				if (isPingDue(dev)) {
					// random 1-100 ms delay spreads the pings out
					int rnd = random.nextInt(100) + 1;
					DeviceCheckTask task = new DeviceCheckTask(this, dev);
					handler.postDelayed(task, rnd);
				}
			}
		}
	}

	/**
	 * Marks the device unreachable, disconnected and at scene index 2. Flags exactly equal to
	 * FLAG_BIT31 keep that bit and gain FLAG_1MB; any other value, even FLAG_BIT31 together with
	 * other bits, becomes FLAG_1MB alone.
	 */
	private void resetDeviceStatus(XLDevice dev) {
		dev.setLanReachable(false);
		if (dev.getOperationFlags() == XLDevice.FLAG_BIT31) {
			dev.setOperationFlags(XLDevice.FLAG_BIT31
					| XLDevice.FLAG_1MB);
		} else {
			dev.setOperationFlags(XLDevice.FLAG_1MB);
		}
		dev.setConnected(false);
		dev.setSceneIndex(2);
	}

	/**
	 * 近场模式下心跳失败时的处理
	 */
	private void handlePingLocalOffline(XLDevice dev) {
		XLLog.d(TAG, "handlePingLocalOffline 设备离线");
		resetDeviceStatus(dev);
		updateNoPartitionInfo(dev);
		handleDeviceDisconnect(dev);
		// Posted last so the update event carries the scene index 2 set by resetDeviceStatus.
		postDeviceUpdate(dev);
	}

	/**
	 * Outside LAN mode a local ping failure changes nothing.
	 */
	final void handlePingLocalFail(XLDevice dev) {
		XLLog.d(TAG, "handlePingLocalFail 近场心跳失败");
		if (dev.isLanMode()) {
			handlePingLocalOffline(dev);
		}
	}

	/**
	 * 近场模式下心跳成功时的处理
	 */
	void handlePingLocalSuccess(XLDevice dev, long operationFlags) {
		XLLog.d(TAG, "handlePingLocalSuccess 近场心跳成功");
		// searchDevice is false, so a local success never sets remote-online; a scene index other
		// than 1 still starts a LAN search.
		if (dev.isLanMode()) {
			notifyDeviceOnline(dev, operationFlags, false);
		}
	}

	/**
	 * LAN devices are queried directly; others through the server, using the device's hardware
	 * version and the logged-in user's id.
	 */
	final void requestBoxStatus(final XLDevice dev) {
		XLLog.d(TAG, "requestBoxStatus enter deviceId = "
				+ dev.getHardwareVersion());
		if (dev.isLanMode()) {
			// 局域网模式
			XLLog.d(TAG, "requestBoxStatus 局域网模式，直连 deviceId = "
					+ dev.getHardwareVersion());
			dev.queryStatus(new DeviceStatusCallback(this, dev));
			// The ping time is reset as soon as the query is issued, not when its answer arrives,
			// so isPingDue counts from the query.
			resetDevicePing(dev);
		} else {
			// 非局域网模式
			XLLog.d(TAG, "requestBoxStatus 非局域网模式，请求服务器的心跳 deviceId = "
					+ dev.getHardwareVersion());
			QueryBoxStatusRequestTask task = new QueryBoxStatusRequestTask(
					dev.getHardwareVersion(), LoginHelper.getInstance()
							.getUserInfo().getUserId());
			// The request runs on the io scheduler, DeviceRefreshAction runs on subscription, and
			// BoxStatusAction or BoxStatusErrorAction receives the outcome on the main thread.
			task.getObservable().subscribeOn(Schedulers.io())
					.doOnSubscribe(new DeviceRefreshAction(this, dev))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BoxStatusAction(this, dev),
							new BoxStatusErrorAction(this, dev));
		}
	}

	/**
	 * Clears a forced ping and restarts the time isPingDue measures; the timeout value returns to
	 * 120000 ms, replacing the 10000 ms set by incrementPingRetry.
	 */
	final void resetDevicePing(XLDevice dev) {
		XLLog.d(TAG, "resetDevicePing deviceId = " + dev.getHardwareVersion());
		dev.setPingForced(false);
		dev.setLastPingTime(System.currentTimeMillis());
		dev.setTimeoutValue(120000L);
	}

	/**
	 * typeCode counts server failures. First failure with typeCode 0: shouldRetryPing is true,
	 * typeCode becomes 1 and the timeout 10000 ms. Next failure: 1 is not below 1, so typeCode
	 * goes back to 0 and the device is marked abnormal.
	 */
	final void notifyPingServerFail(XLDevice dev) {
		XLLog.d(TAG, "notifyPingServerFail 请求服务器的心跳失败 deviceId = "
				+ dev.getHardwareVersion());
		if (shouldRetryPing(dev)) {
			incrementPingRetry(dev);
		} else {
			dev.setTypeCode(0);
			handlePingServerUnNormal(dev);
		}
	}

	void notifyPingServerSuccess(XLDevice dev,
			InfoEntity boxStatusInfo) {
		// Any server answer clears the failure count read by shouldRetryPing.
		dev.setTypeCode(0);
		// The server's ip and port are stored on the device through setDefaultPassword and
		// setDefaultPort.
		setServerAddress(dev, boxStatusInfo.getServerip(),
				boxStatusInfo.getServerportStr());
		// An online status of 0 takes the offline path; any other value is treated as online.
		if (boxStatusInfo.getOnlinestatus() == 0) {
			notifyDeviceOffline(dev);
		} else {
			long operationFlags = XLDevice.FLAG_BIT31;
			// A status that fails to parse keeps FLAG_BIT31, which the check below treats as
			// abnormal.
			try {
				operationFlags = boxStatusInfo
						.getBoxStatusValue();
			} catch (NumberFormatException e) {
			}
			XLLog.d(TAG, "notifyPingServerSuccess deviceId = "
					+ dev.getHardwareVersion() + ", boxStatus = "
					+ operationFlags);
			if (operationFlags == XLDevice.FLAG_BIT31) {
				handlePingServerUnNormal(dev);
			} else {
				updateDeviceStatus(dev, boxStatusInfo);
			}
		}
	}

	/**
	 * Stores FLAG_BIT31 and posts the update before clearing remote-online and ending any pending
	 * scene mode.
	 */
	private void handlePingServerUnNormal(XLDevice dev) {
		XLLog.d(TAG, "handlePingServerUnNormal 请求服务器的心跳异常 deviceId = "
				+ dev.getHardwareVersion());
		handleDeviceStatusChange(dev, XLDevice.FLAG_BIT31);
		dev.setRemoteOnline(false);
		handleDeviceDisconnect(dev);
	}

	private void updateDeviceStatus(XLDevice dev,
			InfoEntity boxStatusInfo) {
		// searchDevice is true, so a device not yet remote-online becomes so and starts a LAN
		// search.
		notifyDeviceOnline(dev, boxStatusInfo.getBoxStatusValue(),
				true);
	}

	private void setServerAddress(XLDevice dev, String serverAddr,
			String serverPort) {
		dev.setDefaultPassword(serverAddr);
		dev.setDefaultPort(serverPort);
	}

	/**
	 * Clears FLAG_BIT1, BIT2, BIT3 and BIT5, so two flag sets that differ only in FLAG_BIT3 strip
	 * to the same value and do not count as a sensitive change.
	 */
	private long stripFlags(long operationFlags) {
		final long strip = XLDevice.FLAG_BIT1
				| XLDevice.FLAG_BIT2
				| XLDevice.FLAG_BIT3
				| XLDevice.FLAG_BIT5;
		return operationFlags & (~strip);
	}

	/**
	 * Collects three changes before acting: remote-online turning on (server path only), scene
	 * index moving to 1, and different flags. The first two also start a LAN search; a flag change
	 * alone only reposts the device.
	 */
	private void notifyDeviceOnline(XLDevice dev, long operationFlags,
			boolean searchDevice) {
		boolean isSearchDevice = false;
		boolean isStatusChanged = false;
		XLLog.d(TAG, "notifyDeviceOnline deviceid = "
				+ dev.getHardwareVersion() + " status = " + operationFlags);
		if (searchDevice && (!dev.isRemoteOnline())) {
			dev.setRemoteOnline(true);
			isStatusChanged = true;
			isSearchDevice = true;
		}
		if (dev.getSceneIndex() != 1) {
			dev.setSceneIndex(1);
			isStatusChanged = true;
			isSearchDevice = true;
		}
		if (dev.getOperationFlags() != operationFlags) {
			dev.markStatusChanged();
			isStatusChanged = true;
		}
		notifyStatusEvents(dev, operationFlags);
		// compared before handleDeviceStatusChange stores the new flags
		boolean isSensitiveStatusChanged = isSensitiveStatusChanged(dev,
				operationFlags);
		// Differing flags always set isStatusChanged, so skipping the store here never drops new
		// flags.
		if (isStatusChanged) {
			handleDeviceStatusChange(dev, operationFlags);
		}
		if (isSensitiveStatusChanged) {
			// A sensitive change or a pending refresh requests USB info again.
			notifyPartitionChange(dev);
		}
		if (isSearchDevice) {
			XLLog.d(TAG, "notifyDeviceOnline startSearch");
			XZBLanSearcher.getInstance().startSearch();
		}
	}

	private void handleDeviceStatusChange(XLDevice dev, long operationFlags) {
		XLLog.d(TAG, "handleDeviceStatusChange  deviceid = "
				+ dev.getHardwareVersion() + ", status = " + operationFlags);
		dev.setOperationFlags(operationFlags);
		postDeviceUpdate(dev);
	}

	/**
	 * Synchronized on the instance; the event takes the device's current scene index, so callers
	 * set the scene index first.
	 */
	private synchronized void postDeviceUpdate(XLDevice dev) {
		List<DeviceEventData> list = new ArrayList<DeviceEventData>();
		list.add(new DeviceEventData(dev.getHardwareVersion(), dev.getSerialNumber(), dev
				.getSceneIndex()));
		EventBus.getDefault().post(
				new DeviceChangeEvent(5, 1, list, dev.getHardwareVersion()));
	}

	private void showUsbDialog(XLDevice dev, int resultType,
			XLUSBInfoResponse result) {
		// Acts only for the manager's current device, result types 0 and 2, and flags with
		// FLAG_BIT12 or FLAG_BIT13 set.
		if (dev != null && XZBDeviceManager.getInstance().getCurrentDevice()!= null && (TextUtils.equals(dev.getHardwareVersion(), XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion()))) {
			if (resultType == 0
					|| resultType == 2) {
				if ((dev.getOperationFlags() & XLDevice.FLAG_BIT12) != 0
						|| (dev.getOperationFlags() & XLDevice.FLAG_BIT13) != 0) {
					Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
					// Only the first disk is checked; with no partitions there, the encrypted-disk
					// dialog shows on every call.
					if (result == null || result.disklist == null
							|| result.disklist.size() == 0
							|| result.disklist.get(0).partitionList == null
							|| result.disklist.get(0).partitionList.size() == 0) {
						DialogUtil.showEncryptedDiskDialog(
								activity,
								new HeartbeatDismissListener(this));
					} else {
						// The first disk's brand and serial key a preference, so this dialog shows
						// once per disk; brand A and sn 7 give key A_7.
						String disklistKey = result.disklist.get(0).brand
								+ "_" + result.disklist.get(0).sn;
						if (AppPreferences.getInstance().isDiskProtectedShown(disklistKey) == false) {
							DialogUtil.showPartitionEncryptedDialog(activity,
									new HeartbeatDismissListenerAlt(this));
							AppPreferences.getInstance().setDiskProtectedShown(disklistKey, true);
						}
					}
				}
			}
		}
	}

	/**
	 * The dialog is handled first, then the partition data; a null device is ignored.
	 */
	final void handlePartitionResult(XLDevice dev, int resultType,
			XLUSBInfoResponse result) {
		if (dev != null) {
			showUsbDialog(dev, resultType, result);
			// Any result type other than 0 or 2, or a first disk without partitions, clears the
			// partition info even when later disks have partitions.
			if ((resultType != 0 && resultType != 2)
					|| result == null || result.disklist == null
					|| result.disklist.isEmpty()
					|| result.disklist.get(0).partitionList == null
					|| result.disklist.get(0).partitionList.isEmpty()) {
				updateNoPartitionInfo(dev);
			} else {
				XLLog.d(TAG, "handlePartitionResult fatherid = "
						+ dev.getHardwareVersion() + ", getUSBInfo"
						+ result.toString());
				updatePartitions(dev, result.disklist);
				queuePartitionRequests(dev, result.disklist);
			}
		}
	}

	/**
	 * For each disk with no capability under its brand and serial, a null entry is put and two
	 * scan-dir requests, with arguments 0 and 1, are queued for the manager's current device,
	 * which need not be dev.
	 */
	private void queuePartitionRequests(XLDevice dev,
			ArrayList<DiskInfo> disklist) {
		for (DiskInfo diskInfo : disklist) {
			Object obj = dev.getCapability(diskInfo.brand, diskInfo.sn);
			if (obj == null) {
				dev.putCapability(diskInfo.brand, diskInfo.sn, null);
				DevGetScanDirRequest req = new DevGetScanDirRequest(
						XZBDeviceManager.getInstance()
								.getCurrentDevice(),
						0,
						new DiskSpaceCallback(this, dev, diskInfo), 0);
				RequestManager.getInstance().getRequestQueue().add(req);
				req = new DevGetScanDirRequest(XZBDeviceManager
						.getInstance().getCurrentDevice(),
						1,
						new DiskSpaceRetryCallback(this, dev, diskInfo), 0);
				RequestManager.getInstance().getRequestQueue().add(req);
			}
		}
	}

	/**
	 * Resets disk state, removes the devices the manager holds under this hardware version, and
	 * posts a partition event with a null list.
	 */
	private void updateNoPartitionInfo(XLDevice dev) {
		XLLog.d(TAG, "updateNoPartitionInfo 删除分区信息 deviceid = "
				+ dev.getHardwareVersion());
		resetDeviceDiskStatus(dev);
		XZBDeviceManager.getInstance().removeDevicesByXzbId(
				dev.getHardwareVersion());
		postPartitionEvent(dev, null);
	}

	/**
	 * With FLAG_ONLINE set and refresh not disabled, the device is flagged so the next
	 * isSensitiveStatusChanged returns true and USB info is fetched again.
	 */
	private void resetDeviceDiskStatus(XLDevice dev) {
		dev.setOperationState(0);
		if ((dev.getOperationFlags() & XLDevice.FLAG_ONLINE) != 0) {
			XLLog.d(TAG, "resetDeviceDiskStatus 拿不到分区信息，下次心跳强制刷新分区 deviceid = "
					+ dev.getHardwareVersion());
			if (!dev.isRefreshDisabled()) {
				dev.setPartitionRefreshNeeded(true);
			}
		}
	}

	private void updatePartitions(XLDevice dev, List<DiskInfo> disklist) {
		createPartitionDevices(dev, disklist);
		updateDeviceCapacity(dev, disklist);
		// The box's config names the user's private and shared folders on these disks, which the
		// private-files entries read.
		dev.resetState();
		postPartitionList(dev, disklist);
	}

	private void createPartitionDevices(XLDevice dev,
			List<DiskInfo> disklist) {
		for (DiskInfo diskInfo : disklist) {
			if (diskInfo != null && diskInfo.partitionList != null
					&& !diskInfo.partitionList.isEmpty()) {
				syncPartitions(dev, diskInfo);
			}
		}
	}

	/**
	 * Sums sizes over every partition: partitions of 100 and 50 total with 40 and 10 used give 150
	 * and 50. operationState is overwritten per disk, so disks with 2 and 3 partitions leave it at
	 * 3.
	 */
	private void updateDeviceCapacity(XLDevice dev, List<DiskInfo> disklist) {
		long usedsize = 0;
		long totalSize = 0;
		for (DiskInfo diskInfo : disklist) {
			if (diskInfo != null && diskInfo.partitionList != null) {
				for (Partition partition : diskInfo.partitionList) {
					totalSize += partition.totleSize;
					usedsize += partition.usedSize;
				}
				dev.setOperationState(diskInfo.partitionList.size());
			}
		}
		dev.setTotalAndUsedSpace(totalSize, usedsize);
	}

	/**
	 * One DirEntryRange per partition, tagged with the parent's hardware version and current scene
	 * index.
	 */
	private void postPartitionList(XLDevice dev,
			List<DiskInfo> disklist) {
		List<DirEntryRange> diskList = new ArrayList<DirEntryRange>();
		for (DiskInfo diskInfo : disklist) {
			if (diskInfo != null && diskInfo.partitionList != null) {
				for (Partition partition : diskInfo.partitionList) {
					diskList.add(new DirEntryRange(partition.key, partition.partName, dev
							.getSceneIndex(), partition.totleSize, partition.usedSize, dev.getHardwareVersion()));
				}
			}
		}
		postPartitionEvent(dev, diskList);
	}

	/**
	 * Synchronized like postDeviceUpdate; a null list means no partitions.
	 */
	private synchronized void postPartitionEvent(XLDevice dev,
			List<DirEntryRange> diskList) {
		EventBus.getDefault().post(
				new DeviceSearchEvent(7, 1, dev.getHardwareVersion(),
						diskList));
	}

	/**
	 * A partition missing from the manager is created with FLAG_BIT0 and added. Whether existing
	 * or new, it then takes the parent's scene index, remote key, kind and name, and the parent's
	 * legacy code.
	 */
	private void syncPartitions(XLDevice dev, DiskInfo diskInfo) {
		String brand = diskInfo.brand;
		for (Partition partition : diskInfo.partitionList) {
			String deviceId = partition.key;
			String directory = partition.root;
			long totalSize = partition.totleSize;
			long userSize = partition.usedSize;
			String diskName = partition.partName;
			String letter = partition.letter;
			String volumnName = partition.volume;
			String fileSystem = partition.type;
			// Looked up by partition root and parent hardware version; the partition key is only
			// used when creating.
			XLDevice findDev = XZBDeviceManager.getInstance().findPartition(
					directory, dev.getHardwareVersion());
			if (findDev == null) {
				XLLog.d(TAG, "没找到分区，新建一个 deviceId = " + deviceId);
				findDev = XZBDeviceManager.createPartitionDevice(deviceId, dev.getHardwareVersion(),
						directory, diskName, letter, volumnName, totalSize,
						userSize, brand, fileSystem);
				findDev.setOperationFlags(XLDevice.FLAG_BIT0);
				XZBDeviceManager.getInstance().addDevice(findDev);
			} else {
				XLLog.d(TAG, "找到了分区 + deviceId = " + deviceId);
			}
			findDev.setSceneIndex(dev.getSceneIndex());
			findDev.setRemoteKey(dev.getRemoteKey());
			findDev.setDeviceKind(dev.getDeviceKind());
			findDev.setLegacyName(dev.getLegacyName());
			findDev.setLegacyCode(dev.getLegacyCode());
		}
	}

	/**
	 * The USB info arrives through UsbInfoCallback.
	 */
	public void notifyPartitionChange(final XLDevice dev) {
		XLLog.d(TAG, "notifyPartitionChange enter deviceId = "
				+ dev.getHardwareVersion());
		dev.requestUsbInfo(new UsbInfoCallback(this, dev));
	}

	/**
	 * A pending refresh is consumed: it returns true once and is cleared, so only this call sees
	 * it.
	 */
	private boolean isSensitiveStatusChanged(XLDevice dev,
			long operationFlags) {
		boolean isSensitiveStatusChanged;
		if (dev.isPartitionRefreshNeeded()) {
			dev.setPartitionRefreshNeeded(false);
			isSensitiveStatusChanged = true;
		} else {
			long oldSensitiveStatus = stripFlags(dev
					.getOperationFlags());
			long newSensetiveStatus = stripFlags(operationFlags);
			XLLog.d(TAG, "notifyDeviceOnline deviceid = "
					+ dev.getHardwareVersion() + " oldSensitiveStatus = "
					+ oldSensitiveStatus + " newSensetiveStatus = "
					+ newSensetiveStatus);
			isSensitiveStatusChanged = newSensetiveStatus != oldSensitiveStatus;
		}
		return isSensitiveStatusChanged;
	}

	/**
	 * Only scene modes 1, 2 and 3 post results. In mode 1 or 2 exactly one event posts: BIT12
	 * gives result 5; otherwise BIT10 clear gives result 2 with FLAG_ONLINE as success and mode 0;
	 * otherwise result 2 fails and the mode becomes 3.
	 */
	private void notifyStatusEvents(XLDevice dev, long operationFlags) {
		if (dev.getSceneMode() == 2
				|| dev.getSceneMode() == 1) {
			if ((operationFlags & XLDevice.FLAG_BIT12) != 0) {
				EventBus.getDefault().post(
						new ResultEvent(5, true, dev.getHardwareVersion()));
				dev.setSceneMode(0);
			} else if ((operationFlags & XLDevice.FLAG_BIT10) == 0) {
				if ((operationFlags & XLDevice.FLAG_ONLINE) != 0) {
					dev.setSceneMode(0);
					EventBus.getDefault().post(
							new ResultEvent(2, true, dev.getHardwareVersion()));
				} else {
					dev.setSceneMode(0);
					EventBus.getDefault().post(
							new ResultEvent(2, false, dev.getHardwareVersion()));
				}
			} else {
				dev.setSceneMode(3);
				EventBus.getDefault().post(
						new ResultEvent(2, false, dev.getHardwareVersion()));
			}
		} else if (dev.getSceneMode() == 3) {
			// In mode 3 both checks run, so flags with BIT12 set and BIT10 clear post result 5 and
			// then result 3.
			if ((operationFlags & XLDevice.FLAG_BIT12) != 0) {
				EventBus.getDefault().post(
						new ResultEvent(5, true, dev.getHardwareVersion()));
				dev.setSceneMode(0);
			}
			if ((operationFlags & XLDevice.FLAG_BIT10) == 0) {
				EventBus.getDefault().post(
						new ResultEvent(3, (operationFlags & XLDevice.FLAG_ONLINE) != 0, dev.getHardwareVersion()));
				dev.setSceneMode(0);
			}
		}
	}

	/**
	 * Any pending scene mode ends as failed result 1 and returns to 0.
	 */
	private void handleDeviceDisconnect(XLDevice dev) {
		if (dev.getSceneMode() != 0) {
			EventBus.getDefault().post(
					new ResultEvent(1, false, dev.getHardwareVersion()));
			dev.setSceneMode(0);
		}
	}

	/**
	 * LAN devices only get a forced ping, so the next isPingDue is true if pinging is enabled;
	 * others become disconnected with scene index 2 and FLAG_1MB.
	 */
	private void setDeviceOffline(XLDevice dev) {
		dev.setRemoteOnline(false);
		if (dev.isLanMode()) {
			dev.setPingForced(true);
		} else {
			dev.setConnected(false);
			dev.setSceneIndex(2);
			dev.setOperationFlags(XLDevice.FLAG_1MB);
		}
	}

	private void notifyDeviceOffline(XLDevice dev) {
		XLLog.d(TAG, "notifyDeviceOffline 设备离线 deviceId = "
				+ dev.getHardwareVersion());
		setDeviceOffline(dev);
		updateNoPartitionInfo(dev);
		handleDeviceDisconnect(dev);
		// Posted after setDeviceOffline so the event carries the new scene index.
		postDeviceUpdate(dev);
	}

	/**
	 * Retries only while the scene mode is 0 or 3 and no failure has been counted yet.
	 */
	final boolean shouldRetryPing(XLDevice dev) {
		boolean shouldRetry = (dev.getSceneMode() == 0 ||
				dev.getSceneMode() == 3)
				&& dev.getTypeCode() < 1;
		if (shouldRetry) {
			XLLog.d(TAG, "shouldRetryPing retry deviceId = "
					+ dev.getHardwareVersion());
		}
		return shouldRetry;
	}

	final void incrementPingRetry(XLDevice dev) {
		dev.setTypeCode(dev.getTypeCode() + 1);
		dev.setTimeoutValue(10000L);
	}

	/**
	 * EventBus delivers each posted CodeEvent here once start() has registered the instance. Code
	 * 0 reactivates (still subject to screen and background state), refreshes the current device,
	 * and shows the mobile-data tip when the active network is a connected mobile one; any other
	 * code deactivates.
	 */
	public synchronized void onEvent(CodeEvent event) {
		XLLog.d(TAG, "ForeGroundChangeEvent " + event.code);
		if (event.code == 0) {
			setActive(true);
			XZBDeviceManager.getInstance().refreshCurrentDevice();
			NetworkInfo mobInfo = ((ConnectivityManager) TimeAlbumApplication
					.getAppContext().getSystemService(
							Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (mobInfo != null
					&& mobInfo.getType() == ConnectivityManager.TYPE_MOBILE
					&& mobInfo.isConnected()) {
				NetChangeBroadcast.showMobileTipsDialog();
			}
		} else {
			setActive(false);
		}
	}

}
