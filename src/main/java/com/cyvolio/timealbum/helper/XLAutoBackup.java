/*
 * Backs up camera-roll images and videos to a remote device, one file at a time. It picks files
 * that sit in folders chosen for auto-backup and are not older than the last timestamp stored for
 * that folder and media type. startAutoBackup starts a HandlerThread, and its handler drives a
 * message chain: scan MediaStore, make sure each remote folder exists, upload the head of the
 * queue, then wait for onUploadEnd before moving to the next file. Local folder paths map to
 * remote folder names through a table kept in a per-device GBK text file. refresh() and
 * stopBackup() steer the chain from outside through the shared state fields.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevConfig;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUploader;
import com.cyvolio.timealbum.dev.XLUploaderManager;
import com.cyvolio.timealbum.dev.router.XLRouterUploader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class XLAutoBackup extends XLUploaderManager.UploadListener {
	private static String TAG = "XLAutoBackup";
		
    /**
     * Normal path is unStart to backuping to completed; stopBackup moves to canceled only while
     * backuping, so a completed run stays completed.
     */
    public enum AutoBackupState {
                unStart,
                backuping,
                completed,
                canceled
        }

        public interface AutoBackupListener {
                public void onBackupStart();
                public void onBackupFileBegin(File file, String uploadpath);
                public void onBackupFileEnd(File file, String uploadpath, boolean success);
                public void onBackupEnd();
        }
	
	/**
	 * Message codes for the handler chain below; they only need to be distinct from one another.
	 */
	private static int MSGID_STARTAUTOBACKUP = 24532;
	private static int MSGID_BEGINAUTOUPLOADSCAN = 24530;
	private static int MSGID_ENDAUTOUPLOADSCAN = 24531;
	private static int MSGID_UPLOADFILE = 24533;
	private static int MSGID_UPLOADFILESUCCESS = 24534;

	/**
	 * One queued file: the local file, its MediaStore bucket id and DATE_MODIFIED in seconds, and
	 * the remote destination. folderId and fileType together key the stored timestamp that is
	 * advanced after a successful upload.
	 */
	private class UploadFileInfo {
            public static final String FILE_TYPE_IMAGE = "Image";
            public static final String FILE_TYPE_VIDEO = "Video";
            public static final String FILE_TYPE_MUSIC = "Music";
            
            public String fileType;
            
            public File file;
            public String folderId;
            public long fileModifyDate;
            
            public String fileUploadPath;
	}

	/**
	 * Upload queue, sorted oldest first; index 0 is the file being uploaded and is removed only
	 * after it succeeds, so a failed upload retries the same entry.
	 */
	private List<UploadFileInfo> autoUploadList = new LinkedList<UploadFileInfo>();

	private Context mContext = null;
        private Handler mHandler = null;
	/**
	 * Uploader for the queue head; onUploadEnd compares against it to ignore results from other
	 * uploads running through the shared manager.
	 */
	private XLUploader mcurUploader = null;
        private long mlModifyTimeOfLastUploadFile = 0;
        private XLDevice mDevice = null;
        private AutoBackupState mState = AutoBackupState.unStart;
        private HandlerThread mThreadHandler = null;
        /**
         * Set by refresh(); the handler consumes it at the next end-of-scan or upload step and
         * rescans instead of continuing with the old queue.
         */
        private boolean mbRefresh = false;
        

        /**
         * The device and its handle must be non-null; the handle id keys the timestamps and logs
         * used throughout.
         */
        public XLAutoBackup(Context context, XLDevice dev) {
            mContext = context;
            mDevice = dev;
            mlModifyTimeOfLastUploadFile = XLDeviceConfigure.getInstance().getLastBackupFileTimeTag(mDevice.getHandle().getID());
        }
        
        /**
         * Builds "<volume>/MobilePhoneBackup/<Build.MODEL>(<mac>)/" with a trailing slash, so
         * callers append a folder name directly; the volume is the default below until the device
         * config replaces it.
         */
        public String getBackupPath(Context context) {
            String pathDir = Build.MODEL;
            pathDir = pathDir + "(" + DeviceNameFormatter.getMacAddress() + ")";
            return mBackupDiskVolume + "/MobilePhoneBackup/" + pathDir + "/";
        }

        /**
         * Default backup volume; onObtainConfig overwrites it when the device reports a config
         * without error.
         */
        private String mBackupDiskVolume = "/data/UsbDisk1/Volume1";

        public AutoBackupState getStatus() {
                return mState;
        }

        /**
         * A second call while the worker thread is alive only forces the state back to backuping
         * and does not rescan; only a call after stopBackup has cleared the thread builds a new
         * one.
         */
        public void startAutoBackup() {
                if (mThreadHandler != null) {
                    XLLog.d(TAG, "already startAutoBackup , id = " + mDevice.getHandle().getID());
                    
                    if (mState != AutoBackupState.backuping) {
                        mState = AutoBackupState.backuping;
                    }
                    return;
                }
                XLLog.d(TAG, "startAutoBackup, id = " + mDevice.getHandle().getID());

                mState = AutoBackupState.backuping;
                mThreadHandler = new HandlerThread(XLAutoBackup.class.getName());
                mThreadHandler.start();
                // All scanning, queue changes and upload starts happen on this handler thread, so
                // autoUploadList is only read and changed there.
                mHandler = new Handler(mThreadHandler.getLooper()) {

	            @Override
	            public void handleMessage(Message msg) {
	                    if (msg.what == MSGID_STARTAUTOBACKUP) {
	                            

                                    // A start message that arrives after cancellation is dropped,
                                    // so no scan runs for a stopped backup.
                                    if (mState != AutoBackupState.canceled) {
                                        buildAutoUploadFiles();
                                    }
	                    } else if (msg.what == MSGID_ENDAUTOUPLOADSCAN) {
                                
	                            // A scan that finished after refresh() was called is discarded and
	                            // a new scan is started, so files added in the meantime are picked
	                            // up.
	                            if (mbRefresh) {
	                                mbRefresh = false;
	                                obtainMessage(
	                                        MSGID_STARTAUTOBACKUP).sendToTarget();
	                            } else {
	                                obtainMessage(MSGID_UPLOADFILE).sendToTarget();
	                            }
	                    } else if (msg.what == MSGID_UPLOADFILE) {
                            // Cancellation also clears any pending refresh, and no further
                            // messages are posted, which ends the chain.
                            if (mState == AutoBackupState.canceled) {
                                XLLog.e(TAG, "MSGID_UPLOADFILE AutoBackupState.canceled");
                            	mbRefresh = false;
                            	return;
                            }

                            if (mbRefresh) {
                                mbRefresh = false;
                                        obtainMessage(
                                MSGID_STARTAUTOBACKUP).sendToTarget();
                                        return;
                            }

                            // An empty queue ends the run: the state becomes completed before
                            // stopBackup, so stopBackup leaves it as completed, and quitting the
                            // looper from inside its own handler stops it after this message.
                            if (autoUploadList.size() <= 0) {
                                        XLLog.e(TAG, "MSGID_UPLOADFILE AutoBackupState.completed");
                                        mState = AutoBackupState.completed;
								        
								        stopBackup();
								        
                                        return;
                                    }

                            UploadFileInfo fileInfo = autoUploadList.get(0);

                            // The destination path came from the scan; the result arrives later
                            // through onUploadEnd, which posts either the success message or a
                            // delayed retry of this step.
                            mcurUploader = XLUploaderManager
                                    .getInstance()
                                    .createUploader(
                                            fileInfo.file.getAbsolutePath(),
                                            mDevice,
                                            fileInfo.fileUploadPath);
                                    
                            XLLog.d(TAG,String.valueOf(mcurUploader.hashCode()) +" MSGID_UPLOADFILE, id = " + mDevice.getHandle().getID() 
                                            + " ,file = " + fileInfo.file.getAbsolutePath() );
                            
                            XLUploaderManager.getInstance().commit(mcurUploader);
	                    } else if (msg.what == MSGID_UPLOADFILESUCCESS) {
                                // Dropping the head here, and not when the upload starts, keeps a
                                // failed file at the front for its retry.
                                UploadFileInfo fileInfo = autoUploadList.remove(0);
                                
                                XLLog.d(TAG,
                                                "MSGID_UPLOADFILESUCCESS, id = " + mDevice.getHandle().getID() 
                                                + " ,file = " + fileInfo.file.getAbsolutePath());

                                // Storing the file's modify time for its folder and type makes
                                // later scans skip strictly older files of that folder and type.
                                XLDeviceConfigure
                                                .getInstance()
                                                .setLastBackupFileTimeTag(
                                                                mDevice.getHandle().getID(),
                                                                fileInfo.folderId,
                                                                fileInfo.fileType,
                                                                fileInfo.fileModifyDate);
                                
                                sendEmptyMessage(MSGID_UPLOADFILE);
	                    }
	            }
                };
		
                // Registers for upload results before any upload can start; the scan itself waits
                // for the device config callback.
                XLUploaderManager.getInstance().attachListener(this);
                mDevice.obtainDeviceConfig(new XLDeviceListener() {
                    @Override
                    public boolean onObtainConfig(int errCode, String errDesc, int cookies, XLDevConfig config){
                       // On error or a null config the default volume stays, but the scan still
                       // starts.
                       if (0 == errCode && config != null) {
                           mBackupDiskVolume = config.mobileBackupPath;
                           }

                       // mHandler is read into a local because stopBackup may clear it at any
                       // time; a callback after stop therefore posts nothing.
                       Handler handler = mHandler;
                       if (handler != null) {
                           handler.sendEmptyMessage(MSGID_STARTAUTOBACKUP);
                       }
                        return true;
                    }});
	}

        /**
         * Only sets the flag; the rescan happens when the handler next reaches an end-of-scan or
         * upload step.
         */
        public void refresh() {
            mbRefresh = true;
        }
	/**
	 * Called both from outside and from the handler when the queue empties. The current uploader
	 * is cancelled but not cleared; the handler field is nulled, so later callbacks post nothing.
	 */
	public void stopBackup() {
            XLLog.e(TAG, "stopBackup id:" + mDevice.getHandle().getID());
            if (mState == AutoBackupState.backuping) {
                    mState = AutoBackupState.canceled;
            }

            if (mcurUploader != null) {
                    mcurUploader.cancel();
            }

            if (mThreadHandler != null) {
                mThreadHandler.quit();
                mThreadHandler = null;
                mHandler = null;
            }
	}

		
        /**
         * Result callback from the uploader manager for every upload it runs, not only this
         * backup's.
         */
        @Override
        public void onUploadEnd(XLUploader uploader) {
                if (mcurUploader == uploader) {
                        mcurUploader = null;

                        // Success moves the queue on; any other final state schedules the same
                        // head file again after 60 000 ms, and the retry repeats with no limit
                        // until it succeeds, a stop happens or a refresh rescans.
                        if (uploader.getStatus() == XLUploader.State.success) {
                            XLLog.d(TAG, "onUploadEnd successed: "
                                            + uploader.getSaveName() + " uploader"+ String.valueOf(uploader.hashCode()));
                            
                            // The last-backup time, in seconds, is recorded only when the router
                            // uploader reports that the data was actually sent.
                            if (((XLRouterUploader)uploader).isReallyUploaded()) {
                                XLDeviceConfigure
                                .getInstance()
                                .setLastBackupTime(
                                                mDevice.getHandle().getID(),
                                                System.currentTimeMillis() / 1000);
                            }


                            // 成功的接着传下个文件
                            if (mHandler != null ) {
                                mHandler.sendEmptyMessage(MSGID_UPLOADFILESUCCESS);
                            }
                    } else {
                        // 失败的继续重新传
                        if (mHandler != null ) {
                            mHandler.sendEmptyMessageDelayed(MSGID_UPLOADFILE, 60000);
                        }
                            XLLog.e(TAG, "onUploadEnd fail(60s): "
                                            + uploader.getSrcFile() + " uploader"+ String.valueOf(uploader.hashCode()));
                        }
                } else {
                    // Results for uploads this backup did not start are only logged; the three
                    // branches just pick which hash codes to print.
                    if( mcurUploader != null && uploader != null)
                        XLLog.e(TAG, "onUploadEnd mcurUploader != uploader mcurUploader =" 
                                + String.valueOf(mcurUploader.hashCode()) + "uploader ="+ String.valueOf(uploader.hashCode()) );
                    else if(mcurUploader == null && uploader != null){
                        XLLog.e(TAG, "onUploadEnd mcurUploader == null uploader =" + String.valueOf(uploader.hashCode()));
                    }else if(mcurUploader != null && uploader == null){
                        XLLog.e(TAG, "onUploadEnd uploader == null mcurUploader =" + String.valueOf(mcurUploader.hashCode()));
                    }
                }
        }
        
        private static String[] splitFileName(String fileName) {
            String[]	reslut = null;
            
            int lastIndex = fileName.lastIndexOf(".");
            
            if (lastIndex == -1 || lastIndex == 0)
                return reslut;
            
            reslut = new String[2];
            reslut[0] = fileName.substring(0, lastIndex);
            reslut[1] = fileName.substring(lastIndex + 1);
            
            return reslut;
        }
        
        /**
         * Returns the text after the last '/', e.g. "/storage/emulated/0/DCIM/Camera" gives
         * "Camera"; it returns null with no slash or with the only slash at index 0, e.g.
         * "/sdcard".
         */
        private static String getFolderName(String folderPath) {
            String result = null;
            
            int lastIndex = folderPath.lastIndexOf("/");
            if (lastIndex == -1 || lastIndex == 0)
                return result;
            
            result = folderPath.substring(lastIndex+1);
            
            return result;
        }
        
        /**
         * Per-device table file "<filesDir>/config_devs/<devId>.dirlist"; the directory is created
         * on demand.
         */
        private String getBackupFile() {
            String path = mContext.getFilesDir().getAbsolutePath()
                    + "/config_devs/";
            File	file = new File(path);
            if (!file.exists())
                 file.mkdirs();
            
            return path + mDevice.getDevId() +".dirlist";
        }
        /**
         * Maps the uppercase hex hashCode of a local folder path to the remote folder name chosen
         * for it, so the same local folder always uploads into the same remote folder.
         */
        Hashtable<String, String> backupDirTable = new Hashtable<String, String>();
        /**
         * Reads "key=value" lines in GBK and splits each at its first '=', so values may contain
         * '='. Lines with no '=' or with '=' first are skipped. An IOException ends loading
         * quietly, leaving whatever was read so far.
         */
        private void loadBackupTable() {
            try {
                backupDirTable.clear();
                File conffile = new File(getBackupFile());
                if (conffile.exists()) {
                    InputStream filestream = new FileInputStream(conffile);
                    Reader reader = new InputStreamReader(filestream, "GBK");
                    BufferedReader br = new BufferedReader(reader);

                    String line = br.readLine();
                    
                    while (line != null) {
                        int pos = line.indexOf("=");
                        if (pos > 0) {
                            String key = line.substring(0,pos);
                            String value = line.substring(pos+1);
                            
                            backupDirTable.put(key, value);
                        }
                        line = br.readLine();
                    }
                    
                    br.close();
                    reader.close();
                    filestream.close();
                }
            } catch (IOException e) {
            }
        }
        
        /**
         * Rewrites the whole table in the same "key=value" GBK format that loadBackupTable reads;
         * Hashtable order is unspecified, so line order can change between saves. Write errors are
         * ignored.
         */
        private void saveBackupTable() {
            File conffile = new File(getBackupFile());
            if (conffile.exists())
                conffile.delete();
            
            
            try {
                OutputStream filestream = new FileOutputStream(conffile);
                Writer writer = new OutputStreamWriter(filestream, "GBK");
                BufferedWriter br = new BufferedWriter(writer);

                Set<String> keys = backupDirTable.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String line = String.format("%s=%s", key, backupDirTable.get(key));
                    br.write(line);
                    br.newLine();
                }

                br.flush();
                br.close();
                writer.close();
                filestream.close();
                 
            } catch (IOException e) {
            }
        }
        
        /**
         * Looks up the local path's hash key; on a miss it takes the last path segment and, while
         * any stored name equals it ignoring case, tries "name(1)", "name(2)" and so on. Example:
         * with "Camera" and "camera(1)" stored, a new ".../Other/Camera" path tries Camera, then
         * Camera(1), and stores Camera(2). The new entry lives in memory until saveBackupTable
         * runs.
         */
        private String getBackupFolder(String folder) {
            // 1. 无存储则生成
            // 2. 生成时跟已有文件夹重名则在后面加index存储
            String key = String.format("%X", folder.hashCode());
            if (!backupDirTable.containsKey(key)) {
                String backupFolder = getFolderName(folder);
                String s = backupFolder;
                int i = 1;
                // Each pass rescans all stored names, because a numbered candidate can itself
                // already be taken.
                for(;;) {
                    boolean isexist = false ;
                    Collection<String> values = backupDirTable.values();
                    Iterator<String> it = values.iterator();
                    while (it.hasNext()) {
                        String value = it.next();
                        if (value != null)
                        if (value.compareToIgnoreCase(s) == 0) {
                            isexist = true;
                            s= String.format("%s(%d)", backupFolder, i++);
                            break ;
                        }
                    }
                    
                    if (!isexist)
                        break;
                }
                
                backupDirTable.put(key, s);
                
                return s;
            } else {
                String value = backupDirTable.get(key);
                
                return value;
            }
        }
        /**
         * Runs on the handler thread. It rebuilds the queue from scratch, maps each file's folder
         * to a remote name, saves the table, then checks or creates the remote folders in turn
         * before posting the end-of-scan message.
         */
        private void buildAutoUploadFiles() {
                if (mHandler == null)
                        return;
                
                // Clearing first means a rescan after refresh or a retry never leaves duplicates
                // from the previous scan.
                autoUploadList.clear();

                mHandler.obtainMessage(MSGID_BEGINAUTOUPLOADSCAN)
                                .sendToTarget();
                
                XLLog.d(TAG, "buildAutoUploadFiles, id = " + mDevice.getHandle().getID());

                ContentResolver mResolver = mContext.getContentResolver();
                
                Cursor cursor = null;
                String[] pictureColums = new String[] {
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_MODIFIED,
                                MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                };

                // DATE_MODIFIED in MediaStore is in seconds, matching the stored timestamps
                // compared below.
                cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictureColums, null, null,
                                MediaStore.MediaColumns.DATE_MODIFIED + " ASC ");
                
                List<MediaFolder> autoBackupFolders = MediaFolderLoader.getFoldersFromList();
                // With no folders enabled for auto-backup, no end-of-scan message is posted from
                // here, so nothing is queued for upload.
                if (autoBackupFolders.size() == 0) {
                    if (cursor != null)
                        cursor.close();
                    return;
                }
                
                
                // 加载备份文件夹表
                loadBackupTable();
                
                // Distinct remote folder names used by this scan; the callbacks at the end empty
                // it one entry per device request.
                List<String> pathNameList = new LinkedList<String>();//路径列表
                
                if (cursor != null) {
			while (cursor.moveToNext()) {
	                        UploadFileInfo fileInfo = new UploadFileInfo();
	                        
	                        fileInfo.fileType = UploadFileInfo.FILE_TYPE_IMAGE;
	                        
	                        String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	                        fileInfo.file = new File(filename);
	                        
	                        // MediaStore rows can point at files that no longer exist; those are
	                        // skipped instead of failing at upload time.
	                        if (!fileInfo.file.exists()) {
	                            XLLog.w(TAG, "file not exist!");
                                continue;
	                        }

	                        String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
	                        fileInfo.folderId = folderId;
	                        
	                        fileInfo.fileModifyDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

	                        long modifyTimeOfLastUploadFile = XLDeviceConfigure
	                                        .getInstance()
	                                        .getLastBackupFileTimeTag(
	                                                        mDevice.getHandle().getID(),
	                                                        folderId,
	                                                        fileInfo.fileType);
	                        
	                        // Only strictly older files are skipped, so files whose time equals
	                        // the stored tag, including the one that set it, are queued again.
	                        if (fileInfo.fileModifyDate < modifyTimeOfLastUploadFile) {
	                            XLLog.w(TAG, "fileModifyDate is older!");
                                continue;
                            }
	                        
	                        boolean shouldAutoBackup = false;

	                        // Keeps a file only if its bucket id matches one of the folders chosen
	                        // for auto-backup.
	                        for (MediaFolder folder : autoBackupFolders) {
	                                if (folder.getFolderId().equals(folderId)) {
	                                        shouldAutoBackup = true;
	                                        break;
                                    }
                            }
	                        
	                        if (!shouldAutoBackup) {
	                            XLLog.w(TAG, "folder not open auto backup!");
                                continue;
                        }


	                        String folder = fileInfo.file.getParent();
	                        XLLog.w(TAG, "backup path:" + folder);

	                        folder = getBackupFolder(folder);
	                        if (!pathNameList.contains(folder))
	                            pathNameList.add(folder);
	                        
	                        // Remote name is the local file name with a leading dot, e.g.
	                        // ".../Camera/IMG_1.jpg" becomes "<backup path>Camera/.IMG_1.jpg".
	                        fileInfo.fileUploadPath = getBackupPath(mContext) + folder+  "/" + "." +fileInfo.file.getName();
	                        
	                        autoUploadList.add(fileInfo);
	            }
	            
			cursor.close();
                }

                // The video pass uses the same filters, timestamp check and path rules as the
                // image pass, with its own "Video" timestamp per folder.
                String[] videoColums = new String[] {
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.DATE_MODIFIED,
                                MediaStore.Video.Media.BUCKET_ID,
                                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                };

                cursor = mResolver.query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColums, null, null,
                                MediaStore.MediaColumns.DATE_MODIFIED + " ASC ");
                
                if (cursor != null) {
			while (cursor.moveToNext()) {
	                        UploadFileInfo fileInfo = new UploadFileInfo();
	                        
	                        fileInfo.fileType = UploadFileInfo.FILE_TYPE_VIDEO;
	                        
	                        String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
	                        fileInfo.file = new File(filename);
	                        
	                        if (!fileInfo.file.exists()) {
	                            XLLog.w(TAG, "file not exist!");
                                continue;
	                        }

	                        String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
	                        fileInfo.folderId = folderId;
	                        
	                        fileInfo.fileModifyDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

	                        long modifyTimeOfLastUploadFile = XLDeviceConfigure
	                                        .getInstance()
	                                        .getLastBackupFileTimeTag(
	                                                        mDevice.getHandle().getID(),
	                                                        folderId,
	                                                        fileInfo.fileType);
	                        
	                        if (fileInfo.fileModifyDate < modifyTimeOfLastUploadFile) {
	                            XLLog.w(TAG, "fileModifyDate is older!");
                                continue;
	                        }
	                        
	                        boolean shouldAutoBackup = false;

	                        for (MediaFolder folder : autoBackupFolders) {
	                                if (folder.getFolderId().equals(folderId)) {
	                                        shouldAutoBackup = true;
	                                        break;
									}
							}
	                        
	                        if (!shouldAutoBackup) {
	                            XLLog.w(TAG, "folder not open auto backup!");
	                            continue;
	                        }

	                        String folder = fileInfo.file.getParent();
	                        XLLog.w(TAG, "backup path:" + folder);
	                        
	                        folder = getBackupFolder(folder);
	                        if (!pathNameList.contains(folder))
	                            pathNameList.add(folder);
	                        
	                        fileInfo.fileUploadPath = getBackupPath(mContext) + folder+ "/" + "." +fileInfo.file.getName();
	                        
	                        autoUploadList.add(fileInfo);
	            }
	            
			cursor.close();
                
                }

								
	        // Both queries return rows oldest first, but the image and video lists are simply
	        // appended, so the merged list is sorted again by modify time. Collections.sort is
	        // stable, so with equal times images stay ahead of videos.
	        Collections.sort(autoUploadList, new Comparator<UploadFileInfo>() {

	                @Override
	                public int compare(UploadFileInfo lhs, UploadFileInfo rhs) {
	                        if (lhs == null || rhs == null)
	                                return 0;

	                        if (rhs.fileModifyDate > lhs.fileModifyDate)
	                                return -1;

	                        if (rhs.fileModifyDate < lhs.fileModifyDate)
	                                return 1;

	                        return 0;
	                }
	        });
	        
	        
                XLLog.d(TAG,   "buildAutoUploadFiles end, id = " + mDevice.getHandle().getID()
                                +  " , count = " + String.valueOf(autoUploadList.size()));
               
                // save dir list
                saveBackupTable();
                
                // Checks the folders one at a time: each callback issues the next request, and
                // only the last one posts the end-of-scan message, so uploads never start before
                // every folder has been handled.
                if (pathNameList.size()> 0) {
                    String folder = getBackupPath(mContext) + pathNameList.remove(0) + "/";
                    
                    mDevice.fileExist(folder, 0, new XLDeviceListener() {

                        @Override
                        public boolean onFolderCreated(int errCode, String errDesc, int cookies, String folder) {
                            
                            // A failed folder creation is only logged; the chain still moves on to
                            // the next folder or to uploading.
                            if(errCode != 0)
                                XLLog.d(TAG, "buildAutoUploadFiles end, onFolderCreated field: " + folder
                                                );
                            
                            if (pathNameList.size() > 0) {
                                String backupPath = getBackupPath(mContext) + pathNameList.remove(0) + "/";
                                
                                mDevice.fileExist(backupPath, 0, this);
                            } else {
                                
                                if (mHandler != null) {
                                        mHandler.obtainMessage(MSGID_ENDAUTOUPLOADSCAN)
                                                        .sendToTarget();
                                    }
                            }
                            return true;
                        }

                        @Override
                        public boolean onFileExists(int errCode, String errDesc, int cookies, String file, long size, boolean bExists) {
                            // A missing folder, or a failed check, leads to createFolder with this
                            // same listener, whose onFolderCreated then continues the chain.
                            if (errCode == 0 && bExists) {
                                    if (pathNameList.size() > 0) {
                                        String folder = getBackupPath(mContext) + pathNameList.remove(0);
                                        mDevice.fileExist(folder, 0, this);
                                    } else {
                                        if (mHandler != null) {
                                                mHandler.obtainMessage(MSGID_ENDAUTOUPLOADSCAN)
                                                                .sendToTarget();
                                            }
                                    }
                            } else {
                                mDevice.createFolder(file, this);
                            }
                            
                            return true;
                        }
                        
                    });
                } else if (mHandler != null) {
                    // When nothing was queued, the end-of-scan message is posted at once, and the
                    // upload step then finds the queue empty and completes the run.
                    mHandler.obtainMessage(MSGID_ENDAUTOUPLOADSCAN).sendToTarget();
                }
	        }
		

}
