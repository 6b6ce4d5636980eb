/*
 * Holds the results, title and timing of one sniffed URL. The page type, chosen from the URL or
 * given to the constructor, decides how mResourceSize grows. A type-1 status adds each group's
 * count, and any other type counts items one by one. In a type-1 status, every added object is
 * cast to SniffingResourceGroup, so T must match the page type. The creation time, read from the
 * elapsed-time clock, drives the expiry check.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.os.SystemClock;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一个链接的嗅探状态和嗅探结果，包括网盘聚合页面和网盘页面
 */
public class SniffUrlStatus<T> {
    /**
     * 1000*60*60*24 = 86,400,000 ms. It is compared with elapsedRealtime differences, so time the
     * device spends asleep also counts.
     */
    private static final int SNIFF_STATUS_EXPIRED_TIME = 1000 * 60 * 60 * 24;   //24小时

    private int mPageType;          //页面类型，1：百度搜索聚合页面，0：普通页面
    private String mUrl;            //url地址
    private String mTitle;
    private long mSniffTime;        //嗅探的时候
    private List<T> mSniffResults;  //嗅探结果
    private int mResourceSize;      //如果是聚合页面，嗅探到的真实的资源数。否则等于mSniffResults的值

    private boolean mIsBaiduResultStatus; //这是百度聚合页面的状态。百度网页有很多子链接，都会在这里保存状态

    public boolean hasBeenCancel;   //已经取消了的

    public SniffUrlStatus(String url) {
        mSniffResults = new ArrayList<>();
        // The preset value 1 is always overwritten by the URL check below.
        mPageType = 1;
        mUrl = url;
        mSniffTime = SystemClock.elapsedRealtime();

        if (ThunderSniffer.Util.isBaiduSearchPageUrl(url)) {
            mPageType = 1;
        } else {
            mPageType = 0;
        }
    }

    public boolean isBaiduResultStatus() {
        return mIsBaiduResultStatus;
    }

    public void setIsBaiduResultStatus(boolean isBaidu) {
        mIsBaiduResultStatus = isBaidu;
    }

    /**
     * Uses pageType exactly as given and skips the URL check. mIsBaiduResultStatus stays false
     * unless it is set later.
     */
    public SniffUrlStatus(String url, int pageType) {
        mSniffResults = new ArrayList<>();
        mPageType = pageType;
        mUrl = url;
        mSniffTime = SystemClock.elapsedRealtime();
    }

    /**
     * The list and counter are reset together so the counter never reflects results that are gone.
     */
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

    public void addSniffResult(T object) {
        if (object == null) {
            return;
        }
        mSniffResults.add(object);
        // For example, a type-1 status given groups with count 3 and 5 ends with mResourceSize 8
        // while getResultsSize returns 2. A non-group object here throws ClassCastException.
        if (mPageType == 1) {
            SniffingResourceGroup group = (SniffingResourceGroup) object;
            mResourceSize += group.count;
        } else {
            mResourceSize++;
        }
    }

    public void addSniffResults(List<T> objects) {
        if (objects == null) {
            return;
        }

        // Null entries in the list are skipped one by one by addSniffResult.
        for (T obj : objects) {
            addSniffResult(obj);
        }
    }

    public int getPageType() {
        return mPageType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns true for any page type other than 0 or 1.
     */
    private boolean checkObjectType(Object object) {
        if (mPageType == 1) {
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
     * Returns the live list. Changes made through it bypass addSniffResult, so mResourceSize does
     * not follow them.
     */
    public List<T> getSniffResults() {
        return mSniffResults;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * True more than 24 hours after construction. clearResults does not reset this time.
     */
    public boolean isExpired() {
        return (SystemClock.elapsedRealtime() - mSniffTime) > SNIFF_STATUS_EXPIRED_TIME;
    }

}
