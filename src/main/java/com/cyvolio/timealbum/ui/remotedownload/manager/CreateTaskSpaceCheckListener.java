/*
 * Runs when the device answers the USB info query and decides whether the pending create may go
 * ahead. The partition holding path must be found and must have room for the summed file sizes of
 * all items. Either failure posts a RemoteDownloadCreateTaskEvent with requestId and fref, so that
 * the waiting caller can match it. On success, the same requestId and fref ride on the create
 * request.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadCreateTaskReqTask;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The storage check before a resolved URL task is created: when the partition of the save path
 * is there with room for the files, the task is created under requestId; otherwise the create
 * fails with that id.
 */
class CreateTaskSpaceCheckListener extends XLDeviceListener {
    final RemoteDownloadManger manager;
    final String path;
    final ArrayList<RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo> items;
    final XLDevice device;
    final int requestId;
    final Object fref;
    final XLDevice checkedDevice;

    CreateTaskSpaceCheckListener(RemoteDownloadManger manager, String path,
                          ArrayList<RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo> items, XLDevice device,
                          int requestId, Object fref, XLDevice checkedDevice) {
        this.manager = manager;
        this.path = path;
        this.items = items;
        this.device = device;
        this.requestId = requestId;
        this.fref = fref;
        this.checkedDevice = checkedDevice;
    }

    @Override
    public boolean onGetUSBInfo(int rtnCode, String opId, int serialNo, XLUSBInfoResponse info) {
        // The partition is null when info is null, when rtn is not 0, or when no partition matches
        // path; all three lead to the -7 failure.
        XLUSBInfoResponse.Partition partition = info == null || info.rtn != 0 ? null : info.findPartition(path);
        // The sizes are summed before the check. For example, two items of 300 and 500 bytes ask
        // the partition for room for 800; an empty list asks for 0.
        long size = 0;
        for (RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo item : items) {
            size += item.filesize;
        }
        if (partition == null) {
            EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(requestId, -7,
                    "创建下载任务失败，未能获取到下载存储路径，请重试", fref, null));
        } else if (!partition.hasEnoughDiskRoomForFile(size)) {
            EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(requestId, -8,
                    "创建下载任务失败，存储空间不足", fref, null));
        } else {
            RemoteDownloadCreateTaskReqTask.CreateTaskInfo taskInfo = new RemoteDownloadCreateTaskReqTask.CreateTaskInfo();
            taskInfo.path = path;
            taskInfo.tasks = items;
            // The request is addressed by the name of device.
            RemoteDownloadCreateTaskReqTask task = new RemoteDownloadCreateTaskReqTask(device.getDeviceName(), taskInfo);
            // fref and requestId go onto the request so that its result can be matched to this
            // create in the same way as the failure events above.
            task.setUserData(fref);
            task.setRequestId(requestId);
            RequestManager.getInstance().sendRequest(task);
        }
        return true;
    }
}
