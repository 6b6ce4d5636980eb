/*
 * Installs the downloaded library archive. Started with a file path by the download receiver, it
 * copies the archive into the cache directory and checks its MD5 against an expected value chosen
 * by CPU ABI. It then unzips the archive there and copies each extracted file into the app's files
 * directory. The outcome goes out as a local broadcast with a boolean extra, and the version is
 * saved on success. Both archive copies are deleted before the service stops itself, and all of
 * this runs within onStartCommand on the main thread.
 */
package com.cyvolio.library.vod.libscomponent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.LibUrlProvider;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

import java.io.File;
import java.util.ArrayList;

public class VodPlayerInstallLibService extends Service {

	private static final String TAG = VodPlayerInstallLibService.class.getName();
	
	/**
	 * Extra carrying the archive path; it is set by startServiceIntent.
	 */
	private static final String EXTRA_KEY_LIBPATH = "extraString_libpath";
	
	public static final String ACTION_BROADCAST_INSTALL_LIB 		 = "action_xl_downlaod_playerlib";
	public static final String EXTRA_KEY_PLAYERLIB_RESULT 			 = "extraBoolean_PlayerResult";
	
	private Binder mBinder = null;
	class UpgradeBinder extends Binder{
		public VodPlayerInstallLibService getService(){
			return VodPlayerInstallLibService.this;
		}
	}

	@Override
	public void onCreate() {
		XLLog.d(TAG, "onCreate");
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		XLLog.d(TAG, "onStartCommand");

		// Without a path there is nothing to install; START_NOT_STICKY keeps the system from
		// restarting the service for this request.
		if (intent == null || intent.getStringExtra(EXTRA_KEY_LIBPATH) == null) {
			this.stopSelf(startId);
			return START_NOT_STICKY;
		}
		String path = intent.getStringExtra(EXTRA_KEY_LIBPATH);
		XLLog.d(TAG, "zip lib path: " + path);
		boolean installOK = false;
		
		File libFile = new File(path);
		// Working copy in the cache directory; hashing and unzipping use this copy, not the
		// external file.
		File localZip = new File(getCacheDir(), libFile.getName());
        if(libFile.exists()){
        	boolean copied = VodPlayerDownloadManager.copyFile(libFile, localZip);
        	long size = localZip.length();
        	// A failed copy gives a null hash, which never matches, so the install fails.
        	String md5 = copied ? VodPlayerDownloadManager.getFileMD5(localZip) : null;
        	XLLog.d(TAG, "zip lib found");
        	XLLog.d(TAG, "zip lib length : " + size);
        	XLLog.d(TAG, "zip lib md5 : " + md5);
        	
        	// The expected hash depends on whether the device ABI is x86.
        	String correctMD5 =  MediaPlayerProxy.getCpuABI().equals(MediaPlayerProxy.CPU_ABI_X86)? LibUrlProvider.size():LibUrlProvider.name();
        	if(correctMD5.equalsIgnoreCase(md5)){
        		XLLog.d(TAG, "md5 ok");
        		String zipfilePath = localZip.getParent();
        		try {
    				// Extracted into the cache directory beside the copied archive.
    				ArrayList<File> unzippedFiles = ZipUtils.upZipFile(localZip, zipfilePath);
    				XLLog.d(TAG, "unZipFile finished, so file num : " + unzippedFiles.size());
    				
    				String innerStorageForderPath = VodPlayerDownloadManager.getLibsInnerStorageForder(this);
    				XLLog.d(TAG, "libs inner storage file forder : " + innerStorageForderPath);
    				XLLog.d(TAG, "start copy files : ");
    				
    				// Stops at the first file that fails to copy. If the archive yields no files,
    				// the loop does not run and installOK stays false.
    				for(File unzipFile : unzippedFiles){
    					File dest = new File(innerStorageForderPath, unzipFile.getName());
    					installOK = VodPlayerDownloadManager.copyFile(unzipFile, dest);
    					
    					if(!installOK){
    						XLLog.e(TAG, "copy lib to inner storage error : " + unzipFile.getAbsolutePath());
    						break;
    					}else{
    						XLLog.d(TAG, "copy from : " + unzipFile.getAbsolutePath() + "  to : "+ dest.getAbsolutePath());
    					}
    				}
    				
    				if(installOK){
    					XLLog.d(TAG, "congratulations, libs ready");
    					// Recorded only when every extracted file was copied.
    					VodPlayerDownloadManager.saveDownloadLibVersion(this, "2.1.3.16");
    					Toast.makeText(this, R.string.vod_lib_download_install_ok, Toast.LENGTH_SHORT).show();
    				}
    				
    			} catch (Exception e) {
    				// The exception is logged and control falls through to the broadcast, which
    				// reports installOK as last set.
    				XLLog.e(TAG, "onStartCommand exception");
    				e.printStackTrace();
    			}
        	} else{
        		installOK = false;
        	}
        	
        }else{
        	installOK = false;
        	XLLog.e(TAG, "lib not found");
        }

        //brocast	
		Intent pkgBroadcastIntent = new Intent(ACTION_BROADCAST_INSTALL_LIB);
		
		if(!installOK){
			Toast.makeText(this, R.string.vod_lib_download_install_failed, Toast.LENGTH_SHORT).show();
			pkgBroadcastIntent.putExtra(EXTRA_KEY_PLAYERLIB_RESULT, false);
		}else{
			pkgBroadcastIntent.putExtra(EXTRA_KEY_PLAYERLIB_RESULT, true);
		}
		
		// A local broadcast, so only receivers inside this app get the result.
		LocalBroadcastManager.getInstance(this).sendBroadcast(pkgBroadcastIntent);

        // Both the external archive and the cache copy are deleted whatever the outcome, so a
        // retry needs a fresh download.
        if(libFile.exists()){
        	libFile.delete();
        	XLLog.d(TAG, "zip lib file deleted!");
        }
        if(localZip.exists()){
        	localZip.delete();
        }

        // The no-argument stopSelf stops the service even if other start requests are pending.
        this.stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		XLLog.d(TAG, "onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		XLLog.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onLowMemory() {
		XLLog.d(TAG, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		XLLog.d(TAG, "onDestroy");
		super.onDestroy();
	}
	
	public static void startServiceIntent(Context context, String path){
		Intent intent = new Intent(context, VodPlayerInstallLibService.class);
		intent.putExtra(EXTRA_KEY_LIBPATH, path);
		
		context.startService(intent);
	}
}
