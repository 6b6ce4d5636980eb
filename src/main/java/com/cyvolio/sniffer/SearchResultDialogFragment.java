/*
 * Hosts a full-screen dialog with a WebView where a keyword is searched or a site is opened;
 * JavaScript is injected into the loaded page, and the resources the sniffer reports back are
 * listed in a sliding result panel. Control runs from startSearch or the bottom bar into loadUrl,
 * then through the WebViewClient page callbacks, which call startSniff once a page finishes if
 * mShouldSniffAfterPageFinish or a cancelled status asks for it. The sniffer answers through
 * mSnifferListener, whose callbacks hop to the UI thread, store results per URL in SniffUiHelper,
 * and pick the website or video adapter through updateResultLayoutByUrl. The flags mIsSniffing,
 * mIsPageFinish, mIsResultShow and mCurrentOperation are shared by all these paths and decide when
 * the panel shows or hides. Nothing is searched until the terms are agreed, and an optional proxy
 * feeds favorite state, task counts and download URLs back through call.
 */
package com.cyvolio.sniffer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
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
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSnifferUtil;
import com.cyvolio.thunderutils.ThunderUrlUtil;
import com.cyvolio.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as its own click listener for every bottom-bar and result-bar button, as the dismiss
 * listener for the terms dialog, and as the callback target for the optional SniffProxy.
 */
public class SearchResultDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener, SniffProxy.Callback {

    public static final String ARG_KEYWORD = "Keyword";
    public static final String ARG_AUTO_SNIFF = "AutoSniff";
    private static final String JAVASCRIPT_PREFIX = "javascript:";
    /**
     * Message code handled by MyHandler; it is posted with DELAY_TIMEMILLIS from onResume so the
     * keyboard opens after the window has focus.
     */
    private static final int WHAT_SHOW_IME = 1;
    private static final String KANKAN_JUMP_URL_END = "?jump=sjxlmp4";
    private static final int DELAY_TIMEMILLIS = 500;//软键盘弹起延迟时间
    /**
     * Set after the no-network toast is shown so the next offline page finish does not repeat it;
     * onPageFinished clears it on its other branch.
     */
    private boolean isNotNetworkToastShow;
    private ImageView mBottomFavorite;

    /**
     * Records the last user action; sniffer callbacks read TOUCH_WEBVIEW to decide whether new
     * results may open the panel automatically.
     */
    enum UserOperation {NONE, CLICK_LAST, CLICK_NEXT, TOUCH_WEBVIEW, CLICK_REFRESH, CLICK_SNIFF, CLICK_SEARCH}

    ;

    SearchTitleBar mTitleBar;
    /**
     * Overlay shown above the page while the result panel is up; touching it hides the panel, so
     * the page cannot be used until the panel is gone.
     */
    View mWebViewMask;
    LinearLayout mBatchCreatTaskLayout;
    TextView mSelectAllTextView;
    private TextView mSelectCancelTextView;
    WebView mWebView;
    LinearLayout mSelectAllLayout;
    LinearLayout mSelectCancelLayout;
    private ProgressBar mTitleBarProgress;
    private ImageView mBottomLeftBtn, mSniffResultBackBtn;
    private ImageView mBottomRightBtn;
    View mFocusView;
    /****** result view ********/
    ViewGroup mSniffResultLayout;
    private TextView mSniffResult;
    RiseNumberTextView mSniffResultLoading;
    FrameLayout mSniffResultContentLayout;
    ProgressBar mSniffProgress;
    ListView mSniffResultList;
    EditText mInputEdit;
    private View mBottomSniffBtn;
    SniffStatusView mSniffStatusView;
    SniffCombinationView mSniffCombinationView;

    /**
     * Created lazily by updateWebsiteResultAdapter and kept for the fragment's lifetime; only its
     * contents are cleared between results.
     */
    SniffResultWebsiteAdapter mSniffResultWebsiteAdapter;
    /**
     * Created lazily by updateVideoResultAdapter with mDataSetObserver registered on it; stays
     * null until a non-search-page result arrives, so null checks guard its use.
     */
    SniffResultVideoAdapter mSniffResultVideoAdapter;


    private MyHandler mHandler;
    ThunderSniffer mThunderSniffer;
    /**
     * True only while the show animation runs; showSniffResultView checks it so a second call
     * during the slide-in does not start another animation.
     */
    boolean isSniffShowing;
    boolean isSniffHiding;
    SniffUiHelper mSniffUiHelper;
    boolean mAutoSniff;
    /**
     * Set by startSniff and cleared by onSnifferFinished; while it is true, further startSniff
     * calls return at once.
     */
    boolean mIsSniffing;
    /**
     * True from the start of showSniffResultView until resetSniffResult; it is the main test of
     * whether the panel counts as shown.
     */
    private boolean mIsResultShow;
    /**
     * One-shot flag: the next doUpdateVisitedHistory clears WebView history and resets it to
     * false.
     */
    boolean mNeedClearHistory;
    String mKeyword;
    /**
     * Filled in onCreate from the preferences' site suffixes.
     */
    LinkedBlockingQueue<String> mSuffixes;
    /**
     * Starts true so a sniff click before any page load sniffs at once instead of waiting for a
     * page finish that may never come.
     */
    private boolean mIsPageFinish = true;
    private SharePreferenceHelper mSharePreferenceHelper;
    /**
     * Deferred sniff request: onPageFinished consumes it and calls startSniff for the finished
     * URL.
     */
    private boolean mShouldSniffAfterPageFinish;
    UserOperation mCurrentOperation = UserOperation.NONE;
    /**
     * URL being left by goBackward; onPageFinished does not hide the panel when the page that
     * finishes is this same URL.
     */
    private String mDeprecatedUrl;
    /**
     * Set by the refresh button; onDownloadPreSniffFinished handles a pre-sniff only while it is
     * true, then clears it.
     */
    private boolean mIsRefreshUrlByUser;
    private SniffProxy mSniffProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        // Runs before initThunderSniffer; both read SnifferPreferences through the activity, so
        // getActivity() must already be non-null here.
        initMultiSniffing();
        initThunderSniffer();
        mHandler = new MyHandler(this);
        mSniffUiHelper = SniffUiHelper.instance();
        mSharePreferenceHelper = SharePreferenceHelper.instance(getActivity().getApplicationContext());
        // Only non-third builds load a proxy implementation by reflection, passing the activity to
        // its constructor. Any failure to find or build it is rethrown, so such a build cannot
        // open the fragment without it.
        if (!BuildConfig.THIRD) {
            try {
                mSniffProxy = (SniffProxy) Class.forName("com.cyvolio.timealbum.resourcesearch.sniffer.SniffProxyImpl")
                        .getConstructor(Activity.class).newInstance(getActivity());
                mSniffProxy.start(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sniff_optimize_fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        // Terms gate: with no stored agreement the panel is hidden and the terms dialog is shown,
        // and onDismiss resumes the search once the user answers.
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
        // The keyboard request is delayed by DELAY_TIMEMILLIS (500 ms) rather than made directly
        // in onResume.
        if (mInputEdit.isFocused()) {
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_IME, DELAY_TIMEMILLIS);
        }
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

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("share");
        }

        mWebView.loadUrl("about:blank");
        mWebView.destroy();
        mHandler.removeCallbacksAndMessages(null);
        // Dropping the listener reference and detaching it from the sniffer below stops late
        // sniffer callbacks from reaching this fragment.
        mSnifferListener = null;
        if (null != mSniffResultWebsiteAdapter) {
            mSniffResultWebsiteAdapter.clear();
        }
        if (null != mSniffResultVideoAdapter) {
            // Unregisters the observer that updateVideoResultAdapter registered before the adapter
            // reference is dropped.
            mSniffResultVideoAdapter.unregisterDataSetObserver(mDataSetObserver);
            mSniffResultVideoAdapter = null;
        }
        if (null != mThunderSniffer) {
            mThunderSniffer.setSnifferListener(null);
        }
        if (null != mSniffUiHelper) {
            mSniffUiHelper.clear();
        }
        // Releases the shared SnifferManager state once this fragment goes away.
        SnifferManager.instance().release();
        if (mSniffProxy != null) {
            mSniffProxy.stop();
        }
        super.onDestroy();
    }


    /**
     * Mirrors the WebView history into the back and forward buttons; it is called after every
     * navigation, progress change and button press so their enabled state stays current.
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
        return new Dialog(getActivity(), R.style.SniffOptimizeSearchResultDialog) {
            @Override
            public void onBackPressed() {
                goBackward();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog instanceof SearchTermsDialog) {
            if (mSharePreferenceHelper.isAgreeTerms()) {
                // An empty current URL means no page has been loaded yet, so the search from the
                // arguments starts now; otherwise the open page is sniffed, at once if it has
                // finished or after onPageFinished if it has not.
                if (TextUtils.isEmpty(getCurrentUrl())) {
                    initArguments();
                } else {
                    if (mIsPageFinish) {
                        startSniff(getCurrentUrl());
                    } else {
                        mShouldSniffAfterPageFinish = true;
                    }
                }
            } else {//dismiss dialog
                // Declining the terms closes the whole search dialog.
                dismiss();
            }
        } else {
            super.onDismiss(dialog);
        }

    }

    /**
     * Static handler with an explicit fragment reference; its only job is to open the soft
     * keyboard for the input field when WHAT_SHOW_IME arrives.
     */
    private static final class MyHandler extends Handler {
        private SearchResultDialogFragment mSearchResultDialogFragment;

        public MyHandler(SearchResultDialogFragment searchResultDialogFragment) {
            mSearchResultDialogFragment = searchResultDialogFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_IME:
                    // The input may be unbound if the message arrives late, so the keyboard is
                    // requested only while the field reference exists.
                    if (mSearchResultDialogFragment.mInputEdit != null) {
                        InputMethodManager imm = (InputMethodManager) mSearchResultDialogFragment.mInputEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchResultDialogFragment.mInputEdit, 0);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Refills the suffix queue from preferences, clearing it first if it exists so calling this
     * twice does not duplicate entries.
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
     * Publishes client info to the sniffer context before the ThunderSniffer is built.
     * mSnifferListener is a field initializer, so it is already non-null when it is attached here.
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
        // Limits sniffing to the file formats listed in preferences through
        // ResourceSniffingFilter.
        mThunderSniffer.setSniffingFilter(new ResourceSniffingFilter(SnifferPreferences.instance(getActivity()).getIncludeFormats()));
    }

    /**
     * Accepts a resource only if it has a non-empty suffix; a null include set accepts every such
     * suffix, otherwise the suffix must be in the set. Example: with {"mp4"}, suffix "mp4" passes,
     * "mkv" fails, and an empty suffix fails whatever the set holds.
     */
    private static final class ResourceSniffingFilter implements SniffingFilter {
        private Set<String> mInclude;

        ResourceSniffingFilter(Set<String> include) {
            this.mInclude = include;
        }

        @Override
        public boolean accept(String url, String host, String suffix, SniffingResource.Category category) {
            return !TextUtils.isEmpty(suffix) && (mInclude == null || mInclude.contains(suffix));
        }
    }

    /**
     * Focusing the search field makes the sniff button unclickable.
     */
    private View.OnFocusChangeListener mInputEditFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                disableSniffBtn();
            }
        }
    };

    /**
     * Binds views, attaches listeners and applies the optional theme color. It must run before any
     * method that touches views, since those fields stay null until here.
     */
    private void initView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the root so it never reaches whatever
                // lies under the dialog.
                return true;//consume and block the event to underneath view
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
                // On GO: an empty field shows a toast and leaves the event unhandled; text equal
                // to the current keyword re-sniffs the open page instead of searching again; any
                // other text starts a new search marked CLICK_SEARCH.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (TextUtils.isEmpty(getInputKeyword())) {
                        Toast.makeText(getActivity(), R.string.sniff_optimize_text_null_search_word, Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (TextUtils.equals(mKeyword, getInputKeyword())) {
                        startSniff(getCurrentUrl());
                    } else {
                        mCurrentOperation = UserOperation.CLICK_SEARCH;
                        startSearch(getInputKeyword(), null);
                    }
                    return true;
                }
                return false;
            }
        });
        mWebView = (WebView) view.findViewById(R.id.sniff_webView);
        initWebView(mWebView);
        mWebViewMask = view.findViewById(R.id.sniff_webview_mask);
        // A touch on the overlay counts as a WebView touch: it closes the panel, disables the
        // sniff button and asks for the history to be cleared at the next visit. It consumes the
        // touch so the page under it gets nothing.
        mWebViewMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mCurrentOperation = UserOperation.TOUCH_WEBVIEW;
                mNeedClearHistory = true;
                hideSniffResultView();
                disableSniffBtn();
                return true;
            }
        });
        mSniffResultLayout = (ViewGroup) view.findViewById(R.id.sniff_result_layout);
        //Add Loading Animation
        mSniffResultLoading = (RiseNumberTextView) view.findViewById(R.id.sniff_result_loading);
        // The counter shows the localized "sniffing" prefix, a space, the number and a "%" suffix
        // coloured with the theme color or, with none, the default text color.
        mSniffResultLoading.setSpeed(10);
        mSniffResultLoading.setNumberPrefix(getString(R.string.sniff_optimize_text_excuting_sniff_resource) + " ");
        SpannableString span = new SpannableString("%");
        Integer color = SnifferManager.instance().getThemeColor();
        int textColor;
        if (null == color) {
            textColor = getResources().getColor(R.color.sniff_optimize_global_text_color_4);
            span.setSpan(new ForegroundColorSpan(textColor), 0, 1, Spanned.SPAN_COMPOSING);
        } else {
            textColor = color;
            span.setSpan(new ForegroundColorSpan(textColor), 0, 1, Spanned.SPAN_COMPOSING);
        }
        mSniffResultLoading.setNumberSuffix(span);
        // Starts the counter at 0 so the first display does not show a stale value.
        initSniffResultLoading();
        mSniffResult = (TextView) view.findViewById(R.id.sniff_result_txt);
        mSniffProgress = (ProgressBar) view.findViewById(R.id.sniff_progress);
        // The progress bar is tinted only when a theme color exists; otherwise its default
        // drawable stays.
        if (null != color) {
            mSniffProgress.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        mSniffResultList = (ListView) view.findViewById(R.id.sniff_result_list);
        mSniffResultList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dispatch by item type: a lone String at position 0 does nothing; another String
                // or a group starts a new search with that text or the group's site type; a
                // resource or video result loads its URL with isInItemClickState set so the panel
                // reopens for that page.
                Object item = adapterView.getItemAtPosition(position);
                if ((position == 0) && (adapterView.getAdapter().getCount() == 1) && (item instanceof String)) {
                    // a single string entry is not handled
                } else {
                    if (item instanceof String) {
                        startSearch((String) item, null);
                    } else if (item instanceof SniffingResourceGroup) {
                        startSearch(((SniffingResourceGroup) item).getSiteType(), null);
                    } else if (item instanceof SniffingResource) {
                        mSniffUiHelper.isInItemClickState = true;
                        loadUrl(((SniffingResource) item).getUrl());
                    } else if (item instanceof SniffResultVideoAdapter.CommonVideoResult) {
                        mSniffUiHelper.isInItemClickState = true;
                        loadUrl(((SniffResultVideoAdapter.CommonVideoResult) item).getFixedUrl());
                    }
                    // Moves focus from the list to the title bar's search layout after a choice.
                    mTitleBar.findViewById(R.id.search_layout).requestFocus();
                }
            }
        });
        mSniffStatusView = (SniffStatusView) view.findViewById(R.id.sniff_status_view);
        // Built in code rather than bound from the layout; it is used as the list footer only for
        // search-page results.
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
        // Third builds have no proxy, so the favorite button is hidden for them.
        mBottomFavorite.setVisibility(BuildConfig.THIRD ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id.sniff_bottom_refresh_btn)).setOnClickListener(this);
        mBottomSniffBtn = view.findViewById(R.id.sniff_bottom_sniff_btn);
        mBottomSniffBtn.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.batch_create_task_icon)).setImageResource(BuildConfig.THIRD ? R.drawable.sniff_optimize_batch_download_icon : R.drawable.sniff_optimize_ic_content_copy_white);
        // With a theme color, the search bar background and the select labels take it directly and
        // the title progress bar takes a translucent version from secondaryColor.
        if (color != null) {
            final int theColor = color;
            mTitleBar.findViewById(R.id.search_layout).setBackgroundColor(theColor);
            mTitleBar.getProgressBar().getProgressDrawable().setColorFilter(secondaryColor(theColor), PorterDuff.Mode.SRC_IN);
            mSelectAllTextView.setTextColor(theColor);
            mSelectCancelTextView.setTextColor(theColor);
        }
    }

    /**
     * Keeps the RGB bits of the color and sets alpha to 0x99 (153 of 255, about 60%). Example:
     * 0xFF3366CC becomes 0x993366CC.
     */
    private int secondaryColor(int primary) {
        return 0x99000000 | (primary & 0xFFFFFF);
    }

    /**
     * Empty keywords are ignored. A keyword that is a web site is loaded directly after the panel
     * is hidden. Any other keyword is placed in the preference's site URL template, pre-sniffed
     * for its title and loaded with mShouldSniffAfterPageFinish set, so onPageFinished sniffs the
     * results page.
     */
    final void startSearch(String keyword, String engine) {
        // Resets the status view to portrait layout before each search.
        mSniffStatusView.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        mKeyword = keyword;
        if (!TextUtils.isEmpty(mKeyword)) {
            ThunderSearch.instance(getActivity().getApplicationContext()).addSearchWord(mKeyword);
            if (!UrlHelper.isWebSite(mKeyword)) {
                syncThunderSnifferSettings();
                String word = mKeyword;
                if (!TextUtils.isEmpty(engine)) {
                    word = word + " " + engine;
                }
                String json = SnifferPreferences.instance(getActivity()).getSiteUrl();
                String url;
                // A template holding %s gets the encoded word in its place; any other template has
                // it appended. Example: "q=%s" with word "cat video" gives "q=cat%20video", and a
                // plain "q=" gives the same result.
                if (json.contains("%s")) {
                    url = json.replace("%s", ThunderUrlUtil.encodeURIComponent(word));
                } else {
                    url = json + ThunderUrlUtil.encodeURIComponent(word);
                }
                mThunderSniffer.setOriginalUrl(url);
                mThunderSniffer.startPreSniffingForTitle(word);
                mShouldSniffAfterPageFinish = true;
                loadUrl(url);
            } else {
                hideSniffResultView();
                syncThunderSnifferSettings();
                loadUrl(mKeyword);
            }
            // The keyboard closes and focus moves to the placeholder view, so the input field
            // loses focus whichever branch ran.
            hideInput();
            mFocusView.requestFocus();
        }
    }

    /**
     * Copies the cache-enable preference into the sniffer's server setting; it is called before
     * each load or sniff so a changed preference takes effect.
     */
    private void syncThunderSnifferSettings() {
        mThunderSniffer.getSettings().setSniffingServerEnabled(SnifferPreferences.instance(getActivity()).isUsingCacheEnable());
    }

    @SuppressWarnings({"deprecated", "deprecation"})
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // The later setCacheMode(LOAD_NO_CACHE) call is the one in effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images start blocked; onPageStarted and hideSniffResultView decide later whether they
        // load.
        settings.setBlockNetworkImage(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Sets the text encoding used when a page does not declare its own.
        settings.setDefaultTextEncodingName("GBK");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus();
        webView.setWebChromeClient(new WebViewChromeClient());
        webView.setWebViewClient(new KeyWordSearchWebViewClient());
        webView.addJavascriptInterface(mThunderSniffer.getJsInterfaceThunderSniffer(), "share");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Download requests are ignored until a video adapter exists, since only that
                // adapter turns them into tasks.
                if (mSniffResultVideoAdapter != null) {
                    mSniffResultVideoAdapter.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the touch but returns false, so the WebView still scrolls and clicks
                // normally.
                mCurrentOperation = UserOperation.TOUCH_WEBVIEW;
                v.requestFocus();
                return false;
            }
        });
    }

    /**
     * Runs the page-level sniffing flow: onPageStarted restores a panel cached for the URL, and
     * onPageFinished either starts a pending sniff or restores the cached results and title.
     */
    class KeyWordSearchWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(webView, url, isReload);
            // Consumes the one-shot flag set by a mask touch, so only one history update clears
            // the back stack.
            if (mNeedClearHistory) {
                mNeedClearHistory = false;
                webView.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // A search engine's next-page request clears the cached UI results and sniffer cache,
            // so results from the previous page are not merged in.
            if (SearchUrl.isBaiduNextPageUrl(url)) {
                mSniffUiHelper.clear();
                mThunderSniffer.clearSnifferCache();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // On API 17 and later a detached fragment ignores the callback, since its views and
            // activity are gone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDetached() || getActivity() == null) {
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

            // A count of one means the combination footer is attached; it is dropped for each new
            // page and re-added only for search-page results.
            if (mSniffResultList.getFooterViewsCount() == 1) {
                mSniffResultList.removeFooterView(mSniffCombinationView);
            }
            // Images stay blocked only when the keyword is a search term, not a site, and the
            // panel is showing. Example: keyword "cats" with panel shown blocks them; a site
            // keyword never does.
            view.getSettings().setBlockNetworkImage(!UrlHelper.isWebSite(mKeyword) && mIsResultShow);

            mIsPageFinish = false;
            mTitleBarProgress.setVisibility(View.VISIBLE);
            // A cached status lets the panel return for a page already sniffed. Results are shown
            // again if they are non-empty for a supported page, or if the user reached the page
            // from a result item; otherwise the panel hides.
            SniffUrlStatus sniffUrlStatus = mSniffUiHelper.getSniffStatus(url);
            updateBottomBarStatus();
            if (sniffUrlStatus == null) {
                // With no cached status, the field shows the raw URL until a title arrives.
                mInputEdit.setText(url);
            } else {
                boolean isSniffResultEmpty = !sniffUrlStatus.isSupportedSearchPageResultStatus() || sniffUrlStatus.isResultsEmpty();

                boolean autoUpdateUI = !isSniffResultEmpty || mSniffUiHelper.isInItemClickState;

                if (autoUpdateUI) {
                    updateResultLayoutByUrl(true, url);
                    updateResultTitleLayout(false, sniffUrlStatus.getResourceSize(), false);
                    showSniffResultView();
                } else {
                    hideSniffResultView();
                }

                if (sniffUrlStatus.getTitle() != null) {
                    mInputEdit.setText(sniffUrlStatus.getTitle());
                }
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDetached() || getActivity() == null) {
                    return;
                }
            }
            mIsPageFinish = true;
            mTitleBarProgress.setVisibility(View.INVISIBLE);
            // When offline with no toast yet, the toast is shown and nothing else runs. Example:
            // three offline finishes in a row give toast, normal handling with the flag cleared,
            // toast.
            if (!NetworkUtil.isNetworkAvailable(getActivity()) && !isNotNetworkToastShow) {
                Toast.makeText(getActivity(), R.string.sniff_optimize_text_no_network_tip, Toast.LENGTH_SHORT).show();
                isNotNetworkToastShow = true;
            } else {
                isNotNetworkToastShow = false;
                updateBottomBarStatus();
                SniffUrlStatus sniffUrlStatus = mSniffUiHelper.getSniffStatus(url);
                // A pending sniff request or a cancelled earlier sniff for this URL starts a
                // sniff; otherwise the cached status, if any, decides whether the panel shows.
                if (mShouldSniffAfterPageFinish || (sniffUrlStatus != null && sniffUrlStatus.hasBeenCancel)) {
                    mShouldSniffAfterPageFinish = false;
                    startSniff(url);
                } else {
                    updateBottomBarStatus();
                    if (sniffUrlStatus == null) {
                        mInputEdit.setText(webView.getTitle());
                    } else {
                        boolean isSniffResultEmpty = !sniffUrlStatus.isSupportedSearchPageResultStatus() || sniffUrlStatus.isResultsEmpty();
                        boolean autoUpdateUI = !isSniffResultEmpty || mSniffUiHelper.isInItemClickState;

                        if (autoUpdateUI) {
                            updateResultLayoutByUrl(true, url);
                            updateResultTitleLayout(false, sniffUrlStatus.getResourceSize(), false);
                            showSniffResultView();
                        } else {
                            // Reaching the page that goBackward just left keeps the panel as it
                            // is; any other URL clears mDeprecatedUrl and hides it.
                            if (!url.equals(mDeprecatedUrl)) {
                                mDeprecatedUrl = null;
                                hideSniffResultView();
                            }
                        }
                        // The stored sniff title wins over the page's own title.
                        if (sniffUrlStatus.getTitle() != null) {
                            mInputEdit.setText(sniffUrlStatus.getTitle());
                        } else {
                            mInputEdit.setText(webView.getTitle());
                        }
                    }
                }
            }
        }
    }

    /**
     * Answers every JS dialog with confirm without showing it, so page scripts never block on user
     * input.
     */
    class WebViewChromeClient extends WebChromeClient {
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
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onExceededDatabaseQuota(String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
            // Grants a 5 MiB quota (1024 * 1024 * 5 = 5,242,880 bytes) to any database that
            // exceeds its quota.
            long newQuota = 1024 * 1024 * 5;
            quotaUpdater.updateQuota(newQuota);//增加WebKit的Quota
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress changes also refresh the back and forward buttons, since history can change
            // before the page finishes.
            mTitleBarProgress.setProgress(newProgress);
            updateBottomBarStatus();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Kept as the favorite title even when null; only non-null titles update the field and
            // helper.
            mPageTitle = title;
            if (title != null && mSniffUiHelper != null) {
                String text = title.trim();
                // Only supported search pages have their raw title stored in the helper; the field
                // always gets the trimmed text.
                if (ThunderSnifferUtil.isSupportedSearchPageUrl(view.getUrl())) {
                    mSniffUiHelper.onReceivedTitle(view.getUrl(), title);
                }
                mInputEdit.setText(text);
            }
        }
    }

    /**
     * Keeps the footer's select-all state in step with the video adapter each time its data
     * changes; the activity check skips updates after the fragment detaches.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (getActivity() != null) {
                mSniffCombinationView.setNotSelectedAll(mSniffResultVideoAdapter.hasSelectedAll());
            }
        }
    };

    /**
     * Reads the keyword and auto-sniff flag and starts the search. With no arguments nothing
     * happens.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mKeyword = args.getString(ARG_KEYWORD);
            mAutoSniff = args.getBoolean(ARG_AUTO_SNIFF);
            startSearch(mKeyword, null);
            // Overwrites the field with the URL only if the WebView has a page.
            if (!TextUtils.isEmpty(getCurrentUrl())) {
                mInputEdit.setText(getCurrentUrl());
            }
        }
    }

    /**
     * Trimmed so an all-space entry counts as empty for the GO check.
     */
    final String getInputKeyword() {
        return mInputEdit.getText().toString().trim();
    }

    /**
     * Fills the list for the URL's cached status and returns whether a status exists; the incoming
     * autoUpdateUI is overwritten, so only the lookup decides the result. Search-page statuses use
     * the website adapter with the combination footer and no selection controls.
     */
    final boolean updateResultLayoutByUrl(boolean autoUpdateUI, String url) {
        SniffUrlStatus sniffUrlStatus = mSniffUiHelper.getSniffStatus(url);
        if (null != sniffUrlStatus) {
            List sniffResources = sniffUrlStatus.getSniffResults();
            if (sniffUrlStatus.isSearchPageType()) {
                if (mSniffResultList.getFooterViewsCount() == 0) {
                    mSniffResultList.addFooterView(mSniffCombinationView);
                }
                updateWebsiteResultAdapter(sniffResources, autoUpdateUI);
                mSelectAllLayout.setVisibility(View.GONE);
                mSelectCancelLayout.setVisibility(View.GONE);
                mBatchCreatTaskLayout.setVisibility(View.GONE);
            } else {
                if (mSniffResultList.getFooterViewsCount() == 1) {
                    mSniffResultList.removeFooterView(mSniffCombinationView);
                }
                updateVideoResultAdapter(sniffResources, autoUpdateUI);
                if (mSniffResultVideoAdapter.isAllDownloaded()) {
                    mSelectAllLayout.setVisibility(View.GONE);
                    mSelectCancelLayout.setVisibility(View.GONE);
                    mBatchCreatTaskLayout.setVisibility(View.GONE);
                } else {
                    // Select controls appear only outside pick mode and with more than one
                    // resource; cancel and batch appear only after select mode changed the label
                    // away from "multi select". Example: three resources with the label still
                    // "multi select" show select-all alone.
                    mSelectAllLayout.setVisibility(!SnifferManager.instance().isPickMode() && sniffResources.size() > 1 ? View.VISIBLE : View.GONE);
                    mSelectCancelLayout.setVisibility((mSelectAllLayout.getVisibility() == View.VISIBLE && !mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) ? View.VISIBLE : View.GONE);
                    mBatchCreatTaskLayout.setVisibility(((mSelectAllLayout.getVisibility() == View.VISIBLE && !mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) ? View.VISIBLE : View.GONE));
                    // The batch button works only while something is selected.
                    mBatchCreatTaskLayout.setEnabled(mSniffResultVideoAdapter.hasSelected());
                }
            }
            autoUpdateUI = true;
        } else {
            autoUpdateUI = false;
        }
        return autoUpdateUI;
    }

    /**
     * Lazily builds the website adapter, attaches it if the list shows another adapter or none,
     * then replaces its data with the groups.
     */
    private void updateWebsiteResultAdapter(List<SniffingResourceGroup> groups, boolean autoUpdateUI) {
        if (mSniffResultWebsiteAdapter == null) {
            mSniffResultWebsiteAdapter = new SniffResultWebsiteAdapter(getActivity());
        }
        if (mSniffResultList.getAdapter() == null) {
            mSniffResultList.setAdapter(mSniffResultWebsiteAdapter);
        } else {
            if (!mSniffResultList.getAdapter().equals(mSniffResultWebsiteAdapter)) {
                mSniffResultList.setAdapter(mSniffResultWebsiteAdapter);
            }
        }
        mSniffResultWebsiteAdapter.setDataList(groups);
    }

    /**
     * Same pattern as the website case; the observer is registered only at creation, so it is
     * never added twice.
     */
    private void updateVideoResultAdapter(List<SniffingResource> resources, boolean autoUpdateUI) {
        if (mSniffResultVideoAdapter == null) {
            mSniffResultVideoAdapter = new SniffResultVideoAdapter(getActivity());
            mSniffResultVideoAdapter.registerDataSetObserver(mDataSetObserver);
        }
        if (mSniffResultList.getAdapter() == null) {
            mSniffResultList.setAdapter(mSniffResultVideoAdapter);
        } else {
            if (!mSniffResultList.getAdapter().equals(mSniffResultVideoAdapter)) {
                mSniffResultList.setAdapter(mSniffResultVideoAdapter);
            }
        }
        mSniffResultVideoAdapter.setDataList(resources);
    }


    /**
     * Tells whether the list shows website results. ListView wraps the adapter in a
     * HeaderViewListAdapter when footers exist, so both wrapped and plain adapters are checked; no
     * adapter or an unknown type returns false.
     */
    final boolean isCurrentSniffSearchPage() {
        boolean isSearchPage;
        ListAdapter adapter = mSniffResultList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            if (((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof SniffResultVideoAdapter) {
                isSearchPage = false;
                return isSearchPage;
            } else if (((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof SniffResultWebsiteAdapter) {
                isSearchPage = true;
                return isSearchPage;
            }
        } else {
            if (adapter instanceof SniffResultVideoAdapter) {
                isSearchPage = false;
                return isSearchPage;
            } else if (adapter instanceof SniffResultWebsiteAdapter) {
                isSearchPage = true;
                return isSearchPage;
            }
        }
        isSearchPage = false;
        return isSearchPage;
    }


    /**
     * The URL must be non-null. Links starting with any of the four listed scheme prefixes are not
     * loaded; others get a basic prefix from UrlHelper before loading.
     */
    final void loadUrl(String currentUrl) {
        if (!currentUrl.startsWith("thunder://") &&
                !currentUrl.startsWith("ed2k://") &&
                !currentUrl.startsWith("http://thunder://") &&
                !currentUrl.startsWith("http://ed2k://")) {
            String url = UrlHelper.checkBasicUrlPrefix(currentUrl);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Returns "" instead of null so callers can test with TextUtils.isEmpty and pass it to
     * startSniff.
     */
    final String getCurrentUrl() {
        String url = mWebView.getUrl();
        return url == null ? "" : url;
    }

    /**
     * Receives sniffer events, which may arrive on any thread, and moves each onto the UI thread,
     * since each touches views and the helper cache. Each returns at once when the fragment has no
     * activity.
     */
    private SnifferListener mSnifferListener = new SnifferListener() {
        @Override
        public void onDownloadPreSniffFinished(final String originalUrl, final String title, final String html) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title progress bar turns indeterminate while the pre-sniff result is
                    // handled.
                    mTitleBarProgress.setVisibility(View.VISIBLE);
                    mTitleBarProgress.setEnabled(true);
                    mTitleBarProgress.setIndeterminate(true);
                    // Acts only for a refresh pressed by the user: a fresh search-page status
                    // replaces the URL's cached one, and the panel shows a zero count and then the
                    // status's resource size if updateResultLayoutByUrl finds a status.
                    if (mIsRefreshUrlByUser) {
                        if (null != mSniffUiHelper) {
                            SniffUrlStatus status = new SniffUrlStatus();
                            status.setSearchPageType(true);
                            mSniffUiHelper.putBaseUrlSniffStatus(originalUrl, status);
                        }
                        SniffUrlStatus sniffUrlStatus = mSniffUiHelper.getSniffStatus(originalUrl);
                        boolean autoUpdateUI = (!UrlHelper.isWebSite(mKeyword) || mCurrentOperation == UserOperation.TOUCH_WEBVIEW || mAutoSniff) && mIsResultShow;
                        autoUpdateUI = updateResultLayoutByUrl(autoUpdateUI, originalUrl);
                        if (autoUpdateUI) {
                            updateResultTitleLayout(true, 0, false);
                            showSniffResultView();
                            if (null != sniffUrlStatus) {
                                updateResultTitleLayout(true, sniffUrlStatus.getResourceSize(), false);
                            }
                        } else {
                            hideSniffResultView();
                        }
                        mIsRefreshUrlByUser = false;
                    }
                }
            });
        }

        @Override
        public void onSnifferResultFiltered(final String originalUrl, final List<SniffingResource> sniffResources) {
            // Empty batches are dropped before any thread hop.
            if ((sniffResources == null) || sniffResources.isEmpty()) {
                return;
            }
            if (getActivity() == null || isDetached()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Merges the new batch into the URL's cached status, creating one when
                    // missing, and stores it back under the URL.
                    SniffUrlStatus status = null;
                    if (null != mSniffUiHelper) {
                        status = mSniffUiHelper.getSniffStatus(originalUrl);
                        if (null == status) {
                            status = new SniffUrlStatus();
                            status.addSniffResouces(sniffResources, new ThunderSnifferUtil.SearchUrlInfo());
                            mSniffUiHelper.putBaseUrlSniffStatus(originalUrl, status);
                        } else {
                            status.addSniffResouces(sniffResources, new ThunderSnifferUtil.SearchUrlInfo());
                            mSniffUiHelper.putBaseUrlSniffStatus(originalUrl, status);
                        }
                    }
                    status = mSniffUiHelper.getSniffStatus(originalUrl);
                    if (null == status) {
                        return;
                    }

                    // Replaces the stored result list with the video subset when they are
                    // different lists, so later lookups see only video resources.
                    List<SniffingResource> srcFilterResults = status.getVideoSniffResults();
                    if (status.getSniffResults() != null && status.getSniffResults() != srcFilterResults) {
                        status.getSniffResults().clear();
                        status.getSniffResults().addAll(srcFilterResults);
                    }

                    int resourceSize = status.getResourceSize();
                    // New results may open the panel only after a touch, user refresh or
                    // auto-sniff, with a zero resource count and no search-page list shown; the
                    // final decision still comes from updateResultLayoutByUrl.
                    boolean autoUpdateUI = (mCurrentOperation == UserOperation.TOUCH_WEBVIEW || mIsRefreshUrlByUser || mAutoSniff) && resourceSize == 0 && !isCurrentSniffSearchPage();
                    autoUpdateUI = updateResultLayoutByUrl(autoUpdateUI, originalUrl);
                    if (autoUpdateUI) {
                        updateResultTitleLayout(false, resourceSize, resourceSize > 5);//嗅探结果小于5个不需要动画效果。大于5个，需要动画效果。
                        showSniffResultView();
                    }
                }
            });
        }

        @Override
        public void onSnifferFinished(final String originalUrl, List<SniffingResource> resources) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing mIsSniffing here is what lets startSniff run again.
                    mIsSniffing = false;
                    SniffUrlStatus sniffUrlStatus = mSniffUiHelper.getSniffStatus(originalUrl);
                    // A finish with no results stored still records an empty status, so later
                    // lookups for the URL find one and the sniff button branch sees it.
                    if (null == sniffUrlStatus) {
                        mSniffUiHelper.updateSniffStatus(originalUrl, true, new ArrayList<SniffingResource>());
                        sniffUrlStatus = mSniffUiHelper.getSniffStatus(originalUrl);
                    }
                    int resourceSize = sniffUrlStatus.getResourceSize();
                    // Refreshes the list contents; the title line changes only if the panel is
                    // showing.
                    updateResultLayoutByUrl(mIsResultShow, originalUrl);
                    if (sniffUrlStatus.hasBeenCancel) {
                        hideSniffResultView();
                    }
                    if (mIsResultShow) {
                        updateResultTitleLayout(false, resourceSize, false);
                    }
                }
            });
        }


    };

    /**
     * Shows the panel once: if already visible only the mask comes back, otherwise it slides up
     * from its own height to 0 over 300 ms and the mask appears at the end.
     */
    final void showSniffResultView() {
        if (!isSniffShowing && !mIsResultShow) {
            mIsResultShow = true;
            if (mSniffResultLayout.getVisibility() == View.VISIBLE) {
                mWebViewMask.setVisibility(View.VISIBLE);
            } else {
                mSniffResultLayout.setVisibility(View.VISIBLE);
                final ObjectAnimator showListAnimator = ObjectAnimator.ofFloat(mSniffResultLayout, "translationY", new float[]{mSniffResultLayout.getHeight(), 0});
                showListAnimator.setDuration(300);
                showListAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isSniffShowing = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isSniffShowing = false;
                        if (mWebViewMask != null) {
                            mWebViewMask.setVisibility(View.VISIBLE);
                        }
                    }
                });
                showListAnimator.start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void hideSniffResultView() {
        if (mIsResultShow) {
            mWebViewMask.setVisibility(View.GONE);
            if (mSniffResultList.getAdapter() != null) {
                ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(mSniffResultLayout, "translationY", new float[]{0, mSniffResultLayout.getHeight()});
                hideAnimator.setDuration(300);
                hideAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // API 11–16 turn images back on with setLoadsImagesAutomatically; later
                        // versions clear the network image block instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            mWebView.getSettings().setLoadsImagesAutomatically(true);
                        } else {
                            mWebView.getSettings().setBlockNetworkImage(false);
                        }
                        if (UrlHelper.isWebSite(mKeyword)) {
                            resetSniffResult();
                        }
                        isSniffHiding = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isSniffHiding = false;
                        resetSniffResult();
                    }
                });
                hideAnimator.start();
            } else {
                resetSniffResult();
            }
            // Leaving the panel ends item-click state, so a later cached page opens the panel only
            // on its own results.
            mSniffUiHelper.isInItemClickState = false;
        } else {
            if (UrlHelper.isWebSite(mKeyword)) {
                mWebViewMask.setVisibility(View.GONE);
                resetSniffResult();
            }
        }

    }


    /**
     * Detaches and clears both adapters, resets and removes the footer, and hides the layout. This
     * is the only place mIsResultShow returns to false.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back_btn) {
            dismiss();
            return;
        } else if (id == R.id.remote_download_btn) {
            getActivity().startActivity(AndroidConfig.getXZBRemoteDownloadListIntent());
            return;
        } else if (id == R.id.sniff_bottom_left_btn || id == R.id.sniff_result_back_iv) {
            mCurrentOperation = UserOperation.CLICK_LAST;
            goBackward();
            updateBottomBarStatus();
            return;
        } else if (id == R.id.sniff_bottom_right_btn) {
            mCurrentOperation = UserOperation.CLICK_NEXT;
            goForward();
            updateBottomBarStatus();
            return;
        } else if (id == R.id.sniff_bottom_favorite_btn) {
            handleClickAddFavoriteBtn();
            return;
        } else if (id == R.id.sniff_bottom_refresh_btn) {
            // Refresh drops the page's cached results and sets mIsRefreshUrlByUser so the
            // pre-sniff callback rebuilds the panel; nothing happens if no page is loaded.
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
            return;
        } else if (id == R.id.sniff_bottom_sniff_btn) {
            // Before the page finishes the click only sets the deferred flag. After it, cached
            // results are cleared and the status checked: with none, the click hides an open panel
            // or sniffs; with non-empty, uncancelled results it toggles the panel or sniffs if no
            // layout can be built; otherwise it sniffs again.
            if (mIsPageFinish) {
                mCurrentOperation = UserOperation.CLICK_SNIFF;
                String currentUrl = getCurrentUrl();
                mSniffUiHelper.clearResultByUrl(currentUrl);
                SniffUrlStatus sniffUrlStatus = mSniffUiHelper.getSniffStatus(currentUrl);

                if (sniffUrlStatus == null) {
                    if (mIsResultShow) {
                        hideSniffResultView();
                    } else {
                        startSniff(currentUrl);
                    }
                } else if (!sniffUrlStatus.isResultsEmpty() && !sniffUrlStatus.hasBeenCancel) {
                    if (mIsResultShow) {
                        hideSniffResultView();
                    } else if (updateResultLayoutByUrl(true, currentUrl)) {
                        showSniffResultView();
                        updateResultTitleLayout(false, sniffUrlStatus.getResourceSize(), false);
                    } else {
                        startSniff(currentUrl);
                    }
                } else {
                    startSniff(currentUrl);
                }
                updateBottomBarStatus();
            } else {
                mShouldSniffAfterPageFinish = true;
            }
            return;
        } else if (id == R.id.sniff_result_select_all_layout) {
            // The select-all label drives the state: "multi select" enters select mode, "select
            // all" selects every item, "unselect all" clears them.
            if (mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_multi_select))) {
                enterSelectMode();
            } else if (mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_select_all))) {
                selectAll();
            } else if (mSelectAllTextView.getText().equals(getString(R.string.sniff_optimize_sniff_result_unselect_all))) {
                unSelectAll();
            }
            return;
        } else if (id == R.id.sniff_result_select_cancel_layout) {
            exitSelectMode();
            return;
        } else if (id == R.id.batch_create_task_layout) {
            // Passes the selected items to the video adapter's batch add.
            mSniffResultVideoAdapter.addSelectedDownloadedUrls();
            return;
        }
    }

    @Override
    public void call(Object value) {
        if (value instanceof Boolean) {
            mBottomFavorite.setImageResource(((boolean) (Boolean) (value)) ? R.drawable.sniff_optimize_favorite_selected : R.drawable.sniff_optimize_sniff_bar_unfavorite_selector);
        } else if (value instanceof Integer) {
            mTitleBar.setTaskCount((int) (Integer) value);
        } else if (value instanceof String && mSniffResultVideoAdapter != null) {
            mSniffResultVideoAdapter.addDownloadUrl((String) value);
        }
    }

    /**
     * Scheme-stripped URL from onPageStarted and the raw title from onReceivedTitle, passed to the
     * proxy when a favorite is added.
     */
    private String mPageUrl;
    private String mPageTitle;


    private void handleClickAddFavoriteBtn() {
        // Needs a page URL and a proxy; third builds have no proxy, so the click does nothing
        // there.
        if (!TextUtils.isEmpty(mPageUrl) && mSniffProxy != null) {
            mSniffProxy.updateFavoriteList(mPageTitle, mPageUrl, 0);
        }
    }

    /**
     * Each select-mode step sets the adapter state, the label that drives the select-all click
     * handler, and the batch button, which is enabled only while the adapter has a selection.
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
     * Leaving select mode comes first when a video adapter exists. With history the WebView goes
     * back and the left URL is kept in mDeprecatedUrl; without it the dialog closes.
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
        if (mWebView.canGoForward()) {
            mSniffUiHelper.isInItemClickState = false;
            mWebView.goForward();
        }
    }

    private void showTermsDialog() {
        hideInput();
        // Below API 17 no dialog is shown and the throw ends the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//此对话框在android 17才可用
            new SearchTermsDialogFragment().show(getChildFragmentManager(), SearchTermsDialogFragment.class.getName());
        } else {
            throw new RuntimeException();
        }
    }


    final void hideInput() {
        // Hides the keyboard using the input field's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
    }


    /**
     * With processing set, the rising counter and progress bar show resourceSize, animating to it
     * when endAnimator is set and swapping to the result text at the end. Without it, only the
     * final text shows, the empty prompt when resourceSize is 0.
     */
    final void updateResultTitleLayout(boolean processing, final int resourceSize, boolean endAnimator) {
        final RiseNumberTextView loading = mSniffResultLoading;
        final TextView result = mSniffResult;
        final ProgressBar progress = mSniffProgress;

        if (processing) {
            loading.setVisibility(View.VISIBLE);
            result.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(resourceSize);
            if (endAnimator) {
                loading.setOnEnd(new RiseNumberTextView.EndListener() {
                    @Override
                    public void onEndFinish() {
                        loading.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        result.setVisibility(View.VISIBLE);
                        setSniffResultText(resourceSize);
                    }
                });
                loading.animatorTo(resourceSize);
            } else {
                loading.setNumberText(resourceSize);
            }
        } else {
            progress.setVisibility(View.GONE);
            loading.setVisibility(View.INVISIBLE);
            result.setVisibility(View.VISIBLE);
            if (resourceSize == 0) {
                result.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
            } else {
                setSniffResultText(resourceSize);
            }
        }
    }

    /**
     * The text depends on the list's adapter, wrapped or plain: a detail-page count for videos, a
     * search-page count with the keyword for websites; with no adapter nothing is set.
     */
    private void setSniffResultText(int size) {
        if (size <= 0) {
            mSniffResult.setText(getString(R.string.sniff_optimize_sniff_result_empty_prompt));
        } else {
            if (mSniffResultList.getAdapter() instanceof HeaderViewListAdapter) {
                if (((HeaderViewListAdapter) mSniffResultList.getAdapter()).getWrappedAdapter() instanceof SniffResultVideoAdapter) {
                    mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, size));
                } else if (((HeaderViewListAdapter) mSniffResultList.getAdapter()).getWrappedAdapter() instanceof SniffResultWebsiteAdapter) {
                    mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_search_page, size, mKeyword));
                }
            } else if (mSniffResultList.getAdapter() instanceof SniffResultVideoAdapter) {
                mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_detail_page, size));
            } else if (mSniffResultList.getAdapter() instanceof SniffResultWebsiteAdapter) {
                mSniffResult.setText(getString(R.string.sniff_optimize_text_find_some_search_page, size, mKeyword));
            }
        }
    }


    /**
     * Makes the bottom sniff button unclickable; enableSniffBtn reverses it.
     */
    final void disableSniffBtn() {
        mBottomSniffBtn.setClickable(false);
    }

    final void enableSniffBtn() {
        mBottomSniffBtn.setClickable(true);
    }


    /**
     * Ignored while a sniff is running until onSnifferFinished clears the flag. The site script
     * from preferences is Base64-decoded and used when present and the URL's page type is not 0;
     * otherwise a script passes the page HTML to the "share" interface.
     */
    private void startSniff(String url) {
        if (mIsSniffing)
            return;
        mIsSniffing = true;
        mThunderSniffer.setOriginalUrl(url);
        syncThunderSnifferSettings();
        String jsStr;
        if (!TextUtils.isEmpty(SnifferPreferences.instance(getActivity()).getSiteJs()) &&
                ThunderSnifferUtil.judgeSniffingPageTypeForUrl(url) != 0) {
            jsStr = JAVASCRIPT_PREFIX + (new String(Base64.decode(SnifferPreferences.instance(getActivity()).getSiteJs(), 0)));
        } else {
            jsStr = JAVASCRIPT_PREFIX + "window.share.startSniffing" + "(" + "document.documentElement.innerHTML);";
        }

        // API 19 and later run the script through evaluateJavascript without the "javascript:"
        // prefix; older versions load it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            jsStr = jsStr.substring(JAVASCRIPT_PREFIX.length());
            mWebView.evaluateJavascript(jsStr, null);
        } else {
            mWebView.loadUrl(jsStr);
        }
    }


    /**
     * Resets the rising counter to 0; initView calls it once the prefix and suffix are set.
     */
    final void initSniffResultLoading() {
        mSniffResultLoading.setNumberText(0);
    }

}
