/*
 * Tracks backup work in a greenDAO table for one device and one remote path. Rows are keyed by
 * devId plus userId, where userId holds remotePath, and each row moves from WAITING to UPLOADING
 * to COMPLETE. resetTaskPool deletes the unfinished rows for that key, rescans the chosen albums'
 * images and videos through MediaStore, and inserts rows for files not yet recorded. Workers then
 * take files one at a time with acquireNextFile and report success with markComplete.
 * setAlbumConfig must run first, because it builds the filter that every query uses.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video.VideoColumns;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.db.MainDbHelper;
import com.cyvolio.timealbum.db.dev.DbAutoBackupFile;
import com.cyvolio.timealbum.db.dev.DbAutoBackupFileDao;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChooseAlbumConfigure;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 备份任务池， 维护到当前用户设备的“分卷”上传，进行中, 已完成的任务列表
 */

class BackupTaskPool {
    private final static String TAG = "TAG_NEW_BACKUP";

    public BackupTaskPool(Context context, String devId, String remotePath) {
        mContext = context;
        this.devId = devId;
        this.remotePath = remotePath;
    }

    private Context mContext;
    /**
     * completedCount counts markComplete calls since the last reset, and totalCount is set only by
     * reset. Both are atomic, so progress can be read from any thread without the pool's lock.
     */
    private AtomicInteger completedCount = new AtomicInteger(0);
    private AtomicInteger totalCount = new AtomicInteger(0);
    private ChooseAlbumConfigure albumConfig;

    private WhereCondition fileFilter;
    private String devId;
    private String remotePath;

    /**
     * Values stored in the status column.
     */
    private interface UploadState {
        int WAITING = 0;
        int UPLOADING = 1;
        int COMPLETE = 2;
    }

    public void setAlbumConfig(ChooseAlbumConfigure albumConfigure) {
        this.albumConfig = albumConfigure;

        DbAutoBackupFileDao Dao = MainDbHelper.getDaoSession().getDbAutoBackupFileDao();
        // Until this runs, fileFilter is null; note that the userId column is matched against
        // remotePath.
        fileFilter = Dao.queryBuilder().and(DbAutoBackupFileDao.Properties.devId.eq(devId), DbAutoBackupFileDao.Properties.userId.eq(remotePath));

    }

    public boolean hasAlbumConfig() {
        return albumConfig != null;
    }

    public void resetTaskPool() {
        // Deletes WAITING and UPLOADING rows, so a file left UPLOADING by an interrupted run is
        // found again by the scan and reinserted as WAITING. COMPLETE rows survive, so finished
        // files are skipped.
        MainDbHelper.getDaoSession().getDbAutoBackupFileDao().queryBuilder()
                .where(fileFilter, DbAutoBackupFileDao.Properties.status.notEq(UploadState.COMPLETE))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        totalCount.set(countMediaFiles());
        // Progress covers only this round: with 10 media files of which 4 are already complete,
        // total becomes 6 and completed becomes 0.
        completedCount.set(0);
    }

    private int countMediaFiles() {
        int iRet = 0;

        // A null or empty selection gives 0 without scanning, and because reset has already
        // deleted the unfinished rows, nothing is left to acquire.
        if (null == albumConfig || albumConfig.isEmpty() || 0 == albumConfig.size()) {
            return iRet;
        }

        // Each album is scanned twice, once for images and once for videos.
        for (Long bucketKey : albumConfig.getAlbumIds()) {
            iRet += scanBucket(bucketKey, true);
            iRet += scanBucket(bucketKey, false);
        }

        XLLog.e(TAG, "一共找到媒体文件数：" + iRet);

        return iRet;
    }

    private int scanBucket(Long bucketKey, boolean isPhotoPic) {
        ContentResolver resolver = mContext.getContentResolver();

        Uri contentUri;
        String[] projection;
        String selection;

        if (isPhotoPic) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = MediaConstants.MediaQuery.FILE_PROJECTION;

            // The bucket id is written into the SQL text with no selection arguments; for example,
            // bucketKey 123 gives " bucket_id=123 AND _id>0".
            selection = String.format(" %s=%s AND %s>%s", ImageColumns.BUCKET_ID, String.valueOf(bucketKey), Media._ID,
                    0);
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = MediaConstants.MediaQuery.FILE_PROJECTION_ALT;

            selection = String.format(" %s=%s AND %s>%s", VideoColumns.BUCKET_ID, String.valueOf(bucketKey), Media._ID,
                    0);
        }

        List<DbAutoBackupFile> toUploadListNotInTable = new ArrayList<DbAutoBackupFile>();
        List<DbAutoBackupFile> toUploadListInTable = new ArrayList<DbAutoBackupFile>();

        // If the query returns null, the loop is skipped and this bucket contributes 0.
        Cursor cur = resolver.query(contentUri, projection, selection, null, Media._ID + " ASC ");
        DbAutoBackupFileDao Dao = MainDbHelper.getDaoSession().getDbAutoBackupFileDao();
        if (cur != null) {
            while (cur.moveToNext()) {
                String path = cur.getString(cur.getColumnIndex(Media.DATA));
                long fileId = cur.getLong(cur.getColumnIndex(Media._ID));
                long size = cur.getLong(cur.getColumnIndex(Media.SIZE));
                // Zero-size entries are neither recorded nor counted.
                if (size == 0) {
                    XLLog.info(TAG, "testFileSize == 0：" + path);
                    continue;
                }

                // The lookup uses the media id within this device's rows. An existing row that is
                // not complete is counted; a complete one is not.
                DbAutoBackupFile fd = Dao.queryBuilder().where(fileFilter, DbAutoBackupFileDao.Properties.fileId.eq(fileId)).unique();
                if (fd == null) {
                    XLLog.e(TAG, "不在表中，插入");
                    fd = new DbAutoBackupFile();
                    fd.setDevId(devId);
                    fd.setUserId(remotePath);
                    fd.setPath(path);
                    fd.setFileId(fileId);
                    fd.setStatus(UploadState.WAITING);
                    fd.setContentProviderFileSize(size);

                    // New rows are collected and written in one transaction after the scan.
                    toUploadListNotInTable.add(fd);
                } else {
                    XLLog.e(TAG, "已在表中");
                    if (fd.getStatus() != UploadState.COMPLETE) {
                        toUploadListInTable.add(fd);
                    }
                }


            }// while over
            cur.close();
        }

        if (toUploadListNotInTable.size() != 0) {
            Dao.insertInTx(toUploadListNotInTable);
        }

        XLLog.info(TAG, String.format("toUploadListNotInDb.size = %d, toUploadListInDb.size = %d",
                toUploadListNotInTable.size(),
                toUploadListInTable.size()));

        // The count of files in this bucket still to upload: new rows plus existing rows that are
        // not complete.
        return toUploadListNotInTable.size() + toUploadListInTable.size();
    }

    public int getTotalCount() {
        return totalCount.get();
    }

    public int getCompletedCount() {
        return completedCount.get();
    }

    /**
     * Synchronized with acquireNextFile so status writes on the pool do not interleave. An unknown
     * fileId changes nothing; a second call for the same file finds the row again and counts it
     * again.
     */
    public synchronized void markComplete(long fileId) {
        DbAutoBackupFileDao Dao = MainDbHelper.getDaoSession().getDbAutoBackupFileDao();
        QueryBuilder queryBuilder = Dao.queryBuilder();
        DbAutoBackupFile fd = (DbAutoBackupFile) queryBuilder.where(queryBuilder.and(fileFilter, DbAutoBackupFileDao.Properties.fileId.eq(fileId))).unique();
        if (fd != null) {
            fd.setStatus(UploadState.COMPLETE);
            Dao.insertOrReplace(fd);
            XLLog.d(TAG, "setComplete -> mComplete.addAndGet(1);");
            completedCount.addAndGet(1);
        }
    }

    public synchronized DbAutoBackupFile acquireNextFile() {
        DbAutoBackupFileDao Dao = MainDbHelper.getDaoSession().getDbAutoBackupFileDao();
        QueryBuilder queryBuilder = Dao.queryBuilder();
        // Takes the WAITING row with the lowest fileId and marks it UPLOADING before returning it,
        // so the next caller gets a different file. For example, with waiting ids 5 and 9, calls
        // return 5, then 9, then null.
        DbAutoBackupFile fd = (DbAutoBackupFile) queryBuilder.where(queryBuilder.and(fileFilter, DbAutoBackupFileDao.Properties.status.eq(UploadState.WAITING))).orderAsc(DbAutoBackupFileDao.Properties.fileId).limit(1).unique();
        if (fd != null) {
            fd.setStatus(UploadState.UPLOADING);
            Dao.insertOrReplace(fd);
        }
        return fd;
    }

    public List<DbAutoBackupFile> testPeekDb() {
        DbAutoBackupFileDao Dao = MainDbHelper.getDaoSession().getDbAutoBackupFileDao();
        // Lists every row for this key in fileId order, whatever its status.
        List<DbAutoBackupFile> list = Dao.queryBuilder().where(fileFilter).orderAsc(DbAutoBackupFileDao.Properties.fileId).list();
        XLLog.d(TAG, "testPeekDb , list.size :" + list.size());
        return list;
    }

}
