/*
 * Hosts an in-app browser that searches a keyword or opens a typed address, then sniffs the loaded
 * page for downloadable resources and offers remote download tasks. A search goes through
 * startSearch: an address goes straight to the WebView, while a keyword is turned into a sniffing
 * URL by ThunderSearch, whose listener loads it with mShouldSniffAfterPageFinish set. When that
 * page finishes, startSniff hands the page HTML to the sniffer through the "share" JavaScript
 * bridge, and the sniffer reports back through mSnifferListener. The results then fill one of two
 * adapters on an animated panel laid over the page. Per-URL sniff state lives in the shared
 * SniffUiHelper, while mIsSniffing, mIsResultShow and isSniffHiding keep the panel and the sniff
 * button consistent. Page links with non-HTTP schemes are routed by injected script into a confirm
 * dialog, then createTask, and the outcome comes back as an EventBus event.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundercomponent.model.search.SearchUrl;
import com.cyvolio.thundercomponent.model.search.ThunderSearch;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.thundersniffer.sniff.test.SniffingLog;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceCheckHelper;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.sniffernew.util.UrlHelper;
import com.cyvolio.timealbum.sniffernew.util.ViewUtils;
import com.cyvolio.sniffer.widget.RiseNumberTextView;
import com.cyvolio.timealbum.sniffernew.widget.SearchTermsDialog;
import com.cyvolio.timealbum.sniffernew.widget.SearchTitleBar;
import com.cyvolio.timealbum.sniffernew.widget.animateListView.AnimateListState;
import com.cyvolio.timealbum.sniffernew.widget.animateListView.AnimateListView;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.CreateRemoteTaskDialog;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.account.AccountListener;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Serves as the click listener for the title bar's back and remote-download buttons and for the
 * four bottom-bar buttons, all of which are dispatched by id in onClick.
 */
public class NetSearchResultActivity extends TABaseActivity implements View.OnClickListener {
	SharePreferenceHelper mSharePreferenceHelper;
	WebView mWebView;
	
	/**
	 * Wraps the result list and is shared by both result adapters, which are built with it.
	 */
	private AnimateListState mSniffListState;
	private AnimateListView mSniffResultList; 
	private ProgressBar mTitleBarProgress;
	private TextView mSniffResult;
	ProgressBar mSniffProgress;
	private View mFocusView;
	private SearchTitleBar mTitleBar;
	
	private ImageView mBottomLeftBtn;
	private ImageView mBottomRightBtn;
	private FrameLayout mBottomSniffBtn;
	
	ViewGroup mSniffResultLayout;
	RiseNumberTextView mSniffResultLoading;
	/**
	 * True only while the slide-down hide animation runs; hideSniffResultView returns early while
	 * it is set, so a second hide cannot start another animator.
	 */
	boolean isSniffHiding;

	/**
	 * Shown and hidden together with the result panel; its touch listener consumes every touch, so
	 * the page underneath cannot be touched while results are displayed.
	 */
	private View mWebViewMask;
	EditText mInputEdit;

	/**
	 * Shared singleton that holds a SniffUrlStatus per URL; most page, click and sniff callbacks
	 * here look up the current URL in it, and it is cleared when the next results page loads and
	 * on destroy.
	 */
	SniffUiHelper mSniffUiHelper;
	SniffResultWebsiteAdapter mSniffResultWebsiteAdapter;
	SniffResultVideoAdapter mSniffResultVideoAdapter;

	// sniff the page once it has finished loading
	boolean mShouldSniffAfterPageFinish;

	ThunderSniffer mThunderSniffer;
	SniffingLog mSniffingLog;

	public static final String KANKAN_JUMP_URL_END = "?jump=sjxlmp4";

	/**
	 * Keywords longer than this are cut before being sent off; for example, a 40-character phrase
	 * is searched with only its first 33 characters.
	 */
	public static final int BAIDU_LIMIT_SEARCH_LENGTH = 33;
	/**
	 * Message id for the delayed keyboard request; sent with DELAY_TIMEMILLIS from onResume and
	 * from the edit's focus listener.
	 */
	private static final int WHAT_SHOW_IME = 1;
	private static final int DELAY_TIMEMILLIS = 500;
	public static final String EXTRA_KEYWORD = "KeyWord";
	public static final String EXTRA_AUTO_SNIFF = "AutoSniff";

	private String mkeyword;

	public static final int PAGE_STATE_BAIDU = 10;
	public static final int PAGE_STATE_DETAIL = 20;

	/**
	 * Makes the no-network toast in onPageFinished alternate: an offline finish toasts and sets
	 * it, and the next finish clears it again whatever the network state.
	 */
	private boolean isNotNetworkToastShow;

	/**
	 * Builds the launch intent with both extras; FLAG_ACTIVITY_NEW_TASK lets a caller start the
	 * activity from a Context that is not an Activity.
	 */
	public static Intent getIntent(Context context, String keyword, boolean autoSniff) {
		Intent intent = new Intent(context, NetSearchResultActivity.class);
		intent.putExtra(EXTRA_KEYWORD, keyword);
		intent.putExtra(EXTRA_AUTO_SNIFF, autoSniff);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Bound to the main looper, because the activity is constructed on the main thread; its only
	 * handled message shows the soft keyboard for the search edit.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHOW_IME:
				if (mInputEdit != null) {
					InputMethodManager inputManager = (InputMethodManager) mInputEdit
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mInputEdit, 0);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Also used by DownloadJavascriptInterface to move calls onto the main thread; onDestroy
	 * removes every pending message and runnable from it.
	 */
	public Handler mHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because initWebView registers the sniffer's JavaScript
		// interface and would fail on a null mThunderSniffer.
		initThunderSniffer();
		mSniffUiHelper = SniffUiHelper.instance();
		mSharePreferenceHelper = SharePreferenceHelper
				.instance(getApplicationContext());
		setContentView(R.layout.search_result_activity);
		// Keeps mIsLoggin in step with sign-in and sign-out, which gates the download dialogs; the
		// listener is removed again in onDestroy.
		mAccountStateObserver = new AccountListener(){

			@Override
			public void onSignInSuccess(String userId) {
				mIsLoggin = true;
			}

			@Override
			public void onSignOutSuccess(String userId) {
				mIsLoggin = false;
			}
		};
		AccountManager.getInstance().addListener(mAccountStateObserver);
        mIsLoggin = XLUserData.getInstance().isLoggedIn(true);
		initView();
		// The terms dialog is only shown here; the search from the intent still starts right after
		// it.
		if (!mSharePreferenceHelper.isAgreeTerms()) {
			showTermsDialog();
		}
		// Runs after initView because it writes into mInputEdit and loads pages into mWebView.
		initIntentExtras();
		
		// WebView loads are asynchronous, so page callbacks arrive only after onCreate returns and
		// already see this flag; when it is false, onPageFinished skips all sniffing.
		mIsSniffOpen = ThunderSearch.instance(getApplicationContext()).isSniffOpen();
		Log.i("search.log", "onCreate" + getTaskId());
	}

	boolean mIsLoggin;
	private AccountListener mAccountStateObserver;
	private boolean mIsSniffOpen;

	@Override
	protected void onResume() {
		super.onResume();
		// If the search edit kept focus through a pause, the keyboard is requested again after the
		// usual delay.
		if (mInputEdit.isFocused()) {
			mHandler.sendEmptyMessageDelayed(WHAT_SHOW_IME, DELAY_TIMEMILLIS);
		}
		Log.i("search.log", "onResum" + getTaskId());
		// WebView.onResume and onPause exist only from API 11, hence the version check here and in
		// onPause.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
		// Registration lasts only from onResume to onPause, so onEvent receives create-task
		// results only while the activity is in the foreground.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
		Log.i("search.log", "onPause" + getTaskId());
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onDestroy() {

		// Tears the page down before the view is destroyed: the sniffer bridge is detached first,
		// then a blank page replaces the current one.
		mWebView.removeJavascriptInterface("share");
		mWebView.loadUrl("about:blank");
		mWebView.destroy();

		// Passing null removes every pending message and posted runnable, so no keyboard request
		// or download dialog runs after destruction.
		mHandler.removeCallbacksAndMessages(null);
		mSnifferListener = null;
		if (mSniffResultWebsiteAdapter != null) {
			mSniffResultWebsiteAdapter.clear();
		}
		mSniffResultVideoAdapter = null;

		// Nulling the field alone would leave the sniffer holding the old listener, so the
		// listener is also detached from the sniffer here.
		if (mThunderSniffer != null) {
			mThunderSniffer.setSnifferListener(null);
		}
		if (mSniffUiHelper != null) {
			mSniffUiHelper.clear();
		}
		AccountManager.getInstance().removeListener(mAccountStateObserver);
		super.onDestroy();
		Log.i("search.log", "onDestroy" + getTaskId());
	}

	/**
	 * While the search edit has focus, any touch outside the title bar moves focus to the hidden
	 * focus view and closes the keyboard; the touch is still dispatched normally afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		if (mInputEdit.hasFocus()) {
			if (!ViewUtils.isRangeOfView(mTitleBar, ev)){
				mFocusView.requestFocus();
				hideInput();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Mirrors WebView history into the bottom arrows; it is called from page start, finish,
	 * progress and every bottom-bar click, so the buttons follow navigation as it happens.
	 */
	private void updateBottomBarStatus() {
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

	/**
	 * Kinds of user action; clicks and WebView touches store the latest one in mCurrentOperation.
	 */
	enum UserOperation {
		NONE, CLICK_LAST, CLICK_NEXT, TOUCH_WEBVIEW, CLICK_REFRESH, CLICK_SNIFF, CLICK_SEARCH
	}
	
	CreateRemoteTaskDialog mCreateTaskDialog;

	/**
	 * Handles the result of a remote task request. Code 0 with at least one task maps task result
	 * 0 to the success toast, 202 to the already-exists toast and anything else to the event
	 * message; code 0 with no task list shows the message. Code -4 shows nothing, and every other
	 * code toasts the message.
	 */
	public void onEvent(BaseEvent event) {
		if(event instanceof RemoteDownloadCreateTaskEvent){
			// Expects the progress dialog opened by createTask to still be held in
			// mCreateTaskDialog; it is closed before any result is shown.
			mCreateTaskDialog.dismiss();
			mCreateTaskDialog=null;
			RemoteDownloadCreateTaskEvent taskEvent=(RemoteDownloadCreateTaskEvent)event;
			int code=taskEvent.getCode();
			switch (code) {
				case 0:
					if (taskEvent.getResponse() == null || taskEvent.getResponse().getTasks() == null || taskEvent.getResponse().getTasks().isEmpty()) {
						showToast(taskEvent.getMessage(), Toast.LENGTH_SHORT);
						break;
					}
					// Only the first entry of the returned task list decides the toast.
					RemoteDownloadCreateTaskResponse.CreateTask task=(RemoteDownloadCreateTaskResponse.CreateTask)taskEvent.getResponse().getTasks().get(0);
					int taskResult=task.getResult();
					if(taskResult==0){
						showToast(getString(R.string.str_createtask_ok_tips),Toast.LENGTH_SHORT);
					}else if(taskResult==202){
						showToast(getString(R.string.str_createtask_exsits_tips),Toast.LENGTH_SHORT);
					}
					else{
						showToast(taskEvent.getMessage(), Toast.LENGTH_SHORT);
					}
					break;
				case -4:
					
					break;
				default:
					Toast.makeText(this, taskEvent.getMessage(), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}
	
	/**
	 * Non-cancelable prompt explaining that downloading needs a login; the right button opens
	 * phone login, and the left listener adds no action of its own.
	 */
	private void showLoginDialog(){
		ConfirmDialog  messageDialog=new ConfirmDialog(this);
		messageDialog.setCancelable(false);
		messageDialog.setTitle("登录提示");
		messageDialog.setContent("亲，要使用下载功能必须登录哦~");
		messageDialog.setLeftButtonText("知道了");
		messageDialog.setLeftButtonListener(new ConfirmDialog.OnButtonClickListener() {
			
			@Override
			public void onClick() {
				
			}
		});
		messageDialog.setRightButtonText("立即登录");
		messageDialog.setRightButtonListener(new ConfirmDialog.OnButtonClickListener() {
			
			@Override
			public void onClick() {
				PhoneLoginActivity.start(NetSearchResultActivity.this);
			}
		});
		messageDialog.show();
	}
	/**
	 * Entry point for downloads from page links: logged-out users get the login prompt, logged-in
	 * users confirm first and createTask runs only on the right button.
	 */
	private void showDownloadAlertDialog(final String url){
		if(!mIsLoggin){
			showLoginDialog();
		}else{
		    ConfirmDialog messageDialog=new ConfirmDialog(NetSearchResultActivity.this);
			messageDialog.setContent("确定要下载该文件？");
			messageDialog.setCancelable(true);
			messageDialog.setCanceledOnTouchOutside(true);
			messageDialog.setLeftButtonListener(new ConfirmDialog.OnButtonClickListener() {
				@Override
				public void onClick() {
				}
			});
			messageDialog.setRightButtonListener(new ConfirmDialog.OnButtonClickListener() {
				
				@Override
				public void onClick() {
					createTask(url);
				}
			});
			messageDialog.show();
		}
		
	}
	
	/**
	 * Requires a non-empty URL, a login and a current device. With all three it shows a
	 * non-cancelable progress dialog and sends the request, and the answer arrives later in
	 * onEvent. Without a device it offers the device-connection screen instead.
	 */
	public void createTask(String downloadUrl){
		XLLog.e("Downloader","downloadurl--->"+downloadUrl);
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}
		if(!mIsLoggin){
			showLoginDialog();
		}else{
			XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
			if (curDevice != null) {
				mCreateTaskDialog=new CreateRemoteTaskDialog(this);
				mCreateTaskDialog.setCancelable(false);
				mCreateTaskDialog.show();
				RemoteDownloadManger.getInstance().createTask(downloadUrl);
			}else{
				showNeedConnectDeviceDialog(this);
			}
		}
	}
	/**
	 * Cancelable dialog; its right button opens device selection filtered with FILTER_ACTIVIOTED,
	 * using the context passed in.
	 */
	private void showNeedConnectDeviceDialog(final Context context){
		ConfirmDialog messageDialog = new ConfirmDialog(context);
		messageDialog.setContent("下载宝需要连接硬件才能正常工作哦~");
		messageDialog.setCancelable(true);
		messageDialog.setCanceledOnTouchOutside(true);
		messageDialog.setLeftButtonText("我知道了");
		messageDialog.setRightButtonText("去连接");
		messageDialog.setLeftButtonListener(new ConfirmDialog.OnButtonClickListener() {
			@Override
			public void onClick() {
			}
		});
		messageDialog.setRightButtonListener(new ConfirmDialog.OnButtonClickListener() {
		@Override
		public void onClick() {
			FilterSelectDeviceActivity.enterSelectDeviceActivity(context,
					FilterSelectDeviceActivity.FILTER_ACTIVIOTED);
		}
	   });
	   messageDialog.show();
	}
	
	
	/**
	 * The back key walks WebView history and finishes the activity only when there is no earlier
	 * page.
	 */
	@Override
	public void onBackPressed() {
		goBackward();
	}

	/**
	 * mSnifferListener is an instance field initializer, so it is already set when onCreate calls
	 * this, even though it is declared further down.
	 */
	private void initThunderSniffer() {
		mThunderSniffer = new ThunderSniffer(this);
		mThunderSniffer.start(null);
		mThunderSniffer.setSnifferListener(mSnifferListener);
	}

	/**
	 * Receives the sniffer's callbacks; the URLs passed in are the keys used with mSniffUiHelper.
	 */
	private SnifferListener mSnifferListener = new SnifferListener() {

		@Override
		public void setCountFinish(String originalUrl, int resourceSize) {
			mIsSniffing = false;
			enableSniffBtn();
			SniffUrlStatus sniffStatus = mSniffUiHelper.getSniffStatus(originalUrl);
			if (sniffStatus == null) {
				updateResultTitleLayout(false, 0, false);
				return;
			}
			// updateResultLayoutByUrl returns true whenever a status exists, so in practice the
			// panel opening depends on the results being non-empty.
			if (!sniffStatus.isResultsEmpty() && updateResultLayoutByUrl(false, originalUrl)) {
				showSniffResultView();
			}
			updateResultTitleLayout(false, resourceSize, false);
		}

		@Override
		public void setCountProgress(String url, int totalProgress,
				int parsedProgress, int resourceSize, String imebalanceLines) {

		}

		@Override
		public void requestLoadBaiduSniffUrl(String url, boolean isImmediately) {
			mShouldSniffAfterPageFinish = true;
			loadUrl(url);
		}

		@Override
		public void directOpen(String url) {
			loadUrl(url);
		}
	};

	private void initView() {
		mFocusView = findViewById(R.id.sniff_focus_view);
		mTitleBar = (SearchTitleBar) findViewById(R.id.sniff_title_bar);
		mTitleBar.setGobackBtnClickListener(this);
		mTitleBar.setmRemoteDownloadBtnClickListener(this);
		mTitleBarProgress = mTitleBar.getProgressBar();
		mInputEdit = mTitleBar.getInputEdit();
		mInputEdit.setOnFocusChangeListener(mInputEditFocusChangeListener);
		// Either the IME search action or a hardware Enter key starts a search with the trimmed
		// text; returning true consumes the event.
		mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEditorKeyword = (actionId == EditorInfo.IME_ACTION_SEARCH);
				isEditorKeyword = isEditorKeyword
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
				if (isEditorKeyword) {
					String inputUrl = mInputEdit.getText().toString().trim();
					startSearch(inputUrl);
					return true;
				}
				return false;
			}
		});

		mWebView = (WebView) findViewById(R.id.sniff_webView);
		initWebView(mWebView);

		mWebViewMask = findViewById(R.id.sniff_webview_mask);
		mWebViewMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View maskView, MotionEvent maskEvent) {
				return true;
			}
		});

		mSniffResultLayout = (ViewGroup) findViewById(R.id.sniff_result_layout);

		mSniffResultLoading = (RiseNumberTextView) findViewById(R.id.sniff_result_loading);
		// The loading counter reads as the prefix string, a space, the number and a "%" sign; the
		// span range 0 to 1 colors that single percent character.
		mSniffResultLoading.setSpeed(10.0F);
		mSniffResultLoading.setNumberPrefix(getString(R.string.text_excuting_sniff_resource) + " ");
		SpannableString suffix = new SpannableString("%");
		suffix.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.global_text_color_4)), 0,
				1, 256);
		mSniffResultLoading.setNumberSuffix(suffix);
		initSniffResultLoading();

		mSniffResult = (TextView) findViewById(R.id.sniff_result_txt);
		mSniffProgress = (ProgressBar) findViewById(R.id.sniff_progress);

		mSniffResultList = (AnimateListView) findViewById(R.id.sniff_result_list);

		mSniffListState = new AnimateListState(mSniffResultList);
		mSniffResultList.setAnimateTarget(mSniffResultLayout);
		// Whatever adapter is on the list must implement SniffResultAdapterHelper, because the
		// click is forwarded to it after this cast.
		mSniffResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnItemClickEventHelper.onAdditionalClickEvent();
				SniffResultAdapterHelper adapter = (SniffResultAdapterHelper) parent.getAdapter();
				if (adapter != null) {
					adapter.onItemClick(position);
				}
			}
		});

		mBottomLeftBtn = (ImageView) findViewById(R.id.sniff_bottom_left_btn);
		mBottomLeftBtn.setOnClickListener(this);
		mBottomRightBtn = (ImageView) findViewById(R.id.sniff_bottom_right_btn);
		mBottomRightBtn.setOnClickListener(this);
		ImageView bottomRefreshBtn = (ImageView) findViewById(R.id.sniff_bottom_refresh_btn);
		bottomRefreshBtn.setOnClickListener(this);
		mBottomSniffBtn = (FrameLayout) findViewById(R.id.sniff_bottom_sniff_btn);
		mBottomSniffBtn.setOnClickListener(this);
	}

	/**
	 * Empty input is ignored, which also covers a null keyword from the intent. Every other input
	 * is recorded in search history. An address hides old results and loads directly, while a
	 * keyword is shortened and turned into a sniffing URL asynchronously. Both paths close the
	 * keyboard and move focus off the edit.
	 */
	final void startSearch(String inputUrl) {
		if (!TextUtils.isEmpty(inputUrl)) {
			ThunderSearch thunderSearch = ThunderSearch
					.instance(TimeAlbumApplication.getInstance());
			thunderSearch.addSearchWord(inputUrl);
			if (UrlHelper.isWebSite(inputUrl)) {
				hideSniffResultView();
				loadUrl(inputUrl);
			} else {
				String keyword;
				if (inputUrl.length() > BAIDU_LIMIT_SEARCH_LENGTH) {
					keyword = TextUtils.substring(inputUrl, 0, BAIDU_LIMIT_SEARCH_LENGTH);
				} else {
					keyword = inputUrl;
				}
				thunderSearch.getKeywordSniffingUrl(keyword, new SearchUrlBaiduListener(this));
			}
			hideInput();
			mFocusView.requestFocus();
		}
	}

	/**
	 * Configures the browser. Images are blocked here and again in onPageStarted, then unblocked
	 * in onPageFinished, so images load only once the page has finished. The second setCacheMode
	 * call overrides the first, so pages load with LOAD_NO_CACHE. GBK is the fallback text
	 * encoding. Two bridges are exposed: "timealbumdownloadinterface" for the injected link script
	 * and "share" for the sniffer called by startSniff.
	 */
	private void initWebView(WebView webView) {
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(getApplicationContext().getDir("database", 0).getPath());
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("GBK");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.requestFocus();
		webView.setWebChromeClient(new WebViewChromeClient());
		webView.setWebViewClient(new KeyWordSearchWebViewClient());
		webView.addJavascriptInterface(mDownloadJavascriptInterface, "timealbumdownloadinterface");
		webView.addJavascriptInterface(mThunderSniffer.getJsInterfaceThunderSniffer(), "share");
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, final long contentLength) {
				
			}
		});
		// Every touch records TOUCH_WEBVIEW and scrolls the result list back to its first row;
		// returning false lets the WebView still handle the touch.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					OnItemClickEventHelper.onAdditionalClickEvent();
				}
				mCurrentOperation = UserOperation.TOUCH_WEBVIEW;
				mSniffResultList.setSelection(0);
				return false;
			}
		});
	}

	private void addDownloadClickListner(WebView webView) {
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"a\"); "
				+ "for(var i=0;i<objs.length;i++)  {"
				+ "    objs[i].onclick=function()  "
				+ "    { "
				+ " if(this.href.indexOf(\"http://\") >= 0 || this.href.indexOf(\"https://\") >= 0) {return true;}"
				+ " else{ window.timealbumdownloadinterface.downloadFile(this.href); return false;}" + "    }  "
				+ "}" + "})()");
	}

	/**
	 * The keyword extra starts the first search; if the WebView already reports a URL, the edit
	 * shows it.
	 */
	private void initIntentExtras() {
		Intent i = getIntent();
		if (i != null) {
			mkeyword = i.getStringExtra(EXTRA_KEYWORD);
			startSearch(mkeyword);
			if (!TextUtils.isEmpty(getCurrentUrl())) {
				mInputEdit.setText(getCurrentUrl());
			}
		}
	}

	final String getInputKeyword() {
		return mInputEdit.getText().toString().trim();
	}

	/**
	 * Returns true exactly when a status is stored for the URL. Page type 1 feeds the website
	 * adapter with resource groups, and every other type feeds the video adapter with single
	 * resources. The unchecked casts rely on the status keeping the list type that matches its
	 * page type. addHeader selects setFinalDataList over setDataList.
	 */
	final boolean updateResultLayoutByUrl(boolean addHeader, String currentUrl) {
		boolean onItemListRefresh = false;
		SniffUrlStatus sniffStatus = mSniffUiHelper.getSniffStatus(currentUrl);
		if (sniffStatus != null) {
			int newPageType = sniffStatus.getPageType();
			List<?> newResultList = sniffStatus.getSniffResults();
			switch (newPageType) {
			case 1:
				updateWebsiteResultAdapter((List<SniffingResourceGroup>) newResultList,
						addHeader);
				break;
			default:
				updateVideoResultAdapter((List<SniffingResource>) newResultList, addHeader);
				break;
			}
			onItemListRefresh = true;
		}
		return onItemListRefresh;
	}

	/**
	 * Creates the adapter on first use, puts it on the list only if another adapter or none is
	 * set, then replaces its data.
	 */
	private void updateWebsiteResultAdapter(List<SniffingResourceGroup> newResultList,
			boolean addHeader) {
		if (mSniffResultWebsiteAdapter == null) {
			mSniffResultWebsiteAdapter = new SniffResultWebsiteAdapter(this, mSniffListState);
		}
		if (mSniffResultList.getAdapter() == null) {
			mSniffResultList.setAdapter(mSniffResultWebsiteAdapter);
		} else if (!mSniffResultList.getAdapter().equals(mSniffResultWebsiteAdapter)) {
			mSniffResultList.setAdapter(mSniffResultWebsiteAdapter);
		}
		if (addHeader) {
			mSniffResultWebsiteAdapter.setFinalDataList(newResultList);
		} else {
			mSniffResultWebsiteAdapter.setDataList(newResultList);
		}
	}

	private void updateVideoResultAdapter(List<SniffingResource> resultList, boolean addHeader) {
		if (mSniffResultVideoAdapter == null) {
			mSniffResultVideoAdapter = new SniffResultVideoAdapter(this, mSniffListState);
		}
		if (mSniffResultList.getAdapter() == null) {
			mSniffResultList.setAdapter(mSniffResultVideoAdapter);
		} else if (!mSniffResultList.getAdapter().equals(mSniffResultVideoAdapter)) {
			mSniffResultList.setAdapter(mSniffResultVideoAdapter);
		}
		if (addHeader) {
			mSniffResultVideoAdapter.setFinalDataList(resultList);
		} else {
			mSniffResultVideoAdapter.setDataList(resultList);
		}
	}

	/**
	 * Reverses the mapping used in updateResultLayoutByUrl: 0 for the video adapter, 1 for the
	 * website adapter, -1 when the list has no adapter.
	 */
	final int getCurrentSniffPageType() {
		int pageType = -1;
		ListAdapter adapter = mSniffResultList.getAdapter();
		if (adapter != null) {
			if (adapter instanceof SniffResultVideoAdapter) {
				pageType = 0;
			} else if (adapter instanceof SniffResultWebsiteAdapter) {
				pageType = 1;
			}
		}
		return pageType;
	}

	final void loadUrl(String url) {
		if (url.startsWith("thunder://") || url.startsWith("ed2k://")
				|| url.startsWith("http://thunder://") || url.startsWith("http://ed2k://")
				|| url.startsWith("ftp://")) {
			showToast("开始下载");
		} else {
			url = UrlHelper.checkBasicUrlPrefix(url);
			mWebView.loadUrl(url);
		}
	}

	/**
	 * False from onPageStarted until onPageFinished of the same load.
	 */
	boolean mIsPageFinish = true;

	/**
	 * Ignored while a sniff is in progress. Otherwise the URL is stored in the sniffer so the
	 * finish callback reports under this key. The page body HTML is then handed to the "share"
	 * bridge by evaluating script in the page.
	 */
	final void startSniff(String url) {
		if (mIsSniffing) {
			return;
		} else {
			Log.d("sniff.js", "startSniff--url=" + url);
			mThunderSniffer.setOriginalUrl(url);
			mWebView.loadUrl("javascript:window.share.startSniffing(document.body.innerHTML);");
		}
	}

	/**
	 * Idempotent through mIsResultShow; the mask appears with the panel so the page cannot be
	 * touched.
	 */
	final void showSniffResultView() {
		if (!mIsResultShow) {
			mIsResultShow = true;
			mSniffResultLayout.setVisibility(View.VISIBLE);
			mWebViewMask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when the panel is hidden or already sliding away. The mask goes away at once.
	 * With an adapter, the panel slides down by its own height over 300 ms and is reset when the
	 * animation ends; without one it is reset immediately. Either way the item-click state is
	 * cleared, so later page loads stop forcing results open.
	 */
	final void hideSniffResultView() {
		if (isSniffHiding) {
			// Prevent two or more animator run same time.
			return;
		} else if (mIsResultShow) {
			mWebViewMask.setVisibility(View.GONE);
			if (mSniffResultList.getAdapter() != null) {
				ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(mSniffResultLayout,
						"translationY", 0f, mSniffResultLayout.getHeight());
				hideAnimator.setDuration(300L);
				hideAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						isSniffHiding = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						resetSniffResult();
						isSniffHiding = false;
					}
				});
				hideAnimator.start();
			} else {
				resetSniffResult();
			}
			mSniffUiHelper.isInItemClickState = false;
		}
	}

	/**
	 * Detaches the list's adapter before clearing both adapters, then hides the panel and marks it
	 * hidden.
	 */
	final void resetSniffResult() {
		Log.d("sniff.js", "resetSniffResult--");
		mSniffResultList.setAdapter(null);
		if (mSniffResultWebsiteAdapter != null) {
			mSniffResultWebsiteAdapter.clear();
		}
		if (mSniffResultVideoAdapter != null) {
			mSniffResultVideoAdapter.clear();
		}
		mSniffResultLayout.setVisibility(View.GONE);
		mIsResultShow = false;
	}

	/**
	 * Read by startSniff to skip overlapping sniffs and cleared by setCountFinish when a sniff
	 * ends.
	 */
	boolean mIsSniffing;
	private boolean mIsResultShow;

	/**
	 * While sniffing, resourceSize is a progress value for both the bar and the counter; with
	 * riseNumber the counter animates up to it and then swaps to the result text. When not
	 * sniffing, the bar hides and the text shows the empty prompt for 0 or the formatted count
	 * otherwise.
	 */
	final void updateResultTitleLayout(boolean isSniffing, final int resourceSize, boolean riseNumber) {
		final RiseNumberTextView progressLoading = mSniffResultLoading;
		final TextView sniffText = mSniffResult;
		final ProgressBar progressBar = mSniffProgress;
		if (isSniffing) {
			progressLoading.setVisibility(View.VISIBLE);
			sniffText.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(resourceSize);
			if (riseNumber) {
				progressLoading.setOnEnd(new RiseNumberTextView.EndListener() {

					@Override
					public void onEndFinish() {
						progressLoading.setVisibility(View.INVISIBLE);
						sniffText.setVisibility(View.VISIBLE);
						setSniffResultText(resourceSize);
					}
				});
				progressLoading.animatorTo(resourceSize);
			} else {
				progressLoading.setNumberText(resourceSize);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			progressLoading.setVisibility(View.INVISIBLE);
			sniffText.setVisibility(View.VISIBLE);
			if (resourceSize == 0) {
				sniffText.setText(getString(R.string.sniff_result_empty_prompt));
			} else {
				setSniffResultText(resourceSize);
			}
		}
	}

	/**
	 * For 5 resources the text is the prefix string, then " 5 ", then the suffix string; the color
	 * span runs from start to end, so it covers the number and its two spaces. Zero or a negative
	 * count shows the empty prompt instead.
	 */
	private void setSniffResultText(int resourceSize) {
		if (resourceSize <= 0) {
			mSniffResult.setText(getString(R.string.sniff_result_empty_prompt));
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(getString(R.string.text_find_some_prefix));
			int start = builder.length();
			builder.append(" " + resourceSize + " ");
			int end = builder.length();
			builder.append(getString(R.string.text_find_some_suffix));
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.global_text_color_4)), start, end,
					256);
			mSniffResult.setText(builder);
		}
	}

	/**
	 * 
	 * @notes 收起输入法
	 * 
	 */
	final void hideInput() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back button closes the activity at once, unlike the bottom-left arrow,
		// which walks web history.
		case R.id.goback_btn:
			this.finish();
			break;
		case R.id.remotedownload_btn:
			gotoRemoteDownloadActivity();
			break;
		case R.id.sniff_bottom_left_btn:
			mCurrentOperation = UserOperation.CLICK_LAST;
			goBackward();
			updateBottomBarStatus();
			break;

		case R.id.sniff_bottom_right_btn:
			mCurrentOperation = UserOperation.CLICK_NEXT;
			goForward();
			updateBottomBarStatus();
			break;

		case R.id.sniff_bottom_refresh_btn:
			mCurrentOperation = UserOperation.CLICK_REFRESH;
			// Refresh works only once a page has a URL; it loads the current URL again instead of
			// calling reload.
			if (mWebView.getUrl() != null) {
				mIsRefreshUrlByUser = true;
				mWebView.loadUrl(getCurrentUrl());
				updateBottomBarStatus();
			}
			break;

		case R.id.sniff_bottom_sniff_btn:
			mCurrentOperation = UserOperation.CLICK_SNIFF;
		    final String currentUrl = getCurrentUrl();
		    // The sniff button sniffs when no status exists, when results are empty or when the
		    // last sniff was cancelled. Otherwise it toggles the panel: a shown panel is hidden,
		    // and a hidden one is refilled from the stored results with the header variant and
		    // shown with the stored count.
		    SniffUrlStatus sniffStatus = mSniffUiHelper.getSniffStatus(currentUrl);
		    if (sniffStatus == null) {
		        startSniff(currentUrl);
		    } else if (sniffStatus.isResultsEmpty() || sniffStatus.hasBeenCancel) {
		        startSniff(currentUrl);
		    } else if (mIsResultShow) {
		        hideSniffResultView();
		    } else {
		        if (updateResultLayoutByUrl(true, currentUrl)) {
		            showSniffResultView();
		            updateResultTitleLayout(false, sniffStatus.getResourceSize(), false);
		        } else {
		            startSniff(currentUrl);
		        }
		    }
			updateBottomBarStatus();
			break;
		default:
			break;
		}
	}

	UserOperation mCurrentOperation = UserOperation.NONE;

	/**
	 * Clearing the item-click state keeps the previous page's onPageStarted from reopening the
	 * result panel.
	 */
	private void goBackward() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			mSniffUiHelper.isInItemClickState = false;
		} else {
			finish();
		}
	}

	private void goForward() {
		if (mWebView.canGoForward()) {
			mSniffUiHelper.isInItemClickState = false;
			mWebView.goForward();
		}
	}
	
	/**
	 * Stops if the device check fails and sends logged-out users to login. A bind status of 0
	 * opens the remote download list directly. Any other status queries the device info behind a
	 * waiting dialog and then routes by the fresh status: -1 or 0 to the list, 1 to the detail
	 * screen with the user info stored, 2 to a toast, 3 to the rules screen, and anything else to
	 * a failure toast.
	 */
	private void gotoRemoteDownloadActivity() {
        if(!DeviceCheckHelper.checkConnected(this, false, true)){
            return;
        } else {
            if(!XLUserData.getInstance().isLoggedIn(true)) {
                PhoneLoginActivity.start(this);
            } else {
            	XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
                int ret = RemoteDownloadManger.getInstance().queryBindStatus(curDevice);
                if (ret == 0) {
                    XLLog.log(TAG, "已经绑定成功了，直接进去就行");
                    RemoteDownloadListActivity.start(this, 0);
                } else {
                    XLLog.log(TAG, "尚未绑定，nRet=" + ret);
                    if (ret == 3) {
                        RemoteDownloadManger.getInstance().setFromPage("MainActivityNew");
                    }
                    showWaitingDialog("查询数据中...", false);
                    curDevice.queryInfo(new DeviceInfoCallback() {
                        
                        @Override
                        public void OnSuccess(XLDeviceInfo deviceInfo) {
                        	closeWaitingDialog();
                        	if (null == deviceInfo) {
	                            showNormalToast("远程下载绑定信息查询失败，请重试");
	                            return;
                        	}
                            int bindStatus = RemoteDownloadManger.getInstance().getBindStatus(deviceInfo, ConfigUtil.XL_USER);
                            switch (bindStatus) {
                                case -1:
                                case 0:
                                    RemoteDownloadListActivity.start(
                                    		NetSearchResultActivity.this, 0);
                                    break;
                                case 1:
                                    // 设置数据，跳转到详情界面
                                    RemoteDownloadManger.getInstance().setUserInfo(deviceInfo.basicInfo);
                                    RemoteDownloadManger.getInstance().setXLDeviceInfo(deviceInfo);
                                    RemoteDownloadDetailActivity.start(
                                    		NetSearchResultActivity.this);
                                    break;
                                case 2:
                                    RemoteDownloadManger.getInstance().setXLDeviceInfo(deviceInfo);
                                    showNormalToast("如果是王牌宽带使用远程下载请先转成过路宽带");
                                    break;
                                case 3:
                                    RemoteDownloadManger.getInstance().setXLDeviceInfo(deviceInfo);
                                    RemoteDownloadManger.getInstance().setFromPage("MainActivityNew");
                                    RemoteDownLoadRuleActivity.start(
                                    		NetSearchResultActivity.this);
                                    break;
                                default:
                                    showNormalToast("远程下载数据查询失败，请重试");
                                    break;
                            }
                        }
                    
                        @Override
                        public void OnFailure(int errcode, String message) {
                        	closeWaitingDialog();
                            showNormalToast("远程下载数据查询失败，请重试");
                        }
                    });
                }
            }
        }
    }
	
	/**
	 * Closes the keyboard before showing the terms dialog; its dismiss listener takes no action.
	 */
	private void showTermsDialog() {
		hideInput();
		Dialog mDialog = new SearchTermsDialog(this);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		mDialog.show();
	}

	/**
	 * web view listener.
	 */
	@SuppressLint("NewApi")
	class KeyWordSearchWebViewClient extends WebViewClient {
		/**
		 * Returning false lets the WebView load every navigation itself, including link clicks
		 * inside result pages.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("sniff.js", "shouldOverrideUrlLoading--url=" + url);
			return false;
		}

		/**
		 * A request for the next results page drops every stored status and the sniffer cache, so
		 * results from the previous page are not reused.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			if (SearchUrl.isBaiduNextPageUrl(url)) {
				Log.d("sniff.js", "onLoadResource--Click Next Page!");
				mSniffUiHelper.clear();
				mThunderSniffer.clearSnifferCache();
			}
		}

		/**
		 * isDestroyed needs API 17, which the lint suppression covers. Each load re-blocks images,
		 * marks the page unfinished and shows the title progress. An unknown URL just puts the URL
		 * into the edit. A known one reopens or hides the panel in the same way as onPageFinished
		 * and shows the stored title when there is one.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("sniff.js", "onPageStarted--url=" + url);
			if (isDestroyed()) {
				return;
			}
			view.getSettings().setBlockNetworkImage(true);
			mIsPageFinish = false;
			mTitleBarProgress.setVisibility(View.VISIBLE);
			SniffUrlStatus sniffStatus = mSniffUiHelper.getSniffStatus(url);
			updateBottomBarStatus();
			if (sniffStatus == null) {
				mInputEdit.setText(url);
				return;
			}

			if (sniffStatus.isBaiduResultStatus() || mSniffUiHelper.isInItemClickState) {
				updateResultLayoutByUrl(true, url);
				updateResultTitleLayout(false, sniffStatus.getResourceSize(), false);

				showSniffResultView();
			} else {
				hideSniffResultView();
			}

			if (sniffStatus.getTitle() != null) {
				mInputEdit.setText(sniffStatus.getTitle());
			}
		}

		/**
		 * Images are unblocked before the destroyed check. With sniffing turned off, the title is
		 * shown and the link script injected, and nothing else runs. An offline first finish
		 * toasts and returns without injecting the link script. Otherwise the page is sniffed when
		 * a sniff was requested or the last one was cancelled, or else the panel and title are
		 * refreshed from the stored status. The link script is injected at the end of every path
		 * that gets there.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("sniff.js", "onPageFinished--url=" + url);
			view.getSettings().setBlockNetworkImage(false);
			if (isDestroyed()) {
				return;
			}
			mIsPageFinish = true;
			mTitleBarProgress.setVisibility(View.INVISIBLE);
			if (!mIsSniffOpen) {
				mInputEdit.setText(view.getTitle());
				addDownloadClickListner(view);
				return;
			}
			// Tracing three offline finishes in a row: the first toasts, sets the flag and
			// returns; the second clears the flag and carries on; the third toasts again.
			if (!NetworkUtil.isNetworkAvailable(NetSearchResultActivity.this)
					&& !isNotNetworkToastShow) {
				Toast.makeText(NetSearchResultActivity.this, R.string.text_no_network_tip,
						Toast.LENGTH_SHORT).show();
				isNotNetworkToastShow = true;
				return;
			} else {
				isNotNetworkToastShow = false;
			}
			updateBottomBarStatus();
			SniffUrlStatus sniffStatus = mSniffUiHelper.getSniffStatus(url);
			if (mShouldSniffAfterPageFinish
					|| ((sniffStatus != null) && sniffStatus.hasBeenCancel)) {
				mShouldSniffAfterPageFinish = false;
				startSniff(url);
			} else {
				updateBottomBarStatus();
				if (sniffStatus == null) {
					mInputEdit.setText(view.getTitle());
				} else {
					if (sniffStatus.isBaiduResultStatus() || mSniffUiHelper.isInItemClickState) {
						updateResultLayoutByUrl(true, url);
						updateResultTitleLayout(false, sniffStatus.getResourceSize(), false);
						showSniffResultView();
					} else {
						hideSniffResultView();
					}
					if (sniffStatus.getTitle() != null) {
						mInputEdit.setText(sniffStatus.getTitle());
					} else {
						mInputEdit.setText(view.getTitle());
					}
				}
			}
			addDownloadClickListner(view);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Any reported load error gives the same short load-error toast, with no retry.
			Toast.makeText(NetSearchResultActivity.this, "加载出错", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Gaining focus schedules the keyboard after the delay; losing it moves the cursor to the
	 * start, so a long URL or title shows from its beginning.
	 */
	private View.OnFocusChangeListener mInputEditFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mHandler.sendEmptyMessageDelayed(WHAT_SHOW_IME, DELAY_TIMEMILLIS);
			} else {
				mInputEdit.setSelection(0);
			}
		}
	};

	/**
	 * web chrome listener.
	 */
	class WebViewChromeClient extends WebChromeClient {

		/**
		 * Alerts, confirms and prompts are all confirmed at once and no dialog is shown, so page
		 * scripts carry on as if the user had agreed.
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
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Every quota request is answered with 5 * 1024 * 1024 = 5,242,880 bytes, whatever
			// size the page estimated.
			final long MaxQuota = 5 * 1024 * 1024;
			quotaUpdater.updateQuota(MaxQuota);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mTitleBarProgress.setProgress(newProgress);
			updateBottomBarStatus();
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The untrimmed title is stored per URL only for result pages, which later reuse it as
			// the edit text; the edit itself gets the trimmed title for every page.
			if (title != null && mSniffUiHelper != null) {
				String trimmedTitle = title.trim();
				if (UrlHelper.isBaiduPage(view.getUrl())) {
					mSniffUiHelper.onReceivedTitle(view.getUrl(), title);
				}
				mInputEdit.setText(trimmedTitle);
			}
		}

	}

	/**
	 * Exposed to page script as "timealbumdownloadinterface". WebView calls such methods on its
	 * own background thread, so the dialog is posted to mHandler to run on the main thread.
	 */
	public class DownloadJavascriptInterface {
		@JavascriptInterface
		public void downloadFile(final String url) {
			XLLog.log(TAG, "downloadUrl" + url);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showDownloadAlertDialog(url);
				}
			});
		}
	}

	private boolean mIsRefreshUrlByUser;
	DownloadJavascriptInterface mDownloadJavascriptInterface = new DownloadJavascriptInterface();

	final void disableSniffBtn() {
		mBottomSniffBtn.setClickable(false);
	}

	/**
	 * Called from setCountFinish, so the sniff button responds again once a sniff ends.
	 */
	final void enableSniffBtn() {
		mBottomSniffBtn.setClickable(true);
	}

	private boolean hasCopy;

	final void initSniffResultLoading() {
		// Puts the loading counter back to 0, which initView uses for its starting state.
		mSniffResultLoading.setNumberText(0);
	}

	/**
	 * Get current url, if current url is null, then return "".
	 */
	final String getCurrentUrl() {
		String curUrl = mWebView.getUrl();
		return (curUrl != null) ? curUrl : "";
	}
}
