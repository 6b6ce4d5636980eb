/*
 * Hosts one QuickAccessDirsFragment, tagged "quickaccess", in the container and hands it the
 * device manager's current device. When the activity is recreated, the existing fragment is reused
 * and its device is set again, because that field is a plain member and is not saved. openDir is
 * called by the fragment to launch the directory query screen, and start is the entry point.
 */
package com.cyvolio.timealbum.ui.mediumfilebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

public class QuickAccessMediumFileActivity extends TABaseActivity {

	QuickAccessDirsFragment dirsFragment;
	
	private XLDevice device;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// These flags let the window extend under the status bar; the top padding added below
		// keeps the content beneath it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.activity_quick_access_medium_file);
		
		ViewGroup rootLayout = (ViewGroup) this.findViewById(R.id.ll_root);
		rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
		
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
			}
		});
		
		device = XZBDeviceManager.getInstance().getCurrentDevice();
		dirsFragment = (QuickAccessDirsFragment) getSupportFragmentManager().findFragmentByTag("quickaccess");
		if (dirsFragment == null) {
			dirsFragment = new QuickAccessDirsFragment();
			dirsFragment.setDevice(device);
			getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_container, dirsFragment,"quickaccess")
				.commit();
		} else {
			// A restored fragment is created without its device, so the device is set again here.
			dirsFragment.setDevice(device);
		}
		
		init();
	}
	
	public void openDir(String dirPath, String dirName) {
		// Passes the directory's path and display name on to the query screen.
		startActivity(MineQueryDirActivity.createIntent(this, dirPath, dirName, null, false));
	}
	
	private void init() {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, QuickAccessMediumFileActivity.class);
		context.startActivity(intent);
	}
}
