/*
 * Helpers for the sniffer that resolve a search URL to the page it lands on, order resources and
 * groups, and classify download URLs by type. parsePageUrl makes a blocking HTTP request and
 * reports its result through a callback. The sort helpers sort lists in place with the nested
 * comparators. The URL helpers map ThunderUrlUtil's URL type codes to resource types.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.text.TextUtils;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SnifferUtil {

    interface OnFinishParsePageUrlCallback {
        void OnFinishParsePageUrl(String pageUrl, boolean isOverTime);
    }

    /**
     * Blocks the calling thread for up to the 3000 ms connect and read timeouts, and calls the
     * callback on that same thread even when the lookup fails.
     */
    public static void parsePageUrl(String searchUrl,
            OnFinishParsePageUrlCallback callback) {

        String pageUrl = null;
        boolean isOverTime = false;
        try {
            final URL url = new URL(searchUrl);
            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                // Reading the response code completes the request, after which getURL holds the
                // address reached after any followed redirects.
                conn.getResponseCode();
                pageUrl = URLDecoder.decode(conn.getURL().toString(), "UTF-8");
            } finally {
                conn.disconnect();
            }

            if (pageUrl.contains("?src=") && pageUrl.contains(".baidu.com")) {
                int start = pageUrl.indexOf("?src=");
                int end = 0;
                if (pageUrl.contains("&word=")) {
                    end = pageUrl.indexOf("&word=");
                    pageUrl = pageUrl.substring(start + "?src=".length(), end);
                } else {
                    pageUrl = pageUrl.substring(start + "?src=".length());
                }
            }

            if (!TextUtils.isEmpty(pageUrl)) {
                pageUrl = ThunderUrlUtil.encodeURI(pageUrl);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only a socket timeout sets isOverTime; other I/O failures report false, and pageUrl
            // stays null when the failure came before it was set.
            isOverTime = e instanceof SocketTimeoutException;

        } catch (IllegalArgumentException e) {
            // A malformed percent escape makes URLDecoder throw here, and the callback then gets a
            // null pageUrl.
            e.printStackTrace();
        }
        if (callback != null) {
            callback.OnFinishParsePageUrl(pageUrl, isOverTime);
        }
    }

    public static void sortSniffingResource(List<SniffingResource> list) {
        if (list != null) {
            Collections.sort(list, new SniffingResourceComparator());
        }
    }

    public static void sortSniffingResourceGroup(List<SniffingResourceGroup> list) {
        if (list != null) {
            Collections.sort(list, new SniffingResourceGroupComparator());
        }
    }

    static class SniffingResourceComparator implements Comparator<SniffingResource> {
        @Override
        public int compare(SniffingResource o1, SniffingResource o2) {
            return compareName(o1.resourceName, o2.resourceName);
        }

        /**
         * Names compare lexically unless episode numbers decide: "A.ep10" sorts before "A.ep2"
         * lexically, but episodes 2 and 10 give -8, so ep2 comes first. A name with a number sorts
         * after one without, and equal numbers keep the lexical order.
         */
        public int compareName(String left, String right) {
            int ret = left.compareTo(right);
            if (ret != 0) {
                int n = extractEpisode(left);
                int n2 = extractEpisode(right);
                if (n >= 0 && n2 >= 0) {
                    ret = n != n2 ? n - n2 : ret;
                } else if (n >= 0 && n != n2) {
                    ret = 1;
                } else if (n2 >= 0 && n != n2) {
                    ret = -1;
                }
            }
            return ret;
        }

        /**
         * The first alternative captures digits followed by one of two characters given as Unicode
         * escapes. The second captures digits after a non-letter, an "e", optional further letters
         * of "episode" and an optional dot, ignoring case, so ".E05" yields 5.
         */
        private final Pattern mPatternEpisode = Pattern.compile(
                "(?:([0-9]+)(?:\u96c6|\u8bdd))|(?:[^a-zA-Z]e[p]?[i]?[s]?[o]?[d]?[e]?[\\.]?([0-9]+))",
                Pattern.CASE_INSENSITIVE);

        /**
         * Parses the first non-empty capture group of the first match in base 10, and returns -1
         * when nothing matches or the digits overflow an int.
         */
        private int extractEpisode(String str) {
            Matcher m = mPatternEpisode.matcher(str);
            int n = -1;
            if (m.find()) {
                MatchResult result = m.toMatchResult();
                int count = result.groupCount();
                int i = 1;
                while (i <= count) {
                    // An unmatched group reports start -1, so the loop moves on to the next group.
                    if (result.start(i) <= result.end(i) && result.start(i) >= 0) {
                        String subStr = str.substring(result.start(i), result.end(i));
                        try {
                            n = Integer.parseInt(subStr, 10);
                            break;
                        } catch (NumberFormatException e) {
                            break;
                        }
                    } else {
                        i += 1;
                    }
                }
            }
            return n;
        }
    }

    static class SniffingResourceGroupComparator implements Comparator<SniffingResourceGroup> {
        @Override
        public int compare(SniffingResourceGroup lhs, SniffingResourceGroup rhs) {
            // Higher match score sorts first, and within equal scores the larger count does:
            // counts 5 and 3 give -2, so the first group comes ahead.
            return lhs == rhs ? 0 : lhs.matchScore == rhs.matchScore ?
                    -(lhs.count - rhs.count) : -(lhs.matchScore - rhs.matchScore);
        }
    }

    /**
     * URL type 2 counts as magnet outright, type 1 is unpacked and its target tested, and every
     * other type gives false.
     */
    public static boolean isMagnetResourceUrl(String resourceUrl) {
        boolean ret = false;
        switch (ThunderUrlUtil.getUrlType(resourceUrl)) {
            case 1: {
                String url = ThunderUrlUtil.unpackThunderUrl(resourceUrl);
                ret = ThunderUrlUtil.isMagnetUrl(url);
                break;
            }
            case 2: {
                ret = true;
                break;
            }
            default:
                break;
        }
        return ret;
    }

    // Empty urls and unknown url types give 0
    public static int judgeUrlResourceType(String targetUrl) {
        int type = 0;

        if (!TextUtils.isEmpty(targetUrl)) {
            switch (ThunderUrlUtil.getUrlType(targetUrl)) {
                case 0: {
                    type = 1;
                    break;
                }
                case 1: {
                    String jumpUrl = ThunderUrlUtil.unpackThunderUrl(targetUrl);
                    if (ThunderUrlUtil.isMagnetUrl(jumpUrl)) {
                        type = 3;
                    } else if (ThunderUrlUtil.isEd2kUrl(jumpUrl)) {
                        type = 2;
                    } else {
                        type = 1;
                    }

                    break;
                }
                case 2: {
                    type = 3;
                    break;
                }
                case 3: {
                    type = 2;
                    break;
                }
                default:
                    break;
            }
        }

        return type;
    }
}
