/*
 * Shows the app's own version name and the connected device's firmware version, and offers a
 * firmware update when the device reports one. onCreate fills the page from update info already
 * cached on the current device. refreshFirmwareVersion then asks the device for USB and update
 * info through VersionInfoCallback, and onResume asks for update info again each time the page
 * becomes visible. When the update screen started with REQUEST_UPDATE returns RESULT_OK, the page
 * shows the new version as current and asks the device to refresh its local update state.
 */
package com.cyvolio.timealbum.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class MineVersionInfoActivity extends TABaseActivity {

    /**
     * Request code for the update flow. onActivityResult acts only when this code comes back
     * together with RESULT_OK.
     */
    static final int REQUEST_UPDATE = 10001;

    /**
     * Update info cached on the current device. It stays null when no device is connected, and the
     * firmware views then keep their layout defaults.
     */
    DevUpdateInfoResponse updateInfo = null;

    TextView firmwareVersionText;

    private TextView softwareVersionStatus;

    private View softwareVersionLayout;

    private boolean updateChecked = true;

    private static boolean isVisible = true;

    /**
     * One callback instance, shared by every device request this page makes.
     */
    private DeviceCallback deviceListener = new VersionInfoCallback( this );

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.mine_version_info );

        ( (TextView) findViewById( R.id.titleText ) ).setText( R.string.version_title );
        // topbar left back btn
        Button backBtn = (Button) findViewById( R.id.left_btn );
        backBtn.setVisibility( View.VISIBLE );
        backBtn.setBackgroundResource( R.drawable.topbar_back_btn_selector );
        backBtn.setOnClickListener( new FinishClickListener( this ) );
        // topbar right msg btn,不显示
        Button msgBtn = (Button) findViewById( R.id.right_btn );
        msgBtn.setVisibility( View.GONE );

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if( device != null ) {
            updateInfo = device.getUpdateInfo2();
        }

        softwareVersionLayout = findViewById( R.id.soft_version_layout );
        softwareVersionLayout.setOnClickListener( new VersionRefreshClickListener( this ) );

        // update current page
        TextView softwareVersionText = (TextView) findViewById( R.id.software_version_text );
        String packageName = this.getPackageName();
        // Stays empty if the package lookup fails, so the software version text is then cleared
        // rather than left at its layout default.
        String versionName = "";

        try {
            PackageInfo info = this.getPackageManager().getPackageInfo( packageName, 0 );
            versionName = info.versionName;
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }

        softwareVersionText.setText( versionName );
        firmwareVersionText = (TextView) findViewById( R.id.firework_version_text );

        firmwareVersionStatus = (TextView) findViewById( R.id.firework_version_status );
        softwareVersionStatus = (TextView) findViewById( R.id.software_version_status );

        // 检查到新版本，进行提升
        firmwareUpdateView = (TextView) findViewById( R.id.firework_version_update );
        firmwareUpdateView.setOnClickListener( new UpdateConfirmClickListener( this ) );

        // An empty local version is treated like having no info. The firmware text is then left
        // for refreshFirmwareVersion to fill with a fetching message.
        if( updateInfo != null && !updateInfo.getLocalVersion().equals( "" ) ) {
            String curr_version = updateInfo.getLocalVersion();
            // firework current version 显示
            firmwareVersionText.setText( curr_version );
        }

        if( updateInfo != null ) {
            // hasNewVersion() compares the versions part by part: "1.0.100" against "1.0.99" is newer,
            // so the update view shows. When updateInfo is null, neither view's visibility is touched
            // here.
            if( updateInfo.hasNewVersion() ) { // 固件有新版本
                firmwareUpdateView.setVisibility( View.VISIBLE );
                firmwareVersionStatus.setVisibility( View.INVISIBLE );
            } else {
                firmwareUpdateView.setVisibility( View.INVISIBLE );
                firmwareVersionStatus.setVisibility( View.VISIBLE );
            }
        }

        refreshFirmwareVersion();
    }

    /**
     * Requests USB info whenever a device is connected. It also requests update info when nothing
     * usable is cached, and shows a fetching message until VersionInfoCallback answers. Without a
     * device it shows the not-connected text instead.
     */
    private void refreshFirmwareVersion() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if( device != null ) {
            device.requestUsbInfo( deviceListener );
            if( updateInfo == null || updateInfo.getLocalVersion().equals( "" ) ) {
                device.requestUpdateInfo( deviceListener );
                if( firmwareVersionText != null ) {
                    firmwareVersionText.setText( R.string.mine_fetching_firmware_version );
                }
            }
        } else {
            if( firmwareVersionText != null ) {
                firmwareVersionText.setText( R.string.no_connect_device );
            }
        }
        showCheckingUpdateToast();
    }

    TextView firmwareUpdateView;

    TextView firmwareVersionStatus;

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only a successful return from the update flow changes the page. A canceled update leaves
        // the update button visible.
        if( requestCode == REQUEST_UPDATE && resultCode == Activity.RESULT_OK ) {
            firmwareVersionText.setText( updateInfo.getNewVersion() );
            firmwareUpdateView.setVisibility( View.INVISIBLE );
            firmwareVersionStatus.setVisibility( View.VISIBLE );
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if( device != null ) {
                // Passes no callback, so the outcome of this request is not observed here.
                device.requestUpdateLocal( null );
            }
        }
    }

    @Override
    public void onResume() {
        // isVisible is static, so its value is shared by every instance of this activity.
        isVisible = true;
        super.onResume();
        // The page analytics start here and end in onPause, paired under the same page name.
        MobclickAgent.onPageStart( "MineVersionInfo" );
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if( device != null ) {
            device.requestUpdateInfo( deviceListener );
        }

    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
        MobclickAgent.onPageEnd( "MineVersionInfo" );
    }

    final void showCheckingUpdateToast() {
        if( !updateChecked ) {
            Toast.makeText( MineVersionInfoActivity.this, getString( R.string.mine_checking_software_update ),
                    Toast.LENGTH_SHORT ).show();
        }
    }

}
