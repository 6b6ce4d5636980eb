/*
 * Reacts to sniffer callbacks for SniffResultFragment, keeping its progress bar, loading number,
 * status view, result panel and sniffCache in step with a sniff. Start callbacks reset the cache
 * record for the sniffed URL and show a searching status. Found groups and final results are
 * cached per original URL and shown only while that URL is still the current page. On finish,
 * suffix suggestions go to the loading footer, and with autoSniff on a search page that found no
 * groups, the value polled from sniffQueue is passed to startSearch with the same keyword instead
 * of showing the result.
 */
package com.cyvolio.sniffer;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvolio.sniffer.widget.SniffCombinationView;
import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SnifferResultListener implements SnifferListener {

    final SniffResultFragment owner;

    SnifferResultListener(SniffResultFragment fragment) {
        owner = fragment;
    }


    @Override
    public void onSnifferStartPreSniffing(ThunderSniffer sniffer, Object userData) {
        String originalUrl = sniffer.getOriginalUrl();
        // Pre-sniffing sets sniffing to false and leaves the sniff button and image loading
        // untouched, unlike a full sniff start.
        owner.sniffing = false;
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.progressBar.setProgress(0);
        // Resetting the record for this URL drops earlier results before the loading number and
        // state restart from zero.
        owner.sniffCache.reset(originalUrl);
        owner.resetLoadingNumber();
        owner.setLoadingState(true, 0, false);
        owner.showResultPanel();

        // The search list is emptied only when the sniffed URL is a supported search page.
        if (owner.searchAdapter != null && ThunderSnifferUtil.isSupportedSearchPageUrl(originalUrl))
            owner.searchAdapter.setItems(null);

        owner.statusView.setSniffStatusViewIcon(R.drawable.sniff_optimize_float_icon);
        // The tip text depends on whether the URL is a supported search page or a detail page.
        if (ThunderSnifferUtil.isSupportedSearchPageUrl(originalUrl))
            owner.statusView.setSniffStatusViewTips(owner.getString(R.string.sniff_optimize_search_resources_at_search_page));
        else
            owner.statusView.setSniffStatusViewTips(owner.getString(R.string.sniff_optimize_search_resources_at_detail_page));
        owner.statusView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onSnifferFinishSniffing(ThunderSniffer sniffer,
                                        SniffingPageResource resource) {
        // On API 17 or later a detached fragment, or one without an activity, returns here; below
        // that level this check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (owner.isDetached() || owner.getActivity() == null))
            return;

        List<SniffCombinationView.CombinationItem> combinationItems;

        Set<String> suffixes = SnifferPreferences.getInstance(owner.getActivity()).getSiteSuffixes();
        combinationItems = new ArrayList();
        String keyword = resource.getSearchKeyword();

        // A suggestion is added per configured suffix only when the keyword is non-empty, a web
        // view exists and neither keyword nor the page title contains that suffix, e.g. keyword
        // "abc" with suffixes "x" and "y" and a title containing "y" yields one item for "x".
        for (String suffix : suffixes) {
            if (!TextUtils.isEmpty(keyword) && !keyword.contains(suffix) && owner.webView != null
                    && !owner.webView.getTitle().contains(suffix))
                combinationItems.add(new SniffCombinationView.CombinationItem(keyword, suffix));
        }

        if (!combinationItems.isEmpty()) {
            // The first argument is true only when the result has no groups.
            owner.loadingFooter.updateItems(resource.groups.size() > 0 ? false : true, combinationItems, new SearchSuggestionListener(this));
        } else {
            // With no suggestions the footer gets false, no items and no listener.
            owner.loadingFooter.updateItems(false, null, null);
        }

        // On a search page reached by auto sniff, web history is cleared and the navigation
        // buttons are updated to match.
        if (owner.autoSniff && owner.isSearchPage()) {
            owner.webView.clearHistory();
            owner.updateNavButtons();
        }

        // The queue is polled before the test, so a value is used up even when the result is shown
        // instead of searching again.
        String currentKeyword = owner.sniffQueue.poll();
        // The result is shown unless all four hold: autoSniff is on, a queued value exists, the
        // page is a search page and the result has zero groups.
        if (!owner.autoSniff || TextUtils.isEmpty(currentKeyword) || !owner.isSearchPage() || resource.getGroups().size() >= 1) {
            owner.keyword = resource.getSearchKeyword();
            String originalUrl = sniffer.getOriginalUrl();
            // Cached under the sniffer's original URL rather than the current page, because the
            // current page may differ, as the check below tests.
            owner.sniffCache.put(originalUrl, resource);
            owner.sniffing = false;
            owner.enableSniffButton();


            String curUrl = owner.currentUrl();
            // Only a result for the page still on screen updates the loading state and list; a
            // result for another page just stays in sniffCache.
            if (originalUrl != null && originalUrl.equals(curUrl)) {
                PageSniffRecord pageSniffRecord = owner.sniffCache.get(originalUrl);
                // With no record the loading state is left as is, but cached results are still
                // applied.
                if (pageSniffRecord != null) {
                    pageSniffRecord.stale = false;
                    owner.setLoadingState(false, pageSniffRecord.getLoadingNumber(), true);
                }

                owner.applyCachedResults(true, originalUrl);
            }
            // Turns image loading back on after onSnifferStartSniffing blocked it.
            owner.webView.getSettings().setBlockNetworkImage(false);


            int groupSize = resource.groups.size();
            if (groupSize > 0) {
                // One child means the no-result wrapper is in place; its children are removed
                // first so the list and status view have no parent when re-added directly.
                if (owner.contentLayout.getChildCount() == 1) {
                    ((ViewGroup) owner.contentLayout.getChildAt(0)).removeAllViews();
                    owner.contentLayout.removeAllViews();
                    owner.contentLayout.addView(owner.resultList);
                    owner.contentLayout.addView(owner.statusView);
                }
                owner.statusView.setVisibility(View.GONE);
            } else {
                // Two children means the list and status view sit directly in the layout; they
                // move into a new vertical wrapper with the status above the list.
                if (owner.contentLayout.getChildCount() == 2) {
                    owner.contentLayout.removeAllViews();
                    LinearLayout mainLayout = new LinearLayout(owner.getActivity());
                    mainLayout.setOrientation(LinearLayout.VERTICAL);
                    mainLayout.addView(owner.statusView);
                    mainLayout.addView(owner.resultList);
                    owner.contentLayout.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }


                // Horizontal orientation is used for the not-found message, while a sniff start
                // uses vertical.
                owner.statusView.setOrientation(LinearLayout.HORIZONTAL);
                owner.statusView.setSniffStatusViewIcon(R.drawable.sniff_optimize_sniff_not_result_bg);
                owner.statusView.setSniffStatusViewTips(owner.getString(R.string.sniff_optimize_resources_not_found));
                owner.statusView.setVisibility(View.VISIBLE);
            }
        } else {
            // nothing found on the search page: search again with the next queued term
            owner.startSearch(owner.keyword, currentKeyword);
        }

        // A search event with the current URL is reported on each finish that gets past the early
        // return, whether the result was shown or a new search started.
        Map<String, String> eventInfo = new HashMap();
        eventInfo.put("SEARCH_URL", owner.currentUrl());
        SnifferManager.getInstance().reportEvent("SNIFFER_SEARCH", eventInfo);
    }

    @Override
    public void onSnifferProgress(ThunderSniffer sniffer, float progress, Object userData) {
        // Progress for a sniff of another page is ignored; a fraction of 0.456 gives 45.6,
        // truncated to 45.
        if (sniffer.getOriginalUrl().equals(owner.currentUrl())) {
            int progressInt = (int) (100.0F * progress);
            owner.loadingNumber.animatorTo(progressInt);
            owner.progressBar.setProgress(progressInt);
        }
    }

    @Override
    public void onSnifferResourceFound(ThunderSniffer sniffer, SniffingResourceGroup detailGroup) {
        String currentUrl = owner.currentUrl();
        String originalUrl = sniffer.getOriginalUrl();
        // Each group is cached even when another page is on screen; only the current page
        // refreshes its list.
        owner.sniffCache.put(originalUrl, detailGroup);
        if (originalUrl != null && originalUrl.equals(currentUrl)) {
            owner.applyCachedResults(false, originalUrl);
        }
        // The status view is hidden for any found group, whichever page it belongs to.
        owner.statusView.setVisibility(View.GONE);
    }

    @Override
    public void onSnifferStartSniffing(ThunderSniffer sniffer, Object extra) {
        String originalUrl = sniffer.getOriginalUrl();

        // A full sniff disables the sniff button and blocks network images;
        // onSnifferFinishSniffing turns both back on when it shows the result.
        owner.disableSniffButton();
        // sniffing stays true during a full sniff and is set back to false when the result is
        // shown.
        owner.sniffing = true;
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.progressBar.setProgress(0);
        owner.webView.getSettings().setBlockNetworkImage(true);
        owner.sniffCache.reset(originalUrl);
        owner.resetLoadingNumber();
        owner.setLoadingState(true, 0, false);
        owner.showResultPanel();

        if (owner.searchAdapter != null && ThunderSnifferUtil.isSupportedSearchPageUrl(originalUrl)) {
            owner.searchAdapter.setItems(null);
        }

        owner.statusView.setSniffStatusViewIcon(R.drawable.sniff_optimize_float_icon);
        if (ThunderSnifferUtil.isSupportedSearchPageUrl(originalUrl))
            owner.statusView.setSniffStatusViewTips(owner.getString(R.string.sniff_optimize_search_resources_at_search_page));
        else owner.statusView.setSniffStatusViewTips(owner.getString(R.string.sniff_optimize_search_resources_at_detail_page));

        // Vertical orientation is used while sniffing; the not-found case switches to horizontal.
        owner.statusView.setOrientation(LinearLayout.VERTICAL);
        owner.statusView.setVisibility(View.VISIBLE);

    }
}
