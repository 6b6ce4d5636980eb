/*
 * Holds the outcome of one sniffing pass over a page: page addresses, flags, scores and the
 * resources found. Resources are added one at a time with addSniffingResource. getResourceGroup
 * then packages them with the page data into a SniffingResourceGroup that shares this result's
 * operation monitor.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.text.TextUtils;

import com.cyvolio.thundersniffer.sniff.SniffingOrigin;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.misc.ResourceOperationMonitor;

import java.util.ArrayList;

class SniffingResult {
    public final static int RESULT_FAILURE = 0;
    public final static int RESULT_SUCCESS = 1;


    public final static int RESULTTYPE_LOCAL = 0;
    public final static int RESULTTYPE_SERVER = 1;

    /**
     * Starts as a failure until a caller sets RESULT_SUCCESS.
     */
    public int resultCode = RESULT_FAILURE;
    public int errorCode = 0;

    public int detailPageUrlNum = 0;

    public int pageType = 0;
    public String pageUrl = "";
    public String realUrl = "";

    //for the redirected url to snffing, the pageurl is the redirected url and the
    //real pageurl is saved in the fromPageUrl

    public String fromPageUrl = "";
    public int fromPageNo = -1;
    public ArrayList<SniffingResource> results = null;
    SniffingResourceGroup resourceGroup = null;
    public int resultType = 0;
    public int sniffingType = 0;
    public boolean antiSniff = false;
    public String pageTitle = null;
    public int matchScore = 0;
    public int mCacheType;
    public String mNsrc;
    public String mRefUrl;

    public SniffingResult() {
    }

    ResourceOperationMonitor mResourceOperationMonitor = new ResourceOperationMonitor();

    public void addSniffingResource(SniffingResource resource) {
        if (results == null) {
            results = new ArrayList<SniffingResource>();
        }
        results.add(resource);
    }

    /**
     * The group is built once and cached, but nothing is cached while there are no resources, so a
     * call made after resources arrive still builds one.
     */
    public SniffingResourceGroup getResourceGroup() {
        if (resourceGroup == null) {
            resourceGroup = newSniffingResourceGroupForSniffingResult(this);
        }
        return resourceGroup;
    }

    public static SniffingResourceGroup newSniffingResourceGroupForSniffingResult(
            SniffingResult result) {
        SniffingResourceGroup resultGroup = null;
        // A null result, or one without resources, yields null rather than an empty group.
        if (result != null && result.results != null && !result.results.isEmpty()) {
            resultGroup = new SniffingResourceGroup();
            resultGroup.setResourceOperationMonitor(result.mResourceOperationMonitor);
            resultGroup.realUrl = result.realUrl;
            resultGroup.originalUrl = result.pageUrl;
            resultGroup.matchScore = result.matchScore;
            resultGroup.count = result.results.size();
            // The group holds this result's list itself, so resources added later appear in it,
            // while count keeps the size seen when the group was built.
            resultGroup.resources = result.results;
            resultGroup.pageType = result.pageType;
            resultGroup.antiSniff = result.antiSniff;
            resultGroup.title = result.pageTitle;
            // The origin is fromPageUrl when it is set, otherwise the real URL.
            resultGroup.origin = new SniffingOrigin(TextUtils.isEmpty(result.fromPageUrl) ? result.realUrl : result.fromPageUrl, result.pageType);
            resultGroup.origin.pageNo = result.fromPageNo;
            resultGroup.sniffingType = result.sniffingType;
            // A score at or above the hot threshold marks the group hot.
            if (result.matchScore >= SniffingResourceGroup.MATCHSCORE_HOT) {
                resultGroup.isHot = true;
            }
        }

        return resultGroup;
    }
}
