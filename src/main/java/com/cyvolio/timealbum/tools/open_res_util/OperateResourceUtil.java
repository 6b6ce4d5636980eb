/*
 * Static entry points for opening resources. They play videos through VideoPlayerHelper, show
 * player chooser dialogs, launch the image viewer, ask for login before a BT task is created, and
 * open files locally or through a download screen. Image viewer launches park the ImageCollection
 * in a static field, exposed by getCallback and cleared by clearCallback, so only the latest
 * launch's collection is held. File opening derives a cache path from an MD5 of the URL and size.
 * An existing file opens with the per-extension default app stored in AppPreferences; otherwise a
 * download screen or a no-app notice appears.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerActivity;
import com.cyvolio.timealbum.ui.remotedownload.OpenAndDownloadFileActivity;

import java.io.File;
import java.util.List;

/**
 * 播放视频工具类
 */
public class OperateResourceUtil {

    private static String TAG = OperateResourceUtil.class.getSimpleName();

    /**
     * 检查当前设备后播放视频
     */
    public static void playVideoOnDevice(Context context, String url, OpenResourceType type) {
        // An empty or null URL only shows a toast.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "无效的播放地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Percent-encodes everything except the listed separators, % and unreserved characters, so
        // existing escapes survive while spaces and non-ASCII characters are encoded.
        String encode = Uri.encode(url, ":/?=&%");
        XLLog.verbose(TAG, encode);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device a toast appears and nothing plays.
        if (device != null) {
            // When isLan() is false, a warning is shown and playback does not start.
            if (!device.isLan()) {
                DialogUtil.showRemoteVideoWarning(context);
            } else {
                VideoPlayerHelper.playVideo(context, encode,type.getCode());
            }
        } else {
            Toast.makeText(context, "当前无设备", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 展示播放器选择框
     */
    public static void showPlayerChooserDialog(Context context, String url, OpenResourceType type) {
        // Passes the enum's string code to ChooseVideoPlayerDialog2 rather than the enum itself.
        new ChooseVideoPlayerDialog2(context, url,type.getCode()).show();
    }

    /**
     * 直接播放
     */
    public static void playVideoDirect(Context context, String url, OpenResourceType type) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "无效的播放地址", Toast.LENGTH_SHORT).show();
            return;
        }
        XLLog.verbose(TAG, url);
        // Unlike playVideoOnDevice, the URL goes through unencoded and no device check is made.
        VideoPlayerHelper.playVideo(context, url,type.getCode());
    }


    /**
     * 功能页面类型 1：缓存管理 2：图片浏览界面 3：文件管理 4：已下载文件 5：下载界面已完成列表 6：搜索硬盘文件结果 7：影院 8：影院子文件夹 9：视频搜索结果
     */
    public enum OpenResourceType {
        cache_manager("1", "缓存管理"),
        image_browser("2", "图片浏览界面"),
        file_manager("3", "文件管理"),
        download_files("4", "已下载文件"),
        download_done_list("5", "下载界面已完成列表"),
        disk_search_result("6", "搜索硬盘文件结果"),
        movies("7", "影院"),
        movie_sub_dirs("8", "影院子文件夹"),
        video_search_result("9", "视频搜索结果");

        /**
         * The string handed to the player helpers and dialogs through getCode.
         */
        private String code;
        private String label;

        OpenResourceType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Each launcher overwrites the static callback before starting ImageViewerActivity with tagId
     * in the extras, so a later launch replaces an earlier collection.
     */
    private static class ImageViewerLauncher {

        private static ImageCollection callback = null;

        public static void launchImageViewer(Activity activity, ImageCollection callback, int tag) {
            ImageViewerLauncher.callback = callback;
            Intent intent = new Intent();
            intent.putExtra("tagId", tag);
            intent.setClass(activity, ImageViewerActivity.class);
            activity.startActivity(intent);
            // Zero for both animations suppresses the activity transition.
            activity.overridePendingTransition(0, 0);
        }

        public static void launchImageViewerForResult(Activity activity, int requestCode, ImageCollection callback, int tag) {
            ImageViewerLauncher.callback = callback;
            Intent intent = new Intent();
            intent.putExtra("tagId", tag);
            intent.setClass(activity, ImageViewerActivity.class);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        }

        /**
         * Starting from the fragment routes the result to the fragment's onActivityResult; no
         * transition override is applied here.
         */
        public static void launchImageViewerFromFragment(Fragment fragment, int requestCode, ImageCollection callback, int tag) {
            ImageViewerLauncher.callback = callback;
            Intent intent = new Intent();
            intent.putExtra("tagId", tag);
            intent.setClass(fragment.getActivity(), ImageViewerActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static ImageCollection getCallback() {
        return OperateResourceUtil.ImageViewerLauncher.callback;
    }

    /**
     * Drops the static reference so the last collection is no longer held.
     */
    public static void clearCallback() {
        OperateResourceUtil.ImageViewerLauncher.callback = null;
    }


    public static void openImageViewerAt(Activity activity, ImageCollection callback, int tag) {
        ImageViewerLauncher.launchImageViewer(activity, callback, tag);
    }

    /**
     * The int argument is the request code here; tag is fixed at -1, as it also is in
     * openImageViewerDefault and openImageViewer.
     */
    public static void openImageViewerFromFragment(Fragment fragment, ImageCollection callback, int rc) {
        ImageViewerLauncher.launchImageViewerFromFragment(fragment, rc, callback, -1);
    }

    public static void openImageViewerForResult(Activity activity, ImageCollection callback, int rc, int tag) {
        ImageViewerLauncher.launchImageViewerForResult(activity, rc, callback, tag);
    }

    public static void openImageViewerDefault(Activity activity, ImageCollection callback) {
        ImageViewerLauncher.launchImageViewer(activity, callback, -1);
    }

    public static void openImageViewer(Activity activity, ImageCollection callback, int rc) {
        ImageViewerLauncher.launchImageViewerForResult(activity, rc, callback, -1);
    }

    /**
     * 判断是否走登录逻辑以及创建bt下载任务，检测登录
     */

    public static void checkLoginAndCreateBtTask(Activity activity, String url, String btUrl, int select, String btFile) {
        // A logged-out user gets a dialog whose right button runs PhoneLoginClickListener; the BT
        // task dialog appears only for a logged-in user.
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            Log.i("demo_user", "没有登录");
            ConfirmDialog warningDialog = new ConfirmDialog(activity);
            warningDialog.setTitleVisibility(View.VISIBLE);
            warningDialog.setTitleText("请先登录");
            warningDialog.setTitleTextSize(15L);
            warningDialog.setContent("登录迅雷账号才能正常使用此功能。");
            warningDialog.setContentColor(Color.parseColor("#999999"));
            warningDialog.setContentTextSize(14L);
            warningDialog.setLeftButtonText("我知道了");
            warningDialog.setRightButtonText("立即登录");
            warningDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
            warningDialog.setRightButtonListener(new PhoneLoginClickListener(activity));
            warningDialog.show();
        } else {
            showCreateBtTaskDialog(activity, url, btUrl, select, btFile);
        }
    }


    /**
     * bt直接创建任务
     *
     * @param activity
     */
    private static void showCreateBtTaskDialog(Activity activity, String url, final String btUrl, final int select, final String btFile) {
        // 弹出去创建bt下载任务的弹出框
        ConfirmDialog createTaskDlg = new ConfirmDialog(activity);
        createTaskDlg.setTitleVisibility(View.VISIBLE);
        createTaskDlg.setTitleText("温馨提示");
        createTaskDlg.setTitleTextSize(15L);
        createTaskDlg.setContent("是否要创建BT下载任务？");
        createTaskDlg.setContentColor(Color.parseColor("#999999"));
        createTaskDlg.setContentTextSize(14L);
        createTaskDlg.setRightButtonTextColor(Color.parseColor("#387aff"));
        createTaskDlg.setCancelable(true);
        createTaskDlg.setCanceledOnTouchOutside(true);
        // The left button runs DismissButtonListener, while the right button hands the URL, BT
        // URL, selection index and BT file to BrowseFileClickListener.
        createTaskDlg.setLeftButtonListener(new DismissButtonListener());
        createTaskDlg.setRightButtonListener(new BrowseFileClickListener(activity, url, btUrl, select, btFile));
        createTaskDlg.show();
    }

    public static void openResource(Activity activity, String downloadUrl, String fileName) {
        // Size 0 goes into the cache-path hash, so this finds only files cached under that URL
        // with size 0.
        openResourceOrDownload(activity, downloadUrl, fileName, 0);
    }

    /**
     * 打开资源或者进入下载界面
     *
     * @param activity
     * @param downloadUrl
     * @param fileName
     * @param fileSize
     */
    public static void openResourceOrDownload(Activity activity, String downloadUrl, String fileName, long fileSize) {
        StringBuffer hashString = new StringBuffer();
        hashString.append(downloadUrl).append(fileSize);
        // The cache file is named md5(url + size) + "_" + fileName in the tmp directory. For
        // example, URL u with size 1024 hashes the string u1024. Changing either value points to a
        // different file.
        String SETTING_INFOS = FileUtil.getTmpFilePath() + File.separator + FileUtil.getMd5String(hashString.toString()) + "_" + fileName;
        File f = new File(SETTING_INFOS);
        if (f.exists()) {//文件已下载
            Log.i("demo_user", "存在文件");
            OperateResourceUtil.openLocalFile(activity, SETTING_INFOS);
        } else {
            Log.i("demo_user", "不存在文件，需要打开下载界面");
            //需要先判断有没有安装的对应的工具进行
            List<ResolveInfo> resolveList = activity.getPackageManager().queryIntentActivities(FileTypeUtil.getOpenFileIntent(f), 0);
            // The download screen starts only if at least one app can open this kind of file;
            // otherwise a notice dialog is shown.
            if (resolveList != null && resolveList.size() > 0) {//存在可打开的程序
                OpenAndDownloadFileActivity.start(activity, downloadUrl, fileName, fileSize);
            } else {
                // The dismiss listener does nothing; the dialog only informs the user.
                DialogUtil.showLoadingDialog(activity, "请选择打开方式", "手机中未找到可以打开该文件的工具，请安装后再试！", "我知道了", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }
        }
    }

    /**
     * 打开本地文件
     *
     * @param url
     */
    public static void openLocalFile(Activity activity, String url) {
        File f = new File(url);
        List<ResolveInfo> resolveList = activity.getPackageManager().queryIntentActivities(FileTypeUtil.getOpenFileIntent(f), 0);
        if (resolveList != null && resolveList.size() > 0) {//存在可打开的程序
            // The default is looked up by file extension and holds package|activity, as written by
            // ChooseVideoPlayerDialog's always button.
            String setDefaultPlayer = getDefaultPlayer(FileTypeUtil.getExtension(url));
            if (!setDefaultPlayer.equals("")) {
                Log.i("demo_user", "设置过默认开====" + setDefaultPlayer);
                // split[0] is the package and split[1] the activity.
                String[] split = setDefaultPlayer.split("\\|");
                Intent f_intent = FileTypeUtil.getOpenFileIntent(new File(url));
                ComponentName cn = new ComponentName(split[0], split[1]);
                f_intent.setComponent(cn);
                try {
                    activity.startActivity(f_intent);
                } catch (ActivityNotFoundException e) {
                    new ChooseVideoPlayerDialog(activity, url).show();
                }
            } else {
                Log.i("demo_user", "没设置过默认开====");
                ChooseVideoPlayerDialog dialog = new ChooseVideoPlayerDialog(activity, url);
                dialog.show();
            }
        } else {
            DialogUtil.showLoadingDialog(activity, "请选择打开方式", "手机中未找到可以打开该文件的工具，请安装后再试！", "我知道了", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    /**
     * 设置默认播放器
     *
     * @param key
     */
    public static void saveDefaultPlayer(String key, String values) {
        // Callers shown pass a file extension as the key and package|activity as the value.
        AppPreferences.getInstance().putString(key, values);
    }

    /**
     * 获取默认播放器
     *
     * @param key
     * @return
     */
    public static String getDefaultPlayer(String key) {
        // An empty string means no default has been set, which openLocalFile tests with
        // equals("").
        return AppPreferences.getInstance().getString(key, "");
    }

}
