/*
 * Screen with one switch that turns DLNA on or off through DlnaPresenter, using mode 0 to close, 1
 * to open and 2 to query. The starting status comes from the launching intent, and when it is 2 or
 * missing a query is sent right after setup. DlnaSettingListener changes dlnaStatus only on
 * confirmed success and stores the new value as the activity result. Its failure dialogs restore
 * the switch when dismissed.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

//DLNA设置界面
public class DlnaSettingActivity extends TABaseActivity implements View.OnClickListener, DlnaView {
    //Activity请求码
    public static final int REQUEST_CODE = 0x1111;
    //传递DLNA状态的参数名
    public static final String EXTRA_DLNA_STATUS = "dlna_status";

    private static final String TAG = DlnaSettingActivity.class.getSimpleName();

    //标题
    private TextView titleText;

    //开关
    SwitchButton switchButton;

    //获取数据，打开，关闭DLNA
    private DlnaPresenter presenter;


    //保持DLNA当前状态
    private int dlnaStatus;



    /**
     * Created in setupCallback and passed with every request; it reports results back to this
     * activity.
     */
    private DlnaSettingCallback callback;

    //更新DLNA当前状态
    void setDlnaStatus(int state) {
        this.dlnaStatus = state;
    }

    private void setupCallback() {
        callback = new DlnaSettingListener(this);
        //状态未知时查询当前DLNA状态
        if (dlnaStatus == 2) {
            switchDlna(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_setting);
        presenter =new DlnaPresenter(this);
        readDlnaStatus();
        initViews();
        // Runs last so the callback exists before the first query that setupCallback may send;
        // switchDlna passes whatever callback is set at that moment.
        setupCallback();
    }

    // 取得传入的DLNA状态
    private void readDlnaStatus() {
        Intent intent = getIntent();
        // Defaults to 2 so a launch without the extra starts by querying the device.
        dlnaStatus = intent.getIntExtra(EXTRA_DLNA_STATUS, 2);
    }

    //打开DLNA设置页面
    public static void launch(Context context, int dlnaStatus) {
        Intent intent = new Intent();
        intent.setClass(context, DlnaSettingActivity.class);
        intent.putExtra(DlnaSettingActivity.EXTRA_DLNA_STATUS, dlnaStatus);
        context.startActivity(intent);
    }

    //打开DLNA设置页面并等待返回结果
    public static void launchForResult(Activity activity, int dlnaStatus) {
        Intent intent = new Intent();
        intent.setClass(activity, DlnaSettingActivity.class);
        intent.putExtra(DlnaSettingActivity.EXTRA_DLNA_STATUS, dlnaStatus);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void initViews() {
        titleText = (TextView) ButterKnife.findById(this, R.id.titleText);
        switchButton=(SwitchButton)ButterKnife.findById(this, R.id.switchbutton_dlna);

        ButterKnife.findById(this, R.id.left_btn).setOnClickListener(this);
        titleText.setText(getString(R.string.dlna_title));
        ButterKnife.findById(this, R.id.right_btn).setVisibility(View.GONE);
        // Only status 1 starts the switch checked; 0 and 2 both start unchecked.
        switchButton.setChecked(dlnaStatus == 1);
        switchButton.setOnClickListener(this);
    }

    //切换DLNA状态
    //0:关闭DLNA
    //1:打开DLNA
    //2:查询当前DLNA状态
    private void switchDlna(int mode) {

        presenter.requestDlnaState(callback, mode);
    }

    //把DLNA状态作为结果返回
    final void setResultStatus(int status) {
        // Reuses the launching intent as result data with RESULT_OK; a caller receives it only
        // when the screen was started with launchForResult.
        Intent i = getIntent();
        i.putExtra(EXTRA_DLNA_STATUS, status);
        setResult(RESULT_OK, i);
    }

    //界面上状态改变回调
    public interface DlnaSettingCallback {
        public void onOpenResult(int retCode, int currentStatus);

        public void onCloseResult(int retCode, int currentStatus);

        public void onQueryResult(int retCode, int currentStatus);

        public void showMessage(String loadingMsg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.switchbutton_dlna) {
            // Asks for the opposite of the last confirmed status: 0 or 2 sends open (1), and 1
            // sends close (0).
            switchDlna(dlnaStatus == 1 ? 0 : 1);
        }

    }

}
