package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * @描述: 设置备份文件的属性，如隐藏、展示，以及转存的回调处理
 */
 class SetFileAttrCallback extends DeviceCallback {

    final BackupDevContentPresenterImpl presenter;
    final boolean isPrivate;

    SetFileAttrCallback(BackupDevContentPresenterImpl presenter, boolean isPrivate) {
        this.presenter = presenter;
        this.isPrivate = isPrivate;
    }

    /**
     * 设置文件属性的结果回调
     */
    @Override
    public boolean onSetFileAttrResult(int commandId, String strService, int ec, XLRtnResult[] resultList) {
        XLLog.d(presenter.TAG, "onSetFileAttr :" + commandId + ":" + strService + ": reulstList:"
                + GsonProvider.getInstance().getGson().toJson(resultList));
        if (presenter.view == null) return true;
        // commandId 0 reports success with the isPrivate flag this callback was built with. Per-file
        // results are not inspected here.
        if(commandId == 0){ // 修改成功
            presenter.view.showToast2("转换成功");
            presenter.view.onConvertResult(true, isPrivate, resultList);
        }else{ // 修改失败(网络错误或者设置出错)
            // A negative commandId is reported as a network failure. A positive one reports a
            // failed conversion, with isPrivate false and the result list.
            if(commandId < 0){
                presenter.view.onConvertResult(false, false, null);
                presenter.view.showToast2("网络请求失败");
            }else{
                presenter.view.onConvertResult(false, false, resultList);
                presenter.view.showToast2("转换失败");
            }
        }
        return true;
    }
}
