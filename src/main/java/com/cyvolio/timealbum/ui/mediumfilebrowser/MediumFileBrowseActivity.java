/*
 * Shows a full-screen activity that hosts a MediumFileBrowserFragment and opens one folder in it.
 * The folder's path, name, type and local path come from the launching intent, or from saved state
 * after recreation, and reach the fragment through openFolder before it is added. Back presses go
 * to the fragment first.
 */
package com.cyvolio.timealbum.ui.mediumfilebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class MediumFileBrowseActivity extends TABaseActivity {
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_LOCAL_PATH = "localpath";

	private String path;
	private String name;
	/**
	 * Stays 1 when neither saved state nor the intent supplies a type.
	 */
	private int type = 1;
	private String localPath;

	private MediumFileBrowserFragment fileBrowserFragment;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saving all four values lets a recreated activity reopen the same folder without relying
		// on the intent.
		outState.putString(EXTRA_PATH, path);
		outState.putString(EXTRA_NAME, name);
		outState.putInt(EXTRA_TYPE, type);
		outState.putString(EXTRA_LOCAL_PATH, localPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		setContentView(R.layout.activity_medium_file_browse);
		ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
		container.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);

		if (savedInstanceState != null) {
			path = savedInstanceState.getString(EXTRA_PATH);
			name = savedInstanceState.getString(EXTRA_NAME);
			type = savedInstanceState.getInt(EXTRA_TYPE, 1);
			localPath = savedInstanceState.getString(EXTRA_LOCAL_PATH);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				path = intent.getStringExtra(EXTRA_PATH);
				name = intent.getStringExtra(EXTRA_NAME);
				type = intent.getIntExtra(EXTRA_TYPE, 1);
				localPath = intent.getStringExtra(EXTRA_LOCAL_PATH);
			}
		}

		// After recreation the fragment manager restores the fragment into the container, so it is
		// reused rather than added a second time; openFolder runs in both cases.
		fileBrowserFragment = (MediumFileBrowserFragment) getSupportFragmentManager()
				.findFragmentById(R.id.container);
		boolean restored = fileBrowserFragment != null;
		if (!restored) {
			fileBrowserFragment = new MediumFileBrowserFragment();
		}
		fileBrowserFragment.openFolder(path, name, type, localPath);
		if (!restored) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fileBrowserFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the first chance, and the activity closes only when the fragment
		// reports it did not handle back.
		if (!fileBrowserFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Launches the activity with all four extras; a missing type is read back as 1.
	 */
	public static void start(Context context, String path, String name,
			int type, String localPath) {
		Intent intent = new Intent();
		intent.setClass(context, MediumFileBrowseActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_LOCAL_PATH, localPath);
		context.startActivity(intent);
	}
}
