/*
 * Holds one shared, in-memory cache of sniff state per URL, split across two HashMaps. Group
 * statuses hold SniffingResourceGroups for grouped pages, and resource statuses hold single
 * SniffingResources. Sniff callbacks (onSniffStart, onReceivedTitle, onSniffResultGot,
 * onSniffFinish) write into it, and getters read it back by URL. Results that arrive during a
 * sniff are appended. The final result clears a status and rebuilds it. Each group with resources
 * is also fanned out, so its resources are stored under the group's realUrl in the resource map.
 * The maps have no locking of their own.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.text.TextUtils;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.sniffernew.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SniffUiHelper {

    boolean isInItemClickState;

    private static SniffUiHelper sInstance;

    /**
     * Statuses whose results are SniffingResourceGroups, keyed by page URL.
     */
    private Map<String, SniffUrlStatus<SniffingResourceGroup>> mSniffGroupMap;
    /**
     * Statuses whose results are single resources, keyed by page URL or by a group's realUrl.
     */
    private Map<String, SniffUrlStatus<SniffingResource>> mSniffResourcesMap;
    /**
     * Starts as an empty string and only ever takes non-empty values, so getCurrentSniffUrl never
     * returns null.
     */
    private String mCurrentSniffUrl;

    private SniffUiHelper() {
        mSniffGroupMap = new HashMap<>();
        mSniffResourcesMap = new HashMap<>();
        mCurrentSniffUrl = "";
    }

    /**
     * Created on the first call. The second null check inside the lock stops two racing threads
     * from each building an instance.
     */
    public static SniffUiHelper instance() {
        if (sInstance == null) {
            synchronized (SniffUiHelper.class) {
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
        mSniffGroupMap.clear();
        mSniffResourcesMap.clear();
    }

    /**
     * The group map is searched first, so a URL present in both maps returns its group status. The
     * result is null when neither map has the URL.
     */
    public SniffUrlStatus getSniffStatus(String url) {
        SniffUrlStatus<SniffingResourceGroup> groupStatus = getSniffGroupStatus(url);
        if (groupStatus == null) {
            return getSniffResourceStatus(url);
        } else {
            return groupStatus;
        }
    }

    /**
     * When neither map has the URL, a page that UrlHelper marks as Baidu gets a group status, and
     * any other page gets a resource status.
     */
    private SniffUrlStatus getOrCreateSniffStatus(String url) {
        SniffUrlStatus sniffUrlStatus = getSniffStatus(url);
        if (sniffUrlStatus == null) {
            if (UrlHelper.isBaiduPage(url)) {
                sniffUrlStatus = getOrCreateSniffGroupStatus(url);
            } else {
                sniffUrlStatus = getOrCreateSniffResourceStatus(url);
            }
        }
        return sniffUrlStatus;
    }

    public SniffUrlStatus<SniffingResourceGroup> getSniffGroupStatus(String url) {
        return mSniffGroupMap.get(url);
    }

    public SniffUrlStatus<SniffingResourceGroup> getOrCreateSniffGroupStatus(String url) {
        SniffUrlStatus<SniffingResourceGroup> sniffStatus = mSniffGroupMap.get(url);
        if (sniffStatus == null) {
            sniffStatus = new SniffUrlStatus<>(url);
            if (UrlHelper.isBaiduPage(url)) {
                sniffStatus.setIsBaiduResultStatus(true);
            }
            mSniffGroupMap.put(url, sniffStatus);
        }

        return sniffStatus;
    }

    public SniffUrlStatus<SniffingResource> getSniffResourceStatus(String url) {
        return mSniffResourcesMap.get(url);
    }

    public SniffUrlStatus<SniffingResource> getOrCreateSniffResourceStatus(String url) {
        SniffUrlStatus<SniffingResource> sniffStatus = mSniffResourcesMap.get(url);
        if (sniffStatus == null) {
            sniffStatus = new SniffUrlStatus<>(url);
            mSniffResourcesMap.put(url, sniffStatus);
        }

        return sniffStatus;
    }

    /**
     * An empty URL is ignored. Otherwise the title is stored even before any result arrives, and a
     * status is created if needed.
     */
    public void onReceivedTitle(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SniffUrlStatus sniffStatus = getOrCreateSniffStatus(url);
        sniffStatus.setTitle(title);
    }

    /**
     * An empty URL leaves the previous current URL in place.
     */
    public void onSniffStart(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCurrentSniffUrl = url;
        }
    }

    /**
     * Results are routed by the group's own isBaiduPage flag, not by the URL. They are added with
     * false, so results already stored for the URL are kept.
     */
    public void onSniffResultGot(String url, SniffingResourceGroup group) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (group.isBaiduPage()) {
            SniffUrlStatus<SniffingResourceGroup> sniffGroupStatus = getOrCreateSniffGroupStatus(url);
            addSniffingResourceGroup(false, sniffGroupStatus, group);
        } else {
            SniffUrlStatus<SniffingResource> sniffingResourceStatus = getOrCreateSniffResourceStatus(url);
            addSniffingResource(false, sniffingResourceStatus, group);
        }
    }

    /**
     * The final result replaces everything the incremental calls built. The status is cleared,
     * refilled from every group, and hasBeenCancel is reset to false.
     */
    public void onSniffFinish(String url, SniffingPageResource pageResource) {
        if (TextUtils.isEmpty(url) || pageResource == null) {
            return;
        }

        ArrayList<SniffingResourceGroup> groups = pageResource.groups;
        if (pageResource.isGrouped) {
            SniffUrlStatus<SniffingResourceGroup> sniffGroupStatus = getOrCreateSniffGroupStatus(url);
            sniffGroupStatus.clearResults();
            // Passing true clears each realUrl's resource status before refilling it. If two
            // groups share a realUrl, only the later group's resources remain under it.
            for (SniffingResourceGroup g : groups) {
                addSniffingResourceGroup(true, sniffGroupStatus, g);
            }
            sniffGroupStatus.hasBeenCancel = false;
        } else {
            SniffUrlStatus<SniffingResource> sniffResourceStatus = getOrCreateSniffResourceStatus(url);
            sniffResourceStatus.clearResults();
            // The single status was cleared once above, so with false the resources of every group
            // build up in it.
            for (SniffingResourceGroup g : groups) {
                addSniffingResource(false, sniffResourceStatus, g);
            }
            sniffResourceStatus.hasBeenCancel = false;
        }
    }

    private void addSniffingResourceGroup(boolean sniffFinished, SniffUrlStatus<SniffingResourceGroup> groupStatus,
                                          SniffingResourceGroup group) {
        ArrayList<SniffingResource> resources = group.resources;
        // A group without resources is neither listed nor fanned out.
        if (resources == null || resources.isEmpty()) {
            return;
        }

        // In a page-type-1 status this also adds group.count to the status's resource size.
        groupStatus.addSniffResult(group);

        if (resources == null || resources.isEmpty()) {
            return;
        }

        // The group's resources are also stored under its realUrl, so a later lookup of that URL
        // finds them.
        SniffUrlStatus<SniffingResource> resourceStatus = getOrCreateSniffResourceStatus(group.realUrl);
        if (sniffFinished) {
            resourceStatus.clearResults();
        }
        resourceStatus.addSniffResults(resources);
    }

    private void addSniffingResource(boolean sniffFinished, SniffUrlStatus<SniffingResource> resourceStatus,
                                     SniffingResourceGroup group) {
        ArrayList<SniffingResource> resources = group.resources;
        if (resources == null || resources.isEmpty()) {
            return;
        }

        if (sniffFinished) {
            resourceStatus.clearResults();
        }
        resourceStatus.addSniffResults(resources);
    }

    public String getCurrentSniffUrl() {
        return mCurrentSniffUrl;
    }

    /**
     * Drops the URL from both maps. A resource status fanned out under a group's realUrl stays in
     * place.
     */
    public void clearResultByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mSniffGroupMap.remove(url);
            mSniffResourcesMap.remove(url);
        }
    }
}
