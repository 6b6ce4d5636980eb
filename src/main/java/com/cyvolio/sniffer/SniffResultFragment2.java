/*
 * Hosts a WebView browser inside a dialog fragment, with a slide-up panel that lists resources
 * found by sniffing the loaded page. A keyword or URL goes through search() to a page load. The
 * WebViewClient callbacks then look up ResultManager's PageSniffRecord for the URL and either
 * replay cached results into one of two adapters or call sniffPage. sniffPage injects JavaScript
 * that hands the page HTML to the sniffer's "share" interface. showResultPanel, hideResultPanel
 * and resetResults keep resultsShown, the mask, the footer and the list adapter consistent, while
 * the bottom buttons drive back, forward, refresh, sniff and a multi-select mode. onCreate must
 * run before onViewCreated, because configureWebView reads the sniffer that initSniffer builds.
 */
package com.cyvolio.sniffer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.PorterDuff.Mode;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebStorage.QuotaUpdater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.sniffer.util.AndroidConfig;
import com.cyvolio.sniffer.util.SniffUrlUtil;
import com.cyvolio.sniffer.widget.RiseNumberTextView;
import com.cyvolio.sniffer.widget.SearchTitleBar;
import com.cyvolio.sniffer.widget.SniffCombinationView;
import com.cyvolio.sniffer.widget.SniffStatusView;
import com.cyvolio.sniffer.widget.SniffTermsDialog;
import com.cyvolio.thundercomponent.model.search.SearchUrl;
import com.cyvolio.thundercomponent.model.search.ThunderSearch;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.thundersniffer.context.ClientInfo;
import com.cyvolio.thundersniffer.context.ThunderSnifferContext;
import com.cyvolio.thundersniffer.sniff.SniffingFilter;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;
import com.cyvolio.thunderutils.ThunderUrlUtil;
import com.cyvolio.library.utils.NetworkUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class SniffResultFragment2 extends DialogFragment
        implements OnDismissListener, OnClickListener, ClipboardBridge.ResultCallback {
    /**
     * True while the panel counts as shown. showResultPanel sets it, resetResults clears it, and
     * onPageStarted reads it to decide whether to block network images.
     */
    private boolean resultsShown;
    /**
     * False from onPageStarted until onPageFinished. Starting at true lets a sniff click before
     * any load go ahead instead of being deferred.
     */
    private boolean pageReady = true;
    /**
     * While true, showResultPanel returns without doing anything.
     */
    boolean panelLocked;
    boolean animating;
    private boolean webViewReloading;
    /**
     * When set, the next onPageFinished clears it and sniffs the page. search() sets it for
     * keyword searches, and the sniff button sets it when clicked before the page is ready.
     */
    private boolean skipNextSniff;
    /**
     * Limits the no-network toast to one per offline stretch; a finished load with network resets
     * it.
     */
    private boolean networkErrorShown;
    boolean sniffingPaused;
    boolean searchEnabled;
    /**
     * One-shot flag consumed by doUpdateVisitedHistory, which then wipes the WebView back stack.
     */
    boolean clearHistoryPending;
    /**
     * URL being left by goBackOrDismiss. onPageFinished keeps the current panel state when the
     * finished URL equals it.
     */
    private String lastUrl;
    String keyword;
    private String pageTitle;
    /**
     * Current page URL with any http or https scheme and any trailing slash removed; used as the
     * favourite key.
     */
    private String pageUrl;
    private KeyboardShowHandler handler;
    private SharePreferenceHelper prefs;
    ResultManager resultManager;
    ThunderSniffer sniffer;
    private ClipboardBridge sniffProxy;
    private SnifferListener snifferListener = new SecondarySnifferListener(this);
    private DataSetObserver adapterObserver = new ResultSelectionObserver(this);
    private OnFocusChangeListener focusListener = new UrlFocusListener(this);
    enum NavigationTrigger {
        NONE, CLICK_LAST, CLICK_NEXT, TOUCH_WEBVIEW, CLICK_REFRESH, CLICK_SNIFF, CLICK_SEARCH;
    }

    /**
     * Written by onClick to record which control started the latest navigation.
     */
    NavigationTrigger clickSource = NavigationTrigger.NONE;
    boolean autoSniff;
    /**
     * Refilled from the preference site suffixes by resetSniffQueue.
     */
    LinkedBlockingQueue<String> sniffQueue;
    FrameLayout contentLayout;
    RiseNumberTextView loadingNumber;
    ProgressBar progressBar;
    private ProgressBar titleProgressBar;
    private TextView resultText;
    VideoResultAdapter detailAdapter;
    WebsiteResultAdapter searchAdapter;
    SniffCombinationView footerView;
    ViewGroup resultLayout;
    SearchTitleBar titleBar;
    ListView resultList;
    View focusView;
    WebView webView;
    View webViewMask;
    private View sniffButton;
    EditText searchEdit;
    SniffStatusView statusView;
    LinearLayout selectAllLayout;
    LinearLayout selectCancelLayout;
    LinearLayout batchCreateLayout;
    TextView selectAllText;
    private TextView selectCancelText;
    private ImageView backIcon;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView favoriteButton;

    /**
     * Message what 1 opens the soft keyboard for searchEdit. onResume posts it with a delay, and
     * onDestroy removes any pending messages.
     */
    private static final class KeyboardShowHandler extends Handler {
        private SniffResultFragment2 fragment;

        public KeyboardShowHandler(SniffResultFragment2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (fragment.searchEdit != null) {
                        InputMethodManager imm = (InputMethodManager) fragment.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(fragment.searchEdit, 0);
                    }
                    break;
            }
        }
    }

    class SniffWebChromeClient extends WebChromeClient {
        SniffWebChromeClient() {
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, QuotaUpdater quotaUpdater) {
            // Any exceeded Web SQL database quota is raised to a fixed 5242880 bytes.
            quotaUpdater.updateQuota(5242880);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs 0 to 100. The back and forward buttons are refreshed on each tick
            // because history may change during a load.
            titleProgressBar.setProgress(newProgress);
            updateNavButtons();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alert, prompt and confirm dialogs are all confirmed at once without any UI;
            // returning true tells the WebView the dialog was handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Stored even when null, since saveFavorite reads it as the favourite title.
            pageTitle = title;
            if (title != null && resultManager != null) {
                String trimmedTitle = title.trim();
                // Only pages the sniffer recognises as supported search pages are recorded, each
                // with its untrimmed title.
                if (ThunderSnifferUtil.isSupportedSearchPageUrl(view.getUrl())) {
                    resultManager.recordSearch(view.getUrl(), title);
                }
                searchEdit.setText(trimmedTitle);
            }
        }
    }

    class SniffWebViewClient extends WebViewClient {
        SniffWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load every link in place.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // On SDK versions below 17 the attached check is skipped. On 17 and above, callbacks
            // that arrive after the fragment has left its activity are ignored.
            if (VERSION.SDK_INT < 17 || (!isDetached() && getActivity() != null)) {
                pageUrl = url;
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (pageUrl.startsWith("http://")) {
                        pageUrl = pageUrl.substring("http://".length());
                    }
                    if (pageUrl.startsWith("https://")) {
                        pageUrl = pageUrl.substring("https://".length());
                    }
                    if (pageUrl.endsWith("/")) {
                        pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
                    }
                    if (sniffProxy != null) {
                        // The answer is delivered through accept(), which switches the favourite
                        // icon when it receives a Boolean.
                        sniffProxy.isFavorite(pageUrl);
                    }
                }
                // The footer belongs only to search results, so it is dropped at the start of
                // every page load.
                if (resultList.getFooterViewsCount() == 1) {
                    resultList.removeFooterView(footerView);
                }
                // Images are blocked only while results are shown and the keyword is not a URL.
                // For example, keyword "cat video" with the panel shown means images are blocked.
                view.getSettings().setBlockNetworkImage(!SniffUrlUtil.isUrl(keyword) && resultsShown);
                pageReady = false;
                titleProgressBar.setVisibility(View.VISIBLE);
                // No record: show the raw URL. A complete, non-pending record (or a suspended
                // manager): replay the cached results and show the panel. Otherwise: hide the
                // panel while the page loads.
                PageSniffRecord record = resultManager.getRecord(url);
                updateNavButtons();
                if (record == null) {
                    searchEdit.setText(url);
                } else if ((record.isComplete() && !record.isPending()) || resultManager.suspended) {
                    applyCachedResults(true, url);
                    updateLoadingState(false, record.getResultCount(), false);
                    showResultPanel();
                } else {
                    hideResultPanel();
                }
                // A stored record title replaces whatever text the branches above put in the
                // field.
                if (record != null) {
                    if (record.getTitle() != null) {
                        searchEdit.setText(record.getTitle());
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (VERSION.SDK_INT < 17 || (!isDetached() && getActivity() != null)) {
                // pageReady is set before the network check, so the sniff button works again even
                // after an offline finish.
                pageReady = true;
                titleProgressBar.setVisibility(View.INVISIBLE);
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    networkErrorShown = false;
                    updateNavButtons();
                    PageSniffRecord record = resultManager.getRecord(url);
                    // The flag is cleared before sniffPage so it fires once. A record marked done
                    // is always sniffed again on finish.
                    if (skipNextSniff || (record != null && record.done)) {
                        skipNextSniff = false;
                        sniffPage(url);
                    } else {
                        updateNavButtons();
                        if (record == null) {
                            searchEdit.setText(view.getTitle());
                        } else {
                            boolean shouldShowResults = false;
                            if (record.isComplete() && !record.isPending()) {
                                shouldShowResults = true;
                            }
                            if (shouldShowResults || resultManager.suspended) {
                                applyCachedResults(true, url);
                                updateLoadingState(false, record.getResultCount(), false);
                                showResultPanel();
                            } else if (!url.equals(lastUrl)) {
                                lastUrl = null;
                                hideResultPanel();
                            }
                            if (record.getTitle() != null) {
                                searchEdit.setText(record.getTitle());
                            } else {
                                searchEdit.setText(view.getTitle());
                            }
                        }
                    }
                } else {
                    // The toast appears only on the first offline finish; later offline finishes
                    // stay silent until a load succeeds with network.
                    if (!networkErrorShown) {
                        Toast.makeText(getActivity(), R.string.sniff_optimize_text_no_network_tip, Toast.LENGTH_SHORT).show();
                    }
                    networkErrorShown = true;
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // When SearchUrl reports a next-page URL, cached records and the sniffer cache are
            // dropped so the new page is sniffed fresh.
            if (SearchUrl.isBaiduNextPageUrl(url)) {
                resultManager.clear();
                sniffer.clearSnifferCache();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing here, after the history entry is written, makes the newly loaded page the
            // only entry.
            if (clearHistoryPending) {
                clearHistoryPending = false;
                view.clearHistory();
            }
        }
    }

    /**
     * Mirrors the WebView history into the bottom arrow buttons. It runs after each navigation
     * click, page start and finish, and progress tick.
     */
    final void updateNavButtons() {
        if (webView.canGoBack()) {
            leftButton.setEnabled(true);
        } else {
            leftButton.setEnabled(false);
        }
        if (webView.canGoForward()) {
            rightButton.setEnabled(true);
        } else {
            rightButton.setEnabled(false);
        }
    }

    /**
     * The adapter is unwrapped from HeaderViewListAdapter because adding a footer wraps it. A
     * count of zero or less shows the empty prompt, and an adapter of neither type leaves the text
     * unchanged.
     */
    private void showResultCount(int resultCount) {
        if (resultCount <= 0) {
            resultText.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
        } else if (resultList.getAdapter() instanceof HeaderViewListAdapter) {
            if (((HeaderViewListAdapter) resultList.getAdapter()).getWrappedAdapter() instanceof VideoResultAdapter) {
                resultText.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, Integer.valueOf(resultCount)));
            } else if (((HeaderViewListAdapter) resultList.getAdapter()).getWrappedAdapter() instanceof WebsiteResultAdapter) {
                resultText.setText(getString(R.string.sniff_optimize_text_find_some_search_page, Integer.valueOf(resultCount), keyword));
            }
        } else if (resultList.getAdapter() instanceof VideoResultAdapter) {
            resultText.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, Integer.valueOf(resultCount)));
        } else if (resultList.getAdapter() instanceof WebsiteResultAdapter) {
            resultText.setText(getString(R.string.sniff_optimize_text_find_some_search_page, Integer.valueOf(resultCount), keyword));
        }
    }

    private void initViews(View view) {
        view.setOnTouchListener(new SearchTouchListener(this));
        focusView = view.findViewById(R.id.sniff_focus_view);
        titleBar = (SearchTitleBar) view.findViewById(R.id.sniff_title_bar);
        titleBar.setGobackBtnClickListener(this);
        titleBar.setRemoteDownloadBtnClickListener(this);
        titleBar.setTaskCount(0);
        titleProgressBar = titleBar.getProgressBar();
        searchEdit = titleBar.getInputEdit();
        searchEdit.setOnFocusChangeListener(focusListener);
        searchEdit.setOnEditorActionListener(new SecondarySearchEditorActionListener(this));
        webView = (WebView) view.findViewById(R.id.sniff_webView);
        configureWebView(webView);
        webViewMask = view.findViewById(R.id.sniff_webview_mask);
        webViewMask.setOnTouchListener(new FocusTouchListener(this));
        resultLayout = (ViewGroup) view.findViewById(R.id.sniff_result_layout);
        loadingNumber = (RiseNumberTextView) view.findViewById(R.id.sniff_result_loading);
        loadingNumber.setSpeed(10.0f);
        // The loading text reads as the prefix string, a space, the rising number, then a coloured
        // "%".
        loadingNumber.setNumberPrefix(getString(R.string.sniff_optimize_text_excuting_sniff_resource) + " ");
        SpannableString postfix = new SpannableString("%");
        // A non-null Integer from the manager is used as the tint for the percent sign, progress
        // bars, title background and select labels; null falls back to the default colour
        // resource.
        Integer customColor = SnifferManager.getInstance().getResourceType();
        if (customColor == null) {
            // The span covers the single "%" character, from index 0 to 1.
            postfix.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sniff_optimize_global_text_color_4)), 0, 1, 256);
        } else {
            postfix.setSpan(new ForegroundColorSpan(customColor.intValue()), 0, 1, 256);
        }
        loadingNumber.setNumberSuffix(postfix);
        resetRiseNumber();
        resultText = (TextView) view.findViewById(R.id.sniff_result_txt);
        progressBar = (ProgressBar) view.findViewById(R.id.sniff_progress);
        if (customColor != null) {
            progressBar.getProgressDrawable().setColorFilter(customColor.intValue(), Mode.SRC_IN);
        }
        resultList = (ListView) view.findViewById(R.id.sniff_result_list);
        resultList.setOnItemClickListener(new SecondaryResultItemClickListener(this));
        statusView = (SniffStatusView) view.findViewById(R.id.sniff_status_view);
        footerView = new SniffCombinationView(getActivity());
        contentLayout = (FrameLayout) view.findViewById(R.id.sniff_result_content_layout);
        selectAllLayout = (LinearLayout) view.findViewById(R.id.sniff_result_select_all_layout);
        selectAllLayout.setOnClickListener(this);
        selectCancelLayout = (LinearLayout) view.findViewById(R.id.sniff_result_select_cancel_layout);
        selectCancelLayout.setOnClickListener(this);
        batchCreateLayout = (LinearLayout) view.findViewById(R.id.batch_create_task_layout);
        batchCreateLayout.setOnClickListener(this);
        selectAllText = (TextView) view.findViewById(R.id.sniff_result_select_all_tv);
        selectCancelText = (TextView) view.findViewById(R.id.sniff_result_select_cancel_tv);
        backIcon = (ImageView) view.findViewById(R.id.sniff_result_back_iv);
        backIcon.setOnClickListener(this);
        leftButton = (ImageView) view.findViewById(R.id.sniff_bottom_left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) view.findViewById(R.id.sniff_bottom_right_btn);
        rightButton.setOnClickListener(this);
        favoriteButton = (ImageView) view.findViewById(R.id.sniff_bottom_favorite_btn);
        favoriteButton.setOnClickListener(this);
        // 8 is View.GONE and 0 is View.VISIBLE, so the favourite button is hidden when the debug
        // flag is on.
        favoriteButton.setVisibility(DebugFlags.debugEnabled ? 8 : 0);
        ImageView refreshButton = (ImageView) view.findViewById(R.id.sniff_bottom_refresh_btn);
        refreshButton.setOnClickListener(this);
        sniffButton = view.findViewById(R.id.sniff_bottom_sniff_btn);
        sniffButton.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.batch_create_task_icon)).setImageResource(DebugFlags.debugEnabled ? R.drawable.sniff_optimize_batch_download_icon : R.drawable.sniff_optimize_ic_content_copy_white);
        if (customColor != null) {
            titleBar.findViewById(R.id.search_layout).setBackgroundColor(customColor.intValue());
            // The title progress bar uses the same tint with its alpha forced by
            // toTranslucentColor.
            titleBar.getProgressBar().getProgressDrawable().setColorFilter(toTranslucentColor(customColor.intValue()), Mode.SRC_IN);
            selectAllText.setTextColor(customColor.intValue());
            selectCancelText.setTextColor(customColor.intValue());
        }
    }

    /**
     * JavaScript must stay enabled because sniffPage runs scripts that call the "share" interface
     * added below.
     */
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getActivity().getApplicationContext().getDir("database", 0).getPath());
        settings.setCacheMode(-1);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(RenderPriority.HIGH);
        settings.setBlockNetworkImage(true);
        settings.setAppCacheEnabled(true);
        // setCacheMode is called twice; this later call sets the value that takes effect.
        settings.setCacheMode(2);
        // Pages that declare no charset are decoded as GBK.
        settings.setDefaultTextEncodingName("GBK");
        webView.setScrollBarStyle(33554432);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus();
        webView.setWebChromeClient(new SniffWebChromeClient());
        webView.setWebViewClient(new SniffWebViewClient());
        // The sniffer's interface is exposed as window.share; the default script in sniffPage
        // calls window.share.startSniffing with the page HTML.
        webView.addJavascriptInterface(sniffer.getJsInterfaceThunderSniffer(), "share");
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setOnTouchListener(new WebViewTouchTracker(this));
    }

    void loadPageUrl(String url) {
        if (!url.startsWith("thunder://") && !url.startsWith("ed2k://") && !url.startsWith("http://thunder://") && !url.startsWith("http://ed2k://")) {
            url = SniffUrlUtil.normalize(url);
            webView.loadUrl(url);
        }
    }

    /**
     * A URL keyword is loaded directly with the panel hidden. Otherwise the keyword replaces every
     * "%s" in the preference site URL template after URI encoding. An empty keyword does nothing
     * at all, not even hiding the keyboard.
     */
    void search(String keyword, String initKeyword) {
        statusView.setOrientation(LinearLayout.VERTICAL);
        this.keyword = keyword;
        if (!TextUtils.isEmpty(this.keyword)) {
            // Only the bare keyword is saved to search history, because initKeyword is appended
            // later.
            ThunderSearch.instance(getActivity().getApplicationContext()).addSearchWord(keyword);
            if (SniffUrlUtil.isUrl(keyword)) {
                hideResultPanel();
                updateSnifferSettings();
                loadPageUrl(keyword);
            } else {
                updateSnifferSettings();
                if (!TextUtils.isEmpty(initKeyword)) {
                    // Only the local parameter changes. For example, "cats" with initKeyword "hd"
                    // searches for "cats hd", while this.keyword stays "cats".
                    keyword = keyword + " " + initKeyword;
                }
                String searchUrl = SnifferPreferences.getInstance(getActivity()).getSiteUrl().replace("%s", ThunderUrlUtil.encodeURIComponent(keyword));
                sniffer.setOriginalUrl(searchUrl);
                sniffer.startPreSniffingForTitle(keyword);
                // Set so that onPageFinished for the results page sniffs it automatically.
                skipNextSniff = true;
                loadPageUrl(searchUrl);
            }
            hideKeyboard();
            focusView.requestFocus();
        }
    }

    /**
     * One WebsiteResultAdapter is reused. setAdapter is called only when the list is not already
     * holding this adapter.
     */
    private void showSearchResults(List<SniffingResourceGroup> groups, boolean force) {
        if (searchAdapter == null) {
            searchAdapter = new WebsiteResultAdapter(getActivity());
        }
        if (resultList.getAdapter() == null) {
            resultList.setAdapter(searchAdapter);
        } else if (!resultList.getAdapter().equals(searchAdapter)) {
            resultList.setAdapter(searchAdapter);
        }
        searchAdapter.setItems(groups);
    }

    /**
     * While loading, numOfResult drives both the progress bar value and the percentage number;
     * riseNumber chooses an animated count with an end callback or an instant set. When not
     * loading, the count text comes from showResultCount, and zero gives the empty prompt.
     */
    final void updateLoadingState(boolean loading, int numOfResult, boolean riseNumber) {
        RiseNumberTextView numText = loadingNumber;
        TextView resultText = this.resultText;
        ProgressBar progress = progressBar;
        if (loading) {
            numText.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(numOfResult);
            if (riseNumber) {
                numText.setOnEnd(new SecondaryRiseNumberCallback(this, numText));
                numText.animatorTo(numOfResult);
            } else {
                numText.setNumberText(numOfResult);
            }
        } else {
            progress.setVisibility(View.GONE);
            numText.setVisibility(View.INVISIBLE);
            resultText.setVisibility(View.VISIBLE);
            if (numOfResult == 0) {
                resultText.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
            } else {
                showResultCount(numOfResult);
            }
        }
    }

    /**
     * Returns true whenever a record exists, even with no groups. In the detail case outside
     * select mode, select-all shows only with no event bus and more than one group. Cancel and
     * batch then show only when the label is no longer "multi select". Example: 3 groups, no event
     * bus, label "multi select" gives select-all visible and the other two GONE.
     */
    boolean applyCachedResults(boolean force, String url) {
        boolean updated = false;
        PageSniffRecord record = resultManager.getRecord(url);
        if (record != null) {
            updated = true;
            List groups = record.getGroups();
            if (record.isSearchRecord()) {
                if (resultList.getFooterViewsCount() == 0) {
                    resultList.addFooterView(footerView);
                }
                showSearchResults(groups, force);
                selectAllLayout.setVisibility(View.GONE);
                selectCancelLayout.setVisibility(View.GONE);
                batchCreateLayout.setVisibility(View.GONE);
            } else {
                if (resultList.getFooterViewsCount() == 1) {
                    resultList.removeFooterView(footerView);
                }
                showDetailResults(groups, force);
                if (detailAdapter.isSelectMode()) {
                    selectAllLayout.setVisibility(View.VISIBLE);
                    selectCancelLayout.setVisibility(View.VISIBLE);
                    batchCreateLayout.setVisibility(View.VISIBLE);
                } else {
                    selectAllLayout.setVisibility(!SnifferManager.getInstance().hasEventBus() && groups.size() > 1 ? 0 : 8);
                    selectCancelLayout.setVisibility((selectAllLayout.getVisibility() == 0 && !selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) ? 0 : 8);
                    batchCreateLayout.setVisibility((selectAllLayout.getVisibility() != 0 || selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) ? 8 : 0);
                    batchCreateLayout.setEnabled(detailAdapter.isAllSelected());
                }
            }
        }
        return updated;
    }

    // Keeps the RGB part of the color and applies a fixed alpha of 0x99.
    private int toTranslucentColor(int color) {
        // Example: 0xFF3366CC becomes 0x993366CC.
        return 0x99000000 | 0xffffff & color;
    }

    /**
     * The queue is created once and cleared on later calls, so it always holds exactly the current
     * preference suffixes.
     */
    final void resetSniffQueue() {
        if (sniffQueue == null) {
            sniffQueue = new LinkedBlockingQueue();
        } else {
            sniffQueue.clear();
        }
        sniffQueue.addAll(SnifferPreferences.getInstance(getActivity()).getSiteSuffixes());
    }

    /**
     * Does nothing while sniffingPaused is set. A stored Base64 site script replaces the default
     * script only when the page type for the URL is non-zero.
     */
    private void sniffPage(String url) {
        if (!sniffingPaused) {
            sniffer.setOriginalUrl(url);
            String js = "javascript:window.share.startSniffing(document.documentElement.innerHTML);";
            updateSnifferSettings();
            if (!TextUtils.isEmpty(SnifferPreferences.getInstance(getActivity()).getSiteJs()) && ThunderSnifferUtil.judgeSniffingPageTypeForUrl(url) != 0) {
                js = "javascript:" + new String(Base64.decode(SnifferPreferences.getInstance(getActivity()).getSiteJs(), 0));
            }
            // SDK 19 and above run the script with evaluateJavascript, which needs the
            // "javascript:" prefix stripped. Older versions load it as a javascript: URL.
            if (VERSION.SDK_INT >= 19) {
                js = js.substring("javascript:".length());
                webView.evaluateJavascript(js, null);
                return;
            }
            webView.loadUrl(js);
        }
    }

    /**
     * The selection observer is registered only when the adapter is first created, so it is never
     * registered twice.
     */
    private void showDetailResults(List<SniffingResource> resources, boolean force) {
        if (detailAdapter == null) {
            detailAdapter = new VideoResultAdapter(getActivity());
            detailAdapter.registerDataSetObserver(adapterObserver);
        }
        if (resultList.getAdapter() == null) {
            resultList.setAdapter(detailAdapter);
        } else if (!resultList.getAdapter().equals(detailAdapter)) {
            resultList.setAdapter(detailAdapter);
        }
        detailAdapter.setItems(resources);
    }

    /**
     * ClientInfo is set on the shared context before the sniffer is constructed. The filter limits
     * results to the preference include formats.
     */
    private void initSniffer() {
        ClientInfo ci = new ClientInfo();
        ci.versionCode = AndroidConfig.getVersionCode();
        ci.version = AndroidConfig.getVersionName();
        ci.productId = AndroidConfig.getProductId();
        ci.channelId = AndroidConfig.getPartnerId();
        ThunderSnifferContext.setClientInfo(ci);
        sniffer = new ThunderSniffer(getActivity());
        sniffer.setSnifferListener(snifferListener);
        sniffer.setSniffingFilter(new UrlSetFilter(SnifferPreferences.getInstance(getActivity()).getIncludeFormats()));
    }

    /**
     * Called before each search and sniff so that a changed cache preference takes effect on the
     * next run.
     */
    private void updateSnifferSettings() {
        sniffer.getSettings().setSniffingServerEnabled(SnifferPreferences.getInstance(getActivity()).isUsingCacheEnabled());
    }

    /**
     * Reads the "Keyword" and "AutoSniff" arguments, then searches. If the WebView already reports
     * a URL, the input shows it instead of the keyword.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("Keyword");
            autoSniff = args.getBoolean("AutoSniff");
            search(keyword, null);
            if (!TextUtils.isEmpty(getCurrentUrl())) {
                searchEdit.setText(getCurrentUrl());
            }
        }
    }

    final String getSearchText() {
        return searchEdit.getText().toString().trim();
    }

    /**
     * Uses the same unwrapping rule as showResultCount. A null or unknown adapter counts as not a
     * search page.
     */
    final boolean isSearchPage() {
        ListAdapter adapter = resultList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            if (((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof VideoResultAdapter) {
                return false;
            }
            if (((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof WebsiteResultAdapter) {
                return true;
            }
            return false;
        } else if (adapter instanceof VideoResultAdapter) {
            return false;
        } else {
            if (adapter instanceof WebsiteResultAdapter) {
                return true;
            }
            return false;
        }
    }

    /**
     * resultsShown is set before the animation starts. If the layout is already visible, only the
     * mask is shown; otherwise the layout slides up from its own height to 0 over 300 ms.
     */
    final void showResultPanel() {
        if (!panelLocked) {
            if (!resultsShown) {
                resultsShown = true;
                if (resultLayout.getVisibility() == 0) {
                    webViewMask.setVisibility(View.VISIBLE);
                    return;
                }
                resultLayout.setVisibility(View.VISIBLE);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(resultLayout, "translationY", new float[]{(float) resultLayout.getHeight(), 0.0f});
                translationY.setDuration(300);
                translationY.addListener(new DrawerAnimationListener(this));
                translationY.start();
            }
        }
    }

    @TargetApi(11)
    final void hideResultPanel() {
        if (resultsShown) {
            webViewMask.setVisibility(View.GONE);
            if (resultList.getAdapter() != null) {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(resultLayout, "translationY", new float[]{0.0f, (float) resultLayout.getHeight()});
                translationY.setDuration(300);
                translationY.addListener(new SecondaryAnimatorListener(this));
                translationY.start();
            } else {
                resetResults();
            }
            resultManager.suspended = false;
        } else if (SniffUrlUtil.isUrl(keyword)) {
            webViewMask.setVisibility(View.GONE);
            resetResults();
        }
    }

    /**
     * The adapter is detached before both adapters are cleared. The footer is emptied and removed,
     * the layout is set to GONE, and the panel is marked hidden.
     */
    final void resetResults() {
        resultList.setAdapter(null);
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        if (detailAdapter != null) {
            detailAdapter.clear();
        }
        footerView.clear();
        if (resultList.getFooterViewsCount() == 1) {
            resultList.removeFooterView(footerView);
        }
        resultLayout.setVisibility(View.GONE);
        resultsShown = false;
    }

    final void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Saves only when a stripped page URL exists and the bridge was created, which happens only
     * when the debug flag is off.
     */
    private void saveFavorite() {
        if (!TextUtils.isEmpty(pageUrl) && sniffProxy != null) {
            sniffProxy.updateFavoriteList(pageTitle, pageUrl, 0);
        }
    }

    //在多文件选择界面，用户通过点击"多选按钮"，可以全选或者全不选，点击"取消按钮"，退出多选模式

    /**
     * 点击"多选"后，进入多选模式
     */
    private void enterMultiSelect() {
        detailAdapter.enterSelectMode();
        selectCancelLayout.setVisibility(View.VISIBLE);
        // The label text doubles as the select-mode state that onClick compares against.
        selectAllText.setText(R.string.sniff_optimize_sniff_result_select_all);
        batchCreateLayout.setVisibility(View.VISIBLE);
        batchCreateLayout.setEnabled(detailAdapter.isAllSelected());
    }

    /**
     * 退出多选
     */
    private void exitMultiSelect() {
        detailAdapter.exitSelectMode();
        selectCancelLayout.setVisibility(View.GONE);
        selectAllText.setText(getString(R.string.sniff_optimize_sniff_result_multi_select));
        batchCreateLayout.setVisibility(View.GONE);
        batchCreateLayout.setEnabled(detailAdapter.isAllSelected());
    }

    /**
     * 全选
     */
    private void selectAll() {
        detailAdapter.selectAll();
        selectCancelLayout.setVisibility(View.VISIBLE);
        selectAllText.setText(R.string.sniff_optimize_sniff_result_unselect_all);
        batchCreateLayout.setVisibility(View.VISIBLE);
        batchCreateLayout.setEnabled(detailAdapter.isAllSelected());
    }

    /**
     * 取消全选
     */
    private void unselectAll() {
        detailAdapter.deselectAll();
        selectCancelLayout.setVisibility(View.VISIBLE);
        selectAllText.setText(R.string.sniff_optimize_sniff_result_select_all);
        batchCreateLayout.setVisibility(View.VISIBLE);
        batchCreateLayout.setEnabled(detailAdapter.isAllSelected());
    }

    /**
     * Multi-select is always left first. Going back remembers the current URL as lastUrl and lifts
     * suspension; with no history the whole dialog is dismissed.
     */
    final void goBackOrDismiss() {
        if (detailAdapter != null) {
            exitMultiSelect();
        }
        if (webView.canGoBack()) {
            lastUrl = getCurrentUrl();
            webView.goBack();
            resultManager.suspended = false;
            return;
        }
        dismiss();
    }

    private void goForward() {
        // Suspension is lifted only when there is a page to go forward to.
        if (webView.canGoForward()) {
            resultManager.suspended = false;
            webView.goForward();
        }
    }

    private void showGuideDialog() {
        hideKeyboard();
        DialogFragment dialog = new ProgressDialogFragment();
        dialog.show(getChildFragmentManager(), ProgressDialogFragment.class.getName());
    }

    final void disableSniffButton() {
        sniffButton.setClickable(false);
    }

    final void enableSniffButton() {
        sniffButton.setClickable(true);
    }

    final void resetRiseNumber() {
        loadingNumber.setNumberText(0);
    }

    /**
     * Returns "" instead of null, so callers can use isEmpty and string methods without a null
     * check.
     */
    final String getCurrentUrl() {
        String url = webView.getUrl();
        if (url == null) {
            return "";
        }
        return url;
    }

    /**
     * Boolean switches the favourite icon, Integer sets the remote task count, and String marks a
     * created URL in the detail adapter. A String is ignored while there is no detail adapter, and
     * any other type is ignored.
     */
    @Override
    public void accept(Object object) {
        if (object instanceof Boolean) {
            favoriteButton.setImageResource(((Boolean) object).booleanValue() ? R.drawable.sniff_optimize_favorite_selected : R.drawable.sniff_optimize_sniff_bar_unfavorite_selector);
        } else if (object instanceof Integer) {
            titleBar.setTaskCount(((Integer) object).intValue());
        } else if (object instanceof String && detailAdapter != null) {
            detailAdapter.addCreatedUrl((String) object);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back_btn) {
            dismiss();
        } else if (id == R.id.remote_download_btn) {
            getActivity().startActivity(AndroidConfig.getXZBRemoteDownloadListIntent());
        } else if (id == R.id.sniff_bottom_left_btn || id == R.id.sniff_result_back_iv) {
            clickSource = NavigationTrigger.CLICK_LAST;
            goBackOrDismiss();
            updateNavButtons();
        } else if (id == R.id.sniff_bottom_right_btn) {
            clickSource = NavigationTrigger.CLICK_NEXT;
            goForward();
            updateNavButtons();
        } else if (id == R.id.sniff_bottom_favorite_btn) {
            saveFavorite();
        } else if (id == R.id.sniff_bottom_refresh_btn) {
            clickSource = NavigationTrigger.CLICK_REFRESH;
            String url = getCurrentUrl();
            // The record is marked loading before reload; the reload and panel hide happen only
            // when the WebView has a URL.
            resultManager.markLoading(url);
            if (webView.getUrl() != null) {
                webViewReloading = true;
                webView.reload();
                updateNavButtons();
                if (resultsShown) {
                    hideResultPanel();
                }
            }
        } else if (id == R.id.sniff_bottom_sniff_btn) {
            // Before the page is ready, the click is only deferred through skipNextSniff. Once
            // ready, a shown panel is closed, a pending or done record is sniffed, and a cached
            // record is replayed with its count.
            if (pageReady) {
                clickSource = NavigationTrigger.CLICK_SNIFF;
                String url = getCurrentUrl();
                resultManager.markLoading(url);
                PageSniffRecord record = resultManager.getRecord(url);
                if (record == null) {
                    if (resultsShown) {
                        hideResultPanel();
                    } else {
                        sniffPage(url);
                    }
                } else if (record.isPending() || record.done) {
                    sniffPage(url);
                } else if (resultsShown) {
                    hideResultPanel();
                } else if (applyCachedResults(true, url)) {
                    showResultPanel();
                    updateLoadingState(false, record.getResultCount(), false);
                } else {
                    sniffPage(url);
                }
                updateNavButtons();
            } else {
                skipNextSniff = true;
            }
        } else if (id == R.id.sniff_result_select_all_layout) {
            // The current label decides the action: "multi select" enters the mode, "select all"
            // selects every item, and "unselect all" clears the selection.
            if (selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) {
                enterMultiSelect();
            } else if (selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_select_all))) {
                selectAll();
            } else if (selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_unselect_all))) {
                unselectAll();
            }
        } else if (id == R.id.sniff_result_select_cancel_layout) {
            exitMultiSelect();
        } else if (id == R.id.batch_create_task_layout) {
            detailAdapter.createSelected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with a light theme without an action bar.
        setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        resetSniffQueue();
        // The sniffer must exist here because initViews later registers its JavaScript interface
        // on the WebView.
        initSniffer();
        handler = new KeyboardShowHandler(this);
        resultManager = ResultManager.getInstance();
        prefs = SharePreferenceHelper.instance(getActivity().getApplicationContext());
        if (!DebugFlags.debugEnabled) {
            try {
                // The bridge is built reflectively through an Activity constructor. Any failure is
                // rethrown as a RuntimeException, so fragment creation fails.
                sniffProxy = (ClipboardBridge) Class.forName("com.cyvolio.timealbum.resourcesearch.sniffer.SniffProxyImpl").getConstructor(new Class[]{Activity.class}).newInstance(new Object[]{getActivity()});
                sniffProxy.start(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SnifferDialog(this, getActivity(), R.style.SniffOptimizeSearchResultDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sniff_optimize_fragment_search_result, container, false);
    }

    @Override
    public void onDestroy() {
        // The interface is removed and the page blanked before destroy. Listener, adapter
        // observer, result records and manager state are then released, and super.onDestroy runs
        // last.
        if (VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("share");
        }
        webView.loadUrl("about:blank");
        webView.destroy();
        handler.removeCallbacksAndMessages(null);
        snifferListener = null;
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        if (detailAdapter != null) {
            detailAdapter.unregisterDataSetObserver(adapterObserver);
            detailAdapter = null;
        }
        if (sniffer != null) {
            sniffer.setSnifferListener(null);
        }
        if (resultManager != null) {
            resultManager.clear();
        }
        SnifferManager.getInstance().reset();
        if (sniffProxy != null) {
            sniffProxy.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the terms dialog after agreeing loads the arguments when nothing is loaded,
        // sniffs a ready page, or defers the sniff; closing without agreeing dismisses this
        // fragment.
        if (dialog instanceof SniffTermsDialog) {
            if (prefs.isAgreeTerms()) {
                if (TextUtils.isEmpty(getCurrentUrl())) {
                    loadArguments();
                    return;
                } else if (pageReady) {
                    sniffPage(getCurrentUrl());
                    return;
                } else {
                    skipNextSniff = true;
                    return;
                }
            }
            dismiss();
            return;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // WebView timers follow the fragment, and remote task count polling stops while paused.
        if (VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
        if (sniffProxy != null) {
            sniffProxy.stopFetchRemoteDownloadTaskCount();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the keyboard 500 ms after resume if the input still has focus.
        if (searchEdit.isFocused()) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
        if (VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
        if (sniffProxy != null) {
            sniffProxy.startFetchRemoteDownloadTaskCount();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        // Without agreed terms, the result layout is made INVISIBLE and the guide dialog is shown
        // instead of loading. The launch event is reported either way.
        if (prefs.isAgreeTerms()) {
            loadArguments();
        } else {
            resultLayout.setVisibility(View.INVISIBLE);
            showGuideDialog();
        }
        SnifferManager.getInstance().reportEvent("SNIFFER_LAUNCH", null);
    }

    /**
     * Accepts only resources with a non-empty format. A null set admits any format; otherwise the
     * format must be in the set, so with {"mp4"}, "mp4" passes while "mkv" and "" fail.
     */
    private static final class UrlSetFilter implements SniffingFilter {
        private Set<String> includeFormats;

        UrlSetFilter(Set<String> includeFormats) {
            this.includeFormats = includeFormats;
        }

        @Override
        public boolean accept(String url, String title, String format, SniffingResource.Category category) {
            return !TextUtils.isEmpty(format) && (includeFormats == null || includeFormats.contains(format));
        }
    }
}
