/*
 * Static helpers for opening remote and local resources. Video URLs are encoded and checked
 * against the current device before playback. Image viewer launches store a listener in a static
 * field for the viewer to fetch. BT task creation is gated on login through confirm dialogs. Local
 * files are located by a name built from the URL, size and title; an existing file opens,
 * otherwise the download screen opens. Per-extension default apps are saved in preferences as
 * "package|class".
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.download.util.FileUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.ui.dialog.DefaultAppChooserDialog;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerActivity;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerListener;
import com.cyvolio.timealbum.ui.remotedownload.OpenAndDownloadFileActivity;
import com.cyvolio.timealbum.ui.remotedownload.fragment.OtherFragment;

import java.io.File;
import java.util.List;

public class OperateResourceUtil {
	private static String TAG = OperateResourceUtil.class.getSimpleName();

    /**
     * Only one listener is held at a time. Each launch overwrites it, and it stays referenced
     * until clearImageViewerListener or the next launch.
     */
    private static class ImageViewerLauncher {
        private static ImageViewerListener listener = null;
        public static void launch(Activity context, ImageViewerListener l, int tagId){
            listener = l;
            Intent intent = new Intent();
            // The overloads without a tag pass -1.
            intent.putExtra("tagId", tagId);
            intent.setClass(context, ImageViewerActivity.class);
            context.startActivity(intent);
            // Zero resources disable the transition, and the override applies to the activity
            // start just requested.
            context.overridePendingTransition(0, 0);
        }
        public static void launchForResult(Activity context, int requestCode, ImageViewerListener l, int tagId){
            listener = l;
            Intent intent = new Intent();
            intent.putExtra("tagId", tagId);
            intent.setClass(context, ImageViewerActivity.class);
            context.startActivityForResult(intent, requestCode);
            context.overridePendingTransition(0, 0);
        }
        public static void launchFromFragment(Activity context, OtherFragment fragment, int requestCode, ImageViewerListener l, int tagId){
            listener = l;
            Intent intent = new Intent();
            intent.putExtra("tagId", tagId);
            intent.setClass(context, ImageViewerActivity.class);
            // The result goes to the fragment's onActivityResult, while the transition is still
            // overridden on the activity.
            fragment.startActivityForResult(intent, requestCode);
            context.overridePendingTransition(0, 0);
        }
    }

	public static void playRemoteVideo(Context context, String videoUrl){
		String encodeUrl = Uri.encode(videoUrl,":/?=&%");
		XLLog.debug(TAG, encodeUrl);
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		// With no current device, playback is still attempted. Only a device reporting
		// canPlayVideo false gets the toast.
		if(device==null || device.canPlayVideo()){
			FileOpener.playVideo(context, encodeUrl);
		}else{
			Toast.makeText(context, "暂不支持远程播放视频", Toast.LENGTH_SHORT).show();
		}
	}
	public static ImageViewerListener getImageViewerListener(){
		return ImageViewerLauncher.listener;
	}
	public static void clearImageViewerListener(){
        ImageViewerLauncher.listener = null;
    }
    public static void openImageViewer(Activity context, ImageViewerListener l, int requestCode){
        ImageViewerLauncher.launchForResult(context, requestCode, l, -1);
    }
    public static void openImageViewerFromFragment(Activity context, OtherFragment fragment, ImageViewerListener l, int requestCode){
        ImageViewerLauncher.launchFromFragment(context, fragment, requestCode, l, -1);
    }
    public static void openImageViewerForResult(Activity context, ImageViewerListener l, int requestCode, int tagId){
        ImageViewerLauncher.launchForResult(context, requestCode, l, tagId);
    }
    public static void openImageViewer(Activity context, ImageViewerListener l){
        ImageViewerLauncher.launch(context, l, -1);
    }
    public static void openImageViewerWithTag(Activity context, ImageViewerListener l, int tagId){
        ImageViewerLauncher.launch(context, l, tagId);
    }

    /**
     * 检查登录，如果已经登录，就创建bt下载任务，否则弹出框提示登录
     */
    public static void createBtTaskIfLoggedIn(final Activity context, final String title, final String url, final int averagePieceSize) {
        if(!XLUserData.getInstance().isLoggedIn(true)){
            Log.i("devlog", "没有登录");
            final ConfirmDialog messagedDialog = new ConfirmDialog(context);
            messagedDialog.setTitleVisibility(0);
            messagedDialog.setTitleText("请先登录");
            messagedDialog.setTitleTextSize(15L);
            messagedDialog.setContent("登录云帆账号才能正常使用此功能！");
            messagedDialog.setContentColor(Color.parseColor("#999999"));
            messagedDialog.setContentTextSize(14L);
            messagedDialog.setLeftButtonText("我知道了");
            messagedDialog.setRightButtonText("去登录");
            messagedDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
            // Only the right button gets a listener here. The left one just carries its text.
            messagedDialog.setRightButtonListener(new LoginPromptListener(context));
            messagedDialog.show();

        }else{
           showCreateBtTaskDialog(context, title, url, averagePieceSize);
        }
    }

    /**
     * 显示创建下载任务的dialog
     */
    private static void showCreateBtTaskDialog(final Activity context, final String title, final String url, final int averagePieceSize) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        String contentStr = "是否要创建BT下载任务？";
        dialog.setContent(contentStr);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButtonListener(new CancelBtListener());
        // CreateBtTaskListener takes piece size before title and url, unlike this method's
        // parameter order.
        dialog.setRightButtonListener(new CreateBtTaskListener(context,averagePieceSize,title,url));
        dialog.show();
    }

    public static void openLocalFile(Activity context, String title, String url) {
        // Size 0 makes the lookup key the url followed by "0".
        openOrDownloadFile(context, url, title, 0);
    }

    /**
     * 1、存在这个文件，那么打开这个文件；
     * 2、如果文件不存在,如果有别的程序可以打开这个文件的格式，那么就打开下载界面；
     * 3、如果别的程序都不能打开这个文件格式，则提示去下载打开文件的工具
     */
    public static void openOrDownloadFile(Activity context, String url, String title, long size) {
        StringBuffer sb = new StringBuffer();
        String filepath = sb.append(url).append(size).toString();
        String gidpath = FileUtil.getTmpFilePath() + File.separator + GidUtil.generateGid(filepath) + "_" + title;
        File file = new File(gidpath);
        if(file.exists()){//有这个文件
            Log.i("devlog", "存在文件");
            openWithDefaultApp(context, gidpath);
        }else{//文件不存在，打开下载界面
            Log.i("devlog", "不存在文件，需要打开下载界面");
            // Before the download screen is offered, this checks that some installed activity
            // handles an open intent for this file.
            Intent intent = FileTypeUtil.getOpenFileIntent(file);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            if (activities == null || activities.size() <= 0) {
                final ConfirmDialog messageDialog = new ConfirmDialog(context);
                messageDialog.setTitleVisibility(0);
                messageDialog.setTitleText("请选择打开方式");
                messageDialog.setTitleTextSize(15L);
                messageDialog.setContent("手机中未找到可以打开该文件的工具，请安装后再试！");
                messageDialog.setContentColor(Color.parseColor("#999999"));
                messageDialog.setContentTextSize(14L);
                // Hiding the left button leaves a single acknowledgement action.
                messageDialog.getLeftButton().setVisibility(View.GONE);
                messageDialog.setRightButtonText("我知道了");
                messageDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
                messageDialog.setRightButtonListener(new NoAppListener());
                messageDialog.show();

            } else {
                OpenAndDownloadFileActivity.launch(context, url, title, size);
            }
        }
    }
    /**
     * 本地且设置了默认打开程序，直接打开
     */
    public static void openWithDefaultApp(Activity context, String localPath) {
        String localfileExtension = FileTypeUtil.getExtension(localPath);
        String defAppClsName = getDefaultApp(localfileExtension);
        // An empty string is getDefaultApp's default, meaning no app was saved for this extension.
        if (!defAppClsName.equals("")) {
            Log.i("devlog", "设置过默认开====" + defAppClsName);
            // 保存格式为 "包名|类名"
            String[] array = defAppClsName.split("\\|");
            Intent intent = FileTypeUtil.getOpenFileIntent(new File(localPath));
            intent.setComponent(new ComponentName(array[0], array[1]));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new DefaultAppChooserDialog(context, localPath).show();
            }
        } else {
            Log.i("devlog", "没设置过默认开====");
            DefaultAppChooserDialog dialog = new DefaultAppChooserDialog(context, localPath);
            dialog.show();
        }
    }

    //保存默认打开程序
    public static void saveDefaultApp(String valueKey,String defaultApp){
        // openWithDefaultApp reads this back using the file extension as the key.
        AppPreferences.getInstance().putString(valueKey, defaultApp);
    }

    public static String getDefaultApp(String valueKey){
        return AppPreferences.getInstance().getString(valueKey, "");
    }
}
