package com.cyvolio.sniffer.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * Tells a typed web address from a search keyword, and makes an address loadable.
 */
public class SniffUrlUtil {

    private SniffUrlUtil() {
    }

    /**
     * True for a web address: one with an http or https scheme, or a host (a domain or an IP
     * address, with an optional port and path) without one. Text with spaces is a keyword.
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String s = text.trim();
        if (s.isEmpty() || s.contains(" ")) {
            return false;
        }
        String lower = s.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return true;
        }
        return Patterns.WEB_URL.matcher(s).matches();
    }

    /**
     * The address trimmed, with "http://" put in front when it has no scheme.
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        if (!s.contains("://") && !s.startsWith("about:") && !s.startsWith("javascript:")) {
            s = "http://" + s;
        }
        return s;
    }
}
