/*
 * Hosts an in-app browser that loads a typed keyword or address in a WebView and extracts
 * downloadable resources from the page with ThunderSniffer. The user can send those resources to a
 * remote download device one row at a time or as a multi-select batch. Page loads go through
 * SniffWebViewClient, which checks SniffCacheManager for the URL and either replays cached results
 * into the sliding result panel or calls startSniff, which hands the page HTML to the sniffer's
 * JavaScript interface. Task creation goes through RemoteDownloadManger, and the reply comes back
 * as an EventBus event that batchMode routes and batchTaskCookie matches. Favorites are changed by
 * sending a whole replacement list, and EventBus delivery is active only between onResume and
 * onPause.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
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
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.cyvolio.timealbum.resourcesearch.sniffer.util.SdkVersionChecker;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.TouchUtil;
import com.cyvolio.timealbum.resourcesearch.sniffer.util.UrlHelper;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.RiseNumberTextView;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.SearchTitleBar;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.SniffGuideDialog;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.AccountStateListener;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, so onClick dispatches on view id for the title bar, the bottom
 * navigation bar and the result-panel buttons.
 */
public class SniffResultActivity extends TABaseActivity implements View.OnClickListener {
    public static final String KEY_WORD_EXTRA = "KeyWord";
    public static final String AUTO_SNIFF_EXTRA = "AutoSniff";

    public static final String JUMP_SUFFIX = "?jump=sjxlmp4";

    /**
     * Plain keywords longer than this are cut to their first 33 characters in searchKeyword before
     * a sniffing URL is requested for them.
     */
    public static final int MAX_KEYWORD_LENGTH = 33;

    SharePreferenceHelper preferenceHelper;

    /**
     * Builds the launch intent; handleLaunchIntent reads the keyword back with KEY_WORD_EXTRA.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start this
     * screen.
     */
    public static Intent createIntent(Context context, String keyword,
                                      boolean autoStartSniff) {
        Intent intent = new Intent(context, SniffResultActivity.class);
        intent.putExtra(KEY_WORD_EXTRA, keyword);
        intent.putExtra(AUTO_SNIFF_EXTRA, autoStartSniff);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    WebView webView;
    EditText urlInput;
    private ProgressBar titleProgressBar;
    WebsiteAdapter groupAdapter;
    SniffVideoAdapter videoAdapter;
    RiseNumberTextView loadingNumberView;
    TextView resultCountText;
    ProgressBar resultProgress;

    ListView resultList;

    private ImageView remoteDownloadButton;
    ImageView favoriteButton;
    private String pageTitle;
    String currentUrl;

    private FrameLayout sniffButton;

    private ViewGroup sniffResultLayout;
    private ImageView closeResultButton;
    RelativeLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyText;
    private LinearLayout selectAllLayout;
    private TextView selectAllText;
    private LinearLayout batchCreateLayout;
    private LinearLayout cancelSelectLayout;

    private View webViewMask;

    /**
     * Set when onPageFinished shows the offline toast, so the next finished page does not repeat
     * it; cleared as soon as a page finishes while the network is available.
     */
    private boolean networkErrorShown;

    /**
     * When true, hideSniffResultView only restores the bottom bar and hides the batch bar, leaving
     * the result panel on screen.
     */
    boolean keepResultOnHide;

    /**
     * Per-URL store of sniff results. Its enabled flag is switched off by back, forward and hiding
     * the panel, and onPageStarted replays a cached entry only if the entry is ready or this flag
     * is on.
     */
    SniffCacheManager sniffCache;
    ThunderSniffer thunderSniffer;

    /**
     * startSniff does nothing while this is true.
     */
    boolean isSniffing;

    private boolean sniffOpen;

    /**
     * Guards showSniffResultView and hideSniffResultView so that each slide animation runs only
     * when the panel actually changes state.
     */
    private boolean resultShowing;
    private boolean refreshing;
    private String initialKeyword;

    /**
     * Set at the start of onDestroy; onPageStarted and the sniff path of onPageFinished check it
     * so that late page events do not touch torn-down views.
     */
    boolean destroyed = false;
    RelativeLayout rootLayout2;
    /**
     * The user's favorites as returned by the server; null until a FavoriteListEvent succeeds, and
     * the favorite button does nothing for a logged-in user while it is null.
     */
    List<GetFavoritesListResponse.FavoriteItem> favoriteItems = null;
    /**
     * Proposed list sent with UpdateFavoriteListRequestTask; it is copied into favoriteItems only
     * when the update reply succeeds, so favoriteItems keeps the last confirmed state.
     */
    private List<GetFavoritesListResponse.FavoriteItem> pendingFavoriteItems = new ArrayList<>();
    private boolean addingFavorite = false;
    /**
     * End point of the fly-to-download animation, taken in createTaskFromView from the download
     * button's window position shifted by -35 and -120 pixels.
     */
    int batchOffsetX = 0;
    int batchOffsetY = 0;
    /**
     * Set for a task created from a list row; onSingleCreateEvent plays the fly animation only
     * while it is set and clears it after handling a matching reply.
     */
    boolean flyAnimating = false;
    private View sniffFocusView;
    private SearchTitleBar titleBar;
    private RelativeLayout bottomBar;
    private ImageView backButton;
    private ImageView forwardButton;
    private NetSearchResultNewPresenter presenter;

    public Handler uiHandler = new MessageHandler();
    /**
     * Window coordinates of the tapped row button, filled by getLocationInWindow and used as the
     * start of the fly animation.
     */
    private int[] clickLocation = new int[2];
    private int taskCount = 0;

    /**
     * Set when an m.baidu.com address is searched and cleared by refresh. onPageStarted keeps the
     * result panel open while it is set, and onPageFinished clears it and starts a sniff.
     */
    boolean baiduSearchPending;
    private boolean pendingLoginCheck;
    /**
     * Index in favoriteItems of the entry being removed; onFavoriteUpdated treats a removal as
     * successful only while this is still inside the list's range.
     */
    private int favoriteIndex = -1;
    /**
     * Delay in milliseconds before onResume asks for the soft keyboard when the address field
     * still holds focus.
     */
    private static final int SEARCH_FOCUS_DELAY = 500;
    private static final int MSG_SHOW_KEYBOARD = 1;
    /**
     * Read once in onCreate; a false value makes the favorite button show the login dialog
     * instead.
     */
    boolean loggedIn;

    /**
     * Routes RemoteDownloadCreateTaskEvent in onEvent: true goes to the batch handler, false to
     * the single-task handler. createBatchTasks sets it, and createTaskFromView and startBatchTask
     * clear it.
     */
    boolean batchMode = false;
    boolean batchCanceled = false;
    boolean sniffResultPending = false;
    private boolean sniffRequested = false;
    boolean favoriteLoaded = false;
    private AccountStateListener loginListener;

    private String pendingDownloadUrl = null;
    /**
     * Download URLs ticked in multi-select, kept unique by addSelectedUrl. Successfully created
     * batch tasks are removed from it, and selectedUrlNames maps each URL to its resource name for
     * cached tasks.
     */
    List<String> selectedUrls = new ArrayList<>();
    private Map<String, String> selectedUrlNames = new HashMap<>();

    List<String> failedUrls = new ArrayList<>();
    /**
     * Progress number shown in the batch loading text; resetBatchState zeroes it and
     * createBatchTasks raises it to 1 before showing the message.
     */
    int currentTaskNum = 0;
    private int successTaskNum = 0;
    private int failTaskNum = 0;
    public static final int MAX_TASK_PER_BATCH = 10;
    public static final int MAX_SELECTED_TASKS = 20;

    private boolean clickedFromBottom = false;

    /**
     * False from onPageStarted until onPageFinished runs with sniffing open.
     */
    boolean lastSniffEnded = true;

    /**
     * Records which control triggered the latest navigation; onClick sets it for back, forward,
     * refresh and sniff.
     */
    enum ClickSource {
        NONE,
        CLICK_LAST,
        CLICK_NEXT,
        TOUCH_WEBVIEW,
        CLICK_REFRESH,
        CLICK_SNIFF,
        CLICK_SEARCH
    }

    ClickSource lastClickSource = ClickSource.NONE;
    private List<SnifferRulesResponse.RefModel> sniffRules = new ArrayList<>();

    /**
     * Cookie returned by createUrlTasks for the request in flight, and create events with any
     * other cookie are ignored. -10 is written before each new request so that replies carrying
     * the previous cookie stop matching.
     */
    int batchTaskCookie = -10;

    /**
     * Created as field initialisers so that initSniffer and initWebView, which run in onCreate,
     * can attach them.
     */
    JsBridge jsBridge = new JsBridge();
    private SnifferListener snifferListener = new ResultSnifferListener(this);
    private View.OnFocusChangeListener focusChangeListener = new InputFocusChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the resume, pause and destroy calls of this activity.
        presenter = new NetSearchResultNewPresenter(this);
        destroyed = false;
        // The sniffer has to exist before initViews, because initWebView registers the sniffer's
        // JavaScript interface under the name "share".
        initSniffer();
        sniffCache = SniffCacheManager.getInstance();
        preferenceHelper = SharePreferenceHelper.instance(getApplicationContext());
        setContentView(R.layout.activity_sniff_result);
        loginListener = new SniffLoginListener(this);

        // The same listener is removed again in onDestroy.
        LoginHelper.getInstance().addLoginStateListener(loginListener);
        loggedIn = !LoginHelper.getInstance().getUserInfo().isLoggedOut();

        // Views must be bound before handleLaunchIntent, which loads the first page and writes to
        // the input field and the favorite button.
        initViews();
        if (!preferenceHelper.isAgreeTerms()) {
            showAgreementDialog();
        }
        handleLaunchIntent();
        // Read after the first load is requested; page callbacks run later on the main thread,
        // after onCreate returns, so onPageFinished always sees the value.
        sniffOpen = ThunderSearch.instance(getApplicationContext()).isSniffOpen();
        Log.i("dev.log", "onCreate" + getTaskId());
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        // If the address field kept focus across the pause, the keyboard is shown after
        // SEARCH_FOCUS_DELAY through MSG_SHOW_KEYBOARD.
        if (urlInput.isFocused()) {
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, SEARCH_FOCUS_DELAY);
        }
        Log.i("dev.log", "onResum" + getTaskId());
        // WebView.onResume and onPause exist only from API level 11, so older devices skip these
        // calls.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
        // Paired with the unregister in onPause, so create, favorite and rule events reach this
        // activity only while it is in the foreground; the isRegistered check prevents a double
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Favorites are fetched again on every resume for a logged-in user, and favoriteLoaded
        // stays false until the FavoriteListEvent arrives.
        if (LoginHelper.getInstance().getUserInfo().isLoggedIn()) {
            RequestManager.getInstance().addRequest(new FavoriteListRequestTask());
            favoriteLoaded = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
        Log.i("dev.log", "onPause" + getTaskId());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Stores the count and mirrors it on the title bar; onSingleCreateEvent increments it through
     * here after each successful single task.
     */
    public void setTaskCount(int num) {
        this.taskCount = num;
        titleBar.setTaskCount(num);
    }

    @Override
    protected void onDestroy() {
        // The destroyed flag is set before teardown so that WebView callbacks arriving during it
        // return early. The "share" interface is removed and the page blanked before the WebView
        // is destroyed, and pending handler work such as delayed favorite tasks and the keyboard
        // message is dropped.
        presenter.onDestroy();
        destroyed = true;
        webView.removeJavascriptInterface("share");
        webView.loadUrl("about:blank");
        webView.destroy();
        uiHandler.removeCallbacksAndMessages(null);
        snifferListener = null;
        if (groupAdapter != null) {
            groupAdapter.computeDelay();
        }
        videoAdapter = null;
        if (thunderSniffer != null) {
            thunderSniffer.setSnifferListener(null);
        }
        if (sniffCache != null) {
            sniffCache.clearAll();
        }
        LoginHelper.getInstance().removeLoginStateListener(loginListener);
        super.onDestroy();
        Log.i("dev.log", "onDestroy" + getTaskId());
    }


    /**
     * Handles the reply to a batch create, and only when its cookie matches. For code 0 each task
     * result is counted: a success moves its URL from selectedUrls into the adapter's
     * downloadingUrls, and a toast shows the fail count if any task failed, otherwise the success
     * count. Example: three tasks with one failing removes two URLs from the selection and toasts
     * 1.
     */
    private void onBatchCreateEvent(RemoteDownloadCreateTaskEvent event) {
        if (batchTaskCookie != event.getCookie()) {
            // 判断创建任务批次是否一致
            return;
        }
        dismissLoading();
        int errorCode = event.getErrorCode();
        switch (errorCode) {
            case 0:
                // 批量创建成功,先判断返回消息内容是否为空，不为空再进行处理
                RemoteDownloadCreateTaskResponse createTaskResponse = event.getResponse();
                // A null body, a nonzero rtn or an empty task list is recorded as a failure
                // without changing the selection or the rows.
                if (createTaskResponse == null) {
                    StatHelperConst.download_task_manage_sniff_fail.onEvent();
                    break;
                }
                int rtn = createTaskResponse.getRtn();
                List<RemoteDownloadCreateTaskResponse.CreateTask> createTasks = createTaskResponse.getTasks();
                if (rtn != 0 || createTasks == null || createTasks.isEmpty()) {
                    StatHelperConst.download_task_manage_sniff_fail.onEvent();
                    break;
                }
                // 读取返回的task内容，判断result
                failTaskNum = 0;
                successTaskNum = 0;
                for (RemoteDownloadCreateTaskResponse.CreateTask task : createTasks) {
                    if (task.getResult() != 0) {
                        failTaskNum++;
                    } else {
                        videoAdapter.downloadingUrls.add(task.getUrl());
                        // The loop runs over createTasks, not selectedUrls, so removing from the
                        // selection here is allowed during iteration.
                        selectedUrls.remove(task.getUrl());
                        successTaskNum++;
                    }
                }
                if (failTaskNum > 0) {
                    // 部分/全部失败
                    StatHelperConst.download_task_manage_sniff_fail.onEvent();
                    showToast(String.format(getString(R.string.str_sniffer_failtask), failTaskNum));
                } else {
                    // 全部成功
                    StatHelperConst.download_task_manage_sniff_success.onEvent();
                    showToast(String.format(getString(R.string.str_sniffer_successtask), successTaskNum));
                }
                videoAdapter.notifyDataSetChanged();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // Codes 1 to 4 mark every URL still selected as downloading and are recorded as a
                // success.
                for (String url : selectedUrls) {
                    videoAdapter.downloadingUrls.add(url);
                    videoAdapter.notifyDataSetChanged();
                }
                StatHelperConst.download_task_manage_sniff_success.onEvent();
                break;
            default:
                // 批量创建失败
                StatHelperConst.download_task_manage_sniff_fail.onEvent();
                break;
        }
    }

    /**
     * Zeroes the batch counters and empties failedUrls; called before each new batch and whenever
     * multi-select is left.
     */
    final void resetBatchState() {
        failTaskNum = 0;
        successTaskNum = 0;
        currentTaskNum = 0;
        failedUrls.clear();
    }

    /**
     * Reports the success and fail counts left by the last onBatchCreateEvent in a dialog with a
     * single confirm button.
     */
    private void showFeedbackDialog() {
        DialogUtil.showLoadingDialog(this,
                getString(R.string.str_sniffer_feedbackdialogtitle_warmtips),
                String.format(getString(R.string.str_sniffer_feedbackdialogcontent), successTaskNum, failTaskNum), getString(R.string.i_know), null);
    }

    /**
     * Sends all selected URLs either to the current device in one request or, when logged out or
     * when the device is missing, disconnected or not ready, into the local cached-task store.
     * Each cached task is a one-entry map from URL to resource name.
     */
    private void createBatchTasks() {
        XLDevice sniffDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()
                || sniffDevice == null
                || sniffDevice.isDisconnected()
                || !sniffDevice.isReady()) {
            // 未登录或设备不可用时，先缓存任务
            ArrayList<Map<String, String>> tasks = new ArrayList<Map<String, String>>();
            for (int i = 0; i < selectedUrls.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(selectedUrls.get(i), selectedUrlNames.get(selectedUrls.get(i)));
                tasks.add(map);
            }

            // With nothing selected it returns before touching the selection or the batch state.
            if (tasks.size() == 0) {
                return;
            }
            String userId = null;
            if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                userId = LoginHelper.getInstance().getUserInfo().getUserId();
            }
            String deviceId = null;
            if (sniffDevice != null) {
                deviceId = sniffDevice.getDeviceId();
            }
            // The checks run in this order: a logged-out user is handled first even if a device
            // exists, then a missing device, a disconnected device and a device that is not ready.
            // The first two cache at once and mark rows as downloading; the last two ask first
            // through showCachePendingDialog.
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                CachedDownloadTaskManager.getInstance().addCachedTasks(userId, deviceId, tasks);
                DialogUtil.showLoginDialog(this, "温馨提示", "创建成功，任务将在登录及关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
                // Must run before exitMultiSelect below, which clears selectedUrls.
                addAllSelectedToList();
            } else if (sniffDevice == null) {
                CachedDownloadTaskManager.getInstance().addCachedTasks(userId, deviceId, tasks);
                DialogUtil.showSimpleDialog((Context) this, "温馨提示", "创建成功，任务将在关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
                addAllSelectedToList();
            } else if (sniffDevice.isDisconnected()) {
                showCachePendingDialog(this, "下载宝未连接，是否继续缓存至下载列表？任务将在下载宝连接正常后开始下载\r\n注意：系统清理缓存将删除该任务",
                        LoginHelper.getInstance().getUserInfo().getUserId(), sniffDevice.getDeviceId(), tasks);
            } else if (!sniffDevice.isReady()) {
                showCachePendingDialog(this, "设备尚未准备就绪，是否继续缓存至下载列表？任务将在设备准备就绪后开始下载\r\n注意：系统清理缓存将删除该任务",
                        LoginHelper.getInstance().getUserInfo().getUserId(), sniffDevice.getDeviceId(), tasks);
            }
            // Multi-select is left while the confirm dialog may still be open; that dialog's
            // listener already holds its own task list, so clearing the selection does not affect
            // it.
            resetBatchState();
            exitMultiSelect();
        } else {
            // Clears the previous cookie before the request so a late reply to an earlier request
            // is ignored.
            batchTaskCookie = -10;
            resetBatchState();
            XLLog.d(TAG, "currentTaskNum--->" + currentTaskNum);
            // Raises the counter to 1, so the loading text is formatted with 1 and the selection
            // size, for example 1 and 5 for five selected URLs.
            currentTaskNum++;
            showLoading(String.format(getString(R.string.str_sniffer_creatingbatchtask), currentTaskNum, selectedUrls.size()), true);
            setLoadingCancelListener(new SniffCancelListener(this));
            batchMode = true;
            clickedFromBottom = false;
            RemoteDownloadManger.UrlTaskInfo[] urlTaskInfos = null;
            int index = 0;
            if (selectedUrls == null || selectedUrls.isEmpty()) {
                return;
            }
            // Only the URL goes into each task entry; the stored resource names are not sent on
            // this path.
            urlTaskInfos = new RemoteDownloadManger.UrlTaskInfo[selectedUrls.size()];
            for (String url : selectedUrls) {
                RemoteDownloadManger.UrlTaskInfo taskInfo = new RemoteDownloadManger.UrlTaskInfo();
                taskInfo.url = url;
                urlTaskInfos[index] = taskInfo;
                index++;
            }
            // The returned cookie identifies this batch for onBatchCreateEvent.
            batchTaskCookie = RemoteDownloadManger.getInstance().createUrlTasks(this,
                    sniffDevice,
                    urlTaskInfos,
                    false,
                    "嗅探批量");
        }
    }

    /**
     * Asks before caching tasks for a disconnected or not-ready device. Only the right "continue"
     * button gets a listener, and that listener receives the device id and the task list.
     */
    private void showCachePendingDialog(Context context, String desc, String userId,
                                        String deviceId, ArrayList<Map<String, String>> tasks) {

        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setTitleTextSize(15L);
        dialog.setContent(desc);
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);

        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("继续");
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setRightButtonListener(new CreateTaskConfirmListener(this, deviceId, tasks));
        dialog.show();
    }

    /**
     * Marks every selected URL as downloading so the rows show that state once the tasks are
     * cached.
     */
    private void addAllSelectedToList() {
        for (int i = 0; i < selectedUrls.size(); i++) {
            String url = selectedUrls.get(i);
            videoAdapter.downloadingUrls.add(url);
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a two-button confirm dialog with the cancel-create texts: the left button goes to
     * CancelBatchListener and the right one to BatchTaskConfirmListener. sniffResultPending is
     * raised before the dialog is shown.
     */
    final void showCancelCreateDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText(getString(R.string.str_sniffer_feedbackdialogtitle_warmtips));
        dialog.setTitleTextSize(15L);
        dialog.setContent(getString(R.string.str_cancelcreatetask_dialog_content));
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);

        dialog.setLeftButtonText(getString(R.string.str_cancelcreatetask_cancel));
        dialog.setRightButtonText(getString(R.string.str_cancelcreatetask_continue));
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        sniffResultPending = true;

        dialog.setLeftButtonListener(new CancelBatchListener(this));
        dialog.setRightButtonListener(new BatchTaskConfirmListener(this));
        dialog.show();
    }


    /**
     * Acts only while the list shows the video adapter (type 0), so site-group results cannot be
     * batch-selected. It swaps the bottom bar for the batch bar and enables batch create only if
     * something is already selected.
     */
    private void enterMultiSelect() {
        if (videoAdapter == null || getAdapterType() != 0) {
            return;
        }
        videoAdapter.enableSelectionMode();
        cancelSelectLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        batchCreateLayout.setVisibility(View.VISIBLE);
        selectAllText.setText(getString(R.string.str_btn_selectall));
        if (selectedUrls.size() == 0) {
            batchCreateLayout.setEnabled(false);
        } else {
            batchCreateLayout.setEnabled(true);
        }
    }

    /**
     * Has the same adapter-type guard, so while group results are shown the selection state is
     * left as it is. Otherwise it clears the selection, the names and failedUrls and restores the
     * bottom bar.
     */
    private void exitMultiSelect() {
        if (videoAdapter == null || getAdapterType() != 0) {
            return;
        }
        videoAdapter.disableSelectionMode();
        selectedUrls.clear();
        selectedUrlNames.clear();
        failedUrls.clear();
        cancelSelectLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        batchCreateLayout.setVisibility(View.GONE);
        resetBatchState();
        selectAllText.setText(getString(R.string.str_btn_multselect));
    }

    /**
     * Adds every row whose URL is not already downloading; addSelectedUrl switches the label to
     * "unselect all" once the selection covers all of them. Example: 8 rows with 2 downloading are
     * fully selected at 6.
     */
    private void selectAllItems() {
        if (videoAdapter == null) {
            return;
        }
        for (int i = 0; i < videoAdapter.getCount(); i++) {
            String url = ((SniffingResource) videoAdapter.getItem(i)).downloadUrl;
            if (!videoAdapter.downloadingUrls.contains(url)) {
                addSelectedUrl(url, ((SniffingResource) videoAdapter.getItem(i)).resourceName);
            }
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only rows that are not downloading; downloading URLs were never added by
     * selectAllItems.
     */
    private void deselectAllItems() {
        if (videoAdapter == null) {
            return;
        }
        for (int i = 0; i < videoAdapter.getCount(); i++) {
            String url = ((SniffingResource) videoAdapter.getItem(i)).downloadUrl;
            if (!videoAdapter.downloadingUrls.contains(url)) {
                removeSelectedUrl(url);
            }
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the reply to a single-row create. The loading dialog closes before the cookie check,
     * so even a reply with another cookie closes it. On success the task count rises and the fly
     * animation may run; every other outcome except codes 1 to 4 removes pendingDownloadUrl from
     * downloadingUrls.
     */
    private void onSingleCreateEvent(RemoteDownloadCreateTaskEvent event) {
        dismissLoading();
        if (batchTaskCookie != event.getCookie()) {
            // 判断创建任务批次是否一致
            return;
        }
        int errorCode = event.getErrorCode();
        switch (errorCode) {
            case 0:
                // 单任务添加成功
                RemoteDownloadCreateTaskResponse createTaskResponse = event.getResponse();
                // A reply without any task is handled like a failure for the pending URL.
                if (createTaskResponse == null || createTaskResponse.getTasks() == null || createTaskResponse.getTasks().isEmpty()) {
                    if (videoAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                        videoAdapter.downloadingUrls.remove(pendingDownloadUrl);
                        videoAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Only one task was sent on this path, so only the first result is read.
                RemoteDownloadCreateTaskResponse.CreateTask newTask = createTaskResponse.getTasks().get(0);
                if (newTask.getResult() == 0) {
                    // 没问题，成功加入
                    if (flyAnimating) {
                        // A temporary icon is added to the root layout at the tap position and
                        // then animated toward the download button.
                        ImageView imageView = new ImageView(this);
                        imageView.setImageResource(R.drawable.query_dir_video_default);
                        rootLayout2.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageView.setX(clickLocation[0]);
                        imageView.setY(clickLocation[1]);
                        animateFlyToTarget(imageView, clickLocation[0], clickLocation[1]);
                    }
                    // Pre-increment, so the title bar shows the count that includes the new task.
                    setTaskCount(++taskCount);
                    showToastWithDuration(getString(R.string.str_createtask_ok_tips), 0);
                } else if (newTask.getResult() == 202) {
                    // 202代表创建已存在的任务，弹出提示信息
                    showToastWithDuration(getString(R.string.str_createtask_exsits_tips), 0);
                    if (videoAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                        videoAdapter.downloadingUrls.remove(pendingDownloadUrl);
                        videoAdapter.notifyDataSetChanged();
                    }
                } else if (newTask.getResult() == -5) {
                    if (videoAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                        videoAdapter.downloadingUrls.remove(pendingDownloadUrl);
                        videoAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToastWithDuration(event.getErrorMsg(), 0);
                    if (videoAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                        videoAdapter.downloadingUrls.remove(pendingDownloadUrl);
                        videoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // Codes 1 to 4 leave the row state unchanged and show nothing.
                break;
            default:
                // Error code -6 removes the pending URL without a toast; every other code here
                // also shows the event's message.
                if (errorCode != -6) {
                    showToastWithDuration(event.getErrorMsg(), 0);
                }
                if (videoAdapter != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                    videoAdapter.downloadingUrls.remove(pendingDownloadUrl);
                    videoAdapter.notifyDataSetChanged();
                }
                break;
        }
        // A reply with a foreign cookie returns before reaching this line, so the flag stays set
        // in that case.
        flyAnimating = false;
    }

    /**
     * Animates a property named "nothing", which has no setter on ImageView, from 1 to 0 over 1000
     * ms; the animator changes no view state itself and only supplies frame callbacks.
     * FlyAnimationUpdateListener moves the icon starting from the click position, and
     * FlyAnimationEndListener receives the end. The listeners are added after start but still on
     * the main thread, before the first frame runs.
     */
    private void animateFlyToTarget(final ImageView imageView, int clickLocationX, int clickLocationY) {
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "nothing", 1F, 0F).setDuration(1000);
        alphaAnimator.start();
        alphaAnimator.addUpdateListener(new FlyAnimationUpdateListener(this, imageView, clickLocationX, clickLocationY));
        alphaAnimator.addListener(new FlyAnimationEndListener(this, imageView));
    }

    /**
     * Applies the reply to the whole-list update sent from onClick. On success the proposed list
     * replaces favoriteItems and the star shows the new state; on failure the star returns to its
     * state before the tap. A removal is treated as successful only if favoriteIndex is still
     * inside favoriteItems.
     */
    private void onFavoriteUpdated(BaseEvent baseEvent) {
        favoriteLoaded = true;
        dismissLoading();
        FavoritesListEvent event = (FavoritesListEvent) baseEvent;
        if (addingFavorite) {
            if (event.getErrorCode() == 0) {
                favoriteItems.clear();
                favoriteItems.addAll(pendingFavoriteItems);
                favoriteButton.setImageResource(R.drawable.favorite_browser_selected);
                showLoadingById(R.string.str_addfavorite_success);
            } else {
                showLoadingById(R.string.str_addfavorite_fail);
                favoriteButton.setImageResource(R.drawable.selector_browser_unfavorite_bg);

            }
        } else {
            if (event.getErrorCode() == 0 && favoriteIndex >= 0 && favoriteIndex < favoriteItems.size()) {
                favoriteItems.clear();
                favoriteItems.addAll(pendingFavoriteItems);
                favoriteButton.setImageResource(R.drawable.selector_browser_unfavorite_bg);
                showLoadingById(R.string.str_removefavorite_success);
            } else {
                showLoadingById(R.string.str_removefavorite_fail);
                favoriteButton.setImageResource(R.drawable.favorite_browser_selected);
            }
        }
    }

    /**
     * Replaces sniffRules only for a successful event that has a body; createTaskFromView applies
     * these rules to download URLs.
     */
    private void onSnifferRulesEvent(BaseEvent baseEvent) {
        SnifferRulesEvent event = (SnifferRulesEvent) baseEvent;
        if (event != null && event.getErrorCode() == 0 && event.getSnifferRulesResponse() != null) {
            sniffRules = event.getSnifferRulesResponse().refList;
        }
    }

    private void initData() {

    }

    /**
     * Called from JsBridge on the WebView's JavaScript thread, so it only resets state and posts
     * DownloadConfirmDialogTask to uiHandler, which shows the dialog on the main thread.
     */
    private void startBatchTask(String url) {
        batchMode = false;
        batchTaskCookie = -10;
        uiHandler.post(new DownloadConfirmDialogTask(this, url));
    }

    /**
     * Caches one task locally and returns true when a dialog was shown. When logged out the task
     * is stored without a user id, and when logged in without a device it is stored without a
     * device id. A disconnected device or one without a disk goes through showWarningDialog. A
     * connected device with a disk caches nothing and returns false.
     */
    private boolean createCachedTask(String taskUrl, String fileName) {
        boolean showDialog = false;
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            String deviceId = null;
            if (currentDevice != null) {
                deviceId = currentDevice.getDeviceId();
            }
            CachedDownloadTaskManager.getInstance().insertCachedTask(null, deviceId, taskUrl, fileName);
            DialogUtil.showLoginDialog(this, "温馨提示", "创建成功，任务将在登录及关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
            showDialog = true;
        } else {
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if (currentDevice == null) {
                CachedDownloadTaskManager.getInstance().insertCachedTask(LoginHelper.getInstance().getUserInfo().getUserId(), null, taskUrl, fileName);
                DialogUtil.showSimpleDialog((Context) this, "温馨提示", "创建成功，任务将在关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
                showDialog = true;
            } else if (currentDevice.isDisconnected()) {
                CachedDownloadTaskManager.showWarningDialog(this, "下载宝未连接，是否继续缓存至下载列表？任务将在下载宝连接正常后开始下载\r\n注意：系统清理缓存将删除该任务",
                        LoginHelper.getInstance().getUserInfo().getUserId(), currentDevice.getDeviceId(), taskUrl, fileName);
                showDialog = true;
            } else if (!currentDevice.hasDisk()) {
                CachedDownloadTaskManager.showWarningDialog(this, "硬盘未插入，是否继续缓存至下载列表？任务将在插入硬盘后开始下载，请及时插入硬盘\r\n注意：系统清理缓存将删除该任务",
                        LoginHelper.getInstance().getUserInfo().getUserId(), currentDevice.getDeviceId(), taskUrl, fileName);
                showDialog = true;
            }
        }
        return showDialog;
    }

    private void openRemoteDownloadList() {
        RemoteDownloadListActivity.start(this, 0);
    }

    /**
     * Client info is set on ThunderSnifferContext first; then the sniffer is built with
     * snifferListener attached and its sniffing log switched off.
     */
    private void initSniffer() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.versionCode = SdkVersionChecker.getVersionCode();
        clientInfo.version = SdkVersionChecker.getVersionName();
        clientInfo.productId = SdkVersionChecker.getProductId();
        clientInfo.channelId = SdkVersionChecker.getChannelId();
        ThunderSnifferContext.setClientInfo(clientInfo);

        thunderSniffer = new ThunderSniffer(SniffResultActivity.this);
        thunderSniffer.setSnifferListener(snifferListener);
        thunderSniffer.getSettings().setSniffingLogEnabled(false);
    }

    /**
     * Records the input in search history, then loads it as an address or, for a plain keyword,
     * asks ThunderSearch for a sniffing URL that KeywordSniffCallback receives. For an m.baidu.com
     * address the panel opens at once with an empty count, and onPageFinished then starts the
     * sniff. Empty input does nothing.
     */
    private void searchKeyword(String url) {
        if (!TextUtils.isEmpty(url)) {
            ThunderSearch search = ThunderSearch.instance(TimeAlbumApplication.getInstance());
            search.addSearchWord(url);
            XLLog.d(TAG, "search keyword-->" + search.getSearchWords().get(0));
            favoriteButton.setImageResource(R.drawable.selector_browser_unfavorite_bg);
            if (UrlHelper.isWebSite(url)) {
                XLLog.d(TAG, "isWebSite==>" + url);
                loadUrl(url);
                if (url.indexOf("m.baidu.com") >= 0) {
                    baiduSearchPending = true;
                    resultCountText.setText("");
                    showSniffResultView();
                }
            } else {
                // Example: a 40-character keyword is reduced to its first 33 characters.
                if (url.length() > MAX_KEYWORD_LENGTH) {
                    url = TextUtils.substring(url, 0, MAX_KEYWORD_LENGTH);
                }
                search.getKeywordSniffingUrl(url, new KeywordSniffCallback(this));
            }
            hideKeyboard();
            // Moving focus to sniffFocusView takes it away from the address field, so onResume
            // will not reopen the keyboard.
            sniffFocusView.requestFocus();
        }
    }

    private void injectDownloadScript(WebView webView) {
        webView.loadUrl("javascript:" +
                "(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                " for(var i=0;i<objs.length;i++)  {" +
                "    objs[i].onclick=function()      {" +
                "  if(this.href.indexOf(\"http://\") >= 0 || this.href.indexOf(\"https://\") >= 0) {return true;} else{ window.timealbumdownloadinterface.downloadUrl(this.href); return false;}" +
                "    }" +
                "  }" +
                "})()");
    }

    /**
     * Searches the keyword extra straight away, and if the WebView already reports a URL, writes
     * it into the input field.
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            initialKeyword = intent.getStringExtra(KEY_WORD_EXTRA);
            searchKeyword(initialKeyword);
            if (!TextUtils.isEmpty(getCurrentUrl())) {
                urlInput.setText(getCurrentUrl());
            }
        }
    }

    /**
     * Trimmed text of the address field; surrounding spaces never reach the caller.
     */
    final String getInputText() {
        return urlInput.getText().toString().trim();
    }

    /**
     * Replays the cached sniff for url into the panel and returns whether a cache entry existed.
     * Page type 1 holds site groups and forces leaving multi-select first; any other type is shown
     * as a video list.
     */
    private boolean loadSniffResults(boolean isCreated, String url, int state) {
        SniffCache sniffCacheUrl = sniffCache.getCache(url);
        if (sniffCacheUrl != null) {
            List datas = sniffCacheUrl.getItems();
            if (sniffCacheUrl.getPageType() == 1) {
                exitMultiSelect();
                showGroupResults(datas, state);
            } else {
                showVideoResults(datas, state);
            }
            return true;
        }
        return false;
    }

    private void showGroupResults(List<SniffingResourceGroup> groups, int state) {
        if (groups == null || groups.size() == 0 || state == 3) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            if (state == 3) {
                emptyText.setText(R.string.str_nosniffresult_copyright);
                groups.clear();
            } else {
                emptyText.setText(getString(R.string.str_nosniffresult));
            }
            resultList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
        // The adapter is created lazily and reattached only when the list holds another adapter,
        // so switching between group and video results swaps adapters but keeps each instance.
        if (groupAdapter == null) {
            groupAdapter = new WebsiteAdapter(this);
        }
        if (resultList.getAdapter() == null) {
            groupAdapter.attachListView(resultList);
            resultList.setAdapter(groupAdapter);
        } else if (!resultList.getAdapter().equals(groupAdapter)) {
            groupAdapter.attachListView(resultList);
            resultList.setAdapter(groupAdapter);
        }
        groupAdapter.replaceAll(groups);
        // Group results have no selection, so the select-all, cancel and batch controls are
        // hidden.
        selectAllLayout.setVisibility(View.GONE);
        cancelSelectLayout.setVisibility(View.GONE);
        batchCreateLayout.setVisibility(View.GONE);
    }

    /**
     * Same placeholder rules as showGroupResults, with state 3 also clearing data in place. In
     * selection mode the batch bar is shown and the close button hidden; otherwise select-all
     * appears only when there is at least one row.
     */
    private void showVideoResults(List<SniffingResource> data, int state) {
        if (data == null || data.size() == 0 || state == 3) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            if (state == 3) {
                emptyText.setText(getString(R.string.str_nosniffresult_copyright));
                data.clear();
            } else {
                emptyText.setText(getString(R.string.str_nosniffresult));
            }
            resultList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
        if (videoAdapter == null) {
            videoAdapter = new SniffVideoAdapter(this);
        }
        if (resultList.getAdapter() == null) {
            videoAdapter.attachListView(resultList);
            resultList.setAdapter(videoAdapter);
        } else if (!resultList.getAdapter().equals(videoAdapter)) {
            videoAdapter.attachListView(resultList);
            resultList.setAdapter(videoAdapter);
        }
        videoAdapter.replaceAll(data);
        // A selection kept from before the refresh keeps batch create enabled only if it is not
        // empty.
        if (videoAdapter.isSelectionMode()) {
            batchCreateLayout.setVisibility(View.VISIBLE);
            closeResultButton.setVisibility(View.GONE);
            if (selectedUrls != null && selectedUrls.size() > 0) {
                batchCreateLayout.setEnabled(true);
            } else {
                batchCreateLayout.setEnabled(false);
            }
        } else {
            batchCreateLayout.setVisibility(View.GONE);
            if (data != null) {
                if (data.size() <= 0) {
                    selectAllLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.str_nosniffresult));
                    resultList.setVisibility(View.GONE);
                } else {
                    selectAllLayout.setVisibility(View.VISIBLE);
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns 0 for the video adapter, 1 for the site-group adapter and -1 for no adapter or any
     * other adapter; enterMultiSelect and exitMultiSelect need 0.
     */
    final int getAdapterType() {
        int adapterType = -1;
        ListAdapter adapter = resultList.getAdapter();
        if (adapter != null) {
            if (adapter instanceof SniffVideoAdapter)
                adapterType = 0;
            else if (adapter instanceof WebsiteAdapter)
                adapterType = 1;
        }
        return adapterType;
    }

    final void loadUrl(String url) {
        if (!url.startsWith("thunder://") && !url.startsWith("ed2k://")
                && !url.startsWith("http://thunder://")
                && !url.startsWith("http://ed2k://")
                && !url.startsWith("ftp://")) {
            favoriteButton.setImageResource(R.drawable.selector_browser_unfavorite_bg);
            String fixedUrl = UrlHelper.normalizeUrl(url);
            webView.loadUrl(fixedUrl);
        }
    }

    /**
     * Gives the sniffer the page URL, hides any empty-result placeholder and runs script that
     * passes document.documentElement.innerHTML to the "share" interface. innerHTML reflects the
     * live DOM, so the sniff sees content added by scripts, not just the downloaded source.
     */
    final void startSniff(String url) {
        if (!isSniffing) {
            Log.d("page.js", "startSniff--url=" + url);
            thunderSniffer.setOriginalUrl(url);
            if (emptyImage.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
            webView.loadUrl("javascript:window.share.startSniffing" + "(document.documentElement.innerHTML);");
        }
    }

    /**
     * Shows the panel and the mask and slides the panel from its own height to 0 over 300 ms;
     * SniffAnimStartListener gets the animator events. A panel that has never been laid out has
     * height 0 and appears without a visible slide.
     */
    final void showSniffResultView() {
        XLLog.d(TAG, "showSniffResultView");
        if (resultShowing) {
            return;
        }
        resultShowing = true;
        sniffResultLayout.setVisibility(View.VISIBLE);
        webViewMask.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(sniffResultLayout,
                "translationY", sniffResultLayout.getHeight(), 0);
        animator.setDuration(300);
        animator.addListener(new SniffAnimStartListener(this));
        animator.start();
    }

    /**
     * The batch bar is hidden and the bottom bar restored before the guard, so those controls come
     * back even when keepResultOnHide is set or the panel is already hidden. With an adapter
     * attached the panel slides down and SniffAnimEndListener gets the end; without one it is
     * reset at once.
     */
    final void hideSniffResultView() {
        XLLog.d(TAG, "hideSniffResultView");

        batchCreateLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        if (keepResultOnHide || !resultShowing) {
            return;
        }
        exitMultiSelect();
        webViewMask.setVisibility(View.GONE);
        resultShowing = false;
        if (resultList.getAdapter() != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(sniffResultLayout,
                    "translationY", 0, sniffResultLayout.getHeight());
            animator.setDuration(300);
            animator.addListener(new SniffAnimEndListener(this));
            animator.start();
        } else {
            resetSniffResult();
        }
        // Every hide that gets past the guard stops onPageStarted from replaying cache entries
        // that are not ready.
        sniffCache.enabled = (false);
    }

    /**
     * Detaching the adapter makes getAdapterType return -1 until results are shown again;
     * computeDelay is then called on both adapters before the panel is hidden.
     */
    private void resetSniffResult() {
        Log.d("page.js", "resetSniffResult--");
        resultList.setAdapter(null);
        if (groupAdapter != null) {
            groupAdapter.computeDelay();
        }
        if (videoAdapter != null) {
            videoAdapter.computeDelay();
        }
        sniffResultLayout.setVisibility(View.GONE);
    }

    /**
     * Calls computeDelay only on the adapter currently attached; the attached adapter must be a
     * ListBaseAdapter for the cast to work.
     */
    final void clearSniffCache() {
        ListBaseAdapter adapter = (ListBaseAdapter) resultList.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.computeDelay();
    }

    /**
     * Shows either the live rising number and progress bar or the final count text. The total is
     * the cache's total count, except for page type 1, where it is the number of groups: 4 groups
     * with a total count of 30 gives 4. A null cache counts as 0.
     */
    private void updateResultCount(boolean loading, SniffCache urlCache, boolean delay, int state) {
        final RiseNumberTextView numberView = loadingNumberView;
        final TextView countView = resultCountText;
        final ProgressBar progressBar = resultProgress;

        int totalCount = 0;
        if (urlCache == null) {
            totalCount = 0;
        } else {
            totalCount = urlCache.getTotalCount();
            if (urlCache.getPageType() == 1) {
                totalCount = urlCache.getItems().size();
            }
        }
        XLLog.d(TAG, "data--->" + totalCount);
        if (loading) {
            numberView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(totalCount);
            // With delay the number animates up to the total and RiseNumberFinishHandler runs when
            // it ends; without it the number is set at once.
            if (delay) {
                numberView.setOnEnd(new RiseNumberFinishHandler(this, numberView));
                numberView.riseTo(totalCount);
            } else {
                numberView.setNumberText(totalCount);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            numberView.setVisibility(View.INVISIBLE);
            countView.setVisibility(View.VISIBLE);
            if (totalCount == 0) {
                StatHelperConst.xzb_sniff_page_1.onEvent();
                countView.setText(getString(R.string.sniff_result_empty_prompt));
                selectAllLayout.setVisibility(View.GONE);
            } else {
                StatHelperConst.xzb_sniff_page_2.onEvent();
                setResultText(totalCount);
            }
            // State 3 replaces whatever count text was set above with the no-result message.
            if (state == 3) {
                countView.setText(getString(R.string.str_nosniffresult));
            }
        }
    }

    /**
     * Builds prefix, then the number padded with spaces, then suffix, colouring only the padded
     * number: 12 results colours " 12 " between the two strings. Zero or a negative count falls
     * back to the empty prompt.
     */
    private void setResultText(int totalCount) {
        if (totalCount <= 0) {
            resultCountText.setText(getString(R.string.sniff_result_empty_prompt));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getString(R.string.text_find_some_prefix));
            int colorStart = builder.length();
            builder.append(" " + totalCount + " ");
            int colorEnd = builder.length();
            builder.append(getString(R.string.text_find_some_suffix));
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.global_text_color_4)), colorStart, colorEnd,
                    256);
            resultCountText.setText(builder);
        }
    }

    final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    /**
     * Used by both the bottom back button and the system back key: it steps back in history when
     * possible and otherwise closes the screen. Turning the cache flag off stops the previous
     * page's results from reappearing unless its cache entry is ready.
     */
    final void goBackward() {
        XLLog.d(TAG, "goBackward");
        if (webView.canGoBack()) {
            webView.goBack();
            sniffCache.enabled = (false);
        } else {
            finish();
        }
    }

    /**
     * Does nothing at the end of history; otherwise it disables cache replay in the same way as
     * goBackward.
     */
    private void goForward() {
        if (webView.canGoForward()) {
            sniffCache.enabled = (false);
            webView.goForward();
        }
    }

    /**
     * Hides the keyboard before the guide dialog opens; DismissTermsListener runs when the dialog
     * is dismissed.
     */
    private void showAgreementDialog() {
        hideKeyboard();
        final Dialog termDialog = new SniffGuideDialog(this);
        termDialog.setOnDismissListener(new DismissTermsListener(this));
        termDialog.show();
    }

    /**
     * Affects only the sniff button; back, forward and refresh stay clickable.
     */
    final void disableNavClick() {
        sniffButton.setClickable(false);
    }

    final void enableNavClick() {
        sniffButton.setClickable(true);
    }

    final void resetLoadingNumber() {
        loadingNumberView.setNumberText(0);
    }

    /**
     * Returns an empty string rather than null when the WebView has no URL, so cache lookups and
     * the refresh reload receive a string.
     */
    final String getCurrentUrl() {
        String url = webView.getUrl();
        return url == null ? "" : url;
    }


    private void updateNavButtons() {
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
        }
        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
        } else {
            forwardButton.setEnabled(false);
        }
    }

    /**
     * The title bar is set up first because it supplies urlInput; bindListeners runs last because
     * it uses the mask, the list, the input and the close button bound by the earlier steps.
     */
    private void initViews() {
        rootLayout2 = (RelativeLayout) findViewById(R.id.search_root);
        sniffFocusView = findViewById(R.id.sniff_focus_view);
        initTitleBar();
        initResultViews();
        initWebView();
        initBottomBar();
        bindListeners();
    }

    private void initTitleBar() {
        titleBar = (SearchTitleBar) findViewById(R.id.sniff_title_bar);
        titleBar.setGobackBtnClickListener(this);
        titleBar.setmRemoteDownloadBtnClickListener(this);
        titleProgressBar = titleBar.getProgressBar();
        urlInput = titleBar.getInputEdit();
        urlInput.setOnFocusChangeListener(focusChangeListener);
        remoteDownloadButton = (ImageView) findViewById(R.id.remotedownload_btn);
    }

    /**
     * JavaScript is required both for the injected link script and for the sniff call in
     * startSniff. Network images start blocked, and onPageFinished unblocks them on the paths that
     * do not start a sniff. GBK is the default encoding for pages that declare none.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.sniff_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("GBK");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setFocusableInTouchMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus();

        webView.setWebChromeClient(new SniffWebChromeClient());
        webView.setWebViewClient(new SniffWebViewClient());
        // The two interface names must match the injected script ("timealbumdownloadinterface")
        // and startSniff ("share"); onDestroy removes "share" again.
        webView.addJavascriptInterface(jsBridge, "timealbumdownloadinterface");
        webView.addJavascriptInterface(thunderSniffer.getJsInterfaceThunderSniffer(), "share");
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.setOnTouchListener(new WebViewTouchListener(this));
    }

    private void initResultViews() {
        webViewMask = findViewById(R.id.sniff_webview_mask);

        sniffResultLayout = (ViewGroup) findViewById(R.id.sniff_result_layout);
        sniffResultLayout.setOnTouchListener(new ConsumeTouchListener(this));
        closeResultButton = (ImageView) findViewById(R.id.img_closesniffresult);

        emptyLayout = (RelativeLayout) findViewById(R.id.ll_nosniffresult);
        emptyImage = (ImageView) sniffResultLayout.findViewById(R.id.img_nosniffresult);
        emptyText = (TextView) findViewById(R.id.tv_nosniffresult_tips);
        emptyLayout.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        selectAllLayout = (LinearLayout) findViewById(R.id.ll_selectall_sniffresult);
        selectAllLayout.setOnClickListener(this);

        selectAllText = (TextView) findViewById(R.id.sniff_result_selectall_tv);

        cancelSelectLayout = (LinearLayout) findViewById(R.id.ll_cancel_selectsniffresult);
        cancelSelectLayout.setOnClickListener(this);

        batchCreateLayout = (LinearLayout) findViewById(R.id.ll_batchcreatetask);
        batchCreateLayout.setOnClickListener(this);

        loadingNumberView = (RiseNumberTextView) findViewById(R.id.sniff_result_loading);
        loadingNumberView.setSpeed(10.0f);
        // The loading number shows as prefix, number, then a coloured "%", so it reads as a
        // percentage.
        loadingNumberView.setNumberPrefix(getString(R.string.text_excuting_sniff_resource) + " ");
        SpannableString suffixString = new SpannableString("%");
        suffixString.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.global_text_color_4)), 0, suffixString.length(),
                256);
        loadingNumberView.setNumberSuffix(suffixString);
        // Sets 0 only after the prefix and suffix are configured, so the first text already
        // carries them.
        resetLoadingNumber();
        resultCountText = (TextView) findViewById(R.id.sniff_result_txt);
        resultProgress = (ProgressBar) findViewById(R.id.sniff_progress);
        resultList = (ListView) findViewById(R.id.sniff_result_list);
    }

    private void initBottomBar() {
        backButton = (ImageView) findViewById(R.id.sniff_bottom_left_btn);
        backButton.setOnClickListener(this);
        forwardButton = (ImageView) findViewById(R.id.sniff_bottom_right_btn);
        forwardButton.setOnClickListener(this);
        bottomBar = (RelativeLayout) findViewById(R.id.sniff_bottom_bar);
        ((ImageView) findViewById(R.id.sniff_bottom_refresh_btn)).setOnClickListener(this);
        favoriteButton = (ImageView) findViewById(R.id.sniff_bottom_favorite_btn);
        favoriteButton.setOnClickListener(this);
        sniffButton = (FrameLayout) findViewById(R.id.sniff_bottom_sniff_btn);
        sniffButton.setOnClickListener(this);
    }

    private void bindListeners() {
        webViewMask.setOnTouchListener(new SearchResumeTouchListener(this));
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        urlInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        closeResultButton.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Adds a non-empty url once and enables batch create, and records the name even when url is
     * empty. The label switches to "unselect all" when the selection equals rows minus downloading
     * URLs, for example 6 of 8 rows with 2 downloading.
     */
    public void addSelectedUrl(String url, String name) {
        if (!TextUtils.isEmpty(url)) {
            if (!selectedUrls.contains(url)) {
                selectedUrls.add(url);
            }
        }
        if (selectedUrls.size() > 0) {
            batchCreateLayout.setEnabled(true);
        }
        selectedUrlNames.put(url, name);

        if (selectedUrls.size() == videoAdapter.getCount() - videoAdapter.downloadingUrls.size()) {
            selectAllText.setText(getString(R.string.str_btn_unselectall));
        }
    }

    /**
     * An empty or null url is never reported as selected.
     */
    public boolean isUrlSelected(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return selectedUrls.contains(url);
    }

    /**
     * Disables batch create once the selection is empty and switches the label back to "select
     * all" as soon as fewer than all non-downloading rows are selected.
     */
    public void removeSelectedUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (selectedUrls.contains(url)) {
                selectedUrls.remove(url);
            }
        }
        if (selectedUrls.size() <= 0) {
            batchCreateLayout.setEnabled(false);
        }

        if (selectedUrls.size() < videoAdapter.getCount() - videoAdapter.downloadingUrls.size()) {
            selectAllText.setText(getString(R.string.str_btn_selectall));
        }
    }

    /**
     * EventBus entry point; the method name onEvent is the subscriber convention of de.greenrobot
     * EventBus. FavoriteListEvent carries the full list load and FavoritesListEvent carries the
     * reply to an update, so the two similar types lead to different handlers.
     */
    public void onEvent(BaseEvent baseEvent) {
        if (baseEvent instanceof RemoteDownloadCreateTaskEvent) {
            if (batchMode) {
                onBatchCreateEvent((RemoteDownloadCreateTaskEvent) baseEvent);
            } else {
                onSingleCreateEvent((RemoteDownloadCreateTaskEvent) baseEvent);
            }
        } else if (baseEvent instanceof SnifferRulesEvent) {
            onSnifferRulesEvent(baseEvent);
        } else if (baseEvent instanceof FavoriteListEvent) {
            favoriteLoaded = true;
            dismissLoading();
            FavoriteListEvent event = (FavoriteListEvent) baseEvent;
            if (event.getErrorCode() == 0) {
                GetFavoritesListResponse response = event.getResponse();
                // Favorites are compared with currentUrl as it stands. onPageStarted stores the
                // full URL, while the favorite button strips the scheme and a trailing slash, so
                // the star reflects whichever form was stored last.
                favoriteItems = response.urlAddressList;
                if (favoriteItems == null) {
                    return;
                }
                for (int i = 0; i < favoriteItems.size(); i++) {
                    if (TextUtils.equals(favoriteItems.get(i).urlAddress, currentUrl)) {
                        favoriteButton.setImageResource(R.drawable.favorite_browser_selected);
                        return;
                    }
                }
                favoriteButton.setImageResource(R.drawable.selector_browser_unfavorite_bg);
            }
        } else if (baseEvent instanceof FavoritesListEvent) {
            onFavoriteUpdated(baseEvent);
        }
    }

    /**
     * Creates a task for one row. It records the pending URL and the animation end points, shows
     * loading, and then applies every rule whose ref equals the current page URL as a plain
     * replace-all on the download URL. The rewritten URL is saved as a page stat and sent, and the
     * returned cookie is matched in onSingleCreateEvent. An empty URL sends nothing.
     */
    public void createTaskFromView(int index, String downloadUrl, String fileName, ImageView downloadButton) {
        StatHelperConst.xzb_sniff_page_6.onEvent();
        int[] location = new int[2];
        batchMode = false;
        flyAnimating = true;
        pendingDownloadUrl = downloadUrl;
        remoteDownloadButton.getLocationInWindow(location);
        batchOffsetX = location[0] - 35;
        batchOffsetY = location[1] - 120;
        downloadButton.getLocationInWindow(clickLocation);
        // pendingDownloadUrl keeps the URL as passed in, before any rule rewrite, which is the
        // form that failure handling removes from downloadingUrls.
        pendingDownloadUrl = downloadUrl;
        if (!TextUtils.isEmpty(downloadUrl)) {
            showLoading(getString(R.string.str_creatingtask), true);
            String weburl = getCurrentUrl();
            XLLog.d(TAG, "webView url--->" + weburl);
            if (sniffRules != null) {
                for (SnifferRulesResponse.RefModel model : sniffRules) {
                    if (TextUtils.equals(weburl, model.ref)) {
                        for (SnifferRulesResponse.RefModel.Rule rule : model.rulList) {
                            // Example: a rule with key "a" and value "b" turns every "a" in the
                            // URL into "b", not just the first.
                            downloadUrl = downloadUrl.replace(rule.key, rule.value);
                        }
                    }
                }
            }
            XLLog.d(TAG, "downloadurl--->" + downloadUrl + " weburl--->" + weburl);
            WebSiteStatsStore.getInstance().putStat(downloadUrl, weburl);
            RemoteDownloadManger.UrlTaskInfo taskInfo = new RemoteDownloadManger.UrlTaskInfo();
            taskInfo.url = downloadUrl;
            taskInfo.name = fileName;

            batchTaskCookie = RemoteDownloadManger.getInstance().createUrlTasks(this,
                    XZBDeviceManager.getInstance().getCurrentDevice(),
                    new RemoteDownloadManger.UrlTaskInfo[]{taskInfo},
                    true,
                    "嗅探");
        }
    }

    @Override
    public void onBackPressed() {
        goBackward();
    }


    /**
     * A touch outside the title bar while the address field has focus moves focus away and hides
     * the keyboard; the event is still dispatched to its normal target.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (urlInput.hasFocus() && !TouchUtil.isTouchInView(titleBar, ev)) {
            sniffFocusView.requestFocus();
            hideKeyboard();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_cancel_selectsniffresult) {
            exitMultiSelect();
        } else if (id == R.id.ll_selectall_sniffresult) {
            if (videoAdapter != null && videoAdapter.isSelectionMode()) {
                // Select-all toggles: when every non-downloading row is selected the tap deselects
                // them all, otherwise it selects them all. Outside selection mode the same button
                // enters multi-select.
                if (selectedUrls.size() == videoAdapter.getCount() - videoAdapter.downloadingUrls.size()) {
                    deselectAllItems();
                } else {
                    selectAllItems();
                }
            } else {
                StatHelperConst.xzb_sniff_page_5.onEvent();
                enterMultiSelect();
            }
        } else if (id == R.id.ll_batchcreatetask) {
            StatHelperConst.xzb_sniff_page_4.onEvent();
            createBatchTasks();
        } else if (id == R.id.goback_btn) {
            finish();
        } else if (id == R.id.remotedownload_btn) {
            // The download icon is reset before the list opens.
            remoteDownloadButton.setImageResource(R.drawable.ic_download);
            openRemoteDownloadList();
        } else if (id == R.id.sniff_bottom_left_btn) {
            lastClickSource = ClickSource.CLICK_LAST;
            goBackward();
            updateNavButtons();
        } else if (id == R.id.sniff_bottom_right_btn) {
            lastClickSource = ClickSource.CLICK_NEXT;
            goForward();
            updateNavButtons();
        } else if (id == R.id.sniff_bottom_refresh_btn) {
            lastClickSource = ClickSource.CLICK_REFRESH;
            // Reloads the current address; clearing baiduSearchPending stops the reload from
            // starting a sniff automatically.
            if (webView.getUrl() != null) {
                refreshing = true;
                baiduSearchPending = false;
                webView.loadUrl(getCurrentUrl());
                updateNavButtons();
            }
        } else if (id == R.id.sniff_bottom_favorite_btn) {
            // A logged-out user gets the login dialog. A logged-in user with no loaded list gets
            // nothing, since there is no list to compare against.
            if (!loggedIn) {
                DialogUtil.showNeedLoginDialog(this);
            } else if (favoriteItems != null){
                if (!TextUtils.isEmpty(currentUrl)) {
                    if (currentUrl.startsWith("http://")) {
                        currentUrl = currentUrl.substring("http://".length());
                    }
                    if (currentUrl.startsWith("https://")) {
                        currentUrl = currentUrl.substring("https://".length());
                    }
                    if (currentUrl.endsWith("/")) {
                        currentUrl = currentUrl.substring(0, currentUrl.length() - 1);
                    }
                }
                // A match means removal: the list minus that entry is sent, onFavoriteUpdated
                // adopts it on success, and CancelFavoriteTask runs after one second.
                for (int i = 0; i < favoriteItems.size(); i++) {
                    if (TextUtils.equals(favoriteItems.get(i).urlAddress, currentUrl)) {
                        addingFavorite = false;
                        favoriteIndex = i;
                        pendingFavoriteItems.clear();
                        pendingFavoriteItems.addAll(favoriteItems);
                        pendingFavoriteItems.remove(favoriteIndex);
                        StatEvents.searchMycollectionRemoveEvent("1", currentUrl).onEvent();
                        RequestManager.getInstance().addRequest(new UpdateFavoriteListRequestTask(pendingFavoriteItems));
                        favoriteLoaded = false;
                        uiHandler.postDelayed(new CancelFavoriteTask(this), 1000);
                        return;
                    }
                }

                // No match means an add, which needs a page title; the new entry goes to the head
                // of the proposed list with addTime 0.
                if (!TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(currentUrl) && favoriteItems != null){
                    addingFavorite = true;
                    pendingFavoriteItems.clear();
                    pendingFavoriteItems.addAll(favoriteItems);
                    GetFavoritesListResponse.FavoriteItem item = new GetFavoritesListResponse.FavoriteItem();
                    item.addTime = 0;
                    item.urlAddress = currentUrl;
                    item.urlName = pageTitle;
                    pendingFavoriteItems.add(0, item);
                    StatEvents.searchMycollectionAddEvent("1", currentUrl).onEvent();
                    RequestManager.getInstance().addRequest(new UpdateFavoriteListRequestTask(pendingFavoriteItems));
                    favoriteLoaded = false;
                    uiHandler.postDelayed(new AddFavoriteTask(this), 1000);
                }
            }
        } else if (id == R.id.sniff_bottom_sniff_btn) {
            // A missing, empty or stale cache entry starts a sniff, and so does a cache entry that
            // loadSniffResults cannot replay. Otherwise the cached results and the final count are
            // shown without sniffing again; -20 is passed as the state.
            StatHelperConst.xzb_sniff_page_3.onEvent();
            lastClickSource = ClickSource.CLICK_SNIFF;
            String url = getCurrentUrl();
            SniffCache urlCache = sniffCache.getCache(url);
            if (urlCache == null) {
                startSniff(url);
            } else if (urlCache.isEmpty() || urlCache.stale) {
                startSniff(url);
            } else if (!loadSniffResults(true, url, -20)) {
                startSniff(url);
            } else {
                showSniffResultView();
                updateResultCount(false, urlCache, false, -20);
            }
            updateNavButtons();
        }
    }

    /**
     * Created on the main thread during field initialisation, so its messages run on the UI
     * thread; only MSG_SHOW_KEYBOARD is handled and other codes are ignored.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_KEYBOARD:
                    if (urlInput != null) {
                        InputMethodManager imm = (InputMethodManager) urlInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(urlInput, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Exposed to page script as "timealbumdownloadinterface" and called by the anchors that
     * injectDownloadScript rewrote. Its method runs on the WebView's JavaScript thread, not the
     * main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void downloadUrl(String url) {
            XLLog.i(TAG, "downloadUrl" + url);
            if (!url.isEmpty()) {
                startBatchTask(url);
            }
        }
    }

    class SniffWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("page.js", "shouldOverrideUrlLoading--url=" + url);
            // Returning false lets the WebView load every navigation itself, including the
            // download schemes that loadUrl would skip.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // A next-page resource clears both the activity's sniff cache and the sniffer's own
            // cache, so the new results page is sniffed from scratch.
            if (SearchUrl.isBaiduNextPageUrl(url)) {
                Log.d("page.js", "onLoadResource--Click Next Page!");
                sniffCache.clearAll();
                thunderSniffer.clearSnifferCache();
            }
        }

        /**
         * Resets the favorite star, checks it again after 1.5 seconds through
         * FavoriteStateUpdater, and blocks images. Without a cache entry the raw URL is shown and
         * the panel hidden unless a Baidu search is pending; a ready entry or an enabled cache is
         * replayed; otherwise the panel is hidden.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("page.js", "onPageStarted--url=" + url);
            if (destroyed) {
                return;
            }
            closeResultButton.setVisibility(View.VISIBLE);
            favoriteButton.setImageResource(R.drawable.selector_browser_unfavorite_bg);
            currentUrl = url;
            uiHandler.postDelayed(new FavoriteStateUpdater(this), 1500);
            view.getSettings().setBlockNetworkImage(true);

            lastSniffEnded = false;
            titleProgressBar.setVisibility(View.VISIBLE);
            SniffCache urlCache = sniffCache.getCache(url);
            XLLog.d(TAG, "urlStatus-->" + urlCache + "---" + url);
            updateNavButtons();
            if (urlCache == null) {
                urlInput.setText(url);
                if (!baiduSearchPending) {
                    hideSniffResultView();
                }
                return;
            }
            boolean isBaiduResultStatus = urlCache.isReady();
            XLLog.d(TAG, "isBaiduResultStatus-->" + isBaiduResultStatus);
            if (isBaiduResultStatus || sniffCache.enabled) {
                loadSniffResults(true, url, -20);
                updateResultCount(false, urlCache, false, -20);
            } else {
                hideSniffResultView();
            }
            if (urlCache.getTitle() != null) {
                urlInput.setText(urlCache.getTitle());
            }
        }

        /**
         * With sniffing switched off it only finishes the page UI and injects the link script.
         * Otherwise, if offline and the toast has not been shown yet, it toasts once and stops
         * without sniffing or injecting. A pending Baidu search or a stale cache entry starts a
         * sniff; otherwise images are unblocked and the title comes from the cache or the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("page.js", "onPageFinished--url=" + url);

            if (!sniffOpen) {
                // No sniff runs, so nothing else unblocks the images blocked in onPageStarted.
                view.getSettings().setBlockNetworkImage(false);
                titleProgressBar.setVisibility(View.INVISIBLE);
                updateNavButtons();
                urlInput.setText(view.getTitle());
                injectDownloadScript(view);
                return;
            }
            if (destroyed) {
                return;
            }
            lastSniffEnded = true;
            titleProgressBar.setVisibility(View.INVISIBLE);
            if (!NetworkUtil.isNetworkAvailable(SniffResultActivity.this) && !networkErrorShown) {
                Toast.makeText(SniffResultActivity.this, R.string.text_no_network_tip, Toast.LENGTH_SHORT).show();
                networkErrorShown = (true);
                return;
            }
            networkErrorShown = (false);
            updateNavButtons();
            SniffCache urlCache = sniffCache.getCache(url);
            if (baiduSearchPending || (urlCache != null && urlCache.stale)) {
                baiduSearchPending = (false);
                XLLog.d(TAG, "call startSniff");
                startSniff(url);
            } else {
                view.getSettings().setBlockNetworkImage(false);
                updateNavButtons();
                if (urlCache == null) {
                    urlInput.setText(view.getTitle());
                } else {
                    if (urlCache.getTitle() != null) {
                        urlInput.setText(urlCache.getTitle());
                    } else {
                        urlInput.setText(view.getTitle());
                    }
                }
            }
            // Runs after both the sniff and the non-sniff branches, so page links are rewritten in
            // either case.
            injectDownloadScript(view);
        }

        /**
         * Each load error shows the same generic toast, whatever the error code.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(SniffResultActivity.this, getString(R.string.str_loading_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning true from the JavaScript dialog hooks after confirm() means the page gets an OK
     * answer and the WebView shows no dialog of its own.
     */
    class SniffWebChromeClient extends WebChromeClient {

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

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Raises the quota to a fixed 5 * 1024 * 1024 = 5,242,880 bytes regardless of the
            // estimated size.
            quotaUpdater.updateQuota(5 * 1024 * 1024);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            titleProgressBar.setProgress(newProgress);
            updateNavButtons();
        }

        /**
         * pageTitle is stored even when null, and the favorite add checks it. For cacheable URLs
         * the untrimmed title goes into sniffCache, while the input shows the trimmed one.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            pageTitle = title;
            if (title == null || sniffCache == null) {
                return;
            }
            String title_new = title.trim();
            if (UrlHelper.isCacheableUrl(view.getUrl())) {
                sniffCache.addResource(view.getUrl(), title);
            }
            urlInput.setText(title_new);
        }
    }
}
