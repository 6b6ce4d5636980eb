/*
 * Watches the system clipboard for download links and offers to create remote download tasks from
 * them. A clipboard change, throttled to once a second, reads the first clip item, extracts and
 * filters its URLs into urls, then shows a dialog if prompting is allowed and the current device
 * can take tasks. Confirming sends the selected links to RemoteDownloadManger, and results return
 * as EventBus events matched by taskCookie. The clip text is saved to preferences on cancel or
 * confirm, so the same text does not prompt again.
 */
package com.cyvolio.timealbum.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.CreateSerialTaskEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.resourcesearch.sniffer.SniffProxyImpl;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.clipboard.ClipboardUrlDialog;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ClipboardHelper {
    static final String TAG = ClipboardHelper.class.getSimpleName();
    /**
     * Set true in initClipboardListener when a clip already exists; showDialog and
     * hasUnhandledClipboardUrl clear it, and canShowDialog needs it true.
     */
    boolean shouldPrompt;
    /**
     * Trimmed text of the clip last read; compared with the saved preference value to skip text
     * the user already answered.
     */
    private String lastClipText;
    /* 上次检查剪贴板的时间，毫秒 */
    private long lastCheckTime;
    private List<String> urls;
    private List<String> pendingUrls;
    ClipboardUrlDialog dialog;
    TABaseActivity activity;
    /**
     * Cookie returned by createUrlTasks; a RemoteDownloadCreateTaskEvent carrying any other cookie
     * is ignored.
     */
    private int taskCookie;

    /**
     * Holder idiom: the single instance is built lazily when getInstance first touches this class,
     * and JVM class initialisation makes that thread safe.
     */
    private static class InstanceHolder {
        final static ClipboardHelper INSTANCE = new ClipboardHelper();
    }

    public static ClipboardHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClipboardHelper() {
    }

    /**
     * Hooks the clipboard listener, then registers with EventBus only if not yet registered, since
     * EventBus rejects a second registration of the same subscriber.
     */
    public void registerListener() {
        initClipboardListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 从剪贴板提取的URL，该关键字记录了本次从剪贴板提取的所有URL
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setPendingUrls(List<String> pendingUrls) {
        this.pendingUrls = pendingUrls;
    }

    public List<String> getPendingUrls() {
        return pendingUrls;
    }

    private boolean isShouldPrompt() {
        return shouldPrompt;
    }

    void setShouldPrompt(boolean shouldPrompt) {
        this.shouldPrompt = shouldPrompt;
    }

    /**
     * 监听剪贴板内容的变化
     */
    private void initClipboardListener() {
        XLLog.d(TAG, "initClipboardContentListener");
        final ClipboardManager clipboardManager = (ClipboardManager) TimeAlbumApplication
                .getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(new ClipboardChangeListener(this, clipboardManager));
        // A clip already present at start is parsed at once so urls is ready, but no dialog is
        // shown from here.
        if (clipboardManager.hasPrimaryClip()) {
            XLLog.d(TAG, "init clipboard has content");
            setShouldPrompt(true);
            checkClipboardUrls();
        }
    }

    final void onClipboardChanged() {
        long now = System.currentTimeMillis();
        // Changes within 1000 ms of the last accepted one are dropped; with lastCheckTime at 5000,
        // a change at 5800 returns early, while one at 6000 is processed and becomes the new mark.
        if (now - lastCheckTime < 1000) {
            return;
        }
        lastCheckTime = now;
        checkClipboardUrls();
        showDialogIfNeeded();
    }

    /**
     * 获取剪贴板中的URL
     */
    private void checkClipboardUrls() {
        // Cleared first so every early return leaves urls null, which hasUnhandledClipboardUrl
        // treats as nothing to prompt for.
        setUrls(null);
        List<String> clipboardUrls = readClipboardUrls();
        if (clipboardUrls == null || clipboardUrls.isEmpty()) {
            return;
        }
        // Keeps only URLs UrlUtils judges downloadable; an empty result stops here with urls still
        // null.
        clipboardUrls = UrlUtils.filterDownloadableUrls(clipboardUrls);
        if (clipboardUrls == null || clipboardUrls.isEmpty()) {
            return;
        }
        // 预处理内容为空的、重复的URL
        for (String url : clipboardUrls) {
            if (TextUtils.isEmpty(url)) {
                clipboardUrls.remove(url);
            }
        }
        // Duplicates are removed before storing, so the count shown in the dialog is of distinct
        // links.
        clipboardUrls = UrlUtils.removeDuplicates(clipboardUrls);
        setUrls(clipboardUrls);
    }

    /**
     * Returns null when there is no clip, no item, or a first item without text; otherwise the
     * URLs extracted from that item's trimmed text.
     */
    private List<String> readClipboardUrls() {
        ClipboardManager clipboardManager = (ClipboardManager) TimeAlbumApplication
                .getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip.getItemCount() == 0) {
            return null;
        }
        // 剪贴板只取第一条
        ClipData.Item item = clip.getItemAt(0);
        if (item == null || item.getText() == null) {
            XLLog.d(TAG, "item 为null，返回");
            return null;
        }
        String clipText = item.getText().toString();
        XLLog.d(TAG, "clipboard has content item = " + clipText);
        clipText = clipText.trim();
        // Recorded before extraction, even when no URL is found, so lastClipText always holds the
        // latest text read.
        setLastClipText(clipText);
        return UrlUtils.extractUrls(clipText);
    }

    // 记录上次剪贴板的数据
    private void setLastClipText(String clipText) {
        lastClipText = clipText;
    }

    private String getLastClipText() {
        return lastClipText;
    }

    /**
     * Requires urls to be non-null, which canShowDialog ensures when checked first. Any open
     * dialog is dismissed and replaced, and the activity is kept for later toasts and task
     * creation.
     */
    public void showDialog(TABaseActivity activity) {
        if (dialog != null) {
            dialog.dismiss();// 取消之前的dialog
        }
        setShouldPrompt(false);
        this.activity = activity;
        int count = getUrls().size();
        dialog = DialogUtil.showClipboardDialog(activity, "温馨提示",
                "检测到您复制了" + count + "个下载链接，是否创建任务？", activity.getResources().getString(R.string.cancel),
                activity.getResources().getString(R.string.ok), new ClipboardCancelClickListener(this),
                new CreateTasksClickListener(this));
        dialog.adjustListHeight(count);
    }

    /**
     * Saving the current clip text makes hasUnhandledClipboardUrl skip this same text next time.
     */
    final void onDialogCancel() {
        // 取消下次就不再弹框了
        AppPreferences.getInstance().setLastClipboardContent(getLastClipText());
        dialog = null;
    }

    /**
     * Saves the text as on cancel, so it is not offered again whatever the choice; an empty
     * selection only shows a toast, otherwise the selected links become pendingUrls and are sent
     * for creation.
     */
    final void onDialogConfirm() {
        AppPreferences.getInstance().setLastClipboardContent(getLastClipText());
        List<String> filtered = dialog.getSelectedUrls();
        if (filtered.isEmpty()) {
            activity.showToast("没有选中任务");
            activity.dismissLoading();
        } else {
            setPendingUrls(filtered);//选中的链接
            createTasks(getPendingUrls());
        }
        // Cleared regardless of outcome, so another dialog needs a fresh clipboard read.
        setUrls(null);
        dialog = null;
    }

    /**
     * 检查剪贴板的URLs是否可以处理
     */
    private boolean hasUnhandledClipboardUrl() {
        // Checks in order: URLs exist, the text differs from the last answered one, a device
        // exists with its remote flag set, bind-state bit 2 is set, and access is not locked. Only
        // the first two failures clear shouldPrompt, so device problems leave the prompt pending.
        List<String> urls = getUrls();
        if (urls == null || urls.isEmpty()) {
            XLLog.d(TAG, "粘贴板的url为空，不弹");
            setShouldPrompt(false);
            return false;
        }
        String urlString = AppPreferences.getInstance().getLastClipboardContent();
        if (TextUtils.equals(urlString, getLastClipText())) {
            XLLog.d(TAG, "粘贴板url与上次的相同，不弹");
            setShouldPrompt(false);
            return false;
        }
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            return false;
        }
        if (!currentDevice.isRemoteAndFlagSet()) {
            XLLog.d(TAG, "设备不ok，不弹");
            return false;
        }
        // Tests only the bit with value 2; other bits of the bind state are ignored.
        if ((currentDevice.getBindState() & 2) == 0) {
            XLLog.d(TAG, "未绑定管理员，不弹");
            return false;
        }
        boolean locked = DeviceAccessUtil.isAccessLocked(currentDevice);
        if (locked) {
            return false;
        }
        return true;
    }

    /**
     * Flags are checked first and hasUnhandledClipboardUrl last; short-circuiting means it runs,
     * and may clear shouldPrompt, only when every other check passes.
     */
    public boolean canShowDialog() {
        return !AppPreferences.getInstance().isClipboardPromptDisabled()
                && !SniffProxyImpl.isShowingClipboardDialog
                && !TimeAlbumApplication.getInstance().getExtraData().isShowingUpdateDialog()
                && isShouldPrompt()
                && hasUnhandledClipboardUrl();
    }

    /**
     * 如果需要，显示dialog
     */
    private void showDialogIfNeeded() {
        // Uses whichever activity is current; with none, urls stays set for a later check.
        TABaseActivity activity = (TABaseActivity) TimeAlbumApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (!canShowDialog()) {
            return;
        }
        showDialog(activity);
    }

    /**
     * Builds one UrlTaskInfo per URL in list order and submits them in a single call through the
     * activity saved by showDialog; the returned cookie is kept to match the result event.
     */
    private void createTasks(List<String> urls) {
        RemoteDownloadManger.UrlTaskInfo[] taskArray = new RemoteDownloadManger.UrlTaskInfo[urls.size()];
        int index = 0;
        for (String pendingUrl : urls) {
            RemoteDownloadManger.UrlTaskInfo urlTaskInfo = new RemoteDownloadManger.UrlTaskInfo();
            urlTaskInfo.url = pendingUrl;
            taskArray[index++] = urlTaskInfo;
        }
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        taskCookie = RemoteDownloadManger.getInstance().createUrlTasks(activity, dev, taskArray, false, "剪贴板");
    }

    public void onEventMainThread(RemoteDownloadCreateTaskEvent event) {
        XLLog.d(TAG, "RemoteDownloadCreateTaskEvent Enter ");
        // Drops results that belong to another request.
        if (taskCookie != event.getCookie()) {
            return;
        }
        TABaseActivity act = (TABaseActivity) TimeAlbumApplication.getInstance()
                .getCurrentActivity();
        if (act == null) {
            return;
        }
        act.dismissLoading();
        if (event.getErrorCode() != 0) {
            act.showToast("创建批量任务失败");
            return;
        }
        RemoteDownloadCreateTaskResponse response = event.getResponse();
        if (response == null) {
            act.showToast("创建批量任务失败");
            return;
        }
        int rtn = response.getRtn();
        List<RemoteDownloadCreateTaskResponse.CreateTask> taskList = response.getTasks();
        // An error code, a null response, a non-zero rtn or an empty task list all give the same
        // failure toast.
        if (rtn != 0 || taskList == null || taskList.isEmpty()) {
            act.showToast("创建批量任务失败");
            return;
        }
        int failCount = 0;
        int successCount = 0;
        // 解析结果
        for (RemoteDownloadCreateTaskResponse.CreateTask task : taskList) {
            int result = task.getResult();
            if (result != 0) { // 任务创建失败
                failCount++;
            } else {
                successCount++;
            }
        }
        // Each part is added only for a non-zero count; task results 0, 1, 0 give 2 successes and
        // 1 failure in one toast.
        StringBuilder msg = new StringBuilder("");
        if (successCount != 0) {
            // 创建成功
            msg.append(String.format(" %d个任务创建成功", successCount));
        }
        if (failCount != 0) {
            // 创建失败
            msg.append(String.format(" %d个任务创建失败", failCount));
        }

        act.showToast(msg.toString());
    }

    public void onEventMainThread(CreateSerialTaskEvent event) {
        XLLog.d(TAG, "CreateSerialTaskEvent Enter ");
        TABaseActivity act = (TABaseActivity) TimeAlbumApplication.getInstance()
                .getCurrentActivity();
        if (act == null) {
            return;
        }
        // Progress shows done over total; with 2 successes and 1 failure of 5, the text reads
        // (3/5). Only the final event goes on to dismiss loading.
        act.showLoading(
                "正在创建任务(" + (event.getSuccessCount() + event.getFailCount()) + "/" + event.getTotalCount() + ")",
                false);
        if (!event.isFinish()) {
            return;
        }
        XLLog.d(TAG,
                "总共创建任务：" + event.getTotalCount() + ", 成功个数：" + event.getSuccessCount());
        act.dismissLoading();
        showCreateResult(act, event);
    }

    /**
     * Three outcomes: no failures gives a toast and opens the remote download list; all failures
     * give a dialog with EmptyDismissListener; a mix gives a dialog with
     * RemoteDownloadOpenListener bound to the activity.
     */
    private void showCreateResult(TABaseActivity act,
                                  CreateSerialTaskEvent event) {
        if (event.getFailCount() == 0) {
            act.showToast(event.getSuccessCount() + "个任务创建成功。");
            RemoteDownloadListActivity.start(act, 0);
            return;
        }
        if (event.getSuccessCount() == 0) {// 全失败
            String fail = event.getFailCount() + "个任务创建失败。";
            DialogUtil.showLoadingDialog(act, act
                            .getResources().getString(R.string.guide_title), fail,
                    act.getResources().getString(R.string.i_know), new EmptyDismissListener(this));
            return;
        }
        // 部分成功
        String success = event.getSuccessCount() + "个任务创建成功，";
        String partFail = event.getFailCount() + "个任务创建失败。";
        DialogUtil.showLoadingDialog(act, act
                        .getResources().getString(R.string.guide_title), success + partFail,
                act.getResources().getString(R.string.i_know), new RemoteDownloadOpenListener(this, act));
    }

}
