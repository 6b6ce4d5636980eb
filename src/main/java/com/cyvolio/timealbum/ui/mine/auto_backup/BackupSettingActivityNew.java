/*
 * Hosts the auto-backup settings screen. A main fragment is added once under a fixed tag, and the
 * partition and album pickers are stacked on top of it with back-stack entries, so the back key
 * pops them. The partition picker reports its choice to this activity, which forwards it to the
 * main fragment. On back from the main screen the fragment is asked for its config, and a save
 * prompt appears only when it returns one.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

public class BackupSettingActivityNew 
		extends TABaseActivity 
		implements ChoosePartitionFragment.PartitionChosenListener {
	
	BackupSettingMainFragment mainFragment;
	ChoosePartitionFragment partitionFragment;
	BackupChooseAlbumFragment chooseAlbumFragment;
	
	private static final String MAIN_FRAGMENT_TAG = "backup_setting_main";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_fragment_activity_with_only_content);
		
		// After recreation the fragment manager restores the main fragment by itself. Looking it
		// up by tag avoids adding a second copy on top of it.
		if (savedInstanceState != null) {
			mainFragment = (BackupSettingMainFragment) getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
		}
		if (mainFragment == null) {
			mainFragment = BackupSettingMainFragment.newInstance();		
			
			getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment, MAIN_FRAGMENT_TAG).commit();
		}
		
	}
	
	public void showChoosePartition(String currentBackupPath, String userRootPath) {
		
		// Added rather than replaced, so the main fragment and its unsaved edits stay alive
		// underneath. The activity itself is passed as the callback that later receives the chosen
		// partition.
		partitionFragment = ChoosePartitionFragment.newInstance(1, currentBackupPath, userRootPath, this);
		getSupportFragmentManager().beginTransaction()
									.add(R.id.container, partitionFragment)
									.addToBackStack(null)
									.commit();
		
	}
	
	/**
	 * Stacked over the main fragment the same way. The picker gets the album selection the main
	 * fragment currently holds.
	 */
	public void showChooseAlbum(ChooseAlbumConfigure configure) {
		
		chooseAlbumFragment = BackupChooseAlbumFragment.newInstance(configure);
		getSupportFragmentManager().beginTransaction()
									.add(R.id.container, chooseAlbumFragment)
									.addToBackStack(null)
									.commit();
	}

	@Override
	public void onPartitionChosen(String partitionUniqueId, String partitionPath) {
		
		if (mainFragment != null) {
			// The main fragment marks the config dirty and stores the new root path, so the change
			// is only kept if it is later saved.
			mainFragment.onBackupPathChanged(partitionUniqueId, partitionPath);
		}
		
	}
	
	@Override
	public void onBackPressed () {
		
		// 当且仅当在主界面点击返回键的时候，如果配置被修改了，才显示对话框询问用户。
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			// Only reached with an empty back stack, so no picker is showing. A non-null result
			// means edits are pending: the dialog is shown with finishIfConfirmed set to true, and
			// the default back handling is skipped.
			XLDevConfig config = mainFragment.getCurrentConfig();
			if (config != null) {
				exitWithConfig(config, true);
				return;
			}
		}
		
		super.onBackPressed();		
	}
	
	public void showToast (String msg) {		
		
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();		
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
	}
	
	/**
	 * The right button gets the save listener and the left button gets the exit listener. Both
	 * share finishIfConfirmed, which is true when called from the back key and false from the
	 * fragment's save button.
	 */
	public void exitWithConfig (final XLDevConfig config, boolean finishIfConfirmed) {
		

		showSaveConfirmDialog(
				BackupSettingActivityNew.this,
				config,
                new BackupSettingSaveListener(this, config, finishIfConfirmed),
                new BackupSettingExitListener(this, finishIfConfirmed));
	}

	/**
	 * Static, so any activity can show the same save prompt with its own pair of listeners. The
	 * right listener is bound to the confirm button and the left listener to the cancel button.
	 */
	public static void showSaveConfirmDialog (
			Activity activity, 
			XLDevConfig config, 
			DialogInterface.OnClickListener rightListener, 
			DialogInterface.OnClickListener leftListener ) {
		
		ConfirmDialog dialog = new ConfirmDialog(activity);
		
		dialog.setTitleVisibility(View.VISIBLE);
		dialog.setTitleText("保存配置");
		dialog.setTitleTextSize(15L);
		
		dialog.setContent("是否保存更改？");
		dialog.setContentColor(Color.parseColor("#999999"));
		dialog.setContentTextSize(14L);
		
		dialog.setLeftButtonText("取消");
		dialog.setRightButtonText("确定");
		dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
		dialog.setRightButtonListener(rightListener);
		dialog.setLeftButtonListener(leftListener);
		
		dialog.show();
	}
	
	
}
