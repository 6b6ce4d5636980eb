package com.cyvolio.sniffer;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The sniff results of the pages shown in the sniffer, by page address. A group found from a
 * search page also makes a complete record for the page it came from, so opening that page shows
 * its resources without sniffing it again.
 */
class ResultManager {

    private static ResultManager instance;

    private final Map<String, PageSniffRecord> records = new HashMap<String, PageSniffRecord>();

    /**
     * The result panel stays up while the pages change (for example going back and forth).
     */
    boolean suspended;
    /**
     * The next page load was started by tapping a result.
     */
    boolean resultClicked;

    static synchronized ResultManager getInstance() {
        if (instance == null) {
            instance = new ResultManager();
        }
        return instance;
    }

    PageSniffRecord getRecord(String url) {
        return url == null ? null : records.get(url);
    }

    PageSniffRecord get(String url) {
        return getRecord(url);
    }

    private PageSniffRecord obtain(String url) {
        PageSniffRecord record = records.get(url);
        if (record == null) {
            record = new PageSniffRecord();
            records.put(url, record);
        }
        return record;
    }

    /**
     * A sniff of url begins: its record starts empty.
     */
    void reset(String url) {
        if (url != null) {
            PageSniffRecord record = obtain(url);
            record.restart();
            record.setSearchRecord(ThunderSnifferUtil.isSupportedSearchPageUrl(url));
        }
    }

    void put(String url, SniffingResourceGroup group) {
        if (url == null || group == null) {
            return;
        }
        PageSniffRecord record = obtain(url);
        record.setSearchRecord(group.isSniffingFromSearchPage());
        record.addGroup(group);
        if (group.isSniffingFromSearchPage() && group.realUrl != null && !group.realUrl.equals(url)) {
            PageSniffRecord detail = obtain(group.realUrl);
            detail.restart();
            detail.setTitle(group.title);
            detail.addGroup(group);
            detail.stale = false;
            detail.finish();
        }
    }

    /**
     * The sniff of url finished with these groups.
     */
    void put(String url, SniffingPageResource result) {
        if (url == null || result == null) {
            return;
        }
        PageSniffRecord record = obtain(url);
        if (result.getGroups() != null) {
            for (SniffingResourceGroup group : result.getGroups()) {
                put(url, group);
            }
        }
        record.finish();
    }

    /**
     * The search page at url shows this title.
     */
    void recordSearch(String url, String title) {
        if (url != null) {
            PageSniffRecord record = obtain(url);
            record.setSearchRecord(true);
            record.setTitle(title);
        }
    }

    /**
     * Asked to sniff url again (refresh, or the sniff button): a record whose sniff did not
     * complete gets a fresh one.
     */
    void markLoading(String url) {
        PageSniffRecord record = getRecord(url);
        if (record != null && (!record.isComplete() || record.cancelled)) {
            record.done = true;
        }
    }

    void clear() {
        records.clear();
        suspended = false;
        resultClicked = false;
    }
}
