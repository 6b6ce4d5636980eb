/*
 * Shows the photo grid of the current device, in a day grid or a month grid with one shared
 * ImageCollection as the data source, and handles multi-selection, privacy changes, deletion and
 * download of photos. onCreate builds both view controllers and starts the first load; each
 * onListChanged then pushes the new list into both controllers and updates the pull-to-refresh
 * labels, the new-photo toast and the empty or searching placeholders. Because the instance is
 * retained, views are rebound in onViewCreated and dropped in onDestroyView, while the list and
 * listeners live from onCreate to onDestroy. onResume and onPause start and stop a periodic
 * refresh and a delayed retry on the shared handler, and file changes made on other screens arrive
 * through XLFileChangeObservable.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.backup.BackupAndAlbumActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.main.StatusBarView;
import com.cyvolio.timealbum.ui.view.FastScroller;
import com.cyvolio.timealbum.ui.view.PanelEventListener;
import com.cyvolio.timealbum.ui.view.PinHeaderRefreshGridView;
import com.cyvolio.timealbum.ui.view.ScrollPanelGridView;
import com.cyvolio.timealbum.ui.view.TimelineGridView;
import com.cyvolio.timealbum.ui.view.TitleBarView;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 照片tab
 * <p/>
 * 该fragment显示照片。一部分是日视图，一部分是月视图 根据设置来切换显示内容。
 * <ul>
 * <li>日视图：#DayViewController</li>
 * <li>月视图: #MonthViewController</li>
 * </ul>
 * 接口:{@link SelectionListener}
 */
public class TimelineFragment extends TABaseFragment implements
        XLFileChangeObservable.FileChangeListener<XLFileBase>, XLFileCollection.ListChangeListener, TimelineAdapter.ItemConfig,
        ScrollPanelGridView.ScrollPanelCallback, PanelEventListener {
    private static final String TAG = "TimelineFragment";
    /**
     * Delay before retrying a load when a list arrives empty while a connected device is current
     * and the fragment is resumed.
     */
    public static final int PHOTO_LOAD_DELAY = 5000;
    public static final int RETRY_DELAY = 10000;
    /**
     * Length in milliseconds of the bottom-margin animation that runs when selection mode ends.
     */
    public static final int ANIMATION_DURATION = 200;
    /**
     * Day view mode; the month view is written as the literal 2 throughout this class, and the two
     * are toggled by switchViewMode.
     */
    private static final int MODE_TIMELINE = 1;
    /**
     * Column count used in portrait orientation; landscape derives its column count from the
     * screen size instead.
     */
    private static final int PORTRAIT_COLUMNS = 4;

    /** 实际显示照片的2个控件，一个日历模式，一个月历模式 */
    TimelineGridView timelineGridView;

    PinHeaderRefreshGridView monthGridView;

    TimelineAdapter timelineAdapter;

    MonthViewController monthController;

    DayViewController dayController;

    /**
     * True between onResume and onPause; gates the delayed reload, the new-photo toast and the
     * empty-state handling after a list change.
     */
    private boolean resumed = false;

    private StatusBarView statusBar;

    TextView titleText;

    Button actionButton;

    private TitleBarView titleBar;

    /** 时间select mode回调接口 */
    private SelectionListener selectionListener;

    /** 根布局 */
    private FrameLayout container;// R.id.container

    /** 注释 照片时间线内容layout 折叠动画中需要 */
    FrameLayout contentLayout;// R.id.contentLayout

    /** 注释 照片时间线内容layou的layoutParams，折叠动画中需要 */
    FrameLayout.LayoutParams contentParams;

    /** 2种照片模式layout的父控件 */
    private FrameLayout timelineLayout;// R.id.timelineLayout

    /** 注释 展示图片的item宽度（不同显示模式下wath不同） */
    int itemWidth;

    /** 注释 展示图片的列数（不同显示模式下wath不同） */
    int columnCount;

    /** 注释 搜索设备/搜索照片状态的提示view */
    private SearchingView searchingView;

    private EmptyView emptyView;

    /** 图片间距 */
    int itemSpacing = DimenUtil.dpToPx(1.0F);

    /** 注释 上次加载照片的时间 */
    long lastLoadTime = 0;
    /** 注释 展示的图片数据集合 */
    ImageCollection imageList = new ImageCollection();

    /** 注释 当前时间线是否处于select mode */
    private boolean selectionMode = false;

    /** 注释：在timelinefragment中表示正在加载中 */
    boolean loading = false;
    /** 在下次列表返回之前，是否显示加载中 */
    boolean refreshPending = false;

    /**
     * Created with no explicit looper, so it posts to the looper of the thread that constructs the
     * fragment; the periodic refresh, delayed refresh and post-list refresher all run through it.
     */
    Handler handler = new Handler();

    /**
     * Current grid mode, 1 for the day grid and 2 for the month grid; it chooses which controller
     * receives selection, refresh and selected-file calls.
     */
    int viewMode = MODE_TIMELINE;

    /** 记录上次获取到的照片总数 */
    private int lastTotalCount = 0;
    /**
     * Captured once when the fragment object is built, so the relative labels in the fast scroller
     * are measured against that moment rather than the current time.
     */
    private Calendar calendar = Calendar.getInstance();

    private ValueAnimator.AnimatorUpdateListener marginUpdateListener = new BottomMarginAnimator(this);

    /**
     * Host callback for selection mode: start and end, count changes, reset, refresh requests, and
     * access to the toolbar whose first item updateToolBarState relabels.
     */
    public interface SelectionListener {
        public void onSelectionCountChanged(int count);

        public void onSelectionStart();

        public void onSelectionEnd();

        public void onRefreshRequested();

        public void onSelectionReset();

        public ToolBarView getToolBar();

    }

    public void setSelectionListener(SelectionListener l) {
        this.selectionListener = l;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Runs once per instance because of setRetainInstance, so the controllers, the image list and
     * the file-change registration survive configuration changes while views are rebuilt in
     * onViewCreated.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);

        dayController = new DayViewController(this, this);
        // The day controller's adapter is kept here because isTimelineEmpty and the fast-scroller
        // labels read it directly, whatever the current mode.
        timelineAdapter = dayController.getAdapter();
        monthController = new MonthViewController(this, this);

        // Needs both controllers to exist first, since initImageList can start a load whose
        // results are pushed into them.
        initImageList();
        computeLayout();
        XLFileChangeObservable.getInstance().addListener(this);
    }

    /**
     * Mirrors onCreate: the list listener and the global file-change registration are removed so a
     * destroyed fragment no longer receives callbacks.
     */
    @Override
    public void onDestroy() {
        /* 释放imageList上的listener */
        imageList.removeListener(this);
        imageList.addListener((ImageCollection.ImageActionListener) null);
        imageList.clear();

        XLFileChangeObservable.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        return inflater.inflate(R.layout.timeline_fragment, container, false);
    }

    /**
     * Layout is recomputed here as well as in onCreate because a retained fragment gets a new view
     * after a rotation, and the cell size depends on orientation.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        computeLayout();
        bindViews(rootView);
        // With no photos yet, a load is started and the placeholder chosen right away instead of
        // waiting for the first list callback.
        if (isTimelineEmpty()) {
            startLoading();
            updateLoadingState();
        }
    }

    /**
     * Controllers drop their grids and view references are cleared so the retained fragment does
     * not hold a destroyed view tree; methods that check these fields for null then do nothing
     * until bindViews runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        monthController.setGridView(null);
        dayController.setGridView(null);

        searchingView = null;
        emptyView = null;
        container = null;
        contentLayout = null;
        timelineGridView = null;
        monthGridView = null;
    }

    /**
     * Each resume restarts the periodic refresh, checks whether files were deleted on another
     * screen, and schedules a reload one second later if the timeline is still empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Removing before posting keeps only one periodicRefresh queued, even when onResume runs
        // twice without an onPause in between.
        handler.removeCallbacks(periodicRefresh);
        handler.post(periodicRefresh);

        MobclickAgent.onPageStart("timeline");

        // 其他页面删除过文件时，重新加载列表
        if (needsReload) {
            dayController.onFilesChanged(3,
                    imageList.getFiles());
            monthController.onFilesLoaded(
                    3, imageList.getFiles());
            needsReload = false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        if (this.isTimelineEmpty() && emptyView != null) {
            emptyView.showEmpty();
        }

        // The delayed runnable checks emptiness and resumed again when it runs, so pausing within
        // that second cancels nothing but makes it a no-op.
        if (this.isTimelineEmpty()) {
            handler.postDelayed(delayedRefresh, 1000);
        }
    }

    /**
     * Stops the periodic refresh posted in onResume and disables pulling on both grids while
     * another tab is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

        handler.removeCallbacks(periodicRefresh);

        MobclickAgent.onPageEnd("timeline");
        // 切换tab时候禁止下拉刷新
        timelineGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        monthGridView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Looks up the layout views, hooks the day grid's position and scroll callbacks to this
     * fragment, and attaches the controller for the current mode to its grid.
     */
    private void bindViews(View rootView) {
        container = (FrameLayout) rootView.findViewById(R.id.container);

        contentLayout = (FrameLayout) rootView
                .findViewById(R.id.contentLayout);
        contentParams = (android.widget.FrameLayout.LayoutParams) contentLayout
                .getLayoutParams();

        timelineLayout = (FrameLayout) rootView
                .findViewById(R.id.timelineLayout);
        timelineGridView = (TimelineGridView) rootView
                .findViewById(R.id.timelineGridView);
        ((ScrollPanelGridView) timelineGridView.getRefreshableView())
                .setOnPositionChangedListener(this);
        ((ScrollPanelGridView) timelineGridView.getRefreshableView())
                .setScrollViewCallbacks(this);
        monthGridView = (PinHeaderRefreshGridView) rootView
                .findViewById(R.id.monthGridView);

        // viewMode is reset to the day mode before the check, so each new view starts with the day
        // grid visible and the day controller listening, whatever mode was used before.
        viewMode = MODE_TIMELINE;
        if (viewMode == MODE_TIMELINE) {
            dayController.setGridView(timelineGridView);
            imageList.addListener(dayController);
            timelineLayout.setVisibility(View.VISIBLE);
            timelineGridView.setVisibility(View.VISIBLE);
            monthGridView.setVisibility(View.GONE);
        } else if (viewMode == 2) {
            monthController.setGridView(monthGridView);
            imageList.addListener(monthController);
            timelineLayout.setVisibility(View.VISIBLE);
            monthGridView.setVisibility(View.VISIBLE);
            timelineGridView.setVisibility(View.GONE);
        }
        // statusBar starts hidden; checkAllImagesLoaded shows it later through showStatusBar.
        setupTitleBar(rootView);
        statusBar = (StatusBarView) rootView.findViewById(R.id.statusBar);
        statusBar.setVisibility(View.GONE);
        updateLoadingState();
    }

    /**
     * The host must be a BackupAndAlbumActivity, since the title bar is borrowed from it; any
     * other host fails the cast. A tap on the title text toggles between day and month view.
     */
    private void setupTitleBar(View rootView) {
        titleBar = ((BackupAndAlbumActivity) getActivity()).getTitleBar();
        titleBar.getIndicator().setVisibility(View.VISIBLE);
        titleText = titleBar.getTitleText();
        titleText.setText(getActivity().getString(R.string.main_images));
        titleText.setOnClickListener(new ViewModeClickListener(this));
    }

    /**
     * The title with its indicator switches between the day view and the month view.
     */
    void switchViewMode() {
        if (selectionMode) {
            return;
        }
        // Toggles 1 to 2 and anything else back to 1, then applyViewMode rebinds the grids;
        // switching is ignored while a selection is in progress.
        viewMode = viewMode == MODE_TIMELINE ? 2 : MODE_TIMELINE;
        applyViewMode();
    }

    /** 设置下拉刷新的提示文字和刷新回调 */
    private void configureRefresh(PullToRefreshBase<GridView> v) {
        if (v != null) {
            LoadingLayoutProxy p = v.getLoadingLayoutProxy();
            p.setRefreshingLabel(getString(R.string.timeline_pull_label));
            p.setPullLabel(getString(R.string.timeline_pull_label));
            p.setReleaseLabel(getString(R.string.timeline_pull_label));
            v.setOnRefreshListener(refreshListener);
        }
    }

    /**
     * Puts the total photo count into all three labels of the loading proxy obtained with (false,
     * true) and ends the refresh. The count never goes below lastTotalCount: with 118 reported and
     * 125 recorded, the label shows 125.
     */
    private void updatePullLabels(PullToRefreshBase<GridView> v) {
        LoadingLayoutProxy headerLoading = v.getLoadingLayoutProxy(false, true);
        int total = imageList.getTotalCount();
        if (total < lastTotalCount) {
            total = lastTotalCount;
        }
        String totalText = String.format(
                getString(R.string.timeline_photos_total), total
        );
        headerLoading.setPullLabel(totalText);
        headerLoading.setRefreshingLabel(totalText);
        headerLoading.setReleaseLabel(totalText);
        v.onRefreshComplete();
    }

    /**
     * Retries a load once the delay passes, but only if the timeline is still empty and the
     * fragment is still resumed.
     */
    private Runnable delayedRefresh = new Runnable() {
        @Override
        public void run() {
            if (isTimelineEmpty() && resumed) {
                startLoading();
            }
        }
    };

    /**
     * The pull listener, scroll listener and periodic refresh task each hold this fragment and
     * call back into its package-private members.
     */
    PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new TimelinePullListener(this);

    AbsListView.OnScrollListener scrollListener = new TimelineScrollListener(this);

    private Runnable periodicRefresh = new PeriodicRefreshTask(this);

    /**
     * Acts only when there is no current device or its remote flag is not set. It then ends any
     * running pull refresh and, if the timeline is empty, shows in turn the device-search text,
     * the loading-data text while a refresh is pending, or the empty view.
     */
    public void updateLoadingState() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev == null || !dev.isRemoteAndFlagSet()) {
            if (timelineGridView != null && timelineGridView.isRefreshing()) {
                timelineGridView.onRefreshComplete();
            }

            if (this.isTimelineEmpty()) {
                if (XLDeviceSearcher.getDefault().isSearching()) {
                    showSearchingView(true);
                } else if (isRefreshPending()) {
                    showSearchingView(false);
                } else {
                    hideSearchingView();
                    showEmptyView();
                }
            }
        }
    }

    /**
     * Saves the mode as the default only when it differs from the stored one, then shows the grid
     * for that mode, registers its controller on the image list and asks it to redraw.
     */
    private void applyViewMode() {
        if (AppPreferences.getInstance().getTimelineModeDefault(0) != viewMode) {
            AppPreferences.getInstance().setTimelineModeDefault(viewMode);
        }
        if (viewMode == MODE_TIMELINE) {
            dayController.setGridView(timelineGridView);
            imageList.addListener(dayController);
            timelineLayout.setVisibility(View.VISIBLE);
            timelineGridView.setVisibility(View.VISIBLE);
            monthGridView.setVisibility(View.GONE);
            dayController.notifyIfEmpty();
        } else if (viewMode == 2) {
            monthController.setGridView(monthGridView);
            imageList.addListener(monthController);
            timelineLayout.setVisibility(View.VISIBLE);
            monthGridView.setVisibility(View.VISIBLE);
            timelineGridView.setVisibility(View.GONE);
            monthController.notifyAdapterChanged();
        }
    }

    /**
     * Empty means the list reports no photos, no load is running, and the day adapter has no
     * items; a load in progress never counts as empty, so placeholders are not shown while it
     * runs.
     */
    final boolean isTimelineEmpty() {
        return imageList.getTotalCount() == 0 && !imageList.isLoading()
                && timelineAdapter.getCount() == 0;
    }

    private boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * Sizes square grid cells from the screen metrics; itemWidth also serves as the item size
     * through getItemSize. onCreate and onViewCreated call it, and it needs an attached activity.
     */
    void computeLayout() {
        // The display metrics give the full screen size, which becomes the width the square cells
        // are fitted into.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = PORTRAIT_COLUMNS; // 4
            itemSpacing = DimenUtil.dpToPx(1.0F);
            // Portrait example: width 1080 with 1dp = 3px gives itemWidth (1080 - 9) / 4 = 267,
            // then spacing (1080 - 1068) / 3 = 4, so the leftover pixels are spread into the gaps.
            itemWidth = (displayMetrics.widthPixels - itemSpacing
                    * (columnCount - 1))
                    / columnCount;
            itemSpacing = (displayWidth - itemWidth * columnCount)
                    / (columnCount - 1); // 由于DP的整数化所造成的误差均分的到像素级别
        } else {
            itemSpacing = DimenUtil.dpToPx(1.0F);
            // Landscape fits four rows into the height and derives columns from that size.
            // Example: 1920 by 1080 with spacing 3 gives itemHeight 267 and columnCount 1911 / 267
            // = 7; spacing becomes (1920 - 1869) / 6 = 8 and itemWidth (1920 - 48) / 7 = 267.
            int itemHeight = (displayHeight - itemSpacing * 3) / 4;
            columnCount = (displayWidth - itemSpacing * 3) / itemHeight;

            itemSpacing = (displayWidth - itemHeight * columnCount)
                    / (columnCount - 1);
            itemWidth = (displayMetrics.widthPixels - itemSpacing
                    * (columnCount - 1))
                    / columnCount;
        }
    }

    /**
     * Redraws both controllers, not just the visible one, so the hidden mode is also current when
     * the user switches to it.
     */
    public void refreshViews() {
        dayController.notifyIfEmpty();
        monthController.notifyAdapterChanged();
    }

    /**
     * In selection mode the title shows the selected count, or a prompt when nothing is selected,
     * and the toolbar and listener get the new count; outside it the plain title is restored.
     */
    void updateSelectionTitle() {
        if (selectionMode) {
            titleText.setBackgroundDrawable(null);
            List<XLFileBase> selection = getSelectedFiles();
            int selCount = (selection == null ? 0 : selection.size());
            if (selCount == 0) {
                titleText.setText(R.string.select_please);
            } else {
                String selected = String.format(getResources().getString(
                        R.string.str_selected_file), selCount);
                titleText.setText(selected);
            }
            updateToolBarState();
            if (selectionListener != null) {
                selectionListener.onSelectionCountChanged(selCount);
            }
        } else {
            titleText.setText("照片");
        }
    }

    /** 时间线进入到 多选模式 */
    public void enterSelectionMode() {
        // The segmented control is hidden and switchViewMode returns early while selectionMode is
        // true, so the mode cannot change in the middle of a selection.
        selectionMode = true;
        titleBar.getSegmentedControlView().setVisibility(View.GONE); // 顶栏切换控件隐藏
        if (viewMode == MODE_TIMELINE) {
            dayController.enterSelectMode();
        } else if (viewMode == 2) {
            monthController.enterSelectMode();
        }
        handleScrollDirection(ScrollPanelGridView.ScrollPanelItem.DOWN);

        if (selectionListener != null) {
            selectionListener.onSelectionStart();
        }
        updateSelectionTitle();// 更新顶栏
    }

    /**
     * Leaves selection mode for the current controller, tells the listener, and restores the
     * title; the from argument is not read here.
     */
    public void exitSelectionMode(String from) {
        selectionMode = false;
        titleBar.getSegmentedControlView().setVisibility(View.VISIBLE);
        if (viewMode == MODE_TIMELINE) {
            dayController.exitSelectMode();
        } else if (viewMode == 2) {
            monthController.clearSelection();
        }
        if (selectionListener != null) {
            selectionListener.onSelectionEnd();
        }
        updateSelectionTitle();
        // When the day grid is scrollable and the content still has a bottom margin, the margin
        // animates back to zero over ANIMATION_DURATION; otherwise it stays as it is.
        if (viewMode == MODE_TIMELINE && contentParams.bottomMargin > 0
                && isGridScrollable()) {
            ValueAnimator va = ValueAnimator.ofInt(contentParams.bottomMargin,
                    0);
            va.addUpdateListener(new BottomMarginAnimator(this));
            va.setDuration(ANIMATION_DURATION);
            va.start();
        }
    }

    /**
     * Refreshes only the controller of the current mode; refreshViews updates both.
     */
    public void reloadView() {
        if (viewMode == MODE_TIMELINE) {
            dayController.refresh();
        } else if (viewMode == 2) {
            monthController.refresh();
        }
    }

    /** 开始加载照片列表 */
    void startLoading() {
        // Returns at once with no device, or when a load is already running here or in the list,
        // so overlapping triggers from resume, retry and view creation start at most one load.
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev == null || loading || imageList.isLoading())
            return;

        lastLoadTime = 0;
        lastTotalCount = 0;

        // refreshPending mirrors whether startLoad began a load, which makes updateLoadingState
        // show the loading text until onListChanged clears both flags.
        loading = imageList.startLoad();
        refreshPending = loading;
        reloadDayData();
    }

    /**
     * Makes sure the day controller's calendar data is loaded and resets lastLoadTime.
     */
    void reloadDayData() {
        dayController.ensureCalendarLoaded();
        lastLoadTime = 0;
    }

    /**
     * With no current device the list stays cleared and no load starts. Otherwise the list is
     * bound to the device under getImageListId, cached under a key built from the device id, and
     * this fragment registered for its list changes.
     */
    private void initImageList() {
        imageList.clear();
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            imageList.init(getActivity(), device, 1, getImageListId(), 0, true, 0);
            imageList.setCacheKey(device.getDeviceId() + "_timeline_imagelist");
            imageList.addListener(this);
            startLoading();
        }
    }

    /**
     * Asks the controller of the current mode; null for any other mode value.
     */
    public List<XLFileBase> getSelectedFiles() {
        if (viewMode == MODE_TIMELINE) {
            return dayController.getSelectedFiles();
        } else if (viewMode == 2) {
            return monthController.getSelectedFiles();
        }
        return null;
    }

    @Override
    public int getItemSize() {
        return this.itemWidth;
    }

    @Override
    public boolean isSelectable() {
        return selectionMode;
    }

    /**
     * The pull-to-refresh grid of the current mode, or null for any other mode value.
     */
    final PullToRefreshAdapterViewBase<GridView> getCurrentGridView() {
        if (viewMode == MODE_TIMELINE)
            return timelineGridView;
        else if (viewMode == 2)
            return monthGridView;
        return null;
    }

    /**
     * 根据列表加载状态显示或隐藏“查看所有”提示
     */
    private void checkAllImagesLoaded() {
        // No device means nothing to show. Load state 1 hides the status bar; otherwise the tip
        // appears unless the flag stored for this device's hardware version says it was already
        // shown.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        } else if (imageList.getLoadState() == 1) {
            hideStatusBar();
            return;
        } else if (TimeAlbumApplication.getInstance()
                .getExtraData().isMakingImageThumnbailTipsShowed(device.getHardwareVersion())) {
            return;
        }

        showStatusBar("图片数据不全？点此查看所有", device, new TimelineStatusBarListener(this));
    }

    /**
     * Called when the image list delivers a new list: both controllers get it, the load flags
     * clear, the toast and labels update, and an empty result on a connected device schedules a
     * retry.
     */
    @Override
    public void onListChanged(int action, int total, List<XLFileBase> newlist) {
        hideLoading();
        loading = false;
        refreshPending = false;
        dayController.onFilesChanged(action, newlist);
        monthController.onFilesLoaded(action, newlist);

        checkAllImagesLoaded();

        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        // The new-photo toast applies only to action 3 on a connected device while resumed.
        if (dev != null && dev.isRemoteAndFlagSet() && action == 3
                && resumed) {
            // lastTotalCount only grows here and is reset to 0 by startLoading. Example: from 120
            // to 125 the toast shows 5 and the count becomes 125; a first list after a reset shows
            // no toast because the old count is 0.
            if(lastTotalCount != total) {
                // 显示新增照片数
                if (lastTotalCount != 0 && total - lastTotalCount > 0) {
                    String text = String.format(
                            getString(R.string.timeline_add_pic), total - lastTotalCount
                    );
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
                if (lastTotalCount < total) {
                    lastTotalCount = total;
                }
            }
        }

        /* 更新下拉刷新状态显示 */
        if (timelineGridView != null) {
            // The null check on timelineGridView covers both grids, since bindViews and
            // onDestroyView set and clear them together.
            timelineGridView.onRefreshComplete();
            monthGridView.onRefreshComplete();
            // The total is written into the labels only once the list reports that loading has
            // finished.
            if (imageList.isLoadFinished()) {
                updatePullLabels(timelineGridView);
                updatePullLabels(monthGridView);
            }
            // A leftover bottom margin is removed at once when the day grid has more items than
            // fit on screen.
            if (isGridScrollable() && contentParams.bottomMargin != 0) {
                contentParams.bottomMargin = 0;
                contentLayout.setLayoutParams(contentParams);
            }
        }

        // Queued instead of run directly, so it runs after this callback and the view updates
        // above have finished.
        handler.post(new TimelineRefresher(this));

        // A connected device that still returns nothing retries after PHOTO_LOAD_DELAY, replacing
        // any retry already queued; a device without the remote flag gets the placeholders from
        // updateLoadingState.
        if (dev != null && dev.isRemoteAndFlagSet() && resumed) {
            if (isTimelineEmpty()) {
                handler.removeCallbacks(delayedRefresh);
                handler.postDelayed(delayedRefresh, PHOTO_LOAD_DELAY);
            }
        } else if (dev != null && !dev.isRemoteAndFlagSet() && resumed) {
            updateLoadingState();
        }
    }

    /**
     * Removes the empty view first so the two placeholders never show together. An existing
     * searching view only has its text changed; otherwise one is created as a centered 300dp
     * square, but only when the container is bound.
     */
    private void showSearchingView(boolean deviceMode) {
        hideEmptyView();
        if (searchingView != null) {
            if (deviceMode) {
                searchingView.setText(getText(R.string.main_searching_devices));
            } else {
                searchingView.setText(getText(R.string.main_loading_data));
            }
        } else if (container != null) {
            searchingView = new SearchingView(this.getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(300.0F), DimenUtil.dpToPx(300.0F));
            lp.gravity = Gravity.CENTER;
            container.addView(searchingView, lp);

            if (deviceMode) {
                searchingView.setText(getText(R.string.main_searching_devices));
            } else {
                searchingView.setText(getText(R.string.main_loading_data));
            }
        }
    }

    /**
     * removeView is passed the field even when it is already null; the field is always cleared so
     * the next show creates a fresh view.
     */
    final void hideSearchingView() {
        if (container != null) {
            container.removeView(searchingView);
        }
        searchingView = null;
    }

    /**
     * Replaces the searching view with the empty view, which is created once, centered in the
     * timeline layout, and reused while it exists.
     */
    final void showEmptyView() {
        hideSearchingView();
        if (timelineLayout != null) {
            if (emptyView != null) {
                emptyView.showEmpty();
            } else {
                emptyView = new EmptyView(this.getActivity());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                timelineLayout.addView(emptyView, lp);
                emptyView.showEmpty();
            }
        }
    }

    /**
     * Like hideSearchingView, the reference is cleared so showEmptyView creates a new one next
     * time.
     */
    final void hideEmptyView() {
        if (timelineLayout != null) {
            timelineLayout.removeView(emptyView);
        }
        emptyView = null;
    }

    /**
     * True when the day grid's adapter has more items than are visible. Example: positions 0 to 19
     * visible give 20, so an adapter of 50 items makes it true; no adapter gives false. It always
     * checks the day grid, whatever the current mode.
     */
    final boolean isGridScrollable() {
        int min = timelineGridView.getRefreshableView()
                .getFirstVisiblePosition();
        int max = timelineGridView.getRefreshableView()
                .getLastVisiblePosition();
        ListAdapter adapter = timelineGridView.getRefreshableView()
                .getAdapter();
        return adapter == null ? false : (max - min + 1) < adapter.getCount();
    }

    @Override
    public void onItemStateChanged(int position, boolean checked, boolean notify) {
    }

    /**
     * Positions past the day adapter's count are ignored. The first line shows year/month/day of
     * the item's file; the second shows a relative age against the stored calendar, which is left
     * blank when the file is newer than that moment.
     */
    @Override
    public void updateFastScrollerText(ScrollPanelGridView view, int position,
                                       View fastScroller) {
        if (position < timelineAdapter.getCount()) {
            TimelineAdapter.Item item = timelineAdapter.getItemAt(position);
            ((FastScroller) fastScroller).getTextView1().setText(
                    item.file.getYear() + "/" + item.file.getMonth() + "/"
                            + item.file.getDay());
            if (item.file.getYear() == calendar.get(Calendar.YEAR)) {
                // Calendar.MONTH counts from zero, so one is added before comparing with the
                // file's month.
                if (item.file.getMonth() == calendar.get(Calendar.MONTH) + 1) {
                    // Same year and month: equal days show "today" and an earlier day the
                    // difference in days, e.g. the file's day 3 against the calendar's day 10
                    // gives 7 days ago.
                    if (item.file.getDay() == calendar
                            .get(Calendar.DAY_OF_MONTH)) {
                        ((FastScroller) fastScroller).getTextView2().setText(
                                "今天");
                    } else if (item.file.getDay() < calendar
                            .get(Calendar.DAY_OF_MONTH)) {
                        ((FastScroller) fastScroller)
                                .getTextView2()
                                .setText(
                                        calendar.get(Calendar.DAY_OF_MONTH)
                                                - item.file.getDay()
                                                + "天前");
                    } else {
                        ((FastScroller) fastScroller).getTextView2().setText("");
                    }
                } else if (item.file.getMonth() < calendar
                        .get(Calendar.MONTH) + 1) {
                    ((FastScroller) fastScroller)
                            .getTextView2()
                            .setText(
                                    calendar.get(Calendar.MONTH)
                                            - item.file.getMonth() + 1
                                            + "个月前");
                } else {
                    ((FastScroller) fastScroller).getTextView2().setText("");
                }
            } else if (item.file.getYear() < calendar.get(Calendar.YEAR)) {
                ((FastScroller) fastScroller).getTextView2().setText(
                        calendar.get(Calendar.YEAR) - item.file.getYear()
                                + "年前");
            } else {
                ((FastScroller) fastScroller).getTextView2().setText("");
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemSelected(ScrollPanelGridView.ScrollPanelItem item) {
        handleScrollDirection(item);
    }

    /** 滑动方向回调，目前为空实现 */
    private void handleScrollDirection(ScrollPanelGridView.ScrollPanelItem item) {
    }

    /**
     * All selected files hidden makes the first toolbar item "set public"; a single file that is
     * not hidden, or no selection list at all, makes it "set private", matching what togglePrivacy
     * will do.
     */
    void updateToolBarState() {
        List<XLFileBase> selFiles = getSelectedFiles();
        boolean multiPrivate = false;
        if (selectionListener != null) {
            ToolBarView tbv = selectionListener.getToolBar();
            // 所有的选项都是 私有的，显示 “设为公有”
            if (selFiles != null) {
                for (XLFileBase file : selFiles) {
                    if (!file.isHidden()) {
                        multiPrivate = true;
                        break;
                    }
                }

                if (!multiPrivate) {
                    tbv.findItemView(0).setText(R.string.set_public);
                    tbv.findItemView(0).setCompoundDrawablesWithIntrinsicBounds(
                            0, R.drawable.btn_public_selector, 0, 0);
                } else {
                    tbv.findItemView(0).setText(R.string.set_private);
                    tbv.findItemView(0)
                            .setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.btn_private_selector, 0, 0);
                }
            } else {
                tbv.findItemView(0).setText(R.string.set_private);
                tbv.findItemView(0).setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.btn_private_selector, 0, 0);
            }
        }
    }

    // 选中的全部图片，当前为私有-》false
    public void togglePrivacy(List<XLFileBase> files) {
        if (files == null || files.size() == 0) {
            return;
        }

        // If any file is not hidden, all of them are set with true, true; only when every file is
        // already hidden are they set with false, false. An empty or null list does nothing.
        boolean status = true;
        boolean multiPrivate = false;
        for (XLFileBase file : files)
            if (!file.isHidden()) {
                multiPrivate = true;
                break;
            }

        if (!multiPrivate)
            status = false;

        if (status) {
            setPrivacy(true, true, files);
        } else {
            setPrivacy(false, false, files);
        }
    }

    /**
     * @param makePrivate 要设置的私有标志
     * @param files       需要设置的文件列表
     */
    public void setPrivacy(boolean makePrivate, boolean resultValue, List<XLFileBase> files) {
        // Only a connected remote device takes the request: the file ids are collected in list
        // order and a blocking loading message is shown, and SetFileAttrCallback gets the files
        // and the result value; without a device a toast says the connection is missing.
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null && dev.isRemoteAndFlagSet()) {
            long ids[] = new long[files.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = files.get(i).getFileId();
            }
            showLoading(getString(R.string.timeline_file_set_waiting), false);
            dev.requestSetFileAttr((makePrivate ? 1 : 0), ((resultValue) ? 1 : 0), ids,
                    new SetFileAttrCallback(this, files, resultValue));
        } else {
            Toast.makeText(getActivity(), R.string.main_toast_disconnect_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The files selected in the grid shown; null when none.
     */
    public List<XLFileBase> getSelectedItems() {
        return getSelectedFiles();
    }

    public void setItemsPrivate(List<XLFileBase> files) {
        togglePrivacy(files);
    }

    /**
     * Ignores null or empty lists; downloadFiles then checks the connection.
     */
    public void downloadToPhone(List<XLFileBase> files) {
        if (files != null && files.size() > 0) {
            downloadFiles(files);
        }
    }

    /**
     * The third toolbar button: delete the selection, after confirmation.
     */
    public void handleMoreAction(List<XLFileBase> files) {
        if (files != null && files.size() > 0) {
            showDeleteDialog(files);
        }
    }

    /**
     * Marks in the pull header when the list was last reloaded from the top.
     */
    void setRefreshCompleteTime(PullToRefreshBase<GridView> refreshView) {
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                android.text.format.DateFormat.format("HH:mm", System.currentTimeMillis()));
    }

    /**
     * Everything is loaded: the pull-up ends and shows the total instead.
     */
    void removeMore(PullToRefreshBase<GridView> refreshView) {
        updatePullLabels(refreshView);
    }

    /**
     * A debug note of the last finished operation.
     */
    void logOperationDone(String operation) {
        XLLog.d(TAG, "done: " + operation);
    }

    /**
     * Shows a confirm dialog whose text includes the file count; the right button goes through
     * ConfirmDeleteListener, and only that path reaches deleteFiles.
     */
    public void showDeleteDialog(final List<XLFileBase> files) {
        ConfirmDialog dialg = new ConfirmDialog(getActivity());
        dialg.setContent(String.format(
                getString(R.string.timeline_delete_tips), files.size()));
        dialg.setLeftButtonListener(new CancelClickListener(this));
        dialg.setRightButtonListener(new ConfirmDeleteListener(this, files));
        dialg.show();
    }

    public void showLoading(String msg, boolean reset) {
        ((TABaseActivity) getActivity()).showLoading(msg, reset);
    }

    public void hideLoading() {
        ((TABaseActivity) getActivity()).dismissLoading();
    }

    /**
     * The id array follows the order of the list. Unlike setPrivacy, no loading message is shown
     * before the delete request.
     */
    final void deleteFiles(final List<XLFileBase> files) {
        long fileIds[] = new long[files.size()];
        for (int i = 0; i < fileIds.length; i++) {
            fileIds[i] = files.get(i).getFileId();
        }
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null && dev.isRemoteAndFlagSet()) {
            dev.requestDeleteFiles(fileIds, new DeleteFilesCallback(this, files));
        } else {
            Toast.makeText(getActivity(), R.string.main_toast_disconnect_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without a connected remote device only a toast is shown; otherwise download tasks are
     * created for the files and a statistics event is recorded.
     */
    public void downloadFiles(final List<XLFileBase> files) {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev == null || !dev.isRemoteAndFlagSet()) {
            Toast.makeText(getActivity(), R.string.no_connect_device,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        XLDownloadManager downloadManager = XLDownloadManager.getInstance();
        downloadManager.createDownloadTasks(files);

        StatHelperConst.buffer_statistic_5.onEvent();
    }

    /**
     * Handles file changes broadcast by other screens: privacy changes are written straight into
     * the image list, while deletions are only marked and applied by onResume.
     */
    @Override
    public void onFileChanged(String tag, int resultValue,
                              XLFileChangeObservable.FileChangeAction action, List<XLFileBase> xlFileList) {
        // Events tagged "timeline" are skipped.
        if (tag.equals("timeline"))
            return;

        boolean changed = false;
        for (XLFileBase file : xlFileList) {

            if (action == XLFileChangeObservable.FileChangeAction.PRIVATE) {
                imageList.setFileSelected(file.getFileId(), true);
                changed = true;
            } else if (action == XLFileChangeObservable.FileChangeAction.PUBLIC) {
                imageList.setFileSelected(file.getFileId(), false);
                changed = true;
            } else if (action == XLFileChangeObservable.FileChangeAction.DELETE) /* 删除文件 */ {
                // A deletion does not redraw at once; it sets needsReload so onResume replays the
                // list to both controllers.
                needsReload = true;
                imageList.setSelectedId(file.getFileId());
            }

            if (changed) {
                refreshViews();
            }
        }
    }

    /**
     * Set by onFileChanged on a DELETE event and cleared by onResume after the reload.
     */
    private boolean needsReload = false;

    /**
     * 处理返回键，已处理时返回true
     */
    public boolean onBackPressed() {
        // Back first closes the calendar overlay, then ends selection mode; false means nothing
        // here handled it.
        boolean ret = false;
        if (CalendarFragment.isShowing(getActivity())) {
            CalendarFragment.hide(getActivity());
            ret = true;
        } else if (isSelectable()) {
            exitSelectionMode("onBackPress");
            ret = true;
        }
        return ret;
    }

    public static long getImageListId() {
        return 821L;
    }

    /**
     * Sends the device the visible day-grid photo ids in order of distance from skipImageID, or
     * from the middle when that id is not visible, wrapping around the ends. Header items are
     * skipped, and nothing is sent without a connected remote device or visible photos.
     */
    public void adjustImageOrder(int skipImageID) {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev == null || !dev.isRemoteAndFlagSet()) {
            return;
        }
        XLLog.d(TAG, String.format("adjustMakeImageOrder : %d", skipImageID));
        int fistPos = timelineGridView.getRefreshableView()
                .getFirstVisiblePosition();
        int lastPos = timelineGridView.getRefreshableView()
                .getLastVisiblePosition();

        List<Long> ids = new LinkedList<Long>();

        for (int i = fistPos; i <= lastPos; i++) {
            TimelineAdapter.Item item = timelineAdapter.getItemAt(i);
            if (!item.isHeader) {
                ids.add(item.file.getFileId());
            }
        }

        if (ids.size() > 0) {
            // The id is boxed as a Long so indexOf matches the stored Long values.
            int centerindex = ids.indexOf(Long.valueOf(skipImageID));
            if (centerindex < 0) { // 得不到该图片，那么取中间为基准
                centerindex = ids.size() / 2;
            }
            int count = ids.size();
            int gap = count / 2;
            List<Long> ids2 = new LinkedList<Long>();
            // Walks from the outer distance gap toward the center, adding the item at center+i and
            // then center-i, each wrapped into range; the front != end check avoids adding an item
            // twice. Example with 5 ids and center 1: ids2 becomes 3, 4, 2, 0, 1.
            for (int i = gap; i >= 0; i--) {
                int front = centerindex + i;
                if (front >= count) {
                    front -= count;
                }
                if (front >= 0 && front < ids.size())
                    ids2.add(ids.get(front));
                if (i == 0)
                    break;
                int end = centerindex - i;
                if (end < 0) {
                    end += count;
                }
                if (front != end && end >= 0
                        && end < ids.size())
                    ids2.add(ids.get(end));
            }

            // ids2 is reversed into the array, so the center comes first and the farthest last;
            // the example above is sent as 1, 0, 2, 4, 3.
            long[] idlist = new long[ids2.size()];
            for (int i = ids2.size() - 1; i >= 0; i--) {
                idlist[ids2.size() - 1 - i] = ids2.get(i);
            }
            dev.requestAdjustImageOrder(idlist, 2, null);
        }
    }

    /**
     * Does nothing once the view is gone and statusBar is null; the tag and listener go to the
     * status bar with the text.
     */
    private void showStatusBar(String text, Object tag,
                               StatusBarView.OnTipListener listener) {
        if (statusBar != null) {
            statusBar.setVisibility(View.VISIBLE);
            statusBar.showTip(text, tag, listener);
        }
    }

    final void hideStatusBar() {
        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }
    }
}
