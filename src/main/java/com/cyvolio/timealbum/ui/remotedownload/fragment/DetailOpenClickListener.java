/*
 * Click handler that opens a finished task's result according to the type FileTypeUtil infers from
 * the task name. Videos play on the device, and pictures open in the image viewer as a single-item
 * list. Torrent files create a BT task after a login check. A type-2 task opens
 * BtTaskBrowseActivity with the task's id and path, and any other file is opened or downloaded.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.remotedownload.BtTaskBrowseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class DetailOpenClickListener implements View.OnClickListener {
    final RemoteDownloadTaskDetailFragment owner;

    DetailOpenClickListener(RemoteDownloadTaskDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String taskName = owner.taskInfo.getName();
        String path = owner.taskInfo.getPath() + taskName;
        // The device's transformString is applied to the joined path for the video, torrent and
        // generic branches; the picture entry keeps the raw path.
        path = XZBDeviceManager.getInstance().getCurrentDevice().transformString(path);
        // The task size is passed downstream as the media id and as the id for
        // openResourceOrDownload.
        long id = owner.taskInfo.getSize();
        int type = FileTypeUtil.getFileType(owner.taskInfo.getName());
        if(type == FileTypeUtil.TYPE_VIDEO){
            OperateResourceUtil.playVideoOnDevice(owner.getActivity(), path, OperateResourceUtil.OpenResourceType.download_done_list);
        }else if(type == FileTypeUtil.TYPE_PICTURE){
            ArrayList<XLFileBase> selectFileList = new ArrayList<XLFileBase>();
            Map<Integer,Integer> realMap = new HashMap<Integer, Integer>();
            IndexedImageFile fileTemp = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
            fileTemp.setPath(owner.taskInfo.getPath()+taskName);
            fileTemp.setMediaId(id);
            fileTemp.index=0;
            // Index 0 maps to the file's list position, which is 0 because the list is still
            // empty, so the viewer starts on this single picture.
            realMap.put(0, selectFileList.size());
            selectFileList.add(fileTemp);
            SelectableFileList selectableFileList = new SelectableFileList(selectFileList);
            selectableFileList.setCurrentFile(selectableFileList.getFile(realMap.get(0)));
            OperateResourceUtil.openImageViewerAt(owner.getActivity(), selectableFileList, 0);
        }else if(type == FileTypeUtil.TYPE_TORRENT){
            // The fixed count 1 and the label string are passed unchanged to BT-task creation.
            OperateResourceUtil.checkLoginAndCreateBtTask(owner.getActivity(), path, taskName, 1, "下载管理-已完成");
        }else{
            // Type-2 tasks are browsed by task id rather than by file path, so the transformed
            // path is not used here.
            if(owner.taskInfo.getType()==2){
                // open BtTaskBrowseActivity
                BtTaskBrowseActivity.start(owner.activity,owner.taskInfo.getId(),owner.taskInfo.getPath());
            }else{
                OperateResourceUtil.openResourceOrDownload(owner.getActivity(), path, taskName, id);
            }
        }
    }
}
