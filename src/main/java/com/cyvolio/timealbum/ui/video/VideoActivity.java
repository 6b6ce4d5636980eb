/*
 * Hosts the video fragment declared in its layout, under a title bar that shows the video title.
 * In onCreate the left button and the search button start hidden. Once fragments resume, the left
 * button becomes a back button and both of the fragment's grids get a zero bottom margin. It reads
 * listView and listView2 directly, so the fragment must have created its views by
 * onResumeFragments.
 */
package com.cyvolio.timealbum.ui.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class VideoActivity extends TABaseActivity {

	VideoFragment videoFragment;
	TitleBarView titleBar;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);		
		videoFragment = (VideoFragment)getSupportFragmentManager().findFragmentById(R.id.videoFragment);
		
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		titleText = titleBar.getTitleText();
		titleText.setText(R.string.main_video);
		
		titleBar.getLeftButton().setVisibility(View.GONE);
		
		titleBar.getRightButton().setBackgroundResource(R.drawable.search_magnifier_entry);
		// The search button gets its icon and click listener here but stays hidden.
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getRightButton().setOnClickListener(new SearchEntryClickListener(this));
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		titleBar.getLeftButton().setVisibility(View.VISIBLE);
		titleBar.getLeftButton().setBackgroundResource(R.drawable.topbar_back_btn_selector);
		titleBar.getLeftButton().setOnClickListener(new BackButtonClickListener(this));
		
		// The cast requires the grids' layout params to be MarginLayoutParams.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)videoFragment.listView.getLayoutParams();
		layoutParams.bottomMargin = 0;
		videoFragment.listView.setLayoutParams(layoutParams);
		
		layoutParams = (ViewGroup.MarginLayoutParams)videoFragment.listView2.getLayoutParams();
		layoutParams.bottomMargin = 0;
		videoFragment.listView2.setLayoutParams(layoutParams);
	}
}
