package com.cyvolio.timealbum.cloud.selectfile;

import android.app.Activity;

import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;

/**
 * A page of the upload picker. The host activity scans the phone; a page reads what the scan
 * found when it is shown (onLoad) or when its scan finishes, and reports what is selected to the
 * host through listener.
 */
public abstract class SelectFileBaseFragment extends TABaseFragment {

	protected TABaseActivity activity;
	protected FileSelectCallback listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (TABaseActivity) activity;
		this.listener = (FileSelectCallback) activity;
	}

	/**
	 * The page is shown.
	 */
	public void onLoad() {
	}

	/**
	 * Selects every file of the page, or none when all are selected.
	 */
	public abstract void onSelectAll();

	/**
	 * The video scan is done; called on the scanning thread.
	 */
	public void onFilesChanged() {
	}

	/**
	 * The photo scan is done; called on the scanning thread.
	 */
	public void onScanUpdate() {
	}

	/**
	 * The document scan is done; called on the scanning thread.
	 */
	public void onDataReady() {
	}
}
