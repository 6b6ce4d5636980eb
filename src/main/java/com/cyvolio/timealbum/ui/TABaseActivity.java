/*
 * Base screen for the app that wraps layouts set by resource id for a translucent status bar,
 * reports lifecycle to the application object and analytics, and hosts one reusable loading
 * dialog, toast and disk dialog per activity. On create it sends the user to BootActivity when the
 * application was not started from it, then registers itself with the application; onDestroy
 * unregisters it. onResume and onStop pair up to tell the application when the app resumes or
 * stops. instanceStateSaved is true from onSaveInstanceState until the next onResume.
 * onEventMainThread reacts to ResultEvent only while this activity is the application's current
 * one.
 */
package com.cyvolio.timealbum.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.common.ResultEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.RomUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.dialog.ImageTextOneButtonDialog;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.view.SolidColorDrawable;

import java.lang.reflect.Method;
import java.util.List;

public class TABaseActivity extends FragmentActivity implements LoadingHost{
	/**
	 * Taken from the runtime subclass, so logs and the page-view statistic carry the concrete
	 * screen's name, not TABaseActivity.
	 */
	public final String TAG = getClass().getSimpleName();
	
	/**
	 * Created lazily by showLoading and set back to null by dismissLoading, so at most one loading
	 * dialog exists per activity.
	 */
	private LoadingDialog loadingDialog;

	protected boolean instanceStateSaved = false;

	/**
	 * One Toast is reused, so rapid calls replace the visible text instead of queueing several
	 * toasts.
	 */
	private Toast toast;
	
	/**
	 * Only assigned on the API 19+ path of setContentView; below that it stays null.
	 */
	protected LinearLayout rootLayout;	//用来为rootView添加顶部padding，实现沉浸式（状态栏与内容不重叠）
	
	/**
	 * Because this is final and true, the plain super.setContentView branch runs only below API
	 * 19.
	 */
	protected final boolean statusBarEnabled = true;//是否开启沉浸式Status Bar模式

	private void logLifecycle(String message) {
		XLLog.e(TAG, this + message);
	}

	/**
	 * 设置布局，并为指定的View添加状态栏高度的顶部padding
	 * @param layoutResID 布局id
	 * @param paddingId 需要添加padding的View的id
	 */
	protected void setContentViewWithPadding(int layoutResID, int paddingId){
	    // These flags let the window draw under the status bar; the padding of status bar height
	    // below keeps the chosen view from being covered by it.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    
	    setContentView(layoutResID);
	    // If paddingId is not found in the inflated layout, no padding is added and nothing fails.
	    ViewGroup viewGroup = (ViewGroup) findViewById(paddingId);
	    if(viewGroup != null){
	        viewGroup.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
	    }
	}
	
	protected int getStatusBarColor(){
	    return R.color.statusbar_blue;
	}
	
	/**
	 * 	根布局是否设置fitsSystemWindows
	 * @return
	 */
	protected boolean isFitsSystemWindows(){
	    return true;
	}
	
	/**
	 * 	Android4.4系统上的沉浸式
	 */
    @Override
    public void setContentView(int layoutResID) {
        if (Build.VERSION.SDK_INT >= 19 && statusBarEnabled) {
            // The layout is inflated into a vertical LinearLayout whose background is the status
            // bar color, so that color shows behind the translucent bar while fitsSystemWindows
            // pads the content below it.
            rootLayout = new LinearLayout(getApplicationContext());
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setBackgroundDrawable(new SolidColorDrawable(getResources().getColor(getStatusBarColor()), getApplicationContext()));
            rootLayout.setFitsSystemWindows(isFitsSystemWindows());
            
            getLayoutInflater().inflate(layoutResID, rootLayout, true);
            // This resolves to the View overload, not this int overload, so it does not recurse.
            setContentView(rootLayout);
            
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // For example, a subclass whose getStatusBarColor returns R.color.theme_gray gets mode
            // 1, a transparent bar with dark text, since gray would hide light text.
            if(getStatusBarColor() == R.color.theme_gray){
                setStatusBarMode(this, 1);
            }
        } else {
            super.setContentView(layoutResID);
        }
    }
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logLifecycle(":onNewIntent, intent:" + intent);
	}
	
	/**
	 * activity处于后台被回收后再回来会调用这里
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		logLifecycle(":onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After finish() the method keeps going, so the activity is still added to the application
		// list and the page view is still recorded; onDestroy removes it again.
		if (!TimeAlbumApplication.getInstance().isStartedFromBoot()) {
			XLLog.d(TAG, "不是从BootActivity进来的，重启BootActivity");
			Intent intent = new Intent(this, BootActivity.class);
			startActivity(intent);
			finish();
		}
		TimeAlbumApplication.getInstance().addActivity(this);
		logLifecycle(":onCreate");
		
		StatEvents.pageViewEvent(TAG).onEvent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		logLifecycle(":onStart");
	}

	@Override
    protected void onResume() {
        super.onResume();
        logLifecycle(":onResume");
        MobclickAgent.onResume(this);
        
        // Pairs with onStop: once the app has been marked stopped, the first activity to resume
        // reports it as resumed.
        if(TimeAlbumApplication.getInstance().isAppStopped() == true){
        	TimeAlbumApplication.getInstance().onAppResumed();
        }
        //在Activity.onResume方法中，将instanceStateSaved设置为false.
        instanceStateSaved = false;
    }	
	
    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle(":onPause");
        MobclickAgent.onPause(this);
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		logLifecycle(":onStop");
		
		//顶部为播放界面时不调用onAppStopped
		boolean isBackGround = TimeAlbumApplication.getInstance().isInBackground();
		ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        // Only the front task is requested. A null or empty list leaves isBackGround exactly as
        // the application reported it.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
        if (null != taskInfos && taskInfos.size() > 0) {
            ComponentName cName = taskInfos.get(0).topActivity;
            XLLog.d(TAG, ":onStop" + cName.getShortClassName());
            // Example: the application reports background, but the top activity's short class name
            // equals the player's name exactly, so the flag becomes false and onAppStopped is
            // skipped.
            isBackGround &=  !cName.getShortClassName().equals("com.cyvolio.library.vod.VodPlayerActivity");
        }
        logLifecycle(":onStop");
        if(isBackGround){
        	TimeAlbumApplication.getInstance().onAppStopped();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TimeAlbumApplication.getInstance().removeActivity(this);
		logLifecycle(":onDestroy");
	}

	public LoadingDialog showLoading(String loadingMessage, boolean cancelable) {
		// The same dialog is reused across calls; message and cancelable are reset each time, so
		// earlier settings never leak into a new call.
		if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setLoadingMessage(loadingMessage);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
		loadingDialog.startLoading();
        return loadingDialog;
	}

	public void dismissLoading() {
		// The field is cleared only when the dialog was showing; a dialog that exists but is
		// hidden is kept and reused by the next showLoading.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
            loadingDialog = null;
        }
	}

	public void showToast(String text) {
		showToastWithDuration(text, Toast.LENGTH_SHORT);
	}
	
	public void showToastWithDuration(String text, int duration) {
		// TextUtils.isEmpty also covers null, so null and "" texts are ignored without showing
		// anything.
		if (!TextUtils.isEmpty(text)) {
			if (toast == null) {
				toast = Toast.makeText(this, text, duration);
			} else {
				toast.setText(text);
				toast.setDuration(duration);
			}
			toast.show();
		}
	}


    public boolean isLoadingShowing() {
        return (loadingDialog != null && loadingDialog.isShowing());
    }

    public void setLoadingCancelListener(DialogInterface.OnCancelListener listener) {
        // The listener is dropped when no loading dialog is showing; it is not stored for the next
        // one.
        if (isLoadingShowing()) {
            loadingDialog.setOnCancelListener(listener);
        }
    }
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		XLLog.f(getClass().getSimpleName(), ":onTrimMemory level=" + level);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		XLLog.f(getClass().getSimpleName(), ":onLowMemory");
        // Asks the VM for a garbage collection after logging.
        System.gc();
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		logLifecycle(":onSaveInstanceState");
		super.onSaveInstanceState(outState);
		//在Activity.onSaveInstanceState方法中，将instanceStateSaved设置为true. 
		instanceStateSaved = true;
	}

	public void showLoadingById(int stringId) {
		// Despite the name, the resource string is shown as a toast, not in the loading dialog.
		showToast(getResources().getString(stringId));
	}
	
	/**
	 * Keeps the last disk list dialog so later disk events can close it.
	 */
	private ImageTextOneButtonDialog diskDialog;	//用于检测磁盘
	/**
	 * 	处理设备解除关联及磁盘加载事件
	 */
	public void onEventMainThread(ResultEvent event) {
		// With several live activities, only the one the application marks as current reacts, so
		// each event is handled once.
		if (equals(TimeAlbumApplication.getInstance().getCurrentActivity())) {
			// Every handled event first closes any loading dialog, whatever its code.
			dismissLoading();
			if (event.code == 4) {
				//设备被解除关联
				showToast("当前设备已被解除关联");
				XLLog.d(TAG, "DeviceConnecteEvent 处理已经被解除的情况");
			} else {
				//其他情况
				XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
				
				// An event applies to the current device only when its text equals that device's
				// hardware version; otherwise it is ignored.
				if(!event.enabled){
					if(device != null && event.text.equals(device.getHardwareVersion())){
						if(event.code == 1){
							if(diskDialog != null && diskDialog.isShowing()){
								diskDialog.dismiss();
							}
							DialogUtil.showOfflineDialog(this);
						}else if(event.code == 2){
							if(device.getSceneMode() == 3){
								String[] contents = { 
										getString(R.string.dialog_loading_disk_loading_attach3),
										getString(R.string.dialog_loading_disk_loading_attach1),
										getString(R.string.dialog_loading_disk_loading_attach2)};
								// Example: enabled is false, code is 2, text matches the device
								// and its scene mode is 3, so a three-item list dialog is shown
								// and kept in diskDialog; pressing its button sets the mode to 0.
								diskDialog = DialogUtil.showListDialog(this, "检测到存储设备", getString(R.string.dialog_loading_disk_loading_main), 
										contents, "我知道了",  new DiskAttachClickListener(this, device));
									
							}else{
								DialogUtil.showNoDiskDialog(this);
							}
						}else if(event.code == 3){
							showToast(getString(R.string.dialog_loading_disk_fail));
							if(device.getSceneMode() == 3){
								if(diskDialog != null && diskDialog.isShowing()){
									diskDialog.dismiss();
								}
							}
						}
					}
				}else{
					if(event.code == 3){
						// When enabled is true, only code 3 with a matching device shows the
						// success toast and closes the disk dialog in scene mode 3.
						if(device != null && event.text.equals(device.getHardwareVersion())){
							showToast(getString(R.string.dialog_loading_disk_success));
							if(device.getSceneMode() == 3){
								if(diskDialog != null && diskDialog.isShowing()){
									diskDialog.dismiss();
								}
							}
						}
					}
					if(event.code ==5) {
					}
				}
			}
		}
	}

    /** 
     * 针对miuiv6，设置状态栏的字体颜色 
     * @param activity 针对的界面 
     * @param mode 0：透明状态栏；1：透明状态栏并使用深色字体；其他：清除深色字体 
     */  
    public void setStatusBarMode(Activity activity, int mode) {  
        // Returns at once unless RomUtil.isMiuiV6() is true, so other ROMs are left untouched.
        if (!RomUtil.isMiuiV6()) {  
            XLLog.d(TAG, "isMiUIV6:false");  
            return;  
        }  
        XLLog.d(TAG, "isMiUIV6:true");  
        Window window = activity.getWindow();  
        Class<?> clazz = window.getClass();  
        try {  
            // The flag values and setExtraFlags are looked up by reflection, since they are not
            // part of the standard Android API; any exception from the lookup or call is caught
            // with no further action.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");  
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);  
            int statusBarTransparentFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);  
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class ,int.class);  
            if (mode == 0) {  
                // setExtraFlags takes a value and a mask; here only the transparent bit is set.
                extraFlagField.invoke(window, statusBarTransparentFlag, statusBarTransparentFlag);  
            } else if (mode == 1) {//深色字体  
                extraFlagField.invoke(window, darkModeFlag | statusBarTransparentFlag, darkModeFlag | statusBarTransparentFlag);  
            } else {  
                // Value 0 with the dark-mode mask clears just the dark-text bit and leaves the
                // transparent bit as it was.
                extraFlagField.invoke(window, 0, darkModeFlag);  
            }  
        } catch (Exception e) {  
      
        }  
    }

}
