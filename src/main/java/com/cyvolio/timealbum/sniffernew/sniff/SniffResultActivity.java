/*
 * Hosts a WebView browser that loads a typed address or a keyword search, then scans the loaded
 * page for downloadable resources with a ThunderSniffer and slides a result panel up over the page
 * to list them. startSniff hands the page HTML to the sniffer's JavaScript bridge, and
 * mSnifferListener updates the panel only when the reported URL is still the WebView's current
 * URL. Results are cached per URL in the shared SniffUiHelper, so revisiting a page or pressing
 * the sniff button again reuses them. Chosen resources become remote-download tasks, singly or as
 * a batch whose requests are chained one by one through RemoteDownloadCreateTaskEvent replies
 * matched against the taskId cookie. A bottom bar drives back, forward, refresh, sniffing and
 * server-synced favorites, and EventBus delivery to onEvent is active only between onResume and
 * onPause.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundercomponent.model.search.HttpRequestListener;
import com.cyvolio.thundercomponent.model.search.SearchUrl;
import com.cyvolio.thundercomponent.model.search.ThunderSearch;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.thundersniffer.context.ClientInfo;
import com.cyvolio.thundersniffer.context.ThunderSnifferContext;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.BaseDeviceInfo;
import com.cyvolio.timealbum.dev.BaseXLDevice;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.RemoteDeviceChecker;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.UpdateFavoriteEvent;
import com.cyvolio.timealbum.event.FavoriteListEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.helper.XLUserData;
import com.cyvolio.timealbum.net.NetRequestDispatcher;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse.FavoriteItem;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse.CreateTask;
import com.cyvolio.timealbum.net.response.SnifferRulesEvent;
import com.cyvolio.timealbum.net.response.SnifferRulesResponse.RefModel;
import com.cyvolio.timealbum.net.response.SnifferRulesResponse.RefModel.Rule;
import com.cyvolio.timealbum.net.task.FavoriteListRequestTask;
import com.cyvolio.timealbum.net.task.UpdateFavoriteListRequestTask;
import com.cyvolio.timealbum.sniffernew.TaskStatisManager;
import com.cyvolio.timealbum.sniffernew.util.AndroidConfig;
import com.cyvolio.timealbum.sniffernew.util.UrlHelper;
import com.cyvolio.timealbum.sniffernew.util.ViewUtils;
import com.cyvolio.sniffer.widget.RiseNumberTextView;
import com.cyvolio.timealbum.sniffernew.widget.SearchTermsDialog;
import com.cyvolio.timealbum.sniffernew.widget.SearchTitleBar;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.AccountStateObserver;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialogBuilder;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 嗅探界面
 */
public class SniffResultActivity extends TABaseActivity implements View.OnClickListener {

	public static final String KANKAN_JUMP_URL_END = "?jump=sjxlmp4";
    /**
     * Key under which getIntent stores the search text; initIntentExtras reads it back and passes
     * it straight to startSearch.
     */
    public static final String EXTRA_KEYWORD = "KeyWord";
    public static final String EXTRA_AUTO_SNIFF = "AutoSniff";
	public static final int PAGE_STATE_BAIDU = 10;
	public static final int PAGE_STATE_DETAIL = 20;
	/**
	 * Longest keyword passed to getKeywordSniffingUrl. startSearch cuts longer non-address
	 * keywords to their first 33 characters, so a 40-character phrase loses its last 7 before the
	 * request.
	 */
	public static final int BAIDU_LIMIT_SEARCH_LENGTH = 33;

	/**
	 * Receives onResume, onPause and onDestroy forwarded from this activity's own lifecycle
	 * callbacks.
	 */
	private NetSearchResultNewPresenter mPresenter;
	RelativeLayout mRoot;
	EditText mInputEdit;
	/**
	 * Neutral view that takes focus off the input field when the page is touched or a search runs,
	 * which sends mInputEditFocusChangeListener into its lost-focus branch.
	 */
	private View mFocusView;
	private SearchTitleBar mTitleBar;
	private ProgressBar mTitleBarProgress;
	WebView mWebView;

	/**
	 * Slide-up result panel. Its touch listener consumes every touch, so taps inside it never fall
	 * through to the mask or the WebView beneath.
	 */
	private ViewGroup mSniffResultLayout;

	ImageView mNoSniffResultImg;

	/**
	 * Counter shown while sniffing; initSniffView gives it the sniffing text as prefix and a
	 * colored percent sign as suffix.
	 */
	RiseNumberTextView mSniffResultLoading;
	TextView mSniffResult;
	ProgressBar mSniffProgress;
	ListView mSniffResultList;

	private ImageView mBottomLeftBtn;
	private ImageView mBottomRightBtn;
	private ImageView mImgCloseSniffResult;

	/**
	 * Title-bar download icon. createTask reads its window position to get the end point of the
	 * fly-to animation.
	 */
	private ImageView mImgDownloadBtn;

	ImageView mBottomFavorite;
	/**
	 * Shown together with the result panel; touching it hides the panel, as wired in initListener.
	 */
	private View mWebViewMask;

	/**
	 * Made non-clickable by onStartSniffing and clickable again when sniffing stops or is
	 * cancelled, so a second sniff cannot start from the button mid-run.
	 */
	private FrameLayout mBottomSniffBtn;
	private RelativeLayout mBottomLayout;
	ThunderSniffer mThunderSniffer;
	SharePreferenceHelper mSharePreferenceHelper;
	private LinearLayout mSelectAllTaskLayout;
	private TextView mTvSelectAll;
	private LinearLayout mCancelSelectAllTaskLayout;
	private LinearLayout mBatchCreatTaskLayout;
	/**
	 * Set after the no-network toast in onPageFinished, so the toast appears once per outage until
	 * a page finishes with the network available.
	 */
	private boolean isNotNetworkToastShow;
	/**
	 * Set in onDestroy; the WebView client's page callbacks return early once it is true, so they
	 * don't touch views after teardown.
	 */
	boolean isActivityDestory = false;

	/**
	 * Server favorites list. It stays null until the first successful FavoriteListEvent, and the
	 * favorite button does nothing while it is null.
	 */
	List<FavoriteItem> mFavoriteList = null;
	/**
	 * Candidate list sent with UpdateFavoriteListRequestTask. handleUpdateFavoriteEvent copies it
	 * into mFavoriteList only when the server reports success.
	 */
	private List<FavoriteItem> mUpdateFavoriteList = new ArrayList<FavoriteItem>();
	/**
	 * Tells handleUpdateFavoriteEvent whether the pending update was an add or a removal, which
	 * decides the toast and the icon shown.
	 */
	private boolean isAddFavorite = false;
	/**
	 * Window coordinates where the single-task animation ends, computed in createTask and read by
	 * rotateyAnimRun's update listener.
	 */
	int mAnimationDesX = 0;
	int mAnimationDesY = 0;
	/**
	 * True from createTask until its reply is handled; only then does handleCreateSingleTaskEvent
	 * play the fly-to animation.
	 */
	boolean isSniffTask = false;
	private boolean hasCopy;
	private AccountStateObserver mAccountStateObserver;
	/**
	 * Login state kept current by mAccountStateObserver; createTask and the favorite button check
	 * it before doing any network work.
	 */
	boolean mIsLoggin;
	/**
	 * While true, hideSniffResultView skips its panel-hiding part. The editor action listener
	 * holds it true while it runs a search, so a hide request made during that run leaves the
	 * panel in place.
	 */
	boolean isSniffHiding;
	private static final int DELAY_TIMEMILLIS = 500;
	/**
	 * Posts the delayed keyboard message and the delayed favorites runnables; onDestroy drops
	 * everything still queued on it.
	 */
	public Handler mHandler = new MyHandler();
	/**
	 * True from showSniffResultView until the hide animation ends; it stops the show animation
	 * from replaying and gates the hide path.
	 */
	boolean mIsResultShow;
	/**
	 * Last title reported by onReceivedTitle, untrimmed; a favorite can only be added while it is
	 * non-empty.
	 */
	private String mPageTitle;
	private static final int WHAT_SHOW_IME = 0x1;
	/**
	 * Window position of the tapped item's image, filled by createTask and used as the start point
	 * of the fly-to animation.
	 */
	private int[] mCurrentAnimationViewPos = new int[2];
	private int taskCount = 0;
	/**
	 * Index in mFavoriteList of the entry being removed; handleUpdateFavoriteEvent re-checks that
	 * it is still in range before accepting the removal.
	 */
	private int mDelFavoritePos = -1;
	/**
	 * Routes each RemoteDownloadCreateTaskEvent to the batch handler when true, otherwise to the
	 * single-task handler.
	 */
	boolean isBatchCreateTask = false;
	/**
	 * Set when the user confirms cancelling a batch; on the next reply the batch handler stops
	 * sending further requests.
	 */
	boolean isCancelBatchCreateTask = false;
	/**
	 * True while the cancel-confirmation dialog is open, so the batch handler does not reopen the
	 * progress dialog over it.
	 */
	boolean isCancelBatchCreateTaskDialogShow = false;
	private boolean mIsSniffResultCanHide = false;
	/**
	 * False when a favorites request is dispatched and true when its reply arrives; the one-second
	 * checks after favorite clicks use it to detect an unanswered request.
	 */
	boolean isNetOperationOver = false;
	/**
	 * URL of the single task in flight; on any reply other than success it is dropped from the
	 * video adapter's mDownloadedUrl.
	 */
	private String mCurrentTaskUrl = null;
	private boolean mIsRefreshUrlByUser;

	private String mkeyword;

	/**
	 * Order matters: index createBatchTaskNum - 1 is the URL whose create request is currently
	 * waiting for a reply.
	 */
	List<String> mBatchTaskUrlContainer = new ArrayList<String>(); // 批量任务的文件url
	List<String> mBatchSuccessTaskUrlContainer = new ArrayList<String>(); // 批量任务中创建成功的文件url
	/**
	 * One-based count of batch requests sent so far; the batch is finished when it equals the
	 * container size.
	 */
	int createBatchTaskNum = 0;
	private int createBatchSuccessTaskNum = 0;
	private int createBatchFailTaskNum = 0;
	private boolean isBatchCreateFinish = false;
	boolean mIsPageFinish = true;
	UserOperation mCurrentOperation = UserOperation.NONE;
	/**
	 * Rewrite rules from the last successful SnifferRulesEvent; createTask applies a ref's rules
	 * when the current page URL equals that ref.
	 */
	private List<RefModel> mSnifferRulesList = new ArrayList<RefModel>();
	/**
	 * Cookie of the create-task request this page waits for. -10 is the idle value, and both
	 * handlers drop any event whose cookie differs, so replies to other screens' requests are
	 * ignored.
	 */
	int taskId = -10;
	/**
	 * Read once in onCreate. When false, onPageFinished only sets the title and installs the link
	 * hook, so pages are never sniffed automatically.
	 */
	private boolean mIsSniffOpen;
	/**
	 * Registered on the WebView as timealbumdownloadinterface; the script injected by
	 * addDownloadClickListner calls it for non-web links.
	 */
	DownloadJavascriptInterface mDownloadJavascriptInterface = new DownloadJavascriptInterface();
	SniffWebSiteAdapter mSniffWebsiteAdapter;
	SniffVideoAdapter mSniffVideoAdapter;
	SniffUiHelper mSniffUiHelper;
	/**
	 * Set when a freshly loaded page should be sniffed automatically. onPageFinished consumes it,
	 * and onPageStarted keeps the panel open while it is set; a completed sniff or a manual
	 * refresh clears it.
	 */
	boolean mShouldSniffAfterPageFinish;
	/**
	 * Sniffer callbacks. Every one ignores URLs other than getCurrentUrl for display purposes, so
	 * a sniff of a page the user already left never repaints the panel.
	 */
	private SnifferListener mSnifferListener = new SnifferListener() {

		@Override
		public void onStartSniffing(String originalUrl) {
			// Clearing the cancel flag here keeps onPageFinished from restarting a sniff that is
			// already running for this URL.
			SniffUrlStatus status = mSniffUiHelper.getSniffStatus(originalUrl);
			if (status != null) {
				status.hasBeenCancel = false;
			}
			if (originalUrl.equals(getCurrentUrl())) {
                mIsSniffing = true;
                disableSniffBtn();
                // The counter is reset to 0 before the panel opens, so a previous run's number is
                // never shown for the new sniff.
                initSniffResultLoading();
                updateResultLayoutByUrl(false, originalUrl);
                updateResultTitleLayout(true, status, false);
                showSniffResultView();
            }
		}

		@Override
		public void onStopSniffing(final String originalUrl) {

			if (originalUrl.equals(getCurrentUrl())) {
				mIsSniffing = false;
				enableSniffBtn();
			}
		}

		@Override
		public void onSnifferCancel(String originalUrl) {

            if (!originalUrl.equals(getCurrentUrl())) {
                return;
            }
			enableSniffBtn();

			// The cached status loses its results and is flagged as cancelled, which makes both
			// the sniff button and onPageFinished start a fresh sniff next time.
			SniffUrlStatus currentStatus = mSniffUiHelper
					.getSniffStatus(originalUrl);

			if (currentStatus != null) {
				currentStatus.setResults(null);
				currentStatus.hasBeenCancel = true;
			}
			exitSelectMode();
			updateResultLayoutByUrl(false, originalUrl);
			updateResultTitleLayout(false, currentStatus, false);
		}

		@Override
		public void onSnifferComplete(String originalUrl,
				List<SniffingResourceGroup> snifferingResourceGroups) {
			Log.d("websniffer", "sniff onSnifferComplete:" + originalUrl);

			// Cleared before the URL check, so even a completion for a page the user left stops a
			// pending automatic sniff.
			mShouldSniffAfterPageFinish = false;
			if (!originalUrl.equals(getCurrentUrl())) {
				return;
			}

			// Reuses the stop handling to reset mIsSniffing and re-enable the sniff button before
			// the results are shown.
			onStopSniffing(originalUrl);

			// Flattens every group's resources into one list, used here only to decide whether the
			// nothing-found toast is shown.
			final List<SniffingResource> resultList = new ArrayList<SniffingResource>();
			for (SniffingResourceGroup group : snifferingResourceGroups) {
				Iterator<SniffingResource> iterator = group.resources
						.iterator();
				while (iterator.hasNext()) {
					SniffingResource resource = iterator.next();
					resultList.add(resource);
				}
			}
			String originalUrlTitle = "";
			SniffUrlStatus currentStatus = mSniffUiHelper
					.getSniffStatus(originalUrl);
			if (currentStatus != null) {
				// Results are stored only when SniffUiHelper already has a status for this URL;
				// without one nothing is cached and the panel is not refreshed.
				currentStatus.setResults(snifferingResourceGroups);
				// 保存嗅探结果
				mSniffUiHelper.setUrlStatus(originalUrl, currentStatus);
				originalUrlTitle = currentStatus.getTitle();
			}
			if (resultList == null || resultList.size() <= 0) {
				Toast.makeText(SniffResultActivity.this,
						getString(R.string.sniff_not_result), Toast.LENGTH_LONG)
						.show();
			}

			// updateResultLayoutByUrl returns true only when a cached status exists. Only then is
			// the panel opened; otherwise just the title row is updated.
			if (updateResultLayoutByUrl(false, originalUrl)) {
				showSniffResultView();
				updateResultTitleLayout(false, currentStatus, true);

			} else {
				updateResultTitleLayout(false, currentStatus, true);

			}
		}

	};

	/**
	 * Builds the launch intent for a keyword. FLAG_ACTIVITY_NEW_TASK lets a non-activity Context,
	 * such as the application, start it.
	 */
	public static Intent getIntent(Context context, String keyword,
			boolean isAutoSniff) {
		final Intent intent = new Intent(context, SniffResultActivity.class);
		intent.putExtra(EXTRA_KEYWORD, keyword);
		intent.putExtra("AutoSniff", isAutoSniff);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Order matters here: the sniffer is built before initView because initWebView registers its
	 * JavaScript bridge, and initView runs before initIntentExtras because startSearch writes to
	 * views it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = new NetSearchResultNewPresenter(this);
		isActivityDestory = false;
		initThunderSniffer();
		mSniffUiHelper = SniffUiHelper.instance();
		mSharePreferenceHelper = SharePreferenceHelper
				.instance(getApplicationContext());
		setContentView(R.layout.activity_sniff_result);
		// Keeps mIsLoggin current. A login refetches favorites, and a logout resets the favorite
		// icon without touching mFavoriteList.
		mAccountStateObserver = new AccountStateObserver() {

			@Override
			public void onLoginStateChanged(boolean isLogin) {
				mIsLoggin = isLogin;
				if (isLogin) {
					NetRequestDispatcher.getInstance().dispatch(new FavoriteListRequestTask());
					isNetOperationOver = false;
				} else {
					mBottomFavorite
							.setImageResource(R.drawable.selector_browser_unfavorite_bg);
				}
			}
		};
		LoginHelper.getInstance().addObserver(mAccountStateObserver);
		mIsLoggin = XLUserData.getInstance().isLoggedIn(true);
		initView();
		// The terms dialog opens over the page on every launch until the stored terms flag says
		// they were accepted.
		if (!mSharePreferenceHelper.isAgreeTerms()) {
			showTermsDialog();
		}
		initIntentExtras();
		mIsSniffOpen = ThunderSearch.instance(getApplicationContext())
				.isSniffOpen();
		Log.i("wang.log", "onCreate" + getTaskId());
		getRulesFromServer();
	}

	/**
	 * Resumes the WebView on API 11 and later, registers for EventBus if not already registered,
	 * and refetches favorites when logged in, so the favorite icon reflects changes made on other
	 * screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mPresenter.onResume();
		// Showing the keyboard is delayed by DELAY_TIMEMILLIS because a request made before the
		// window regains focus can be ignored.
		if (mInputEdit.isFocused()) {
			// 延时弹出输入法
			mHandler.sendEmptyMessageDelayed(WHAT_SHOW_IME, DELAY_TIMEMILLIS);
		}
		Log.i("wang.log", "onResum" + getTaskId());
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.onResume();
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (XLUserData.getInstance().isLoggedIn(true)) {
			NetRequestDispatcher.getInstance().dispatch(new FavoriteListRequestTask());
			isNetOperationOver = false;
		}
	}

	/**
	 * Pauses the WebView and unregisters from EventBus, so create-task and favorite replies that
	 * arrive while paused are never handled here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mPresenter.onPause();
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.onPause();
		}
		Log.i("wang.log", "onPause" + getTaskId());
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Shows the running count on the title bar and keeps taskCount in step, so a later successful
	 * create adds to this value.
	 */
	public void setRemoteDownloadTaskCount(int count) {
		taskCount = count;
		mTitleBar.setTaskCount(count);
	}

	/**
	 * Tears down in order: the bridge named "share" is removed and a blank page loaded before the
	 * WebView is destroyed, and queued handler work is dropped so delayed runnables never run
	 * after destruction.
	 */
	@Override
	protected void onDestroy() {
		mPresenter.onDestroy();
		isActivityDestory = true;
		mWebView.removeJavascriptInterface("share");
		mWebView.loadUrl("about:blank");
		mWebView.destroy();
		mHandler.removeCallbacksAndMessages(null);
		mSnifferListener = null;
		if (mSniffWebsiteAdapter != null) {
			mSniffWebsiteAdapter.clear();
		}
		mSniffVideoAdapter = null;
		if (mThunderSniffer != null) {
			// Detaching the listener from the sniffer stops later sniff callbacks from reaching
			// this activity.
			mThunderSniffer.setSnifferListener(null);
		}

		if (mSniffUiHelper != null) {
			// SniffUiHelper is a shared instance, so this drops the cached sniff status of every
			// URL, not just the current page.
			mSniffUiHelper.clear();
		}
		LoginHelper.getInstance().removeObserver(mAccountStateObserver);
		super.onDestroy();
		Log.i("wang.log", "onDestroy" + getTaskId());
	}

	/**
	 * Chains batch creation one reply at a time. For 3 selected URLs: createBatchTask sends URL 0
	 * with createBatchTaskNum 1, each reply is counted, and while the count is below 3 the next
	 * URL is sent; after the third reply it reports. With 2 successes and 1 failure the result
	 * dialog shows and the container keeps only the failed URL.
	 */
	private void handleCreateBatchTaskEvent(BaseEvent event) {
		RemoteDownloadCreateTaskEvent createTaskEvent = (RemoteDownloadCreateTaskEvent) event;
		if (taskId != createTaskEvent.getCookie()) {// 不是本页面发出的request
			return;
		}
		// The cookie is reset before handling, so a duplicate delivery of the same reply is
		// dropped by the check above.
		taskId = -10;
		List<CreateTask> list = createTaskEvent.getResponse() == null ? null : createTaskEvent.getResponse().getTasks();
		if (createTaskEvent.getErrorCode() == 0 && list != null && !list.isEmpty()) {
			CreateTask createTask = list.get(0);
			// 任务创建成功
			if (createTask.getResult() == 0) {
				// The URL matching this reply is the one sent last, at index createBatchTaskNum -
				// 1; marking it downloaded stops selectAll from picking it again.
				String url = mBatchTaskUrlContainer.get(createBatchTaskNum - 1);
				mSniffVideoAdapter.mDownloadedUrl.add(url);
				mBatchSuccessTaskUrlContainer.add(url);
				createBatchSuccessTaskNum++;
				StatHelperConst.download_task_manage_sniff_success.onEvent();
			}
			// 其他错误
			else {
				createBatchFailTaskNum++;
				StatHelperConst.download_task_manage_sniff_fail.onEvent();
			}
		} else {
			// A failed request or an empty task list counts as a failure but fires no failure
			// statistic.
			createBatchFailTaskNum++;
		}
		// 任务全部创建完毕
		if (mBatchTaskUrlContainer.size() == createBatchTaskNum) {
			hideWaitingDialog();
			isCancelBatchCreateTask = false;
			// 全部成功
			if (mBatchTaskUrlContainer.size() == createBatchSuccessTaskNum) {

				showToast(String.format(
						getString(R.string.str_sniffer_successtask),
						createBatchSuccessTaskNum));
				exitSelectMode();
				isBatchCreateTask = false;

			} else {
				isBatchCreateTask = false;
				// 全部失败
				if (mBatchTaskUrlContainer.size() == createBatchFailTaskNum) {
					showToast(String.format(
							getString(R.string.str_sniffer_failtask),
							createBatchFailTaskNum));
					// 部分失败
				} else {
					showCreateBatchTaskResultDialog();
				}
				// 把成功的url从批量任务中去除
				mBatchTaskUrlContainer.removeAll(mBatchSuccessTaskUrlContainer);
				// 让嗅探适配器刷新一下界面
				mSniffVideoAdapter.notifyDataSetChanged();
			}
		} else {
			XLLog.e(TAG, "isCancelBatchCreateTask--->" + isCancelBatchCreateTask);
			// 继续创建
			if (!isCancelBatchCreateTask) {
				createBatchTaskNum++;
				// While the cancel confirmation is open the progress text is not refreshed, so the
				// dialog is not covered.
				if (!isCancelBatchCreateTaskDialogShow) {
					showWaitingDialog(String.format(
							getString(R.string.str_sniffer_creatingbatchtask),
							createBatchTaskNum, mBatchTaskUrlContainer.size()),
							true);
				}
				taskId = RemoteDownloadManger
						.getInstance()
						.createTask(mBatchTaskUrlContainer.get(createBatchTaskNum - 1),
								"嗅探批量");

			}
			// 取消创建
			else {
				// On cancel, the reply just handled is still counted, but no further request is
				// sent and the remaining URLs stay selected.
				hideWaitingDialog();
				isCancelBatchCreateTask = false;
				// 把成功的url从批量任务中去除
				mBatchTaskUrlContainer.removeAll(mBatchSuccessTaskUrlContainer);
				// 让嗅探适配器刷新一下界面
				mSniffVideoAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Resets the counters and the success list only; the selected URLs in mBatchTaskUrlContainer
	 * are left as they are.
	 */
	final void resetBatchCreatTaskStatus() {
		createBatchFailTaskNum = 0;
		createBatchSuccessTaskNum = 0;
		createBatchTaskNum = 0;
		mBatchSuccessTaskUrlContainer.clear();
	}

	/**
	 * Reports partial failure with the success and failure counts from the batch just finished.
	 */
	private void showCreateBatchTaskResultDialog() {
		DialogUtil
				.showAlertDialog(SniffResultActivity.this,
						getString(R.string.str_sniffer_feedbackdialogtitle_warmtips),
						String.format(
								SniffResultActivity.this
										.getString(R.string.str_sniffer_feedbackdialogcontent),
								createBatchSuccessTaskNum, createBatchFailTaskNum),
						SniffResultActivity.this.getString(R.string.i_know),
						null);

	}

	/**
	 * 批量创建任务
	 */
	private void createBatchTask() {
		// A batch needs a logged-in user and a current device; otherwise the matching prompt opens
		// and nothing is sent.
		if (!XLUserData.getInstance().isLoggedIn(true)) {
			DialogUtil.showNeedLoginDialog(this);
			return;
		}
		if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
			DialogUtil.showNeedConnectDialog(this);
			return;
		}

		// Clears any pending cookie and counters so a reply from an earlier request cannot be
		// counted in this batch.
		taskId = -10;
		resetBatchCreatTaskStatus();
		XLLog.e(TAG, "currentTaskNum--->" + createBatchTaskNum);
		createBatchTaskNum++;

		showWaitingDialog(String.format(
				getString(R.string.str_sniffer_creatingbatchtask),
				createBatchTaskNum, mBatchTaskUrlContainer.size()), true);
		// Cancelling the progress dialog does not stop the batch directly; it opens a confirmation
		// that decides whether later requests are skipped.
		setDialogCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				showCanceBatchCreateTaskDialog();
			}
		});
		// Set before the first request, so its reply is routed to the batch handler rather than
		// the single-task one.
		isBatchCreateTask = true;
		isBatchCreateFinish = false;

		if (mBatchTaskUrlContainer != null && mBatchTaskUrlContainer.size() > 0) {
			taskId = RemoteDownloadManger
					.getInstance()
					.createTask(mBatchTaskUrlContainer.get(createBatchTaskNum - 1),
							"嗅探批量");
		}

	}

	/**
	 * Left button closes the confirmation and hides the progress dialog while the batch keeps
	 * running, so the next reply reopens progress. Right button sets the cancel flag and shows a
	 * waiting message until the in-flight reply arrives.
	 */
	final void showCanceBatchCreateTaskDialog() {
		ConfirmDialogBuilder cancelCreateDialog = new ConfirmDialogBuilder(
				SniffResultActivity.this);
		cancelCreateDialog.setStyle(0);
		cancelCreateDialog
				.setTitle(getString(R.string.str_sniffer_feedbackdialogtitle_warmtips));
		cancelCreateDialog.setTitleTextSize(15L);
		cancelCreateDialog.setContent(getString(R.string.str_cancelcreatetask_dialog_content));
		cancelCreateDialog.setContentTextColor(Color.parseColor("#999999"));
		cancelCreateDialog.setContentTextSize(14L);
		cancelCreateDialog.setLeftButtonText(getString(R.string.str_cancelcreatetask_cancel));
		cancelCreateDialog.setRightButtonText(getString(R.string.str_cancelcreatetask_continue));
		cancelCreateDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
		isCancelBatchCreateTaskDialogShow = true;
		cancelCreateDialog.setLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCancelBatchCreateTaskDialogShow = false;
				hideWaitingDialog();
			}
		});
		cancelCreateDialog.setRightButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCancelBatchCreateTaskDialogShow = false;
				isCancelBatchCreateTask = true;
				showWaitingDialog(
						getString(R.string.str_cancelcreatetask_waitingqueryresult),
						false);

			}
		});
		cancelCreateDialog.show();
	}

	/**
	 * Works only when the video adapter is attached (page type 0); website results have no
	 * selection mode. The batch button starts enabled only if URLs are already selected.
	 */
	private void enterSelectMode() {
		if (mSniffVideoAdapter != null) {
			if (getCurrentSniffPageType() == 0) {
				mSniffVideoAdapter.enterSelectMode();
				mCancelSelectAllTaskLayout.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.INVISIBLE);
				mBatchCreatTaskLayout.setVisibility(View.VISIBLE);

				mTvSelectAll.setText(getString(R.string.str_btn_selectall));
				if (mBatchTaskUrlContainer.size() == 0) {
					mBatchCreatTaskLayout.setEnabled(false);
				} else {
					mBatchCreatTaskLayout.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Leaving selection mode drops all selected URLs and batch counters and brings the bottom bar
	 * back.
	 */
	private void exitSelectMode() {
		if (mSniffVideoAdapter != null) {
			if (getCurrentSniffPageType() == 0) {
				mSniffVideoAdapter.exitSelectMode();
				mBatchTaskUrlContainer.clear();
				mBatchSuccessTaskUrlContainer.clear();
				mCancelSelectAllTaskLayout.setVisibility(View.GONE);
				mBottomLayout.setVisibility(View.VISIBLE);
				mBatchCreatTaskLayout.setVisibility(View.GONE);
				resetBatchCreatTaskStatus();
				mTvSelectAll.setText(getString(R.string.str_btn_multselect));
			}
		}
	}

	/**
	 * Selects every resource whose URL is not in mDownloadedUrl; addTaskToBatchTaskContainer
	 * ignores URLs already present, so repeating this adds nothing.
	 */
	private void selectAll() {

		if (mSniffVideoAdapter != null) {
			for (int i = 0; i < mSniffVideoAdapter.getCount(); i++) {
				SniffingResource data = (SniffingResource) mSniffVideoAdapter
						.getItem(i);
				String downloadUrl = data.downloadUrl;
				if (mSniffVideoAdapter.mDownloadedUrl.contains(downloadUrl)) {

				} else {
					addTaskToBatchTaskContainer(downloadUrl);
				}
			}
			mSniffVideoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deselects every resource not yet downloaded; the downloaded URLs were never selectable, so
	 * they are skipped.
	 */
	private void unSelectAll() {

		if (mSniffVideoAdapter != null) {
			for (int i = 0; i < mSniffVideoAdapter.getCount(); i++) {
				SniffingResource data = (SniffingResource) mSniffVideoAdapter
						.getItem(i);
				String downloadUrl = data.downloadUrl;
				if (mSniffVideoAdapter.mDownloadedUrl.contains(downloadUrl)) {

				} else {
					removeTaskFromBatchContainer(downloadUrl);
				}
			}
			mSniffVideoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The waiting dialog is hidden before the cookie check, so any create-task reply closes it,
	 * even one not meant for this page.
	 */
	private void handleCreateSingleTaskEvent(BaseEvent event) {
		hideWaitingDialog();
		RemoteDownloadCreateTaskEvent createTaskEvent = (RemoteDownloadCreateTaskEvent) event;
		if (taskId != createTaskEvent.getCookie()) {// 不是本页面发出的request
			return;
		}
		taskId = -10;
		List<CreateTask> list = createTaskEvent.getResponse() == null ? null : createTaskEvent.getResponse().getTasks();
		if (createTaskEvent.getErrorCode() == 0 && list != null && !list.isEmpty()) {
			CreateTask createTask = list.get(0);
			// 任务创建成功
			if (createTask.getResult() == 0) {
				// The fly-to image is only built for taps that went through createTask; it is
				// added to the root layout and removed when its animation ends.
				if (isSniffTask) {
					ImageView imgView = new ImageView(this);
					imgView.setImageResource(R.drawable.query_dir_video_default);
					mRoot.addView(imgView, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					imgView.setX(mCurrentAnimationViewPos[0]);
					imgView.setY(mCurrentAnimationViewPos[1]);
					rotateyAnimRun(imgView, mCurrentAnimationViewPos[0],
							mCurrentAnimationViewPos[1]);
				}
				taskCount++;
				setRemoteDownloadTaskCount(taskCount);
				showToast(getString(R.string.str_createtask_ok_tips),
						Toast.LENGTH_SHORT);
			}
			// 任务存在
			else if (createTask.getResult() == 202) {
				showToast(getString(R.string.str_createtask_exsits_tips),
						Toast.LENGTH_SHORT);
				if (mSniffVideoAdapter != null
						&& !TextUtils.isEmpty(mCurrentTaskUrl)) {
					mSniffVideoAdapter.mDownloadedUrl.remove(mCurrentTaskUrl);
					mSniffVideoAdapter.notifyDataSetChanged();
				}
			}
			else if (createTask.getResult() == -5) {
				if (mSniffVideoAdapter != null
						&& !TextUtils.isEmpty(mCurrentTaskUrl)) {
					mSniffVideoAdapter.mDownloadedUrl.remove(mCurrentTaskUrl);
					mSniffVideoAdapter.notifyDataSetChanged();
				}
			}
			// 其他错误
			else {
				showToast(createTaskEvent.getErrorMsg(), Toast.LENGTH_SHORT);
				if (mSniffVideoAdapter != null
						&& !TextUtils.isEmpty(mCurrentTaskUrl)) {
					mSniffVideoAdapter.mDownloadedUrl.remove(mCurrentTaskUrl);
					mSniffVideoAdapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(this, createTaskEvent.getErrorMsg(),
					Toast.LENGTH_SHORT).show();
			if (mSniffVideoAdapter != null
					&& !TextUtils.isEmpty(mCurrentTaskUrl)) {
				mSniffVideoAdapter.mDownloadedUrl.remove(mCurrentTaskUrl);
				mSniffVideoAdapter.notifyDataSetChanged();
			}
		}
		isSniffTask = false;
	}

	/**
	 * The animator is used only as a one-second timer: the update listener moves the image
	 * linearly. From (100, 800) toward (600, 40), at fraction 0.5 it sits at (350, 420).
	 */
	private void rotateyAnimRun(final ImageView imgView, final int startX, final int startY) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(imgView, "nothing",
				new float[] { 1F, 0F }).setDuration(1000);
		animator.start();
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float fraction = valueAnimator.getAnimatedFraction();
				imgView.setX(startX + (mAnimationDesX - startX) * fraction);
				imgView.setY(startY + (mAnimationDesY - startY) * fraction);
			}
		});
		animator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mRoot.removeView(imgView);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

	}

	/**
	 * Applies the favorites reply. On success the candidate list replaces mFavoriteList; on
	 * failure the icon goes back to the state before the click.
	 */
	private void handleUpdateFavoriteEvent(BaseEvent event) {
		isNetOperationOver = true;
		hideWaitingDialog();
		UpdateFavoriteEvent updateFavoriteEvent = (UpdateFavoriteEvent) event;
		if (isAddFavorite) {
			if (updateFavoriteEvent.getErrorCode() == 0) {
				mFavoriteList.clear();
				mFavoriteList.addAll(mUpdateFavoriteList);
				mBottomFavorite
						.setImageResource(R.drawable.favorite_browser_selected);
				showToast(R.string.str_addfavorite_success);
			} else {
				showToast(R.string.str_addfavorite_fail);
				mBottomFavorite
						.setImageResource(R.drawable.selector_browser_unfavorite_bg);
			}
		} else {
			if (updateFavoriteEvent.getErrorCode() == 0) {
				// A removal is accepted only if the index chosen at click time is still inside the
				// list; otherwise it is reported as failed.
				if (mDelFavoritePos >= 0 && mDelFavoritePos < mFavoriteList.size()) {
					mFavoriteList.clear();
					mFavoriteList.addAll(mUpdateFavoriteList);
					mBottomFavorite
					.setImageResource(R.drawable.selector_browser_unfavorite_bg);
					showToast(R.string.str_removefavorite_success);
				} else {
					showToast(R.string.str_removefavorite_fail);
					mBottomFavorite
							.setImageResource(R.drawable.favorite_browser_selected);
				}
			} else {
				showToast(R.string.str_removefavorite_fail);
				mBottomFavorite
						.setImageResource(R.drawable.favorite_browser_selected);
			}
		}
	}

	/**
	 * Rules are replaced only on a successful event with a response; any other event keeps the
	 * previous rules.
	 */
	private void handleSnifferRulesEvent(BaseEvent event) {
		SnifferRulesEvent snifferRulesEvent = (SnifferRulesEvent) event;
		if (snifferRulesEvent != null
				&& snifferRulesEvent.getErrorCode() == 0
				&& snifferRulesEvent.getSnifferRulesResponse() != null) {
			mSnifferRulesList = snifferRulesEvent.getSnifferRulesResponse().refList;
		}
	}

	private void getRulesFromServer() {
	}

	/**
	 * Posted to the main thread because downloadFile reaches here from the WebView's JavaScript
	 * thread, where dialogs can't be built. It also leaves batch mode and clears the cookie; the
	 * positive button opens the remote download screen rather than creating a task.
	 */
	private void showDownloadAlertDialog(final String url) {
		isBatchCreateTask = false;
		taskId = -10;

		mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(SniffResultActivity.this)
						.setTitle(getString(R.string.str_sniffer_feedbackdialogtitle_warmtips))
						.setMessage(String.format(getString(R.string.str_sniffdownloadfiletip), url))
						.setPositiveButton(
								getString(R.string.i_know),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (!XLUserData.getInstance().isLoggedIn(true)) {
											DialogUtil
													.showLoginDialog(SniffResultActivity.this);
										} else {
											gotoRemoteDownloadActivity();
										}
									}
								})
						.setNegativeButton("取消", null) // 设置取消按钮
						.create().show();
			}
		});
	}
	
	/**
	 * Opens the remote download list once the device check passes and the user is logged in.
	 * checkBindState 0 opens it directly; any other value first queries the device and opens the
	 * list only if the query succeeds, and a value of 3 also calls bindDevice.
	 */
	private void gotoRemoteDownloadActivity() {
		if (RemoteDeviceChecker.check(this, false, true)) {
			if (!XLUserData.getInstance().isLoggedIn(true)) {
				DialogUtil.showNeedLoginDialog(this);
			} else {
				XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
				final int nRet = RemoteDownloadManger.getInstance().checkBindState(dev);
				if (nRet == 0) {
					XLLog.log(TAG, "已经绑定成功了，直接进去就行");
					RemoteDownloadListActivity.start(this, 0);
				} else {
					XLLog.log(TAG, "尚未绑定，nRet=" + nRet);
					if (nRet == 3) {
						RemoteDownloadManger.getInstance().bindDevice("MainActivityNew");
					}
					showWaitingDialog(getString(R.string.str_querydata), false);
					dev.queryDeviceInfo(new BaseXLDevice.OnBaseDeviceQueryCallBack() {
						@Override
						public void onQueryResult(boolean bRet,
								BaseDeviceInfo deviceInfo) {
							hideWaitingDialog();
							if (bRet) {
								RemoteDownloadListActivity.start(
										SniffResultActivity.this, 0);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Client info is set globally before the sniffer is built, and sniffer logging is turned off.
	 */
	private void initThunderSniffer() {
		ClientInfo info = new ClientInfo();
		info.versionCode = AndroidConfig.getVersionCode();
		info.version = AndroidConfig.getVersionName();
		info.productId = AndroidConfig.getProductId();
		info.channelId = AndroidConfig.getPartnerId();
		ThunderSnifferContext.setClientInfo(info);
		mThunderSniffer = new ThunderSniffer(this);
		mThunderSniffer.setSnifferListener(mSnifferListener);
		mThunderSniffer.getSettings().setSniffingLogEnabled(false);
	}

	enum UserOperation {
	    NONE,
	    /** 点击上一步 */
	    CLICK_LAST,
	    /** 点击下一步 */
	    CLICK_NEXT,
	    /** 触碰网页 */
	    TOUCH_WEBVIEW,
	    /** 点击刷新 */
	    CLICK_REFRESH,
	    /** 点击嗅探 */
	    CLICK_SNIFF,
	    /** 点击搜索 */
	    CLICK_SEARCH
	}

	/**
	 * True between onStartSniffing and onStopSniffing for the current URL; startSniff does nothing
	 * while it is set.
	 */
	boolean mIsSniffing;

	/**
	 * Empty keywords do nothing. An address loads directly, and one containing m.baidu.com is
	 * flagged for sniffing with the panel opened early. Other text is cut to
	 * BAIDU_LIMIT_SEARCH_LENGTH and resolved to a search URL asynchronously, which loads with
	 * automatic sniffing on.
	 */
	final void startSearch(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			final ThunderSearch search = ThunderSearch
					.instance(TimeAlbumApplication.getAppContext());
			search.addSearchWord(keyword);

			mBottomFavorite
					.setImageResource(R.drawable.selector_browser_unfavorite_bg);
			if (UrlHelper.isWebSite(keyword)) {
				XLLog.e(TAG, "isWebSite==>" + keyword);
				loadUrl(keyword);
				if (keyword.indexOf("m.baidu.com") >= 0) {
					mShouldSniffAfterPageFinish = true;
					mSniffResult.setText("");
					showSniffResultView();
				}
			} else {
				if (keyword.length() > BAIDU_LIMIT_SEARCH_LENGTH) {
					keyword = TextUtils.substring(keyword, 0,
							BAIDU_LIMIT_SEARCH_LENGTH);
				}

				search.getKeywordSniffingUrl(keyword,
						new HttpRequestListener() {
							@Override
							public void onRequestComplete(boolean isSuccess,
									int resCode, String url) {
								if (isSuccess && !TextUtils.isEmpty(url)) {
									mShouldSniffAfterPageFinish = true;
									loadUrl(url);
								} else {
									Toast.makeText(
											SniffResultActivity.this,
											getString(R.string.str_loading_error),
											Toast.LENGTH_SHORT).show();
								}
							}
						});

			}
			hideInput();
			mFocusView.requestFocus();
		}
	}

	private void addDownloadClickListner(WebView webView) {
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"a\"); "
				+ "for(var i=0;i<objs.length;i++) "
				+ " {"
				+ "    objs[i].onclick=function() "
				+ "     { "
				+ " if(this.href.indexOf(\"http://\") >= 0 || this.href.indexOf(\"https://\") >= 0) {return true;} else{ window.timealbumdownloadinterface.downloadFile(this.href); return false;}"
				+ "    } " + " }" + "})()");
	}

	/**
	 * Starts the search from the launch keyword; if a page already has a URL, that URL replaces
	 * the keyword in the input field.
	 */
	private void initIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			mkeyword = intent.getStringExtra(EXTRA_KEYWORD);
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
	 * Repaints the list from the cached status of a URL. Page type 1 leaves selection mode and
	 * uses the website adapter; any other type uses the video adapter. Returns whether a cached
	 * status existed.
	 */
	final boolean updateResultLayoutByUrl(boolean isTouch,
			String originalUrl) {
		boolean haveCacheStatus = false;
		SniffUrlStatus status = mSniffUiHelper.getSniffStatus(originalUrl);
		if (status != null) {
			haveCacheStatus = true;
			// A raw List is used because it goes to either adapter: groups for website pages,
			// resources for the other type.
			List results = status.getSniffResults();
			if (status.getPageType() == 1) {
				exitSelectMode();
				updateWebsiteResultAdapter(results);
			} else {
				updateVideoResultAdapter(results);
			}
		}
		return haveCacheStatus;
	}

	/**
	 * The adapter is created once and attached only if another one, or none, is on the list, so
	 * switching page types reuses the same instances. Website pages never show selection controls.
	 */
	private void updateWebsiteResultAdapter(List<SniffingResourceGroup> results) {
		if (results == null || results.size() == 0) {
			mNoSniffResultImg.setVisibility(View.VISIBLE);
			mSniffResultList.setVisibility(View.GONE);
		} else {
			mNoSniffResultImg.setVisibility(View.GONE);
			mSniffResultList.setVisibility(View.VISIBLE);
		}
		if (mSniffWebsiteAdapter == null) {
			mSniffWebsiteAdapter = new SniffWebSiteAdapter(this);
		}
		if (mSniffResultList.getAdapter() == null) {
			mSniffWebsiteAdapter.setListView(mSniffResultList);
			mSniffResultList.setAdapter(mSniffWebsiteAdapter);
		} else {
			if (!mSniffResultList.getAdapter().equals(mSniffWebsiteAdapter)) {
				mSniffWebsiteAdapter.setListView(mSniffResultList);
				mSniffResultList.setAdapter(mSniffWebsiteAdapter);
			}
		}
		mSniffWebsiteAdapter.setDataList(results);
		mSelectAllTaskLayout.setVisibility(View.GONE);
		mCancelSelectAllTaskLayout.setVisibility(View.GONE);
		mBatchCreatTaskLayout.setVisibility(View.GONE);
	}

	/**
	 * Besides setting data, restores the selection-mode controls: in selection mode the batch
	 * button shows and is enabled only with selected URLs; otherwise select-all shows only when
	 * results are non-empty.
	 */
	private void updateVideoResultAdapter(List<SniffingResource> results) {
		if (results == null || results.size() == 0) {
			mNoSniffResultImg.setVisibility(View.VISIBLE);
			mSniffResultList.setVisibility(View.GONE);
		} else {
			mNoSniffResultImg.setVisibility(View.GONE);
			mSniffResultList.setVisibility(View.VISIBLE);
		}
		if (mSniffVideoAdapter == null) {
			mSniffVideoAdapter = new SniffVideoAdapter(this);
		}
		if (mSniffResultList.getAdapter() == null) {
			mSniffVideoAdapter.setListView(mSniffResultList);
			mSniffResultList.setAdapter(mSniffVideoAdapter);
		} else {
			if (!mSniffResultList.getAdapter().equals(mSniffVideoAdapter)) {
				mSniffVideoAdapter.setListView(mSniffResultList);
				mSniffResultList.setAdapter(mSniffVideoAdapter);
			}
		}
		mSniffVideoAdapter.setDataList(results);
		if (mSniffVideoAdapter.isSelectMode()) {
			mBatchCreatTaskLayout.setVisibility(View.VISIBLE);
			mImgCloseSniffResult.setVisibility(View.GONE);
			if (mBatchTaskUrlContainer != null
					&& mBatchTaskUrlContainer.size() > 0) {
				mBatchCreatTaskLayout.setEnabled(true);
			} else {
				mBatchCreatTaskLayout.setEnabled(false);
			}
		} else {
			mBatchCreatTaskLayout.setVisibility(View.GONE);

			if (results != null) {
				if (results.size() <= 0) {
					mSelectAllTaskLayout.setVisibility(View.GONE);
					mNoSniffResultImg.setVisibility(View.VISIBLE);
					mSniffResultList.setVisibility(View.GONE);
				} else {
					mSelectAllTaskLayout.setVisibility(View.VISIBLE);
				}

			} else {
				mSelectAllTaskLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps the attached adapter to a page type: 0 for video, 1 for website, -1 for none, matching
	 * the page types stored in SniffUrlStatus.
	 */
	final int getCurrentSniffPageType() {
		ListAdapter listAdapter = mSniffResultList.getAdapter();
		if (listAdapter != null) {
			if (listAdapter instanceof SniffVideoAdapter) {
				return 0;
			} else if (listAdapter instanceof SniffWebSiteAdapter) {
				return 1;
			}
		}
		return -1;
	}

	final void loadUrl(String url) {
		// 迅雷、电驴及ftp链接不在网页中打开
		if (url.startsWith("thunder://") || url.startsWith("ed2k://")
				|| url.startsWith("http://thunder://")
				|| url.startsWith("http://ed2k://") || url.startsWith("ftp://")) {
			return;
		}
		mBottomFavorite
				.setImageResource(R.drawable.selector_browser_unfavorite_bg);
		String checkedUrl = UrlHelper.checkBasicUrlPrefix(url);
		mWebView.loadUrl(checkedUrl);

	}

	/**
	 * Records the URL the sniffer should report under, then asks the page to pass its body HTML to
	 * the bridge named "share". Results arrive later through mSnifferListener.
	 */
	final void startSniff(String url) {
		if (!mIsSniffing) {
			Log.d("liu.js", "startSniff--url=" + url);
			mThunderSniffer.setOriginalUrl(url);
			if (mNoSniffResultImg.getVisibility() == View.VISIBLE) {
				mNoSniffResultImg.setVisibility(View.GONE);
			}
			mWebView.loadUrl("javascript:window.share.startSniffing(document.body.innerHTML);");
		}
	}

	/**
	 * JavaScript, DOM storage and a private database directory are enabled for pages. setCacheMode
	 * is called twice, and the later LOAD_NO_CACHE is the one in effect. Network images start
	 * blocked and are unblocked in onPageFinished.
	 */
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.sniff_webView);
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", MODE_PRIVATE)
				.getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("GBK");

		// 滚动条
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setFocusableInTouchMode(true);

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.requestFocus();
		mWebView.setWebChromeClient(new WebViewChromeClient());

		mWebView.setWebViewClient(new KeyWordSearchWebViewClient());
		// Two bridges: timealbumdownloadinterface for the injected link hook, and "share" for the
		// sniffer that startSniff calls.
		mWebView.addJavascriptInterface(mDownloadJavascriptInterface,
				"timealbumdownloadinterface");
		mWebView.addJavascriptInterface(
				mThunderSniffer.getJsInterfaceThunderSniffer(), "share");
		// Only non-http(s) download URLs prompt the user; http and https downloads started by the
		// page are ignored here.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				if (!TextUtils.isEmpty(url)) {
					if (!url.startsWith("http://")
							&& !url.startsWith("https://")) {
						showDownloadAlertDialog(url);
					}
				}
			}
		});
		// Returning false lets the WebView still handle the touch; the listener only drops input
		// focus and refreshes the back and forward buttons.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mFocusView.requestFocus();
				mCurrentOperation = UserOperation.TOUCH_WEBVIEW;
				updateBottomBarStatus();
				return false;
			}
		});
	}

	private void initSniffView() {
		mWebViewMask = findViewById(R.id.sniff_webview_mask);
		mSniffResultLayout = (ViewGroup) findViewById(R.id.sniff_result_layout);
		mSniffResultLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mImgCloseSniffResult = (ImageView) findViewById(R.id.img_closesniffresult);

		mNoSniffResultImg = (ImageView) mSniffResultLayout
				.findViewById(R.id.img_nosniffresult);
		mNoSniffResultImg.setVisibility(View.GONE);
		mSelectAllTaskLayout = (LinearLayout) findViewById(R.id.ll_selectall_sniffresult);
		mSelectAllTaskLayout.setOnClickListener(this);
		mTvSelectAll = (TextView) findViewById(R.id.sniff_result_selectall_tv);

		mCancelSelectAllTaskLayout = (LinearLayout) findViewById(R.id.ll_cancel_selectsniffresult);
		mCancelSelectAllTaskLayout.setOnClickListener(this);

		mBatchCreatTaskLayout = (LinearLayout) findViewById(R.id.ll_batchcreatetask);
		mBatchCreatTaskLayout.setOnClickListener(this);

		mSniffResultLoading = (RiseNumberTextView) findViewById(R.id.sniff_result_loading);
		mSniffResultLoading.setSpeed(10);
		mSniffResultLoading.setNumberPrefix(getString(R.string.text_excuting_sniff_resource) + " ");
		
		SpannableString percentStr = new SpannableString("%");
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.global_text_color_4));
		// Colors the single percent character of the counter suffix.
		percentStr.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_COMPOSING);
		mSniffResultLoading.setNumberSuffix(percentStr);
		initSniffResultLoading();
		mSniffResult = (TextView) findViewById(R.id.sniff_result_txt);
		mSniffProgress = (ProgressBar) findViewById(R.id.sniff_progress);

		mSniffResultList = (ListView) findViewById(R.id.sniff_result_list);
	}

	private void initBottomView() {
		mBottomLeftBtn = (ImageView) findViewById(R.id.sniff_bottom_left_btn);
		mBottomLeftBtn.setOnClickListener(this);
		mBottomRightBtn = (ImageView) findViewById(R.id.sniff_bottom_right_btn);
		mBottomRightBtn.setOnClickListener(this);
		mBottomLayout = (RelativeLayout) findViewById(R.id.sniff_bottom_bar);
		ImageView bottomRefresh = (ImageView) findViewById(R.id.sniff_bottom_refresh_btn);
		bottomRefresh.setOnClickListener(this);
		mBottomFavorite = (ImageView) findViewById(R.id.sniff_bottom_favorite_btn);
		mBottomFavorite.setOnClickListener(this);

		mBottomSniffBtn = (FrameLayout) findViewById(R.id.sniff_bottom_sniff_btn);
		mBottomSniffBtn.setOnClickListener(this);
	}

	/**
	 * Hides the keyboard using the input field's window token; it can be called whether or not the
	 * keyboard is visible.
	 */
	final void hideInput() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
	}

	/**
	 * Slides the panel up from its own height to 0 over 300 ms and hides the bottom bar once the
	 * slide ends.
	 */
	final void showSniffResultView() {
		XLLog.e(TAG, "showSniffResultView");
		if (!mIsResultShow) {
			mIsResultShow = true;
			mSniffResultLayout.setVisibility(View.VISIBLE);
			mWebViewMask.setVisibility(View.VISIBLE);
			ObjectAnimator anim = ObjectAnimator.ofFloat(mSniffResultLayout,
					"translationY",
					new float[] { mSniffResultLayout.getHeight(), 0f })
					.setDuration(300);
			anim.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					mBottomLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
			anim.start();
		}
	}

	/**
	 * The bottom bar is restored and the batch button hidden on every call. The panel part runs
	 * only when it is showing and not held by isSniffHiding: with an adapter it slides down over
	 * 300 ms, without one it is reset at once.
	 */
	final void hideSniffResultView() {
		XLLog.e(TAG, "hideSniffResultView");
		mBatchCreatTaskLayout.setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.VISIBLE);
		if (!isSniffHiding && mIsResultShow) {
				exitSelectMode();
			mWebViewMask.setVisibility(View.GONE);
			if (mSniffResultList.getAdapter() != null) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(
						mSniffResultLayout, "translationY",
						new float[] { 0f, mSniffResultLayout.getHeight() })
						.setDuration(300);
				anim.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mIsResultShow = false;
						mSniffResultLayout.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				anim.start();
			} else {
				resetSniffResult();
			}

			mSniffUiHelper.isInItemClickState = false;
		}
	}

	/**
	 * Detaches the adapter and clears both adapters' data, so the next updateResultLayoutByUrl
	 * reattaches one.
	 */
	private void resetSniffResult() {
		Log.d("liu.js", "resetSniffResult--");
		mSniffResultList.setAdapter(null);
		if (mSniffWebsiteAdapter != null) {
			mSniffWebsiteAdapter.clear();
		}
		if (mSniffVideoAdapter != null) {
			mSniffVideoAdapter.clear();
		}
		mSniffResultLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears whichever adapter is attached; both adapter types are handled through
	 * SniffResultBaseAdapter.
	 */
	final void clearCurrentSniffResult() {
		SniffResultBaseAdapter adapter = (SniffResultBaseAdapter) mSniffResultList
				.getAdapter();
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * The count is the resource size, or the group count for website pages (type 1). While
	 * sniffing, the counter and progress bar show it, and breathe makes it rise to the count then
	 * fall back to 0. Otherwise the title row shows the empty prompt or the found-count text.
	 */
	final void updateResultTitleLayout(boolean isSniffing,
			SniffUrlStatus status, boolean breathe) {
		final RiseNumberTextView numberRiseText = mSniffResultLoading;
		final TextView titleText = mSniffResult;
		final ProgressBar progressBar = mSniffProgress;
		int anInt = status == null ? 0 : status.getResourceSize();
		if (status != null && status.getPageType() == 1) {
			anInt = status.getSniffResults().size();
		}
		XLLog.e(TAG, "data--->" + anInt);
		if (isSniffing) {
			numberRiseText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(anInt);
			if (breathe) {
				numberRiseText.setOnEnd(new Runnable() {
					@Override
					public void run() {
						numberRiseText.animatorTo(0);
					}
				});
				numberRiseText.animatorTo(anInt);
			} else {
				numberRiseText.setNumberText(anInt);
			}

		} else {
			progressBar.setVisibility(View.GONE);
			numberRiseText.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.VISIBLE);
			if (anInt == 0) {
				StatHelperConst.xzb_sniff_page_1.onEvent();
				titleText.setText(getString(R.string.sniff_result_empty_prompt));

				mSelectAllTaskLayout.setVisibility(View.GONE);
			} else {
				StatHelperConst.xzb_sniff_page_2.onEvent();
				setSniffResultText(anInt);
			}
		}
	}

	/**
	 * For 5 results the text is the prefix, " 5 " and the suffix, with only " 5 " colored.
	 */
	private void setSniffResultText(int anInt) {
		if (anInt <= 0) {
			mSniffResult.setText(getString(R.string.sniff_result_empty_prompt));
		} else {
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			spannableStringBuilder.append(getString(R.string.text_find_some_prefix));
			int start = spannableStringBuilder.length();
			spannableStringBuilder.append(" "+ anInt + " ");
			int end = spannableStringBuilder.length();
			spannableStringBuilder.append(getString(R.string.text_find_some_suffix));
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.global_text_color_4));
			spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_COMPOSING);
			mSniffResult.setText(spannableStringBuilder);
		}
	}

	final void disableSniffBtn() {
		mBottomSniffBtn.setClickable(false);
	}

	final void enableSniffBtn() {
		mBottomSniffBtn.setClickable(true);
	}

	final void initSniffResultLoading() {
		mSniffResultLoading.setNumberText(0);
	}

	/**
	 * On dismiss, the keyboard is brought up after a delay only when no http or https page is
	 * loaded, so a user arriving without a page can start typing.
	 */
	private void showTermsDialog() {
		hideInput();
		SearchTermsDialog searchTermsDialog = new SearchTermsDialog(this);
		searchTermsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (!getCurrentUrl().startsWith("http://")
						&& !getCurrentUrl().startsWith("https://")) {
					mHandler.sendEmptyMessageDelayed(WHAT_SHOW_IME, DELAY_TIMEMILLIS);
				}

			}
		});
		searchTermsDialog.show();
	}

	/**
	 * Handles only WHAT_SHOW_IME, which asks for the keyboard on the input field if the field
	 * exists.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHOW_IME:
				if (mInputEdit != null) {
					InputMethodManager imm = (InputMethodManager) mInputEdit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mInputEdit, 0);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns an empty string instead of null before any page loads, so callers can use equals and
	 * startsWith on it directly.
	 */
	final String getCurrentUrl() {
		String url = mWebView.getUrl();
		return url == null ? "" : url;
	}

	/**
	 * Enables the back and forward buttons only when the WebView's history allows that step.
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
	 * Order matters: initListener uses the mask, list, input field and close button created by the
	 * earlier init calls.
	 */
	private void initView() {
		mRoot = (RelativeLayout) findViewById(R.id.search_root);
		mFocusView = findViewById(R.id.sniff_focus_view);
		initTitleBar();
		initSniffView();
		initWebView();
		initBottomView();
		initListener();
	}

	private void initTitleBar() {
		mTitleBar = (SearchTitleBar) findViewById(R.id.sniff_title_bar);
		mTitleBar.setGobackBtnClickListener(this);
		mTitleBar.setmRemoteDownloadBtnClickListener(this);
		mTitleBarProgress = mTitleBar.getProgressBar();
		mInputEdit = mTitleBar.getInputEdit();
		mInputEdit.setOnFocusChangeListener(mInputEditFocusChangeListener);
		mImgDownloadBtn = (ImageView) findViewById(R.id.remotedownload_btn);
	}

	/**
	 * An item click on a website result puts the group name in the input field and sets
	 * isInItemClickState, so the next onPageStarted keeps the panel and shows cached results.
	 */
	private void initListener() {
		mWebViewMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideSniffResultView();
				return true;
			}
		});
		mSniffResultList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						SniffResultBaseAdapter adapter = (SniffResultBaseAdapter) adapterView
								.getAdapter();
						Object item = adapter.getItem(position);
						SniffUrlStatus urlStatus = mSniffUiHelper
								.getSniffStatus(getCurrentUrl());
						if (urlStatus != null && urlStatus.getPageType() == 1) {
							SniffingResourceGroup sniffingResourceGroup = (SniffingResourceGroup) item;
							mSniffUiHelper.isInItemClickState = true;
							mIsSniffResultCanHide = false;
							mInputEdit.setText(sniffingResourceGroup.groupName);
						}
					}
				});

		// Any editor action with text runs a search. isSniffHiding is held true around it, so hide
		// requests made during the search leave the panel open.
		mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent keyEvent) {
						isSniffHiding = true;
						mFocusView.requestFocus();
						if (!TextUtils.isEmpty(textView.getText().toString())) {
							mCurrentOperation = UserOperation.CLICK_SEARCH;
							hideInput();
							startSearch(getInputKeyword());
							updateBottomBarStatus();
						}
						isSniffHiding = false;
						return true;
					}
				});
		mImgCloseSniffResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSniffResultView();
			}
		});
	}

	/**
	 * On focus, the text is selected and the keyboard asked for after 500 ms; an open panel is
	 * closed only while a single-task create is pending. When focus leaves, the field shows the
	 * page title again.
	 */
	private View.OnFocusChangeListener mInputEditFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				hasCopy = false;
				mInputEdit.setCursorVisible(true);
				mInputEdit.selectAll();
				mInputEdit.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) mInputEdit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mInputEdit, 0);
					}
				}, 500);
				if (mIsResultShow && SniffResultActivity.this.isSniffTask) {
					isSniffHiding = false;
					hideSniffResultView();
				}

				isSniffHiding = false;
			} else {
				mInputEdit.setText(mWebView.getTitle());
			}
		}
	};

	/**
	 * Adds a URL once, enables the batch button, and flips the label to unselect-all when every
	 * undownloaded item is selected. With 10 items and 3 downloaded, the seventh selection flips
	 * it.
	 */
	public void addTaskToBatchTaskContainer(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!mBatchTaskUrlContainer.contains(url)) {
				mBatchTaskUrlContainer.add(url);
			}
		}

		if (mBatchTaskUrlContainer.size() > 0) {
			mBatchCreatTaskLayout.setEnabled(true);
		}

		if ((mBatchTaskUrlContainer.size() == mSniffVideoAdapter.getCount()
				- mSniffVideoAdapter.mDownloadedUrl.size())) {
			mTvSelectAll.setText(getString(R.string.str_btn_unselectall));
		}
	}

	/**
	 * Lets the adapter ask whether a row is selected; empty or null URLs are never selected.
	 */
	public boolean isTaskInBatchTaskContainer(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		} else {
			return mBatchTaskUrlContainer.contains(url);
		}
	}

	/**
	 * Removes a URL, disables the batch button when none remain, and restores the select-all label
	 * when fewer than all undownloaded items are selected.
	 */
	public void removeTaskFromBatchContainer(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (mBatchTaskUrlContainer.contains(url)) {
				mBatchTaskUrlContainer.remove(url);
			}
		}

		if (mBatchTaskUrlContainer.size() <= 0) {
			mBatchCreatTaskLayout.setEnabled(false);
		}

		if ((mBatchTaskUrlContainer.size() < mSniffVideoAdapter.getCount()
				- mSniffVideoAdapter.mDownloadedUrl.size())) {
			mTvSelectAll.setText(getString(R.string.str_btn_selectall));
		}
	}

	/**
	 * EventBus calls this for every posted BaseEvent while registered. Create-task replies go to
	 * the batch or single handler per isBatchCreateTask. A favorites list marks the icon if any
	 * entry equals the current page URL without its scheme and trailing slash.
	 */
	public void onEvent(BaseEvent event) {
		XLLog.log("aaaaa", "onEvent");
		if (event instanceof RemoteDownloadCreateTaskEvent) {
			XLLog.log("aaaaa", "onEvent RemoteDownloadCreateTaskEvent "
					+ isBatchCreateTask);
			if (isBatchCreateTask) {
				handleCreateBatchTaskEvent(event);
			} else {
				handleCreateSingleTaskEvent(event);
			}
		} else if (event instanceof SnifferRulesEvent) {
			handleSnifferRulesEvent(event);
		} else if (event instanceof FavoriteListEvent) {
			isNetOperationOver = true;
			hideWaitingDialog();
			FavoriteListEvent favoriteListEvent = (FavoriteListEvent) event;
			if (favoriteListEvent.getErrorCode() == 0) {
				GetFavoritesListResponse reponse = favoriteListEvent.getResponse();
				mFavoriteList = reponse.urlAddressList;
				if (mFavoriteList != null) {
					for (int i = 0; i < mFavoriteList.size(); i++) {
						if (TextUtils.equals(mFavoriteList.get(i).urlAddress,
								stripUrlScheme(mPageUrl))) {
							mBottomFavorite
									.setImageResource(R.drawable.favorite_browser_selected);
							return;
						}
					}
					mBottomFavorite
							.setImageResource(R.drawable.selector_browser_unfavorite_bg);
				}

			}
		} else if (event instanceof UpdateFavoriteEvent) {
			handleUpdateFavoriteEvent(event);
		}
	}

	/**
	 * URL of the page being loaded, set in onPageStarted; the favorite button overwrites it with
	 * its stripped form.
	 */
	String mPageUrl;

	private static String stripUrlScheme(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		}
		if (url.startsWith("https://")) {
			url = url.substring("https://".length());
		}
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	@Override
	public void onBackPressed() {
		goBackward();
	}

	/**
	 * Goes back in history if possible, otherwise closes the activity. Going back leaves the
	 * item-click state, so the next page start may hide the panel.
	 */
	final void goBackward() {
		XLLog.e(TAG, "goBackward");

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
	 * A touch outside the title bar while the input field has focus moves focus away and hides the
	 * keyboard; the event is still dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		if (mInputEdit.hasFocus()) {
			if (!ViewUtils.isRangeOfView(mTitleBar, ev)) {
				mFocusView.requestFocus();
				hideInput();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	class KeyWordSearchWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("liu.js", "shouldOverrideUrlLoading--url=" + url);
			// Returning false lets the WebView load every URL itself.
			return false;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// When a search next-page request loads, every cached sniff status and the sniffer's
			// own cache are cleared, so results from the previous page are not reused.
			if (SearchUrl.isBaiduNextPageUrl(url)) {
				Log.d("liu.js", "onLoadResource--Click Next Page!");
				mSniffUiHelper.clear();
				mThunderSniffer.clearSnifferCache();
			}
		}

		/**
		 * Resets the favorite icon, blocks images, and shows the load progress. Then it either
		 * hides the panel or repaints it from the URL's cached status, and shows the cached title
		 * in the input field when there is one.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("liu.js", "onPageStarted--url=" + url);
            if (isActivityDestory) {
                return;
            }
            mImgCloseSniffResult.setVisibility(View.VISIBLE);
            mBottomFavorite
                    .setImageResource(R.drawable.selector_browser_unfavorite_bg);
            mPageUrl = url;
            // After 1.5 s, favorites are refetched for pages SearchUrl does not treat as search
            // pages, so the icon can be marked for a saved site.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(SniffResultActivity.this
                            .getCurrentUrl())) {
                        if (!SearchUrl
                                .isBaiduUrl(SniffResultActivity.this
                                        .getCurrentUrl())
                                && !SearchUrl
                                .isGoogleUrl(SniffResultActivity.this
                                        .getCurrentUrl())) {
                            FavoriteListRequestTask task = new FavoriteListRequestTask();
                            NetRequestDispatcher.getInstance().dispatch(task);
                            isNetOperationOver = false;
                        }
                    }
                }
            }, 1500);

            view.getSettings().setBlockNetworkImage(true);

            mIsPageFinish = false;
            mTitleBarProgress.setVisibility(View.VISIBLE);
            SniffUrlStatus urlStatus = mSniffUiHelper.getSniffStatus(url);
            XLLog.e(TAG, "urlStatus-->" + urlStatus + "---" + url);
            updateBottomBarStatus();
            // With no cached status the panel is hidden unless an automatic sniff is pending,
            // which keeps the panel that startSearch opened.
            if (urlStatus == null) {
                mInputEdit.setText(url);
                if (!mShouldSniffAfterPageFinish) {
                    hideSniffResultView();
                }
            } else {
                boolean isBaiduResultStatus = urlStatus
                        .isBaiduResultStatus();
                XLLog.e(TAG, "isBaiduResultStatus-->" + isBaiduResultStatus);
                if (!isBaiduResultStatus) {
                    // Non-search pages keep the panel only when reached from a result item click;
                    // cached search-result statuses are always repainted.
                    if (!mSniffUiHelper.isInItemClickState) {
                        hideSniffResultView();
                    } else {
                        updateResultLayoutByUrl(true, url);
                        updateResultTitleLayout(false, urlStatus, false);
                    }
                } else {
                    updateResultLayoutByUrl(true, url);
                    updateResultTitleLayout(false, urlStatus, false);
                }
                if (urlStatus.getTitle() != null) {
                    mInputEdit.setText(urlStatus.getTitle());
                }

            }
		}

		@Override
		public void onPageFinished(WebView view, String url) {
            Log.d("liu.js", "onPageFinished--url=" + url);
            // Images are unblocked before the destroyed check, so it happens even after teardown.
            view.getSettings().setBlockNetworkImage(false);
            if (isActivityDestory) {
                return;
            }
            mIsPageFinish = true;
            mTitleBarProgress.setVisibility(View.INVISIBLE);
            if (!mIsSniffOpen) {
                mInputEdit.setText(view.getTitle());
                addDownloadClickListner(view);
                return;
            }

            // Without a network the toast is shown once and nothing else runs, so no sniff starts
            // and no link hook is installed.
            if (!NetworkUtil.isNetworkAvailable(SniffResultActivity.this)
                    && !isNotNetworkToastShow) {
                Toast.makeText(SniffResultActivity.this,
                        R.string.text_no_network_tip, Toast.LENGTH_SHORT).show();
                isNotNetworkToastShow = true;
            } else {
                isNotNetworkToastShow = false;
                updateBottomBarStatus();
                SniffUrlStatus urlStatus = mSniffUiHelper.getSniffStatus(url);

                // Sniffs when a search requested it or when this URL's last sniff was cancelled;
                // otherwise only the input field title is set, from the cache when available.
                if (mShouldSniffAfterPageFinish
                        || (urlStatus != null && urlStatus.hasBeenCancel)) {
                    mShouldSniffAfterPageFinish = false;
                    startSniff(url);
                } else {
                    updateBottomBarStatus();
                    if (urlStatus == null) {
                        mInputEdit.setText(view.getTitle());
                    } else {
                        if (urlStatus.getTitle() != null) {
                            mInputEdit.setText(urlStatus.getTitle());
                        } else {
                            mInputEdit.setText(view.getTitle());
                        }
                    }
                }
                // The link hook is reinstalled after every finished load, because each page load
                // replaces the document it rewired.
                addDownloadClickListner(view);
            }
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(SniffResultActivity.this,
					getString(R.string.str_loading_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Page alerts, confirms and prompts are answered at once without any UI, so scripts never wait
	 * on a dialog; confirm reports OK and prompt returns no value.
	 */
	class WebViewChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.confirm();
			return true;
		}

		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants a quota of 5 * 1024 * 1024 = 5,242,880 bytes.
			quotaUpdater.updateQuota(5 * 1024 * 1024);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mTitleBarProgress.setProgress(newProgress);
			updateBottomBarStatus();
		}

		/**
		 * The raw title is kept for favorites and the trimmed one shown in the input field. It is
		 * stored in SniffUiHelper only for pages UrlHelper.isBaiduPage accepts.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			mPageTitle = title;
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
	 * Called by the injected link script on the WebView's JavaScript thread;
	 * showDownloadAlertDialog moves the dialog onto the main thread.
	 */
	public class DownloadJavascriptInterface {
		@JavascriptInterface
		public void downloadFile(String downloadUrl) {
			XLLog.log(TAG, "downloadUrl" + downloadUrl);
			if (!downloadUrl.isEmpty()) {
				showDownloadAlertDialog(downloadUrl);
			}
		}
	}

	/**
	 * Creates one remote task for a tapped resource. It records the animation path, requires login
	 * and a current device, rewrites the URL with rules for the current page, logs the URL pair to
	 * TaskStatisManager, and stores the request cookie in taskId.
	 */
	public void createTask(final int position, String url, ImageView imgView) {
		StatHelperConst.xzb_sniff_page_6.onEvent();
		int[] animationLoc = new int[] { 0, 0 };
		isBatchCreateTask = false;
		isSniffTask = true;
		mCurrentTaskUrl = url;
		mImgDownloadBtn.getLocationInWindow(animationLoc);
		// The end point is offset 35 pixels left and 120 pixels up from the download icon's window
		// position.
		mAnimationDesX = animationLoc[0] - 35;
		mAnimationDesY = animationLoc[1] - 120;
		imgView.getLocationInWindow(mCurrentAnimationViewPos);
		mCurrentTaskUrl = url;
		if (!TextUtils.isEmpty(mCurrentTaskUrl)) {
			if (!mIsLoggin) {
				DialogUtil.showNeedLoginDialog(SniffResultActivity.this);
			} else {
				XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
				if (dev != null) {
					showWaitingDialog(getString(R.string.str_creatingtask),
							true);
					String currentWebUrl = getCurrentUrl();
					String tempDownUrl = mCurrentTaskUrl;
					XLLog.e(TAG, "webView url--->" + currentWebUrl);
					if (mSnifferRulesList != null) {
						// Every rule of every ref equal to the page URL is applied in order;
						// String.replace swaps all literal occurrences, so rule key "a" with value
						// "b" turns "aa" into "bb".
						for (RefModel refModel : mSnifferRulesList) {
							if (TextUtils.equals(currentWebUrl, refModel.ref)) {
								List<Rule> ruleList = refModel.rulList;
								for (Rule rule : ruleList) {
									tempDownUrl = tempDownUrl.replace(rule.key, rule.value);
								}
							}
						}
					}
					XLLog.e(TAG, "downloadurl--->" + tempDownUrl);
					XLLog.e(TAG, "weburl--->" + currentWebUrl);
					TaskStatisManager.getInstance().insertData(tempDownUrl,
							currentWebUrl);
					taskId = RemoteDownloadManger.getInstance().createTask(tempDownUrl, "嗅探");
				} else {
					DialogUtil.showNeedConnectDialog(SniffResultActivity.this);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cancel_selectsniffresult:
			exitSelectMode();
			break;
		// Outside selection mode this enters it. Inside it, the action toggles between
		// unselect-all and select-all, depending on whether every undownloaded item is already
		// selected.
		case R.id.ll_selectall_sniffresult:
			if (mSniffVideoAdapter != null
					&& mSniffVideoAdapter.isSelectMode()) {
				if (mBatchTaskUrlContainer.size() == (mSniffVideoAdapter
						.getCount() - mSniffVideoAdapter.mDownloadedUrl.size())) {
					unSelectAll();
				} else {
					selectAll();
				}
			} else {
				StatHelperConst.xzb_sniff_page_5.onEvent();
				enterSelectMode();
			}
			break;
		case R.id.ll_batchcreatetask:
			StatHelperConst.xzb_sniff_page_4.onEvent();
			createBatchTask();
			break;
		case R.id.goback_btn:
			finish();
			break;
		case R.id.remotedownload_btn:
			mImgDownloadBtn.setImageResource(R.drawable.ic_download);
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

		// Reloads the current URL with automatic sniffing turned off; a cached status is still
		// shown by onPageStarted.
		case R.id.sniff_bottom_refresh_btn:
			mCurrentOperation = UserOperation.CLICK_REFRESH;
			if (mWebView.getUrl() != null) {
				mIsRefreshUrlByUser = true;
				mShouldSniffAfterPageFinish = false;
				mWebView.loadUrl(getCurrentUrl());
				updateBottomBarStatus();
			}
			break;
		// Requires login and a loaded favorites list. If the stripped page URL is already saved, a
		// list without it is sent; otherwise, with a title and URL, a list with the page added
		// first is sent. Either way, a warning appears if no reply has arrived after one second.
		case R.id.sniff_bottom_favorite_btn:
			if (!mIsLoggin) {
				DialogUtil.showNeedLoginDialog(this);
				return;
			}
			if (mFavoriteList != null) {
				mPageUrl = stripUrlScheme(mPageUrl);
				for (int i = 0; i < mFavoriteList.size(); i++) {
					if (TextUtils.equals(mFavoriteList.get(i).urlAddress,
							mPageUrl)) {
						isAddFavorite = false;
						mDelFavoritePos = i;
						mUpdateFavoriteList.clear();
						mUpdateFavoriteList.addAll(mFavoriteList);
						mUpdateFavoriteList.remove(mDelFavoritePos);
						StatEvents.searchMycollectionRemoveEvent("1", mPageUrl)
								.onEvent();
						NetRequestDispatcher.getInstance().dispatch(
								new UpdateFavoriteListRequestTask(
										mUpdateFavoriteList));
						isNetOperationOver = false;

						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								if (!SniffResultActivity.this.isDestroyed()) {
									if (!isNetOperationOver) {
										hideWaitingDialog();
										showToast(R.string.str_actionerror);
									}
								}

							}
						}, 1000);
						return;
					}
				}

				// A page without a title or URL cannot be added, so the click does nothing.
				if (TextUtils.isEmpty(mPageTitle)
						|| TextUtils.isEmpty(mPageUrl)) {
					return;
				}

				if (mFavoriteList != null) {
					isAddFavorite = true;
					mUpdateFavoriteList.clear();
					mUpdateFavoriteList.addAll(mFavoriteList);
					FavoriteItem favoriteItem = new FavoriteItem();
					favoriteItem.addTime = 0L;
					favoriteItem.urlAddress = mPageUrl;
					favoriteItem.urlName = mPageTitle;
					// New favorites go to the head of the list with addTime 0; the server reply
					// decides whether they are kept.
					mUpdateFavoriteList.add(0, favoriteItem);
					StatEvents.searchMycollectionAddEvent("1", mPageUrl).onEvent();
					NetRequestDispatcher.getInstance().dispatch(
							new UpdateFavoriteListRequestTask(
									mUpdateFavoriteList));
					isNetOperationOver = false;

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							if (!SniffResultActivity.this.isDestroyed()) {
								if (!isNetOperationOver) {
									hideWaitingDialog();
									showToast(R.string.str_actionerror);
								}
							}

						}
					}, 1000);
				}
			}
			break;
		// Cached results are shown again when the URL has a non-empty, uncancelled status that
		// repaints; any other case starts a new sniff.
		case R.id.sniff_bottom_sniff_btn:
			StatHelperConst.xzb_sniff_page_3.onEvent();
			mCurrentOperation = UserOperation.CLICK_SNIFF;
			String currentUrl = getCurrentUrl();

			SniffUrlStatus urlStatus = mSniffUiHelper
					.getSniffStatus(currentUrl);
			if (urlStatus == null) {
				startSniff(currentUrl);
			} else {
				if (urlStatus.isResultsEmpty() || urlStatus.hasBeenCancel) {
					startSniff(currentUrl);
				} else {
					if (updateResultLayoutByUrl(true, currentUrl)) {
						showSniffResultView();
						updateResultTitleLayout(false, urlStatus, false);
					} else {
						startSniff(currentUrl);
					}
				}
			}
			updateBottomBarStatus();
			break;
		default:
			break;
		}
	}
}
