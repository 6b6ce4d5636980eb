/*
 * Shows a seek indicator made of an icon, a text label and a progress bar, all found among the
 * inflated children once inflation finishes. A caller first calls init to set the bar's range,
 * starting position and label, then calls setProgress and setText while seeking. setProgress
 * compares each new position with the one passed to init to pick a rewind or forward icon.
 */
package com.cyvolio.library.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class VodCenterProgressWithTextView extends LinearLayout{
	
	private ImageView mImageView	= null;
	private TextView mTextView 		= null;
	private ProgressBar mProgressBar= null;
	
	/**
	 * Baseline from the last init call, starting at 0, that setProgress compares against.
	 */
	private int mInitProgress = 0;

	public VodCenterProgressWithTextView(Context context) {
		super(context);
	}
	
	public VodCenterProgressWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public VodCenterProgressWithTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		// These lookups only run when the view is inflated from a layout with these ids, so init,
		// setProgress and setText throw NullPointerException on an instance that was never
		// inflated.
		mImageView = (ImageView)findViewById(R.id.vod_center_progress_img);
		mTextView = (TextView)findViewById(R.id.vod_center_progress_text);
		mProgressBar = (ProgressBar)findViewById(R.id.vod_center_progress_bar);
	}
	
	public void init(int progress, int max, String text) {
		mInitProgress = progress; 
		mProgressBar.setMax(max);
		mProgressBar.setProgress(progress);
		mTextView.setText(text);
	}
	
	public void setProgress(int position) {
		mProgressBar.setProgress(position);
		// Example: after init(300, ...), position 250 shows the rewind icon, while 300 or 400
		// shows forward, so an equal position counts as forward.
		if (position < mInitProgress) {
			mImageView.setBackgroundResource(R.drawable.vod_player_center_seek_rewind);
		}
		else {
			mImageView.setBackgroundResource(R.drawable.vod_player_center_seek_forward);
		}
	}
	
	public void setText(String text) {
		mTextView.setText(text);
	}
	
}
