package com.cyvolio.library.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Joining strings with a separator and splitting them again.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The parts of text between occurrences of separator (taken literally), empty parts left out.
     * Null text gives null; an empty text gives an empty array.
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        if (separator == null || separator.length() == 0) {
            if (text.length() > 0) {
                parts.add(text);
            }
        } else {
            int from = 0;
            while (from <= text.length()) {
                int at = text.indexOf(separator, from);
                int end = at < 0 ? text.length() : at;
                if (end > from) {
                    parts.add(text.substring(from, end));
                }
                if (at < 0) {
                    break;
                }
                from = at + separator.length();
            }
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** The items joined by separator; null items count as empty. Null array gives null. */
    public static String join(Object[] items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }
}
