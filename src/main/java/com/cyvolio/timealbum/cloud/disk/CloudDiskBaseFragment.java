package com.cyvolio.timealbum.cloud.disk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvolio.timealbum.ui.TABaseFragment;

/**
 * Base of the cloud tab's host: keeps its activity, takes the clicks of its bars and declares the
 * title-bar calls that its pages make through DiskPageCallback.
 */
public abstract class CloudDiskBaseFragment extends TABaseFragment implements View.OnClickListener {

	protected Activity activity;
	protected Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
	}

	@Override
	public void onClick(View view) {
	}

	public abstract void updateTitleMode(int type, boolean controllbar);

	public abstract void setTitle(String text);

	public abstract String getTitle();

	public abstract void setRightText(String text);

	public abstract void setScrollEnabled(boolean isEnabled);

	public abstract void updateControlBar(boolean enabled);

	public abstract void showSearchDialog();

	public abstract void setRightIcon(int resId);
}
