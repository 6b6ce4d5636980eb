/*
 * Click handler that opens a finished task's file according to the type FileTypeUtil infers from
 * the task name. Videos play on the device, and pictures open in the image viewer as a one-item
 * list. Torrent files start a BT task after a login check. A task of type 2 opens a directory
 * browser, and anything else is opened or downloaded through OperateResourceUtil.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class DetailBrowseClickListener implements View.OnClickListener {
    final RemoteDownloadTaskDetailFragment owner;

    DetailBrowseClickListener(RemoteDownloadTaskDetailFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view){
        String taskName = owner.taskInfo.getName();
        String path = owner.taskInfo.getPath() + taskName;
        // The full path is the task path plus the name, passed through the current device's
        // transformString; the picture and directory branches use the untransformed concatenation
        // instead.
        path = XZBDeviceManager.getInstance().getCurrentDevice().transformString(path);

        // The task size is what gets passed on as the media id and as the id for
        // openResourceOrDownload.
        long id = owner.taskInfo.getSize();
        int type = FileTypeUtil.getFileType(owner.taskInfo.getName());

        if(type == FileTypeUtil.TYPE_VIDEO){
            OperateResourceUtil.playVideoOnDevice(owner.getActivity(), path, OperateResourceUtil.OpenResourceType.download_done_list);
        }else if(type == FileTypeUtil.TYPE_PICTURE){
            ArrayList<XLFileBase> selectFileList = new ArrayList<XLFileBase>();
            Map<Integer,Integer> realMap = new HashMap<Integer, Integer>();
            // Builds the single image entry shown by the viewer; its index is set to 0 so it
            // matches the viewer position used below.
            IndexedImageFile fileTemp = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
            fileTemp.setPath(owner.taskInfo.getPath()+taskName);
            fileTemp.setMediaId(id);
            fileTemp.index=0;
            // realMap maps index 0 to the position the file will take in the list; the list is
            // empty here, so that position is 0 and the current file becomes the lone entry.
            realMap.put(0, selectFileList.size());
            selectFileList.add(fileTemp);
            SelectableFileList selectableFileList = new SelectableFileList(selectFileList);
            selectableFileList.setCurrentFile(selectableFileList.getFile(realMap.get(0)));
            OperateResourceUtil.openImageViewerAt(owner.getActivity(), selectableFileList, 0);
        }else if(type == FileTypeUtil.TYPE_TORRENT){
            // The torrent's transformed path and name are handed on together with the fixed count
            // 1 and a source label string.
            OperateResourceUtil.checkLoginAndCreateBtTask(owner.getActivity(), path, taskName, 1, "下载管理-已完成");
        }else{
            // A type-2 task is shown as a directory in MineQueryDirActivity rather than opened as
            // a single file.
            if(owner.taskInfo.getType()==2){
                owner.getActivity().startActivity(MineQueryDirActivity.createIntent(owner.getActivity(), owner.taskInfo.getPath()+owner.taskInfo.getName(), owner.taskInfo.getName(), null, false, false, null));
            }else{
                OperateResourceUtil.openResourceOrDownload(owner.getActivity(), path, taskName, id);
            }
        }
    }
}
