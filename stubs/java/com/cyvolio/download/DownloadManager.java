/*
 * Stand-in for the maker's download SDK (com.cyvolio.download.DownloadManager), which is not
 * public. A small download engine in the shape of Android's DownloadManager: each task is a row of
 * an SQLite table, read by the app through DownloadProvider (content://<package>.xldownloads/
 * my_downloads), with Android's download status codes; worker threads fetch each http URL to its
 * file, resuming a partial file with a Range request, and keep the row's bytes, speed and status
 * up to date. The maker's cloud parts (P2P sources, VIP and offline speed-up) have no service
 * here: their columns stay 0 and the speed-up calls only set the task's flags.
 */
package com.cyvolio.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadManager {

	// Public statuses, as Android's DownloadManager reports them.
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	// Raw statuses kept in the status column (Android's Downloads.Impl codes).
	static final int RAW_PENDING = 190;
	static final int RAW_RUNNING = 192;
	static final int RAW_PAUSED_BY_APP = 193;
	static final int RAW_WAITING_TO_RETRY = 194;
	static final int RAW_WAITING_FOR_NETWORK = 195;
	static final int RAW_QUEUED_FOR_WIFI = 196;
	static final int RAW_SUCCESS = 200;
	static final int RAW_CANCELED = 490;
	static final int RAW_FILE_ERROR = 492;
	static final int RAW_UNHANDLED_HTTP_CODE = 494;
	static final int RAW_HTTP_DATA_ERROR = 495;

	static final String TABLE = "downloads";
	private static final String PROPERTIES = "properties";
	private static final long UPDATE_INTERVAL_MS = 500;

	private static DownloadManager sInstance;

	private final Context mContext;
	private final SQLiteDatabase mDb;
	private final Uri mContentUri;
	private final ExecutorService mExecutor;
	/** Tasks being fetched, with whether they were told to stop. */
	private final Map<Long, Boolean> mActive = new ConcurrentHashMap<Long, Boolean>();

	private DownloadManager(Context context, String packageName, File databaseFile) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mContentUri = Uri.parse("content://" + (packageName != null ? packageName : mContext.getPackageName())
				+ DownloadProvider.AUTHORITY_SUFFIX + "/my_downloads");
		File parent = databaseFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		mDb = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT,"
				+ " description TEXT, _data TEXT, status INTEGER, current_bytes INTEGER, total_bytes INTEGER,"
				+ " errorMsg TEXT, create_time INTEGER, lastmod INTEGER, download_speed INTEGER, xunlei_spdy INTEGER,"
				+ " download_duration INTEGER, cid TEXT, gcid TEXT, res_used_total INTEGER, res_total INTEGER,"
				+ " xl_origin TEXT, p2s_speed INTEGER, p2p_speed INTEGER, addition_lx_speed INTEGER,"
				+ " addition_vip_speed INTEGER, is_lx_speedup INTEGER, is_vip_speedup INTEGER, scan INTEGER)");
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + PROPERTIES + " (key TEXT PRIMARY KEY, value TEXT)");
		mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "xl-download");
				t.setDaemon(true);
				return t;
			}
		});
		// Tasks cut off by the end of the last run carry on.
		ContentValues values = new ContentValues();
		values.put("status", RAW_PENDING);
		mDb.update(TABLE, values, "status=?", new String[]{String.valueOf(RAW_RUNNING)});
		Cursor c = mDb.query(TABLE, new String[]{"_id"}, "status=?", new String[]{String.valueOf(RAW_PENDING)}, null, null, null);
		try {
			while (c.moveToNext()) {
				schedule(c.getLong(0));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * The engine, with its task table in databaseFile; packageName null means the context's own
	 * package, whose provider serves the table.
	 */
	public static synchronized DownloadManager getInstance(Context context, String packageName, File databaseFile) {
		if (sInstance == null) {
			sInstance = new DownloadManager(context, packageName, databaseFile);
		}
		return sInstance;
	}

	static synchronized DownloadManager peekInstance() {
		return sInstance;
	}

	/** The uri of the task table; observe it to hear every change. */
	public Uri getDownloadUri() {
		return mContentUri;
	}

	/** The uri of one task's row. */
	public Uri getDownloadUri(long id) {
		return Uri.withAppendedPath(mContentUri, String.valueOf(id));
	}

	public String getProperty(String key, String defaultValue) {
		Cursor c = mDb.query(PROPERTIES, new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : defaultValue;
		} finally {
			c.close();
		}
	}

	public void setProperty(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		mDb.insertWithOnConflict(PROPERTIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The public status (STATUS_*) of a raw status code. */
	public static int translateStatus(int status) {
		switch (status) {
			case RAW_PENDING:
				return STATUS_PENDING;
			case RAW_RUNNING:
				return STATUS_RUNNING;
			case RAW_PAUSED_BY_APP:
			case RAW_WAITING_TO_RETRY:
			case RAW_WAITING_FOR_NETWORK:
			case RAW_QUEUED_FOR_WIFI:
				return STATUS_PAUSED;
			case RAW_SUCCESS:
				return STATUS_SUCCESSFUL;
			default:
				return STATUS_FAILED;
		}
	}

	/**
	 * Why a task is paused or failed, as Android's DownloadManager reports it: the HTTP code of an
	 * HTTP failure, 1001 for a file error, 1002 for an unhandled code, 1004 for a broken transfer,
	 * 1000 otherwise; 0 for a task that is neither.
	 */
	public static long getReason(int status) {
		switch (translateStatus(status)) {
			case STATUS_FAILED:
				if ((400 <= status && status < 488) || (500 <= status && status < 600)) {
					return status;
				}
				switch (status) {
					case RAW_FILE_ERROR:
						return 1001;
					case RAW_UNHANDLED_HTTP_CODE:
						return 1002;
					case RAW_HTTP_DATA_ERROR:
						return 1004;
					default:
						return 1000;
				}
			case STATUS_PAUSED:
				switch (status) {
					case RAW_WAITING_TO_RETRY:
						return 1;
					case RAW_WAITING_FOR_NETWORK:
						return 2;
					case RAW_QUEUED_FOR_WIFI:
						return 3;
					default:
						return 4;
				}
			default:
				return 0;
		}
	}

	/**
	 * Adds the task and starts it; returns its id, or -1. A url already asked for by the same user
	 * gives the existing task, which starts again if it had failed.
	 */
	public long enqueue(Request request) {
		if (request.mUri == null || !"http".equalsIgnoreCase(request.mUri.getScheme())
				&& !"https".equalsIgnoreCase(request.mUri.getScheme())) {
			return -1;
		}
		String uri = request.mUri.toString();
		String description = request.mDescription != null ? request.mDescription.toString() : null;
		Cursor c = description == null
				? mDb.query(TABLE, new String[]{"_id", "status"}, "uri=? AND description IS NULL", new String[]{uri}, null, null, null)
				: mDb.query(TABLE, new String[]{"_id", "status"}, "uri=? AND description=?", new String[]{uri, description}, null, null, null);
		try {
			if (c.moveToFirst()) {
				long id = c.getLong(0);
				if (translateStatus(c.getInt(1)) == STATUS_FAILED) {
					restartDownload(id);
				}
				return id;
			}
		} finally {
			c.close();
		}
		String title = request.mFileName;
		if (TextUtils.isEmpty(title)) {
			title = request.mUri.getLastPathSegment();
		}
		if (TextUtils.isEmpty(title) || request.mDestinationDir == null) {
			return -1;
		}
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("uri", uri);
		values.put("title", title);
		values.put("description", description);
		values.put("_data", new File(request.mDestinationDir, title).getPath());
		values.put("status", RAW_PENDING);
		values.put("current_bytes", 0);
		values.put("total_bytes", -1);
		values.put("create_time", now);
		// the task's last change, in seconds, as the app reads it for a finished task's date
		values.put("lastmod", now / 1000);
		values.put("download_speed", 0);
		values.put("download_duration", 0);
		values.put("xunlei_spdy", request.mXunleiSpdy ? 1 : 0);
		values.put("is_lx_speedup", request.mLxSpeedup ? 1 : 0);
		values.put("is_vip_speedup", 0);
		values.put("res_used_total", 0);
		values.put("res_total", 0);
		values.put("p2s_speed", 0);
		values.put("p2p_speed", 0);
		values.put("addition_lx_speed", 0);
		values.put("addition_vip_speed", 0);
		values.put("xl_origin", request.mOrigin);
		values.put("scan", request.mScan ? 1 : 0);
		long id = mDb.insert(TABLE, null, values);
		if (id != -1) {
			notifyChange();
			schedule(id);
		}
		return id;
	}

	public void pauseDownload(long... ids) {
		for (long id : ids) {
			stopWorker(id);
			setStatus(id, RAW_PAUSED_BY_APP, "status IN (" + RAW_PENDING + "," + RAW_RUNNING + ")");
		}
		notifyChange();
	}

	public void resumeDownload(long... ids) {
		for (long id : ids) {
			if (setStatus(id, RAW_PENDING, "status IN (" + RAW_PAUSED_BY_APP + "," + RAW_WAITING_TO_RETRY + ","
					+ RAW_WAITING_FOR_NETWORK + "," + RAW_QUEUED_FOR_WIFI + ")")) {
				schedule(id);
			}
		}
		notifyChange();
	}

	/** Fetches the tasks again from the start. */
	public void restartDownload(long... ids) {
		for (long id : ids) {
			stopWorker(id);
			String path = getData(id);
			if (path != null) {
				new File(path).delete();
			}
			ContentValues values = new ContentValues();
			values.put("status", RAW_PENDING);
			values.put("current_bytes", 0);
			values.put("total_bytes", -1);
			values.put("download_speed", 0);
			values.putNull("errorMsg");
			values.put("lastmod", System.currentTimeMillis() / 1000);
			if (mDb.update(TABLE, values, "_id=?", new String[]{String.valueOf(id)}) > 0) {
				schedule(id);
			}
		}
		notifyChange();
	}

	/** Stops the tasks for good; their rows stay, marked canceled. */
	public void cancelDownload(long... ids) {
		for (long id : ids) {
			stopWorker(id);
			setStatus(id, RAW_CANCELED, "status<>" + RAW_SUCCESS);
		}
		notifyChange();
	}

	/** Removes the tasks' rows; their files go too when deleteFile is set and keepFile is not. */
	public void remove(boolean keepFile, boolean deleteFile, long... ids) {
		for (long id : ids) {
			stopWorker(id);
			String path = getData(id);
			mDb.delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
			if (deleteFile && !keepFile && path != null) {
				new File(path).delete();
			}
		}
		notifyChange();
	}

	/** Marks the tasks as using the VIP speed-up. */
	public void startVipSpeedup(long... ids) {
		setFlag("is_vip_speedup", ids);
	}

	/** Marks the tasks as using the offline-space speed-up. */
	public void startLxSpeedup(long... ids) {
		setFlag("is_lx_speedup", ids);
	}

	Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	int update(ContentValues values, String selection, String[] selectionArgs) {
		int count = mDb.update(TABLE, values, selection, selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	int delete(String selection, String[] selectionArgs) {
		int count = mDb.delete(TABLE, selection, selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	private void setFlag(String column, long... ids) {
		ContentValues values = new ContentValues();
		values.put(column, 1);
		for (long id : ids) {
			mDb.update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
		}
		notifyChange();
	}

	private boolean setStatus(long id, int status, String condition) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("download_speed", 0);
		values.put("lastmod", System.currentTimeMillis() / 1000);
		return mDb.update(TABLE, values, "_id=? AND " + condition, new String[]{String.valueOf(id)}) > 0;
	}

	private String getData(long id) {
		Cursor c = mDb.query(TABLE, new String[]{"_data"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private void notifyChange() {
		mContext.getContentResolver().notifyChange(mContentUri, null);
	}

	private void stopWorker(long id) {
		if (mActive.containsKey(id)) {
			mActive.put(id, Boolean.TRUE);
		}
	}

	private void schedule(final long id) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(id);
			}
		});
	}

	/** Fetches one pending task to its file. */
	private void fetch(long id) {
		String uri, path;
		boolean scan;
		synchronized (this) {
			if (mActive.containsKey(id)) {
				return;
			}
			Cursor c = mDb.query(TABLE, new String[]{"uri", "_data", "status", "scan", "download_duration"}, "_id=?",
					new String[]{String.valueOf(id)}, null, null, null);
			try {
				if (!c.moveToFirst() || c.getInt(2) != RAW_PENDING) {
					return;
				}
				uri = c.getString(0);
				path = c.getString(1);
				scan = c.getInt(3) == 1;
			} finally {
				c.close();
			}
			mActive.put(id, Boolean.FALSE);
		}
		ContentValues values = new ContentValues();
		values.put("status", RAW_RUNNING);
		values.put("res_total", 1);
		values.put("res_used_total", 1);
		update(id, values);
		File file = new File(path);
		HttpURLConnection connection = null;
		long started = System.currentTimeMillis();
		try {
			long existing = file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = connection.getResponseCode();
			long length = connection.getContentLength();
			boolean append;
			if (code == HttpURLConnection.HTTP_PARTIAL && existing > 0) {
				append = true;
			} else if (code == HttpURLConnection.HTTP_OK) {
				append = false;
				existing = 0;
			} else if (code == 416 && existing > 0) {
				// The file is already whole.
				finish(id, existing, started, scan, path);
				return;
			} else {
				fail(id, code >= 400 && code < 600 ? code : RAW_UNHANDLED_HTTP_CODE, "HTTP " + code);
				return;
			}
			long total = length >= 0 ? existing + length : -1;
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			values = new ContentValues();
			values.put("total_bytes", total);
			values.put("current_bytes", existing);
			update(id, values);

			InputStream in = connection.getInputStream();
			FileOutputStream out;
			try {
				out = new FileOutputStream(file, append);
			} catch (IOException e) {
				in.close();
				fail(id, RAW_FILE_ERROR, e.getMessage());
				return;
			}
			long current = existing;
			long lastUpdate = System.currentTimeMillis();
			long bytesSinceUpdate = 0;
			try {
				byte[] buffer = new byte[64 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (Boolean.TRUE.equals(mActive.get(id))) {
						// Paused, canceled or removed: the row already says so.
						saveProgress(id, current, 0, started);
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					bytesSinceUpdate += n;
					long now = System.currentTimeMillis();
					if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
						saveProgress(id, current, bytesSinceUpdate * 1000 / (now - lastUpdate), started);
						started = now;
						lastUpdate = now;
						bytesSinceUpdate = 0;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (Boolean.TRUE.equals(mActive.get(id))) {
				saveProgress(id, current, 0, started);
				return;
			}
			if (total >= 0 && current < total) {
				fail(id, RAW_HTTP_DATA_ERROR, "connection closed at " + current + " of " + total);
				return;
			}
			finish(id, current, started, scan, path);
		} catch (IOException e) {
			if (!Boolean.TRUE.equals(mActive.get(id))) {
				fail(id, RAW_HTTP_DATA_ERROR, e.getMessage());
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			mActive.remove(id);
			// Resumed or restarted while this worker was still stopping: fetch it again.
			if (isPending(id)) {
				schedule(id);
			}
		}
	}

	private boolean isPending(long id) {
		Cursor c = mDb.query(TABLE, new String[]{"status"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
		try {
			return c.moveToFirst() && c.getInt(0) == RAW_PENDING;
		} finally {
			c.close();
		}
	}

	private void saveProgress(long id, long current, long speed, long since) {
		ContentValues values = new ContentValues();
		values.put("current_bytes", current);
		values.put("download_speed", speed);
		addDuration(id, values, since);
		update(id, values);
	}

	private void finish(long id, long bytes, long since, boolean scan, String path) {
		ContentValues values = new ContentValues();
		values.put("status", RAW_SUCCESS);
		values.put("current_bytes", bytes);
		values.put("total_bytes", bytes);
		values.put("download_speed", 0);
		values.put("res_used_total", 0);
		addDuration(id, values, since);
		update(id, values);
		if (scan) {
			MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
		}
	}

	private void fail(long id, int status, String message) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("errorMsg", message);
		values.put("download_speed", 0);
		values.put("res_used_total", 0);
		update(id, values);
	}

	private void addDuration(long id, ContentValues values, long since) {
		Cursor c = mDb.query(TABLE, new String[]{"download_duration"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
		try {
			long before = c.moveToFirst() ? c.getLong(0) : 0;
			values.put("download_duration", before + Math.max(0, System.currentTimeMillis() - since));
		} finally {
			c.close();
		}
	}

	/** Writes the task's row, unless it was stopped meanwhile (its row then says so). */
	private void update(long id, ContentValues values) {
		if (Boolean.TRUE.equals(mActive.get(id)) && values.containsKey("status")) {
			return;
		}
		values.put("lastmod", System.currentTimeMillis() / 1000);
		if (mDb.update(TABLE, values, "_id=?", new String[]{String.valueOf(id)}) > 0) {
			notifyChange();
		}
	}

	/** What to fetch and where to put it. */
	public static class Request {
		final Uri mUri;
		String mDestinationDir;
		String mFileName;
		CharSequence mDescription;
		String mOrigin;
		boolean mXunleiSpdy;
		boolean mLxSpeedup;
		boolean mScan;
		boolean mAllowedOverRoaming = true;
		boolean mVisibleInDownloadsUi = true;
		int mAllowedNetworkTypes = ~0;
		int mNotificationVisibility;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setAllowedOverRoaming(boolean allowed) {
			mAllowedOverRoaming = allowed;
			return this;
		}

		public Request setAllowedNetworkTypes(int flags) {
			mAllowedNetworkTypes = flags;
			return this;
		}

		public Request setNotificationVisibility(int visibility) {
			mNotificationVisibility = visibility;
			return this;
		}

		/** The folder of the file; a null name takes the last segment of the url. */
		public Request setDestinationInDir(String dirPath, String fileName) {
			mDestinationDir = dirPath;
			mFileName = fileName;
			return this;
		}

		public Request setXunleiSpdy(boolean enabled) {
			mXunleiSpdy = enabled;
			return this;
		}

		public Request setVisibleInDownloadsUi(boolean visible) {
			mVisibleInDownloadsUi = visible;
			return this;
		}

		/** Where the task came from, kept in the xl_origin column. */
		public Request setXlOrigin(String origin) {
			mOrigin = origin;
			return this;
		}

		public Request setDescription(CharSequence description) {
			mDescription = description;
			return this;
		}

		public Request setLxSpeedup(boolean enabled) {
			mLxSpeedup = enabled;
			return this;
		}

		/** Has the finished file added to the media store. */
		public void allowScanningByMediaScanner() {
			mScan = true;
		}
	}
}
