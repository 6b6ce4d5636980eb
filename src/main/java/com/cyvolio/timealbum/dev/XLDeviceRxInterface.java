/*
 * Package-private contract for device calls that return rx Observables, each typed to one response
 * object for its operation. Several of these responses also reach callers by other routes.
 * XLUSBInfoResponse also comes through onGetUSBInfo and getUSBInfoSync, DevUpdateInfoResponse
 * through onCheckDiskUpdate, and DevGetBackupStatusResponse through getBackupStatusSync. Changing
 * one of these response types therefore affects every route that delivers it.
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

interface XLDeviceRxInterface {
    Observable<DeviceStatus> obtainDeviceStatusRx();

    Observable<XLSdCardResponse> querySdCardStatusRx();

    /**
     * The boolean is passed straight to implementations, as in obtainDeviceConfigRx.
     */
    Observable<XLUSBInfoResponse> getUSBInfoRx(boolean bForceReload);

    Observable<DevUpdateInfoResponse> checkDevUpdateRx();

    /**
     * Takes both a reload flag and an int level.
     */
    Observable<DevObtainConfigResponse> obtainDeviceConfigRx(boolean bForceReload, int level);

    /**
     * start and size are the paging values, beginTime and endTime are long bounds, and videoType,
     * onlyTopic and fileStatus are int filters.
     */
    Observable<DevObtainRealVideosResponse> obtainRealVideosRx(int start, int size, int videoType, int onlyTopic, long beginTime, long endTime, int fileStatus);

    Observable<DeviceUmountDiskResponse> umountDiskRx();

    Observable<DevCreateFolderResponse> createFolderRx(String path);

    /**
     * Has nine positional parameters with several ints and two booleans mixed together, so
     * argument order must match exactly: swapped ints still compile.
     */
    Observable<DevObtainFileListResponse> obtainFileListRx(int folderId, int start, int size, boolean controlFlags, long startDate, int type, int sortType, boolean readOnly, int topicId);

    /**
     * The mode comes from the request class's PhotoAlbumMode enum, and the folder id is a String
     * here.
     */
    Observable<DevGetPhotoAlbumResponse> getPhotoAlbumRx(String folderId, DevGetPhotoAlbumRequest.PhotoAlbumMode type);

    Observable<DevGetKeyValueResponse> getKeyValueRx(String orderBy);

    Observable<DevGetBackupDevsResponse> getBackupDevsRx();

    Observable<DevGetDownloadFilesResponse> getDownloadFilesRx(int index, int num, int type);

    /**
     * Same check as the onFileExists callback, with the upload folder id as a long.
     */
    Observable<DevExistFileResponse> fileExistRx(String path, long uploadFolderId);

    Observable<DevSetKeyValueResponse> setKeyValueRx(String key, String val);

    /**
     * Needs bList and devName, whereas the sync form takes an albumName instead.
     */
    Observable<DevGetBackupStatusResponse> getBackupStatusRx(boolean bList, String devId, String devName, long backupType, String albumId);

    Observable<DevGetBackupFilesResponse> getBackupFilesRx(int backupType, int size, String devId);
}
