/*
 * Runs an in-app browser with a second, off-layout web view that sniffs downloadable video
 * resources from the page being viewed, and shows what it finds in a popup list. onCreate reads
 * intent extras and then builds the views, the sniff web view and the popup in initViews before
 * any URL loads. Sniff replies arrive one page at a time in onSniffResult, which parses the JSON
 * into SniffResultItem objects, tracks progress as pageCounter over detailPageUrlNum, and at 100%
 * deduplicates, groups or sorts by uiFlag before handing a copy to ResultListAdapter. startSniff
 * must run before a new round because it clears the shared result lists and recreates the popup.
 * The activity is registered with EventBus only between onResume and onPause, so onEvent receives
 * remote download task results only while it is in the foreground.
 */
package com.cyvolio.timealbum.sniffer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCheckHelper;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.sniffer.androidutil.JsBridge;
import com.cyvolio.timealbum.sniffer.androidutil.SnifferLog;
import com.cyvolio.timealbum.sniffer.core.ThunderWebView;
import com.cyvolio.timealbum.sniffer.core.WebViewClientListener;
import com.cyvolio.timealbum.sniffer.util.ListUtil;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.AccountListener;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.dialog.CreateRemoteTaskDialog;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThunderBrowserActivity extends TABaseActivity {
	static final String TAG = ThunderBrowserActivity.class.getSimpleName();
	/**
	 * Recreated by startSniff through createResultPopup, so any settings made on an earlier
	 * instance are lost at the start of each sniff; dismissed and nulled in onDestroy.
	 */
	PopupWindow resultPopup;
	/**
	 * Read by onKeyDown to decide whether a back press dismisses the popup; it starts as normal.
	 */
	PopupState popupState = PopupState.normal;

	public static ArrayList<DownData> downDataList;

	/**
	 * Loaded into sniffWebView in initViews; setSearchText also blanks the address field when the
	 * page URL equals this value.
	 */
	public static final String SNIFFER_HOME_URL = "http://m.sniffer-helper.example/v2/search/sniffer.html";

	/**
	 * Of these keys, readIntentExtras and loadFromIntent read EXTRA_URL, EXTRA_START_FROM,
	 * EXTRA_FIRST_ENTRY, EXTRA_NEED_AUTO_SNIFF and EXTRA_DOWNLOAD.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_DOWNLOAD = "download";
	public static final String EXTRA_SNIFF_RESULT = "sniffResult";
	public static final String EXTRA_CATEGORY = "category";
	public static final String EXTRA_IS_RECOMMEND = "isRecommend";
	public static final String EXTRA_DATA_SOURCE = "dataSource";
	public static final String EXTRA_TAB_NAME = "tabName";
	public static final String EXTRA_SNIFFER_REPORT_BUNDLE = "snifferReportBundle";
	public static final String EXTRA_ZOOM = "zoom";
	public static final String EXTRA_FROM_WHERE = "from_where";
	public static final String EXTRA_START_FROM = "intent_key_start_from";
	public static final String EXTRA_NEED_AUTO_SNIFF = "intent_key_need_auto_sniff";
	public static final String EXTRA_FIRST_ENTRY = "first_entry";
	public static final String EXTRA_OPEN_SNIFFER_PAGE = "bundle_key_open_sniffer_page";
	public static final String EXTRA_SNIFFER_INFO = "bundle_sniffer_info";

	private static final String SHARED_ENHANCE_GUIDE_KEY = "shared_for_enhance_guide";
	private static final String IS_FIRST_SHOW_KEY = "is_first_show";

	/**
	 * Found in the layout by initViews; it stays null before that, which is why setDisplayMode and
	 * updateNavButtons test it with instanceof.
	 */
	ThunderWebView browserWebView = null;
	/**
	 * Built in code rather than found in the layout, with fixed 500x500 layout params, and given
	 * the sniff client and the shared JS listener.
	 */
	ThunderWebView sniffWebView;

	private FrameLayout anchorLayout;
	private RelativeLayout resultTopLayout;
	RelativeLayout bottomArrowLayout;
	private View resultView;
	ListView resultListView;
	ResultListAdapter resultAdapter;
	TextView resultCountText, sniffTipText;
	AnimationDot sniffingDot;
	RelativeLayout sniffArrowLayout;
	private ImageButton backButton = null;
	private ImageButton forwardButton = null;
	private ImageButton refreshButton = null;
	FrameLayout sniffButtonLayout = null;
	ImageView sniffButtonIcon, maskImage;
	TextView sniffButtonText;
	private ImageView backTopButton = null;

	private ImageView arrowIcon;
	private ImageButton downloadEntrance = null;
	ImageButton downloadRedDot = null; // 下载红点

	public ProgressBar progressBar = null;
	public EditText searchEdit = null;
	private FrameLayout bottomLayout = null;
	private String originalUrl = null;
	String startUrl = null;
	String pageUrl;
	String initialUrl = null;
	private String extraUrl = null;

	/**
	 * Screen density, used to scale popup heights, title limits and the popup offset.
	 */
	float density;
	boolean isFirstLaunch = true;
	BrowserUtil.StartFrom startFrom = BrowserUtil.StartFrom.unknow;
	boolean isLoaded;
	boolean isArrowVisible;
	boolean needAutoSniff;
	private int firstEntry = 0; 
	private String pendingTitle = null;
	private String pendingUrl = null;
	Map<String, SniffTab> sniffTabs = new HashMap<String, SniffTab>();
	
	/**
	 * Counts sniff replies with a non-zero error_code; with detailPageUrlNum it gives the progress
	 * percent, and both are reset to 0 once the percent reaches 100.
	 */
	int pageCounter;
	int detailPageUrlNum;
	
	/**
	 * Display mode taken from the reply's ui_flag: 0 is a flat list deduplicated by name with a
	 * header row, 1 is a list grouped and deduplicated by real URL.
	 */
	int uiFlag;
	boolean isDialogShown;
	boolean isSniffFinished;
	private List<DownData> pendingDownloads = new ArrayList<DownData>();
	/**
	 * Collects every parsed item across the replies of one sniff; startSniff clears it, and at
	 * 100% it is replaced by the filtered list.
	 */
	ArrayList<SniffResultItem> sniffResults = new ArrayList<SniffResultItem>();
	/**
	 * Maps a real URL to the shared list of items with that URL, filled by addToResultGroup in
	 * mode 1.
	 */
	Map<String, ArrayList<SniffResultItem>> resultsByUrl = new HashMap<String, ArrayList<SniffResultItem>>();
	/**
	 * When set and uiFlag is 0, it is added ahead of the next reply's items and items with the
	 * same name are skipped; in mode 1 it is dropped.
	 */
	SniffResultItem pendingResult;
	int sniffPercent = 0;
	/**
	 * Incremented for every parsed item, including those later skipped as duplicates; only
	 * resetSniffing sets it back to 0.
	 */
	private int foundCount = 0;
	boolean isBackNavigating;
	Map<String, String> extraHeaders = new HashMap<String, String>();

	private PopupWindow pendingPopupHolder = null;
	/**
	 * Refilled by filterUniqueResults with the kept items whenever uiFlag is 1.
	 */
	ArrayList<SniffResultItem> singleResults = new ArrayList<SniffResultItem>();
	boolean isPopupShowing;
	boolean wasPopupExpanded;
	boolean isGroupedMode;
	int resultTotal;
	/**
	 * How many 79 dp rows fit in the screen height less 40 dp, plus 4 on screens at least 1536 px
	 * wide; updateArrowVisibility shows the arrows only past this count plus 2.
	 */
	private int maxColumns;
	/**
	 * Character limit used by truncateTitle for header names.
	 */
	private int maxTitleLength;
	boolean isLoggedIn;
	private AccountListener accountListener;
	LinearLayout arrowTopLayout;
	ImageView arrowDownView;
	ImageView arrowUpView;
	CreateRemoteTaskDialog creatingTaskDialog;

	/**
	 * These listeners are built with this during field initialisation, before onCreate runs, so
	 * initViews can attach them directly.
	 */
	private JsBridge.JsMessageListener jsCallbackListener = new JsMessageHandler(this);
	private WebViewClientListener sniffWebViewClient = new SniffWebViewClient(
			this);
	private WebViewClientListener browserWebViewClient = new BrowserWebViewClient(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String method = "onCreate";
		SnifferLog.verbose(TAG, method);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thunder_browser_webview_activity);

		Intent intent = getIntent();
		readIntentExtras(intent);

		initViews();
		loadFromIntent(intent);
		applyFirstEntry();

		accountListener = new AccountChangeListener(this);
		// Registers for account changes and caches the current login state in isLoggedIn.
		AccountManager.getInstance().addListener(accountListener);
		isLoggedIn = XLUserData.getInstance().isLoggedIn(true);
	}

	@Override
	public void onPause() {
		String method = "onPause";
		SnifferLog.verbose(TAG, method);
		super.onPause();

		// Cleared on every pause, so an auto-sniff request from the intent holds only until the
		// activity first leaves the foreground.
		needAutoSniff = false;
		browserWebView.onPause();		

		// Paired with the registration in onResume, so onEvent gets task results only while the
		// activity is resumed.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	
	@Override
	public void onResume() {
		String method = "onResume";
		SnifferLog.verbose(TAG, method);
		super.onResume();

		browserWebView.onResume();

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		String method = "onNewIntent";
		SnifferLog.verbose(TAG, method);
		// Neither calls super nor reads the new intent's extras; it only switches the browser back
		// to showing the web view.
		setDisplayMode(ThunderWebView.DisplayMode.show_webview);
	}

	@Override
	protected void onDestroy() {
		// Clears the cached results and releases both web views before the popup is dismissed.
		singleResults.clear();
		resultsByUrl.clear();
		browserWebView.onWebViewDestroy();
		sniffWebView.onWebViewDestroy();
		if (resultPopup != null) {
			if (resultPopup.isShowing()) {
				// 将popup window 隐藏掉
				resultPopup.dismiss();
			}
			resultPopup = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, grouped mode is left first. If the popup had been expanded,
		// the flag is cleared and, in normal state, the popup is closed and the key goes to the
		// superclass without going back in history. Otherwise an expanded, showing popup is closed
		// and the page goes back, with the key consumed. Without history onBackPressed runs and
		// the key still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (browserWebView.canGoBack()) {
				isGroupedMode = false;
				if(wasPopupExpanded) {
					wasPopupExpanded = false;
					if((popupState == PopupState.normal) && (resultPopup != null)) {
						isPopupShowing = false;
						resultPopup.dismiss();
						return super.onKeyDown(keyCode, event);
					}
				}else if((popupState == PopupState.expand) && (resultPopup != null) && resultPopup.isShowing()){
					isPopupShowing = false;
					resultPopup.dismiss();
				}
				
				isBackNavigating = true;
				browserWebView.goBack();
				setDisplayMode(ThunderWebView.DisplayMode.show_webview);
				return true;
			}
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The device check comes first, then login, then the bind state. A state of 0 opens the task
	 * list at once; any other value shows a waiting dialog and queries the bind info
	 * asynchronously, with state 3 also resetting the stored bind state before the query.
	 */
	final void openRemoteDownload() {
		if (DeviceCheckHelper.checkDeviceAvailable(this, false, true)) {
			if (!XLUserData.getInstance().isLoggedIn(true)) {
				PhoneLoginActivity.start(this);
			} else {
				XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
				int bindState = RemoteDownloadManger.getInstance().checkBindState(device);
				if (bindState == 0) {
					XLLog.debug(TAG, "已经绑定成功了，直接进去就行");
					RemoteDownloadListActivity.start(this, 0);
				} else {
					XLLog.debug(TAG, "尚未绑定，nRet=" + bindState);
					if (bindState == 3) {
						RemoteDownloadManger.getInstance().resetBindState("MainActivityNew");
					}
					showWaitingDialog("查询数据中...", false);
					device.queryRemoteDownloadBindInfo(new BindInfoQueryCallback(this, device));
				}
			}
		}
	}

	private void applyFirstEntry() {
		browserWebView.setEntry(firstEntry);
	}

	/**
	 * Missing extras or a null intent leave firstEntry at 0 and needAutoSniff false.
	 */
	private void readIntentExtras(Intent intent) {
		if (intent != null) {
			firstEntry = intent.getIntExtra(EXTRA_FIRST_ENTRY, 0);
			needAutoSniff = intent.getBooleanExtra(EXTRA_NEED_AUTO_SNIFF, false);
		}
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// Title limit example: density 2.0 gives 52 characters and density 3.0 gives 60, because
		// denser screens use the smaller factor of 20.
		density = this.getResources().getDisplayMetrics().density;
		
		if(density <= 2.0f) {
			maxTitleLength = (int) (density * 26);
		}else {
			maxTitleLength = (int) (density * 20);
		}
		
		// Example: on a 1920 px tall screen where 40 dp is 120 px and 79 dp is 237 px, (1920 -
		// 120) / 237 gives 7 by integer division.
		maxColumns = (DimenUtil.getScreenHeight()-DimenUtil.dpToPx(getBaseContext(), 40))/DimenUtil.dpToPx(getBaseContext(), 79);
		
		if(DimenUtil.getScreenWidth() >= 1536) {
			maxColumns += 4;
		}
		
		// This right margin puts the arrow's centre one tenth of the screen width from the right
		// edge; for example a 1080 px width and a 30 px arrow give 108 - 15 = 93 px.
		int arrowRightMargin = (DimenUtil.getScreenWidth()/10) - (getResources().getDimensionPixelSize(R.dimen.sniff_triangular_arrow_width)/2);
		
		anchorLayout = (FrameLayout) this
				.findViewById(R.id.thunder_browser_framelayout);
		sniffArrowLayout = (RelativeLayout) this.findViewById(R.id.arrow_layout);
		sniffButtonIcon = (ImageView) this.findViewById(R.id.iv_browser_bottom_btn_sniff);
		sniffButtonText = (TextView) this.findViewById(R.id.tv_browser_bottom_btn_sniff);
		maskImage = (ImageView) this.findViewById(R.id.iv_mask);
		
		arrowIcon = (ImageView) this.findViewById(R.id.iv_arrow_down);
		RelativeLayout.LayoutParams layoutParam1 = (RelativeLayout.LayoutParams) arrowIcon.getLayoutParams();
		RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) arrowIcon.getLayoutParams();
		// The params object is changed in place and then set again so the new margin takes effect.
		layoutParam2.setMargins(0, 0 , arrowRightMargin , 0);
		arrowIcon.setLayoutParams(layoutParam2);
		
		FrameLayout.LayoutParams invisibleParam = new FrameLayout.LayoutParams(500, 500);
		sniffWebView = new ThunderWebView(this);
		sniffWebView.loadUrl(SNIFFER_HOME_URL);
		sniffWebView.setJsCallbackMessageListener(jsCallbackListener);
		sniffWebView.setLayoutParams(invisibleParam);
		sniffWebView.setThunderWebViewClient(sniffWebViewClient);

		// Inflated without a parent because the result popup, not the activity layout, hosts this
		// view.
		resultView = LayoutInflater.from(ThunderBrowserActivity.this)
				.inflate(R.layout.sniff_result_list_view, null);
		resultListView = (ListView) resultView
				.findViewById(R.id.lv_sniff_result);
		resultTopLayout = (RelativeLayout) resultView
				.findViewById(R.id.sniff_top_layout);
		resultCountText = (TextView) resultView
				.findViewById(R.id.tv_sniff_result_num);
		sniffTipText = (TextView) resultView.findViewById(R.id.tv_sniff_text);
		arrowTopLayout = (LinearLayout) resultView.findViewById(R.id.ll_arrow_top);
		bottomArrowLayout = (RelativeLayout) resultView.findViewById(R.id.ll_arrow_layout);
		arrowUpView = (ImageView) resultView.findViewById(R.id.sniff_result_iv_arrow_up);
		arrowDownView = (ImageView) resultView.findViewById(R.id.sniff_result_iv_arrow_down);
		// The four arrow views share clickListener, so MainClickListener has to tell them apart by
		// view.
		arrowTopLayout.setOnClickListener(clickListener);
		bottomArrowLayout.setOnClickListener(clickListener);
		arrowUpView.setOnClickListener(clickListener);
		arrowDownView.setOnClickListener(clickListener);
		
		sniffingDot = (AnimationDot) resultView.findViewById(R.id.iv_sniffing_dot);

		// Must come after resultView is inflated, because the popup wraps that view.
		createResultPopup();
		browserWebView = (ThunderWebView) this
				.findViewById(R.id.thunder_web_view);

		sniffButtonLayout = (FrameLayout) this
				.findViewById(R.id.browser_bottom_btn_sniff_layout);
		progressBar = (ProgressBar) this
				.findViewById(R.id.browser_web_progress);
		searchEdit = (EditText) this.findViewById(R.id.browser_web_search_text);
		backTopButton = (ImageView) this
				.findViewById(R.id.browser_web_top_back_btn);
		downloadEntrance = (ImageButton) this
				.findViewById(R.id.titlebar_download_entrance);
		downloadRedDot = (ImageButton) this
				.findViewById(R.id.titlebar_download_entrance_red);
		bottomLayout = (FrameLayout) this
				.findViewById(R.id.browser_web_bottomlayout);

		backButton = (ImageButton) this
				.findViewById(R.id.browser_bottom_btn_back);
		forwardButton = (ImageButton) this
				.findViewById(R.id.browser_bottom_btn_forward);
		refreshButton = (ImageButton) this
				.findViewById(R.id.browser_bottom_btn_refresh);

		// Both web views deliver JS messages to the same listener, so JsMessageHandler receives
		// replies from either page.
		browserWebView.setJsCallbackMessageListener(jsCallbackListener);
		browserWebView.setThunderWebViewClient(browserWebViewClient);

		browserWebView.setUseWideViewPort(true);
		browserWebView.requestFocus();

		sniffButtonLayout.setOnClickListener(clickListener);
		backTopButton.setOnClickListener(clickListener);
		downloadEntrance.setOnClickListener(clickListener);
		forwardButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		refreshButton.setOnClickListener(clickListener);

		// Back and forward start disabled until updateNavButtons reads the history.
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		sniffButtonLayout.setEnabled(true);
		searchEdit.setFocusableInTouchMode(true);

		searchEdit
				.setOnEditorActionListener(new EditorActionListener(this));

		setDisplayMode(ThunderWebView.DisplayMode.show_webview);
	}

	/**
	 * An error code of 0 means the request went through, and the first task's result decides the
	 * message: 0 shows success and the download red dot, 202 means the task already exists, and
	 * other values show the event's message. A non-zero code other than -4 shows the message as a
	 * toast, while -4 shows nothing.
	 */
	public void onEvent(BaseEvent event) {
		if(event instanceof RemoteDownloadCreateTaskEvent){
			creatingTaskDialog.dismiss();
			creatingTaskDialog = null;
			RemoteDownloadCreateTaskEvent createTaskEvent = (RemoteDownloadCreateTaskEvent) event;
			int error_code = createTaskEvent.getErrorCode();
			if (error_code == 0) {
				RemoteDownloadCreateTaskResponse.CreateTask task = (RemoteDownloadCreateTaskResponse.CreateTask) createTaskEvent
						.getResponse().getTasks().get(0);
				if (task.getResult() == 0) {
					showToast("创建下载任务成功", Toast.LENGTH_SHORT);
					downloadRedDot.setVisibility(View.VISIBLE);
				} else if (task.getResult() == 202) {
					showToast("创建的任务已存在", Toast.LENGTH_SHORT);
				} else {
					showToast(createTaskEvent.getErrorMessage(), Toast.LENGTH_SHORT);
				}
			} else if (error_code != -4) {
				Toast.makeText(ThunderBrowserActivity.this,
						createTaskEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String normalizeUrl(String url) {
		if (url == null)
			return null;
		if (!url.startsWith("thunder://") && !url.startsWith("ed2k://")
				&& !url.startsWith("http://thunder://")
				&& !url.startsWith("http://ed2k://"))
			url = BrowserUtil.getInstance().formatUrl(url);
		else if (url.startsWith("http://"))
			url = url.substring("http://".length());
		return url.replace("\r\n", "");
	}

	// Only read intent information
	private void loadFromIntent(Intent intent) {
		// The instanceof tests also act as null checks for the intent and its extras.
		if (intent instanceof Intent) {

			originalUrl = intent.getStringExtra(EXTRA_URL);
			initialUrl = originalUrl;
			browserWebView.setMobileUA();
			Serializable ser = intent.getSerializableExtra(EXTRA_START_FROM);
			if (ser instanceof BrowserUtil.StartFrom) {
				startFrom = (BrowserUtil.StartFrom) ser;
			}
			Bundle extras = intent.getExtras();
			if (extras instanceof Bundle) {
				// This reads the download flag, but the value is not kept.
				extras.getBoolean(EXTRA_DOWNLOAD);
				String url = extras.getString(EXTRA_URL);
				if(startFrom.equals(BrowserUtil.StartFrom.homepage)){
					browserWebView.setNeedRmoveJSInterface(false);
				}
				// extraUrl keeps the raw extra so setSearchText can compare against it, while the
				// normalised copy is what gets loaded.
				extraUrl = url;
				url = normalizeUrl(extraUrl);

				if (!TextUtils.isEmpty(url)) {
					loadUrlWithLoading(url);
				}
			}
		}
	}

	/**
	 * Switches the browser to its loading view before starting the load; the cursor is hidden and
	 * focus moved only when loadUrl reports success.
	 */
	private void loadUrlWithLoading(String url) {
		if (!TextUtils.isEmpty(url)) {
			updateNavButtons();
			setDisplayMode(ThunderWebView.DisplayMode.show_loading);
			if (browserWebView.loadUrl(url)) {
				searchEdit.setCursorVisible(false);
				browserWebView.requestFocus();
			}
		}
	}

	final String getHost2(String url) {
		URL uri;
		String host = null;

		try {
			uri = new URL(url);
			host = uri.getHost();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return host;
	}

	/**
	 * Mirrors the web view's history state on the back and forward buttons.
	 */
	final void updateNavButtons() {
		if (browserWebView instanceof ThunderWebView) {
			if (browserWebView.canGoForward()) {
				forwardButton.setEnabled(true);
			} else
			{
				forwardButton.setEnabled(false);
			}

			if (browserWebView.canGoBack()) {
				backButton.setEnabled(true);
			} else
			{
				backButton.setEnabled(false);
			}

		}
	}
	/**
	 * Fine-tunes a pixel height from updatePopupHeight by uiFlag, density, arrow visibility and
	 * row count. Example in mode 0: density 3, one row, no arrow, base 291 gives 291 + 5 - 35 + 30
	 * = 291. Example: density 2, two rows, arrow shown, base 324 gives 324 + 5 = 329. In mode 1
	 * only a visible arrow adds 57.
	 */
	private int computePopupHeight(int height, boolean arrowVisible, int currentSize) {
		
		switch(uiFlag){
		case 0:
			if(density <= 2) {
				height += 5;
				if(density < 2) {
					height += 7;
				}
			} else {
				if(currentSize == 1) {
					height += 5;
				}else{
					height -= 5;
				}
			}
			// The exact float comparison means only a density of exactly 2.75 gets the extra 6 px.
			if(density == 2.75) {
				height += 6;
			}
				
			if(arrowVisible == false) {
				height -= 35;
				if(currentSize == 1) {
					height += 30;
				}
			} 
			break;
		case 1:
			if(arrowVisible) {
				height += 57;
			} 
			break;
		default:
			break;
		}	
		return height;
	}
	
	/**
	 * A no-op until initViews has assigned browserWebView.
	 */
	private void setDisplayMode(ThunderWebView.DisplayMode mode) {
		if (browserWebView instanceof ThunderWebView) {

			browserWebView.setCurShowView(mode);
		}
	}

	private void setSearchText(String url) {
		if (searchEdit instanceof EditText) {

			if (TextUtils.isEmpty(url) || url.equals(SNIFFER_HOME_URL)) {
				searchEdit.setText(null);
			} else {
				//如果地址栏内容和extraUrl一样或多一个"/"，置为""；
				if (url.trim().equalsIgnoreCase(getTrimmedExtraUrl() + "/")
						|| url.trim().equalsIgnoreCase(getTrimmedExtraUrl())
						|| url.trim().equalsIgnoreCase(
								getTrimmedOriginalUrl() + "/")
						|| url.trim().equalsIgnoreCase(getTrimmedOriginalUrl()))
					url = "";
				searchEdit.setText(url);
			}

		}

	}

	private void setNavButtonsClickable(boolean clickable) {
		backButton.setClickable(clickable);
		forwardButton.setClickable(clickable);
	}
	
	/**
	 * msg.obj is expected to hold the page HTML as a String.
	 */
	private void onHtmlContent(Message msg) {
		SnifferLog.debug(TAG, "html content --> " + (String)msg.obj);
		postSniffData(pageUrl, (String) msg.obj);
	}
	
	/**
	 * Forwards the content and the current pageUrl field to the sniff web view through SniffUtil.
	 */
	private void postSniffData(String url, String content) {
		SnifferLog.debug(TAG, "sniff post data --> startPostJsData");
		SniffUtil.getInstance().startPostJsData(content, pageUrl, sniffWebView);
	}

	public boolean isBottomLayoutVisible() {
		return bottomLayout.getVisibility() == View.VISIBLE;
	}

	public void updateSearchText(String Url) {
		setSearchText(Url);
	}

	public void setSearchEnabled(boolean enabled) {
		searchEdit.setEnabled(enabled);
	}
	
	private void onSniffResult(Message msg) {

		// Each message carries one page's sniff reply as a JSON string. Here an error_code of 0
		// means no match, and any other code carries result_list, detail_page_url_num and ui_flag.
		try {
			JSONObject jsonRoot = new JSONObject((String) msg.obj);
			
			SnifferLog.info(TAG, "(String)msg.obj --> " + (String)msg.obj);
			
			if (jsonRoot.getInt("error_code") == 0) {
				//无匹配结果
				showNothingFound();
			} else { 
				detailPageUrlNum = jsonRoot.optInt("detail_page_url_num");
				uiFlag = jsonRoot.optInt("ui_flag");
				JSONArray array = jsonRoot.getJSONArray("result_list");
				
				// The pending result is dropped in mode 1 and added ahead of the new items in mode
				// 0.
				if(uiFlag==1 && pendingResult != null) {
					pendingResult = null;	
				} else if(uiFlag==0 && pendingResult != null){
					sniffResults.add(pendingResult);
				}
				pageCounter++;
				
				SniffResultItem item = null;
				for (int i = 0; i < array.length(); i++) {
					
					// Counted before the duplicate check below, so the running "found" number can
					// exceed what the final list shows.
					foundCount++;
					JSONObject obj = array.getJSONObject(i);
					item = new SniffResultItem();
					item.setResultName(obj.optString("result_name"));
					item.setCanVodPlay(obj.optInt("can_vodplay") == 1);
					item.setCanDownload(obj.optInt("can_download") == 1);
					item.setRefUrl(obj.optString("ref_url"));
					item.setDownloadUrl(obj.optString("download_url"));
					item.setResourceType(obj.optString("resource_type"));
					item.setSourceUrl(obj.optString("source_url"));
					item.setManual(obj.optInt("manual") == 1);
					SnifferLog.verbose("source_url", obj.optString("source_url"));
					// With no pending result, mode 1 items join their real-URL group before being
					// added; with one, items with the same non-empty name are skipped.
					if(pendingResult == null ) {
						switch(uiFlag){
						case 0:
							break;
						case 1:
							addToResultGroup(item);
							break;
						default:
							break;
						}
					}else{
						// skip the item equal to the pending result
						if(!TextUtils.isEmpty(pendingResult.getResultName()) && item.getResultName().equals(pendingResult.getResultName())) {
							continue;
						}
					}

					sniffResults.add(item);
				}
				 
				// Progress is tracked only when the total page count is positive and it is not the
				// case of a single-page total with nothing collected; for example a total of 1 and
				// no items goes to the else branch as nothing found.
				if (detailPageUrlNum > 0
						&& (jsonRoot.optInt("detail_page_url_num") != 1 || sniffResults.size() != 0)) {
					// Example: page 2 of 3 gives 66.67, which rounds to 67.
					sniffPercent = calcPercent(pageCounter, detailPageUrlNum);
					//如果百分比没有满100，就更新嗅探百分比
					if (sniffPercent < 100) {
						// While sniffing, the popup stays non-focusable and ignores outside
						// touches, and the button shows the percent.
						sniffingDot.setVisibility(View.VISIBLE);
						resultPopup.setFocusable(false);
						resultPopup.setOutsideTouchable(false);
						sniffButtonText.setText(sniffPercent + "%");
						if(foundCount > 0){
							resultCountText.setText(String.format(getResources().getString(R.string.text_find_some), String.valueOf(foundCount)));
							
						}
					} else if (sniffPercent >= 100) {
						// Finishing resets the page counters so the next sniff starts at 0%,
						// re-enables outside touch on the popup and disables the sniff button.
						browserWebView.setIsSniffExcuting(false);
						pageCounter = 0;
						detailPageUrlNum = 0;
						sniffButtonLayout.setOnClickListener(clickListener);
						resultPopup.setFocusable(true);
						resultPopup.setOutsideTouchable(true);
						
						resultPopup.update();
						sniffButtonLayout.setEnabled(false);

						sniffButtonText.setText(getResources().getString(R.string.text_sniff));
						sniffingDot.setVisibility(View.GONE);
						if(foundCount==0) {
							showNothingFound();
						}else {
							sniffButtonIcon.setImageResource(R.drawable.browser_sniff_doing);
							resultListView.setVisibility(View.VISIBLE);
							
							sniffTipText.setText(Html
									.fromHtml("<u>" + String.format(getResources().getString(R.string.text_find_nothing_tip)+ "</u>?")));
							bindTipClick();
							
							sniffingDot.setVisibility(View.GONE);
							switch(uiFlag){
							case 0:
								// Mode 0 keeps the first item for each name; the header row is
								// then added at index 0, so later size checks count it.
								sniffResults = filterUniqueResults(sniffResults, ResultMatchMode.resultName);
								resultTotal = sniffResults.size();
								resultCountText.setText(String.format(getResources().getString(R.string.text_find_some), String.valueOf(sniffResults.size())));
								isGroupedMode = false;
								if(sniffResults.size() > 1) {
									// The header is named after the last item parsed from this
									// message, or the last remaining result when this message had
									// none, plus the unique count, for example "X 等3个视频". It is
									// only added when more than one result remains.
									SniffResultItem firstItem = new SniffResultItem();
									firstItem.setResultName(appendCount((item != null ? item : sniffResults.get(sniffResults.size() - 1)).getResultName(), sniffResults.size()));
									firstItem.setHeader(true);
									sniffResults.add(0, firstItem);
								}
								break;
							case 1:
								// Mode 1 reports the raw foundCount, then keeps one item per real
								// URL and sorts by group size.
								resultTotal = foundCount;
								resultCountText.setText(String.format(getResources().getString(R.string.text_find_some), String.valueOf(foundCount)));
								sniffResults = filterUniqueResults(sniffResults, ResultMatchMode.realUrl);
								sortResults(sniffResults);
								break;
							default:
								break;
							}
							// to show or hide arrow
							
							updateArrowVisibility(sniffResults.size());
							updatePopupHeight(sniffResults.size());
							resultListView.requestLayout();
							// A fresh adapter gets a copy of the list at the end of each sniff,
							// and its constructor also shows the mask image.
							resultAdapter = new ResultListAdapter(R.layout.sniff_result_list_view_first_item, this, uiFlag);
							resultAdapter.setItems(sniffResults);
							resultListView.setAdapter(resultAdapter);
						}
						sniffingDot.stopAnimation();
					}
				} else {
					// Reached when no page count came back, or when a single-page total produced
					// no results; it ends the sniff and hides all four arrow views.
					detailPageUrlNum = 0;
					showNothingFound();
					sniffButtonLayout.setOnClickListener(clickListener);
					resultPopup.setFocusable(true);
					resultPopup.setOutsideTouchable(true);
					
					resultPopup.update();
					sniffButtonLayout.setEnabled(false);

					sniffButtonText.setText(getResources().getString(R.string.text_sniff));
					sniffingDot.setVisibility(View.GONE);
					
					bottomArrowLayout.setVisibility(View.GONE);
					arrowTopLayout.setVisibility(View.GONE);
					arrowUpView.setVisibility(View.GONE);
					arrowDownView.setVisibility(View.GONE);
					
					isArrowVisible = false;
				}

			}
		} catch (JSONException e) {
			// A parse failure is only logged, so any items added before it stay in sniffResults
			// and the UI keeps its earlier state.
			e.printStackTrace();
		}
	}

	/**
	 * Caches the views of one result row; mode 0 rows use the detail layout and mode 1 rows use
	 * the name-and-source layout.
	 */
	static class ViewHolder {   
        public LinearLayout nameSourceLayout;		// 第二种布局结构
        public TextView baiduNameText;
        public TextView baiduSourceText;
        
        public RelativeLayout detailLayout;			//第一种布局结构
        public EllipsizingTextView nameText; 		// 名称
        public ImageView playButton; 				// 播放按钮
        public ImageView downloadButton; 			// 下载按钮
        public TextView dividerText; 				// 分割线
        public ImageView coverImage; 
        public TextView hotViewText;
        public TextView listDividerText;
    } 
	
	/**
	 * Larger groups come first. When the sizes are equal, a hot item comes before one that is not
	 * hot, and otherwise it returns 0. For example, A with 3 items and B with 1, neither hot, puts
	 * A first.
	 */
	static class ResultComparator implements Comparator<SniffResultItem> {

		@Override
		public int compare(SniffResultItem itemA, SniffResultItem itemB) {
			// Group sizes are read without a null check; items get a group list only through
			// addToResultGroup in mode 1, the only mode that sorts.
			int a = itemA.getGroupItems().size();
			int b = itemB.getGroupItems().size();
			
			if (a != b) {
				return a > b ? -1 : 1;
			}
			if (itemA.isHot() == itemB.isHot()) {
				return 0;
			}
			return itemA.isHot() ? -1 : 1;
		}
	}
	
	/** 
     * 显示结果的listview的适配器 
     *  
     */  
    class ResultListAdapter extends BaseAdapter {  
 
    	/**
    	 * Holds the views of the row currently being bound; bindItemStyle reads this field, so it
    	 * must be called after getView has set it.
    	 */
    	private ViewHolder holder;
        private LayoutInflater inflater;  
        private ArrayList<SniffResultItem> items;
        private int itemLayoutId;
        int displayMode;

        public ResultListAdapter(int layoutId, Context context, int displayMode) {
        	itemLayoutId = layoutId;
        	this.displayMode = displayMode;
        	inflater = LayoutInflater.from(context);
        	ThunderBrowserActivity.this.maskImage.setVisibility(View.VISIBLE);
        }

        /**
         * Keeps a shallow copy, so later changes to the caller's list do not reach the adapter
         * until setItems is called again; a null list is ignored.
         */
        public void setItems(ArrayList<SniffResultItem> resultList) {  
        	if (resultList != null) {
    			items = (ArrayList<SniffResultItem>)resultList.clone();
    			notifyDataSetChanged();
    		}
        }  
        
        public void clearItems() {
        	if (items != null) {
    			items.clear();
    		}
    		notifyDataSetChanged();
        }
 
        @Override  
        public int getCount() {  
            return items == null ? 0 : items.size();  
        }  
  
        public SniffResultItem getItemAt(int index) {  
            return items.get(index);  
        }  
  
        @Override  
        public long getItemId(int position) {
            return position;  
        }  
  
        @Override  
        public Object getItem(int position) {  
            return getItemAt(position);  
        }  
  
        @Override  
        public View getView(final int position, View view,  
                ViewGroup container) {   
        	// New rows are inflated and their views cached in the tag, while recycled rows take
        	// the holder back from the tag.
        	if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(itemLayoutId, null);
				holder.nameSourceLayout = (LinearLayout)view.findViewById(R.id.ll_result_name_and_source);
				holder.baiduNameText = (TextView)view.findViewById(R.id.tv_result_name_baidu);
				holder.baiduSourceText = (TextView)view.findViewById(R.id.tv_result_source_baidu);
				
				holder.detailLayout = (RelativeLayout)view.findViewById(R.id.rl_result_item_detail);
				holder.nameText = (EllipsizingTextView)view.findViewById(R.id.tv_result_item_name); 
				holder.playButton = (ImageView)view.findViewById(R.id.iv_vod_play_btn); 
				holder.downloadButton = (ImageView)view.findViewById(R.id.iv_download_btn); 
				holder.coverImage = (ImageView)view.findViewById(R.id.iv_default_pic);
				holder.dividerText = (TextView)view.findViewById(R.id.tv_divider); 
				holder.hotViewText = (TextView)view.findViewById(R.id.tv_hot_view);
				holder.listDividerText = (TextView)view.findViewById(R.id.tv_list_divider);
				view.setTag(holder); 
			} else {
				holder = (ViewHolder)view.getTag();  
			}
        	// The play button is hidden for every row in both modes.
        	holder.playButton.setVisibility(View.GONE); 
        	
        	final SniffResultItem reItem = getItemAt(position);

        	switch(displayMode){
        	case 0:
        		holder.nameSourceLayout.setVisibility(View.GONE);
				holder.detailLayout.setVisibility(View.VISIBLE);
				
	        	// In grouped mode a header row shows its own name, truncated, with the row count
	        	// minus one. Otherwise the first row acts as a header when there are at least two
	        	// rows and shows the second row's name. For example, a header plus three items
	        	// shows "<second row name> 等3个视频", which replaces the text stored in the header by
	        	// onSniffResult.
	        	if(isGroupedMode) {
	        		
	        		if(reItem.isHeader()) {
	        			holder.nameText.setText(appendCount(truncateTitle(reItem.getResultName()), getCount()-1));
	        		}else {
	        			holder.nameText.setText(reItem.getResultName());
	        		}
	        		bindItemStyle(reItem, reItem.isHeader());
				}else {
					if((position==0) && (getCount() > 1)) {
						holder.nameText.setText(appendCount(truncateTitle(items.get(1).getResultName()), getCount()-1));
					}else {
						holder.nameText.setText(reItem.getResultName());
					}
					bindItemStyle(reItem, (position == 0) && (getCount() > 1));
				}
				// This runs after bindItemStyle, so canDownload decides the button's final
				// visibility, and the click listener is rebound for each row.
				if(reItem.canDownload()){
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.downloadButton.setOnClickListener(new ResultDownloadClickListener(this, reItem));    		
				}else {
					holder.downloadButton.setVisibility(View.GONE);
				}	
				if(reItem.canVodPlay() && reItem.canDownload()) {
					holder.dividerText.setVisibility(View.VISIBLE);
				}else {
					holder.dividerText.setVisibility(View.GONE);
				}
				break;
			
			case 1:
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.hotViewText.getLayoutParams();
				// Hot rows show the tag with a 4 dp right margin, and other rows collapse it to 0.
				if(reItem.isHot()) {
					holder.hotViewText.setVisibility(View.VISIBLE);
					params.rightMargin = DimenUtil.dpToPx(ThunderBrowserActivity.this, 4.0f);
				}else if(!reItem.isHot()) {
					holder.hotViewText.setVisibility(View.GONE);
					params.rightMargin = 0;
				}
				holder.hotViewText.setLayoutParams(params);
				
				// Binding a mode 1 row always turns grouped mode off.
				isGroupedMode = false;
				int count = 0;
				if (!ListUtil.isEmpty(reItem.getGroupItems())) {
					count = reItem.getGroupItems().size();
				}

				holder.coverImage.setImageResource(R.drawable.file_folder);
				holder.detailLayout.setVisibility(View.GONE);	
				holder.nameSourceLayout.setVisibility(View.VISIBLE);
				holder.baiduNameText.setMaxLines(1);
				
				// A group with more than one item gets the "等视频" suffix, and the subtitle shows
				// the group size.
				if(count > 1) {
					holder.baiduNameText.setText(reItem.getResultName() + " 等视频");
				}else {
					holder.baiduNameText.setText(reItem.getResultName());
				}
				holder.baiduSourceText.setText(buildResultTitle(reItem, count));

				view.setOnClickListener(new ResultItemClickListener(this, reItem));
				break;
			default:
				break;
        	}
            return view;  
        }  
        
        /**
         * Folder or header rows get the secondary text colour, a full-width divider, a 50 dp cover
         * and the folder icon. Item rows get a divider indented by 66 dp, a 66 dp cover, and a
         * torrent icon for "bt_or_magnet" or a video icon otherwise. Each cover uses 12 dp
         * padding.
         */
        private void bindItemStyle(SniffResultItem reItem, boolean isFolder) {
        	holder.downloadButton.setVisibility(isFolder ? View.GONE : View.VISIBLE);
			ColorStateList stateTitle = ThunderBrowserActivity.this.getBaseContext().getResources().getColorStateList(isFolder ?
					R.color.global_text_color_3 : R.color.global_text_color_2);
			
			if(stateTitle != null) {
				holder.nameText.setTextColor(stateTitle);
			}
			//set divider layout
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.listDividerText.getLayoutParams();
			params.leftMargin = DimenUtil.dpToPx(ThunderBrowserActivity.this, isFolder ? 0 : 66);
			holder.listDividerText.setLayoutParams(params);
			//set image cover layout
			params = (RelativeLayout.LayoutParams)holder.coverImage.getLayoutParams();
			params.width = isFolder ? DimenUtil.dpToPx(ThunderBrowserActivity.this, 50.0f) : DimenUtil.dpToPx(ThunderBrowserActivity.this, 66.0f);
			params.height = isFolder ? DimenUtil.dpToPx(ThunderBrowserActivity.this, 50.0f) : DimenUtil.dpToPx(ThunderBrowserActivity.this, 66.0f);
			holder.coverImage.setLayoutParams(params);
			int padding = DimenUtil.dpToPx(ThunderBrowserActivity.this, 12.0f);
			holder.coverImage.setPadding(padding, padding, padding, padding);
			
			if(isFolder) {
        	    holder.coverImage.setImageResource(R.drawable.small_file_folder);
        	}else if(reItem.getResourceType().equals("bt_or_magnet")) {
        		holder.coverImage.setImageResource(R.drawable.big_download_manager_torrent);	
        	}else {
        		holder.coverImage.setImageResource(R.drawable.big_download_manager_video);
        	}
			holder.coverImage.requestLayout();
        }
  
    }
    
    final void createResultPopup(){    
    	// Full width with height from the content; updatePopupHeight later sets fixed heights on
    	// resultView.
    	resultPopup = new PopupWindow(resultView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
    	resultPopup.setBackgroundDrawable(new BitmapDrawable());
		// The popup starts non-focusable and ignores outside touches; onSniffResult turns both on
		// once sniffing reaches 100%.
		resultPopup.setFocusable(false);
		resultPopup.setOutsideTouchable(false);
		setPopupTouchModal(resultPopup, true);
		resultPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		resultPopup.getContentView().setOnTouchListener(new PopupTouchListener(this));
		resultPopup.setOnDismissListener(new PopupDismissListener(this));
    }
    
   final void bindTipClick(){
		sniffTipText.setOnClickListener(new SniffTipClickListener(this));
	}

	// PopupWindow.setTouchModal is hidden, so it is invoked by reflection
	private void setPopupTouchModal(PopupWindow popupWindow, boolean touchModal){
		if(null == popupWindow){
			// A null popup is ignored; any reflection failure is only logged and the popup keeps
			// its default touch-modal setting.
			return;
		}
		Method method;
		try{
			method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			if(null != method){
				method.setAccessible(true);
				method.invoke(popupWindow, touchModal);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static enum ResultMatchMode {
		realUrl, resultName
	}
	
	/**
	 * 检查结果中是否有重复项目，若有，移除
	 */
	public ArrayList<SniffResultItem> filterUniqueResults(ArrayList<SniffResultItem> result, ResultMatchMode resultMatchMode) {
		 
		ArrayList<SniffResultItem> newList = new ArrayList<SniffResultItem>();
		LinkedHashSet<String> newSet = new LinkedHashSet<String>();

		switch (resultMatchMode) {
		case realUrl:
			for(SniffResultItem item : result) {
				newSet.add(item.getRealUrl());
			}
			break;
		case resultName:
			for(SniffResultItem item : result) {
				newSet.add(item.getResultName());
			}
			break;
		default:
			break;
		}
		
		String str = "";
		int newSize = newSet.size();
		
		if(uiFlag == 1) {
			singleResults.clear();
		}
			
		int cnt = result.size();
		for (int i = 0; i < cnt; i++) {
			if (newList.size() == newSize ){
				break;
			}
			 
			SniffResultItem item = result.get(i);
			switch (resultMatchMode) {
			case realUrl:
				str = item.getRealUrl();
				break;
			case resultName:
				str = item.getResultName();
				break;
			default:
				break;
			}

			if (newSet.contains(str)) {
				newSet.remove(str);
				newList.add(item);
				
				if(uiFlag == 1) {
					singleResults.add(item);
				}
			}
		}
		return newList;
	}

	
	/**
	 * The total must be positive; a 0 total makes the division NaN or infinite, which BigDecimal
	 * rejects, and onSniffResult calls this only when detailPageUrlNum is above 0. Example: 1 of 3
	 * is 33.33 and rounds half up to 33.
	 */
	private static int calcPercent(int value, int total) {
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(2);
		float ratio = (float) value / total;
		BigDecimal bd = new BigDecimal(ratio * 100);

		return bd.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * Shows the no-result text and an underlined tip linked to SniffTipClickListener, and resets
	 * the button icon.
	 */
	private void showNothingFound() {
		resultCountText.setText(getResources().getString(R.string.text_find_nothing));
		sniffTipText.setText(Html
				.fromHtml("<u>" + getResources().getString(R.string.text_go_sniff_strategy) + "</u>"));
		
		sniffButtonIcon.setImageResource(R.drawable.browser_sniff_normal);
		bindTipClick();
	}


	/**
	 * Sorts the given list in place.
	 */
	public void sortResults(ArrayList<SniffResultItem> items) {
		Collections.sort(items, new ResultComparator());
    }


	/**
	 * Example: "X" and 3 give "X 等3个视频".
	 */
	private String appendCount(String title, int number) {
		StringBuilder sb = new StringBuilder(title);
		sb.append(" 等").append(number).append("个视频");
		return sb.toString();
	}
	
	/**
	 * Only screens narrower than 1536 px truncate; for example, a limit of 52 and a 60-character
	 * title keep 52 characters followed by "...".
	 */
	private String truncateTitle(String title) {
		if ((DimenUtil.getScreenWidth() < 1536) && (title.length() > maxTitleLength)) {
			title = title.substring(0, maxTitleLength) + "...";
		}
		return title;
	}

	private void updateArrowVisibility(int size) {
		// Example: with maxColumns 7, the top arrow appears only for more than 9 rows, and the
		// bottom arrow starts hidden.
		if(size > (maxColumns + 2)) {
			//show arrow
			arrowTopLayout.setVisibility(View.VISIBLE);
			arrowUpView.setVisibility(View.VISIBLE);
			bottomArrowLayout.setVisibility(View.GONE);
			arrowDownView.setVisibility(View.GONE);
			isArrowVisible = true;
		}else {
			//hide arrow
			arrowTopLayout.setVisibility(View.GONE);
			arrowUpView.setVisibility(View.GONE);
			bottomArrowLayout.setVisibility(View.GONE);
			arrowDownView.setVisibility(View.GONE);
			isArrowVisible = false;
			
			// When the arrows are hidden, their touch listeners are also cleared.
			arrowTopLayout.setOnTouchListener(null);
			resultTopLayout.setOnTouchListener(null);
			bottomArrowLayout.setOnTouchListener(null);
		}
	}

	/**
	 * Uses base heights of 97, 162, 228 and 263 dp times density for 1, 2, 3 and more rows, so the
	 * height stops growing after three rows; a size of 0 leaves the view unchanged.
	 */
	private void updatePopupHeight(int size) {
		if(size == 1) {
    		resultView.setLayoutParams(	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computePopupHeight((int)(97 * density), isArrowVisible, size)));
			resultPopup.setContentView(resultView);
		}
    	if(size == 2) {
    		resultView.setLayoutParams(	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computePopupHeight((int)(162 * density), isArrowVisible, size)));
			resultPopup.setContentView(resultView);
    	}
    	if(size == 3) {
    		resultView.setLayoutParams(	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computePopupHeight((int)(228 * density), isArrowVisible, size)));
			resultPopup.setContentView(resultView);
    	}
    	if (size > 3){
    		resultView.setLayoutParams(	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computePopupHeight((int)(263 * density), isArrowVisible, size)));
			resultPopup.setContentView(resultView);
    	}
	}

	private SpannableStringBuilder buildResultTitle(SniffResultItem item, int count) {
		
		// Example: a count of 12 gives prefixLen 3, so the spans cover indices 1 to 2, which are
		// exactly the digits after the leading character.
		int prefixLen = String.valueOf(count).length()+1;
		StringBuilder sb = new StringBuilder();
		sb.append("共").append(count).append("个视频").append(" | ").append(String.format(getResources().getString(R.string.text_source_baidu), item.getRealUrl()));
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
		ForegroundColorSpan foreColor = new ForegroundColorSpan(Color.parseColor("#5b89fe"));
		ssb.setSpan(foreColor, 1, prefixLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DimenUtil.scaleByDensity(13.0f,density));
		ssb.setSpan(sizeSpan, 1, prefixLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		StyleSpan fontSpan = new StyleSpan(Typeface.BOLD);
		ssb.setSpan(fontSpan, 1, prefixLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ssb;
	}

	/**
	 * Items with the same real URL share one list object, so each item's group size grows as more
	 * items join. For example, two items with URL U both point to the same list, which then has
	 * size 2.
	 */
	private void addToResultGroup(SniffResultItem item) {
		String key = item.getRealUrl();
		ArrayList<SniffResultItem> itemList = resultsByUrl.get(key);
		if (itemList == null) {
			itemList = new ArrayList<SniffResultItem>();
			resultsByUrl.put(key, itemList);
		}
		itemList.add(item);
		item.setGroupItems(itemList);
	}
	
	enum PopupState {
		expand,
		normal,
		none
	}

	/**
	 * Initialised before the constructor body like the other fields, so initViews and
	 * onSniffResult can attach it.
	 */
	View.OnClickListener clickListener = new MainClickListener(this);
 
	/**
	 * Resets foundCount and the percent, which startSniff leaves alone, and puts the popup back
	 * into its sniffing look.
	 */
	final void resetSniffing() {
		foundCount = 0;
		sniffPercent = 0;
		resultListView.setVisibility(View.GONE);
		sniffingDot.setVisibility(View.VISIBLE);
		sniffingDot.startAnimation();
		resultCountText.setText("");
		sniffTipText.setText(getResources().getString(R.string.text_excuting_sniff_resource));
		sniffButtonText.setText(getResources().getString(R.string.text_sniff));
		sniffButtonIcon.setImageResource(R.drawable.browser_sniff_normal);

	}
	
	final void startSniff() {
		// resultsByUrl is cleared only when the uiFlag left by the previous reply is 1.
		if(!ListUtil.isEmpty(sniffResults)) {
			sniffResults.clear();
		}
		
		if(!ListUtil.isEmpty(singleResults)) {
			singleResults.clear();
		}

		if(uiFlag == 1)
			if(!resultsByUrl.isEmpty()) {
				resultsByUrl.clear();
			}
			
		sniffPercent = 0;
		
		// Recreating the popup makes it non-focusable again for the new round, and the popup opens
		// 55 dp above the bottom.
		if (resultPopup != null) {
			if (resultPopup.isShowing()) {
				resultPopup.dismiss();
			}
			resultPopup = null;
		}
		createResultPopup();
		sniffingDot.setVisibility(View.VISIBLE);
		sniffingDot.startAnimation();
		sniffArrowLayout.setVisibility(View.VISIBLE);
		sniffButtonText.setText("0%");
		sniffButtonIcon.setImageResource(R.drawable.browser_sniff_doing);
		
		showPopupAt((int) (density * 55));
	}
	
	private void showPopupAt(int y) {
		if (resultView != null) {
			// A view can have only one parent, so resultView is detached from any previous popup
			// container before it is shown again.
			if (resultView.getParent() != null) {
				((ViewGroup) resultView.getParent()).removeAllViews();
			}
		}
		// Anchored to the bottom of the activity frame, with a 500 px horizontal offset and the
		// given vertical offset.
		resultPopup.showAtLocation(anchorLayout, Gravity.BOTTOM, 500, y);
		isPopupShowing = true;
	}

	public String getTrimmedExtraUrl() {
		return null != extraUrl && extraUrl.trim().endsWith("/") ? extraUrl
				.substring(0, extraUrl.length() - 1) : extraUrl;
	}

	public String getTrimmedOriginalUrl() {
		return null != originalUrl && originalUrl.trim().endsWith("/") ? originalUrl
				.substring(0, originalUrl.length() - 1) : originalUrl;
	}
	
	/**
	 * The dialog cannot be cancelled, so the user has to choose a button; "知道了" goes to
	 * LoginDialogOkListener and "立即登录" goes to LoginDialogCancelListener.
	 */
	final void showLoginDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setCancelable(false);
		dialog.setTitle("登录提示");// 设置对话框标题
		dialog.setContentGravity(0);
		dialog.setContent("亲，要使用下载功能必须登录哦~");
		dialog.setLeftButtonText("知道了");
		dialog.setLeftButtonListener(new LoginDialogOkListener(this));
		dialog.setRightButtonText("立即登录");
		dialog.setRightButtonListener(new LoginDialogCancelListener(this));
		dialog.show();
	}

}
