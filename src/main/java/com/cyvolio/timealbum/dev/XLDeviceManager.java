/*
 * Keeps the logged-in user's list of router and partition devices in memory, tracks which one is
 * selected, and keeps both in step with the local database, the server's device queries and the
 * auto-backup service reached over AIDL. init sets the user id, rebuilds the list from the
 * database as offline routers, starts the heartbeat and registers for EventBus events. Tasks
 * submitted to TaskDispatcher report back through the onEvent handlers, which merge server results
 * into the list, choose a current device and post DeviceListEvent for the UI. The handlers share
 * deviceList, currentDevice, forceSwitchDeviceId, forceRefresh and queryFinished, and deviceList
 * is null until init runs, so init must come before any other call. Offline device details can
 * also be saved to and loaded from per-device files.
 */
package com.cyvolio.timealbum.dev;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.db.dev.DBDeviceInfo;
import com.cyvolio.timealbum.dev.XLDevice.DeviceState;
import com.cyvolio.timealbum.dev.router.searcher.RouterDeviceUDPSearcher;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.PartitionDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.XL9RouterDevice;
import com.cyvolio.timealbum.event.BindDeviceEvent;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceListEvent;
import com.cyvolio.timealbum.event.NetworkStateEvent;
import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.timealbum.event.UnBindDeviceEvent;
import com.cyvolio.timealbum.event.user.DismissWaitingEvent;
import com.cyvolio.timealbum.event.user.QueryWhiteListEvent;
import com.cyvolio.timealbum.event.user.SubstituteUserEvent;
import com.cyvolio.timealbum.event.user.UnbindRequestEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.net.TaskDispatcher;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse.QueryDeviceInfo;
import com.cyvolio.timealbum.net.response.QueryWhiteListResponse.DeviceResponse;
import com.cyvolio.timealbum.net.response.QueryWhiteListResponse.UserResponse;
import com.cyvolio.timealbum.net.task.BindDeviceRequestTask;
import com.cyvolio.timealbum.net.task.QueryDeviceListRequestTask;
import com.cyvolio.timealbum.net.task.QueryWhiteListTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadUnBindReqTask;
import com.cyvolio.timealbum.net.task.SubstituteAnonymousidRequestTask;
import com.cyvolio.timealbum.net.task.UnBindDeviceRequestTask;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupAidlService;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupService;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Process-wide singleton. The synchronized methods lock this instance, but getDeviceById,
 * loadDeviceDataFromDB, updateServerDeviceData and the event handlers read and change deviceList
 * without holding that lock.
 */
public class XLDeviceManager {

	static final String TAG = XLDeviceManager.class.getSimpleName();

	private Context appContext = null;
	
	/**
	 * addListener rejects duplicates by equals, so each listener is held at most once.
	 */
	private List<DeviceListener> listeners = new LinkedList<DeviceListener>();

	/**
	 * The selected device, or null when none is selected; it is written only by setCurrentDevice
	 * and setCurrentDeviceSilently.
	 */
	XLDevice currentDevice = null;

	/**
	 * Holds both routers and partitions and is re-sorted after every insertDevice call; it stays
	 * null until init creates it.
	 */
	private ArrayList<XLDevice> deviceList = null;

	/**
	 * False until the first QueryDeviceListEvent arrives, success or failure; network events are
	 * ignored until then.
	 */
	private boolean queryFinished = false;

	/**
	 * Set by loadDeviceDataFromDB and read and reset to false at the end of
	 * updateServerDeviceData, where true makes the current device be chosen again.
	 */
	private boolean forceRefresh = false;

	/**
	 * Set after a successful bind; the next updateServerDeviceData selects this id if it is listed
	 * and then clears it.
	 */
	String forceSwitchDeviceId = null;
	
	/**
	 * While true, a later successful device query shows a toast and clears it.
	 */
	private boolean loadingAllDevices = false;

	/**
	 * Returns false when nothing is selected, otherwise the selected device's isAvailable result.
	 */
	public static boolean isCurrentDeviceOnline() {
		return XLDeviceManager.getInstance().getCurrentDevice2() == null ? false : XLDeviceManager.getInstance().getCurrentDevice2().isAvailable();
	}
	
	/**
	 * Callback contract for device status changes and switches between devices.
	 */
	public static interface DeviceListener {

		boolean onDeviceStatusChanged(XLDevice dev, long oldStatus, long newStatus);

		boolean onDeviceSwitched(XLDevice oldDev, XLDevice newDev);
	}

	/**
	 * Holder idiom: the class loader creates INSTANCE lazily, once, on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static final XLDeviceManager INSTANCE = new XLDeviceManager();
	}

	private XLDeviceManager() {
	}

	public static XLDeviceManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Order matters: deviceList must exist before the database load, the user id must be set
	 * before it because devices are queried by that id, and mIsInited is set last so that the
	 * final sendUserInfoToBackupService call passes its check.
	 */
	public void init(Context appContext) {
		// Only the application context is kept, so an Activity passed in is not retained by this
		// long-lived singleton.
		this.appContext = appContext.getApplicationContext();

		deviceList = new ArrayList<XLDevice>();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Connectivity broadcasts go to NetChangeBroadcast; release is empty, so the receiver
		// stays registered.
		this.appContext.registerReceiver(new NetChangeBroadcast(), filter);

		this.attachLoginListener();

		// EventBus throws when the same subscriber registers twice, so the check keeps a repeated
		// init from failing here.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		String userid = AppPreferences.getInstance().getLastLoginUserId();
		// With no previous login the per-install unique id becomes the user id with the flag true;
		// otherwise the last login id is used with the flag false.
		if(userid.equals("")){
			XLUserData.getInstance().setUserId(this.getUniqueMobileId(),true);
		}else{
			XLUserData.getInstance().setUserId(userid,false);
		}
		
		// 在这里取数据库的数据显示出来，而不是loginsuccess的时候
		this.loadDeviceDataFromDB(0,false);

		// The heartbeat starts after the offline list exists, so it has devices to work on.
		XLDeviceHeartBeat.getInstance().start();

		this.mIsInited = true;
		sendUserInfoToBackupService();
	}

	public void addListener(DeviceListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(DeviceListener l) {
		listeners.remove(l);
	}

	public void release() {

	}
	
	/**
	 * 获取存放离线设备信息的文件夹路径
	 * @return	离线设备文件夹路径
	 */
	private String getOfflineDirPath()
	{
		// The directory sits under the app's private files dir and is created on demand; the path
		// ends with a slash, so callers append the device id directly.
		String strPath = appContext.getFilesDir().getAbsolutePath() + "/offline_devs/";
		File file = new File(strPath);
		if (!file.exists())
			file.mkdirs();
		
		return strPath;
	}
	
	/**
	 * 根据离线设备id加载离线设备的信息
	 * @param devId		离线设备id
	 * @return			离线设备的设备信息
	 */
	public DeviceInfo loadOfflineDevice(String devId)
	{
		// File layout is an int type, an int length, then that many bytes. Only DEV_TYPE_ROUTER
		// produces a DeviceInfo; any other type leaves devInfo null and the method returns null. A
		// missing file, an IO error, a short read or a false from fromBytes also give null.
		// Example: a 40-byte payload is stored as 4 + 4 + 40 = 48 bytes.
		String strPath = getOfflineDirPath() + devId;
		File file = new File(strPath);
		if (file.exists())
		{
			FileInputStream fii = null;
			try
			{
				fii = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(fii);
				
				//读取出设备类型
				int type = dis.readInt();
				
				DeviceInfo devInfo = null;
				if (type == XLDeviceManager.DEV_TYPE_ROUTER)
				{
					devInfo = RouterDeviceUDPSearcher.getInstance().newDeviceInfo();	
				}
				
				// The length comes from the file itself and sizes the buffer directly.
				int len = dis.readInt();
				byte[] buffer = new byte[len];
				// A single read call is made; fewer bytes than len is treated as failure rather
				// than retried.
				int readbyte = dis.read(buffer);
				if (readbyte != len)
					devInfo = null;
				
				// Closing dis also closes fii; the closeQuietly in finally covers the paths where
				// an exception skips these lines.
				dis.close();
				fii.close();
				
				if (devInfo != null)
				{
					if (devInfo.fromBytes(buffer, 0, len))
						return devInfo;
				}
				
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				closeQuietly(fii);
			}
		}
		return null;
	}
	

	/**
	 * 保存离线设备信息
	 * @param devInfo	离线设备的设备信息
	 * @return			总是返回true
	 */
	public boolean saveOfflineDevice(DeviceInfo devInfo)
	{
		// Writes the layout that loadOfflineDevice reads, always tagged DEV_TYPE_ROUTER. True is
		// returned even when toBytes gives null or the write throws, so the result says nothing
		// about success.
		boolean bResult = true;
		String strPath = getOfflineDirPath() + devInfo.getId();
		byte[] data = devInfo.toBytes();
		
		if (data != null)
		{
			File file = new File(strPath);
			// An old file for the same id is removed before the new one is written.
			if (file.exists())
				file.delete();
			
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(file);
				DataOutputStream dos = new DataOutputStream(fos);
				
				dos.writeInt(XLDeviceManager.DEV_TYPE_ROUTER);
				dos.writeInt(data.length);
				dos.write(data);
				dos.flush();
				// Closing dos also closes fos; the finally block handles the exception path.
				dos.close();
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				closeQuietly(fos);
			}
		}
		
		return bResult;
	}

	/**
	 * Accepts null and only logs an IOException, so it can run in finally blocks without masking
	 * the original outcome.
	 */
	private static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Type tag written first in every offline device file.
	 */
	public static final int DEV_TYPE_ROUTER = 1;

	// 工厂方法
	public static XLDevice createRouterDevice(DeviceInfo devInfo) {
		// Every device built through this factory is an XL9RouterDevice.
		return new XL9RouterDevice(devInfo);
	}
	
	// 从设备信息中创建迅雷路由器设备对象
	public static XLDevice createDeviceWithInfo(DeviceInfo devInfo) {
		// Devices built from discovered info are marked local and take the LAN IP from that info.
		XLDevice _dev = createRouterDevice(devInfo);
		// 初始化数据
		_dev.setLanIp(devInfo.getIp());
		_dev.setLocal(true);
		return _dev;
	}

	/**
	 * A change event is posted and the id persisted only when the new id differs from the current
	 * one. Passing null always clears the selection and posts the event with 1L and zero space
	 * figures.
	 */
	public synchronized void setCurrentDevice(XLDevice dev) {
        if (null != dev) {
            XLLog.info(TAG, "setCurrentDevice id = " + dev.getDeviceId());
            // Example: current id "A" and a new object with id "A": nothing changes and the older
            // object stays selected.
            if (currentDevice == null || !currentDevice.getDeviceId().equals(dev.getDeviceId())) {
                currentDevice = dev;
                EventBus.getDefault().post(new CurrentDeviceChangeEvent(CurrentDeviceChangeEvent.ChangeType.DEV_CHANGE, 0L, dev.getTotalSpace(), dev.getFreeSpace()));

                // The stored id is what loadDeviceDataFromDB reads back as the previous device.
                AppPreferences.getInstance().setLastDevice(dev.getDeviceId());
            }
        } else {
            XLLog.info(TAG, "setCurrentDevice null");
            currentDevice = null;
            EventBus.getDefault().post(new CurrentDeviceChangeEvent(CurrentDeviceChangeEvent.ChangeType.DEV_CHANGE, 1L, 0L, 0L));
		}
	}

	/**
	 * Returns false when the id is already current or not listed; otherwise selects the first
	 * match in sorted order.
	 */
	public synchronized boolean switchCurrentDeviceById(String id) {
		if (currentDevice == null || !currentDevice.getDeviceId().equals(id)) {
			for (XLDevice _d : deviceList) {
				if (_d.getDeviceId().equals(id)) {
					setCurrentDevice(_d);
					return true;
				}
			}
		}

		return false;
	}

	public synchronized XLDevice getCurrentDevice2() {
		return currentDevice;
	}

	/**
	 * Adds to memory only; insertDevice with save true also writes to the database.
	 */
	public synchronized void addDevice(XLDevice dev) {
		insertDevice(dev, false);
	}
	/**
	 * Skips a device whose id is already listed. For partitions the existing entry must also have
	 * the same router id, so partitions with one id under routers R1 and R2 are both kept. The
	 * existing entry is cast too, so a same-id entry must be a PartitionDevice when the new one
	 * is. The list is sorted even when nothing was added.
	 */
	public synchronized void insertDevice(XLDevice dev, boolean save) {
		if (dev == null) {
			return;
		}
		// 这里过滤下, 如果新加入的DEV 跟已存在的一样，则不加入

		String findDeviceId = dev.getDeviceId();
		boolean shouldAdd = true;
		for (int i = 0; i < deviceList.size(); i++) {
			XLDevice _dev = deviceList.get(i);
			if (findDeviceId.equals(_dev.getDeviceId())) {
				// 特殊处理分区
				if (dev instanceof PartitionDevice) {
					String devIp1 = ((PartitionDevice) dev).getRouterId();
					String devIp2 = ((PartitionDevice) deviceList.get(i)).getRouterId();
					if (devIp1.equals(devIp2)) {
						shouldAdd = false;
						break;
					}
				} else {
					shouldAdd = false;
					break;
				}
			}
		}
		if (shouldAdd) {
			deviceList.add(dev);
			if(save)
				XLDeviceDataBase.saveDevice(dev);
		}
		// Uses XLDevice's natural ordering; the "first" device picked elsewhere depends on it.
		Collections.sort(deviceList);

	}
	/**
	 * Returns the live list, not a copy; iterating it outside this lock can see concurrent
	 * changes.
	 */
	public synchronized ArrayList<XLDevice> getDeviceList() {
		return deviceList;
	}

	/**
	 * Excludes partitions explicitly, even if a PartitionDevice is also an XL9RouterDevice; the
	 * result is a fresh list in sorted order.
	 */
	public synchronized List<XLDevice> getRouterDevices() {
		List<XLDevice> ret = new ArrayList<XLDevice>();
		for (XLDevice dev : deviceList) {
			if (!(dev instanceof PartitionDevice) && dev instanceof XL9RouterDevice) {
				ret.add(dev);
			}
		}

		return ret;
	}

	public synchronized List<XLDevice> getPartitionDevices() {
		List<XLDevice> ret = new ArrayList<XLDevice>();
		for (XLDevice dev : deviceList) {
			if (dev instanceof PartitionDevice) {
				ret.add(dev);
			}
		}

		return ret;
	}

	/**
	 * Unsynchronized linear search returning the first match in sorted order; id must be non-null
	 * because id.equals is called.
	 */
	public XLDevice getDeviceById(String id) {
		for (int i = 0; i < deviceList.size(); i++) {
			if (id.equals(deviceList.get(i).getDeviceId()))
				return deviceList.get(i);
		}
		return null;
	}

	/**
	 * Also deselects the current device, which posts a change event.
	 */
	public synchronized void clearDeviceList() {
		deviceList.clear();
		if (currentDevice != null) {
			setCurrentDevice(null);
		}
		XLLog.verbose(TAG,"clearDeviceList");
	}

	/**
	 * Matches are collected first and removed afterwards, because removing inside the for-each
	 * loop would throw ConcurrentModificationException.
	 */
	public synchronized void deletePartitionDevicesByRouterId(String routerid) {
		List<XLDevice> pendingDeleADevice = new ArrayList<XLDevice>();
		for (XLDevice dev : deviceList) {
			if (dev instanceof PartitionDevice) {
				XLLog.verbose(TAG,"deletePartitionDevicesByRouterid XLPartitionDevice id = " + dev.getDeviceId());
				if (((PartitionDevice) dev).getRouterId().equals(routerid)) {
					XLLog.verbose(TAG,"deletePartitionDevicesByRouterid routerid = " + routerid);

					pendingDeleADevice.add(dev);
				}
			}
		}
		deviceList.removeAll(pendingDeleADevice);
	}

	/**
	 * Returns a fresh list of the partitions whose router id equals the argument.
	 */
	public synchronized List<PartitionDevice> getPartitionDevicesByRouterId(
			String routerid) {
		List<PartitionDevice> ret = new ArrayList<PartitionDevice>();
		for (XLDevice _dev : deviceList) {
			if (_dev instanceof PartitionDevice) {
				PartitionDevice _partionDev = (PartitionDevice) _dev;
				if (_partionDev.getRouterId().equals(routerid)) {
					ret.add((PartitionDevice) _dev);
				}
			}
		}

		return ret;
	}

	/**
	 * Returns a new list, so updateServerDeviceData can removeAll on it without touching
	 * deviceList.
	 */
	private List<String> getRouterIdList() {
		List<String> ret = new ArrayList<String>();
		for (XLDevice dev : deviceList) {
			if (!(dev instanceof PartitionDevice) && dev instanceof XL9RouterDevice) {
				ret.add(dev.getDeviceId());
				XLLog.verbose(TAG," getRouterIdList deviceid =  "+dev.getDeviceId());
			}
		}
		XLLog.verbose(TAG," getRouterIdList size = "+ret.size());
		return ret;
	}

	/**
	 * One pass removes the router itself and every partition whose router id matches.
	 */
	public synchronized void removeDevicesByRouterId(String routerId) {
		List<XLDevice> removedIdList = new ArrayList<XLDevice>();
		for (XLDevice _d : deviceList) {
			if (_d instanceof PartitionDevice) {
				if (((PartitionDevice) _d).getRouterId().equals(routerId)) {
					removedIdList.add(_d);
				}
			} else if (_d instanceof XL9RouterDevice) {
				if (_d.getDeviceId().equals(routerId)) {
					removedIdList.add(_d);
				}
			}
		}

		if (!removedIdList.isEmpty()) {
			deviceList.removeAll(removedIdList);
		}
	}

	// 从本地数据库加载设备数据
	public void loadDeviceDataFromDB(int type,boolean force) {
		// Rebuilds the list from the database rows of the current user as offline routers,
		// restores the last selected device, and posts a DeviceListEvent with the given type. An
		// empty user id only clears the list; a null row list posts nothing.
		XLLog.verbose(TAG, "loadDeviceDataFromDB enter");
		if (!deviceList.isEmpty()) {
			clearDeviceList();
		}
		// Stored for the next updateServerDeviceData, which reads and resets it.
		this.forceRefresh = force;
		XLLog.verbose(TAG, "loadDeviceDataFromDB enter current userid = " + XLUserData.getInstance().getUserId());
		if (!XLUserData.getInstance().getUserId().equals("")) {
	     // Rows belong to the current user id set in init or by login.
	     List<DBDeviceInfo> devices = XLDeviceDataBase.queryDevicesByUserid(XLUserData.getInstance().getUserId());
		if (devices != null) {
			// Id saved by setCurrentDevice, used to restore the earlier selection.
			String prevDev = AppPreferences.getInstance().getLastDevice();
			List<DeviceStatusItem> deviceStatusItems = new ArrayList<DeviceStatusItem>();
			for (DBDeviceInfo devices_d : devices) {
			String deviceid = devices_d.getDeviceId();
                        // 设备离线，所以只需要设备id 就OK 了
						DeviceInfo _devInfo = RouterDeviceUDPSearcher.getInstance().createDeviceInfo(deviceid, false, "", this.getDeviceDisplayName(deviceid),
							"router");
				XLLog.verbose(TAG,"loadDeviceDataFromDB create routerdevice");

				// Only the id is known offline, so the IP is empty and the name comes from
				// getDeviceDisplayName.
				XLDevice _dev = XLDeviceManager.createRouterDevice(_devInfo);
				// The id is set explicitly after creation; the display name is then overwritten
				// with the stored name.
				_dev.setDeviceId(deviceid);//数据库中有，在线的没了
				_dev.setLocal(false);
				_dev.setState(DeviceState.DEVICE_OFFLINE);
				_dev.setStatus(XLDevice.STATUS_OFFLINE);
				_dev.setDisplayName(devices_d.getDeviceName());

				// addDevice drops a second row with the same id.
				this.addDevice(_dev);
						// Selects the row whose id matches the previously selected device.
						if (deviceid.equals(prevDev)) {
							this.setCurrentDevice(_dev);
						}
				deviceStatusItems.add(new DeviceStatusItem(deviceid, _dev.getDisplayName(),
							DeviceState.DEVICE_OFFLINE));
			}
			// Without a restored selection the first database row is chosen; its device was added
			// above, so getDeviceById finds it.
			if (currentDevice == null) {
				XLDevice devbyid = getDeviceById(devices.get(0).getDeviceId());
				this.setCurrentDevice(devbyid);
			}
			EventBus.getDefault()
					.post(new DeviceListEvent(type, 0,
							deviceStatusItems,currentDevice == null ? "": currentDevice.getDeviceId()));
		}

		}
	}

	// 从服务器更新设备列表信息到数据库中包括内存
	public void updateServerDeviceData(List<QueryDeviceInfo> new_devlist,String userid) {
		// Merges the server device list into memory and the database. Each entry updates or
		// creates a router; local routers absent from the server are then removed. The current
		// device is chosen in this order: forceSwitchDeviceId; otherwise, when nothing is selected
		// or forceRefresh is set, the previous device if it is online, then the first online
		// router, then the previous device again, then the first router. A type 3 event, a
		// heartbeat and a whitelist query follow.
		XLLog.info(TAG, "updateServerDeviceData2LocalAndDB enter");

		List<DeviceStatusItem> deviceStatusItems = new ArrayList<DeviceStatusItem>();
		if (new_devlist != null) {

			List<String> serverIdList = new ArrayList<String>(
					new_devlist.size());
			for (QueryDeviceInfo _devInfo : new_devlist) {
				// Ids are uppercased so they match the uppercased ids bindDevice uses and the
				// lookups below.
				String deviceid = _devInfo.deviceid.toUpperCase();
				serverIdList.add(deviceid);
				boolean firstAdd = false;
				// An existing object is updated in place; only unknown ids get a new device.
				XLDevice _dev = getDeviceById(deviceid);
				if (_dev == null) {
					firstAdd = true;
					// 当设备为空时候，创建它
					// 设备此时也没有联机，所以只需要设备id 就OK 了
					DeviceInfo d = RouterDeviceUDPSearcher
							.getInstance()
							.createDeviceInfo(deviceid, false, _devInfo.intraip,
									this.getDeviceDisplayName(deviceid),
									"router");
					_dev = XLDeviceManager.createRouterDevice(d);
					_dev.setDeviceId(deviceid);
					XLLog.verbose(TAG,"updateServerDeviceData2LocalAndDB create routerdevice deviceid = "+deviceid);

				}else{
					DeviceInfo d = _dev.getDeviceInfo();
					// Only onlinestatus 1 counts as online; any other value means offline.
					d.setOnline(_devInfo.onlinestatus == 1 ? true : false);
					d.setName(this.getDeviceDisplayName(deviceid));
					d.setIp(_devInfo.intraip);
					XLLog.verbose(TAG,"updateServerDeviceData2LocalAndDB update routerdevicedeviceid = "+deviceid+" status="+_dev.getStatus()+" isOnline="+_dev.isOnline());

				}
				// 设备在线了,需要更改本地路由器数据
				_dev.setDisplayName(this.getDeviceDisplayName(deviceid));
				_dev.setState(_devInfo.onlinestatus == 1 ? DeviceState.DEVICE_ONLINE
						: DeviceState.DEVICE_OFFLINE);
				// Status is a bit set: the online bit is OR'd in so other bits survive, and an
				// online device also gets a system info request.
				if(_devInfo.onlinestatus == 1){
					_dev.setStatus(_dev.getStatus() | XLDevice.STATUS_ONLINE);
					requestSysInfo(_dev, "updateServerDeviceData2LocalAndDB");
				}

				// Example: a new offline device has status 0 and becomes STATUS_OFFLINE; an
				// existing offline device keeps any nonzero bits it had.
				if(_dev.getStatus() == 0){
					_dev.setStatus(XLDevice.STATUS_OFFLINE);
				}
				
				_dev.setBound(true);
				_dev.setLocal(false);
				_dev.setServerSynced(true);
				_dev.setLanIp(_devInfo.intraip);
				_dev.setLanPort(_devInfo.intraport);
				_dev.setWanIp(_devInfo.interip);
				_dev.setWanPort(_devInfo.interport);
				// 服务器地址为默认值时使用固定的服务器地址
				if (_devInfo.serverip
						.equals(UrlConfig.INVALID_IP)) {
					// A fixed fallback host and port are used when the server reports INVALID_IP.
					_dev.setServerIp("dt.device-service.example");
					_dev.setServerPort("9292");
				} else {
					_dev.setServerIp(_devInfo.serverip);
					_dev.setServerPort(_devInfo.serverport);
				}
				// addDevice also re-sorts the list with the new device in it.
				if (firstAdd) {
					// 在这里需要做设备排序，在sort内部实现
					this.addDevice(_dev);
				}

				_dev.setRemoteAvailable(true);

				_dev.setUpdateTime(System.currentTimeMillis());
				// Writes the id and display name against the current user, not the userid
				// argument.
				XLDeviceDataBase.updateDeviceInfo2DB(deviceid,this.getDeviceDisplayName(deviceid), XLUserData.getInstance().getUserId());
               
				deviceStatusItems.add(new DeviceStatusItem(deviceid,
						this.getDeviceDisplayName(deviceid),
						_devInfo.onlinestatus == 1 ? DeviceState.DEVICE_ONLINE
								: DeviceState.DEVICE_OFFLINE));
			}

			// 校正本地数据库数据
			List<String> localIdlist = this.getRouterIdList();
			// Leaves local routers the server no longer lists. Example: local [A, B, C], server
			// [A, C] gives [B].
			localIdlist.removeAll(serverIdList);
			for (String _removeid : localIdlist) {
				XLLog.verbose(TAG,"updateServerDeviceData2LocalAndDB 删除脏数据 removeid = "+_removeid);

				// The selection is cleared before removal when it is the removed router or one of
				// its partitions, so no removed device stays selected.
				if (currentDevice != null) {

					if (currentDevice instanceof PartitionDevice) {
						PartitionDevice partionDev = (PartitionDevice) currentDevice;
						if (partionDev.getRouterId().equals(_removeid)) {
							setCurrentDevice(null);
						}
					} else if (_removeid.equals(currentDevice.getDeviceId())) {
						setCurrentDevice(null);
					}
				}

				// The router is removed together with its partitions; the next line repeats the
				// partition removal.
				this.removeDevicesByRouterId(_removeid);
				this.deletePartitionDevicesByRouterId(_removeid);
				// Drops the database link between this router and the current user.
				XLDeviceDataBase.deleteUseridByDeviceid(_removeid, XLUserData.getInstance().getUserId());
			}
		}

		// A pending bind switch wins over every other rule and is cleared even when the id is not
		// listed.
		if (forceSwitchDeviceId != null) {
			XLLog.verbose(TAG,"updateServerDeviceData2LocalAndDB mForce2SwitchDeviceId = "+forceSwitchDeviceId);
			XLDevice nowDev = getDeviceById(forceSwitchDeviceId);
			if (nowDev != null) {
				XLLog.verbose(TAG,"updateServerDeviceData2LocalAndDB 强制切换成 mForce2SwitchDeviceId = "+forceSwitchDeviceId);
				setCurrentDevice(nowDev);
			}
			forceSwitchDeviceId = null;
		} else if (currentDevice == null || forceRefresh) {
			// Tracks whether one of the rules below has selected a device.
			boolean hasSetCurrentDevice = false;
			if (currentDevice != null) {
				// 直接选用最后一个设备。
				String prevDevId = currentDevice.getDeviceId();
				// The previous device is kept only if the listed entry with its id is online.
				if( getDeviceById(prevDevId)!= null
						&& getDeviceById(prevDevId).getState().equals(
								DeviceState.DEVICE_ONLINE)){
					if(currentDevice.getState().equals(
							DeviceState.DEVICE_ONLINE)){
					}
					this.setCurrentDevice(getDeviceById(prevDevId));
					hasSetCurrentDevice = true;
				}
			}
			//选在线的然后进去..
			if(!hasSetCurrentDevice){
				// First online router in sorted order; partitions are never chosen here.
				List<XLDevice> routerDevices = this.getRouterDevices();
				for (XLDevice _d : routerDevices) {
					if (_d.getState().equals(DeviceState.DEVICE_ONLINE)) {
						XLLog.verbose(TAG,"选择第一个在线的 "+_d.getDeviceId());
						setCurrentDevice(_d);
						hasSetCurrentDevice = true;
						break;
					}
				}
			}
			//上面还没有成功, 直接从列表中取了.
			if(!hasSetCurrentDevice){
				// Re-resolves by id: when the id is still listed setCurrentDevice changes nothing;
				// when it is gone getDeviceById returns null and the selection is cleared.
				if(currentDevice!=null){
					setCurrentDevice(getDeviceById(currentDevice.getDeviceId()));
				}else if(!getRouterDevices().isEmpty()){
					//选定第一台吧
					setCurrentDevice(getRouterDevices().get(0));
				}
			}
		} 
		if (currentDevice != null) {
			XLLog.verbose(TAG,"updateServerDeviceData2LocalAndDB currentDevice id = "+currentDevice.getDeviceId());
		}
		// Reset so a later server update does not force a new selection again.
		this.forceRefresh = false;
		// 通知更新UI
		XLLog.verbose(TAG, "POST EVENT count = " + deviceStatusItems.size());
		// Items list the server entries processed in this call, with their online state.
		EventBus.getDefault().post(
				new DeviceListEvent(3,
						0, deviceStatusItems,
						currentDevice == null ? "" : currentDevice.getDeviceId()));
		// After the heartbeat, the whitelist query covers every router still listed, with no user
		// ids.
		XLDeviceHeartBeat.getInstance().triggerHeartBeat();
		List<String> routeridlist = this.getRouterIdList();
		this.queryWhiteList(XLUserData.getInstance().getUserId(),null,routeridlist.toArray(new String[routeridlist.size()]));		
	}
	public XLDevice createPartitionDevice(DeviceInfo devInfo, String nick, String parentDevId, String path) {

		// Builds a partition tied to its parent router id and path; it is not added to the list
		// here.
		return new PartitionDevice(devInfo, nick, parentDevId, path);
	}
	// 异步获取系统信息
	public void requestSysInfo(XLDevice device,String ref) {
		// Asks for system info only when the peer id is non-null and empty; the result goes to
		// DeviceSysInfoCallback. The cast requires an XL9RouterDevice.
		XLLog.verbose(TAG, "requestSysInfo ENTER deviceId" + device.getDeviceId()+" ref="+ref);
		String sysp2pid = ((XL9RouterDevice) device).getPeerId();
		if (sysp2pid != null && sysp2pid.equals("")) {
			XLLog.verbose(TAG, "requestSysInfo peerId isEmpty getSysInfo");
			device.getSysInfo(new DeviceSysInfoCallback(this,device));
		}

	}

    /**
     * Returns the MD5 string of a random UUID, so each call gives a new id.
     */
    private String generateUniqueId() {
		String unique_id = "";

		if (unique_id.isEmpty()) {
			UUID u = UUID.randomUUID();
			unique_id = UUID.randomUUID().toString();
		}

		unique_id = FileUtil.getMd5String(unique_id);

		return unique_id;
	}
    
	/**
	 * Generated once and cached in preferences; later calls return the stored value.
	 */
	public String getUniqueMobileId() {
		String uStrID = AppPreferences.getInstance().getDeviceUniqueId();
		if (uStrID.isEmpty()) {
			uStrID = generateUniqueId();
			AppPreferences.getInstance().setDeviceUniqueId(uStrID);
			XLLog.verbose(TAG, "getUniqueMobileId uniqueId = " + uStrID);
		}
		return uStrID;
	}

	/**
	 * Compares against the hardware id, not the device id; returns isLocal of the first match, or
	 * false when none matches.
	 */
	public boolean isLocalDevice(String devoceid) {
		for (XLDevice _d : deviceList) {
			if (devoceid.equals(_d.getHardwareId())) {
				return _d.isLocal();
			}
		}
		return false;
	}
	public boolean isQueryFinished() {
		return queryFinished;
	}
	/**
	 * The id is uppercased to match server ids. An already listed router posts BindDeviceEvent
	 * result 1 at once and sends no request; otherwise a bind task is submitted.
	 */
	public void bindDevice(String devId, String qasString, String anonymousId) {
		devId = devId.toUpperCase();
		for(XLDevice _d:getRouterDevices()){
			if(_d.getDeviceId().equals(devId)){
				//在这里立刻发消息给UI不能让用户觉得自己重复绑定了.
				EventBus.getDefault().post(new BindDeviceEvent(1, qasString,devId));
				return;
			}
		}
		BindDeviceRequestTask bindtask = new BindDeviceRequestTask(devId,qasString,anonymousId);
		TaskDispatcher.getInstance().submit(bindtask);
	}

	/**
	 * An unknown id does nothing. When a remote-download bind id exists, only the remote-download
	 * unbind is submitted here; the device unbind is then submitted by onEvent(UnbindRequestEvent)
	 * when its result is 0.
	 */
	public void unbindDevice(final String deviceId,final String qasString) {
		XLDevice dev = getDeviceById(deviceId);
		if(dev != null){
			String unique_id = RemoteDownloadManger.getInstance().getBindId(dev);
			if(unique_id != null){
				RemoteDownloadUnBindReqTask req = new RemoteDownloadUnBindReqTask(unique_id);
				req.setDeviceId(deviceId);
				TaskDispatcher.getInstance().submit(req);
				return;
			}
			UnBindDeviceRequestTask removetask = new UnBindDeviceRequestTask(deviceId,qasString);
			TaskDispatcher.getInstance().submit(removetask);
		}
	}
  
	/**
	 * On result 0 the device unbind task is submitted with the current user id and the bind info
	 * is refreshed; on any other result an UnBindDeviceEvent with result -1 is posted, which the
	 * handler below ignores because it acts only on result 0.
	 */
	public void onEvent(UnbindRequestEvent event){
		if(event.getResult()== 0){
	    UnBindDeviceRequestTask removetask = new UnBindDeviceRequestTask(event.getDeviceId(),XLUserData.getInstance().getUserId());
		TaskDispatcher.getInstance().submit(removetask);
		RemoteDownloadManger.getInstance().refreshBindInfo("XLDeviceManager");
		}else{
			UnBindDeviceEvent unbindEvent = new UnBindDeviceEvent(-1, XLUserData.getInstance().getUserId(), event.getDeviceId());
			EventBus.getDefault().post(unbindEvent);
			
		}
	}
	public void requestDeviceList(String ref) {
		XLLog.verbose(TAG, "requestDeviceList Enter! "+ ref);
		// ref is passed through to the task unchanged; callers pass a user id or a caller tag.
		QueryDeviceListRequestTask querytask = new QueryDeviceListRequestTask(
				ref);
		TaskDispatcher.getInstance().submit(querytask);
	}
   
	public void requestSubstituteAnonymousId() {
		XLLog.verbose(TAG, "requestSubstituteAnonymousId Enter! ");
		// Pairs the current user id with this install's unique id.
		SubstituteAnonymousidRequestTask task = new SubstituteAnonymousidRequestTask(XLUserData.getInstance().getUserId(),this.getUniqueMobileId());
		TaskDispatcher.getInstance().submit(task);
	}
	
	/**
	 * 网络状态改变之后更改设备
	 * @param event
	 */
	public void onEvent (NetworkStateEvent event){
		// Ignored until the first device query finishes and only when netType is 1. extendedType 1
		// triggers a heartbeat; 2 clears the local flag on routers; 3 marks every device offline
		// with STATUS_NET_LOST, resets its server IP to INVALID_IP, posts a type 6 event for each
		// device and shows a toast.
		int netType = event.getNetType();
		//如果设备是离线且网络可用就进入快速同步onstart() - DeviceHeartBeat - onStart()的流程
		if(queryFinished && netType == 1){
			int extendedType = event.getExtendedType();
			if (extendedType == 1) {
				XLDeviceHeartBeat.getInstance().triggerHeartBeat();
			} else if(extendedType == 2) {
				for (XLDevice d : XLDeviceManager.getInstance().getRouterDevices()) {
					if (d.isLocal()) {
						d.setLocal(false);
					}
				}
			} else if(extendedType == 3) {
				for(XLDevice dev : deviceList) {
					dev.setLocal(false);
					dev.setState(DeviceState.DEVICE_OFFLINE);
					dev.setStatus(XLDevice.STATUS_NET_LOST);
					XLDevice.DeviceAddress daddress = dev.getAddress();
					if(daddress != null){
						// The IP is assigned only when it differs from INVALID_IP.
						if(!daddress.serverIp.equals(UrlConfig.INVALID_IP)){
							daddress.serverIp = UrlConfig.INVALID_IP;
						}
					}
					EventBus.getDefault().post(new DeviceListEvent(6, 0, null, null));
				}
				Toast.makeText(TimeAlbumApplication.getInstance().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * 查询设备列表后回调
	 * @param resp
	 */
	public void onEvent(final QueryDeviceListEvent resp) {

		// A successful response merges the list; a null body on success does nothing further. A
		// failure shows a toast with the code, triggers a heartbeat and posts a type 3 event with
		// null items. The cast assumes the current activity is a TABaseActivity.
		if (resp.getErrorCode() == 0) {
			QueryDeviceListResponse devlist = resp.getResponse();
			if (devlist != null) {
				XLLog.verbose(TAG, "QueryDeviceListEvent SUCCESS has Data!");
				this.updateServerDeviceData(devlist.devices,resp.getUserId());
			}
		} else {
			TABaseActivity app = (TABaseActivity) TimeAlbumApplication
					.getInstance().getCurrentActivity();
			app.showToast("查询设备失败，错误码(" + resp.getErrorCode() + ")");
			XLLog.verbose(TAG, "QueryDeviceListEvent ERROR errorcode = "+resp.getErrorCode());
			XLDeviceHeartBeat.getInstance().triggerHeartBeat();

			EventBus.getDefault().post(
					new DeviceListEvent(3,
							0, null, null));
		}

		// 隐藏登陆中窗口
		if (!queryFinished) {
			// The first response, success or failure, dismisses the waiting dialog; later
			// successful ones show the all-loaded toast only while loadingAllDevices is set and
			// the app is not stopped.
			queryFinished = true;
			EventBus.getDefault().post(new DismissWaitingEvent());
		} else if (!TimeAlbumApplication.getInstance().isAppStopped()
				&& this.isLoadingAllDevices() && resp.getErrorCode() == 0) {
			// 全部设备取回来啦
			Toast.makeText(
					TimeAlbumApplication.getInstance()
							.getApplicationContext(),
					"已加载所有设备",
					Toast.LENGTH_SHORT).show();
			this.setLoadingAllDevices(false);
		}
	}
 /**
	* 绑定设备回调
	* 
	* @param resp
	*/
	public void onEvent(BindDeviceEvent resp) {
		// Result 0 stores the id so the next device list update selects it and then requests that
		// list; result 2 shows a toast only when the error code is nonzero. Other results, such as
		// the 1 bindDevice posts for duplicates, are ignored.
		int error = resp.getResult();
		if (error == 0) {
			forceSwitchDeviceId = resp.getDeviceId();
			
			this.requestDeviceList(resp.getUserId());
			
			XLLog.verbose(TAG, "BINDDEVICE SUCCESS!");
		} else if (error == 2) {
			if (resp.getErrorCode() != 0) {
				TABaseActivity app = (TABaseActivity) TimeAlbumApplication
						.getInstance().getCurrentActivity();
				app.showToast("绑定设备失败，错误码(" + resp.getErrorCode() + ")");
			}
			XLLog.verbose(TAG, "BINDDEVICE ERROR errorcode = "+resp.getErrorCode());
		}
	}
	/**
	 * 解绑回调
	 * @param resp
	 */
	public void onEvent(UnBindDeviceEvent resp) {
		// On success the database link and the router with its partitions are removed. If the
		// unbound device was current, the first online router in sorted order is selected, or else
		// the first list entry, which may be a partition. A type 4 event is posted either way, and
		// the backup service is told of the removal as a remote device, which is sent only when
		// remote backup is supported.
		if (resp.getResult() == 0) { 
			XLLog.verbose(TAG, "UNBINDDEVICE SUCCESS!");
			XLDeviceDataBase.deleteUseridByDeviceid(resp.getDeviceId(), resp.getUserId());
			this.removeDevicesByRouterId(resp.getDeviceId());
			  /**
			  * 当前设备被解绑了.
			  */
			 if(currentDevice != null && currentDevice.getDeviceId().equals(resp.getDeviceId())){
				// Clearing first guarantees a change event even if no replacement is found.
				this.setCurrentDevice(null);
				if(!deviceList.isEmpty()){
					List<DeviceStatusItem> items = new ArrayList<DeviceStatusItem>();
					boolean hasSet = false;
					for(XLDevice _d : deviceList){
						if(_d instanceof PartitionDevice){
							continue;
						}else if(_d instanceof XL9RouterDevice){
							items.add(new DeviceStatusItem(_d.getDeviceId(), _d.getDisplayName(),
									_d.getState()));
							if(!_d.getDeviceId().equals(resp.getDeviceId()) ){
								if(_d.getState().equals(DeviceState.DEVICE_ONLINE) && !hasSet){
									this.setCurrentDevice(_d);
									hasSet = true;
								}
							}
						}
					}
					if(!hasSet){
						this.setCurrentDevice(deviceList.get(0));
					}
					XLLog.verbose(TAG, "UNBINDDEVICE SUCCESS post event be current device has device!");
					EventBus.getDefault().post(new DeviceListEvent(4, 0, items, currentDevice == null ? "" : currentDevice.getDeviceId()));
				}else{
					XLLog.verbose(TAG, "UNBINDDEVICE SUCCESS post event be current device dont have device!");
					EventBus.getDefault().post(new DeviceListEvent(4,0, null,null));

				}
			}else{
				XLLog.verbose(TAG, "UNBINDDEVICE SUCCESS post event not current device!");
				EventBus.getDefault().post(new DeviceListEvent(4,0, null,null));
			}
			
			/**
			 * 发送给备份服务, 设备解绑
			 */
			this.sendDevListChangeToBackupService(2, false, resp.getDeviceId(), "", "");
		}
	}
   /**
	 * 替换匿名ID
	 */
	public void onEvent(SubstituteUserEvent resp) {
		// Both outcomes re-query the device list; on failure the pending forced switch is dropped
		// first, so it is not applied to that list.
		if (resp.getResult() == 0) {
			XLLog.verbose(TAG,"SubstituteUserEvent success");
			//重新写回用户关联
			new SubstituteIdCallback(this).start();
			this.requestDeviceList(XLUserData.getInstance().getUserId());
		} else {
			this.forceSwitchDeviceId = null;
			this.requestDeviceList(XLUserData.getInstance().getUserId());
		}
	}
	public void queryWhiteList(String userid, String[] userids,
			String[] deviceids) {
		// Either id array may be null; here updateServerDeviceData passes null user ids.
		QueryWhiteListTask task = new QueryWhiteListTask(userid);
		task.setIds(userids, deviceids);
		TaskDispatcher.getInstance().submit(task);

	}
	
	/**
	 * Errors are ignored. The matching user entry sets canUse only when result is 1, and each
	 * device entry sets the whitelist flag of the listed router with that id; entries for unknown
	 * ids change nothing.
	 */
	public void onEvent(QueryWhiteListEvent ev) {
		if (ev.errorCode == 0) {
			List<UserResponse> user_resp_list = ev.response.userids;
			List<DeviceResponse> deviceResponListList = ev.response.deviceids;
			boolean canUser = false;

			if (user_resp_list != null && !user_resp_list.isEmpty()) {
				for (UserResponse user_resp : user_resp_list) {
					if (XLUserData.getInstance().getUserId().equals(user_resp.userid)) {
						canUser = user_resp.result == 1 ? true : false;
						XLUserData.getInstance().setCanUse(canUser);
					}
				}
			}
			if (deviceResponListList != null && !deviceResponListList.isEmpty()) {
				for (DeviceResponse dev_resp : deviceResponListList) {
					// A fresh router snapshot is taken for each response entry.
					List<XLDevice> tmpDevices = this.getRouterDevices();
					for (XLDevice t_d : tmpDevices) {
						if (t_d.getDeviceId().equals(dev_resp.device)) {
							t_d.setInWhiteList(dev_resp.result == 1 ? true : false);
							break;
						}
					}

				}
			}
		}

	}


    public String getDeviceDisplayName(String deviceid) {
		// Fixed prefix plus characters 14 to 17 of the id, so ids shorter than 18 characters throw
		// StringIndexOutOfBoundsException. Example: a 20-character id contributes its 15th to 18th
		// characters.
		String display = "下载宝_"+deviceid.substring(14,18);
		return display;
	}

	/**
	 * 在当前设备的分区中按路径查找分区
	 * @param path	分区路径
	 * @return		分区的显示名
	 */
	public String getPartitionDeviceId(String path) {
		// Returns the display name, not an id, of the current router's partition whose path equals
		// the argument, or null when nothing is selected or no path matches. The local variable
		// hides the field.
		String exnamePartition = null;
		XLDevice currentDevice = this.getCurrentDevice2();
		if(currentDevice != null) {
			List<PartitionDevice> patitions = this.getPartitionDevicesByRouterId(currentDevice.getDeviceId());
			for(PartitionDevice p: patitions) {
				if(p.getPath().equals(path)) {
					exnamePartition = p.getDisplayName();
					break;
				}
			}
		}
		return exnamePartition;
	}
	/**
	 * Set only at the end of init.
	 */
	private boolean mIsInited = false;
	/**
	 * Silently does nothing before the backup service is bound or before init finishes; otherwise
	 * sends the session id and user id.
	 */
	public void sendUserInfoToBackupService() {
		// 先确保底层的autobackupService 启动了, 不然发送接口会有异常
		if (AutoBackupClient.getInstance().getAutoBackupService() == null) {
			XLLog.e(logTag, "sendUserInfoToBackupService -> AutoBackupClient.getInstance().getAutoBackupService() == null ");
			return;
		}

		if (!mIsInited) {
			XLLog.e(logTag, "sendUserInfoToBackupService -> !mIsInited  还未初始化好deviceManager");
			return;
		}

		try {
			XLUserAIDL user = new XLUserAIDL(AccountManager.getInstance().getSessionId(),
					XLUserData.getInstance().getUserId());
			AutoBackupClient.getInstance().getAutoBackupService().userChanged(user);
			XLLog.d(logTag, "AutoBackupClient.getInstance().getAutoBackupService().userChanged , user -> ->" + user);
		} catch (RemoteException e) {
			XLLog.e(logTag, "AutoBackupService().userChanged ->" + e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Built from TAG, which is declared earlier in the class, so it is already set when this
	 * initializer runs.
	 */
	private static final String logTag = TAG + "->dataToService";

	/**
	 * 发送当前选中的dev 到底层备份服务。
	 */
	public void sendCurrentDeviceToBackupService() {
		// 先确保底层的autobackupService 启动了, 不然发送接口会有异常
		if (AutoBackupClient.getInstance().getAutoBackupService() == null) {
			XLLog.e(logTag, "initCurDevToBackupService -> AutoBackupClient.getInstance().getAutoBackupService() == null ");
			return;
		}

		// Read once under the lock so the checks below see one consistent device.
		XLDevice currentDevice = this.getCurrentDevice2();
		if(currentDevice == null)  {
			XLLog.e(logTag, "initCurDevToBackupService -> getCurrentDevice() == null");
			return;
			}
		// The backup service needs both a device id and an IP; missing either skips the send.
		if (TextUtils.isEmpty(currentDevice.getDeviceId())
				|| TextUtils.isEmpty(currentDevice.getIp())) {
			XLLog.e(logTag, "initCurDevToBackupService ->  devip 或者 deviceId null");
			return;
		}

		try {
			AutoBackupAidlService autoBackupService = AutoBackupClient.getInstance()
					.getAutoBackupService();
			// A local device is sent with its IP; a remote one with LAN and WAN addresses only
			// when remote backup is supported, otherwise nothing is sent. Both use change type 1.
			if (currentDevice.isLocal()) {
				XLDevAIDL dev = XLDevAIDL.createLocal(currentDevice.getDeviceId(), currentDevice.getIp());
				autoBackupService.devListChanged(1, dev);
				XLLog.d(logTag, "AutoBackupClient.getInstance().getAutoBackupService().devListChanged , 近场 dev ->" + dev);
			} else if (XLAutoBackupService.supportRemoteBackup){
				//只有支持远场才能备份远场数据, 否则会在底层抛错的..
				XLDevAIDL dev = XLDevAIDL.createRemote(currentDevice.getDeviceId(), currentDevice.getLanAddr(), currentDevice.getWanAddr());
				autoBackupService.devListChanged(1, dev);
				XLLog.d(logTag, "AutoBackupClient.getInstance().getAutoBackupService().devListChanged , 远场 dev ->" + dev);
			}
		} catch (RemoteException e) {
			XLLog.e(logTag, "AutoBackupService().devListChanged ->"
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	// 告知备份进程dev列表更改的情况
	public void sendDevListChangeToBackupService(int type, boolean isLC, String deviceId, String devLanIp, String devWANAddr) {
		// type is passed through unchanged; isLC picks the local or the remote descriptor, and any
		// exception, including a RemoteException, is only printed.
		AutoBackupAidlService autoBackupService = AutoBackupClient.getInstance().getAutoBackupService();
		try {
			if (autoBackupService == null) {
				return;
			}
			if (isLC) {
				XLDevAIDL dev = XLDevAIDL.createLocal(deviceId, devLanIp);
				autoBackupService.devListChanged(type, dev);
				XLLog.verbose(
						TAG,
						String.format(
								"sendDevListChange2BackupService 给备份进程发送消息告知dev增加了, 近场 ： %s, %s",
								deviceId, devLanIp));
			} else if (XLAutoBackupService.supportRemoteBackup){
				XLDevAIDL dev = XLDevAIDL.createRemote(deviceId, devLanIp, devWANAddr);
				autoBackupService.devListChanged(type, dev);
				XLLog.verbose(
						TAG,
						String.format(
								"sendDevListChange2BackupService 给备份进程发送消息告知dev增加了, 远场 ： %s, %s, %s",
								deviceId, devLanIp, devWANAddr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendDevChangeToBackupService(boolean isLC, String deviceId, String devLanIp, String devWANAddr) {
		// Sends devChanged with a local or a remote descriptor; the remote path has no
		// supportRemoteBackup check, and exceptions are only printed.
		AutoBackupAidlService autoBackupService = AutoBackupClient.getInstance().getAutoBackupService();
		try {
			if (autoBackupService == null) {
				return;
			}
			if (isLC) {
				XLDevAIDL dev = XLDevAIDL.createLocal(deviceId, devLanIp);
				autoBackupService.devChanged(dev);
				XLLog.verbose(TAG,String.format("sendDevChange2BackupService 给备份进程发送消息告知dev改变了, 近场 ： %s, %s",deviceId, devLanIp));
			} else {
				XLDevAIDL dev = XLDevAIDL.createRemote(deviceId, devLanIp,devWANAddr);
				autoBackupService.devChanged(dev);
				XLLog.verbose(TAG,String.format("sendDevChange2BackupService 给备份进程发送消息告知dev改变了, 远场 ： %s, %s, %s",deviceId, devLanIp, devWANAddr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendIpChangeToBackupService(String oldIp, String newIp) {
		XLLog.verbose(
				TAG,
				String.format(
						"sendIPChange2BackupService 给备份进程发送消息告知IP变化了, %s, %s",
						oldIp, newIp));
		AutoBackupAidlService autoBackupService = AutoBackupClient.getInstance().getAutoBackupService();
		if (autoBackupService == null) {
			return;
		}
	}
	
	public void sendUserChangeToBackupService() {
		// Unlike sendUserInfoToBackupService there is no init check; any exception is only
		// printed.
		AutoBackupAidlService autoBackupService = AutoBackupClient.getInstance().getAutoBackupService();
		XLLog.verbose(TAG,"sendUserChange2BackupService 给备份进程发送消息告知user变化了");
		try {
			if (autoBackupService == null) {
				return;
			}
			autoBackupService.userChanged(new XLUserAIDL(AccountManager
					.getInstance().getSessionId(), XLUserData
					.getInstance().getUserId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//添加登陆登出侦听.
	private void attachLoginListener() {
		XLLog.verbose(TAG, "attachLoginOrLoginOut enter!");
		// The listener holds this manager, so login and logout can act on it.
		AccountLoginListener listener = new AccountLoginListener(this);
		AccountManager.getInstance().addLoginListener(listener);
	}
	
	/**
	 * 加载所有设备的标志位
	 */
	public void setLoadingAllDevices(boolean b) {
		// Read by the QueryDeviceListEvent handler to decide on the all-loaded toast.
		this.loadingAllDevices  = b;
	}
	public boolean isLoadingAllDevices() {
		return loadingAllDevices;
	}
	/**
	 * Replaces the selection without the id comparison, change event or preference write that
	 * setCurrentDevice performs.
	 */
	public synchronized void setCurrentDeviceSilently(XLDevice dev) {
		currentDevice = dev;
	}
	
	

}
