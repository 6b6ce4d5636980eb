/*
 * Shows the home screen: a sliding side menu holding MenuFragment, and a ListView whose header
 * shows disk space, video and photo counts, remote download progress, and downloaded and backup
 * counts, while its rows list quick-access directories saved per device. MainPresenterImpl is
 * built with this activity as its MainView, and the set... methods here implement that interface
 * and write straight into the header views, so initViews must run before the presenter is created.
 * Lifecycle calls are forwarded to the presenter. Tile clicks are checked by
 * DeviceCheckHelper.checkAccess before a screen opens and an analytics event is logged. Event-bus
 * registration lasts from onCreate to onDestroy, so device status events can close the waiting
 * dialog.
 */
package com.cyvolio.timealbum.ui.main_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.DeviceCheckHelper;
import com.cyvolio.timealbum.download.util.FileUtil;
import com.cyvolio.timealbum.event.device.DeviceStatusEvent;
import com.cyvolio.timealbum.event.device.DismissWaitingEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.backup.new_impl.BackupConsumeActivity;
import com.cyvolio.timealbum.ui.main.MenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.mine.mine_list.MineActivityXl9;
import com.cyvolio.timealbum.ui.remotedownload.CompletedDownloadActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.search.LocalSearchActivity;
import com.cyvolio.timealbum.ui.timeline.TimeLineActivity;
import com.cyvolio.timealbum.ui.update.UpdateDialog;
import com.cyvolio.timealbum.ui.update.UpdateOneBtnProgressDialog;
import com.cyvolio.timealbum.ui.update.UpdateView;
import com.cyvolio.timealbum.ui.video.VideoActivity;
import com.cyvolio.timealbum.ui.view.ArcProgressBar;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;
import com.cyvolio.timealbum.ui.dialog.ListDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivityNew extends SlidingFragmentActivity implements View.OnClickListener, MainView {
    static String TAG = MainActivityNew.class.getSimpleName();
    /**
     * Handles messages whose what is 1. It animates the "initializing" text only while the remote
     * download layout's tag, the last status from setRemoteDownloadInfo, equals 1.
     */
    LoadingHandler loadingHandler;
    private MainPresenter presenter;
    private UpdateView callback;
    TextView videoCountView, photoCountView, downloadedCountView, backupCountView;
    ImageView avatarView;
    Button vipLevelButton;
    TextView storageCountView;
    ArcProgressBar storageProgressBar;
    ImageView diskStatusView;
    LinearLayout remoteDownloadLayout;
    CircleProgressBar remoteDownloadProgress;
    ImageView remoteStatusView;
    TextView remoteStatusText, remoteSpeedView, quickAccessTipsView;
    UpdateDialog updateDialog;
    UpdateOneBtnProgressDialog updateProgressDialog;
    private MenuFragment menuFragment;
    /**
     * Starts at 0, so the first back press is always far more than BACK_EXIT_INTERVAL after it and
     * only shows the toast.
     */
    private long lastBackPressTime;
    private static final long BACK_EXIT_INTERVAL = 2000;
    private QuickAccessAdapter quickAccessAdapter;
    private static final int REQUEST_CODE = 10002;
    /**
     * Read from application resources when the activity is constructed. It is passed as the corner
     * radius to RoundedBitmapDisplayer, so a square avatar of twice this size is drawn as a
     * circle.
     */
    private final int iconHalfSize = TimeAlbumApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_x9_icon_small_half_size);
    /**
     * Cycled with loadingDotIndex % 4, so index 0 to 3 gives zero to three dots and index 5 gives
     * one dot again.
     */
    private final String[] loadingDots = {"", ".", "..", "..."};
    int loadingDotIndex = 0;
    /**
     * Avatars are cached in memory and on disk and decoded as RGB_565 (2 bytes per pixel, no
     * alpha). The default avatar is shown while loading, for an empty URI and on failure.
     */
    public final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.mine_icon_avatar_default_normal)
            .showImageForEmptyUri(R.drawable.mine_icon_avatar_default_normal)
            .showImageOnFail(R.drawable.mine_icon_avatar_default_normal)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(iconHalfSize, 0))
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the Above View
        setContentView(R.layout.main_activity_xl9);
        initViews();
        // The presenter is created only once and receives this activity as its view, so the views
        // it updates must already exist.
        if (presenter == null) {
            presenter = new MainPresenterImpl(this);
        }
        // initPresenter must come first, or setUpdateView would be handed a null callback.
        initPresenter();
        presenter.setUpdateView(callback);

        EventBusUtil.register(this);
        // The extra is set only by startWithLoading. The waiting dialog is shown only when a hint
        // was passed and the device manager has not finished its query.
        String loadingHint = getIntent().getStringExtra("loading");
        if (loadingHint != null && !XLDeviceManager.getInstance().isQueryFinished()) {
            showWaitingDialog(loadingHint, true);
        }
        // Runs StartInitRunnable on a new background thread, so its work never blocks onCreate.
        startInitThread();
    }

    private void initPresenter() {
        if (callback == null)
            callback = new PresenterCallbackImpl(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the update check repeats each time the activity becomes
        // visible again.
        presenter.checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is detached before the event bus unregisters. After this, no presenter
            // callback or bus event should reach the destroyed views.
            presenter.detach();
        }
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
        // Rebuilt on every resume, so quick-access directories added or removed on other screens
        // show up when the user returns.
        refreshQuickAccess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    private void initViews() {
        initSlidingMenu();
        ListView listView = (ListView) findViewById(R.id.lv_main);
        LinearLayout headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_mainview_content, null);
        // The header is added before setAdapter and is not selectable, so only quick-access rows
        // respond as list items.
        listView.addHeaderView(headerLayout, null, false);
        quickAccessAdapter = new QuickAccessAdapter(this);
        listView.setAdapter(quickAccessAdapter);
        listView.setHeaderDividersEnabled(false);
        findViewById(R.id.iv_sliding_menu).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_mine_avatar);
        vipLevelButton = (Button) findViewById(R.id.btn_vip_level);
        avatarView.setOnClickListener(this);
        vipLevelButton.setOnClickListener(this);
        quickAccessTipsView = (TextView) findViewById(R.id.addquickaccessTips);
        findViewById(R.id.tv_search_bar).setOnClickListener(this);

        // These views live in the inflated header, not in the activity layout, so they are looked
        // up through headerLayout.
        remoteDownloadLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_remotedownlaod);
        remoteDownloadLayout.setOnClickListener(this);
        remoteDownloadProgress = (CircleProgressBar) headerLayout.findViewById(R.id.cp_remotedownload_progress);
        remoteStatusView = (ImageView) headerLayout.findViewById(R.id.iv_remotedownload_status);
        remoteStatusText = (TextView) headerLayout.findViewById(R.id.tv_remotedownload_status);
        remoteSpeedView = (TextView) headerLayout.findViewById(R.id.tv_remotedownload_speed);
        LinearLayout storageLayout = (LinearLayout) headerLayout.findViewById(R.id.item_storage);
        storageLayout.setOnClickListener(this);
        storageProgressBar = (ArcProgressBar) storageLayout.findViewById(R.id.main_btn_icon);
        diskStatusView = (ImageView) storageLayout.findViewById(R.id.iv_disk_status);
        // The arc stays empty until setStorageInfo reports real capacity.
        storageProgressBar.setProgress(0);
        ((TextView) storageLayout.findViewById(R.id.tv_title)).setText(R.string.main_disk_room);
        storageCountView = (TextView) storageLayout.findViewById(R.id.tv_num);
        LinearLayout videoLayout = (LinearLayout) headerLayout.findViewById(R.id.item_video);
        videoLayout.setOnClickListener(this);
        ((ImageView) videoLayout.findViewById(R.id.main_btn_icon)).setImageResource(R.drawable.main_btn_icon_video);
        ((TextView) videoLayout.findViewById(R.id.tv_title)).setText(R.string.main_video);
        videoCountView = (TextView) videoLayout.findViewById(R.id.tv_num);
        LinearLayout photoLayout = (LinearLayout) headerLayout.findViewById(R.id.item_photo);
        photoLayout.setOnClickListener(this);
        ((ImageView) photoLayout.findViewById(R.id.main_btn_icon)).setImageResource(R.drawable.main_btn_icon_image);
        ((TextView) photoLayout.findViewById(R.id.tv_title)).setText(R.string.main_images);
        photoCountView = (TextView) photoLayout.findViewById(R.id.tv_num);
        headerLayout.findViewById(R.id.ll_downloadedFile).setOnClickListener(this);
        downloadedCountView = (TextView) headerLayout.findViewById(R.id.downloadFileValue);
        headerLayout.findViewById(R.id.ll_backupedFile).setOnClickListener(this);
        headerLayout.setOnTouchListener(new LayoutTouchListener(this));
        backupCountView = (TextView) headerLayout.findViewById(R.id.backupFileValue);

        // The item click listeners get positions from the ListView, which counts the header as its
        // first position.
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    /**
     * The menu has two entries: remove from main and local directory. The DirItem is attached with
     * setData so the DirMenuListener can act on the directory that was long-pressed.
     */
    private void showDirMenu(final DirItem dirItem) {
        ArrayList<String> menuItems = new ArrayList<String>();
        menuItems.add(getString(R.string.removefrommain));
        menuItems.add(getString(R.string.local_dir));
        ListDialog menuDialog = new ListDialog(MainActivityNew.this, menuItems, getString(R.string.video_edit_dialog_title));
        menuDialog.setData(dirItem);
        menuDialog.setListener(new DirMenuListener(this));
        menuDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_avatar:
            case R.id.btn_vip_level:
                MineActivityXl9.start(this);
                MobclickAgent.onEvent(this, "id_click_mainview_mine");
                break;
            case R.id.ll_remotedownlaod://远程下载进度查看
                // The tag holds the last nStatus set by setRemoteDownloadInfo. Before any status
                // arrives the tag is null, so 0 is passed.
                openRemoteDownload(v.getTag() instanceof Integer ? (Integer) v.getTag() : 0);
                break;
            case R.id.item_storage:
                openFileManager();
                break;
            case R.id.item_video:
                openVideos();
                break;
            case R.id.item_photo:
                openTimeline();
                break;
            case R.id.ll_downloadedFile:
                openDownloaded();
                break;
            case R.id.ll_backupedFile:
                openBackup();
                break;
            case R.id.iv_sliding_menu:
                getSlidingMenu().toggle(true);
                break;
            case R.id.tv_search_bar:
                // Search is blocked only when a current device exists and is not a diamond member.
                // Then a login-or-upgrade dialog appears and no event is logged. With no device,
                // search opens.
                XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
                if(device != null && !DeviceCheckHelper.isDiamondMember(device)) {
                    DialogUtil.showLoginOrUpgradeDialog(this, "该远程功能目前仅支持钻石会员使用，其他用户仅支持局域网使用~");
                    return;
                }
                startActivity(LocalSearchActivity.newIntent(this, 0));
                MobclickAgent.onEvent(this, "id_click_mainview_search");
                break;
        }
    }

    /**
     * 通过代码方式添加slidingmenu
     */
    private void initSlidingMenu() {
        // set the content view
        setBehindContentView(R.layout.main_menu_frame);
        getSlidingMenu().setSlidingEnabled(true);//支持滑动弹出
        getSlidingMenu().setTouchModeAbove(1);
        menuFragment = new MenuFragment();
        // The menu fragment replaces menu_frame. That frame comes from the behind layout set just
        // above, so setBehindContentView must run first.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);//设置右滑不再显示自身的区域
        sm.setFadeEnabled(false);
        // The menu scrolls at a tenth of the content's speed while sliding. Fading is off, so the
        // transformers set next control the look.
        sm.setBehindScrollScale(0.1f);
        sm.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
        sm.setBehindCanvasTransformer(new BehindCanvasTransformer(this));
        sm.setAboveCanvasTransformer(new AboveCanvasTransformer(this));
        sm.setOnOpenedListener(new OpenedListener(this));
        sm.setOnClosedListener(new ClosedListener(this));

    }


    /**
     * 设置文件管理点击事件
     */
    void openFileManager() {
        // Unlike the other open methods, this one logs its analytics event on failure too, with a
        // result of "fail" or "success".
        HashMap<String, String> map = new HashMap<String, String>();
        if (!DeviceCheckHelper.checkAccess(this, true, true)) {
            map.put("result", "fail");
        } else {
            startActivity(MineQueryDirActivity.newIntent(this, "", "根目录", null, false));
            map.put("result", "success");
        }
        MobclickAgent.onEvent(this, "id_click_mainview_filemanager", map);
    }

    /**
     * 设置视频点击事件
     */
    void openVideos() {
        if (!DeviceCheckHelper.checkAccess(this, true, true)) {
            return;
        }
        Intent intent_video = new Intent(this, VideoActivity.class);
        startActivity(intent_video);
        MobclickAgent.onEvent(this, "id_click_mainview_video");
    }

    /**
     * 设置照片点击事件
     */
    void openTimeline() {
        if (!DeviceCheckHelper.checkAccess(this, true, true)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, TimeLineActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "id_click_mainview_timeline");
    }

    /**
     * 设置已下载的点击事件
     */
    void openDownloaded() {
        if (!DeviceCheckHelper.checkAccess(this, true, true)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, CompletedDownloadActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(this, "id_click_mainview_downloaded");
    }

    void openBackup() {
        if (!DeviceCheckHelper.checkAccess(this, true, true)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(MainActivityNew.this, BackupConsumeActivity.class);
        // Started for a result with request code 3, so a result handler keyed on 3 would receive
        // what BackupConsumeActivity returns.
        startActivityForResult(intent, 3);
        MobclickAgent.onEvent(this, "id_click_mainview_backup");

    }

    /**
     * Three gates run in order: device access, login, then bind status. Only a bind status of 0
     * opens the download list directly. Any other value queries the device first, behind a waiting
     * dialog.
     */
    void openRemoteDownload(int status) {
        if (!DeviceCheckHelper.checkAccess(this, true, true)) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogUtil.showNeedLoginDialog(this);
            return;
        }
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        final int nRet = RemoteDownloadManger.getInstance().queryBindStatus(device);
        if (nRet == 0) {
            XLLog.i(TAG, "已经绑定成功了，直接进去就行");
            // Already bound: status 5 or 9 opens RemoteDownloadListActivity with 1, any other status
            // with 0.
            if (status == 5 || status == 9) {
                RemoteDownloadListActivity.start(this, 1);
            } else
                RemoteDownloadListActivity.start(this, 0);
        } else {
            XLLog.i(TAG, "尚未绑定，nRet=" + nRet);

            // For status 3 only, the cached bind state is cleared before the device is queried
            // again. Other nonzero results go straight to the query.
            if (nRet == 3) {
                RemoteDownloadManger.getInstance().clearBindCache("MainActivityNew");
            }

            showWaitingDialog("查询数据中...", false);
            // The callback keeps the device and the clicked status, so it can continue the flow
            // once the device info arrives.
            device.queryDeviceInfo(new DeviceQueryCallback(this, device, status));
        }
    }

    @Override
    public void setRemoteDownloadInfo(int nStatus, String taskDes, String speedDes, float rate) {
        XLLog.i(TAG, "setRemoteDownloadInfo nStatus = " + nStatus + " taskDes=" + taskDes + " process " + rate);

        // rate is taken as a fraction. For example, 0.42 becomes progress 42, and the cast
        // truncates 0.425 to 42.
        remoteDownloadProgress.setProgress((int) (rate * 100));
        remoteStatusText.setText(taskDes);
        remoteSpeedView.setText(highlightSuffix(speedDes));
        // Stored so onClick can choose which download list page to open, and so LoadingHandler
        // knows when to animate.
        remoteDownloadLayout.setTag(nStatus);
    }

    private void startInitThread() {
        StartInitRunnable initRunnable = new StartInitRunnable(this);
        Thread initThread = new Thread(initRunnable);
        initThread.start();
    }

    class LoadingHandler extends Handler {
        public LoadingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (remoteDownloadLayout.getTag() != null && remoteDownloadLayout.getTag().equals(1)) {
                    String tempText = "正在初始化" + loadingDots[loadingDotIndex % 4];
                    remoteStatusText.setText(highlightSuffix(tempText));
                    loadingDotIndex++;
                }
            }
        }
    }

    /**
     * Colors the text from the first "(" to the end. For "1.2MB/s (3 tasks)" the span starts at
     * index 8 and runs to the full length. Without "(", the text is returned unstyled.
     */
    public Spannable highlightSuffix(String text) {
        Spannable sb = new SpannableString(text);
        int position = text.indexOf("(");
        if (position != -1) {
            sb.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.common_color_f9b436)), position, text.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return sb;
    }

    @Override
    public void setStorageInfo(int nrStorage, String infoDes, long totalStorage, long remainStorage) {
        // When nrStorage is 0, real capacity is shown as "remaining/total". The arc shows the
        // remaining share: 250 of 1000 gives progress 25.
        if (nrStorage == 0) {
            ConvertUtil.FileSize capacityTotal = ConvertUtil.convertFileSizeComp(totalStorage, 1);
            ConvertUtil.FileSize capacityRest = ConvertUtil.convertFileSizeComp(remainStorage, 1);
            storageCountView.setText(capacityRest.getDescString() + "/" + capacityTotal.getDescString());
            storageProgressBar.setProgress((int) (remainStorage * 100.0 / totalStorage));
            diskStatusView.setVisibility(View.GONE);
        } else {
            storageCountView.setText(infoDes);
            storageProgressBar.setProgress(0);
            diskStatusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDownloadedCount(String num) {
        downloadedCountView.setText(num);
    }

    @Override
    public void setBackupCount(String num) {
        backupCountView.setText(num);
    }

    @Override
    public void setPhotoCount(String num) {
        photoCountView.setText(num);
        if (menuFragment != null) {
        }
    }

    @Override
    public void setVideoCount(String num) {
        videoCountView.setText(num);
        if (menuFragment != null) {
        }
    }

    @Override
    public void setVipLevel(boolean vip, int level) {
        if (vip) {
            vipLevelButton.setVisibility(View.VISIBLE);
            // Level 3 shows "VIP3". Non-VIP users get INVISIBLE rather than GONE, so the button
            // keeps its space in the layout.
            vipLevelButton.setText(String.format("VIP%d", level));
        } else {
            vipLevelButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setAvatarUrl(String url) {
        XLLog.d(TAG, "setAvatarUrl:" + url);
        // A null or empty URL falls back to the local avatar selector without calling the image
        // loader.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.main_mine_btn_selector);
        } else {
            DiskImageLoader.displayImage(url, avatarView, avatarOptions);
        }
    }

    public static void start(Activity activity) {
        XLLog.i(TAG, "Start by " + activity.getClass().getName());
        activity.startActivity(new Intent(activity, MainActivityNew.class));
    }

    /**
     * Adds the "loading" extra that onCreate reads to decide whether to show the waiting dialog.
     */
    public static void startWithLoading(Activity activity, String loadingHint) {
        Intent intent = new Intent(activity, MainActivityNew.class);
        intent.putExtra("loading", loadingHint);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Exits only when the second press comes within 2000 ms and strictly after the first. A
        // press at t followed by t+1500 exits. At t+2500 the toast shows again and the timer
        // restarts. A zero or negative difference, for example after a clock change, never exits.
        if (now - lastBackPressTime < BACK_EXIT_INTERVAL && (now - lastBackPressTime) > 0) {
            // 多个Activity中的时候退出应用
            TimeAlbumApplication.getInstance().exitApp();
            return;
        }
        lastBackPressTime = now;
        Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Bus handler on the main thread, receiving events through the registration made in onCreate.
     * Every status event closes the waiting dialog. An offline event asks for login only when its
     * deviceId matches the current device.
     */
    public void onEventMainThread(DeviceStatusEvent event) {
        hideWaitingDialog();
        if (!event.isOnline) {
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (device != null && event.deviceId.equals(device.getDeviceId())) {
                DialogUtil.showNeedLoginDialog(this);
            }
        }
    }

    /**
     * Closes the waiting dialog only if it is showing.
     */
    public void onEventMainThread(DismissWaitingEvent event) {
        if (isWaitingDialogShowing())
            hideWaitingDialog();
    }


    @Override
    public void refreshQuickAccess() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device == null) {
            quickAccessAdapter.clear();
            quickAccessAdapter.notifyDataSetChanged();
            setQuickAccessTipVisible(true);
        } else {
            // Quick-access paths are stored per device ID, so switching devices shows that
            // device's own list.
            ArrayList<String> paths = AppPreferences.getInstance().getQuickAccessDirs(device.getDeviceId());
            if(paths.size() == 0) {
                quickAccessAdapter.clear();
                quickAccessAdapter.notifyDataSetChanged();
                setQuickAccessTipVisible(true);
            } else {
                setQuickAccessTipVisible(false);
                ArrayList<DirItem> items = new ArrayList<DirItem>();
                for(String path:paths) {
                    items.add(new DirItem(path, FileUtil.getFileName(path)));
                }
                labelSpecialDirs(items);
                quickAccessAdapter.setItems(items);
                quickAccessAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setQuickAccessTipVisible(boolean visible) {
        if(visible) {
            quickAccessTipsView.setVisibility(View.VISIBLE);
        } else {
            quickAccessTipsView.setVisibility(View.GONE);
        }
    }

    // Directories whose path ends with the private or shared folder get a fixed label
    private void labelSpecialDirs(ArrayList<DirItem> items) {
        // Each suffix is checked through its first occurrence. "/a/.private" finds index 2, and 2
        // + 9 = 11 equals the length, so it is labelled. "/.private/x" gives 9, which is less than
        // 11, so it is not. The continue skips the shared check once a private label is set.
        for(DirItem item:items) {
            int suffixIndex = item.getPath().indexOf("/.private");
            if(suffixIndex >=0) {
                suffixIndex += 9;
                if(suffixIndex >= item.getPath().length()) {
                    item.setLabel("私密文件");
                    continue;
                }
            }
            // Same test for "/shared_x9", 10 characters long: "/d/shared_x9" gives 2 + 10 = 12,
            // which equals the length, so it gets the shared label.
            suffixIndex = item.getPath().indexOf("/shared_x9");
            if(suffixIndex >= 0) {
                suffixIndex += 10;
                if(suffixIndex >= item.getPath().length()) {
                    item.setLabel("共享文件");
                }
            }
        }
    }

    /**
     * Backs the quick-access rows below the header. setItems keeps the caller's list itself, so
     * clear empties whatever list was passed last.
     */
    public class QuickAccessAdapter extends BaseAdapter {
        private ArrayList<DirItem> items = new ArrayList<DirItem>();
        private Activity activity;

        public QuickAccessAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the ID, so IDs are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When a recycled convertView comes back, the holder stored in its tag replaces this
            // new one, so the views are found only once per row view.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.main_quickaccess_item_dir, null);
                holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_file_desc);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row shows the same icon. Only the label differs, set from the file name or a
            // special-folder label.
            holder.thumbView.setImageResource(R.drawable.main_btn_icon_fast_review);
            holder.descView.setText(items.get(position).getLabel());

            return convertView;
        }

        public class ViewHolder {
            public ImageView thumbView;
            public TextView descView;
            public ImageView arrowView;
        }

        public void clear() {
            items.clear();
        }

        public void setItems(ArrayList<DirItem> items) {
            this.items = items;
        }
    }

    /**
     * Holds a quick-access directory's full path and the label shown in its row. The label starts
     * as the file name and may be replaced by labelSpecialDirs.
     */
    public class DirItem {
        public String path;
        public String label;

        public DirItem(String path, String label) {
            this.path = path;
            this.label = label;
        }

        public String getPath() {
            return path;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
