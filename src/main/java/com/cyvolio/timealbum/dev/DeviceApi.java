/*
 * Package-private contract for device requests in which every method returns an RxJava Observable
 * typed to one response class. Paging methods take a start or offset and a count. getConfig,
 * getBackupStatus and getUsbInfo each take a leading shouldRetry flag. The other methods identify
 * what they act on by path, key, folder or device id. Nothing here fixes when a request is sent or
 * what happens on failure; callers must subscribe to get a result.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetPhotoAlbumRequest;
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

import rx.Observable;

interface DeviceApi {
    /**
     * The listing is paged by start and count; fileType selects which downloads are listed.
     */
    Observable<DevGetDownloadFilesResponse> getDownloadFiles(
            int start, int count, int fileType);

    /**
     * Paged like getDownloadFiles, with a series id, type and from selector passed through as
     * given.
     */
    Observable<DevObtainRealVideosResponse> getRealVideos(
            int start, int count, int sortType, int sortBy,
            long seriesId, long type, int from);

    /**
     * Takes nine parameters, covering type, sort field and order, whether directories and
     * documents are included, a start time, offset and count paging, and an int attribute mask.
     */
    Observable<DevObtainFileListResponse> getFileList(
            int type, int sortField, int sortOrder, boolean includeDirs,
            long startTime, int offset, int count, boolean includeDocs,
            int attributeMask);

    /**
     * Paged by start and count, and scoped to the backup device named by devId.
     */
    Observable<DevGetBackupFilesResponse> getBackupFiles(int start,
            int count, String devId);

    /**
     * fileSize is sent along with the path as a long.
     */
    Observable<DevExistFileResponse> checkFileExist(String filePath, long fileSize);

    /**
     * mode is one of the PhotoAlbumMode values declared on DevGetPhotoAlbumRequest.
     */
    Observable<DevGetPhotoAlbumResponse> getPhotoAlbum(
            String folder, DevGetPhotoAlbumRequest.PhotoAlbumMode mode);

    /**
     * mode is a plain int whose allowed values are not defined in this interface.
     */
    Observable<DevObtainConfigResponse> getConfig(boolean shouldRetry, int mode);

    /**
     * The folder, file name, file size and device id together identify the backup being
     * queried.
     */
    Observable<DevGetBackupStatusResponse> getBackupStatus(
            boolean shouldRetry, String folder, String filename, long fileSize, String devId);

    /**
     * getDeviceStatus, getUpdateInfo, getSdCardInfo, getBackupDevices and umountDisk take no
     * arguments and act on the device as a whole.
     */
    Observable<DeviceStatus> getDeviceStatus();

    Observable<DevUpdateInfoResponse> getUpdateInfo();

    Observable<XLSdCardResponse> getSdCardInfo();

    Observable<DevGetBackupDevsResponse> getBackupDevices();

    Observable<DeviceUmountDiskResponse> umountDisk();

    /**
     * Keys and values are plain strings; getKeyValue reads back by the same key type.
     */
    Observable<DevSetKeyValueResponse> setKeyValue(String key, String value);

    /**
     * The shouldRetry flag is set on the request before it is sent.
     */
    Observable<XLUSBInfoResponse> getUsbInfo(boolean shouldRetry);

    /**
     * The folder is identified by its full path string.
     */
    Observable<DevCreateFolderResponse> createFolder(String folderPath);

    Observable<DevGetKeyValueResponse> getKeyValue(String key);
}
