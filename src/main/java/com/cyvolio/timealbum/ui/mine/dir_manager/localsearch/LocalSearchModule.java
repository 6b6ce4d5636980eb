/*
 * Carries out local search operations against the device that XZBDeviceManager reports as current,
 * and answers either through a SearchCallback or through the LocalSearchPresenter given at
 * construction. A content search runs through a device listener, and only the reply whose cookie
 * matches the latest search reaches the callback. History reads and writes go through
 * LocalHistoryManager. Deletion sends all paths in one device call and turns its error code into a
 * presenter success or error plus a statistics event. Download rebuilds each selected entry as a
 * typed file object before queuing the batch in XLDownloadManager.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirectory;
import com.cyvolio.timealbum.dev.XLFileSearchCategory;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImageWithoutId;
import com.cyvolio.timealbum.dev.xl_file.XLOtherFile;
import com.cyvolio.timealbum.dev.xl_file.XLVideo;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperVar;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchModule implements ILocalSearchModule{

    LocalSearchPresenter mPresenter;
    /**
     * Cookie returned by the most recent searchContent call; replies carrying any other cookie are
     * not forwarded to the listener.
     */
    long mSearchCookies;
    /**
     * Device looked up at the start of the latest delete, overwritten on each delSelectFile call.
     */
    private XLDevice mDevice;
    private static final String LOCAL_SEARCH_HISTORY__FILE_NAME = "local_search_history";

    public LocalSearchModule(LocalSearchPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void searchLocalContent(final String content, final LocalSearchActivity.SearchCallback listener) {
        // The current device is read on every call, so a search targets whichever device is
        // current at that moment.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        //当前设备已经连接
        if(device != null && device.isOnline()) {
            // An online device that fails isOk is reported as having no hard disk inserted, and no
            // search is sent.
            if(!device.isOk()) {
                listener.onFail("当前设备未插入硬盘，未搜索到任何文件");
            }else {
                // Starting a new search replaces the stored cookie, so late replies to an earlier
                // search fail the cookie check and reach neither onSuccess nor onFail.
                mSearchCookies = device.searchContent(content, 831L, new XLDeviceListener() {
                    @Override
                    public boolean onSearchDeviceContent(int errorCode, String keyWord, int cookie, XLFileSearchCategory[] result) {
                        if(mSearchCookies == cookie) {
                            if(errorCode != 0) {
                                // Error 1001 gets the zqb_not_support_warning string resource;
                                // every other non-zero code gets the generic not-found message.
                                if(errorCode==1001){
                                    listener.onFail(TimeAlbumApplication.getInstance().getResources().getString(R.string.zqb_not_support_warning));
                                }else{
                                    listener.onFail("未搜索到资源");
                                }
                                return false;
                            }else {
                                // A zero error code with a null or empty result array still counts
                                // as a failure.
                                if(result == null || result.length == 0) {
                                    listener.onFail("未搜索到资源");
                                    return false;
                                }else {
                                    listener.onSuccess(result);
                                }
                            }
                        }
                        // Reached for a non-matching cookie and after onSuccess; both failure
                        // branches return false instead of the super result.
                        return super.onSearchDeviceContent(errorCode, keyWord, cookie, result);
                    }
                });
            }
        }else {
            listener.onFail("当前未连接设备，未搜索到任何文件");
        }
    }

    @Override
    public List<HistoryItem> getHistoryFromCache(Context context) {
        // Never returns null: a null from LocalHistoryManager is replaced by this new empty list.
        List<HistoryItem> list = new ArrayList<HistoryItem>();
        List<HistoryItem> historyList = LocalHistoryManager.getHistoryFromLocalCache(context);
        if(historyList == null) {
            return list;
        }
        return historyList;
    }


    @Override
    public void storeHistoryToCache(Context context, HistoryItem historyItem) {

        // A null item is dropped rather than handed to LocalHistoryManager.
        if(historyItem != null){
            LocalHistoryManager.addHistoryItemToSharedPrefs(context,historyItem);
        }
    }
    @Override
    public void clearHistory(Context context) {
        LocalHistoryManager.clearHistoryData(context);
    }

    @Override
    public void delSelectFile(List<String> list) {
        mDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        //当前设备已经连接
        if(mDevice != null && !mDevice.isOffline()) {
            // An empty selection reports success with an empty result array without calling the
            // device; the list itself must not be null.
            if(list.size() == 0) {
                mPresenter.handleDelSuccess(new XLFileRtnResult[0]);
                return;
            }
            // Copies the paths into an array in list order, the form deleteSeriesFile takes.
            String[] paths = new String[list.size()];
            for(int i=0;i<list.size();++i) {
                paths[i] = list.get(i);
            }

            mDevice.deleteSeriesFile(paths, new XLDeviceListener() {

                @Override
                public boolean onDeleteSeriesFile(int errorCode,
                                                  XLFileRtnResult[] result) {

                    XLLog.d("MineQueryDirImpl", "delSelectFile result = "
                            + errorCode);

                    // Codes 0 and 1 both count as success; 2 and any other code show an error and
                    // are recorded in statistics.
                    if(errorCode == 0 || errorCode == 1) {
                        mPresenter.handleDelSuccess(result);
                        StatHelperVar.statFileManagerDeleteFile("成功").onEvent();
                    }else if(errorCode == 2) {
                        mPresenter.handleError("删除失败");
                        StatHelperVar.statFileManagerDeleteFile("失败:2").onEvent();
                    }else {
                        mPresenter.handleError("删除失败");
                        StatHelperVar.statFileManagerDeleteFile("失败:"+errorCode).onEvent();
                    }

                    // Returns true for every error code once the presenter and statistics have
                    // been told.
                    return true;
                }
            });
        }else {
            // A missing or offline device reports an error and records the failure in statistics
            // without attempting any delete.
            mPresenter.handleError("当前手机未连接设备");
            StatHelperVar.statFileManagerDeleteFile("失败:当前手机未连接设备").onEvent();
        }
    }

    @Override
    public void downloadSelectFileToMobile(Context  context, List<XLFile> fileList) {

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Collects newly built file objects; the original entries are never passed to the download
        // manager.
        List<XLFile> createFileList=new ArrayList<XLFile>();

        for(XLFile dir : fileList)
        {
            String fileName = dir.getFileName();
            // The type comes from the file name alone: 2 becomes an XLVideo, 5 an
            // XLImageWithoutId, and anything else an XLOtherFile unless the entry is an
            // XLDirectory.
            int type = FileTypeUtil.getFileType(fileName);
            XLFile f;
            if(type == 2 )
                f=new XLVideo(device, 0);
            else if(type==5)
                f=new XLImageWithoutId(device,0);
            else
            {
                 // Each directory reaching this branch shows its own tip and is left out of the
                 // download list.
                 if(dir instanceof XLDirectory)
                 {
                     mPresenter.showTips("暂不支持文件夹缓存");
                     continue;
                 }

                 f= new XLOtherFile(device, 0);
                 XLOtherFile otherFile = (XLOtherFile) f;
                 // For other files the device path also serves as the local path.
                 otherFile.setFilePath(dir.getFilePath());
                 otherFile.setFileName(dir.getFileName());
                 otherFile.setLocalPath(dir.getFilePath());
            }
            // Path and size are copied onto every rebuilt object, the XLOtherFile branch included.
            f.setFilePath(dir.getFilePath());
            f.setFileSize(dir.getFileSize());
            createFileList.add(f);
        }

        // The device check comes after the loop, so the objects are built and directory tips shown
        // even when no device is connected.
        if(device != null && device.isOk()) {
            // When every entry was skipped as a directory nothing is queued, no statistic is
            // recorded and hideLoading is not called.
            if(createFileList.size() > 0) {
                XLDownloadManager.getInstance().createTask(createFileList);
                mPresenter.hideLoading();
                StatHelperConst.buffer_statistic_3.onEvent();
            }
        }else {
            mPresenter.showTips(context.getString(R.string.no_connect_device));
        };
    }
}
