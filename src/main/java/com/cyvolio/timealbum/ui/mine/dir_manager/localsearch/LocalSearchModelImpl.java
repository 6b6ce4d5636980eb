/*
 * Does the work behind the local search screen against the current device from XZBDeviceManager
 * and reports back through its LocalSearchPresenter. Searches run on the device and answer through
 * SearchResultCallback, which checks replies against the searchToken kept here. Deletions answer
 * through DeleteResultCallback, and history is handled by LocalHistoryManager. Downloads are
 * converted into typed file objects and queued with XLDownloadManager.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.content.Context;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.DirectoryFileItem;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.xl_file.DocumentFile;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchModelImpl implements LocalSearchModel {

    /**
     * Handle returned by the latest searchFiles call; SearchResultCallback turns only replies
     * whose context equals it into screen results.
     */
    long searchToken;
    /**
     * Package-private so the callback classes can report through the presenter.
     */
    LocalSearchPresenter presenter;
    private static final String SEARCH_HISTORY_KEY = "local_search_history";
    /**
     * Device captured by the most recent deleteFiles call.
     */
    private XLDevice device;

    public LocalSearchModelImpl(LocalSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void search(String keyword, LocalSearchActivity.SearchCallback callback) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Search needs a current device in local-only mode with isRemoteAndFlagSet true. The two
        // failure messages separate a device with no hard disk inserted from no device connected
        // at all.
        if (currentDevice != null && currentDevice.isLocalOnlyMode()) {
            if (currentDevice.isRemoteAndFlagSet()) {
                searchToken = currentDevice.searchFiles(keyword, 831L, new SearchResultCallback(this, callback));
            } else {
                callback.onFailure("当前设备未插入硬盘，未搜索到任何文件");
            }
        } else {
            callback.onFailure("当前未连接设备，未搜索到任何文件");
        }
    }

    @Override
    public List<HistoryItem> getHistory(Context context) {
        // Never returns null; an empty list is used when LocalHistoryManager has nothing stored.
        List<HistoryItem> history = new ArrayList<HistoryItem>();
        List<HistoryItem> historyItems = LocalHistoryManager.getHistory(context);

        if (historyItems != null) {
            history = historyItems;
        }

        return history;
    }

    @Override
    public void saveHistory(Context context, HistoryItem item) {
        // Null items are ignored rather than stored.
        if (item != null) {
            LocalHistoryManager.saveHistory(context, item);
        }
    }

    @Override
    public void clearHistory(Context context) {
        LocalHistoryManager.clearHistory(context);
    }

    @Override
    public void deleteFiles(List<String> paths) {
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null && !device.isOffline()) {
            // An empty path list skips the device and reports an empty result array at once, which
            // still hides the progress view the presenter showed.
            if (paths.size() == 0) {
                presenter.showResults(new XLFileRtnResult[0]);
            } else {
                // The device API takes an array, so the paths are copied into one in order.
                String[] array = new String[paths.size()];
                for (int i = 0; i < paths.size(); i++) {
                    array[i] = paths.get(i);
                }
                device.deleteFiles(array, new DeleteResultCallback(this));
            }
        } else {
            // A missing or offline device gets a message and a statistics event; the loading view
            // is not hidden on this path.
            presenter.showMessage("当前手机未连接设备");
            StatEvents.fileManageDeleteEvent("失败:当前手机未连接设备").onEvent();
        }
    }

    @Override
    public void addToDownload(Context context, List<XLFileBase> fileItems) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        List<XLFileBase> xlFileBases = new ArrayList<XLFileBase>();
        for (XLFileBase item : fileItems) {
            XLFileBase fileBase;
            // The type worked out from the file name picks the wrapper: codes 2 and 5 give
            // VideoFile and IndexedImageFile. Directories are skipped with an error, and anything
            // else becomes a DocumentFile.
            int type = FileTypeUtil.getFileType(item.getFileName());
            if (type == 2) {
                fileBase = new VideoFile(currentDevice, 0);
            } else if (type == 5) {
                fileBase = new IndexedImageFile(currentDevice, 0);
            } else if (item instanceof DirectoryFileItem) {
                presenter.showError("暂不支持文件夹缓存");
                // Continuing keeps the rest of the batch, and each directory in it triggers its
                // own showError.
                continue;
            } else {
                fileBase = new DocumentFile(currentDevice, 0);//其他杂文
                ((DocumentFile) fileBase).setPath(item.getPath());
                ((DocumentFile) fileBase).setFileName(item.getFileName());
                ((DocumentFile) fileBase).setPath(item.getPath());

            }
            // The path and media id are copied onto every wrapper, whatever its class.
            fileBase.setPath(item.getPath());
            fileBase.setMediaId(item.getMediaId());
            xlFileBases.add(fileBase);
        }
        // The device check comes after the loop, so directory errors may already have shown before
        // the not-connected error.
        if (currentDevice == null || !currentDevice.isRemoteAndFlagSet()) {
            presenter.showError(context.getString(R.string.no_connect_device));
        } else {
            // With nothing to queue, for example when only folders were chosen, no task is created
            // and hideLoading is not called here.
            if (xlFileBases.size() > 0) {
                XLDownloadManager.getInstance().createDownloadTasks(xlFileBases);
                presenter.hideLoading();
                StatHelperConst.buffer_statistic_3.onEvent();
            }
        }
    }
}
