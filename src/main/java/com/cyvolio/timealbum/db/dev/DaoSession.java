/*
 * Per-session holder of the three DAOs, built from the config map that DaoMaster fills. Each
 * config is cloned before its identity scope is set up, so sessions do not share entity caches,
 * and each DAO is registered against its entity class so the base session's generic entity methods
 * can find it.
 */
package com.cyvolio.timealbum.db.dev;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbAutoBackupFileDaoConfig;
    private final DaoConfig dBDeviceUserInfoDaoConfig;
    private final DaoConfig cachedDownloadTaskDaoConfig;

    private final DbAutoBackupFileDao dbAutoBackupFileDao;
    private final DBDeviceUserInfoDao dBDeviceUserInfoDao;
    private final CachedDownloadTaskDao cachedDownloadTaskDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class DaoMaster did not register, and clone would then throw;
        // the configs must be ready before the DAOs below are built from them.
        dbAutoBackupFileDaoConfig = daoConfigMap.get(DbAutoBackupFileDao.class).clone();
        dbAutoBackupFileDaoConfig.initIdentityScope(type);

        dBDeviceUserInfoDaoConfig = daoConfigMap.get(DBDeviceUserInfoDao.class).clone();
        dBDeviceUserInfoDaoConfig.initIdentityScope(type);

        cachedDownloadTaskDaoConfig = daoConfigMap.get(CachedDownloadTaskDao.class).clone();
        cachedDownloadTaskDaoConfig.initIdentityScope(type);

        dbAutoBackupFileDao = new DbAutoBackupFileDao(dbAutoBackupFileDaoConfig, this);
        dBDeviceUserInfoDao = new DBDeviceUserInfoDao(dBDeviceUserInfoDaoConfig, this);
        cachedDownloadTaskDao = new CachedDownloadTaskDao(cachedDownloadTaskDaoConfig, this);

        registerDao(DbAutoBackupFile.class, dbAutoBackupFileDao);
        registerDao(DBDeviceUserInfo.class, dBDeviceUserInfoDao);
        registerDao(CachedDownloadTask.class, cachedDownloadTaskDao);
    }
    
    /**
     * Empties each DAO's identity scope so later loads go back to the database; the configs and
     * DAOs themselves remain.
     */
    public void clear() {
        dbAutoBackupFileDaoConfig.getIdentityScope().clear();
        dBDeviceUserInfoDaoConfig.getIdentityScope().clear();
        cachedDownloadTaskDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public DbAutoBackupFileDao getDbAutoBackupFileDao() {
        return dbAutoBackupFileDao;
    }

    public DBDeviceUserInfoDao getDBDeviceUserInfoDao() {
        return dBDeviceUserInfoDao;
    }

    public CachedDownloadTaskDao getCachedDownloadTaskDao() {
        return cachedDownloadTaskDao;
    }

}
