/*
 * Shows the device administrator page. It restores the binder's name and id and the device peer
 * id, then builds the header row. Only when the logged-in user is that binder does it add the
 * bind-permission switch and query the accounts linked to the current device. Each request's
 * cookie is kept in a field, so the matching EventBus callback on the main thread handles only its
 * own reply. Linked accounts feed AccountListAdapter, whose row buttons lead through a confirm
 * dialog to an unbind request; removing the admin's own privilege takes the same dialog, request,
 * cookie and event path and finishes the activity on success.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.QueryAccountByDeviceEvent;
import com.cyvolio.timealbum.event.PathNameEvent;
import com.cyvolio.timealbum.event.UserDataEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.QueryAccountByDeviceResponse;
import com.cyvolio.timealbum.net.task.QueryAccountByDeviceRequestTask;
import com.cyvolio.timealbum.net.task.UnBindDeviceSlaveidRequestTask;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.common_logic.bind_setting.BindSettingPresenter;
import com.cyvolio.timealbum.ui.common_logic.bind_setting.BindSettingPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.bind_setting.BindSettingView;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 管理员
 */
public class MineRemoteDownloadAdminActivity extends TABaseActivity implements BindSettingView {

	public static final String TAG = MineRemoteDownloadAdminActivity.class.getSimpleName();

	/**
	 * The three keys serve both as intent extras and as saved-instance bundle keys; onCreate reads
	 * from whichever source is present.
	 */
	public static final String KEY_USER_NAME = "userName";

	public static final String KEY_USER_ID = "userId";

	public static final String KEY_PEER_ID = "peerId";

	private String userName;// 绑定者用户名

	/**
	 * The binder's id: it is sent as the admin id in the query and unbind requests, and it is
	 * compared with each returned account so the admin's own entry is dropped.
	 */
	String userId;// 绑定者用户Id

	private String peerId;// 设备Id

	/**
	 * Taken from the device manager in onCreate after initViews has run; the request builders read
	 * its hardware version.
	 */
	private XLDevice device;// 远程下载设备

	/**
	 * The cookies start at 0 and are overwritten by each new request; an event is handled only
	 * when its cookie equals the latest stored value.
	 */
	private int removePrivilegeCookie; // 解除绑定 Cookie

	private int queryAccountCookie;// 查询关联账号列表的Cookie

	private int unbindCookie;// 解除关联账号列表的Cookie

	private ListView accountListView;

	private LinearLayout accountContent;

	private AccountListAdapter accountAdapter;

	private View bindPermitLayout;
	SwitchButton bindPermitSwitch;
	BindSettingPresenter bindSettingPresenter;
	boolean bindPermitChanging = false;
	/** Whether the admin row shows its extra panel. */
	boolean loaded = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The three ids are saved so a recreated activity gets them back without relying on the
		// intent.
		if (outState != null) {
			outState.putString(KEY_USER_NAME, userName);
			outState.putString(KEY_USER_ID, userId);
			outState.putString(KEY_PEER_ID, peerId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_remote_download_admin);
		// A saved bundle takes precedence over the intent, so a restored activity uses the values
		// it saved rather than the launch extras.
		if (savedInstanceState != null) {
			userName = savedInstanceState.getString(KEY_USER_NAME);
			userId = savedInstanceState.getString(KEY_USER_ID);
			peerId = savedInstanceState.getString(KEY_PEER_ID);
		} else {
			Intent intent = getIntent();
			userName = intent.getStringExtra(KEY_USER_NAME);
			userId = intent.getStringExtra(KEY_USER_ID);
			peerId = intent.getStringExtra(KEY_PEER_ID);
		}
		XLLog.debug(TAG, "mBindedUserName=" + userName + " mBinderUserId=" + userId + " mPeerId=" + peerId);
		initViews();
		// initViews needs only userId and peerId; the device is fetched afterwards because
		// queryBoundAccounts reads its hardware version.
		device = XZBDeviceManager.getInstance().getCurrentDevice();
		// Registered before the query is sent, so the reply event has a subscriber.
		EventBus.getDefault().register(this);
		queryBoundAccounts();
	}

	@Override
	protected void onDestroy() {
		// The presenter is created only for the admin, hence the null check.
		if (bindSettingPresenter != null)
			bindSettingPresenter.onDestroy();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(UserDataEvent event) {// 解绑定
		if (removePrivilegeCookie == event.getCookie()) {
			dismissLoading();
			// Error code 45 counts as success along with 0; on success the page closes because the
			// user no longer administers the device.
			if (0 == event.getErrorCode() || 45 == event.getErrorCode()) {// 解绑定成功
				showToast("解除成功！");
				StatHelperConst.admin_remove_privilege_success.onEvent();
				finish();
			} else {
				StatHelperConst.admin_remove_privilege_fail.onEvent();
				showToast("解除失败，请重试！(" + event.getErrorCode() + ")");
			}
		}
	}

	public void onEventMainThread(PathNameEvent event) {// 去除关联账号
		if (unbindCookie == event.getCookie()) {
			dismissLoading();
			if (0 == event.getErrorCode()) {// 去除关联账号成功
				StatHelperConst.admin_remove_other_user_success.onEvent();
				showToast("解除关联成功！");
				// The event name carries the removed account's user id; removeAccount drops the
				// first row with that id, and the section is hidden once no rows are left.
				accountAdapter.removeAccount(event.getName());
				if (accountAdapter.getCount() < 1) {
					accountContent.setVisibility(View.GONE);
				}
			} else {
				StatHelperConst.admin_remove_other_user_fail.onEvent();
				showToast("解除关联失败，请重试！");
			}
		}
	}

	public void onEventMainThread(QueryAccountByDeviceEvent event) {// 查询和设备关联的账号
		if (queryAccountCookie == event.getCookie()) {
			if (event.getErrorCode() == 0) {
				QueryAccountByDeviceResponse resp = event.getResponse();
				if (resp.ret == 0) {
					if (resp.userlist != null && resp.userlist.size() > 0) {
						// Walks backwards so that removing an entry does not shift the indices
						// still to be visited.
						for (int i = resp.userlist.size() - 1; i >= 0; i--) {
							String userid = resp.userlist.get(i).userid;
							if (userId.equals(userid)) {// 去除管理员
								resp.userlist.remove(i);
							} else {
								// A user id that parses as an int keeps its name; any other id
								// gets an anonymous label plus its last four characters, e.g. id
								// "ab98765432" becomes "匿名用户5432".
								try {
									Integer.parseInt(userid);
								} catch (NumberFormatException e) {
									resp.userlist.get(i).username = "匿名用户"
											+ userid.substring(userid.length() - 4, userid.length());
								}
							}
						}
						// Only a non-empty filtered list shows the section and returns early.
						// Every other path (empty list, ret not 0, request error) falls through
						// and hides the section.
						if (resp.userlist.size() > 0) {// 关联账号数大于0
							accountContent.setVisibility(View.VISIBLE);
							// The adapter keeps the response's own list, so later removals edit
							// that same list.
							accountAdapter = new AccountListAdapter(this, resp.userlist, accountListView);
							accountListView.setAdapter(accountAdapter);
							return;
						}
					}
				} else {
					XLLog.debug(TAG, "获取设备所关联的帐号信息失败 ret=" + resp.ret);
				}
			} else {
				showToast(event.getErrorMsg());
			}
			accountContent.setVisibility(View.GONE);
		}
	}

	private void queryBoundAccounts() {
		// Skipped for logged-out users and non-admins, so no reply event arrives and the account
		// section stays as the layout set it.
		if (!LoginHelper.getInstance().getUserInfo().isLoggedOut() && isCurrentUserAdmin()) {
			QueryAccountByDeviceRequestTask queryAccountByDeviceRequestTask = new QueryAccountByDeviceRequestTask(
					device.getHardwareVersion(), userId);
			RequestManager.getInstance().addRequest(queryAccountByDeviceRequestTask);
			// The cookie is recorded so the QueryAccountByDeviceEvent handler can recognise this
			// request's reply.
			queryAccountCookie = queryAccountByDeviceRequestTask.getCookie();
		}
	}

	/***
	 * 当前登录用户是否是绑定者
	 */
	private boolean isCurrentUserAdmin() {
		// TextUtils.equals treats two nulls as equal and a single null as unequal.
		return TextUtils.equals(LoginHelper.getInstance().getUserInfo().getUserId(), userId);
	}

	/**
	 * Backs the linked-account ListView; each row has a name, an unbind button and an expandable
	 * panel, and its open state lives in the account's bExpand flag.
	 */
	class AccountListAdapter extends BaseAdapter {
		Context context;

		private LayoutInflater inflater;

		List<QueryAccountByDeviceResponse.QueryAccountInfo> accounts;

		ListView listView;

		public AccountListAdapter(Context context, List<QueryAccountByDeviceResponse.QueryAccountInfo> accounts, ListView list) {
			this.context = context;
			this.accounts = accounts;
			this.inflater = LayoutInflater.from(this.context);
			this.listView = list;
		}

		/**
		 * Removes only the first account whose userid matches; with no match, neither the list nor
		 * the view changes.
		 */
		public void removeAccount(String userId) {
			for (int i = 0; i < accounts.size(); i++) {
				if (accounts.get(i).userid.equals(userId)) {
					accounts.remove(i);
					notifyDataSetChanged();
					break;
				}
			}

		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift after a removal.
			return position;
		}

		class AccountViewHolder {
			ImageView avatarView;

			TextView userNameView;

			Button detachButton;

			ImageView arrowView;

			LinearLayout contentLayout;

			LinearLayout extendLayout;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Listeners are attached once per inflated row and read the row's position from
				// the view tag, which bindView refreshes on every bind, so recycled rows act on
				// the right account.
				convertView = inflater.inflate(R.layout.item_remotedownload_admin, null);
				AccountViewHolder holder = new AccountViewHolder();
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.userNameView = (TextView) convertView.findViewById(R.id.tv_userName);
				holder.detachButton = (Button) convertView.findViewById(R.id.btn_detache);
				holder.detachButton.setText("解除关联");
				holder.detachButton.setOnClickListener(new UserRemoveClickListener());
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
				holder.contentLayout.setOnClickListener(new UserExpandClickListener());
				holder.extendLayout = (LinearLayout) convertView.findViewById(R.id.ll_extend);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.item_device_arrow);
				convertView.setTag(holder);
			}
			bindView(convertView, position);
			return convertView;
		}

		private void bindView(View convertView, int position) {
			AccountViewHolder holder = (AccountViewHolder) convertView.getTag();
			QueryAccountByDeviceResponse.QueryAccountInfo deviceInfo = accounts.get(position);
			holder.detachButton.setTag(position);
			holder.contentLayout.setTag(position);
			holder.userNameView.setText(deviceInfo.username);
			if (deviceInfo.bExpand) {
				holder.extendLayout.setVisibility(View.VISIBLE);
				// Expanded rows turn the arrow 180 degrees; 360 degrees looks the same as the
				// unrotated arrow.
				holder.arrowView.setRotation(180);
			} else {
				holder.extendLayout.setVisibility(View.GONE);
				holder.arrowView.setRotation(360);
			}
		}

		class UserExpandClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				// Accordion behaviour: the tapped row toggles and every other row collapses, so at
				// most one row is open at a time.
				for (int i = 0; i < accounts.size(); i++) {
					QueryAccountByDeviceResponse.QueryAccountInfo info = accounts.get(i);
					if (index == i) {
						if (info.bExpand) {
							info.bExpand = false;
						} else {
							info.bExpand = true;
						}
					} else {
						info.bExpand = false;
					}
				}
				notifyDataSetChanged();

			}
		}

		class UserRemoveClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// The tag is the position that bindView set for this row.
				int index = (Integer) v.getTag();
				QueryAccountByDeviceResponse.QueryAccountInfo info = accounts.get(index);
				confirmUnbindAccount(info.userid, info.username);
			}

		}
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// 是否允许绑定
		bindPermitLayout = findViewById(R.id.ll_allow_others_bind);
		bindPermitSwitch = (SwitchButton) ButterKnife.findById(this, R.id.sb_bind_permit);
		// Only the binder sees the permission row; the presenter loads the current setting and
		// answers through onBindAuthLoaded.
		if (isCurrentUserAdmin()) {
			bindPermitLayout.setVisibility(View.VISIBLE);
			bindPermitSwitch.setOnCheckedChangeListener(new AdminSwitchListener(this));
			bindSettingPresenter = new BindSettingPresenterImpl(this, peerId, userId);
			bindSettingPresenter.loadBindAuth();
		}
		accountListView = (ListView) findViewById(R.id.lv_account);
		accountContent = (LinearLayout) findViewById(R.id.ll_accountContent);
		// 左上角返回按钮
		findViewById(R.id.left_btn).setOnClickListener(new FinishClickListener(this));
		// 解除绑定
		findViewById(R.id.btn_detache).setOnClickListener(new LoginCheckClickListener(this));
		// 展示更多
		findViewById(R.id.ll_content).setOnClickListener(new ExtendToggleListener(this));
		// 标题栏
		TextView titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText(R.string.mine_download_manager_admin);
		// These ids, like btn_detache and ll_content above, match the list row's ids, but here
		// they are found in the activity layout and fill the admin's own header row.
		TextView nameView = (TextView) findViewById(R.id.tv_userName);
		nameView.setText(userName);
		// 设置头像
		ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
		avatarView.setImageResource(R.drawable.icon_account_admin);
	}

	/**
	 * 解除权限
	 */
	final void showRemovePrivilegeDialog() {
		// Built on the application's current activity rather than this one; only the right button
		// acts, calling removePrivilege, while the left button and cancel do nothing.
		ConfirmDialog mConfirmDialog = new ConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
		mConfirmDialog.setTitleVisibility(View.VISIBLE);
		mConfirmDialog.setTitleText("温馨提示");
		mConfirmDialog.setTitleTextSize(15);
		mConfirmDialog.setContent("确认要解除管理员权限吗？解除后将无法使用下载功能。");
		mConfirmDialog.setContentColor(Color.parseColor("#999999"));
		mConfirmDialog.setContentTextSize(14);
		mConfirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
		mConfirmDialog.setCancelable(true);
		mConfirmDialog.setCanceledOnTouchOutside(true);
		mConfirmDialog.setLeftButtonListener(new ConfirmDialog.OnButtonClickListener() {

			@Override
			public void onClick() {

			}
		});
		mConfirmDialog.setRightButtonListener(new ConfirmDialog.OnButtonClickListener() {
			@Override
			public void onClick() {
				removePrivilege();
			}
		});
		mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		mConfirmDialog.show();
	}

	/**
	 * 确认解除关联
	 */
	private void showUnbindAccountDialog(final String userId, String userName) {
		// 去掉关联成员
		ConfirmDialog mConfirmDialog = new ConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
		// Unlike the privilege dialog, pressing the left button or cancelling logs a cancel
		// statistic.
		mConfirmDialog.setTitleVisibility(View.VISIBLE);
		mConfirmDialog.setTitleText("温馨提示");
		mConfirmDialog.setTitleTextSize(15);
		mConfirmDialog.setContent("确认要解除帐号（" + userName + "）与此设备的关联吗？");
		mConfirmDialog.setContentColor(Color.parseColor("#999999"));
		mConfirmDialog.setContentTextSize(14);
		mConfirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
		mConfirmDialog.setCancelable(true);
		mConfirmDialog.setCanceledOnTouchOutside(true);
		mConfirmDialog.setLeftButtonListener(new ConfirmDialog.OnButtonClickListener() {

			@Override
			public void onClick() {
				StatHelperConst.admin_remove_other_user_cancel.onEvent();
			}
		});
		mConfirmDialog.setRightButtonListener(new ConfirmDialog.OnButtonClickListener() {

			@Override
			public void onClick() {
				StatHelperConst.admin_remove_other_user_confirm.onEvent();
				XLLog.debug(TAG, "deviceInfo!=null&&!deviceInfo.sysUser " + (device != null) + "&&" + (device != null && !device.isSysUser()));
				// The unbind request is sent only when the device is known and not flagged as a
				// system user; otherwise a dialog says the user has no right to unbind.
				if (device != null && !device.isSysUser()) {
					unbindAccount(userId);
				} else {
					showUnbindFailDialog();
				}
			}
		});
		mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				StatHelperConst.admin_remove_other_user_cancel.onEvent();
			}
		});
		mConfirmDialog.show();
	}

	/**
	 * 解除关联账号
	 */
	final void unbindAccount(String userId) {
		// The loading indicator cannot be cancelled; the PathNameEvent handler dismisses it when
		// the matching reply arrives.
		showLoading("解除关联中...", false);
		UnBindDeviceSlaveidRequestTask mUnBindDeviceSlaveidRequestTask = new UnBindDeviceSlaveidRequestTask(
				this.userId, userId, device.getHardwareVersion(), peerId);
		RequestManager.getInstance().addRequest(mUnBindDeviceSlaveidRequestTask);
		unbindCookie = mUnBindDeviceSlaveidRequestTask.getCookie();

	}

	/**
	 * 解除权限
	 */
	final void removePrivilege() {
		showLoading("解除中...", false);
		// The manager returns the cookie that the UserDataEvent handler matches.
		removePrivilegeCookie = RemoteDownloadManger.getInstance().unBindDevice(device);
	}

	/**
	 * 解绑定失败弹窗
	 */
	final void showUnbindFailDialog() {
		OneButtonDialog2 mOneButtonDialog2 = new OneButtonDialog2(this);
		mOneButtonDialog2.setTitleText("解绑失败");
		mOneButtonDialog2.setContentText("您当前不是设备管理员，没有权限解绑。");
		mOneButtonDialog2.setBottomText("我知道了");
		mOneButtonDialog2.setButtonClickListener(new OneButtonDialog2.OneButtonDialog2ClickListener() {
			@Override
			public void ButtonClickListener() {
			}
		});

		mOneButtonDialog2.show();
	}

	/**
	 * 离线提示
	 */
	final void showOfflineDialog() {
		OneButtonDialog2 mOneButtonDialog2 = new OneButtonDialog2(this);
		mOneButtonDialog2.setContentText("当前帐号离线，无法进行相关操作！");
		mOneButtonDialog2.setButtonClickListener(new OneButtonDialog2.OneButtonDialog2ClickListener() {

			@Override
			public void ButtonClickListener() {

			}
		});
		mOneButtonDialog2.show();
	}

	private void confirmUnbindAccount(String userId, String userName) {
		showUnbindAccountDialog(userId, userName);
	}

	@Override
	public void onBindAuthLoaded(boolean enable) {
		// Shows the loaded permission state, then enables the switch if it was disabled.
		bindPermitSwitch.setChecked(enable, false);
		if (!bindPermitSwitch.isEnabled())
			bindPermitSwitch.setEnabled(true);
	}

}
