/*
 * Hosts the backup screen as fragments stacked in one container: a device list at the base, with
 * device content or an album chooser added above it through the back stack. backHandler names the
 * fragment, if any, that sees the back key first, and each navigation method resets it.
 */
package com.cyvolio.timealbum.ui.backup.new_impl;

import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.LoginNavigator;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.BackPressHandler;
import com.cyvolio.timealbum.ui.account.LoginManager;
import com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_content.BackUpDevContentFragment;
import com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list.BackUpDevListFragment;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupChooseAlbumFragment;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupSettingActivityNew;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChooseAlbumConfigure;

/**
 * 备份服务页面
 */
public class BackupConsumeActivity extends TABaseActivity {

    private static String devContentFragmentTag = "devContentFragment";

    BackUpDevListFragment devListFragment;
    BackUpDevContentFragment devContentFragment;
    BackupChooseAlbumFragment chooseAlbumFragment;

    BackPressHandler backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);
        // Only a fresh start adds the list; on recreation the fragment manager restores the
        // fragments itself, but these fields start null, so back presses use the default handling.
        if (savedInstanceState == null) {
            devListFragment = new BackUpDevListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, devListFragment).commit();
            backHandler = null;
        }
    }

    public void showDevContent(String devId, String devFile) {
        devContentFragment = BackUpDevContentFragment.newInstance(devId, devFile);
        // Lets the content fragment consume back presses before the back stack pops it.
        backHandler = devContentFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, devContentFragment, "DevContentTag")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The default handling, popping the back stack or finishing, runs unless a handler is set
        // and returns true.
        if (backHandler == null || !backHandler.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 打开备份设置界面
     */
    public void openBackupSettings() {
        // Without a login, the login screen opens instead of the settings.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginNavigator.toLogin(this);
            return;
        }
        startActivity(new Intent(this, BackupSettingActivityNew.class));
    }

    public void showChooseAlbum(ChooseAlbumConfigure chooseAlbumConfigure) {
        chooseAlbumFragment = BackupChooseAlbumFragment.newInstance(chooseAlbumConfigure);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, chooseAlbumFragment)
                .addToBackStack(null)
                .commit();
        // Cleared so that a back press on the chooser pops it directly.
        backHandler = null;
    }

    public void replaceDevContent(String path, String devId) {
        // The caller passes the device id first and its brand second, which is the factory's order.
        devContentFragment = BackUpDevContentFragment.newInstance(path, devId);
        backHandler = devContentFragment;

        // replace empties the container and skips the back stack; commitAllowingStateLoss runs
        // even after state is saved, though the change may then be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, devContentFragment)
                .commitAllowingStateLoss();
    }

}
