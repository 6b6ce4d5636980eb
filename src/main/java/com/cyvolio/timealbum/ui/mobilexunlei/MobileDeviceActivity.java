package com.cyvolio.timealbum.ui.mobilexunlei;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadHost;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.remotedownload.fragment.RemoteDownloadCompletedTaskListFragment;
import com.cyvolio.timealbum.ui.remotedownload.fragment.RemoteDownloadTaskListFragment;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.util.List;

/**
 * The screen another app opens through BootActivity with its user's id and session: the user is
 * signed in here as a handed-over user, the user's boxes are listed, and the box picked shows its
 * remote-download task lists (downloading and completed), with an edit mode to start, pause and
 * delete tasks.
 */
public class MobileDeviceActivity extends TABaseActivity implements DeviceView, RemoteDownloadHost {
	static final String TAG = MobileDeviceActivity.class.getSimpleName();

	/** mode 0 browses the lists; mode 1 is the edit mode with the selection bar. */
	int mode = 0;
	/** 0 is the downloading list, 1 the completed list. */
	int currentTab = 0;

	RemoteDownloadTaskListFragment downloadTaskListFragment;
	RemoteDownloadCompletedTaskListFragment completedTaskListFragment;
	/** The edit bar; it slides out when the edit mode ends and is then gone. */
	View animatedView;

	private TitleBarView titleBar;
	private View devicePage;
	private View taskPage;
	private TextView deviceTipView;
	private SegmentedControlView segmentView;
	private MobileDeviceAdapter deviceAdapter;
	private MobileDevicePresenter presenter;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_device);
		presenter = new MobileDevicePresenter(this);
		initViews();

		String userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		String sessionId = getIntent().getStringExtra("sessionid");
		int businessType = getIntent().getIntExtra("businesstype", -1);
		int isVip = getIntent().getIntExtra("isvip", 0);
		int vasType = getIntent().getIntExtra("vastype", 0);
		XLLog.d(TAG, "login userId = " + userId + " businessType = " + businessType);
		deviceTipView.setText("正在获取设备列表...");
		// The handed-over user id is also the account whose boxes are listed.
		presenter.login(this, userId, userId, userName, sessionId, businessType, isVip, vasType);
	}

	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.getTitleText().setText("我的设备");
		titleBar.getLeftButton().setOnClickListener(new MobileDeviceActivityNavigationListener(this));
		titleBar.getRightButton().setOnClickListener(new MobileDeviceActivityActionClickListener(this));
		titleBar.getRightButton().setVisibility(View.GONE);

		devicePage = findViewById(R.id.mobile_device_page);
		deviceTipView = (TextView) findViewById(R.id.mobile_device_tip);
		ListView deviceList = (ListView) findViewById(R.id.mobile_device_list);
		deviceAdapter = new MobileDeviceAdapter(this, presenter);
		deviceList.setAdapter(deviceAdapter);

		taskPage = findViewById(R.id.mobile_task_page);
		segmentView = (SegmentedControlView) findViewById(R.id.mobile_task_segment);
		segmentView.setItems(new String[]{"下载中", "已完成"}, new String[]{"0", "1"}, 0);
		segmentView.setOnSelectionChangedListener(new MobileDeviceActivitySegmentListener(this));

		animatedView = findViewById(R.id.mobile_edit_bar);
		findViewById(R.id.mobile_edit_start).setOnClickListener(new MobileDeviceActivityClickListener(this));
		findViewById(R.id.mobile_edit_pause).setOnClickListener(new MobileDeviceActivityBackupClickListener(this));
		findViewById(R.id.mobile_edit_delete).setOnClickListener(new MobileDeviceActivityDeleteClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unregisterEventBus();
	}

	@Override
	public void onBackPressed() {
		// From the task lists, back returns to the box list.
		if (taskPage.getVisibility() == View.VISIBLE) {
			hideLoading();
		} else {
			super.onBackPressed();
		}
	}

	// ---- DeviceView ----

	@Override
	public void showMessage(String msg) {
		showToast(msg);
	}

	/** A usable box was picked: its task lists are shown. */
	@Override
	public void showLoading() {
		devicePage.setVisibility(View.GONE);
		taskPage.setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("远程下载");
		titleBar.getRightButton().setText("新建");
		titleBar.getRightButton().setVisibility(View.VISIBLE);
		if (downloadTaskListFragment == null) {
			// Lists restored with the saved state are kept, not added a second time.
			downloadTaskListFragment = (RemoteDownloadTaskListFragment) getSupportFragmentManager().findFragmentByTag("downloading");
			completedTaskListFragment = (RemoteDownloadCompletedTaskListFragment) getSupportFragmentManager().findFragmentByTag("completed");
		}
		if (downloadTaskListFragment == null || completedTaskListFragment == null) {
			downloadTaskListFragment = RemoteDownloadTaskListFragment.newInstance(null, null);
			completedTaskListFragment = RemoteDownloadCompletedTaskListFragment.newInstance(null, null);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mobile_task_container, downloadTaskListFragment, "downloading")
					.add(R.id.mobile_task_container, completedTaskListFragment, "completed")
					.commitAllowingStateLoss();
		}
		currentTab = 0;
		segmentView.setByValue("0");
		onTabChanged();
	}

	/** Back to the box list. */
	@Override
	public void hideLoading() {
		exitEditMode();
		taskPage.setVisibility(View.GONE);
		devicePage.setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("我的设备");
		titleBar.getRightButton().setVisibility(View.GONE);
	}

	@Override
	public void showDevices(List<XLDevice> devices) {
		deviceAdapter.setDevices(devices);
		deviceTipView.setText(devices.isEmpty() ? "该帐号下没有设备" : "请选择要管理的设备");
	}

	// ---- the task lists ----

	/** Shows the list of currentTab; a tab change also ends the edit mode. */
	void onTabChanged() {
		exitEditMode();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab == 0) {
			transaction.show(downloadTaskListFragment).hide(completedTaskListFragment);
		} else {
			transaction.show(completedTaskListFragment).hide(downloadTaskListFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	private TaskListAdapter currentAdapter() {
		if (currentTab == 0) {
			return downloadTaskListFragment.getTaskAdapter();
		}
		return completedTaskListFragment.getAdapter();
	}

	/** True when the current list has selected tasks; otherwise asks the user to pick some. */
	boolean hasSelectedTasks() {
		if (currentAdapter() != null && currentAdapter().getSelectedCount() > 0) {
			return true;
		}
		showToast("请先选择任务");
		return false;
	}

	/** The title tells how many tasks are selected. */
	void updateSelectionViews() {
		if (mode == 1) {
			titleBar.getTitleText().setText(String.format("已选择%d项", currentAdapter().getSelectedCount()));
		}
	}

	public boolean isEditMode() {
		return mode == 1;
	}

	public void enterEditMode() {
		if (mode == 1) {
			return;
		}
		mode = 1;
		currentAdapter().setEditMode(true);
		titleBar.getLeftButton().setText("取消");
		titleBar.getRightButton().setText("全选");
		segmentView.setEnabled(false);
		animatedView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(animatedView, "alpha", 0f, 1f).start();
		updateSelectionViews();
	}

	void exitEditMode() {
		if (mode != 1) {
			return;
		}
		mode = 0;
		if (downloadTaskListFragment != null) {
			downloadTaskListFragment.getTaskAdapter().clearSelection();
			downloadTaskListFragment.getTaskAdapter().setEditMode(false);
			completedTaskListFragment.getAdapter().clearSelection();
			completedTaskListFragment.getAdapter().setEditMode(false);
		}
		titleBar.getLeftButton().setText("");
		titleBar.getRightButton().setText("新建");
		titleBar.getTitleText().setText("远程下载");
		segmentView.setEnabled(true);
		hideEditBar();
	}

	public void hideEditBar() {
		if (mode == 1) {
			exitEditMode();
			return;
		}
		ObjectAnimator fade = ObjectAnimator.ofFloat(animatedView, "alpha", 1f, 0f);
		fade.addListener(new MobileDeviceActivityAnimationListener(this));
		fade.start();
	}

	public void onSelectionCleared() {
		updateSelectionViews();
	}

	public void onNotLoggedIn() {
		PhoneLoginActivity.startWithPhone(this, userName);
	}

	public void onNoDevice() {
		hideLoading();
	}

	public void showUnavailableTip() {
		showToast("任务暂不可用");
	}

	public void showNotAdmin() {
		showToast("只有设备管理员才能操作远程下载任务");
	}

	public boolean isHostFinishing() {
		return isFinishing();
	}

	public Resources getHostResources() {
		return getResources();
	}

	public TaskManager getTaskManager() {
		return downloadTaskListFragment;
	}
}
