/*
 * A device callback for a create-folder request. It shows a toast for each result code and, on
 * success, reloads the activity's current directory so the new folder is listed.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

class CreateFolderCallback extends DeviceCallback {

    final CreateFolderClickListener parent;

    CreateFolderCallback(CreateFolderClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onStringResult(int resultCode, String resultMsg, int tag, String dir) {
        // Code 0 is success; -1, -2 and -3 are network, XML-parse and IO failures. Any other code
        // shows the device's resultMsg. Putting default before the negative cases does not change
        // which case matches.
        switch (resultCode) {
            case 0:
                ToastUtil.getInstance().show2("创建文件夹成功");
                parent.activity.navigateTo(parent.activity.currentRecord.getPath(), "选择下载存储分区");
                break;
            default:
                ToastUtil.getInstance().show2(resultMsg);
                break;
            case -1:
                ToastUtil.getInstance().show2("网络错误，创建文件夹失败");
                break;
            case -2:
                ToastUtil.getInstance().show2("XML解析失败，创建文件夹失败");
                break;
            case -3:
                ToastUtil.getInstance().show2("IO错误，创建文件夹失败");
                break;
        }
        // Whatever the result code, the return value comes from the base handler.
        return super.onStringResult(resultCode, resultMsg, tag, dir);
    }
}
