/*
 * Turns the device's firmware update info into the firmware row on the presenter's view. A missing
 * response or a blank local version shows a failure text and QUERY_FAIL. Otherwise it uses server
 * update info already held by UpdateUtil if there is any. If not, it starts a network query whose
 * success and error handlers both end in presenter.applyUpdateInfo.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.net.observable.QueryUpdateObservable;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.mine.versioninfo.VerInfoView.QueryState;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class FirmwareVersionCallback implements UpdateUtil.UpdateInfoCallback {
    final VerInfoPresenterImpl presenter;

    FirmwareVersionCallback(VerInfoPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUpdateInfo(DevUpdateInfoResponse deviceInfo) {
        // A null response and a blank local version are handled alike, since applyUpdateInfo
        // dereferences deviceInfo and shows its local version.
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getLocalVersion())) {
            presenter.view.setFirmwareVersion(presenter.resources.getString(R.string.mine_fetch_firmware_version_fail));
            presenter.view.setFirmwareState(QueryState.QUERY_FAIL);
        } else {
            XLLog.d("Update", "固件版本code：" + deviceInfo.getLocalVersionCode());
            QueryUpdateResponse serverInfo = UpdateUtil.getInstance().loadUpdateInfo(false);
            if (serverInfo != null) {
                presenter.applyUpdateInfo(deviceInfo, serverInfo);
            } else {
                // The query runs on the io scheduler and delivers on the main thread, so both
                // handlers can touch views directly; each captures deviceInfo for use when the
                // answer arrives.
                QueryUpdateObservable.getHardObservable(deviceInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HardwareQueryAction(this, deviceInfo), new HardwareQueryErrorAction(this, deviceInfo));
            }
        }
    }
}
