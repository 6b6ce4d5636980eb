/*
 * Keeps per-URL sniffing results in one shared instance that has two maps: one holds resource
 * groups found on search pages, and the other holds individual resources. The sniff callbacks send
 * each URL to one map or the other, based on the result's grouping or the URL's search-page
 * support. Group results also copy their resources into the resource map, under each group's
 * realUrl. Lookups try the raw URL and then its decoded form, but new statuses are always stored
 * under the raw URL.
 */
package com.cyvolio.sniffer;

import android.text.TextUtils;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class SniffUiHelper {
    boolean isInItemClickState;
    /**
     * Group statuses keyed by the URL they were created with; values come from search-page
     * results.
     */
    private Map<String, SniffUrlStatus<SniffingResourceGroup>> mSniffGroupMap = new HashMap<>();
    /**
     * Resource statuses keyed either by a page URL or by a group's realUrl copied in from
     * addSniffingResourceGroup.
     */
    private Map<String, SniffUrlStatus<SniffingResource>> mSniffResourcesMap = new HashMap<>();
    /**
     * Starts as "" rather than null, so getCurrentSniffUrl returns "" until the first onSniffStart
     * with a non-empty URL.
     */
    private String mCurrentSniffUrl = "";
    private static SniffUiHelper sInstance;

    private SniffUiHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SniffUiHelper instance() {
        if (sInstance == null) {
            synchronized(SniffUiHelper.class) {
                if (sInstance == null) {
                    sInstance = new SniffUiHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Empties both maps but leaves mCurrentSniffUrl as it was.
     */
    public void clear() {
        this.mSniffGroupMap.clear();
        this.mSniffResourcesMap.clear();
    }

    /**
     * Checks the group map first, so a URL present in both maps yields its group status; returns
     * null when neither map holds the raw or decoded URL.
     */
    public SniffUrlStatus getSniffStatus(String url) {
        SniffUrlStatus status = this.getSniffGroupStatus(url);
        if (status == null) {
            status = this.getSniffResourceStatus(url);
        }

        return status;
    }

    /**
     * When no status exists, a URL that ThunderSnifferUtil reports as a supported search page gets
     * a new group status, and any other URL gets a new resource status.
     */
    private SniffUrlStatus getOrCreateSniffStatus(String url) {
        SniffUrlStatus status = this.getSniffStatus(url);
        if (status == null) {
            if (ThunderSnifferUtil.isSupportedSearchPageUrl(url)) {
                status = this.getOrCreateSniffGroupStatus(url);
            } else {
                status = this.getOrCreateSniffResourceStatus(url);
            }
        }

        return status;
    }

    // Looks up by the raw url first, then by its decoded form.
    public SniffUrlStatus<SniffingResourceGroup> getSniffGroupStatus(String url) {
        return this.mSniffGroupMap.get(url) == null ? this.mSniffGroupMap.get(ThunderUrlUtil.decodeUrl(url)) : this.mSniffGroupMap.get(url);
    }

    public SniffUrlStatus<SniffingResourceGroup> getOrCreateSniffGroupStatus(String url) {
        SniffUrlStatus<SniffingResourceGroup> status = null;
        if (this.mSniffGroupMap.get(url) == null) {
            status = this.mSniffGroupMap.get(ThunderUrlUtil.decodeUrl(url));
        } else {
            status = this.mSniffGroupMap.get(url);
        }

        if (status == null) {
            status = new SniffUrlStatus<>(url);
            // The flag is set only when the status is created, so an existing status keeps
            // whatever flag it already had.
            if (ThunderSnifferUtil.isSupportedSearchPageUrl(url)) {
                status.setIsSupportedSearchPageResultStatus(true);
            }

            this.mSniffGroupMap.put(url, status);
        }

        return status;
    }

    public SniffUrlStatus<SniffingResource> getSniffResourceStatus(String url) {
        return this.mSniffResourcesMap.get(url) == null ? this.mSniffResourcesMap.get(ThunderUrlUtil.decodeUrl(url)) : this.mSniffResourcesMap.get(url);
    }

    public SniffUrlStatus<SniffingResource> getOrCreateSniffResourceStatus(String url) {
        SniffUrlStatus<SniffingResource> status = null;
        if (this.mSniffResourcesMap.get(url) == null) {
            status = this.mSniffResourcesMap.get(ThunderUrlUtil.decodeUrl(url));
        } else {
            status = this.mSniffResourcesMap.get(url);
        }

        if (status == null) {
            status = new SniffUrlStatus<>(url);
            this.mSniffResourcesMap.put(url, status);
        }

        return status;
    }

    /**
     * An empty URL is ignored; the title is stored as given, including null.
     */
    public void onReceivedTitle(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            SniffUrlStatus status = this.getOrCreateSniffStatus(url);
            status.setTitle(title);
        }

    }

    /**
     * An empty URL leaves the previous current URL in place.
     */
    public void onSniffStart(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.mCurrentSniffUrl = url;
        }

    }

    /**
     * Passes isClear false, so partial results add to what is already stored; group is
     * dereferenced whenever url is non-empty.
     */
    public void onSniffResultGot(String url, SniffingResourceGroup group) {
        if (!TextUtils.isEmpty(url)) {
            if (group.isSniffingFromSearchPage()) {
                this.addSniffingResourceGroup(false, this.getOrCreateSniffGroupStatus(url), group);
            } else {
                this.addSniffingResource(false, this.getOrCreateSniffResourceStatus(url), group);
            }

        }
    }

    /**
     * Unlike onSniffResultGot, this clears the page's status before re-adding, so the final result
     * replaces earlier partial ones and hasBeenCancel is reset afterwards.
     */
    public void onSniffFinish(String url, SniffingPageResource result) {
        if (!TextUtils.isEmpty(url) && result != null) {
            ArrayList<SniffingResourceGroup> groups = result.groups;
            if (result.isGrouped) {
                SniffUrlStatus<SniffingResourceGroup> status = this.getOrCreateSniffGroupStatus(url);
                status.clearResults();

                // isClear true also resets each group's realUrl status before its resources are
                // re-added, so repeated finishes don't duplicate them.
                for (SniffingResourceGroup group : groups) {
                    this.addSniffingResourceGroup(true, status, group);
                }

                status.hasBeenCancel = false;
            } else {
                SniffUrlStatus<SniffingResource> status = this.getOrCreateSniffResourceStatus(url);
                status.clearResults();

                for (SniffingResourceGroup group : groups) {
                    this.addSniffingResource(false, status, group);
                }

                status.hasBeenCancel = false;
            }

        }
    }

    /**
     * A group with null or empty resources is skipped entirely. Otherwise the group is appended
     * and its resources are copied to realUrl's status; for example, with isClear true and 3
     * resources, that status ends up holding exactly those 3.
     */
    private void addSniffingResourceGroup(boolean isClear, SniffUrlStatus<SniffingResourceGroup> status, SniffingResourceGroup group) {
        ArrayList<SniffingResource> resources = group.resources;
        if (resources != null && !resources.isEmpty()) {
            status.addSniffResult(group);
            if (!resources.isEmpty()) {
                SniffUrlStatus<SniffingResource> innerStatus = this.getOrCreateSniffResourceStatus(group.realUrl);
                if (isClear) {
                    innerStatus.clearResults();
                }

                innerStatus.addSniffResults(resources);
            }
        }

    }

    /**
     * A null or empty resource list leaves status untouched, even when isClear is true.
     */
    private void addSniffingResource(boolean isClear, SniffUrlStatus<SniffingResource> status, SniffingResourceGroup group) {
        ArrayList<SniffingResource> resources = group.resources;
        if (resources != null && !resources.isEmpty()) {
            if (isClear) {
                status.clearResults();
            }

            status.addSniffResults(resources);
        }

    }

    public String getCurrentSniffUrl() {
        return this.mCurrentSniffUrl;
    }

    /**
     * Removes only the exact raw key; statuses stored under a decoded form or under group realUrls
     * remain.
     */
    public void clearResultByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.mSniffGroupMap.remove(url);
            this.mSniffResourcesMap.remove(url);
        }
    }
}
