/*
 * Implements the clipboard bridge for the sniffer screen. It reports download task counts,
 * favorite status and task-creation results through a single callback, and shows the dialog that
 * turns copied links into remote download tasks. start registers for bus events, stores the
 * callback and creates a main-thread handler, and stop undoes all three, so anything that touches
 * the timer must run between them. Task counting is a self-rescheduling poll driven by
 * FetchTaskCountRunnable. Favorites use a cached list that is replaced only after the server
 * confirms an update, and event handlers match replies to requests by stored cookies.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.sniffer.ClipboardBridge;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLDeviceAttributeCache;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.CreateSerialTaskEvent;
import com.cyvolio.timealbum.event.FavoritesListEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListEvent;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.UpdateFavoriteListRequestTask;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.ArrayList;
import java.util.List;

public class SniffProxyImpl implements ClipboardBridge {
    private static final String TAG = SniffProxyImpl.class.getSimpleName();
    /**
     * Package-private so CreateTasksClickListener can pass it to the task manager and the dialog
     * helper; it also hosts the dialog and the login prompt.
     */
    Activity mActivity;
    /**
     * Single outlet for every result: Integers for task counts, Booleans for favorite state and
     * Strings for created task URLs. It is null after stop, so each use is null-checked.
     */
    private ResultCallback<Object> mCallback;
    /**
     * The one clipboard dialog on screen; showing a new one dismisses this one first.
     */
    private ClipboardDialog mCurrentDialog;
    /**
     * Cookie returned by the last task list query; list events carrying any other cookie are
     * ignored.
     */
    private int mRemoteDownloadingListCookie;
    /**
     * URL from the last isFavorite call that had to fetch the list; the FavoriteListEvent branch
     * compares entries against it.
     */
    private String mUrl;
    /**
     * Created once per proxy so that removeCallbacks finds the same instance that was posted.
     */
    private Runnable mTimerRunnable = new FetchTaskCountRunnable(this);
    /**
     * Tells the update-result handler whether the pending request was an add (true) or a removal
     * (false).
     */
    private boolean mIsAddFavorite = false;
    /**
     * Index dropped by the last removal; the result handler commits a removal only while this
     * index still lies inside the list.
     */
    private int mDelFavoritePos = -1;
    /**
     * Null until a FavoriteListEvent succeeds; updateFavoriteList refuses to act while it is null.
     */
    private List<GetFavoritesListResponse.FavoriteItem> mFavoriteList = null;
    /**
     * Working copy sent to the server; it is copied into mFavoriteList only after the server
     * reports success.
     */
    private List<GetFavoritesListResponse.FavoriteItem> mUpdateFavoriteList = new ArrayList<>();

    /**
     * Cookie of the last clipboard batch, written by CreateTasksClickListener and checked by the
     * creation event handler. Being static, it is shared by every proxy.
     */
    static int sTaskId;

    private Handler mTimerHandler;
    /**
     * Set while a clipboard dialog is open and cleared by hideClipboardDialog; public and static,
     * so it can be read without a proxy instance.
     */
    public static boolean isShowingClipboardDialog = false;

    public SniffProxyImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void start(ResultCallback<Object> callback) {
        // Registration comes first so that replies to requests made after start reach the handlers
        // below. The handler uses the main looper, so poll ticks run on the UI thread.
        EventBusUtil.register(this);
        mCallback = callback;
        mTimerHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void stop() {
        EventBusUtil.unregister(this);
        // Removing the pending tick before dropping the handler ends the poll. After this the
        // task-count methods must not run until start is called again, because they dereference
        // the handler.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mCallback = null;
        mTimerHandler = null;
    }



    @Override
    public void updateFavoriteList(String name, String url, long adddate) {
        // Without a login the prompt is shown and the callback gets false, leaving favorites
        // unchanged.
        if (!LoginHelper.getInstance().isLoggedIn()) {
            DialogUtil.showNeedLoginDialog(mActivity);
            if (mCallback != null) {
                mCallback.accept(false);
            }
            return;
        }
        if (mFavoriteList == null) {
            if (mCallback != null) {
                mCallback.accept(false);
            }
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                url = url.substring("http://".length());
            }
            if (url.startsWith("https://")) {
                url = url.substring("https://".length());
            }
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

        }
        boolean isFavorite = false;
        // A match means the page is already a favorite, so the call toggles it off: a copy without
        // entry i is sent, and the index is remembered for the result handler.
        for (int i = 0; i < mFavoriteList.size(); i++) {
            if (TextUtils.equals(mFavoriteList.get(i).urlAddress, url)) {
                isFavorite = true;
                mIsAddFavorite = false;
                mDelFavoritePos = i;
                mUpdateFavoriteList.clear();
                mUpdateFavoriteList.addAll(mFavoriteList);
                mUpdateFavoriteList.remove(i);
                StatEvents.searchMycollectionRemoveEvent("1", url).onEvent();
                RequestManager.getInstance().addRequest(new UpdateFavoriteListRequestTask(mUpdateFavoriteList));
                break;
            }
        }
        // No match toggles the favorite on: the new entry, carrying the caller's name and add
        // time, goes to the front of the copy.
        if (!isFavorite) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url)) {
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                return;
            }
            mIsAddFavorite = true;
            mUpdateFavoriteList.clear();
            mUpdateFavoriteList.addAll(mFavoriteList);
            GetFavoritesListResponse.FavoriteItem favoriteItem = new GetFavoritesListResponse.FavoriteItem();
            favoriteItem.addTime = adddate;
            favoriteItem.urlAddress = url;
            favoriteItem.urlName = name;
            mUpdateFavoriteList.add(0, favoriteItem);
            StatEvents.searchMycollectionAddEvent("1", url).onEvent();
            RequestManager.getInstance().addRequest(new UpdateFavoriteListRequestTask(mUpdateFavoriteList));
        }
    }

    @Override
    public void isFavorite(String url) {
        // Answers from the cached list when one exists or when no user is logged in; a logged-out
        // user with no list gets false at once. Only a logged-in user with no list yet triggers a
        // fetch, and its answer arrives later as a FavoriteListEvent.
        if (!LoginHelper.getInstance().isLoggedIn() || mFavoriteList != null) {
            if (mFavoriteList == null || mFavoriteList.isEmpty()) {
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                return;
            }
            Boolean isFavorite = false;
            for (int i = 0; i < mFavoriteList.size(); i++) {
                if (TextUtils.equals(mFavoriteList.get(i).urlAddress, url)) {
                    isFavorite = true;
                    break;
                }
            }
            if (mCallback != null) {
                mCallback.accept(isFavorite);
            }
        } else {
            // Kept because the answer is computed later in onEvent.
            mUrl = url;
            FavoriteListRequestTask favoriteListRequestTask = new FavoriteListRequestTask();
            RequestManager.getInstance().addRequest(favoriteListRequestTask);
        }
    }

    @Override
    public void startFetchRemoteDownloadTaskCount() {
        // stays true whenever the remote count can't be queried; the cached tasks are counted instead
        boolean useCachedTasks = true;
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // In each guard case below, zero is reported first and then replaced by the cached count,
        // so the callback receives two values per tick.
        if (currentDevice == null) {
            handleSetRemoteDownloadTaskCount(0);
        } else if ((currentDevice.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            handleSetRemoteDownloadTaskCount(0);
        } else if (!currentDevice.isLocalOnlyMode()) {
            handleSetRemoteDownloadTaskCount(0);
        } else if (!currentDevice.isRemoteAndFlagSet()) { //  如果当前设备不允许远程下载 不查询个数
            handleSetRemoteDownloadTaskCount(0);
        } else if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            handleSetRemoteDownloadTaskCount(0);
        } else {
            useCachedTasks = false;
        }

        if (useCachedTasks) {
            // Clearing any queued tick before posting keeps at most one tick pending. The poll
            // repeats after 1 second when no tasks are cached and after 3 seconds otherwise.
            mTimerHandler.removeCallbacks(mTimerRunnable);
            int size = CachedDownloadTaskManager.getInstance().getCachedTasks().size();
            if (size == 0) {
                mTimerHandler.postDelayed(mTimerRunnable, 1000L);
            } else {
                mTimerHandler.postDelayed(mTimerRunnable, 3000L);
            }
            handleSetRemoteDownloadTaskCount(size);
        } else {
            // Reports the last cached device counts at once; for example, 2 completed, 1 waiting,
            // 3 running and 4 other give 10. A fresh list is queried next, and the following tick
            // is scheduled only when that reply arrives.
            XLDeviceAttributeCache.RemoteDownloadInfo remoteDownloadInfo = currentDevice.getAttributeCache().getRemoteDownloadInfo();
            if (remoteDownloadInfo == null) {
                handleSetRemoteDownloadTaskCount(0);
            } else {
                int activeCount = remoteDownloadInfo.completedCount + remoteDownloadInfo.waitingCount + remoteDownloadInfo.runningCount;
                handleSetRemoteDownloadTaskCount(activeCount + remoteDownloadInfo.otherCount);
            }

            // The cookie lets onEventMainThread pick out the reply to this query.
            mRemoteDownloadingListCookie = RemoteDownloadManger.getInstance().queryTaskList("MainPresenterImpl");
        }
    }

    @Override
    public void stopFetchRemoteDownloadTaskCount() {
        // Cancels only the pending tick; a list reply still in flight will schedule a new one.
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    private void handleSetRemoteDownloadTaskCount(Integer count) {
        if (mCallback != null) {
            mCallback.accept(count);
        }
    }

    @Override
    public void showClipboardDialog(String[] values, ListView contentView) {
        // The flag is set before any old dialog is dismissed. The new dialog is built around the
        // caller's ListView, and its confirm button creates one task per value.
        isShowingClipboardDialog = true;
        if (mCurrentDialog != null) {
            mCurrentDialog.dismiss();
        }
        mCurrentDialog = showSniffResultTaskDialog(mActivity, "温馨提示", "检测到您复制了" + values.length + "个下载链接，是否创建任务？", mActivity.getResources().getString(R.string.cancel), mActivity.getResources().getString(R.string.ok), contentView, new HideDialogClickListener(this), new CreateTasksClickListener(this, values));
    }

    @Override
    public void hideClipboardDialog() {
        isShowingClipboardDialog = false;
        if (mCurrentDialog != null) {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
    }

    /**
     * Replies to other queries are ignored. A failed reply still reschedules the poll in 5 seconds
     * and keeps the last cached counts. If no device is current, the reply is dropped and the poll
     * stops until it is fetched again.
     */
    public void onEventMainThread(RemoteDownloadTaskListEvent event) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null && mRemoteDownloadingListCookie == event.getCookie()) {
            if (event.getErrorCode() == 0 && event.taskList != null && event.taskList.getRtn() == 0) {
                currentDevice.getAttributeCache().updateRemoteDownloadInfo(event.taskList);
            }

            mTimerHandler.removeCallbacks(mTimerRunnable);
            mTimerHandler.postDelayed(mTimerRunnable, 5000L);
        }
    }

    public void onEvent(BaseEvent event) {
        if (event instanceof RemoteDownloadCreateTaskEvent) {
            RemoteDownloadCreateTaskEvent requestResult = (RemoteDownloadCreateTaskEvent) event;
            RemoteDownloadCreateTaskResponse response = requestResult.getResponse();
            // Each created task with a non-empty URL is passed to the callback as a String, and
            // then the count is refreshed immediately.
            List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = response != null ? response.getTasks() : null;
            if (tasks != null && !tasks.isEmpty()) {
                for (RemoteDownloadCreateTaskResponse.CreateTask item : tasks) {
                    if (item != null && !TextUtils.isEmpty(item.getUrl()) && mCallback != null) {
                        mCallback.accept(item.getUrl());
                    }
                }
            }

            startFetchRemoteDownloadTaskCount();
        } else if (event instanceof FavoriteListEvent) {
            // The list reply settles the pending isFavorite call. A failed fetch keeps the
            // previous list, and the result is true only if mUrl equals an entry exactly.
            if (mActivity instanceof TABaseActivity) {
                ((TABaseActivity) mActivity).dismissLoading();
            }
            FavoriteListEvent favoriteListEvent = (FavoriteListEvent) event;
            if (favoriteListEvent.getErrorCode() == 0) {
                mFavoriteList = favoriteListEvent.getResponse().urlAddressList;
            }
            Boolean isFavorite = false;
            if (mFavoriteList != null && !mFavoriteList.isEmpty() && !TextUtils.isEmpty(mUrl)) {
                for (int i = 0; i < mFavoriteList.size(); i++) {
                    if (TextUtils.equals(mFavoriteList.get(i).urlAddress, mUrl)) {
                        isFavorite = true;
                        break;
                    }
                }
            }
            if (mCallback != null) {
                mCallback.accept(isFavorite);
            }
        } else if (event instanceof FavoritesListEvent) {
            handleUpdateFavoriteEvent(event);
        }
    }

    /**
     * The callback receives the page's favorite state after the request: true after a successful
     * add or a failed removal, and false after a failed add or a successful removal. The pending
     * copy replaces the list contents only on success.
     */
    private void handleUpdateFavoriteEvent(BaseEvent event) {
        if (mActivity instanceof TABaseActivity) {
            ((TABaseActivity) mActivity).dismissLoading();
        }
        FavoritesListEvent addFavoriteEvent = (FavoritesListEvent) event;
        if (mIsAddFavorite) {
            if (addFavoriteEvent.getErrorCode() == 0) {
                mFavoriteList.clear();
                mFavoriteList.addAll(mUpdateFavoriteList);
                if (mActivity instanceof TABaseActivity) {
                    ((TABaseActivity) mActivity).showLoadingById(R.string.str_addfavorite_success);
                }
                if (mCallback != null) {
                    mCallback.accept(true);
                }
            } else {
                if (mActivity instanceof TABaseActivity) {
                    ((TABaseActivity) mActivity).showLoadingById(R.string.str_addfavorite_fail);
                }
                if (mCallback != null) {
                    mCallback.accept(false);
                }
            }
        } else {
            // A removal also needs the remembered index to lie within the current list before it
            // is committed.
            if (addFavoriteEvent.getErrorCode() == 0 && (mDelFavoritePos >= 0 && mDelFavoritePos < mFavoriteList.size())) {
                mFavoriteList.clear();
                mFavoriteList.addAll(mUpdateFavoriteList);
                if (mActivity instanceof TABaseActivity) {
                    ((TABaseActivity) mActivity).showLoadingById(R.string.str_removefavorite_success);
                }
                if (mCallback != null) {
                    mCallback.accept(false);
                }
            } else {
                if (mActivity instanceof TABaseActivity) {
                    ((TABaseActivity) mActivity).showLoadingById(R.string.str_removefavorite_fail);
                }
                if (mCallback != null) {
                    mCallback.accept(true);
                }
            }
        }
    }

    /**
     * Dialog with a title, a message, two text buttons and the caller's ListView placed in its
     * container.
     */
    static final class ClipboardDialog extends BaseDialog {
        private TextView titleView;
        private TextView contentView;
        TextView leftButton;
        TextView rightButton;
        private LinearLayout buttonContainer;
        private ListView listView;

        public ClipboardDialog(Context context, ListView listView) {
            super(context, R.style.SimpleDialog);
            this.listView = listView;
            initViews();
        }

        private void initViews() {
            // Inflated without a parent, then set as the whole content view.
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sniff_result_task, null);
            titleView = (TextView) ButterKnife.findById(dialogView, R.id.dlg_title);
            contentView = (TextView) ButterKnife.findById(dialogView, R.id.dlg_content);
            leftButton = (TextView) ButterKnife.findById(dialogView, R.id.dlg_left_btn);
            rightButton = (TextView) ButterKnife.findById(dialogView, R.id.dlg_right_btn);
            buttonContainer = (LinearLayout) ButterKnife.findById(dialogView, R.id.fragment_container);
            // addView fails if the ListView already has a parent, so each dialog needs a list that
            // is not attached elsewhere.
            buttonContainer.addView(listView);
            setContentView(dialogView);
            setCanceledOnTouchOutside(false);
            setTitleVisibility(View.VISIBLE);
            setTitle("温馨提示");
            setTitleTextSize(15);
            setContentTextSize(14);
            setContentTextColor(Color.parseColor("#999999"));
            setRightButtonTextColor(Color.parseColor("#387aff"));
        }

        public void setTitleVisibility(int visibility) {
            titleView.setVisibility(visibility);
        }

        public void setTitleText(String text) {
            titleView.setText(text);
        }

        public void setTitleTextSize(float size) {
            // Sizes are in scaled pixels, so they follow the user's font-size setting.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public void setContentText(String text) {
            contentView.setText(text);
        }

        public void setContentTextSize(float size) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public void setContentTextColor(int color) {
            contentView.setTextColor(color);
        }

        public void setLeftButtonText(String text) {
            leftButton.setText(text);
        }

        public void setLeftButtonListener(DialogInterface.OnClickListener listener) {
            // The listener is stored in the button's tag, and a wrapper built on this dialog is
            // installed as the click handler.
            leftButton.setTag(listener);
            leftButton.setOnClickListener(new PositiveButtonClickListener(this));
        }

        public void setRightButtonText(String text) {
            rightButton.setText(text);
        }

        public void setRightButtonTextColor(int color) {
            rightButton.setTextColor(color);
        }

        public void setRightButtonListener(DialogInterface.OnClickListener listener) {
            rightButton.setTag(listener);
            rightButton.setOnClickListener(new NegativeButtonClickListener(this));
        }
    }

    /**
     * Builds and shows the dialog, which can be closed with Back but not by touching outside it.
     * listenerLeft is wired to the left button and listenerRight to the right one.
     */
    private ClipboardDialog showSniffResultTaskDialog(Context context, final String title, final String content, final String leftStr, final String rightStr, ListView contentView, DialogInterface.OnClickListener listenerLeft, DialogInterface.OnClickListener listenerRight) {
        ClipboardDialog dialog = new ClipboardDialog(context, contentView);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setLeftButtonText(leftStr);
        dialog.setRightButtonText(rightStr);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLeftButtonListener(listenerLeft);
        dialog.setRightButtonListener(listenerRight);
        dialog.show();
        return dialog;
    }

    /**
     * Handles only the result of the latest clipboard batch, matched by sTaskId. Per-task results
     * are counted: for example, results 0, 0 and 5 give two successes and one failure, and the
     * toast lists only the nonzero counts.
     */
    public void onEventMainThread(RemoteDownloadCreateTaskEvent event) {
        XLLog.d(TAG, "RemoteDownloadCreateTaskEvent Enter ");
        if (sTaskId != event.getCookie()) {
            return;
        }
        // Messages go to whichever activity is in front now, which may differ from mActivity; if
        // there is none, the result is dropped.
        TABaseActivity lastAc = (TABaseActivity) TimeAlbumApplication.getInstance().getCurrentActivity();
        if (null != lastAc) {
            lastAc.dismissLoading();
            if (event.getErrorCode() != 0) {
                lastAc.showToast("创建批量任务失败");
                return;
            }
            RemoteDownloadCreateTaskResponse response = event.getResponse();
            if (response == null) {
                lastAc.showToast("创建批量任务失败");
                return;
            }
            int rtn = response.getRtn();
            List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = response.getTasks();
            if (rtn != 0 || tasks == null || tasks.isEmpty()) {
                lastAc.showToast("创建批量任务失败");
                return;
            }
            int countFailure = 0;
            int countSuccess = 0;
            for (RemoteDownloadCreateTaskResponse.CreateTask item : tasks) {
                if (item.getResult() != 0) {
                    countFailure++;
                } else {
                    countSuccess++;
                }
            }
            StringBuilder sb = new StringBuilder("");
            if (countSuccess != 0) {
                sb.append(String.format(" %d个任务创建成功", countSuccess));
            }
            if (countFailure != 0) {
                sb.append(String.format(" %d个任务创建失败", countFailure));
            }
            lastAc.showToast(sb.toString());
        }
    }

    /**
     * Updates the progress message on every step of serial creation; for example, 2 succeeded and
     * 1 failed out of 5 shows (3/5). On the final step it closes the message and reports the
     * outcome.
     */
    public void onEventMainThread(CreateSerialTaskEvent event) {
        XLLog.d(TAG, "CreateSerialTaskEvent Enter ");

        TABaseActivity lastAc = (TABaseActivity) TimeAlbumApplication.getInstance().getCurrentActivity();
        if (null != lastAc) {
            lastAc.showLoading("正在创建任务" + "(" + (event.getSuccessCount() + event.getFailCount()) + "/" + event.getTotalCount() + ")", false);
            if (event.isFinish()) {
                XLLog.d(TAG, "总共创建任务：" + event.getTotalCount() + ", 成功个数：" + event.getSuccessCount());
                lastAc.dismissLoading();
                handleFinishResult(lastAc, event);
            }
        }
    }

    /**
     * Three outcomes are possible. With no failures, a toast is shown and the remote task list
     * opens with 0, even when the success count is also zero. All failures give a dialog closed
     * through SniffProxyDismissListener, and a mix gives a dialog closed through
     * RemoteListDismissListener.
     */
    private void handleFinishResult(TABaseActivity lastAc, CreateSerialTaskEvent event) {
        if (event.getFailCount() == 0) {
            lastAc.showToast(event.getSuccessCount() + "个任务创建成功。");
            RemoteDownloadListActivity.start(lastAc, 0);
        } else if (event.getSuccessCount() == 0) {
            String errorStr = event.getFailCount() + "个任务创建失败。";
            DialogUtil.showLoadingDialog(lastAc, lastAc.getResources().getString(R.string.guide_title), errorStr, lastAc.getResources().getString(R.string.i_know), new SniffProxyDismissListener(this));
        } else {
            String errorStr = event.getSuccessCount() + "个任务创建成功，" + event.getFailCount() + "个任务创建失败。";
            DialogUtil.showLoadingDialog(lastAc, lastAc.getResources().getString(R.string.guide_title), errorStr, lastAc.getResources().getString(R.string.i_know), new RemoteListDismissListener(this, lastAc));
        }
    }
}
