package com.cyvolio.thundersniffer.sniff.sniffer;

import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

/**
 * A page to sniff: its address, or its content when the browser already has it, and the page the
 * sniffing started on (a search page, or the page itself).
 */
class SniffingPageInfo {

    /** The page as it was found; redirects followed later change only realUrl. */
    String url;
    String realUrl;
    /** The page's HTML when it was handed in, else null and the page is fetched. */
    String content;
    /** The title the page was listed under, used when its own title is unusable. */
    String title;
    int pageType = SniffingResourceGroup.PAGETYPE_DETAIL;
    String fromPageUrl;
    int fromPageNo = -1;
    String keyword;
    /** How many times a meta refresh was followed. */
    int jumps = 0;

    SniffingPageInfo(String url) {
        this.url = url;
        this.realUrl = url;
    }
}
