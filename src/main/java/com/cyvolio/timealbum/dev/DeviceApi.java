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

/**
 * Device calls exposed through RxJava; each method returns an Observable of its matching response
 * type, and results arrive through subscription.
 */
interface DeviceApi {
    /**
     * The listing is paged by offset and count; status selects which downloads are listed.
     */
    Observable<DevGetDownloadFilesResponse> getDownloadFiles(
            int offset, int count, int status);

    /**
     * Paged like getDownloadFiles, with a start and end time bound and a place selector passed
     * through as given.
     */
    Observable<DevObtainRealVideosResponse> getRealVideos(
            int type, int sortOrder, int offset, int count,
            long startTime, long endTime, int place);

    /**
     * includeDirs and includeDocs widen the listing beyond plain files; attributeMask is passed
     * through unchanged.
     */
    Observable<DevObtainFileListResponse> getFileList(
            int type, int sortField, int sortOrder, boolean includeDirs,
            long startTime, int offset, int count, boolean includeDocs,
            int attributeMask);

    Observable<DevGetBackupFilesResponse> getBackupFiles(int type,
            int attributeMask, String rootPath);

    /**
     * neglectPartSize is sent along with the path as a long.
     */
    Observable<DevExistFileResponse> checkFileExist(String filePath, long neglectPartSize);

    Observable<DevGetPhotoAlbumResponse> getPhotoAlbum(
            String folder, DevGetPhotoAlbumRequest.PhotoAlbumMode mode);

    Observable<DevObtainConfigResponse> getConfig(boolean useCache, int attributeMask);

    /**
     * The backup device id, start time, task id and user id together identify the backup being
     * queried.
     */
    Observable<DevGetBackupStatusResponse> getBackupStatus(
            boolean isBackupExist, String backupDeviceId, String startTime, long taskId, String userId);

    Observable<DeviceStatus> getDeviceStatus();

    Observable<DevUpdateInfoResponse> getUpdateInfo();

    Observable<XLSdCardResponse> getSdCardInfo();

    Observable<DevGetBackupDevsResponse> getBackupDevices();

    Observable<DeviceUmountDiskResponse> umountDisk();

    Observable<DevSetKeyValueResponse> setKeyValue(String key, String value);

    /**
     * The isUsbExist flag is passed to the device with the request.
     */
    Observable<XLUSBInfoResponse> getUsbInfo(boolean isUsbExist);

    Observable<DevCreateFolderResponse> createFolder(String folderName);

    Observable<DevGetKeyValueResponse> getKeyValue(String key);
}
