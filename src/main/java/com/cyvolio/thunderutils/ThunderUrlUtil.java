package com.cyvolio.thunderutils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Download link kinds (plain, thunder://, magnet:, ed2k://), the thunder:// wrapping, and URL
 * percent-encoding in the manner of the browser's encodeURI functions.
 */
public final class ThunderUrlUtil {

    public static final int URL_TYPE_UNKNOWN = -1;
    public static final int URL_TYPE_NORMAL = 0;
    public static final int URL_TYPE_THUNDER = 1;
    public static final int URL_TYPE_MAGNET = 2;
    public static final int URL_TYPE_ED2K = 3;

    private static final String THUNDER_PREFIX = "thunder://";
    private static final String HEX = "0123456789ABCDEF";
    /** Left as they are by encodeURIComponent, besides letters and digits. */
    private static final String COMPONENT_SAFE = "-_.!~*'()";
    /** Also left as they are by encodeURI. */
    private static final String URI_RESERVED = ";,/?:@&=+$#";

    private ThunderUrlUtil() {
    }

    private static boolean startsWithIgnoreCase(String s, String prefix) {
        return s != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean isThunderUrl(String url) {
        return startsWithIgnoreCase(url == null ? null : url.trim(), THUNDER_PREFIX);
    }

    public static boolean isMagnetUrl(String url) {
        return startsWithIgnoreCase(url == null ? null : url.trim(), "magnet:?");
    }

    public static boolean isEd2kUrl(String url) {
        return startsWithIgnoreCase(url == null ? null : url.trim(), "ed2k://");
    }

    /**
     * 0 for http, https and ftp links, 1 for thunder://, 2 for magnet:, 3 for ed2k://, and -1 for
     * anything else, null included.
     */
    public static int getUrlType(String url) {
        if (url == null) {
            return URL_TYPE_UNKNOWN;
        }
        String u = url.trim().toLowerCase(Locale.US);
        if (isThunderUrl(u)) {
            return URL_TYPE_THUNDER;
        } else if (isMagnetUrl(u)) {
            return URL_TYPE_MAGNET;
        } else if (isEd2kUrl(u)) {
            return URL_TYPE_ED2K;
        } else if (u.startsWith("http://") || u.startsWith("https://") || u.startsWith("ftp://")) {
            return URL_TYPE_NORMAL;
        }
        return URL_TYPE_UNKNOWN;
    }

    /**
     * The link inside a thunder:// link: its payload is base64 of "AA" + link + "ZZ". Returns
     * null when url is no thunder link or its payload does not decode to that form.
     */
    public static String unpackThunderUrl(String url) {
        if (!isThunderUrl(url)) {
            return null;
        }
        String payload = validateThunderUrl(url).substring(THUNDER_PREFIX.length());
        byte[] bytes;
        try {
            bytes = Base64.decode(payload, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String text = decodeText(bytes);
        if (text.length() < 4 || !text.startsWith("AA") || !text.endsWith("ZZ")) {
            return null;
        }
        return text.substring(2, text.length() - 2);
    }

    /** UTF-8 when the bytes are valid UTF-8, else GBK, which older links use. */
    private static String decodeText(byte[] bytes) {
        String utf8 = new String(bytes, Charset.forName("UTF-8"));
        if (utf8.indexOf('\uFFFD') < 0) {
            return utf8;
        }
        try {
            return new String(bytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            return utf8;
        }
    }

    /**
     * Repairs a thunder:// link as pages print it: trims it, percent-decodes its payload, drops
     * whitespace and a trailing slash from it, and pads it to whole base64 groups. Links of
     * other kinds are returned trimmed.
     */
    public static String validateThunderUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (!isThunderUrl(u)) {
            return u;
        }
        String payload = u.substring(THUNDER_PREFIX.length());
        try {
            payload = decodeUrl(payload);
        } catch (IllegalArgumentException e) {
            // left as printed
        }
        payload = payload.replaceAll("\\s", "");
        while (payload.endsWith("/")) {
            payload = payload.substring(0, payload.length() - 1);
        }
        while (payload.length() % 4 != 0) {
            payload += "=";
        }
        return THUNDER_PREFIX + payload;
    }

    /**
     * Decodes %XX sequences (as UTF-8 bytes); '+' is kept. Throws IllegalArgumentException on a
     * malformed sequence. Null stays null.
     */
    public static String decodeUrl(String s) {
        if (s == null || s.indexOf('%') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%') {
                bytes.reset();
                while (i < s.length() && s.charAt(i) == '%') {
                    if (i + 2 >= s.length()) {
                        throw new IllegalArgumentException("Incomplete escape at " + i);
                    }
                    int hi = Character.digit(s.charAt(i + 1), 16);
                    int lo = Character.digit(s.charAt(i + 2), 16);
                    if (hi < 0 || lo < 0) {
                        throw new IllegalArgumentException("Bad escape at " + i);
                    }
                    bytes.write(hi * 16 + lo);
                    i += 3;
                }
                out.append(new String(bytes.toByteArray(), Charset.forName("UTF-8")));
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    /** Like the browser's encodeURIComponent: all but letters, digits and -_.!~*'() is escaped. */
    public static String encodeURIComponent(String s) {
        return encode(s, COMPONENT_SAFE);
    }

    /** Like the browser's encodeURI: the URL's own punctuation is kept as well. */
    public static String encodeURI(String s) {
        return encode(s, COMPONENT_SAFE + URI_RESERVED);
    }

    private static String encode(String s, String safe) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        byte[] bytes = s.getBytes(Charset.forName("UTF-8"));
        for (byte b : bytes) {
            int c = b & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c < 0x80 && safe.indexOf(c) >= 0)) {
                out.append((char) c);
            } else {
                out.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xF));
            }
        }
        return out.toString();
    }
}
