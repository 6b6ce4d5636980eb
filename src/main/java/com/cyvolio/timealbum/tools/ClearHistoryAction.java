/*
 * Rx action that ignores the value it receives and deletes downloaded packages of one kind from
 * UpdateUtil.SAVE_DIR. It removes app installers when isSoftType is true and firmware archives
 * otherwise.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.library.utils.XLLog;

import java.io.File;

import rx.functions.Action1;

// 删除 UpdateUtil.SAVE_DIR 下对应类型的安装包或固件包
class ClearHistoryAction implements Action1<Object> {
    final UpdateUtil updateUtil;
    final boolean isSoftType;

    ClearHistoryAction(UpdateUtil updateUtil, boolean isSoftType) {
        this.updateUtil = updateUtil;
        this.isSoftType = isSoftType;
    }

    @Override
    public void call(Object o) {
        XLLog.info("UpdatePresenter", "clearHistory success, type :" + (isSoftType ? "soft" : "hard"));
        for (File f : new File(UpdateUtil.SAVE_DIR).listFiles()) {
            // Matching is by substring, so a file is deleted if its name contains the suffix
            // anywhere; the result of delete is not looked at.
            if (f.getName().contains(
                    isSoftType ? "_TimeAlbum_rename_apk.apk" : "_TimeAlbum_rename_firmware.tar.gz")) {
                XLLog.d("UpdatePresenter", "clearHistory, deleting file:" + f.getName());
                f.delete();
            }
        }
        XLLog.d("UpdatePresenter", "clearHistory, 清理 安装文件完毕");
    }
}
