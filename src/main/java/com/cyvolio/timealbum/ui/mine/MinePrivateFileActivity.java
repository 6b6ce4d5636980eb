/*
 * Shows the current device's private photos and videos on a two-page pager. Each page is a
 * pull-to-refresh grid backed by a file collection that loads pages from the device and reports
 * back through a listener. Taps open an image viewer or play a video. Long presses open a video
 * action dialog or enter an edit mode shared by both grid adapters. The selections in both
 * adapters feed the actions that make files public or delete them on the device; the files are
 * then removed from the grids and the change is broadcast through the shared file-change
 * observable. Edit mode is never stored here; it is read from the two adapters each time.
 */
package com.cyvolio.timealbum.ui.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLRtnResult;
import com.cyvolio.timealbum.dev.XLVideo;
import com.cyvolio.timealbum.download.DownloadManager;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.tools.PlayVideoUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.album.AlbumImageGridAdapter;
import com.cyvolio.timealbum.ui.album.AlbumPagerAdapter;
import com.cyvolio.timealbum.ui.album.AlbumVideoGridAdapter;
import com.cyvolio.timealbum.ui.dialog.ChooseVideoPlayerDialog;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.VideoEditDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImagePagerFileCollection;
import com.cyvolio.timealbum.ui.imageviewer.ImagePagerHelper;
import com.cyvolio.timealbum.ui.timeline.EmptyView;
import com.cyvolio.timealbum.ui.view.CustomViewPager;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.ArrayList;
import java.util.List;

public class MinePrivateFileActivity extends TABaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener2<GridView>, XLFileChangeObservable.FileChangeListener<XLFile> {

    /**
     * Request code passed to the image viewer; onActivityResult reloads the image page only when
     * the viewer returns with this code and RESULT_OK.
     */
    public static final int REQUEST_SETTING_FILE_ATTR = 123;

    private FrameLayout bottomLayout;
    private View selectBar;

    private Button leftBtn;
    private Button rightBtn;

    private CustomViewPager fileViewPager;
    private PullToRefreshGridView imageGrid;
    private PullToRefreshGridView videoGrid;
    private AlbumPagerAdapter albumPagerAdapter;
    private AlbumImageGridAdapter imageAdapter;
    private AlbumVideoGridAdapter videoAdapter;

    private View imageSection;
    private View videoSection;
    private ImageView imageBar;
    private ImageView videoBar;
    private TextView imageText;
    private TextView videoText;
    private TextView title;

    private EmptyView emptyView;

    /**
     * Tag id handed to both collections, to the image viewer and to every change notification this
     * screen sends; it stays 0 because nothing reassigns it.
     */
    private int reqTagid = 0;
    /**
     * Page indices follow the order the grids are added to the pager adapter in setupGirdView:
     * images first, videos second.
     */
    public static final int PAGE_ONE = 0;
    public static final int PAGE_TWO = 1;

    private ImagePagerFileCollection imageCollection = new ImagePagerFileCollection();
    private XLFileCollection videoCollection = new XLFileCollection();
    private VideoEditDialog mVideoEidtDialog;

    private Resources res;

    /**
     * Returns whether the image collection is empty and keeps the image grid's placeholder in
     * step. When the collection has files, any empty view is removed. When it is empty, an empty
     * view is inflated only if none is set yet, so repeated calls don't stack layouts. The right
     * button is then re-evaluated, because its state depends on both collections.
     */
    private boolean checkImageEmpty() {
        boolean enpty = imageCollection.getCurrentLength() == 0 ? true : false;
        if (!enpty) {
            // 删除掉emptyview
            if (imageGrid.getEmptyView() != null) {
                imageGrid.removeEmptyView();
            }
        } else {
            // 显示对应的empty view
            if (imageGrid.getEmptyView() == null) {
                imageGrid.getRefreshableView().setEmptyView(LayoutInflater.from(MinePrivateFileActivity.this).inflate(R.layout.private_file_empty_image, null));
            }
        }
        setRightBtn();
        return enpty;
    }

    /**
     * Video counterpart of checkImageEmpty. It measures emptiness with getFileCount rather than
     * getCurrentLength, and uses its own empty layout.
     */
    private boolean checkVideoEmpty() {
        boolean enpty = videoCollection.getFileCount() == 0 ? true : false;
        if (!enpty) {
            // 删除掉emptyview
            if (videoGrid.getEmptyView() != null) {
                videoGrid.removeEmptyView();
            }
        } else {
            // 显示对应的empty view
            if (videoGrid.getEmptyView() == null) {
                videoGrid.getRefreshableView().setEmptyView(LayoutInflater.from(MinePrivateFileActivity.this).inflate(R.layout.private_file_empty_video, null));
            }
        }
        setRightBtn();
        return enpty;
    }

    /**
     * The select button is enabled while at least one of the two collections has files. For
     * example, 0 images and 3 videos enable it, while 0 and 0 disable it. It starts disabled in
     * initView until the first load reports back.
     */
    private void setRightBtn() {

        boolean imageEmpty = imageCollection.getCurrentLength() == 0 ? true : false;
        boolean videoEmpty = videoCollection.getFileCount() == 0 ? true : false;

        if (imageEmpty && videoEmpty) {
            rightBtn.setEnabled(false);
        } else {
            rightBtn.setEnabled(true);
        }
    }

    /**
     * Runs both checks after files are removed, since a removal can empty either page.
     */
    private void checkEmpty() {
        checkImageEmpty();
        checkVideoEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the window draw under the status bar; the root padding set after
        // setContentView pushes the content back below it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.album_file_view_activity);
        res = getResources();
        // initView must run before initData, because the collection listeners attached in initData
        // use the grids and adapters created in initView.
        initView();
        initData();
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);

        // Registered here and removed in onDestroy, so the observable stops calling into this
        // activity once it is destroyed.
        XLFileChangeObservable.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLFileChangeObservable.getInstance().removeListener(this);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the image viewer reloads the image page; the video page is
        // left as it is.
        if (requestCode == REQUEST_SETTING_FILE_ATTR && resultCode == Activity.RESULT_OK) {
            // refresh data
            refreshImageData();
        }
    }

    public void onPause() {
        super.onPause();
    }

    private void initView() {
        // Top

        title = (TextView) findViewById(R.id.titleText);
        title.setText(getResources().getString(R.string.mine_private_file));
        // The title is kept clear of the side buttons by subtracting 90dp on each side from the
        // screen width. For example, on a 1080px screen where 90dp converts to 270px, the max
        // width is 1080 - 540 = 540px.
        int mMaxWidth = DimenUtil.getScreenWidth() - 2 * DimenUtil.dpToPx(90);
        title.setMaxWidth(mMaxWidth);
        leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        leftBtn.setOnClickListener(this);
        rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        // The right button is restyled as a plain text button whose label switches between select
        // and cancel as edit mode changes.
        rightBtn.setBackgroundDrawable(null);
        rightBtn.setText(R.string.select);
        rightBtn.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(2), DimenUtil.dpToPx(4), DimenUtil.dpToPx(2));
        rightBtn.setOnClickListener(this);
        // Starts disabled; setRightBtn enables it once a collection reports files.
        rightBtn.setEnabled(false);

        // flip bar
        fileViewPager = (CustomViewPager) findViewById(R.id.album_pager);
        fileViewPager.setOnPageChangeListener(this);
        albumPagerAdapter = new AlbumPagerAdapter();
        fileViewPager.setAdapter(albumPagerAdapter);

        selectBar = findViewById(R.id.filp_bar);
        imageSection = findViewById(R.id.image_section);
        imageSection.setOnClickListener(this);
        imageBar = (ImageView) findViewById(R.id.left_bar);
        imageText = (TextView) findViewById(R.id.image_text);
        imageText.setOnClickListener(this);
        videoSection = findViewById(R.id.video_section);
        videoSection.setOnClickListener(this);
        videoBar = (ImageView) findViewById(R.id.right_bar);
        // Only the image tab's underline shows at first, matching the image page as the initial
        // pager item.
        videoBar.setVisibility(View.GONE);
        videoText = (TextView) findViewById(R.id.video_text);
        videoText.setOnClickListener(this);

        // 空状态
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setEmptyImage(R.drawable.no_files);
        emptyView.getBackupText().setVisibility(View.GONE);
        emptyView.getButton().setVisibility(View.GONE);

        bottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);

        setupGirdView();
        setupVideoEditDialog();

    }

    /**
     * Builds each grid only once, guarded by a null check, and adds it to the pager adapter. The
     * image grid uses 4 columns and the video grid uses 2. Mode.BOTH enables pull-down to reload
     * and pull-up to fetch the next page; both are routed to this activity's OnRefreshListener2
     * methods. All three loading labels share one string. The two grids share the same long-press
     * and scroll listeners, which branch on the current page or edit mode.
     */
    private void setupGirdView() {
        // 第一页， 照片信息
        if (imageGrid == null) {
            imageGrid = (PullToRefreshGridView) LayoutInflater.from(MinePrivateFileActivity.this).inflate(R.layout.album_file_view_grid, fileViewPager, false);
            imageGrid.setOnItemClickListener(imageListener);
            imageGrid.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
            imageGrid.getRefreshableView().setNumColumns(4);
            imageGrid.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(MinePrivateFileActivity.this, 1));
            imageGrid.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(MinePrivateFileActivity.this, 1));
            imageGrid.getRefreshableView().setCacheColorHint(0);
            imageGrid.getRefreshableView().setSelector(R.drawable.transparent);
            albumPagerAdapter.addPager(imageGrid, true);
            imageAdapter = new AlbumImageGridAdapter(imageCollection, this);
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnScrollListener(onScrollListener);
            imageGrid.setOnRefreshListener(this);
            imageGrid.setMode(PullToRefreshBase.Mode.BOTH);
            ILoadingLayout loadingLayoutProxy = imageGrid.getLoadingLayoutProxy();
            loadingLayoutProxy.setRefreshingLabel(getString(R.string.timeline_pull_label));
            loadingLayoutProxy.setPullLabel(getString(R.string.timeline_pull_label));
            loadingLayoutProxy.setReleaseLabel(getString(R.string.timeline_pull_label));
        }

        // 第二页，视频界面
        if (videoGrid == null) {
            videoGrid = (PullToRefreshGridView) LayoutInflater.from(MinePrivateFileActivity.this).inflate(R.layout.album_file_view_grid, fileViewPager, false);
            videoGrid.setOnItemClickListener(videoListener);
            videoGrid.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
            videoGrid.getRefreshableView().setNumColumns(2);
            videoGrid.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(MinePrivateFileActivity.this, 1));
            videoGrid.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(MinePrivateFileActivity.this, 1));
            videoGrid.getRefreshableView().setCacheColorHint(0);
            videoGrid.getRefreshableView().setSelector(R.drawable.transparent);
            albumPagerAdapter.addPager(videoGrid, false);
            videoAdapter = new AlbumVideoGridAdapter(videoCollection, this);
            videoGrid.setAdapter(videoAdapter);
            videoGrid.setOnScrollListener(onScrollListener);
            videoGrid.setOnRefreshListener(this);
            videoGrid.setMode(PullToRefreshBase.Mode.BOTH);
            ILoadingLayout loadingLayoutProxy = videoGrid.getLoadingLayoutProxy();
            loadingLayoutProxy.setRefreshingLabel(getString(R.string.timeline_pull_label));
            loadingLayoutProxy.setPullLabel(getString(R.string.timeline_pull_label));
            loadingLayoutProxy.setReleaseLabel(getString(R.string.timeline_pull_label));
        }
        // Tells the pager about the grids just added; without it the pager adapter would not pick
        // up the new pages.
        albumPagerAdapter.notifyDataSetChanged();
        selectBar.setVisibility(View.VISIBLE);

    }

    /**
     * Every button on the video dialog acts on the dialog's current video, which the long-press
     * handler sets before showing the dialog.
     */
    private void setupVideoEditDialog() {
        mVideoEidtDialog = new VideoEditDialog(this);
        mVideoEidtDialog.setSetAttrBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Putting the video into the video adapter's selection, keyed by its id, lets
                // setFilePublic reuse the same selection-based path as the toolbar.
                videoAdapter.getSelectedItems().put(mVideoEidtDialog.getCurrentVideo().getId(), mVideoEidtDialog.getCurrentVideo());
                setFilePublic();
                dialog.dismiss();
            }
        });

        mVideoEidtDialog.setDeleteBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same selection trick as above, so the delete confirmation counts and deletes
                // this one video.
                videoAdapter.getSelectedItems().put(mVideoEidtDialog.getCurrentVideo().getId(), mVideoEidtDialog.getCurrentVideo());
                showDeleteDialog();
                dialog.dismiss();
            }
        });

        mVideoEidtDialog.setChoosePlayerBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Offers a player choice for the video's path, obtained with getDownloadPath(0),
                // the same call the normal tap path uses for playback.
                ChooseVideoPlayerDialog chooseDialog = new ChooseVideoPlayerDialog(MinePrivateFileActivity.this, ((XLVideo) mVideoEidtDialog.getCurrentVideo()).getDownloadPath(0));
                chooseDialog.show();
                dialog.dismiss();
            }
        });

        mVideoEidtDialog.setDownloadBtnListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                XLFile file = mVideoEidtDialog.getCurrentVideo();
                // Only a successful enqueue gives feedback; when downloadFile returns false the
                // dialog simply closes.
                boolean ret = DownloadManager.getInstance().downloadFile(MinePrivateFileActivity.this, file);
                if (ret) {
                    Toast.makeText(MinePrivateFileActivity.this, R.string.download_task_added, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Tab taps move the pager with a smooth scroll and swap the underline at once; onPageSelected
     * then also fires and updates the colours and icons. Taps on the page already shown do
     * nothing. The right button toggles edit mode.
     */
    public void onClick(View v) {
        if (v == videoSection || v == videoText) {
            if (fileViewPager.getCurrentItem() != PAGE_TWO) {
                fileViewPager.setCurrentItem(PAGE_TWO, true);
                videoBar.setVisibility(View.VISIBLE);
                imageBar.setVisibility(View.GONE);
            }
        } else if (v == imageSection || v == imageText) {
            if (fileViewPager.getCurrentItem() != PAGE_ONE) {
                fileViewPager.setCurrentItem(PAGE_ONE, true);
                videoBar.setVisibility(View.GONE);
                imageBar.setVisibility(View.VISIBLE);
            }
        } else if (v == leftBtn) {
            finish();
        } else if (v == rightBtn) {
            if (!isEditMode()) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
    }

    /**
     * With no current device nothing is loaded, so both grids stay empty and the select button
     * stays disabled. Each collection is given a cache key made of the device id plus its own
     * suffix, so cached lists from different devices and pages don't mix. loadBehind starts the
     * first page fetch; results arrive in the collection listeners below.
     */
    private void initData() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null) {

            long imgfiletype = 561L;
            // 照片
            imageCollection.setFullScreenRelated(screenRelated);
            imageCollection.attachListener(imageCollectionListener);
            imageCollection.init(this, dev, 803, imgfiletype, 0, true, reqTagid);
            imageCollection.setUseCahce(dev.getDevId() + "_privatefileview_imagecollection");
            imageCollection.loadBehind();
            // This waiting dialog is hidden by whichever collection listener reports first, image
            // or video.
            showWaitingDialog(getString(R.string.mine_private_file_load_waiting), true);

            // 视频
            long videoFileType = 574L;
            videoCollection.attachListener(videoCollectionListener);
            videoCollection.init(this, XZBDeviceManager.getInstance().getCurrentDevice(), 804, videoFileType, 0, true, reqTagid);
            videoCollection.setUseCahce(dev.getDevId() + "_privatefileview_videocollection");
            videoCollection.loadBehind();
        }
    }

    /**
     * Runs after each image load, refresh or pull-up fetch. It clears the waiting dialog and the
     * pull spinner, updates the empty view and select button, and then redraws the grid.
     */
    private XLFileCollection.FileCollectionListener imageCollectionListener = new XLFileCollection.FileCollectionListener() {

        @Override
        public void onDataListUpdated(int currentRemainCount, int perFetchSize, List<XLFile> fileList) {
            hideWaitingDialog();
            imageGrid.onRefreshComplete();
            checkImageEmpty();
            imageAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Video twin of the image listener, acting on the video grid and adapter.
     */
    private XLFileCollection.FileCollectionListener videoCollectionListener = new XLFileCollection.FileCollectionListener() {

        @Override
        public void onDataListUpdated(int currentRemainCount, int perFetchSize, List<XLFile> fileList) {
            hideWaitingDialog();
            videoGrid.onRefreshComplete();
            checkVideoEmpty();
            videoAdapter.notifyDataSetChanged();
        }
    };

    public void onPageScrollStateChanged(int arg0) {

    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Restyles both tabs for the chosen page: underline, text colour and left icon. setBounds is
     * required because setCompoundDrawables draws a drawable at its current bounds instead of its
     * intrinsic size.
     */
    @SuppressLint("ResourceAsColor")
    public void onPageSelected(int index) {
        if (index == PAGE_TWO) {
            videoBar.setVisibility(View.VISIBLE);
            videoText.setTextColor(res.getColor(R.color.theme_yellow));
            Drawable videoSelect = res.getDrawable(R.drawable.video_select);
            videoSelect.setBounds(0, 0, videoSelect.getMinimumWidth(), videoSelect.getMinimumHeight());
            videoText.setCompoundDrawables(videoSelect, null, null, null);
            imageBar.setVisibility(View.GONE);
            imageText.setTextColor(res.getColor(R.color.flip_bar_text));
            Drawable photo = res.getDrawable(R.drawable.photo_unselect);
            photo.setBounds(0, 0, photo.getMinimumWidth(), photo.getMinimumHeight());
            imageText.setCompoundDrawables(photo, null, null, null);

        } else {
            videoBar.setVisibility(View.GONE);
            videoText.setTextColor(res.getColor(R.color.flip_bar_text));
            Drawable videoSelect = res.getDrawable(R.drawable.video_unselect);
            videoSelect.setBounds(0, 0, videoSelect.getMinimumWidth(), videoSelect.getMinimumHeight());
            videoText.setCompoundDrawables(videoSelect, null, null, null);
            imageBar.setVisibility(View.VISIBLE);
            imageText.setTextColor(res.getColor(R.color.theme_yellow));
            Drawable photo = res.getDrawable(R.drawable.photo_select);
            photo.setBounds(0, 0, photo.getMinimumWidth(), photo.getMinimumHeight());
            imageText.setCompoundDrawables(photo, null, null, null);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Thumbnail loading is paused during a fling and resumed on any other scroll state, so
            // images are not fetched for cells that only fly past.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                ImageLoader.getInstance().pause();
            } else {
                ImageLoader.getInstance().resume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // In edit mode, once the last visible item is within the final two, the pager gets a
            // bottom margin equal to the toolbar height so the last row is not hidden. For
            // example, with 40 items, 12 visible and the first at 27, 27 + 12 = 39 > 38, so the
            // margin is applied. Lists that fit entirely on screen are skipped.
            if (isEditMode() && totalItemCount > visibleItemCount) {
                // 加载更多之后触发
                if (firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fileViewPager.getLayoutParams();
                    params.bottomMargin = toolBarView != null ? toolBarView.getEditBarHeight() : 0;
                    fileViewPager.setLayoutParams(params);
                }
            }
        }
    };

    /**
     * Outside edit mode, a long press on the video page opens the video action dialog and stops
     * there. On the image page it enters edit mode and then falls through, so the pressed item
     * becomes the first selection. In edit mode it toggles the item on the current page. It always
     * returns true, so the press does not also count as a click.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isEditMode()) {
                if (fileViewPager.getCurrentItem() == PAGE_TWO) {
                    XLVideo video = (XLVideo) videoCollection.getFile(position);
                    mVideoEidtDialog.setCurrentVideo(video);
                    // The attribute button is relabelled for this screen, since every file here is
                    // private and the only attribute change offered is making it public.
                    mVideoEidtDialog.mSetAttrTextView.setText(getString(R.string.set_public));
                    mVideoEidtDialog.show();
                    return true;
                } else {
                    enterEditMode();
                }
            }

            if (isEditMode()) {
                if (fileViewPager.getCurrentItem() == PAGE_ONE) {
                    imageAdapter.setSelectItem(position, view);
                    updateToolBar();
                    updateTitle();
                } else {
                    videoAdapter.setSelectItem(position, view);
                    updateToolBar();
                    updateTitle();
                }
            }
            return true;
        }
    };

    private AdapterView.OnItemClickListener imageListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {

            // In edit mode a tap toggles the item and refreshes the toolbar and title. Otherwise
            // the tapped file becomes the viewer's start file and the viewer opens with the full
            // collection, reporting back through REQUEST_SETTING_FILE_ATTR.
            if (imageAdapter.isEditStyle()) {
                imageAdapter.setSelectItem(position, view);
                updateToolBar();
                updateTitle();
            } else {
                imageCollection.setStartFile(imageCollection.getFile(position));
                ImagePagerHelper.showImage(MinePrivateFileActivity.this, REQUEST_SETTING_FILE_ATTR, imageCollection, reqTagid);
            }
        }
    };

    private AdapterView.OnItemClickListener videoListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {

            // In edit mode a tap toggles the selection. Otherwise the video plays with the default
            // player from the path obtained with getDownloadPath(0).
            if (videoAdapter.isEditStyle()) {
                videoAdapter.setSelectItem(position, view);
                updateToolBar();
                updateTitle();
            } else {
                XLVideo video = (XLVideo) videoCollection.getFile(position);
                String videoEncodedURl = video.getDownloadPath(0);
                PlayVideoUtil.playVideoWithDefault(MinePrivateFileActivity.this, videoEncodedURl);
            }
        }
    };

    /**
     * Callbacks the image viewer uses to keep this grid aligned with the picture it is showing.
     */
    private ImagePagerFileCollection.FullScreenRelated screenRelated = new ImagePagerFileCollection.FullScreenRelated() {

        @Override
        public void scrollToFile(XLFile file) {
            // Jumps the grid only when the file is in the adapter (non-negative position) and lies
            // outside the visible range, so files already on screen do not cause a jump.
            int indexPosition = imageAdapter.getFilePosition(file);
            int startIndex = imageGrid.getRefreshableView().getFirstVisiblePosition();
            int lastIndex = imageGrid.getRefreshableView().getLastVisiblePosition();

            // 定位到未完全显示的文件位置
            if (indexPosition >= 0 && (indexPosition < startIndex || indexPosition > lastIndex)) {
                imageGrid.getRefreshableView().setSelection(indexPosition);
            }
        }

        @Override
        public Rect getFileRect(XLFile file) {
            // Returns the on-screen rectangle of the file's cell, from its screen location plus
            // its width and height. When the cell is not currently laid out, it returns null.
            int indexPosition = imageAdapter.getFilePosition(file);
            View view = getViewByPosition(indexPosition);

            Rect rect = null;
            if (view == null) {
                return rect;
            }
            int[] startingLocation = new int[2];
            view.getLocationOnScreen(startingLocation);

            rect = new Rect(startingLocation[0], startingLocation[1], startingLocation[0] + view.getWidth(), startingLocation[1] + view.getHeight());
            return rect;
        }
    };

    /**
     * Maps an adapter position to the grid child showing it. Children exist only for visible
     * positions and are indexed from the first visible one. For example, position 25 with first
     * visible 20 gives child 5. Positions outside the visible range, including negative ones,
     * return null.
     */
    private View getViewByPosition(int pos) {
        final int firstListItemPosition = imageGrid.getRefreshableView().getFirstVisiblePosition();
        final int lastListItemPosition = imageGrid.getRefreshableView().getLastVisiblePosition();

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = pos - firstListItemPosition;
            return imageGrid.getRefreshableView().getChildAt(childIndex);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down reloads only the page on screen; the collection listener completes the
        // refresh.
        if (fileViewPager.getCurrentItem() == PAGE_ONE) {
            refreshImageData();
        } else {
            refreshVideoData();
        }
    }

    /**
     * Replaces the labels from getLoadingLayoutProxy(false, true) with the no-more text. It then
     * completes the refresh itself, because no load is started that would call onRefreshComplete.
     */
    private void setLoadingPoxyNoMore(PullToRefreshBase<GridView> refreshGridView) {
        ILoadingLayout loadingLayoutProxy = refreshGridView.getLoadingLayoutProxy(false, true);
        String countMsg = getString(R.string.no_more);
        loadingLayoutProxy.setPullLabel(countMsg);
        loadingLayoutProxy.setRefreshingLabel(countMsg);
        loadingLayoutProxy.setReleaseLabel(countMsg);
        refreshGridView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (fileViewPager.getCurrentItem() == PAGE_ONE) {
            // Pull-up fetches the next chunk until the collection reports it has reached its tail;
            // after that each pull just shows the no-more labels.
            if (!imageCollection.reachTail()) {
                imageCollection.loadBehind();
            } else {
                setLoadingPoxyNoMore(refreshView);
            }
        } else if (fileViewPager.getCurrentItem() == PAGE_TWO) {
            if (!videoCollection.reachTail()) {
                videoCollection.loadBehind();
            } else {
                setLoadingPoxyNoMore(refreshView);
            }
        }
    }

    private void refreshImageData() {
        imageCollection.refresh();
    }

    private void refreshVideoData() {
        videoCollection.refresh();
    }

    /**
     * Edit mode is derived from the adapters and is true if either one is in edit style. Null
     * checks cover calls made before setupGirdView creates the adapters.
     */
    private boolean isEditMode() {
        return (imageAdapter != null && imageAdapter.isEditStyle()) || (videoAdapter != null && videoAdapter.isEditStyle());
    }

    /**
     * Both adapters are toggled together so their edit states stay in step; isEditMode and the
     * toggles in exitEditMode rely on that. The back button is hidden so the right button acts as
     * cancel.
     */
    private void enterEditMode() {
        imageAdapter.toggleEditMode();
        videoAdapter.toggleEditMode();
        leftBtn.setVisibility(View.GONE);
        rightBtn.setText(R.string.cancel);
        updateTitle();
        showToolBar();
    }

    /**
     * Toggles both adapters back. The toolbar is removed only when its hide animation ends, not at
     * once.
     */
    private void exitEditMode() {
        imageAdapter.toggleEditMode();
        videoAdapter.toggleEditMode();
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.select);
        hideToolBar();
        updateTitle();
    }

    private void updateTitle() {

        // In edit mode the title shows the combined selection of both pages. For example, 2 images
        // and 1 video show the selected label followed by 3; none shows the please-select text.
        if (isEditMode()) {
            int selectCount =  imageAdapter.getSelectedItems().size() + videoAdapter.getSelectedItems().size();
            if (selectCount == 0) {
                title.setText(R.string.select_please);
            } else {
                title.setText(getResources().getString(R.string.selected) + selectCount);
            }
        } else {
            title.setText(getResources().getString(R.string.mine_private_file));
        }

    }

    private void updateToolBar() {
        // Items 0 and 1 are enabled together whenever either page has a selection. Outside edit
        // mode the toolbar is left untouched.
        if (isEditMode()) {
            if (imageAdapter.getSelectedItems().size() >0 || videoAdapter.getSelectedItems().size()>0) {
                toolBarView.setItemEnabled(true, 0);
                toolBarView.setItemEnabled(true, 1);
            } else {
                toolBarView.setItemEnabled(false, 0);
                toolBarView.setItemEnabled(false, 1);
            }
        }
    }

    /**
     * Non-null only while a toolbar is attached; hideToolBar resets it to null after its
     * animation, so showToolBar builds a fresh one next time.
     */
    private ToolBarView toolBarView = null;

    private void showToolBar() {
        // The null check keeps repeated calls from stacking a second toolbar into bottomLayout.
        if (toolBarView == null) {
            toolBarView = new ToolBarView(this);
            toolBarView.addButtonByRes(R.string.mine_private_file_set_public, R.drawable.btn_public_selector);
            FrameLayout.LayoutParams layLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(toolBarView, layLayoutParams);

            toolBarView.findItemView(0).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                 // Item 0 makes the selected files public; item 1 asks to delete them.
                 setFilePublic();   
                }
            });

            toolBarView.findItemView(0).setText(R.string.mine_private_file_set_public);

            toolBarView.findItemView(1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });

            // Applied before showing, so the buttons start disabled when nothing is selected yet.
            updateToolBar();

            toolBarView.show(null);
        }
    }

    private void hideToolBar() {
        if (toolBarView != null) {
            toolBarView.hide(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On animation end the toolbar is detached and forgotten, the tab bar is shown
                    // again, and any bottom margin added by the scroll listener is cleared so the
                    // pager reaches the bottom again.
                    bottomLayout.removeView(toolBarView);
                    toolBarView = null;

                    selectBar.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fileViewPager.getLayoutParams();
                    if (params.bottomMargin > 0) {
                        params.bottomMargin = 0;
                        fileViewPager.setLayoutParams(params);
                        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                        fileViewPager.setAnimation(anim);
                    }
                }
            });
        }
    }

    public void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        // The confirmation text includes the combined number of selected images and videos. Only
        // the right button starts the deletion; dismissing or tapping outside leaves the selection
        // as it is.
        int fileSelectedSize = imageAdapter.getSelectedItems().size() + videoAdapter.getSelectedItems().size();
        String msg = String.format(getString(R.string.timeline_delete_tips), fileSelectedSize);
        dialog.setContent(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.setRightButtonListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteFiles();
            }
        });

        dialog.show();
    }

    /**
     * Collects the selected ids from both adapters. The keys of each LongSparseArray are file ids,
     * and the values, the files themselves, go to the change notification. Image ids come first,
     * then video ids. For example, images {5, 9} and video {12} send [5, 9, 12]. Without a current
     * device it shows the disconnect toast and leaves edit mode.
     */
    private void setFilePublic() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            LongSparseArray<XLFile> imageids = imageAdapter.getSelectedItems();
            LongSparseArray<XLFile> videoids = videoAdapter.getSelectedItems();
            // 要删除文件列表
            final List<XLFile> deleteFiles = new ArrayList<XLFile>(imageids.size() + videoids.size());

            final long[] imageFileIds = new long[imageids.size()];
            final long[] videoFileIds = new long[videoids.size()];

            for (int i = 0; i < imageids.size(); i++) {
                imageFileIds[i] = imageids.keyAt(i);
                deleteFiles.add(imageids.valueAt(i));
            }

            for (int i = 0; i < videoids.size(); i++) {
                videoFileIds[i] = videoids.keyAt(i);
                deleteFiles.add(videoids.valueAt(i));
            }
            final long[] fileids = new long[imageFileIds.length + videoFileIds.length];
            int index = 0;
            for (int i = 0; i < imageFileIds.length; i++) {
                fileids[index++] = imageFileIds[i];
            }

            for (int j = 0; j < videoFileIds.length; j++) {
                fileids[index++] = videoFileIds[j];
            }

            showWaitingDialog(getString(R.string.mine_private_file_set_waiting), false);
            // The device answers asynchronously. On error 0 the files are dropped from their
            // grids, because they are no longer private, and others are told with a PUBLIC change.
            // Any other error only shows the failure toast and keeps the selection.
            device.setFileAttr(0, 0 , fileids, new XLDeviceListener() {
                @Override
                public boolean onSetFileAttr(int error, String msg, int tag, XLRtnResult[] resultList) {
                    hideWaitingDialog();

                    if (error == 0) {
                        Toast.makeText(MinePrivateFileActivity.this, R.string.mine_private_file_set_success, Toast.LENGTH_SHORT).show();

                        // Each page is updated only when it had selected files; the image and
                        // video id arrays are handled separately because each belongs to a
                        // different adapter.
                        if (imageFileIds.length>0) {
                            onDeleteFiles(imageFileIds, PAGE_ONE);
                        }
                        
                        if (videoFileIds.length>0) {
                            onDeleteFiles(videoFileIds, PAGE_TWO);
                        }
                        
                        // notify others of the files made public
                        notifyFileChanged(deleteFiles, XLFileChangeObservable.FileChangeAction.PUBLIC);
                    } else {
                        Toast.makeText(MinePrivateFileActivity.this, R.string.mine_private_file_set_fail, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        } else {
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            exitEditMode();
        }
        
    }

    /**
     * Same id collection as setFilePublic, but it also requires the device to report isOk, and it
     * sends a delete request instead.
     */
    private void deleteFiles() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null && device.isOk()) {
            LongSparseArray<XLFile> imageids = imageAdapter.getSelectedItems();
            LongSparseArray<XLFile> videoids = videoAdapter.getSelectedItems();
            // 要删除文件列表
            final List<XLFile> deleteFiles = new ArrayList<XLFile>(imageids.size() + videoids.size());

            final long[] imageFileIds = new long[imageids.size()];
            final long[] videoFileIds = new long[videoids.size()];

            for (int i = 0; i < imageids.size(); i++) {
                imageFileIds[i] = imageids.keyAt(i);
                deleteFiles.add(imageids.valueAt(i));
            }

            for (int i = 0; i < videoids.size(); i++) {
                videoFileIds[i] = videoids.keyAt(i);
                deleteFiles.add(videoids.valueAt(i));
            }

            final long[] fileids = new long[imageFileIds.length + videoFileIds.length];
            int index = 0;
            for (int i = 0; i < imageFileIds.length; i++) {
                fileids[index++] = imageFileIds[i];
            }

            for (int j = 0; j < videoFileIds.length; j++) {
                fileids[index++] = videoFileIds[j];
            }

            showWaitingDialog(getString(R.string.timeline_delete_waiting), false);

            device.deleteFile(fileids, new XLDeviceListener() {

                @Override
                public boolean onDeleteFile(int errcode, String msg, int tag, XLRtnResult[] deleteResult) {
                    hideWaitingDialog();
                    // Success needs error code 0 and a non-empty result array; anything else,
                    // including a null result, shows the failure toast and leaves the grids
                    // unchanged.
                    if (errcode == 0 && deleteResult != null && deleteResult.length > 0) {

                        // 直接删除照片
                        if (imageFileIds.length > 0) {
                            onDeleteFiles(imageFileIds, PAGE_ONE);
                        }

                        if (videoFileIds.length > 0) {
                            onDeleteFiles(videoFileIds, PAGE_TWO);
                        }

                        // notify to others delete files
                        notifyFileChanged(deleteFiles, XLFileChangeObservable.FileChangeAction.DELETE);
                        Toast.makeText(MinePrivateFileActivity.this, R.string.timeline_delete_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MinePrivateFileActivity.this, R.string.album_delete_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
            

        } else {
            Toast.makeText(this, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            exitEditMode();
        }
    }

    /**
     * Leaves edit mode first; because the isEditMode check is false on the second call of a
     * success handler, the adapters are not toggled back. The video selection is then cleared and
     * the ids are removed from the image adapter for PAGE_ONE, otherwise from the video adapter.
     * Finally both empty views and the select button are re-checked.
     */
    private void onDeleteFiles(long[] fileids, int pageTag) {
        if (isEditMode()) {
            exitEditMode();
        }
        videoAdapter.getSelectedItems().clear();

        if ( pageTag == PAGE_ONE  && imageAdapter!= null ) {
            imageAdapter.deleteFiles(fileids);
        } else {
            videoAdapter.deleteFiles(fileids);
        }
        checkEmpty();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second press outside edit mode closes the screen.
        if (isEditMode()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFileChanged(String notifier, int tagId, XLFileChangeObservable.FileChangeAction action, List<XLFile> changedList) {
        // 删除文件
        if (action == XLFileChangeObservable.FileChangeAction.DELETE) {
            // Changes sent by this screen are skipped by comparing the notifier with the same name
            // notifyFileChanged uses; only DELETE changes from other screens are applied. Their
            // ids are collected in list order and handed to the image page.
            if (!notifier.equals("MinePrivateFileActivity")) {
                long[] fileids = new long[changedList.size()];
                int i = 0;
                for (XLFile file : changedList) {
                    fileids[i++] = file.getId();
                }
                onDeleteFiles(fileids, PAGE_ONE);
            }
        }
    }

    /**
     * The fixed notifier name here must match the string checked in onFileChanged, or this screen
     * would react to its own notifications.
     */
    private void notifyFileChanged(List<XLFile> fileList, XLFileChangeObservable.FileChangeAction action) {
        XLFileChangeObservable.getInstance().notifyChange("MinePrivateFileActivity", reqTagid, action, fileList);
    }
}
