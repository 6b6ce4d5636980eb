/*
 * Runs a screen that queries, turns on and turns off a broadband speed-up service, with the whole
 * UI driven by one integer state. onCreate builds the views, creates the three callback objects
 * and a presenter bound to this activity, then starts a query. Each user action first sets a busy
 * state (querying, enabling, disabling) and then calls the presenter. Responses enter through
 * handleQueryResponse, which picks a handler by the current state, stores error, speed and line
 * fields, and calls setState, which repaints through updateViewByState. Most settled states also
 * write a status string into the result Intent, and back navigation during a busy state shows a
 * confirm dialog instead of leaving.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.view.AnnularProgressView;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import static com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoSettingsAcivity.KuainiaoState.*;

public class KuainiaoSettingsAcivity extends TABaseActivity implements View.OnClickListener,
        KuainiaoListenerProvider {

    private static final String TAG = KuainiaoSettingsAcivity.class.getSimpleName();

    /**
     * Extra key under which setQueryResult stores the latest status string for the launching
     * screen.
     */
    public static final String QUERY_KUAINIAO_EXTRA = "query_kuainiao";
    /**
     * Extra key that setClearResult sets to the int 1 on the result Intent.
     */
    public static final String CLEAR_KUAINIAO_EXTRA = "clear_kuainiao";

    /**
     * startForResult takes its request code as a parameter rather than reading this constant.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * 状态声明
     */
    public interface KuainiaoState {
        /**
         * updateViewByState and interceptBack switch on these values; the initial field value 0
         * matches none of them, so a repaint in that state changes nothing.
         */
        int STATE_QUERYING = 0x1; // 正在查询
        int STATE_QUERY_NOT_SUPPORTED = 0x2; // 不支持
        int STATE_SPEED_UP_ACTIVE = 0x3; // 已提速
        int STATE_SPEED_UP_AVAILABLE = 0x4; // 可提速
        int STATE_QUERY_FAILED = 0x5; // 查询出错
        int STATE_ENABLING = 0x6; // 正在开启加速
        int STATE_ENABLED = 0x7; // 开启加速成功
        int STATE_ENABLE_FAILED = 0x8; // 开启加速失败
        int STATE_ENABLE_FAILED_RETRY = 0x9; // 开启加速出错，可重试
        int STATE_DISABLING = 0xa; // 正在关闭加速
        int STATE_DISABLED = 0xb; // 关闭加速成功
        int STATE_DISABLE_FAILED = 0xc; // 关闭加速失败
        int STATE_DISABLE_FAILED_RETRY = 0xd; // 关闭加速出错，可重试
    }

    /**
     * 查询回调
     */
    public interface QueryCallback {
        void onStart();

        void onResult(KuainiaoStatusResponse response);

        void onSuccess();

        void onFailure();
    }

    /**
     * 加速回调
     */
    public interface SpeedUpCallback {
        void onStart();

        void onResult(KuainiaoStatusResponse response);

        void onSuccess();

        void onFailure();
    }

    /**
     * 断开加速回调
     */
    public interface SpeedDownCallback {
        void onStart();

        void onResult(KuainiaoStatusResponse response);

        void onSuccess();

        void onFailure();
    }

    /**
     * Plain launch: any result extras set later go nowhere, because no caller waits for a result.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, KuainiaoSettingsAcivity.class));
    }

    /**
     * The Activity argument only builds the Intent; launching through the fragment routes the
     * result extras to that fragment's onActivityResult.
     */
    public static void startForResult(Activity context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(context, KuainiaoSettingsAcivity.class), requestCode);
    }

    /**
     * Starts at 0 and becomes STATE_QUERYING straight away in onCreate through startQuery.
     */
    private int state = 0;

    // 线路信息
    private String provName = "";
    /**
     * Line info copied from a successful query; updateInfoText concatenates provName and spName,
     * and the empty-string defaults keep "null" out of that text.
     */
    private String spName = "";

    // 错误码和提示
    private int errorNo;
    /**
     * Set before the failing setState call so the repaint can show them; errorNo is 0 until the
     * first error, and resetError sets it to -1.
     */
    private String errorMsg;

    // 带宽信息
    private int currentSpeed;
    /**
     * Speeds in M from the last supported query; the status texts and the progress view read them
     * on later repaints.
     */
    private int maxSpeed;

    /**
     * Created in onCreate after the callbacks exist, with this activity passed in.
     */
    KuainiaoPresenter presenter;

    /**
     * Built once in initCallbacks and handed out only through the KuainiaoListenerProvider
     * getters.
     */
    private QueryCallback queryListener;
    private SpeedUpCallback speedUpListener;
    private SpeedDownCallback speedDownListener;

    // 标题栏：返回键，标题
    private TitleBarView titleBar;
    private Button leftButton;
    private TextView titleText;

    // 当前状态
    private TextView statusText;

    // 设置按钮和状态
    private TextView settingButton;

    // 宽带信息
    private TextView infoText;

    private AnnularProgressView progressView;
    private ImageView statusIcon;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuainiao_settings);

        // Views must be bound before the first setState, because updateViewByState dereferences
        // them without null checks.
        initViews();

        initCallbacks();

        // The presenter is created after initCallbacks, so the listener getters already return
        // non-null objects by the time it exists.
        presenter = new KuainiaoPresenter(this);

        // Mode 0 is the automatic query on entry; the retry button passes 1 instead.
        startQuery(0);
    }

    private int getState() {
        return state;
    }

    /**
     * Package-private so classes in the same package can drive the screen; each call repaints,
     * even if the value is unchanged.
     */
    void setState(int state) {

        this.state = state;

        refresh();
    }

    private void refresh() {
        updateViewByState();
    }

    private void initViews() {
        // Each id must exist in activity_kuainiao_settings, since a missing view would only fail
        // later, when a repaint uses it.
        progressView = (AnnularProgressView) ButterKnife.findById(this, R.id.view_progress);

        titleBar = (TitleBarView) ButterKnife.findById(this, R.id.kuainiao_topbar);
        titleText = titleBar.getTitleText();
        titleText.setText(getResources().getString(R.string.thunder_kuainiao));

        leftButton = titleBar.getLeftButton();
        // Routed to onClick, which expects this button's id to be R.id.left_btn.
        leftButton.setOnClickListener(this);

        statusText = (TextView) ButterKnife.findById(this, R.id.textview_kuandai_status);
        settingButton = (TextView) ButterKnife.findById(this, R.id.textview_setting);
        infoText = (TextView) ButterKnife.findById(this, R.id.textview_kuandai_info);

        settingButton.setOnClickListener(this);

        ButterKnife.findById(this, R.id.layout_description).setOnClickListener(this);

        statusIcon = (ImageView) ButterKnife.findById(this, R.id.imageview_kuainiao_status);
        errorView  = (TextView) ButterKnife.findById(this, R.id.textview_error_msg);
    }

    private void setProvName(String provName) {
        this.provName = provName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public void setCurrentSpeed(int speed) {
        this.currentSpeed = speed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    private void initCallbacks() {
        queryListener = new QuerySettingsCallback(this);
        speedUpListener = new TurnOnSettingsCallback(this);
        speedDownListener = new TurnOffSettingsCallback(this);
    }

    /**
     * 上报查询结果统计
     */
    private void reportQueryStat(KuainiaoStatusResponse response) {
        // Sends code "1" for unsupported, "2" for retryable and "3" for a hidden error; the
        // separate can_speedup check below can send a second "3" event for the same response.
        if (KuainiaoRequests.isQueryUnsupported(response.getErrno())) {
            StatEvents.kuainiaoPageQueryEvent("1",response.getErrno()).onEvent();
        } else if(KuainiaoRequests.isRetryableError(response.getErrno())) {
            StatEvents.kuainiaoPageQueryEvent("2",response.getErrno()).onEvent();
        } else if (!KuainiaoRequests.shouldShowError(response.getErrno())) {
            StatEvents.kuainiaoPageQueryEvent("3",response.getErrno()).onEvent();
        }

        if (response.getCan_speedup() != 1) { // 不可加速
            StatEvents.kuainiaoPageQueryEvent("3",response.getErrno()).onEvent();
        }
    }

    private void reportSwitchStat(int switchStatus, int errno) {
        // Maps 0 (success) to action "1", 1 (retryable) to "2" and 2 (not retryable) to "5"; the
        // errno argument is not forwarded, 0 is sent instead, and any other value sends nothing.
        switch (switchStatus) {
            case 0: // 成功
                StatEvents.kuainiaoPageActionEvent("1", 0).onEvent();
                break;
            case 1: // 失败，可重试
                StatEvents.kuainiaoPageActionEvent("2", 0).onEvent();
                break;
            case 2: // 失败，不可重试
                StatEvents.kuainiaoPageActionEvent("5", 0).onEvent();
                break;
        }
    }

    private void reportResultStat(boolean result, int errno) {
        // Used only by the speed-down path: true sends action "3", false sends "4", each with the
        // given errno.
        if (result) {
            StatEvents.kuainiaoPageActionEvent("3", errno).onEvent();
        } else {
            StatEvents.kuainiaoPageActionEvent("4", errno).onEvent();
        }
    }

    /**
     * 处理查询结果
     */
    void handleQueryResponse(KuainiaoStatusResponse response) {
        // The same response type arrives for all three operations, so the state at arrival decides
        // how it is read. For example, in STATE_QUERYING with a success errno, can_speedup 1 and
        // is_speed_up 0, the speeds and line are stored and the state becomes
        // STATE_SPEED_UP_AVAILABLE.
        if (getState() == STATE_ENABLING) {
            // 点击快速加速
            handleSpeedUpResponse(response);
        } else if (getState() == STATE_DISABLING) {
            // 关闭快速加速
            handleSpeedDownResponse(response);
        } else {
            int errno = response.getErrno();
            // Checked before isSuccess, so an error code that should not be shown lands in
            // STATE_QUERY_NOT_SUPPORTED, not STATE_QUERY_FAILED.
            if (!KuainiaoRequests.shouldShowError(errno)) {
                reportQueryStat(response);

                // Stored before setState because the NOT_SUPPORTED repaint reads them in
                // showSuccessInfo.
                errorNo = errno;
                errorMsg = KuainiaoRequests.getErrorMessage(response);
                // 快鸟加速不支持
                setState(STATE_QUERY_NOT_SUPPORTED);
            } else if (!KuainiaoRequests.isSuccess(errno)) {
                reportQueryStat(response);

                errorNo = errno;
                errorMsg = KuainiaoRequests.getErrorMessage(response);
                // 快鸟请求查询出错
                setState(STATE_QUERY_FAILED);
            } else {
                // A successful call that still reports can_speedup other than 1 is treated as
                // unsupported; the speed and line fields keep their earlier values.
                if (response.getCan_speedup() != 1) { // 不可加速
                    reportQueryStat(response);

                    errorNo = errno;
                    errorMsg = KuainiaoRequests.getErrorMessage(response);
                    setState(STATE_QUERY_NOT_SUPPORTED);
                } else {
                    // Assigned before setState so the ACTIVE or AVAILABLE repaint shows these
                    // values in the status text and progress view.
                    setCurrentSpeed(response.getCurrentDownloadSpeedInM());
                    setMaxSpeed(response.getMaxDownloadSpeedInM());
                    setProvName(response.getProv_name());
                    setSpName(response.getSp_name());
                    if (response.getIs_speed_up() == 1) {
                        // 可加速，加速已经打开
                        setState(STATE_SPEED_UP_ACTIVE);
                    } else {
                        // 可加速，加速未打开
                        setState(STATE_SPEED_UP_AVAILABLE);
                    }
                }
            }
        }
    }

    void handleSpeedUpResponse(KuainiaoStatusResponse response) {
        // Every non-success errno ends in STATE_ENABLE_FAILED_RETRY, and so does a success whose
        // can_speedup is not 1 or whose is_speed_up is 0; only is_speed_up 1 gives STATE_ENABLED.
        int errno = response.getErrno();
        if (!KuainiaoRequests.isSuccess(errno)) {
            // Decides which failure statistic is sent; the resulting state is the same either way.
            if (KuainiaoRequests.isIgnorableError(response.getErrno())) {
                reportSwitchStat(2,errno);//开关失败，不可重试
            } else {
                reportSwitchStat(1,errno);//开关失败，可重试
            }

            errorNo = errno;
            errorMsg = KuainiaoRequests.getErrorMessage(response);
            setState(STATE_ENABLE_FAILED_RETRY); // 出错，可重试
        } else {
            if (response.getCan_speedup() != 1) {
                // 不可加速
                reportSwitchStat(1,errno);//开关失败
                // The return skips the is_speed_up check; errorNo and errorMsg are not updated
                // here, so the fail info shows whatever was stored before.
                setState(STATE_ENABLE_FAILED_RETRY);
                return;
            }

            // A value other than 0 or 1 matches neither branch, so the state stays STATE_ENABLING
            // and no statistic is sent.
            int currentStatus = response.getIs_speed_up();
            if (currentStatus == 1) {
                reportSwitchStat(0,errno);//开关成功
                // 本次已经开启
                setState(STATE_ENABLED);
            } else if (currentStatus == 0) {
                reportSwitchStat(1,errno);//开关失败
                // 本次没有打开，需要重试
                setState(STATE_ENABLE_FAILED_RETRY);
            }
        }
    }

    void handleSpeedDownResponse(KuainiaoStatusResponse response) {
        // A non-success errno ends in STATE_DISABLE_FAILED_RETRY with the error stored.
        int errno = response.getErrno();
        if (!KuainiaoRequests.isSuccess(errno)) { // 本次关闭没有成功
            reportResultStat(false,errno);

            errorNo = errno;
            errorMsg = KuainiaoRequests.getErrorMessage(response);
            setState(STATE_DISABLE_FAILED_RETRY);
        } else {
            // Both conditions must hold to bail out, so a response with can_speedup 0 and
            // is_speed_up 0 still counts as turned off and reaches STATE_DISABLED.
            if (response.getCan_speedup() != 1 && response.getIs_speed_up() != 0) {
                // 不可加速
                reportResultStat(false,errno);
                setState(STATE_DISABLE_FAILED_RETRY);
                return;
            }

            // As with speed-up, a value other than 0 or 1 leaves the state at STATE_DISABLING.
            final int currentStatus = response.getIs_speed_up();
            if (currentStatus == 0) {
                // 本次已经关闭
                reportResultStat(true,0);

                setState(STATE_DISABLED);
            } else if (currentStatus == 1) {
                // 本次没有关闭，需要重试
                reportResultStat(false,errno);

                setState(STATE_DISABLE_FAILED_RETRY);
            }
        }
    }

    /**
     * 根据状态更新界面
     */
    private void updateViewByState() {
        // Busy states disable the button so a second request cannot start mid-operation; settled
        // states re-enable it and call dismissLoading. Only ENABLING and DISABLING call
        // showLoading, while QUERYING relies on the progress view mode.
        switch (state) {
            case STATE_QUERYING:
                progressView.setCurrentViewMode(1);
                settingButton.setEnabled(false);
                statusText.setText(getResources().getString(R.string.kuainiao_status_querying));
                updateStatusStyle(0);
                break;

            case STATE_QUERY_NOT_SUPPORTED:
                dismissLoading();
                progressView.setCurrentViewMode(4);
                settingButton.setText(getResources().getString(R.string.kuainiao_button_requery));
                settingButton.setEnabled(true);
                // On this path showSuccessInfo may replace errorMsg, and the status text it sets
                // is what stays on screen.
                showSuccessInfo();
                updateInfoText(0);
                updateButtonStyle(1);
                updateStatusStyle(2);
                setQueryResult(getResources().getString(R.string.kuainiao_cache_status_query_success_notsupport));
                break;

            case STATE_SPEED_UP_ACTIVE:
                dismissLoading();
                progressView.setCurrentValue(currentSpeed);
                progressView.setUptoValue(maxSpeed);
                progressView.setOperators(spName);
                progressView.setCurrentViewMode(6);
                // For example, currentSpeed 20 and maxSpeed 100 give "当前宽带已由20M提升至100M".
                statusText.setText("当前宽带已由" + currentSpeed + "M提升至" + maxSpeed + "M");
                settingButton.setText(getResources().getString(R.string.kuainiao_button_speed_down));
                settingButton.setEnabled(true);
                updateInfoText(1);
                updateButtonStyle(0);
                updateStatusStyle(1);
                setQueryResult(getResources().getString(R.string.kuainiao_cache_status_query_success_on));
                break;

            case STATE_SPEED_UP_AVAILABLE:
                dismissLoading();
                progressView.setCurrentValue(currentSpeed);
                progressView.setUptoValue(maxSpeed);
                progressView.setOperators(spName);
                progressView.setCurrentViewMode(2);
                statusText.setText("当前宽带可由" + currentSpeed + "M提升至" + maxSpeed + "M");
                settingButton.setText(getResources().getString(R.string.kuainiao_button_speed_up));
                settingButton.setEnabled(true);
                updateInfoText(1);
                updateButtonStyle(1);
                updateStatusStyle(0);
                setQueryResult(getResources().getString(R.string.kuainiao_cache_status_query_success_off));
                break;

            case STATE_QUERY_FAILED:
                dismissLoading();
                progressView.setCurrentViewMode(5);
                settingButton.setText(getResources().getString(R.string.kuainiao_button_requery));
                settingButton.setEnabled(true);
                showFailInfo();
                updateInfoText(0);
                updateButtonStyle(0);
                updateStatusStyle(2);
                // Only these two codes write a result string for a failed query; other failures
                // leave any earlier QUERY_KUAINIAO_EXTRA value in place.
                if (errorNo == KuainiaoErrorCode.ERROR_CODE_IP_NOT_SUPPORT || errorNo == KuainiaoErrorCode.ERROR_CODE_TEL_NOT_SUPPORT) { // 520和10029特殊处理成运营商不支持
                    setQueryResult(getResources().getString(R.string.kuainiao_cache_status_query_success_notsupport));
                }
                break;

            case STATE_ENABLING:
                progressView.setCurrentViewMode(2);
                // The button text is left as is; it is disabled until the response arrives.
                showLoading(getResources().getString(R.string.kuainiao_status_turnoning), true);
                statusText.setText(getResources().getString(R.string.kuainiao_status_turnoning));
                settingButton.setEnabled(false);
                break;

            case STATE_ENABLED:
                dismissLoading();
                showToast(getResources().getString(R.string.kuandai_speedup_success));
                // The progress values are not set again here, so mode 6 shows the speeds loaded by
                // the last query.
                progressView.setCurrentViewMode(6);
                statusText.setText("当前宽带已由" + currentSpeed + "M提升至" + maxSpeed + "M");
                settingButton.setText(getResources().getString(R.string.kuainiao_button_speed_down));
                settingButton.setEnabled(true);
                setQueryResult(getResources().getString(R.string.kuainiao_cache_status_query_success_on));
                updateButtonStyle(0);
                updateStatusStyle(1);
                break;

            case STATE_ENABLE_FAILED:
                dismissLoading();
                showToast(getResources().getString(R.string.kuandai_speedup_fail));
                progressView.setCurrentViewMode(2);
                settingButton.setText(getResources().getString(R.string.kuainiao_button_speed_up));
                settingButton.setEnabled(true);
                showFailInfo();
                updateButtonStyle(1);
                updateStatusStyle(2);
                setQueryResult(getResources().getString(R.string.kuainiao_cache_status_on_fail));
                break;

            case STATE_ENABLE_FAILED_RETRY:
                dismissLoading();
                showToast(getResources().getString(R.string.kuandai_speedup_fail));
                progressView.setCurrentViewMode(4);
                // The label becomes the requery text, and onSettingClick maps this state to
                // startQuery(1) rather than another turn-on.
                settingButton.setText(getResources().getString(R.string.kuainiao_button_requery));
                settingButton.setEnabled(true);
                showFailInfo();
                updateButtonStyle(1);
                updateStatusStyle(2);
                setQueryResult(getResources().getString(R.string.kuainiao_cache_status_on_fail));
                break;


            case STATE_DISABLING:
                progressView.setCurrentViewMode(3);
                showLoading(getResources().getString(R.string.kuainiao_status_turnoffing), true);
                statusText.setText(getResources().getString(R.string.kuainiao_status_turnoffing));
                settingButton.setEnabled(false);
                updateStatusStyle(0);
                break;

            case STATE_DISABLED:
                dismissLoading();
                showToast(getResources().getString(R.string.kuandai_speeddown_success));
                progressView.setCurrentViewMode(7);
                statusText.setText("当前宽带可由" + currentSpeed + "M提升至" + maxSpeed + "M");
                settingButton.setText(getResources().getString(R.string.kuainiao_button_speed_up));
                settingButton.setEnabled(true);
                updateButtonStyle(1);
                updateStatusStyle(0);
                setQueryResult(getResources().getString(R.string.kuainiao_cache_status_query_success_off));
                break;

            case STATE_DISABLE_FAILED:
                dismissLoading();
                showToast(getResources().getString(R.string.kuandai_speeddown_fail));
                progressView.setCurrentViewMode(3);
                settingButton.setText(getResources().getString(R.string.kuainiao_button_speed_down));
                settingButton.setEnabled(true);
                showFailInfo();
                updateStatusStyle(2);
                break;

            case STATE_DISABLE_FAILED_RETRY:
                dismissLoading();
                showToast(getResources().getString(R.string.kuandai_speeddown_fail));
                progressView.setCurrentViewMode(3);
                // As with the enable retry state, the next button press runs a fresh query instead
                // of repeating the turn-off.
                settingButton.setText(getResources().getString(R.string.kuainiao_button_requery));
                settingButton.setEnabled(true);
                showFailInfo();
                updateButtonStyle(1);
                updateStatusStyle(2);
                break;
        }
    }

    final void resetError() {
        // With errorMsg null, the next showFailInfo falls back to the default text and shows
        // "(失败码:-1)".
        errorNo = -1;
        errorMsg = null;
    }

    private void showSuccessInfo() {
        // An empty message or that generic one is replaced by the not-supported string, and the
        // replacement is kept in errorMsg for later repaints.
        if (TextUtils.isEmpty(errorMsg) || TextUtils.equals(errorMsg, "请求异常，请稍后重试"))  {
            errorMsg = getResources().getString(R.string.kuainiao_status_query_success_notsupport);
        }

        statusText.setText(errorMsg);
        // Shown only while updateStatusStyle(2) has made errorView visible.
        errorView.setText("(" + errorNo + ")");
    }

    private void showFailInfo() {
        // Falls back to the generic failure text when no message was stored.
        if (TextUtils.isEmpty(errorMsg)) {
            statusText.setText(getResources().getString(R.string.kuainiao_status_query_fail));
        } else {
            statusText.setText(errorMsg);
        }
        errorView.setText("(失败码:" + errorNo + ")");
    }

    private void updateInfoText(int mode) {
        // Any non-zero mode builds provName + spName + speed, e.g. "A", "B" and 50 give "AB50M".
        if (mode == 0) {
            infoText.setText(getResources().getString(R.string.kuandai_info_unknown));
        } else {
            infoText.setText(provName + spName + currentSpeed + "M");
        }
    }

    /**
     * 更新底部按钮样式
     *
     * @param mode 1 - 高对比模式
     */
    private void updateButtonStyle(int mode) {
        // Mode 1 uses the high-contrast drawable and color; every other value falls through to the
        // low style.
        if (mode == 1) {
            settingButton.setBackgroundResource(R.drawable.selector_kuainiao_button_text_color_high);
            settingButton.setTextColor(getResources().getColor(R.color.kuainiao_button_high));
        } else {
            settingButton.setBackgroundResource(R.drawable.selector_kuainiao_button_text_color_low);
            settingButton.setTextColor(getResources().getColor(R.color.kuainiao_button_low));
        }
    }

    /**
     * 更新状态
     *
     * @param mode 1 - 开启
     *             2 - 出错
     *             0 - 默认
     */
    private void updateStatusStyle(int mode) {
        // A value outside 0 to 2 leaves color, icon and error visibility unchanged.
        switch (mode) {
            case 0:
                statusText.setTextColor(getResources().getColor(R.color.kuainiao_text_status_normal));
                statusIcon.setImageDrawable(null);
                errorView.setVisibility(View.GONE);
                break;

            case 1:
                statusText.setTextColor(getResources().getColor(R.color.kuainiao_text_status_ok));
                statusIcon.setImageResource(R.drawable.icon_kuainiao_status_ok);
                errorView.setVisibility(View.GONE);
                break;

            case 2:
                statusText.setTextColor(getResources().getColor(R.color.kuainiao_text_status_error));
                statusIcon.setImageResource(R.drawable.icon_kuainiao_status_error);
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so each clickable view must keep the id checked here.
        switch (v.getId()) {
            case R.id.textview_setting:
                onSettingClick();
                break;

            case R.id.left_btn:
                // The title-bar back button goes through the same busy-state check as the system
                // back key.
                if (!interceptBack()) {
                    finish();
                }
                break;

            case R.id.layout_description: {
                Intent descriptionIntent = new Intent(this, KuainiaoDescriptionActivity.class);
                startActivity(descriptionIntent);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When a busy state is active, the dialog takes over and the default back handling is
        // skipped.
        if (!interceptBack()) {
            super.onBackPressed();
        }
    }

    private boolean interceptBack() {
        // Returns true only for the three busy states, after showing the matching dialog; the
        // dialog listeners then decide whether to leave.
        boolean handled = false;
        switch (getState()) {
            case STATE_QUERYING:
                showQueryExitDialog();
                handled = true;
                break;

            case STATE_ENABLING:
                showSpeedUpExitDialog();
                handled = true;
                break;

            case STATE_DISABLING:
                showSpeedDownExitDialog();
                handled = true;
                break;
        }

        return handled;
    }

    private void showQueryExitDialog() {
        // Each dialog receives its own pair of listener objects built around this activity.
        DialogUtil.showTwoButtonDialog(this, "温馨提示", "当前正在查询宽带信息，是否要退出？", "暂不退出", "立即退出",
                new CloseDialogListener(this), new ConfirmOptionOneListener(this));
    }

    private void showSpeedUpExitDialog() {
        DialogUtil.showTwoButtonDialog(this, "温馨提示", "当前正在给宽带提速，是否要退出？", "暂不断开", "立即断开",
                new CancelDialogListener(this), new ConfirmOptionTwoListener(this));
    }

    private void showSpeedDownExitDialog() {
        DialogUtil.showTwoButtonDialog(this, "温馨提示", "当前正在断开提速，是否要退出？", "暂不退出", "立即退出",
                new DismissDialogListener(this), new ConfirmOptionThreeListener(this));
    }

    private void reportClickStat() {
        // Uses the stored errorNo from the last failure, in the same order as reportQueryStat, but
        // sends StatHelperConst click events.
        if (KuainiaoRequests.isQueryUnsupported(errorNo)) {
            StatHelperConst.kuainiao_page_click_1.onEvent();
        } else if (KuainiaoRequests.isRetryableError(errorNo)) {
            StatHelperConst.kuainiao_page_click_2.onEvent();
        } else if (!KuainiaoRequests.shouldShowError(errorNo)) {
            StatHelperConst.kuainiao_page_click_3.onEvent();
        }
    }

    private void onSettingClick() {
        // The same button means requery, turn off or turn on depending on state; busy states match
        // no case, and their button is disabled anyway.
        switch (getState()) {
            case STATE_QUERY_NOT_SUPPORTED:
            case STATE_QUERY_FAILED:
            case STATE_ENABLE_FAILED_RETRY:
            case STATE_DISABLE_FAILED_RETRY:
                reportClickStat();
                // 查询
                startQuery(1);
                break;
            case STATE_SPEED_UP_ACTIVE:
            case STATE_ENABLED:
            case STATE_DISABLE_FAILED:
                // 关闭加速
                if(!LoginHelper.getInstance().getUserInfo().isVip()){
                    DialogUtil.showKuainiaoVipDialog((Context) this);
                }else {
                    StatHelperConst.kuainiao_page_click_5.onEvent();
                    startSpeedDown();
                }
                break;
            case STATE_SPEED_UP_AVAILABLE:
            case STATE_ENABLE_FAILED:
            case STATE_DISABLED:
                // 快速加速
                if(!LoginHelper.getInstance().getUserInfo().isVip()){
                    DialogUtil.showKuainiaoVipDialog((Context) this);
                }else {
                    StatHelperConst.kuainiao_page_click_4.onEvent();
                    startSpeedUp();
                }
                break;
        }
    }

    private void startQuery(int queryMode) {
        // The busy state is set before the request, so a result delivered during the call is not
        // overwritten by STATE_QUERYING.
        setState(STATE_QUERYING);
        presenter.queryStatus(queryMode);
    }

    private void startSpeedUp() {
        // Must be set first because handleQueryResponse routes by state; in any other state the
        // reply would be read as a plain query result.
        setState(STATE_ENABLING);
        presenter.turnOn();
    }

    private void startSpeedDown() {
        // Likewise, STATE_DISABLING sends the reply to handleSpeedDownResponse.
        setState(STATE_DISABLING);
        presenter.turnOff();
    }

    @Override
    public QueryCallback getQueryListener() {
        return queryListener;
    }

    @Override
    public SpeedUpCallback getSpeedUpListener() {
        return speedUpListener;
    }

    @Override
    public SpeedDownCallback getSpeedDownListener() {
        return speedDownListener;
    }

    private void setQueryResult(String status) {
        // Reuses the launching Intent, so each call overwrites the same extra, and the last value
        // set before finish is what the caller receives.
        Intent intent = getIntent();
        intent.putExtra(QUERY_KUAINIAO_EXTRA, status);
        setResult(RESULT_OK, intent);
    }

    final void setClearResult() {
        // Writes to the same Intent as setQueryResult, so the clear flag and the status string can
        // both reach the caller.
        Intent intent = getIntent();
        intent.putExtra(CLEAR_KUAINIAO_EXTRA, 1);
        setResult(RESULT_OK, intent);
    }
}
