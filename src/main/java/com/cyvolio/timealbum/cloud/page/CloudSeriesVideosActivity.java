/*
 * Shows the videos of one series, or the user's movies when no series id is given, in a
 * three-column pull-to-refresh grid loaded page by page through PagedFileLoader. The right title
 * button opens a sort popup when there is no series and enters edit mode when there is one. In
 * edit mode it toggles select-all, and the bottom bar offers download and delete on the selection.
 * Selection is kept as grid positions and turned into selectedItems by updateEditUi, which also
 * redraws the grid, title, buttons and bottom bar, so each selection change goes through it. The
 * activity registers with EventBus in onCreate, unregisters in onDestroy, and closes when a device
 * mode event finds the cloud disk unavailable.
 */
package com.cyvolio.timealbum.cloud.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.EmptyViewFactory;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.helper.PagedFileLoader;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.video.Sortable;
import com.cyvolio.timealbum.ui.view.SortFilePopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CloudSeriesVideosActivity extends CloudBaseActivity implements Sortable {

	/**
	 * loadExtras reads these extras back; a missing seriesId becomes NO_SERIES_ID and a missing
	 * name falls back to the my-movies string.
	 */
	public static void start(Activity activity, long seriesId, String seriesName) {
		Intent intent = new Intent(activity, CloudSeriesVideosActivity.class);
		intent.putExtra("seriesId", seriesId);
		intent.putExtra("seriesName", seriesName);
		activity.startActivity(intent);
	}

	// 页面:标题栏上的按钮
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	// 页面:Dialog
	private SortFilePopup popup;
	DeleteConfirmDialog fileApi;
	// 页面:视频列表
	PullToRefreshGridView gridView;
	View emptyView;
	BaseAdapter adapter;
	// 页面:编辑
	private BottomBar bottomBar;
	boolean editMode;
	private List<EditCallback<XLFileBase>> editModes;

	// 数据源
	PagedFileLoader seriesLoader;
	List<XLFileBase> items = new ArrayList<>();
	/**
	 * These are indexes into items; selectedItems is rebuilt from them on every updateEditUi call
	 * and is not edited on its own.
	 */
	Set<Integer> selectedPositions = new HashSet<>();
	List<XLFileBase> selectedItems = new LinkedList<>();
	int totalCount;
	private Sortable.SortType sortType;
	// 常量
	private static final int PAGE_SIZE = 20;
	private static final long NO_SERIES_ID = -1;
	// 参数
	private long seriesId;
	private String seriesName;

	// 初始化代码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_series_video);
		// initViews and initPullRefresh must run before loadExtras, because loadExtras calls
		// exitEditMode, which uses the adapter, title, buttons and bottom bar.
		initViews();
		initPullRefresh();
		loadExtras();
		EventBus.getDefault().register(this);
	}

	// 初始化页面控件
	private void initViews() {
		// 标题栏上的按钮初始化
		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.tv_title_text);
		gridView = (PullToRefreshGridView) findViewById(R.id.ptrgv_video_list);
		// 页面:编辑功能
		bottomBar = (BottomBar) findViewById(R.id.bb_series_video);
		// 文本和事件绑定
		setRightButton(null);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		initEditBar();
	}

	// 初始化编辑栏
	private void initEditBar() {
		editModes = CollectionUtil.newArrayList();
		// Each action becomes a bottom bar button, added in list order (download, then delete),
		// and its click listener is given that action.
		TaskItemClickListener addVideoAction = new TaskItemClickListener(this, R.drawable.btn_download_selector, R.string.download_to_phone);
		OpenLocalFileListener removeVideoAction = new OpenLocalFileListener(this, R.drawable.btn_delete_selector, R.string.delete);
		editModes.add(addVideoAction);
		editModes.add(removeVideoAction);
		for (EditCallback<XLFileBase> editMode : editModes) {
			bottomBar.addButton(editMode.getTextResId(), editMode.getIconResId(), new SeriesSelectClickListener(this, editMode));
		}
	}

	// 初始化下拉刷新
	private void initPullRefresh() {
		((GridView) gridView.getRefreshableView()).setNumColumns(3);
		emptyView = EmptyViewFactory.createEmptyView(activity, 6);
		gridView.setEmptyView(emptyView);
		initAdapter();
		// BOTH turns on pull-down to refresh and pull-up to load more; one refresh listener
		// handles both gestures.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉的标签文字
		ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(activity.getString(R.string.down_pull_refresh));
		startLabels.setRefreshingLabel(activity.getString(R.string.refreshing));
		startLabels.setReleaseLabel(activity.getString(R.string.release_refresh));
		// 上拉的标签文字
		ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(activity.getString(R.string.up_pull_load));
		endLabels.setRefreshingLabel(activity.getString(R.string.loading));
		endLabels.setReleaseLabel(activity.getString(R.string.release_load_more));
		gridView.setOnRefreshListener(new CloudSeriesRefreshListener(this));
		gridView.setOnItemClickListener(new CloudSeriesItemClickListener(this));
		((GridView) gridView.getRefreshableView()).setOnItemLongClickListener(new CloudSeriesItemLongClickListener(this));
	}

	// 初始化数据适配
	private void initAdapter() {
		adapter = new CloudSeriesVideoAdapter(this);
		gridView.setAdapter(adapter);
	}

	// 去除视频名字中带网址的方括号信息
	private String stripAdTags(String filename) {
		return TextUtils.isEmpty(filename) ? "" : filename.replaceAll("(\\[[^\\]]*www\\.[^\\]]*\\.[^\\]]*\\])|(【[^】]*www\\.[^】]*\\.[^】]*】)", "");
	}

	// 加载外部数据
	private void loadExtras() {
		seriesId = getIntent().getLongExtra("seriesId", NO_SERIES_ID);
		seriesName = getIntent().getStringExtra("seriesName");
		if (TextUtils.isEmpty(seriesName)) {
			seriesName = getString(R.string.cloud_my_movies);
		}
		titleView.setText(seriesName);
		seriesLoader = new PagedFileLoader(seriesId, 0);
		seriesLoader.setPageLimit(PAGE_SIZE);
		// The loader is given its sort before the first refresh, and sortType is stored so
		// getSortType reports the same order.
		applySort(SortType.FileName);
		sortType = SortType.FileName;
		seriesLoader.setListener(new CloudSeriesDataListener(this));
		exitEditMode();
		refreshData();
	}

	// 请求数据
	final void refreshData() {
		requestData(false);
	}

	private void requestData(boolean drop) {
		seriesLoader.refresh();
		// && binds tighter than ||, so the dialog shows either when the list is empty and no pull
		// gesture is running, or whenever drop is true.
		if (!gridView.isRefreshing() && items.size() == 0 || drop) {
			// 加载时弹出等待窗体
			loadingDialog.showLoading(getString(R.string.cloud_obtaining_data), true);
		}
	}

	// 加载更多
	final void loadMore() {
		seriesLoader.loadMore();
		// Same check as requestData, but without the drop override.
		if (!gridView.isRefreshing() && items.size() == 0) {
			loadingDialog.showLoading(getString(R.string.cloud_obtaining_data), true);
		}
	}

	// 页面销毁时
	@Override
	protected void onDestroy() {
		super.onDestroy();
		items.clear();
		selectedPositions.clear();
		selectedItems.clear();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(DeviceModeEvent event) {
		if (!CloudDiskChecker.isCloudDiskAvailable()) {
			ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_btn:
				handleBack();
				break;
			case R.id.right_btn:
				if (editMode) {
					// Example: with 12 of 12 selected, every selection is cleared; otherwise each
					// position holding a RealVideoFile is added, and other item types are never
					// selected.
					boolean changed = selectedItems.size() == totalCount;
					if (changed) {
						// 全不选
						selectedPositions.clear();
					} else {
						// 全选
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i) instanceof RealVideoFile) {
								selectedPositions.add(i);
							}
						}
					}
					updateEditUi();
				} else {
					// This branch matches setRightButton: the sort label appears without a series
					// id, and the edit label appears with one.
					if (seriesId == NO_SERIES_ID) {
						showSortPopup();
					} else {
						enterEditMode();
					}
				}
				break;
		}
	}

	// 处理返回事件（可能是物理键返回，也可能是点击返回按钮）
	public void handleBack() {
		if (editMode) {
			exitEditMode();
		} else {
			finish();
		}
	}

	// 显示排序列表
	private void showSortPopup() {
		if (popup == null) {
			popup = new SortFilePopup(this, this);
		} else {
			// A reused popup gets its controller set again before it is shown.
			popup.setController(this);
		}
		popup.showAsDropDown(rightButton, 0, 0, Gravity.LEFT | Gravity.BOTTOM);
	}

	@Override
	public void setSortType(SortType sortType) {
		this.sortType = sortType;
		applySort(sortType);
		// drop is true because the whole list reloads in the new order, so the loading dialog
		// shows even when items are already displayed.
		requestData(true);
	}

	@Override
	public SortType getSortType() {
		return sortType;
	}

	private void applySort(SortType sortType) {
		// SortType values not listed here leave the loader's current sort unchanged.
		switch (sortType) {
			case FileName:
				seriesLoader.setSort(1, 0);
				break;
			case Time_Asc:
				seriesLoader.setSort(1, 1);
				break;
			case Time_Desc:
				seriesLoader.setSort(0, 1);
				break;
		}
	}

	// 进入编辑模式
	private void enterEditMode() {
		enterEditModeAt(-1);
	}

	private void enterEditModeAt(int initSelectedIndex) {
		// Edit mode is not entered when the list has no videos; an index of -1 means nothing is
		// preselected.
		if (totalCount <= 0) {
			return;
		}
		editMode = true;
		selectedPositions.clear();
		if (initSelectedIndex >= 0) {
			selectedPositions.add(initSelectedIndex);
		}
		updateEditUi();
	}

	// 退出编辑模式
	final
	void exitEditMode() {
		editMode = false;
		selectedPositions.clear();
		updateEditUi();
	}

	// 一次性更新编辑界面
	final void updateEditUi() {
		adapter.notifyDataSetChanged();
		selectedItems.clear();
		for (int i : selectedPositions) {
			// Positions whose item is not a RealVideoFile are skipped, and each stored position
			// must still be a valid index into items.
			if (items.get(i) instanceof RealVideoFile) {
				selectedItems.add(items.get(i));
			}
		}
		// For example, 3 selected out of a totalCount of 3 switches the right button to the
		// deselect-all label.
		boolean allSelected = selectedItems.size() == totalCount;
		if (editMode) {
			titleView.setText(String.format(getString(R.string.cloud_selected_count), selectedItems.size(), totalCount));
			setLeftButton(getString(R.string.cancel));
			setRightButton(allSelected ? getString(R.string.cloud_no_select) : getString(R.string.cloud_all_select));
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			titleView.setText(seriesName);
			setLeftButton(null);
			setRightButton(null);
			bottomBar.setVisibility(View.GONE);
		}
		if (selectedItems.size() == 0) {
			// Download and delete stay disabled until at least one video is selected.
			bottomBar.setAllItemsEnabled(false);
		} else {
			bottomBar.setAllItemsEnabled(true);
		}
	}

	private void setLeftButton(String text) {
		if (text == null) {
			leftButton.setText("");
			// null restores the back icon; any text turns the button into a plain text button,
			// such as the cancel label in edit mode.
			leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_back_white_btn_selector));
		} else {
			leftButton.setText(text);
			leftButton.setBackgroundDrawable(null);
		}
	}

	private void setRightButton(String text) {
		if (text == null) {
			// null restores the default label, which depends on whether a series id was given.
			if (seriesId == NO_SERIES_ID) {
				rightButton.setText(getString(R.string.cloud_sort));
			} else {
				rightButton.setText(getString(R.string.cloud_edit));
			}
		} else {
			rightButton.setText(text);
		}
	}

}
