/*
 * Lazily opens one writable database on the first getInstance call and keeps a single DaoSession
 * for the process; getDaoSession and getCachedDownloadTaskDao both reach it through that instance.
 */
package com.cyvolio.timealbum.db;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.db.dev.CachedDownloadTaskDao;
import com.cyvolio.timealbum.db.dev.DaoMaster;
import com.cyvolio.timealbum.db.dev.DaoSession;

/**
 * Opens the app's greenDAO database once and hands out its session.
 */
public class MainDbHelper {

    private static final String DB_NAME = "timealbum_dev.db";

    private static MainDbHelper instance;

    private final DaoSession daoSession;

    private MainDbHelper() {
        // Opening runs on the thread of the first call; greenDAO's DevOpenHelper drops and
        // recreates all tables on a schema upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(TimeAlbumApplication.getInstance(), DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized MainDbHelper getInstance() {
        if (instance == null) {
            instance = new MainDbHelper();
        }
        return instance;
    }

    public static DaoSession getDaoSession() {
        return getInstance().daoSession;
    }

    public CachedDownloadTaskDao getCachedDownloadTaskDao() {
        return daoSession.getCachedDownloadTaskDao();
    }
}
