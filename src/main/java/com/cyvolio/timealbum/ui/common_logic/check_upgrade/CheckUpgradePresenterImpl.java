/*
 * Checks whether an upgrade is needed by zipping two update-state observables from UpdateUtil,
 * combining them in VersionZipFunc, and delivering the result on the main thread to
 * UpgradeResultAction or, on error, to UpgradeErrorAction. The view is held only through a weak
 * reference, and both actions check it before calling the view.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

import com.cyvolio.timealbum.tools.UpdateUtil;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckUpgradePresenterImpl implements UpgradePresenter {
    private static final String TAG = "CheckUpgradePresenterImpl";

    final WeakReference<UpgradeView> viewRef;

    public CheckUpgradePresenterImpl(UpgradeView view){
        viewRef = new WeakReference<>(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkUpgrade() {

        Observable.zip(UpdateUtil.getInstance().checkUpdateState(),
                UpdateUtil.getInstance().checkDeviceUpdate(),
                new VersionZipFunc(this)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new UpgradeResultAction(this), new UpgradeErrorAction(this));

    }
}
