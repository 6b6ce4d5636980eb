/*
 * Shows the current device's private files on three swipeable grid pages (photos, videos, other
 * files) and lets the user select files to make public or to delete. onCreate binds the views,
 * builds the pull-to-refresh grids and their adapters over two shared collections, starts the
 * first page loads, and registers for file-change broadcasts until onDestroy. Tabs, swipes and
 * pulls are routed by the pager's current index: page 0 uses the image collection and every other
 * page the video collection. Select mode is toggled on the photo and video adapters together, and
 * the title, toolbar and select button are recomputed from their selections and the collection
 * counts. Privacy and delete requests go to the device with the photo ids and video ids kept in
 * separate arrays, which are handed to the result callbacks.
 */
package com.cyvolio.timealbum.ui.backup;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.MenuDialog;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerListener;
import com.cyvolio.timealbum.ui.timeline.EmptyView;
import com.cyvolio.timealbum.ui.view.CustomViewPager;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own pager, click, pull-to-refresh and file-change listener, so each of those
 * callbacks must tell its sources apart by view identity or by the pager's current page.
 */
public class MinePrivateFileActivity extends TABaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>,
        XLFileChangeObservable.FileChangeListener<DeviceFile> {

    /**
     * These indices only hold because setupGrids adds the pages to the pager adapter in this same
     * order: photo, video, other.
     */
    public static final int PAGE_PHOTO = 0;
    public static final int PAGE_VIDEO = 1;
    public static final int PAGE_OTHER = 2;

    private TextView titleText;
    private Button leftButton;
    private Button rightButton;

    View flipBar;
    private View imageSection;
    private ImageView leftBar;
    private TextView imageText;
    private View videoSection;
    private ImageView middleBar;
    private TextView videoText;
    private View otherFileSection;
    private ImageView rightBar;
    private TextView otherFileText;
    private EmptyView emptyView;
    /**
     * A matching RESULT_OK result reloads only the photo collection; any other request code or
     * result is ignored.
     */
    public static final int REQUEST_CODE_PREVIEW = 123;
    FrameLayout bottomLayout;
    MenuDialog menuDialog;
    private Resources resources;

    CustomViewPager albumPager;
    private AlbumPagerAdapter albumPagerAdapter;
    PullToRefreshGridView photoGrid;
    /**
     * The photo and video adapters together define select mode: isSelecting, the title and the
     * toolbar read only these two, never otherFileAdapter.
     */
    PrivatePhotoAdapter photoAdapter;
    PullToRefreshGridView videoGrid;
    PrivateVideoAdapter videoAdapter;
    private PullToRefreshGridView otherFileGrid;
    PrivateOtherAdapter otherFileAdapter;


    // 照片排序规则
    int sortOrder = 0;


    // 相片Collection
    ImageViewerListener imageCollection = new ImageViewerListener();
    // 视频Collection
    XLFileCollection videoCollection = new XLFileCollection();


    /**
     * These listener objects are built in field initializers, before onCreate runs, and each keeps
     * a reference to this activity so it can call back into its package-visible methods.
     */
    private XLFileCollection.LoadListener imageCollectionListener = new ImageCollectionListener(this);

    private XLFileCollection.LoadListener videoCollectionListener = new VideoCollectionListener(this);
    private XLFileCollection.LoadListener otherCollectionListener = new OtherCollectionListener(this);

    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    private AdapterView.OnItemClickListener photoItemClickListener = new PhotoItemClickListener(this);

    private AdapterView.OnItemClickListener videoItemClickListener = new VideoItemClickListener(this);
    private AdapterView.OnItemClickListener otherItemClickListener = new OtherItemClickListener(this);

    private ImageViewerListener.Callback imageSelectionObserver = new ImageSelectionObserver(this);

  
    /**
     * Created lazily by showToolBar the first time select mode is entered; it stays null until
     * then, so code that touches it must only run while selecting.
     */
    ToolBarView toolBar = null;

    /**
     * 返回图片列表是否为空
     */
    final boolean updatePhotoEmptyView() {
        // The empty view is inflated only when none is attached, so repeated calls while the list
        // stays empty reuse the same view instead of inflating a new one each time.
        boolean imagesEmpty = imageCollection.getImageCount() == 0;
        if (imagesEmpty) {
            if (photoGrid.getEmptyView() == null) {
                photoGrid.getRefreshableView().setEmptyView(LayoutInflater.from(this).inflate(
                        R.layout.private_file_empty_image, null));
            }
        } else {
            if (photoGrid.getEmptyView() != null) {
                photoGrid.removeEmptyView();
            }
        }

        // Called on every refresh so the select button tracks the combined photo and video counts,
        // not just this list.
        updateSelectButton();

        return imagesEmpty;
    }

    /**
     * 返回视频列表是否为空
     */
    final boolean updateVideoEmptyView() {
        // Same check as the photo version, but against the video collection's file count.
        boolean videosEmpty = videoCollection.getFileCount() == 0;
        if (videosEmpty) {
            if (videoGrid.getEmptyView() == null) {
                videoGrid.getRefreshableView().setEmptyView(LayoutInflater.from(this).inflate(
                        R.layout.private_file_empty_video, null));
            }
        } else {
            if (videoGrid.getEmptyView() != null) {
                videoGrid.removeEmptyView();
            }
        }

        updateSelectButton();

        return videosEmpty;
    }

    /**
     * Performs the same steps as updateVideoEmptyView and returns the same flag.
     */
    private boolean refreshVideoEmptyState() {
        boolean videosEmpty = videoCollection.getFileCount() == 0;
        if (videosEmpty) {
            if (videoGrid.getEmptyView() == null) {
                videoGrid.getRefreshableView().setEmptyView(LayoutInflater.from(this).inflate(
                        R.layout.private_file_empty_video, null));
            }
        } else {
            if (videoGrid.getEmptyView() != null) {
                videoGrid.removeEmptyView();
            }
        }

        updateSelectButton();

        return videosEmpty;
    }

    // 图片和视频都为空时禁用选择按钮
    private void updateSelectButton() {
        // The button is enabled if either collection holds at least one file; for example 0 images
        // and 3 videos still enables it, and only 0 and 0 disables it.
        boolean imagesEmpty = imageCollection.getImageCount() == 0;
        boolean videosEmpty = videoCollection.getFileCount() == 0;
        if (imagesEmpty && videosEmpty) {
            rightButton.setEnabled(false);
        } else {
            rightButton.setEnabled(true);
        }
    }

    /**
     * Each of the two calls also runs updateSelectButton, so the button ends up reflecting both
     * counts.
     */
    private void refreshEmptyViews() {
        updatePhotoEmptyView();
        updateVideoEmptyView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the layout extend under the status bar, which is why the root view is
        // padded by the status-bar height below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.album_file_view_activity);

        resources = getResources();
        // Views, grids and adapters are built before loadCollections starts any page request, so
        // the collections' load listeners already have grids and adapters to update.
        bindViews();
        loadCollections();
        ViewGroup rootView = (ViewGroup) findViewById(R.id.rootLayout);
        rootView.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
        // Registration here pairs with the removal in onDestroy; without the removal the shared
        // observable would keep calling a destroyed activity.
        XLFileChangeObservable.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLFileChangeObservable.getInstance().removeListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PREVIEW && resultCode == Activity.RESULT_OK) {
            // Only photos are reloaded after a preview; the video collection is left as it was.
            reloadPhotos();
        }
    }


    @Override
    public void onPause(){
        super.onPause();
    }


    private void bindViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.mine_private_file));
        // The title is capped so it fits between the two top-bar buttons; with a 1080 px screen
        // and 90 dp equal to 270 px, the cap is 1080 - 540 = 540 px.
        titleText.setMaxWidth(DimenUtil.getScreenWidth() - DimenUtil.dpToPx(90.0F) * 2);

        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundDrawable(null);
        rightButton.setText(R.string.select);
        rightButton.setPadding(DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(4.0F),
                DimenUtil.dpToPx(2.0F));
        rightButton.setOnClickListener(this);
        // Starts disabled; it is enabled only once updateSelectButton sees files in either
        // collection.
        rightButton.setEnabled(false);
        // 相片和视频公用的Adapter

        albumPager = (CustomViewPager) findViewById(R.id.album_pager);
        albumPager.setOnPageChangeListener(this);

        albumPagerAdapter = new AlbumPagerAdapter();
        // The adapter is empty here; setupGrids fills it with the three grid pages.
        albumPager.setAdapter(albumPagerAdapter);

        flipBar = findViewById(R.id.filp_bar);
        imageSection = findViewById(R.id.image_section);
        imageSection.setOnClickListener(this);

        leftBar = (ImageView) findViewById(R.id.left_bar);

        imageText = (TextView) findViewById(R.id.image_text);
        imageText.setOnClickListener(this);

        videoSection = findViewById(R.id.video_section);
        videoSection.setOnClickListener(this);

        middleBar = (ImageView) findViewById(R.id.middle_bar);
        // The photo page is shown first, so only the left indicator starts visible; the middle and
        // right ones stay hidden until their page is chosen.
        middleBar.setVisibility(View.GONE);

        videoText = (TextView) findViewById(R.id.video_text);
        videoText.setOnClickListener(this);

        otherFileSection = findViewById(R.id.otherFile_section);
        otherFileSection.setOnClickListener(this);

        rightBar = (ImageView) findViewById(R.id.right_bar);

        rightBar.setVisibility(View.GONE);

        otherFileText = (TextView) findViewById(R.id.otherFile_text);
        otherFileText.setOnClickListener(this);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The shared empty view shows only an image: its backup text and button are hidden.
        emptyView.setEmptyImage(R.drawable.no_files);
        emptyView.getBackupText().setVisibility(View.GONE);
        emptyView.getButton().setVisibility(View.GONE);
        bottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);

        // setupGrids needs albumPager, albumPagerAdapter and flipBar, all of which are assigned
        // above, so this call must stay after them.
        setupGrids();
        setupMenu();
    }

    private void setupGrids() {
        // Each grid is built only while its field is null, so a second call to setupGrids adds no
        // duplicate pages.
        if (photoGrid == null) {

            // Inflated without attaching to the pager; the pager adapter adds the page itself, and
            // attaching here too would give the view two parents.
            photoGrid = (PullToRefreshGridView) LayoutInflater.from(this).inflate(R.layout.album_file_view_grid,
                    albumPager, false); // 此方法中add跟setContentView不同，boolean值表示true表示创建了根视图，这样就不能再add了。
            photoGrid.setOnItemClickListener(photoItemClickListener);
            // Item clicks go through the pull-to-refresh wrapper, while long clicks are set on the
            // inner GridView it wraps.
            photoGrid.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);

            // Photos use four columns with 1 dp gaps both ways.
            photoGrid.getRefreshableView().setNumColumns(4);
            photoGrid.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(this, 1.0F));
            photoGrid.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(this, 1.0F));

            // A zero cache hint and a transparent selector keep the list from painting its own
            // background or highlight over the thumbnails.
            photoGrid.getRefreshableView().setCacheColorHint(0);
            photoGrid.getRefreshableView().setSelector(R.drawable.transparent);

            // Page order in the adapter fixes the page indices; only the photo page is added with
            // true.
            albumPagerAdapter.addPage(photoGrid, true);

            photoAdapter = new PrivatePhotoAdapter(imageCollection, this);
            photoGrid.setAdapter(photoAdapter);
            photoGrid.setOnScrollListener(scrollListener);
            photoGrid.setOnRefreshListener(this);

            // BOTH enables pull-down, which reloads the list, and pull-up, which loads the next
            // page, through the two OnRefreshListener2 methods.
            photoGrid.setMode(Mode.BOTH);

            ILoadingLayout startLabels = photoGrid.getLoadingLayoutProxy();

            // Pull Label

            String pullLabel = getString(R.string.timeline_pull_label);
            // All three labels reuse the same string, so the header text stays the same while
            // pulling, releasing and refreshing.
            String refreshingLabel = pullLabel;
            String doneLabel = pullLabel;
            startLabels.setRefreshingLabel(refreshingLabel);
            startLabels.setPullLabel(pullLabel);
            startLabels.setReleaseLabel(doneLabel);
        }
        if (videoGrid == null) {

            videoGrid = (PullToRefreshGridView) LayoutInflater.from(this).inflate(R.layout.album_file_view_grid,
                    albumPager, false); // 此方法中add跟setContentView不同，boolean值表示true表示创建了根视图，这样就不能再add了。
            videoGrid.setOnItemClickListener(videoItemClickListener);
            videoGrid.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);

            // Videos use two columns instead of the photo grid's four.
            videoGrid.getRefreshableView().setNumColumns(2);
            videoGrid.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(this, 1.0F));
            videoGrid.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(this, 1.0F));
            videoGrid.getRefreshableView().setCacheColorHint(0);
            videoGrid.getRefreshableView().setSelector(R.drawable.transparent);

            albumPagerAdapter.addPage(videoGrid, false);

            videoAdapter = new PrivateVideoAdapter(videoCollection, this);
            videoGrid.setAdapter(videoAdapter);
            videoGrid.setOnScrollListener(scrollListener);
            videoGrid.setOnRefreshListener(this);

            videoGrid.setMode(Mode.BOTH);

            ILoadingLayout startLabels = videoGrid.getLoadingLayoutProxy();

            String pullLabel = getString(R.string.timeline_pull_label);
            String refreshingLabel = pullLabel;
            String doneLabel = pullLabel;

            startLabels.setRefreshingLabel(refreshingLabel);
            startLabels.setPullLabel(pullLabel);
            startLabels.setReleaseLabel(doneLabel);
        }

        if (otherFileGrid == null) {

            otherFileGrid = (PullToRefreshGridView) LayoutInflater.from(this).inflate(R.layout.album_file_view_grid,
                    albumPager, false); // 此方法中add跟setContentView不同，boolean值表示true表示创建了根视图，这样就不能再add了。
            // This page takes the video item-click listener, and further down it also takes the
            // video collection, so it is backed by the same files as the video page but shown
            // through PrivateOtherAdapter.
            otherFileGrid.setOnItemClickListener(videoItemClickListener);
            otherFileGrid.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);

            otherFileGrid.getRefreshableView().setNumColumns(2);
            otherFileGrid.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(this, 1.0F));
            otherFileGrid.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(this, 1.0F));

            otherFileGrid.getRefreshableView().setCacheColorHint(0);
            otherFileGrid.getRefreshableView().setSelector(R.drawable.transparent);

            albumPagerAdapter.addPage(otherFileGrid, false);

            otherFileAdapter = new PrivateOtherAdapter(videoCollection, this);
            otherFileGrid.setAdapter(otherFileAdapter);
            otherFileGrid.setOnScrollListener(scrollListener);
            otherFileGrid.setOnRefreshListener(this);

            otherFileGrid.setMode(Mode.BOTH);

            ILoadingLayout startLabels = otherFileGrid.getLoadingLayoutProxy();

            String pullLabel = getString(R.string.timeline_pull_label);
            String refreshingLabel = pullLabel;
            String doneLabel = pullLabel;
            startLabels.setRefreshingLabel(refreshingLabel);
            startLabels.setPullLabel(pullLabel);
            startLabels.setReleaseLabel(doneLabel);
        }

        // Tells the pager that pages were added, so it lays out all three grids.
        albumPagerAdapter.notifyDataSetChanged();
        // The tab bar is shown only after the pages exist.
        flipBar.setVisibility(View.VISIBLE);
    }

    private void setupMenu() {
        // The dialog is built once here and its item listeners are set up front, each holding this
        // activity.
        menuDialog = new MenuDialog(this);
        menuDialog.setFirstItemListener(new FirstMenuItemListener(this));
        menuDialog.setSecondItemListener(new SecondMenuItemListener(this));
        menuDialog.setFourthItemListener(new FourthMenuItemListener(this));
        menuDialog.setThirdItemListener(new ThirdMenuItemListener(this));
    }

    @Override
    public void onClick(View v) {
        // A tab tap switches page only when that page is not already current; onPageSelected then
        // sets the indicators, colors and icons again when the page changes.
        if (v == videoSection || v == videoText) {
            if (albumPager.getCurrentItem() != PAGE_VIDEO) {
                albumPager.setCurrentItem(PAGE_VIDEO, true);

                middleBar.setVisibility(View.VISIBLE);
                leftBar.setVisibility(View.GONE);
                rightBar.setVisibility(View.GONE);
            }
        } else if (v == imageSection || v == imageText) {
            if (albumPager.getCurrentItem() != PAGE_PHOTO) {
                albumPager.setCurrentItem(PAGE_PHOTO, true);

                middleBar.setVisibility(View.GONE);
                leftBar.setVisibility(View.VISIBLE);
                rightBar.setVisibility(View.GONE);
            }
        } else if (v == otherFileSection || v == otherFileText) {
            if (albumPager.getCurrentItem() != PAGE_OTHER) {
                albumPager.setCurrentItem(PAGE_OTHER, true);

                middleBar.setVisibility(View.GONE);
                leftBar.setVisibility(View.GONE);
                rightBar.setVisibility(View.VISIBLE);
            }
        } else if (v == leftButton) {
            finish();
        } else if (v == rightButton) {
            // The right button toggles select mode: it reads "select" outside the mode and
            // "cancel" inside it.
            if (!isSelecting()) {
                enterSelectMode();
            } else {
                exitSelectMode();
            }
        }
    }

    private void loadCollections() {

        // Without a current device nothing is loaded and no waiting dialog is shown, so both lists
        // stay empty and the select button stays disabled.
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            // The selection callback and load listener are set before init and loadNextPage, so
            // the first load already reports to them.
            imageCollection.setCallback(imageSelectionObserver);
            imageCollection.setListener(imageCollectionListener);
            // The numeric arguments are passed as fixed values, together with the shared
            // sortOrder.
            imageCollection.init(this, currentDevice, 803, 561L, 0,
                    true, sortOrder);
            // The cache key is scoped per device, e.g. a device id "d1" gives
            // "d1_privatefileview_imagecollection", so cached pages of different devices never
            // mix.
            imageCollection.setCacheKey(currentDevice.getDeviceId() + "_privatefileview_imagecollection");
            imageCollection.loadNextPage();
            // The waiting dialog is started along with the image load only; the video load below
            // starts without its own dialog.
            showWaitingDialog(getString(R.string.mine_private_file_load_waiting), true);

            videoCollection.setListener(videoCollectionListener);
            // The current device is fetched again here rather than reusing currentDevice; both
            // reads come from the same manager within this method.
            videoCollection.init(this, XZBDeviceManager.getInstance().getCurrentDevice(), 804, 574L,
                    0, true, sortOrder);
            videoCollection.setCacheKey(currentDevice.getDeviceId() + "_privatefileview_videocollection");
            videoCollection.loadNextPage();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each branch highlights the selected tab (theme yellow and a "select" icon) and resets the
     * other two; the other-files tab uses the video icons.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onPageSelected(int position) {

        if (position == PAGE_VIDEO) {
            middleBar.setVisibility(View.VISIBLE);
            videoText.setTextColor(resources.getColor(R.color.theme_yellow));
            Drawable videoTop = resources.getDrawable(R.drawable.video_select);
            // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
            // to the drawable's minimum size first or it would not appear.
            videoTop.setBounds(0, 0, videoTop.getMinimumWidth(), videoTop.getMinimumHeight());
            videoText.setCompoundDrawables(videoTop, null, null, null);

            rightBar.setVisibility(View.GONE);
            otherFileText.setTextColor(resources.getColor(R.color.flip_bar_text));
            Drawable otherFileTop = resources.getDrawable(R.drawable.video_unselect);
            otherFileTop.setBounds(0, 0, otherFileTop.getMinimumWidth(), otherFileTop.getMinimumHeight());
            otherFileText.setCompoundDrawables(otherFileTop, null, null, null);

            leftBar.setVisibility(View.GONE);
            imageText.setTextColor(resources.getColor(R.color.flip_bar_text));
            Drawable photoTop = resources.getDrawable(R.drawable.photo_unselect);
            photoTop.setBounds(0, 0, photoTop.getMinimumWidth(), photoTop.getMinimumHeight());
            imageText.setCompoundDrawables(photoTop, null, null, null);
        } else if (position == PAGE_PHOTO) {
            middleBar.setVisibility(View.GONE);
            videoText.setTextColor(resources.getColor(R.color.flip_bar_text));
            Drawable videoTop = resources.getDrawable(R.drawable.video_unselect);
            videoTop.setBounds(0, 0, videoTop.getMinimumWidth(), videoTop.getMinimumHeight());
            videoText.setCompoundDrawables(videoTop, null, null, null);

            rightBar.setVisibility(View.GONE);
            otherFileText.setTextColor(resources.getColor(R.color.flip_bar_text));
            Drawable otherFileTop = resources.getDrawable(R.drawable.video_unselect);
            otherFileTop.setBounds(0, 0, otherFileTop.getMinimumWidth(), otherFileTop.getMinimumHeight());
            otherFileText.setCompoundDrawables(otherFileTop, null, null, null);

            leftBar.setVisibility(View.VISIBLE);
            imageText.setTextColor(resources.getColor(R.color.theme_yellow));
            Drawable photoTop = resources.getDrawable(R.drawable.photo_select);
            photoTop.setBounds(0, 0, photoTop.getMinimumWidth(), photoTop.getMinimumHeight());
            imageText.setCompoundDrawables(photoTop, null, null, null);
        } else {
            rightBar.setVisibility(View.VISIBLE);
            otherFileText.setTextColor(resources.getColor(R.color.theme_yellow));
            Drawable otherFileTop = resources.getDrawable(R.drawable.video_select);
            otherFileTop.setBounds(0, 0, otherFileTop.getMinimumWidth(), otherFileTop.getMinimumHeight());
            otherFileText.setCompoundDrawables(otherFileTop, null, null, null);

            leftBar.setVisibility(View.GONE);
            imageText.setTextColor(resources.getColor(R.color.flip_bar_text));
            Drawable photoTop = resources.getDrawable(R.drawable.photo_unselect);
            photoTop.setBounds(0, 0, photoTop.getMinimumWidth(), photoTop.getMinimumHeight());
            imageText.setCompoundDrawables(photoTop, null, null, null);

            middleBar.setVisibility(View.GONE);
            videoText.setTextColor(resources.getColor(R.color.flip_bar_text));
            Drawable videoTop = resources.getDrawable(R.drawable.video_unselect);
            videoTop.setBounds(0, 0, videoTop.getMinimumWidth(), videoTop.getMinimumHeight());
            videoText.setCompoundDrawables(videoTop, null, null, null);
        }
    }

    /**
     * Maps an adapter position to an on-screen child: with first visible 8 and last visible 15,
     * index 10 gives child 2, and index 20 gives null because that cell has no view.
     */
    private View getChildViewAt(int index) {
        int firstVisibleIndex = photoGrid.getRefreshableView().getFirstVisiblePosition();
        int lastVisibleIndex = photoGrid.getRefreshableView().getLastVisiblePosition();
        if (index >= firstVisibleIndex && index <= lastVisibleIndex) {
            return photoGrid.getRefreshableView().getChildAt(index - firstVisibleIndex);
        }
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Page 0 reloads photos; every other page, including other files, reloads the video
        // collection that it shares.
        if (albumPager.getCurrentItem() == 0)
            reloadPhotos();
        else
            reloadVideos();
    }

    /**
     * Used when a collection has nothing more to load: the loading-layout proxy obtained with
     * (false, true) gets "no more" as its pull, refreshing and release labels.
     */
    private void markNoMoreData(PullToRefreshBase<GridView> refreshView) {
        String label;
        ILoadingLayout loadingLayout;
        loadingLayout = refreshView.getLoadingLayoutProxy(false, true);
        label = getString(R.string.no_more);

        loadingLayout.setPullLabel(label);
        loadingLayout.setRefreshingLabel(label);
        loadingLayout.setReleaseLabel(label);
        // No load is started on this path, so the refresh has to be ended here, otherwise the grid
        // would stay in its refreshing state.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

        // As with pull-down, page 0 pages the image collection and any other page the video
        // collection.
        if (albumPager.getCurrentItem() == 0) {
            if (!imageCollection.isAllLoaded()) {
                imageCollection.loadNextPage();
            } else {
                markNoMoreData(refreshView);
            }
        } else {
            if (!videoCollection.isAllLoaded()) {
                videoCollection.loadNextPage();
            } else {
                markNoMoreData(refreshView);
            }
        }
    }

    private void reloadPhotos() {
        imageCollection.refresh();
    }

    private void reloadVideos() {
        videoCollection.refresh();
    }

    // ----------------下面是选择操作----------------//

    /**
     * 判断是否处于文件选择模式
     */
    final boolean isSelecting() {
        // Either adapter being in select mode counts; the null checks cover calls made before
        // setupGrids has created the adapters.
        return (photoAdapter != null && photoAdapter.isSelectMode())
                || (videoAdapter != null && videoAdapter.isSelectMode());
    }

    /**
     * switchSelectMode toggles, so entering and leaving must stay paired on both adapters, or one
     * of them would end up out of step with the other.
     */
    final void enterSelectMode() {
        photoAdapter.switchSelectMode();
        videoAdapter.switchSelectMode();
        leftButton.setVisibility(View.GONE);
        rightButton.setText(R.string.cancel);
        // The title is updated before the toolbar is shown; both read the current selections.
        updateTitleForSelection();
        showToolBar();
    }

    private void exitSelectMode() {
        photoAdapter.switchSelectMode();
        videoAdapter.switchSelectMode();
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.select);
        hideToolBar();
        updateTitleForSelection();
    }

    /**
     * The count adds both selections, e.g. 2 photos and 3 videos give 5 in the formatted
     * "selected" title; 0 shows the "please select" prompt.
     */
    final void updateTitleForSelection() {

        if (isSelecting()) {
            int selectedCount = photoAdapter.getSelection().size() + videoAdapter.getSelection().size();
            if (selectedCount == 0) {
                titleText.setText(R.string.select_please);
            } else {
                String title = String.format(getResources().getString(R.string.str_selected_file), selectedCount);
                titleText.setText(title);
            }
        } else {
            titleText.setText(getResources().getString(R.string.mine_private_file));
        }
    }

    /**
     * Items 0 and 1 are enabled together when at least one photo or video is selected; outside
     * select mode the toolbar is left unchanged.
     */
    final void updateToolBarState() {
        if (isSelecting()) {
            if (photoAdapter.getSelection().size() > 0 || videoAdapter.getSelection().size() > 0) {
                toolBar.setItemEnabled(true, 0);
                toolBar.setItemEnabled(true, 1);
            } else {
                toolBar.setItemEnabled(false, 0);
                toolBar.setItemEnabled(false, 1);
            }
        }
    }

    /**
     * The toolbar is built and shown only while toolBar is null; if one already exists this method
     * does nothing.
     */
    private void showToolBar() {
        if (toolBar == null) {
            toolBar = new ToolBarView(this);
            // Only one button is added here, yet item 1 is given the delete listener below, so
            // that second item has to come from ToolBarView itself.
            toolBar.addButtonByRes(R.string.mine_private_file_set_public, R.drawable.btn_public_selector);

            FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(toolBar, lytp);
            toolBar.findItemView(0).setOnClickListener(new SetPublicClickListener(this));
            toolBar.findItemView(0).setText(R.string.mine_private_file_set_public);
            toolBar.findItemView(1).setOnClickListener(new DeleteClickListener(this));
            // The item states are set from the current selections before the first show, so the
            // buttons start disabled when nothing is picked.
            updateToolBarState();
            toolBar.show((Animator.AnimatorListener) null);
        }
    }

    private void hideToolBar() {
        if (toolBar != null) {
            // The hide callback gets this activity so it can act on it once the hide completes.
            toolBar.hide(new ToolBarHideCallback(this));
        }
    }

    /**
     * The prompt shows the combined photo and video selection count; the right button confirms the
     * delete and the left one cancels it.
     */
    public void showDeleteDialog() {

        ConfirmDialog alertDialog = new ConfirmDialog(this);
        int selectedCount = photoAdapter.getSelection().size() + videoAdapter.getSelection().size();
        String message = String.format(getString(R.string.timeline_delete_tips), selectedCount);
        alertDialog.setContent(message);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.setRightButtonListener(new ConfirmDeleteListener(this));
        alertDialog.setLeftButtonListener(new CancelDeleteListener(this));
        alertDialog.show();
    }

    final void setSelectedPublic() {

        // Without a device, the selection is dropped: a disconnect toast is shown and select mode
        // is left; only a null device is checked here, while deleteSelectedFiles also checks
        // isConnected.
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            LongSparseArray<DeviceFile> selectedPhotos = photoAdapter.getSelection();
            LongSparseArray<DeviceFile> selectedVideos = videoAdapter.getSelection();

            final List<DeviceFile> allFiles = new ArrayList<DeviceFile>(selectedPhotos.size() + selectedVideos.size());

            // Selection keys are the file ids; for photos {11, 12} and video {30} this gives
            // photoUrls [11, 12], videoUrls [30], set2PublicIds [11, 12, 30], and allFiles in the
            // same order.
            final long[] photoUrls = new long[selectedPhotos.size()];
            final long[] videoUrls = new long[selectedVideos.size()];

            for (int i = 0; i < selectedPhotos.size(); ++i) {
                photoUrls[i] = selectedPhotos.keyAt(i);
                allFiles.add(selectedPhotos.valueAt(i));
            }
            for (int i = 0; i < selectedVideos.size(); ++i) {
                videoUrls[i] = selectedVideos.keyAt(i);
                allFiles.add(selectedVideos.valueAt(i));
            }
            final long[] set2PublicIds = new long[photoUrls.length + videoUrls.length];
            int index = 0;
            for (int i = 0, len = photoUrls.length; i < len; ++i) {
                set2PublicIds[index++] = photoUrls[i];
            }
            for (int i = 0, len = videoUrls.length; i < len; ++i) {
                set2PublicIds[index++] = videoUrls[i];
            }

            // The waiting dialog is shown before the device request, and the callback gets the
            // per-type id arrays and the selected files.
            showWaitingDialog(getString(R.string.mine_private_file_set_waiting), false);
            currentDevice.changeFilesPrivacy(0, 0, set2PublicIds,
                    new SetPublicCallback(this, photoUrls, videoUrls, allFiles));
        } else {
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            exitSelectMode();
        }
    }

    /**
     * Same flow as setSelectedPublic, but it needs a device that is both present and connected
     * before anything is sent.
     */
    final void deleteSelectedFiles() {

        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null && currentDevice.isConnected()) {
            LongSparseArray<DeviceFile> selectedPhotos = photoAdapter.getSelection();
            LongSparseArray<DeviceFile> selectedVideos = videoAdapter.getSelection();

            final List<DeviceFile> allFiles = new ArrayList<DeviceFile>(selectedPhotos.size() + selectedVideos.size());
            final long[] photoUrls = new long[selectedPhotos.size()];
            final long[] videoUrls = new long[selectedVideos.size()];

            for (int i = 0; i < selectedPhotos.size(); ++i) {
                photoUrls[i] = selectedPhotos.keyAt(i);
                allFiles.add(selectedPhotos.valueAt(i));
            }
            for (int i = 0; i < selectedVideos.size(); ++i) {
                videoUrls[i] = selectedVideos.keyAt(i);
                allFiles.add(selectedVideos.valueAt(i));
            }
            // Photo ids come first and video ids after them, in each selection's key order.
            final long[] deleteIds = new long[photoUrls.length + videoUrls.length];
            int index = 0;
            for (int i = 0, len = photoUrls.length; i < len; ++i) {
                deleteIds[index++] = photoUrls[i];
            }
            for (int i = 0, len = videoUrls.length; i < len; ++i) {
                deleteIds[index++] = videoUrls[i];
            }

            showWaitingDialog(getString(R.string.timeline_delete_waiting), false);
            currentDevice.deleteFiles(deleteIds, new DeleteFilesCallback(this, photoUrls, videoUrls, allFiles));
        } else {
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            exitSelectMode();
        }
    }

    /**
     * Leaves select mode first, then clears the video selection and removes the ids from the photo
     * adapter only when from is PAGE_PHOTO, otherwise from the video adapter, and finally redoes
     * both empty views and the select button.
     */
    private void refreshAfterDelete(long[] aryURLs, int from) {
        if (isSelecting()) {
            exitSelectMode();
        }

        videoAdapter.getSelection().clear();
        // Only one adapter is changed per call, so ids of the other type passed in here stay in
        // the other list.
        if (from == PAGE_PHOTO && photoAdapter != null) {
            photoAdapter.removeFiles(aryURLs);
        } else {
            videoAdapter.removeFiles(aryURLs);
        }

        // 刷新空白视图状态
        refreshEmptyViews();

    }

    @Override
    public void onBackPressed() {
        // While selecting, Back leaves select mode instead of closing the screen.
        if (isSelecting()) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFileChanged(String tag, int sortOrder, XLFileChangeObservable.FileChangeAction fileOperation,
            List<DeviceFile> file) {
        // Only deletions broadcast under another tag are handled; events carrying this class's own
        // tag are skipped, so its own broadcasts do not remove files a second time.
        if (fileOperation == XLFileChangeObservable.FileChangeAction.DELETE && !tag.equals("MinePrivateFileActivity")) {
            // The deleted files are turned into an id array in list order, and the ids are then
            // removed from the photo adapter.
            long[] aryURLs = new long[file.size()];
            int index = 0;
            for (DeviceFile f : file) {
                aryURLs[index] = f.getFileId();
                index++;
            }
            refreshAfterDelete(aryURLs, PAGE_PHOTO);
        }
    }

    /**
     * Broadcasts under the same tag that onFileChanged skips, so this activity does not react to
     * its own notices.
     */
    private void notifyFileChange(List<DeviceFile> file, XLFileChangeObservable.FileChangeAction operation) {
        XLFileChangeObservable.getInstance().notifyChange("MinePrivateFileActivity", sortOrder, operation, file);
    }

}
