/*
 * Holds one URL's sniff results with a running resource count, title, cancel flag and creation
 * time. The page type, given or derived from the URL, decides whether an added result counts as a
 * group contributing its count or as one resource. clearResults resets the list and count
 * together, and isExpired measures age from construction.
 */
package com.cyvolio.sniffer;

import android.os.SystemClock;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;

import java.util.ArrayList;
import java.util.List;

class SniffUrlStatus<T> {
    /**
     * 86400000 ms is 24 hours; isExpired uses the same value.
     */
    private static final int SNIFF_STATUS_EXPIRED_TIME = 86400000;
    private List<T> mSniffResults;
    private String mUrl;
    /**
     * Non-zero marks a search-page status, and 0 marks a single-resource page.
     */
    private int mPageType;
    public boolean hasBeenCancel;
    /**
     * Can exceed getResultsSize: two groups with count 2 and 5 give 7 here but a results size of
     * 2.
     */
    private int mResourceSize;
    private boolean mIsSupportedSearchPageResultStatus;
    /**
     * elapsedRealtime keeps counting through deep sleep and isn't affected by wall-clock changes.
     */
    private long mSniffTime;
    private String mTitle;

    public SniffUrlStatus(String url) {
        this.mSniffResults = new ArrayList<>();
        this.mPageType = 1;
        this.mSniffTime = SystemClock.elapsedRealtime();
        this.mUrl = url;
        this.mPageType = ThunderSnifferUtil.judgeSniffingPageTypeForUrl(url);
    }

    public SniffUrlStatus(String url, int pageType) {
        this.mSniffResults = new ArrayList<>();
        this.mPageType = 1;
        this.mSniffTime = SystemClock.elapsedRealtime();
        this.mUrl = url;
        this.mPageType = pageType;
    }

    public boolean isSupportedSearchPageResultStatus() {
        return this.mIsSupportedSearchPageResultStatus;
    }

    public void setIsSupportedSearchPageResultStatus(boolean status) {
        this.mIsSupportedSearchPageResultStatus = status;
    }

    public void clearResults() {
        this.mSniffResults.clear();
        this.mResourceSize = 0;
    }

    public int getResultsSize() {
        return this.mSniffResults.size();
    }

    public boolean isResultsEmpty() {
        return this.mSniffResults.isEmpty();
    }

    /**
     * Null is ignored; on a search-page status each result is cast to SniffingResourceGroup, so it
     * must be one.
     */
    public void addSniffResult(T result) {
        if (result != null) {
            this.mSniffResults.add(result);
            // Search pages hold groups, so the resource count grows by each group's size.
            if (this.isSearchPageType()) {
                SniffingResourceGroup group = (SniffingResourceGroup) result;
                this.mResourceSize += group.count;
            } else {
                ++this.mResourceSize;
            }
        }

    }

    /**
     * Each element goes through addSniffResult, so null elements are skipped and the count stays
     * in step with the list.
     */
    public void addSniffResults(List<T> resources) {
        if (resources != null) {
            for (T resource : resources) {
                this.addSniffResult(resource);
            }
        }

    }

    public boolean isSearchPageType() {
        return this.mPageType != 0;
    }

    public String getUrl() {
        return this.mUrl;
    }

    /**
     * On a search-page status, only groups pass; otherwise mPageType is 0, so only
     * SniffingResource passes.
     */
    private boolean checkObjectType(Object result) {
        return this.isSearchPageType() ? result instanceof SniffingResourceGroup : this.mPageType != 0 || result instanceof SniffingResource;
    }

    public int getResourceSize() {
        return this.mResourceSize;
    }

    /**
     * Returns the live list, so changes made through it bypass mResourceSize.
     */
    public List<T> getSniffResults() {
        return this.mSniffResults;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * clearResults doesn't reset mSniffTime, so a status expires 24 hours after creation, whatever
     * was added since.
     */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - this.mSniffTime > 86400000L;
    }
}
