/*
 * Connects the downloaded-files view to the device: it loads the full download list, queues
 * selected items as phone downloads, and confirms and then deletes files on the device.
 * Asynchronous results come back through helper actions and callbacks that are constructed with
 * this presenter and, for deletion, with the selected list and context.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.DocumentFile;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.a.a.FileItemBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 已下载文件列表的Presenter
 */
public class DownloadedFilePresenterImpl implements DownloadedFileActions {
    private static final String TAG = "DownloadedFilePresenterImpl";
    private int pageIndex = 0;
    XLDevice device;
    DownloadedFileView<DownloadedFilesViewModel> view;

    public DownloadedFilePresenterImpl(
                                       XLDevice device,
                                       DownloadedFileView<DownloadedFilesViewModel> view
    ) {
        this.device = device;
        this.view = view;
    }

    @Override
    public void enterEditMode() {
        // Results are posted to the main thread, so they cannot be delivered before the loading
        // dialog below is shown even though subscribe runs first; the subscription is handed to
        // the dialog's cancel listener.
        Subscription subscription = device.getDownloadFiles(0, 10000, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadFilesResponseAction(this), new LoadFailureAction(this));

        view.showLoading("正在加载下载列表", true)
                .setOnCancelListener(new UnsubscribeOnCancelListener(this, subscription));
    }

    @Override
    public boolean canDownload(List<DownloadedFilesViewModel> list) {

        StatHelperConst.buffer_statistic_6.onEvent();//缓存到手机

        List<XLFileBase> xlFiles = CollectionUtil.newArrayList();

        for (DownloadedFilesViewModel viewModel : list) {
            if (viewModel.isFolder()) {
                view.showToast("暂不支持缓存文件夹到手机");
                return false;
            } else {
                XLFileBase xlFile = toXlFile(device, viewModel);
                xlFiles.add(xlFile);
            }
        }
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null && currentDevice.isRemoteAndFlagSet()) {
            XLDownloadManager.getInstance().createDownloadTasks(xlFiles);
        } else {
            view.showToast(TimeAlbumApplication.getInstance().getString(R.string.no_connect_device));
            return false;
        }
        return true;
    }

    @Override
    public void deleteFiles(Activity context, List<DownloadedFilesViewModel> dels) {
        //若当前处于未登录状态
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            view.showToast("您尚未登录，不能进行该操作");
            return;
        }
        // Deletion starts only from the right button, whose listener gets this presenter, the
        // activity and the list.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setContent("是否删除选中的文件");
        dialog.setLeftButtonText("不删除");
        dialog.setLeftButtonListener(new DismissDialogListener(this));
        dialog.setRightButtonText("立即删除");
        dialog.setRightButtonListener(new DeleteConfirmListener(this, context, dels));
        dialog.show();
    }

    /**
     * Requires a connected current device; paths are sent in the order of dels, and the callback
     * keeps dels and context to handle the result.
     */
    void performDelete(Context context, final List<DownloadedFilesViewModel> dels) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if ((currentDevice != null) && !currentDevice.isDisconnected()) {
            view.showLoading("正在删除文件", true);
            currentDevice.deleteFiles(
                    toPathArray(dels),
                    new DeleteResultCallback(this, dels, context)
            );
        } else {
            view.showToast("当前手机未连接设备");
        }
    }

    /**
     * Matches paths case-insensitively and returns the first hit, or null when none matches.
     */
    DownloadedFilesViewModel findByPath(List<DownloadedFilesViewModel> dels, String path) {
        for (DownloadedFilesViewModel del : dels) {
            if (del.getPath().equalsIgnoreCase(path)) {
                return del;
            }
        }
        return null;
    }

    private String[] toPathArray(List<DownloadedFilesViewModel> dels) {
        String[] paths = new String[dels.size()];
        for (int i = 0; i < dels.size(); i++) {
            paths[i] = dels.get(i).getPath();
        }
        return paths;
    }

    /**
     * File type 2 builds a VideoFile and 5 an IndexedImageFile; everything else becomes a
     * DocumentFile carrying the path and name. Reaching that branch with a folder throws, which
     * canDownload prevents by rejecting folders first.
     */
    private XLFileBase toXlFile(XLDevice device, DownloadedFilesViewModel viewModel) {
        FileItemBase fileInfo = new FileItemBase(device, viewModel);
        XLFileBase xlFile;
        String fileName = fileInfo.getLocalPath();
        int fileType = FileTypeUtil.getFileType(fileName);
        if (fileType == 2) {
            xlFile = new VideoFile(device, 0L);
        } else if (fileType == 5) {
            xlFile = new IndexedImageFile(device, 0L);
        } else {
            if (viewModel.isFolder()) {
                throw new IllegalArgumentException("viewmodelToXlFile(), view model can note be dir type");
            }

            DocumentFile documentFile = new DocumentFile(device, 0L);
            documentFile.setLocalPath(viewModel.getPath());
            documentFile.setFileName(fileName);
            xlFile = documentFile;
        }

        xlFile.setPath(viewModel.getPath());
        xlFile.setMediaId(viewModel.getSize());
        return xlFile;
    }
}
