package com.cyvolio.sniffer;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * What was sniffed on one page: the groups of resources found (one per page read), whether the
 * sniff is complete, and the page's title. A search page's record lists its groups, any other
 * page's record lists its resources.
 */
class PageSniffRecord {

    private String title;
    private boolean searchRecord;
    private boolean complete;
    private final List<SniffingResourceGroup> groups = new ArrayList<SniffingResourceGroup>();

    /**
     * The page needs a fresh sniff when it is next shown.
     */
    boolean done;
    /**
     * A sniff of the page is under way; its results so far may be incomplete.
     */
    boolean stale;
    /**
     * The page's sniff was given up for another search.
     */
    boolean cancelled;

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    boolean isSearchRecord() {
        return searchRecord;
    }

    void setSearchRecord(boolean searchRecord) {
        this.searchRecord = searchRecord;
    }

    boolean isComplete() {
        return complete;
    }

    boolean isPending() {
        return stale || cancelled;
    }

    /**
     * The groups for a search page, else the resources of all groups.
     */
    List getGroups() {
        if (searchRecord) {
            return new ArrayList<SniffingResourceGroup>(groups);
        }
        List<SniffingResource> resources = new ArrayList<SniffingResource>();
        for (SniffingResourceGroup group : groups) {
            if (group.resources != null) {
                resources.addAll(group.resources);
            }
        }
        return resources;
    }

    /**
     * The number of resources found.
     */
    int getResultCount() {
        int count = 0;
        for (SniffingResourceGroup group : groups) {
            count += group.resources == null ? 0 : group.resources.size();
        }
        return count;
    }

    int getLoadingNumber() {
        return getResultCount();
    }

    void addGroup(SniffingResourceGroup group) {
        if (!groups.contains(group)) {
            groups.add(group);
        }
    }

    /**
     * Empties the record for a new sniff of its page.
     */
    void restart() {
        groups.clear();
        complete = false;
        stale = true;
        cancelled = false;
        done = false;
    }

    void finish() {
        complete = true;
        stale = false;
        cancelled = false;
    }
}
