/*
 * Models one box on the device side of the app and turns its calls into queued requests. Setters
 * for status flags, scene mode and disk space store the new value, and only a changed value sets
 * off DeviceModeEvent posts on the default EventBus, BackupServiceNotification calls and stat
 * events. The callback-style request methods each draw an id from one counter shared by every
 * instance, build a request object, add it to RequestManager's queue and return the id, with
 * results going back through the DeviceCallback. The Observable-returning methods hand off to
 * static helpers on the request classes. The two series methods split path arrays into batches of
 * five for singleton queues.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ItemSelectionState;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.queue.DeleteFileRequestQueue;
import com.cyvolio.timealbum.dev.router.queue.SetFileAttrExRequestQueue;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.AdjustImageOrderRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.CheckDevUpdateInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.CleanSdCardRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.CreateTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DeleteFileRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DeleteTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevCreateFolderRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevExistsFileRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetDeviceInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetFileCntRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetPhotoAlbumRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetUsbInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevListPeerRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevObtainDateListRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevObtainDevicesRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevObtainFileListByDateSgmRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevObtainFileListByTimeRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevObtainFileListRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevQueryFileIdByPathRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevResetRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSetFileAttrExRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSetSambaPasswordRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevUpdateLocalRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevUpdateRemoteRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetBackupDevsRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetBackupFilesRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetBackupStatusRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetDownloadFilesRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetSysInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.HeartbeatRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.ObtainConfigRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QueryDirRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QuerySdCardStatus;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RegisterDeviceRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SearchContentRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetFileAttrRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetFileTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.TagListRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.TagThumbListRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.UnmountDiskRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.UpdateDeviceRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.UpdateSyncTimeRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.UpdateTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request._DevBaseRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevCreateFolderResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevExistFileResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetDownloadFilesResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetKeyValueResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainFileListResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetKeyValueResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceStatus;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceUmountDiskResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLSdCardResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.RebootBoxRequest;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class XL9XZBDevice extends XLDevice {
	private static final int VERSION_BUILD = 0xb9;//185

	private static final String TAG = XL9XZBDevice.class.getSimpleName();
	/**
	 * Static, so ids are unique across all devices in the process, not per device; AtomicInteger
	 * keeps concurrent senders from drawing the same id. addAndGet(1) returns the incremented
	 * value, so the first id handed out is 1001.
	 */
	private static AtomicInteger requestIdCounter = new AtomicInteger(1000);

	/**
	 * Package-private so code elsewhere in this package can fill it; getUserPrivatePath() returns
	 * it as is, and it stays null until assigned.
	 */
	String userPrivatePath;
	/**
	 * Same access and null default as userPrivatePath; returned unchanged by getUserSharedPath().
	 */
	String userSharedPath;

	/**
	 * Orders devices by name, as compareByName does.
	 */
	@Override
	public int compareTo(XLDevice ob) {
		return compareByName(ob);
	}

	/**
	 * Cached result of the last non-null setUpdateInfo call; false until one arrives.
	 */
	private boolean hasNewVersionFlag = false;
	/**
	 * Last non-null update info passed to setUpdateInfo, returned by getUpdateInfo2();
	 * getUpdateInfo() below fetches a fresh one instead.
	 */
	private DevUpdateInfoResponse updateInfo = null;

	/**
	 * Runs only the base no-arg constructor, so no channel is attached here.
	 */
	public XL9XZBDevice() {

	}

	@Deprecated
	public XL9XZBDevice(DeviceChannel channel) {
		// The channel goes to the base class first; the log line then calls channel.getHost(), so
		// a null channel throws a NullPointerException at the latest there.
		super(channel);
		XLLog.d(TAG, "XL9RouterDevice construct deviceid = " + channel.getHost());
	}

	/**
	 * Despite the method name, the keys are serial numbers compared case-insensitively, e.g. "abc"
	 * against "ABD" gives a negative result. If either serial is null the result is 0, so such
	 * devices sort as equal to everything.
	 */
	public int compareByName(XLDevice dev) {
		int compareResult = 0;
		String name = getSerialNumber();
		String otherName = dev.getSerialNumber();
		if (name != null && otherName != null) {
			// compareToIgnoreCase is evaluated once for the log text and again for the result;
			// both calls give the same value.
			String log = "SORT " + name + "  compareTo " + otherName + " return = " + name.compareToIgnoreCase(otherName);
			XLLog.d(TAG, log);
			compareResult = name.compareToIgnoreCase(otherName);
		}
		return compareResult;
	}

	/**
	 * Requests the device config.
	 */
	@Override
	public void resetState() {
		XLLog.d(TAG, "getDeviceConfig enter");
		// The request id returned by requestConfig is dropped; the outcome only reaches
		// DeviceConfigCallback.
		requestConfig(new DeviceConfigCallback(this));
	}

	/**
	 * Nothing is posted or notified when the new flags equal the stored ones; the field is still
	 * written. On a change the order is: DeviceModeEvent 65536, field assignment, the
	 * current-device event if one was built, backup notification with code 0, then the stat event.
	 */
	@Override public void setOperationFlags(long operationFlags) {
		CurrentDeviceChangeEvent event = null;
		boolean isChanged = false;
		if (this.operationFlags != operationFlags) {
			isChanged = true;
			// The current device is matched by hardware version, not by object identity, and its
			// getHardwareVersion() must be non-null for equals to be called. The event carries the
			// new flags together with this device's current totalSpace and usedSpace.
			if(XZBDeviceManager.getInstance().getCurrentDevice() != null && XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion().equals(getHardwareVersion())){
			 event = new CurrentDeviceChangeEvent(CurrentDeviceChangeEvent.ChangeType.STATUS_CHANGE, operationFlags,this.totalSpace,this.usedSpace);
			}
			// Posted before the assignment on the next step, unlike the current-device event,
			// which is posted after it.
			EventBus.getDefault().post(new DeviceModeEvent(this, 65536));
		}
		// Must run before notifyStatusChange, because that method reads hasFlagA(),
		// isLocalOnlyMode() and hasFlagM() from this object's state while it only passes the new
		// flags to isFlagSetValid.
		this.operationFlags = operationFlags;
		if(null != event){
			EventBus.getDefault().post(event);
		}
		if (isChanged) {
			// Code 0 marks an operation-flag change; setFlagD uses 1 and setFlagH uses 2.
			BackupServiceNotification.getInstance().handleDeviceEvent(XL9XZBDevice.this, 0);
			notifyStatusChange(operationFlags);
		}
	}

	/**
	 * Chooses at most one of four stat events from the flags. Nothing is counted when the flags
	 * equal FLAG_BIT30 exactly. Flag A gives event 1, logged as device offline. Otherwise, only in
	 * local-only mode: valid flags give event 2, logged as connected normally; flag M gives event
	 * 3, logged as loading disk data; anything else gives event 4, logged as no disk connected.
	 * Outside local-only mode nothing is counted.
	 */
	private void notifyStatusChange(long operationFlags) {
		XLLog.d(TAG, "deviceid = " + getHardwareVersion() + "statDeviceStatus status = "
				+ operationFlags);
		if (operationFlags != FLAG_BIT30) {
			if (hasFlagA()) {
				XLLog.d(TAG, "deviceid = " + getHardwareVersion() + "statDeviceStatus 设备离线");
				StatHelperConst.device_status_change_1.onEvent();
			} else if (isLocalOnlyMode()) {
				if (isFlagSetValid(operationFlags)) {
					XLLog.d(TAG, "deviceid = " + getHardwareVersion() + "statDeviceStatus 设备连接正常");
					StatHelperConst.device_status_change_2.onEvent();
				} else if (hasFlagM()) {
					XLLog.d(TAG, "deviceid = " + getHardwareVersion() + "statDeviceStatus 正在加载硬盘数据");
					StatHelperConst.device_status_change_3.onEvent();
				} else {
					XLLog.d(TAG, "deviceid = " + getHardwareVersion() + "statDeviceStatus 未连接硬盘");
					StatHelperConst.device_status_change_4.onEvent();
				}
			}

		}

	}

	/**
	 * Shows the offline dialog at most once per hardware version. The version is marked in the
	 * app's selection state right after showing, and a marked version is skipped. It also needs
	 * the flags to equal FLAG_1MB exactly, the rebooting flag to be clear, this device to be the current one
	 * and the diagnose page not to be showing.
	 */
	private void showBindDialogIfNeeded(long operationFlags) {
		if (operationFlags == FLAG_1MB && !isRebooting() && getHardwareVersion().equals(
				XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion())) {
			final ItemSelectionState app =
					TimeAlbumApplication.getInstance().getItemSelectionState();
			if (!app.containsMarked(getHardwareVersion()) && !DialogUtil.isDiagnosePage()) {
				DialogUtil.showOfflineDialog(
                        TimeAlbumApplication.getInstance().getCurrentActivity());
				app.addMarked(getHardwareVersion());
			}
		}
	}

	/**
	 * Stores the value in the flagW field. Only a change triggers backup notification code 1 and
	 * DeviceModeEvent 256, and only a change to true also calls requestDeviceInfo(). Writing the
	 * same value twice sends nothing.
	 */
	@Override public void setFlagD(boolean flag) {
		boolean isChanged = false;
		if (flagW != flag) {
			isChanged = true;
		}
		flagW = flag;
		if (isChanged) {
			BackupServiceNotification.getInstance().handleDeviceEvent(this, 1);
			DeviceModeEvent modeEvent = new DeviceModeEvent(this, 256);
			EventBus.getDefault().post(modeEvent);
			if (flagW) {
				requestDeviceInfo();
			}
		}
	}

	/**
	 * Unlike the request methods below, this uses the fixed id 10001 instead of the shared
	 * counter, queues through addRequest rather than getRequestQueue().add, never calls
	 * setShouldRetry and returns nothing. The result reaches DeviceInfoCallback.
	 */
	public void requestDeviceInfo() {
		DevGetDeviceInfoRequest request = new DevGetDeviceInfoRequest(this, new DeviceInfoCallback(this), 10001);
		RequestManager.getInstance().addRequest(request);
	}

	/**
	 * Equality, not a bit test: true only when the flags are exactly FLAG_BIT31 with no other bit
	 * set.
	 */
	@Override public boolean isStatusUnverified() {
		return operationFlags == FLAG_BIT31;
	}

	public int getBuildNumber() {
		int result = -1;
		String deviceVersion = getBoxVersion();
		if (TextUtils.isEmpty(deviceVersion)) {
			result = 0;
		} else {
			try {
				Pattern p = Pattern.compile("\\d*\\.\\d*\\.(\\d*)");
				Matcher m = p.matcher(deviceVersion);
				if (m.find()) {
					// An empty group, as in "5.000.x", or a value too large for int makes parseInt
					// throw; the catch below keeps the result at -1.
					result = Integer.parseInt(m.group(1));
				}
			} catch (Exception e) {
				// an unparsable build number leaves the result at -1
			}
		}
		return result;
	}

	/**
	 * isTypeTwoZeroZeroTwo() devices always get false. For the rest, a comparison result of -1 or
	 * -2 against "5.000.185" gives true on its own; any other result falls back to isLan().
	 */
	@Override public boolean isAc() {
        if (isTypeTwoZeroZeroTwo())
            return false;
        int versionCompare = DeviceNameFormatter.compareVersion(getBoxVersion(), "5.000.185");
		return (versionCompare == -2
				        || versionCompare == -1
				        ? true : isLan());
	}

	/**
	 * The event is built first but posted only after both setters, so its subscribers run after
	 * the new values are stored. It is posted on every call, even when neither value changed.
	 */
	@Override public void setTotalAndUsedSpace(long totalSpace, long usedSpace) {
		DeviceModeEvent modeEvent = new DeviceModeEvent(this, 4096);
        setTotalSpace(totalSpace);
        setUsedSpace(usedSpace);
		EventBus.getDefault().post(modeEvent);
	}

	/**
	 * Only a change posts DeviceModeEvent 16. A change to mode 2 also sends backup notification
	 * code 2 before the event.
	 */
	@Override public void setFlagH(int sceneMode) {
		boolean isChanged = false;
		DeviceModeEvent modeEvent = null;
		if (this.sceneMode != sceneMode) {
			isChanged = true;
		}
		this.sceneMode = sceneMode;
		if (isChanged) {
			if (this.sceneMode == 1) {
			}
			if (sceneMode == 2) {
				BackupServiceNotification.getInstance().handleDeviceEvent(this, 2);
			}
			modeEvent = new DeviceModeEvent(this, 16);
		}
		if (null != modeEvent)
			EventBus.getDefault().post(modeEvent);
	}

	/**
	 * Every device that is not of unknown type gets true without a version check. For an
	 * unknown-type device the result is true only when compareVersion against "5.000.185" returns
	 * 0 or 1, and that result is logged at error level.
	 */
	@Override public boolean isAj() {
		boolean result = true;
		if (this.isUnknownType()) {
			int version =
					DeviceNameFormatter.compareVersion(getBoxVersion(), "5.000.185");
			result =
					version == 0
					|| version == 1;
			XLLog.e(TAG, "isSupportImmeGenPic: " + result);
		}

		return result;
	}

	/**
	 * Milliseconds: 15000 while flag M is set, otherwise 30000 or 120000. For a device that is not
	 * type 2002, isAc() is already true whenever isLan() is, so the middle case reduces to
	 * isLan(); a type-2002 device without flag M always gets 120000.
	 */
	@Override public long getHeartbeatInterval() {
		return hasFlagM()
				       ? 15000
				       : isAc() && isLan() ? 30000 : 120000;
	}

	@Override public void setTimeoutValue(long value) {
		// Writes the inherited defaultTimeout directly: no range check and no event.
		defaultTimeout = value;
	}

	/**
	 * Builds a file URL for a device path. Uri.encode keeps '/' as the separator and escapes
	 * everything else, so "/a b/c.jpg" becomes "/a%20b/c.jpg". The result is base URL, then
	 * encoded path, then a query that starts with SESSID, then the parameters built with the same
	 * arguments as the base.
	 */
	@Override public String transformString(String path) {
		String urlEncodePath = Uri.encode(path, "/");
		String base =
				DeviceUrls.buildUrl(this, 3, 4);

		String params = DeviceUrls.buildQueryParams(this, 3, 4);
		params = base + urlEncodePath + "?SESSID=&" + params;
		return params;
	}

	@Override public String getUserPrivatePath() {
		return userPrivatePath;
	}

	@Override public String getUserSharedPath() {
		return userSharedPath;
	}

	@Override public boolean isNewVersionAvailable() {
		return hasNewVersionFlag;
	}

	@Override public DevUpdateInfoResponse getUpdateInfo2() {
		return updateInfo;
	}

	/**
	 * A null argument is ignored, keeping the previous info and the new-version flag. The flag is
	 * read once here, so isNewVersionAvailable() reports the value hasNewVersion() gave at the time of the call.
	 */
	@Override public void setUpdateInfo(DevUpdateInfoResponse updateInfo) {
		if (updateInfo != null) {
			this.updateInfo = updateInfo;
			hasNewVersionFlag = this.updateInfo.hasNewVersion();
		}
	}

	/**
	 * Each send method below takes a fresh id, builds the request with it, queues it and returns
	 * that id straight after queuing. Retry is turned on only when isEnabled() holds at send time.
	 * Methods that never call setShouldRetry leave the request's own default.
	 */
	@Override public int requestUsbInfo(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		// Typed as the base request type; the other senders that use this type chain
		// setShouldRetry straight onto the constructor call instead.
		_DevBaseRequest request = new DevGetUsbInfoRequest(this, callback, requestId);
		request.setShouldRetry(isEnabled());

		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestHeartbeat(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		// setShouldRetry returns the request, which is why the chained result can be stored as
		// _DevBaseRequest.
		_DevBaseRequest request = new HeartbeatRequest(this, callback, requestId)
				.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override
	public int requestFileList(int dateSelect, int selectIndex, int selectedTagId, boolean forVideoPlay, long seekId,
							int businessType, int sortField, boolean showHidden, int sortType, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevObtainFileListRequest request = new DevObtainFileListRequest(this, callback, requestId);
		// Only the arguments listed here reach the request; the rest of the parameter list stays
		// in this method.
		request.setQuery(dateSelect, selectedTagId, businessType, seekId,
				sortField, showHidden, sortType);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestDateList(int dateSelect, int selectedTagId, long currentFileId, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevObtainDateListRequest request = new DevObtainDateListRequest(this, callback, requestId);
		request.setQuery(dateSelect, selectedTagId, currentFileId);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestFileListByTime(long startDate, long endDate, int sort, int selectIndex, int selectedTagId, boolean forVideoPlay,
			int sortType, long seekId, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevObtainFileListByTimeRequest request = new DevObtainFileListByTimeRequest(this, callback, requestId);
		// Unlike requestFileList, this variant passes selectIndex and forVideoPlay into the query
		// along with the date range.
		request.setQuery(startDate, endDate, sort, selectIndex, selectedTagId, forVideoPlay,
				sortType, seekId);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestFileListByDateSegment(long startDate, long endDate, int offset, int count, int dateSelect, int sort, int selectedTagId,
			long currentTimeSelected, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevObtainFileListByDateSgmRequest request = new DevObtainFileListByDateSgmRequest(this, callback, requestId);
		// offset and count page the results inside the startDate to endDate range.
		request.setQuery(startDate, endDate, offset, count, dateSelect, sort, selectedTagId,
				currentTimeSelected);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override
	public int requestDeleteFiles(long[] fileIds, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DeleteFileRequest request = new DeleteFileRequest(this, callback, requestId);
		// Deletes by numeric file id; requestDeleteFileEx and deleteSeriesFile delete by path
		// instead.
		request.setFileIds(fileIds);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestCreateTag(String tagName, long createTime, int parentTagId, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		CreateTagRequest request = new CreateTagRequest(this, callback, requestId);
		// parentTagId places the new tag under an existing one; createTime is sent as given, with
		// no clock read here.
		request.setTagArgs(tagName, createTime, parentTagId);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestDeleteTags(int[] tagIds, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DeleteTagRequest request = new DeleteTagRequest(this, callback, requestId);
		request.setTagIds(tagIds);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestTagList(long type, int start, int count, int sortBy, int sortType, int physics, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		TagListRequest request = new TagListRequest(this, callback, requestId);
		// start and count page the tag list; sortBy and sortType are passed through unchanged.
		request.setQueryArgs(type, start, count, sortBy, sortType, physics);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestTagThumbList(long parentId, int sortField, int sortType, int sortDirection, int startIndex, int count, int setCount,
			DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		TagThumbListRequest request = new TagThumbListRequest(this, callback, requestId);
		request.setQueryArgs(parentId, sortField, sortType, sortDirection, startIndex, count, setCount);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override
	public int requestSetFileAttr(int tag, int onoff, long[] fileIds, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		SetFileAttrRequest request = new SetFileAttrRequest(this, callback, requestId);
		// tag selects the attribute and onoff its new state; all of fileIds go in this one
		// request.
		request.setAttrs(tag, onoff, fileIds);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestSetFileTag(int isAdd, int tagId, long[] fileIds, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		SetFileTagRequest request = new SetFileTagRequest(this, callback, requestId);
		// isAdd is an int passed through unchanged, not a boolean.
		request.setTagParams(isAdd, tagId, fileIds);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestUpdateTag(int tagId, String tagName, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		UpdateTagRequest request = new UpdateTagRequest(this, callback, requestId);
		request.setTagInfo(tagId, tagName);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestMobileDevices(int start, int count, int sortBy, int sortType, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevObtainDevicesRequest request = new DevObtainDevicesRequest(this, callback, requestId);
		request.setQuery(start, count, sortBy, sortType);
		request.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestRegisterDevice(String mac, String deviceName, String brand, String model, int type, long time,
			DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		// The device details go to the constructor instead of a setter, and retry is chained onto
		// it.
		_DevBaseRequest request = new RegisterDeviceRequest(this, mac, deviceName, brand, model,
				type, time, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestUpdateDevice(String name, int id, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		// id is passed through as the device record to rename, separate from the request id.
		_DevBaseRequest request = new UpdateDeviceRequest(this, name, id, callback, requestId)
				.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestUpdateSyncTime(long time, int id, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request = new UpdateSyncTimeRequest(this, time, id, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Sends the path as given; the Observable form of the same operation is createFolder().
	 */
	@Override public int requestCreateFolder(String path, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new DevCreateFolderRequest(this, path, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * fileSize goes with the path so the device can check more than the name.
	 */
	@Override public int requestFileExists(String filePath, long fileSize, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new DevExistsFileRequest(this, filePath, fileSize, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * The callback form of getUpdateInfo(). Its result is not stored by this method; setUpdateInfo
	 * is the only place shown here that fills updateInfo.
	 */
	@Override public int requestUpdateInfo(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new CheckDevUpdateInfoRequest(this, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestUpdateLocal(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new DevUpdateLocalRequest(this, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * download is passed through to the remote-update request unchanged.
	 */
	@Override public int requestUpdateRemote(boolean download, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new DevUpdateRemoteRequest(this, download, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * sortType and the id array go to the constructor in one request.
	 */
	@Override public int requestAdjustImageOrder(long[] fileIds, int sortType, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new AdjustImageOrderRequest(this, fileIds, sortType, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestSdCardStatus(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new QuerySdCardStatus(this, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Queued like the other senders; no confirmation step happens on this side.
	 */
	@Override public int requestCleanSdCard(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new CleanSdCardRequest(this, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Callback form of getRealVideos(), with a different parameter list.
	 */
	@Override public int requestRealVideos(int offset, int count, int sort, int business, long selectedTagId,
			long currentRealVideoSelected, int sortType, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new RealVideosRequest(this, offset, count, sort, business, selectedTagId, currentRealVideoSelected, sortType, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int sendCommand42(DeviceCallback callback) {

		return 0;
	}

	/**
	 * Also used by resetState() with a DeviceConfigCallback.
	 */
	@Override public int requestConfig(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request = new ObtainConfigRequest(this, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestQueryDir(String path, long fileId, int fileType, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new QueryDirRequest(this, path, fileId, fileType, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * RebootBoxRequest comes from the net.task package, and setShouldRetry is never called on it.
	 */
	@Override public int requestReboot(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		RebootBoxRequest request = new RebootBoxRequest(this, callback, requestId);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * keyword and type go to the constructor unchanged; an empty keyword is not checked here.
	 */
	@Override public int requestSearchContent(String keyword, long type, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new SearchContentRequest(this, keyword, type, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Callback form of setKeyValue(); key and value pass through unchanged.
	 */
	@Override public int requestSetKeyValue(String key, String value, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new SetKeyValueRequest(this, key, value, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestKeyValue(String key, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new GetKeyValueRequest(this, key, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestBackupDevices(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new GetBackupDevsRequest(this, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * devId picks whose backup files to list; start and count page them.
	 */
	@Override public int requestBackupFiles(int start, int count, String devId, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new GetBackupFilesRequest(this, start, count, devId, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Unlike getBackupStatus and queryBackupStatus, this callback form has no folder parameter.
	 */
	@Override public int requestBackupStatus(String filename, long fileSize, String devId, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new GetBackupStatusRequest(this, filename, fileSize, devId, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestDownloadFiles(int start, int count, int fileType, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new GetDownloadFilesRequest(this, start, count, fileType, callback, requestId)
						.setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Same pattern as requestConfig, for system info.
	 */
	@Override public int requestSysInfo(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		_DevBaseRequest request =
				new GetSysInfoRequest(this, callback, requestId).setShouldRetry(isEnabled());
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * All paths go in one request, and setShouldRetry is never called; deleteSeriesFile splits the
	 * same kind of input into batches of five.
	 */
	@Override public int requestDeleteFileEx(String[] files, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevDeleteFileExRequest request = new DevDeleteFileExRequest(this, callback, requestId);
		request.setFilePaths(files);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Returns 0, not a request id, because several batches can be created. 12 paths give ceil(12 /
	 * 5) = 3 batches: indexes 0 to 4, 5 to 9, then 10 to 11, since the last batch takes 12 - 5 * 2
	 * = 2. An empty array sets the count to 0, stores the callback and queues nothing. A null
	 * array throws at files.length.
	 */
	@Override public int deleteSeriesFile(String[] files, DeviceCallback callback) {
		// paths are sent in batches of five per request
		int count = 5;
		int totalRuquestCount = (int) Math.ceil((double) files.length / count);
		XLLog.d("deleteSeriesFile", "totalCount = " + files.length + " totalRuquestCount = " + totalRuquestCount);
		// The process-wide queue receives the batch count and the callback before any batch is
		// handed over.
		DeleteFileRequestQueue.getInstance().setFileCount(totalRuquestCount);
		DeleteFileRequestQueue.getInstance().setCallback(callback);
		for (int i = 0; i < totalRuquestCount; i++) {
			String[] tempStr = null;
			// Only the last batch can be short. With 10 paths it still takes 10 - 5 = 5, so exact
			// multiples end in a full batch.
			if (i == totalRuquestCount - 1) { // 最后一个请求
				int remainCount = files.length - count * i;
				tempStr = new String[remainCount];
				System.arraycopy(files, count * i, tempStr, 0, remainCount);
			} else {
				tempStr = new String[count];
				System.arraycopy(files, count * i, tempStr, 0, count);
			}
			// Uses the queue package's DeleteFileRequest, a different class from the imported one
			// of the same name, so the full name is required.
			DeleteFileRequestQueue.getInstance().deleteFile(new com.cyvolio.timealbum.dev.router.queue.DeleteFileRequest(this, tempStr));
		}
		return 0;
	}

	/**
	 * Unlike setSeriesFileAttrEx, all paths go in one request, and no retry setting is applied.
	 */
	@Override public int requestSetFileAttrEx(String[] files, int shareFlag, DeviceCallback callback) {
		XLLog.d(TAG, "setFileAttrEx ");
		int requestId = requestIdCounter.addAndGet(1);
		DevSetFileAttrExRequest request = new DevSetFileAttrExRequest(this, shareFlag, callback, requestId);
		request.setFilePaths(files);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * Same batching and the same empty and null cases as deleteSeriesFile, but on
	 * SetFileAttrExRequestQueue. op is set once on the queue for all batches rather than on each
	 * item, and like count and callback it is set before any batch is queued.
	 */
	@Override public int setSeriesFileAttrEx(String[] files, int op, DeviceCallback callback) {
		// paths are sent in batches of five per request
		int count = 5;
		// Same ceiling division as deleteSeriesFile: 7 paths give 2 batches of 5 and 2.
		int totalRuquestCount = (int) Math.ceil((double) files.length / count);
		XLLog.d("setSeriesFileAttrEx", "totalCount = " + files.length + " totalRuquestCount = " + totalRuquestCount);
		SetFileAttrExRequestQueue.getInstance().setFileCount(totalRuquestCount);
		SetFileAttrExRequestQueue.getInstance().setCallback(callback);
		SetFileAttrExRequestQueue.getInstance().setAttr(op);
		for (int i = 0; i < totalRuquestCount; i++) {
			String[] tempStr = null;
			if (i == totalRuquestCount - 1) { // 最后一个请求
				int remainCount = files.length - count * i;
				tempStr = new String[remainCount];
				System.arraycopy(files, count * i, tempStr, 0, remainCount);
			} else {
				tempStr = new String[count];
				System.arraycopy(files, count * i, tempStr, 0, count);
			}
			SetFileAttrExRequestQueue.getInstance().setFileAttr(new com.cyvolio.timealbum.dev.router.queue.SetFileAttrRequest(this, tempStr));
		}
		return 0;
	}

	/**
	 * The directories go in one request with no retry setting; the counts come back through the
	 * callback.
	 */
	@Override public int requestFileCount(String[] dirs, DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevGetFileCntRequest request = new DevGetFileCntRequest(this, callback, requestId);
		request.setFilePaths(dirs);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

    /**
     * Looks up the device's file id for a single path, with no retry setting.
     */
    @Override public int requestFileIdByPath(String path, DeviceCallback callback) {
        int requestId = requestIdCounter.addAndGet(1);
		DevQueryFileIdByPathRequest request = new DevQueryFileIdByPathRequest(this, path, callback, requestId);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestPeerList(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevListPeerRequest request = new DevListPeerRequest(this, callback, requestId);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	@Override public int requestReset(DeviceCallback callback) {
		int requestId = requestIdCounter.addAndGet(1);
		DevResetRequest request = new DevResetRequest(this, callback, requestId);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	/**
	 * The password goes straight into the request; this method does not log it.
	 */
	@Override public int requestSetSambaPassword(String password, DeviceCallback callback) {
        int requestId = requestIdCounter.addAndGet(1);
		DevSetSambaPasswordRequest request = new DevSetSambaPasswordRequest(this, password, callback, requestId);
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

    /**
     * Observable form of requestUsbInfo; the caller chooses retry instead of it following
     * isEnabled(). The no-argument getUsbInfo() below returns the response itself.
     */
    @Override public Observable<XLUSBInfoResponse> getUsbInfo(boolean shouldRetry) {
        return DevGetUsbInfoRequest.getUsbInfoObservable(shouldRetry, this);
    }

    @Override
    public Observable<DevObtainFileListResponse> getFileList(int dateSelect, int selectIndex, int selectedTagId, boolean forVideoPlay,
                                                             long seekId, int businessType, int sortField, boolean showHidden, int sortType) {
        // selectIndex and forVideoPlay are accepted for the interface but not passed to fetch.
        return DevObtainFileListRequest.fetch(this, dateSelect, selectedTagId, businessType, seekId,
				sortField, showHidden, sortType);
    }

    @Override public Observable<DevCreateFolderResponse> createFolder(String folderPath) {
        return DevCreateFolderRequest.createFolder(this, folderPath);
    }

    @Override public Observable<DevExistFileResponse> checkFileExist(String filePath, long fileSize) {
        return DevExistsFileRequest.checkFileExists(this, filePath, fileSize);
    }

    /**
     * Asks the device again, while getUpdateInfo2() returns the last cached response without any
     * request.
     */
    @Override public Observable<DevUpdateInfoResponse> getUpdateInfo() {
        return CheckDevUpdateInfoRequest.getUpdateInfo(this);
    }

	@Override public Observable<XLSdCardResponse> getSdCardInfo() {
		return QuerySdCardStatus.querySdCard(this);
	}

	@Override
	public Observable<DevObtainRealVideosResponse> getRealVideos(int start, int count, int sortType, int sortBy, long seriesId, long type, int from) {
		return RealVideosRequest.queryRealVideos(this, start, count, sortType, sortBy, seriesId, type, from);
	}

	@Override
	public Observable<DevObtainConfigResponse> getConfig(boolean shouldRetry, int mode) {
		// Note the argument order for the helper: the retry flag comes before the device.
		return ObtainConfigRequest.getConfig(shouldRetry, this, mode);
	}

	@Override public Observable<DevSetKeyValueResponse> setKeyValue(String key, String value) {
		return SetKeyValueRequest.setKeyValue(this, key, value);
	}

	@Override public Observable<DevGetKeyValueResponse> getKeyValue(String key) {
		return GetKeyValueRequest.getKeyValue(this, key);
	}

	@Override public Observable<DevGetBackupDevsResponse> getBackupDevices() {
		return GetBackupDevsRequest.getBackupDevs(this);
	}

	@Override public Observable<DevGetBackupFilesResponse> getBackupFiles(int start, int count, String devId) {
		return GetBackupFilesRequest.getBackupFiles(this, start, count, devId);
	}

	/**
	 * Observable form with a caller-chosen retry flag; queryBackupStatus below takes the same
	 * folder, name, size and id.
	 */
	@Override public Observable<DevGetBackupStatusResponse> getBackupStatus(boolean shouldRetry, String folder, String filename, long fileSize, String devId) {
		return GetBackupStatusRequest.getBackupStatusObservable(shouldRetry,this,folder,filename,fileSize,devId);
	}

	@Override public Observable<DevGetDownloadFilesResponse> getDownloadFiles(int start, int count, int fileType) {
		return GetDownloadFilesRequest.getDownloadFiles(this,start,count,fileType);
	}

	@Override
	public Observable<DeviceUmountDiskResponse> umountDisk() {
		return UnmountDiskRequest.unmountDisk(this);
	}

	@Override
	public Observable<DevGetPhotoAlbumResponse> getPhotoAlbum(String dirName,DevGetPhotoAlbumRequest.PhotoAlbumMode mode) {
		return DevGetPhotoAlbumRequest.getPhotoAlbum(this,dirName,mode);
	}

	/**
	 * Returns the response object directly through the helper's sync variant, not an Observable,
	 * and requires a non-null folder.
	 */
	@Override
	public DevGetBackupStatusResponse queryBackupStatus(@NonNull String folder, String filename, long fileSize, String devId) {
		return GetBackupStatusRequest.getBackupStatusSync(this,folder,filename,fileSize,devId);
	}

	@Override
	public XLUSBInfoResponse getUsbInfo() {
		// Returns the USB info response directly, without the Observable wrapper of
		// getUsbInfo(boolean).
		return DevGetUsbInfoRequest.getUsbInfo(this);
	}

	@Override
	public Observable<DeviceStatus> getDeviceStatus() {
		// Status comes from HeartbeatRequest, the same request class that requestHeartbeat queues
		// with a callback.
		return HeartbeatRequest.fetchStatus(this);
	}
}
