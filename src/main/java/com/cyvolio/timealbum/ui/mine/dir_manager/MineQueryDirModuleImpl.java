/*
 * Runs the directory-manager requests against the device currently chosen by XZBDeviceManager and
 * reports each outcome to the presenter. Every request method except the download one re-reads the
 * current device, reports an error and stops when there is none or it is offline, then makes an
 * asynchronous device call. That call's XLDeviceListener maps the reply's status onto presenter
 * callbacks. The directory query and the USB-info query share mMsgNoCookie, so issuing either one
 * makes a still-pending reply to the other fail the match and get dropped. The download method
 * instead builds XLFile objects and queues them with XLDownloadManager.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImageWithoutId;
import com.cyvolio.timealbum.dev.xl_file.XLOtherFile;
import com.cyvolio.timealbum.dev.xl_file.XLVideo;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperVar;

import java.util.ArrayList;
import java.util.List;

public class MineQueryDirModuleImpl implements MineQueryDirModule {

    /**
     * Receives every outcome; the presenter's constructor passes itself in here, so the two
     * objects hold references to each other.
     */
    MineQueryDirPresenter mMineQueryDirPresenter;

    public MineQueryDirModuleImpl(MineQueryDirPresenter presenter) {
        mMineQueryDirPresenter = presenter;
    }

    /**
     * Overwritten by each request method, so it always points at the device of the latest call;
     * the download method uses a local variable instead.
     */
    private XLDevice mDevice;
    // message number of the latest request; replies to older requests are ignored
    long mMsgNoCookie = 0;

    @Override
    public void getFileList(final String fileName, final String gotoPath) {
        // The device is looked up again on every call because the current device can change
        // between requests.
        mDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (mDevice == null || mDevice.isOffline()) {
            mMineQueryDirPresenter.handleError("当前手机未连接设备");
            return;
        }

        // The listener is created before queryDir returns, but it only reads mMsgNoCookie when a
        // reply arrives, by which time the returned number has been stored.
        mMsgNoCookie = mDevice.queryDir(fileName, 0, 0, new XLDeviceListener() {
            @Override
            public boolean onQueryDir(int taskId, String errorMsg, int errorCode, XLDirChildren dirChildren) {
                // A stale reply returns false without touching the presenter; every matched reply
                // returns true.
                if (mMsgNoCookie != errorCode) {
                    return false;
                }

                // A negative taskId is a failure; a non-negative one still fails if no children
                // came back, and both report errorMsg.
                if(taskId >= 0) {
                    if (dirChildren != null) {
                        mMineQueryDirPresenter.handleResult(dirChildren, gotoPath, fileName);
                    } else {
                        mMineQueryDirPresenter.handleError(errorMsg);
                    }
                } else {
                    mMineQueryDirPresenter.handleError(errorMsg);
                }
                return true;
            }
        });
    }

    @Override
    public void delSelectFile(List<String> deleteList) {
        // The offline case also records a failed-delete statistic, which the other request methods
        // do not do.
        mDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (mDevice == null || mDevice.isOffline()) {
            mMineQueryDirPresenter.handleError("当前手机未连接设备");
            StatHelperVar.statFileManagerDeleteFile("失败:当前手机未连接设备").onEvent();
            return;
        }

        // An empty list never reaches the device; it reports success with a zero-length array,
        // which also hides the loading dialog.
        if(deleteList.size() == 0) {
            mMineQueryDirPresenter.handleDelSuccess(new XLFileRtnResult[0]);
        } else {

            // The device API takes a String[], so the list is copied element by element in the
            // same order.
            String[] delFilePathList = new String[deleteList.size()];
            for (int index = 0; index < deleteList.size(); index++) {
                delFilePathList[index] = deleteList.get(index);
            }

            mDevice.deleteSeriesFile(delFilePathList, new XLDeviceListener() {
                @Override
                public boolean onDeleteSeriesFile(int taskId, XLFileRtnResult[] result) {
                    XLLog.d("MineQueryDirImpl", "delSelectFile result = " + taskId);
                    // taskId 0 and 1 both count as success, and 2 shows an error. Any other value
                    // also shows an error and records a statistic.
                    if(taskId == 0 || taskId == 1) {
                        mMineQueryDirPresenter.handleDelSuccess(result);
                        StatHelperVar.statFileManagerDeleteFile("成功").onEvent();
                    } else if(taskId == 2){
                        mMineQueryDirPresenter.handleError("删除失败");
                        StatHelperVar.statFileManagerDeleteFile("失败:"+taskId).onEvent();
                    } else {
                        mMineQueryDirPresenter.handleError("删除失败");
                        StatHelperVar.statFileManagerDeleteFile("失败:"+taskId).onEvent();
                    }
                    // Every taskId branch consumes the reply.
                    return true;
                }
            });
        }
    }

    @Override
    public void downloadSelectFileToMobile(Context context, List<XLDirChildren.DirTreeNode> downloadList) {
        // The device may be null here; the connection check comes only after the loop, so the file
        // objects are built first.
        XLDevice currentDavice = XZBDeviceManager.getInstance().getCurrentDevice();
        List<XLFile> filelist = new ArrayList<XLFile>();
        for(XLDirChildren.DirTreeNode node:downloadList){
            XLFile xLFile = null;
            // Type code 2 builds an XLVideo and 5 an XLImageWithoutId, whatever the node's
            // attribute; every other type goes to the XLOtherFile branch.
            int fileType = FileTypeUtil.getFileType(node.getName());
            if( fileType == 2) {
                xLFile = new XLVideo(currentDavice,0);
            }else if (fileType == 5){
                xLFile = new XLImageWithoutId(currentDavice,0);
            }else {
                // Only nodes in that branch with attribute 1 are skipped, and the tip is shown
                // once per skipped node, each time hiding the loading dialog.
                if (node.getAttribute() == 1) {
                    mMineQueryDirPresenter.showTips("暂不支持文件夹缓存");
                    continue;
                }
                // XLOtherFile also gets its name and a local path, and that local path is set to
                // the node's device path.
                xLFile = new XLOtherFile(currentDavice,0);
                ((XLOtherFile) xLFile).setFilePath(node.getPath());
                ((XLOtherFile) xLFile).setFileName(node.getName());
                ((XLOtherFile)xLFile).setLocalPath(node.getPath());
            }
            // Path and size are set on every kind of file, so for XLOtherFile the path is set
            // twice to the same value.
            xLFile.setFilePath(node.getPath());
            xLFile.setFileSize(node.getSize());
            filelist.add(xLFile);
        }

        // This uses isOk rather than isOffline; when it fails nothing is queued, and the tip hides
        // the loading dialog.
        if (currentDavice == null || !currentDavice.isOk()) {
            mMineQueryDirPresenter.showTips(context.getString(R.string.no_connect_device));
            return;
        }
        // An empty list, for example one where every node was skipped, creates no task and records
        // no statistic.
        if (filelist.size() > 0) {
            XLDownloadManager.getInstance().createTask(filelist);
            mMineQueryDirPresenter.hideLoading();
            StatHelperConst.buffer_statistic_3.onEvent();
        }
    }

    @Override
    public void setFileAttrEx(List<String> setAttrList, int attribute) {
        mDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (mDevice == null || mDevice.isOffline()) {
            mMineQueryDirPresenter.handleError("当前手机未连接设备");
            return;
        }

        // As in delete, an empty list skips the device and reports success with a zero-length
        // array.
        if (setAttrList.size() == 0) {
            mMineQueryDirPresenter.handleFileAttrExSuccess(new XLFileRtnResult[0]);
        } else {
            String[] fileNameList = new String[setAttrList.size()];
            for (int index = 0; index < setAttrList.size(); index++) {
                fileNameList[index] = setAttrList.get(index);
            }

            mDevice.setSeriesFileAttrEx(fileNameList, attribute, new XLDeviceListener() {
                @Override
                public boolean onSetSeriesFileAttrEx(int taskId, XLFileRtnResult[] fileRtnResults, String errorMsg) {
                    XLLog.d("MineQueryDirImpl", "onSetSeriesFileAttrEx result = " + taskId);
                    // taskId 0 or 1 is success; for 2 only an errorMsg equal to "Not Support This
                    // Protocol" gets the upgrade message, while null, empty or other text gets the
                    // generic one.
                    if (taskId == 0 || taskId == 1) {
                        mMineQueryDirPresenter.handleFileAttrExSuccess(fileRtnResults);
                    } else if (taskId == 2) {
                        if (errorMsg != null && !errorMsg.equals("")) {
                            if (errorMsg.equals("Not Support This Protocol")) {
                                mMineQueryDirPresenter.handleError("该操作需配合最新版本的固件，请升级后重试！");
                            } else {
                                mMineQueryDirPresenter.handleError("设置失败");
                            }
                        } else {
                            mMineQueryDirPresenter.handleError("设置失败");
                        }
                    } else if (taskId == 1001) {
                        // The string is read through the application instance because this
                        // listener has no Context of its own.
                        String tips = TimeAlbumApplication.getInstance().getResources().getString(R.string.zqb_not_support_warning);
                        mMineQueryDirPresenter.handleError(tips);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void getFileCnt(List<String> fileNameList) {
        mDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (mDevice == null || mDevice.isOffline()) {
            mMineQueryDirPresenter.handleError("当前手机未连接设备");
            return;
        }

        // Unlike delete and attribute changes, an empty selection here is reported as an error.
        if (fileNameList.size() == 0) {
            mMineQueryDirPresenter.handleError("未选择任何文件夹或文件");
        } else {
            String[] filePathList = new String[fileNameList.size()];
            for (int i = 0; i < fileNameList.size(); i++) {
                filePathList[i] = fileNameList.get(i);
            }

            mDevice.getFileCnt(filePathList, new XLDeviceListener() {
                @Override
                public boolean onGetFileCnt(int taskId, String errorMsg, int errorCode, XLFileCntRtnResult[] fileRtnResults) {
                    XLLog.d("MineQueryDirImpl", "onSetSeriesFileAttrEx result = " + taskId);
                    // Only taskId 0 counts as success here, whereas delete and attribute changes
                    // also accept 1.
                    if (taskId == 0) {
                        mMineQueryDirPresenter.handleFileCntSuccess(fileRtnResults);
                    } else {
                        mMineQueryDirPresenter.handleFileCntError();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void getUSBInfo() {
        mDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (mDevice == null || mDevice.isOffline()) {
            mMineQueryDirPresenter.handleError("当前手机未连接设备");
            return;
        }

        // Storing the returned message number replaces any pending directory query's number, so
        // that query's reply is then ignored.
        mMsgNoCookie = mDevice.getUSBInfo(new XLDeviceListener() {
            @Override
            public boolean onGetUSBInfo(int errorCode, String errMsg, int msgNo, XLUSBInfoResponse xlusbInfoResponse) {
                if (mMsgNoCookie != msgNo) {
                    return false;
                }

                // Success needs errorCode 0 and a non-null response; otherwise errMsg is shown.
                if (errorCode == 0) {
                    if (xlusbInfoResponse != null) {
                        mMineQueryDirPresenter.handleUSBInfoResult(xlusbInfoResponse);
                    } else {
                        mMineQueryDirPresenter.handleError(errMsg);
                    }
                } else {
                    mMineQueryDirPresenter.handleError(errMsg);
                }
                return true;
            }
        });
    }
}
