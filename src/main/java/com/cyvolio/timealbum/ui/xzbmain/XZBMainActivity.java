/*
 * Hosts three bottom tabs through a FragmentSwitcher, which gets lazily cached fragments from
 * createFragment and reports each switch to onFragmentSwitched; that callback updates button
 * selection, the sliding menu and currentTab. Launch extras can request a loading indicator or an
 * account switch. Account extras become a pendingAction that runs after the first-start disclaimer
 * or from onNewIntent, showing a switch-user dialog whose login failure onEvent matches via
 * pendingAccountFref. Bus events drive offline prompts, a one-time local device search and
 * hardware update queries, with statusLock guarding the set of devices already queried; onStart
 * throttles software update queries.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ItemSelectionState;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.FragmentSwitcher;
import com.cyvolio.timealbum.cloud.disk.CloudDiskFragment;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.timealbum.event.common.EmptyEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.common_logic.update_info.UpdateInfoController;
import com.cyvolio.timealbum.ui.common_logic.update_info.UpdateStateListener;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.GuideDialog;
import com.cyvolio.timealbum.ui.dialog.NoticeOneButtonDialog;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchPresenter;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;
import com.cyvolio.timealbum.ui.main.MenuFragment;
import com.cyvolio.timealbum.ui.main.SlidingFragmentActivity;
import com.cyvolio.timealbum.ui.update.UpdateNotifyDialog;
import com.cyvolio.timealbum.ui.update.UpdatePresenter;
import com.cyvolio.timealbum.ui.update.UpdatePresenterImpl;
import com.cyvolio.timealbum.ui.update.UpdateProgressDialog;
import com.cyvolio.timealbum.ui.update.UpdateView;
import com.cyvolio.timealbum.ui.xzb_more.MoreFragmentNew;
import com.cyvolio.timealbum.ui.xzbmain.mainfragment.XZBMainFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XZBMainActivity extends SlidingFragmentActivity implements View.OnClickListener, FragmentSwitcher.FragmentProvider, UpdateStateListener,
        BottomBarHost {

    private static final String TARGET_TAB_KEY = "target_tab";
    private static final String USER_ID_EXTRA = "PARAM_USERID";
    private static final String SESSION_ID_EXTRA = "PARAM_SESSIONID";
    private static final String BUSYNESS_TYPE_EXTRA = "PARAM_BUSYNESSTYPE";
    private static final String USER_NAME_EXTRA = "PARAM_USERNAME";
    private static final String ACCOUNT_FREF_EXTRA = "PARAM_ACCOUNT_FREF";

    static final int REQUEST_CODE = 10002;

    /**
     * Window in which a second back press exits the app.
     */
    private static final long BACK_PRESS_INTERVAL_MS = 2000l;
    static final String TAG = XZBMainActivity.class.getSimpleName();

    public static final String TAB_XIAZAIBAO = "xiazaibao";
    public static final String TAB_CLOUD = "cloud";
    public static final String TAB_MORE = "more";

    // 当前的tab
    private String currentTab = TAB_XIAZAIBAO;
    private TextView bottomBtnFirst;
    private TextView bottomBtnSecond;
    private TextView bottomBtnThird;
    private ImageView newUpgradeDot;

    private FragmentSwitcher tabManager;

    private XZBMainFragment mainFragment;
    private CloudDiskFragment cloudFragment;
    private MoreFragmentNew moreFragment;

    // 左侧MenuFragment
    private MenuFragment menuFragment;
    /**
     * Starts at 0, so the first back press is always more than the window away and only shows the
     * hint toast.
     */
    private long lastBackPressTime = 0l;

    private ConfirmDialog offlineDialog;
    private NoticeOneButtonDialog disclaimerDialog;
    private ItemSelectionState attachRecord;

    /**
     * Set by showSwitchUserDialog and cleared by onEvent once a matching account-change event
     * arrives, so each switch reports at most one failure.
     */
    private String pendingAccountFref;

    private LocalSearchDeviceModule.SearchCallback localSearchListener = new SearchDeviceCallback(this);
    private LocalDeviceSearchPresenter localDeviceSearch;
    boolean localSearchStarted;
    private boolean localSearchDone;
    private boolean actionInMainPageDone = false;

    // 软件升级相关参数
    private UpdateView updateView;
    private UpdatePresenter updatePresenter;
    UpdateNotifyDialog updateCallback;
    UpdateProgressDialog updateDialogListener;
    private UpdateInfoController updateInfoHelper;
    private long lastSoftQueryTime;
    /**
     * Throttle for checkSoftUpdate: 1 minute means 1 * 60 * 1000 = 60000 ms between queries.
     */
    private int softQueryIntervalMinutes = 1;

    // 硬件升级相关参数
    private Set<String> hardUpdateCheckedDevices = new HashSet<String>();
    private Object statusLock = new Object();

    private ActivityDestroyListener destroyListener;

    /**
     * Set by handleIntent; onCreate and onNewIntent run it, and onResume clears it after using it
     * to decide whether to skip actionInMainPage.
     */
    private Runnable pendingAction;

    /**
     * The "loading" extra makes handleIntent return early, so no account switch is scheduled for
     * this launch.
     */
    public static void startWithLoading(Activity activity, String loadingDesc) {
        Intent intent = new Intent(activity, XZBMainActivity.class);
        intent.putExtra("loading", loadingDesc);
        intent.putExtra(TARGET_TAB_KEY, TAB_XIAZAIBAO);
        activity.startActivity(intent);
    }

    /**
     * userId reaches handleIntent as the switch trigger; -1 is its "absent" default there, so
     * passing -1 falls back to checking the user name instead.
     */
    public static void startWithAccount(Activity activity, String username, int userId, String sessionId, int busynessType,
            String accountFref) {
        Intent intent = new Intent(activity, XZBMainActivity.class);
        intent.putExtra(USER_NAME_EXTRA, username);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.putExtra(SESSION_ID_EXTRA, sessionId);
        intent.putExtra(BUSYNESS_TYPE_EXTRA, busynessType);
        intent.putExtra(ACCOUNT_FREF_EXTRA, accountFref);
        intent.putExtra(TARGET_TAB_KEY, TAB_XIAZAIBAO);
        activity.startActivity(intent);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, XZBMainActivity.class);
        activity.startActivity(intent);
    }

    public static void startOnDefaultTab(Activity activity) {
        Intent intent = new Intent(activity, XZBMainActivity.class);
        intent.putExtra(TARGET_TAB_KEY, TAB_XIAZAIBAO);
        activity.startActivity(intent);
    }

    public static void startOnTab(Activity context, String tab) {
        Intent intent = new Intent(context, XZBMainActivity.class);
        intent.putExtra(TARGET_TAB_KEY, tab);
        context.startActivity(intent);
    }

    /**
     * The result is forwarded to every tab fragment that exists and is added, not only the visible
     * one, since any of them may have started the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment xiazaibaoTab = tabManager.getFragment(TAB_XIAZAIBAO);
        Fragment cloudTab = tabManager.getFragment(TAB_CLOUD);
        Fragment moreTab = tabManager.getFragment(TAB_MORE);
        if (xiazaibaoTab != null && xiazaibaoTab.isAdded()) {
            xiazaibaoTab.onActivityResult(requestCode, resultCode, data);
        }
        if (cloudTab != null && cloudTab.isAdded()) {
            cloudTab.onActivityResult(requestCode, resultCode, data);
        }
        if (moreTab != null && moreTab.isAdded()) {
            moreTab.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Views and the tab switcher come before handleIntent, which may already show loading. The bus
     * is registered before the pending action runs so account-change events from a resulting login
     * reach onEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzbmain);
        initViews();
        initUpdatePresenter();
        initLocalDeviceSearch();
        updateInfoHelper = new UpdateInfoController(this);
        handleIntent(getIntent());
        EventBusUtil.register(this);
        showDisclaimerThen(pendingAction);
    }

    /**
     * The "loading" extra takes priority and ends handling. Otherwise a userId other than -1
     * schedules SwitchUserTask, a non-empty name alone schedules ActivityCallRunnable, and with
     * neither pendingAction is left as it was.
     */
    private void handleIntent(Intent intent) {
        final String loadingDesc = intent.getStringExtra("loading");
        if (loadingDesc != null) {
            // The loading indicator is skipped when auto-ping is already on.
            if (!XZBDeviceManager.getInstance().getAutoPingEnabled()) {
                showLoading(loadingDesc, true);
            }
            return;
        }
        final String username = intent.getStringExtra(USER_NAME_EXTRA);
        final int userId = intent.getIntExtra(USER_ID_EXTRA, -1);
        final String sessionId = intent.getStringExtra(SESSION_ID_EXTRA);
        final int busynessType = intent.getIntExtra(BUSYNESS_TYPE_EXTRA, 0);
        final String accountFref = intent.getStringExtra(ACCOUNT_FREF_EXTRA);
        if (userId != -1) {
            this.pendingAction = new SwitchUserTask(this, username, userId, sessionId, busynessType, accountFref);
        } else if (!TextUtils.isEmpty(username)) {
            this.pendingAction = new ActivityCallRunnable(this, username, userId, sessionId, busynessType, accountFref);
        }
    }

    private void initViews() {

        bottomBtnFirst = ButterKnife.findById(this, R.id.bottom_btn_first);
        bottomBtnSecond = ButterKnife.findById(this, R.id.bottom_btn_second);
        bottomBtnThird = ButterKnife.findById(this, R.id.bottom_btn_third);
        newUpgradeDot = ButterKnife.findById(this, R.id.iv_new_upgrade_dot);
        bottomBtnFirst.setOnClickListener(this);
        bottomBtnSecond.setOnClickListener(this);
        bottomBtnThird.setOnClickListener(this);

        // This starting selection is replaced as soon as onFragmentSwitched handles a known tab.
        bottomBtnFirst.setSelected(false);
        bottomBtnSecond.setSelected(true);
        bottomBtnThird.setSelected(false);

        tabManager = new FragmentSwitcher(this, R.id.fragment_container, 0);
        tabManager.setProvider(this);
        tabManager.switchTo(TAB_XIAZAIBAO);

        initSlidingMenu();
    }

    private void initSlidingMenu() {
        setBehindContentView(R.layout.main_menu_frame);
        this.getSlidingMenu().setSlidingEnabled(true);
        this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menuFragment = new MenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
        SlidingMenu menu = getSlidingMenu();
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeEnabled(false);
        menu.setBehindScrollScale(0.1f);
        menu.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
        menu.setBehindCanvasTransformer(new SlidingMenuZoomInTransformer(this));
        menu.setAboveCanvasTransformer(new SlidingMenuZoomOutTransformer(this));
        menu.setOnOpenedListener(new MenuOpenedStatListener(this));
        menu.setOnClosedListener(new MenuClosedStatListener(this));
    }

    /**
     * While the current device is access-locked, every tab button is blocked and only the limit
     * dialog appears.
     */
    @Override
    public void onClick(View v) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // 设备访问受限，弹出提示窗
        if (device != null && DeviceAccessUtil.isAccessLocked(device)) {
            DeviceAccessUtil.showAccessLimitDialog(this, device);
            return;
        }
        int id = v.getId();
        if (id == R.id.bottom_btn_first) {
            StatHelperConst.main_page_click_10.onEvent();
            tabManager.switchTo(TAB_XIAZAIBAO);
        } else if (id == R.id.bottom_btn_second) {
            StatHelperConst.main_page_click_11.onEvent();
            tabManager.switchTo(TAB_CLOUD);
        } else if (id == R.id.bottom_btn_third) {
            StatHelperConst.main_page_click_12.onEvent();
            tabManager.switchTo(TAB_MORE);
        }
    }

    /**
     * Each tab fragment is created once and cached in its field, so switching back reuses the same
     * instance and its state; an unknown tag yields null.
     */
    @Override
    public Fragment createFragment(String tag) {
        TABaseFragment fragment = null;
        // 下载宝
        if (TextUtils.equals(tag, TAB_XIAZAIBAO)) {
            if (mainFragment == null) {
                mainFragment = XZBMainFragment.newInstance();
            }
            fragment = mainFragment;
        }
        else if (TextUtils.equals(tag, TAB_CLOUD)) {
            if (cloudFragment == null) {
                cloudFragment = new CloudDiskFragment();
            }
            fragment = cloudFragment;
        }
        // 更多
        else if (TextUtils.equals(tag, TAB_MORE)) {
            if (moreFragment == null) {
                moreFragment = MoreFragmentNew.newInstance();
            }
            fragment = moreFragment;
        }
        return fragment;
    }

    /**
     * currentTab is recorded for any tag, but selection and sliding only change for the three
     * known tabs. The left menu can be swiped open only on the main tab; for example, switching to
     * TAB_CLOUD disables sliding and selects only the second button.
     */
    @Override
    public void onFragmentSwitched(FragmentSwitcher switcher, String tag) {
        currentTab = tag;
        if (tag.equals(TAB_XIAZAIBAO)) {
            this.getSlidingMenu().setSlidingEnabled(true);

            bottomBtnFirst.setSelected(true);
            bottomBtnSecond.setSelected(false);
            bottomBtnThird.setSelected(false);
        }
        else if (tag.equals(TAB_CLOUD)) {
            this.getSlidingMenu().setSlidingEnabled(false);
            bottomBtnFirst.setSelected(false);
            bottomBtnSecond.setSelected(true);
            bottomBtnThird.setSelected(false);
        } else if (tag.equals(TAB_MORE)) {
            this.getSlidingMenu().setSlidingEnabled(false);
            bottomBtnFirst.setSelected(false);
            bottomBtnSecond.setSelected(false);
            bottomBtnThird.setSelected(true);
        }
    }

    /**
     * Any EmptyEvent dismisses a visible loading indicator.
     */
    public void onEventMainThread(EmptyEvent event) {
        if (isLoadingShowing()) {
            dismissLoading();
        }
    }

    /**
     * Compares by reference, so a mode event only counts when it carries the very object the
     * manager holds as the current device.
     */
    public void onEventMainThread(DeviceModeEvent event) {
        if(event.getDevice() == XZBDeviceManager.getInstance().getCurrentDevice()) {
            checkHardUpdateOnStatusChange(event);
        }
    }

    public void onEventMainThread(CurrentDeviceChangeEvent event) {
        XLLog.d(TAG, "onEventMainThread CurrentDeviceChangeEvent..........");
        checkIfDeviceOffline();
        checkHardUpdateOnDeviceChange(event);
    }

    /**
     * A failure toast appears only when the user data is a String other than "visitdevice"; null
     * or non-string user data stays silent.
     */
    public void onEventMainThread(QueryDeviceListEvent event) {
        if (event.getErrorCode() != 0) {
            Object userData = event.getUserData();
            if (userData != null && userData instanceof String && !TextUtils.equals((String) userData, "visitdevice")) {
                showToast("查询设备失败，错误码(" + event.getErrorCode() + ")");
            }
        }
    }

    /**
     * Skips a current device that is missing, not ready or not in the LAN. For change type 2, a
     * device already in hardUpdateCheckedDevices is skipped; other change types query again. An id
     * is recorded only when startHardUpdateQuery returns true, so a refused query is retried on
     * the next event.
     */
    private void checkHardUpdateOnDeviceChange(CurrentDeviceChangeEvent event) {
        synchronized (statusLock) {
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (device == null || !device.isReady() || !device.isInLan()) {
                XLLog.d(TAG, "_checkNeedHardUpdateQuery #1 设备没准备好或者不在局域网，return");
                return;
            }
            if (event.mChangeType == 2 && hardUpdateCheckedDevices.contains(device.getDeviceId())) {
                XLLog.d(TAG, "_checkNeedHardUpdateQuery #1  设备已经检查过升级了，return");
                return;
            }
            XLLog.d(TAG, "_checkNeedHardUpdateQuery #1  开始 startHardUpdateQuery()");
            if (updatePresenter.startHardUpdateQuery()) {
                hardUpdateCheckedDevices.add(device.getDeviceId());
            }
        }
    }

    /**
     * Unlike the event-driven checks, this queries unconditionally and records nothing in
     * hardUpdateCheckedDevices.
     */
    public void checkHardUpdate() {
        updatePresenter.startHardUpdateQuery();
    }

    /**
     * Only modes 256 and 16 lead to a query. A device already in hardUpdateCheckedDevices is never
     * queried again from here, whatever the mode.
     */
    private void checkHardUpdateOnStatusChange(DeviceModeEvent event) {
        synchronized (statusLock) {
            // 仅在这两种设备模式下检查硬件升级
            if (event.getMode() == 256 || event.getMode() == 16) {
                XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
                if (device == null || !device.isReady() || !device.isInLan()) {
                    XLLog.d(TAG, "_checkNeedHardUpdateQuery #2 设备没准备好或者不在局域网，return");
                    return;
                }
                if (hardUpdateCheckedDevices.contains(device.getDeviceId())) {
                    XLLog.d(TAG, "_checkNeedHardUpdateQuery #2 设备已经检查过升级了，return");
                    return;
                }
                XLLog.d(TAG, "_checkNeedHardUpdateQuery #2 开始 startHardUpdateQuery()");
                if (updatePresenter.startHardUpdateQuery()) {
                    hardUpdateCheckedDevices.add(device.getDeviceId());
                }
            }
        }
    }

    /**
     * Both fields are filled only when null, so repeated calls keep the existing presenter and
     * view.
     */
    private void initUpdatePresenter() {
        if (updateView == null) {
            updateView = new MainUpdateCallback(this);
        }
        if (updatePresenter == null) {
            updatePresenter = new UpdatePresenterImpl(updateView, TimeAlbumApplication.getInstance().getContext());
        }
    }

    /**
     * Runs from onStart, so it is tried on each return to the foreground. It skips when the
     * presenter reports a completed soft query or the last attempt is under 60000 ms old. Example:
     * with the last attempt at t=100000, a call at t=130000 returns early, while one at t=160001
     * stamps that time and queries.
     */
    private void checkSoftUpdate() {
        XLLog.d("UpdatePresenter", "进入 _checkSoftUpdateQuery " );
        if (updatePresenter != null && !updatePresenter.isSoftQueried()) {
            long now = System.currentTimeMillis();
            if (now - lastSoftQueryTime < softQueryIntervalMinutes * 60 * 1000) {
                // 离上次soft询问不到时间阈值，不询问
                XLLog.e(TAG, "离上次soft询问不到时间阈值，不询问");
                return;
            } else {
                lastSoftQueryTime = now;
            }
            XLLog.d("UpdatePresenter", "onStart(), 是wifi，开始 mUpdatePresenter.startSoftUpdateQuery()" );
            updatePresenter.querySoftUpdate();
        } else {
            XLLog.d("UpdatePresenter", " mUpdatePresenter != null && !mUpdatePresenter.isSoftQueried() 不满足");
        }

    }

    /**
     * After the first start the action runs at once. On a first start it is handed to both the
     * confirm and the cancel listener of the disclaimer dialog, so either way of closing it can
     * continue with the action.
     */
    public void showDisclaimerThen(final Runnable pendingAction) {
        if (!AppPreferences.getInstance().isFirstStart()) {
            if (pendingAction != null) {
                pendingAction.run();
            }
            return;
        }

        disclaimerDialog = new NoticeOneButtonDialog(this);
        disclaimerDialog.getTitleView().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        disclaimerDialog.setTitleText("免责声明");
        disclaimerDialog.setContentText(getString(R.string.notice_text));
        disclaimerDialog.setButtonClickListener(new ConfirmDismissListener(this, pendingAction));
        disclaimerDialog.show();
        disclaimerDialog.setOnCancelListener(new CancelDismissListener(this, pendingAction));
    }

    /**
     * User data that is not a String, fails to parse or has an empty accountFref is ignored, and
     * exceptions from parsing are swallowed. A match with pendingAccountFref clears it, hides
     * loading and shows the login-failed toast.
     */
    public void onEvent(LoginHelper.AccountChangeEvent event) {
        Object userData = event.getUserData();
        if (userData != null && userData instanceof String) {
            String data = (String) userData;
            try {
                LoginHelper.LoginUserData loginUserData = GsonProvider.getInstance().getGson().fromJson(data, LoginHelper.LoginUserData.class);
                if (loginUserData != null) {
                    String accountFref = loginUserData.getAccountFref();
                    if (!TextUtils.isEmpty(accountFref) && TextUtils.equals(accountFref, pendingAccountFref)) {
                        pendingAccountFref = null;
                        if (isLoadingShowing()) {
                            dismissLoading();
                        }
                        showToast("登录失败，请检查网络后重试");
                    }
                }
            } catch (Exception e) {
                // 如果解析失败，可能不是session登录
            }
        }
    }

    /**
     * Records accountFref first, so that onEvent can match an account-change event for this login.
     */
    final void showSwitchUserDialog(final String username, final int userId, final String sessionId, final int busynessType, final String accountFref) {
        this.pendingAccountFref = accountFref;

        ConfirmDialog switchUserDlg = new ConfirmDialog(this);
        switchUserDlg.setContent(String.format("是否要将当前用户切换为\"%s\"", username));
        switchUserDlg.setRightButtonListener(new SwitchUserConfirmListener(this, userId, sessionId, busynessType, username, accountFref));
        switchUserDlg.setLeftButtonListener(new MainRestartClickListener(this));
        switchUserDlg.setRightButtonText("切换");
        switchUserDlg.setLeftButtonText("暂不切换");
        switchUserDlg.show();
    }

    /**
     * Same prompt as showSwitchUserDialog but with different button listeners, and it leaves
     * pendingAccountFref untouched.
     */
    final void showSwitchUserDialogFromEvent(final String username, final int userId, final String sessionId, final int busynessType, final String accountFref) {
        ConfirmDialog switchUserDlg = new ConfirmDialog(this);
        switchUserDlg.setContent(String.format("是否要将当前用户切换为\"%s\"", username));
        switchUserDlg.setRightButtonListener(new SwitchUserClickListener(this, userId, sessionId, busynessType, username, accountFref));
        switchUserDlg.setLeftButtonListener(new MainRetryClickListener(this));
        switchUserDlg.setRightButtonText("切换");
        switchUserDlg.setLeftButtonText("暂不切换");
        switchUserDlg.show();
    }

    private void showDeviceDialog() {
        GuideDialog gd = new GuideDialog(this);
        gd.show();
    }

    /**
     * Back goes first to the current tab fragment, which is assumed to be a TABaseFragment. If it
     * does not consume the press, the first press records its time and shows a hint. A second
     * press within 2000 ms exits; for example, presses at t=5000 and t=6500 exit, while t=5000 and
     * t=7200 only show the hint again. A difference of 0 also counts as a first press.
     */
    @Override
    public void onBackPressed() {
        if (!((TABaseFragment) tabManager.getCurrentFragment()).onBackKey()) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime < BACK_PRESS_INTERVAL_MS && now - lastBackPressTime > 0) {
                TimeAlbumApplication.getInstance().exitApp();
            } else {
                lastBackPressTime = now;
                showToast("再按一次返回键退出应用");
            }
        }
    }

    /**
     * The presenter reports results through localSearchListener; onResume registers its events and
     * onStop unregisters them.
     */
    private void initLocalDeviceSearch() {
        XLLog.d(TAG, "initLocalDeviceSearch.....");
        localDeviceSearch = new LocalDeviceSearchPresenter(null);
        localDeviceSearch.setSearchCallback(localSearchListener);
    }

    /**
     * A search starts only when no real devices are known, the presenter exists and no search has
     * run yet. localSearchDone then becomes true, so each activity instance searches at most once.
     */
    private void searchLocalDevices() {
        XLLog.d(TAG, "localDeviceSearch.....isLocalSearchDone : " + localSearchDone + " , hasRequestDeviceList : "
                + XZBDeviceManager.getInstance().getAutoPingEnabled());
        if (!localSearchDone || XZBDeviceManager.getInstance().getAutoPingEnabled()) {
            List<XLDevice> deviceList = XZBDeviceManager.getInstance().getRealDevices();
            XLLog.d(TAG, "localDeviceSearch.....size : " + (deviceList != null ? deviceList.size() : -1));
            if (deviceList == null || (deviceList.size() <= 0)) {
                if (!localSearchDone && localDeviceSearch != null) {
                    localDeviceSearch.startSearch();
                    localSearchDone = true;
                }
            }
        }
    }

    /**
     * Prompts only for a current device that is offline, not connecting and not virtual. The
     * dialog is built once, but its left listener is replaced each time so it acts on the present
     * device. Each device id is marked in the app-wide ItemSelectionState before showing, so a
     * device already marked there is never prompted again.
     */
    private void checkIfDeviceOffline() {
        XLLog.d(TAG, "checkIfDeviceOffline.....");
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            XLLog.d(TAG, "checkIfDeviceOffline.....curDevice : " + device.getDeviceName() + " , isOnline : " + device.isOnline());
            if (!device.isOnline() && !device.isConnecting() && !device.isVirtual()) {
                if (offlineDialog == null) {
                    offlineDialog = new ConfirmDialog(this);
                    offlineDialog.setContent(getResources().getString(R.string.cur_device_offline_dialog_msg));
                    offlineDialog.setRightButtonListener(new DiagnoseClickListener(this));
                    offlineDialog.setRightButtonText(getResources().getString(R.string.cur_device_offline_dialog_judge));
                    offlineDialog.setLeftButtonText(getResources().getString(R.string.cur_device_offline_dialog_web));
                    offlineDialog.setCanceledOnTouchOutside(true);
                    offlineDialog.setCancelable(true);
                }
                offlineDialog.setLeftButtonListener(new QRCodeClickListener(this, device));
                attachRecord = TimeAlbumApplication.getInstance().getItemSelectionState();
                XLLog.d(TAG, device.getDeviceId() + " isAlreadyShowNeedAttachDevice : " + attachRecord.containsMarked(device.getDeviceId()));
                if (offlineDialog != null && !offlineDialog.isShowing() && !attachRecord.containsMarked(device.getDeviceId())) {
                    attachRecord.addMarked(device.getDeviceId());
                    offlineDialog.show();
                }

            }
        }
    }

    /**
     * 首次进入主页面时检查设备状态，只执行一次
     */
    final  void actionInMainPage() {
        XLLog.d(TAG, "actionInMainPage.....isActionInMainPageDone : " + actionInMainPageDone);
        // The flag is set before the device check, so a second DeviceChangeEvent or resume never
        // repeats it. A known device list leads to the offline check; an empty or missing list
        // starts a local search.
        if (actionInMainPageDone == false) {
            actionInMainPageDone = true;
            List<XLDevice> deviceList = XZBDeviceManager.getInstance().getRealDevices();
            XLLog.d(TAG, "actionInMainPage.....deviceList size : " + (deviceList != null ? deviceList.size() : -1));
            if (deviceList != null && deviceList.size() > 0) {
                checkIfDeviceOffline();
            } else {
                searchLocalDevices();
            }
        }
    }

    public void onEvent(DeviceChangeEvent event) {
        XLLog.d(TAG, "onEvent DeviceChangeEvent.....");
        actionInMainPage();
    }


    /**
     * The first-page check is skipped when a launch action was pending or the disclaimer has not
     * yet been passed. Clearing pendingAction here keeps it from affecting later resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        XLLog.d(TAG, "onResume().....");
        updateInfoHelper.start();

        if (localDeviceSearch != null) {
            localDeviceSearch.registerEvent();
        }

        if (pendingAction == null && !AppPreferences.getInstance().isFirstStart()) {
            actionInMainPage();
        }
        pendingAction = null;
    }

    /**
     * Switches to any requested tab, then runs at once any switch action this intent schedules,
     * without the disclaimer step used in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tab = intent.getStringExtra(TARGET_TAB_KEY);
        if (tab != null) {
            tabManager.switchTo(tab);
        }
        handleIntent(intent);
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkSoftUpdate();
    }

    /**
     * Notifies the listener and detaches the update view before the bus is unregistered and the
     * superclass tears down.
     */
    @Override
    protected void onDestroy() {
        if (destroyListener != null) {
            destroyListener.onActivityDestroy();
        }
        if (updatePresenter != null) {
            updatePresenter.detachView();
        }
        EventBusUtil.unregister(this);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Pairs with registerEvent in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (localDeviceSearch != null) {
            localDeviceSearch.unregisterEvent();
        }
    }

    /**
     * Shows or hides the new-upgrade dot.
     */
    @Override
    public void onUpdateStateChanged(boolean needUpdate) {
        if (needUpdate) {
            newUpgradeDot.setVisibility(View.VISIBLE);
        } else {
            newUpgradeDot.setVisibility(View.GONE);
        }
    }

    public static interface ActivityDestroyListener {
        void onActivityDestroy();
    }

    public void setDestroyListener(ActivityDestroyListener l) {
        this.destroyListener = l;
    }

    /**
     * GONE, unlike INVISIBLE, also frees the bar's space in the layout.
     */
    @Override
    public void setBottomBarVisible(boolean show) {
        if (show) {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the tag last passed to onFragmentSwitched, starting at TAB_XIAZAIBAO.
     */
    @Override
    public String getCurrentTab() {
        return currentTab;
    }
}
