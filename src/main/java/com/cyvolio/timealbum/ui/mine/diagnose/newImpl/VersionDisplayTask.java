/*
 * RxJava action that receives whether the app is on the latest version and posts outcome code 1
 * for true or 2 for false to the presenter's handler. It also builds a description from the app's
 * version name and code.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.library.utils.AppVersionUtils;

import rx.functions.Action1;

class VersionDisplayTask implements Action1 {
    final DiagnosePresenter presenter;
    final int messageWhat;

    VersionDisplayTask(DiagnosePresenter presenter, int what) {
        this.presenter = presenter;
        this.messageWhat = what;
    }

    @Override
    public void call(Object obj) {
        onVersionChecked((Boolean) obj);
    }

    public void onVersionChecked(Boolean isLatest) {
        String versionName = "";
        int versionCode = 0;
        // If the version lookup throws, the defaults "" and 0 stay, and the error is only printed.
        try {
            versionName = AppVersionUtils.getVersionName();
            versionCode = AppVersionUtils.getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Version name "3.1" with code 12 formats as "V 3.1.12".
        String diagnoseItemDescription = String.format("V %s.%d", versionName, Integer.valueOf(versionCode));
        int result;
        // true maps to 1 and false to 2; the description gets a matching prefix.
        if (isLatest) {
            result = 1;
            diagnoseItemDescription = "已是最新:" + diagnoseItemDescription;
        } else {
            result = 2;
            diagnoseItemDescription = "当前软件版本：" + diagnoseItemDescription + "可以升级";
        }
        // With a null handler nothing is posted.
        if (this.presenter.handler != null) {
            Message obtain = new Message();
            obtain.what = this.messageWhat;
            obtain.obj = Integer.valueOf(result);
            this.presenter.handler.sendMessage(obtain);
        }
    }
}
