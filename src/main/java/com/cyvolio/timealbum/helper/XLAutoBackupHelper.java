/*
 * Keeps one XLAutoBackup per LAN device whose configuration enables auto backup, and starts,
 * refreshes or stops those backups as conditions change. init creates a main-looper Handler and
 * feeds it delayed messages from a broadcast receiver (connectivity, backup-configuration
 * broadcast, battery) and from a media content observer (images and video). Each message leads to
 * refreshAllDevice, clearAllDevice or both. refreshAllDevice searches for devices and reconciles
 * the mDevBackupThread table against each found device's setting and the low-battery flag.
 * refreshAllDevice dereferences mMainHandler, so init must run first.
 */
package com.cyvolio.timealbum.helper;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevHandle;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLUploaderManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class XLAutoBackupHelper {
    private static String TAG = XLAutoBackupHelper.class.getName();

    /**
     * Message ids handled only by mMainHandler; they only need to differ from one another.
     */
    private static final int MSGID_REFRESHDEVICELIST = 854913;
    private static final int MSGID_PICTUREUPDATED = 854914;
    private static final int MSGID_NETWORKCHANGED = 854915;
    private static final int MSGID_BACKUPCONFIGURECHANGED = 854916;

    private Handler mMainHandler = null;
	private Context mContext = null;
	/**
	 * Maps a device ID to its running XLAutoBackup; an ID is present from the moment its backup
	 * starts until it is stopped and removed.
	 */
	private Hashtable<String, XLAutoBackup> mDevBackupThread;

	private static XLAutoBackupHelper mInstance = null;
	/**
	 * Set on the battery-change broadcast when the level falls below 15 percent and cleared when
	 * it returns to 15 or more; while set, refreshAllDevice stops backups instead of starting
	 * them.
	 */
	private boolean isBatteryTooLow = false;
	public XLAutoBackupHelper()
	{
	    mDevBackupThread = new Hashtable<String, XLAutoBackup>();
	}

	/**
	 * Lazily creates the shared instance, checking again inside the class lock so that two racing
	 * first callers create only one.
	 */
	public static XLAutoBackupHelper getInstance() {
			if (mInstance == null) {
				synchronized (XLAutoBackupHelper.class) {
					if (mInstance == null) {
							mInstance = new XLAutoBackupHelper();
					}
				}
			}
			return mInstance;
	}

	public void init(Context context)
	{
	    // The application context is kept so that the receiver and observer registered below are
	    // not tied to whatever Activity called init.
	    mContext = context.getApplicationContext();
        XLLog.d(TAG, "XLAutoBackupHelper.init");
        
        Looper loop = Looper.getMainLooper();
        // Bound to the main looper, so every message below, and the table changes it causes, run
        // on the main thread.
        mMainHandler = new Handler(loop) {

            @Override
            public void handleMessage(Message msg) {
                // This is the retry that refreshAllDevice schedules after an empty search; it only
                // searches again while on Wi-Fi.
                if (msg.what == MSGID_REFRESHDEVICELIST) {
                    if ( NetworkUtil.isWifiConnected(mContext) ){
                            refreshAllDevice();
                    }
                }
                else if (msg.what == MSGID_PICTUREUPDATED) {
                    XLLog.d(TAG, "media content change!");
                    refreshAllDevice();
                } 
                else if (msg.what == MSGID_NETWORKCHANGED) {
                    // Losing Wi-Fi stops and drops every backup; regaining it rescans.
                    if (NetworkUtil.isWifiConnected(mContext) ){
                        refreshAllDevice();                        
                    }
                    else{
                        clearAllDevice();                        
                    }
                } 
                else if (msg.what == MSGID_BACKUPCONFIGURECHANGED) {
                    // Clearing first means each still-enabled device gets a freshly created
                    // XLAutoBackup from the refresh that follows.
                    clearAllDevice();
                    refreshAllDevice();              
                }
            }

        };
        // These managers are initialized before the initial refreshAllDevice at the end of init,
        // which relies on XLDeviceConfigure and XLDeviceManager.
        XLDeviceManager.getInstance().init(mContext);
        XLDeviceConfigure.getInstance().init(mContext); 
        XLUploaderManager.getInstance().init(mContext, 2);
        
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        actionFilter.addAction("com.cyvolio.timealbum.backupconfigureupdate");
        actionFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering.
        mContext.registerReceiver(new NetworkChangedReceiver(mMainHandler), actionFilter);  
        
        // One observer covers both images and video, and notifyForDescendants is true, so changes
        // to single items under those URIs also trigger it.
        MediaContentObserver observer = new MediaContentObserver(mMainHandler);
        ContentResolver mResolver = mContext.getContentResolver();
        mResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, observer);
        mResolver.registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true, observer);
        
        refreshAllDevice();
        
	}
	
	//扫描了局域网内全部设备，处理备份
    public void refreshAllDevice(){
        XLLog.d(TAG, "refreshAllDevice");
        // Cancels any pending five-minute retry so that this scan replaces it instead of adding a
        // second one.
        mMainHandler.removeMessages(MSGID_REFRESHDEVICELIST);
        
        XLDeviceSearcher searcher = XLDeviceSearcher.getDefaultSearcher();
        // A new search starts only when none is running, so overlapping triggers share one search;
        // waitResult then attaches the callback for its result.
        if (!searcher.isSearching()) {
            searcher.search(3000);
        }
        
        searcher.waitResult(
            new XLDeviceManager.SearchRouterDeviceCallback() {
                @Override
                public void onSearchRouterDeviceResult(final List<XLDevHandle> devlist) {
                    // A null or empty result changes no backups and schedules a retry after 5 * 60
                    // * 1000 = 300000 ms, which is five minutes; devices missing from a non-empty
                    // list are also left as they are.
                    if ( devlist != null && devlist.size() > 0) {
                        for (XLDevHandle devHandler : devlist) {
                            final String id = devHandler.getID();
                            // Starting or keeping a backup needs both the device's auto-backup
                            // setting and a battery that is not flagged as low.
                            if (XLDeviceConfigure.getInstance().isAutoBackup(id) && !isBatteryTooLow) {
                                XLLog.d(TAG, "backup configure is true, id = " + id);
                                // If createDevice returns null, nothing is stored, so the next
                                // refresh tries that device again.
                                if (!mDevBackupThread.containsKey(id)) {
                                    XLDevice dev = XLDeviceManager.getInstance().createDevice(devHandler);
                                    if (dev != null) {
                                        XLAutoBackup autoUploader = new XLAutoBackup(
                                                mContext, dev);
                                        mDevBackupThread.put(id,
                                                autoUploader);
                                        autoUploader.startAutoBackup();        
                                    }
                                } else {
                                    XLLog.d(TAG, "allready backup, id = " + id);
                                    XLAutoBackup autoUploader = mDevBackupThread.get(id);
                                    if (autoUploader != null) {
                                        autoUploader.refresh();
                                    }
                                }
                            } else {
                                // A device that is disabled, or seen while the battery is low, has
                                // its backup stopped and removed, so it can be recreated later.
                                XLLog.d(TAG, "backup configure is false, id = " + id);
                                XLAutoBackup autoUploader = mDevBackupThread.get(id);
                                if (autoUploader != null) {
                                    autoUploader.stopBackup();
                                    mDevBackupThread.remove(id);
                                }
                            }
                        }
                    } else {
                        mMainHandler.sendEmptyMessageDelayed(MSGID_REFRESHDEVICELIST, 5 * 60 * 1000);
                    }
                }
            });
    }
    

    public static final int STATUS_FREE = 0;
    public static final int STATUS_BACKUPING = 1;
    /**
     * Unknown IDs give STATUS_FREE; a null devId makes the Hashtable throw NullPointerException.
     */
    public int getBackupStatus(String devId) {
        if (mDevBackupThread.containsKey(devId)) {
            XLAutoBackup autoUploader = mDevBackupThread.get(devId);
            if (autoUploader.getStatus() == XLAutoBackup.AutoBackupState.backuping) {
                return STATUS_BACKUPING;
            }
        }
        return STATUS_FREE;
    }

    /**
     * Stops only the backup of the device that XZBDeviceManager reports as current; backups for
     * other devices keep running.
     */
    private void stopAutoBackup() {
        if (XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            String id = XZBDeviceManager.getInstance().getCurrentDevice().getHandle().getID();
            XLAutoBackup autoUploader = mDevBackupThread.get(id);
            if (autoUploader != null) {
                XLLog.d(TAG, "stopAutoBackup remove backup, id = " + id);
                autoUploader.stopBackup();
                mDevBackupThread.remove(id);
            }
        }
    }
    
    /**
     * Stops every backup and empties the table; it runs on loss of Wi-Fi and before a
     * configuration-driven refresh.
     */
    public void clearAllDevice(){
        Enumeration<String> keys = mDevBackupThread.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            XLLog.d(TAG, "clearAllDevice remove backup, id = " + key);
            XLAutoBackup backup = mDevBackupThread.get(key);
            if (backup != null) {
                backup.stopBackup();
            }
            mDevBackupThread.remove(key);
        }
    }
    
    /**
     * Constructed with the same handler it posts to, so onChange also runs on the main thread.
     */
    public static class MediaContentObserver extends ContentObserver {
        private Handler mHandler = null;

        public MediaContentObserver(Handler handler) {
            super(handler);
            mHandler = handler;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            XLLog.d(TAG, "media change!! uri=" + uri);
            if (mHandler != null) {
                // Each change cancels the pending message and reschedules it 1000 ms later, so a
                // burst of media changes yields one refresh one second after the last change.
                mHandler.removeMessages(MSGID_PICTUREUPDATED);
                mHandler.sendEmptyMessageDelayed(MSGID_PICTUREUPDATED, 1000);
            }
        }
    }
    
    /**
     * Declared as an inner class because it reads and writes the helper's isBatteryTooLow flag and
     * calls its methods.
     */
    public class NetworkChangedReceiver extends BroadcastReceiver {

        Handler mHandler = null;
        public NetworkChangedReceiver(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                XLLog.d(TAG , "CONNECTIVITY_ACTION");
                if (mHandler != null) {
                    // Not debounced: each connectivity broadcast queues its own message one second
                    // later.
                    mHandler.sendEmptyMessageDelayed(MSGID_NETWORKCHANGED, 1000);
                }                                
            }
            else if (intent.getAction().equals("com.cyvolio.timealbum.backupconfigureupdate")) {
                XLLog.d(TAG , "BROADCASTACTION_BACKUPCONFIGUREUPDATE");
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSGID_BACKUPCONFIGURECHANGED, 1000);
                }                                
            }
            else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level becomes a percentage only when both extras are valid. For example, 14
                // of 100 gives 14, which is low, and 30 of 200 gives 15, which is not; missing
                // extras leave level at -1 and nothing changes.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                XLLog.d(TAG , "battery level=" + level);
                if (level >= 0) {
                    if (level < 15) {
                        // Acts only on the transition into low battery, so repeated low readings
                        // do not repeat the stop.
                        if (!isBatteryTooLow) {
                            isBatteryTooLow = true;
                            stopAutoBackup();                            
                        }
                    } else {
                        if (isBatteryTooLow) {
                            // Rising back to 15 percent or more triggers a single rescan on that
                            // transition.
                            refreshAllDevice();
                            isBatteryTooLow = false;                            
                        }
                    }
                }
            }
        }
    }
}
