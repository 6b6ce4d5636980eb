/*
 * Home screen fragment built on a pull-to-refresh list whose header holds the box, account, disk,
 * remote-download and file-count views, and whose rows are the quick-access folders.
 * XZBPresenterImpl is created in onCreateView, receives each lifecycle step, and pushes values in
 * through the XZBMainView methods, several of which fill views their names do not suggest. The
 * remote-download item's tag holds the last state from showTaskInfo: clicks route on it, and
 * StatusHandler animates dots while it is 1. The views, the event-bus registration and the status
 * poll thread live from onCreateView to onDestroyView.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.QueryDeviceListEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedActivity;
import com.cyvolio.timealbum.ui.main.SlidingFragmentActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.xzbmain.banner.GetHomeAdTask;

import java.util.ArrayList;

/**
 * The home tab of the main screen: the current box's name and disk, the state of its remote
 * downloads (including the tasks cached while it is offline), its file counts, the user's
 * quick-access folders and the ad banner. XZBPresenterImpl tells it what to show.
 */
public class XZBMainFragment extends TABaseFragment implements XZBMainView {
    static final String TAG = XZBMainFragment.class.getSimpleName();

    /** Remote-download state 1: the box is still starting; the text gets moving dots. */
    private static final int STATE_INITIALIZING = 1;
    /**
     * StatusHandler uses its tick count mod 4 as the index, so the text grows from no dot to three
     * dots and then starts over.
     */
    private static final String[] LOADING_DOTS = {"", ".", "..", "..."};

    /**
     * The host activity is set in onCreateView and is null before then, so the click handlers and
     * the intents built from it only work once the view exists.
     */
    Activity context;
    PullToRefreshListView pullRefreshListView;
    /** The remote-download item; its tag is the state last shown. */
    View statusView;
    ImageView adImageView;
    StatusHandler statusHandler;
    /**
     * StatusHandler tick count; only its value mod LOADING_DOTS.length affects the text.
     */
    int initStateCount = 0;
    /**
     * Started in onCreateView and interrupted in onDestroyView; as a daemon thread it does not
     * keep the process alive.
     */
    private Thread statusPoll;

    private XZBPresenterImpl presenter;
    private QuickAccessAdapter quickAccessAdapter;
    /**
     * Bound to the main looper, so hideRefreshing can be called from any thread and its work still
     * runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView titleText;
    private TextView userNameText;
    private TextView vipBadge;
    private ImageView avatarView;
    private View upgradeDot;
    private ProgressBar remoteProgress;
    private TextView remoteTitle;
    private TextView remoteStatus;
    private TextView diskText;
    private ProgressBar diskProgress;
    private TextView imageCount;
    private TextView videoCount;
    private TextView downloadedCount;
    private TextView backupCount;
    private TextView myPhotoCount;
    private View backupItem;
    private View myPhotoItem;
    private TextView quickAccessTips;

    public static XZBMainFragment newInstance() {
        return new XZBMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view the base class returns is ignored; this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        View root = inflater.inflate(R.layout.fragment_xzb_main, container, false);
        titleText = (TextView) root.findViewById(R.id.xzb_main_title);
        upgradeDot = root.findViewById(R.id.xzb_main_upgrade_dot);
        // This assumes the host is a SlidingFragmentActivity; with any other host the cast fails
        // on click.
        root.findViewById(R.id.xzb_main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SlidingFragmentActivity) getActivity()).getSlidingMenu().toggle(true);
            }
        });
        pullRefreshListView = (PullToRefreshListView) root.findViewById(R.id.xzb_main_list);
        ListView listView = pullRefreshListView.getRefreshableView();
        // Inflating against the list gives the header list-row layout params, but it is not
        // attached until addHeaderView.
        View header = inflater.inflate(R.layout.xzb_main_header, listView, false);
        initHeader(header);
        // The header is added before setAdapter because older platform releases reject a header
        // added afterwards. The null data and false flag make the header unselectable, and
        // getItemAtPosition returns null for it, which is why openQuickAccess and showShortcutMenu
        // accept a null item.
        listView.addHeaderView(header, null, false);
        quickAccessAdapter = new QuickAccessAdapter(this);
        listView.setAdapter(quickAccessAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header, so the adapter's first folder is at position 1;
                // getItemAtPosition already accounts for this.
                openQuickAccess((QuickAccessAdapter.DirItem) parent.getItemAtPosition(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showShortcutMenu((QuickAccessAdapter.DirItem) parent.getItemAtPosition(position));
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        listView.setOnScrollListener(new ScrollListener(this));
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView.setOnRefreshListener(new PullRefreshListener(this));

        // The presenter is created only after every view field is set, so any XZBMainView call it
        // makes finds the views in place.
        presenter = new XZBPresenterImpl(this);
        // onDestroyView undoes this registration, so QueryDeviceListEvent delivery lasts only as
        // long as the view.
        EventBusUtil.register(this);
        statusPoll = new Thread(new StatusPollThread(this), "XZBMainStatusPoll");
        statusPoll.setDaemon(true);
        statusPoll.start();
        GetHomeAdTask.load(new HomeAdListener(this));
        return root;
    }

    private void initHeader(View header) {
        avatarView = (ImageView) header.findViewById(R.id.xzb_main_avatar);
        userNameText = (TextView) header.findViewById(R.id.xzb_main_user_name);
        vipBadge = (TextView) header.findViewById(R.id.xzb_main_vip);
        adImageView = (ImageView) header.findViewById(R.id.xzb_main_ad);
        statusView = header.findViewById(R.id.xzb_main_remote);
        remoteProgress = (ProgressBar) header.findViewById(R.id.xzb_main_remote_progress);
        remoteTitle = (TextView) header.findViewById(R.id.xzb_main_remote_title);
        remoteStatus = (TextView) header.findViewById(R.id.xzb_main_remote_status);
        diskText = (TextView) header.findViewById(R.id.xzb_main_disk_text);
        diskProgress = (ProgressBar) header.findViewById(R.id.xzb_main_disk_progress);
        imageCount = (TextView) header.findViewById(R.id.xzb_main_image_count);
        videoCount = (TextView) header.findViewById(R.id.xzb_main_video_count);
        downloadedCount = (TextView) header.findViewById(R.id.xzb_main_downloaded_count);
        backupCount = (TextView) header.findViewById(R.id.xzb_main_backup_count);
        myPhotoCount = (TextView) header.findViewById(R.id.xzb_main_myphoto_count);
        backupItem = header.findViewById(R.id.xzb_main_backup);
        myPhotoItem = header.findViewById(R.id.xzb_main_myphoto);
        quickAccessTips = (TextView) header.findViewById(R.id.xzb_main_quickaccess_tips);
        header.findViewById(R.id.xzb_main_downloaded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The downloaded list opens only when DeviceAccessUtil.checkDeviceAccess returns
                // true.
                if (DeviceAccessUtil.checkDeviceAccess(context, true, true)) {
                    startActivity(new Intent(context, DownloadedActivity.class));
                }
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stays null until showTaskInfo sets it; the -1 used then falls to the
                // default case, so the click does nothing.
                onRemoteDownloadClick(v.getTag() == null ? -1 : (Integer) v.getTag());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the presenter's data and the quick-access list, so changes made on
        // other screens show on return.
        presenter.onResume();
        refreshQuickAccess();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This stops the poll thread started with this view; the next onCreateView starts a new
        // one.
        statusPoll.interrupt();
        EventBusUtil.unregister(this);
        presenter.onDestroy();
    }

    /** A device list answer ends the pull-to-refresh. */
    public void onEventMainThread(QueryDeviceListEvent event) {
        // hideRefreshing only posts its work, so the refresh ends after this call returns. The
        // quick-access list is rebuilt for whichever box is current after the answer.
        hideRefreshing();
        refreshQuickAccess();
    }

    /**
     * The remote-download item leads where its text says: to bind a box, to log in, to refresh,
     * or to the task lists (the finished tab when there is no task running).
     */
    void onRemoteDownloadClick(int state) {
        XLLog.d(TAG, "onRemoteDownloadClick state = " + state);
        // The device is read once up front; only states 6 and 7 use it.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // States with no case fall to default and do nothing, including 1 (starting) and the -1 of
        // an untagged item.
        switch (state) {
            case 0:
                DialogUtil.showNeedConnectDialog(getActivity());
                break;
            case 2:
            case 3:
                XZBDeviceManager.getInstance().requestDeviceListByUser("main_refresh");
                break;
            case 6:
            case 7:
                // State 7 always asks for login, but state 6 asks only while no box is current.
                // For example, state 6 with a current box does nothing.
                if (device == null || state == 7) {
                    DialogUtil.showNeedLoginDialog(getActivity());
                }
                break;
            case 8:
            case 12:
                // States 8 and 12 open tab 1 of the task list screen; states 9, 10, 11 and 13 open
                // tab 0.
                RemoteDownloadListActivity.start(getActivity(), 1);
                break;
            case 9:
            case 10:
            case 11:
            case 13:
                RemoteDownloadListActivity.start(getActivity(), 0);
                break;
            default:
                break;
        }
    }

    /** The quick-access folders the user kept for the current box. */
    void refreshQuickAccess() {
        // With no current box the list stays empty, and the tips text shows instead.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        ArrayList<QuickAccessAdapter.DirItem> items = new ArrayList<QuickAccessAdapter.DirItem>();
        if (device != null) {
            // Paths are stored per device id, so each box keeps its own folders; each row's title
            // is FileUtil.getFileName of its path.
            for (String path : AppPreferences.getInstance().getQuickAccessDirs(device.getDeviceId())) {
                items.add(new QuickAccessAdapter.DirItem(path, FileUtil.getFileName(path)));
            }
        }
        quickAccessAdapter.setItems(items);
        // notifyDataSetChanged makes the list read the adapter again after setItems.
        quickAccessAdapter.notifyDataSetChanged();
        quickAccessTips.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openQuickAccess(QuickAccessAdapter.DirItem item) {
        if (item == null) {
            return;
        }
        // Opens the folder browser at the stored path, with the folder name as the title.
        Intent intent = MineQueryDirActivity.createIntent(context, item.getPath(), null, item.getTitle(), false, false, null);
        startActivity(intent);
    }

    private void showShortcutMenu(QuickAccessAdapter.DirItem item) {
        if (item == null) {
            return;
        }
        ArrayList<String> menuItems = new ArrayList<String>();
        // The menu entries appear in this order: remove from home, then the local folder.
        menuItems.add(getString(R.string.removefrommain));
        menuItems.add(getString(R.string.local_dir));
        FileEditDialog dialog = new FileEditDialog(getActivity(), menuItems, item.getTitle());
        // The chosen folder is attached to the dialog as its extra rather than kept in a fragment
        // field.
        dialog.setExtra(item);
        dialog.setItemCallback(new ShortcutDialogListener(this));
        dialog.show();
    }

    // ---- XZBMainView ----

    @Override
    public void showMessage(String msg) {
        // An empty or null message shows the not-logged-in text instead of a blank name.
        userNameText.setText(TextUtils.isEmpty(msg) ? getString(R.string.xzb_main_not_logged_in) : msg);
    }

    @Override
    public void showBanner(String avatarUrl, String nickName, int vipLevel) {
        if (TextUtils.isEmpty(avatarUrl)) {
            // With no avatar address the default picture is shown, which also replaces any image
            // shown for an earlier account.
            avatarView.setImageResource(R.drawable.mine_icon_avatar_default_normal);
        } else {
            DiskImageLoader.displayImage(avatarUrl, avatarView);
        }
        // An empty nickname leaves the name line as it was, for example the text from showMessage
        // or onAutoLogin.
        if (!TextUtils.isEmpty(nickName)) {
            userNameText.setText(nickName);
        }
        // The level is shown as is, so level 3 becomes VIP3; showContent and setStatus set whether
        // the badge is visible.
        vipBadge.setText(String.format("VIP%d", vipLevel));
    }

    /** The backed-up file count. */
    @Override
    public void showError(String msg) {
        backupCount.setText(msg);
    }

    /** The "my photos" count. */
    @Override
    public void setTip(String tip) {
        myPhotoCount.setText(tip);
    }

    /** The image count. */
    @Override
    public void showToast(String msg) {
        imageCount.setText(msg);
    }

    /** The upgrade dot: shown while the app or the box has a newer version. */
    @Override
    public void setLoading(boolean isLoading) {
        upgradeDot.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideRefreshing() {
        // The work is posted rather than run, so callers off the UI thread are allowed, and it
        // runs after the current main-thread task.
        handler.post(new RefreshTask(this));
    }

    @Override
    public void showContent() {
        vipBadge.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Reloading reuses the presenter's resume path.
        presenter.onResume();
    }

    @Override
    public void showBanner(boolean show, int resIdLeft, int resIdRight) {
        adImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The downloaded file count. */
    @Override
    public void setDeviceName(String deviceName) {
        downloadedCount.setText(deviceName);
    }

    /** True: the box keeps "my photos"; false: it shows the phone backup instead. */
    @Override
    public void setEmptyVisible(boolean show) {
        // Exactly one of the two items is visible after each call.
        myPhotoItem.setVisibility(show ? View.VISIBLE : View.GONE);
        backupItem.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        // DISABLED turns pulling off; enabling restores the pull from the top that onCreateView
        // set.
        pullRefreshListView.setMode(enable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void hideLoading() {
        hideRefreshing();
    }

    /** The VIP badge, by View visibility (0 shown, 8 gone). */
    @Override
    public void setStatus(int statusType) {
        // The value goes straight to setVisibility, so only View visibility constants make sense
        // here.
        vipBadge.setVisibility(statusType);
    }

    /**
     * The disk of the current box: level 0 shows used/total, any other level shows the text
     * (no box, offline, starting).
     */
    @Override
    public void showDownloadProgress(int levelType, String currentTaskName, long totalSpeed, long workingJobs) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // The title follows the current box on every call: its serial number, or the no-device
        // text.
        titleText.setText(device == null ? getString(R.string.xzb_main_no_device) : device.getSerialNumber());
        // A positive totalSpeed is required because it is the divisor. For example, workingJobs
        // 250 and totalSpeed 1000 give 25; the multiplication by 100 is done in long before
        // dividing, so small ratios are not truncated to 0.
        if (levelType == 0 && totalSpeed > 0) {
            diskText.setText(FileSizeFormatter.formatSize(workingJobs) + "/" + FileSizeFormatter.formatSize(totalSpeed));
            diskProgress.setProgress((int) (workingJobs * 100 / totalSpeed));
        } else {
            // In every other case the bar is emptied and currentTaskName is shown as given.
            diskText.setText(currentTaskName);
            diskProgress.setProgress(0);
        }
    }

    /** The remote-download item: its state, title, status line and progress (0 to 1). */
    @Override
    public void showTaskInfo(int taskCount, String currentTaskName, String stringSize, float progress) {
        // The tag stores the state that onRemoteDownloadClick and StatusHandler read later.
        statusView.setTag(taskCount);
        remoteTitle.setText(currentTaskName);
        remoteStatus.setText(stringSize);
        // Progress is scaled to percent and truncated: 0.425 gives 42, and 1 gives 100.
        remoteProgress.setProgress((int) (progress * 100));
    }

    /** The video count. */
    @Override
    public void showOffline(String text) {
        videoCount.setText(text);
    }

    @Override
    public void onAutoLogin() {
        // This text stays until showMessage or showBanner replaces it.
        userNameText.setText(R.string.xzb_main_auto_login);
    }

    @Override
    public void showNoDevice() {
        titleText.setText(R.string.xzb_main_no_device);
        // The quick-access list is rebuilt for whichever box is current, which empties it when
        // there is none.
        refreshQuickAccess();
    }

    /** Moves the dots after "正在初始化" while the remote item is in the starting state. */
    class StatusHandler extends Handler {
        /**
         * The looper decides which thread handleMessage runs on; it touches views, so it must be
         * the main looper.
         */
        StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Three guards apply: only message 1 counts, a detached fragment is skipped, and the
            // text moves only while the item's tag is state 1. Comparing with
            // Integer.valueOf(...).equals also gives false for a null tag instead of throwing.
            if (msg.what == 1 && isAdded() && Integer.valueOf(STATE_INITIALIZING).equals(statusView.getTag())) {
                // For example, counts 0, 1, 2 and 3 give no dot, one, two and three dots, and
                // count 4 starts over with none.
                remoteTitle.setText("正在初始化" + LOADING_DOTS[initStateCount % LOADING_DOTS.length]);
                initStateCount++;
            }
        }
    }
}
