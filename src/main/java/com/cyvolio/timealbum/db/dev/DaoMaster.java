/*
 * greenDAO entry point for a schema of three entity tables: it creates or drops all of them
 * together, and its constructor registers each DAO class so sessions can build DAOs from the
 * shared config map. OpenHelper creates the tables when SQLiteOpenHelper finds a new database, and
 * DevOpenHelper answers any version increase by dropping and recreating them.
 */
package com.cyvolio.timealbum.db.dev;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database; raising it sends
     * existing databases through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 8;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DbAutoBackupFileDao.createTable(db, ifNotExists);
        DBDeviceUserInfoDao.createTable(db, ifNotExists);
        CachedDownloadTaskDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DbAutoBackupFileDao.dropTable(db, ifExists);
        DBDeviceUserInfoDao.dropTable(db, ifExists);
        CachedDownloadTaskDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means plain CREATE TABLE, which suits a database that has just been created
            // empty.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost on upgrade; ifExists true keeps the drops from failing when
            // a table is absent.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbAutoBackupFileDao.class);
        registerDaoClass(DBDeviceUserInfoDao.class);
        registerDaoClass(CachedDownloadTaskDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a Session identity scope, caching loaded entities per session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
