/*
 * Picks the next local images and videos to back up from the selected album buckets, and keeps the
 * backup's progress counters. For each bucket, BackupRecordStore supplies the last backed-up media
 * id, keyed by user id, backup id, bucket id and "Image" or "Video", and only media rows with a
 * larger _ID count as new. setAlbumConfigure has to run first: it stores the configuration and
 * recomputes the total. Without it the total is 0 and getNextNewFiles returns null.
 * getNextNewFiles hands out at most BATCH_SIZE files at a time, while increaseCompleteCount moves
 * the completed count toward the total.
 */
package com.cyvolio.timealbum.service.auto_backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.UploadFileInfo;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupPerDeviceImpl;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChooseAlbumConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoBackupFileFilter {
    private static final String TAG = XLAutoBackupPerDeviceImpl.TAG;
    /**
     * Upper bound on the number of files one getNextNewFiles call returns.
     */
    public static final int BATCH_SIZE = 10;

    private Context context;

    ChooseAlbumConfigure albumConfig;
    private XLUserAIDL userAidl;

    private String id;  //	备份任务id

    /**
     * Atomic, so increaseCompleteCount and getCompleteCount can work on these counters without
     * taking the object's lock.
     */
    private AtomicInteger completeCount = new AtomicInteger(0);
    private AtomicInteger totalToBackup = new AtomicInteger(0);

    public AutoBackupFileFilter(Context context, String backup_id, XLUserAIDL userAidl) {
        super();
        this.context = context;
        this.id = backup_id;
        this.userAidl = userAidl;

    }

    public synchronized void setAlbumConfigure(ChooseAlbumConfigure cfg) {
        albumConfig = cfg;
        resetProgress();
    }

    /**
     * Runs computeTotal, which queries the media store for every selected bucket, and then sets
     * the completed count to zero.
     */
    public void resetProgress() {
        totalToBackup.set(computeTotal());
        completeCount.set(0);
    }

    public void increaseCompleteCount() {
        // The count is clamped at the total: with a total of 5 and 5 complete, the next call
        // reaches 6, logs an error and sets the count back to 5.
        int cmp = completeCount.incrementAndGet();
        if (cmp > totalToBackup.get()) {
            XLLog.e(TAG, "出错！出错！出错！出错！mCompleteCount > mTotalToBackup:" + completeCount.get() + "/" + totalToBackup.get());
            completeCount.set(totalToBackup.get());
        }
    }

    public synchronized int getTotalToBackup() {
        return totalToBackup.get();
    }

    public int getCompleteCount() {
        return completeCount.get();
    }

    /**
     * Sums, over the selected buckets, the images with _ID above the bucket's last image id and
     * the videos with _ID above its last video id. Example: a last image id of 100 with images 99,
     * 101 and 105 adds 2. A missing or disabled configuration gives 0.
     */
    private int computeTotal() {
        int resultTotal = 0;

        if (albumConfig == null || albumConfig.isDisabled()) {
            return resultTotal;
        }
        ContentResolver cr = context.getContentResolver();
        for (Long bucket_id : albumConfig.getSelectedBucketIds()) {
            // 先查Image
            long StartId = BackupRecordStore.getInstance().getLastBackupId(userAidl.userId, id, String.valueOf(bucket_id), "Image");
            // The bucket id and start id are formatted straight into the selection, with no
            // selection arguments.
            Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, UploadFileInfo.UploadQuery.PROJECTION,
                    String.format(" %s=%s AND %s>%s", Media.BUCKET_ID, String.valueOf(bucket_id), Media._ID, StartId),
                    null,
                    Media._ID + " ASC ");
            // A null cursor counts as 0 files.
            final int singleTotal = (cursor == null ? 0 : cursor.getCount());
            resultTotal += singleTotal;
            XLLog.debug(TAG, String.format("_computeTotal ->folder:%s下找到%s个图片", bucket_id, singleTotal));

            if (cursor != null) cursor.close();

            // 再查Video
            StartId = BackupRecordStore.getInstance().getLastBackupId(userAidl.userId, id, String.valueOf(bucket_id), "Video");
            cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, UploadFileInfo.UploadQuery.PROJECTION_ALT,
                    String.format(" %s=%s AND %s>%s", Video.Media.BUCKET_ID, String.valueOf(bucket_id), Video.Media._ID, StartId), null,
                    Video.Media._ID + " ASC ");

            int singleTotalV = (cursor == null ? 0 : cursor.getCount());
            resultTotal += singleTotalV;
            XLLog.debug(TAG, String.format("_computeTotal ->folder:%s下找到%s个视频", bucket_id, singleTotalV));
            if (cursor != null) cursor.close();
        }

        XLLog.debug(TAG, String.format("_computeTotal ->resultTotal:%s", resultTotal));
        return resultTotal;
    }

    /**
     * Returns null when there is no configuration, the configuration is disabled or no buckets are
     * selected, and returns an empty list when no bucket has new media. Otherwise the list holds
     * files from one bucket and one media type only. The images of the first bucket that has any
     * are returned before that bucket's videos are queried, and later buckets are looked at only
     * when earlier ones have nothing new.
     */
    @Nullable
    public synchronized List<UploadFileInfo> getNextNewFiles() {
        List<UploadFileInfo> fileInfos = null;
        if (albumConfig == null || albumConfig.isDisabled()) {
            return fileInfos;
        }
        if (albumConfig.getSelectedCount() == 0) {
            return fileInfos;
        }
        fileInfos = new ArrayList<UploadFileInfo>();
        int singleFolderCount = 0;
        for (Long bucket_id : albumConfig.getSelectedBucketIds()) {
            // 先查Image
            List<UploadFileInfo> imgS = queryMediaFiles(bucket_id, BATCH_SIZE, true);
            if (imgS != null && imgS.size() > 0) {
                fileInfos.addAll(imgS);
                return fileInfos;
            }

            singleFolderCount = imgS == null ? 0 : imgS.size();
            XLLog.debug(TAG, "getNextNew --> 从" + bucket_id + "找到" + singleFolderCount + "个图片");

            // 再查Video
            List<UploadFileInfo> vdoS = queryMediaFiles(bucket_id, BATCH_SIZE, false);
            if (vdoS != null && vdoS.size() > 0) {
                fileInfos.addAll(vdoS);
                return fileInfos;
            }

            singleFolderCount = vdoS == null ? 0 : vdoS.size();
            XLLog.debug(TAG, "getNextNew --> 从" + bucket_id + "找到" + singleFolderCount + "个视频");
        }
        XLLog.debug(TAG, "getNextNew --> getNext() end, id = " + id + " , count = " + String.valueOf(fileInfos.size()));
        return fileInfos;
    }

    /**
     * Never returns null; a null cursor gives an empty list.
     */
    @NonNull
    private List<UploadFileInfo> queryMediaFiles(long bucketId, int limit, boolean IsQueryImages) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        long StartId;

        Uri uri = null;
        String[] projection = null;
        String where = null;

        if (IsQueryImages) {
            StartId = BackupRecordStore.getInstance().getLastBackupId(userAidl.userId, id, String.valueOf(bucketId), "Image");
            uri = Media.EXTERNAL_CONTENT_URI;
            projection = UploadFileInfo.UploadQuery.PROJECTION;
            where = String.format(" %s=%s AND %s>%s", Media.BUCKET_ID, String.valueOf(bucketId), Media._ID, StartId);
        } else {
            StartId = BackupRecordStore.getInstance().getLastBackupId(userAidl.userId, id, String.valueOf(bucketId), "Video");
            uri = Video.Media.EXTERNAL_CONTENT_URI;
            projection = UploadFileInfo.UploadQuery.PROJECTION_ALT;
            where = String.format(" %s=%s AND %s>%s", Media.BUCKET_ID, String.valueOf(bucketId), Media._ID, StartId);
        }

        List<UploadFileInfo> ufInfoS = new ArrayList();
        // Ascending _ID order makes the batch the oldest rows after the start id. The query itself
        // has no row limit, so the loop stops reading once limit usable rows have been collected.
        cursor = cr.query(uri, projection,
                where,
                null,
                Media._ID + " ASC ");

        if (cursor != null) {
            XLLog.debug(TAG, " cursor.getCount():" + cursor.getCount());

            int innerCount = 0;
            while (cursor.moveToNext()) {

                UploadFileInfo ufile = UploadFileInfo.fromCursor(IsQueryImages, cursor);

                // Rows that fromCursor cannot turn into a file are skipped and do not count toward
                // the limit.
                if (ufile == null) {
                    continue;
                } else {
                    XLLog.debug(TAG, "local file path:" + ufile.file.getAbsolutePath());
                    innerCount++;
                }

                ufInfoS.add(ufile);
                if (innerCount >= limit) break;
            }
            cursor.close();
        }
        return ufInfoS;
    }
}
