/*
 * Represents one router device to the rest of the app. Each request method turns a device
 * operation into a request object, queues it on the shared TaskDispatcher request queue and
 * returns a numeric request id at once; the result arrives later through the DevCallback the
 * caller passed in. The methods that go through TaskDispatcher all draw their id from one static
 * counter shared by every instance, so ids stay distinct across devices as well as calls. A
 * parallel set of observe methods returns Observables built by the request classes and queues
 * nothing here. Setters for status, lobby flag, space, device state and name store the value and
 * post an EventBus event, all but setSpace only on a change; multi-file deletion is split into
 * batches of five and handed to the shared DeleteFileRequestQueue.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DevCallback;
import com.cyvolio.timealbum.dev.DeviceHelper;
import com.cyvolio.timealbum.dev.DeviceInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.router.queue.DeleteFileBatch;
import com.cyvolio.timealbum.dev.router.queue.DeleteFileRequestQueue;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.AdjustImageOrderRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupDevsListRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupDevsRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupDevsRequestAlt;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupFilesByNameRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupFilesExtRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupFilesRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupStatusByNameRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupStatusExtByIdRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupStatusExtRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.BackupStatusRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.CleanSdCardRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevCreateFolderRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevExistsFileRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevFileRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevIntArrayRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevKeysRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevLongArrayRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevQueryFileIdByPathRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSetFileAttrExRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevUpdateInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevUpdateLocalRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevUpdateRemoteRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DeviceInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.FileExistsByIdRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.FileListRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.FileOrderExtRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.FileOrderRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.GetSysInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.KeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.ObtainConfigRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QuerySdCardStatus;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SearchByPathRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SearchContentRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.SetKeyValueRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.UsbInfoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.VideoFileListRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request._DevBaseRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevCreateFolderResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevExistFileResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetKeyValueResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainFileListResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetKeyValueResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceNameEvent;
import com.cyvolio.timealbum.event.DeviceStatusChangeEvent;
import com.cyvolio.timealbum.net.TaskDispatcher;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public class XL9RouterDevice extends XLDevice {
    private static final String TAG = XL9RouterDevice.class.getSimpleName();
    /**
     * Shared by all instances and starts at 1000. Ids are taken with addAndGet(1), so the first id
     * handed out is 1001 and each later call gets the next integer, even when several threads
     * request at once. Past Integer.MAX_VALUE the int wraps to negative values.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(1000);
    private static ScheduledThreadPoolExecutor scheduledExecutor = null;
    /**
     * Cached result of updateInfo.hasNewVersion(). Only setUpdateInfo refreshes it, so it stays
     * false until a non-null response is stored.
     */
    private boolean hasNewVersion = false;
    private DevUpdateInfoResponse updateInfo = null;
    /**
     * Starts non-null, so the null check in setDeviceName passes and the first call with a
     * different name posts a DeviceNameEvent.
     */
    private String deviceName = "";
    private boolean loaded = false;
    /**
     * These three fields are package-private, so other classes in this package can assign them.
     * getKey1, getKey2 and getKey3 return them unchanged, or null if they were never set.
     */
    String key1;
    String key2;
    String key3;

    /**
     * Casts the argument to XLDevice, so passing any other type throws ClassCastException. The
     * ordering itself comes from compareDevice.
     */
    @Override
    public int compareTo(Object o) {
        return compareDevice((XLDevice) o);
    }

    public XL9RouterDevice(DeviceInfo devInfo) {
        super(devInfo);
        XLLog.log(TAG, "XL9RouterDevice construct deviceid = " + devInfo.getDeviceId());
    }

    /**
     * Orders devices by their sort keys. If either key is null the result is 0, so such a device
     * counts as equal to any other. Otherwise the result is exactly the sort keys' own compareTo,
     * which is also written to the log.
     */
    public int compareDevice(XLDevice that) {
        int rt = 0;
        if (getSortKey() == null || that.getSortKey() == null) {
            return rt;
        }
        XLLog.log(TAG, "SORT " + getSortKey() + "  compareTo " + that.getSortKey() + " return = " + getSortKey().compareTo(that.getSortKey()));
        return getSortKey().compareTo(that.getSortKey());
    }

    /**
     * Queues an obtain-config request whose callback is a DeviceConfigRequest bound to this
     * device, so that object handles the config result instead of an outside caller. The request
     * id returned by obtainConfig is dropped.
     */
    @Override
    public void getDeviceConfig() {
        XLLog.log(TAG, "getDeviceConfig enter");
        obtainConfig(new DeviceConfigRequest(this));
    }

    @Override
    public void setStatus(long _d) {
        CurrentDeviceChangeEvent change = null;
        // An event is prepared only when the status really changes and this device is the one
        // XLDeviceManager reports as current, matched by device id. The null check keeps the id
        // comparison from failing when no device is current.
        if (status != _d) {
            if (XLDeviceManager.getInstance().getCurrentDevice2() != null
                    && XLDeviceManager.getInstance().getCurrentDevice2().getDeviceId().equals(this.getDeviceId())) {
                change = new CurrentDeviceChangeEvent(CurrentDeviceChangeEvent.ChangeType.STATUS_CHANGE, _d, this.statusInfo, this.statusExtra);
            }
        }
        // The field is written even when the value is unchanged. It is also written before the
        // post, so the new status is already stored when the event goes out. The event carries _d
        // together with the current statusInfo and statusExtra.
        this.status = _d;
        if (change != null) {
            EventBus.getDefault().post(change);
        }
    }

    /**
     * Posts a DeviceStatusChangeEvent with code 16 only when the lobby flag flips. Setting the
     * same value again changes nothing visible.
     */
    @Override
    public void setOnLobby(boolean onLobby) {
        DeviceStatusChangeEvent change = null;
        if (this.onLobby != onLobby) {
            change = new DeviceStatusChangeEvent(this, 16);
        }
        this.onLobby = onLobby;
        if (change != null) {
            EventBus.getDefault().post(change);
        }
    }

    /**
     * Unlike the other setters, this always posts, with code 256, even when free and total are
     * unchanged. Both values are stored before the event is posted.
     */
    @Override
    public void setSpace(long free, long total) {
        DeviceStatusChangeEvent change = new DeviceStatusChangeEvent(this, 256);
        setFreeSpace(free);
        setTotalSpace(total);
        EventBus.getDefault().post(change);
    }

    /**
     * Posts code 1 only when the new state differs from the stored one by the != comparison. The
     * state is assigned before the post.
     */
    @Override
    public void setDeviceState(DeviceState state) {
        DeviceStatusChangeEvent change = null;
        if (this.deviceState != state) {
            change = new DeviceStatusChangeEvent(this, 1);
        }
        this.deviceState = state;

        if (change != null) {
            EventBus.getDefault().post(change);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }


    /**
     * Builds the endpoint URL for a request type. It takes the base from
     * DeviceHelper.buildBaseUrl, appends the type, then a fixed SESSID parameter and separator,
     * then the query string from DeviceHelper.buildQueryString. Both helpers get the same 3 and 2
     * arguments. For base B, type T and query Q the result is B + T + ?SESSID=& + Q.
     */
    @Override
    public String getRequestUrl(String type) {
        String url = DeviceHelper.buildBaseUrl(this, 3, 2);
        String fullPath = url + type + "?SESSID=&";
        fullPath += DeviceHelper.buildQueryString(this, 3, 2);
        return fullPath;
    }

    @Override
    public String getKey1() {
        return key1;
    }

    @Override
    public String getKey2() {
        return key2;
    }

    @Override
    public String getKey3() {
        return key3;
    }

    @Override
    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    @Override
    public DevUpdateInfoResponse getUpdateInfo() {
        return updateInfo;
    }

    /**
     * A null argument is ignored, which keeps any earlier info and flag. Otherwise hasNewVersion
     * is read from the new response at this moment and is not re-read later.
     */
    @Override
    public void setUpdateInfo(DevUpdateInfoResponse updateInfo) {
        if (null != updateInfo) {
            this.updateInfo = updateInfo;
            this.hasNewVersion = this.updateInfo.hasNewVersion();
        }
    }


    /**
     * Shape shared by most request methods below: take the next id, build the request for this
     * device with the caller's callback and that id, copy the retry policy from shouldRetry(), add
     * the request to the TaskDispatcher queue and return the id. The callback fires later on the
     * request's own path, so callers match results to calls by this id.
     */
    @Override
    public int requestUsbInfo(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        TaskDispatcher.getInstance().getRequestQueue().add(new UsbInfoRequest(this, callback, requestId).setShouldRetry(shouldRetry()));
        return requestId;
    }

    /**
     * Same flow as requestUsbInfo. The request is held in a variable declared as _DevBaseRequest,
     * which is the type assigned from the chained setShouldRetry call.
     */
    @Override
    public int requestDeviceInfo(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        _DevBaseRequest request = new DeviceInfoRequest(this, callback, requestId).setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * Unlike the constructor-based methods further down, this one hands its values to the request
     * through setParams and calls setShouldRetry as a separate step before queuing.
     */
    @Override
    public int requestVideoFileList(int start, int count, int pid, boolean onlyDir, long deviceId, int fileType, int sortBy, boolean asc, int backupType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        VideoFileListRequest request = new VideoFileListRequest(this, callback, requestId);
        request.setParams(start, pid, fileType, deviceId, sortBy, asc, backupType);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * start, count and parentId are passed to setParams in the same order they arrive here.
     */
    @Override
    public int requestFileList(int start, int count, long parentId, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        FileListRequest request = new FileListRequest(this, callback, requestId);
        request.setParams(start, count, parentId);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * setParams receives all eight values in this method's own order. If either signature changes,
     * the two must be kept aligned.
     */
    @Override
    public int requestBackupStatus(long txlxDeviceId, long parentId, int start, int count, int sortBy,
                                   boolean asc, int playType, long deviceId, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupStatusRequest request = new BackupStatusRequest(this, callback, requestId);
        request.setParams(txlxDeviceId, parentId, start, count, sortBy, asc, playType, deviceId);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * Like requestBackupStatus, the eight values go through setParams in the order this method
     * declares them.
     */
    @Override
    public int requestBackupDevs(long id, long parentId, int start, int count, int sortBy, int backupType, int playType, long deviceId, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupDevsRequest request = new BackupDevsRequest(this, callback, requestId);
        request.setParams(id, parentId, start, count, sortBy, backupType, playType, deviceId);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * Sends a whole batch of long file ids in one request, so one callback covers the full array.
     */
    @Override
    public int requestByFileIds(long[] fids, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevLongArrayRequest request = new DevLongArrayRequest(this, callback, requestId);
        request.setParams(fids);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * name, parentId and attr go to the request through setParams, in that order.
     */
    @Override
    public int requestFile(String name, long parentId, int attr, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevFileRequest request = new DevFileRequest(this, callback, requestId);
        request.setParams(name, parentId, attr);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * Int-id counterpart of requestByFileIds. It uses DevIntArrayRequest, and one callback again
     * covers the whole array.
     */
    @Override
    public int requestByIntIds(int[] ids, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevIntArrayRequest request = new DevIntArrayRequest(this, callback, requestId);
        request.setParams(ids);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * The six paging and sorting values go through setParams in the order this method declares
     * them.
     */
    @Override
    public int requestKeys(long txlxDeviceId, int attr, int start, int count, int sortBy, int order, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevKeysRequest request = new DevKeysRequest(this, callback, requestId);
        request.setParams(txlxDeviceId, attr, start, count, sortBy, order);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * Seven values, from id to playType, go through setParams in order.
     */
    @Override
    public int requestBackupFiles(long id, int start, int count, int sortType, int type, int backupType, int playType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupFilesRequest request = new BackupFilesRequest(this, callback, requestId);
        request.setParams(id, start, count, sortType, type, backupType, playType);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * Identical to requestFileOrderExt except for the request class. Both pass from, to and fids
     * through setParams.
     */
    @Override
    public int requestFileOrder(int from, int to, long[] fids, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        FileOrderRequest request = new FileOrderRequest(this, callback, requestId);
        request.setParams(from, to, fids);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    @Override
    public int requestFileOrderExt(int from, int to, long[] fids, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        FileOrderExtRequest request = new FileOrderExtRequest(this, callback, requestId);
        request.setParams(from, to, fids);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * attr and groupKey are set on the request before it is queued, so they are in place when the
     * dispatcher handles it.
     */
    @Override
    public int requestKeyValue(int attr, String groupKey, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        KeyValueRequest request = new KeyValueRequest(this, callback, requestId);
        request.setParams(attr, groupKey);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    @Override
    public int requestBackupStatusExt(int id, int backupType, int playType, int fileType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupStatusExtRequest request = new BackupStatusExtRequest(this, callback, requestId);
        request.setParams(id, backupType, playType, fileType);
        request.setShouldRetry(shouldRetry());
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    /**
     * From here on, parameters go into the request constructor instead of setParams, and
     * setShouldRetry is applied inline as the request is added to the queue.
     */
    @Override
    public int requestBackupFilesExt(String accessKeyId, String accessKeySecret, String stsToken, String endpoint,
                                     int playType, long id, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupFilesExtRequest request = new BackupFilesExtRequest(this, accessKeyId, accessKeySecret,
                stsToken, endpoint, playType, id, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int requestFileExistsById(String accessKeyId, int playType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        FileExistsByIdRequest request = new FileExistsByIdRequest(this, accessKeyId, playType,
                callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * accessKeyId here is a long, not the String used by the neighbouring methods, and it is
     * passed to the constructor unchanged.
     */
    @Override
    public int requestBackupDevsList(long accessKeyId, int backupType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupDevsListRequest request = new BackupDevsListRequest(this, accessKeyId, backupType,
                callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int createFolder(String accessKeyId, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevCreateFolderRequest request = new DevCreateFolderRequest(this, accessKeyId, callback,
                requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int existsFile(String accessKeyId, long parentId, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevExistsFileRequest request = new DevExistsFileRequest(this, accessKeyId, parentId, callback,
                requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * The response reaches only the callback. This method does not call setUpdateInfo itself, so
     * hasNewVersion keeps its old value until something stores the response.
     */
    @Override
    public int requestUpdateInfo(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevUpdateInfoRequest request = new DevUpdateInfoRequest(this, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int updateLocal(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevUpdateLocalRequest request = new DevUpdateLocalRequest(this, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * force is passed to the request unchanged. Both the local and remote update paths return the
     * request id like the others.
     */
    @Override
    public int updateRemote(boolean force, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevUpdateRemoteRequest request = new DevUpdateRemoteRequest(this, force, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }

    /**
     * ids and type go straight into the constructor. The callback reports the outcome for the
     * whole id array.
     */
    @Override
    public int adjustImageOrder(long[] ids, int type, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        AdjustImageOrderRequest request = new AdjustImageOrderRequest(this, ids, type, callback,
                requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int querySdCardStatus(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        QuerySdCardStatus request = new QuerySdCardStatus(this, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int cleanSdCard(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        CleanSdCardRequest request = new CleanSdCardRequest(this, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * All seven filter and paging values go into the constructor in the order declared here.
     */
    @Override
    public int requestRealVideos(int limit, int type, int backupType, int includeDeviceFile, long realtimeId, long realtimeFileId,
                                 int orderType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        RealVideosRequest request = new RealVideosRequest(this, limit, type, backupType, includeDeviceFile,
                realtimeId, realtimeFileId, orderType, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }

    // Not supported by this device type.
    @Override
    public int requestUnsupported(DevCallback callback) {
        // Queues nothing and never calls the callback. Ids from the counter start at 1001, so 0
        // cannot be confused with a queued request's id unless the counter wraps.
        return 0;
    }

    /**
     * getDeviceConfig uses this with a DeviceConfigRequest callback. Other callers can pass their
     * own callback and get the id back.
     */
    @Override
    public int obtainConfig(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        ObtainConfigRequest request = new ObtainConfigRequest(this, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * _key, parentId and deviceType go to the constructor. searchContent below is the same without
     * deviceType.
     */
    @Override
    public int searchByPath(String _key, long parentId, int deviceType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        SearchByPathRequest request = new SearchByPathRequest(this, _key, parentId, deviceType, callback,
                requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int searchContent(String _key, long parentId, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        SearchContentRequest request = new SearchContentRequest(this, _key, parentId, callback,
                requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * setKeyValue and getKeyValue share this shape. Only the request class and whether a value is
     * sent differ.
     */
    @Override
    public int setKeyValue(String key, String value, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        SetKeyValueRequest request = new SetKeyValueRequest(this, key, value, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int getKeyValue(String key, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        GetKeyValueRequest request = new GetKeyValueRequest(this, key, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * Takes no filter arguments. The observable counterpart is observeBackupDevs, which uses the
     * same request class.
     */
    @Override
    public int requestGetBackupDevs(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupDevsRequestAlt request = new BackupDevsRequestAlt(this, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int requestBackupFilesByName(int backupType, int copyType, String endpoint, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupFilesByNameRequest request = new BackupFilesByNameRequest(this, backupType, copyType,
                endpoint, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int requestBackupStatusByName(String name, long backupDeviceId, String endpoint, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupStatusByNameRequest request = new BackupStatusByNameRequest(this, name, backupDeviceId,
                endpoint, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int requestBackupStatusExtById(int backupType, int copyType, int playType, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        BackupStatusExtByIdRequest request = new BackupStatusExtByIdRequest(this, backupType,
                copyType, playType, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    @Override
    public int getSysInfo(DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        GetSysInfoRequest request = new GetSysInfoRequest(this, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request.setShouldRetry(shouldRetry()));
        return requestId;
    }


    /**
     * This method, setFileAttrEx and queryFileIdByPath do not call setShouldRetry, so the retry
     * setting is whatever the request class itself sets. The paths go in through setParams.
     */
    @Override
    public int deleteFilesEx(String[] filePathArray, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevDeleteFileExRequest request = new DevDeleteFileExRequest(this, callback, requestId);
        request.setParams(filePathArray);
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }


    // Splits the files into batches of five and queues one delete request per batch.
    @Override
    public int deleteSeriesFile(String[] fidArray, DevCallback callback) {
        // A null array throws NullPointerException here, before anything is queued. An empty array
        // gives zero batches, so the queue is told to expect 0 and no batch is added.
        int totalCount = fidArray.length;
        int oneCount = 5;
        // Rounds up so a partial final batch gets its own request: 12 paths give ceil(12 / 5.0) =
        // 3 batches, and 10 paths give 2. The divisor is the literal 5, so changing oneCount alone
        // would make the batch count and batch size disagree.
        int totalRequestCount = (int) Math.ceil((double) totalCount / 5);
        XLLog.log("deleteSeriesFile", "totalCount = " + totalCount + " totalRuquestCount = " + totalRequestCount);
        // The expected batch count and the callback are set on the shared singleton queue before
        // any batch is added. Results come through that queue, not through a request id, which is
        // why this method returns 0.
        DeleteFileRequestQueue.getInstance().setTotalCount(totalRequestCount);
        DeleteFileRequestQueue.getInstance().setCallback(callback);
        for (int i = 0; i < totalRequestCount; i++) {
            String[] smallArray;
            // Only the last batch can be short. With 12 paths it has 12 - 2 * 5 = 2 entries copied
            // from index 10. With 10 paths it has 10 - 1 * 5 = 5, a full batch.
            if (i == totalRequestCount - 1) {
                smallArray = new String[totalCount - i * oneCount];
                System.arraycopy(fidArray, i * oneCount, smallArray, 0, smallArray.length);
            } else {
                smallArray = new String[oneCount];
                System.arraycopy(fidArray, i * oneCount, smallArray, 0, smallArray.length);
            }
            // Each batch gets a freshly allocated array filled by arraycopy, so later writes to
            // fidArray do not reach batches already added.
            DeleteFileRequestQueue.getInstance().addBatch(new DeleteFileBatch(this, smallArray));
        }
        return 0;
    }

    /**
     * Same path as deleteFilesEx: the id strings go through setParams, and setShouldRetry is not
     * called.
     */
    @Override
    public int setFileAttrEx(String[] idArray, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevSetFileAttrExRequest request = new DevSetFileAttrExRequest(this, callback, requestId);
        request.setParams(idArray);
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }

    /**
     * The path is given to the constructor. The file id comes back only through the callback.
     */
    @Override
    public int queryFileIdByPath(String path, DevCallback callback) {
        int requestId = requestCounter.addAndGet(1);
        DevQueryFileIdByPathRequest request = new DevQueryFileIdByPathRequest(this, path, callback, requestId);
        TaskDispatcher.getInstance().getRequestQueue().add(request);
        return requestId;
    }

    /**
     * The observe methods queue nothing here and use no request id. Each returns the Observable
     * that the matching request class creates for this device, with the arguments passed straight
     * through.
     */
    @Override
    public Observable<XLUSBInfoResponse> observeUsbInfo(boolean checkOnline) {
        return UsbInfoRequest.createObservable(checkOnline, this);
    }

    @Override
    public Observable<DevObtainFileListResponse> observeVideoFileList(int start, int count, int pid, boolean onlyDir, long parentId,
                                                                      int fileType, int sortBy, boolean asc, int backupType) {
        return VideoFileListRequest.createObservable(this, start, pid, fileType, parentId, sortBy, asc, backupType);
    }

    @Override
    public Observable<DevCreateFolderResponse> observeCreateFolder(String key) {
        return DevCreateFolderRequest.createObservable(this, key);
    }

    @Override
    public Observable<DevExistFileResponse> observeExistsFile(String key, long parentId) {
        return DevExistsFileRequest.createObservable(this, key, parentId);
    }

    @Override
    public Observable<DevUpdateInfoResponse> observeUpdateInfo() {
        return DevUpdateInfoRequest.createObservable(this);
    }

    @Override
    public Observable<DevObtainConfigResponse> observeObtainConfig(boolean dev, int queryType) {
        return ObtainConfigRequest.createObservable(dev, this, queryType);
    }

    @Override
    public Observable<DevSetKeyValueResponse> observeSetKeyValue(String key, String value) {
        return SetKeyValueRequest.createObservable(this, key, value);
    }

    @Override
    public Observable<DevGetKeyValueResponse> observeGetKeyValue(String key) {
        return GetKeyValueRequest.createObservable(this, key);
    }

    @Override
    public Observable<DevGetBackupDevsResponse> observeBackupDevs() {
        return BackupDevsRequestAlt.createObservable(this);
    }

    @Override
    public Observable<DevGetBackupFilesResponse> observeBackupFiles(int backupType, int copyType, String endpoint) {
        return BackupFilesByNameRequest.createObservable(this, backupType, copyType, endpoint);
    }

    /**
     * backup, unionId and cookies appear only in this observable form. The callback form,
     * requestBackupStatusByName, sends a name instead.
     */
    @Override
    public Observable<DevGetBackupStatusResponse> observeBackupStatus(boolean backup, String unionId, String cookies,
                                                                      long backupDeviceId, String endpoint) {
        return BackupStatusByNameRequest.createObservable(backup, this, unionId, cookies, backupDeviceId, endpoint);
    }


    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String _name) {
        // Acts only when a name is already stored and the new one differs both by reference and by
        // equals. For example, Cam to Cam is ignored, while Cam to Den posts one event with Cam as
        // the old name and Den as the new one.
        if ((this.deviceName != null && (this.deviceName != _name) && deviceName.equals(_name) == false)) {
            // The event is built before the field changes so it captures the old name. It is
            // posted after the assignment, so subscribers already see the new name through
            // getDeviceName.
            DeviceNameEvent deviceNameEvent = new DeviceNameEvent(this, deviceName, _name);
            deviceName = _name;
            EventBus.getDefault().post(deviceNameEvent);
        }
    }

}
