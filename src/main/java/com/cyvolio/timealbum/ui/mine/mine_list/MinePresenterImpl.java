/*
 * Works out one auto-backup state for the "mine" screen from the current device's custom
 * configuration and the backup status, and also loads update and user info for that screen.
 * Configuration comes from the local cache, from the device, or from an XLDevConfig event. Status
 * comes from a BackupStatusEvent or is read from AutoBackupClient. Each path stores into devConfig
 * or backupStatus and then calls parseConfig, which pushes the result to the view. The presenter
 * stays registered on the EventBus from construction until detachView, so detachView must be
 * called when the view goes away.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.ResponseCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.UserPhoneCustomDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLAllConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBaseResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevVersionInfo;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.service.auto_backup.BackupRecordStore;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;
import com.cyvolio.timealbum.tools.DateUtil;
import com.cyvolio.timealbum.tools.UpdateFileInfo;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.account.AccountManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class MinePresenterImpl implements MinePresenter{

    static final String TAG = MinePresenterImpl.class.getSimpleName();
    /**
     * Held weakly so the presenter does not keep the view alive; parseConfig and fetchUserInfo
     * check it for null before using it.
     */
    WeakReference<MineView> viewRef ;
    /**
     * Last custom configuration received, from the cache, the device or an event; parseConfig does
     * nothing while it is null.
     */
    private  UserPhoneCustomDevConfig devConfig;
    /**
     * Last backup status; null makes parseConfig read a fresh one from AutoBackupClient on its
     * next run.
     */
    private  BackupStatusEvent backupStatus;

    public MinePresenterImpl(MineView view){
        viewRef = new WeakReference<>(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        // Unregistering first stops event handlers from running against the reference that is
        // cleared next.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        viewRef.clear();
    }

    @Override
    public void refresh() {
        this.fetchDeviceConfig();
    }

    @Override
    public void fetchUpdateInfo() {
       // zip waits for both the app update info and the device version info and combines one pair
       // into an UpdateInfoWrap. The work runs on the io scheduler and the result arrives on the
       // main thread. A failure of either source goes to the error handler, which only logs it.
       Observable.zip( UpdateUtil.getInstance().fetchApkUpdateInfo(), UpdateUtil.getInstance().fetchDevVersionInfo(), new Func2<UpdateFileInfo, XLDevVersionInfo, UpdateInfoWrap>() {
           @Override
           public UpdateInfoWrap call(UpdateFileInfo apkUpdateInfo, XLDevVersionInfo xlDevVersionInfo) {
               UpdateFileInfo firmwareUpdateInfo = UpdateUtil.getInstance().getFirmwareUpdateInfo(xlDevVersionInfo);
               UpdateInfoWrap wrap = new UpdateInfoWrap();
               // An empty VersionCode is stored as null, so the subscriber below shows the view
               // only when at least one entry has a version code.
               wrap.setFirmwareUpdateInfo(TextUtils.isEmpty(firmwareUpdateInfo.VersionCode) ? null : firmwareUpdateInfo);
               wrap.setApkUpdateInfo(TextUtils.isEmpty(apkUpdateInfo.VersionCode) ? null : apkUpdateInfo);
               return wrap ;
           }
       }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<UpdateInfoWrap>() {
           @Override
           public void call(UpdateInfoWrap updateInfoWrap) {
               if (updateInfoWrap.getFirmwareUpdateInfo() != null || updateInfoWrap.getApkUpdateInfo() != null) {
                   viewRef.get().showUpdateInfo(updateInfoWrap);
               }
           }
       }, new Action1<Throwable>() {
           @Override
           public void call(Throwable throwable) {
               XLLog.e(TAG,"",throwable);
           }
       });
    }

    @Override
    public void loadLocalConfig() {
        // Reads the config cached under the current device's user id; with no current device or no
        // cached config nothing changes.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            devConfig = UserPhoneCustomDevConfig.getLocalConfig( device.getUserId());
            if(devConfig != null) parseConfig();
        }
    }

    @Override
    public void fetchDeviceConfig() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // The callback replaces devConfig with whatever custom config the device returns,
        // including null, in which case the view is left as it was.
        if (device != null)device.getAllConfig(new ResponseCallback<XLAllConfig>() {
            @Override
            public void onResponse(XLBaseResult xlBaseResult, XLAllConfig xlDevAllConfig) {
                devConfig = xlDevAllConfig.mCustomConfig;
                if(devConfig != null) parseConfig();
            }
        });
    }

    /**
     * Checks in this order: switch off gives off; switch on with no album gives
     * on_but_no_album_chosen; a running backup in AutoBackupClient gives on_backuping; stage -2
     * with the error not ignored gives error; no status gives on_idle; otherwise the stage
     * decides. For example, switch on, albums chosen, nothing running and stage 3 gives
     * on_backuping with no text.
     */
    private void parseConfig() {
        if(viewRef.get()==null) return;
        // 拿到当前用户的id
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) return;
        String userId = currentDevice.getUserId();
        String accountId = XLUserData.getInstance().getAccountId() ;
        if (devConfig == null)  return;
        // Reads from the client only when no event has supplied a status, so a received
        // BackupStatusEvent takes precedence.
        if (backupStatus==null) backupStatus = AutoBackupClient.getInstance().getBackupStatus();
        if (devConfig.getAutoBackupGlobalSwitch()) {
            if (devConfig.getAlbumConfig().isEmpty()){
                viewRef.get().showBackupState(MineView.BackupState.on_but_no_album_chosen,this.buildBackupDateText(accountId,userId));
            }else {
                boolean isBackuping = AutoBackupClient.getInstance().isBackuping();
                XLLog.e(TAG,"parseConfig(XLDevConfig config)  -> isBackuping -> :" + isBackuping );
                if(isBackuping){
                    viewRef.get().showBackupState(MineView.BackupState.on_backuping , null);
                    return;
                }else {
                    if(backupStatus != null && backupStatus.stage == -2 && !backupStatus.isErrorIgnored()){
                        XLLog.e(TAG,"在这里设置备份出错 1" );
                        viewRef.get().showBackupState(MineView.BackupState.error,buildBackupDateText(accountId,userId));
                        return ;
                    }
                }
                if(backupStatus == null){
                    viewRef.get().showBackupState(MineView.BackupState.on_idle , null);
                }else {
                    //备份任务的状态 从状态值中获取
                    switch (backupStatus.stage) {
                        case 2: //空闲
                        case 4:
                            viewRef.get().showBackupState(MineView.BackupState.on_idle,buildBackupDateText(accountId,userId));
                            break;
                        case 0: //备份准备中
                        case 1:
                            viewRef.get().showBackupState(MineView.BackupState.preparing,null);
                            break;
                        case 3:  //正在备份
                            viewRef.get().showBackupState(MineView.BackupState.on_backuping,null);
                            break;
                        case -2: //备份出错
                            if (!backupStatus.isErrorIgnored()) {
                                viewRef.get().showBackupState(MineView.BackupState.error, buildBackupDateText(XLUserData.getInstance().getAccountId(), userId));
                            } else {
                                // An ignored error is shown as idle, with the last-backup text.
                                viewRef.get().showBackupState(MineView.BackupState.on_idle,buildBackupDateText(XLUserData.getInstance().getAccountId(),userId));
                            }
                            break;
                    }
                }
            }
        }else {
            viewRef.get().showBackupState(MineView.BackupState.off,null);
        }
    }


    /**
     * A config event with a custom part replaces devConfig and drops the stored status, so
     * parseConfig re-reads the status from AutoBackupClient.
     */
    public void onEventMainThread(XLDevConfig config) {
        if( config.mCustomConfig != null){
            devConfig = config.mCustomConfig;
            backupStatus = null;
            parseConfig();
        }
    }
    public void onEventMainThread(BackupStatusEvent event) {
        XLLog.debug(TAG, BackupStatusEvent.class.getSimpleName() + event);
        if(event != null) {
            backupStatus = event;
               parseConfig();
        }
    }

    /**
     * Only state 1 with a logged-in account triggers the update check and a reload of the cached
     * config.
     */
    public void onEventMainThread(CurrentDeviceChangeEvent ev) {
        XLLog.debug(TAG,"onEventMainThread(CurrentDeviceChangeEvent ev)" + ev );
        if(ev.state == 1){
            if(AccountManager.getInstance().isLogin()){
                this.fetchUpdateInfo();
                this.loadLocalConfig();
            }
        }
    }


    /**
     * The stored time is divided by 1000 before the positive check and formatting. For example,
     * 1500 gives 1 and the dated text, while 999 gives 0 and the plain auto-backup label.
     */
    private String buildBackupDateText(String accountId,String lastBackupDevid){
        long lastResult = BackupRecordStore.getInstance().getLastBackupTime(accountId, lastBackupDevid) / 1000;
        if(lastResult > 0){
            return String.format(TimeAlbumApplication.getInstance().getResources().getString(R.string.main_menu_back_date), DateUtil.formatDate(lastResult));
        }else {
            return  TimeAlbumApplication.getInstance().getResources().getString(R.string.mine_autobackup_label);
        }
    }

    @Override
    public void fetchUserInfo() {
        if( !AccountManager.getInstance().isLogin()) {
            XLLog.e(TAG,"fetchUserInfo-> user not login!");
            return;
        }

        if (viewRef.get() != null)
            viewRef.get().showUserInfo(AccountManager.getInstance().getUserId(),AccountManager.getInstance().getNickName());
    }

}
