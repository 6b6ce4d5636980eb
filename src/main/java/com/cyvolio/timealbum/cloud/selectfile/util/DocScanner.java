/*
 * Finds document files on device storage by walking each volume root, keeps the result in a shared
 * singleton, and saves it as JSON so a later start can show the last list without rescanning. The
 * constructor loads that JSON cache. scan() walks the roots from getStoragePaths through
 * collectFiles, where ExtensionFileFilter drops hidden entries and Android/data and keeps only the
 * listed extensions. The result is sorted newest first by ModifiedTimeComparator, stored in files
 * and written back to the cache file. getFiles returns whatever the last load or scan left, and
 * that may be null.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.CloudConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocScanner {

    private static final String TAG = DocScanner.class.getSimpleName();

    /**
     * Created lazily by getInstance, and holds the one shared file list.
     */
    private static DocScanner instance;

    /**
     * 支持的文档格式，共12种
     */
    public static final String[] EXTENSIONS = new String[]{
            ".txt",// txt
            ".doc", ".docx",// word
            ".xls", ".xlsx",// excel
            ".ppt", ".pptx",// ppt
            ".pdf",// pdf
            ".wps", ".wpt",// wps
            ".xps",// xps
            ".html"// html
    };

    private ExtensionFileFilter filter;

    /**
     * Null when the cache could not be read and nothing was loaded, and an empty list when the
     * cache was read but none of its paths still exist. Each scan replaces it wholesale.
     */
    private List<File> files;

    private Comparator comparator;

    private Context context;

    private DocScanner(Context context) {
        this.context = context;
        this.filter = new ExtensionFileFilter(EXTENSIONS);
        this.comparator = new ModifiedTimeComparator();

        // 读取缓存，进行初始化
        files = new ArrayList<>();
        // Any failure here lands in the catch below, whether a missing cache file, bad JSON or a
        // non-object entry. Entries added before the failure are kept.
        try {
            File scanResultFile = new File(CloudConstants.DOC_SCAN_CACHE_DIR);

            BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(scanResultFile), "UTF-8"));

            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                r.close();
            }

            JSONArray array = new JSONArray(sb.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = (JSONObject) array.get(i);

                // Paths whose files were deleted since the last scan are dropped, so the list can
                // be shorter than the cached array.
                File f = new File(item.optString("path"));
                if (f.exists()) {
                    files.add(f);
                }
            }

            // The cache stores only paths, not times, so the list is re-sorted against current
            // modification times.
            Collections.sort(files, comparator);
            XLLog.d(TAG, "读取本地记录的扫描结果成功，文档数量：" + files.size());
        } catch (Exception e) {
            e.printStackTrace();
            XLLog.d(TAG, "读取本地记录的扫描结果失败，文档数量：" + files.size());
            // An empty list is turned into null, so callers of getFiles must handle null as well
            // as empty.
            if (files.size() == 0) {
                files = null;
            }
        }
    }

    public List<File> getFiles() {
        return files;
    }

    /**
     * Built on the first call with the application context. The check-and-assign uses no locking.
     */
    public static DocScanner getInstance() {
        if (instance == null) {
            instance = new DocScanner(TimeAlbumApplication.getInstance());
        }
        return instance;
    }

    /**
     * Walks every volume before returning, so all the file-system I/O runs on the calling thread.
     */
    public List<File> scan() {
        List<File> result;
        result = new ArrayList();

        String[] paths = getStoragePaths(context);
        if (paths != null) {
            for (String filePath : paths) {
                System.out.println("SDCard:" + filePath);
                File file = new File(filePath);
                // collectFiles appends into result and returns the same list, so files from all
                // volumes gather in one list.
                result = collectFiles(result, file);
            }
        } else {
            File file = Environment.getExternalStorageDirectory();
            result = collectFiles(result, file);
        }

        // 按修改时间降序排列，文件名采用升序排列
        Collections.sort(result, comparator);

        // files is replaced before the cache write, so getFiles sees the new scan even if saving
        // fails below.
        files = result;

        // 缓存文档扫描结果
        try {
            JSONArray array = new JSONArray();
            // Only absolute paths are stored. The constructor rebuilds File objects from them and
            // checks again that each one exists.
            for (File file : files) {
                JSONObject item = new JSONObject();
                item.put("path", file.getAbsolutePath());

                array.put(item);
            }

            File scanResultFile = new File(CloudConstants.DOC_SCAN_CACHE_DIR);
            // Missing parent directories are created first so the writer below can open the file.
            if (!scanResultFile.exists()) {
                if (!scanResultFile.getParentFile().exists()) {
                    scanResultFile.getParentFile().mkdirs();
                }

                scanResultFile.createNewFile();
            }

            // FileOutputStream truncates the file, so the cache holds exactly this scan's list.
            BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(scanResultFile), "UTF-8"));
            try {
                w.write(array.toString());
            } finally {
                w.close();
            }
            XLLog.d(TAG, "扫描到的文档列表保存成功，文档数量：" + files.size());
        } catch (Exception e) {
            e.printStackTrace();
            XLLog.d(TAG, "扫描到的文档列表保存失败，文档数量：" + files.size());
        }

        return result;
    }

    /**
     * A depth-first walk. Directories accepted by the filter are recursed into, and their
     * documents are added to the same fileList. If a directory is empty or unreadable, listFiles
     * returns null or an empty array and the list comes back unchanged.
     */
    private List<File> collectFiles(List<File> fileList, File dir) {
        File[] list = dir.listFiles(filter);
        if (list == null || list.length <= 0)
            return fileList;

        File file;
        for (int i = 0; i < list.length; i++) {
            file = list[i];
            if (file.isDirectory()) {
                // The return value is ignored because the recursion changes fileList in place.
                collectFiles(fileList, file);
            } else {
                fileList.add(file);
            }
        }

        return fileList;
    }


    /**
     * Returns volume root paths; the array is never null but may be empty. On older APIs only
     * primary external storage is used. Otherwise StorageManager's non-public getVolumePaths is
     * called by reflection, and each non-blank, existing path with a nonzero total size is kept.
     * If anything in that block throws, the primary external storage root is appended to whatever
     * was gathered so far.
     */
    public static String[] getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method getVolumePathsMethod = StorageManager.class.getDeclaredMethod("getVolumePaths");
                getVolumePathsMethod.setAccessible(true);
                Object value = getVolumePathsMethod.invoke(storageManager);
                if (value != null) {
                    if (value instanceof String[]) {
                        String[] volumePaths = (String[]) value;
                        for (String volumePath : volumePaths) {
                            if (!TextUtils.isEmpty(volumePath)) {
                                File file = new File(volumePath);
                                if (file.exists()) {
                                    StatFs stats = new StatFs(volumePath);
                                    int availableBlocks = stats.getBlockCount();
                                    int blockSize = stats.getBlockSize();
                                    // 排除掉0block的sd卡
                                    if ((long) availableBlocks * blockSize != 0) {
                                        paths.add(volumePath);
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // 无论什么原因都fallback到最原始的方法
                e.printStackTrace();
                File sdFile = Environment.getExternalStorageDirectory();
                if (sdFile != null) {
                    paths.add(sdFile.getAbsolutePath());
                }
            }
        }

        return paths.toArray(new String[paths.size()]);
    }


    /**
     * 文档后缀名过滤器
     */
    public class ExtensionFileFilter implements FileFilter {

        private String[] extensions;

        public ExtensionFileFilter(String[] extensions) {
            this.extensions = extensions;
        }

        @Override
        public boolean accept(File f) {
            if (f == null)
                return false;

            String name = f.getName();

            if (name.startsWith("."))
                return false;

            if (f.isDirectory()) {
                // The path test is lowercased, but the directory name must be exactly data.
                if ("data".equals(name) && f.getAbsolutePath().toLowerCase().endsWith("/android/data")) {
                    // 跳过 Android/data 目录
                    return false;
                }

                return true;
            }

            name = name.toLowerCase();

            for (int i = 0; i < extensions.length; i++) {
                if (name.endsWith(extensions[i])) {
                    return true;
                }
            }

            return false;
        }

    }

    /**
     * 基于修改时间的比较器，降序排列
     */
    public class ModifiedTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFiles((File) lhs, (File) rhs);
        }

        /**
         * Newer files come first. For f1 modified at 2000 ms and f2 at 1000 ms, t is -1000, so -1
         * is returned and f1 goes ahead. Equal times fall back to case-sensitive name order.
         * Returning the sign instead of t avoids narrowing a long difference to int.
         */
        public int compareFiles(File f1, File f2) {
            long t = f2.lastModified() - f1.lastModified();
            if (t > 0)
                return 1;
            else if (t < 0)
                return -1;
            else {
                return f1.getName().compareTo(f2.getName());
            }
        }

    }


}
