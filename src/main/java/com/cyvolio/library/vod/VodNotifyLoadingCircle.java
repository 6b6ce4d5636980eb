/*
 * Wraps a hint label and a spinner into a loading overlay that is shown and hidden with
 * animations. The child views are found after inflation and exposed through getters, so callers
 * can change them directly. show and hide act only when the visibility actually changes, so
 * calling either twice in a row does not restart its animation.
 */
package com.cyvolio.library.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

public class VodNotifyLoadingCircle extends LinearLayout{
	
	public static final String TAG = VodNotifyLoadingCircle.class.getSimpleName();
	
	private TextView mProHint;
	private ProgressBar mProgressBar;
	

	@SuppressLint("NewApi")
	public VodNotifyLoadingCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VodNotifyLoadingCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VodNotifyLoadingCircle(Context context) {
		super(context);
	}
	
	public TextView getProgressTextView(){
		return mProHint;
	}
	
	public ProgressBar getProgressBar(){
		return mProgressBar;
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Until inflation finishes, or when these ids are absent, both getters return null and
		// setProHintStr throws.
		mProHint = (TextView)findViewById(R.id.unified_loading_view_text);
		mProgressBar = (ProgressBar)findViewById(R.id.unified_loading_view_circle);
	}
	
	
	public void setProHintStr(String str){
		mProHint.setText(str);
	}
	

	public void show() {
		// An INVISIBLE or GONE view counts as hidden here, so show makes either one visible.
		if(getVisibility() != View.VISIBLE) {
			startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_show));
			this.setVisibility(View.VISIBLE);
		}
	}
	public void hide() {
		if(getVisibility() == View.VISIBLE) {
			XLLog.d("test", "VodNotifyLoadingCircle setVisibility(View.GONE)");
			// GONE also frees the layout space. It is set before the hide animation starts, so
			// isShowing returns false right away.
			this.setVisibility(View.GONE);
			startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vod_notify_hide));
		}
	}
	
	/**
	 * Only VISIBLE counts as showing, matching the checks in show and hide.
	 */
	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}


}
