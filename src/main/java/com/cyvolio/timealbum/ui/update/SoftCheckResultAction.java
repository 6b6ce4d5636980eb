/*
 * Result handler for the local check that SoftUpdateDialogCallback.onConfirm starts. A valid file
 * is installed by ETag; otherwise the package is downloaded again with the owner's listener and
 * the true flag.
 */
package com.cyvolio.timealbum.ui.update;

import rx.functions.Action1;

class SoftCheckResultAction implements Action1
{
    final SoftUpdateDialogCallback owner;

    SoftCheckResultAction( SoftUpdateDialogCallback owner)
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
        if (ret) // 校验成功，文件存在
        {
            owner.presenter.installDownloadedFile(owner.response.ETag);
        }
        else
        {
            // 再下载
            owner.presenter.goDownloadInstallFile(true, owner.response.ETag, owner.response.url, owner.downloadListener);
        }
    }

}
