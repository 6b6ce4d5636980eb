/*
 * Screen for switching Samba access on and off and for setting or clearing its password.
 * sambaState holds the live state: on/off, whether a password is set, and the password itself.
 * savedState snapshots the last persisted password setup so that leaving the screen can warn about
 * unsaved edits. Clicks send requests through SambaManager. The listener objects built in
 * initListeners apply the results by writing directly to this activity's package-visible fields
 * and views. The on/off result goes back to the caller through the launching intent.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.regex.Pattern;

/**
 * samba设置
 */
public class SambaActivity extends TABaseActivity implements View.OnClickListener, SambaSwitchCallback {

    /**
     * Also used by SambaToggleHandler for its log lines.
     */
    static final String TAG = SambaActivity.class.getSimpleName();

    /**
     * Read and written by the result handlers as well as by this class; views are refreshed from
     * it.
     */
    SambaConfig sambaState;

    SwitchButton switchSamba;
    SwitchButton switchSambaPwd;
    EditText sambaPwdInput;
    private Button saveButton;

    /**
     * Status values carried in EXTRA_SAMBA_STATUS and sent to SambaManager.applySetting.
     */
    private static final int STATUS_ON = 1;
    private static final int STATUS_OFF = 0;

    private static final int MODE_NONE = 0;
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_PWD = 2;

    private static final int RESULT_ON = 1;
    private static final int RESULT_OFF = 0;

    private RelativeLayout pwdInfoLayout;
    private Pattern passwordPattern;

    public static final String EXTRA_SAMBA_STATUS = "samba_status";
    /**
     * Request code used by start(); callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE_SAMBA = 0x1112;
    private static final String PASSWORD_CHAR_REGEX = "[0-9a-zA-Z]+";
    /**
     * Baseline for confirmExit. Its enabled field mirrors whether a password is set, not whether
     * Samba is on, because it is compared against the password switch.
     */
    SambaSettingState savedState;
    private SambaManager sambaService;
    private SambaToggleListener switchListener;
    private SambaPasswordListener closePwdListener;
    private SambaPasswordListener savePwdListener;

    /**
     * initState must run before initViews, because refreshSwitchState reads sambaState to set the
     * widgets. The listeners are built first so that they exist before any click can send a
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_samba);
        passwordPattern = Pattern.compile(PASSWORD_CHAR_REGEX);
        sambaService = new SambaManager(this);
        initListeners();
        initState();
        initViews();
    }

    private void initListeners() {
        switchListener = new SambaToggleHandler(this);
        closePwdListener = new SambaPasswordHandler(this);
        savePwdListener = new SambaPwdResultListener(this);
    }

    /**
     * Samba counts as on only when the intent extra equals STATUS_ON; a missing extra falls back
     * to STATUS_OFF.
     */
    private void initState() {
        sambaState = SambaConfig.createEmpty();
        if(getIntent() != null) {
            sambaState.setEnabled(getIntent().getIntExtra(EXTRA_SAMBA_STATUS, STATUS_OFF) == STATUS_ON);
        } else {
            sambaState.setEnabled(false);
        }
        //读取本地保存的samba密码
        String sambaPwd = SambaPrefs.getPassword(this);
        // A locally stored password that is empty or null counts as no password set.
        if(TextUtils.isEmpty(sambaPwd)) {
            sambaState.setSaved(false);
            sambaState.setPassword("");
        } else {
            sambaState.setSaved(true);
            sambaState.setPassword(sambaPwd);
        }

        savedState = new SambaSettingState();
        savedState.enabled = sambaState.isSaved();
        savedState.password = sambaState.getPassword();
    }

    private void initViews() {
        switchSamba = (SwitchButton) findViewById(R.id.switchbutton_samba);
        switchSamba.setOnClickListener(this);

        switchSambaPwd = (SwitchButton) findViewById(R.id.switchbutton_sambapwd);
        switchSambaPwd.setOnClickListener(this);

        sambaPwdInput = (EditText) findViewById(R.id.edt_samba_pwd);
        saveButton = (Button) findViewById(R.id.btn_save_sambasetting);
        saveButton.setOnClickListener(this);
        pwdInfoLayout = (RelativeLayout) findViewById(R.id.layout_samba_pwd_info);
        ((TextView) findViewById(R.id.titleText)).setText("Samba访问");
        findViewById(R.id.left_btn).setOnClickListener(this);

        refreshSwitchState();
    }


    /**
     * Copies sambaState into the widgets. The password controls are shown only while Samba is on,
     * and they are editable only when a password is set.
     */
    private void refreshSwitchState() {
        if (sambaState.isEnabled()) {
            switchSamba.setChecked(true);
            showPwdInfo();
            switchSambaPwd.setEnabled(true);
            if (sambaState.isSaved()) {//已打开samba，并保存有密码
                switchSambaPwd.setChecked(true);
                sambaPwdInput.setText(sambaState.getPassword());
                // Puts the cursor after the last character of the restored password.
                int length = sambaPwdInput.getText().toString().length();
                sambaPwdInput.setSelection(length);
                enablePwdInput();
            } else {
                switchSambaPwd.setChecked(false);
                disablePwdInput();
            }
        } else {
            switchSamba.setChecked(false);
            hidePwdInfo();
        }
    }

    /**
     * Only shows progress and hands switchListener to SambaManager. sambaState is changed later by
     * SambaToggleHandler when the result comes back, not here.
     */
    private void openSamba() {
        showLoading("正在打开", true);
        sambaService.applySetting(switchListener, STATUS_ON);
    }

    private void closeSamba() {
        showLoading("正在关闭", true);
        sambaService.applySetting(switchListener, STATUS_OFF);
    }

    final void showPwdInfo() {
        pwdInfoLayout.setVisibility(View.VISIBLE);
    }

    final void hidePwdInfo() {
        pwdInfoLayout.setVisibility(View.GONE);
    }

    final void enablePwdInput() {
        sambaPwdInput.setEnabled(true);
        saveButton.setEnabled(true);
    }

    final void disablePwdInput() {
        sambaPwdInput.setEnabled(false);
        saveButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                confirmExit();
                break;
            case R.id.switchbutton_samba:
                onSwitchClick();
                break;
            case R.id.switchbutton_sambapwd:
                onPwdSwitchClick();
                break;
            case R.id.btn_save_sambasetting:
                savePassword();
                break;
        }
    }

    /**
     * Requests the opposite of the current sambaState, not of the switch's visual state.
     */
    private void onSwitchClick() {
        if (sambaState.isEnabled()) {
            closeSamba();
        } else {
            openSamba();
        }
    }

    /**
     * When no password is set, turning the switch on only unlocks the input and marks sambaState
     * as having a password; nothing is sent until Save. When a password is set, it asks the device
     * to clear it by sending "", and SambaPasswordHandler handles the result. A second click
     * before saving therefore also sends the clear request.
     */
    private void onPwdSwitchClick() {
        if (!sambaState.isSaved()) {//还未设过密码，启用密码输入框
            sambaState.setSaved(true);
            sambaPwdInput.setEnabled(true);
            saveButton.setEnabled(true);
        } else {//已经设置过密码，再次切换开关会清除密码，samba不再需要密码访问
            showLoading("正在关闭samba密码", true);
            sambaService.changePassword("", closePwdListener);
        }
    }

    /**
     * Checks happen in order: non-empty, length from 4 to 8, then letters and digits only. Every
     * failure shows the same hint. "ab12" is sent; "abc" fails on length; "ab_12" fails on the
     * pattern.
     */
    private void savePassword() {
        String pwd = sambaPwdInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {//判断samba密码是否为空
            showToast("请输入4-8为数字或字母作为密码");
            return;
        }else{//判断samba密码的长度
            int length = pwd.length();//得到samba密码的长度
            if(length<4 || length>8){
                showToast("请输入4-8为数字或字母作为密码");
                return;
            }
        }
        // matches() requires the whole string to fit PASSWORD_CHAR_REGEX, not just part of it.
        if (passwordPattern.matcher(pwd).matches()) {
            showLoading("正在保存samba密码", true);
            sambaService.changePassword(pwd, savePwdListener);
        } else {
            showToast("请输入4-8为数字或字母作为密码");
        }
    }

    /**
     * Snapshots the current password switch and input text and compares them with savedState. If
     * saved password "1234" was edited to "5678" without saving, they differ and the dialog
     * appears, but only while Samba is on; otherwise the activity finishes at once.
     */
    private void confirmExit() {
        SambaSettingState state = new SambaSettingState();
        state.enabled = switchSambaPwd.isChecked();
        state.password = sambaPwdInput.getText().toString();
        if (!savedState.equals(state) && sambaState.isEnabled()) {
            DialogUtil.showTwoButtonDialog(this, "温馨提示", "您未保存samba密码，是否退出", "不退出", "退出", new DismissDialogListener(this), new ExitDialogListener(this));
        } else {
            finish();
        }
    }

    /**
     * Reuses the launching intent so the caller gets the latest status with RESULT_OK; the
     * handlers pass 1 for on and 0 for off.
     */
    void setResultStatus(int status) {
        Intent intent = getIntent();
        intent.putExtra(EXTRA_SAMBA_STATUS, status);
        setResult(RESULT_OK, intent);
    }

    /**
     * A pair of password-switch state and password text, used only for the equality check in
     * confirmExit.
     */
    class SambaSettingState {
        public boolean enabled;
        public String password;

        @Override
        public boolean equals(Object o) {
            // Passwords are compared with TextUtils.equals, so two null passwords count as equal.
            if (o != null && o instanceof SambaSettingState) {
                SambaSettingState other = (SambaSettingState) o;
                return TextUtils.equals(other.password, password) && this.enabled == other.enabled;
            }
        return false;
        }
    }

    /**
     * Receives the result code of a password change along with progress messages;
     * SambaPasswordHandler shows what each code means.
     */
    public interface SambaPasswordListener{
        void onPasswordResult(int result);

        void onMessage(String message);
    }

    /**
     * Receives open and close outcomes as a result plus a code, along with progress messages.
     */
    public interface SambaToggleListener{
        void onOpenResult(int result, int code);

        void onMessage(String message);

        void onCloseResult(int result, int code);

        void onStateChanged(int successCode, int failedCode);
    }



    /**
     * Launches the screen for a result. A status of 1 shows Samba as on; any other value shows it
     * as off.
     */
    public static void start(Activity activity, int status) {
        Intent intent = new Intent();
        intent.setClass(activity, SambaActivity.class);
        intent.putExtra(EXTRA_SAMBA_STATUS, status);
        activity.startActivityForResult(intent, REQUEST_CODE_SAMBA);
    }

}
