/*
 * Picks an SD-card backup status message for the view. refresh answers from local checks when
 * there is no current device or it is not in local-only mode. Otherwise it queries the card on an
 * IO thread and hands the result, on the main thread, to the response or error action.
 */
package com.cyvolio.timealbum.ui.common_logic.sd_backup_status;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SdBackupStatusPresenterImpl implements SdBackupStatusPresenter {
    public static final String TAG = "SdBackupStatusPresenterImpl";

    SdBackupStatusView view;
    AtomicBoolean fetching = new AtomicBoolean(false);

    public SdBackupStatusPresenterImpl(SdBackupStatusView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device == null) {
            view.showMessage("未连接设备");
        } else if (!device.isLocalOnlyMode()) {
            view.showMessage("设备离线");
        } else {
            // getAndSet returns the old value, so a second refresh while a query runs is dropped;
            // both actions clear the flag again.
            if (fetching.getAndSet(true)) {
                XLLog.d(TAG, "is fetching ,return");
                return;
            }
            device.getSdCardInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SdStatusResponseAction(this), new SdStatusErrorAction(this));
        }
    }
}
