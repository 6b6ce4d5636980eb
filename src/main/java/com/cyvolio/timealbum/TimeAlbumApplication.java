package com.cyvolio.timealbum;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.sniffer.SnifferManager;
import com.cyvolio.timealbum.common.ApplicationConstantValue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyvolio.timealbum.messagepush.MessagePushManager;
import com.cyvolio.timealbum.event.common.CodeEvent;
import com.cyvolio.timealbum.tools.HomeWatcher;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.log.XLLogHelper;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.helper.ClipboardHelper;
import com.cyvolio.timealbum.db.DbUtils;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.uploader.UploadManager2;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.service.auto_backup.AutoBackupConfig;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The application: holds the app-wide state the screens share (the activities, foreground state,
 * how the app was launched, the per-device prompt records) and starts the app's engines.
 */
public class TimeAlbumApplication extends Application {
    private static final String TAG = TimeAlbumApplication.class.getSimpleName();

    private static TimeAlbumApplication instance;

    /** Version name of the installed package, filled by {@link #initVersion()}. */
    public static String versionName = AppConfig.VERSION_NAME;

    /** The app's data folder, ending in a separator. */
    public static String appDataPath;
    /** The app's cache folder, ending in a separator. */
    public static String mCacheFilePath;
    /** Where files cached from the device are saved, ending in a separator. */
    public static String cacheSavePath;
    /** The task database file of the cache engine, and the database itself. */
    public static String mDbPath;
    public static SQLiteDatabase mDb;

    private static final String DB_NAME = "timealbum.db";
    private static final int DB_VERSION = 1;

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity currentActivity;
    private int startedActivities;
    private Handler mainHandler;

    private boolean running;
    private boolean appStopped;
    private boolean startedFromBoot;
    private int launchSource = ApplicationConstantValue.FROM_TYPE.MAIN_ENTER;
    private boolean mobileTipsShown;

    private final ApplicationExtraData extraData = new ApplicationExtraData();
    private final ItemSelectionState itemSelectionState = new ItemSelectionState();

    public static TimeAlbumApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        running = true;
        mainHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityTracker());
        initPaths();
        initVersion();
        XLLog.d(TAG, "onCreate version " + versionName);
        UrlConfig.initUrls();
        AppPreferences.getInstance().init(this);
        mDb = DbUtils.openOrCreateDatabase(mDbPath, DB_VERSION);
        LoginHelper.getInstance().init();
        XZBDeviceManager.getInstance().init();
        XLLogHelper.getInstance().init(this);
        ClipboardHelper.getInstance().registerListener();
        UploadManager.getInstance().init();
        // Firmware packages go up to the box one at a time.
        UploadManager2.getInstance().init(this, 1);
        XLDownloadManager.getInstance().init(this);
        // The box's remote downloads: its result events go out through the main looper.
        RemoteDownloadManger.getInstance().init();
        // Tasks cached while no box could take them go out when the box is back.
        CachedDownloadTaskManager.getInstance().register();
        // The sniffer: its server configuration, and its client info (version, partner, product).
        SnifferManager.getInstance().init(this);
        // The image loader that every screen's thumbnails and avatars go through.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // A Home press leaves the app when another app launched it.
        HomeWatcher homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeKeyHandler(this));
        homeWatcher.startWatch();
        // Push messages: the handlers and the push agent; BootActivity turns pushing on.
        MessagePushManager.getInstance().init();
        // The backup records the screens read, and the backup service; the service runs in its own
        // process (":AutoBackupService"), where this start runs too, so only the app's own binds it.
        AutoBackupConfig.getInstance().init(this);
        if (isAppProcess()) {
            AutoBackupClient.getInstance().connect();
        }
    }

    private boolean isAppProcess() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    private void initPaths() {
        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getFilesDir();
        }
        File cache = getExternalCacheDir();
        if (cache == null) {
            cache = getCacheDir();
        }
        appDataPath = base.getPath() + File.separator;
        mCacheFilePath = cache.getPath() + File.separator;
        cacheSavePath = appDataPath + "cache" + File.separator;
        new File(cacheSavePath).mkdirs();
        mDbPath = getDatabasePath(DB_NAME).getPath();
        new File(mDbPath).getParentFile().mkdirs();
    }

    /** Reads the version name of the installed package into {@link #versionName}. */
    public static void initVersion() {
        if (instance == null) {
            return;
        }
        try {
            PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (Exception e) {
            XLLog.e(TAG, e);
        }
    }

    /** The activity last resumed, or null when none is alive. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** True while no activity of the app is started (visible). */
    public boolean isInBackground() {
        return startedActivities <= 0;
    }

    public boolean isAppStopped() {
        return appStopped;
    }

    public void onAppStopped() {
        XLLog.d(TAG, "onAppStopped");
        appStopped = true;
    }

    public void onAppResumed() {
        XLLog.d(TAG, "onAppResumed");
        appStopped = false;
    }

    /** True from start until {@link #exitApp()}. */
    public boolean isRunning() {
        return running;
    }

    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** Marks that the app was entered through its boot screen (or an entry that stands for it). */
    public void setBooting(boolean booting) {
        startedFromBoot = booting;
    }

    public boolean isStartedFromBoot() {
        return startedFromBoot;
    }

    /** Who launched the app: one of {@link ApplicationConstantValue.FROM_TYPE}. */
    public void setLaunchSource(int source) {
        launchSource = source;
    }

    public int getLaunchSource() {
        return launchSource;
    }

    /** An external launch (a file opened from another app) is a main entry, not a vendor-app login. */
    public void prepareExternalLaunch() {
        launchSource = ApplicationConstantValue.FROM_TYPE.MAIN_ENTER;
    }

    public boolean isMobileTipsShown() {
        return mobileTipsShown;
    }

    public void setMobileTipsShown(boolean shown) {
        mobileTipsShown = shown;
    }

    /** No setting of this version turns the mobile-network tip off. */
    public boolean isMobileTipsDisabled() {
        return false;
    }

    public String getChannelId() {
        return AppConfig.CHANNEL;
    }

    public ApplicationExtraData getExtraData() {
        return extraData;
    }

    public ItemSelectionState getItemSelectionState() {
        return itemSelectionState;
    }

    /** Finishes every activity and ends the process. */
    public void exitApp() {
        XLLog.d(TAG, "exitApp");
        running = false;
        finishActivities();
        Process.killProcess(Process.myPid());
    }

    /** Finishes every activity and starts the app again from its launcher activity. */
    public void restartApp() {
        XLLog.d(TAG, "restartApp");
        finishActivities();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void finishActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
        currentActivity = null;
    }

    private final class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Coming to the foreground: the device heartbeat (code 0) starts again.
            if (startedActivities++ == 0) {
                EventBus.getDefault().post(new CodeEvent(0));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                EventBus.getDefault().post(new CodeEvent(1));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    }
}
