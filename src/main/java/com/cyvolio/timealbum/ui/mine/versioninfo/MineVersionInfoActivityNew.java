/*
 * Screen that shows the app version and the device firmware version and lets the user act on each.
 * onCreate binds views, sets up the title bar and starts a VerInfoPresenterImpl, which fills the
 * rows through the VerInfoView methods below. Tapping the software row installs a downloaded
 * build, but only after a check reported that an update is needed. Tapping the firmware row opens
 * a confirm dialog that leads to the firmware update screen. The two up-to-date flags and
 * newVersion carry state from the presenter's callbacks to the click handlers.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

public class MineVersionInfoActivityNew extends TABaseActivity implements View.OnClickListener, VerInfoView {

    /**
     * Shared by HardwareUpdateClickListener and onActivityResult, so the request sent and the
     * result matched always use the same code.
     */
    static final int requestCodeUpdate = 10001;
    TextView firmwareVersionText;
    TextView firmwareVersionStatus;
    TextView firmwareVersionUpdate;
    TextView softwareVersionText;
    TextView softwareVersionStatus;
    TextView softwareVersionUpdate;
    TextView titleView;
    TextView leftButton;

    /**
     * Created only after initViews, because start writes into the bound views synchronously before
     * any async result.
     */
    VerInfoPresenter presenter = null;
    /**
     * Version text for the firmware dialog; null until applyUpdateInfo has run.
     */
    private String newVersion;
    /**
     * Both flags start true, so taps on either row do nothing until a result reports NEED_UPDATE.
     */
    private boolean firmwareUpToDate = true;
    private boolean softwareUpToDate = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_version_info);
        // Views must be bound before the title bar setup below and before the presenter starts.
        initViews();

        //设置titlebar
        titleView.setText(R.string.version_title);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
        findViewById(R.id.right_btn).setVisibility(View.GONE);

        // The activity serves as the view and also as the Activity the presenter uses for
        // resources and for installing the apk.
        presenter = new VerInfoPresenterImpl(this, this);
        presenter.start();
    }

    private void initViews() {
        firmwareVersionText = ButterKnife.findById(this, R.id.firework_version_text);
        firmwareVersionStatus = ButterKnife.findById(this, R.id.firework_version_status);
        firmwareVersionUpdate = ButterKnife.findById(this, R.id.firework_version_update);
        softwareVersionText = ButterKnife.findById(this, R.id.software_version_text);
        softwareVersionStatus = ButterKnife.findById(this, R.id.software_version_status);
        softwareVersionUpdate = ButterKnife.findById(this, R.id.software_version_update);
        titleView = ButterKnife.findById(this, R.id.titleText);
        leftButton = ButterKnife.findById(this, R.id.left_btn);

        ButterKnife.findById(this, R.id.soft_version_layout).setOnClickListener(this);
        ButterKnife.findById(this, R.id.firework_version_layout).setOnClickListener(this);
        ButterKnife.findById(this, R.id.left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soft_version_layout: //安装更新
                installSoftware();
                break;
            case R.id.firework_version_layout://硬件升级
                showFirmwareUpdateDialog();
                break;
            case R.id.left_btn:
                onBackClicked();
                break;
        }
    }

    void installSoftware() {
        if (!softwareUpToDate) {
            presenter.installNewVersion();
        }
    }

    /**
     * newVersion is always set before firmwareUpToDate turns false, because applyUpdateInfo calls
     * setNewVersion before setFirmwareState.
     */
    void showFirmwareUpdateDialog() {
        if (firmwareUpToDate) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent(String.format(getString(R.string.mine_update_msg), newVersion));
        // The left button only dismisses the dialog; the right button launches the firmware update
        // screen for a result and then dismisses.
        dialog.setLeftButtonListener(new DialogDismissListener(this));
        dialog.setRightButtonListener(new HardwareUpdateClickListener(this));
        dialog.show();
    }

    void onBackClicked() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. After a successful firmware update, the firmware
        // version is fetched again; a cancelled or failed update closes this screen as well.
        if (requestCode == requestCodeUpdate) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.refresh();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: it starts in onResume and ends in onPause under the same page
        // name.
        MobclickAgent.onPageStart("MineVersionInfo");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineVersionInfo");
    }

    @Override
    public void showLoading(String msg) {
        // Despite the name, this shows a short toast; the presenter uses it to report a missing
        // install file.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSoftwareVersion(String version) {
        softwareVersionText.setText(version);
    }

    @Override
    public void setFirmwareVersion(String version) {
        firmwareVersionText.setText(version);
    }

    @Override
    public void setNewVersion(String version) {
        // The value is only stored; the dialog reads it when the firmware row is tapped.
        newVersion = version;
    }

    @Override
    public void setVersionInfo(String text) {
        //TODO: what can we do?
    }

    @Override
    public void setSoftwareState(QueryState state) {
        // While querying, the status says so and the update marker is hidden; softwareUpToDate
        // keeps its last value.
        if (state == QueryState.IS_QUERYING) {
            softwareVersionStatus.setText(R.string.mine_ver_is_querying);
            softwareVersionStatus.setVisibility(View.VISIBLE);
            softwareVersionUpdate.setVisibility(View.GONE);
        } else {
            // Any other state counts as up to date only if it equals IS_UP_TO_DATE. So NEED_UPDATE
            // and QUERY_FAIL both show the update marker and enable installing.
            boolean upToDate = (state == QueryState.IS_UP_TO_DATE);
            softwareVersionStatus.setText(R.string.mine_ver_up_to_date);
            softwareVersionStatus.setVisibility(upToDate ? View.VISIBLE : View.GONE);
            softwareVersionUpdate.setVisibility(upToDate ? View.GONE : View.VISIBLE);
            softwareUpToDate = upToDate;
        }
    }

    /**
     * firmwareUpToDate changes only on NEED_UPDATE or IS_UP_TO_DATE. While querying or after a
     * failure, a tap follows the last completed result.
     */
    @Override
    public void setFirmwareState(QueryState state) {
        boolean upToDate;
        if (state == QueryState.IS_QUERYING) {
            firmwareVersionStatus.setText(R.string.mine_ver_is_querying);
            firmwareVersionStatus.setVisibility(View.VISIBLE);
            firmwareVersionUpdate.setVisibility(View.GONE);
        } else if (state == QueryState.QUERY_FAIL) {
            // On failure the status line is emptied but stays visible, and the update marker is
            // hidden; FirmwareVersionCallback writes the failure message into the version text
            // instead.
            firmwareVersionStatus.setText(null);
            firmwareVersionStatus.setVisibility(View.VISIBLE);
            firmwareVersionUpdate.setVisibility(View.GONE);
        } else {
            // For NEED_UPDATE the status is hidden and the update marker shown; IS_UP_TO_DATE does
            // the reverse.
            upToDate = (state == QueryState.IS_UP_TO_DATE);
            firmwareVersionStatus.setText(R.string.mine_ver_up_to_date);
            firmwareVersionStatus.setVisibility(upToDate ? View.VISIBLE : View.GONE);
            firmwareVersionUpdate.setVisibility(upToDate ? View.GONE : View.VISIBLE);
            firmwareUpToDate = upToDate;
        }
    }
}
