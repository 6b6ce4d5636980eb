/*
 * A title bar that inflates a layout with a title, a left button, two right buttons, an indicator
 * arrow and a segmented control. It sets their starting state: a transparent background, a default
 * title, the left button shown with a back listener, and the right buttons and indicator hidden.
 * Callers reveal parts with the show methods, reach the views through getters to change text or
 * add listeners, and fill the segmented control with setSegments. The indicator turns to 180
 * degrees and back with 200ms animations.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.library.segment.SegmentedControlView;
import com.cyvolio.timealbum.R;

public class TitleBarView extends LinearLayout {

	private TextView titleText;

	private Button leftButton;

	private Button rightButton;

	private Button rightButton2;

	private ImageView indicator;

	private SegmentedControlView segmentedControl;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// A color of 0 is fully transparent.
		setBackgroundColor(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View titlebarView = inflater.inflate(R.layout.include_titlebar, this, true);
		titleText = (TextView) titlebarView.findViewById(R.id.titleText);
		// The default title; callers replace it through getTitleText.
		titleText.setText(R.string.main_video);
		leftButton = (Button) titlebarView.findViewById(R.id.left_btn);
		leftButton.setVisibility(VISIBLE);
		leftButton.setOnClickListener(new BackClickListener(this));
		rightButton = (Button) titlebarView.findViewById(R.id.right_btn);
		rightButton.setVisibility(GONE);
		rightButton2 = (Button) titlebarView.findViewById(R.id.right_btn2);
		rightButton2.setVisibility(GONE);
		indicator = (ImageView) titlebarView.findViewById(R.id.indicatorArrow);
		indicator.setVisibility(GONE);
		segmentedControl = (SegmentedControlView) titlebarView.findViewById(R.id.segmentControlView);
		// 72dp converted to pixels for the current display density: at density 2.0 this is 144px.
		int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
		segmentedControl.setItemMinWidth(minWidth);
	}

	public void setSegments(String []segmentItems, String[] tabNames, int color) {
		// An exception from setItems is printed and swallowed, and the control stays visible even
		// when setItems fails.
		try {
			segmentedControl.setVisibility(VISIBLE);

			segmentedControl.setItems(segmentItems, tabNames, color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnSelectionChangedListener(SegmentedControlView.OnSelectionChangedListener cb) {
		segmentedControl.setOnSelectionChangedListener(cb);
	}

	public SegmentedControlView getSegmentedControlView() {
		return segmentedControl;
	}

	public void showIndicator() {
		indicator.setVisibility(VISIBLE);
	}

	public void showRightButton() {
		rightButton.setVisibility(VISIBLE);
	}

	public void showRightButton2() {
		rightButton2.setVisibility(VISIBLE);
	}

	public TextView getTitleText() {
		return titleText;
	}

	public Button getLeftButton() {
		return leftButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * 顶部右边第二个按钮。
	 */
	public Button getRightButton2() {
		return rightButton2;
	}

	public ImageView getIndicator() {
		return indicator;
	}

	public void rotateIndicatorUp() {
		// The rotation is to an absolute angle, so calling this again while the indicator is
		// already up has no visible effect; rotateIndicatorDown returns it to 0.
		this.indicator.animate().rotation(180f).setDuration(200).start();
	}

	public void rotateIndicatorDown() {
		this.indicator.animate().rotation(0f).setDuration(200).start();
	}

}
