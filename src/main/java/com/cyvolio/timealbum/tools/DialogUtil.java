/*
 * Builds and shows the app's prompts through static helpers. Most helpers fill a ConfirmDialog,
 * OneButtonDialog2, ImageTextOneButtonDialog or ClipboardUrlDialog with fixed title, body and
 * button text, then attach listener objects to the buttons. Many specific prompts pass through
 * showTwoButtonDialog or showLoadingDialog, which differ mainly in button count and in whether the
 * user may cancel. Static timestamps (lastOfflineTime, lastCheckTime, lastBindTime) act as
 * per-prompt throttles shared by all callers. The adminDialog and globalDialog fields let the
 * admin prompt dismiss its previous instance or wait behind another open dialog.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.BootActivity;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.ImageTextOneButtonDialog;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceExDialog;
import com.cyvolio.timealbum.ui.dialog.clipboard.ClipboardUrlDialog;

public class DialogUtil {

    public static final String TAG = "DialogUtil";

    /**
     * Time in ms of the last new-user-bind prompt that was let through. Only
     * isOfflineDialogThrottled reads and writes it, and showNewUserBindDialog is its only caller
     * here.
     */
    private static long lastOfflineTime;

    /**
     * Returns true when less than 2000 ms have passed since the last allowed call. The timestamp
     * moves only on an allowed call, so blocked calls do not extend the window. Example: allowed
     * at t=0, blocked at t=1500 (1500 < 2000, stamp stays 0), allowed at t=2100, which becomes the
     * new stamp.
     */
    private static boolean isOfflineDialogThrottled() {
        long currentTime = System.currentTimeMillis();
        boolean isThrottled = false;
        if (currentTime - lastOfflineTime < 2 * 1000) {
            isThrottled = true;
        } else {
            lastOfflineTime = currentTime;
        }
        return isThrottled;
    }

    /**
     * The page check and the LAN-only check run before the throttle. A call suppressed on the
     * diagnose page or in local-only mode therefore does not use up the 500 ms window of a later
     * real offline prompt. getCurrentDevice() must return a device, since it is dereferenced
     * directly.
     */
    public static void showOfflineDialog(final Activity activity) {
        if (isDiagnosePage()) {
            // 诊断页面，不需要弹框
            return;
        }

        if (XZBDeviceManager.getInstance().getCurrentDevice().isLocalOnlyMode()) {
            // 是局域网直连，不弹框
            return;
        }

        if (isCheckDialogThrottled()) {
            // 离线检测弹框频率限制
            return;
        }

        // Left button gets DismissDialogListener; right button gets DiagnoseActivityClickListener
        // built with the passed activity.
        showTwoButtonDialog(activity, "温馨提示",
                "当前设备离线，是否启动诊断工具排查问题？", "取消", "确定", new DismissDialogListener(),
                new DiagnoseActivityClickListener(activity));
    }

    /**
     * Time in ms of the last offline prompt allowed by isCheckDialogThrottled; it is kept separate
     * from lastOfflineTime.
     */
    private static long lastCheckTime;

    /**
     * Same pattern as isOfflineDialogThrottled, but with a 500 ms window and its own timestamp, so
     * the offline prompt and the new-user-bind prompt throttle independently. Example: calls at
     * t=0, 300 and 600 are shown, blocked and shown.
     */
    private static boolean isCheckDialogThrottled() {
        // 防止弹窗过多
        long currentTime = System.currentTimeMillis();
        boolean isThrottled = false;
        if (currentTime - lastCheckTime < 500) {
            isThrottled = true;
        } else {
            lastCheckTime = currentTime;
        }

        return isThrottled;
    }

    /**
     * Decides by substring match on the foreground activity's local class name, so any activity
     * whose name contains that text counts. Relies on getCurrentActivity() returning an activity,
     * because the result is dereferenced at once.
     */
    public static boolean isDiagnosePage() {
        // 网络诊断页面，不需要弹出离线框（离线框建议弹出诊断工具）
        boolean isDiagnose = TimeAlbumApplication.getInstance().getCurrentActivity()
                .getLocalClassName().contains("DiagnoseNewActivity");
        if (isDiagnose) {
            XLLog.d(TAG, "诊断页面，不需要弹出离线框");
            return true;
        }

        return false;

    }

    public static void showNeedConnectDialog(final Context context) {
        showSimpleDialog(context, "请先连接",
                "下载宝需要连接硬件才能正常工作。");
    }

    /**
     * Left button gets CancelDialogClickListener; right button gets QRScannerStartListener for the
     * same context. Back and an outside touch may also cancel the dialog.
     */
    public static void showSimpleDialog(final Context context, String titleText,
                                        String content) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText(titleText);
        confirmDialog.setTitleTextSize(15);
        confirmDialog.setContent(content);
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14);

        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setLeftButtonText("我知道了");
        confirmDialog.setRightButtonText("去连接");
        confirmDialog.setLeftButtonListener(new CancelDialogClickListener());
        confirmDialog.setRightButtonListener(new QRScannerStartListener(context));

        confirmDialog.show();
    }

    public static void showNeedLoginDialog(final Activity activity) {
        showLoginDialog(activity, "请先登录", "登录迅雷账号才能正常使用此功能。");
    }

    /**
     * No left-button listener is attached here, so the left button behaves however ConfirmDialog
     * handles a button that has no listener.
     */
    public static void showLoginDialog(final Activity activity, String titleText,
                                       String content) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText(titleText);
        confirmDialog.setTitleTextSize(15);
        confirmDialog.setContent(content);
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14);
        confirmDialog.setLeftButtonText("我知道了");
        confirmDialog.setRightButtonText("立即登录");
        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        confirmDialog.setRightButtonListener(new PhoneLoginListener(activity));
        confirmDialog.show();
    }

    /**
     * Same texts and styling as showLoginDialog with fixed strings. The right button's
     * PhoneLoginTargetListener also receives clazz, the class supplied by the caller.
     */
    public static void showLoginRedirectDialog(final Activity activity,
                                               final Class<?> clazz) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText("请先登录");
        confirmDialog.setTitleTextSize(15);
        confirmDialog.setContent("登录迅雷账号才能正常使用此功能。");
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14);
        confirmDialog.setLeftButtonText("我知道了");
        confirmDialog.setRightButtonText("立即登录");
        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        confirmDialog.setRightButtonListener(new PhoneLoginTargetListener(activity, clazz));
        confirmDialog.show();
    }

    /**
     * Only title, content, right-button text and right listener are set. Left-button text, colors
     * and sizes come from ConfirmDialog's defaults, unlike the styled prompts around it.
     */
    public static void showNoDiskDialog(final Activity activity) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog
                .setContent("当前设备未检测到硬盘，请插入硬盘后重试(SD卡不能作为存储设备使用)。若仍未解决，可以查看解决方案。");
        confirmDialog.setRightButtonText("解决方案");

        confirmDialog.setRightButtonListener(new DiagnoseStartListener(activity));

        confirmDialog.show();
    }

    /**
     * The dialog only asks the question; the caller's rightListener carries out whatever follows
     * the 弹出硬盘 choice.
     */
    public static void showEjectDiskDialog(final Activity activity,
                                           DialogInterface.OnClickListener rightListener) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setTitleTextSize(15);
        confirmDialog.setContent("弹出硬盘后将无法使用下载宝，请问是否继续");
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14);
        confirmDialog.setLeftButtonText("取消");
        confirmDialog.setRightButtonText("弹出硬盘");
        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        confirmDialog.setRightButtonListener(rightListener);
        confirmDialog.show();
    }

    /**
     * 显示单按钮提示框，不可取消
     *
     * @param context       上下文
     * @param titleText     标题文本
     * @param contentText   内容文本
     * @param bottomText    底部文本
     * @param onDismissListener 消失监听
     * @return 提示框
     */
    public static OneButtonDialog2 showLoadingDialog(Context context, String titleText, String contentText,
                                                     String bottomText, DialogInterface.OnDismissListener onDismissListener) {
        OneButtonDialog2 dialog = new OneButtonDialog2(context);
        dialog.setTitleText(titleText);
        dialog.setContentText(contentText);
        dialog.setBottomText(bottomText);
        dialog.setOnDismissListener(onDismissListener);
        // Outside touch and back cancellation are both turned off. The dialog therefore closes
        // only through its button or a dismiss() on the returned instance, which is why it is
        // returned.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the ids of the current box, so its owner can be asked to add this account.
     */
    public static void showDeviceInfoDialog(String peerId, String deviceId, String deviceName) {
        // Uses whichever activity is in front and shows nothing when there is none. The content
        // puts name, device ID and PeerID on separate lines, and no dismiss listener is passed.
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        showLoadingDialog(activity, "设备信息", "设备名称：" + deviceName + "\n设备ID：" + deviceId
                + "\nPeerID：" + peerId, "我知道了", null);
    }

    /**
     * 加密硬盘提示
     *
     * @param context            上下文
     * @param onDismissListener 消失回调监听
     */
    public static void showEncryptedDiskDialog(Context context,
                                               DialogInterface.OnDismissListener onDismissListener) {
        showLoadingDialog(context, "温馨提示", "暂时无法识别加密硬盘，\n请取消硬盘加密后使用。", "我知道了",
                onDismissListener);
    }

    /**
     * 分区加密提示
     *
     * @param context            上下文
     * @param onDismissListener 消失回调监听
     */
    public static void showPartitionEncryptedDialog(Context context,
                                                    DialogInterface.OnDismissListener onDismissListener) {
        showLoadingDialog(context, "温馨提示", "部分分区因加密暂时无法识别，\n" + "取消分区加密可查看所有数据。",
                "我知道了", onDismissListener);
    }

    /**
     * 显示不是管理员弹框
     *
     * @param context            上下文
     * @param onDismissListener 关闭监听
     */
    public static void showNotAdminDialog(Context context,
                                          DialogInterface.OnDismissListener onDismissListener) {
        showLoadingDialog(context, "温馨提示", "您不是当前下载宝的管理员，无法进入快鸟管理界面。",
                "我知道了", onDismissListener);
    }

    /**
     * 开通超级会员使用快鸟提示框
     *
     * @param context 上下文
     */
    public static void showKuainiaoVipDialog(Context context) {
        // Left button gets ConfirmDismissClickListener and right button PayMemberClickListener;
        // showTwoButtonDialog makes it cancelable.
        showTwoButtonDialog(context, "温馨提示", "开通超级会员就能使用快鸟提速宽带。", "取消",
                "立即开通", new ConfirmDismissClickListener(), new PayMemberClickListener());
    }

    public static void showLoginOrUpgradeDialog(final Activity activity,
                                                String content) {
        // isLogin holds isLoggedOut() as returned. When true the right button reads 登录, otherwise
        // the upgrade label. The same value goes to PayOrLoginListener, so label and action come
        // from one read of the state.
        final boolean isLogin = LoginHelper.getInstance().getUserInfo().isLoggedOut();

        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setTitleTextSize(15);
        confirmDialog.setContent(content);
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14);
        confirmDialog.setLeftButtonText("我知道了");
        if (isLogin) {
            confirmDialog.setRightButtonText("登录");
        } else {
            confirmDialog.setRightButtonText("升级为钻石会员");
        }
        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));

        confirmDialog.setRightButtonListener(new PayOrLoginListener(isLogin, activity));

        confirmDialog.show();
    }

    /**
     * Title is fixed, and cancel behavior is left at ConfirmDialog's defaults, unlike
     * showTwoButtonDialog, which sets both cancel flags.
     */
    public static void showConfirmDialog(final Activity activity,
                                         String content, String left, String right,
                                         DialogInterface.OnClickListener leftListener,
                                         DialogInterface.OnClickListener rightListener) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent(content);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setLeftButtonText(left);
        confirmDialog.setRightButtonText(right);
        confirmDialog.setRightButtonListener(rightListener);
        confirmDialog.setLeftButtonListener(leftListener);
        confirmDialog.show();
    }

    /**
     * Both button actions come from the caller; back and outside touch may also close the prompt.
     */
    public static void showLeaveDetectDialog(Context context,
                                             DialogInterface.OnClickListener leftListener,
                                             DialogInterface.OnClickListener rightListener) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setContent("检测正在进行中，离开此界面将中止检测，是否离开？");
        confirmDialog.setLeftButtonText("否");
        confirmDialog.setRightButtonText("是");
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        confirmDialog.setLeftButtonListener(leftListener);
        confirmDialog.setRightButtonListener(rightListener);

        confirmDialog.show();
    }

    /**
     * Generic two-button prompt that several helpers here delegate to. Back and outside touch are
     * both allowed to cancel it.
     */
    public static void showTwoButtonDialog(Context context, String title,
                                           String content, String leftBtnText, String rightBtnText,
                                           DialogInterface.OnClickListener leftListener,
                                           DialogInterface.OnClickListener rightListener) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText(title);
        confirmDialog.setContent(content);
        confirmDialog.setLeftButtonText(leftBtnText);
        confirmDialog.setRightButtonText(rightBtnText);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        confirmDialog.setLeftButtonListener(leftListener);
        confirmDialog.setRightButtonListener(rightListener);

        confirmDialog.show();

    }

    /**
     * Same as showTwoButtonDialog plus an OnCancelListener, so the caller can react to back-key or
     * outside-touch cancellation apart from the two buttons.
     */
    public static void showCancelableDialog(Context context, String title,
                                            String content, String leftBtnText, String rightBtnText,
                                            DialogInterface.OnClickListener leftListener,
                                            DialogInterface.OnClickListener rightListener,
                                            DialogInterface.OnCancelListener cancelListener) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText(title);
        confirmDialog.setContent(content);
        confirmDialog.setLeftButtonText(leftBtnText);
        confirmDialog.setRightButtonText(rightBtnText);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        confirmDialog.setLeftButtonListener(leftListener);
        confirmDialog.setRightButtonListener(rightListener);
        confirmDialog.setOnCancelListener(cancelListener);

        confirmDialog.show();

    }

    /**
     * dataList goes to setSwitchTexts and the single bottom button uses listener. The dialog is
     * returned so the caller can update or dismiss it.
     */
    public static ImageTextOneButtonDialog showListDialog(Context context,
                                                          String title,
                                                          String content,
                                                          String[] dataList,
                                                          String bottom,
                                                          DialogInterface.OnClickListener listener) {
        ImageTextOneButtonDialog dialog = new ImageTextOneButtonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setSwitchTexts(dataList);
        dialog.setBottomText(bottom);
        dialog.setButtonClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Time of the last showSetAdminDialog call that passed its 500 ms re-entry guard.
     */
    private static long lastBindTime;

    /**
     * Most recent admin prompt, kept so that a new call can dismiss one that is still visible.
     */
    static ConfirmDialog adminDialog = null;

    /**
     * Public dialog that other code may set. While it is non-null, showSetAdminDialog does not
     * show its prompt directly.
     */
    public static RenameDeviceExDialog globalDialog = null;

    public static void showSetAdminDialog(final String homeId, final String homeUserName,
                                          String deviceName) {
        // Re-entry guard: a call within 500 ms of the last accepted one is dropped. For example,
        // calls at 0 ms and 400 ms keep only the first, and a call at 600 ms passes.
        if (System.currentTimeMillis() - lastBindTime < 500) {
            XLLog.d(TAG, "showAlertBindRemoteDevice 重入设置管理员弹窗");
            return;
        }
        lastBindTime = System.currentTimeMillis();

        if (adminDialog != null && adminDialog.isShowing()) {
            adminDialog.dismiss();
        }
        // The foreground activity must be a TABaseActivity, otherwise this cast throws
        // ClassCastException. The dialog's context is read from getCurrentActivity() a second
        // time.
        final TABaseActivity activity = (TABaseActivity) TimeAlbumApplication.getInstance().getCurrentActivity();
        final ConfirmDialog confirmDialog = new ConfirmDialog(TimeAlbumApplication.getInstance()
                .getCurrentActivity());
        confirmDialog.setTitleText("设置管理员");
        confirmDialog.setContent("是否将当前帐号（" + LoginHelper.getInstance().getUserInfo().getUserName()
                + "）设置为设备（" + deviceName + "）的管理员？\r\n" + "设置后您才能使用下载等功能。");
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);

        // Left button gets EventPostListener. Right button gets AdminSettingDialogListener with
        // the activity, home id, user name and device name.
        confirmDialog.setLeftButtonListener(new EventPostListener());
        confirmDialog.setRightButtonListener(new AdminSettingDialogListener(activity, homeId,
                homeUserName, deviceName));

        confirmDialog.setOnDismissListener(new ClearDialogDismissListener());

        // Stored before showing, so the next call can dismiss it whether it was shown now or is
        // waiting behind globalDialog.
        adminDialog = confirmDialog;

        // When globalDialog exists, the new prompt is handed to a ShowDialogOnDismissListener
        // installed on globalDialog instead of being shown now.
        if (globalDialog == null) {
            confirmDialog.show();
        } else {
            // 等当前弹框关闭后再显示
            globalDialog.setOnDismissListener(new ShowDialogOnDismissListener(confirmDialog));
        }
    }

    public final static String APK_DOWNLOAD_URL = "http://downloads.example/client/guide.apk";

    /**
     * Left button gets DismissOnlyClickListener; right button gets DiagnoseContextClickListener
     * with the caller's context.
     */
    public static void showWarningDialog(Context context, String content) {
        DialogUtil.showTwoButtonDialog(context, "温馨提示", content, "取消",
                "确定", new DismissOnlyClickListener(), new DiagnoseContextClickListener(context));
    }

    /**
     * Unlike showTwoButtonDialog, an outside touch does not cancel it while back still does. The
     * dialog is returned for the caller to keep or dismiss.
     */
    public static ConfirmDialog showAndReturnDialog(Context context, String title,
                                                    String content, String leftBtnText, String rightBtnText,
                                                    DialogInterface.OnClickListener leftListener,
                                                    DialogInterface.OnClickListener rightListener) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText(title);
        confirmDialog.setContent(content);
        confirmDialog.setLeftButtonText(leftBtnText);
        confirmDialog.setRightButtonText(rightBtnText);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(false);

        confirmDialog.setLeftButtonListener(leftListener);
        confirmDialog.setRightButtonListener(rightListener);

        confirmDialog.show();

        return confirmDialog;
    }

    /**
     * Same button and cancel setup as showAndReturnDialog, but on a ClipboardUrlDialog, whose
     * title is set through setTitle.
     */
    public static ClipboardUrlDialog showClipboardDialog(Context context, String title,
                                                         String content, String leftBtnText, String rightBtnText,
                                                         DialogInterface.OnClickListener leftListener,
                                                         DialogInterface.OnClickListener rightListener) {
        ClipboardUrlDialog clipboardUrlDialog = new ClipboardUrlDialog(context);
        clipboardUrlDialog.setTitle(title);
        clipboardUrlDialog.setContentText(content);
        clipboardUrlDialog.setLeftButtonText(leftBtnText);
        clipboardUrlDialog.setRightButtonText(rightBtnText);
        clipboardUrlDialog.setCancelable(true);
        clipboardUrlDialog.setCanceledOnTouchOutside(false);

        clipboardUrlDialog.setLeftButtonListener(leftListener);
        clipboardUrlDialog.setRightButtonListener(rightListener);

        clipboardUrlDialog.show();

        return clipboardUrlDialog;
    }

    public static void showNewUserBindDialog(Context context, final XLDevice device) {
        // Shares the 2000 ms lastOfflineTime throttle, so a second bind prompt within 2 s of the
        // previous shown one is skipped silently. device must be non-null because its serial
        // number is read for the message.
        if (isOfflineDialogThrottled()) {
            // 新用户关联弹框频率限制
            return;
        }

        showTwoButtonDialog(context, "温馨提示", "有新用户关联了您的下载宝("
                        + device.getSerialNumber() + ")",
                "我知道了", "立即查看", new SimpleDismissListener(),
                new AdminActivityClickListener(context, device));
    }

    /**
     * 远程视频播放警告框
     *
     * @param context 上下文
     */
    public static void showRemoteVideoWarning(Context context) {
        // Body text comes from the remote_video_warning string resource, and EmptyDismissListener
        // is passed as the dismiss callback.
        showLoadingDialog(context, "温馨提示", context.getResources().getString(R.string.remote_video_warning),
                "我知道了", new EmptyDismissListener());
    }

    /**
     * 固件升级提示框
     *
     * @param context 上下文
     */
    public static void showFirmwareUpgradeDialog(Context context) {
        // Button order differs from most prompts here: the left button is 立即升级 with
        // MineAboutDialogListener, and the right button is 取消 with DismissDialogListener2.
        showTwoButtonDialog(context, "温馨提示", "固件版本不支持，请升级到最新版本固件后重试。", "立即升级",
                "取消", new MineAboutDialogListener(context), new DismissDialogListener2());
    }

    /**
     * 显示影吧引导框
     *
     * @param context 上下文
     */
    public static void showYingbaGuideDialog(Context context) {
        // A null context shows nothing; every text comes from string resources of that context.
        if (context != null) {
            showTwoButtonDialog(context, context.getString(R.string.dialog_guide_yingba_title),
                    context.getString(R.string.dialog_guide_yingba_content),
                    context.getString(R.string.dialog_guide_yingba_cancel),
                    context.getString(R.string.dialog_guide_yingba_download),
                    new RecordTimeDialogListener(), new DownloadDialogListener(context));
        }
    }

    static public void showMobileNetDialog(final DialogInterface.OnClickListener listener) {
        XLLog.d(TAG, "showMobileTipsDialog ENTER");

        // Returns early if the application reports the mobile tip as already shown or has no
        // foreground activity.
        if (TimeAlbumApplication.getInstance().isMobileTipsShown()
                || TimeAlbumApplication.getInstance().getCurrentActivity() == null) {
            return;
        }

        // On BootActivity the prompt is posted to the main looper after 3000 ms as a
        // MobileNetWarningTask that carries the caller's listener. On any other activity it is
        // shown at once.
        boolean bShow = TimeAlbumApplication.getInstance().getCurrentActivity() instanceof BootActivity;
        if (bShow) {
            LooperHandler handler = new LooperHandler(
                    Looper.getMainLooper());
            // 启动页时延迟3s再提示
            handler.postDelayed(new MobileNetWarningTask(listener), 3 * 1000);
        } else {
            // The activity is fetched again rather than reused from the check above, and is
            // null-checked before use.
            Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                // The caller's listener is attached to the right button and DialogDismissListener
                // to the left.
                showTwoButtonDialog(activity,
                        activity.getString(R.string.str_tips_title), activity
                                .getString(R.string.mobile_net_warning_content),
                        activity.getString(R.string.mobile_net_warning_exit),
                        activity.getString(R.string.mobile_net_warning_use_still),
                        new DialogDismissListener(), listener);
            }
        }
    }

}
