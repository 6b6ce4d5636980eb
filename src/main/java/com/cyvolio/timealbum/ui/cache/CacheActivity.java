/*
 * Shows cached transfer tasks in three pager tabs (videos, images, other files) and lets the user
 * select and delete them in an edit mode. initData takes the task list from FileSyncManager, drops
 * tasks with status 69 and status-70 tasks whose file is gone, and splits the rest by file type
 * into one list per fragment. loadTasks later refills those same lists. The selection is kept in
 * the static selectedTasks list, which the select-all button, the delete button and the title
 * count read. Edit-mode changes reach all three fragments through CacheFragmentModule. The open
 * tab comes from an intent extra or preferences and is saved on pause.
 */
package com.cyvolio.timealbum.ui.cache;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.download.newimpl.FileSyncManager;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.TransmitListActivity;
import com.cyvolio.timealbum.download.newimpl.TaskEvent;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**缓存管理主界面*/
public class CacheActivity extends TABaseActivity implements View.OnClickListener {

	/**
	 * Preference key for the last open tab index (0 video, 1 image, 2 other). It is written on
	 * pause, by startWithTab, and when an intent supplies a tab.
	 */
	public static final String PREF_KEY_TAB_TYPE = "cachetabtype";
	/**
	 * Intent extra carrying a tab index. A missing extra (read as -1) falls back to the stored
	 * preference.
	 */
	public static final String EXTRA_TYPE_INDEX = "PARAMS_TYPEINDEX";

	public static final int REQUEST_CODE = 11;

	private static final int TAB_VIDEO = 0;
	private static final int TAB_IMAGE = 1;
	private static final int TAB_OTHER_FILE = 2;

	private static final String	SEARCH_TYPE_FILE = "searchtypefile";
	
	/** 选中的任务*/
	protected static List<TaskInfo> selectedTasks;
	private RelativeLayout topBar;
	private ViewPager viewPager;
	private RelativeLayout videoTab;
	private RelativeLayout imageTab;
	private RelativeLayout otherFileTab;
	private ImageView videoTabIcon;
	private TextView videoTabText;
	private ImageView imageTabIcon;
	private TextView imageTabText;
	private ImageView otherFileTabIcon;
	private TextView otherFileTabText;	
	private LinearLayout editBar;
	private Button leftButton;    //左边文字按钮
	private Button rightButton;
	private Button rightButton2;  //传输列表按钮
	private Button deleteButton;

	/** 数据*/
	private List<TaskInfo> allTasks;
	private ArrayList<TaskInfo> videoTasks;
	private ArrayList<TaskInfo> imageTasks;
	private ArrayList<TaskInfo> otherTasks;

	private TextView titleText;
	private VideoCacheFragment videoFragment; 
	private ImageCacheFragment imageFragment;
	private OtherFileCacheFragment otherFileFragment;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Also the index into fragmentModules, so it must be 0 to 2 whenever the edit-mode paths use
	 * it.
	 */
	int currentTab = -1;
	private boolean editMode = false;
	/**
	 * Bound to the main looper, so the delayed refresh runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ConfirmDialog deleteDialog = null;
	/**
	 * Ordered video, image, other, which matches tab indices 0, 1 and 2 and the pager positions
	 * used by the select*Tab methods.
	 */
	List<CacheFragmentModule> fragmentModules;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cache);
		// These flags let content draw under the status bar. That is why the root layout gets top
		// padding equal to the status bar height below.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		initViews();
		// Must follow initViews, because it sets rightButton. It also builds fragmentModules,
		// which the pager adapter below needs.
		initData();
		bindClickListeners();
		
		// 为状态栏留出顶部空间
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
		
		Intent intent = this.getIntent();
		if(intent != null){
			// The extra takes priority over the stored preference and is saved to it. With no
			// intent or no extra, the stored tab is used, defaulting to 0. For example, extra 2
			// stores 2 and opens other files, while no extra with a stored 1 opens images.
			currentTab = intent.getIntExtra(EXTRA_TYPE_INDEX, -1);
		}
		if(currentTab == -1){
			currentTab = AppPreferences.getInstance().getInt(PREF_KEY_TAB_TYPE, 0);
		}else{
			AppPreferences.getInstance().setInt(PREF_KEY_TAB_TYPE, currentTab);
		}
		if(selectedTasks.size() > 0){
		}
		
		// Nothing is scrolled here; onResume moves the pager to currentTab.
		pagerAdapter = new CachePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new CachePageChangeListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_CODE trigger the refresh, and it is posted to the main handler
		// to run 100 ms later rather than inline.
		if(requestCode == REQUEST_CODE) {
			// 延迟执行刷新任务
			handler.postDelayed(new CacheRefreshTask(this), 100);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CacheActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Stores the index before starting. start adds no extra, so onCreate falls back to preferences
	 * and opens this tab.
	 */
	public static void startWithTab(Context context, int index){
		AppPreferences.getInstance().setInt(PREF_KEY_TAB_TYPE, index);
		CacheActivity.start(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		/** UI标签页点击*/
		if (id == R.id.id_tab_top_video) {
			selectVideoTab();
		} else if (id == R.id.id_tab_top_image) {
			selectImageTab();
		} else if (id == R.id.id_tab_top_otherfile) {
			selectOtherFileTab();
		
		/** 离开编辑模式*/	
		} else if (id == R.id.left_btn) {
			// In edit mode the left button cancels selection: the activity resets its bar and
			// clears the selection, then the current fragment leaves edit mode. Outside edit mode
			// it closes the screen.
			if (editMode) {
				exitEditMode();
				fragmentModules.get(currentTab).exitEditMode();
			}else{
				finish();
			}
			
		/** 全选*/	
		}else if(id == R.id.right_btn){
			// Select-all toggles on the button's own text. Removing the tab's tasks before adding
			// them keeps them from appearing twice. For example, with 3 videos and 1 already
			// selected, the selection goes from 1 to 0 to 3 video items, and 全不选 removes all 3.
			if (currentTab==0){//视频
				if(rightButton.getText().equals("全选")){
					selectedTasks.removeAll(videoTasks);
					selectedTasks.addAll(videoTasks);
					rightButton.setText("全不选");
				}else if(rightButton.getText().equals("全不选")){
					selectedTasks.removeAll(videoTasks);
					rightButton.setText("全选");
				}
			}else if(currentTab==1){//图片
				if(rightButton.getText().equals("全选")){
					selectedTasks.removeAll(imageTasks);
					selectedTasks.addAll(imageTasks);
					rightButton.setText("全不选");
				}else if(rightButton.getText().equals("全不选")){
					selectedTasks.removeAll(imageTasks);
					rightButton.setText("全选");
				}
			}else{//其他文件
				if(rightButton.getText().equals("全选")){
					selectedTasks.removeAll(otherTasks);
					selectedTasks.addAll(otherTasks);
					rightButton.setText("全不选");
				}else if(rightButton.getText().equals("全不选")){
					selectedTasks.removeAll(otherTasks);
					rightButton.setText("全选");
				}
			}
			// After either branch, the current fragment redraws, the title shows the new count,
			// and the delete button is enabled only if something is still selected.
			fragmentModules.get(currentTab).refreshList();
			showLoading("已选中"+selectedTasks.size()+"项");
			updateDeleteButton();
			
		/** 删除点击*/	
		}else if(id == R.id.btn_cache_editbar_del){
			showDeleteConfirm();
			
		} else if (id == R.id.right_btn2){//传输列表
			TransmitListActivity.start(this, -1);
		}
	}

	/** 获取任务并分类*/
	public void loadTasks(){
		// Refills the four lists in place with the same filtering and type split as initData, so
		// existing references to these list objects stay valid.
		allTasks.clear();
		videoTasks.clear();
		imageTasks.clear();
		otherTasks.clear();
		allTasks.addAll(FileSyncManager.getInstance().getTaskList());
		for(TaskInfo taskInfo : allTasks){
			// Tasks with status 69 are left out of every tab.
			if(taskInfo.getTaskStatus() == 69){
				continue;
			}
			/** 去除文件已被删除的任务*/
			if(taskInfo.getTaskStatus()==70 && !new File(taskInfo.getSavePath()+taskInfo.getTaskName()).exists()){
				continue;
			}
			
			/** 加入各自队列里*/
			if(taskInfo.getFileType() == 5){
				imageTasks.add(taskInfo);
			}else if(taskInfo.getFileType() == 2){
				videoTasks.add(taskInfo);
			}else{
				otherTasks.add(taskInfo);
			}
		}
	}

	/** 显示编辑条*/
	public void showEditBar(){
		editBar.setVisibility(View.VISIBLE);
		updateDeleteButton();
	}
	
	/** 隐藏编辑条*/
	public void hideEditBar(){
		editBar.setVisibility(View.GONE);
	}
	
	/** 更新删除按钮*/
	public void updateDeleteButton(){
		if(selectedTasks.size() > 0){
			deleteButton.setEnabled(true);
		}else{
			deleteButton.setEnabled(false);
		}
	}
	
	/** 更新全选按钮*/
	public void updateSelectAllButton(boolean selectAll){
		if(selectAll){
			rightButton.setText("全不选");
		}else{
			rightButton.setText("全选");
		}
	}
	
	/**
	 * Only replaces the title text. A null or empty message leaves the current title in place.
	 */
	public void showLoading(String message){
		if(!TextUtils.isEmpty(message)){
			titleText.setText(message);
		}
	}

	/** 进入编辑模式*/
	public void enterEditMode(){
		// Every fragment gets the flag, not only the current one, so a tab swiped to later is
		// already in edit mode. The left button becomes a cancel button, the transfer list button
		// is hidden and select-all starts at 全选.
		editMode = true;
		for(CacheFragmentModule fragment : fragmentModules){
			fragment.setEditMode(editMode);
		}
		showEditBar();
		showLoading("已选中"+selectedTasks.size()+"项");
		leftButton.setBackgroundResource(R.color.search_blue);
		leftButton.setText(getString(R.string.str_btn_selectcancel));
		rightButton.setVisibility(View.VISIBLE);
		rightButton2.setVisibility(View.GONE);
		rightButton.setText("全选");
	}
	
	/** 退出编辑模式*/
	public void exitEditMode(){
		editMode = false;
		for(CacheFragmentModule fragment : fragmentModules){
			fragment.setEditMode(editMode);
		}
		hideEditBar();
		showLoading("缓存管理");
		leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
		leftButton.setText("");
		rightButton.setText("");
		rightButton.setVisibility(View.GONE);
		rightButton2.setVisibility(View.VISIBLE);
		// Clearing the shared selection here means leaving edit mode always discards what was
		// selected.
		selectedTasks.clear();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back in edit mode leaves edit mode and consumes the key instead of closing the screen.
        // Other keys, and back outside edit mode, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK 
                && event.getAction() == KeyEvent.ACTION_DOWN
                && editMode) {
            exitEditMode();
			fragmentModules.get(currentTab).exitEditMode();
            result = true;
        }else{
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	private void selectVideoTab() {
		/** 滚动到视频*/
		viewPager.setCurrentItem(0, true);
	}

	private void selectImageTab() {
		/** 滚动到图片*/
		viewPager.setCurrentItem(1, true);
	}

	private void selectOtherFileTab() {
		/** 滚动到其他文件*/
		viewPager.setCurrentItem(2, true);
	}
	
	/**
	 * Styles only the image tab; resetTabStyles is what clears all three. In edit mode the label
	 * reads 全不选 only if every image task is selected and there is at least one, because
	 * containsAll is true for an empty list. This check uses the lists as they were before
	 * loadTasks runs. The image fragment's mode is then made to match editMode.
	 */
	final void onImageTabSelected() {
	    XLLog.log("Nova", "image scrollmethod");
        imageTabIcon.setVisibility(View.VISIBLE);
        imageTabText.setTextColor(getResources().getColor(R.color.theme_yellow));
        Drawable draw = getResources().getDrawable(R.drawable.photo_select);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        imageTabText.setCompoundDrawables(draw, null, null, null);

        if (editMode) {
            if (selectedTasks.containsAll(imageTasks)) {
                if (imageTasks.size() == 0) {
                    rightButton.setText("全选");
                }else{
                    rightButton.setText("全不选");
                }
            }else{
                rightButton.setText("全选");
            }
        }
        loadTasks();
        if (editMode) {
            fragmentModules.get(1).enterEditMode();
        }else{
            fragmentModules.get(1).exitEditMode();
        }
	}
	
	/**
	 * Same steps as onImageTabSelected, applied to the video tab, videoTasks and fragment 0.
	 */
	final void onVideoTabSelected() {
	    XLLog.log("Nova", "video scrollmethod");
        videoTabIcon.setVisibility(View.VISIBLE);
        videoTabText.setTextColor(getResources().getColor(R.color.theme_yellow));
        Drawable draw = getResources().getDrawable(R.drawable.video_select);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        videoTabText.setCompoundDrawables(draw, null, null, null);
        if (editMode) {
            if (selectedTasks.containsAll(videoTasks)) {
                if (videoTasks.size() == 0) {
                    rightButton.setText("全选");
                }else{
                    rightButton.setText("全不选");
                }
            }else{
                rightButton.setText("全选");
            }
        }
        loadTasks();
        if (editMode) {
            fragmentModules.get(0).enterEditMode();
        }else{
            fragmentModules.get(0).exitEditMode();
        }
	}

    /**
     * Same steps as onImageTabSelected, applied to the other files tab, otherTasks and fragment 2.
     */
    final void onOtherFileTabSelected() {
        XLLog.log("Nova", "otherfile scrollmethod");
        otherFileTabIcon.setVisibility(View.VISIBLE);
        otherFileTabText.setTextColor(getResources().getColor(R.color.theme_yellow));
        Drawable draw = getResources().getDrawable(R.drawable.other_select);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        otherFileTabText.setCompoundDrawables(draw, null, null, null);
        if (editMode) {
            if (selectedTasks.containsAll(otherTasks)) {
                if (otherTasks.size() == 0) {
                    rightButton.setText("全选");
                }else{
                    rightButton.setText("全不选");
                }
            }else{
                rightButton.setText("全选");
            }
        }
        loadTasks();
        if (editMode) {
            fragmentModules.get(2).enterEditMode();
        }else{
            fragmentModules.get(2).exitEditMode();
        }
    }

	/**
	 * Top bar buttons are looked up inside cache_topbar. The transfer list button starts visible,
	 * as an icon with no text.
	 */
	private void initViews() {
		/** 顶栏*/
		topBar = (RelativeLayout) findViewById(R.id.cache_topbar);
		leftButton = (Button) topBar.findViewById(R.id.left_btn);
		rightButton = (Button) topBar.findViewById(R.id.right_btn);
		titleText = (TextView) topBar.findViewById(R.id.titleText);
		titleText.setText("缓存管理");
		rightButton2 = (Button) topBar.findViewById(R.id.right_btn2);
		rightButton2.setVisibility(View.VISIBLE);
		rightButton2.setText("");
		rightButton2.setBackgroundResource(R.drawable.cloud_transit_btn_selector);
		
		/** 其余部分*/
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		videoTab = (RelativeLayout) findViewById(R.id.id_tab_top_video);
		imageTab = (RelativeLayout) findViewById(R.id.id_tab_top_image);
		otherFileTab = (RelativeLayout) findViewById(R.id.id_tab_top_otherfile);
		videoTabIcon = (ImageView) videoTab.findViewById(R.id.img_tab_top_video);
		imageTabIcon = (ImageView) imageTab.findViewById(R.id.img_tab_top_image);
		otherFileTabIcon = (ImageView) otherFileTab.findViewById(R.id.img_tab_top_otherfile);
		videoTabText = (TextView) videoTab.findViewById(R.id.tv_tab_top_video);
		imageTabText = (TextView) imageTab.findViewById(R.id.tv_tab_top_image);
		otherFileTabText = (TextView) otherFileTab.findViewById(R.id.tv_tab_top_otherfile);
		/** 编辑栏*/
		editBar = (LinearLayout) findViewById(R.id.cache_editbar);
		deleteButton = (Button) editBar.findViewById(R.id.btn_cache_editbar_del);
	}

	private void initData() {
		/** 任务列表*/
		allTasks = new ArrayList<TaskInfo>();
		// selectedTasks is static, so creating it here replaces any selection left by an earlier
		// instance of this activity.
		selectedTasks = new ArrayList<TaskInfo>();
		videoTasks = new ArrayList<TaskInfo>();
		imageTasks = new ArrayList<TaskInfo>();
		otherTasks = new ArrayList<TaskInfo>();
		
		/** 获取缓存管理数据*/
		allTasks.addAll(FileSyncManager.getInstance().getTaskList());
		// The select-all button is shown only in edit mode and when at least one task exists,
		// counted before filtering.
		if(allTasks.size() > 0 && editMode){
			rightButton.setVisibility(View.VISIBLE);
		}
		
		/** 归类*/
		for(TaskInfo taskInfo : allTasks){
			// Same filter and split as loadTasks, so a change to either one has to be made in
			// both.
			if(taskInfo.getTaskStatus() == 69){
				continue;
			}
			/** 去除文件已被删除的任务*/
			if(taskInfo.getTaskStatus()==70 && !new File(taskInfo.getSavePath()+taskInfo.getTaskName()).exists()){
				continue;
			}
			
			if(taskInfo.getFileType() == 5){
				imageTasks.add(taskInfo);
			}else if(taskInfo.getFileType() == 2){
				videoTasks.add(taskInfo);
			}else{
				otherTasks.add(taskInfo);
			}
		}

		
		/** Fragments*/
		fragmentModules = new ArrayList<CacheFragmentModule>();
		// Each fragment gets its category list, and they are added in tab index order.
		videoFragment = VideoCacheFragment.newInstance(videoTasks);
		imageFragment = ImageCacheFragment.newInstance(imageTasks);
		otherFileFragment = OtherFileCacheFragment.newInstance(otherTasks);
		fragmentModules.add(videoFragment);
		fragmentModules.add(imageFragment);
		fragmentModules.add(otherFileFragment);
	}

	/**
	 * Gives all three tabs their unselected look. setBounds is needed because setCompoundDrawables
	 * draws a drawable using its bounds as given, and a freshly loaded drawable has none set.
	 */
	final void resetTabStyles() {
		videoTabIcon.setVisibility(View.INVISIBLE);
		imageTabIcon.setVisibility(View.INVISIBLE);
		otherFileTabIcon.setVisibility(View.INVISIBLE);
		imageTabText.setTextColor(getResources().getColor(R.color.flip_bar_text));
		videoTabText.setTextColor(getResources().getColor(R.color.flip_bar_text));
		otherFileTabText.setTextColor(getResources().getColor(R.color.flip_bar_text));
		Drawable draw1 = getResources().getDrawable(R.drawable.video_unselect);
		draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());
		videoTabText.setCompoundDrawables(draw1,null,null,null);
		Drawable draw2 = getResources().getDrawable(R.drawable.photo_unselect);
		draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
		imageTabText.setCompoundDrawables(draw2,null,null,null);
		Drawable draw3 = getResources().getDrawable(R.drawable.other_unselect);
		draw3.setBounds(0, 0, draw3.getMinimumWidth(), draw3.getMinimumHeight());
		otherFileTabText.setCompoundDrawables(draw3,null,null,null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering while paused means TaskEvents reach onEvent only between onResume and
		// onPause. The open tab is saved for the next start.
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		AppPreferences.getInstance().setInt(PREF_KEY_TAB_TYPE, currentTab);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Moves the pager to the stored tab on every resume. An index outside 0 to 2 leaves the
		// pager where it is.
		switch (currentTab) {
		case TAB_VIDEO:
			selectVideoTab();
			break;
		case TAB_IMAGE:
			selectImageTab();
			break;
		case TAB_OTHER_FILE:
			selectOtherFileTab();
			break;
		default:
			break;
		}
	}
	
	
	private void bindClickListeners() {
		videoTab.setOnClickListener(this);
		imageTab.setOnClickListener(this);
		otherFileTab.setOnClickListener(this);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButton2.setOnClickListener(this);

		deleteButton.setOnClickListener(this);
	}
	
	/** 弹出删除提示窗*/
    private void showDeleteConfirm(){
        // A new dialog is built on each call. Its text fills the selected count into the
        // download_delete_tips format string. Its checkbox is kept in the package-visible
        // dialogCheckBox field.
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setDeleteCheckVisible(true);
        int size = selectedTasks.size();
        String delStr = String.format(getString(R.string.download_delete_tips), size);
        deleteDialog.setContent(delStr);
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setLeftButtonListener(new DismissDialogListener(this));
        deleteDialog.setRightButtonListener(new DeleteConfirmListener(this));
        dialogCheckBox = deleteDialog.getDeleteCheckBox();
        deleteDialog.show();
    }
	CheckBox dialogCheckBox;
	
	/**
	 * EventBus calls this only while the activity is registered. An event of type 2 dismisses the
	 * loading indicator.
	 */
	public void onEvent(TaskEvent event){
		if(event.getType() == 2){
			dismissLoading();
		}
	}

}
