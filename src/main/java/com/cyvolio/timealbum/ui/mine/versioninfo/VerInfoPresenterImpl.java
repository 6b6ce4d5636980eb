/*
 * Drives the version screen through VerInfoView. start shows the installed app version and runs
 * the software update check on an io thread, with results delivered on the main thread. It then
 * asks UpdateUtil for device firmware info; refresh repeats only this firmware step. The firmware
 * path ends in applyUpdateInfo, which sets the version texts before the final state.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvolio.library.utils.AppVersionUtils;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.mine.versioninfo.VerInfoView.QueryState;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerInfoPresenterImpl implements VerInfoPresenter {
    private static final String TAG = "Update-VerInfoPresenterImpl";
    /**
     * view and resources are package-visible so the callback and handler classes can reach them
     * through the presenter.
     */
    VerInfoView view;
    private Activity activity;
    Resources resources;

    public VerInfoPresenterImpl(@NonNull VerInfoView view, @NonNull Activity activity) {
        this.view = view;
        this.activity = activity;
        resources = activity.getResources();
    }

    @Override
    public void installNewVersion() {
        // 安装新版本
        String softNewVerPath = UpdateUtil.getInstance().getSoftwarePath();
        // A missing path is only logged; a path whose file no longer exists shows a message to the
        // user instead.
        if (TextUtils.isEmpty(softNewVerPath)) {
            XLLog.e("Update", "installSoftNewVer -> 安装文件不存在！");
            return;
        }
        File apkFile = new File(softNewVerPath);
        if (!apkFile.exists()) {
            view.showLoading("安装文件不存在");
            return;
        }
        FileUtil.installApk(activity, softNewVerPath);
    }

    @Override
    public void start() {
        //显示当前安装的版本号
        showCurrentVersion();
        //获取软件的版本更新状态
        queryUpdateStatus();
        //拉取设备的固件版本号
        fetchFirmwareVersion();
    }

    private void queryUpdateStatus() {
        view.setSoftwareState(QueryState.IS_QUERYING);
        UpdateUtil.getInstance().checkUpdateState().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpToDateAction(this), new UpToDateErrorAction(this));
    }

    @Override
    public void refresh() {
        fetchFirmwareVersion();
    }

    /**
     * Joins the version name and code with a dot; for example, name 2.1 and code 35 give 2.1.35.
     */
    private void showCurrentVersion() {
        //当前版本号
        view.setSoftwareVersion(AppVersionUtils.getVersionName() + "." + AppVersionUtils.getVersionCode());
    }

    private void fetchFirmwareVersion() {
        // The old text is cleared and the row is marked as querying before the async fetch, so a
        // refresh doesn't keep showing the previous version while it waits.
        view.setFirmwareVersion(null);
        view.setFirmwareState(QueryState.IS_QUERYING);
        UpdateUtil.getInstance().fetchDeviceUpdateInfo(new FirmwareVersionCallback(this));
    }

    final void applyUpdateInfo(DevUpdateInfoResponse deviceInfo, QueryUpdateResponse serverInfo) {
        String versionInfo = null;
        if (serverInfo == null) {
            XLLog.d(TAG, "serverInfo is null");
        } else {
            //只有固件版本号和接口返回的版本号相同，才接受云端返回的固件版本信息
            if (deviceInfo.getNewversionCode() == serverInfo.getHardVerCode()) {
                versionInfo = serverInfo.versionInfo;
            }
            XLLog.d(TAG,
                    String.format("服务器新版本号：%d,  盒子上新版本号：%d, \n 版本信息是%s",
                            serverInfo.getHardVerCode(),
                            deviceInfo.getNewversionCode(),
                            versionInfo));
        }
        // The row shows the installed firmware version, never the server's, and whether an update
        // is offered depends only on deviceInfo.hasNewVersion.
        view.setFirmwareVersion(deviceInfo.getLocalVersion());
        // This must run before setFirmwareState, so the dialog has its version by the time the row
        // becomes tappable.
        view.setNewVersion(deviceInfo.getNewVersion());
        view.setVersionInfo(versionInfo);
        view.setFirmwareState(deviceInfo.hasNewVersion() ? QueryState.NEED_UPDATE : QueryState.IS_UP_TO_DATE);
    }
}
