/*
 * Shows the files of one tagged album on the current device as up to two pull-to-refresh grids,
 * one for images and one for videos, placed as pages of a swipeable pager. The tag id, the tag
 * name and the starting image and video counts come from the launching intent. A grid is built
 * only when its count is above zero, and its collection loads pages from the device. Each
 * collection reports back through a listener that ends the refresh, redraws the grid and updates
 * the empty view. Edit mode selects files on the current grid, locks paging and shows a bottom
 * toolbar that sends the selection to another album or removes it from this tag. Files picked on
 * the timeline screen are added to the tag, and the changed counts go back to the caller on
 * finish.
 */
package com.cyvolio.timealbum.ui.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLVideo;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.tools.PlayVideoUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.UserGuide;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImagePagerFileCollection;
import com.cyvolio.timealbum.ui.imageviewer.ImagePagerHelper;
import com.cyvolio.timealbum.ui.timeline.EmptyView;
import com.cyvolio.timealbum.ui.timeline.TimeLineActivity;
import com.cyvolio.timealbum.ui.view.CustomViewPager;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, page-change and pull-to-refresh listener, so each callback below first
 * works out which grid is meant from the current page and which grids exist.
 */
public class AlbumFileViewActivity extends TABaseActivity implements
		OnClickListener, OnPageChangeListener,
		OnRefreshListener2<GridView> {

	/**
	 * Intent extra keys shared with the screens that start this one and with TimeLineActivity,
	 * which gets the tag name and id through them.
	 */
	public static final String REQUEST_TAG_NAME = "requset_tag_name";
	public static final String REQUEST_TAGID = "request_tagid";
	public static final String IMAGE_COUNT = "image_count";
	public static final String VIDEO_COUNT = "video_count";
	/**
	 * Pager indices. When only one grid exists, PAGE_ONE holds whichever grid that is, so code
	 * that checks for PAGE_ONE also tests imageAdapter for null before assuming the image grid.
	 */
	public static final int PAGE_ONE = 0;
	public static final int PAGE_TWO = 1;
	/**
	 * Request codes that onActivityResult uses to tell a timeline selection from an add-to-album
	 * result.
	 */
	public static final int REQUEST_TIMELINE = 123;
	public static final int REQUEST_ALBUM = 124;

	private TextView title;
	private Button rightBtn;
	private Button leftBtn;
	private Button addBtn;
	private View imageSection;
	private View videoSection;
	private TextView imageText;
	private TextView videoText;
	private ImageView imageBar;
	private ImageView videoBar;
	private View selectBar;
	private CustomViewPager albumPager;
	private AlbumPagerAdapter albumPagerAdapter;

	/**
	 * False once a load returns no files; pull-up loading for that grid then stops until a
	 * pull-down refresh sets it back to true.
	 */
	private boolean isMoreImage = true;
	/**
	 * True while a refresh or first load is outstanding. The other grid's listener reads it so the
	 * empty view is not judged while this grid is still loading.
	 */
	private boolean isImageRefreshing = false;
	private boolean isMoreVideo = true;
	private boolean isVideoRefreshing = false;

	private PullToRefreshGridView imageGrid;
	private AlbumImageGridAdapter imageAdapter;
	private ImagePagerFileCollection imageCollection = new ImagePagerFileCollection();

	private PullToRefreshGridView videoGrid;
	private AlbumVideoGridAdapter videoAdapter;
	private XLFileCollection videoCollection = new XLFileCollection();

	private String reqTagName;
	private int reqTagid;

	private EmptyView emptyView;

	/**
	 * Live file counts. They start from the intent, drop on delete and rise on add, and finish()
	 * compares them with the intent values.
	 */
	private int imageNum;
	private int videoNum;

	private FrameLayout bottomLayout;
	private Resources res;

	/**
	 * Progress dialog shown while files are added; the collection listeners or a failed add close
	 * it.
	 */
	AddToAlbumDialog addingDialog;

	/**
	 * Runs when the image collection delivers data. A null or empty update means there are no more
	 * pages, so the grid falls back to pull-down only. The empty check is skipped while the video
	 * grid is still loading, so the empty view is not shown just because the first of two loads
	 * returned nothing.
	 */
	private XLFileCollection.FileCollectionListener imageCollectionListener = new XLFileCollection.FileCollectionListener() {
		@Override
		public void onDataListUpdated(int action, int totle,
				List<XLFile> updateList) {
			if (isImageRefreshing) {
				isImageRefreshing = false;
			}
			if (updateList == null || updateList.size() == 0) {
				isMoreImage = false;
				if (imageGrid != null) {
					imageGrid.setMode(Mode.PULL_FROM_START);
				}
			}

			if (imageGrid != null) {
				imageGrid.onRefreshComplete();
			}

			if (imageAdapter != null) {
				imageAdapter.notifyDataSetChanged();
			}
			hideAddDialog();

			if (!isVideoRefreshing) {
				checkEmpty();
			}
		}
	};

	/**
	 * Mirrors the image listener for the video grid and collection. Its empty check waits on the
	 * image refresh flag in the same way.
	 */
	private XLFileCollection.FileCollectionListener videoCollectionListener = new XLFileCollection.FileCollectionListener() {
		@Override
		public void onDataListUpdated(int action, int totle,
				List<XLFile> updateList) {
			if (isVideoRefreshing) {
				isVideoRefreshing = false;
			}
			if (updateList == null || updateList.size() == 0) {
				isMoreVideo = false;
				videoGrid.setMode(Mode.PULL_FROM_START);
			}

			videoGrid.onRefreshComplete();
			videoAdapter.notifyDataSetChanged();
			hideAddDialog();

			if (!isImageRefreshing) {
				checkEmpty();
			}
		}
	};

	/**
	 * A null adapter counts as empty, which covers a grid that was never built or was removed
	 * after deleting all its files. The select button is only usable when at least one grid has
	 * items.
	 */
	private void checkEmpty() {
		boolean isImageEmpty = imageAdapter == null
				|| imageAdapter.getCount() == 0;
		boolean isVideoEmpty = videoAdapter == null
				|| videoAdapter.getCount() == 0;

		if (isImageEmpty && isVideoEmpty) {
			emptyView.setVisibility(View.VISIBLE);
			rightBtn.setEnabled(false);
		} else {
			emptyView.setVisibility(View.GONE);
			rightBtn.setEnabled(true);
		}
	}

	/**
	 * Pauses the shared image loader during a fling and resumes it for any other scroll state, so
	 * thumbnails are not fetched for cells that scroll past quickly.
	 */
	private OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				ImageLoader.getInstance().pause();
			} else {
				ImageLoader.getInstance().resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// In edit mode, once the end of a scrollable grid comes into view, the pager gets a
			// bottom margin equal to the toolbar height so the last row is not covered. Example:
			// with 40 items, 12 visible and first visible 27, 27+12=39 is above 38, so the margin
			// is set. hideToolBar sets it back to zero.
			if (isEditMode()) {
				if (totalItemCount > visibleItemCount
						&& firstVisibleItem + visibleItemCount > totalItemCount - 2) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumPager
							.getLayoutParams();
					params.bottomMargin = toolBarView != null ? toolBarView
							.getEditBarHeight() : 0;
					albumPager.setLayoutParams(params);
				}
			}
		}
	};

	/**
	 * In edit mode a tap toggles selection and refreshes the counter in the title. Otherwise it
	 * opens the full-screen viewer on the tapped file, with the grid position used as the index
	 * into the image collection.
	 */
	private OnItemClickListener imageListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (imageAdapter.isEditStyle()) {
				imageAdapter.setSelectItem(position, view);
				updateTitle();
			} else {
				imageCollection.setStartFile(imageCollection
						.getFile(position));
				ImagePagerHelper.showImage(AlbumFileViewActivity.this,
						imageCollection, reqTagid);
			}
		}
	};

	/**
	 * Outside edit mode a tap plays the video from the first download path of the file at that
	 * collection index.
	 */
	private OnItemClickListener videoListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (videoAdapter.isEditStyle()) {
				videoAdapter.setSelectItem(position, view);
				updateTitle();
			} else {
				XLVideo file = (XLVideo) videoCollection
						.getFile(position);
				String videoEncodedURl = file
						.getDownloadPath(0);
				PlayVideoUtil.playVideoWithDefault(
						AlbumFileViewActivity.this, videoEncodedURl);
			}
		}
	};

	/**
	 * Callbacks the image viewer uses to keep the grid in step with the image being shown. The
	 * file is mapped to its grid position through the adapter.
	 */
	private ImagePagerFileCollection.FullScreenRelated screenRelated = new ImagePagerFileCollection.FullScreenRelated() {
		@Override
		public void scrollToFile(XLFile file) {
			int position = imageAdapter.getFilePosition(file);
			int firstPosition = imageGrid.getRefreshableView()
					.getFirstVisiblePosition();
			int lastPosition = imageGrid.getRefreshableView()
					.getLastVisiblePosition();
			// Scrolls only when the file was found and lies outside the visible range, so a cell
			// that is already visible does not jump.
			if (position >= 0 && (position < firstPosition || position > lastPosition)) {
				imageGrid.getRefreshableView().setSelection(position);
			}
		}

		@Override
		public Rect getFileRect(XLFile file) {
			int position = imageAdapter.getFilePosition(file);
			View view = getViewByPosition(position);
			if (view == null) {
				return null;
			} else {
				int[] screenLocation = new int[2];
				view.getLocationOnScreen(screenLocation);
				return new Rect(screenLocation[0], screenLocation[1],
						screenLocation[0] + view.getWidth(), screenLocation[1]
								+ view.getHeight());
			}
		}
	};

	/**
	 * Intent extras are read before initView because the grid setup depends on the counts and the
	 * title on the name. initData comes after, since its listeners touch the grids and adapters
	 * built there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		setContentView(R.layout.album_file_view_activity);
		Intent i = getIntent();
		reqTagName = i.getStringExtra(REQUEST_TAG_NAME);
		reqTagid = i.getIntExtra(REQUEST_TAGID, 0);
		imageNum = i.getIntExtra(IMAGE_COUNT, 0);
		videoNum = i.getIntExtra(VIDEO_COUNT, 0);
		res = getResources();
		initView();
		initData();
		
		// The window flags let content extend under the status bar, so the root is padded down by
		// the status bar height.
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);

		// A caller can ask for files to be added on arrival. The add is posted to the pager so it
		// runs after the views are laid out.
		boolean needAddFiles = i.getBooleanExtra("addFiles", false);
		if (needAddFiles) {
			final long[] fileIds = i.getLongArrayExtra("fileIds");
			final int imageCount = i.getIntExtra("imageCount", 0);
			final int videoCount = i.getIntExtra("videoCount", 0);
			if (fileIds != null) {
				albumPager.post(new Runnable() {
					@Override
					public void run() {
						addToAlbum(reqTagid, fileIds, imageCount, videoCount);
					}
				});
			}
		}
	}

	/**
	 * If a built grid still has no files, its refreshing indicator is shown after 500 ms. The test
	 * is repeated inside the runnable because the data may have arrived during the delay.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AlbumFileView");
		if ((imageGrid != null && imageCollection.getFileCount() == 0)
				|| (videoGrid != null && videoCollection.getFileCount() == 0)) {
			TimeAlbumApplication.getInstance().getMainHandler()
					.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (imageGrid != null
									&& imageCollection.getFileCount() == 0) {
								imageGrid.setRefreshing(true);
							}
							if (videoGrid != null
									&& videoCollection.getFileCount() == 0) {
								videoGrid.setRefreshing(true);
							}
						}
					}, 500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumFileView");
	}

	/**
	 * The title width leaves 90 dp on each side for the top-bar buttons. The select button starts
	 * disabled until checkEmpty finds files.
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.titleText);
		title.setText(reqTagName);
		title.setMaxWidth(DimenUtil.getScreenWidth() - DimenUtil.dpToPx(90) * 2);

		leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setBackgroundResource(R.drawable.topbar_back_btn_selector);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.topbar_select_btn_selector);
		rightBtn.setOnClickListener(this);
		rightBtn.setEnabled(false);
		
		addBtn = (Button) findViewById(R.id.right_btn2);
		addBtn.setBackgroundResource(R.drawable.album_fileview_addbtn_selector);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(this);

		albumPager = (CustomViewPager) findViewById(R.id.album_pager);
		albumPager.setOnPageChangeListener(this);
		albumPagerAdapter = new AlbumPagerAdapter();
		albumPager.setAdapter(albumPagerAdapter);

		selectBar = findViewById(R.id.filp_bar);
		imageSection = findViewById(R.id.image_section);
		imageSection.setOnClickListener(this);
		imageBar = (ImageView) findViewById(R.id.left_bar);
		imageText = (TextView) findViewById(R.id.image_text);
		imageText.setOnClickListener(this);

		videoSection = findViewById(R.id.video_section);
		videoSection.setOnClickListener(this);
		videoBar = (ImageView) findViewById(R.id.right_bar);
		videoBar.setVisibility(View.GONE);

		videoText = (TextView) findViewById(R.id.video_text);
		videoText.setOnClickListener(this);

		emptyView = (EmptyView) findViewById(R.id.empty_view);
		emptyView.setEmptyImage(R.drawable.no_files);
		emptyView.getBackupText().setVisibility(View.GONE);
		emptyView.getEmptyText().setText(R.string.timeline_no_items);
		emptyView.getButton().setText(R.string.album_add_pics);
		emptyView.getButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToTimeline();
			}
		});

		bottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);
		setupGirdView();

		// The add-pictures guide is shown once and is posted so the add button has its final
		// position when the guide anchors to it.
		if (!UserGuide.everShowAddPicturesGuide(this)) {
			bottomLayout.post(new Runnable() {
				@Override
				public void run() {
					UserGuide
							.showAddPicturesGuide(AlbumFileViewActivity.this,
									addBtn);
				}
			});
		}
	}

	/**
	 * Also called after files are added. Each grid is created only while its field is null, so a
	 * repeat call only builds a grid that is still missing and then refreshes the pager and the
	 * visibility of the select bar and empty view.
	 */
	@SuppressWarnings("ConstantConditions")
	private void setupGirdView() {
		if (imageNum > 0) {
			if (imageGrid == null) {
				imageGrid = (PullToRefreshGridView) LayoutInflater.from(this)
						.inflate(R.layout.album_file_view_grid, albumPager,
								false);
				imageGrid.setOnItemClickListener(imageListener);
				// Images use four columns and videos two. Both use 1 dp spacing and no selector
				// highlight.
				imageGrid.getRefreshableView().setNumColumns(4);
				imageGrid.getRefreshableView().setHorizontalSpacing(
						DimenUtil.dpToPx(this, 1));
				imageGrid.getRefreshableView().setVerticalSpacing(
						DimenUtil.dpToPx(this, 1));
				imageGrid.getRefreshableView().setCacheColorHint(0);
				imageGrid.getRefreshableView().setSelector(
						R.drawable.transparent);
				albumPagerAdapter.addPager(imageGrid, true);
				imageAdapter = new AlbumImageGridAdapter(imageCollection, this);
				imageGrid.setAdapter(imageAdapter);
				imageGrid.setOnScrollListener(onScrollListener);

				imageGrid.setOnRefreshListener(this);
				imageGrid.setMode(Mode.BOTH);
				final ILoadingLayout proxy = imageGrid.getLoadingLayoutProxy();
				proxy.setRefreshingLabel(getString(R.string.timeline_pull_label));
				proxy.setPullLabel(getString(R.string.timeline_pull_label));
				proxy.setReleaseLabel(getString(R.string.timeline_pull_label));

				// When the image grid is created after a video grid already exists, which can only
				// happen on a later call, the pager's current child views are removed before the
				// adapter is notified.
				if (videoNum != 0 && videoGrid != null) {
					albumPager.removeAllViews();
				}
			}
		}
		if (videoNum > 0) {
			if (videoGrid == null) {
				videoGrid = (PullToRefreshGridView) LayoutInflater.from(this)
						.inflate(R.layout.album_file_view_grid, albumPager,
								false);
				videoGrid.setOnItemClickListener(videoListener);
				videoGrid.getRefreshableView().setNumColumns(2);
				videoGrid.getRefreshableView().setHorizontalSpacing(
						DimenUtil.dpToPx(this, 1));
				videoGrid.getRefreshableView().setVerticalSpacing(
						DimenUtil.dpToPx(this, 1));
				videoGrid.getRefreshableView().setCacheColorHint(0);
				videoGrid.getRefreshableView().setSelector(
						R.drawable.transparent);
				albumPagerAdapter.addPager(videoGrid, false);
				videoAdapter = new AlbumVideoGridAdapter(videoCollection, this);
				videoGrid.setAdapter(videoAdapter);
				videoGrid.setOnScrollListener(onScrollListener);

				videoGrid.setOnRefreshListener(this);
				videoGrid.setMode(Mode.BOTH);
				// Outside edit mode a long press also plays the video. It returns false in edit
				// mode so the press is not consumed.
				videoGrid.getRefreshableView().setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								if (!videoAdapter.isEditStyle()) {
									XLVideo file = (XLVideo) videoCollection
											.getFile(position);
									PlayVideoUtil.playVideoWithDefault(
											AlbumFileViewActivity.this,
											file.getDownloadPath(0));
									return true;
								}
								return false;
							}
						});
				final ILoadingLayout proxy = videoGrid.getLoadingLayoutProxy();
				proxy.setRefreshingLabel(getString(R.string.timeline_pull_label));
				proxy.setPullLabel(getString(R.string.timeline_pull_label));
				proxy.setReleaseLabel(getString(R.string.timeline_pull_label));
			}
		}
		albumPagerAdapter.notifyDataSetChanged();

		// The image/video switch bar is only shown when both kinds of file exist.
		if (imageNum <= 0 || videoNum <= 0) {
			selectBar.setVisibility(View.GONE);
		} else {
			selectBar.setVisibility(View.VISIBLE);
		}

		if (imageNum > 0 || videoNum > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The section tabs move the pager and swap the underline bars. A tap on the page already
		// shown does nothing.
		if (v == videoSection || v == videoText) {
			if (albumPager.getCurrentItem() != PAGE_TWO) {
				albumPager.setCurrentItem(PAGE_TWO, true);
				videoBar.setVisibility(View.VISIBLE);
				imageBar.setVisibility(View.GONE);
			}
		} else if (v == imageSection || v == imageText) {
			if (albumPager.getCurrentItem() != PAGE_ONE) {
				albumPager.setCurrentItem(PAGE_ONE, true);
				videoBar.setVisibility(View.GONE);
				imageBar.setVisibility(View.VISIBLE);
			}
		} else if (v == leftBtn) {
			if (isEditMode()) {
				exitEditMode();
			} else {
				finish();
			}
		} else if (v == rightBtn) {
			// On PAGE_ONE without an image grid, that page is the video grid, so the video adapter
			// decides whether edit mode is entered or left.
			if (albumPager.getCurrentItem() == PAGE_ONE) {
				if (imageGrid != null && imageAdapter != null) {
					if (!imageAdapter.isEditStyle()) {
						enterEditMode();
					} else {
						exitEditMode();
					}
				} else {
					if (!videoAdapter.isEditStyle()) {
						enterEditMode();
					} else {
						exitEditMode();
					}
				}
			} else {
				if (!videoAdapter.isEditStyle()) {
					enterEditMode();
				} else {
					exitEditMode();
				}
			}
		} else if (v.getId() == R.id.right_btn2) {
			goToTimeline();
		}
	}

	/**
	 * Nothing loads without a current device. Each collection is set up for this tag, cached under
	 * a key built from the device id, and asked for its first page. The refreshing flag is set so
	 * the first callback does not run the empty check too early.
	 */
	private void initData() {
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		if (dev != null) {
			if (imageNum > 0) {
				long filetype = 561L;
				imageCollection.setFullScreenRelated(screenRelated);
				imageCollection.attachListener(imageCollectionListener);
				imageCollection.init(this, dev, 2, filetype,
						0, true, reqTagid);
				imageCollection.setUseCahce(dev.getDevId()
						+ "_albumfileview_imagecollection");
				imageCollection.loadBehind();
				isImageRefreshing = true;
			}
			if (videoNum > 0) {
				long filetype = 574L;
				videoCollection.attachListener(videoCollectionListener);
				videoCollection.init(this, dev, 2, filetype,
						0, true, reqTagid);
				videoCollection.setUseCahce(dev.getDevId()
						+ "_albumfileview_videocollection");
				videoCollection.loadBehind();
				isVideoRefreshing = true;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Swaps text colour, underline bar and icon between the two tabs. Each icon's bounds are set
	 * to its minimum size because setCompoundDrawables does not size drawables itself.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int position) {
		if (position == PAGE_TWO) {
			videoBar.setVisibility(View.VISIBLE);
			videoText.setTextColor(res.getColor(R.color.theme_yellow));
			Drawable videoIcon = res.getDrawable(R.drawable.video_select);
			videoIcon.setBounds(0, 0, videoIcon.getMinimumWidth(),
					videoIcon.getMinimumHeight());
			videoText.setCompoundDrawables(videoIcon, null, null, null);

			imageBar.setVisibility(View.GONE);
			imageText.setTextColor(res.getColor(R.color.flip_bar_text));
			Drawable imageIcon = res.getDrawable(R.drawable.photo_unselect);
			imageIcon.setBounds(0, 0, imageIcon.getMinimumWidth(),
					imageIcon.getMinimumHeight());
			imageText.setCompoundDrawables(imageIcon, null, null, null);
		} else {
			videoBar.setVisibility(View.GONE);
			videoText.setTextColor(res.getColor(R.color.flip_bar_text));
			Drawable videoIcon = res.getDrawable(R.drawable.video_unselect);
			videoIcon.setBounds(0, 0, videoIcon.getMinimumWidth(),
					videoIcon.getMinimumHeight());
			videoText.setCompoundDrawables(videoIcon, null, null, null);

			imageBar.setVisibility(View.VISIBLE);
			imageText.setTextColor(res.getColor(R.color.theme_yellow));
			Drawable imageIcon = res.getDrawable(R.drawable.photo_select);
			imageIcon.setBounds(0, 0, imageIcon.getMinimumWidth(),
					imageIcon.getMinimumHeight());
			imageText.setCompoundDrawables(imageIcon, null, null, null);
		}
	}

	/**
	 * A grid only holds views for visible cells, so the child index is the position minus the
	 * first visible position. Example: first visible 8 and position 10 give child 2. A position
	 * outside the visible range, including -1 for a file that was not found, returns null.
	 */
	private View getViewByPosition(int position) {
		int firstPosition = imageGrid.getRefreshableView()
				.getFirstVisiblePosition();
		int lastPosition = imageGrid.getRefreshableView()
				.getLastVisiblePosition();

		if ((position < firstPosition) || (position > lastPosition)) {
			return null;
		}
		return imageGrid.getRefreshableView().getChildAt(
				position - firstPosition);
	}

	/**
	 * The pull source is ignored and the page decides. With two pages, page 0 is images. Otherwise
	 * the video grid is refreshed if it exists, and if it does not, the single page is the image
	 * grid.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (albumPagerAdapter.getCount() == 2
				&& albumPager.getCurrentItem() == 0) {
			refreshImageData();
		} else if (videoGrid != null) {
			refreshVideoData();
		} else {
			refreshImageData();
		}
	}

	/**
	 * Loads the next page of the grid being shown, but only while that grid still has more. On
	 * PAGE_ONE the video collection is used when there is no image grid.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (albumPager.getCurrentItem() == PAGE_ONE) {
			if (imageGrid != null && isMoreImage) {
				imageCollection.loadBehind();
			} else if (videoGrid != null && isMoreVideo) {
				videoCollection.loadBehind();
			}
		} else if (albumPager.getCurrentItem() == PAGE_TWO && isMoreVideo) {
			videoCollection.loadBehind();
		}
	}

	/**
	 * Resets the end-of-data flag and turns pull-up back on before reloading from the start.
	 */
	private void refreshImageData() {
		isImageRefreshing = true;
		isMoreImage = true;
		imageGrid.setMode(Mode.BOTH);
		imageCollection.refresh();
	}

	private void refreshVideoData() {
		isVideoRefreshing = true;
		isMoreVideo = true;
		videoGrid.setMode(Mode.BOTH);
		videoCollection.refresh();
	}

	/**
	 * True when either adapter is selecting. Edit mode is only entered on one grid, and paging is
	 * locked meanwhile.
	 */
	private boolean isEditMode() {
		return ((imageAdapter != null && imageAdapter.isEditStyle()) || (videoAdapter != null && videoAdapter
				.isEditStyle()));
	}

	/**
	 * Toggles selection on the grid of the current page, using the same image-or-video rule as
	 * onClick. The pager is locked so the selection stays on one grid.
	 */
	private void enterEditMode() {
		if (albumPager.getCurrentItem() == PAGE_ONE) {
			if (imageAdapter != null) {
				imageAdapter.toggleEditMode();
			} else {
				videoAdapter.toggleEditMode();
			}
		} else {
			videoAdapter.toggleEditMode();
		}

		albumPager.setPagingEnabled(false);
		// The back button becomes a text Cancel and the other top buttons leave, so the title may
		// use the width of one side margin instead of two.
		leftBtn.setBackgroundDrawable(null);
		leftBtn.setText(R.string.cancel);
		rightBtn.setVisibility(View.INVISIBLE);
		addBtn.setVisibility(View.GONE);
		title.setMaxWidth(DimenUtil.getScreenWidth() - DimenUtil.dpToPx(90));

		if (selectBar.getVisibility() == View.VISIBLE) {
			selectBar.setVisibility(View.GONE);
			showToolBar();
		} else {
			showToolBar();
		}
	}

	/**
	 * Undoes enterEditMode on the same grid, which is still the current page because paging was
	 * locked. It restores the top bar and the album name and animates the toolbar away.
	 */
	private void exitEditMode() {
		if (albumPager.getCurrentItem() == PAGE_ONE) {
			if (imageAdapter != null) {
				imageAdapter.toggleEditMode();
			} else {
				videoAdapter.toggleEditMode();
			}
		} else {
			videoAdapter.toggleEditMode();
		}

		albumPager.setPagingEnabled(true);
		title.setMaxWidth(DimenUtil.getScreenWidth() - DimenUtil.dpToPx(90) * 2);
		leftBtn.setBackgroundResource(R.drawable.topbar_back_btn_selector);
		leftBtn.setText("");
		rightBtn.setVisibility(View.VISIBLE);
		addBtn.setVisibility(View.VISIBLE);
		updateTitle();
		hideToolBar();
	}

	/**
	 * In edit mode the title shows the selection count, and toolbar items 0 and 1 are enabled only
	 * when something is selected. While the toolbar is still null the title is left unchanged,
	 * which is why showToolBar calls this after building it.
	 */
	private void updateTitle() {
		if (albumPager.getCurrentItem() == PAGE_ONE
				&& imageAdapter != null) {
			if (imageAdapter.isEditStyle()) {
				if (toolBarView != null) {
					if (imageAdapter.getSelectedItems().size() > 0) {
						toolBarView.setItemEnabled(true, 0);
						toolBarView.setItemEnabled(true, 1);
						String msg = String
								.format(getString(R.string.album_fileview_selectd_pics),
										imageAdapter.getSelectedItems().size());
						title.setText(msg);
					} else {
						toolBarView.setItemEnabled(false, 0);
						toolBarView.setItemEnabled(false, 1);
						title.setText(R.string.select_please);
					}
				}

			} else {
				title.setText(reqTagName);
			}
		} else {
			if (videoAdapter.isEditStyle()) {
				if (toolBarView != null) {
					if (videoAdapter.getSelectedItems().size() > 0) {
						toolBarView.setItemEnabled(true, 0);
						toolBarView.setItemEnabled(true, 1);
						String msg = String
								.format(getString(R.string.album_fileview_selectd_videos),
										videoAdapter.getSelectedItems().size());
						title.setText(msg);
					} else {
						toolBarView.setItemEnabled(false, 0);
						toolBarView.setItemEnabled(false, 1);
						title.setText(R.string.select_please);
					}
				}
			} else {
				title.setText(reqTagName);
			}
		}
	}

	/**
	 * Created when edit mode starts and set back to null only when the hide animation ends.
	 */
	private ToolBarView toolBarView = null;

	/**
	 * Does nothing if a toolbar already exists. Item 0 sends the selection to another album and
	 * item 1 asks before removing the selection from this tag.
	 */
	private void showToolBar() {
		if (toolBarView == null) {
			toolBarView = new ToolBarView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			bottomLayout.addView(toolBarView, params);
			toolBarView.addButton(getString(R.string.album_toolbar_add));
			toolBarView.findItemView(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addFilesToAlbum();
				}
			});
			toolBarView.findItemView(0).setText(R.string.album_toolbar_add);

			toolBarView.findItemView(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			});

			updateTitle();
			toolBarView.show(null);
		}
	}

	/**
	 * The toolbar is detached only when the hide animation ends. The switch bar returns if both
	 * kinds of file remain, and any bottom margin set by the scroll listener is cleared.
	 */
	private void hideToolBar() {
		if (toolBarView != null) {
			toolBarView.hide(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					bottomLayout.removeView(toolBarView);
					toolBarView = null;

					if (imageNum > 0 && videoNum > 0) {
						selectBar.setVisibility(View.VISIBLE);
					}

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumPager
							.getLayoutParams();
					if (params.bottomMargin > 0) {
						params.bottomMargin = 0;
						albumPager.setLayoutParams(params);
					}
				}
			});
		}
	}

	/**
	 * The count in the prompt comes from the grid of the current page. Confirming closes the
	 * dialog and starts the removal.
	 */
	public void showDeleteDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		int selectItems = albumPager.getCurrentItem() == PAGE_ONE
				&& imageAdapter != null ? imageAdapter.getSelectedItems()
				.size() : videoAdapter.getSelectedItems().size();
		String msg = String.format(getString(R.string.timeline_delete_tips),
				selectItems);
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
	 * Without a device the user is told and edit mode ends. Otherwise the selection's ids and
	 * files are copied into arrays before the asynchronous call, so the callback uses the
	 * selection as it was at confirm time.
	 */
	private void deleteFiles() {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device != null) {
			LongSparseArray<XLFile> ids;
			if (albumPager.getCurrentItem() == PAGE_ONE) {
				if (imageAdapter != null) {
					ids = imageAdapter.getSelectedItems();
				} else {
					ids = videoAdapter.getSelectedItems();
				}
			} else {
				ids = videoAdapter.getSelectedItems();
			}

			final long[] fileIds = new long[ids.size()];
			final List<XLFile> deleteFiles = new ArrayList<XLFile>(ids.size());
			for (int i = 0; i < ids.size(); i++) {
				fileIds[i] = ids.keyAt(i);
				deleteFiles.add(ids.valueAt(i));
			}

			showWaitingDialog(getString(R.string.timeline_delete_waiting),
					false);
			// 2 removes the files from the tag
			device.setFileTag(reqTagid, 2,
					fileIds, new XLDeviceListener() {
						@Override
						public boolean onSetFileTag(int result, String msg,
								int cookies, int[] retList, int tagId) {
							hideWaitingDialog();
							// On success the grid and counts are updated, and other screens are
							// told through the shared observable which files left this tag. Any
							// other result shows a failure toast and keeps the selection.
							if (result == 0) {
								onDeleteFiles(fileIds,
										albumPager.getCurrentItem());

								XLFileChangeObservable
										.getInstance()
										.notifyChange(
												"AlbumFileView",
												reqTagid,
												XLFileChangeObservable.FileChangeAction.DELETE,
												deleteFiles);
							} else {
								Toast.makeText(AlbumFileViewActivity.this,
										R.string.album_delete_file_fail,
										Toast.LENGTH_SHORT).show();
							}
							return true;
						}
					});
		} else {
			Toast.makeText(this, R.string.main_toast_disconnect_tips,
					Toast.LENGTH_SHORT).show();
			exitEditMode();
		}
	}

	/**
	 * Leaves edit mode first and then lowers the count by the number removed. When both the count
	 * and the adapter reach zero, that page leaves the pager and its fields become null so other
	 * code treats the grid as absent. Example: imageNum 3 with 3 removed drops the image page.
	 */
	@SuppressWarnings("ConstantConditions")
	private void onDeleteFiles(long[] fileIds, int page) {
		if (isEditMode()) {
			exitEditMode();
		}

		if (page == PAGE_ONE && imageAdapter != null) {
			imageNum -= fileIds.length;
			imageAdapter.deleteFiles(fileIds);

			if (imageNum == 0 && imageAdapter.getCount() == 0) {
				albumPagerAdapter.removePage(imageGrid);
				albumPagerAdapter.notifyDataSetChanged();
				selectBar.setVisibility(View.GONE);
				imageGrid = null;
				imageAdapter = null;
			}
		} else {
			videoNum -= fileIds.length;
			videoAdapter.deleteFiles(fileIds);
			if (videoNum == 0 && videoAdapter.getCount() == 0) {
				albumPagerAdapter.removePage(videoGrid);
				albumPagerAdapter.notifyDataSetChanged();
				selectBar.setVisibility(View.GONE);
				videoGrid = null;
				videoAdapter = null;
			}
		}
		
		checkEmpty();
	}

	/**
	 * Counts the selection by file type, where any file that is not an image counts as a video,
	 * and passes ids and counts to AlbumActivity. Its result is handled in onActivityResult.
	 */
	@SuppressWarnings("ConstantConditions")
	private void addFilesToAlbum() {
		LongSparseArray<XLFile> ids;
		if (albumPager.getCurrentItem() == PAGE_ONE) {
			if (imageAdapter != null) {
				ids = imageAdapter.getSelectedItems();
			} else {
				ids = videoAdapter.getSelectedItems();
			}
		} else {
			ids = videoAdapter.getSelectedItems();
		}

		int imageCount = 0;
		int videoCount = 0;
		long[] fileIds = new long[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			fileIds[i] = ids.keyAt(i);
			if (ids.get(ids.keyAt(i)).getFileType() == XLFile.XL_FILE_TYPE.XLFT_IMAGE) {
				imageCount++;
			} else {
				videoCount++;
			}
		}

		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("fileIds", fileIds);
		intent.putExtra("imageCount", imageCount);
		intent.putExtra("videoCount", videoCount);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * Back leaves edit mode before it closes the screen, the same as the top-left button.
	 */
	@Override
	public void onBackPressed() {
		if (isEditMode()) {
			exitEditMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Returns RESULT_OK with the new counts and tag id only when a count differs from the one
	 * passed in. Example: opened with 5 images, after 2 are removed imageNum is 3, so 3 is
	 * returned.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		int iNum = getIntent().getIntExtra(IMAGE_COUNT, 0);
		int vNum = getIntent().getIntExtra(VIDEO_COUNT, 0);
		if (iNum == imageNum && videoNum == vNum) {
			setResult(RESULT_CANCELED);
		} else {
			intent.putExtra("imageNum", imageNum);
			intent.putExtra("videoNum", videoNum);
			intent.putExtra("tagId", reqTagid);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The timeline returns Integer ids, which are copied into a long array for the device call
		// together with the per-type counts it reports.
		if (requestCode == REQUEST_TIMELINE && resultCode == RESULT_OK) {
			ArrayList<Integer> ids = data.getIntegerArrayListExtra("ids");
			int imageCount = data.getIntExtra("imageCount", 0);
			int videoCount = data.getIntExtra("videoCount", 0);
			if (ids != null) {
				long[] fileIds = new long[ids.size()];
				for (int i = 0; i < ids.size(); i++) {
					fileIds[i] = ids.get(i);
				}
				addToAlbum(reqTagid, fileIds, imageCount, videoCount);
			}
		}

		// After a successful add to another album, edit mode is left so the selection is cleared.
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
			boolean success = data.getBooleanExtra("result", false);
			if (success) {
				exitEditMode();
			}
		}
	}

	/**
	 * A new dialog is made each time. hideAddDialog closes it and drops the reference.
	 */
	private void showAddDialog() {
		addingDialog = new AddToAlbumDialog(this);
		addingDialog.setType(1);
		addingDialog.show();
	}

	/**
	 * Safe to call more than once. Both collection listeners call it, so the dialog closes on the
	 * first data that arrives after the add.
	 */
	private void hideAddDialog() {
		if (addingDialog != null) {
			if (addingDialog.isShowing()) {
				addingDialog.dismiss();
			}
			addingDialog = null;
		}
	}

	/**
	 * Without a current device nothing happens. The empty view is hidden while adding and set
	 * again from the grids' content on failure.
	 */
	private void addToAlbum(int tagId, long[] fileIdList, final int imageCount,
			final int videoCount) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		// The empty view is hidden at once so it does not show behind the progress dialog while
		// the device call is pending.
		if (device != null) {
			emptyView.setVisibility(View.GONE);
			showAddDialog();
			// 1 adds the files to the tag
			device.setFileTag(tagId, 1,
					fileIdList, new XLDeviceListener() {
						@Override
						public boolean onSetFileTag(int result, String msg,
								int cookies, int[] retList, int tagid) {
							handleAddToAlbumResult(result, imageCount,
									videoCount);
							return true;
						}
					});
		}
	}

	/**
	 * On success a type that had no grid gets its collection set up for this tag now, and for a
	 * type that already had a grid the added count is summed in. setupGirdView then builds any
	 * missing grid before the refreshes below touch it.
	 */
	private void handleAddToAlbumResult(int result, final int imageCount,
			final int videoCount) {
		if (result == 0) {
			Toast.makeText(this, R.string.album_add_success, Toast.LENGTH_SHORT).show();

			if (imageNum <= 0 && imageCount > 0) {
				imageNum = imageCount;
				imageCollection.setFullScreenRelated(screenRelated);
				imageCollection.attachListener(imageCollectionListener);
				imageCollection.init(this, XZBDeviceManager.getInstance()
						.getCurrentDevice(), 2,
						561L, 0, true,
						reqTagid);
			} else {
				imageNum += imageCount;
			}

			if (videoNum <= 0 && videoCount > 0) {
				videoNum = videoCount;
				videoCollection.attachListener(videoCollectionListener);
				videoCollection.init(this,
						XZBDeviceManager.getInstance().getCurrentDevice(),
						2, 574L, 0,
						true, reqTagid);
			} else {
				videoNum += videoCount;
			}

			setupGirdView();
			// Each refresh is posted so it runs after the pager has taken the new page. If only
			// images were added while the video page is shown, the pager moves to the images, and
			// the video block does the reverse.
			if (imageCount > 0) {
				refreshImageData();
				imageGrid.post(new Runnable() {
					@Override
					public void run() {
						if (videoCount <= 0
								&& albumPager.getCurrentItem() == PAGE_TWO) {
							albumPager.setCurrentItem(PAGE_ONE);
						}
						imageGrid.setRefreshing(true);
					}
				});
			}
			if (videoCount > 0) {
				refreshVideoData();
				videoGrid.post(new Runnable() {
					@Override
					public void run() {
						if (imageCount <= 0
								&& albumPager.getCurrentItem() == PAGE_ONE) {
							albumPager.setCurrentItem(PAGE_TWO);
						}
						videoGrid.setRefreshing(true);
					}
				});
			}
		} else {
			hideAddDialog();
			checkEmpty();
			if (result == -1) {
				Toast.makeText(this, R.string.album_network_err, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.album_add_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens the timeline for this tag only when a device is connected and reports isOk. The files
	 * chosen there come back through REQUEST_TIMELINE.
	 */
	private void goToTimeline() {
		XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (xlDevice != null && xlDevice.isOk()) {
			Intent i = new Intent(this, TimeLineActivity.class);
			i.putExtra(REQUEST_TAG_NAME, reqTagName);
			i.putExtra(REQUEST_TAGID, reqTagid);
			startActivityForResult(i, REQUEST_TIMELINE);
		} else {
			Toast.makeText(this, R.string.no_connect_device, Toast.LENGTH_SHORT).show();
		}

	}
}
