/*
 * Runs the welcome screen with three choices, login, later and register, while a local-network
 * device search runs in the background. The device-change event handler sets the device-list flag
 * and navigates once the local search is also marked done. jumpToNext opens the bind guide when
 * neither source found a device, and the main screen otherwise. Login registers a
 * LoginGuideLoginCallback and opens the phone login screen; "later" requests the device list
 * without a login; register opens the registration screen. Login and register mark the local
 * search done, so a later device-change event alone can trigger navigation.
 */
package com.cyvolio.timealbum.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.BooleanEvent;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchPresenter;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;
import com.cyvolio.timealbum.ui.qrcode.BindDeviceGuideActivity;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LoginGuideActivity extends TABaseActivity implements View.OnClickListener {

    /**
     * 区别是第一次进入应用还是退出登陆后进入引导页面
     */
    public static final String EXTRA_IS_FIRST_USED = "IsFirstUsed";

    protected final String TAG = LoginGuideActivity.class.getSimpleName();

    private AccountStateListener loginListener = null;

    private LocalDeviceSearchPresenter localSearchModule;
    /**
     * Starts true, but onCreate's startLocalNetworkSearch resets it to false unless the search is
     * suspended.
     */
    boolean localSearchDone = true;
    boolean noLocalSearchDevice = true;
    boolean requestDeviceDone;
    private boolean noRequestDeviceDevice = true;
    boolean searchSuspended;

    private LocalSearchDeviceModule.SearchCallback localSearchListener = new LoginGuideSearchDeviceCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_guide);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.login_later).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        //注册局域网设备搜索类
        initLocalDeviceSearch();
		//发起局域网搜索
        startLocalNetworkSearch();
    }


    /**
     * Only builds the searcher and sets its callback. Event registration happens in onResume and
     * is undone in onStop.
     */
    private void initLocalDeviceSearch() {
        XLLog.d(TAG, "initLocalDeviceSearch.....");
        localSearchModule = new LocalDeviceSearchPresenter(null);
        localSearchModule.setSearchCallback(localSearchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册局域网搜索的相关监听器
        if (localSearchModule != null)
            localSearchModule.registerEvent();
        EventBusUtil.register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // 注销局域网搜索的相关监听器
        if (localSearchModule != null) {
            localSearchModule.unregisterEvent();
        }
        EventBusUtil.unregister(this);
        // Also hides the indicator shown by the "later" button if the screen stops before the
        // device list arrives.
        dismissLoading();

    }

    @Override
    protected void onDestroy() {
        // The listener exists only after the login button was tapped.
        if (null != loginListener) {
            LoginHelper.getInstance().removeLoginStateListener(loginListener);
            loginListener = null;
        }
        super.onDestroy();
    }

    public void onEventMainThread(BaseEvent event) {
        // Only DeviceChangeEvent is handled; other BaseEvent types are ignored.
        if (event instanceof DeviceChangeEvent) {
            List<XLDevice> xldevices = XZBDeviceManager.getInstance().getDeviceList();
            requestDeviceDone = true;
            noRequestDeviceDevice = xldevices == null || xldevices.size() <= 0;
            XLLog.d(TAG, "onEventMainThread....." + "noRequestDeviceDevice : " + noRequestDeviceDevice
                    + " , isRequestDeviceDone : " + requestDeviceDone + " , isLocalSearchDone : " + localSearchDone);

            if (requestDeviceDone && localSearchDone) {
                // Posted before navigating; LoginActivity's BooleanEvent handler responds by
                // dismissing its loading indicator and finishing.
                EventBus.getDefault().post(new BooleanEvent(false));
                jumpToNext();
                // Both flags are reset so that only a fresh pair can navigate again.
                requestDeviceDone = false;
                localSearchDone = false;
            }
        }
    }

    /**
     ** 如果本地和线上没有设备，进绑定页
     * 否则进首页
     */
    final void jumpToNext() {
        XLLog.d(TAG, "jumpToNext noLocalSearchDevice : " + noLocalSearchDevice + " , noRequestDeviceDevice : " + noRequestDeviceDevice);
        if (noLocalSearchDevice && noRequestDeviceDevice) {
            // to绑定设备
            Intent intent = new Intent();
            intent.setClass(this, BindDeviceGuideActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            XZBMainActivity.start(this);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login) {
            //GUID1点击登录
            StatHelperConst.xzb_welcome_page_1.onEvent();
            // start login activity
            if (loginListener != null) {
                LoginHelper.getInstance().removeLoginStateListener(loginListener);
                loginListener = null;
            }
            // Marks the local search as done, so the device list arriving after login is enough to
            // navigate.
            localSearchDone = true;
            loginListener = new LoginGuideLoginCallback(this);
            LoginHelper.getInstance().addLoginStateListener(loginListener);
            PhoneLoginActivity.startMain(this);

        } else if (id == R.id.login_later) {
            //GUID1点击稍后再说
            StatHelperConst.xzb_welcome_page_3.onEvent();
            // request the device list without logging in
            showLoading("正在获取设备信息...", true);
            // Asks for the device list under the current user id with the "unlogin" tag. The
            // resulting device-change event drives navigation.
            XZBDeviceManager.getInstance().requestDeviceList(
                    LoginHelper.getInstance().getUserInfo().getUserId(), "unlogin");

        } else if (id == R.id.register) {
            //GUID1点击注册
            StatHelperConst.xzb_welcome_page_2.onEvent();
            // start register activity
            localSearchDone = true;
            Intent intent = new Intent();
            intent.setClass(this, RegisterActivity.class);
            startActivity(intent);

            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Same reset as on the login screen. Nothing runs while searchSuspended is set.
     */
    private void startLocalNetworkSearch() {
        if (!searchSuspended) {
            XLLog.d(TAG, "startLocalNetworkSearching()..............");
            localSearchDone = false;
            requestDeviceDone = false;
            noLocalSearchDevice = true;
            noRequestDeviceDevice = true;
            if (localSearchModule != null) {
                localSearchModule.startSearch();
            }
        }
    }
}
