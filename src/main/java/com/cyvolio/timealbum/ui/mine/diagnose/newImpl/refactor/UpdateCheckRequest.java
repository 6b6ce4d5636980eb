/*
 * Checks for an app update through UpdateUtil's observable. The work runs on the IO scheduler, and
 * the result or error is delivered on the main thread to UpdateResultAction or UpdateErrorAction.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.tools.UpdateUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateCheckRequest extends DiagnoseRequest {
    @Override
    public void perform() {
        checkUpdate();
    }

    public void checkUpdate() {
        UpdateUtil.getInstance()
                .checkUpdateState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new UpdateResultAction(this), new UpdateErrorAction(this));
    }

}
