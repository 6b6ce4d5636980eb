package com.cyvolio.timealbum.cloud.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtil {
    /**
     * Static helpers only; even reflective construction fails.
     */
    private StorageUtil() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Returns true if external storage for reading and writing is available.
     */
    public static boolean isSdcardMounted() {
        // True only for MEDIA_MOUNTED, not for a read-only mount.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * External storage root path, which is the default external storage
     * directory.
     */
    public static String getSdcardPath() {
        // The path ends with a separator, which getAvailableSizeForPath relies on for its prefix
        // match.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * System root path, which is the root directory of the system partition.
     */
    public static String getRootPath() {
        return Environment.getRootDirectory().getAbsolutePath() + File.separator;
    }

    /** Returns the external storage size available for now in bytes. */
    public static long getSdcardAvailableSize() {
        final long result;
        if (isSdcardMounted()) {
            final StatFs stat = new StatFs(getSdcardPath());
            // blockSize is held as long, so the product is computed in long and large volumes do
            // not overflow int.
            final long blockSize = stat.getBlockSize();
            // Four blocks are subtracted before multiplying: 1000 available blocks of 4096 bytes
            // give 996 * 4096 = 4,079,616. Fewer than four available blocks give a negative size.
            final long licensed = 4;
            final long availableBlocks = stat.getAvailableBlocks() - licensed;
            result = availableBlocks * blockSize;
        } else {
            // An unmounted card reports 0 rather than failing.
            result = 0;
        }
        return result;
    }

    /** Returns the external storage size of total in bytes. */
    public static long getSdcardTotalSize() {
        final long result;
        if (isSdcardMounted()) {
            final StatFs stat = new StatFs(getSdcardPath());
            final long blockSize = stat.getBlockSize();
            final long totalBlocks = stat.getBlockCount();
            result = totalBlocks * blockSize;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns the internal storage of data size available for now in bytes.
     */
    public static long getDataAvailableSize() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        final long blockSize = stat.getBlockSize();
        final long licensed = 4;
        final long availableBlocks = stat.getAvailableBlocks() - licensed;
        return availableBlocks * blockSize;
    }

    /** Returns the internal storage of data size of total in bytes. */
    public static long getDataTotalSize() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        final long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns the internal storage of system size available for now in bytes.
     */
    public static long getSystemAvailableSize() {
        final StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        final long blockSize = stat.getBlockSize();
        final long licensed = 4;
        final long availableBlocks = stat.getAvailableBlocks() - licensed;
        return availableBlocks * blockSize;
    }

    /** Returns the internal storage of system size of total in bytes. */
    public static long getSystemTotalSize() {
        final StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        final long blockSize = stat.getBlockSize();
        final long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns the available size in bytes of the storage holding the given path.
     */
    static long getAvailableSizeForPath(final String path) {
        final String filesystem;
        // Only paths under the card root, including its trailing separator, are measured on the
        // card. Any other path is measured on the data partition.
        if (path.startsWith(getSdcardPath())) {
            filesystem = getSdcardPath();
        } else {
            filesystem = Environment.getDataDirectory().getAbsolutePath();
        }
        final StatFs stat = new StatFs(filesystem);
        final long licensed = 4;
        final long availableBlocks = stat.getAvailableBlocks() - licensed;
        return availableBlocks * stat.getBlockSize();
    }

    /**
     * Returns the total memory size in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = 0;
        // totalMem exists only from API 16, so older devices report 0.
        if (Build.VERSION.SDK_INT >= 16) {
            totalMemory = memoryInfo.totalMem;
        }
        return totalMemory;
    }

    /**
     * Returns the available memory size in bytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Returns the storage size.
     */
    public static String formatFileSize(final long size, final int digit) {
        final String result;
        // Thresholds are 1024-based: 1536 with digit 2 gives "1.50KB", and with digit 0 gives
        // "2KB". Values of 1 GB and above stay in GB.
        if (size < 1024L) {
            result = size + "B";
        } else if (size < 1024L * 1024L) {
            result = formatFloat(size / 1024.0F, digit) + "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            result = formatFloat(size / (1024.0F * 1024.0F), digit) + "MB";
        } else {
            result = formatFloat(size / (1024.0F * 1024.0F * 1024.0F), digit) + "GB";
        }
        return result;
    }

    private static String formatFloat(final float value, final int digit) {
        final String result;
        if (digit <= 0) {
            result = Math.round(value) + "";
        } else {
            final StringBuilder pattern = new StringBuilder("0.");
            for (int i = 0; i < digit; i++) {
                pattern.append("0");
            }
            // DecimalFormat uses the default locale, so the decimal separator may be a comma.
            final DecimalFormat decimalFormat = new DecimalFormat(pattern.toString());
            result = decimalFormat.format(value);
        }
        return result;
    }
    
    public static String formatWithCommas(final long value) {
        String temp = String.valueOf(value);
        int sign = value < 0 ? 1 : 0;
        int tempInt = temp.length() - sign;
        // tempa counts the commas and tempInt is the length of the first group. Each insert shifts
        // later positions by one, hence i * 4. For 1234567: tempa 2, first group 1, commas at 1
        // then 5 give "1,234,567".
        int tempa = (tempInt - 1) / 3;
        tempInt = tempInt % 3;
        tempInt = tempInt == 0 ? 3 : tempInt;
        StringBuilder stringBuilder = new StringBuilder(temp);
        for (int i = 0; i < tempa; i++) {
            stringBuilder.insert(sign + i * 4 + tempInt, ',');
        }
        return stringBuilder.toString();
    }
    
    public static long parseCommaLong(String numStr) {
        long num = 0L;
        try {
            // Commas and surrounding spaces are removed first. Text that is still not a number
            // yields 0.
            numStr = numStr.replaceAll(",", "");
            numStr = numStr.trim();
            num = Long.parseLong(numStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

}
