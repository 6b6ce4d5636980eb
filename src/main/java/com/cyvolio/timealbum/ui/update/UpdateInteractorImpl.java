/*
 * Carries out the update workflow: it builds and sends app and firmware update queries, downloads
 * an install package, and uploads that package to the current device. Both queries pass through
 * prepareReq, which decides whether device firmware info is needed and fetches it into
 * mDevUpdateInfo on first use. dealUpdateInfo then builds the request, and returnReply routes it
 * to the soft or hard hook of an OnPrepareQueryReq. The query methods send the request URL through
 * XLPublicNetApi and turn the result JSON of a zero-error reply into a SoftHardQueryReply. Upload
 * first obtains the device config to derive a remote path, then commits an uploader.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevConfig;
import com.cyvolio.timealbum.dev.XLDevUpdateInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLUploader;
import com.cyvolio.timealbum.dev.XLUploaderManager;
import com.cyvolio.timealbum.dev.net.XLPublicNetApi;
import com.cyvolio.timealbum.dev.net.XLPublicNetListener;
import com.cyvolio.timealbum.dev.net.XLPublicNetReply;
import com.cyvolio.timealbum.dev.net.request.XLCheckUpdateReply;
import com.cyvolio.timealbum.dev.net.request.XLCheckUpdateReq;
import com.cyvolio.timealbum.download.DownloadManager;
import com.cyvolio.timealbum.download.domain.DownLoadFile;
import com.cyvolio.timealbum.download.network.DownloadListener;
import com.cyvolio.timealbum.tools.UpdateUtil;

public class UpdateInteractorImpl implements UpdateInteractor {

    private final static String DEBUG_TAG = "UpdateInteractorImpl";
    /**
     * Firmware info is cached here after the first successful fetch in prepareReq. Later queries
     * that need firmware info reuse it instead of asking the device again, and nothing in this
     * class clears it.
     */
    private XLDevUpdateInfo mDevUpdateInfo = null;

    /**
     * Null until a query that needs firmware info has completed a fetch.
     */
    public XLDevUpdateInfo getDevUpdateInfo() {
        return mDevUpdateInfo;
    }

    @Override
    public void softUpdateQuery(boolean withHardInfo, final OnQueryUpdateResultListener softLsn) {
        XLLog.d("Update", "softUpdateQuery");
        // Only onSoftQueryReqReady is overridden, because prepareReq with isSoftQuery true calls
        // only that hook. A null request means the device or its firmware info was unavailable.
        prepareReq(true, withHardInfo, new OnPrepareQueryReq() {
            @Override
            public void onSoftQueryReqReady(XLCheckUpdateReq.SoftQueryReq reqUpdate) {

                if (reqUpdate == null) {
                    if (softLsn != null) {
                        softLsn.onQueryFail("设备连接失败 test");
                    }
                    return;
                }

                // The request is turned into a URL string, and this listener receives the server
                // reply.
                XLPublicNetApi.getInstance().checkSoftUpdate(reqUpdate.toUrlString(), new XLPublicNetListener() {
                    @Override
                    public void onResult(XLPublicNetReply xlPublicNetReply) {
                        if (!(xlPublicNetReply instanceof XLCheckUpdateReply)) {
                            XLLog.e(DEBUG_TAG, "消息错误");
                        }
                        // A non-zero error code goes to onQueryFail with the server's message.
                        // Zero means the result JSON is parsed with Gson into the shared reply
                        // bean and delivered with isSoftQuery true.
                        if (xlPublicNetReply.getErrCode() != 0) {
                            softLsn.onQueryFail(xlPublicNetReply.getErrMsg());
                        } else {
                            Gson gson = new Gson();
                            XLCheckUpdateReply reply = ((XLCheckUpdateReply) xlPublicNetReply);
                            OnQueryUpdateResultListener.SoftHardQueryReply resultReply =
                                    gson.fromJson(reply.getResutJson(), OnQueryUpdateResultListener.SoftHardQueryReply.class);
                            softLsn.onQueryResult(true, resultReply);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void hardUpdateQuery(final OnQueryUpdateResultListener hardLsn) {
        XLLog.d("Update", "hardUpdateQuery");
        // Firmware queries always pass withHardInfo true, because their request needs the device's
        // local firmware version and its MAC. Only onHardQueryReqReady is overridden.
        prepareReq(false, true, new OnPrepareQueryReq() {
            @Override
            public void onHardQueryReqReady(XLCheckUpdateReq.HardQueryReq reqUpdate) {

                if (reqUpdate == null) {
                    if (hardLsn != null) {
                        hardLsn.onQueryFail("设备连接失败 test");
                    }
                    return;
                }

                XLPublicNetApi.getInstance().checkHardUpdate(reqUpdate.toUrlString(), new XLPublicNetListener() {
                    @Override
                    public void onResult(XLPublicNetReply xlPublicNetReply) {
                        if (!(xlPublicNetReply instanceof XLCheckUpdateReply)) {
                            XLLog.e(DEBUG_TAG, "消息错误");
                        }
                        if (xlPublicNetReply.getErrCode() != 0) {
                            hardLsn.onQueryFail(xlPublicNetReply.getErrMsg());
                        } else {
                            Gson gson = new Gson();
                            XLCheckUpdateReply reply = ((XLCheckUpdateReply) xlPublicNetReply);
                            OnQueryUpdateResultListener.SoftHardQueryReply resultReply =
                                    gson.fromJson(reply.getResutJson(), OnQueryUpdateResultListener.SoftHardQueryReply.class);
                            // Same parsing path as the software query, but reported with
                            // isSoftQuery false so the listener can tell firmware results apart.
                            hardLsn.onQueryResult(false, resultReply);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载文件
     */
    @Override
    public boolean downloadInstallFile(String url, DownloadListener lsn) {
        // Returns true when an unfinished download for this url already exists, whether it is
        // running or was just resumed. Otherwise it returns the result of starting a fresh
        // download.
        boolean result = true;
        //查看是否已经存在文件了
        DownLoadFile downloadFile = DownloadManager.getInstance().getDownloadFile(url);
        // An existing unfinished record for this url is reused. A finished one is removed with
        // deleteDownload, and control falls through to start a new download.
        if (downloadFile != null) {
            if (!downloadFile.isFinished()) {
                //不是下载完成
                if (lsn != null) {
                    DownloadManager.getInstance().addDownloadListener(lsn);
                }
                // Only a paused task needs resuming; a running task just gains the listener.
                if (downloadFile.isPauseed()) {
                    DownloadManager.getInstance().resumeTask(downloadFile);  //继续下载
                }
                return result;
            } else {
                //下载完成，删除文件
                DownloadManager.getInstance().deleteDownload(downloadFile, true);
            }
        }

        //增加监听
        if (lsn != null) {
            DownloadManager.getInstance().addDownloadListener(lsn);
        }
        // Starts a new download under the application context; its boolean is what the caller
        // receives.
        result = DownloadManager.getInstance().downloadFile(TimeAlbumApplication.getContext(), url);
        return result;
    }

    @Override
    public void uploadInstallFile(final String fileAbsPath, final String fileName,
                                  final XLUploaderManager.UploadListener uploadLsn, @NonNull final CommitUploadListner commitLsn) {

        // With no current device there is no backup path to upload to, so the commit listener
        // fails at once; commitLsn must not be null.
        XLDevice xkDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xkDevice == null) {
            commitLsn.onFail("获取时光机的备份路径失败");
            return;
        }
        xkDevice.obtainDeviceConfig(new XLDeviceListener() {
            @Override
            public boolean onObtainConfig(int errCode, String message, int respType, XLDevConfig config) {
                // Both a zero errCode and a non-null config are required. Otherwise the commit
                // listener gets onFail and false is returned to the device listener.
                if (errCode == 0 && config != null) {
                    // The upload listener is attached to the shared manager before the uploader is
                    // created and committed.
                    XLUploaderManager.getInstance().attachListener(uploadLsn);

                    // For example, mobileBackupPath "/backup/phone" with fileName "app.apk" gives
                    // "/backup/phone/.vst/app.apk".
                    String testPath = config.mobileBackupPath + "/.vst/" + fileName;
                    // The device is looked up again here rather than taken from xkDevice, so it is
                    // whichever device is current when the config arrives.
                    XLUploader uploader = XLUploaderManager.getInstance().createUploader(fileAbsPath, XZBDeviceManager.getInstance().getCurrentDevice(), testPath);
                    XLLog.d("Update", String.format("to upload %s to path : %s", fileAbsPath, testPath));
                    XLUploaderManager.getInstance().commit(uploader);

                    XLLog.d("Update", String.format("mobileBackupPath : %s \n sdcardBackupPath: %s",
                            config.mobileBackupPath, config.sdcardBackupPath));

                    // Fires once the uploader is committed, not when the upload finishes; later
                    // upload events go to uploadLsn.
                    commitLsn.onCommitSuccess(uploader);
                    return true;
                } else {
                    commitLsn.onFail("获取时光机的备份路径失败");
                    return false;
                }
            }
        });
    }

    /**
     * 需要固件信息时先判断设备是否ok，固件信息未缓存时从设备那里拿数据
     */
    private synchronized void prepareReq(final boolean isSoftQuery, boolean withHardInfo,
                                         final OnPrepareQueryReq lsn) {

        // Without firmware info, a firmware query is answered at once with a null request. A
        // software query still builds its request, with an empty hardware version.
        if (!withHardInfo) {
            if (!isSoftQuery) {
                //固件查询必须有固件信息
                returnReply(isSoftQuery, lsn, null, null);
            } else {
                //软件不需要的话，就可以直接回调
                dealUpdateInfo(isSoftQuery, lsn, null, null);
            }
            return;
        }

        // Needing firmware info requires a current device that reports isOk; otherwise the caller
        // gets a null request.
        final XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev == null || !dev.isOk()) {
            returnReply(isSoftQuery, lsn, null, null);
            return;
        }
        // On first use the info is fetched through UpdateUtil and cached. If the callback arrives
        // after this synchronized method has returned, the cache is assigned outside its lock.
        if (mDevUpdateInfo == null) {
            //去拿
            UpdateUtil.getInstance().getDevUpdateInfoVolatile(new UpdateUtil.DevUpdateInfoListener() {
                @Override
                public void onGotDevUpdateInfo(XLDevUpdateInfo info) {
                    // A null result is reported as a null request. A valid one is cached and used
                    // together with the device MAC, which becomes the firmware query's did.
                    if (info != null) {
                        mDevUpdateInfo = info;
                        dealUpdateInfo(isSoftQuery, lsn, mDevUpdateInfo, dev.getMac());
                    } else {
                        returnReply(isSoftQuery, lsn, null, null);
                    }
                }
            });
        } else {
            dealUpdateInfo(isSoftQuery, lsn, mDevUpdateInfo, dev.getMac());
        }

    }

    /**
     * Builds the request for the given query kind and hands it to returnReply. For a firmware
     * query, missing info or a missing MAC gives a null request instead.
     */
    private void dealUpdateInfo(boolean isSoftQuery, OnPrepareQueryReq lsn, XLDevUpdateInfo devInfo, String hardDid) {
        if (isSoftQuery) {
            XLCheckUpdateReq.SoftQueryReq softQueryReq = new XLCheckUpdateReq.SoftQueryReq();
            softQueryReq.platform = TimeAlbumApplication.getInstance().getPackageName();
            softQueryReq.did = DeviceNameFormatter.getMacAddress();
            // Height comes first, then width; for example, a screen 1920 pixels high and 1080 wide
            // gives "1920x1080".
            softQueryReq.resolution = DimenUtil.getScreenHeight() + "x" + DimenUtil.getScreenWidth();
            softQueryReq.androidVersion = "android 2.0.1 rev 1";
            softQueryReq.softwareVersion = TimeAlbumApplication.versionName;
            // Without cached firmware info, the hardware version is sent as an empty string.
            softQueryReq.hardwareVersion = devInfo == null ? "": devInfo.getLocalVersion();
            softQueryReq.channel = "0";

            returnReply(isSoftQuery, lsn, softQueryReq, null);
        } else {
            if (devInfo == null || hardDid == null) {
                returnReply(isSoftQuery, lsn, null, null);
            } else {
                XLCheckUpdateReq.HardQueryReq hardQueryReq = new XLCheckUpdateReq.HardQueryReq();
                hardQueryReq.platform = TimeAlbumApplication.getInstance().getPackageName();
                hardQueryReq.did = hardDid;
                hardQueryReq.hardwareVersion = devInfo.getLocalVersion();
                hardQueryReq.softwareVersion = TimeAlbumApplication.versionName;
                returnReply(isSoftQuery, lsn, null, hardQueryReq);
            }
        }
    }

    /**
     * Calls exactly one hook of lsn, chosen by isSoftQuery, and passes the matching request; the
     * other request argument is ignored.
     */
    private void returnReply(boolean isSoftQuery, @NonNull OnPrepareQueryReq lsn,
                             XLCheckUpdateReq.SoftQueryReq softQueryReq,
                             XLCheckUpdateReq.HardQueryReq hardQueryReq) {
        if (isSoftQuery) {
            lsn.onSoftQueryReqReady(softQueryReq);
        } else {
            lsn.onHardQueryReqReady(hardQueryReq);
        }
    }

    /**
     * Hooks have empty defaults, so each caller overrides only the hook its query kind triggers.
     * As an inner class, it holds a reference to this interactor.
     */
    private class OnPrepareQueryReq {
        public void onSoftQueryReqReady(XLCheckUpdateReq.SoftQueryReq reqUpdate) {

        }
        public void onHardQueryReqReady(XLCheckUpdateReq.HardQueryReq reqUpdate) {

        }
    }
}
