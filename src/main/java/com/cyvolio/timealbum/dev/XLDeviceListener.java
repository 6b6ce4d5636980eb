/*
 * Callback base class for device responses in which every method is a no-op returning false, so a
 * subclass overrides only the results it needs and inherits defaults for the rest. Most callbacks
 * take a request id, a device id and an error code first, then the payload for that operation,
 * such as file lists, tags, backup data or system info. A few differ in shape and should be
 * checked before overriding. onObtainDiskInfo has no device id. The two series callbacks carry
 * neither a device id nor an error code. The file-option callbacks have an error code but no
 * device id, and onGetScanDir puts its error code last.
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
import com.cyvolio.timealbum.dev.xl_file.XLFile;

import java.util.List;
import java.util.Map;

/**
 * Concrete rather than abstract, so it can be instantiated or subclassed with only the overrides a
 * caller needs.
 */
public class XLDeviceListener {

    public boolean onCleanSdCard(int requestId, String deviceid, int errorcode) {
        return false;
    }

    /**
     * The disk status arrives as a separate long, next to the error code.
     */
    public boolean onObtainDeviceStatus(int requestId, String deviceid, int errorcode, long diskStatus) {
        return false;
    }

    public boolean onQuerySdCardStatus(int requestId, String deviceid, int errorcode, XLSdCard info) {
        return false;
    }

    public boolean onGetUSBInfo(int requestId, String deviceid, int errorcode, XLUSBInfoResponse usbInfoResponse) {
        return false;
    }

    /**
     * Carries the paging values start and num and a total alongside the files, plus the file type
     * of the request.
     */
    public boolean onObtainFileList(int requestId, String deviceid, int errorcode, XLFile[] filelist, int filetype, int start, int num, int total) {
        return false;
    }

    /**
     * Unlike onObtainFileList, filetype comes before the payload here, so overrides must keep this
     * parameter order.
     */
    public boolean onObtainDateList(int requestId, String deviceid, int errorcode, int filetype, XLDate[] datelist) {
        return false;
    }

    /**
     * The date is an int here, while XLDateFile groups use a long time.
     */
    public boolean onObtainFileListByTimeSgm(int requestId, String deviceid, int errorcode, int date, XLFile[] filelist) {
        return false;
    }

    /**
     * Each XLDateFile pairs one time value with its own file array, so the files arrive already
     * grouped.
     */
    public boolean onObtainFileListByDateSgm(int requestId, String deviceid, int errorcode, XLDateFile[] datefiles) {
        return false;
    }

    /**
     * Results come per item in xlRtnResults, alongside the single overall errorcode.
     */
    public boolean onDeleteFile(int requestId, String deviceid, int errorcode, XLRtnResult[] xlRtnResults) {
        return false;
    }

    public boolean onCreateTag(int requestId, String deviceid, int errorcode, int tagid) {
        return false;
    }

    public boolean onDeleteTag(int requestId, String deviceid, int errorcode, XLTagDelRtn[] xlTagDelRtns) {
        return false;
    }

    public boolean onQueryTagList(int requestId, String deviceid, int errorcode, XLTag[] xlTags, int filetype) {
        return false;
    }

    /**
     * Same as onQueryTagList, but delivers XLTagWithThumb entries instead of XLTag.
     */
    public boolean onQueryTagListWithFile(int requestId, String deviceid, int errorcode, XLTagWithThumb[] xlTags, int filetype) {
        return false;
    }

    public boolean onUpdateTag(int requestId, String deviceid, int errorcode, int tagid) {
        return false;
    }

    public boolean onSetFileAttr(int requestId, String deviceid, int errorcode, XLRtnResult[] rtnResult) {
        return false;
    }

    /**
     * The outcome is a bare int array plus the file type.
     */
    public boolean onSetFileTag(int requestId, String deviceid, int errorcode, int[] response, int filetype) {
        return false;
    }

    public boolean onObtainMobileDevList(int requestId, String deviceid, int errorcode, int filetype, XLMobileDevice[] devices) {
        return false;
    }

    public boolean onRegisterMobileDev(int requestId, String deviceid, int errorcode, XLMobileDevice device) {
        return false;
    }

    /**
     * The name and sync-time update callbacks report only status and file type, with no device
     * object.
     */
    public boolean onUpdateMobileDevName(int requestId, String deviceid, int errorcode, int filetype) {
        return false;
    }

    public boolean onUpdateMobileDevSyncTime(int requestId, String deviceid, int errorcode, int filetype) {
        return false;
    }

    /**
     * The folder id arrives as a String here but as a long in onFileExists.
     */
    public boolean onFolderCreated(int requestId, String deviceID, int errorCode, String folderId) {
        return false;
    }

    /**
     * Carries both errorCode and bSuccess, so an override has to check each of them.
     */
    public boolean onFileExists(int requestId, String deviceID, int errorCode, String pathName, long folderId, boolean bSuccess) {
        return false;
    }

    /**
     * Shares DevUpdateInfoResponse with checkDevUpdateRx in the Rx interface.
     */
    public boolean onCheckDiskUpdate(int requestId, String deviceID, int errorCode, DevUpdateInfoResponse devUpdateInfoResponse) {
        return false;
    }

    public boolean onUpdateDevLocal(int requestId, String deviceID, int errorCode) {
        return false;
    }

    public boolean onUpdateDevRemote(int requestId, String deviceID, int errorCode) {
        return false;
    }

    public boolean onUpdateDevInfo(int requestId, String deviceID, int errorCode) {
        return false;
    }

    /**
     * total and count are passed separately from the video list.
     */
    public boolean onObtainRealVideos(int requestId, String deviceID, int errorCode, int total, int count, List<XLFile> videos) {
        return false;
    }

    public boolean onObtainRemoteDownloaderInfo(int requestId, String deviceID, int errorCode, XLDevRDInfo rdinfo) {
        return false;
    }

    /**
     * Has no device id, only the request id, error code, a count, a mounting flag and a disk
     * directory.
     */
    public boolean onObtainDiskInfo(int requestId, int errorCode, int count, boolean mounting, String diskdir){
        return false;
    }

    public boolean onQueryDir(int requestId, String deviceID, int errorCode, XLDirChildren devices) {
        return false;
    }

    public boolean onRebootBox(int requestId, String deviceID, int errorCode) {
        return false;
    }

    public boolean onObtainConfig(int requestId, String deviceid, int errcode, XLDevConfig config) {
        return false;
    }

    public boolean onSearchDeviceContent(int requestId, String deviceid, int errcode, XLFileSearchCategory[] categorys) {
        return false;
    }

    public boolean onSetKeyValue(int requestId, String deviceid, int errcode) {
        return false;
    }

    /**
     * The key is passed back alongside its value.
     */
    public boolean onGetKeyValue(int requestId, String deviceid, int errcode, String key, String value) {
        return false;
    }

    public boolean onGetBackupDevs(int requestId, String deviceid, int errcode, List<XLBackupDevice> devs) {
        return false;
    }

    /**
     * total arrives separately from the album list, as it does in onGetDownloadFiles.
     */
    public boolean onGetBackupFiles(int requestId, String deviceid, int errcode, int total, List<Album> albums) {
        return false;
    }

    public boolean onGetBackupStatus(int requestId, String deviceid, int errcode, String devid, long filetype) {
        return false;
    }

    public boolean onGetDownloadFiles(int requestId, String deviceid, int errcode, int total, List<XLDownloadFile> files) {
        return false;
    }

    public boolean onGetSysInfo(int requestId, String deviceid, int errcode, XLSysInfo info) {
        return false;
    }

    /**
     * The Ex variants report one XLFileRtnResult per file rather than XLRtnResult.
     */
    public boolean onDeleteFileEx(int requestId, String deviceid, int errcode, XLFileRtnResult[] results) {
        return false;
    }

    /**
     * Has no device id or error code, so the outcome is only in results.
     */
    public boolean onDeleteSeriesFile(int requestId, XLFileRtnResult[] results) {
        return false;
    }

    public boolean onSetFileAttrEx(int requestId, String deviceid, int errcode, XLFileRtnResult[] results) {
        return false;
    }

    /**
     * filetype is a String here, unlike the int or long file types in the other callbacks.
     */
    public boolean onSetSeriesFileAttrEx(int requestId, XLFileRtnResult[] results, String filetype) {
        return false;
    }

    public boolean onGetFileCnt(int requestId, String deviceid, int errcode, XLFileCntRtnResult[] results) {
        return false;
    }

    /**
     * fileType is a long here and onlyRead is a String.
     */
    public boolean onQueryFileIdByPath(int requestId, String deviceid, int errcode, long fileType, String onlyRead) {
        return false;
    }

    public boolean onListPeer(int requestId, String deviceid, int errcode, DevListPeerResponse response) {
        return false;
    }

    public boolean onDevReset(int requestId, String deviceid, int errcode) {
        return false;
    }

    public boolean onUnmountDisk(int requestId, String deviceid, int errcode) {
        return false;
    }

    public boolean onSetSambaPassword(int requestId, String deviceid, int errcode) {
        return false;
    }

    public boolean onObtainDevInfo(int requestId, String deviceid, int errcode) {
        return false;
    }

    public boolean onRenameFile(int requestId, String deviceid, int errcode) {
        return false;
    }

    /**
     * The error code comes last here, after the directory list and the file-type list, and there
     * is no device id.
     */
    public boolean onGetScanDir(int requestId, List<String> dirs, List<Integer> fileTypes, int errcode) {
        return false;
    }

    public boolean onSetScanDir(int requestId, String deviceid, int errcode) {
        return false;
    }

    /**
     * fileIds maps String keys to Integer values, and there is no device id.
     */
    public boolean onQueryFilesOpt(int requestId, int errcode, Map<String, Integer> fileIds, int flag) {
        return false;
    }

    /**
     * Reports the status as a String plus a page number.
     */
    public boolean onFilesOpt(int requestId, int errcode, String optStatus, int page) {
        return false;
    }

    /**
     * Three distinct codes, 0, 1 and 2, named for whole, partial and no success of a series
     * operation.
     */
    public interface DeleteSeriesResult {
        int ALL_SUCCESS = 0;
        int PARTIAL_SUCCESS = 1;
        int ALL_FAIL = 2;
    }
}
