/*
 * Success handler for the box-side check that UpdateConfirmDialogCallback.onConfirm starts. It
 * reads the owner's response, device and listeners and picks one of three paths: check the file
 * now, upload a cached firmware file, or download it first.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.tools.UpdateUtil;

import rx.functions.Action1;

class CheckResultAction implements Action1
{
    final UpdateConfirmDialogCallback owner;

    CheckResultAction( UpdateConfirmDialogCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void call( Object result)
    {
        onCheckResult((Boolean) result);
    }

    public void onCheckResult(Boolean ret)
    {
        // True goes straight to the presenter's hardware file check. False falls through to the
        // local cache test, which is keyed by the response's ETag.
        if (ret) // 文件正确
        {
            owner.presenter.checkHardUpdateFile(owner.device, owner.response);
        }
        else if (UpdateUtil.getInstance().isFileMd5Matched(false, owner.response.ETag))// 看文件是否下载过
        {
            // 已下载未安装
            String targetFilePath = UpdateUtil.getInstance().getSavedPath(false, owner.response.ETag);
            String renamedFileName = UpdateUtil.getInstance().getFirmwareRenamePath(owner.response.ETag);
            // These are the same upload steps DownloadProgressListener runs after a fresh
            // download, so a cached firmware file skips the network fetch.
            UpdateUtil.getInstance().downloadFirmware(targetFilePath, renamedFileName, owner.response.getHardVerCode(), owner.uploadListener, owner.silentUploadCallback);
        }
        else
        {
            // 未下载
            owner.presenter.goDownloadInstallFile(false, owner.response.ETag, owner.response.url,  owner.downloadListener);
        }
    }
}
