/*
 * Receives the sniffer's callbacks and applies them to the activity. The start callback blocks
 * navigation and network images, drops any cached result for the URL and shows an empty result
 * view. Each resource group found is added to sniffCache as it arrives. Progress updates the
 * counters only for the page on screen. The finish callback stores the page resource, removes
 * repeated resource names and loads the list if the URL still matches. isSniffing and the nav
 * click state are set at start and restored at finish.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.util.Log;
import android.view.View;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.UrlHelper;

import java.util.ArrayList;
import java.util.List;

class SniffEventListener implements SnifferListener {
    final SniffResultActivity activity;

    SniffEventListener(SniffResultActivity sniffResultActivity) {
        this.activity = sniffResultActivity;
    }

    public void onSnifferFinishSniffing(ThunderSniffer thunderSniffer, SniffingPageResource sniffingPageResource) {
        Log.d("liu.js", "onSnifferFinishSniffing--url=" + thunderSniffer.getOriginalUrl());
        // Once the activity is destroyed a late callback does nothing at all, neither caching nor
        // touching views.
        if (!this.activity.destroyed) {
            String originalUrl = thunderSniffer.getOriginalUrl();
            // The result is cached before the URL check, so results for a page no longer shown are
            // still stored.
            this.activity.sniffCache.putPageResource(originalUrl, sniffingPageResource);//缓存结果列表
            this.activity.isSniffing = false;
            this.activity.enableNavClick();
            String currentUrl = this.activity.getCurrentUrl();
            // The list refreshes only when the sniffed URL equals the page shown now; a result for
            // an earlier page just updates the cache.
            if (originalUrl != null && originalUrl.equals(currentUrl)) {
                SniffCache cache = this.activity.sniffCache.get(originalUrl);
                if (cache != null) {
                    cache.stale = false;//设置是否过期
                    // For a page type other than 1, resources are deduplicated by resourceName and
                    // the first occurrence is kept, so names A, B, A become A, B.
                    if (cache.getPageType() != 1) {
                        // 过滤资源名重复
                        List<SniffingResource> uniqueResources = new ArrayList<>();
                        for (SniffingResource sniffingResource : (List<SniffingResource>) cache.getResources()) {
                            boolean duplicate = false;
                            for (SniffingResource addedResource : uniqueResources) {
                                if (sniffingResource.resourceName.equals(addedResource.resourceName)) {
                                    duplicate = true;
                                    break;
                                }
                            }
                            if (!duplicate) {
                                uniqueResources.add(sniffingResource);
                            }
                        }
                        cache.clearResources();
                        cache.addResources(uniqueResources);
                    }
                    this.activity.updateResultCount(false, cache, true, sniffingPageResource.getErrorCode());//更新资源个数
                    this.activity.loadSniffResults(true, originalUrl, sniffingPageResource.getErrorCode());//显示资源列表
                }
            }
            // Network images blocked when sniffing started are enabled again here, whether or not
            // the URL matched or a cache entry existed.
            this.activity.webView.getSettings().setBlockNetworkImage(false);
        }
    }

    public void onSnifferResourceFound(ThunderSniffer thunderSniffer, SniffingResourceGroup sniffingResourceGroup) {
        this.activity.getCurrentUrl();
        String originalUrl = thunderSniffer.getOriginalUrl();
        // Groups build up under the sniffer's URL without any check against the page currently
        // shown.
        this.activity.sniffCache.addGroup(originalUrl, sniffingResourceGroup);
    }

    public void onSnifferProgress(ThunderSniffer thunderSniffer, float progress, Object userData) {
        // Progress from a sniffer for another page is ignored; getOriginalUrl() must not return
        // null here.
        if (thunderSniffer.getOriginalUrl().equals(this.activity.getCurrentUrl())) {
            // progress is scaled by 100 and truncated, so 0.456 becomes 45, and both the number
            // view and the bar receive that value.
            int i = (int) (100.0f * progress);
            this.activity.loadingNumberView.setNumber(i);
            this.activity.resultProgress.setProgress(i);
        }
    }

    public void onSnifferStartPreSniffing(ThunderSniffer thunderSniffer, Object userData) {
    }

    public void onSnifferStartSniffing(ThunderSniffer thunderSniffer, Object userData) {
        String originalUrl = thunderSniffer.getOriginalUrl();
        // Navigation stays disabled until onSnifferFinishSniffing enables it again.
        this.activity.disableNavClick();
        this.activity.isSniffing = true;
        this.activity.resultProgress.setVisibility(View.VISIBLE);
        this.activity.resultProgress.setProgress(0);
        // Network images stay blocked while sniffing and are enabled again in
        // onSnifferFinishSniffing.
        this.activity.webView.getSettings().setBlockNetworkImage(true);
        // Any cached result for this URL is dropped, so the new sniff starts from an empty entry.
        this.activity.sniffCache.remove(originalUrl);
        this.activity.resetLoadingNumber();
        this.activity.updateResultCount(true, null, false, -20);
        this.activity.showSniffResultView();
        // Group data is cleared only for search URLs, and only once the group adapter exists.
        if (this.activity.groupAdapter != null && UrlHelper.isSearchUrl(originalUrl)) {
            this.activity.groupAdapter.setData((List) null);
        }
    }
}
