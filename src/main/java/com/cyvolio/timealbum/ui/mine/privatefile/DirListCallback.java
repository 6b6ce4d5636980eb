/*
 * Receives one directory-listing reply and passes it, with the entered directory name, to the
 * loader's presenter, unless a newer request has been issued since.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDirChildren;

/**
 * 查询指定目录的CallBack，由{@link DeviceDirLoader}创建。
 * 一般在指定的目录下面查询下一级目录时，会用到该CallBack
 */
class DirListCallback extends DeviceCallback {
    final DeviceDirLoader loader;

    // 进入的目录名
    final String path;

    DirListCallback(DeviceDirLoader loader, String path) {
        this.loader = loader;
        this.path = path;
    }

    /**
     * 回调的请求号与最近一次请求的不一致时，返回false
     */
    @Override
    public boolean onDirChildrenResult(int result, String errorMsg, int callbackId,
                                       XLDirChildren dirChildren) {
        // Stale reply: the presenter is left untouched.
        if (loader.requestId != callbackId) {
            return false;
        }
        // A zero result with null children is also treated as an error, and errorMsg is passed on
        // as it is.
        if (result == 0 && dirChildren != null) {
            loader.presenter.loadChildren(dirChildren, path);
        } else {
            loader.presenter.reportError(errorMsg);
        }
        return true;
    }
}
