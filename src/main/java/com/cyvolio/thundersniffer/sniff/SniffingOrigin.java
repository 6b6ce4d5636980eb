package com.cyvolio.thundersniffer.sniff;

/**
 * Where a group of resources was sniffed from: the page the sniffing started on (a search page or
 * the detail page itself), its page type, and for a search page the number of its result page.
 */
public class SniffingOrigin {

    public String pageUrl;

    /**
     * One of the SniffingResourceGroup.PAGETYPE_ values.
     */
    public int pageType;

    /**
     * The search result page number, or -1 when not known.
     */
    public int pageNo = -1;

    public SniffingOrigin(String url, int pageType) {
        this.pageUrl = url;
        this.pageType = pageType;
    }
}
