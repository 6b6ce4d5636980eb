/*
 * Drives MineSettingActivity's scan-directory switch from the scan-dir checker's callbacks. A set
 * request shows a loading dialog, which both the success and the failure callback dismiss. A query
 * disables the switch until a value arrives, and a query error leaves it disabled.
 */
package com.cyvolio.timealbum.ui.mine;

import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.common_logic.scandir.ScanDirCheckerImpl.ScanDirCallback;

class ScanDirSetListener implements ScanDirCallback {
    
    final MineSettingActivity settingActivity;

    ScanDirSetListener( MineSettingActivity settingActivity ) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onSetStart() {
        settingActivity.showLoading( "正在设置...", false );
    }

    @Override
    public void onQueryStart() {
        // The switch stays disabled during a query until onQueryValue enables it again.
        settingActivity.scandiskSwitch.setEnabled( false );
    }

    @Override
    public void onSetSuccess( String value ) {
        settingActivity.dismissLoading();
        
        // Only the value "1" counts as success; any other value shows the failure string. In both
        // cases the switch is then updated to the returned value.
        if( TextUtils.equals( value, "1" ) ) {
            settingActivity.showToast( settingActivity.getString( R.string.scandir_set_success ) );
        } else {
            settingActivity.showLoadingById( R.string.scandir_set_fail );
        }
        
        settingActivity.updateScandiskSwitch(value);
    }

    @Override
    public void onSetFailure( String value ) {
        settingActivity.dismissLoading();
        settingActivity.showToast( "设置失败，请稍后重试" );
        
        // 还原开关
        if( TextUtils.equals( value, "1" ) ) {
            settingActivity.scandiskSwitch.setChecked( false, false );
        } else {
            settingActivity.scandiskSwitch.setChecked( true, false );
        }
    }

    @Override
    public void onQueryValue( String value ) {
        settingActivity.scandiskSwitch.setEnabled( true );
        settingActivity.updateScandiskSwitch(value);
    }

    @Override
    public void onQueryError() {
        settingActivity.scandiskSwitch.setEnabled( false );
    }
}
