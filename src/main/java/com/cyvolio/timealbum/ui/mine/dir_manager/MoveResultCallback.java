/*
 * The final callback of a file move. It dismisses loading, shows a toast and finishes the
 * activity. It sets RESULT_OK except when a single-file move failed or the code is neither 0 nor
 * 1.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Activity;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.Locale;
import java.util.Map;

class MoveResultCallback extends DeviceCallback {

    final MoveFilesCallback parent;

    MoveResultCallback(MoveFilesCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean onMapResult(int resultCode, int error, Map<String, Integer> result, int tag) {
        parent.activity.dismissLoading();
        int success = 0, all = 0;
        // Code 0 means the move was accepted but not finished, so the toast asks the user to check
        // the result later.
        if (resultCode == 0) {
            parent.activity.setResult(Activity.RESULT_OK);
            ToastUtil.getInstance().show2("文件移动中，请稍后查询结果");
            parent.activity.finish();

        } else {
            // Code 1 carries a per-file map in which a value of 0 counts as a success.
            if (resultCode == 1) {
                for (Map.Entry<String, Integer> e : result.entrySet()) {
                    all++;
                    // Nonzero values fall into the empty branch and add only to all.
                    if (e.getValue() != 0)
                        ;
                    else
                        success++;
                }
                // An empty map also lands here, since 0 equals 0, and shows the all-moved toast.
                if (all == success) {
                    parent.activity.setResult(Activity.RESULT_OK);
                    ToastUtil.getInstance().show2(all == 1 ? "文件移动成功" : "全部移动成功");
                } else if (all == 1 && success == 0) {
                    ToastUtil.getInstance().show2("文件移动失败");
                } else {
                    parent.activity.setResult(Activity.RESULT_OK);
                    ToastUtil.getInstance().show2(String.format(Locale.CHINESE, "完成移动，%d个文件移动失败", all - success));
                }
                parent.activity.finish();
            } else {
                ToastUtil.getInstance().show2("文件移动失败");
                parent.activity.finish();
            }
        }
        return true;
    }

}
