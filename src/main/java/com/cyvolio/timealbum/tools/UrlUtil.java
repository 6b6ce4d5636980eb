/*
 * Extracts, filters and converts URLs found in text. getUrls splits free text on scheme keywords
 * through devideUrls, and getDownloadUrls then keeps http(s) links with a listed file suffix plus
 * every non-http link. thunder2Http turns thunder links into plain URLs, and handleClipboardUrls
 * drops empties and duplicates. getUrlParams turns a query string into a map, while the encode,
 * decode and isUrl helpers wrap standard library calls.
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

public class UrlUtil {
    /**
     * Not referenced anywhere in this class.
     */
    public static final String[] UNSUPPORT_DOWNLOAD_MIMEYPTES = { "text/html" };

    /**
     * isDownloadUrl matches these case-sensitively against the end of the whole URL.
     */
    static String[] DownloadUrl_Suffix = { ".rmvb", ".mkv", ".rm", ".avi", ".mp4", ".3gp", ".flv", ".wmv", ".mpg",
            ".swf", ".xv", ".m3u8", ".wma", ".mp3", ".apk", ".exe", ".ipa", ".pdf", ".txt", ".rar", ".7z", ".zip",
            ".gz", ".cab", ".tar", ".gzip", ".doc", ".ppt", ".xls", ".docx", ".pptx", ".xlsx" };

    /**
     * Returns the text between the first and second '?', or null if there is none; for "p?a=1?b=2"
     * the result is "a=1". A URL ending in '?' also gives null, because split drops trailing empty
     * strings, and so does any input of one character.
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        strURL = strURL.trim();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

    public static HashMap<String, String> getUrlParams(String strURL) {
        String strAllParam = TruncateUrlPage(strURL);
        HashMap<String,String> mapRequest = new HashMap<String, String>();

        // A null parameter part means the URL has no query, so an empty map is returned.
        if ((strAllParam == null) || (strURL.isEmpty())) {
            return mapRequest;
        }

        // Splits on '&' and then on '='; for "a=1&b&c=x=y" the map becomes a→1, b→"", c→x, because
        // only the first value piece is kept. Values are not URL-decoded, and a repeated key keeps
        // its last value.
        String[] arrSplit = strAllParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            // 解析出键值
            if (arrSplitEqual.length > 1) {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // Empty segments, such as those from "&&", are skipped.
                if (!arrSplitEqual[0].isEmpty()) {
                    // 只有参数没有值，值记为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
    
    public static boolean isUrl(final String input) {
        boolean ret = false;
        try {
            // Matches the whole string, case-sensitively: an http, https or ftp scheme, a magnet
            // link containing no double quote, or a thunder link. A null input throws inside
            // matcher and ends as false through the catch.
            final Pattern p = Pattern.compile("(^(https?|ftp)://.*$)|(magnet:\\?[^\"]+)|(thunder://.*$)");
            final Matcher m = p.matcher(input);
            ret = m.matches();
        } catch (RuntimeException e) {
         }
        return ret;
    }
    
    // ====================================下载解析=========================================================================

    public static String utf8Encode(String string) {
        try {
            // URLEncoder writes spaces as '+', so swapping them for %20 yields percent-encoded
            // spaces. A literal '+' is unaffected because it was already encoded as %2B. On an
            // encoding failure the input is returned unchanged.
            string = URLEncoder.encode(string, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return string;
    }

    public static String utf8Decode(String string) {
        try {
            // Malformed percent escapes raise IllegalArgumentException, which is not caught here.
            string = URLDecoder.decode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) { }
        return string;
    }

    /**
     * Runs one split per scheme keyword and concatenates the results grouped by scheme, not by
     * position in the text. The "http" pass does not pick up https links, because the piece after
     * the split begins with "s" and fails the ':' check in devideUrls.
     */
    public static List<String> getUrls(String inText) {
        List<String> listRst = new ArrayList<String>();
        listRst.addAll(devideUrls(inText, "([\\s+?]|^)http"));
        listRst.addAll(devideUrls(inText, "([\\s+?]|^)https"));
        listRst.addAll(devideUrls(inText, "([\\s+?]|^)ftp"));
        listRst.addAll(devideUrls(inText, "([\\s+?]|^)magnet"));
        listRst.addAll(devideUrls(inText, "([\\s+?]|^)thunder"));
        listRst.addAll(devideUrls(inText, "([\\s+?]|^)ed2k"));
        return listRst;
    }

    public static List<String> devideUrls(String inText, String devideKey) {
        List<String> listRst = new ArrayList<String>();

        if (!TextUtils.isEmpty(devideKey)) {
            Pattern p = Pattern.compile("(^:\\S+?)((\\s+?[\\S\\s]*?)|($))");
            String[] strArray = inText.split(devideKey);
            for (String str : strArray) {
                Matcher m = p.matcher(str);
                if (m.matches()) {
                    // Strips the parenthesized group so that only the bare keyword is prefixed.
                    devideKey = devideKey.replaceAll("\\(.*\\)", "");
                    str = devideKey + m.group(1);
                    XLLog.d("devideUrls", devideKey + " 过滤后的url = " + str);
                    listRst.add(str);
                }
            }
        }

        return listRst;
    }

    public static boolean isDownloadUrl(String mUrl) {
        boolean ret = false;

        if (!TextUtils.isEmpty(mUrl)) {
            // Only http(s) links are checked against the suffixes, so a trailing query string or
            // an uppercase suffix makes them fail. Other schemes pass as they are, and an empty or
            // null input gives false.
            if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                for (String suffix : DownloadUrl_Suffix) {

                    if (mUrl.endsWith(suffix)) {
                        ret = true;
                        break;
                    }
                }

            } else {
                // 非 http 不需要过滤
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 过滤出合适的UTL
     */
    public static List<String> getDownloadUrls(List<String> srcUrls) {

        // Null or empty input returns null, not an empty list.
        List<String> filterUrl = null;

        if ((srcUrls != null) && (!srcUrls.isEmpty())) {
            filterUrl = new ArrayList<String>();

            for (String url : srcUrls) {
                if (isDownloadUrl(url)) {
                    filterUrl.add(url);
                }
            }
        }
        return filterUrl;
    }

    public static String thunder2Http(String url) {

        String outUrl = url;
        if (url.contains("thunder://")) {
            XLLog.d("thunder2Http", "thunder链，需要转换原始url = " + url);
            url = url.replaceAll("thunder://", "");
            XLLog.d("thunder2Http", "thunder链，去掉thunder:// url = " + url);
            byte[] rawbuf = null;
            try {
                rawbuf = Base64.decode(url, Base64.DEFAULT);
                if (rawbuf == null) {
                    return outUrl;
                }
            } catch (IllegalArgumentException e) {
                return outUrl;
            }

            String convert = null;
            try {
                convert = new String(rawbuf, "gb2312");
                XLLog.d("thunder2Http", "gb2312 解码成功");
            } catch (UnsupportedEncodingException e) {
                convert = new String(rawbuf);
                XLLog.d("thunder2Http", "UnsupportedEncodingException");
            }
            XLLog.d("thunder2Http", "thunder链，base64解码后： url = " + convert);
            if (convert.length() < 4) {
                return outUrl;
            }
            outUrl = convert.substring(2, convert.length() - 2);
            XLLog.d("thunder2Http", "thunder链，base64解码后去掉头尾的AA和ZZ： url = " + outUrl);
        }
        return outUrl;
    }

    /**
     * 处理剪切板 url
     */
    public static List<String> handleClipboardUrls(List<String> srcUrls) {
        // Null returns null, and an empty list returns the same instance. Otherwise a new list
        // drops null or empty entries and later duplicates, keeping first-seen order.
        if (srcUrls == null) {
            return null;
        }

        if (srcUrls.isEmpty()) {
            return srcUrls;
        }

        List<String> outUrl = new ArrayList<String>();

        for (String url : srcUrls) {
            if (!TextUtils.isEmpty(url) && !outUrl.contains(url)) {
                outUrl.add(url);
            }
        }

        return outUrl;
    }
}
