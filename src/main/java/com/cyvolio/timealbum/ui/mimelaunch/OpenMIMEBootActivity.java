/*
 * Entry screen reached when another app hands this one a file or http link. It stores the link,
 * checks login, then waits for the presenter to report devices, and either opens a single local
 * device at once or lets the user pick one before opening the link. The right dialog button
 * depends on the state last set by showState: it opens the login page, the QR scanner, a device
 * list retry, or the link itself. Opening a file swaps the dialog for an embedded file-browse
 * fragment, and an http link swaps it for a task-creation fragment, both through showPanel.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;
import com.cyvolio.timealbum.ui.remotedownload.fragment.BTFileBrowseFragment;
import com.cyvolio.timealbum.ui.remotedownload.fragment.BtFileBrowseHost;
import com.cyvolio.timealbum.ui.remotedownload.fragment.CreateTaskFragment;
import com.cyvolio.timealbum.ui.remotedownload.fragment.RemoteDownloadHost;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.List;

public class OpenMIMEBootActivity extends TABaseActivity implements View.OnClickListener, OpenMIMEView, BtFileBrowseHost,
        RemoteDownloadHost {
    private static final String TAG = OpenMIMEBootActivity.class.getSimpleName();

    private OpenMIMEPresenter presenter;

    /**
     * Values for state; handleRightButton picks the right button's action from whichever one
     * showState saved last.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_LOGIN_REQUIRED = 1;
    private static final int STATE_UNBOUND = 2;
    private static final int STATE_NO_DEVICE = 3;

    /**
     * -1 means no state has been shown yet, so the first showState(STATE_READY) still disables the
     * button.
     */
    private int state = -1;

    /**
     * Looked up once in initViews and shown or hidden by the show* methods below.
     */
    RelativeLayout backgroundLayout;
    LinearLayout emptyLayout;
    ListView deviceList;
    TextView detailText;
    TextView rightButton;
    /**
     * Built with the presenter so that a tapped row can bind its device.
     */
    private OpenMIMEDeviceAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate, so the application is flagged as booting before
        // the base activity sets itself up.
        TimeAlbumApplication.getInstance().prepareExternalLaunch();
        TimeAlbumApplication.getInstance().setBooting(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mime_launch);

        // Order matters: the presenter must exist before initViews builds the adapter with it and
        // before handleIntent stores the link in its model. Creating the presenter also creates
        // the model, which subscribes to EventBus and to login events.
        presenter = new OpenMIMEPresenter(this);
        initViews();
        handleIntent();
        initFragments();
    }

    @Override
    public void onClick(View view) {
        // The left button closes the screen, the right one acts by state, and clicks on any other
        // id are ignored.
        int id = view.getId();
        switch (id) {
        case R.id.dlg_left_btn:
            finish();
            break;
        case R.id.dlg_right_btn:
            handleRightButton();
            break;
        }

    }

    private void handleRightButton() {
        // In STATE_READY the current device must pass three checks in order: isLocalOnlyMode,
        // isRemoteAndFlagSet, then checkBindToRemote. The first check that fails shows a dialog or
        // starts a bind status check and stops there. Only when all three pass is the stored link
        // opened.
        switch (getState()) {
        case STATE_READY:
            if (!XZBDeviceManager.getInstance().getCurrentDevice().isLocalOnlyMode()) {
                DialogUtil.showNeedConnectDialog(this);
                break;
            }
            if (!XZBDeviceManager.getInstance().getCurrentDevice().isRemoteAndFlagSet()) {
                DialogUtil.showOfflineDialog(this);
                break;
            }

            if (!RemoteDownloadManger.getInstance().checkBindToRemote(
                    XZBDeviceManager.getInstance().getCurrentDevice(), "mime_click")) {
                RemoteDownloadManger.getInstance().checkBindStatus(XZBDeviceManager.getInstance().getCurrentDevice(),
                        "mime_click");

                break;
            }
            // Ending the model's event subscription first means later device events no longer
            // reach showDevices while the link is being opened.
            presenter.unregister();
            presenter.openDevice();
            break;
        case STATE_LOGIN_REQUIRED:
            showLoginPage();
            break;
        case STATE_UNBOUND:
            openQrScanner();
            break;
        case STATE_NO_DEVICE:
            retryOpenDevice();
            break;
        }
    }

    /**
     * Updates the message and button for the given state, then saves it. For STATE_READY the
     * message is left unchanged, and the button is disabled only when coming from another state.
     * So a device already picked from the list, which enables the button, keeps it enabled when
     * the ready state is shown again.
     */
    private void showState(int state) {
        switch (state) {
        case STATE_READY:
            if (this.state != STATE_READY) {
                setButtonEnabled(false);
            }
            break;
        case STATE_LOGIN_REQUIRED:
            detailText.setText("请先登录");
            setButtonEnabled(true);
            break;
        case STATE_UNBOUND:
            detailText.setText("未关联设备，请先关联");
            setButtonEnabled(true);

            break;
        case STATE_NO_DEVICE:
            detailText.setText("未获取到设备，请重试");
            setButtonEnabled(true);
            break;
        }
        this.state = state;
    }

    private int getState() {
        return state;
    }

    private void initViews() {
        // Both dialog buttons send their clicks to onClick; the right button starts disabled until
        // a state or a device selection enables it.
        backgroundLayout = (RelativeLayout) ButterKnife.findById(this, R.id.list_background);
        emptyLayout = (LinearLayout) ButterKnife.findById(this, R.id.empty_ly);
        deviceList = (ListView) ButterKnife.findById(this, R.id.mobile_device_list);
        detailText = (TextView) ButterKnife.findById(this, R.id.detail_text);
        rightButton = (TextView) ButterKnife.findById(this, R.id.dlg_right_btn);
        ButterKnife.findById(this, R.id.dlg_left_btn).setOnClickListener(this);
        ButterKnife.findById(this, R.id.dlg_right_btn).setOnClickListener(this);
        showLoading("正在加载设备...", false);
        deviceAdapter = new OpenMIMEDeviceAdapter(this, presenter);
        deviceList.setAdapter(deviceAdapter);
        setButtonEnabled(false);

    }

    private void handleIntent() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        String data = intent.getDataString();
        if (scheme != null && data != null) {
            XLLog.d(TAG, "intent Scheme = " + scheme + ", Data  = " + data);
            presenter.loadIntent(scheme, data);
        }

        if (!ensureLoggedIn()) {
            showLoginPage();
        }

    }

    /**
     * Returns false with no other effect when no account is logged in. Otherwise it starts
     * autoLoginWithStoredInfo and returns true at once, before any login result arrives.
     */
    private boolean ensureLoggedIn() {
        boolean logged = true;
        if (!LoginHelper.getInstance().isLoggedIn()) {// 未登录
            logged = false;
            return logged;
        }
        LoginHelper.getInstance().autoLoginWithStoredInfo((String) null, (String) null, null);

        return logged;
    }

    private void showLoginPage() {
        // Starts the phone login screen on top and sets this screen underneath to the
        // login-required empty state, so coming back here offers the login button again.
        PhoneLoginActivity.startMain(getActivity());
        showEmptyState();
    }

    private void openQrScanner() {
        Intent intent = new Intent(this, QRCodeScannerActivity.class);
        // StartFrom 1 and the source activity name tell the scanner which screen launched it.
        intent.putExtra("StartFrom", 1);
        intent.putExtra("sourceactivity", "OpenMIMEBootActivity");
        XLLog.d(TAG, "start from--->1");
        startActivity(intent);
    }

    private void retryOpenDevice() {
        // Nothing comes back from this call; the screen changes only when the model later calls
        // showDevices.
        XZBDeviceManager.getInstance().requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(),
                "openmimeretry");
    }

    @Override
    public void showEmptyState() {
        dismissLoading();
        if (deviceList.getVisibility() != View.GONE) {
            deviceList.setVisibility(View.GONE);
        }
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (backgroundLayout.getVisibility() != View.VISIBLE) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }
        showState(STATE_LOGIN_REQUIRED);
    }

    private void showNotBound() {

        // Closes a LoginActivity if it is the current activity, then shows the empty layout with
        // the prompt to bind a device by QR code.
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        boolean isLoginActivity = activity instanceof LoginActivity;
        if (isLoginActivity)
            activity.finish();
        dismissLoading();
        if (deviceList.getVisibility() != View.GONE) {
            deviceList.setVisibility(View.GONE);
        }
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (backgroundLayout.getVisibility() != View.VISIBLE) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }
        showState(STATE_UNBOUND);
    }

    private void showDeviceNotFound() {

        // Closes whatever other activity is current so this one is visible, then shows the empty
        // layout with the retry prompt.
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        boolean isTask = activity instanceof OpenMIMEBootActivity;
        if (!isTask)
            activity.finish();
        dismissLoading();
        if (deviceList.getVisibility() != View.GONE) {
            deviceList.setVisibility(View.GONE);
        }
        if (emptyLayout.getVisibility() != View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (backgroundLayout.getVisibility() != View.VISIBLE) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }
        showState(STATE_NO_DEVICE);
    }

    private void connectDevice(XLDevice device) {

        // Used when there is exactly one device and it is local-only: it sets the ready state,
        // makes that device current, ends event delivery and opens the stored link without waiting
        // for a tap.
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        boolean isTask = activity instanceof OpenMIMEBootActivity;
        if (!isTask)
            activity.finish();
        showState(STATE_READY);
        presenter.bindDevice(device);
        presenter.unregister();
        presenter.openDevice();
    }

    private void showDeviceList(List<XLDevice> devices) {
        // Swaps the empty layout for the list and hands the devices to the adapter. If the
        // previous state was not ready, the button stays disabled until a row is tapped.
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        boolean isTask = activity instanceof OpenMIMEBootActivity;
        if (!isTask)
            activity.finish();

        dismissLoading();
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
        if (deviceList.getVisibility() != View.VISIBLE) {
            deviceList.setVisibility(View.VISIBLE);
        }
        if (backgroundLayout.getVisibility() != View.VISIBLE) {
            backgroundLayout.setVisibility(View.VISIBLE);
        }
        deviceAdapter.setDevices(devices);
        showState(STATE_READY);
    }

    @Override
    public void showDevices(List<XLDevice> devices) {
        if (devices == null) {
            showDeviceNotFound();
        } else if (devices.isEmpty()) {
            showNotBound();
        } else if (devices.size() == 1 && devices.get(0).isLocalOnlyMode()) {
            // 如果恰好有一台，并且是关联的本地设备，就直接打开它好了
            connectDevice(devices.get(0));
        } else {
            showDeviceList(devices);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showMessage(String message, boolean showProgress) {
        // Hides the dialog background so only the loading message is visible; the showDevices
        // paths make it visible again.
        if (backgroundLayout.getVisibility() != View.GONE) {
            backgroundLayout.setVisibility(View.GONE);
        }
        showLoading(message, showProgress);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        if (enabled) {
            rightButton.setTextColor(getResources().getColor(R.color.common_text_color));
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the model's EventBus subscription so events are no longer delivered once the screen
        // is destroyed.
        presenter.unregister();
        super.onDestroy();
    }

    // ================================下载，并打开 部分
    private BTFileBrowseFragment btFragment;
    /**
     * Fragments and their containers for the second step, once a device is chosen: browsing a
     * local file or creating a task for an http link.
     */
    private CreateTaskFragment createTaskFragment;
    private FragmentManager fragmentManager;
    private LinearLayout btLayout;
    private LinearLayout createTaskLayout;

    private void initFragments() {
        // Both fragment containers start hidden; showPanel reveals one of them later.
        fragmentManager = getSupportFragmentManager();
        btLayout = (LinearLayout) ButterKnife.findById(this, R.id.bt_layout);
        createTaskLayout = (LinearLayout) ButterKnife.findById(this, R.id.create_task_layout);

        btLayout.setVisibility(View.GONE);
        createTaskLayout.setVisibility(View.GONE);
    }

    private void showPanel(int panel) {
        // Panel 0 shows the device dialog, 1 the file browser and 2 the task creator, leaving
        // exactly one of the three areas visible; any other value changes nothing. Panels 1 and 2
        // also dismiss the loading message.
        switch (panel) {
        case 0:
            backgroundLayout.setVisibility(View.VISIBLE);
            btLayout.setVisibility(View.GONE);
            createTaskLayout.setVisibility(View.GONE);
            break;
        case 1:
            dismissLoading();
            backgroundLayout.setVisibility(View.GONE);
            btLayout.setVisibility(View.VISIBLE);
            createTaskLayout.setVisibility(View.GONE);
            break;
        case 2:
            dismissLoading();
            backgroundLayout.setVisibility(View.GONE);
            btLayout.setVisibility(View.GONE);
            createTaskLayout.setVisibility(View.VISIBLE);
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showBtBrowse(String filePath) {
        // Called from openDevice with the decoded local path, and replaces any fragment already in
        // the container. commitAllowingStateLoss lets the transaction go through even after the
        // activity state is saved, but that change is not kept if the state is restored.
        showPanel(1);
        btFragment = BTFileBrowseFragment.newInstance(1, 0, filePath, "", "第三方拉起");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.bt_fragment, btFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public BTFileBrowseFragment getBtFileFragment() {
        // Returns the fragment made by the latest showBtBrowse, or null if none has been made yet.
        return btFragment;
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public void showLoading(String url) {
        // Despite its name, this shows the task-creation fragment for an http link, replacing any
        // earlier one in that container.
        showPanel(2);
        createTaskFragment = CreateTaskFragment.newInstance(1, url);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.create_task_fragment, createTaskFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
