/*
 * Runs the app-update check as one diagnosis request: perform() starts UpdateUtil's check, and its
 * Boolean result or its error is handled on the main thread. Both outcomes end in
 * notifySuccess(null), so a failed or outdated check never stops the rest of the diagnosis. The
 * version text is built from AppVersionUtils inside the success callback.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.AppVersionUtils;
import com.cyvolio.timealbum.tools.UpdateUtil;

import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 检查APP是否最新
 */
public class CheckAppVersionRequest extends DiagnoseRequest {
    @Override
    public void perform() {
        checkAppVersion();
    }

    public void checkAppVersion() {
        // subscribeOn(Schedulers.io()) runs the check off the main thread, and observeOn delivers
        // both callbacks on the main thread. In RxJava 1 the place of subscribeOn in the chain
        // does not change this.
        UpdateUtil.getInstance().checkUpdateState().
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribeOn(Schedulers.io()).
                            subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    String lastVersion = "";
                                    String currentVersion = "";
                                    int curVerCode = 0;
                                    // If reading the version fails, the defaults stay, so the text
                                    // becomes "V .0". Normally a name of 2.1 and a code of 35 give
                                    // "V 2.1.35".
                                    try {
                                        currentVersion = AppVersionUtils.getVersionName();
                                        curVerCode = AppVersionUtils.getVersionCode();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    currentVersion = String.format("V %s.%d", currentVersion, curVerCode);
                                    // true selects the up-to-date text, and false selects the
                                    // upgrade text.
                                    if(aBoolean == true){
                                        lastVersion = "已是最新:" + currentVersion;
                                    }
                                    else{
                                        lastVersion = "当前软件版本：" + currentVersion+
                                                "可以升级";
                                    }
                                    // Reports completion with no payload, whichever branch ran.
                                    notifySuccess(null);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if(throwable != null && !TextUtils.isEmpty(throwable.getMessage()) ) {
                                    }
                                    // 检查失败不影响诊断继续进行
                                    notifySuccess(null);
                                }
                            });
    }
}
