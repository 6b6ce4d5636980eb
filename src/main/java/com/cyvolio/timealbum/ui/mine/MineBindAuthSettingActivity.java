/*
 * Screen with one switch for the current device's bind-authorization flag, kept in step with the
 * server. onCreate reads the current device and user id, registers for events and sends a query.
 * The switch stays disabled until a successful TaskStatusEvent arrives. That event sets both
 * authState and savedAuthState from its type. On back, a set request carrying authState is sent
 * only when it differs from the value the server last reported.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.TaskStatusEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.RemoteDownload.GetbindAuthRequestTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.SetBindAuthRequestTask;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;

public class MineBindAuthSettingActivity extends TABaseActivity implements View.OnClickListener {

    /**
     * Value that onBackPressed sends; type 0 maps to a checked switch and any other value to
     * unchecked.
     */
    int authState = 0;
    private XLDevice device;

    private String userId;
    /**
     * Last state the server reported; written only by a successful TaskStatusEvent and compared
     * with authState on back.
     */
    private int savedAuthState = 0;

    public static void start(Context context) {
        Intent i = new Intent(context, MineBindAuthSettingActivity.class);
        context.startActivity(i);
    }

    TextView titleText;

    SwitchButton authSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_bind_auth_setting);

        // The device may be null, in which case loadBindAuth and onBackPressed send no request.
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        userId = LoginHelper.getInstance().getUserInfo().getUserId();

        initViews();
        // Registration comes before the query so the reply event has a receiver when it is posted.
        EventBusUtil.register(this);
        loadBindAuth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }

    private void initViews() {
        ButterKnife.findById(this, R.id.left_btn).setOnClickListener(this);
        titleText = ButterKnife.findById(this, R.id.titleText);
        authSwitch = ButterKnife.findById(this, R.id.bindAuthSwitch);

        titleText.setText("关联设置");
        // Until the server replies the switch shows checked but cannot be toggled.
        authSwitch.setChecked(true);
        authSwitch.setEnabled(false);
        authSwitch.setOnCheckedChangeListener(new BindAuthCheckedListener(this));
    }

    private void loadBindAuth() {
        if (null != device && !TextUtils.isEmpty(device.getDeviceName())) {
            GetbindAuthRequestTask task = new GetbindAuthRequestTask(userId, device.getDeviceName());
            RequestManager.getInstance().sendRequest(task);

            // The loading indicator is shown only when a query was actually sent, and only a zero
            // error code dismisses it.
            showLoading("数据查询中...", true);
        }
    }

    public void onEventMainThread(TaskStatusEvent event) {
        // A non-zero error code changes nothing, so the switch stays disabled and the loading
        // indicator stays up.
        if (event.getErrorCode() == 0) {

            authSwitch.setEnabled(true);

            authSwitch.setChecked(event.getType() == 0 ? true : false);
            // Setting both fields to the same value marks the state as unchanged, so backing out
            // right away sends nothing.
            authState = savedAuthState = event.getType();

            dismissLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // For example, if the saved state is 0 and authState is 1, a set request with 1 goes out
        // and the close stat is logged.
        if (savedAuthState != authState && null != device && !TextUtils.isEmpty(device.getDeviceName())) {
            if (authState == 1) {
                StatHelperConst.connect_permit_close.onEvent();
            } else {
                StatHelperConst.connect_permit_open.onEvent();
            }
            SetBindAuthRequestTask task = new SetBindAuthRequestTask(userId, device.getDeviceName(), authState);
            RequestManager.getInstance().sendRequest(task);
        }

        // The request is only queued, so the screen closes without waiting for its result.
        super.onBackPressed();
    }
}
