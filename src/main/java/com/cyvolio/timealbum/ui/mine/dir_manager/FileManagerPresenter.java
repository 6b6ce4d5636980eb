/*
 * Connects a FileManagerView to a DirOperationImpl. Request methods first change the view's
 * loading state and then start the matching operation, while the show, append and dismiss methods
 * pass results on to the view. The view field is package-visible so that FileAttrCancelListener
 * can reach it.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.List;

public class FileManagerPresenter {

    FileManagerView view;
    private DirOperation operations;

    public FileManagerPresenter(FileManagerView view) {
        this.view = view;
        // DirOperationImpl receives this presenter, which gives it access to the public show and
        // dismiss methods below.
        this.operations = new DirOperationImpl(this);
    }

    public void showMessage(String message) {
        view.showMessage(message);
    }


    public void showUsbInfo(XLUSBInfoResponse usbInfoResponse) {
        view.showUsbInfo(usbInfoResponse);
    }

    public void showChildren(XLDirChildren children, String path, String pathtype) {
        view.showChildren(children, path, pathtype);
    }

    public void refresh() {
        // refresh and loadDirectory both call setLoading(false) before starting their operation.
        view.setLoading(false);
        operations.loadUsbInfo();
    }

    public void loadDirectory(String path, String name) {
        view.setLoading(false);
        operations.loadDir(path, name);
    }


    public void deleteFiles(List<String> selectedItems) {
        // Deleting and counting show a non-cancelable tip; setFileAttr and loadFiles pass true
        // instead.
        view.showTipLoading(R.string.str_filemanager_delfile_tips, false);
        operations.deleteFiles(selectedItems);
    }

    public void setFileAttr(List<String> selectedItems, int type) {
        view.showTipLoading(R.string.str_filemanager_setfileattr_tips, true);
        // Only attribute changes register a cancel listener; cancelling then clears it and
        // dismisses loading through FileAttrCancelListener.
        view.setCancelListener(new FileAttrCancelListener(this));
        operations.setFileAttrs(selectedItems, type);
    }

    public void countFiles(List<String> selectedItems) {
        view.showTipLoading(R.string.str_filemanager_getfilecount_tips, false);
        operations.countFiles(selectedItems);
    }

    public void loadFiles(Context context, List<XLDirChildren.DirTreeNode> selectedItems) {
        view.showTipLoading(R.string.str_filemanager_loadingfiles_tips, true);
        operations.addDownloadTasks(context, selectedItems);
    }

    public void showPath(String path) {
        // showPath, showFiles and appendFiles dismiss loading before updating the view; showCounts
        // and showNoFiles leave the loading state as it is.
        view.dismissLoading2();
        view.showPath(path);
    }

    public void showFiles(XLFileRtnResult[] rtnResults) {
        view.dismissLoading2();
        view.showFiles(rtnResults);
    }

    public void appendFiles(XLFileRtnResult[] rtnResults) {
        view.dismissLoading2();
        view.appendFiles(rtnResults);
    }


    public void showCounts(XLFileCntRtnResult[] cntRtnResult) {
        view.showCounts(cntRtnResult);
    }

    public void showNoFiles() {
        view.showNoFiles();
    }

    public void dismissLoading() {
        view.dismissLoading2();
    }
}
