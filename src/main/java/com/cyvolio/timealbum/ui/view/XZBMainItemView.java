/*
 * Frame view that inflates an icon, a main text line, a secondary text line and an arc progress
 * bar. Its setters pass values straight to those children. The progress bar starts at 0 with a
 * maximum of 360, so progress values are measured against that maximum.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class XZBMainItemView extends FrameLayout {

	private ArcProgressBar progressBar;
	private ImageView icon;
	private TextView mainTextView, subTextView;
	private Context context;

	public XZBMainItemView(Context context) {
		this(context, null);
	}

	public XZBMainItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XZBMainItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.layout_xzb_main_item, this,
				true);
		icon = (ImageView) rootView.findViewById(R.id.iv_icon);
		mainTextView = (TextView) rootView.findViewById(R.id.tv_main);
		subTextView = (TextView) rootView.findViewById(R.id.tv_sub);
		progressBar = (ArcProgressBar) rootView.findViewById(R.id.apb_progress);
		// Progress and maximum are set once here, during construction.
		progressBar.setProgress(0);
		progressBar.setMax(360);
	}

	public void setMainText(String text) {
		mainTextView.setText(text);
	}

	public void setSubText(String text) {
		subTextView.setText(text);
	}

	/**
	 * Sets the icon as the image view's background rather than its image, so it is stretched to
	 * the view's bounds.
	 */
	public void setIconResId(int iconResId) {
		icon.setBackgroundResource(iconResId);
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setApbProgressVisible(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public void setProgress(int progress) {
		this.progressBar.setProgress(progress);
	}

}
