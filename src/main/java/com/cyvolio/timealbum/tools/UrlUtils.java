/*
 * Static helpers for URL strings. They read query parameters, recognise links and extract them
 * from free text, judge by extension whether a link is downloadable, decode thunder links,
 * deduplicate lists and derive titles. extractUrls calls extractUrlsWithPrefix once per scheme,
 * and filterDownloadableUrls and removeDuplicates can then narrow the resulting list.
 */
package com.cyvolio.timealbum.tools;

import android.text.TextUtils;
import android.util.Base64;

import com.cyvolio.library.utils.XLLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * UrlUtils提供解析url的静态公有方法
 *
 */
public class UrlUtils {

    public final static String[] htmlMimeTypes = new String[]{"text/html"};

    /**
     * Suffixes that isDownloadableUrl accepts for http and https links. Matching is case-sensitive
     * and against the end of the whole URL, so a query string after the extension prevents a
     * match.
     */
    static String[] downloadExtensions = new String[]{".rmvb", ".mkv", ".rm", ".avi", ".mp4", ".3gp", ".flv", ".wmv", ".mpg", ".swf", ".xv", ".m3u8",
            ".wma", ".mp3", ".apk", ".exe", ".ipa", ".pdf", ".txt",
            ".rar", ".7z", ".zip", ".gz", ".cab", ".tar", ".gzip",
            ".doc", ".ppt", ".xls", ".docx", ".pptx", ".xlsx",
    };


    /**
     * Returns the text between the first and second '?' of the trimmed string, or null if there is
     * none. 'a?b=1?c' gives 'b=1', and 'a?' gives null because split drops the trailing empty
     * piece.
     */
    private static String extractQuery(final String something) {
        final String trimmed = something.trim();
        final String[] split = trimmed.split("[?]");
        return trimmed.length() <= 1 || split.length <= 1 || split[1] == null ? null : split[1];
    }

    /**
     * Splits the query on '&' and each pair on '='. A key without '=' maps to "", empty pieces are
     * skipped and later duplicates overwrite earlier ones. 'k=a=b' stores 'a', since only the
     * first two pieces are used. Values are not URL-decoded.
     */
    public static HashMap<String, String> parseQueryParams(final String url) {
        final HashMap<String, String> map = new HashMap<String, String>();
        final String query = extractQuery(url);
        if (query != null && !url.isEmpty()) {
            final String[] params = query.split("[&]");
            for (String p : params) {
                final String[] split = p.split("[=]");
                if (split.length > 1) {
                    map.put(split[0], split[1]);
                } else {
                    final String s = split[0];
                    if (!s.isEmpty()) {
                        map.put(s, "");
                    }
                }
            }
        }
        return map;
    }

    /**
     * 是否是一个网络地址
     */
    public static boolean isUrl(String url) {
        try {
            Pattern p = Pattern.compile("(^(https?|ftp)://.*$)|(magnet:\\?[^\"]+)|(thunder://.*$)");
            Matcher m = p.matcher(url);
            if (m.matches()) return true;
        } catch (RuntimeException ignored) {
        }
        return false;
    }


    public static String urlEncode(String str) {
        try {
            // URLEncoder writes spaces as '+', which becomes %20 here; a literal '+' is already
            // encoded as %2B, so only spaces change.
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException ignored) {
        }
        return str;
    }

    public static String urlDecode(String str) {
        try {
            // URLDecoder also turns '+' into a space and throws an uncaught
            // IllegalArgumentException on a malformed escape such as '%zz'.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return str;
    }

    /**
     * Results are grouped by scheme rather than by position in the text. Because each pattern
     * needs ':' right after the scheme word, the http pass does not also pick up https links.
     */
    public static List<String> extractUrls(String content) {
        List<String> urls = new ArrayList<>();
        urls.addAll(extractUrlsWithPrefix(content, "([\\s+?]|^)http"));
        urls.addAll(extractUrlsWithPrefix(content, "([\\s+?]|^)https"));
        urls.addAll(extractUrlsWithPrefix(content, "([\\s+?]|^)ftp"));
        urls.addAll(extractUrlsWithPrefix(content, "([\\s+?]|^)magnet"));
        urls.addAll(extractUrlsWithPrefix(content, "([\\s+?]|^)thunder"));
        urls.addAll(extractUrlsWithPrefix(content, "([\\s+?]|^)ed2k"));
        return urls;
    }

    public static List<String> extractUrlsWithPrefix(String content, String urlPrefix) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(urlPrefix)) {
            Pattern pattern = Pattern.compile("(^:\\S+?)((\\s+?[\\S\\s]*?)|($))");
            String[] segStrings = content.split(urlPrefix);
            for (String seg : segStrings) {
                Matcher matcher = pattern.matcher(seg);
                if (matcher.matches()) {
                    // Removes everything from the first '(' to the last ')', turning
                    // '([\\s+?]|^)ftp' into 'ftp'.
                    String realUrlPrefix = urlPrefix.replaceAll("\\(.*\\)", "");
                    String url = realUrlPrefix + matcher.group(1);
                    XLLog.d("devideUrls", realUrlPrefix + " 过滤后的url = " + url);
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * 根据后缀名做简单的url可下载判断
     */
    public static boolean isDownloadableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                return true;
            } else {

                for (String downloadExtension : downloadExtensions) {
                    if (url.endsWith(downloadExtension)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public static List<String> filterDownloadableUrls(List<String> urls) {
        // Null or empty input returns null, not an empty list; otherwise a new list keeps the
        // input order.
        List<String> downloadableUrls = null;
        if (urls != null && !urls.isEmpty()) {
            downloadableUrls = new ArrayList<>();
            for (String url : urls) {
                if (isDownloadableUrl(url))
                    downloadableUrls.add(url);
            }
        }
        return downloadableUrls;
    }


    public static String decodeThunderUrl(String url) {
        String target = url;
        if (target.contains("thunder://")) {
            XLLog.d("thunder2Http", "thunder链，需要转换原始url = " + url);
            target = target.replaceAll("thunder://", "");
            XLLog.d("thunder2Http", "thunder链，去掉thunder:// url = " + target);
            byte[] strBytes = null;
            try {
                strBytes = Base64.decode(target, Base64.DEFAULT);
                if (strBytes == null) {
                    return url;
                }
            } catch (IllegalArgumentException e) {
                return url;
            }

            String httpUrl;
            try {
                // Falls back to the platform default charset if GB2312 is unsupported.
                httpUrl = new String(strBytes, "gb2312");
                XLLog.d("thunder2Http", "gb2312 解码成功");
            } catch (UnsupportedEncodingException e) {
                httpUrl = new String(strBytes);
                XLLog.d("thunder2Http", "UnsupportedEncodingException");
            }
            XLLog.d("thunder2Http", "thunder链，base64解码后： url = " + httpUrl);
            // A decoded string of exactly four characters passes this check and yields an empty
            // result.
            if (httpUrl.length() < 4) {
                return url;
            }
            url = httpUrl.substring(2, httpUrl.length() - 2);
            XLLog.d("thunder2Http", "thunder链，base64解码后去掉头尾的AA和ZZ： url = " + url);
        }
        return url;
    }

    /**
     * Null returns null and an empty list returns the same list. Otherwise a new list keeps the
     * first copy of each URL in order and drops null and empty entries.
     */
    public static List<String> removeDuplicates(List<String> target) {
        List<String> result = target;
        if (target == null) {
            return result;
        }

        if (!target.isEmpty()) {
            result = new ArrayList<>();
            for (String url : target) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (result.contains(url)) {
                    continue;
                }
                result.add(url);
            }
        }
        return result;
    }

    /**
     * A title for a page or file URL: its last path segment without query, fragment or file
     * extension, URL-decoded when it decodes; the host when the path is empty. "http://h/v/My%20Clip.mp4?x=1"
     * gives "My Clip". Null or empty gives "".
     */
    public static String getTitleFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url.replaceFirst("[?#].*$", "");
        int scheme = path.indexOf("://");
        String rest = scheme >= 0 ? path.substring(scheme + 3) : path;
        while (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        String title = rest.substring(rest.lastIndexOf('/') + 1);
        if (rest.indexOf('/') >= 0) {
            int dot = title.lastIndexOf('.');
            // Because dot must be above 0, '.hidden' stays whole; 'a.tar.gz' loses only '.gz'.
            if (dot > 0) {
                title = title.substring(0, dot);
            }
        }
        try {
            return urlDecode(title);
        } catch (IllegalArgumentException e) {
            return title;
        }
    }
}
