/*
 * Static helpers for files on Android storage. They build paths under external storage, check for
 * and delete files, and take names and extensions from paths and URLs. They also create a
 * zero-filled file of a set size, compute an MD5 hex digest, read a whole file into memory, save a
 * Bitmap as JPEG, and send install and media-scan intents. The size constants are the only shared
 * state, and only createSizedFile reads them. getThumbnailPath depends on
 * getFileNameWithoutExtension, and getTmpFilePath builds on getExternalCachePath.
 */
package com.cyvolio.timealbum.download.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.UUID;

public class FileUtil {
    /**
     * Used as the log tag in getThumbnailPath.
     */
    static String TAG = FileUtil.class.getSimpleName();

    /**
     * Byte counts; createSizedFile picks its write chunk size from these three thresholds.
     */
    public static long KB_SIZE = 1024;
    public static long MB_SIZE = KB_SIZE * KB_SIZE;
    public static long TEN_MB_SIZE = 10 * MB_SIZE;

    /**
     * 获取sdcard路径
     *
     * @return 有SDCard情况下---> /mnt/sdcard
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Gives <public Pictures>/<fixed subfolder>/<name without extension>_<length>.jpg, creating
     * the folder first if needed. For example, "/a/b/clip.mp4" with length 2048 ends in
     * "clip_2048.jpg", while "/a/b/clip" ends in "_2048.jpg" because the helper returns "" when
     * there is no extension.
     */
    public static String getThumbnailPath(String path, long length) {
        File fDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File cacheDir = new File(fDir.getAbsolutePath() + "/xiazaibao");

        XLLog.log(TAG, "fDir =" + cacheDir.getPath());
        if (!cacheDir.exists()) {
            // The result of mkdirs is not checked, so the path is returned whether or not the
            // folder could be made.
            cacheDir.mkdirs();

        }
        return cacheDir.getPath() + File.separator + getFileNameWithoutExtension(path)
                + "_" + length + ".jpg";
    }

    /**
     * @return 有SDCard情况下---> /mnt/sdcard/android/data/<package-name>/cache
     */
    public static String getExternalCachePath() {
        // Android returns null from getExternalCacheDir when shared storage is unavailable, and
        // getPath then throws NullPointerException.
        return TimeAlbumApplication.getInstance().getExternalCacheDir().getPath();
    }

    /**
     * @return 有SDCard情况下---> /mnt/sdcard/android/data/<package-name>/cache/TmpFile
     */
    public static String getTmpFilePath() {
        String path = getExternalCachePath() + File.separator + "TmpFile";
        File f = new File(path);
        // Runs on every call; a directory that already exists is left as is.
        f.mkdirs();
        return f.getPath();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String filepath) {
        File f = new File(filepath);
        return f.exists();
    }

    /**
     * 删除文件
     *
     * @return If the file does not exist or could not be deleted, false will be returned.
     */
    public static boolean deleteFile(String filepath) {
        // Stays false for a null path, a missing file or a failed delete; File.delete removes a
        // directory only when it is empty.
        boolean res = false;
        if (filepath != null) {
            File f = new File(filepath);
            if (f.exists()) {
                res = f.delete();
            }
        }
        return res;
    }

    /**
     * Returns 0 when the path is gone and -1 otherwise. A file needs write permission and a
     * directory needs read permission to be listed. Children go depth-first and their results are
     * ignored, so the final delete of the directory succeeds only if every child was removed.
     */
    public int deleteRecursively(String filepaht) {
        File fd = new File(filepaht);
        if (fd.exists() && fd.isFile() && fd.canWrite()) {
            fd.delete();
            return 0;
        } else if (fd.exists() && fd.isDirectory() && fd.canRead()) {
            String[] files = fd.list();
            // An empty directory is deleted at once, skipping the loop.
            if (files != null && files.length == 0) {
                fd.delete();
                return 0;
            }

            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String currentFilePath = fd.getAbsolutePath() + "/" + files[i];
                    File f = new File(currentFilePath);
                    if (f.isDirectory()) {
                        deleteRecursively(f.getAbsolutePath());
                    } else if (f.isFile()) {
                        f.delete();
                    }
                }
            }

            // Deleting the directory itself works only once the loop has emptied it.
            if (fd.exists() && fd.delete()) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 通过Url获取文件名
     *
     * @return url为null或长度为0的情况下返回空字符串
     */
    public static String getFileNameFromUrl(String url) {
        String name = "";
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int endIndex = url.lastIndexOf('?');
        int startIndex = url.lastIndexOf("/");
        // When the last '/' sits after the last '?', as in "h/p?r=a/b", no name can be cut, so a
        // random UUID string is returned instead.
        if (endIndex > 0 && startIndex >= endIndex) {
            return UUID.randomUUID().toString();
        }
        startIndex++;
        if (endIndex < 0) {
            endIndex = url.length();
        }
        name = url.substring(startIndex, endIndex);
        return name;
    }

    /**
     * 取得扩展名
     */
    public static String getExtensionOrUnknown(String filename) {
        // Returns null for a null or empty name, "unknown" when there is no dot, and otherwise
        // everything after the last dot ("a." gives "").
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        int lastDot = filename.lastIndexOf('.');
        if (lastDot < 0) {
            return "unknown";
        }
        return filename.substring(lastDot + 1);
    }

    /**
     * Writes sizeInBytes zero bytes, since ByteBuffer.allocate is zero-filled, replacing any
     * existing content. It returns true on success and false if the file cannot be created or an
     * IOException occurs.
     */
    public static boolean createSizedFile(File file, long sizeInBytes) {

        FileOutputStream fos = null;

        try {
            if (file.exists() || file.createNewFile()) {
                // Chunk size is the size itself up to 1 KB, and Math.max keeps it at least 1 so a
                // size of 0 does not divide by zero. Above 1 KB, 1 MB and 10 MB it becomes 1 KB, 1
                // MB and 10 MB. For example, 2,500,000 bytes gives a 1,048,576-byte chunk written
                // twice, plus a 402,848-byte remainder.
                long bufferSize = sizeInBytes > KB_SIZE ? KB_SIZE : Math.max(sizeInBytes, 1);
                if (sizeInBytes > MB_SIZE) {
                    bufferSize = MB_SIZE;
                }
                if (sizeInBytes > TEN_MB_SIZE) {
                    bufferSize = TEN_MB_SIZE;
                }
                long bufferCount = sizeInBytes / bufferSize;
                long remainder = sizeInBytes % bufferSize;
                fos = new FileOutputStream(file);
                FileChannel chan = fos.getChannel();
                for (int i = 0; i < bufferCount; i++) {
                    ByteBuffer byBuffer = ByteBuffer.allocate((int) bufferSize);
                    chan.write(byBuffer);
                }
                // The remainder is written as one last buffer; with a remainder of 0 this writes
                // nothing.
                ByteBuffer byBuffer = ByteBuffer.allocate((int) remainder);
                chan.write(byBuffer);
                // Closing again in finally does no harm; a second close of a FileOutputStream does
                // nothing.
                fos.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 安装apk
     */
    public static void installApk(Activity activity, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * Maps the whole file read-only and hashes it in one update. It returns 32 lowercase hex
     * characters, or null for a null or missing file or any exception.
     */
    public static String getFileMd5(File file) {
        if (null != file && file.exists()) {
            String md5String = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                MappedByteBuffer mappedByteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY,
                        0, file.length());
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(mappedByteBuffer);
                // Signum 1 reads the digest as unsigned; the hex string is padded with leading
                // zeros to 32 characters.
                BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
                md5String = String.format("%032x", bigInteger);
                return md5String;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public static byte[] readFileBytes(String filaPath) {
        File file = new File(filaPath);
        if (file.exists() && file.isFile()) {
            // Length is cast to int, and an empty file returns null.
            int length = (int) file.length();
            if (length > 0) {
                byte[] bytes = new byte[length];
                FileInputStream fis = null;
                int readCount = 0;
                int tmpCount = -1;
                try {
                    fis = new FileInputStream(filaPath);
                    // read may return fewer bytes than asked for, so the loop runs until the array
                    // is full or EOF. On early EOF the unfilled tail stays zero and the array is
                    // still returned.
                    do {
                        tmpCount = fis.read(bytes, readCount, length - readCount);
                        if (tmpCount == -1) {
                            break;
                        }
                        readCount += tmpCount;
                    } while (readCount != length);
                    fis.close();
                    return bytes;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != fis) {
                        try {
                            fis.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取文件名
     */
    public static String getFileName(String filePath) {
        // Takes only the last path segment; it does not touch the filesystem.
        File file = new File(filePath);
        return file.getName();
    }

    /**
     * 获取文件所在目录
     */
    public static String getParentPath(String filePath) {
        // Null when the path has no parent segment, for example a bare "file.txt".
        return new File(filePath).getParent();
    }

    /**
     * 从字符串string中返回最后一个出现的c之后的字符串,不存在c时返回原字符串
     * 例如:substringAfterLast("sdfsf.dsfdsf.png", '.') return "png"
     */
    public static String substringAfterLast(String string, char c) {
        int i = string.lastIndexOf(c);
        return -1 != i ? string.substring(i + 1) : string;
    }

    /**
     * 获取文件名的后缀,如果不存在返回Empty
     */
    public static String getFileExtension(String filePath) {
        // Needs a dot that is not the last character: "a.b.png" gives "png", while "a.", "a" and
        // null give "". Unlike getExtensionOrUnknown, it never returns null or "unknown".
        if (null != filePath && filePath.length() > 0) {
            int i = filePath.lastIndexOf('.');
            if (i > -1 && i < (filePath.length() - 1)) {
                return filePath.substring(i + 1);
            }
        }
        return "";
    }

    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = getFileName(filePath);
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            // i > 0 excludes a leading dot, so ".hidden" gives "". "clip.mp4" gives "clip", and a
            // name with no extension also gives "", not the name.
            if (i > 0 && i < (fileName.length() - 1)) {
                return fileName.substring(0, i);
            }
        }
        return "";
    }

    /**
     * Returns 0 on success, 1 for a null bitmap, a failed compress or a flush/close error, and 2
     * when the path cannot be opened.
     */
    public static int saveBitmap(Bitmap bitmap, String path, int quality) {
        int code = 0;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // Always encodes JPEG, whatever the path's extension; quality is passed to
                // Bitmap.compress, which takes 0 to 100.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                try {
                    // Flush and close run even when compress failed, so the stream is released
                    // before code 1 is set.
                    fos.flush();
                    fos.close();
                    if (!compressed) {
                        code = 1;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    code = 1;
                    try {
                        // If flush or close threw, one more close is tried so the file descriptor
                        // is not left open.
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                code = 2;
            }
        } else {
            code = 1;
        }
        return code;
    }

    public static void scanMediaFile(Context context, String path) {
        // Asks the media scanner to index this single file so it shows up in gallery apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }
}
