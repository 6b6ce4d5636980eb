package com.cyvolio.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes in bytes as a number and a unit, for the screens that show them apart or together.
 */
public final class ConvertUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    private ConvertUtil() {
    }

    /** A size split into its number (mFileSizeStr) and its unit (mBaseUnit). */
    public static class FileSize {
        public String mFileSizeStr;
        public String mBaseUnit;

        FileSize(String size, String unit) {
            mFileSizeStr = size;
            mBaseUnit = unit;
        }

        /** The number followed by its unit, such as "1.5GB". */
        public String getDescString() {
            return mFileSizeStr + mBaseUnit;
        }
    }

    /**
     * Converts bytes to the largest unit (steps of 1024) in which the number is at least 1, with
     * at most the given count of decimals: 1610612736 and 1 give "1.5" and "GB". Trailing zeros
     * are dropped; a size below 1 KB is in bytes; a negative size counts as 0.
     */
    public static FileSize convertFileSizeComp(long size, int decimals) {
        if (size < 0) {
            size = 0;
        }
        int unit = 0;
        BigDecimal value = BigDecimal.valueOf(size);
        BigDecimal step = BigDecimal.valueOf(1024);
        while (unit < UNITS.length - 1 && value.compareTo(step) >= 0) {
            value = value.divide(step);
            unit++;
        }
        value = value.setScale(unit == 0 ? 0 : Math.max(0, decimals), RoundingMode.HALF_UP).stripTrailingZeros();
        return new FileSize(value.toPlainString(), UNITS[unit]);
    }
}
