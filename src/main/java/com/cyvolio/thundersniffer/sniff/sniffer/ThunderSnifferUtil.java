package com.cyvolio.thundersniffer.sniff.sniffer;

import android.text.TextUtils;

import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Tells search pages from detail pages. A search page is a result page of a search engine the
 * sniffer knows, or a page a ThunderSniffer was sent to search a keyword with.
 */
public class ThunderSnifferUtil {

    private static final int MAX_SEARCH_PAGES = 64;
    private static final Pattern PATTERN_360 = Pattern.compile("(m|www)\\.so\\.com[\\S]*?/s\\?");
    private static final Pattern PATTERN_SM = Pattern.compile("(m|yz)\\.sm\\.cn[\\S]*?/s\\?");
    private static final Pattern PATTERN_SOGOU = Pattern.compile("(m|wap|www)\\.sogou\\.com[\\S]*?/(web|s)[/?]");

    private static final Set<String> sSearchPageUrls = new LinkedHashSet<String>();

    private ThunderSnifferUtil() {
    }

    public static boolean isBaiduSearchPageUrl(String url) {
        return SiteParser.getInstance().isBaiduSearchPageUrl(url);
    }

    /**
     * The words searched for on a Baidu result page, or null.
     */
    public static String getBaiduSearchWordFromUrl(String url) {
        return SiteParser.getInstance().getBaiduSearchWordFromUrl(url);
    }

    /**
     * One of the SniffingResourceGroup.PAGETYPE_ values: PAGETYPE_DETAIL (0) for any page that is
     * no search page.
     */
    public static int judgeSniffingPageTypeForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return SniffingResourceGroup.PAGETYPE_DETAIL;
        }
        if (isBaiduSearchPageUrl(url)) {
            return SniffingResourceGroup.PAGETYPE_BAIDU;
        } else if (PATTERN_360.matcher(url).find()) {
            return SniffingResourceGroup.PAGETYPE_360;
        } else if (PATTERN_SM.matcher(url).find()) {
            return SniffingResourceGroup.PAGETYPE_SM;
        } else if (PATTERN_SOGOU.matcher(url).find()) {
            return SniffingResourceGroup.PAGETYPE_SOGOU;
        }
        synchronized (sSearchPageUrls) {
            if (sSearchPageUrls.contains(url)) {
                return SniffingResourceGroup.PAGETYPE_BAIDU;
            }
        }
        return SniffingResourceGroup.PAGETYPE_DETAIL;
    }

    public static boolean isSupportedSearchPageUrl(String url) {
        return judgeSniffingPageTypeForUrl(url) != SniffingResourceGroup.PAGETYPE_DETAIL;
    }

    /**
     * Remembers a page that a keyword was searched on; the oldest is forgotten past 64.
     */
    static void addSearchPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (sSearchPageUrls) {
            sSearchPageUrls.remove(url);
            sSearchPageUrls.add(url);
            if (sSearchPageUrls.size() > MAX_SEARCH_PAGES) {
                sSearchPageUrls.remove(sSearchPageUrls.iterator().next());
            }
        }
    }
}
