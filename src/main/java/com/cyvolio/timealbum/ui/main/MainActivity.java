/*
 * Hosts the app's main screen: a FragmentTabHost with the timeline, video and mine tabs from Tabs,
 * driven by a custom MainBottomBar instead of the stock TabWidget. As a device-manager listener it
 * searches for and connects a device on start, retries after the device drops or goes offline, and
 * shows disk guides when status flags change. On create it asks the Umeng agent for an app update
 * and then checks the current device's firmware. As the UpdateView it shows the update dialogs. It
 * also swaps edit toolbars into bottomLayout for the timeline and album fragments, whose
 * references it captures as they attach.
 */
package com.cyvolio.timealbum.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.Toast;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevHandle;
import com.cyvolio.timealbum.dev.XLDevUpdateInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.download.util.FileUtil;
import com.cyvolio.timealbum.helper.XLDeviceConfigure;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.album.AlbumFragment;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.guide.GuideDialogManager;
import com.cyvolio.timealbum.ui.mine.MineFragment;
import com.cyvolio.timealbum.ui.mine.MineUpdateHardwareActivity;
import com.cyvolio.timealbum.ui.timeline.TimelineFragment;
import com.cyvolio.timealbum.ui.update.UpdateDialog;
import com.cyvolio.timealbum.ui.update.UpdateOneBtnProgressDialog;
import com.cyvolio.timealbum.ui.update.UpdatePresenter;
import com.cyvolio.timealbum.ui.update.UpdatePresenterImpl;
import com.cyvolio.timealbum.ui.update.UpdateView;
import com.cyvolio.timealbum.ui.video.VideoFragment;
import com.cyvolio.timealbum.ui.view.MenuView;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.List;

/**
 * Listens to MainBottomBar for tab taps, to XLDeviceManager for device events, and serves as the
 * UpdateView that an UpdatePresenter drives.
 */
public class MainActivity extends TABaseActivity implements MainBottomBar.OnTabSelectedListener, XLDeviceManager.XLDeviceMgrListener,UpdateView {
    private final static String TAG = MainActivity.class.getSimpleName();
    private FragmentTabHost mTabHost;

    private MainBottomBar mBottomBar;
    private TimelineFragment mTimelineFragment;
    private AlbumFragment mAlbumFragment;
    private MineFragment mMineFragment;
    private VideoFragment mVideoFragment;

    /**
     * Container at the bottom of the screen. The edit toolbars are added to it and removed from
     * it, and it slides out of view when the timeline hides its title bar.
     */
    private FrameLayout bottomLayout;
    private ToolBarView editBarView;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private MainBroadcastReceiver mainBroadcastReceiver;

    private Handler mHandler = null;
    private boolean bFirstFountNotDevice = true;
    
    private ViewGroup rootLayout;
    /**
     * Parent for pop-up menus added by showMenu.
     */
    FrameLayout mainLayout;

    /**
     * A single shared instance, so that autoDeviceSwitcher(delay) can schedule it and
     * removeCallbacks can cancel any pending run. When it runs, it calls the immediate (delay 0)
     * branch.
     */
    private Runnable switcherRunnable = new Runnable()
    {
        @Override
        public void run() 
        {
            autoDeviceSwitcher(0); 
        }
    };

    /**
     * Milliseconds allowed between two back presses for the second one to exit; see onBackPressed.
     */
    private static final long BACK_TIME_GAP = 2000;

    /**
     * Ordinals double as FragmentTabHost indexes, because initViews adds the tabs in values()
     * order. getCurrentTab and selectTab rely on that match.
     */
    public enum Tabs{
        timeline("", TimelineFragment.class),
        video("video", VideoFragment.class),
        mine("mine", MineFragment.class);

        private String tabname = "";
        private Class<?> tabClass = null;
        Tabs(String tabname, Class<?> tabclass) {
            this.tabname = tabname;
            tabClass = tabclass;
        }

        public String getTabName(){
            return tabname;
        }
        public Class<?> getTabClass(){ return tabClass;}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together these flags let content draw under the status bar. initViews pads rootLayout by
        // the status bar height to compensate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
        setContentView(R.layout.main_activity);
        initViews();

        // Detached in onDestroy. Until then this activity receives onDeviceStatusChanged and
        // onDeviceChanged.
        XLDeviceManager.getInstance().attachListener(this);

        GuideDialogManager.getInstance().init(this);

        registerReceiver();

        // Restores the agent's defaults, limits the check to Wi-Fi and disables the automatic
        // popup, so the listener below decides what to show.
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(false);

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // The device firmware check with a visible prompt follows the app check in both
                // paths. Without an app update it runs here directly. With an app update, the
                // dialog listener below runs it after the user presses any dialog button.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                    case 2: // none wifi
                    case 3: // time out
                        checkDevUpdate(true);
                        break;
                    default:
                        
                }
            }
        });

        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() 
        {
            @Override
            public void onClick(int status) 
            {
                checkDevUpdate(true);
            }
        });
        // Starts the query whose outcome arrives in the update listener set above.
        UmengUpdateAgent.forceUpdate(this);

        mHandler = new Handler();

        // First device search runs immediately; later retries come from the device callbacks.
        autoDeviceSwitcher(0);
    }

    /**
     * Created lazily in checkUpdate with the application context. It calls back into the
     * UpdateView methods below.
     */
    UpdatePresenter mUpdatePresenter; //update
    private UpdateDialog mUpdateDlg;  //update ui
    private UpdateOneBtnProgressDialog mUpdateOneBtnDlg; //update ui

    private void checkUpdate(){
        if(mUpdatePresenter == null){
            mUpdatePresenter = new UpdatePresenterImpl(this, TimeAlbumApplication.getContext());
        }

        mUpdatePresenter.startUpdateQuery();
    }

    @Override
    public void goHardwareUpdateActivity() {
        XLLog.d("Update","goHardwareUpdateActivity");
        Intent i = new Intent();
        i.setClass(this, MineUpdateHardwareActivity.class);
        // The result comes back in onActivityResult under NEW_UPDATE_REQUEST_CODE, which reads a
        // "tagId" extra.
        startActivityForResult(i, NEW_UPDATE_REQUEST_CODE);
    }

    @Override
    public void restartApp() {
        TimeAlbumApplication.getInstance().restartApp();
    }

    @Override
    public void showUpdateInIcon() {
        if(mMineFragment != null) mMineFragment.refreshUpdateInfo();
    }

    @Override
    public void closeApp() {
        finish();
    }

    @Override
    public void onQueryUpdateFail(String errMsg) {
        XLLog.e("Update ," + "onQueryUpdateFail->", errMsg);
    }

    @Override
    public void showUpdateDialog(String title, String content, String tips, boolean isOneBtn, UpdateView.UserUpdateChoiceListener lsn) {
        // Closes any earlier dialog first, so only one update dialog is on screen.
        if(mUpdateDlg != null) mUpdateDlg.dismiss();

        mUpdateDlg = new UpdateDialog(this);
        mUpdateDlg.setDataAndEvent(title, content, tips, isOneBtn, lsn);
        mUpdateDlg.show();
    }

    @Override
    public void dismissUpdateDialog(){
        // Only the dismiss is guarded by the if. The null assignment runs every time, so a later
        // showUpdateDialog always builds a new dialog.
        if(mUpdateDlg != null) mUpdateDlg.dismiss(); mUpdateDlg = null;
    }

    @Override
    public void updateOneBtnDialogProgress(final String title, final String btnText, final long totalBytes, final long completeBytes, final UpdateView.UserConfirmListener confirmLsn) {
        dismissUpdateDialog();
        if(mUpdateOneBtnDlg == null){
            mUpdateOneBtnDlg = new UpdateOneBtnProgressDialog(this);
            mHandler.post(new Runnable(){
                @Override
                public void run(){
                    mUpdateOneBtnDlg.show();
                }
            });
        }

        mHandler.post(new Runnable(){
            @Override
            public void run(){
                mUpdateOneBtnDlg.setTitle(title);
                mUpdateOneBtnDlg.updateProgress(totalBytes, completeBytes);
                mUpdateOneBtnDlg.setBtnText(btnText);
                mUpdateOneBtnDlg.setBtnPressed(confirmLsn);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        // Nulling the field makes the next progress call create and show a fresh dialog.
        if(mUpdateOneBtnDlg != null){
            mUpdateOneBtnDlg.dismiss();
            mUpdateOneBtnDlg = null;
        }
    }

    @Override
    public void installApk(String absolutePath) {
        FileUtil.installApk(this,absolutePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down what onCreate set up and drops any queued device retry, so no search starts
        // after the activity is gone.
        unregisterReceiver();
        XLDeviceManager.getInstance().detachListener(this);
        mHandler.removeCallbacks(switcherRunnable);
    }

    public FrameLayout getBottomView(){
        return bottomLayout;
    }

    /**
     * Asks the current device for a firmware update, but only when the device reports isOk. A
     * callback with cmdid 0 is taken as success, and the update info is stored on the device
     * whether or not isTip is set. With isTip true and a newer version available, a
     * non-cancelable-by-outside-touch dialog offers to open the hardware update screen.
     */
    private void checkDevUpdate(final boolean isTip)
    {
        final XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if ( dev!= null && dev.isOk())
        {
            dev.checkDevUpdate(new XLDeviceListener(){
                public boolean onCheckDiskUpdate(int cmdid, String rpcError, int errCode, XLDevUpdateInfo updateInfo)
                {
                    if ( cmdid == 0 )
                    {
                        dev.setDevUpdateInfo(updateInfo);

                        if ( updateInfo != null &&  updateInfo.hasNewVersion() && isTip )
                        {
                            ConfirmDialog dialog =  new ConfirmDialog(MainActivity.this);
                            dialog.setCanceledOnTouchOutside(false);
                            // The new version string fills the placeholder in the localized
                            // message.
                            dialog.setContent(String.format(getString(R.string.mine_update_msg), updateInfo.getNewVersion()));
                            dialog.setLeftButtonListener(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            });
                            dialog.setRightButtonListener(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent i = new Intent();
                                    i.setClass(MainActivity.this, MineUpdateHardwareActivity.class);
                                    startActivityForResult(i, UPDATE_REQUEST_CODE);
                                    arg0.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Both codes launch MineUpdateHardwareActivity. They let onActivityResult tell the firmware
     * prompt here apart from the presenter's launch in goHardwareUpdateActivity.
     */
    private static final int UPDATE_REQUEST_CODE = 10001;
    private static final int NEW_UPDATE_REQUEST_CODE = 10002;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are acted on. When "add_tag_result" is true, an add-tag request
        // refreshes the album with the new tag. Otherwise the result is treated as a rename and
        // applied at "rename_position", which defaults to -1.
        if(requestCode == UPDATE_REQUEST_CODE && resultCode == RESULT_OK) {
            boolean needRefresh = data.getBooleanExtra("add_tag_result", false);
            final int tagId = data.getIntExtra("refresh_tag_id", 0);
            if (needRefresh) {
                boolean isAddTag = data.getBooleanExtra("is_add_tag_request", false);
                if (isAddTag) {
                    // If the timeline still holds a selection, the add-to-album flow is finished
                    // first: the timeline leaves edit mode, the bottom bar returns and the
                    // timeline tab is shown. After 500 ms the mine tab is selected and the album
                    // refreshes.
                    if(mTimelineFragment != null && mTimelineFragment.getSelectedFiles() != null){
                        updateTimelineFragment(true);
                        showBottomBar();
                        switchTo(Tabs.timeline.ordinal());
                        rootLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switchTo(Tabs.mine.ordinal());
                                mAlbumFragment.refreshData(true, true, tagId);
                            }
                        }, 500);
                    }else{
                        mAlbumFragment.refreshData(true, true, tagId);
                    }
                } else {
                    int position = data.getIntExtra("rename_position", -1);
                    String name = data.getStringExtra("rename_text");
                    mAlbumFragment.configViewAfterRename(tagId, position, name);
                }
            }
        }else if(requestCode == NEW_UPDATE_REQUEST_CODE && resultCode == RESULT_OK){
            // A missing extra yields -1, which is passed to updateTag unchanged.
            int tagId = data.getIntExtra("tagId",-1);
            mAlbumFragment.updateTag(tagId);
        }
    }

    /**
     * The tab's name serves as both the spec tag and the indicator text. FragmentTabHost
     * instantiates the fragment class with no arguments bundle.
     */
    private void addTab(FragmentTabHost tabhost, Tabs tab){
        tabhost.addTab(tabhost.newTabSpec(tab.getTabName()).setIndicator(tab.getTabName()), tab.getTabClass(), null);
    }

    private void initViews(){
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are placed in the realtabcontent container through the support fragment
        // manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        TabWidget mTabWidget = (TabWidget)findViewById(android.R.id.tabs);
        Tabs tabs[] = Tabs.values();
        for(int i = 0; i < tabs.length; ++i){
            addTab(mTabHost, tabs[i]);
        }
        // The stock tab strip stays hidden. MainBottomBar is the visible selector and forwards
        // taps to onTabSelected.
        mTabWidget.setVisibility(View.GONE);

        mBottomBar = (MainBottomBar) findViewById(R.id.realTabs);
        mBottomBar.setOnTabSelectedListener(this);

        bottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);

        rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        XLLog.d(TAG, "switch to "+ fragment.getClass().getSimpleName() );
        if (fragment instanceof TimelineFragment){
            mTimelineFragment = (TimelineFragment) fragment;
            mTimelineFragment.setOnTimeLineListener(onTimeLineListener);
        }
        else if (fragment instanceof AlbumFragment){
            mAlbumFragment = (AlbumFragment) fragment;
            mAlbumFragment.setOnAddFileToAlbumCallback(onAddFileToAlbumCallback);
        }
        else if (fragment instanceof MineFragment){
            mMineFragment = (MineFragment) fragment;
        }
        else if(fragment instanceof VideoFragment){
            mVideoFragment = (VideoFragment) fragment;
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Re-syncs the bottom bar highlight with the tab host after returning to the activity.
        int cur = mTabHost.getCurrentTab();
        mBottomBar.updateSelectTab(cur);

        // The root turns white 500 ms after resume, and onPause resets it to transparent.
        TimeAlbumApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootLayout.setBackgroundColor(Color.WHITE);
            }
        }, 500);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void switchTo(int tab){
        // Indexes outside 0 to 3 are ignored.
        if (tab >=0 && tab <=3){
            mTabHost.setCurrentTab(tab);
        }
    }

    public void updateTimelineFragment(boolean isAddToAlbumDone) {
        if(mTimelineFragment != null){
            mTimelineFragment.onAddToAlbumDone(isAddToAlbumDone);
        }
    }

    /**
     * A positive delay only schedules switcherRunnable, which re-enters with 0. With 0, a search
     * runs only when there is no current device or its status is 0 or below. A connected device
     * with a positive status leaves this method with nothing to do. The 3000 passed to search is
     * not started again if a search is already running.
     */
    public void autoDeviceSwitcher(int delay) {
        if (delay > 0) {
            mHandler.postDelayed(switcherRunnable, delay);
        } else {
            XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
            if (dev == null || dev.getDeviceStatus() <= 0) {
                XLDeviceSearcher searcher = XLDeviceSearcher.getDefaultSearcher();
                if (!searcher.isSearching()) {
                    searcher.search(3000);
                }
                if(mTimelineFragment != null) {
                    mTimelineFragment.updateUIStatus();
                }
                // On results, the device whose ID matches the last-used ID ignoring case is
                // preferred, else the first found. For example, with devices [A, B] and a stored
                // last ID of "b", B is connected and its ID saved again.
                searcher.waitResult(new XLDeviceManager.SearchRouterDeviceCallback() {
                    public void onSearchRouterDeviceResult(List<XLDevHandle> devList) {
                        if (devList != null && devList.size() > 0) {
                            // query last device
                            String lastDevId = XLDeviceConfigure.getInstance().getLastDevice();
                            XLDevHandle devHandle = devList.get(0);

                            // find last use device
                            for (XLDevHandle handle : devList) {
                                if (handle != null && handle.getID().compareToIgnoreCase(lastDevId) == 0) {
                                    devHandle = handle;
                                    break;
                                }
                            }

                            // connect to the device
                            XLDeviceManager.getInstance().setCurrentDevice(devHandle);

                            // save last device
                            XLDeviceConfigure.getInstance().setLastDevice(devHandle.getID());
                        } else {
                            // can not found any device
                            mHandler.removeCallbacks(switcherRunnable);

                            GuideDialogManager.getInstance().showDeviceConnGuide();

                            // not connect to any device
                            XLDevice curdev = XZBDeviceManager.getInstance().getCurrentDevice();
                            if (curdev == null) 
                            {
                                String lastDevId = XLDeviceConfigure.getInstance().getLastDevice();
                                XLDevHandle devHandle = XLDeviceManager.getInstance().loadFromCache(lastDevId);
                                if (devHandle != null) {
                                    XLDeviceManager.getInstance().setCurrentDevice(devHandle);
                                }
                            }
                            if(mTimelineFragment != null) {
                                mTimelineFragment.updateUIStatus();
                            }
                        }
                    }
                });
            }
        }
    }
    @Override
    public boolean onDeviceStatusChanged(XLDevice dev, long oldStatus, long newStatus) {

        if (dev != null && !dev.isOffline() && !dev.diskExist()) {
            if (oldStatus == 0 || (XLDevice.DS_INITSTATUS & oldStatus) != 0) {
                GuideDialogManager.getInstance().showNotInsertDiskGuide(1);
            } else {
                if ((XLDevice.DS_DISKOUTPUTERROR & newStatus) == 0)
                    GuideDialogManager.getInstance().showNotInsertDiskGuide(3);
                else
                    GuideDialogManager.getInstance().showNotInsertDiskGuide(2);
            }
        } else if (dev!= null && dev.isOffline()) {
            if (NetworkUtil.isWifiConnected(getApplicationContext())) {
                autoDeviceSwitcher(2000);
            }
        }
        return true;
    }
    @Override
    public boolean onDeviceChanged(XLDevice oldDev, XLDevice newDev) {
        if ( newDev != null && newDev.isOk()) {
            checkDevUpdate(false);
            XLLog.d("Update", "onDeviceChanged, newDev != null && newDev.isOk(), to checkUpdate");
        } else if (newDev == null) {
            autoDeviceSwitcher(1000);
        }
        return true;
    }

    private void registerReceiver() {
        mainBroadcastReceiver = new MainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this custom action is handled; see MainBroadcastReceiver.
        intentFilter.addAction("AlbumChanged");
        registerReceiver(mainBroadcastReceiver, intentFilter);
    }
    private void unregisterReceiver() {
        unregisterReceiver(mainBroadcastReceiver);
        mainBroadcastReceiver = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE ) {
            XLLog.d(TAG, "当前为横屏");
        }else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
            XLLog.d(TAG, "当前为竖屏");
        }
    }

    /**
     * For "AlbumChanged", a new tag triggers a full album refresh and any other change updates
     * just that tag. The tagId defaults to 0. The broadcast is ignored while no AlbumFragment has
     * attached.
     */
    class MainBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AlbumChanged")) {
                int tagId = intent.getIntExtra("tagId", 0);
                if(mAlbumFragment != null) {
                    boolean isNewTag = intent.getBooleanExtra("isNewTag", false);
                    if(isNewTag) {
                        mAlbumFragment.refreshData(true, true, tagId);
                    }else{
                        mAlbumFragment.updateTag(tagId);
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(int currentIndex) {
        if(!isOnSaveInstanceStateCalled ){
            int curTab = mTabHost.getCurrentTab();
            if(currentIndex == curTab){
                if(currentIndex == Tabs.timeline.ordinal()){
                    mTimelineFragment.refresh();
                }else if(currentIndex == Tabs.video.ordinal() && mVideoFragment != null) {
                    mVideoFragment.refresh();
                }
            }else {
                mTabHost.setCurrentTab(currentIndex);
            }
        }
    }


    // //////////////////////////////////////////////////////////////////////////////////////////
    //                            timeline callback
    // //////////////////////////////////////////////////////////////////////////////////////////
    private TimelineFragment.OnTimeLineListener onTimeLineListener = new TimelineFragment.OnTimeLineListener() {
        @Override
        public void onEnterEdit() {
            showEditBar();
        }

        @Override
        public void onExitEdit() {
            hideEditBar();
        }

        @Override
        public void onSelectChanged(int selectedCount) {
            if (selectedCount <= 0) {
                editBarView.setItemEnabled(false, 0);
                editBarView.setItemEnabled(false, 1);
                editBarView.setItemEnabled(false, 2);
            } else {
                editBarView.setItemEnabled(true, 0);
                editBarView.setItemEnabled(true, 1);
                editBarView.setItemEnabled(true, 2);
            }
        }

        @Override
        public void onShowTitleBar() {
            // getBottomBar returns bottomLayout. It slides back to 0 here and, when hiding, down
            // by its own height, over ANIM_DURATION ms.
            getBottomBar().animate().translationY(0f).setDuration(ANIM_DURATION).start();
        }

        @Override
        public void onHideTitleBar() {
            getBottomBar().animate().translationY(getBottomBar().getHeight()).setDuration(ANIM_DURATION).start();
        }
    };

    /**
     * Returns the same bottomLayout as getBottomView.
     */
    public View getBottomBar() {
        return bottomLayout;
    }

    private final static int ANIM_DURATION = 200;

    private AccelerateDecelerateInterpolator sADInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Visibility is set only when the slide ends. hideBottomBar makes the layout GONE at its end,
     * and this makes it VISIBLE again.
     */
    public void showBottomBar() {
        bottomLayout.animate().translationY(0).setDuration(ANIM_DURATION).setInterpolator(sADInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    public void hideBottomBar() {
        bottomLayout.animate().translationY(bottomLayout.getHeight()).setDuration(ANIM_DURATION).setInterpolator(sADInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomLayout.setVisibility(View.GONE);
            }
        }).start();
    }

    public void showMenu(MenuView menuView) {
        // Removing first lets a menu already in mainLayout be added again without a
        // duplicate-parent error. It is placed just below the title bar height.
        mainLayout.removeView(menuView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) getResources().getDimension(
                R.dimen.title_bar_height);
        mainLayout.addView(menuView, params);
    }
    public void hideMenu(MenuView menuView) {
        mainLayout.removeView(menuView);
    }

    public ToolBarView getEditBarView(){
        return editBarView;
    }

    /**
     * Returns the existing bar if one is up, whether the timeline's or the album's, since both
     * share editBarView. Otherwise it builds the timeline bar: items 0, 1 and 2 call
     * downloadFiles, setFileAttr and showDeleteDialog, matching the indexes that onSelectChanged
     * toggles. The main bottom bar then slides down by its height so the edit bar takes its place.
     */
    public View showEditBar() {
        if (editBarView != null){
            return editBarView;
        }

        editBarView = new ToolBarView(this);
        editBarView.addButtonByRes(R.string.set_private, R.drawable.btn_private_selector);
        editBarView.addButtonByRes(R.string.download_to_phone, R.drawable.btn_download_selector);

        editBarView.findItemView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimelineFragment.downloadFiles();
            }
        });
        editBarView.findItemView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimelineFragment.setFileAttr();
            }
        });
        editBarView.findItemView(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimelineFragment.showDeleteDialog();
            }
        });
        bottomLayout.addView(editBarView);
        editBarView.show(null);
        mBottomBar.animate().translationY(mBottomBar.getHeight()).setDuration(ANIM_DURATION).setInterpolator(sADInterpolator).start();
        return editBarView;
    }

    public void hideEditBar(){
        // bottomLayout is made visible again in case hideBottomBar left it GONE. Any running
        // edit-bar animation is cancelled before hide. Cancel and end both remove the bar and null
        // the field, so the next show builds a fresh one.
        bottomLayout.setVisibility(View.VISIBLE);
        if (editBarView != null){
            mBottomBar.animate().translationY(0).setDuration(ANIM_DURATION).setInterpolator(sADInterpolator).start();
            editBarView.animate().cancel();
            editBarView.hide(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    bottomLayout.removeView(editBarView);
                    editBarView = null;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomLayout.removeView(editBarView);
                    editBarView = null;
                }
            });
        }
    }

    /**
     * Item 1 is the delete action in the album bar; configRenameBtn below drives item 0, the
     * rename action.
     */
    public void configDelBtn(boolean enable){
        editBarView.setItemEnabled(enable, 1);
    }

    public void configRenameBtn(boolean enable){
        editBarView.setItemEnabled(enable, 0);
    }


    public View showAlbumEditBar(){
        // Builds the album bar in the shared editBarView slot, with item 0 wired to renameAlbum
        // and item 1 to deleteAlbum. It then slides the main bottom bar away, as showEditBar does.
        if (editBarView != null)
            return editBarView;

        editBarView = new ToolBarView(this);
        editBarView.addButton(getString(R.string.album_rename_btn_text));
        editBarView.findItemView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlbumFragment.deleteAlbum();
            }
        });
        editBarView.findItemView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlbumFragment.renameAlbum();
            }
        });
        bottomLayout.addView(editBarView);
        editBarView.show(null);
        mBottomBar.animate().translationY(mBottomBar.getHeight()).setDuration(ANIM_DURATION).setInterpolator(sADInterpolator).start();
        return editBarView;
    }

    public void hideAlbumEditBar(){
        // Both bars share editBarView, so the same teardown serves the album bar.
        hideEditBar();
    }

    public Tabs getCurrentTab(){
        Tabs[] tabs = Tabs.values();
        // Maps the tab host index back to the enum through ordinal order.
        return tabs[mTabHost.getCurrentTab()];
    }

    public void selectTab(Tabs tab){
        Tabs[] tabs = Tabs.values();
        for(int i = 0;i<tabs.length;++i){
            if(tab == tabs[i]) {
                // The matching index equals the tab's ordinal, and selection goes through the
                // bottom bar rather than the tab host directly.
                mBottomBar.selectTab(i);
                return;
            }
        }
    }

    /**
     * Starting at 0 makes the first press always show the exit toast.
     */
    private long mLastPressBackTime = 0;
    @Override
    public void onBackPressed()
    {
        boolean ret = false;
        if (mTabHost.getCurrentTab() == Tabs.timeline.ordinal() && mTimelineFragment != null) {
            ret = mTimelineFragment.onBackPress();
        }
        if (!ret && (getCurrentTab()!= Tabs.video || !mVideoFragment.onBackPress())) {
            if (getCurrentTab() == Tabs.mine) {
                selectTab(Tabs.timeline);
            } else {
                long curPressBackTime = System.currentTimeMillis();
                long diffTime = curPressBackTime - mLastPressBackTime;
                mLastPressBackTime = curPressBackTime;
                if (diffTime > BACK_TIME_GAP) {
                    Toast.makeText(this, getString(R.string.toast_main_exit), Toast.LENGTH_SHORT).show();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }



    // //////////////////////////////////////////////////////////////////////////////////////////
    //                            add album callback
    // //////////////////////////////////////////////////////////////////////////////////////////
    private AlbumFragment.OnAddFileToAlbumCallback onAddFileToAlbumCallback = new AlbumFragment.OnAddFileToAlbumCallback() {
        @Override
        public long[] getFileIds() {
            long[] fids = null;

            List<XLFile> selectedFiles = mTimelineFragment.getSelectedFiles();

            if (selectedFiles != null) {
                fids = new long[selectedFiles.size()];
                for (int i = 0; i < selectedFiles.size(); ++i) {
                    fids[i] = selectedFiles.get(i).getId();
                }
            }

            return fids;
        }

        @Override
        public int getImageCount() {
            int count = 0;

            List<XLFile> selectedFiles = mTimelineFragment.getSelectedFiles();

            if (selectedFiles != null) {
                for (XLFile file : selectedFiles) {
                    if (file.getFileType() == XLFile.XL_FILE_TYPE.XLFT_IMAGE)
                        count++;
                }
            }

            return count;
        }

        @Override
        public int getVideoCount() {
            int count = 0;

            List<XLFile> selectedFiles = mTimelineFragment.getSelectedFiles();

            if (selectedFiles != null) {
                for (XLFile file : selectedFiles) {
                    if (file.getFileType() == XLFile.XL_FILE_TYPE.XLFT_VIDEO)
                        count++;
                }
            }

            return count;
        }

        @Override
        public void onResult(boolean success, int tagId) {
            updateTimelineFragment(success);
            showBottomBar();
            switchTo(Tabs.timeline.ordinal());
        }
    };

}
