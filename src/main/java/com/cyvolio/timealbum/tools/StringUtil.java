package com.cyvolio.timealbum.tools;

import android.text.TextUtils;

/**
 * Joins ids into request parameters, and cleans file names for display.
 */
public class StringUtil {

    /**
     * Site tags such as "[www.site.com]" or "【www.site.com】" that download sites put into names.
     */
    private static final String WEBSITE_AD_REGEX = "(\\[[^\\]]*www\\.[^\\]]*\\.[^\\]]*\\])|(【[^】]*www\\.[^】]*\\.[^】]*】)";

    /**
     * {1, 2} with ",", "[", "]" gives "[1,2]"; an empty array gives "[]".
     */
    public static String joinLongs(long[] values, String separator, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.append(suffix).toString();
    }

    public static String joinInts(int[] values, String separator, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.append(suffix).toString();
    }

    /**
     * {"a", "b"} with "|" gives "a|b".
     */
    public static String joinStrings(String[] values, String separator) {
        return values == null ? "" : TextUtils.join(separator, values);
    }

    /**
     * "[www.site.com]movie.mp4" gives "movie.mp4".
     */
    public static String removeWebsiteAds(String name) {
        return TextUtils.isEmpty(name) ? "" : name.replaceAll(WEBSITE_AD_REGEX, "");
    }
}
