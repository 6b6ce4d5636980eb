/*
 * Shows firmware upgrade progress and decides the result. onCreate stamps startTime, creates a
 * main-looper UpdateHandler and asks the current device for update info. Progress replies arrive
 * as EventBus events. A status-1 reply gives a real percentage scaled by 0.8, and any other reply
 * advances a time-based estimate; both send MSG_PROGRESS. Handling MSG_PROGRESS queues one
 * UpdateProgressPoller on the single-thread executor, so each message triggers the next poll.
 * Reaching 100 sends MSG_PROGRESS_DONE, and finishUpgrade then stamps lastTriggerTime and starts
 * the scan-and-check phase. That phase ends in a success, timeout or failure dialog.
 */
package com.cyvolio.timealbum.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserInfoCenter;
import com.cyvolio.timealbum.event.QueryUpgradeProgressEvent;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;
import com.cyvolio.timealbum.net.task.QueryDeviceListRequestTask;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineUpdateHardwareActivity extends TABaseActivity {

    String deviceId;

    private ProgressBar progressBar;
    private TextView progressText;
    private OneButtonDialog2 dialog;
    private ExecutorService executor;

    private TextView messageText;
    private TextView ellipsisText;


    /**
     * UpdateHandler passes the first three codes straight to showResultDialog. MSG_PROGRESS
     * carries its percentage in arg1.
     */
    static final int MSG_UPGRADE_SUCCESS = 1001;
    static final int MSG_UPGRADE_TIMEOUT = 1002;
    static final int MSG_UPGRADE_FAILED = 1003;
    static final int MSG_PROGRESS =1004;
    private static final int MSG_PROGRESS_DONE =1005;
    private static final int MAX_WAIT_MS = 8 * 60 * 1000;

    Handler handler = null;
    private boolean upgrading = false;
    /**
     * The estimate gains 100 points per four minutes without a real update, which is one point
     * every 2.4 seconds.
     */
    private final int fakeProgressDuration=4*60*1000;
    /**
     * The timeout is measured by checkTimeout from lastTriggerTime, which finishUpgrade sets. It
     * is not measured from startTime.
     */
    private final int timeoutMillis = 5 * 60 * 1000;
    /**
     * Real percentages are multiplied by this scale, so a device report of 100 becomes 80. The
     * last 20 points can only come from the estimate in advanceFakeProgress.
     */
    private final float progressScale=0.8f;
    private final int pollDelay=10;
    String firmwareVersion;
    String firmwareTarget;
    // ==================动态数据=======================
    long startTime = 0;
    long lastTriggerTime = 0;
    int previousVersionCode = 0;
    /**
     * This is the highest value sent so far. Real readings below it are raised to it, so the bar
     * never moves backwards.
     */
    private int lastProgress;
    private long lastRealUpdateTime=0;
    private long fakeProgressTime=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_fireware);
        EventBus.getDefault().register(MineUpdateHardwareActivity.this);
        executor= Executors.newSingleThreadExecutor();
        messageText = (TextView) findViewById(R.id.fwup_msg1);
        messageText.getPaint().setFakeBoldText(true);
        ellipsisText = (TextView) findViewById(R.id.ellipsis);
        ellipsisText.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.fwup_msg4);
        textView.getPaint().setFakeBoldText(true);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_updown);

        progressText = (TextView) findViewById(R.id.fwup_progress);
        startTime = System.currentTimeMillis();
        lastRealUpdateTime = startTime;
        XLLog.d(TAG, "upgrade start time ->:" + startTime);
        // The handler must exist before requestUpdateInfo, since later steps post to it.
        handler = new UpdateHandler(this, getMainLooper());
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // deviceId holds the device's hardware version string. The current device is assumed to be
        // non-null here.
        deviceId=device.getHardwareVersion();
        device.requestUpdateInfo(new HardwareVersionCallback(this, device));
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * finished activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<MineUpdateHardwareActivity> activityRef;

        public UpdateHandler(MineUpdateHardwareActivity activity, Looper loop) {
            super(loop);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == MSG_UPGRADE_SUCCESS) {
                activityRef.get().showResultDialog(MSG_UPGRADE_SUCCESS);
            } else if (msg.what == MSG_UPGRADE_TIMEOUT) {
                activityRef.get().showResultDialog(MSG_UPGRADE_TIMEOUT);
            } else if (msg.what == MSG_UPGRADE_FAILED) {
                activityRef.get().showResultDialog(MSG_UPGRADE_FAILED);
            } else if(msg.what==MSG_PROGRESS_DONE){
                activityRef.get().handleProgress(100,MSG_PROGRESS_DONE);
            }else if(msg.what==MSG_PROGRESS){
                activityRef.get().handleProgress(msg.arg1,MSG_PROGRESS);
            }
        }
    }
    /**
     * A value of 0 clears the text, and 1 to 99 shows "(n%)" with the ellipsis. A value of 100
     * hides both and switches messageText to the initialising notice. After that, MSG_PROGRESS
     * queues the next poll and MSG_PROGRESS_DONE starts finishUpgrade. Once onDestroy nulls
     * executor, no more polls are queued.
     */
    void handleProgress(int currentProgress,int message) {
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(currentProgress);
            if (currentProgress == 0) {
                progressText.setText("");
            } else if (currentProgress < 100) {
                ellipsisText.setVisibility(View.VISIBLE);
                progressText.setText(String.format("(%d%%)", currentProgress));
            } else {
                ellipsisText.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                messageText.setText("系统初始化中,请稍候...");
            }
        }
        if(message==MSG_PROGRESS){
            if(executor!=null){
                executor.execute(new UpdateProgressPoller(this));
            }
        }
        else if (message==MSG_PROGRESS_DONE) {
            finishUpgrade();
        }

    }

    /**
     * A non-positive delay runs the searcher at once on the caller's thread. Otherwise a
     * StartScanRunnable is posted to the main-looper handler.
     */
    public void scheduleCheck(int millis) {
        if (millis <= 0)
            triggerSearcher();
        else
            handler.postDelayed(new StartScanRunnable(this), millis);
    }

    public void finishUpgrade() {
        lastTriggerTime = System.currentTimeMillis();
        handler.post(new RetryScanRunnable(this));
    }

    /**
     * It reuses the searcher registered under "update_searcher" and starts a 1000-unit search only
     * when idle. Each call still adds another RouterSearchCallback.
     */
    final void triggerSearcher() {
        XLDeviceSearcher searcher = XLDeviceSearcher.findByKey("update_searcher");
        if (searcher == null) {
            searcher = XLDeviceSearcher.create("update_searcher");
        }

        XLLog.d(TAG, "_triggerSearcher start :");
        if (!searcher.isSearching()) {
            searcher.search(1000);
        }
        searcher.addCallback(new RouterSearchCallback(this));
    }

    final void queryDeviceList() {
        // The request runs on the io scheduler, and both the success and error actions run on the
        // main thread.
        QueryDeviceListRequestTask.request(UserInfoCenter.getUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QueryDeviceListAction(this), new QueryDeviceListErrorAction(this));
    }

    final void checkTimeout() {
        // For example, if finishUpgrade ran 301 seconds ago, the timeout dialog is requested. At
        // 200 seconds another check is scheduled 10 seconds later.
        if (System.currentTimeMillis() - lastTriggerTime > timeoutMillis) {
            handler.sendEmptyMessage(MSG_UPGRADE_TIMEOUT);
        } else
            scheduleCheck(10 * 1000);
    }

    void queryVersion(XLDevice device) {
        XLLog.d(TAG, "开始询问设备的版本信息");
        device.queryUpdateInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateInfoAction(this), new ThrowableLogAction(this), new HardwareCompleteAction(this));
    }

    private void showResultDialog(int resultStatus) {
        // This guard means only one result dialog is ever visible. The first result that arrives
        // wins.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new OneButtonDialog2(MineUpdateHardwareActivity.this);
        String content = null;
        if (resultStatus == MSG_UPGRADE_SUCCESS) {
            // Each outcome reports a stat event with firmwareVersion and firmwareTarget before the
            // dialog text is chosen.
            StatEvents.firmwareUpdateSuccessEvent(firmwareVersion,firmwareTarget);
            content = getString(R.string.setting_fireware_sucess);
        } else if (resultStatus == MSG_UPGRADE_TIMEOUT) {
            StatEvents.firmwareUpdateFailEvent(true,firmwareVersion,firmwareTarget);
            content = getString(R.string.setting_fireware_timeout);
        } else if (resultStatus == MSG_UPGRADE_FAILED) {
            StatEvents.firmwareUpdateFailEvent(false,firmwareVersion,firmwareTarget);

            content = getString(R.string.setting_fireware_fail);
        }
        dialog.setContentText(content);
        dialog.setTitleText(getString(R.string.update_fireware));
        dialog.setBottomText(getString(R.string.confirm));
        dialog.setButtonClickListener(new UpdateResultDialogListener(this, resultStatus));
        // The dialog is not cancelable, so its button, handled by UpdateResultDialogListener with
        // the result code, is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while upgrading is false, which is its initial value.
        if (keyCode == KeyEvent.KEYCODE_BACK && !upgrading) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling executor is what stops handleProgress from queuing polls that arrive after
        // shutdown.
        executor.shutdown();
        executor = null;
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(QueryUpgradeProgressEvent queryUpgradeProgressEvent) {
        XLLog.d(TAG,"upgrade response event------"+queryUpgradeProgressEvent);
        // An error code or a missing response advances the estimate. A non-zero ret fails the
        // upgrade. Only ret 0 with status 1 carries a real percentage.
        if(queryUpgradeProgressEvent.getErrorCode()==0&&queryUpgradeProgressEvent.getResponse()!=null) {
            int ret = queryUpgradeProgressEvent.getResponse().getRet();
            int status = queryUpgradeProgressEvent.getResponse().getStatus();
            if(ret==0){
                switch (status){
                    case 1:
                        lastRealUpdateTime = System.currentTimeMillis();
                        Message message=Message.obtain();
                        message.what=MSG_PROGRESS;
                        // getMsg must hold an integer, or parseInt throws NumberFormatException.
                        // For example, "75" becomes 60; if lastProgress is 65, the 60 is raised to
                        // 65.
                        int realProgress=(int)(Integer.parseInt(queryUpgradeProgressEvent.getResponse().getMsg())*progressScale);
                        XLLog.d(TAG,"upgrade real progress ->:"+realProgress);
                        if(realProgress<lastProgress){
                            realProgress=lastProgress;
                            XLLog.d(TAG,"upgrade  last ProgressMsg ->:"+realProgress);
                        }
                        message.arg1=realProgress;
                        handler.sendMessage(message);
                        lastProgress =message.arg1;
                        break;
                    default:
                        advanceFakeProgress();
                       break;
                }

            }else{
                handler.sendEmptyMessage(MSG_UPGRADE_FAILED);

            }
        }else{
            advanceFakeProgress();

        }
    }

    private void advanceFakeProgress() {
        int realProgress;
        int fakeProgressMsg;
        fakeProgressTime=System.currentTimeMillis();
        // For example, 24 seconds since the last update gives 24000*100/240000 = 10 points, which
        // are added to lastProgress. Resetting lastRealUpdateTime afterwards means each estimate
        // counts only the time since the previous update.
        fakeProgressMsg=(int)(fakeProgressTime-lastRealUpdateTime)*100/fakeProgressDuration;
        realProgress=fakeProgressMsg+lastProgress;
        lastRealUpdateTime=System.currentTimeMillis();
        Message message=Message.obtain();
        // The value is clamped at 100, and the message switches to MSG_PROGRESS_DONE, which ends
        // polling and starts finishUpgrade.
        if(realProgress>=100){
            message.what= MSG_PROGRESS_DONE;
            realProgress=100;
        }else{
            message.what=MSG_PROGRESS;
        }
        XLLog.d(TAG,"upgrade fake progress ->:"+realProgress+"  upgrade status ->:"+message.what);
        message.arg1=realProgress;
        handler.sendMessage(message);
        lastProgress =realProgress;
    }
}
