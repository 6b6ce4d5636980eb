/*
 * Base class of no-op hooks for device replies: every method here just returns false, so a
 * subclass overrides only the results it handles and the rest keep that default. Most hooks share
 * the leading parameters rtnCode, opId and serialNo, then a typed payload such as file arrays, tag
 * lists, system info, SD card or USB info, or device lists. A few break that pattern: they take an
 * int opId, have no rtnCode, or put the parameters in a different order. An override must match
 * the exact signature, including overloads, to replace the default.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBackupDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLMobileDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLSdCard;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLSysInfo;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTagDelRtn;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevListPeerResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;
import java.util.Map;

public class DeviceCallback {

    /**
     * Three mode values, 0, 1 and 2, shared as interface constants.
     */
    public interface CallbackMode {
        int MODE_NONE = 0;
        int MODE_SINGLE = 1;
        int MODE_MULTI = 2;
    }

	public boolean onUpdateInfoResult(int rtnCode, String opId, int serialNo, DevUpdateInfoResponse devUpdateInfo) {
		return false;
	}

	public boolean onStringLongResult(int rtnCode, String opId, int serialNo, String name, long size) {
		return false;
	}

	public boolean onLongResult(int rtnCode, String opId, int serialNo, long size) {
		return false;
	}

	public boolean onOperationResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	/**
	 * The XLDirChildren payload carries the listed directory's path, dir type and child nodes.
	 */
	public boolean onDirChildrenResult(int rtnCode, String opId, int serialNo, XLDirChildren dirChildren) {
		return false;
	}

	/**
	 * One of two onFileListResult overloads; overriding this one leaves the FileListState[]
	 * version below still returning false. Here start, total, state and tagId travel alongside the
	 * file array.
	 */
	public boolean onFileListResult(int rtnCode, String opId, int serialNo, XLFileBase[] files,
			int start, int total, int state, int tagId) {
		return false;
	}

	public boolean onFileResults(int rtnCode, String opId, int serialNo, XLFileRtnResult[] fileRtnResultList) {
		return false;
	}

	public boolean onPeerListResult(int rtnCode, String opId, int serialNo, DevListPeerResponse devListPeerResultList) {
		return false;
	}

	public boolean onFileCountResults(int rtnCode, String opId, int serialNo, XLFileCntRtnResult[] fileCntRtnResultList) {
		return false;
	}

	/**
	 * Takes no opId or serialNo, unlike onFileResults.
	 */
	public boolean onDeleteSeriesFileResult(int resultCode, XLFileRtnResult[] fileRtnResults) {
		return false;
	}

	public boolean onSetFileAttrExResults(int rtnCode, String opId, int serialNo, XLFileRtnResult[] fileRtnResults) {
		return false;
	}

	/**
	 * Unlike onSetFileAttrExResults, this takes resultCode and the results first and opId last,
	 * with no serialNo at all.
	 */
	public boolean onSetSeriesFileAttrExResult(int resultCode, XLFileRtnResult[] fileRtnResultList, String opId) {
		return false;
	}

	public boolean onRtnResultList(int rtnCode, String opId, int serialNo, XLRtnResult[] xLRtnResult) {
		return false;
	}

	/**
	 * Has the same parameters as onRtnResultList, so the two hooks differ only by name and a
	 * subclass must override the one it expects to be called.
	 */
	public boolean onSetFileAttrResult(int rtnCode, String opId, int serialNo, XLRtnResult[] xLRtnResult) {
		return false;
	}

	public boolean onTwoStringsResult(int rtnCode, String opId, int serialNo, String key, String value) {
		return false;
	}

	/**
	 * Despite the name, the payload is a long fileId followed by a String path, not two strings.
	 */
	public boolean onStringLongStringResult(int rtnCode, String opId, int serialNo, long fileId, String path) {
		return false;
	}

	/**
	 * The payload order is path, then size, then an exists flag.
	 */
	public boolean onStringLongBoolResult(int rtnCode, String opId, int serialNo, String path, long size,
			boolean exists) {
		return false;
	}

	public boolean onIntResult(int rtnCode, String opId, int serialNo, int tagId) {
		return false;
	}

	public boolean onUpdateTagResult(int rtnCode, String opId, int serialNo, int tagId) {
		return false;
	}

	/**
	 * The element count arrives as its own argument next to the devIdList array.
	 */
	public boolean onIntArrayResult(int rtnCode, String opId, int serialNo, int[] devIdList, int numOfElements) {
		return false;
	}

	public boolean onSysInfoResult(int rtnCode, String opId, int serialNo, XLSysInfo sysInfo) {
		return false;
	}

	public boolean onSdCardResult(int rtnCode, String opId, int serialNo, XLSdCard sdCard) {
		return false;
	}

	public boolean onUsbInfoResult(int rtnCode, String opId, int serialNo, XLUSBInfoResponse usbInfoInfo) {
		return false;
	}

	public boolean onStringResult(int rtnCode, String opId, int serialNo, String folderPath) {
		return false;
	}

	public boolean onStatus(int rtnCode, String opId, int serialNo) {
		return false;
	}

	/**
	 * Second onFileListResult overload, taking a FileListState[] instead of a file page with start
	 * and total.
	 */
	public boolean onFileListResult(int rtnCode, String opId, int serialNo, FileListState[] lists) {
		return false;
	}

	/**
	 * Has no opId; paths and positions arrive as two separate lists, and serialNo comes last
	 * instead of third.
	 */
	public boolean onStringListsResult(int rtnCode, List<String> paths, List<Integer> positions, int serialNo) {
		return false;
	}

	/**
	 * Takes an int queryId in place of an opId string, a map from name to count, and serialNo
	 * last.
	 */
	public boolean onMapResult(int rtnCode, int queryId, Map<String, Integer> counts, int serialNo) {
		return false;
	}

	public boolean onFileInfoListResult(int rtnCode, String opId, int serialNo, FileListResult[] result, int start) {
		return false;
	}

	public boolean onBackupDevicesResult(int rtnCode, String opId, int serialNo, List<XLBackupDevice> devices) {
		return false;
	}

	public boolean onDevConfigResult(int rtnCode, String opId, int serialNo, XLDevConfig config) {
		return false;
	}

	/**
	 * The parameter order is rtnCode, queryId, opId, serialNo, so queryId sits ahead of opId.
	 */
	public boolean onStringIntResult(int rtnCode, int queryId, String opId, int serialNo) {
		return false;
	}

	public boolean onMobileDeviceListResult(int rtnCode, String opId, int serialNo, int offset, XLMobileDevice[] mDev) {
		return false;
	}

	public boolean onStatusCode(int rtnCode, String opId, int serialNo, int code) {
		return false;
	}

	public boolean onSyncTimeResult(int rtnCode, String opId, int serialNo, int code) {
		return false;
	}

	public boolean onMobileDeviceResult(int rtnCode, String opId, int serialNo, XLMobileDevice mDev) {
		return false;
	}

	/**
	 * Has no rtnCode: opId is an int here, followed by serialNo, activeNum, a boolean flag and a
	 * message string.
	 */
	public boolean onSimpleResult(int opId, int serialNo, int activeNum, boolean flag, String message) {
		return false;
	}

	public boolean onAlbumsResult(int rtnCode, String opId, int serialNo, int total, List<Album> albums) {
		return false;
	}

	public boolean onDownloadFilesResult(int rtnCode, String opId, int serialNo, int total, List<XLDownloadFile> downloadFiles) {
		return false;
	}

	public boolean onResetResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	/**
	 * opId is an int and opName a string, with no rtnCode; onStatusA below has exactly the same
	 * shape.
	 */
	public boolean onStatusI(int opId, String opName, int serialNo) {
		return false;
	}

	public boolean onSambaPasswordResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	/**
	 * The second argument is a response string in the position where other hooks take opId.
	 */
	public boolean onDeviceInfoResult(int rtnCode, String response, int serialNo) {
		return false;
	}

	public boolean onStatusA(int opId, String opName, int serialNo) {
		return false;
	}

	public boolean onSetScanDirResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	public boolean onStatusResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	public boolean onEmptyResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	public boolean onUpdateRemoteResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	public boolean onUnmountDiskResult(int rtnCode, String opId, int serialNo) {
		return false;
	}

	/**
	 * Carries a tagId next to the XLDate array.
	 */
	public boolean onDatesResult(int rtnCode, String opId, int serialNo, int tagId, XLDate[] dates) {
		return false;
	}

	/**
	 * activeNumber travels beside the tag array.
	 */
	public boolean onTagListResult(int rtnCode, String opId, int serialNo, XLTag[] tagResultList, int activeNumber) {
		return false;
	}

	public boolean onTagDeleteResult(int rtnCode, String opId, int serialNo, XLTagDelRtn[] tagDelRtnInfo) {
		return false;
	}

	/**
	 * Carries two separate totals, videoTotal and seriesTotal, and takes a List of files rather
	 * than an array.
	 */
	public boolean onDatePageResult(int rtnCode, String opId, int serialNo, int videoTotal, int seriesTotal, List<XLFileBase> videos) {
		return false;
	}

	public boolean onFileListPageResult(int rtnCode, String opId, int serialNo, int total, XLFileBase[] files) {
		return false;
	}

	/**
	 * Each FileListData pairs a totalCount with its items array.
	 */
	public boolean onDirSizesResult(int rtnCode, String opId, int serialNo, FileListData[] datas) {
		return false;
	}
}
