/*
 * Hosts a full-screen dialog with a WebView where the user types a keyword or URL: URLs load
 * directly, and keywords become a search URL built from a stored template. Once a page finishes
 * loading, or the sniff button is pressed, JavaScript hands the page HTML to ThunderSniffer
 * through the "share" bridge, and SnifferResultListener feeds results back into a sliding result
 * panel. That panel uses WebsiteResultAdapter for search pages and VideoResultAdapter for detail
 * pages. ResultManager keeps one PageSniffRecord per URL, so revisiting a page can restore results
 * instead of sniffing again. The flags pageReady and pendingSniff defer any sniff that is
 * requested while a page is still loading until onPageFinished. Nothing loads until the terms have
 * been accepted.
 */
package com.cyvolio.sniffer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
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

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Besides handling clicks and dialog dismissal, it receives ClipboardBridge callbacks through
 * accept2: the favorite state, the remote task count and the URLs of created tasks.
 */
public class SniffResultFragment extends DialogFragment implements DialogInterface.OnDismissListener,
        View.OnClickListener, ClipboardBridge.ResultCallback {

    /**
     * The what code of the delayed message that onResume posts and SearchInputHandler handles by
     * showing the soft keyboard.
     */
    private static final int MSG_SHOW_SOFTWARE_INPUT = 1;
    
    /**
     * False from onPageStarted until onPageFinished. It starts true, so the sniff button and the
     * terms dialog act at once before any page has loaded.
     */
    private boolean pageReady = true;
    /**
     * Set when a sniff is wanted before the page is ready, and always after a search URL is built.
     * onPageFinished clears it and calls sniffPage, even when no cache record exists.
     */
    private boolean pendingSniff;
    private boolean webReloading;

    /**
     * The URL being left by goBack. onPageFinished hides the panel for a record without fresh
     * results only when the finished URL differs from this value, and it resets the value to null
     * when it does.
     */
    private String lastUrl;

    /**
     * onClick stores one of these in clickSource for the back, forward, refresh and sniff presses.
     */
    enum ClickSource {
        NONE, // 未点击
        CLICK_LAST, // 点击后退按钮（左）
        CLICK_NEXT, // 点击前进按钮（右）
        TOUCH_WEBVIEW, // 触摸WebView
        CLICK_REFRESH, // 点击刷新按钮
        CLICK_SNIFF, // 点击嗅探按钮
        CLICK_SEARCH // 点击搜索按钮
    }
    ClickSource clickSource = ClickSource.NONE;
    
    /**
     * Consumed once by doUpdateVisitedHistory, which clears the WebView history right after the
     * next history entry is recorded.
     */
    boolean clearHistoryPending;
    
    private String pageHost;
    /**
     * Holds the raw, untrimmed title from onReceivedTitle, and is sent together with pageHost when
     * the page is added to favorites.
     */
    private String pageTitle;
    
    /**
     * Created by reflection in onCreate only when debug mode is off, so it is null in debug builds
     * and every use checks for null.
     */
    private ClipboardBridge sniffProxy;
    
    ProgressBar progressBar;
    private TextView resultText;
    RiseNumberTextView loadingNumber;
    VideoResultAdapter detailAdapter;
    SniffStatusView statusView;
    WebsiteResultAdapter searchAdapter;
    /**
     * resultBlocked makes showResultPanel a no-op. autoSniff comes from the "AutoSniff" argument.
     */
    boolean resultBlocked, keepSearching, sniffing, autoSniff;
    /**
     * True from a successful showResultPanel until resetResults. hideResultPanel behaves
     * differently depending on it.
     */
    private boolean resultVisible;
    String keyword;
    /**
     * Limits the no-network toast to the first offline page finish in a row. It is reset as soon
     * as a page finishes while online.
     */
    private boolean networkErrorShown;
    
    ThunderSniffer sniffer;
    /**
     * A per-URL cache of sniff records. Its showingResults flag forces cached results to be
     * restored in the page callbacks, and hiding the panel, going back or going forward clears it.
     */
    ResultManager sniffCache;
    
    ListView resultList;
    /**
     * Attached as a list footer only for search-page results. Removal is guarded by a footer count
     * of 1, so at most this one footer is present.
     */
    SniffCombinationView loadingFooter;

    LinearLayout selectAllLayout;
    private ImageView backIcon;
    LinearLayout selectCancelLayout;
    TextView selectAllText;
    private TextView selectCancelText;
    

    ViewGroup resultLayout;
    WebView webView;
    View webMask;

    /**
     * Rebuilt from preferences by refreshSniffQueue.
     */
    LinkedBlockingQueue<String> sniffQueue;

    private SharePreferenceHelper prefHelper;

    LinearLayout batchCreateLayout;
    
    FrameLayout contentLayout;
    
    private ImageView bottomLeftBtn, bottomRightBtn, favoriteBtn;
    private View sniffBtn;
    View focusView;
    SearchTitleBar titleBar;
    EditText inputEdit;
    private ProgressBar titleProgressBar;

    /**
     * Registered on detailAdapter when that adapter is created, and unregistered in onDestroy.
     */
    private DataSetObserver adapterObserver = new ResultDataSetObserver(this);
    
    /**
     * Mirrors the WebView back/forward history onto the two bottom buttons. It is called on load
     * progress, on page start and finish, and after every navigation click.
     */
    final void updateNavButtons() {
        if (webView.canGoBack()) {
            bottomLeftBtn.setEnabled(true);
        } else {
            bottomLeftBtn.setEnabled(false);
        }
        if (webView.canGoForward()) {
            bottomRightBtn.setEnabled(true);
        } else {
            bottomRightBtn.setEnabled(false);
        }
    }
    
    /**
     * Field initializers run before onCreate, so initSniffer (called from onCreate) always
     * receives this listener non-null.
     */
    private SnifferListener snifferListener = new SnifferResultListener(this);
    
    private View.OnFocusChangeListener focusChangeListener = new SearchFocusListener(this);

    /**
     * Chooses the summary text by adapter type. ListView wraps its adapter in a
     * HeaderViewListAdapter once a footer is added, so the wrapped adapter is checked as well. For
     * example, a count of 3 with WebsiteResultAdapter and keyword "x" shows the search-page string
     * filled with 3 and x. A count of 0 or less shows the empty prompt, and an unknown adapter
     * leaves the text unchanged.
     */
    private void updateResultPrompt(int count) {
        if (count <= 0) {
            resultText.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
        } else if (resultList.getAdapter() instanceof HeaderViewListAdapter) {
            if (((HeaderViewListAdapter) resultList.getAdapter()).getWrappedAdapter() instanceof VideoResultAdapter) {
                // 弹出视频详情页结果（XX个视频列表）
                resultText.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, count));
            } else if (((HeaderViewListAdapter) resultList.getAdapter()).getWrappedAdapter() instanceof WebsiteResultAdapter) {
                // 弹出视频搜索页结果（共找到了XX个“XX”的网站）
                resultText.setText(getString(R.string.sniff_optimize_text_find_some_search_page, count, keyword));
            }
        } else if (resultList.getAdapter() instanceof VideoResultAdapter) {
            // 弹出视频详情页结果（XX个视频列表）
            resultText.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, count));
        } else if (resultList.getAdapter() instanceof WebsiteResultAdapter) {
            // 弹出视频搜索页结果（共找到了XX个“XX”的网站）
            resultText.setText(getString(R.string.sniff_optimize_text_find_some_search_page, count, keyword));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the dialog a full-screen light window with no action bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        
        // These calls need getActivity for preferences. The handler must exist before onResume can
        // post to it.
        refreshSniffQueue();
        initSniffer();
        handler = new SearchInputHandler(this);
        
        sniffCache = ResultManager.getInstance();
        prefHelper = SharePreferenceHelper.instance(getActivity()
                .getApplicationContext());
        
        // In debug mode sniffProxy stays null, and initViews also hides the favorite button.
        if (DebugFlags.debugEnabled) {
            return;
        }
        
        // Loads the proxy implementation by class name, using its constructor that takes an
        // Activity. Any failure, such as a missing class, a missing constructor or a constructor
        // that throws, is rethrown as a RuntimeException, so the fragment does not carry on
        // without a proxy outside debug mode.
        try {
            Class<?> cls = Class
                    .forName("com.cyvolio.timealbum.resourcesearch.sniffer.SniffProxyImpl");
            Constructor<?> constructor = cls
                    .getConstructor(new Class<?>[] { Activity.class });
            sniffProxy = (ClipboardBridge) constructor
                    .newInstance(new Object[] { getActivity() });
            // Registers this fragment as the callback that receives accept2 calls.
            sniffProxy.start(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns early when blocked or already shown. If the layout is still visible, for example
     * after a hide that only cleared the flag, it just restores the mask over the WebView.
     * Otherwise it slides the layout up from its own height to 0 over ANIM_DURATION milliseconds.
     */
    final void showResultPanel() {
        if (resultBlocked) {
            return;
        }
        
        if (resultVisible) {
            return;
        }
        resultVisible = true;
        
        if (resultLayout.getVisibility() == View.VISIBLE) {
            webMask.setVisibility(View.VISIBLE);
            return;
        }
        
        resultLayout.setVisibility(View.VISIBLE);
        
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(resultLayout, "translationY",
                resultLayout.getHeight(), 0);
        translateAnim.setDuration(ANIM_DURATION);
        translateAnim.addListener(new ResultAnimatorListener(this));
        
        translateAnim.start();
    }
    
    /**
     * ObjectAnimator requires API 11.
     */
    @TargetApi(11)
    final void hideResultPanel() {
        // When the panel is not shown, only URL keywords trigger cleanup of a leftover layout and
        // mask; for a search keyword the call does nothing.
        if (!resultVisible) {
            if (SniffUrlUtil.isUrl(keyword)) {
                webMask.setVisibility(View.GONE);
                resetResults();
            }
            return;
        }
        
        webMask.setVisibility(View.GONE);
        
        // The slide-down runs only when the list has content. With no adapter there is nothing to
        // animate, so the results are reset at once.
        if (resultList.getAdapter() != null) {
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(resultLayout, "translationY", 0,
                    resultLayout.getHeight());
            translateAnim.setDuration(ANIM_DURATION);
            translateAnim.addListener(new HideAnimatorListener(this));
            translateAnim.start();
        } else {
            resetResults();
        }
        
        // Cleared so that the next page load does not force cached results back into view.
        sniffCache.showingResults = false;
    }
    
    /**
     * Detaches the adapter before clearing both adapters, removes the footer only if exactly one
     * is attached, and hides the panel without animation.
     */
    final void resetResults() {
        resultList.setAdapter(null);
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        if (detailAdapter != null) {
            detailAdapter.clear();
        }
        loadingFooter.reset();
        if (resultList.getFooterViewsCount() == 1) {
            resultList.removeFooterView(loadingFooter);
        }
        resultLayout.setVisibility(View.GONE);
        resultVisible = false;
    }
    
    /**
     * JavaScript is enabled because sniffing runs a script in the page. Network images start
     * blocked, and onPageStarted recomputes that setting for each page.
     */
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getActivity().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(true);

        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("GBK");
        
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus();
        webView.setWebChromeClient(new ResultWebChromeClient());
        webView.setWebViewClient(new ResultWebViewClient());
        
        // The name "share" must match the window.share call in sniffPage's default script.
        // onDestroy removes it under the same name.
        webView.addJavascriptInterface(sniffer.getJsInterfaceThunderSniffer(), "share");
        
        webView.setDownloadListener(new ResultDownloadListener(this));
        webView.setOnTouchListener(new WebViewTouchListener(this));
    }
    
    /**
     * Looks up and wires every view. It must run before loadArguments, because startSearch and
     * setLoadingState use these fields.
     */
    private void initViews(View v) {
        v.setOnTouchListener(new OutsideTouchListener(this));
        
        focusView = v.findViewById(R.id.sniff_focus_view);
        titleBar = (SearchTitleBar) v.findViewById(R.id.sniff_title_bar);
        titleBar.setGobackBtnClickListener(this);
        titleBar.setRemoteDownloadBtnClickListener(this);
        titleBar.setTaskCount(0);
        
        titleProgressBar = titleBar.getProgressBar();
        
        inputEdit = titleBar.getInputEdit();
        inputEdit.setOnFocusChangeListener(focusChangeListener);
        inputEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        
        webView = (WebView) v.findViewById(R.id.sniff_webView);
        configureWebView(webView);
        
        webMask = v.findViewById(R.id.sniff_webview_mask);
        webMask.setOnTouchListener(new DownTouchListener(this));
        
        resultLayout = ((ViewGroup) v
                .findViewById(R.id.sniff_result_layout));
        loadingNumber = (RiseNumberTextView) v
                .findViewById(R.id.sniff_result_loading);
        loadingNumber.setSpeed(10f);
        loadingNumber
                .setNumberPrefix(getString(R.string.sniff_optimize_text_excuting_sniff_resource)
                        + " ");
        // The suffix is the single character "%", so the span covers 0..1. Its color is
        // resourceType when one is set, and a theme color resource otherwise.
        SpannableString numberSuffix = new SpannableString("%");
        Integer resourceType = SnifferManager.getInstance().getResourceType();
        if (resourceType == null) {
            numberSuffix.setSpan(
                    new ForegroundColorSpan(getResources()
                            .getColor(R.color.sniff_optimize_global_text_color_4)), 0, 1,
                    Spanned.SPAN_COMPOSING);
        } else {
            numberSuffix.setSpan(new ForegroundColorSpan(resourceType.intValue()), 0, 1,
                    Spanned.SPAN_COMPOSING);
        }
        loadingNumber.setNumberSuffix(numberSuffix);
        resetLoadingNumber();
        
        resultText = ((TextView) v.findViewById(R.id.sniff_result_txt));
        
        progressBar = ((ProgressBar) v.findViewById(R.id.sniff_progress));
        
        // When a resource type color is set, the same color tints the result progress bar, the
        // title bar background and the select texts further down.
        if (resourceType != null) {
            progressBar.getProgressDrawable().setColorFilter(resourceType.intValue(), PorterDuff.Mode.SRC_IN);
        }
        
        resultList = ((ListView) v.findViewById(R.id.sniff_result_list));
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        
        statusView = (SniffStatusView) v.findViewById(R.id.sniff_status_view);
        
        // Built once here, and attached to the list only for search-page results.
        loadingFooter = new SniffCombinationView(getActivity());
        
        contentLayout = ((FrameLayout)v.findViewById(R.id.sniff_result_content_layout));
        selectAllLayout = ((LinearLayout)v.findViewById(R.id.sniff_result_select_all_layout));
        selectAllLayout.setOnClickListener(this);
        selectCancelLayout = ((LinearLayout)v.findViewById(R.id.sniff_result_select_cancel_layout));
        selectCancelLayout.setOnClickListener(this);
        batchCreateLayout = ((LinearLayout) v.findViewById(R.id.batch_create_task_layout));
        batchCreateLayout.setOnClickListener(this);
        selectAllText = ((TextView)v.findViewById(R.id.sniff_result_select_all_tv));
        selectCancelText = ((TextView)v.findViewById(R.id.sniff_result_select_cancel_tv));
        backIcon = (ImageView)v.findViewById(R.id.sniff_result_back_iv);
        backIcon.setOnClickListener(this);
        
        bottomLeftBtn = ((ImageView)v.findViewById(R.id.sniff_bottom_left_btn));
        bottomLeftBtn.setOnClickListener(this);
        bottomRightBtn = ((ImageView)v.findViewById(R.id.sniff_bottom_right_btn));
        bottomRightBtn.setOnClickListener(this);
        
        favoriteBtn = ((ImageView)v.findViewById(R.id.sniff_bottom_favorite_btn));
        favoriteBtn.setOnClickListener(this);
        // Favorites rely on sniffProxy, which is never created in debug mode.
        favoriteBtn.setVisibility(DebugFlags.debugEnabled ? View.GONE : View.VISIBLE);
        
        ((ImageView)v.findViewById(R.id.sniff_bottom_refresh_btn)).setOnClickListener(this);
        sniffBtn = v.findViewById(R.id.sniff_bottom_sniff_btn);
        sniffBtn.setOnClickListener(this);
        
        ((ImageView)v.findViewById(R.id.batch_create_task_icon)).setImageResource(DebugFlags.debugEnabled ? R.drawable.sniff_optimize_batch_download_icon
                : R.drawable.sniff_optimize_ic_content_copy_white);
        
        if (resourceType != null) {
            titleBar.findViewById(R.id.search_layout).setBackgroundColor(resourceType.intValue());
            titleBar.getProgressBar().getProgressDrawable().setColorFilter(
                    colorWithAlpha(resourceType.intValue()), PorterDuff.Mode.SRC_IN);
            selectAllText.setTextColor(resourceType.intValue());
            selectCancelText.setTextColor(resourceType.intValue());
        }
    }
    
    /**
     * Keeps the RGB bits and forces the alpha to 0x99 (153 of 255, about 60%). For example,
     * 0xFF2196F3 becomes 0x992196F3.
     */
    private int colorWithAlpha(int color) {
        return 0x99000000 | (0x00ffffff & color) ;
    }
    
    final void resetLoadingNumber() {
        loadingNumber.setNumberText(0);
    }
    
    /**
     * keyword2, when non-empty, is appended to the keyword after one space. An empty keyword does
     * nothing at all, not even hiding the keyboard. URL keywords load directly. Other keywords
     * fill the search template: every "%s" is replaced by the encoded words, since String.replace
     * replaces all occurrences, and a template without "%s" gets the words appended.
     */
    private void startSearch(String prefixKeyword, String keyword2) {
        statusView.setOrientation(LinearLayout.VERTICAL);
        
        keyword = prefixKeyword;
        if (!TextUtils.isEmpty(keyword)) {
            ThunderSearch.instance(getActivity().getApplicationContext()).addSearchWord(keyword);
            
            // The panel is hidden first, so results from an earlier search do not stay over the
            // new page.
            if (SniffUrlUtil.isUrl(keyword)) {
                hideResultPanel();
                applySnifferSettings();
                loadPageUrl(keyword);
            } else {
                applySnifferSettings();
                String mergedWord = keyword;
                if (!TextUtils.isEmpty(keyword2)) {
                    mergedWord += " " + keyword2;
                }
                String template = SnifferPreferences.getInstance(getActivity()).getSearchUrlTemplate();
                String searchUrl;
                if (template.contains("%s")) {
                    searchUrl = template
                            .replace("%s", ThunderUrlUtil.encodeURIComponent(mergedWord));
                } else {
                    searchUrl = template
                            + ThunderUrlUtil.encodeURIComponent(mergedWord);
                }
                // The sniffer learns the search URL and pre-sniffs by the words before loading
                // starts. Setting pendingSniff makes onPageFinished sniff the result page even
                // though it has no record yet.
                sniffer.setOriginalUrl(searchUrl);
                sniffer.startPreSniffingForTitle(mergedWord);

                pendingSniff = true;
                loadPageUrl(searchUrl);
            }
            // Moving focus to focusView takes focus off the input.
            hideKeyboard();
            focusView.requestFocus();
        }
    }
    
    /**
     * Creates the adapter lazily and reuses it. setAdapter is called only when the list shows a
     * different adapter.
     */
    private void showSearchResults(List<SniffingResourceGroup> results, boolean animate) {
        if (searchAdapter == null) {
            searchAdapter = new WebsiteResultAdapter(getActivity());
        }
        if (resultList.getAdapter() == null) {
            resultList.setAdapter(searchAdapter);
        } else if (!resultList.getAdapter().equals(searchAdapter)) {
            resultList.setAdapter(searchAdapter);
        }
        searchAdapter.setItems(results);
    }

    /**
     * Returns false, changing nothing, when the URL has no record. The record, not the
     * isSearchPage argument, decides which adapter is used. Search results get the footer and have
     * selection controls hidden; detail results drop the footer.
     */
    private boolean applyCachedResults(boolean isSearchPage, String url) {
        boolean isCached = false;
        PageSniffRecord record = this.sniffCache.getRecord(url);
        if (record != null) {
            List results = record.getResults();
            if (record.isSearchPage()) {
                if (this.resultList.getFooterViewsCount() == 0) {
                    this.resultList.addFooterView(this.loadingFooter);
                }
                showSearchResults(results, isSearchPage);
                this.selectAllLayout.setVisibility(View.GONE);
                this.selectCancelLayout.setVisibility(View.GONE);
                this.batchCreateLayout.setVisibility(View.GONE);
            } else {
                if (this.resultList.getFooterViewsCount() == 1) {
                    this.resultList.removeFooterView(this.loadingFooter);
                }
                showDetailResults(results, isSearchPage);
                if (this.detailAdapter.isSelectionHidden()) {
                    this.selectAllLayout.setVisibility(View.GONE);
                    this.selectCancelLayout.setVisibility(View.GONE);
                    this.batchCreateLayout.setVisibility(View.GONE);
                } else {
                    // Select-all appears only when multi-select is allowed and there are at least
                    // 2 results; with 1 result all three controls stay hidden. Cancel and batch
                    // appear only if select-all is visible and its label is no longer the
                    // multi-select label, which means selection mode is already active.
                    this.selectAllLayout.setVisibility((!SnifferManager.getInstance().isMultiSelectDisabled()) && (results.size() > 1) ? View.VISIBLE : View.GONE);
                    this.selectCancelLayout.setVisibility(
                            (this.selectAllLayout.getVisibility() == View.VISIBLE)
                            && (!this.selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select)))
                            ? View.VISIBLE : View.GONE);
                    this.batchCreateLayout.setVisibility(
                            (this.selectAllLayout.getVisibility() == View.VISIBLE)
                            && (!this.selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select)))
                            ? View.VISIBLE : View.GONE);
                    // Batch creation is enabled only while at least one item is selected.
                    this.batchCreateLayout.setEnabled(this.detailAdapter.hasSelection());
                }
            }
            isCached = true;
        }
        return isCached;
    }
    
    /**
     * Sets the client info on the static sniffer context before the sniffer is constructed. It
     * then attaches the listener and a host filter built from the allowed hosts read at this
     * moment.
     */
    private void initSniffer() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.versionCode = AndroidConfig.getVersionCode();
        clientInfo.version = AndroidConfig.getVersionName();
        clientInfo.productId = AndroidConfig.getProductId();
        clientInfo.channelId = AndroidConfig.getPartnerId();
        ThunderSnifferContext.setClientInfo(clientInfo);

        sniffer = new ThunderSniffer(getActivity());

        sniffer.setSnifferListener(snifferListener);
        sniffer.setSniffingFilter(new UrlSniffingFilter(SnifferPreferences.getInstance(getActivity()).getAllowedHosts()));
    }
    
    /**
     * Reuses the existing queue, clearing it before refilling it from the current preference list.
     */
    final void refreshSniffQueue() {
        if (sniffQueue == null) {
            sniffQueue = new LinkedBlockingQueue<String>();
        } else {
            sniffQueue.clear();
        }
        sniffQueue.addAll(SnifferPreferences.getInstance(getActivity()).getSniffQueueUrls());
    }
    
    private void applySnifferSettings() {
        sniffer.getSettings().setSniffingServerEnabled(
                SnifferPreferences.getInstance(getActivity()).isSniffingServerEnabled());
    }
    
    /**
     * Used for both the slide-up and the slide-down animation.
     */
    static final int ANIM_DURATION = 300; // ms
    
    /**
     * Reads the "Keyword" and "AutoSniff" arguments and starts the search. If the WebView already
     * reports a URL, the input shows that URL instead of the keyword. Without arguments nothing
     * loads.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("Keyword");
            autoSniff = args.getBoolean("AutoSniff");
            startSearch(keyword, null);
            
            if (!TextUtils.isEmpty(currentUrl())) {
                inputEdit.setText(currentUrl());
            }
        }
    }
    
    final String getInputText() {
        return inputEdit.getText().toString().trim();
    }
    
    /**
     * Never returns null; a WebView without a URL gives "".
     */
    final String currentUrl() {
        String url = webView.getUrl();
        return url == null ? "" : url;
    }

    /**
     * Arguments load only after the terms are accepted. Otherwise the panel is made invisible and
     * the terms dialog is shown, and onDismiss carries on from there. The launch event is reported
     * in both cases.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);

        if (prefHelper.isAgreeTerms()) {
            loadArguments();
        } else {
            resultLayout.setVisibility(View.INVISIBLE);
            showAgreementDialog();
        }
        
        SnifferManager.getInstance().reportEvent("SNIFFER_LAUNCH", null);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sniff_optimize_fragment_search_result, container, false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog gets this fragment, and its style, from the constructor.
        return new BackPressDialog(this, getActivity(), R.style.SniffOptimizeSearchResultDialog);
    }

    /**
     * Tears down in a fixed order. The JS bridge is removed and the WebView is blanked and
     * destroyed. Pending keyboard messages are dropped so none reach destroyed views. The sniffer
     * listener is detached so late results are not delivered. Then the caches and the shared
     * manager are reset and the proxy is stopped, with super called last.
     */
    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= 11) {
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
        if (sniffCache != null) {
            sniffCache.clear();
        }
        
        SnifferManager.getInstance().reset();
        
        if (sniffProxy != null) {
            sniffProxy.stop();
        }
        
        super.onDestroy();
    }

    /**
     * Only the terms dialog is handled specially. Once the terms are accepted, the arguments load
     * if no page is open yet. If a page is open, it is sniffed now when ready, or after it
     * finishes loading. Declining closes the whole fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog instanceof SniffTermsDialog) {
            if (this.prefHelper.isAgreeTerms()) {
                if (TextUtils.isEmpty(currentUrl())) {
                    loadArguments();
                } else {
                    if (pageReady) {
                        sniffPage(currentUrl());
                    } else {
                        pendingSniff = true;
                    }
                }
            } else {
                dismiss();
            }
        } else {
            super.onDismiss(dialog);
        }
    }


    /**
     * onPause and onResume pair up WebView pausing and the remote task count polling.
     */
    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= 11) {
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
        // If the input still has focus, the keyboard is shown 500 ms later through the handler.
        if (inputEdit.isFocused()) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_SOFTWARE_INPUT, 500);
        }
        
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
        
        if (sniffProxy != null) {
            sniffProxy.startFetchRemoteDownloadTaskCount();
        }
    }
    
    /**
     * Hides any soft keyboard attached to the input's window.
     */
    final void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
    
    /**
     * While loading, resultCount drives both the progress bar and the counter, shown with the "%"
     * suffix. With animate, the counter rises to the value and RiseNumberCallback runs at the end;
     * otherwise it jumps there. When not loading, a count of 0 shows the empty prompt and any
     * other count goes to updateResultPrompt, which also treats negative counts as empty.
     */
    final void setLoadingState(boolean isLoading, int resultCount,
            boolean animate) {
        RiseNumberTextView loadingNumber = this.loadingNumber;
        TextView resultText = this.resultText;
        ProgressBar progressBar = this.progressBar;

        if (isLoading) {
            loadingNumber.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            
            progressBar.setProgress(resultCount);
            
            if (animate) {
                loadingNumber.setOnEnd(new RiseNumberCallback(this, loadingNumber));
                loadingNumber.animatorTo(resultCount);
            } else {
                loadingNumber.setNumberText(resultCount);
            }
            
        } else {
            
            progressBar.setVisibility(View.GONE);
            loadingNumber.setVisibility(View.INVISIBLE);
            resultText.setVisibility(View.VISIBLE);
            
            if (resultCount == 0) {
                resultText.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
            } else {
                updateResultPrompt(resultCount);
            }
        }

    }
    
    /**
     * Creates the adapter lazily and registers the observer once, at creation. It swaps adapters
     * only when the list shows a different one, then replaces the items.
     */
    private void showDetailResults(List<SniffingResource> results, boolean isChangePage) {
        if (detailAdapter == null) {
            detailAdapter = new VideoResultAdapter(getActivity());
            detailAdapter.registerDataSetObserver(adapterObserver);
        }
        if (resultList.getAdapter() == null) {
            resultList.setAdapter(detailAdapter);
        } else if (!resultList.getAdapter().equals(detailAdapter)) {
            resultList.setAdapter(detailAdapter);
        }
        detailAdapter.setItems(results);
    }
    
    /**
     * The select-all label doubles as the mode state, and onClick compares it to decide the
     * action. It reads multi-select outside selection mode, select-all when not every item is
     * selected, and unselect-all after selecting all. Entering selection mode shows the cancel and
     * batch controls.
     */
    private void enterSelectMode() {
        detailAdapter.enterSelectMode();
        this.selectCancelLayout.setVisibility(View.VISIBLE);
        this.selectAllText.setText(R.string.sniff_optimize_sniff_result_select_all);
        this.batchCreateLayout.setVisibility(View.VISIBLE);
        this.batchCreateLayout.setEnabled(detailAdapter.hasSelection());
    }
    
    /**
     * Restores the multi-select label and hides cancel and batch. It refreshes the batch enabled
     * state from whatever the adapter still reports as selected.
     */
    private void exitSelectMode() {
        detailAdapter.exitSelectMode();
        selectCancelLayout.setVisibility(View.GONE);
        selectAllText.setText(getString(R.string.sniff_optimize_sniff_result_multi_select));
        this.batchCreateLayout.setVisibility(View.GONE);
        this.batchCreateLayout.setEnabled(detailAdapter.hasSelection());
    }

    /**
     * Flips the label to unselect-all, so the next tap deselects everything.
     */
    private void selectAllResults() {
        detailAdapter.selectAll();
        selectCancelLayout.setVisibility(View.VISIBLE);
        selectAllText.setText(R.string.sniff_optimize_sniff_result_unselect_all);
        this.batchCreateLayout.setVisibility(View.VISIBLE);
        this.batchCreateLayout.setEnabled(detailAdapter.hasSelection());
    }
    
    /**
     * Flips the label back to select-all while staying in selection mode.
     */
    private void deselectAllResults() {
        detailAdapter.deselectAll();
        selectCancelLayout.setVisibility(View.VISIBLE);
        selectAllText.setText(R.string.sniff_optimize_sniff_result_select_all);
        this.batchCreateLayout.setVisibility(View.VISIBLE);
        this.batchCreateLayout.setEnabled(detailAdapter.hasSelection());
    }
    
    private void loadPageUrl(String url) {
        if (!url.startsWith("thunder://")
                && !url.startsWith("ed2k://")
                && !url.startsWith("http://thunder://")
                && !url.startsWith("http://ed2k://")) {
            String newUrl = SniffUrlUtil.normalize(url);
            webView.loadUrl(newUrl);
        }
    }
    
    /**
     * Selection mode is exited before any navigation. With no history left, the fragment is
     * dismissed instead.
     */
    final void goBack() {
        if (detailAdapter != null) {
            exitSelectMode();
        }
        if (webView.canGoBack()) {
            lastUrl = currentUrl();
            webView.goBack();
            this.sniffCache.showingResults = false;
        } else {
            dismiss();
        }
    }
    
    /**
     * Does nothing when there is no forward history.
     */
    private void goForward() {
        if (webView.canGoForward()) {
            this.sniffCache.showingResults = false;
            webView.goForward();
        }
    }
    
    /**
     * Requires a host from onPageStarted and a proxy. The 0L is passed through unchanged.
     */
    private void favoriteCurrent() {
        if (!TextUtils.isEmpty(pageHost) && sniffProxy != null) {
            sniffProxy.updateFavoriteList(pageTitle, pageHost, 0L);
        }
    }
    
    /**
     * Does nothing while sniffing is true. A stored script is used only when it is non-empty and
     * the page type for the URL is nonzero. It is kept Base64-encoded and decoded to a String with
     * the platform default charset. Otherwise, the default script sends the whole document HTML to
     * the "share" bridge.
     */
    private void sniffPage(String url) {
        if (sniffing) {
            return;
        }
        sniffer.setOriginalUrl(url);
        applySnifferSettings();
        String js;
        if (!TextUtils.isEmpty(SnifferPreferences.getInstance(getActivity()).getSniffScript())
                && ThunderSnifferUtil.judgeSniffingPageTypeForUrl(url) != 0) {
            js = "javascript:"
                    + new String(Base64.decode(SnifferPreferences.getInstance(getActivity())
                            .getSniffScript(), Base64.DEFAULT));
        } else {
            js = "javascript:window.share.startSniffing(document.documentElement.innerHTML);";
        }
        // From KitKat on, the "javascript:" prefix is stripped and the code runs through
        // evaluateJavascript. Older versions load it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            js = js.substring("javascript:".length());
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }
    
    /**
     * Tracks load progress, storage quota, page dialogs and titles for the single WebView.
     */
    class ResultWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each progress step also refreshes the back and forward buttons.
            titleProgressBar.setProgress(newProgress);
            
            updateNavButtons();
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                long currentQuota, long estimatedSize, long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // Always grants 5 * 1024 * 1024 = 5,242,880 bytes, whatever size was requested.
            quotaUpdater.updateQuota(5 * 1024 * 1024);
        }

        /**
         * Alerts, confirms and prompts are confirmed without showing any UI. Returning true tells
         * the WebView that the dialog has been handled.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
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
        public void onReceivedTitle(WebView view, String title) {
            // The title is stored raw, and the input shows the trimmed version. The cache title is
            // updated only for URLs the sniffer treats as search pages. A null title leaves the
            // input unchanged.
            pageTitle = title;
            if (title != null && sniffCache != null) {
                String trimmedTitle = title.trim();
                if (ThunderSnifferUtil.isSupportedSearchPageUrl(view.getUrl())) {
                    sniffCache.updateTitle(view.getUrl(), title);
                }
                inputEdit.setText(trimmedTitle);
            }
        }

    }
    
    /**
     * Drives the loading, caching and sniffing flow of the result panel from page events.
     */
    class ResultWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself.
            return false;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // From API 17 on, callbacks are ignored once the fragment is detached or has no
            // activity.
            if (Build.VERSION.SDK_INT >= 17 && (isDetached() || getActivity() == null)) {
                return;
            }
            
            // The prefixes are checked one after another, and only one trailing slash is removed.
            // An empty URL skips the favorite lookup.
            pageHost = url;
            if (!TextUtils.isEmpty(pageHost)) {
                if (pageHost.startsWith("http://")) {
                    pageHost = pageHost.substring("http://".length());
                }
                if (pageHost.startsWith("https://")) {
                    pageHost = pageHost.substring("https://".length());
                }
                if (pageHost.endsWith("/")) {
                    pageHost = pageHost.substring(0, pageHost.length() - 1);
                }
                
                if (sniffProxy != null) {
                    sniffProxy.isFavorite(pageHost);
                }
            }
            
            // 清除掉Footer
            if (resultList.getFooterViewsCount() == 1) {
                resultList.removeFooterView(loadingFooter);
            }
            
            // 非嗅探搜索关键字时，禁止加载图片
            view.getSettings().setBlockNetworkImage(!SniffUrlUtil.isUrl(keyword) && resultVisible);
            
            // From here until onPageFinished, sniff requests are deferred through pendingSniff.
            pageReady = false;
            
            titleProgressBar.setVisibility(View.VISIBLE);
            
            // A page with no record shows its raw URL in the input. A record with fresh results,
            // or any record while showingResults is set, restores the cached panel without
            // animation. Otherwise the panel is hidden.
            PageSniffRecord record = sniffCache.getRecord(url);

            updateNavButtons();
            if (record == null) {
                inputEdit.setText(url);
            } else {
                if ((record.hasResults() && !record.isStale()) || sniffCache.showingResults) {
                    applyCachedResults(true, url);
                    setLoadingState(false, record.getResultCount(), false);
                    showResultPanel();
                } else {
                    hideResultPanel();
                }
                if (record.getTitle() != null) {
                    inputEdit.setText(record.getTitle());
                }
            }
        }
        
        /**
         * Marks the page ready. When the network is up, it either restores cached state like
         * onPageStarted does or runs a sniff that is pending or that the record asks for.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (Build.VERSION.SDK_INT >= 17 && (isDetached() || getActivity() == null)) {
                return;
            }
            
            pageReady = true;
            
            titleProgressBar.setVisibility(View.INVISIBLE);
            
            // Offline, no sniff runs and pendingSniff is kept, so the next online page finish can
            // still perform it.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                if (!networkErrorShown) {
                    Toast.makeText(getActivity(), R.string.sniff_optimize_text_no_network_tip, Toast.LENGTH_SHORT).show();
                }
                networkErrorShown = true;
            } else {
                networkErrorShown = false;
                updateNavButtons();
                PageSniffRecord record = sniffCache.getRecord(url);
                // With no pending request, a page without a record is not sniffed automatically;
                // only a record flagged needsSniff triggers a sniff here.
                if (!pendingSniff && (record == null || !record.needsSniff)) {
                    
                    updateNavButtons();
                    
                    if (record == null) {
                        inputEdit.setText(view.getTitle());
                    } else {
                        if ((record.hasResults() && !record.isStale()) || sniffCache.showingResults) {
                            applyCachedResults(true, url);
                            setLoadingState(false, record.getResultCount(), false);
                            showResultPanel();
                        } else if (!url.equals(lastUrl)) {
                            lastUrl = null;
                            hideResultPanel();
                        }
                        if (record.getTitle() != null) {
                            inputEdit.setText(record.getTitle());
                        } else {
                            inputEdit.setText(view.getTitle());
                        }
                    }
                    
                } else {
                    // Cleared before sniffing, so one request produces one sniff.
                    pendingSniff = false;
                    
                    sniffPage(url);
                }
            }
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            
            // When a next-page URL loads, every cached record and the sniffer's own cache are
            // dropped.
            if (SearchUrl.isBaiduNextPageUrl(url)) {
                sniffCache.clear();
                sniffer.clearSnifferCache();
            }
        }
        
        /**
         * The WebView calls this each time it records a history entry.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (clearHistoryPending) {
                clearHistoryPending = false;
                view.clearHistory();
            }
        }

    }
    
    /**
     * Unwraps the footer wrapper the same way updateResultPrompt does. Returns false when there is
     * no adapter or it is neither result adapter.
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
        } else {
            if (adapter instanceof VideoResultAdapter) {
                return false;
            }
            if (adapter instanceof WebsiteResultAdapter) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Dispatches by view id. Navigation clicks record their source in clickSource and refresh the
     * back/forward buttons afterwards.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.go_back_btn) {
            dismiss();
        } else if (viewId == R.id.remote_download_btn) {
            // 启动空中之家APP
            final Intent intent = AndroidConfig.getXZBRemoteDownloadListIntent();
            getActivity().startActivity(intent);
        } else if (viewId == R.id.sniff_bottom_left_btn || viewId == R.id.sniff_result_back_iv) {
            clickSource = ClickSource.CLICK_LAST;
            goBack();
            updateNavButtons();
        } else if (viewId == R.id.sniff_bottom_right_btn) {
            clickSource = ClickSource.CLICK_NEXT;
            goForward();
            updateNavButtons();
        } else if (viewId == R.id.sniff_bottom_favorite_btn) {
            favoriteCurrent();
        } else if (viewId == R.id.sniff_bottom_refresh_btn) {
            clickSource = ClickSource.CLICK_REFRESH;
            
            // The cache record is invalidated before the reload. Nothing reloads while the WebView
            // has no URL.
            String url = currentUrl();
            this.sniffCache.invalidate(url);
            
            if (webView.getUrl() != null) {
                webReloading = true;
                webView.reload();
                updateNavButtons();
                
                if (resultVisible) {
                    hideResultPanel();
                }
            }
        } else if (viewId == R.id.sniff_bottom_sniff_btn) {
            // When the page is ready, the sniff button toggles. With no record, it hides a visible
            // panel or sniffs. A stale record, or one flagged needsSniff, always sniffs. A fresh
            // record hides a visible panel, or restores cached results, sniffing only if nothing
            // was applied. For example, a fresh record with the panel shown hides it, and a second
            // tap restores it.
            if (pageReady) {
                
                clickSource = ClickSource.CLICK_SNIFF;
                
                String url = currentUrl();
                this.sniffCache.invalidate(url);
                PageSniffRecord record = sniffCache.getRecord(url);
                if (record == null) {
                    if (resultVisible) {
                        hideResultPanel();
                    } else {
                        sniffPage(url);
                    }
                } else if (record.isStale() || record.needsSniff) {
                    sniffPage(url);
                } else {
                    if (resultVisible) {
                        hideResultPanel();
                    } else {
                        boolean isCacheApplied = applyCachedResults(true, url);
                        if (isCacheApplied) {
                            showResultPanel();
                            setLoadingState(false, record.getResultCount(), false);
                        } else {
                            sniffPage(url);
                        }
                    }
                }
                
                updateNavButtons();
                
            } else {
                // The tap is remembered and performed by onPageFinished.
                pendingSniff = true;
            }
        } else if (viewId == R.id.sniff_result_select_all_layout) {
            // The select-all button's action is chosen by its current label, as set by the
            // selection methods.
            if (this.selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) {
                enterSelectMode();
            } else if (this.selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_select_all))) {
                selectAllResults();
            } else if (this.selectAllText.getText().equals(getString(R.string.sniff_optimize_sniff_result_unselect_all))) {
                deselectAllResults();
            }
        } else if (viewId == R.id.sniff_result_select_cancel_layout) {
            // Starts download tasks for the selected detail results.
            exitSelectMode();
        } else if (viewId == R.id.batch_create_task_layout) {
            // 批量下载
            
            detailAdapter.createBatchTasks();
            
        }
    }
    
    /**
     * Holds the fragment directly. onDestroy removes all of its pending messages.
     */
    private static final class SearchInputHandler extends Handler {
        
        private SniffResultFragment host;
        
        public SearchInputHandler(SniffResultFragment host) {
            this.host = host;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_SOFTWARE_INPUT:
                    // The input may be gone by the time the delayed message arrives.
                    if (host.inputEdit != null) {
                        ((InputMethodManager) host.inputEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(host.inputEdit, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private SearchInputHandler handler;
    
    /**
     * Dispatches on the payload type. A Boolean sets the favorite icon, an Integer sets the remote
     * task count, and a String records a created task URL. A String arriving before detailAdapter
     * exists is dropped.
     */
    @Override
    public void accept2(Object object) {
        
        if (object instanceof Boolean) {
            favoriteBtn
                    .setImageResource(((Boolean) object).booleanValue() ? R.drawable.sniff_optimize_favorite_selected
                            : R.drawable.sniff_optimize_sniff_bar_unfavorite_selector);
            
        } else if (object instanceof Integer) { // 通知远程任务个数
            
            titleBar.setTaskCount((Integer) object);
            
        } else if (object instanceof String && detailAdapter != null) { // 新建任务时, createdUrl处理，为批量边界处理
            String createdUrl = (String) object;
            detailAdapter.addCreatedUrl(createdUrl);
        }
    }
    
    private void showAgreementDialog() {
        hideKeyboard();
        FragmentManager fm;
        // getChildFragmentManager exists only from API 17; older versions use the activity's
        // fragment manager.
        if (Build.VERSION.SDK_INT >= 17) {
            fm = getChildFragmentManager();
        } else {
            fm = getFragmentManager();
        }
        SnifferDialogFragment termsDialog = new SnifferDialogFragment();
        // Dismissing this dialog returns control to onDismiss, which checks whether the terms were
        // accepted.
        termsDialog.show(fm, SnifferDialogFragment.class.getName());
    }
    
    /**
     * Only clickability changes; the button keeps its enabled appearance.
     */
    final void disableSniffBtn() {
        sniffBtn.setClickable(false);
    }
    
    final void enableSniffBtn() {
        sniffBtn.setClickable(true);
    }
    
    /**
     * Accepts a resource only when its hostname is non-empty and, if a host set was given, exactly
     * matches an entry. A null set accepts every host. Extension and category are not consulted.
     */
    private static final class UrlSniffingFilter implements SniffingFilter {
        
        private Set<String> allowedHosts;
        
        UrlSniffingFilter(Set<String> hosts) {
            allowedHosts = hosts;
        }
        
        @Override
        public boolean accept(String url, String extension, String hostname,
                SniffingResource.Category category) {
            return !TextUtils.isEmpty(hostname) && (allowedHosts == null || allowedHosts.contains(hostname));
        }
        
    }
    
}
