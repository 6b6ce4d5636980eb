/*
 * Shows a switch for disk scanning and keeps it in step with the device through ScanDirManager,
 * with "1" meaning on and "2" meaning off. On create it shows the value passed in the intent at
 * once, then queries the real value. Toggling the switch asks the manager to set the new value.
 * ScanDiskSettingCallback then updates the switch and, on success, the result returned to the
 * caller.
 */
package com.cyvolio.timealbum.ui.mine.scandisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.common_logic.scandir.ScanDirCheckerImpl;
import com.cyvolio.timealbum.ui.common_logic.scandir.ScanDirManager;

public class ScanDiskSettingActivity extends TABaseActivity implements ScanDiskSettingView {

    private static final String TAG = ScanDiskSettingActivity.class.getSimpleName();

    /**
     * 扫描硬盘Activity的请求码
     */
    public static final int REQUEST_CODE_SCAN_DISK = 273;

    /**
     * 放到Intent的值中的键，表示设置的value
     */
    public static final String EXTRA_SCAN_DISK_SETTING = "scandisksetting";

    private TextView titleText;
    private Button leftButton;
    SwitchButton switchButton;

    private ScanDirManager presenter;
    private ScanDirCheckerImpl.ScanDirCallback callback;

    /**
     * Last known value, "1" or "2"; it starts from the intent and is changed only by a successful
     * set.
     */
    private String settingValue;

    public static void startScanDiskSetting(Context context) {
        Intent starter = new Intent(context, ScanDiskSettingActivity.class);
        context.startActivity(starter);
    }

    public static void startScanDiskSettingForResult(Activity activity, String settingValue) {
        Intent starter = new Intent(activity, ScanDiskSettingActivity.class);
        // Without the extra, the screen starts with the switch off.
        if (!TextUtils.isEmpty(settingValue)) {
            // value不为空才进行传递
            starter.putExtra(EXTRA_SCAN_DISK_SETTING, settingValue);
        }
        activity.startActivityForResult(starter, REQUEST_CODE_SCAN_DISK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scandisk_setting);

        // 先初始化P层
        initPresenter();

        // 后初始化视图
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("硬盘扫盘");

        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new BackClickListener(this));

        switchButton = (SwitchButton) findViewById(R.id.switchbutton_scandisk);
        switchButton.setOnCheckedChangeListener(new ScanDiskSwitchListener(this));

        // 用这个首次快速显示switchButton状态
        String switchValue = getIntent().getStringExtra(EXTRA_SCAN_DISK_SETTING);
        // Any value other than "1" shows the switch off; for example, "2" and a missing extra both
        // give settingValue "2".
        if (TextUtils.equals(switchValue, "1")) {
            settingValue = "1";
            switchButton.setChecked(true, false);
        } else {
            settingValue = "2";
            switchButton.setChecked(false, false);
        }

        // 显示加载提示
        showLoading("正在查询...", true);

        // 然后再查询当前状态
        loadSetting();
    }

    /**
     * 初始Scan硬盘的Presenter
     */
    private void initPresenter() {
        // Run before initViews, whose last step, loadSetting, uses both presenter and callback.
        presenter = new ScanDirManager(this);
        callback = new ScanDiskSettingCallback(this);
    }

    public void loadSetting() {
        presenter.checkScanDir(callback);
    }

    public void saveSetting(String value) {
        // value is "1" or "2" as sent by ScanDiskSwitchListener; the same callback used for
        // queries is passed.
        presenter.checkScanDirPath(value, callback);
    }

    final void saveSettingResult(String settingValue) {
        // Other values are ignored, leaving the activity's result as it was. For "1", the
        // launching intent gets the extra "1" and is returned with RESULT_OK when the screen
        // finishes.
        if (TextUtils.equals(settingValue, "1") || TextUtils.equals(settingValue, "2")) {
            this.settingValue = settingValue;

            // 将值通过Intent传递回调用它的Activity或Fragment
            Intent intent = getIntent();
            intent.putExtra(EXTRA_SCAN_DISK_SETTING, settingValue);

            setResult(RESULT_OK, intent);
        }
    }
}
