/*
 * Handles the device-config reply that starts a firmware upload. On success it builds a target
 * path under the device's mobile backup root, with versionCode in the file name. It then creates
 * an upload task for deviceId through UploadManager2, using the device manager's current device,
 * adds uploadListener, submits the task and hands it to the FirmwareDownloadListener. On failure
 * that listener gets an error message instead. The listener may be null; uploadListener must not
 * be, since it is attached unconditionally.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.uploader.UploadManager2;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;

final class FirmwareUploadCallback extends DeviceCallback
{
    final int versionCode;
    final String deviceId;
    final UpdateUtil.FirmwareDownloadListener listener;
    final FileUploadTask.UploadListener uploadListener;
    FirmwareUploadCallback(UpdateUtil.FirmwareDownloadListener listener,
                           int versionCode,
                           String deviceId,
                           FileUploadTask.UploadListener uploadListener)
    {
        this.listener = listener;
        this.versionCode = versionCode;
        this.deviceId = deviceId;
        this.uploadListener = uploadListener;
    }
    @Override
    public boolean onDevConfigResult(int result, String msg, int seqId, XLDevConfig devConfig) {
        // Both checks are needed because the target path is read from
        // devConfig.mobileBackupRootPath.
        if (result == 0 && devConfig != null) {
            XLLog.d("UpdatePresenter", "uploadInstallFile -> result and config is :" + result + " ; " + devConfig + ",msg:" + msg);
            // 上传到设备的手机备份目录下
            String targetUploadPath = String.format("%s/.vst/fw-7621-xiazaibao-5.000.%s.bin.tar.gz", devConfig.mobileBackupRootPath,
                    versionCode);
            FileUploadTask uploadTask = UploadManager2.getInstance().createUploader(deviceId, XZBDeviceManager.getInstance().getCurrentDevice(), targetUploadPath);
            XLLog.d("UpdatePresenter", String.format("to upload %s to path : %s", deviceId, targetUploadPath));
            uploadTask.addListener(uploadListener);
            UploadManager2.getInstance().submit(uploadTask);
            XLLog.d("UpdatePresenter", String.format("mobileRootPath : %s \n sdcardBackupPath: %s", devConfig.mobileBackupRootPath, devConfig.sdcardBackupPath));
            if (listener != null) {
                // Success here means the upload was submitted, not that it finished; the listener
                // receives the task itself.
                listener.onSuccess(uploadTask);
            }
            return true;

        }
        XLLog.error("UpdatePresenter", "uploadInstallFile -> error : result and config is :" + result + " ; " + devConfig + ",msg:" + msg);
        if (listener != null) listener.onError("获取下载宝的备份路径失败");
        return false;
    }
}
