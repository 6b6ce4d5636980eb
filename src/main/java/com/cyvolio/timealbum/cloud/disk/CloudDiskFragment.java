/*
 * Hosts the cloud disk screen: a row of five tab labels above a swipeable pager whose pages are
 * the DiskBaseFragment instances in `fragments`, indexed by the TAB_* constants. Tab clicks, pager
 * swipes and CloudDiskEvent2 events all go through selectTab, which keeps `currentTab`, the pager
 * position and the highlighted label in step. EventBus events and clicks on the shared title and
 * control bars are forwarded to the page at `currentTab` only. Through DiskPageCallback each page
 * changes the shared title bar, control-bar icons and whether swiping is allowed. Views must be
 * bound before initFragments runs, and the EventBus registration lasts from onViewCreated to
 * onDestroyView.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.a.CloudSearchDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.page.CloudSearchActivity;
import com.cyvolio.timealbum.cloud.transmit.TransmitListActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskEvent;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskEvent;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.BackKeyHandler;
import com.cyvolio.timealbum.ui.view.CustomViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskFragment extends CloudDiskBaseFragment implements
		DiskPageCallback {

	private FragmentManager fragmentManager;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Page list in tab order: index 0 recent, 1 video, 2 photo, 3 doc, 4 DiskDirFragment; every
	 * lookup by `currentTab` depends on this order matching the TAB_* constants.
	 */
	public List<DiskBaseFragment> fragments;
	private CustomViewPager pager;
	/**
	 * Index of the shown page, set only in initFragments and selectTab; the event handlers use it
	 * to pick which single page to notify.
	 */
	int currentTab;
	public static final int TAB_RECENT = 0;
	public static final int TAB_MEDIA = 1;
	public static final int TAB_PHOTO = 2;
	public static final int TAB_DOC = 3;
	public static final int TAB_STORAGE = 4;

	// 头部控件
	private FrameLayout titleBarFrame;
	private RelativeLayout titleBarLayout;
	private Button leftBtn;
	private TextView titleText;
	private Button rightBtn;
	private LinearLayout titleBarContainer;
	private TextView tabRecent, tabMedia, tabPhoto, tabDoc, tabStorage;
	private EditText searchBar;
	private ImageView newFolderIcon, selectItemIcon;
	private LinearLayout controlBar, contentContainer;

	RelativeLayout xzbTipLayout;
	private TextView xzbTipText;
	private ImageView closeTipIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cloud_disk, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initFragments();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Results arrive at this parent fragment, so they are passed on to every child page that is
	 * still attached; pages not yet added are skipped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null && fragment.isAdded()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
	
	/**
	 * Switches to the tab named by the event; if it carries a tag, a CloudDiskTabRefreshTask is
	 * posted 300 ms later on the main handler, so it runs after selectTab has already moved the
	 * pager.
	 */
	public void onEventMainThread(CloudDiskEvent2 event) {
		selectTab(event.getType());
		if (!TextUtils.isEmpty(event.getTag())) {
			TimeAlbumApplication.getInstance().getMainHandler()
					.postDelayed(new CloudDiskTabRefreshTask(this, event), 300);
		}
	}

	/**
	 * Only the page on screen reloads, and only while the cloud disk is available; even
	 * TAB_REFRESH_ALL notifies just the current page, and the other pages are not told.
	 */
	public void onEventMainThread(CloudRefreshEvent event) {
		if (CloudDiskChecker.isCloudDiskAvailable()
				&& (event.getTabType() == currentTab || event.getTabType() == CloudRefreshEvent.TAB_REFRESH_ALL)) {
			fragments.get(currentTab).onDataChanged();
		}
	}

	/**
	 * Changes from an XZBDeviceDetail device, and events with mode 65536, are ignored. Otherwise
	 * the current page re-checks its state with force false, which skips the created-and-visible
	 * check in updateState.
	 */
	public void onEventMainThread(DeviceModeEvent event) {
		if ((event.getDevice() != null && event.getDevice() instanceof XZBDeviceDetail)
				|| event.getMode() == 65536)
			return;
		XLLog.d(TAG, "DeviceStatusChangeEvent~~~Type:" + event.getMode()
				+ ";Device:" + event.getDevice());
		fragments.get(currentTab).updateState(false);
	}

	/**
	 * For upload events of type 1, the task name is mapped to a media type by FileTypeUtil and
	 * passed to the current page; any exception thrown along the way is printed and dropped.
	 */
	public void onEventMainThread(UploadTaskEvent uploadEvent) {
		if (uploadEvent.getType() == 1) {
			try {
				int mediaType = FileTypeUtil.getFileType(uploadEvent.getTaskInfo()
						.getTaskName());
				fragments.get(currentTab).onCountChanged(mediaType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only download events with code 1 whose origin is "origin_xiazaibao" are passed on. The
	 * constant-first equals lets a null origin simply not match.
	 */
	public void onEventMainThread(DownloadTaskEvent event) {
		if (event.getCode() == 1) {
			try {
				if ("origin_xiazaibao".equals(event.getTaskInfo().getXlOrigin())) {
					int mediaType = FileTypeUtil
							.getFileType(event.getTaskInfo().getName());
					fragments.get(currentTab).onProgressChanged(mediaType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 初始化视图
	 */
	private void initViews(View view) {
		titleBarFrame = (FrameLayout) view.findViewById(R.id.fl_main_titlebar);
		titleBarLayout = (RelativeLayout) view
				.findViewById(R.id.rl_main_titlebar);
		leftBtn = (Button) view.findViewById(R.id.left_btn);
		rightBtn = (Button) view.findViewById(R.id.right_btn);
		titleText = (TextView) view.findViewById(R.id.tv_title_text);
		titleBarContainer = (LinearLayout) view
				.findViewById(R.id.ll_main_titlebar);
		tabStorage = (TextView) view.findViewById(R.id.tv_tab_title_storage);
		tabMedia = (TextView) view.findViewById(R.id.tv_tab_title_media);
		tabPhoto = (TextView) view.findViewById(R.id.tv_tab_title_photo);
		tabDoc = (TextView) view.findViewById(R.id.tv_tab_title_doc);
		tabRecent = (TextView) view.findViewById(R.id.tv_tab_title_recent);
		contentContainer = (LinearLayout) view
				.findViewById(R.id.ll_content_container);
		controlBar = (LinearLayout) view.findViewById(R.id.ll_main_controllbar);
		searchBar = (EditText) view.findViewById(R.id.tv_search_bar);
		newFolderIcon = (ImageView) view.findViewById(R.id.iv_new_folder);
		selectItemIcon = (ImageView) view.findViewById(R.id.iv_select_item);
		pager = (CustomViewPager) view.findViewById(R.id.pager_main);
		bindListeners();

		// The tip shows only if preferences hold an explicit false under a key that includes the
		// ad_version string. A missing key defaults to true, so the tip stays hidden, and the key
		// changes whenever that string changes.
		xzbTipLayout = (RelativeLayout) view.findViewById(R.id.rl_xzb_tip);
		String adVersion = getResources().getString(R.string.ad_version);
		SharedPreferences sp = activity.getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
		boolean isClosed = sp.getBoolean("has_ad_show_close_" + adVersion, true);
		if (isClosed) {
			xzbTipLayout.setVisibility(View.GONE);
		} else {
			xzbTipLayout.setVisibility(View.VISIBLE);
			// The tip text and close icon are looked up only on this branch, so both fields stay
			// null while the tip is hidden.
			xzbTipText = (TextView) view.findViewById(R.id.tv_xzb_tip);
			closeTipIcon = (ImageView) view.findViewById(R.id.iv_close_tip);
			closeTipIcon.setOnClickListener(new AdKeyCloseListener(this, adVersion));
			// LinkMovementMethod makes the links in the HTML tip text respond to taps.
			xzbTipText.setMovementMethod(LinkMovementMethod.getInstance());
			String content = getResources().getString(R.string.ad_tip_msg);
			xzbTipText.setText(Html.fromHtml(content));
		}

		View transitView = view.findViewById(R.id.icon_transit);
		transitView.setOnClickListener(this);
	}

	/*
	 * 绑定监听事件
	 */
	private void bindListeners() {
		searchBar.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		tabStorage.setOnClickListener(this);
		tabMedia.setOnClickListener(this);
		tabPhoto.setOnClickListener(this);
		tabDoc.setOnClickListener(this);
		tabRecent.setOnClickListener(this);
		newFolderIcon.setOnClickListener(this);
		selectItemIcon.setOnClickListener(this);
		searchBar.setOnEditorActionListener(null);
	}

	/*
	 * 初始化页面Fragments
	 */
	private void initFragments() {
		fragmentManager = getChildFragmentManager();
		RecentFragment recentFragment = new RecentFragment();
		PhotoListFragment photoFragment = new PhotoListFragment();
		VideoFragment mediaFragment = new VideoFragment();
		DocFragment docFragment = new DocFragment();
		DiskDirFragment hideFragment = new DiskDirFragment();

		recentFragment.setPageOwner(this);
		mediaFragment.setPageOwner(this);
		photoFragment.setPageOwner(this);
		docFragment.setPageOwner(this);
		hideFragment.setPageOwner(this);

		fragments = new ArrayList<DiskBaseFragment>();
		fragments.add(recentFragment);
		fragments.add(mediaFragment);
		fragments.add(photoFragment);
		fragments.add(docFragment);
		fragments.add(hideFragment);
		// With a limit of size minus one (4), the pager keeps all five pages alive once they are
		// created, so switching tabs does not destroy page state.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pagerAdapter = new TabPagerAdapter(fragmentManager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new CloudDiskPageChangeListener(this));
		// `currentTab` is set before selectTab is called, and selectTab then sets the first
		// highlight and the icon visibility.
		currentTab = TAB_RECENT;
		selectTab(currentTab);
	}

	/*
	 * 选择Tab
	 */
	void selectTab(int position) {
		tabRecent.setSelected(false);
		tabStorage.setSelected(false);
		tabMedia.setSelected(false);
		tabPhoto.setSelected(false);
		tabDoc.setSelected(false);

		switch (position) {
		case 0:
			tabRecent.setSelected(true);
			break;
		case 1:
			tabMedia.setSelected(true);
			break;
		case 2:
			tabPhoto.setSelected(true);
			break;
		case 3:
			tabDoc.setSelected(true);
			break;
		case 4:
			tabStorage.setSelected(true);
			break;
		}

		// The pager is moved only when it is on a different page, so calling this from a swipe
		// that already landed on `position` does not set the item again.
		if (pager.getCurrentItem() != position) {
			pager.setCurrentItem(position);
		}
		currentTab = position;
		// New-folder is hidden on every tab here; the select icon shows on tabs 1 to 3 and is
		// hidden on the recent (0) and storage (4) tabs. updateControlBar may change both later.
		if (currentTab == 0 || currentTab == 4) {
			newFolderIcon.setVisibility(View.GONE);
			selectItemIcon.setVisibility(View.GONE);
		} else {
			newFolderIcon.setVisibility(View.GONE);
			selectItemIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Serves the prebuilt page instances instead of creating new ones, and reports zero pages
	 * before initFragments has filled the list.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}

	/**
	 * Back is handled by the current page; if that slot is null this returns false and the host
	 * takes the key.
	 */
	@Override
	public boolean onBackKey() {
		BackKeyHandler handler = fragments.get(currentTab);
		if (handler != null) {
			return handler.onBackKey();
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// implements View.OnClickListener
		super.onClick(view);

		switch (view.getId()) {
		case R.id.left_btn:
		case R.id.right_btn:
			if (fragments.get(currentTab) != null) {
				fragments.get(currentTab).onClick(view);
			}
			break;
		case R.id.tv_search_bar:
			StatEvents.clickEvent(getString(R.string.stat_cloud_disk_search_btn), null);
			showSearchDialog();
			break;
		// New-folder and select clicks are always recorded as stats, but they reach the page only
		// while the cloud disk is available.
		case R.id.iv_new_folder:
			StatEvents.clickEvent(getString(R.string.stat_cloud_disk_newfolder_btn), null);
			if (CloudDiskChecker.isCloudDiskAvailable()) {
				if (fragments.get(currentTab) != null) {
					fragments.get(currentTab).onClick(view);
				}				
			}
			break;
		case R.id.iv_select_item:
			StatEvents.clickEvent(getString(R.string.stat_cloud_disk_multiple_choice_btn), null);
			if (CloudDiskChecker.isCloudDiskAvailable()) {
				if (fragments.get(currentTab) != null) {
					fragments.get(currentTab).onClick(view);
				}				
			}
			break;
		case R.id.tv_tab_title_recent:
			selectTab(0);
			break;
		case R.id.tv_tab_title_media:
			selectTab(1);
			break;
		case R.id.tv_tab_title_photo:
			selectTab(2);
			break;
		case R.id.tv_tab_title_doc:
			selectTab(3);
			break;
		case R.id.tv_tab_title_storage:
			selectTab(4);
			break;
		case R.id.icon_transit:
			StatEvents.clickEvent(getString(R.string.stat_cloud_disk_transmit_btn), null);
			// Opens the transfer list with -1 as its argument.
			TransmitListActivity.start(activity, -1);
			break;
		}
	}

	@Override
	public void updateTitleMode(int type, boolean controllbar) {
		switch (type) {
		case 0:
			titleBarContainer.setVisibility(View.VISIBLE);
			titleBarLayout.setVisibility(View.INVISIBLE);
			setScrollEnabled(true);
			break;
		case 1:
			titleBarContainer.setVisibility(View.INVISIBLE);
			titleBarLayout.setVisibility(View.VISIBLE);
			leftBtn.setText("");
			leftBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.topbar_back_white_btn_selector));
			rightBtn.setVisibility(View.INVISIBLE);
			setScrollEnabled(false);
			break;
		case 2:
			titleBarContainer.setVisibility(View.INVISIBLE);
			titleBarLayout.setVisibility(View.VISIBLE);
			leftBtn.setText(getString(R.string.cancel));
			leftBtn.setBackgroundDrawable(null);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setBackgroundDrawable(null);
			setScrollEnabled(false);
			break;
		}
		if (controllbar) {
			controlBar.setVisibility(View.VISIBLE);
		} else {
			controlBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(String text) {
		titleText.setText(text);
	}

	@Override
	public String getTitle() {
		return titleText.getText().toString();
	}

	@Override
	public void setRightText(String text) {
		rightBtn.setText(text);
	}

	@Override
	public void setScrollEnabled(boolean isEnabled) {
		pager.setPagingEnabled(isEnabled);
	}

	/**
	 * The `rightIsEdit` flag is passed to updateTitleMode as its control-bar visibility flag.
	 */
	@Override
	public void setBottomMode(int type, boolean rightIsEdit) {
		updateTitleMode(type, rightIsEdit);
	}

	@Override
	public void setSelectLabel(String label) {
		setRightText(label);
	}

	@Override
	public void setBackVisible(boolean visible) {
		updateControlBar(visible);
	}

	/**
	 * When enabled on the storage tab, the current page's path decides: for example
	 * "/x/photos.private" ends with ".private", so only the select icon shows, while "/x/photos"
	 * shows both. Any other tab shows both icons, and disabled hides both. The storage branch
	 * relies on index 4 holding a DiskDirFragment.
	 */
	@Override
	public void updateControlBar(final boolean enabled) {
		if (enabled) {
			if (currentTab == TAB_STORAGE) {
				DiskDirFragment diskFragment = (DiskDirFragment) fragments
						.get(currentTab);
				String path = diskFragment.getCurrentPath();
				boolean isPrivateDir = !TextUtils.isEmpty(path)
						&& path.endsWith(".private");
				if (isPrivateDir) {
					newFolderIcon.setVisibility(View.GONE);
					selectItemIcon.setVisibility(View.VISIBLE);
				} else {
					newFolderIcon.setVisibility(View.VISIBLE);
					selectItemIcon.setVisibility(View.VISIBLE);
				}
			} else {
				newFolderIcon.setVisibility(View.VISIBLE);
				selectItemIcon.setVisibility(View.VISIBLE);
			}
		} else {
			newFolderIcon.setVisibility(View.GONE);
			selectItemIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Created on first use and then reused for later searches.
	 */
	CloudSearchDialog searchDialog;

	@Override
	public void showSearchDialog() {
		if (!CloudDiskChecker.isCloudDiskAvailable()) {
			return;
		}
		if (searchDialog == null) {
			searchDialog = new CloudSearchDialog(activity);
			Window dialogWindow = searchDialog.getWindow();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
			searchDialog.setOnSearchListener(new SearchEditorActionListener(this));
		}
		searchDialog.setKeyword("");
		String[] wordArray = CloudSearchActivity.SearchHistory.getInstance().getWordArray();
		searchDialog.setHistoryItems(wordArray);
		searchDialog.setOnResultClickListener(new SearchItemClickListener(this,
				wordArray));
		searchDialog.show();
	}

	/**
	 * Opens CloudSearchActivity with the keyword as "search_text" and the long 226111 as
	 * "search_type".
	 */
	final void startSearch(String keyword) {
		Intent intent = new Intent(activity, CloudSearchActivity.class);
		intent.putExtra("search_type", 226111L);
		intent.putExtra("search_text", keyword);
		startActivity(intent);
	}

	/**
	 * Text and background are cleared before the icon is applied. If the resource lookup throws,
	 * for example Resources.NotFoundException for a bad id, the button is left with no background
	 * and the error is logged.
	 */
	@Override
	public void setRightIcon(int resId) {
		try {
			rightBtn.setText("");
			rightBtn.setBackgroundDrawable(null);
			rightBtn.setBackgroundDrawable(getResources().getDrawable(resId));
		} catch (Exception e) {
			rightBtn.setBackgroundDrawable(null);
			XLLog.e(TAG, e.toString());
		}
	}

}
