/*
 * Runs an in-app browser that loads a typed address or a keyword search, passes page URLs to
 * SniffPresenter, and shows the downloadable resources it reports in one of two result panels.
 * Through the SniffView callbacks the presenter reports progress, results, counts and empty
 * outcomes. If UrlHelper.isBaiduSniffablePage accepts the page, the group panel is used; otherwise
 * the resource panel is used. From the resource panel the user can create remote download tasks
 * one at a time (onCreateDownloadTask) or in a batch from multi-select. Results come back through
 * EventBus in onEvent. Only events whose cookie matches requestCookie are handled, and
 * batchRunning decides which handler gets them. The bottom bar also adds or removes the current
 * page as a favorite by sending a whole replacement list. Shared state such as selectedUrls and
 * the adapter's addedUrls set is kept in step across these paths.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundercomponent.model.search.SearchUrl;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.FavoritesListEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.net.response.SnifferRulesEvent;
import com.cyvolio.timealbum.net.response.SnifferRulesResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListEvent;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.UpdateFavoriteListRequestTask;
import com.cyvolio.timealbum.resourcesearch.sniffer.WebSiteStatsStore;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffKeyWordCombineAdapter;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.UrlHelper;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.RiseNumberTextView;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.SearchTitleBar;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.SniffKeyWordCombineView;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.AccountStateListener;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the click listener for every bottom-bar, title-bar and panel button (dispatched by
 * view id in onClick) and the SniffView that SniffPresenter drives.
 */
public class SniffActivity extends TABaseActivity implements View.OnClickListener, SniffView {
    /**
     * Message codes that KeyboardHandler switches on. DELAY_MS gives the page a moment before the
     * keyboard is hidden.
     */
    private static final int MSG_HIDE_KEYBOARD = 10001;
    private static final int DELAY_MS = 500;
    static final String TAG = SniffActivity.class.getSimpleName();
    /**
     * Intent extra keys that createIntent writes and onCreate reads back.
     */
    private static final String KEY_KEYWORD = "KeyWord_Key";
    private static final String KEY_AUTO_SNIFF = "IsAutoSniff_Key";
    private static final int MSG_SHOW_KEYBOARD = 10000;
    /**
     * A KeyboardHandler on the main thread. Besides keyboard messages, it runs the delayed
     * favorite tasks and the JS-triggered download confirmation on the UI thread.
     */
    Handler handler;
    private SniffPresenter presenter;
    RelativeLayout rootLayout;
    private SearchTitleBar titleBar;
    ProgressBar titleProgressBar;
    EditText searchInput;
    private ImageView remoteDownloadBtn;

    private RelativeLayout webContainer;
    /**
     * Created in code with the application context and added to webContainer, so onDestroy can
     * detach it before destroying it.
     */
    WebView webView;// 页面内容
    View webMask;// 页面浮层蒙版

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    private RelativeLayout bottomBar;
    private ImageView backBtn;
    private ImageView forwardBtn;
    ImageView favoriteBtn;
    private FrameLayout sniffBtn;

    /**
     * Window coordinates of the last tapped result icon, filled by saveIconLocation. The
     * fly-to-download animation starts from here.
     */
    private int[] lastIconLocation = new int[2];
    /**
     * Count shown on the title bar. Raised by one for each successfully created single task.
     */
    private int taskCount = 0;
    
    /* 初始化监听器 */
    private View.OnFocusChangeListener focusListener = null;
    private View.OnTouchListener touchListener = null;
    private AdapterView.OnItemClickListener groupItemClickListener;
    private TextView.OnEditorActionListener editorActionListener;
    private SniffKeyWordCombineAdapter.OnKeywordClickListener keywordItemClickListener;
    private AccountStateListener loginListener;

    /* 嗅探结果面板视图及其相关变量 */
    private RelativeLayout groupResultLayout;// 嗅探组合结果面板
    private ImageView groupCloseBtn;
    private RiseNumberTextView groupLoadingNumber;
    private TextView groupResultText;
    private SniffStatusView groupStatusView;
    private ProgressBar groupProgress;
    ListView groupResultList;
    SniffResultAdapter groupAdapter;
    private SniffKeyWordCombineView moreKeywordView;
    SniffKeyWordCombineView keywordFooterView;

    private RelativeLayout resourceResultLayout;// 嗅探资源结果面板
    private ImageView resourceCloseBtn;
    private RiseNumberTextView resourceLoadingNumber;
    private TextView resourceResultText;
    private SniffStatusView resourceStatusView;
    private ProgressBar resourceProgress;
    private ListView resourceResultList;
    SniffResourceAdapter resourceAdapter;
    private SpannableString numberSuffix;
    private LinearLayout selectAllBtn;
    private LinearLayout cancelSelectBtn;
    private LinearLayout batchCreateBtn;
    private TextView selectAllText;

    /**
     * Download URLs chosen in multi-select, in tap order and without duplicates, because
     * addSelectedResource checks contains first. The batch request is built from this list.
     */
    List<String> selectedUrls = new ArrayList<>();
    /**
     * URL-to-name map used only when tasks are cached for later rather than created immediately.
     */
    private Map<String, String> selectedNames = new HashMap<>();
    List<String> pendingUrls = new ArrayList<>();
    /**
     * Reset to 0 and then pre-incremented for the loading text, so the text always starts at 1 of
     * the selection size.
     */
    int batchTaskNum = 0;
    private int successCount = 0;
    private int failCount = 0;

    /**
     * Offsets computed by computeIconOffset from the remote-download button's window position.
     */
    int iconOffsetX = 0;
    int iconOffsetY = 0;
    /**
     * The URL of the latest single task request. If that request does not succeed, this URL is
     * taken back out of resourceAdapter.addedUrls.
     */
    private String pendingDownloadUrl = null;
    /**
     * Set when a single task is requested and cleared after its result is handled. A success plays
     * the fly animation only while this is true.
     */
    boolean flyAnimPending = false;

    /**
     * Stays null until the first successful FavoriteListEvent. While null, favorite taps are
     * ignored except for the login check.
     */
    List<GetFavoritesListResponse.FavoriteItem> favoriteItems = null;
    /**
     * The proposed new favorites list sent to the server. On a successful update it is copied into
     * favoriteItems.
     */
    private List<GetFavoritesListResponse.FavoriteItem> pendingFavorites = new ArrayList<>();
    /**
     * Tells onFavoriteOpEvent whether the pending update was an add (true) or a removal (false).
     */
    private boolean addingFavorite = false;
    /**
     * Index of the entry being removed. onFavoriteOpEvent checks that it is still inside
     * favoriteItems before accepting the removal.
     */
    private int favoriteIndex = -1;
    boolean favoritesLoaded = false;

    /**
     * Per-page rewrite rules. They replace text in a download URL when the current page URL equals
     * a rule's ref exactly.
     */
    private List<SnifferRulesResponse.RefModel> snifferRules = new ArrayList<>();
    /**
     * Cookie returned by createUrlTasks for the request in flight. Events carrying any other
     * cookie are ignored. It is set to -10 before each new request starts.
     */
    int requestCookie = -10;
    /**
     * Routes RemoteDownloadCreateTaskEvent to the batch handler when true and to the single-task
     * handler when false.
     */
    boolean batchRunning = false;
    boolean batchAborted = false;
    boolean hasPendingTask = false;
    boolean cancelDialogShown = false;

    private boolean autoSniff = false;
    String pageTitle;
    /**
     * Compared with favorite entries' urlAddress. onFavoriteClick strips the scheme and a trailing
     * slash from it in place before matching.
     */
    String pageAddress;
    /**
     * Worked out once in onCreate from the login state. Favorite taps require it.
     */
    boolean loggedIn;

    private String keyword = "";
    /**
     * True from showUrl until showResultCount or showEmpty. While true, the sniff button does
     * nothing.
     */
    boolean sniffing = false;
    /**
     * True while a result panel is open. The back key uses it to re-sniff the page it returns to.
     */
    private boolean resultsShowing = false;

    /**
     * Builds the launch intent. onCreate reads the keyword back to fill the search box and start
     * loading.
     */
    public static Intent createIntent(Context context, String keyword, boolean isAutoSniff) {
        Intent intent = new Intent(context, SniffActivity.class);
        intent.putExtra(KEY_KEYWORD, keyword);
        intent.putExtra(KEY_AUTO_SNIFF, isAutoSniff);
        return intent;
    }

    /*************** Lifecycle ***************/

    @Override
    public void onBackPressed() {
        // With a panel open, the previous history entry is sniffed before stepping back, so the
        // panel shows results for the page being returned to. goBackward then leaves the activity
        // if there is no history.
        if (resultsShowing) {
            WebBackForwardList bfl = webView.copyBackForwardList();
            int currentPos = bfl.getCurrentIndex();
            if (currentPos - 1 >= 0) {
                String url = bfl.getItemAtIndex(currentPos - 1).getUrl();
                sniffUrl(url);
            }
        }
        goBackward();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        EventBusUtil.register(this);
        if (LoginHelper.getInstance().getUserInfo().isLoggedIn()) {
            RequestManager.getInstance().sendRequest(new FavoriteListRequestTask());
            favoritesLoaded = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and removed from its container before destroy(). The field is set
        // to null afterwards, so nothing may use webView after this point.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        webView.setVisibility(View.GONE);
        webContainer.removeAllViews();
        webView.destroy();
        webView = null;
        EventBusUtil.unregister(this);
        LoginHelper.getInstance().removeLoginStateListener(loginListener);
    }

    /*************** onCreate ***************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sniff);

        // The handler and presenter must exist before startSniff, which posts keyboard messages
        // and calls the presenter.
        handler = new KeyboardHandler(this);
        presenter = new SniffPresenter(this, this);
        loginListener = new LoginListener(this);
        LoginHelper.getInstance().addLoginStateListener(loginListener);
        loggedIn = !(LoginHelper.getInstance().getUserInfo().isLoggedOut());

        // Listeners first, because initTitleBar and the panel setup attach these fields. Reversing
        // the order would attach nulls.
        initListeners();
        initViews();

        if (getIntent() != null) {
            Intent intent = getIntent();
            // If the extra is missing, the default is true.
            autoSniff = intent.getBooleanExtra(KEY_AUTO_SNIFF, true);
            keyword = intent.getStringExtra(KEY_KEYWORD);

            // A null or empty keyword leaves the input blank. startSniff then does nothing beyond
            // scheduling the keyboard hide.
            if (!TextUtils.isEmpty(keyword)) {
                searchInput.setText(keyword);
                handler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, DELAY_MS);
            }
            startSniff(keyword);
        }
    }

    /*************** 初始化视图控件 ***************/

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout_sniff_root);

        initTitleBar();
        initWebView();
        initBottomBar();
        initSniffResultViews();
        initResourceResultViews();
    }

    private void initTitleBar() {
        titleBar = (SearchTitleBar) findViewById(R.id.sniff_title_bar);
        titleBar.setGobackBtnClickListener(this);
        titleBar.setmRemoteDownloadBtnClickListener(this);

        titleProgressBar = titleBar.getProgressBar();
        searchInput = titleBar.getInputEdit();

        // Drops focus so the soft keyboard does not open with the activity.
        searchInput.clearFocus();
        searchInput.setOnFocusChangeListener(focusListener);
        searchInput.setOnEditorActionListener(editorActionListener);

        remoteDownloadBtn = (ImageView) findViewById(R.id.remotedownload_btn);
    }

    private void initWebView() {
        // Uses the application context rather than the activity.
        webView = new WebView(TimeAlbumApplication.getAppContext());
        webContainer = (RelativeLayout) findViewById(R.id.layout_webview);
        webContainer.addView(webView);

        webMask = findViewById(R.id.sniff_webview_mask);

        initWebChromeClient();
        initWebViewClient();

        configureWebSettings();

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // The mask sits over the page while a panel is open. Touches on it go to
        // DismissOnTouchListener.
        webMask.setOnTouchListener(touchListener);
    }

    private void configureWebSettings() {
        // The JS interface object is created here and registered below under the name that
        // injectDownloadScript's script calls.
        WebSettings settings = webView.getSettings();
        DownloadJsInterface jsInterface = new DownloadJsInterface();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);// 隐藏webview缩放按钮
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);// 开启 database storage API功能
        settings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据。
        settings.setLoadWithOverviewMode(true);// 适应屏幕
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
        settings.setBlockNetworkImage(false);// 允许加载网络图片
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("GBK");// 设置编码格式为GBK
        // The name must match window.timealbumdownloadinterface in injectDownloadScript, or hooked
        // links will find no handler.
        webView.addJavascriptInterface(jsInterface, "timealbumdownloadinterface");// 接收js回调的下载链接
    }

    private void initBottomBar() {
        backBtn = (ImageView) findViewById(R.id.sniff_bottom_left_btn);
        backBtn.setOnClickListener(this);

        forwardBtn = (ImageView) findViewById(R.id.sniff_bottom_right_btn);
        forwardBtn.setOnClickListener(this);

        bottomBar = (RelativeLayout) findViewById(R.id.sniff_bottom_bar);

        ImageView refreshBtn = (ImageView) findViewById(R.id.sniff_bottom_refresh_btn);
        refreshBtn.setOnClickListener(this);

        favoriteBtn = (ImageView) findViewById(R.id.sniff_bottom_favorite_btn);
        favoriteBtn.setOnClickListener(this);

        sniffBtn = (FrameLayout) findViewById(R.id.sniff_bottom_sniff_btn);
        sniffBtn.setOnClickListener(this);
    }

    private void initSniffResultViews() {

        // Group Result views
        groupResultLayout = (RelativeLayout) findViewById(R.id.sniff_groupresult_layout);// 结果面板
        groupCloseBtn = (ImageView) findViewById(R.id.img_groupclosesniffresult);// 关闭按钮
        groupCloseBtn.setOnClickListener(this);

        // loading相关视图和变量
        groupLoadingNumber = (RiseNumberTextView) findViewById(R.id.group_sniff_result_loading);// 加载百分比视图
        // Both panels' percentage counters share this rise speed, and the prefix text is read from
        // resources.
        groupLoadingNumber.setSpeed(10.f);
        groupLoadingNumber.setNumberPrefix(getString(R.string.text_excuting_sniff_resource) + " ");
        // 加载百分比符号视图及变量
        numberSuffix = new SpannableString("%");
        // The colour span covers only the single '%' character (range 0 to 1).
        numberSuffix.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.global_text_color_4)), 0, 1, Spanned.SPAN_COMPOSING);
        groupLoadingNumber.setNumberSuffix(numberSuffix);// 加载百分比符号添加到加载百分比视图上

        groupResultText = (TextView) findViewById(R.id.group_sniff_result_txt);// 完成后显示的结果文本
        groupProgress = (ProgressBar) findViewById(R.id.group_sniff_progress);// 加载进度条视图

        groupStatusView = (SniffStatusView) findViewById(R.id.group_sniff_statusview);
        groupStatusView.setSniffStatusViewTips("正在拼命嗅探组资源");
        groupResultList = (ListView) findViewById(R.id.group_sniff_result_list);// 结果list视图

        groupAdapter = new SniffResultAdapter(this);
        // Links the adapter to its ListView before the adapter is set on the list.
        groupAdapter.setListView2(groupResultList);
        groupResultList.setAdapter(groupAdapter);
        groupResultList.setOnItemClickListener(groupItemClickListener);

        // 关键词
        moreKeywordView = (SniffKeyWordCombineView) findViewById(R.id.layout_sniffmorekeyword);
        moreKeywordView.setOnSniffKeyWordCombineItemClickListener(keywordItemClickListener);
        moreKeywordView.setVisibility(View.GONE);

        // Inflated once and reused as the group list's footer. Callers remove it before adding it
        // again, so it is never attached twice.
        keywordFooterView = (SniffKeyWordCombineView) getLayoutInflater().inflate(R.layout.layout_sniffkeywordcombine_wrapper, null, false);
        keywordFooterView.setOnSniffKeyWordCombineItemClickListener(keywordItemClickListener);
    }

    private void initResourceResultViews() {
        // resource result views
        resourceResultLayout = (RelativeLayout) findViewById(R.id.sniff_rsourceresult_layout);// 结果面板
        resourceCloseBtn = (ImageView) findViewById(R.id.img_close_resource_sniffresult);// 关闭按钮
        resourceCloseBtn.setOnClickListener(this);

        // loading相关视图和变量
        resourceLoadingNumber = (RiseNumberTextView) findViewById(R.id.resource_sniff_result_loading);// 加载百分比视图
        resourceLoadingNumber.setSpeed(10.f);
        resourceLoadingNumber.setNumberPrefix(getString(R.string.text_excuting_sniff_resource) + " ");
        // 加载百分比符号视图及变量
        numberSuffix = new SpannableString("%");
        numberSuffix.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.global_text_color_4)), 0, 1, Spanned.SPAN_COMPOSING);
        resourceLoadingNumber.setNumberSuffix(numberSuffix);// 加载百分比符号添加到加载百分比视图上

        resourceResultText = (TextView) findViewById(R.id.resource_sniff_result_txt);// 完成后显示的结果文本
        resourceProgress = (ProgressBar) findViewById(R.id.resource_sniff_progress);// 加载进度条视图

        resourceStatusView = (SniffStatusView) findViewById(R.id.resource_sniffstatusview);
        resourceStatusView.setSniffStatusViewTips("正在拼命嗅探网页资源...");

        // The resource list gets no item click listener here, unlike the group list.
        resourceResultList = (ListView) findViewById(R.id.resrouce_sniff_resultlist);// 结果list视图
        resourceAdapter = new SniffResourceAdapter(this);
        resourceAdapter.setListView2(resourceResultList);
        resourceResultList.setAdapter(resourceAdapter);

        selectAllBtn = (LinearLayout) findViewById(R.id.ll_selectall_resourcesniffresult);
        selectAllBtn.setOnClickListener(this);

        cancelSelectBtn = (LinearLayout) findViewById(R.id.ll_cancel_selectresourcesniffresult);
        cancelSelectBtn.setOnClickListener(this);

        batchCreateBtn = (LinearLayout) findViewById(R.id.ll_batchcreatetask);
        batchCreateBtn.setOnClickListener(this);

        selectAllText = (TextView) findViewById(R.id.sniff_result_selectall_tv);
    }

    /*************** init listeners ***************/

    private void initWebViewClient() {
        webViewClient = new SniffWebViewClient(this);
    }

    private void initWebChromeClient() {
        webChromeClient = new SniffWebChromeClient(this);
    }

    private void initListeners() {
        focusListener = new UrlBarFocusListener(this);
        editorActionListener = new SearchEditorActionListener(this);
        touchListener = new DismissOnTouchListener(this);
        groupItemClickListener = new ResourceItemClickListener(this);
        keywordItemClickListener = new KeywordAdapterListener(this);
    }

    /*************** Sniff related ***************/

    /**
     * 开始嗅探，根据搜索条件判断是应该直接load URL还是进行搜索操作
     * 
     * @param key
     * */
    private void startSniff(String key) {
        // The keyboard hide is scheduled even when the key is empty.
        handler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, DELAY_MS);
        if (!TextUtils.isEmpty(key)) {
            // A key that UrlHelper treats as a site address is only loaded. This branch does not
            // call sniffUrl itself.
            if (UrlHelper.isWebSite(key)) {
                XLLog.d(TAG, "isWebSite==>" + key);
                loadUrl(key);
            }
            else {
                // Keywords are capped at 33 characters before building the search URL. A
                // 40-character keyword keeps its first 33. The search page is then loaded and also
                // sniffed.
                final int N = 33;
                String subKey = key.length() > N ? TextUtils.substring(key, 0, N) : key;
                String url = SearchUrl.getInternetSearchResultUrlForKeyword(subKey);
                loadUrl(url);
                sniffUrl(url);
            }
        }
    }

    /**
     * 向嗅探器提交请求url
     * 
     * @param url
     * */
    private void sniffUrl(String url) {
        // The presenter reports back through the SniffView methods, starting with showUrl.
        presenter.startSniff(url);
    }

    /**
     * WebView load相应url
     * 
     * @param url
     * */
    final void loadUrl(String url) {
        // URLs starting with any of these prefixes are dropped silently. Nothing is loaded and the
        // favorite icon is left as it is.
        if (url.startsWith("thunder://") || url.startsWith("ed2k://") || url.startsWith("http://thunder://") || url.startsWith("http://ed2k://")
                || url.startsWith("ftp://")) {
            return;
        }
        else {
            // Each new load starts with the unfavorited icon. A later favorites-list event can
            // switch it back on.
            favoriteBtn.setImageResource(R.drawable.selector_browser_unfavorite_bg);
            url = UrlHelper.normalizeUrl(url);
            XLLog.d(TAG, "loadUrl url-->" + url);
            webView.loadUrl(url);
        }
    }

    /**
     * 获取当前webview正在展示的url
     * 
     * @return
     */
    private String getCurrentUrl() {
        String currentUrl = webView.getUrl();
        XLLog.d(TAG, "currentUrl-->" + currentUrl);
        // Returns an empty string instead of null, so callers can sniff or compare without a null
        // check.
        return currentUrl == null ? "" : currentUrl;
    }
    
    /***************** Sniffer Result Layout show & hide **********************/
    
    private void showSniffResultLayout(boolean isBaiduPage) {
        XLLog.d(TAG, "showSniffResultLayout  isBaiduPage " + isBaiduPage);
        // The mask covers the page while results show. Exactly one panel becomes VISIBLE and the
        // other INVISIBLE.
        webMask.setVisibility(View.VISIBLE);
        resultsShowing = true;

        if (isBaiduPage) {
            // 提示资源搜索中
            showGroupLoading();
            groupStatusView.setVisibility(View.VISIBLE);
            // 展示结果面板
            groupResultList.removeFooterView(keywordFooterView);
            groupResultList.setAdapter(groupAdapter);
            moreKeywordView.setVisibility(View.GONE);
            showGroupResultLayout();
            hideResourceResultLayout();
        }

        else {
            // 提示资源搜索中
            showResourceLoading();
            resourceStatusView.setVisibility(View.VISIBLE);
            // 展示结果面板
            showResourceResultLayout();
            hideGroupResultLayout();
        }
        showSearchingTip(isBaiduPage);
    }

    private void showGroupLoading() {
        groupResultText.setVisibility(View.GONE);
        groupLoadingNumber.setVisibility(View.VISIBLE);
        // Both panels start their counter and progress bar at 3, not 0.
        groupLoadingNumber.riseTo(3);
        groupProgress.setProgress(3);
        groupProgress.setVisibility(View.VISIBLE);
    }

    private void showResourceLoading() {
        resourceResultText.setVisibility(View.GONE);
        resourceLoadingNumber.setVisibility(View.VISIBLE);
        resourceLoadingNumber.riseTo(3);
        resourceProgress.setProgress(3);
        resourceProgress.setVisibility(View.VISIBLE);

        // Selection buttons stay hidden until showResultCount reports at least one resource.
        selectAllBtn.setVisibility(View.GONE);
        cancelSelectBtn.setVisibility(View.GONE);
    }

    private void showGroupResultLayout() {
        groupResultLayout.setVisibility(View.VISIBLE);
    }

    private void hideGroupResultLayout() {
        // INVISIBLE rather than GONE. The add/show callbacks check for VISIBLE, so results for a
        // hidden panel are dropped.
        groupResultLayout.setVisibility(View.INVISIBLE);
    }

    private void showResourceResultLayout() {
        resourceResultLayout.setVisibility(View.VISIBLE);
    }
    
    private void hideResourceResultLayout() {
        resourceResultLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏嗅探结果展示View
     * 
     * */
    final void hideSniffResults() {
        // Hides both panels and leaves multi-select, which clears all selection and batch state,
        // before calling clearAdapters.
        groupResultLayout.setVisibility(View.INVISIBLE);
        resourceResultLayout.setVisibility(View.INVISIBLE);
        resultsShowing = false;
        exitMultiSelect();
        clearAdapters();
    }

    /**
     * 展示无资源UI
     * 
     * @param isBaiduPage
     *            资源结果面板是否是百度组合资源结果
     * */
    private void showNoResultTip(boolean isBaiduPage) {
        if (isBaiduPage) {
            groupStatusView.setSniffStatusViewIcon(R.drawable.common_icon_error);
            groupStatusView.setSniffStatusViewTips("没有搜索到资源");
        }
        else {
            resourceStatusView.setSniffStatusViewIcon(R.drawable.common_icon_error);
            resourceStatusView.setSniffStatusViewTips("没有搜索到资源");
        }
    }

    /**
     * 敏感资源无法展示UI提示
     * 
     * @param isBaiduPage
     *            资源结果面板是否是百度组合资源结果
     * */
    private void showSensitiveTip(boolean isBaiduPage) {
        if (isBaiduPage) {
            groupStatusView.setSniffStatusViewIcon(R.drawable.common_icon_error);
            groupStatusView.setSniffStatusViewTips("敏感资源，无法展示");
        }
        else {
            resourceStatusView.setSniffStatusViewIcon(R.drawable.common_icon_error);
            resourceStatusView.setSniffStatusViewTips("敏感资源，无法展示");
        }
    }

    /**
     * 展示状态面板正在搜索中UI
     * 
     * @param isBaidu
     *            资源结果面板是否是百度组合资源结果
     * */
    private void showSearchingTip(boolean isBaidu) {
        if (isBaidu) {
            groupStatusView.setSniffStatusViewIcon(R.drawable.float_icon);
            groupStatusView.setSniffStatusViewTips("正在全网搜索资源...");
        }
        else {
            resourceStatusView.setSniffStatusViewIcon(R.drawable.float_icon);
            resourceStatusView.setSniffStatusViewTips("正在网站搜索资源...");
        }
    }

    /**
     * 当判断最终结果类型时更新statusview
     * */
    private void updateStatusViews() {
        // Acts only while both status views are still not GONE. It then hides the one that does
        // not fit the current page's type.
        if (groupStatusView.getVisibility() != View.GONE && resourceStatusView.getVisibility() != View.GONE) {
            if (UrlHelper.isBaiduSniffablePage(getCurrentUrl()))
                groupStatusView.setVisibility(View.GONE);
            else
                resourceStatusView.setVisibility(View.GONE);
        }
    }
    
    private void clearAdapters() {
        if (groupAdapter != null) {
            groupAdapter.computeDelay();
        }
        if (resourceAdapter != null) {
            resourceAdapter.computeDelay();
        }
    }

    /**
     * 更新底部导航栏按钮
     * 
     * */
    final void updateNavButtons() {
        // Mirrors the WebView history into the enabled state of the back and forward buttons.
        if (webView.canGoBack()) {
            backBtn.setEnabled(true);
        }
        else {
            backBtn.setEnabled(false);
        }
        if (webView.canGoForward()) {
            forwardBtn.setEnabled(true);
        }
        else {
            forwardBtn.setEnabled(false);
        }
    }

    /*************** onClick Listner ***************/

    private void closeActivity() {
        finish();
    }

    private void onRemoteDownloadClick() {
        // Resets the title-bar download icon before opening the remote download list.
        remoteDownloadBtn.setImageResource(R.drawable.ic_download);
        openRemoteDownloadList();
    }

    private void openRemoteDownloadList() {
        RemoteDownloadListActivity.start(SniffActivity.this, 0);
    }

    private void onBackClick() {
        goBackward();
        updateNavButtons();
    }

    private void goBackward() {
        XLLog.d(TAG, "goBackward");
        // With no history left, back closes the activity instead of doing nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void onForwardClick() {
        goForward();
        updateNavButtons();
    }

    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void onRefreshClick() {
        // Reloads only when a page has loaded. Before the first load, getUrl() is null and the tap
        // does nothing.
        if (webView.getUrl() != null) {
            webView.loadUrl(getCurrentUrl());
            updateNavButtons();
        }
    }

    private void onFavoriteClick() {
        // Logged-out users get the login dialog. Otherwise nothing happens until favoriteItems has
        // been loaded.
        if (!loggedIn) {
            DialogUtil.showNeedLoginDialog(this);
        }
        else if (favoriteItems != null) {
            if (!TextUtils.isEmpty(pageAddress)) {
                if (pageAddress.startsWith("http://"))
                    pageAddress = pageAddress.substring("http://".length());
                if (pageAddress.startsWith("https://"))
                    pageAddress = pageAddress.substring("https://".length());
                if (pageAddress.endsWith("/"))
                    pageAddress = pageAddress.substring(0, pageAddress.length() - 1);
            }
            // A matching entry means the tap removes it. The proposed list is the current list
            // without that index, and its result arrives as FavoritesListEvent.
            for (int i = 0; i < favoriteItems.size(); i++) {
                if (TextUtils.equals(favoriteItems.get(i).urlAddress, pageAddress)) {
                    addingFavorite = false;
                    favoriteIndex = i;
                    pendingFavorites.clear();
                    pendingFavorites.addAll(favoriteItems);
                    pendingFavorites.remove(favoriteIndex);
                    StatEvents.searchMycollectionRemoveEvent("1", pageAddress).onEvent();
                    RequestManager.getInstance().sendRequest(new UpdateFavoriteListRequestTask(pendingFavorites));
                    favoritesLoaded = false;
                    // Posts the follow-up task after 1000 ms and returns, so a removal never falls
                    // through to the add branch.
                    handler.postDelayed(new CancelFavoriteToastTask(this), 1000);
                    return;
                }
            }
            // Adding needs both a page title and an address. The new entry goes to the front of
            // the list with addTime 0.
            if (!TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(pageAddress) && favoriteItems != null) {
                addingFavorite = true;
                pendingFavorites.clear();
                pendingFavorites.addAll(favoriteItems);
                GetFavoritesListResponse.FavoriteItem newItem = new GetFavoritesListResponse.FavoriteItem();
                newItem.addTime = 0L;
                newItem.urlAddress = pageAddress;
                newItem.urlName = pageTitle;
                pendingFavorites.add(0, newItem);
                StatEvents.searchMycollectionAddEvent("1", pageAddress).onEvent();
                RequestManager.getInstance().sendRequest(new UpdateFavoriteListRequestTask(pendingFavorites));
                favoritesLoaded = false;
                handler.postDelayed(new FavoriteRunnable(this), 1000);
            }
        }
    }

    private void onSniffClick() {
        // Ignored while a sniff is running. Otherwise the current page, or an empty string before
        // any load, is passed to the presenter.
        if (!sniffing) {
            sniffUrl(getCurrentUrl());
            updateNavButtons();
        }
    }

    private void onCloseResultClick() {
        // Like the back key with a panel open: sniff the previous entry, then step back. With no
        // history, the activity closes.
        if (webView.canGoBack()) {
            WebBackForwardList bfl = webView.copyBackForwardList();
            int currentPos = bfl.getCurrentIndex();
            if (currentPos - 1 >= 0) {
                String url = bfl.getItemAtIndex(currentPos - 1).getUrl();
                sniffUrl(url);
            }
            goBackward();
        } else {
            finish();
        }
    }

    private void onSelectAllClick() {
        if (resourceAdapter != null && resourceAdapter.isSelectMode()) {
            // Selectable items are those not already created. With 10 items, 3 already created and
            // 7 selected, the tap deselects all; with fewer than 7 selected, it selects all.
            if (selectedUrls.size() == resourceAdapter.getCount() - resourceAdapter.addedUrls.size()) {
                deselectAllResources();
            } else {
                selectAllResources();
            }
        } else {
            // Outside select mode, the button switches select mode on instead.
            StatHelperConst.xzb_sniff_page_5.onEvent();
            enterMultiSelect();
        }
    }

    private void onCancelSelectClick() {
        exitMultiSelect();
    }

    private void onBatchCreateClick() {

        StatHelperConst.xzb_sniff_page_4.onEvent();
        createBatchTasks();
    }

    private void createBatchTasks() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        boolean loggedOut = LoginHelper.getInstance().getUserInfo().isLoggedOut();
        // Tasks are created at once only when the user is logged in and the current device exists,
        // has hasFlagA() false and has isRemoteAndFlagSet() true. Every other case goes to the
        // caching branch.
        boolean allowImdiateCreate = !loggedOut && device != null && !device.hasFlagA() && device.isRemoteAndFlagSet();
        if (allowImdiateCreate) {
            requestCookie = -10;
            resetBatchState();
            XLLog.d(TAG, "currentTaskNum--->" + batchTaskNum);
            // batchTaskNum was just reset to 0, so the pre-increment shows "1" of the selection
            // size.
            showLoading(String.format(getString(R.string.str_sniffer_creatingbatchtask), (++batchTaskNum), selectedUrls.size()), true);
            setLoadingCancelListener(new CancelListener(this));
            batchRunning = true;
            batchAborted = false;
            // With an empty selection, the loading dialog still shows but no request is made, and
            // requestCookie stays at -10.
            if (selectedUrls != null && !selectedUrls.isEmpty()) {
                RemoteDownloadManger.UrlTaskInfo[] taskInfos = new RemoteDownloadManger.UrlTaskInfo[selectedUrls.size()];
                int index = 0;
                for (String selectedUrl : selectedUrls) {
                    RemoteDownloadManger.UrlTaskInfo task = new RemoteDownloadManger.UrlTaskInfo();
                    task.url = selectedUrl;
                    taskInfos[index++] = task;
                }
                // The returned cookie is what onBatchTaskResult compares each incoming event
                // against.
                requestCookie = RemoteDownloadManger.getInstance().createUrlTasks(this, device, taskInfos, false, "嗅探批量");
            }
        } else {
            // Builds one single-entry map per URL, from URL to its recorded name, in selection
            // order. This list is separate from selectedUrls, so it survives the exitMultiSelect
            // call below.
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < selectedUrls.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put(selectedUrls.get(i), selectedNames.get(selectedUrls.get(i)));
                list.add(map);
            }
            if (list.size() != 0) {
                String userId = null;
                if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                    userId = LoginHelper.getInstance().getUserInfo().getUserId();
                }
                String hardwareId = null;
                if (device != null) {
                    hardwareId = device.getHardwareVersion();
                }
                // Checked in order: logged out, then no device, then hasFlagA, then not
                // isRemoteAndFlagSet. The first two cache immediately and mark the URLs as
                // created. The last two first ask for confirmation.
                if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                    CachedDownloadTaskManager.getInstance().addCachedTasks(userId, hardwareId, list);
                    String dialogContent = "创建成功，任务将在登录及关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务";
                    DialogUtil.showLoadingDialog(this, "温馨提示", dialogContent, "我知道了", null);
                    markSelectedAsCreated();
                } else if (device == null) {
                    CachedDownloadTaskManager.getInstance().addCachedTasks(userId, hardwareId, list);
                    String dialogContent = "创建成功，任务将在关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务";
                    DialogUtil.showLoadingDialog((Context) this, "温馨提示", dialogContent, "我知道了", null);
                    markSelectedAsCreated();
                } else if (device.hasFlagA()) {
                    String content = "下载宝未连接，是否继续缓存至下载列表？任务将在下载宝连接正常后开始下载\r\n注意：系统清理缓存将删除该任务";
                    showOfflineCacheDialog(this, content, LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), list);
                } else if (!device.isRemoteAndFlagSet()) {
                    String content = "设备尚未准备就绪，是否继续缓存至下载列表？任务将在设备准备就绪后开始下载\r\n注意：系统清理缓存将删除该任务";
                    showOfflineCacheDialog(this, content, LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), list);
                }
                // Runs right after any branch, even while a confirm dialog is still open. The
                // dialog keeps its own copy of the list.
                resetBatchState();
                exitMultiSelect();
            }
        }
    }

    private void showOfflineCacheDialog(final Context ctx, String content, final String userId, final String hardwareVersion, final ArrayList<Map<String, String>> list) {
        // Only the right button gets a listener here. It receives the hardware version and the
        // prepared list.
        ConfirmDialog dialog = new ConfirmDialog(ctx);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setTitleTextSize(15L);
        dialog.setContent(content);
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("继续");
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setRightButtonListener(new DownloadConfirmListener(this, hardwareVersion, list));
        dialog.show();
    }

    /**
     * Adds every selected URL to addedUrls, so select-all arithmetic stops counting them as
     * selectable.
     */
    private void markSelectedAsCreated() {
        for (int i = 0; i < selectedUrls.size(); i++) {
            String mKURL = selectedUrls.get(i);
            resourceAdapter.addedUrls.add(mKURL);
        }
        resourceAdapter.notifyDataSetChanged();
    }

    final void showCancelBatchDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText(getString(R.string.str_sniffer_feedbackdialogtitle_warmtips));
        dialog.setTitleTextSize(15L);
        dialog.setContent(getString(R.string.str_cancelcreatetask_dialog_content));
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setLeftButtonText(getString(R.string.str_cancelcreatetask_cancel));
        dialog.setRightButtonText(getString(R.string.str_cancelcreatetask_continue));
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        // Set before the dialog is shown. Its two buttons are handled by CancelBatchListener and
        // CreateBatchTaskListener.
        cancelDialogShown = true;
        dialog.setLeftButtonListener(new CancelBatchListener(this));
        dialog.setRightButtonListener(new CreateBatchTaskListener(this));
        dialog.show();
    }

    /**
     * 进入多选模式
     * */
    private void enterMultiSelect() {
        // The bottom bar is made INVISIBLE, so it keeps its space while the batch button appears.
        // The batch button is enabled only if something is already selected.
        if (resourceAdapter != null) {
            resourceAdapter.enterSelectMode();
            cancelSelectBtn.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            batchCreateBtn.setVisibility(View.VISIBLE);
            selectAllText.setText(getString(R.string.str_btn_selectall));
            if (selectedUrls.size() == 0) {
                batchCreateBtn.setEnabled(false);
            }
            else {
                batchCreateBtn.setEnabled(true);
            }
        }
    }

    /**
     * 退出多选模式
     * */
    private void exitMultiSelect() {
        // Clears the selection, names and pending URLs, restores the bottom bar, and resets batch
        // counters. Closing a panel calls this too.
        if (resourceAdapter != null) {
            resourceAdapter.exitSelectMode();
            selectedUrls.clear();
            selectedNames.clear();
            pendingUrls.clear();

            cancelSelectBtn.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            batchCreateBtn.setVisibility(View.GONE);
            resetBatchState();
            selectAllText.setText(getString(R.string.str_btn_multselect));
        }
    }

    /**
     * 选中当前所有资源
     */
    private void selectAllResources() {
        // Assumes every adapter item is a SniffingResource. Items already in addedUrls are
        // skipped.
        if (resourceAdapter != null) {
            for (int i = 0; i < resourceAdapter.getCount(); i++) {
                String downloadUrl = ((SniffingResource) resourceAdapter.getItem(i)).downloadUrl;
                if (!resourceAdapter.addedUrls.contains(downloadUrl)) {
                    addSelectedResource(downloadUrl, ((SniffingResource) resourceAdapter.getItem(i)).resourceName);
                }
            }
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消选中当前所有被选中资源
     * 
     * */
    private void deselectAllResources() {
        if (resourceAdapter != null) {
            // Only non-created items are deselected. Created items were never in the selection to
            // begin with.
            for (int i = 0; i < resourceAdapter.getCount(); i++) {
                String downloadUrl = ((SniffingResource) resourceAdapter.getItem(i)).downloadUrl;
                if (!resourceAdapter.addedUrls.contains(downloadUrl)) {
                    removeSelectedResource(downloadUrl);
                }
            }
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置批量创建任务的下载状态
     * 
     */
    final void resetBatchState() {
        // Clears counters and pending URLs but leaves selectedUrls untouched.
        failCount = 0;
        successCount = 0;
        batchTaskNum = 0;
        pendingUrls.clear();
    }

    private void saveIconLocation(ImageView icon) {
        // Records the tapped icon's window position as the fly animation's start point.
        icon.getLocationInWindow(lastIconLocation);
    }

    /**
     * 根据下载按钮位置计算动画终点偏移
     * 
     */
    private void computeIconOffset() {
        // Offsets are taken from the download button's window position. A button at (900, 60)
        // gives offsets (865, -60).
        int[] contentLoc = {
                0, 0
        };
        remoteDownloadBtn.getLocationInWindow(contentLoc);
        iconOffsetX = contentLoc[0] - 35;
        iconOffsetY = contentLoc[1] - 120;

    }

    /**
     * 播放飞向下载按钮的动画
     * 
     * @param view
     * @param transX
     * @param transY
     */
    private void flyToDownloadBtn(final ImageView view, final int transX, final int transY) {

        // Animates a placeholder value from 1 to 0 over 1000 ms. The movement is done by
        // FlyAnimationListener, which gets the view and its start coordinates, and
        // FlyAnimEndListener gets the view when the animation ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "nothing", 1.f, 0.f).setDuration(1000);
        anim.start();
        anim.addUpdateListener(new FlyAnimationListener(this, view, transX, transY));
        anim.addListener(new FlyAnimEndListener(this, view));

    }

    /**
     * 批量创建任务结果回调处理方法
     * 
     * @param event
     */
    private void onBatchTaskResult(RemoteDownloadCreateTaskEvent event) {
        // Results from any other request are ignored, and the loading dialog stays up for them.
        if (requestCookie != event.getCookie()) {
            return;
        }
        dismissLoading();
        int errorCode = event.getErrorCode();
        // Error codes 1 to 4 count as success for the whole selection. Every selected URL is
        // marked as created without looking at a response.
        if (errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 4) {
            for (String mKURL : selectedUrls) {
                resourceAdapter.addedUrls.add(mKURL);
                resourceAdapter.notifyDataSetChanged();
            }
            StatHelperConst.download_task_manage_sniff_success.onEvent();
        }
        else if (errorCode != 0) {
            StatHelperConst.download_task_manage_sniff_fail.onEvent();

        }
        else {
            RemoteDownloadCreateTaskResponse response = event.getResponse();

            if (response == null)
            {
                StatHelperConst.download_task_manage_sniff_fail.onEvent();
            }
            else {
                int rtn = response.getRtn();
                List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = response.getTasks();
                if (rtn != 0 || tasks == null || tasks.isEmpty()) {
                    StatHelperConst.download_task_manage_sniff_fail.onEvent();
                }
                else {
                    // Counts per-task results. With 5 tasks where 2 report non-zero, failCount is
                    // 2 and the toast shows 2. The 3 successful URLs move from selectedUrls into
                    // addedUrls, and the 2 failed ones stay selected.
                    failCount = 0;
                    successCount = 0;
                    for (RemoteDownloadCreateTaskResponse.CreateTask t : tasks) {
                        if (t.getResult() != 0) {
                            failCount++;
                        }
                        else {
                            resourceAdapter.addedUrls.add(t.getUrl());
                            selectedUrls.remove(t.getUrl());
                            successCount++;
                        }
                    }

                    if (failCount > 0) {
                        StatHelperConst.download_task_manage_sniff_fail.onEvent();
                        showToast(String.format(getString(R.string.str_sniffer_failtask), failCount));
                    }
                    else {
                        StatHelperConst.download_task_manage_sniff_success.onEvent();
                        showToast(String.format(getString(R.string.str_sniffer_successtask), successCount));
                    }

                    resourceAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * 单条任务回调处理方法
     * 
     * @param event
     */
    private void onSingleTaskResult(RemoteDownloadCreateTaskEvent event) {
        // The loading dialog is dismissed before the cookie check, so any single-task event closes
        // it.
        dismissLoading();
        if (requestCookie != event.getCookie()) {
            return;
        }
        int errorCode = event.getErrorCode();
        RemoteDownloadCreateTaskResponse response = event.getResponse();
        // Handles only the first task in the response, because single requests send exactly one.
        if (errorCode == 0 && response != null && response.getTasks() != null && !response.getTasks().isEmpty()) {
            RemoteDownloadCreateTaskResponse.CreateTask task = response.getTasks().get(0);
            if (task.getResult() == 0) {
                if (flyAnimPending) {
                    final ImageView decor = new ImageView(this);
                    decor.setImageResource(R.drawable.query_dir_video_default);
                    // Adds a temporary image to the root layout at the saved icon position and
                    // flies it toward the download button.
                    rootLayout.addView(decor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    decor.setX(lastIconLocation[0]);
                    decor.setY(lastIconLocation[1]);
                    flyToDownloadBtn(decor, lastIconLocation[0], lastIconLocation[1]);
                }
                setTaskCount(taskCount + 1);
                showToastWithDuration(getString(R.string.str_createtask_ok_tips), 0);
                
            }
            else if (task.getResult() == 202) {
                showToastWithDuration(getString(R.string.str_createtask_exsits_tips), 0);
                if (resourceAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                    resourceAdapter.addedUrls.remove(pendingDownloadUrl);
                    resourceAdapter.notifyDataSetChanged();
                }
            }
            else if (task.getResult() == -5) {
                if (resourceAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                    resourceAdapter.addedUrls.remove(pendingDownloadUrl);
                    resourceAdapter.notifyDataSetChanged();
                }
            }
            else {
                showToastWithDuration(event.getErrorMsg(), 0);
                if (resourceAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                    resourceAdapter.addedUrls.remove(pendingDownloadUrl);
                    resourceAdapter.notifyDataSetChanged();
                }
            }
        }
        else if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 4) {
            if (errorCode != -6) {
                showToastWithDuration(event.getErrorMsg(), 0);
            }
            if (resourceAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                resourceAdapter.addedUrls.remove(pendingDownloadUrl);
                resourceAdapter.notifyDataSetChanged();
            }
        }
        // Reached on every path past the cookie check, so a stale pending flag cannot animate a
        // later success.
        flyAnimPending = false;

    }

    /**
     * 嗅探规则列表回调处理方法
     * 
     * @param baseEvent
     */
    private void onSnifferRulesEvent(BaseEvent baseEvent) {
        SnifferRulesEvent event = (SnifferRulesEvent) baseEvent;
        // Replaces the rule list only on success. A failed event keeps the previous rules.
        if (event != null && event.getErrorCode() == 0 && event.getSnifferRulesResponse() != null) {
            snifferRules = event.getSnifferRulesResponse().refList;
        }
    }

    /**
     * 收藏更新结果回调处理方法
     * 
     * @param baseEvent
     */
    private void onFavoriteOpEvent(BaseEvent baseEvent) {
        // Handles the result of an add or removal sent by onFavoriteClick. The same
        // pendingFavorites list becomes the new local list only on success.
        favoritesLoaded = true;
        dismissLoading();
        FavoritesListEvent etr = (FavoritesListEvent) baseEvent;
        if (addingFavorite) {
            if (etr.getErrorCode() == 0) {
                favoriteItems.clear();
                favoriteItems.addAll(pendingFavorites);
                favoriteBtn.setImageResource(R.drawable.favorite_browser_selected);
                showLoadingById(R.string.str_addfavorite_success);
            }
            else {
                showLoadingById(R.string.str_addfavorite_fail);
                favoriteBtn.setImageResource(R.drawable.selector_browser_unfavorite_bg);
            }
        }
        else {
            // The removal is accepted only if favoriteIndex still falls inside the current list.
            // Otherwise the icon goes back to favorited.
            if (etr.getErrorCode() == 0 && favoriteIndex >= 0 && favoriteIndex < favoriteItems.size()) {
                favoriteItems.clear();
                favoriteItems.addAll(pendingFavorites);
                favoriteBtn.setImageResource(R.drawable.selector_browser_unfavorite_bg);
                showLoadingById(R.string.str_removefavorite_success);
            }
            else {
                showLoadingById(R.string.str_removefavorite_fail);
                favoriteBtn.setImageResource(R.drawable.favorite_browser_selected);
            }
        }
    }

    private void injectDownloadScript(WebView webView) {

        String urlJs = "javascript:(function(){"
                +
                "var objs = document.getElementsByTagName(\"a\"); for(var i=0;i<objs.length;i++)  {"
                +
                "    objs[i].onclick=function()     "
                +
                " {  if(this.href.indexOf(\"http://\") >= 0 || this.href.indexOf(\"https://\") >= 0) {return true;} else{ window.timealbumdownloadinterface.downloadFile(this.href); return false;}    }  }})()";
        webView.loadUrl(urlJs);
    }

    // 来自js hook下载链接引发的下载
    public class DownloadJsInterface {
        /**
         * JavascriptInterface methods are called on a WebView background thread.
         * onJsDownloadRequest therefore posts to the main-thread handler.
         */
        @JavascriptInterface
        public void downloadFile(String downloadUrl) {

            XLLog.d(TAG, "downloadUrl" + downloadUrl);

            if (!downloadUrl.isEmpty()) {
                onJsDownloadRequest(downloadUrl);
            }
        }

    }

    /**
     * Keeps the field and the title-bar badge in step.
     */
    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
        titleBar.setTaskCount(taskCount);
    }

    /*************** EventBus Post Event ***************/

    public void onEvent(BaseEvent event) {
        // Create-task events go to the batch or single handler depending on batchRunning at
        // arrival time. A single request therefore clears batchRunning before sending.
        if (event instanceof RemoteDownloadCreateTaskEvent) {
            if (batchRunning) {
                onBatchTaskResult((RemoteDownloadCreateTaskEvent) event);
            } else {
                onSingleTaskResult((RemoteDownloadCreateTaskEvent) event);
            }
        } else if (event instanceof SnifferRulesEvent) {
            onSnifferRulesEvent(event);
        } else if (event instanceof FavoriteListEvent) {
            favoritesLoaded = true;
            dismissLoading();
            FavoriteListEvent etr = (FavoriteListEvent) event;
            if (etr.getErrorCode() == 0) {
                favoriteItems = etr.getResponse().urlAddressList;
                if (favoriteItems != null) {
                    // The icon shows favorited if any entry's urlAddress equals pageAddress as it
                    // currently stands.
                    for (int i = 0; i < favoriteItems.size(); i++) {
                        if (TextUtils.equals(favoriteItems.get(i).urlAddress, pageAddress)) {
                            favoriteBtn.setImageResource(R.drawable.favorite_browser_selected);
                            return;
                        }
                    }
                    favoriteBtn.setImageResource(R.drawable.selector_browser_unfavorite_bg);
                }
            }
        } else if (event instanceof FavoritesListEvent) {
            onFavoriteOpEvent(event);
        }
    }

    /*************** callback interface ***************/

    /**
     * callback 创建单个下载任务
     * 
     * @param type
     * @param downloadUrl 嗅探出来的可下载资源url
     * @param name 嗅探到的可下载资源名称
     * @param snifferIcon 隶属的嗅探结果icon
     * */
    public void onCreateDownloadTask(int type, String downloadUrl, String name, ImageView snifferIcon) {
        StatHelperConst.xzb_sniff_page_6.onEvent();
        batchRunning = false;
        flyAnimPending = true;
        pendingDownloadUrl = downloadUrl;
        computeIconOffset();
        saveIconLocation(snifferIcon);

        pendingDownloadUrl = downloadUrl;
        if (!TextUtils.isEmpty(downloadUrl)) {
            showLoading(getString(R.string.str_creatingtask), true);
            String weburl = getCurrentUrl();
            XLLog.d(TAG, "webView url--->" + weburl);
            if (snifferRules != null) {
                // For each rule set whose ref equals the current page URL, each key is replaced by
                // its value in turn. For example, rule a→b turns "x/a/y" into "x/b/y".
                for (SnifferRulesResponse.RefModel refModel : snifferRules) {
                    if (TextUtils.equals(weburl, refModel.ref)) {
                        for (SnifferRulesResponse.RefModel.Rule rule : refModel.rulList) {
                            downloadUrl = downloadUrl.replace(rule.key, rule.value);
                        }
                    }
                }
            }
            XLLog.d(TAG, "downloadurl--->" + downloadUrl + " weburl--->" + weburl);
            // Records the final download URL together with the page it came from.
            WebSiteStatsStore.getInstance().putStat(downloadUrl, weburl);
            RemoteDownloadManger.UrlTaskInfo task = new RemoteDownloadManger.UrlTaskInfo();
            task.url = downloadUrl;
            task.name = name;
            // Sends the single task to the current device, which may be null. The cookie is kept
            // so onSingleTaskResult can match the result.
            requestCookie = RemoteDownloadManger.getInstance().createUrlTasks(this, XZBDeviceManager.getInstance().getCurrentDevice(), new RemoteDownloadManger.UrlTaskInfo[] {
                task
            }, true, "嗅探");
        }
    }

    /**
     * 将某条下载url加入选中列表并记录名称，刷新selectAll Btn UI
     * 
     * @param url
     *            需要加入选中列表的资源url
     * @param name
     *            需要加入选中列表的资源名称
     * */
    public void addSelectedResource(String url, String name) {
        // The name is recorded even when the URL was empty or already selected.
        if (!TextUtils.isEmpty(url) && !selectedUrls.contains(url)) {
            selectedUrls.add(url);
        }
        if (selectedUrls.size() > 0) {
            batchCreateBtn.setEnabled(true);
        }
        selectedNames.put(url, name);
        // The label switches to unselect-all once every non-created item is selected. With 8
        // items, 2 created and 6 selected, the label switches.
        if (selectedUrls.size() == resourceAdapter.getCount() - resourceAdapter.addedUrls.size()) {
            selectAllText.setText(getString(R.string.str_btn_unselectall));
        }
    }

    /**
     * 判断当前资源处于多选模式下的选中状态
     * 
     * @param url
     *            资源url
     * */
    public boolean isSelected(String url) {
        // Empty or null URLs are never reported as selected.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        else {
            return selectedUrls.contains(url);
        }
    }

    /**
     * 将某条下载url从选中列表中删除，刷新selectall Btn UI
     * 
     * @param url
     *            需要从选中列表中删除的下载url
     */
    public void removeSelectedResource(String url) {
        if (!TextUtils.isEmpty(url) && selectedUrls.contains(url)) {
            selectedUrls.remove(url);
        }
        // With nothing left selected, batch creation is disabled.
        if (selectedUrls.size() <= 0) {
            batchCreateBtn.setEnabled(false);
        }
        // Any shortfall against the selectable count restores the select-all label.
        if (selectedUrls.size() < resourceAdapter.getCount() - resourceAdapter.addedUrls.size()) {
            selectAllText.setText(getString(R.string.str_btn_selectall));
        }
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.goback_btn:
                closeActivity();
                break;
            case R.id.remotedownload_btn:
                onRemoteDownloadClick();
                break;
            case R.id.sniff_bottom_left_btn:
                onBackClick();
                break;
            case R.id.sniff_bottom_right_btn:
                onForwardClick();
                break;
            case R.id.sniff_bottom_refresh_btn:
                onRefreshClick();
                break;
            case R.id.sniff_bottom_favorite_btn:
                onFavoriteClick();
                break;
            case R.id.sniff_bottom_sniff_btn:
                onSniffClick();
                break;
            // Both panels' close buttons share the same back-and-re-sniff behaviour.
            case R.id.img_groupclosesniffresult:
            case R.id.img_close_resource_sniffresult:
                onCloseResultClick();
                break;
            case R.id.ll_selectall_resourcesniffresult:
                onSelectAllClick();
                break;
            case R.id.ll_cancel_selectresourcesniffresult:
                onCancelSelectClick();
                break;
            case R.id.ll_batchcreatetask:
                onBatchCreateClick();
                break;
            default:
                break;
        }
    }

    /*************** SniffView override ***************/

    @Override
    public void showUrl(String url) {
        // Start of a sniff: marks it as running, clears previous results, and opens the panel for
        // the page type. The other panel stays hidden, so its results are dropped.
        sniffing = true;
        boolean isBaiduPage = UrlHelper.isBaiduSniffablePage(url);
        clearAdapters();
        showSniffResultLayout(isBaiduPage);
    }

    /**
     * <p>
     * 展示嗅探到的组合资源列表
     * <p>
     */
    @Override
    public void showGroups(List<SniffingResourceGroup> snifferResults) {
        // 结果面板未显示则返回
        if (groupResultLayout.getVisibility() != View.VISIBLE) {
            // Results for a panel that is not showing are ignored.
            return;
        }
        if (groupStatusView.getVisibility() != View.GONE) {
            groupStatusView.setVisibility(View.GONE);
        }
        if (groupResultList.getVisibility() != View.VISIBLE) {
            groupResultList.setVisibility(View.VISIBLE);
        }
        // Rebuilds the adapter only if it was lost. Normally it is created in
        // initSniffResultViews.
        if (groupAdapter == null) {
            groupAdapter = new SniffResultAdapter(this);
            groupAdapter.setListView2(groupResultList);
            groupResultList.setAdapter(groupAdapter);
        }
        // Appends, so several batches build up until clearAdapters or a new sniff.
        groupAdapter.appendAll(snifferResults);
    }
    
    /**
     * <p>
     * 主动触发资源item展示的方法
     * <p>
     */
    @Override
    public void addResources(List<SniffingResource> snifferResults) {
        // 结果面板未显示则返回
        if (resourceResultLayout.getVisibility() != View.VISIBLE) {
            // Same guards as showGroups, but for the resource panel.
            return;
        }
        if (resourceStatusView.getVisibility() != View.GONE) {
            resourceStatusView.setVisibility(View.GONE);
        }
        if (resourceResultList.getVisibility() != View.VISIBLE) {
            resourceResultList.setVisibility(View.VISIBLE);
        }
        if (resourceAdapter == null) {
            resourceAdapter = new SniffResourceAdapter(this);
            resourceAdapter.setListView2(resourceResultList);
            resourceResultList.setAdapter(resourceAdapter);
        }
        resourceAdapter.appendAll(snifferResults);
    }
    
    @Override
    public void addGroup(SniffingResourceGroup group) {
        // 结果面板未显示则返回
        if (groupResultLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (groupStatusView.getVisibility() != View.GONE) {
            groupStatusView.setVisibility(View.GONE);
        }
        if (groupResultList.getVisibility() != View.VISIBLE) {
            groupResultList.setVisibility(View.VISIBLE);
        }
        if (groupAdapter == null) {
            groupAdapter = new SniffResultAdapter(this);
            groupAdapter.setListView2(groupResultList);
            groupResultList.setAdapter(groupAdapter);
        }
        // Single-item variant of showGroups.
        groupAdapter.add(group);
    }
    
    @Override
    public void addResource(SniffingResource resource) {
        // 结果面板未显示则返回
        if (resourceResultLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (resourceStatusView.getVisibility() != View.GONE) {
            resourceStatusView.setVisibility(View.GONE);
        }
        if (resourceResultList.getVisibility() != View.VISIBLE) {
            resourceResultList.setVisibility(View.VISIBLE);
        }
        if (resourceAdapter == null) {
            resourceAdapter = new SniffResourceAdapter(this);
            resourceAdapter.setListView2(resourceResultList);
            resourceResultList.setAdapter(resourceAdapter);
        }
        // Single-item variant of addResources.
        resourceAdapter.add(resource);
    }

    @Override
    public void showProgress(int progress) {
        // Drives the group panel's bar and counter. showCacheProgress does the same for the
        // resource panel.
        groupProgress.setProgress(progress);
        groupLoadingNumber.riseTo(progress);
    }

    @Override
    public void showCacheProgress(int progress) {
        resourceProgress.setProgress(progress);
        resourceLoadingNumber.riseTo(progress);
    }

    @Override
    public void showKeywords(List<SniffKeyWordCombineAdapter.KeywordItem> keywords) {
        // The adapter is detached before the footer is added and set again afterwards. This also
        // works on older Android versions, where a footer may only be added before an adapter is
        // set.
        groupResultList.removeFooterView(keywordFooterView);
        groupResultList.setAdapter(null);
        keywordFooterView.setData(keywords);
        groupResultList.addFooterView(keywordFooterView);
        groupResultList.setAdapter(groupAdapter);
    }

    @Override
    public void showResultCount(int count, boolean isBaidu) {
        // Ends the sniff. The select-all button appears only when the resource panel found at
        // least one item.
        sniffing = false;
        if (isBaidu) {
            groupLoadingNumber.setVisibility(View.GONE);
            groupProgress.setVisibility(View.GONE);
            groupProgress.setProgress(0);
            groupResultText.setVisibility(View.VISIBLE);
            groupResultText.setText("为您找到" + count + "个资源");
        }
        else {
            resourceLoadingNumber.setVisibility(View.GONE);
            resourceProgress.setVisibility(View.GONE);
            resourceProgress.setProgress(0);
            resourceResultText.setVisibility(View.VISIBLE);
            resourceResultText.setText("为您找到" + count + "个资源");
            if (count > 0) {
                selectAllBtn.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void showEmpty(boolean isBaidu) {
        // Ends the sniff, hides the list, and shows the status view with the no-result tip for the
        // given panel.
        sniffing = false;
        if (isBaidu) {
            groupProgress.setVisibility(View.GONE);
            groupLoadingNumber.setVisibility(View.GONE);
            groupResultText.setVisibility(View.VISIBLE);
            groupResultText.setText("全网未搜索到资源");
            groupStatusView.setVisibility(View.VISIBLE);
            groupResultList.setVisibility(View.GONE);
        }
        else {
            resourceProgress.setVisibility(View.GONE);
            resourceLoadingNumber.setVisibility(View.GONE);
            resourceResultText.setVisibility(View.VISIBLE);
            resourceResultText.setText("全网未搜索到资源");
            resourceStatusView.setVisibility(View.VISIBLE);
            resourceResultList.setVisibility(View.GONE);
        }
        showNoResultTip(isBaidu);
    }

    private void onJsDownloadRequest(final String downloadUrl) {
        // Marks the request as a single task and resets the cookie before the confirmation task is
        // posted to the main thread.
        batchRunning = false;
        requestCookie = -10;

        handler.post(new DownloadConfirmTask(this, downloadUrl));
    }

    /*************** Input ***************/

    private void showKeyboard() {
        // Queued as MSG_SHOW_KEYBOARD. Requests the soft keyboard for the search input.
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Holds the activity only weakly, so queued keyboard messages do not keep a finished activity
     * in memory. Messages that arrive after it is collected are dropped.
     */
    private static class KeyboardHandler extends Handler {
        private WeakReference<SniffActivity> activityRef;

        public KeyboardHandler(SniffActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SniffActivity mainActivity = this.activityRef.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case MSG_SHOW_KEYBOARD:
                        mainActivity.showKeyboard();
                        break;
                    case MSG_HIDE_KEYBOARD:
                        mainActivity.hideKeyboard();
                        break;
                    default:
                        break;
                }

            }
        }
    }

}
