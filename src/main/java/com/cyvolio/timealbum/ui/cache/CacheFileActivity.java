/*
 * Lists the download tasks kept by DownloadManager in three swipeable grids: type 5 goes to
 * images, type 2 to videos, and every other type to a third grid. The three lists are shared by
 * reference with their adapters. onCreate fills them, and the DownloadFileListener callbacks keep
 * them current until onDestroy unregisters the activity. Tapping an item pauses, resumes or opens
 * it, depending on its state. The right title button switches all three adapters into select mode
 * together, and the toolbar's delete asks for confirmation and then deletes on a background
 * thread. Delayed tasks run on a main-looper handler, which onDestroy clears.
 */
package com.cyvolio.timealbum.ui.cache;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.XlMediaFile;
import com.cyvolio.timealbum.download.DownloadManager;
import com.cyvolio.timealbum.download.domain.DownLoadFile;
import com.cyvolio.timealbum.download.network.DownloadFileListener;
import com.cyvolio.timealbum.tools.FileOpener;
import com.cyvolio.timealbum.tools.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.backup.AlbumPagerAdapter;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageBrowser;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerListener;
import com.cyvolio.timealbum.ui.view.CustomViewPager;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager positions are fixed by the order in which initGridViews adds pages: images at 0, videos at
 * 1, others at 2. onClick, onPageSelected and updateItemState all depend on that order.
 */
public class CacheFileActivity extends TABaseActivity implements OnPageChangeListener ,OnClickListener,
		DownloadFileListener {

	/**视频页面位置*/
	private static final int VIDEO_PAGE = 1;
	/**其它页面位置*/
	private static final int OTHER_PAGE = 2;
	/**
	 * Holds 3, which is one past the three pages that initGridViews adds.
	 */
	private static final int EXTRA_PAGE = 3;
	
	/**
	 * Starts the screen with an explicit intent that carries no extras and asks for no result.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CacheFileActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Passed to openImageBrowser; onActivityResult matches it and schedules a list refresh 100 ms
	 * later.
	 */
	public final static int REQUEST_CODE_VIEWER = 11;

	/**
	 * 播放video
	 */
	private final static int ITEM_TYPE_VIDEO = 1;
	/**
	 * 查看图片
	 */
	private final static int ITEM_TYPE_IMAGE = 0;
	/**
	 * 播放其它音频
	 */
	private final static int ITEM_TYPE_OTHER = 2;
	
	/**
	 * Cached in onCreate before initViews runs; onPageSelected reads colors and drawables from it
	 * on every page change.
	 */
	private  Resources resources;

	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private View filpBar;						//图片视频其它Button和term条
	private View imageSection;
	private ImageView leftBar;
	private TextView imageText;
	private View videoSection;
	private ImageView middleBar;
	private TextView videoText;	
	private View otherSection;
	private ImageView rightBar;
	private TextView otherText;
	CustomViewPager albumPager;					//包含图片、视频、其它三页
	private AlbumPagerAdapter pagerAdapter;

	PullToRefreshGridView imageGrid;			//下载图片区域	
	ImageFileAdapter imageAdapter;				//下载图片适配器

	PullToRefreshGridView videoGrid;			//下载视频区域
	VideoFileAdapter videoAdapter;				//下载视频适配器
	
	PullToRefreshGridView otherGrid;			//下载其它区域
	OtherFileAdapter otherAdapter;				//下载其它适配器
	/**
	 * Holds the ToolBarView in select mode; enterSelectMode shows it and hideToolBar hides it.
	 */
	FrameLayout bottomLayout;
	
	/**
	 * The adapters receive these list objects themselves, so loadDownloadFiles clears and refills
	 * them in place, and onFileAdded appends to them. Replacing a list object would detach it from
	 * its adapter.
	 */
	List<DownLoadFile> imageFiles = new ArrayList<DownLoadFile>();	//下载图片文件
	List<DownLoadFile> videoFiles = new ArrayList<DownLoadFile>();	//下载视频文件
	List<DownLoadFile> otherFiles = new ArrayList<DownLoadFile>();  //下载其它文件
	
	
	/**
	 * A single flag for all images, not one per file. Pausing two images before either finishes
	 * still yields at most one toast.
	 */
	private boolean completionToastPending = false;
	
	/**
	 * One instance serves all three grids; enterSelectMode and exitSelectMode set each grid's
	 * scroll listener to null.
	 */
	AbsListView.OnScrollListener scrollListener = new ImageGridScrollListener(
			this);

	/**
	 * Built at field initialization and bound to this activity. The image and video listeners are
	 * re-attached in onResume, because opening a completed file detaches them.
	 */
	OnItemClickListener imageItemClickListener = new ImageItemClickListener(this);
	
	OnItemClickListener videoItemClickListener = new VideoItemClickListener(this);
	
	OnItemClickListener otherItemClickListener = new OtherItemClickListener(this);

	/**
	 * Stays null until the first select mode; showToolBar creates it once and then reuses it.
	 */
	ToolBarView toolBar = null;
	/**
	 * showDeleteDialog replaces it with a new ConfirmDialog each time.
	 */
	ConfirmDialog deleteDialog = null;

	/**
	 * Runs the delayed toolbar and refresh tasks on the UI thread; onDestroy removes every pending
	 * callback so none runs after the activity is gone.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * The order matters: setContentView must come before initViews for findViewById to work.
	 * initViews creates the adapters that loadDownloadFiles notifies. The download listener is
	 * added last, so callbacks find the grids and lists ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The two window flags let content extend under the status bar; the root padding set below
		// pushes it back down by the status bar height.
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.cache_file_view_activity);
		resources = getResources();
		// Undoes any pause on the shared ImageLoader so the grid thumbnails load.
		ImageLoader.getInstance().resume();
		initViews();
		loadDownloadFiles();
		ViewGroup rootView = (ViewGroup)findViewById(R.id.rootLayout);
		rootView.setPadding(0, DimenUtil.getStatusBarHeight(this), 0,0);
		DownloadManager.getInstance().addListener(this);
	}
	
	

	/**
	 * Re-attaches the image and video click listeners that updateItemState removes before opening
	 * a completed file. The other grid is not reset here because that path never removes its
	 * listener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		imageGrid.setOnItemClickListener(imageItemClickListener);
		videoGrid.setOnItemClickListener(videoItemClickListener);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no download callback reaches views that are being
		// torn down.
		DownloadManager.getInstance().removeListener(this);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}



	/**
	 * Given to each ImageBrowser that openImageViewer builds.
	 */
	private ImageViewerListener.ImageOperationListener imageViewerCallback = new ImageViewerCallbackImpl(this);



	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getResources().getString(R.string.mine_download_file));	//设置title内容
		// The maximum width is the screen width minus 90 dp on each side, leaving room for the two
		// buttons. For example, on a 1080 px screen at density 3, 90 dp is 270 px and the title
		// gets at most 540 px.
		titleText.setMaxWidth(DimenUtil.getScreenWidth()-DimenUtil.dpToPx(90f)*2);									//设置title所占最大宽度
		leftButton = (Button) findViewById(R.id.left_btn);
		leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);		//左按钮样式
		leftButton.setOnClickListener(this);										//左按钮监听
		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.VISIBLE);									//右按钮可视
		rightButton.setBackgroundResource(0);										//右按钮样式
		rightButton.setText(R.string.select);										//右按钮内容
		rightButton.setOnClickListener(this); 										//右按钮监听
		// Stays disabled until updateEmptyViews finds at least one item.
		rightButton.setEnabled(false);												//右按钮是否可点击
		
		albumPager = (CustomViewPager) findViewById(R.id.album_pager);				//下载三页面的集合
		albumPager.setOnPageChangeListener(this);
		pagerAdapter = new AlbumPagerAdapter();
		albumPager.setAdapter(pagerAdapter);
		albumPager.setPageMargin(DimenUtil.dpToPx(8));													//下载三页面之间的距离
		
		filpBar = findViewById(R.id.filp_bar);										//图片、视频、其它三按钮标题列
		imageSection = findViewById(R.id.image_section);
		imageSection.setOnClickListener(this);
		leftBar = (ImageView) findViewById(R.id.left_bar);							//图片下边的游标
		imageText = (TextView) findViewById(R.id.image_text);						//图片标题
		imageText.setOnClickListener(this);
		videoSection = findViewById(R.id.video_section);
		videoSection.setOnClickListener(this);
		middleBar = (ImageView) findViewById(R.id.middle_bar);						//视频下边的游标
		videoText = (TextView) findViewById(R.id.video_text);						//视频标题
		videoText.setOnClickListener(this);
		otherSection = findViewById(R.id.other_section);
		otherSection.setOnClickListener(this);
		rightBar = (ImageView)findViewById(R.id.right_bar);							//其他下边的游标
		otherText = (TextView)findViewById(R.id.other_text);						//其它标题
		otherText.setOnClickListener(this);					
		bottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);
		
		initGridViews();
	}

	/*
	 * 初始化三个grid
	 */
	private void initGridViews() {
		// Each grid is built only while its field is null, so a second call adds no duplicate
		// pages. The addPage calls run in image, video, other order, which gives the page indices
		// 0, 1 and 2.
		if (imageGrid == null) {																														//如果图片grid尚未创建
			imageGrid = (PullToRefreshGridView) LayoutInflater.from(this)																				
					.inflate(R.layout.album_file_view_grid, albumPager, false);																			//加载相册视图grid
			imageGrid.setOnItemClickListener(imageItemClickListener);																					//监听		
			// Images use 4 columns with 1 dp gaps; videos and others use 2 columns with the
			// video_item_margin dimension as gap and side padding.
			imageGrid.getRefreshableView().setNumColumns(4);																				//设置每行的条目个数
			imageGrid.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(this, 1));												//横向间距
			imageGrid.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(this, 1));													//纵向间距
			imageGrid.getRefreshableView().setCacheColorHint(0);																			//设置颜色暗影
			imageGrid.getRefreshableView().setSelector(R.drawable.transparent);																//用户选择时,用 选择器来突出显示该项
			pagerAdapter.addPage(imageGrid, false);																											//添加图片view
			imageAdapter = new ImageFileAdapter(imageFiles, this);																						//设置图片集合填配器
			imageGrid.setAdapter(imageAdapter);																											
			imageGrid.setOnScrollListener(scrollListener);																								//gridView listView等集合滑动状态监听器
			// Pull-to-refresh is turned off; the labels set below only apply if the mode is
			// changed later.
			imageGrid.setMode(Mode.DISABLED);																											//设置模式
			imageGrid.getRefreshableView().setOnItemLongClickListener(new ImageItemLongClickListener(this));									
			
			ILoadingLayout lp = imageGrid.getLoadingLayoutProxy();																						//设置下拉刷新提示文字
			lp.setRefreshingLabel(getString(R.string.timeline_pull_label));
			lp.setPullLabel(getString(R.string.timeline_pull_label));
			lp.setReleaseLabel(getString(R.string.timeline_pull_label));
		}
		
		if (videoGrid == null) {
			videoGrid = (PullToRefreshGridView) LayoutInflater.from(this)
					.inflate(R.layout.album_file_view_grid, albumPager, false);
			videoGrid.setOnItemClickListener(videoItemClickListener);
			videoGrid.getRefreshableView().setNumColumns(2);
			videoGrid.getRefreshableView().setHorizontalSpacing((int)getResources().getDimension(R.dimen.video_item_margin));
			videoGrid.getRefreshableView().setVerticalSpacing((int)getResources().getDimension(R.dimen.video_item_margin));
			videoGrid.setPadding((int)getResources().getDimension(R.dimen.video_item_margin), 0, 
					(int)getResources().getDimension(R.dimen.video_item_margin), 0);
			videoGrid.getRefreshableView().setCacheColorHint(0);
			videoGrid.getRefreshableView().setSelector(R.drawable.transparent);
			pagerAdapter.addPage(videoGrid, false);
			videoAdapter = new VideoFileAdapter(videoFiles, this);
			videoGrid.setAdapter(videoAdapter);
			videoGrid.setOnScrollListener(scrollListener);
			videoGrid.setMode(Mode.DISABLED);
			videoGrid.getRefreshableView().setOnItemLongClickListener(new VideoItemLongClickListener(this));
			
			ILoadingLayout lp = videoGrid.getLoadingLayoutProxy();
			lp.setRefreshingLabel(getString(R.string.timeline_pull_label));// 刷新中
			lp.setPullLabel(getString(R.string.timeline_pull_label));// 下拉
																				// 可以刷新
			lp.setReleaseLabel(getString(R.string.timeline_pull_label));// 释放
																				// 执行刷新
		}
		
		if(otherGrid == null){
			otherGrid = (PullToRefreshGridView) LayoutInflater.from(this)
					.inflate(R.layout.album_file_view_grid, albumPager, false);
			otherGrid.setOnItemClickListener(otherItemClickListener);
			otherGrid.getRefreshableView().setNumColumns(2);
			otherGrid.getRefreshableView().setHorizontalSpacing((int)getResources().getDimension(R.dimen.video_item_margin));
			otherGrid.getRefreshableView().setVerticalSpacing((int)getResources().getDimension(R.dimen.video_item_margin));
			otherGrid.setPadding((int)getResources().getDimension(R.dimen.video_item_margin), 0, 
					(int)getResources().getDimension(R.dimen.video_item_margin), 0);
			otherGrid.getRefreshableView().setCacheColorHint(0);
			otherGrid.getRefreshableView().setSelector(R.drawable.transparent);
			pagerAdapter.addPage(otherGrid, false);
			otherAdapter = new OtherFileAdapter(otherFiles, this);
			otherGrid.setAdapter(otherAdapter);
			otherGrid.setOnScrollListener(scrollListener);
			otherGrid.setMode(Mode.DISABLED);
			otherGrid.getRefreshableView().setOnItemLongClickListener(new OtherItemLongClickListener(this));
			
			ILoadingLayout lp = otherGrid.getLoadingLayoutProxy();
			lp.setRefreshingLabel(getString(R.string.timeline_pull_label));// 刷新中
			lp.setPullLabel(getString(R.string.timeline_pull_label));// 下拉
																				// 可以刷新
			lp.setReleaseLabel(getString(R.string.timeline_pull_label));// 释放
																				// 执行刷新
			
		}
		// Tells the pager adapter that pages were added so the pager lays them out.
		pagerAdapter.notifyDataSetChanged();
		filpBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 通过DownLoadManager加载下载文件分别填充到各自的列表
	 */
	private void loadDownloadFiles() {
		imageFiles.clear();
		videoFiles.clear();
		otherFiles.clear();
		for(DownLoadFile file : DownloadManager.getInstance().getDownloadFiles()){						//遍历每一个下载文件
			if(file.getType()==5){										//图片
				imageFiles.add(file);
			}else if(file.getType()==2){								//视频
				videoFiles.add(file);
			}else{
				otherFiles.add(file);
			}
		}
		imageAdapter.notifyDataSetChanged();
		videoAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		updateEmptyViews();
	}



	/**
	 * The title sections and their texts map to pager positions 1, 0 and 2. Nothing happens if
	 * that page is already current. The resulting page change also runs onPageSelected, which
	 * updates the colors and icons.
	 */
	@Override
	public void onClick(View view) {
		if (view==videoSection||view==videoText) {										//点击视频时
			if(albumPager.getCurrentItem()!=1){
				albumPager.setCurrentItem(1, true);
				middleBar.setVisibility(View.VISIBLE);
				leftBar.setVisibility(View.GONE);
				rightBar.setVisibility(View.GONE);
			}
		} else if (view==imageSection||view==imageText) {												//点击图片时
			if(albumPager.getCurrentItem()!=0){
				albumPager.setCurrentItem(0, true);
				middleBar.setVisibility(View.GONE);
				rightBar.setVisibility(View.GONE);
				leftBar.setVisibility(View.VISIBLE);
			}
		} else if(view==otherSection||view==otherText){
			if(albumPager.getCurrentItem()!=2){
				albumPager.setCurrentItem(2, true);
				middleBar.setVisibility(View.GONE);
				leftBar.setVisibility(View.GONE);
				rightBar.setVisibility(View.VISIBLE);
			}
		} else if (view==leftButton) {
			finish();
		} else if (view==rightButton) {
			// The same button both enters and leaves select mode; isSelectMode decides which.
			if (!isSelectMode()) {
				enterSelectMode();
			} else {
				exitSelectMode();
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Position 1 highlights videos. Position 0 is matched through ITEM_TYPE_IMAGE, whose value 0
	 * equals the image page index. Any other position highlights the third tab. Each branch shows
	 * one cursor bar, colors one label theme_yellow and resets the other two.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onPageSelected(int position) {
		if(position==VIDEO_PAGE){
			middleBar.setVisibility(View.VISIBLE);				//视频的游标可见
			videoText.setTextColor(resources.getColor(R.color.theme_yellow));				//视频的标题颜色突出
			Drawable videoSelectDrawable = resources.getDrawable(R.drawable.video_select);	//视频突出样式
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without this the icon would have zero size.
			videoSelectDrawable.setBounds(0, 0, videoSelectDrawable.getMinimumWidth(), videoSelectDrawable.getMinimumHeight());
			videoText.setCompoundDrawables(videoSelectDrawable, null, null, null);			//视频标题左边图标替换
			leftBar.setVisibility(View.GONE);
			imageText.setTextColor(resources.getColor(R.color.flip_bar_text));				//其它图标颜色未被突出
			Drawable unselectDrawable = resources.getDrawable(R.drawable.photo_unselect);
			unselectDrawable.setBounds(0, 0, unselectDrawable.getMinimumWidth(), unselectDrawable.getMinimumHeight());
			imageText.setCompoundDrawables(unselectDrawable, null, null, null);
			rightBar.setVisibility(View.GONE);
			otherText.setTextColor(resources.getColor(R.color.flip_bar_text));
			Drawable otherUnselectDrawable = resources.getDrawable(R.drawable.other_unselect);
			otherUnselectDrawable.setBounds(0, 0, otherUnselectDrawable.getMinimumWidth(), otherUnselectDrawable.getMinimumHeight());
			otherText.setCompoundDrawables(otherUnselectDrawable, null, null, null);
		}else if(position==ITEM_TYPE_IMAGE){
			leftBar.setVisibility(View.VISIBLE);				//图片游标可见
			imageText.setTextColor(resources.getColor(R.color.theme_yellow));				//图片的标题颜色突出
			Drawable photoSelectDrawable = resources.getDrawable(R.drawable.photo_select);
			photoSelectDrawable.setBounds(0, 0, photoSelectDrawable.getMinimumWidth(), photoSelectDrawable.getMinimumHeight());
			imageText.setCompoundDrawables(photoSelectDrawable, null, null, null);
			middleBar.setVisibility(View.GONE);
			videoText.setTextColor(resources.getColor(R.color.flip_bar_text));				//视频的标题颜色未被突出
			Drawable unselectDrawable = resources.getDrawable(R.drawable.video_unselect);
			unselectDrawable.setBounds(0, 0, unselectDrawable.getMinimumWidth(), unselectDrawable.getMinimumHeight());
			videoText.setCompoundDrawables(unselectDrawable, null, null, null);
			rightBar.setVisibility(View.GONE);
			otherText.setTextColor(resources.getColor(R.color.flip_bar_text));
			Drawable otherUnselectDrawable = resources.getDrawable(R.drawable.other_unselect);
			otherUnselectDrawable.setBounds(0, 0, otherUnselectDrawable.getMinimumWidth(), otherUnselectDrawable.getMinimumHeight());
			otherText.setCompoundDrawables(otherUnselectDrawable, null, null, null);
		}else{
			rightBar.setVisibility(View.VISIBLE);
			otherText.setTextColor(resources.getColor(R.color.theme_yellow));
			Drawable otherSelectDrawable = resources.getDrawable(R.drawable.other_select);
			otherSelectDrawable.setBounds(0, 0, otherSelectDrawable.getMinimumWidth(), otherSelectDrawable.getMinimumHeight());
			otherText.setCompoundDrawables(otherSelectDrawable, null, null, null);
			leftBar.setVisibility(View.GONE);
			imageText.setTextColor(resources.getColor(R.color.flip_bar_text));				//其它图标颜色未被突出
			Drawable unselectDrawable = resources.getDrawable(R.drawable.photo_unselect);
			unselectDrawable.setBounds(0, 0, unselectDrawable.getMinimumWidth(), unselectDrawable.getMinimumHeight());
			imageText.setCompoundDrawables(unselectDrawable, null, null, null);
			middleBar.setVisibility(View.GONE);
			videoText.setTextColor(resources.getColor(R.color.flip_bar_text));				//视频图标颜色未被突出
			Drawable videounselectDrawable = resources.getDrawable(R.drawable.video_unselect);
			videounselectDrawable.setBounds(0, 0, videounselectDrawable.getMinimumWidth(), videounselectDrawable.getMinimumHeight());
			videoText.setCompoundDrawables(videounselectDrawable, null, null, null);
		}
	} 
	/**
	 * 根据下载文件的当前状态暂停、继续下载或打开文件
	 * 
	 * @param file 下载的文件
	 */
	private void updateItemState(View view, DownLoadFile file) {
		switch (file.getState()) {
		case 1:
		case 4:																				//任务进行中
			file.setState(0);																//设置状态为停止
			DownloadManager.getInstance().pauseTask(file);									//执行停止操作
			if(albumPager.getCurrentItem()==VIDEO_PAGE){									//判断当前是否为视频
				videoAdapter.updateItemView(view, file);			//刷新此项视图
			}else if(albumPager.getCurrentItem()==ITEM_TYPE_IMAGE){								//判断当前是否为图片
				imageAdapter.updateItemView(view, file);			//刷新此项视图
			}else if(albumPager.getCurrentItem()==OTHER_PAGE){
				otherAdapter.updateItemView(view, file);
			}
			// Pausing an image arms a one-shot toast. The next onFileFinished for any image clears
			// the flag and shows its fail reason if it did not complete.
			if(file.getType() == 5){
				completionToastPending  = true;
			}
			break;
		case 2:
		case 0:																				//状态为停止，失败
			file.setState(1);
			DownloadManager.getInstance().resumeTask(file);									//重新开始操作
			if(albumPager.getCurrentItem()==VIDEO_PAGE){
				videoAdapter.updateItemView(view, file);
			}else if(albumPager.getCurrentItem()==ITEM_TYPE_IMAGE){
				imageAdapter.updateItemView(view, file);
			}else if(albumPager.getCurrentItem()==OTHER_PAGE){
				otherAdapter.updateItemView(view, file);
			}
			break;
		// For the image and video pages, the grid's click listener is removed before opening, so
		// further taps on that grid do nothing until onResume re-attaches it.
		case 3:																				//状态为完成
			if(albumPager.getCurrentItem()==VIDEO_PAGE){
				videoGrid.setOnItemClickListener(null);										//将监听器去掉
			}else if(albumPager.getCurrentItem()==ITEM_TYPE_IMAGE){
				imageGrid.setOnItemClickListener(null);
			}else if(albumPager.getCurrentItem()==OTHER_PAGE){
				otherAdapter.updateItemView(view, file);
			}
			openDownloadedFile(file);
			break;
		}
	}

	/**
	 * 打开已下载完成的文件，文件不存在时提示
	 * @param DB_file
	 */
	private void openDownloadedFile(DownLoadFile DB_file) {
		if (DB_file.getType() == 2) {
			String filePath = DB_file.getSavePath() + "/" + DB_file.getFileName();
			if (new File(filePath).exists()) {
				FileOpener.openFile(this, filePath);
			} else {
				Toast.makeText(this, R.string.download_file_no_exist, Toast.LENGTH_LONG).show();
			}
		} else if(DB_file.getType()==5){
			if(new File(DB_file.getSavePath() + "/" + DB_file.getFileName()).exists()){
				openImageViewer(DB_file);
			}else{
				Toast.makeText(this, R.string.download_file_no_exist, Toast.LENGTH_LONG).show();
			}
		} else if(DB_file.getType()==6) {
			if(new File(DB_file.getSavePath() + "/" + DB_file.getFileName()).exists()){
				OperateResourceUtil.createBtTaskIfLoggedIn(this, DB_file.getSavePath() + "/" + DB_file.getFileName(), DB_file.getFileName(), 0);
			}else{
				Toast.makeText(this, R.string.download_file_no_exist, Toast.LENGTH_LONG).show();
			}
		}else{
			String filePath = DB_file.getSavePath() + "/" + DB_file.getFileName();
			if (new File(filePath).exists()) {
				OperateResourceUtil.openWithDefaultApp(this, filePath);
			} else {
				Toast.makeText(this, R.string.download_file_no_exist, Toast.LENGTH_LONG).show();
			}
		} 
	}

	/**
	 * 根据图片、视频、其它列表是否为空设置空视图和右按钮状态
	 */
	final void updateEmptyViews() {
		boolean imageGridEmpty = imageAdapter == null || imageAdapter.getCount() == 0;
		boolean videoGridEmpty = videoAdapter == null || videoAdapter.getCount() == 0;
		boolean otherGridEmpty = otherAdapter == null || otherAdapter.getCount() == 0;
		rightButton.setVisibility(View.VISIBLE);
		if(imageGridEmpty&&videoGridEmpty&&otherGridEmpty){									//如果都为空
			setEmptyView(getString(R.string.download_no_image), imageGrid,0); 				//然后将其设置为无视图
			setEmptyView(getString(R.string.download_no_video), videoGrid,1);
			setEmptyView(getString(R.string.download_no_otherFile), otherGrid,2);
			rightButton.setEnabled(false);													//右按钮不可点击
			rightButton.setVisibility(View.INVISIBLE);
		}else if(imageGridEmpty&&videoGridEmpty&&!otherGridEmpty){							//图片、视频皆空
			rightButton.setEnabled(true);
			setEmptyView(getString(R.string.download_no_image), imageGrid, 0);
			setEmptyView(getString(R.string.download_no_video),videoGrid, 1);
			otherGrid.onRefreshComplete();
		}else if(!imageGridEmpty&&videoGridEmpty&&otherGridEmpty){							//视频、其它皆空
			rightButton.setEnabled(true);
			setEmptyView(getString(R.string.download_no_video), videoGrid, 1);
			setEmptyView(getString(R.string.download_no_otherFile), otherGrid, 2);
			imageGrid.onRefreshComplete();
		}else if(imageGridEmpty&&!videoGridEmpty&&otherGridEmpty){							//图片、其它 皆空
			rightButton.setEnabled(true);
			setEmptyView(getString(R.string.download_no_otherFile), otherGrid, 2);
			setEmptyView(getString(R.string.download_no_image), imageGrid, 0);
			videoGrid.onRefreshComplete();
		}else if(imageGridEmpty){		
			rightButton.setEnabled(true);													//只有图片为空
			setEmptyView(getString(R.string.download_no_image), imageGrid, 0);
			videoGrid.onRefreshComplete();
			otherGrid.onRefreshComplete();
		}else if(!imageGridEmpty&&!videoGridEmpty&&otherGridEmpty){							//其它为空
			rightButton.setEnabled(true);
			setEmptyView(getString(R.string.download_no_otherFile), otherGrid, 2);
			videoGrid.onRefreshComplete();
			imageGrid.onRefreshComplete();
		}else if(!imageGridEmpty&&videoGridEmpty&&!otherGridEmpty){							//视频为空
			rightButton.setEnabled(true);
			setEmptyView(getString(R.string.download_no_video), videoGrid, 1);
			imageGrid.onRefreshComplete();
			otherGrid.onRefreshComplete();
		}
		else{										
			imageGrid.onRefreshComplete(); 																	//停止刷新
			videoGrid.onRefreshComplete();
			otherGrid.onRefreshComplete();
			rightButton.setEnabled(true);
		}
	}
	/**
	 * 当图片、视频、其它无数据时
	 * @param text		暂无图片暂无视频描述
	 * @param view		在这个view上处理
	 * @param flag		0 图片，1 视频，2 其它
	 */
	private void setEmptyView(String text, PullToRefreshGridView view, int flag) {
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.common_empty_view, null);
		TextView textView = (TextView) emptyView.findViewById(R.id.emptyText);
		ImageView iv_videoOrPics = (ImageView) emptyView.findViewById(R.id.emptyImage);
		if(flag==0){
			iv_videoOrPics.setImageResource(R.drawable.no_pics);
		}else if(flag==1){
			iv_videoOrPics.setImageResource(R.drawable.no_videos);
		}else if(flag==2){
			iv_videoOrPics.setImageResource(R.drawable.no_otherfiles);
		}
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		view.setEmptyView(emptyView);
	}

	
	

	/**
	 * The file is appended to the list for its type before refreshing, so the helper finds it at
	 * the last index. updateEmptyViews follows because a grid may have gone from empty to
	 * non-empty.
	 */
	@Override
	public void onFileAdded(DownLoadFile file) {
		
		if(file.getType()==5){
			imageFiles.add(file);
			refreshImageItem(file);
		}else if(file.getType()==2){
			videoFiles.add(file);
			refreshVideoItem(file);
		}else{
			otherFiles.add(file);
			refreshOtherItem(file);
		}
		updateEmptyViews();
	}

	@Override
	public void onFileProgress(DownLoadFile file, long new_position) {
		if(file.getType()==5){
			refreshImageItem(file);
		}else if(file.getType()==2){
			refreshVideoItem(file);
		}else{
			refreshOtherItem(file);
		}
	}

	@Override
	public void onFileStateChanged(DownLoadFile file) {
		if(file.getType()==5){
			refreshImageItem(file);
		}else if(file.getType()==2){
			refreshVideoItem(file);
		}else{
			refreshOtherItem(file);
		}
	}

	/**
	 * The lists are left unchanged here. The refresh helper rebinds the visible cell if the file
	 * is still listed, and otherwise notifies the whole adapter.
	 */
	@Override
	public void onFileRemoved(DownLoadFile file) {
		if(file.getType()==5){
			refreshImageItem(file);
		}else if(file.getType()==2){
			refreshVideoItem(file);
		}else{
			refreshOtherItem(file);
		}
	}

	/**
	 * For an image, a toast appears only when completionToastPending was armed by a pause and the
	 * file's state is not 3. The flag is cleared either way.
	 */
	@Override
	public void onFileFinished(DownLoadFile file) {
		if(file.getType()==5){
			refreshImageItem(file);
			if(completionToastPending){
				completionToastPending = false;
				if(file.getState() != 3){
					Toast.makeText(this, getFailReasonText(this, file), Toast.LENGTH_LONG).show();
				}
			}
		}else if(file.getType()==2){
			refreshVideoItem(file);
		}else{
			refreshOtherItem(file);
		}
	}
	
	/**
	 * 刷新图片文件的视图
	 * @param file
	 */
	private void refreshImageItem(DownLoadFile file){
		int index = imageFiles.indexOf(file);															//获得当前文件在所在的位置
		if(index != -1){
			int firstIndex = imageGrid.getRefreshableView().getFirstVisiblePosition();		//第一个可见项的位置
			int lastIndex = imageGrid.getRefreshableView().getLastVisiblePosition();		//获得最后一条可见项index
			if(index >= firstIndex && index <= lastIndex){											//判断当前数据项是否可见
				View itemView = imageGrid.getRefreshableView().getChildAt(index-firstIndex);	//获得当前的下载文件的视图
				Object tag = itemView.getTag();
				if(tag != null){
					imageAdapter.updateItemView(itemView, file);
				}
				return;
			}
		}

		imageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新视频文件的视图
	 * @param DB_file
	 */
	private void refreshVideoItem(DownLoadFile DB_file){
		int itemIndex = videoFiles.indexOf(DB_file);

		if(itemIndex != -1){
			int firstVisibleItemIndex = videoGrid.getRefreshableView().getFirstVisiblePosition();
			int lastVisibleItemIndex = videoGrid.getRefreshableView().getLastVisiblePosition();

			if(itemIndex >= firstVisibleItemIndex && itemIndex <= lastVisibleItemIndex)
			{
				View itemView = videoGrid.getRefreshableView().getChildAt(itemIndex-firstVisibleItemIndex);
				Object tag = itemView.getTag();
				if(tag != null)
				{
					videoAdapter.updateItemView(itemView, DB_file);
				}
				return;
			}							
		}
		videoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 刷新其它文件
	 * @param file
	 */
	private void refreshOtherItem(DownLoadFile file){
		int itemIndex = otherFiles.indexOf(file);

		if(itemIndex != -1){
			int firstVisibleItemIndex = otherGrid.getRefreshableView().getFirstVisiblePosition();
			int lastVisibleItemIndex = otherGrid.getRefreshableView().getLastVisiblePosition();

			if(itemIndex >= firstVisibleItemIndex && itemIndex <= lastVisibleItemIndex)
			{
				View itemView = otherGrid.getRefreshableView().getChildAt(itemIndex-firstVisibleItemIndex);
				Object tag = itemView.getTag();
				if(tag != null)
				{
					otherAdapter.updateItemView(itemView, file);
				}
				return;
			}							
		}
		otherAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Back first leaves select mode; only a second press goes to the default handling.
	 */
	@Override
	public void onBackPressed() {									//选择模式下按back则退出选择模式
		if (isSelectMode()) {
			exitSelectMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * True if any adapter reports select mode. enterSelectMode and exitSelectMode toggle all three
	 * together.
	 */
	final boolean isSelectMode() {
		return (imageAdapter!=null && imageAdapter.isSelectMode())
				||  (videoAdapter!=null && videoAdapter.isSelectMode())
				|| (otherAdapter!=null && otherAdapter.isSelectMode());
	}
	
	/**
	 *  右上角右边按钮执行选择，并出现一块选择Layout
	 */
	final void enterSelectMode() {
		imageGrid.setOnScrollListener(null);
		videoGrid.setOnScrollListener(null);
		otherGrid.setOnScrollListener(null);
		imageAdapter.toggleSelectMode();
		videoAdapter.toggleSelectMode();
		otherAdapter.toggleSelectMode();
		rightButton.setText(R.string.cancel);
		titleText.setText(R.string.select_please);  
		bottomLayout.setVisibility(View.VISIBLE);				//底部选择菜单出现
		showToolBar();
		handler.postDelayed(new ShowToolBarTask(this), 500);
	}

	/**
	 * 当前按钮为选择状态时，再次点击选择为取消状态
	 */
	final void exitSelectMode() {
		imageGrid.setOnScrollListener(null);
		videoGrid.setOnScrollListener(null);
		otherGrid.setOnScrollListener(null);
		imageAdapter.toggleSelectMode();
		videoAdapter.toggleSelectMode();
		otherAdapter.toggleSelectMode();
		rightButton.setText(R.string.select);
		titleText.setText(getResources().getString(R.string.mine_download_file));  
		hideToolBar();
		handler.postDelayed(new HideToolBarTask(this), 500);
	}
	
	/**
	 * 选择模式下根据选中文件数更新标题和工具栏按钮状态
	 */
	final void updateSelectionTitle() {
		if (isSelectMode()) {
			if (imageAdapter.getSelectedItems().size() <= 0 && videoAdapter.getSelectedItems().size()<=0 && otherAdapter.getSelectedItems().size()<=0) {
				toolBar.setItemEnabled(false, 0);
				titleText.setText(R.string.select_please);
			} else {
				toolBar.setItemEnabled(true, 0);
				int totalSelect = imageAdapter.getSelectedItems().size()+videoAdapter.getSelectedItems().size()+otherAdapter.getSelectedItems().size();
				String title = String.format(getResources().getString(R.string.str_selected_file), totalSelect);
				titleText.setText(title);
			}
		}
	}

	/**
	 * Runs its body only when no toolbar exists yet. Later entries into select mode reuse the
	 * existing toolbar without calling show here.
	 */
	private void showToolBar() {
		if (toolBar == null) {
			toolBar = new ToolBarView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			bottomLayout.addView(toolBar, lp);
			toolBar.findItemView(0).setOnClickListener(new ToolBarClickListener(this));
			updateSelectionTitle();
			toolBar.show((Animator.AnimatorListener) null);
		}
	}

	/**
	 * bottomLayout is hidden even when there is no toolbar; the hide callback gets this activity.
	 */
	private void hideToolBar() {
		if (toolBar != null) {
			toolBar.hide(new ToolBarHideCallback(this));
		}
		bottomLayout.setVisibility(View.GONE);
	}


	/**
	 * 点击了底部菜单的删除按钮弹出一个MessageDialog
	 */
	public void showDeleteDialog() {
		deleteDialog = new ConfirmDialog(this);
		Map<String, DownLoadFile> imageMap = imageAdapter.getSelectedItems();
		Map<String, DownLoadFile> videoMap = videoAdapter.getSelectedItems();
		Map<String, DownLoadFile> otherMap = otherAdapter.getSelectedItems();
		boolean containCompletedItem = false;
		for(DownLoadFile file: imageMap.values()){
			if(file.getState() == 3){
				containCompletedItem = true;
				break;
			}
		}
		if(containCompletedItem==false){
			for(DownLoadFile file: videoMap.values()){
				if(file.getState() == 3){
					containCompletedItem = true;
					break;
				}
			}
		}
		if(containCompletedItem==false){
			for(DownLoadFile file: otherMap.values()){
				if(file.getState() == 3){
					containCompletedItem = true;
					break;
				}
			}
		}
		deleteDialog.setDeleteCheckVisible(true);
		deleteDialog.getDeleteCheckBox().setChecked(containCompletedItem);//选中项中是否含有已完成的文件
		int totalSize = imageMap.size()+videoMap.size()+otherMap.size();
		String tips = String.format(getString(R.string.download_delete_tips), totalSize);
		deleteDialog.setContent(tips);						//设置删除的提示内容
		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setRightButtonListener(new DeleteConfirmListener(this));			//删除
		deleteDialog.setLeftButtonListener(new DeleteCancelListener(this));				//取消
		deleteDialog.show();
	}
	
	/**
	 * 删除选择中的对象
	 */
	final void deleteSelectedFiles() {
		Map<String, DownLoadFile> imageMap = imageAdapter.getSelectedItems();
		Map<String, DownLoadFile> videoMap = videoAdapter.getSelectedItems();
		HashMap<String, DownLoadFile> otherMap = otherAdapter.getSelectedItems();
		showWaitingDialog(getString(R.string.timeline_delete_waiting), false);		//正在删除所选项
		Thread t = new Thread(new DeleteFilesTask(this, imageMap, videoMap, otherMap));
		t.start();
	}
	/**
	 * Remove selected files from list and update views.
	 * @param itemMap
	 * @param type 1 图片，2 视频，其余为其它文件
	 */
	private void removeFilesFromAdapter(Map<String, DownLoadFile> itemMap, int type) {
		if(type==1){
			if (imageAdapter != null && imageAdapter.getCount() > 0) {
				imageAdapter.removeItems(itemMap);
			} 
		}else if(type==2){
			if (videoAdapter != null && videoAdapter.getCount() > 0) {
				videoAdapter.removeItems(itemMap);
			}
		}else{
			if (otherAdapter != null && otherAdapter.getCount() > 0) {
				otherAdapter.removeItems(itemMap);
			}
		}
		updateEmptyViews();
	}
	
	/**
	 * The refresh after the image viewer returns is posted 100 ms later on the main handler, which
	 * onDestroy clears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VIEWER) {
			handler.postDelayed(new RefreshAfterResultTask(this), 100);
		}
	}

	/**
	 * Only images with state 3 go into the viewer list, in list order, each with its local path
	 * set to savePath/fileName. The start item is matched by reference (==). If the tapped file is
	 * not among them, the first completed image is shown.
	 */
	private void openImageViewer(DownLoadFile DB_file) {
		List<DeviceFile> imageList = new ArrayList<DeviceFile>(imageFiles.size());
		XlMediaFile startItem = null;
		for (DownLoadFile DB_img : imageFiles) {
			if(DB_img.getState()==3){
				XlMediaFile media = new XlMediaFile(XZBDeviceManager.getInstance().getCurrentDevice(), 0L, DeviceFile.XlFileType.XLFT_IMAGE);
				media.setFileUrl(DB_img.getFileUrl());
				media.setFileName(DB_img.getFileName());
				media.setThumbnailUrl(DB_img.getThumbnailUrl());
				media.setLocalPath(DB_img.getSavePath() + "/" + DB_img.getFileName());
				if (DB_file == DB_img) {
					startItem = media;
				}
				imageList.add(media);
			}
		}

		if(startItem == null){
			startItem = (XlMediaFile)imageList.get(0);
		}

		ImageBrowser browser = new ImageBrowser(imageList);
		browser.setOperationListener(imageViewerCallback);
		browser.setCurrentFile(startItem);
		OperateResourceUtil.openImageBrowser(this, browser, REQUEST_CODE_VIEWER);
	}

	/**
	 * 获取下载列表中，指定远程文件在列表中的索引。
	 */
	private int indexOfRemoteFile(DeviceFile file) {
		for (int i = 0; i < imageFiles.size(); ++i) {
			if (imageFiles.get(i).getFileUrl().equals(file.getFileUrl())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the on-screen cell of an image index, or null when the index is outside the visible
	 * range. For example, index 5 with first visible 4 gives child 1.
	 */
	private View getVisibleItemView(int index) {
		int firstIndex = imageGrid.getRefreshableView().getFirstVisiblePosition();
		int lastIndex = imageGrid.getRefreshableView().getLastVisiblePosition();
		View itemView = null;
		if (index >= firstIndex && index <= lastIndex) {
			itemView = imageGrid.getRefreshableView().getChildAt(index - firstIndex);
		}
		return itemView;
	}
	
	/**
	 * Static, so callers outside this activity can use it. Each listed fail code maps to one
	 * string; 105 uses a separate string when the file type is 5, and every other code, such as
	 * 102, falls through to the unknown-failure string.
	 */
	public static String getFailReasonText(Context context, DownLoadFile DB_file){
		String failReason = "";

		switch(DB_file.getFailCode()){
		case 100:					
			failReason = context.getString(R.string.sdcard_error);
			break;
		case 101:													
			failReason = context.getString(R.string.download_task_fail_network);
			break;
		case 103:				
			failReason = context.getString(R.string.sdcard_not_enough_space);
			break;
		case 104:				
			failReason = context.getString(R.string.sdcard_no);
			break;
		case 105:
			if(DB_file.getType()==5){
				failReason = context.getString(R.string.download_file_not_found2);
			}else{
				failReason = context.getString(R.string.download_file_not_found);
			}
			break;
		default:
			failReason = context.getString(R.string.download_task_fail_unknow);
			break;
		}

		return failReason;
	}


}
