/*
 * Wraps the system DownloadManager to fetch the player's library archive to a fixed path on
 * external storage. It keeps the enqueued id and the installed library version in the app's
 * default shared preferences. startDownload deletes any old archive, enqueues the request and
 * saves the id. queryDownloadStatus and deleteDownload then work from that saved id, so they
 * depend on a prior start. The file helpers copy streams and files, compute an MD5 hex string and
 * URL-encode paths; the install service uses them to unpack and place the libraries.
 */
package com.cyvolio.library.vod.libscomponent;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.cyvolio.library.utils.XLLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class VodPlayerDownloadManager {

	private static final String TAG = VodPlayerDownloadManager.class.getName();
	
	/**
	 * File name of the archive inside the download folder; the public archive name is the same
	 * string, so both refer to one file.
	 */
	private static final String DOWNLOAD_SUB_PATH = "player_lib_zip";
	/**
	 * Slashes are included so it can be joined directly between the storage root and the file
	 * name, giving e.g. <root>/download/player_lib_zip.
	 */
	private static final String DOWNLOAD_DIR_TYPE = "/download/";

	/**
	 * Preference key for the tracked download id; it holds 0 when no library download is tracked.
	 */
	private static final String KEY_LIBS_DOWNLOAD_ID = "vod_player_libs_download_id";
	private static final String KEY_LIBS_VERSION = "vod_player_libs_version";

	/** The name of the downloaded archive of the player's libraries. */
	public static final String VOD_LIB_NAME = DOWNLOAD_SUB_PATH;

	/** States of a library download, as reported to the player; 0 is none. */
	public static final int DOWNLOADMANAGER_ER_START = 1;
	public static final int DOWNLOADMANAGER_ER_PROGRESS = 2;
	public static final int DOWNLOADMANAGER_ER_SUCCESS = 3;
	public static final int DOWNLOADMANAGER_ER_FAILED = 4;

	/**
	 * The constructor keeps nothing; every member of the class is static.
	 */
	public VodPlayerDownloadManager(Context context) {

	}

	/** Downloads the archive at url into the public download folder, under VOD_LIB_NAME. */
	public static void doDownload(Context context, String url, String name) {
		// Failures here reach only the log, since no listener is passed on.
		startDownload(context, url, null);
	}

	/**
	 * The listener hears only failures: a missing download folder or an exception while building
	 * or enqueuing the request.
	 */
	public static void startDownload(Context context, String url, VodDownloadManagerListener listener){
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		SharedPreferences prefs = getDownloadPrefs(context);
		long downloadId = 0;
		
		// Without a mounted download folder the request would have no destination, so it fails
		// before anything is enqueued.
		if(!checkDownloadLibDir()){
			XLLog.e(TAG, "sdcard not found");
			if(null!=listener){
				listener.onDownloadFailed(DOWNLOADMANAGER_ER_FAILED);
			}
			return;
		}
		
		XLLog.d(TAG, "func startDownload, url : " + url);
			
		String libPath = VodPlayerDownloadManager.getDownloadLibAbsolutePath();
		File libFile = new File(libPath);

		// The old archive is removed first, so the file later found at getDownloadLibAbsolutePath
		// belongs to this download.
		if(libFile.exists()){
			libFile.delete();
			XLLog.d(TAG, "zip lib file deleted!");
		}
		
		Uri resource = Uri.parse(url);
		

		DownloadManager.Request request = new DownloadManager.Request(resource);
		// Allowed over Wi-Fi or mobile data, but not while roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type comes from the URL's file extension. For a URL ending in .zip this gives
		// application/zip; an unknown extension gives null.
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);

		try {
			// Sits inside the try because the request can throw here when the public download
			// directory cannot be used.
			request.setDestinationInExternalPublicDir(DOWNLOAD_DIR_TYPE, DOWNLOAD_SUB_PATH);

			request.setTitle("播放库下载中");
			downloadId = downloadManager.enqueue(request);

			SharedPreferences.Editor editor = prefs.edit();
			// Committed synchronously so the completion receiver, which compares broadcast ids
			// against this value, sees it at once.
			editor.putLong(KEY_LIBS_DOWNLOAD_ID, downloadId);
			editor.commit();
			
			XLLog.d(TAG, "start download, id : " + downloadId);
		} catch (Exception e) {
			XLLog.e(TAG, "start download Exception " + e.getMessage());
			if(null!=listener){
				listener.onDownloadFailed(DOWNLOADMANAGER_ER_FAILED);
			}
		}
	}
	
	/**
	 * Returns a DownloadManager STATUS_ value for the saved id, or -1 when no row is found or the
	 * query throws.
	 */
	public static int queryDownloadStatus(Context context){
		XLLog.d(TAG, "func queryDownloadStatus");
		
		try {
			long downloadId = getSavedDownloadedId(context);
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);

			Cursor cursor = downloadManager.query(query);
			try {
			if(cursor.moveToFirst()){
				int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// The reason column is only logged, never returned.
				int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
				XLLog.d(TAG, "reason : " + reason);
				
				return downloadStatus;
			}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			XLLog.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return -1;
	}
	
	/**
	 * Clears the saved id before asking the system to remove the download, so a later broadcast
	 * for this id no longer matches in either receiver.
	 */
	public static void deleteDownload(long downloadId, Context context) {
		XLLog.d(TAG, "func deleteDownload");
		SharedPreferences prefs = getDownloadPrefs(context);
		prefs.edit().remove(KEY_LIBS_DOWNLOAD_ID).commit();

		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.remove(downloadId);
	}

	public static boolean isDownloadDestinationExist(){
		File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR_TYPE);
		if(null!=file){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 不存在时返回0
	 */
	public static long getSavedDownloadedId(Context context){
		// The 0 default pairs with the download receiver, which ignores a broadcast id of 0.
		SharedPreferences prefs = getDownloadPrefs(context);
			
		return prefs.getLong(KEY_LIBS_DOWNLOAD_ID, 0);
	}
	
	/**
	 * Writing 0 here marks the download as handled, as the receiver does after a successful
	 * download.
	 */
	public static void saveDownloadId(Context context, long id){
		SharedPreferences prefs = getDownloadPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_LIBS_DOWNLOAD_ID, id);
		editor.commit();
	}
	
	/**
	 * Written by the install service only after every extracted library file was copied.
	 */
	public static void saveDownloadLibVersion(Context context, String libVersion){
		SharedPreferences prefs = getDownloadPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_LIBS_VERSION, libVersion);
		editor.commit();
	}
	
	/**
	 * 返回空字符在时表示不存在
	 */
	public static String getDownloadLibVersion(Context context){
		SharedPreferences prefs = getDownloadPrefs(context);
		
		return prefs.getString(KEY_LIBS_VERSION, "");
	}
	
	public static SharedPreferences getDownloadPrefs(Context context){
		// The download id and the library version share the app's default preferences file.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs;
	}
	
	public static String getLibsInnerStorageForder(Context context){
		// The app's private files directory; the install service copies the extracted libraries
		// here.
		File forder = context.getFilesDir();
		return forder.getAbsolutePath();
	}
	
	public static String getDownloadLibAbsolutePath(){
		File sdcard = Environment.getExternalStorageDirectory();
		// Built from the same parts as the download destination, so it names the file that
		// startDownload enqueues.
		String path = sdcard.getAbsolutePath() + DOWNLOAD_DIR_TYPE + DOWNLOAD_SUB_PATH;
		
		return path;
	}
	
	/**
	 * Returns true only when external storage is mounted and the download folder exists after a
	 * creation attempt; any exception gives false.
	 */
	public static boolean checkDownloadLibDir(){
		boolean exist = false;
		try {
			if (isExternalStorageAvailable()) {
				File sdcard = Environment.getExternalStorageDirectory();
				String path = sdcard.getAbsolutePath() + DOWNLOAD_DIR_TYPE;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
					XLLog.d(TAG, "func checkDownloadLibDir, mkdirs");
				}
				// Checked again because mkdirs can fail without throwing.
				exist = dir.exists();
			}
		} catch (Exception e) {
			XLLog.d(TAG, "makeDownloadLibDir exception : " + e.getMessage());
			e.printStackTrace();
		}
		return exist;
	}
	
	public static boolean isExternalStorageAvailable() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	public static String encodeGB(String string)  
	{  
		//convert String to GB2312  
		String [] s = string.split("/");

		// Starts at 1, so the first segment (the scheme in a URL) stays unencoded and serves as
		// the accumulator.
		for(int i=1; i < s.length; i++){
			try {
				s[i] = URLEncoder.encode(s[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			s[0] += "/" + s[i];
		}
		
		// URLEncoder turns spaces into +, so they are rewritten as %20 for use in a path.
		s[0] = s[0].replaceAll("\\+", "%20");
		string = s[0];
		
		return string;
	}  
	
	/**
	 * 将获取到的assets路径下的so库文件拷贝到文件存储目录中
	 * @param context
	 * @param assetsPath
	 * @param saveName
	 * @return 拷贝后的文件是否存在
	 */
	public static boolean copyAssertsToFileDir(Context context, String assetsPath, String saveName){
		// Declared outside the try so a partly written file can be deleted on error.
		File ret = null;
		try {
	        InputStream is = context.getAssets().open(assetsPath);
	        String savePath = context.getFilesDir().getAbsoluteFile() + File.separator + saveName;
	        ret = new File(savePath);
	        
	        if (ret.exists()){
	        	ret.delete();
	        	XLLog.e(TAG, "delete older lib : " + savePath);
	        }
	        
	        FileOutputStream fos;
	        // If the output cannot be opened, the input is closed here, because copyFileTo, which
	        // closes both streams, is never reached.
	        try {
	        	fos = new FileOutputStream(ret);
	        } catch (IOException e) {
	        	is.close();
	        	throw e;
	        }
	        
	        // copyFileTo closes both streams, including on error.
	        copyFileTo(is, fos);
	            
		} catch (IOException e) {
			e.printStackTrace();
			if (ret != null) {
				ret.delete();
			}
			return false;
		}
		return ret != null && ret.exists();
	}
	
	public static boolean copyFile(File src, File des){
		boolean copyRet = false;
		
		// A null or directory argument fails at once.
		if(null==src || null==des || src.isDirectory() || des.isDirectory()){
			return false;
		}
		
		// When src is missing, nothing is copied and the result is just whether des already
		// exists.
		if(src.exists()){
			if(des.exists()){
				des.delete();
			}else{
				// The parent folder is created for a new destination so the file can be created in
				// it.
				File path = des.getParentFile();
				if(!path.exists()){
					path.mkdirs();
				}
			}
			try {
				des.createNewFile();
				
				InputStream is = new FileInputStream(src);
				OutputStream os = new FileOutputStream(des);
				copyFileTo(is, os);
			} catch (Exception e) {
				// A failed copy removes the partial destination and returns false.
				des.delete();
				XLLog.d(TAG, "func copyFile, exception");
				e.printStackTrace();
				return copyRet;
			}
		}
		
		copyRet = des.exists();
		return copyRet;
	}
	
	/**
	 * Reads in 1 KB chunks until read returns 0 or -1, then flushes. The nested finally closes the
	 * output first and still closes the input if that throws. Returns true on every normal exit;
	 * errors surface as IOException.
	 */
	public static boolean copyFileTo(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024]; 
        int length; 
        try {
        while ((length = is.read(buffer)) > 0) { 
        	os.write(buffer, 0, length); 
        } 
        os.flush();
        } finally {
        	try {
        		os.close();
        	} finally {
        		is.close();
        	}
        }
		return true;
	}
	
	/**
	 * Streams the file through MD5 in 1 KB chunks; returns null for a non-file or on any read
	 * error.
	 */
	public static String getFileMD5(File file) {  
        if (!file.isFile()) {  
            return null;  
        }  
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        try {  
            digest = MessageDigest.getInstance("MD5");  
            in = new FileInputStream(file);  
            while ((len = in.read(buffer, 0, 1024)) != -1) {  
                digest.update(buffer, 0, len);  
            }  
            in.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;  
        }  
        BigInteger bigInt = new BigInteger(1, digest.digest());  
        // Padding to 32 hex digits restores the leading zeros that BigInteger drops, e.g. a digest
        // starting with byte 0x0a prints "0a…" rather than "a…".
        return String.format("%032x", bigInt);  
    }  

	
	/**
	 * Callback for download outcomes; in this code only onDownloadFailed is called, from
	 * startDownload, always with DOWNLOADMANAGER_ER_FAILED.
	 */
	public interface VodDownloadManagerListener{
		public void onDownloadStart(int retCode);
		public void onDownloadProgress(int progress);
		public void onDownloadSuccess(int retCode);
		public void onDownloadFailed(int errCode);
	}
}
