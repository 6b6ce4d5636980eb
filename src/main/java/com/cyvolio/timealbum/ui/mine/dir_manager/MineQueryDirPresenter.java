/*
 * Mediates between the view and MineQueryDirModuleImpl: each request method first prepares the UI,
 * by disabling the more-menu button or showing a loading dialog, and then forwards to the module.
 * The module calls the handle methods back, which mostly hide loading and pass results to the
 * view. Because the constructor creates the module with this, one presenter owns exactly one
 * module.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.List;

public class MineQueryDirPresenter {

    MineQueryDirView mMineQueryDirView;

    /**
     * Typed as the module interface, although the constructor always creates
     * MineQueryDirModuleImpl.
     */
    private MineQueryDirModule mMineQueryDirController;

    public MineQueryDirPresenter(MineQueryDirView view) {
        mMineQueryDirView = view;
        mMineQueryDirController = new MineQueryDirModuleImpl(this);
    }

    /**
     * Does not hide the loading dialog; the view's showError receives only the message.
     */
    public void handleError(String tips) {
        mMineQueryDirView.showError(tips);
    }

    public void handleUSBInfoResult(XLUSBInfoResponse xlusbInfoResponse) {
        mMineQueryDirView.handleUSBInfoResult(xlusbInfoResponse);
    }

    public void handleResult(XLDirChildren dirChildren, String gotoPath, String fileName) {
        mMineQueryDirView.handleResult(dirChildren, gotoPath, fileName);
    }

    public void getUSBInfo() {
        mMineQueryDirView.enableMoreMenuBtn(false);
        mMineQueryDirController.getUSBInfo();
    }


    public void getFileList(String fileName, String gotoPath) {
        mMineQueryDirView.enableMoreMenuBtn(false);
        mMineQueryDirController.getFileList(fileName, gotoPath);
    }

    public void delSelectFiles(List<String> deleteList) {
        // Delete uses a non-cancelable dialog, so it stays up until the module reports success or
        // error.
        mMineQueryDirView.showLoading(R.string.str_filemanager_delfile_tips, false);
        mMineQueryDirController.delSelectFile(deleteList);
    }

    public void setFileAttrEx(List<String> filelist, int attribute) {
        // This dialog is cancelable; cancelling only hides it and shows a tip, and the device
        // request keeps running.
        mMineQueryDirView.showLoading(R.string.str_filemanager_setfileattr_tips, true);
        // Registered before the request is sent; the listener clears itself so a later cancel does
        // not show the tip again.
        mMineQueryDirView.setLoadingDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mMineQueryDirView.showTips(R.string.str_fileattrset_changetobackground_tips);
                mMineQueryDirView.setLoadingDialogCancelListener(null);
                hideLoading();
            }
        });
        // A result arriving after a cancel still goes through handleFileAttrExSuccess or
        // handleError as usual.
        mMineQueryDirController.setFileAttrEx(filelist, attribute);
    }

    public void getFileCnt(List<String> filelist) {
        mMineQueryDirView.showLoading(R.string.str_filemanager_getfilecount_tips, false);
        mMineQueryDirController.getFileCnt(filelist);
    }

    public void downloadFileToMobile(Context context, List<XLDirChildren.DirTreeNode> downloadList) {
        mMineQueryDirView.showLoading(R.string.str_filemanager_loadingfiles_tips, true);
        mMineQueryDirController.downloadSelectFileToMobile(context, downloadList);
    }


    /**
     * Hides loading before the tip, which the download path relies on when it skips nodes or finds
     * no device.
     */
    public void showTips(String tips) {
        mMineQueryDirView.hideLoading();
        mMineQueryDirView.showTips(tips);
    }

    public void handleDelSuccess(XLFileRtnResult[] result) {
        mMineQueryDirView.hideLoading();
        mMineQueryDirView.handleDelResult(result);
    }

    public void handleFileAttrExSuccess(XLFileRtnResult[] result) {
        mMineQueryDirView.hideLoading();
        mMineQueryDirView.handleFileAttrExResult(result);
    }

    /**
     * Unlike the delete and attribute results, the file-count results go straight to the view
     * without calling hideLoading.
     */
    public void handleFileCntSuccess(XLFileCntRtnResult[] result) {
        mMineQueryDirView.handleFileCntResult(result);
    }

    public void handleFileCntError() {
        mMineQueryDirView.handleFileCntError();
    }

    public void hideLoading() {
        mMineQueryDirView.hideLoading();
    }

}
