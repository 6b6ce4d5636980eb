/*
 * Keeps in memory the sniff results the UI shows for each URL, in two maps of SniffUrlStatus: one
 * holding SniffingResourceGroup lists and one holding flat SniffingResource lists. Statuses are
 * created on first use. The onReceivedTitle, onSniffStart, onSniffResultGot, onSniffFinish and
 * onCombineSniffFinish callbacks feed them. The finish callbacks clear a status before refilling
 * it, while onSniffResultGot only appends. When a group is added, its resources are also stored
 * under the group's realUrl in the resource map, so one page's group status links to per-site
 * resource statuses. A single shared instance comes from instance(), and entries last until clear
 * or clearResultByUrl.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SniffUiHelper {

    /**
     * Created lazily by instance().
     */
    private static SniffUiHelper sInstance = null;

    private Map<String, SniffUrlStatus<SniffingResourceGroup>> mSniffGroupMap = new HashMap<String, SniffUrlStatus<SniffingResourceGroup>>();

    /**
     * Keys are page URLs and also the realUrl of every non-empty group added through
     * addSniffingResourceGroup.
     */
    private Map<String, SniffUrlStatus<SniffingResource>> mSniffResourcesMap = new HashMap<String, SniffUrlStatus<SniffingResource>>();

    /**
     * Last non-empty URL given to onSniffStart; stays empty until then.
     */
    private String mCurrentSniffUrl = "";

    boolean isInItemClickState;

    private SniffUiHelper() {

    }

    public static SniffUiHelper instance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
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
     * 获取对应 url 的资源.
     */
    public SniffUrlStatus getSniffStatus(String url) {
        // The group map wins: a URL present in both maps returns its group status, and a URL in
        // neither returns null.
        SniffUrlStatus<SniffingResourceGroup> groupStatus = getSniffGroupStatus(url);
        if (groupStatus == null) {
            return getSniffResourceStatus(url);
        }
        return groupStatus;
    }

    private SniffUrlStatus getOrCreateSniffStatus(String url) {
        // An existing status from either map is reused; only when none exists does
        // UrlHelper.isBaiduPage choose which map gets a new empty one.
        SniffUrlStatus status = getSniffStatus(url);
        if (status == null) {
            if (UrlHelper.isBaiduPage(url)) {
                status = getOrCreateSniffGroupStatus(url);
            } else {
                status = getOrCreateSniffResourceStatus(url);
            }
        }

        return status;
    }

    /**
     * 获取对应的资源 status.
     */
    public SniffUrlStatus<SniffingResourceGroup> getSniffGroupStatus(String url) {
        return mSniffGroupMap.get(url);
    }

    public SniffUrlStatus<SniffingResourceGroup> getOrCreateSniffGroupStatus(String url) {
        SniffUrlStatus<SniffingResourceGroup> status = mSniffGroupMap.get(url);
        if (status == null) {
            status = new SniffUrlStatus<SniffingResourceGroup>(url);
            // Statuses whose URL passes UrlHelper.isBaiduPage are flagged, so the flag is set only
            // at creation.
            if (UrlHelper.isBaiduPage(url)) {
                status.setIsBaiduResultStatus(true);
            }
            mSniffGroupMap.put(url, status);
        }
        return status;
    }

    /**
     * 获取对应的资源 status.
     */
    public SniffUrlStatus<SniffingResource> getSniffResourceStatus(String url) {
        return mSniffResourcesMap.get(url);
    }

    public SniffUrlStatus<SniffingResource> getOrCreateSniffResourceStatus(String url) {
        SniffUrlStatus<SniffingResource> status = mSniffResourcesMap.get(url);
        if (status == null) {
            status = new SniffUrlStatus<SniffingResource>(url);

            mSniffResourcesMap.put(url, status);
        }
        return status;
    }

    public void onReceivedTitle(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Creates the status if needed, so a title can be stored before any result arrives.
        SniffUrlStatus status = getOrCreateSniffStatus(url);
        status.setTitle(title);
    }

    public void onSniffStart(String url) {
        // An empty or null URL leaves the previous current URL in place.
        if (TextUtils.isEmpty(url)) {
        } else {
            mCurrentSniffUrl = url;
        }
    }

    public void onSniffResultGot(String url, SniffingResourceGroup group) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A pageType of 1 stores the group whole; any other value spreads its resources into the
        // flat status. Nothing is cleared, so repeated calls for one URL accumulate, and group
        // must be non-null.
        if (group.pageType == 1) {
            SniffUrlStatus<SniffingResourceGroup> status = getOrCreateSniffGroupStatus(url);
            addSniffingResourceGroup(false, status, group);
        } else {
            SniffUrlStatus<SniffingResource> status = getOrCreateSniffResourceStatus(url);
            addSniffingResource(false, status, group);
        }

    }

    public void onSniffFinish(String url, SniffingPageResource pageResource) {

        if (TextUtils.isEmpty(url) || pageResource == null) {
            return;
        }
        // groups is iterated below, so it must be non-null.
        ArrayList<SniffingResourceGroup> groups = pageResource.groups;

        if (pageResource.isGrouped) {
            // The page status is cleared once. Passing true then makes each group's realUrl status
            // be cleared before it takes that group's resources, so it reflects only this result.
            SniffUrlStatus<SniffingResourceGroup> status = getOrCreateSniffGroupStatus(url);
            status.clearResults();
            for (SniffingResourceGroup child : groups) {
                addSniffingResourceGroup(true, status, child);
            }
            status.hasBeenCancel = false;
        } else {
            SniffUrlStatus<SniffingResource> status = getOrCreateSniffResourceStatus(url);
            // The status is cleared once, then the resources of every non-empty group are added:
            // groups with 2, 0 and 3 resources leave 5.
            status.clearResults();
            for (SniffingResourceGroup child : groups) {
                addSniffingResource(false, status, child);
            }
            status.hasBeenCancel = false;
        }

    }

    public void onCombineSniffFinish(String url, List<SniffingPageResource> pageResourceList) {

        if (TextUtils.isEmpty(url) || pageResourceList == null || pageResourceList.size() <= 0) {
            return;
        }
        // Only the first page decides whether the group or resource status is cleared. Results
        // from every page then accumulate in it.
        boolean isGrouped = pageResourceList.get(0).isGrouped;
        if (isGrouped) {
            SniffUrlStatus<SniffingResourceGroup> firstStatus = getOrCreateSniffGroupStatus(url);
            firstStatus.clearResults();
        } else {
            getOrCreateSniffResourceStatus(url).clearResults();
        }
        // Each page goes to the map matching its own isGrouped, but only the status picked by the
        // first page was cleared. If the first page is grouped and the second flat, the flat
        // status keeps its old results and the second page's are appended.
        for (SniffingPageResource pageResource : pageResourceList) {
            ArrayList<SniffingResourceGroup> groups = pageResource.groups;
            if (pageResource.isGrouped) {
                SniffUrlStatus<SniffingResourceGroup> status = getOrCreateSniffGroupStatus(url);
                for (SniffingResourceGroup child : groups) {
                    // Because true clears per realUrl, two pages holding groups with the same
                    // realUrl leave only the later group's resources under it.
                    addSniffingResourceGroup(true, status, child);
                }
                status.hasBeenCancel = false;
            } else {
                SniffUrlStatus<SniffingResource> status = getOrCreateSniffResourceStatus(url);
                for (SniffingResourceGroup child : groups) {
                    addSniffingResource(false, status, child);
                }
                status.hasBeenCancel = false;
            }
        }
    }

    /**
     * 添加 group 资源.
     */
    private void addSniffingResourceGroup(boolean isFinish, SniffUrlStatus<SniffingResourceGroup> sniffUrlStatus,
            SniffingResourceGroup sniffGroup) {

        ArrayList<SniffingResource> resources = sniffGroup.resources;
        // Empty groups are skipped entirely: they are not added to the group status and create no
        // realUrl status.
        if (resources == null || resources.isEmpty()) {
            return;
        }

        sniffUrlStatus.addSniffResult(sniffGroup);

        if (resources != null && !resources.isEmpty()) {
            // The group's resources are filed under its site URL, so a later lookup by realUrl
            // finds them as a flat list.
            SniffUrlStatus<SniffingResource> status = getOrCreateSniffResourceStatus(sniffGroup.realUrl);

            if (isFinish) {
                status.clearResults();
            }
            status.addSniffResults(resources);
        }

        XLLog.d("SniffUiHelper", "urlStatus group size" + sniffUrlStatus.getSniffResults().size());
    }

    /**
     * 添加 resource 资源.
     */
    private void addSniffingResource(boolean isFinish, SniffUrlStatus<SniffingResource> sniffUrlStatus,
            SniffingResourceGroup sniffGroup) {

        ArrayList<SniffingResource> resources = sniffGroup.resources;
        if (resources == null || resources.isEmpty()) {
            return;
        }

        if (isFinish) {
            sniffUrlStatus.clearResults();
        }
        // With isFinish false, resources are appended after any existing ones in their given
        // order.
        sniffUrlStatus.addSniffResults(resources);
    }

    public String getCurrentSniffUrl() {
        return mCurrentSniffUrl;
    }

    public void clearResultByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only the entries keyed by url go; resource statuses stored under its groups' realUrl
            // values remain.
            mSniffGroupMap.remove(url);
            mSniffResourcesMap.remove(url);
        }
    }
}
