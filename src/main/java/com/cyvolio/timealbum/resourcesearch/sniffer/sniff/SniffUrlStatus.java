/*
 * Holds the sniff results collected for one URL, together with its title, a running resource count
 * and its creation time. The page type is chosen from the URL by the one-argument constructor or
 * given directly, and it decides how the count grows. Under type 1 a SniffingResourceGroup adds
 * its count, and anything else adds one. clearResults resets both the list and the count, and
 * isExpired compares elapsed time since construction with 24 hours.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.os.SystemClock;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;

import java.util.ArrayList;
import java.util.List;

public class SniffUrlStatus<T> {

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, that is 24 hours.
     */
    private static final int SNIFF_STATUS_EXPIRED_TIME = 1000 * 60 * 60 * 24;

    private List<T> mSniffResults = new ArrayList<T>();

    /**
     * The one-argument constructor sets 1 for URLs passing ThunderSnifferUtil.isBaiduSearchPageUrl
     * and 0 otherwise; the two-argument one takes any int.
     */
    private int mPageType = 1;

    private String mUrl;

    private boolean mIsBaiduResultStatus;

    private String mTitle;

    /**
     * Differs from the list size: groups with counts 3 and 4 under type 1 give getResultsSize 2
     * but a resource size of 7.
     */
    private int mResourceSize;

    /**
     * Set once at construction and never reset, so clearResults does not renew expiry.
     * elapsedRealtime ignores wall-clock changes.
     */
    private long mSniffTime = SystemClock.elapsedRealtime();

    public boolean hasBeenCancel;

    public SniffUrlStatus(String url) {
        this.mUrl = url;
        if (ThunderSnifferUtil.isBaiduSearchPageUrl(url)) {
            mPageType = 1;
        } else {
            mPageType = 0;
        }

    }

    public SniffUrlStatus(String url, int type) {
        this.mUrl = url;
        this.mPageType = type;
    }

    public boolean isBaiduResultStatus() {
        return mIsBaiduResultStatus;
    }

    public void setIsBaiduResultStatus(boolean isBaiduResultStatus) {
        this.mIsBaiduResultStatus = isBaiduResultStatus;
    }

    public void clearResults() {
        mSniffResults.clear();
        mResourceSize = 0;
    }

    public int getResultsSize() {
        return mSniffResults.size();
    }

    public boolean isResultsEmpty() {
        return mSniffResults.isEmpty();
    }

    public void addSniffResult(T result) {
        // Null results are ignored: neither the list nor the count changes.
        if (result != null) {
            mSniffResults.add(result);

            XLLog.t("Duke", "result type-->" + result.getClass() + "---mPageType==>" + mPageType);
            // A group added to a status of type 0 counts as one resource.
            if (mPageType == 1 && result instanceof SniffingResourceGroup) {
                SniffingResourceGroup group = (SniffingResourceGroup) result;
                mResourceSize += group.count;
            } else {
                mResourceSize++;
            }
        }
    }

    public void addSniffResults(List<T> sniffResults) {

        if (sniffResults != null) {
            for (T result : sniffResults) {
                addSniffResult(result);
            }
        }
    }

    public int getPageType() {
        return mPageType;
    }

    public String getUrl() {
        return mUrl;
    }

    private boolean checkObjectType(Object object) {
        if (mPageType == 1) {
            // Type 1 accepts only groups, type 0 only single resources, and any other page type
            // accepts everything.
            return object instanceof SniffingResourceGroup;
        } else if (mPageType == 0) {
            return object instanceof SniffingResource;
        }
        return true;
    }

    public int getResourceSize() {
        return mResourceSize;
    }

    /**
     * Returns the live list itself, so changes a caller makes show up here without updating
     * mResourceSize.
     */
    public List<T> getSniffResults() {
        return mSniffResults;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 判断是否过期,默认 24个小时过期.
     */
    public boolean isExpired() {
        // True only once more than 24 hours have passed since this status was constructed.
        return SystemClock.elapsedRealtime() - mSniffTime > SNIFF_STATUS_EXPIRED_TIME;
    }
}
