/*
 * Runs a full-screen dialog that hosts a WebView, where the user types a keyword or a URL and the
 * fragment then sniffs the loaded page for downloadable resources. A keyword is put into a
 * configured site URL and loaded. When the page finishes, a script is injected that hands the page
 * HTML to mThunderSniffer through the "share" JavaScript interface. The sniffer's listener
 * callbacks store per-URL results in SniffUiHelper and then fill a slide-up result panel with
 * either the website adapter (search-page results) or the video adapter (detail-page resources).
 * Flags such as mIsSniffing, mIsResultShow, mIsPageFinish, mShouldSniffAfterPageFinish and
 * mAutoSniff coordinate the WebView callbacks, the click handlers and the sniffer callbacks.
 * onCreate must build the sniffer before onViewCreated, because initWebView registers the
 * sniffer's JavaScript interface.
 */
package com.cyvolio.sniffer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import com.cyvolio.sniffer.util.UrlHelper;
import com.cyvolio.sniffer.widget.RiseNumberTextView;
import com.cyvolio.sniffer.widget.SearchTermsDialog;
import com.cyvolio.sniffer.widget.SearchTitleBar;
import com.cyvolio.sniffer.widget.SniffCombinationView;
import com.cyvolio.sniffer.widget.SniffStatusView;
import com.cyvolio.thundercomponent.model.search.SearchUrl;
import com.cyvolio.thundercomponent.model.search.ThunderSearch;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.thundersniffer.context.ClientInfo;
import com.cyvolio.thundersniffer.context.ThunderSnifferContext;
import com.cyvolio.thundersniffer.sniff.SniffingFilter;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.SearchGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;
import com.cyvolio.thunderutils.ThunderUrlUtil;
import com.cyvolio.library.utils.NetworkUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as the dismiss listener for dialogs, as the click handler for the title bar, result panel
 * and bottom bar, and as the SniffProxy callback that receives favorite state, the remote task
 * count and download URLs through call(Object).
 */
public class SearchResultSupportDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener, SniffProxy.Callback {

    /**
     * Argument keys that initArguments reads from getArguments().
     */
    public static final String ARG_KEYWORD = "Keyword";
    public static final String ARG_AUTO_SNIFF = "AutoSniff";
    /**
     * Delay in milliseconds before MyHandler shows the soft keyboard after onResume.
     */
    private static final int DELAY_TIMEMILLIS = 500;

    /**
     * Message code that MyHandler maps to showIME.
     */
    private static final int WHAT_SHOW_IME = 1;

    /**
     * Prefix of the sniff script. On KitKat and later it is stripped off before
     * evaluateJavascript; on older versions it is kept so that loadUrl runs the script.
     */
    private static final String JAVASCRIPT_PREFIX = "javascript:";
    private static final String KANKAN_JUMP_URL_END = "?jump=sjxlmp4";

    /**
     * Receives focus after a search so the input field loses it, which runs the focus-lost branch
     * of mInputEditFocusChangeListener.
     */
    View mFocusView;
    SniffStatusView mSniffStatusView;
    SearchTitleBar mTitleBar;
    private ProgressBar mTitleBarProgress;
    WebView mWebView;
    View mWebViewMask;

    ViewGroup mSniffResultLayout;
    EditText mInputEdit;
    RiseNumberTextView mSniffResultLoading;
    private TextView mSniffResult;
    ProgressBar mSniffProgress;
    FrameLayout mSniffResultContentLayout;
    ListView mSniffResultList;
    LinearLayout mSelectAllLayout;
    TextView mSelectAllTextView;
    LinearLayout mSelectCancelLayout;
    LinearLayout mBatchCreatTaskLayout;
    private ImageView mSniffResultBackBtn;
    private TextView mSelectCancelTextView;
    private ImageView mBottomLeftBtn;
    private ImageView mBottomRightBtn;
    private ImageView mBottomFavorite;
    private View mBottomSniffBtn;

    /**
     * Per-URL sniff status store. The WebView callbacks, the click handlers and the sniffer
     * listener all read results from it by page URL.
     */
    SniffUiHelper mSniffUiHelper;
    SniffResultVideoAdapter mSniffResultVideoAdapter;
    SniffResultWebsiteAdapter mSniffResultWebsiteAdapter;

    /**
     * Posts the delayed show-keyboard message. onDestroy clears its queue.
     */
    private MyHandler mHandler;
    /**
     * Starts from the ARG_AUTO_SNIFF argument. Most listener callbacks reset it to false. While it
     * is true, onFinished may go on to search the detail pages of all found results.
     */
    boolean mAutoSniff;
    /**
     * When true, the next history update clears the WebView back/forward list once and resets this
     * flag.
     */
    boolean mNeedClearHistory;
    /**
     * True between the sniffer's onStart and its onFinished or onCancelled. startSniff does
     * nothing while it is set.
     */
    boolean mIsSniffing;
    /**
     * True from the start of the show animation until resetSniffResult runs. The back key and the
     * sniff button use it to toggle the panel.
     */
    private boolean mIsResultShow;
    /**
     * Starts true so the sniff button works before the first page load. It is false between
     * onPageStarted and onPageFinished, and during that time sniff requests are deferred.
     */
    private boolean mIsPageFinish = true;
    String mKeyword;
    /**
     * Set while the panel's slide animations run. The back key ignores the panel while either flag
     * is set.
     */
    boolean isSniffShowing;
    boolean isSniffHiding;
    /**
     * Makes sure the no-network toast appears once per run of offline page finishes. It resets on
     * the first page that finishes with the network up.
     */
    private boolean isNotNetworkToastShow;
    /**
     * Site suffixes loaded from SnifferPreferences. It is reused and refilled by
     * initMultiSniffing.
     */
    LinkedBlockingQueue<String> mSuffixes;

    /**
     * Records the most recent user action (search, back, forward, refresh, sniff, touching the
     * page).
     */
    UserOperation mCurrentOperation = UserOperation.NONE;
    /**
     * A deferred sniff request. The next onPageFinished consumes it and sniffs that page.
     */
    private boolean mShouldSniffAfterPageFinish;
    private boolean mIsRefreshUrlByUser;
    /**
     * URL that goBackward navigated away from. onPageFinished keeps the result panel open when the
     * finished URL equals it.
     */
    private String mDeprecatedUrl;

    ThunderSniffer mThunderSniffer;
    private SharePreferenceHelper mSharePreferenceHelper;
    SniffCombinationView mSniffCombinationView;

    /**
     * Page URL without scheme and trailing slash, used for favorite lookups. onSearch overwrites
     * it with the raw source page URL.
     */
    private String mPageUrl;
    /**
     * Latest title from the WebView. It is passed along with mPageUrl when a favorite is added.
     */
    private String mPageTitle;

    /**
     * Stays null in THIRD builds. Each use checks for null, so favorites and remote task counts
     * are simply skipped there.
     */
    private SniffProxy mSniffProxy;

    /**
     * Builds the non-view state first: the suffix queue, the sniffer with its listener and filter,
     * the handler, the helpers and the optional proxy. initView later needs mThunderSniffer to
     * register its JavaScript interface.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog full screen with a light theme and no action bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        initMultiSniffing();
        initThunderSniffer();
        mHandler = new MyHandler(this);
        mSniffUiHelper = SniffUiHelper.instance();
        mSharePreferenceHelper = SharePreferenceHelper.instance(getActivity().getApplicationContext());
        // Outside THIRD builds the proxy class is loaded by name and built through its Activity
        // constructor. Any failure (class not found, no such constructor, constructor throws) is
        // rethrown as a RuntimeException, so creating the fragment fails instead of running
        // without the proxy.
        if (!BuildConfig.THIRD) {
            try {
                Class clazz = Class.forName("com.cyvolio.timealbum.resourcesearch.sniffer.SniffProxyImpl");
                Constructor constructor = clazz.getConstructor(Activity.class);
                mSniffProxy = (SniffProxy) constructor.newInstance(getActivity());
                // Registers this fragment as the proxy's callback. Results arrive in call(Object).
                mSniffProxy.start(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the DialogFragment attaches the view to its dialog.
        View view = inflater.inflate(R.layout.sniff_optimize_fragment_search_result, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must exist before either branch, since initArguments starts loading in the
        // WebView and the terms branch hides the result layout.
        initView(view);
        // Without agreement, the search from the arguments is held back. onDismiss of the terms
        // dialog either runs it or closes this fragment.
        if (mSharePreferenceHelper.isAgreeTerms()) {
            initArguments();
        } else {
            mSniffResultLayout.setVisibility(View.INVISIBLE);
            showTermsDialog();
        }
        SnifferManager.instance().statCommon("SNIFFER_LAUNCH", null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only re-shows the keyboard when the input kept focus. The request is posted with a 500
        // ms delay instead of being made at once.
        if (mInputEdit.isFocused()) {
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_IME, DELAY_TIMEMILLIS);
        }
        // WebView.onResume/onPause need API 11. Here they are paired with the proxy's fetch start
        // and stop, so remote task polling only runs while the fragment is resumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }

        if (mSniffProxy != null) {
            mSniffProxy.startFetchRemoteDownloadTaskCount();
        }

    }

    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }

        if (mSniffProxy != null) {
            mSniffProxy.stopFetchRemoteDownloadTaskCount();
        }

        super.onPause();
    }

    /**
     * Tears down in order: the JavaScript bridge is removed, the WebView is blanked and destroyed,
     * pending keyboard messages are dropped, the listeners and adapters are detached, the shared
     * managers are cleared, and the proxy is stopped. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("share");
        }

        // Loading about:blank before destroy() stops the current page from running.
        mWebView.loadUrl("about:blank");
        mWebView.destroy();
        mHandler.removeCallbacksAndMessages(null);
        mSnifferListener = null;

        if (mSniffResultWebsiteAdapter != null) {
            mSniffResultWebsiteAdapter.clear();
        }
        if (mSniffResultVideoAdapter != null) {
            mSniffResultVideoAdapter.unregisterDataSetObserver(mDataSetObserver);
            mSniffResultVideoAdapter = null;
        }
        // Detaching the listener keeps late sniffer callbacks from touching destroyed views.
        if (mThunderSniffer != null) {
            mThunderSniffer.setSnifferListener(null);
        }

        if (mSniffUiHelper != null) {
            mSniffUiHelper.clear();
        }

        SnifferManager.instance().release();

        if (mSniffProxy != null) {
            mSniffProxy.stop();
        }

        super.onDestroy();
    }

    /**
     * Keeps the back and forward buttons in step with the WebView history. Several callbacks call
     * it because history changes as pages load.
     */
    final void updateBottomBarStatus() {
        if (mWebView.canGoBack()) {
            mBottomLeftBtn.setEnabled(true);
        } else {
            mBottomLeftBtn.setEnabled(false);
        }
        if (mWebView.canGoForward()) {
            mBottomRightBtn.setEnabled(true);
        } else {
            mBottomRightBtn.setEnabled(false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's back key first closes a visible, non-animating result panel. Otherwise it
        // leaves select mode and goes back in the WebView, which dismisses the whole dialog when
        // there is no history.
        return new Dialog(getActivity(), R.style.SniffOptimizeSearchResultDialog) {
            @Override
            public void onBackPressed() {
                if (mIsResultShow && !isSniffHiding && !isSniffShowing) {
                    hideSniffResultView();
                    return;
                }
                if (mSniffResultVideoAdapter != null) {
                    exitSelectMode();
                }
                goBackward();
            }
        };
    }

    /**
     * Handles a dismissed SearchTermsDialog. If the terms were agreed and a page is loaded, it
     * sniffs now, or after the page finishes if it is still loading. If agreed with no page, it
     * runs the argument search. If not agreed, it closes this fragment. Any other dialog takes the
     * normal DialogFragment path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog instanceof SearchTermsDialog) {
            if (mSharePreferenceHelper.isAgreeTerms()) {
                if (!TextUtils.isEmpty(getCurrentUrl())) {
                    if (mIsPageFinish) {
                        startSniff(getCurrentUrl());
                    } else {
                        mShouldSniffAfterPageFinish = true;
                    }
                } else {
                    initArguments();
                }
            } else {
                dismiss();
            }
        } else {
            super.onDismiss(dialog);
        }
    }

    /**
     * The queue is cleared and refilled from preferences instead of being replaced, so any holder
     * of the same queue sees the new suffixes.
     */
    final void initMultiSniffing() {
        if (mSuffixes == null) {
            mSuffixes = new LinkedBlockingQueue<>();
        } else {
            mSuffixes.clear();
        }
        mSuffixes.addAll(SnifferPreferences.instance(getActivity()).getSiteSuffixes());
    }

    /**
     * Client info is set on the static ThunderSnifferContext before the sniffer is built. The
     * filter only lets through the include formats from preferences; see ResourceSniffingFilter.
     */
    private void initThunderSniffer() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.versionCode = AndroidConfig.getVersionCode();
        clientInfo.version = AndroidConfig.getVersionName();
        clientInfo.productId = AndroidConfig.getProductId();
        clientInfo.channelId = AndroidConfig.getPartnerId();

        ThunderSnifferContext.setClientInfo(clientInfo);

        mThunderSniffer = new ThunderSniffer(getActivity());
        mThunderSniffer.setSnifferListener(mSnifferListener);
        mThunderSniffer.setSniffingFilter(new ResourceSniffingFilter(SnifferPreferences.instance(getActivity()).getIncludeFormats()));
    }

    private void initView(View view) {
        // A touch on the root clears input focus and hides the keyboard. It returns false, so the
        // touch still reaches the views beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mInputEdit.clearFocus();
                hideInput();
                return false;
            }
        });
        mFocusView = view.findViewById(R.id.sniff_focus_view);
        mTitleBar = (SearchTitleBar) view.findViewById(R.id.sniff_title_bar);
        mTitleBar.setGobackBtnClickListener(this);
        mTitleBar.setRemoteDownloadBtnClickListener(this);
        mTitleBar.setTaskCount(0);
        mTitleBarProgress = mTitleBar.getProgressBar();
        mInputEdit = mTitleBar.getInputEdit();
        mInputEdit.setOnFocusChangeListener(mInputEditFocusChangeListener);
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Runs only for the keyboard's search action. Each branch returns false, so the
                // action is never marked as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mInputEdit.clearFocus();
                    // Returns before searching if the sniffer state was not built.
                    if (SearchResultSupportDialogFragment.this.mSuffixes == null || SearchResultSupportDialogFragment.this.mThunderSniffer == null) {
                        return false;
                    }

                    mCurrentOperation = UserOperation.CLICK_SEARCH;
                    String inputKeyword = getInputKeyword();
                    mKeyword = inputKeyword;
                    // A running sniff is stopped before the new keyword's search begins.
                    if (mIsSniffing) {
                        mThunderSniffer.stopSniffing();
                    }
                    // Agreement is read again here, because the user may have declined earlier. In
                    // that case the terms dialog is shown instead of searching.
                    if (SharePreferenceHelper.instance(getActivity().getApplicationContext()).isAgreeTerms()) {
                        hideInput();
                        mFocusView.requestFocus();
                        startSearch(inputKeyword, null);
                    } else {
                        showTermsDialog();
                    }
                    return false;
                }
                return false;
            }
        });

        mWebView = (WebView) view.findViewById(R.id.sniff_webView);

        initWebView(mWebView);

        mWebViewMask = view.findViewById(R.id.sniff_webview_mask);
        // The mask returns true, so it swallows all touches meant for the WebView while it is
        // visible (after the result panel finishes sliding in). If the input is focused, the touch
        // also closes the keyboard and shows a hint.
        mWebViewMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mInputEdit.isFocused()) {
                    mInputEdit.clearFocus();
                    hideInput();
                    Toast.makeText(getActivity(), R.string.sniff_optimize_text_close_input, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        mSniffResultLayout = (ViewGroup) view.findViewById(R.id.sniff_result_layout);
        mSniffResultLoading = (RiseNumberTextView) view.findViewById(R.id.sniff_result_loading);
        // The loading label is built as the prefix string, a space, the rising number and a "%"
        // suffix colored with the theme color, or with the default color when the theme has none.
        mSniffResultLoading.setSpeed(10f);
        mSniffResultLoading.setNumberPrefix(getString(R.string.sniff_optimize_text_excuting_sniff_resource) + " ");
        SpannableString spannableString = new SpannableString("%");
        Integer color = SnifferManager.instance().getThemeColor();
        if (color == null) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sniff_optimize_global_text_color_4)), 0, 1, Spanned.SPAN_COMPOSING);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(color), 0, 1, Spanned.SPAN_COMPOSING);
        }
        mSniffResultLoading.setNumberSuffix(spannableString);
        // Resets the rising number to 0 before any sniff has reported.
        initSniffResultLoading();
        mSniffResult = (TextView) view.findViewById(R.id.sniff_result_txt);
        mSniffProgress = (ProgressBar) view.findViewById(R.id.sniff_progress);
        if (color != null) {
            mSniffProgress.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        mSniffResultList = (ListView) view.findViewById(R.id.sniff_result_list);
        // A result click only sets isInItemClickState. The next onPageStarted and onPageFinished
        // then keep the panel open for the page it leads to.
        mSniffResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mSniffUiHelper.isInItemClickState = true;
            }
        });

        mSniffStatusView = (SniffStatusView) view.findViewById(R.id.sniff_status_view);
        // Built in code rather than from the layout. It is added as a list footer only for
        // search-page results and removed for detail pages and new page loads.
        mSniffCombinationView = new SniffCombinationView(getActivity());
        mSniffResultContentLayout = (FrameLayout) view.findViewById(R.id.sniff_result_content_layout);

        mSelectAllLayout = (LinearLayout) view.findViewById(R.id.sniff_result_select_all_layout);
        mSelectAllLayout.setOnClickListener(this);
        mSelectCancelLayout = (LinearLayout) view.findViewById(R.id.sniff_result_select_cancel_layout);
        mSelectCancelLayout.setOnClickListener(this);
        mBatchCreatTaskLayout = (LinearLayout) view.findViewById(R.id.batch_create_task_layout);
        mBatchCreatTaskLayout.setOnClickListener(this);
        mSelectAllTextView = (TextView) view.findViewById(R.id.sniff_result_select_all_tv);
        mSelectCancelTextView = (TextView) view.findViewById(R.id.sniff_result_select_cancel_tv);
        mSniffResultBackBtn = (ImageView) view.findViewById(R.id.sniff_result_back_iv);
        mSniffResultBackBtn.setOnClickListener(this);

        mBottomLeftBtn = (ImageView) view.findViewById(R.id.sniff_bottom_left_btn);
        mBottomLeftBtn.setOnClickListener(this);
        mBottomRightBtn = (ImageView) view.findViewById(R.id.sniff_bottom_right_btn);
        mBottomRightBtn.setOnClickListener(this);
        mBottomFavorite = (ImageView) view.findViewById(R.id.sniff_bottom_favorite_btn);
        mBottomFavorite.setOnClickListener(this);
        // Favorites depend on mSniffProxy, which THIRD builds do not create, so the button is
        // hidden there.
        mBottomFavorite.setVisibility(BuildConfig.THIRD ? View.GONE : View.VISIBLE);
        ImageView refresh = (ImageView) view.findViewById(R.id.sniff_bottom_refresh_btn);
        refresh.setOnClickListener(this);
        mBottomSniffBtn = view.findViewById(R.id.sniff_bottom_sniff_btn);
        mBottomSniffBtn.setOnClickListener(this);

        ImageView batchCreateImageView = (ImageView) view.findViewById(R.id.batch_create_task_icon);
        batchCreateImageView.setImageResource(BuildConfig.THIRD ?
                R.drawable.sniff_optimize_batch_download_icon :
                R.drawable.sniff_optimize_ic_content_copy_white);

        // A theme color, when present, tints the search bar background, the select labels and the
        // title progress bar. The progress bar gets a translucent version from secondaryColor.
        if (color != null) {
            mTitleBar.findViewById(R.id.search_layout).setBackgroundColor(color);
            mTitleBar.getProgressBar().getProgressDrawable().setColorFilter(secondaryColor(color), PorterDuff.Mode.SRC_IN);

            mSelectAllTextView.setTextColor(color);
            mSelectCancelTextView.setTextColor(color);
        }
    }

    /**
     * An empty keyword does nothing. A website is loaded directly after hiding the panel. Any
     * other input is put into the site URL template and loaded, with a sniff deferred until the
     * page finishes. keyword2, when given, is appended after a space.
     */
    final void startSearch(final String inputKeyword, final String keyword2) {
        mSniffStatusView.setOrientation(LinearLayout.VERTICAL);
        mKeyword = inputKeyword;
        if (!TextUtils.isEmpty(inputKeyword)) {
            // Every non-empty input is added to the search history, including URLs.
            ThunderSearch.instance(getActivity().getApplicationContext()).addSearchWord(inputKeyword);

            if (UrlHelper.isWebSite(inputKeyword)) {
                hideSniffResultView();
                syncThunderSnifferSettings();
                loadUrl(inputKeyword);
            } else {
                syncThunderSnifferSettings();
                String keyword = keyword2;
                String keywordTemp;
                if (TextUtils.isEmpty(keyword)) {
                    keywordTemp = inputKeyword;
                } else {
                    keywordTemp = inputKeyword + " " + keyword;
                }

                String sniffUrl = SnifferPreferences.instance(getActivity()).getSiteUrl();
                String replacedUrl = sniffUrl.replace("%s", ThunderUrlUtil.encodeURIComponent(keywordTemp));
                mThunderSniffer.setOriginalUrl(replacedUrl);
                // The pre-sniff for the title gets the raw keyword, not the encoded one.
                mThunderSniffer.startPreSniffingForTitle(keywordTemp);

                // onPageFinished consumes this flag and sniffs the result page once it has loaded.
                mShouldSniffAfterPageFinish = true;
                loadUrl(replacedUrl);
            }
            hideInput();
            mFocusView.requestFocus();
        }
    }

    /**
     * Copies the cache preference onto the sniffer's server-sniffing switch. It runs before every
     * search and sniff so that preference changes take effect.
     */
    private void syncThunderSnifferSettings() {
        mThunderSniffer.getSettings().setSniffingServerEnabled(SnifferPreferences.instance(getActivity()).isUsingCacheEnable());
    }

    /**
     * The parameter shadows the field of the same name; both refer to the WebView found in
     * initView.
     */
    private void initWebView(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        // JavaScript is needed for the injected sniff script and for the "share" bridge it calls.
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 启用内置缩放后不显示缩放控制按钮
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);//启用DOM储存API

        //启用数据库
        settings.setDatabaseEnabled(true);
        //新的数据库存放路径
        String dir = getActivity().getApplicationContext().getDir("database", 0).getPath();
        //设置数据库存放路径
        settings.setDatabasePath(dir);

        //缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据。
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images start blocked. onPageStarted switches blocking on or off for each page.
        settings.setBlockNetworkImage(true);//对于网络图片，暂时不加载
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        settings.setDefaultTextEncodingName("GBK");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebViewChromeClient());
        mWebView.setWebViewClient(new KeyWordSearchWebViewClient());
        // The interface name "share" must match window.share in startSniff's script and the name
        // removed in onDestroy.
        mWebView.addJavascriptInterface(mThunderSniffer.getJsInterfaceThunderSniffer(), "share");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to any app that can view the URL. If none can, the
                // exception is swallowed and the click does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // no activity can handle the download
                }
            }
        });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false, so the WebView still handles the touch; it only records the
                // operation when the input is focused.
                if (mInputEdit.isFocused()) {
                    mCurrentOperation = UserOperation.TOUCH_WEBVIEW;
                }
                return false;
            }
        });
    }

    /**
     * 初始化传入参数
     */
    private void initArguments() {
        // Without arguments nothing is loaded, and the page stays blank until the user searches.
        Bundle args = getArguments();
        if (args != null) {
            mKeyword = args.getString(ARG_KEYWORD);
            mAutoSniff = args.getBoolean(ARG_AUTO_SNIFF);

            startSearch(mKeyword, null);
            // Puts the WebView's current URL into the input, if there is one, after the search has
            // been started.
            if (!TextUtils.isEmpty(getCurrentUrl())) {
                mInputEdit.setText(getCurrentUrl());
            }
        }
    }

    final String getInputKeyword() {
        // Trimmed, so "  abc  " becomes "abc" before it is used as a keyword.
        return mInputEdit.getText().toString().trim();
    }

    /**
     * Fills the result list from the stored status for url. Returns true whenever a status exists,
     * even one with no results, and false when there is none. Search pages get the website adapter
     * with the combination footer and no select controls. Detail pages get the video adapter and
     * select controls that depend on download and selection state.
     */
    final boolean updateResultLayoutByUrl(boolean clear, String url) {
        boolean hasResources = false;
        SniffUrlStatus status = mSniffUiHelper.getSniffStatus(url);
        if (status != null) {
            hasResources = true;
            List groups = status.getSniffResults();
            if (status.isSearchPageType()) {
                // The footer-count check means the combination view is added only once, however
                // many times results refresh.
                if (mSniffResultList.getFooterViewsCount() == 0) {
                    mSniffResultList.addFooterView(mSniffCombinationView);
                }
                updateWebsiteResultAdapter(groups, clear);
                // webPage
                mSelectAllLayout.setVisibility(View.GONE);
                mSelectCancelLayout.setVisibility(View.GONE);
                mBatchCreatTaskLayout.setVisibility(View.GONE);
            } else {
                if (mSniffResultList.getFooterViewsCount() == 1) {
                    mSniffResultList.removeFooterView(mSniffCombinationView);
                }
                updateVideoResultAdapter(groups, clear);
                // When every resource is already downloaded, there is nothing left to select, so
                // all three select controls are hidden.
                if (mSniffResultVideoAdapter.isAllDownloaded()) {
                    mSelectAllLayout.setVisibility(View.GONE);
                    mSelectCancelLayout.setVisibility(View.GONE);
                    mBatchCreatTaskLayout.setVisibility(View.GONE);
                } else {
                    int displaySelectLayout;
                    // The multi-select entry appears only outside pick mode and with at least two
                    // results. For example, 3 results in normal mode show it, while 1 result or
                    // pick mode hides it.
                    if (!SnifferManager.instance().isPickMode() && groups.size() > 1) {
                        displaySelectLayout = View.VISIBLE;
                    } else {
                        displaySelectLayout = View.GONE;
                    }

                    mSelectAllLayout.setVisibility(displaySelectLayout);
                    // Cancel and batch-create are shown only when the select-all label is not the
                    // "multi select" text, which means enterSelectMode has already run.
                    mSelectCancelLayout.setVisibility(mSelectAllLayout.getVisibility() == View.VISIBLE && !mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select)) ? View.VISIBLE : View.GONE);
                    mBatchCreatTaskLayout.setVisibility(mSelectAllLayout.getVisibility() == View.VISIBLE && !mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select)) ? View.VISIBLE : View.GONE);
                    mBatchCreatTaskLayout.setEnabled(mSniffResultVideoAdapter.hasSelected());
                }

            }
        }
        return hasResources;
    }

    /**
     * Creates the website adapter once and reuses it. The list is pointed at it only if it is not
     * already the current adapter, and then the new groups replace its data.
     */
    private void updateWebsiteResultAdapter(List<SniffingResourceGroup> groups, boolean clear) {
        if (mSniffResultWebsiteAdapter == null) {
            mSniffResultWebsiteAdapter = new SniffResultWebsiteAdapter(getActivity());
        }

        if (mSniffResultList.getAdapter() == null) {
            mSniffResultList.setAdapter(mSniffResultWebsiteAdapter);
        } else if (!mSniffResultList.getAdapter().equals(mSniffResultWebsiteAdapter)) {
            mSniffResultList.setAdapter(mSniffResultWebsiteAdapter);
        }
        mSniffResultWebsiteAdapter.setDataList(groups);
    }

    /**
     * Like the website version, but the observer is registered once when the adapter is created,
     * and onDestroy unregisters it.
     */
    private void updateVideoResultAdapter(List<SniffingResource> groups, boolean clear) {
        if (mSniffResultVideoAdapter == null) {
            mSniffResultVideoAdapter = new SniffResultVideoAdapter(getActivity());
            mSniffResultVideoAdapter.registerDataSetObserver(mDataSetObserver);
        }

        if (mSniffResultList.getAdapter() == null) {
            mSniffResultList.setAdapter(mSniffResultVideoAdapter);
        } else if (!mSniffResultList.getAdapter().equals(mSniffResultVideoAdapter)) {
            mSniffResultList.setAdapter(mSniffResultVideoAdapter);
        }
        mSniffResultVideoAdapter.setDataList(groups);
    }

    /**
     * A ListView with a footer returns its adapter wrapped in a HeaderViewListAdapter, so both the
     * wrapped and the bare adapter are checked. Returns true only for the website adapter; it
     * returns false for the video adapter or no adapter.
     */
    final boolean isCurrentSniffSearchPage() {
        ListAdapter adapter = mSniffResultList.getAdapter();
        if ((adapter instanceof HeaderViewListAdapter)) {
            if (((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof SniffResultVideoAdapter) {
                return false;
            } else if (((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof SniffResultWebsiteAdapter) {
                return true;
            }
        } else {
            if (adapter instanceof SniffResultVideoAdapter) {
                return false;
            } else if (adapter instanceof SniffResultWebsiteAdapter) {
                return true;
            }
        }
        return false;
    }

    final void loadUrl(String url) {
        if (url.startsWith("thunder://")
                || url.startsWith("ed2k://")
                || url.startsWith("http://thunder://")
                || url.startsWith("http://ed2k://")
                ) {
            return;
        }

        String checkUrl = UrlHelper.checkBasicUrlPrefix(url);
        mWebView.loadUrl(checkUrl);
    }

    /**
     * Does nothing while a sniff is running. Otherwise it points the sniffer at url and injects a
     * script into the page. The default script passes the whole document HTML to
     * window.share.startSniffing.
     */
    private void startSniff(String url) {
        if (!mIsSniffing) {
            mThunderSniffer.setOriginalUrl(url);

            syncThunderSnifferSettings();

            String hybrid = JAVASCRIPT_PREFIX + "window.share.startSniffing(document.documentElement.innerHTML);";
            // A site script from preferences replaces the default script, but only when one is
            // configured and the sniffer gives the URL a page type other than 0. It is stored
            // Base64-encoded and decoded here.
            if (!TextUtils.isEmpty(SnifferPreferences.instance(getActivity()).getSiteJs())
                    && ThunderSnifferUtil.judgeSniffingPageTypeForUrl(url) != 0
                    ) {
                hybrid = JAVASCRIPT_PREFIX + new String(Base64.decode(SnifferPreferences.instance(getActivity()).getSiteJs(), 0));
            }
            // evaluateJavascript needs KitKat and takes the code without the "javascript:" prefix.
            // Older versions run the prefixed string as a URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String jsFunction = hybrid.substring(JAVASCRIPT_PREFIX.length());
                mWebView.evaluateJavascript(jsFunction, null);
            } else {
                mWebView.loadUrl(hybrid);
            }
        }
    }

    final void showSniffResultView() {
        // Does nothing while already shown or while sliding in. mIsResultShow is set before the
        // animation, so repeated calls during it are ignored.
        if (!isSniffShowing && !mIsResultShow) {
            mIsResultShow = true;
            // If the panel is already on screen, for example left visible by a cancelled hide,
            // only the touch mask is restored and no animation runs.
            if (mSniffResultLayout.getVisibility() == View.VISIBLE) {
                mWebViewMask.setVisibility(View.VISIBLE);
                return;
            }
            mSniffResultLayout.setVisibility(View.VISIBLE);
            // Slides the panel up from one layout-height below its place to 0 over 300 ms. The
            // sniff button is unclickable until the animation ends or is cancelled.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSniffResultLayout, "translationY", mSniffResultLayout.getHeight(), 0);
            objectAnimator.setDuration(300L);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isSniffShowing = true;
                    disableSniffBtn();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isSniffShowing = false;
                    enableSniffBtn();
                    // The mask appears only after a completed slide, not on cancel, so the WebView
                    // stays touchable if the animation is cut short.
                    mWebViewMask.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isSniffShowing = false;
                    enableSniffBtn();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            objectAnimator.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void hideSniffResultView() {
        // When the panel is shown, the mask is dropped at once and the panel slides down by its
        // height over 300 ms, and the list is reset at the end. Without an adapter there is
        // nothing to animate, so it resets immediately.
        if (mIsResultShow) {
            mWebViewMask.setVisibility(View.GONE);
            if (mSniffResultList.getAdapter() != null) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSniffResultLayout, "translationY", 0, mSniffResultLayout.getHeight());
                objectAnimator.setDuration(300L);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isSniffHiding = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isSniffHiding = false;
                        resetSniffResult();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        isSniffHiding = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                objectAnimator.start();
            } else {
                resetSniffResult();
            }

            mSniffUiHelper.isInItemClickState = false;
        } else if (UrlHelper.isWebSite(mKeyword)) {
            mWebViewMask.setVisibility(View.GONE);
            resetSniffResult();
        }
    }

    /**
     * Returns the panel to empty. It detaches and clears both adapters, resets and removes the
     * footer, hides the layout and clears mIsResultShow, so the next show animates from scratch.
     */
    final void resetSniffResult() {
        mSniffResultList.setAdapter(null);
        if (mSniffResultWebsiteAdapter != null) {
            mSniffResultWebsiteAdapter.clear();
        }
        if (mSniffResultVideoAdapter != null) {
            mSniffResultVideoAdapter.clear();
        }

        mSniffCombinationView.reset();

        if (mSniffResultList.getFooterViewsCount() == 1) {
            mSniffResultList.removeFooterView(mSniffCombinationView);
        }
        mSniffResultLayout.setVisibility(View.GONE);
        mIsResultShow = false;
    }

    /**
     * isLoading shows the progress bar and the rising number set to resourceSize, with the
     * progress bar's value also set to resourceSize. Otherwise it shows the final text, or the
     * empty prompt for 0. needAnim animates the number up and swaps to the result text at the end;
     * each call in this class passes false.
     */
    final void updateResultTitleLayout(boolean isLoading, int resourceSize, boolean needAnim) {
        final RiseNumberTextView loadingLabel = mSniffResultLoading;
        final TextView resultLabel = mSniffResult;
        final ProgressBar progressBar = mSniffProgress;
        if (isLoading) {
            loadingLabel.setVisibility(View.VISIBLE);
            resultLabel.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(resourceSize);
            if (needAnim) {
                loadingLabel.setOnEnd(new RiseNumberTextView.EndListener() {
                    @Override
                    public void onEndFinish() {
                        mSniffProgress.setVisibility(View.GONE);
                        loadingLabel.setVisibility(View.INVISIBLE);
                        mSniffResult.setVisibility(View.VISIBLE);
                    }
                });
                loadingLabel.animatorTo(resourceSize);
            } else {
                loadingLabel.setNumberText(resourceSize);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            loadingLabel.setVisibility(View.INVISIBLE);
            resultLabel.setVisibility(View.VISIBLE);
            if (resourceSize == 0) {
                resultLabel.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
            } else {
                setSniffResultText(resourceSize);
            }
        }
    }

    /**
     * Chooses the message from the adapter the list currently shows, unwrapping the footer wrapper
     * first. Search-page text also includes mKeyword. With no matching adapter the text stays
     * unchanged.
     */
    private void setSniffResultText(int resourceSize) {
        if (resourceSize <= 0) {
            mSniffResult.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
            return;
        }

        ListAdapter adapter = mSniffResultList.getAdapter();

        if ((adapter instanceof HeaderViewListAdapter)) {
            if (((HeaderViewListAdapter) mSniffResultList.getAdapter()).getWrappedAdapter() instanceof SniffResultVideoAdapter) {
                mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, resourceSize));
            } else if (((HeaderViewListAdapter) mSniffResultList.getAdapter()).getWrappedAdapter() instanceof SniffResultWebsiteAdapter) {
                mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_search_page, resourceSize, mKeyword));
            }
        } else {
            if (mSniffResultList.getAdapter() instanceof SniffResultVideoAdapter) {
                mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, resourceSize));
            } else if (mSniffResultList.getAdapter() instanceof SniffResultWebsiteAdapter) {
                mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_search_page, resourceSize, mKeyword));
            }
        }
    }

    final void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so it works no matter which view has focus.
        inputMethodManager.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are routed by view id. The back, forward, sniff and refresh buttons also record
        // mCurrentOperation and refresh the bottom bar.
        if (id == R.id.go_back_btn) {
            dismiss();
        } else if (id == R.id.remote_download_btn) {
            getActivity().startActivity(AndroidConfig.getXZBRemoteDownloadListIntent());
        } else if (id == R.id.sniff_bottom_left_btn || id == R.id.sniff_result_back_iv) {
            mCurrentOperation = UserOperation.CLICK_LAST;
            goBackward();
            updateBottomBarStatus();
        } else if (id == R.id.sniff_bottom_right_btn) {
            mCurrentOperation = UserOperation.CLICK_NEXT;
            goForward();
            updateBottomBarStatus();
        } else if (id == R.id.sniff_bottom_sniff_btn) {
            // While a page is still loading, a sniff click is only recorded, and onPageFinished
            // runs the sniff.
            if (mIsPageFinish) {
                mCurrentOperation = UserOperation.CLICK_SNIFF;
                String currentUrl = getCurrentUrl();
                // Cached results for the page are cleared before the status lookup below.
                mSniffUiHelper.clearResultByUrl(currentUrl);

                SniffUrlStatus status = mSniffUiHelper.getSniffStatus(currentUrl);
                // No status: the click toggles, hiding a visible panel or else starting a sniff.
                if (status == null) {
                    if (mIsResultShow) {
                        hideSniffResultView();
                    } else {
                        startSniff(currentUrl);
                    }
                } else {
                    // Empty or cancelled results are sniffed again. Otherwise a visible panel is
                    // hidden, or the stored results are shown with their final count.
                    boolean isResultsEmpty = status.isResultsEmpty() || status.hasBeenCancel;
                    if (isResultsEmpty) {
                        startSniff(currentUrl);
                    } else if (mIsResultShow) {
                        hideSniffResultView();
                    } else {
                        boolean hasResources = updateResultLayoutByUrl(true, currentUrl);
                        if (hasResources) {
                            showSniffResultView();
                            updateResultTitleLayout(false, status.getResourceSize(), false);
                        } else {
                            startSniff(currentUrl);
                        }
                    }
                }

                updateBottomBarStatus();
            } else {
                mShouldSniffAfterPageFinish = true;

            }
        } else if (id == R.id.sniff_bottom_refresh_btn) {
            // Refresh clears the page's cached results and reloads it, but only if the WebView has
            // a URL. A visible panel is hidden, since its results no longer match.
            mCurrentOperation = UserOperation.CLICK_REFRESH;
            String currentUrl = getCurrentUrl();
            mSniffUiHelper.clearResultByUrl(currentUrl);
            if (mWebView.getUrl() != null) {
                mIsRefreshUrlByUser = true;
                mWebView.reload();
                updateBottomBarStatus();
                if (mIsResultShow) {
                    hideSniffResultView();
                }
            }
        } else if (id == R.id.sniff_bottom_favorite_btn) {
            handleClickAddFavoriteBtn();
        } else if (id == R.id.sniff_result_select_all_layout) {
            // The select-all control's label acts as its state. "multi select" enters select mode,
            // "select all" selects everything, and "unselect all" clears the selection.
            if (mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) {//enter select mode
                enterSelectMode();
            } else if (mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_select_all))) {//select all
                selectAll();
            } else if (mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_unselect_all))) {//un select all
                unSelectAll();
            }
        } else if (id == R.id.sniff_result_select_cancel_layout) {
            exitSelectMode();
        } else if (id == R.id.batch_create_task_layout) {
            // Hands the selected URLs to the adapter, which adds them to its downloaded URLs.
            mSniffResultVideoAdapter.addSelectedDownloadedUrls();
        }

    }

    /**
     * The proxy reports different things by value type. A Boolean sets the favorite icon, an
     * Integer sets the title bar task count, and a String marks a download URL in the video
     * adapter if one exists. Other types are ignored.
     */
    @Override
    public void call(Object object) {
        if (object instanceof Boolean) {
            mBottomFavorite.setImageResource((boolean) object ?
                    R.drawable.sniff_optimize_favorite_selected : R.drawable.sniff_optimize_sniff_bar_unfavorite_selector);
        } else if (object instanceof Integer) {
            mTitleBar.setTaskCount((int) object);
        } else if (object instanceof String) {
            if (mSniffResultVideoAdapter != null) {
                mSniffResultVideoAdapter.addDownloadUrl((String) object);
            }
        }
    }

    private void handleClickAddFavoriteBtn() {
        // Needs a page URL and a proxy. The title may be null if no title has arrived yet.
        if (!TextUtils.isEmpty(mPageUrl) && mSniffProxy != null) {
            mSniffProxy.updateFavoriteList(mPageTitle, mPageUrl, 0L);
        }
    }

    /**
     * The four select methods keep the label cycle that onClick reads: enter and unselect set
     * "select all", selectAll sets "unselect all", and exit sets "multi select". Each one enables
     * batch-create only when something is selected.
     */
    private void enterSelectMode() {
        mSniffResultVideoAdapter.enterSelectMode();
        mSelectCancelLayout.setVisibility(View.VISIBLE);
        mSelectAllTextView.setText(R.string.sniff_optimize_sniff_result_select_all);
        mBatchCreatTaskLayout.setVisibility(View.VISIBLE);
        mBatchCreatTaskLayout.setEnabled(mSniffResultVideoAdapter.hasSelected());
    }

    private void exitSelectMode() {
        mSniffResultVideoAdapter.exitSelectMode();
        mSelectCancelLayout.setVisibility(View.GONE);
        mSelectAllTextView.setText(getString(R.string.sniff_optimize_sniff_result_multi_select));
        mBatchCreatTaskLayout.setVisibility(View.GONE);
        mBatchCreatTaskLayout.setEnabled(mSniffResultVideoAdapter.hasSelected());
    }

    private void selectAll() {
        mSniffResultVideoAdapter.selectAll();
        mSelectCancelLayout.setVisibility(View.VISIBLE);
        mSelectAllTextView.setText(R.string.sniff_optimize_sniff_result_unselect_all);
        mBatchCreatTaskLayout.setVisibility(View.VISIBLE);
        mBatchCreatTaskLayout.setEnabled(mSniffResultVideoAdapter.hasSelected());
    }

    private void unSelectAll() {
        mSniffResultVideoAdapter.unSelectAll();
        mSelectCancelLayout.setVisibility(View.VISIBLE);
        mSelectAllTextView.setText(R.string.sniff_optimize_sniff_result_select_all);
        mBatchCreatTaskLayout.setVisibility(View.VISIBLE);
        mBatchCreatTaskLayout.setEnabled(mSniffResultVideoAdapter.hasSelected());
    }

    /**
     * Leaves select mode first, then goes back in the WebView. The URL being left is remembered in
     * mDeprecatedUrl, and item-click state is cleared so the earlier page does not force the panel
     * open. With no history the whole dialog is dismissed.
     */
    final void goBackward() {
        if (mSniffResultVideoAdapter != null) {
            exitSelectMode();
        }
        if (mWebView.canGoBack()) {
            mDeprecatedUrl = getCurrentUrl();
            mWebView.goBack();
            mSniffUiHelper.isInItemClickState = false;
        } else {
            dismiss();
        }
    }

    private void goForward() {
        // Does nothing when there is no forward history.
        if (mWebView.canGoForward()) {
            mSniffUiHelper.isInItemClickState = false;
            mWebView.goForward();
        }
    }

    private void showTermsDialog() {
        // The keyboard is hidden first, then the terms dialog is added through the child fragment
        // manager.
        hideInput();
        SearchTermsSupportDialogFragment termsDialogFragment = new SearchTermsSupportDialogFragment();
        termsDialogFragment.show(getChildFragmentManager(), SearchTermsSupportDialogFragment.class.getName());
    }

    final void disableSniffBtn() {
        // Disabled during the panel's slide-in and restored when it ends or is cancelled.
        mBottomSniffBtn.setClickable(false);
    }

    final void enableSniffBtn() {
        mBottomSniffBtn.setClickable(true);
    }

    final void initSniffResultLoading() {
        mSniffResultLoading.setNumberText(0);
    }

    /**
     * Returns "" instead of null before any page loads, so callers can use isEmpty, equals and the
     * status lookup without null checks.
     */
    final String getCurrentUrl() {
        String currentUrl = mWebView.getUrl();
        return currentUrl == null ? "" : currentUrl;
    }

    // 较主色更浅的同色系颜色
    @ColorInt
    private int secondaryColor(int color) {
        // Keeps the RGB bits of color and replaces its alpha byte with 0x99 (about 60% opaque).
        // For example, 0xFF2196F3 becomes 0x992196F3.
        return (0x99 << 24) | (0x00ffffff & color);
    }

    /**
     * Runs whenever the video adapter's data changes. The batch-create control is shown and
     * enabled while at least one URL is selected, and hidden otherwise.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (mSniffResultVideoAdapter == null) {
                return;
            }
            int selectedCount = mSniffResultVideoAdapter.getSelectedUrlList().size();
            if (selectedCount > 0) {
                mBatchCreatTaskLayout.setVisibility(View.VISIBLE);
                mBatchCreatTaskLayout.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mBatchCreatTaskLayout.setLayoutDirection(mBatchCreatTaskLayout.getLayoutDirection());
                }
            } else {
                mBatchCreatTaskLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Receives the sniffer's progress. Each callback first updates SniffUiHelper and then redraws
     * from the status stored for that page. Several callbacks reset mAutoSniff, so an automatic
     * follow-up search happens at most once per start.
     */
    private com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener mSnifferListener = new com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener() {
        @Override
        public void onStart(String url) {
            // Marks sniffing as running, which makes startSniff ignore further requests until
            // onFinished or onCancelled.
            mIsSniffing = true;
            if (mSniffUiHelper != null) {
                mSniffUiHelper.onStart(url);
            }
        }

        // Decides between showing the results and chaining an automatic detail search across all
        // found pages.
        @Override
        public void onFinished(String url, long resourceSize, long webcardSize) {
            mIsSniffing = false;
            if (mSniffUiHelper != null) {
                mSniffUiHelper.onFinished(url, resourceSize, webcardSize);

                SniffUrlStatus status = mSniffUiHelper.getSniffStatus(url);
                if (status != null) {
                    boolean isValid = status.isSelectedListValid();
                    boolean isAllDownloaded = mSniffResultVideoAdapter != null && mSniffResultVideoAdapter.isAllDownloaded();

                    // Outside THIRD builds, when not in select mode, auto-sniff is recalculated.
                    // It is on unless every resource is downloaded, and off when the selected list
                    // is valid.
                    if (!BuildConfig.THIRD) {
                        if (mSniffResultVideoAdapter != null && !mSniffResultVideoAdapter.isSelectMode()) {
                            mAutoSniff = !isAllDownloaded;
                            if (isValid) {
                                mAutoSniff = false;
                            }
                        }
                    }

                    // The chained search runs once: the flag is cleared first. snifferAllResults
                    // is called only when there is at least one result.
                    if (mAutoSniff && !isValid && status.isAnalyticable() && !isAllDownloaded) {
                        mAutoSniff = false;
                        boolean hasResults = status.getResourceSize() > 0;
                        if (hasResults) {
                            snifferAllResults(getString(R.string.sniff_optimize_text_multi_sniffer_remind));
                        }
                        if (status.isSelectedListValid()) {
                            hideSniffResultView();
                        }
                    } else {
                        // When a status exists, updateResultLayoutByUrl returns true, so the panel
                        // opens with the loading title and the count.
                        boolean hasResources = updateResultLayoutByUrl(status.isSelectedListValid(), url);
                        if (hasResources) {
                            showSniffResultView();
                            updateResultTitleLayout(true, status.getResourceSize(), false);
                        } else {
                            // 搜索页只有首次才会自动嗅探
                            if (mAutoSniff && status.isDetailPageType()) {
                                snifferAllResults(getString(R.string.sniff_optimize_text_multi_out_sniffer_remind));
                            } else {
                                hideSniffResultView();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onSingleFinished(String s, String s1, long l, ArrayList<SniffingResource> arrayList) {
            if (mSniffUiHelper != null) {
                mSniffUiHelper.onSingleFinished(s, s1, l, arrayList);
                SniffUrlStatus status = mSniffUiHelper.getSniffStatus(s1);

                if (status != null) {
                    // Read before the list update, so the check reflects the status as the helper
                    // left it.
                    boolean isSearchPageStyle = status.isSearchPageType() && status.isResultsEmpty();
                    updateResultLayoutByUrl(status.isSelectedListValid(), s1);
                    updateResultTitleLayout(true, status.getResourceSize(), false);
                    showSniffResultView();
                    if (isSearchPageStyle) {
                        mThunderSniffer.startSniffing();
                        return;
                    } else {
                        updateResultTitleLayout(true, status.getResourceSize(), false);
                    }
                }
            }
        }

        @Override
        public void onSearch(SearchGroup group, ArrayList<SniffingResource> webCards) {
            mPageUrl = group.getSourcePageUrl();

            if (mSniffUiHelper != null) {
                mSniffUiHelper.onSearchResults(group.getSourcePageUrl(), group.getResources());

                SniffUrlStatus status = mSniffUiHelper.getSniffStatus(group.getSourcePageUrl());
                if (status != null) {
                    updateResultLayoutByUrl(status.isSelectedListValid(), status.getSourceUrl());
                }
            }
        }

        @Override
        public void onSearchFinished(String pageUrl) {
            mAutoSniff = false;
            if (mSniffUiHelper != null) {
                SniffUrlStatus status = mSniffUiHelper.getSniffStatus(pageUrl);
                if (status != null) {
                    updateResultTitleLayout(true, status.getResourceSize(), false);
                    startSniffing();
                }
            }
        }

        @Override
        public void onError(String s, int i, String s1) {
            mAutoSniff = false;
        }

        // A cancel clears both flags, so startSniff works again. cancelInternal marks the status,
        // so the next page finish or sniff click sniffs again.
        @Override
        public void onCancelled(String pageUrl) {
            mAutoSniff = false;
            mIsSniffing = false;
            cancelInternal(pageUrl);
            if (mSniffUiHelper != null) {
                mSniffUiHelper.onCancelled(pageUrl);
            }
        }
    };

    final void snifferAllResults(String hint) {
        // The footer's height is set to the title bar height plus 250 dp in pixels. For example, a
        // 144 px title bar at density 3 gives 144 + 750 = 894 px. It is skipped when the footer
        // has no layout params yet.
        ViewGroup.LayoutParams params = mSniffCombinationView.getLayoutParams();
        if (params != null) {
            params.height = (int) (mTitleBar.getHeight() + getResources().getDisplayMetrics().density * 250);
            mSniffCombinationView.setLayoutParams(params);
        }
        mSniffCombinationView.startSearch(hint);
        // The runnable runs at once on the calling thread. It starts a detail search over the
        // groups currently held by the website adapter.
        Runnable startR = new Runnable() {
            @Override
            public void run() {
                mThunderSniffer.startSearchDetail(mSniffResultWebsiteAdapter.getDataList());
            }
        };
        startR.run();
    }

    /**
     * Marks the status as cancelled only once. The video adapter is reloaded with whatever results
     * were collected. For search pages the combination footer is taken down.
     */
    final void cancelInternal(String pageUrl) {
        SniffUrlStatus status = mSniffUiHelper.getSniffStatus(pageUrl);
        if (status == null) {
            return;
        }

        if (!status.hasBeenCancel) {
            status.hasBeenCancel = true;
            if (mSniffResultVideoAdapter != null) {
                mSniffResultVideoAdapter.setDataList(status.getSniffResults());
            }
        }

        if (status.isSearchPageType() && mSniffResultList.getFooterViewsCount() == 1) {
            mSniffResultList.removeFooterView(mSniffCombinationView);
        }
    }

    /**
     * Turns auto-sniff off before sniffing, so the finish of this sniff does not chain another
     * detail search.
     */
    final void startSniffing() {
        mAutoSniff = false;
        mThunderSniffer.startSniffing();
    }

    class KeyWordSearchWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (!mNeedClearHistory) {
                return;
            }
            mNeedClearHistory = false;
            view.clearHistory();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link stays inside this WebView. loadUrl's download-scheme filter does not
            // apply to these navigations.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // A next-page URL as judged by SearchUrl resets both the UI results and the sniffer
            // cache, so results from earlier pages are not mixed in.
            if (SearchUrl.isBaiduNextPageUrl(url)) {
                mSniffUiHelper.clear();
                mThunderSniffer.clearSnifferCache();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // On API 17 and later, callbacks that arrive after the fragment is detached are
            // ignored. isDetached is only checked there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDetached()
                        || getActivity() == null
                        ) {
                    return;
                }
            }

            mPageUrl = url;
            if (!TextUtils.isEmpty(mPageUrl)) {
                if (mPageUrl.startsWith("http://")) {
                    mPageUrl = mPageUrl.substring("http://".length());
                }
                if (mPageUrl.startsWith("https://")) {
                    mPageUrl = mPageUrl.substring("https://".length());
                }
                if (mPageUrl.endsWith("/")) {
                    mPageUrl = mPageUrl.substring(0, mPageUrl.length() - 1);
                }

                if (mSniffProxy != null) {
                    mSniffProxy.isFavorite(mPageUrl);
                }
            }

            if (mSniffResultList.getFooterViewsCount() == 1) {
                mSniffResultList.removeFooterView(mSniffCombinationView);
            }

            // Network images are blocked when the keyword is not a website and the panel is
            // showing; otherwise they load.
            boolean keywordIsWeb = !UrlHelper.isWebSite(mKeyword) && mIsResultShow;
            WebSettings webSettings = view.getSettings();
            webSettings.setBlockNetworkImage(keywordIsWeb);

            // Sniff requests made from here until onPageFinished are deferred.
            mIsPageFinish = false;

            mTitleBarProgress.setVisibility(View.VISIBLE);

            SniffUrlStatus status = mSniffUiHelper.getSniffStatus(url);
            updateBottomBarStatus();
            // Without a stored status the input shows the raw URL. With one, the panel is shown if
            // the status is a supported non-empty search result or the page was opened from a
            // result click, and hidden otherwise.
            if (status == null) {
                mInputEdit.setText(url);
            } else {
                boolean isStatusShow = status.isSupportedSearchPageResultStatus() && !status.isResultsEmpty();
                if (isStatusShow || mSniffUiHelper.isInItemClickState) {
                    updateResultLayoutByUrl(true, url);
                    updateResultTitleLayout(false, status.getResourceSize(), false);
                    showSniffResultView();
                } else {
                    hideSniffResultView();
                }

                if (status.getTitle() != null) {
                    mInputEdit.setText(status.getTitle());
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDetached()
                        || getActivity() == null) {
                    return;
                }
            }

            // Marked finished before the network check, so sniff clicks work again even when
            // offline.
            mIsPageFinish = true;
            mTitleBarProgress.setVisibility(View.INVISIBLE);
            // Offline, the toast appears once and the method returns before any sniffing or panel
            // update. Later offline finishes return early without a toast.
            if (!NetworkUtil.isNetworkAvailable(getActivity()) && !isNotNetworkToastShow) {
                Toast.makeText(getActivity(), R.string.sniff_optimize_text_no_network_tip, Toast.LENGTH_SHORT).show();
                isNotNetworkToastShow = true;
                return;
            }

            isNotNetworkToastShow = false;

            updateBottomBarStatus();

            SniffUrlStatus status = mSniffUiHelper.getSniffStatus(url);
            // A deferred request or a cancelled earlier sniff makes this page sniff now. The flag
            // is cleared first, so it fires once.
            if (mShouldSniffAfterPageFinish || status != null && status.hasBeenCancel) {
                mShouldSniffAfterPageFinish = false;
                startSniff(url);
                return;
            }

            updateBottomBarStatus();
            if (status == null) {
                mInputEdit.setText(view.getTitle());
            } else {
                boolean isStatusShow = status.isSupportedSearchPageResultStatus() && !status.isResultsEmpty();

                if (isStatusShow || mSniffUiHelper.isInItemClickState) {
                    updateResultLayoutByUrl(true, url);
                    updateResultTitleLayout(false, status.getResourceSize(), false);
                    showSniffResultView();
                } else {
                    // The panel stays open when the finished URL equals the one goBackward left.
                    // Otherwise the remembered URL is cleared and the panel is hidden.
                    if (!url.equals(mDeprecatedUrl)) {
                        mDeprecatedUrl = null;
                        hideSniffResultView();
                    }
                }
                // The stored title wins over the page's own title.
                if (status.getTitle() != null) {
                    mInputEdit.setText(status.getTitle());
                } else {
                    mInputEdit.setText(view.getTitle());
                }
            }
        }
    }

    /**
     * Answers JavaScript dialogs for the page without showing any UI, passes progress to the title
     * bar and puts the page title into the input.
     */
    class WebViewChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Each alert, confirm and prompt is confirmed at once. Returning true tells the
            // WebView the dialog was handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return true;
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants a fixed quota of 5 * 1024 * 1024 = 5,242,880 bytes, whatever size the page
            // asks for.
            quotaUpdater.updateQuota(5 * 1024 * 1024);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Progress runs from 0 to 100 while loading. History can change mid-load, so the
            // buttons are refreshed too.
            mTitleBarProgress.setProgress(progress);
            updateBottomBarStatus();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Stored untrimmed and before the null check, so mPageTitle can become null.
            mPageTitle = title;

            if (title == null || mSniffUiHelper == null) {
                return;
            }
            String trimmedTitle = title.trim();
            // Only supported search-page URLs record the title in the helper, and they record it
            // untrimmed. The input always gets the trimmed form.
            if (ThunderSnifferUtil.isSupportedSearchPageUrl(view.getUrl())) {
                mSniffUiHelper.onReceivedTitle(view.getUrl(), title);
            }

            mInputEdit.setText(trimmedTitle);
        }

    }

    /**
     * Filters sniffed resources by the include formats from preferences.
     */
    private final static class ResourceSniffingFilter implements SniffingFilter {
        private Set<String> mInclude;

        ResourceSniffingFilter(Set<String> include) {
            mInclude = include;
        }

        @Override
        public boolean accept(String s, String s1, String s2, SniffingResource.Category category) {
            // Rejects an empty s2. Accepts any non-empty s2 when there is no include set, and
            // otherwise only members of the set. For example, with include {"a","b"}, "a" passes
            // and "c" fails.
            return !TextUtils.isEmpty(s2) && (mInclude == null || mInclude.contains(s2));
        }
    }

    /**
     * Only WHAT_SHOW_IME is handled; any other message is ignored. onDestroy removes pending
     * messages so the keyboard is not requested after teardown.
     */
    private final static class MyHandler extends Handler {
        private SearchResultSupportDialogFragment mSearchResultDialogFragment;

        public MyHandler(SearchResultSupportDialogFragment searchResultDialogFragment) {
            mSearchResultDialogFragment = searchResultDialogFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_IME:
                    showIME();
                    break;
                default:
                    break;
            }
        }

        private void showIME() {
            // Skipped when the input does not exist. The keyboard service is taken from the
            // input's own context.
            if (mSearchResultDialogFragment.mInputEdit != null) {
                InputMethodManager imm = (InputMethodManager) mSearchResultDialogFragment.mInputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchResultDialogFragment.mInputEdit, 0);
            }
        }

    }

    /**
     * Focus gained turns the input into a multi-line editor and leaves select mode. Focus lost
     * shortens the text with getSimpleUrl, goes back to a single line and applies the cursor and
     * text size settings.
     */
    private View.OnFocusChangeListener mInputEditFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                mInputEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mInputEdit.setSingleLine(false);
                if (mSniffResultVideoAdapter != null) {
                    exitSelectMode();
                }
            } else {
                mInputEdit.setText(UrlHelper.getSimpleUrl(mInputEdit.getText().toString()));
                mInputEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mInputEdit.setSingleLine(true);
                mInputEdit.requestLayout();
                setCursorAlignParent();
            }
        }
    };

    /**
     * Sets TextView's private mCursorDrawableRes field by reflection. Any exception is swallowed,
     * so when the field is unavailable only the text size below takes effect.
     */
    final void setCursorAlignParent() {
        Field f = null;
        try {
            f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mInputEdit, 2130773256);
        } catch (Exception e) {
        }

        // The size is read as raw pixels from the dimension resource, so no further scaling is
        // applied.
        mInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.edittext_addition_font_size));

    }

    /**
     * Values stored in mCurrentOperation by the search action, the WebView touch listener and the
     * bottom-bar clicks. NONE is the starting value.
     */
    enum UserOperation {
        NONE,
        CLICK_LAST,
        CLICK_NEXT,
        TOUCH_WEBVIEW,
        CLICK_REFRESH,
        CLICK_SNIFF,
        CLICK_SEARCH
    }
}
