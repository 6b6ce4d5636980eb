/*
 * Inflates a layout holding a title TextView and a button into this LinearLayout, and exposes
 * setters for the title text and the button's click listener. Every constructor routes to the
 * three-argument one, which creates the inflater before initViews uses it.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class GotoNetSearchBtnView extends LinearLayout {

	private TextView titleView;

	private Button button;

	private LayoutInflater inflater;

	public GotoNetSearchBtnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		initViews();
	}

	public GotoNetSearchBtnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GotoNetSearchBtnView(Context context) {
		this(context, null);
	}

	private void initViews() {
		// With attachToRoot set to true, the inflated views become children of this view, and the
		// returned container is this view itself.
		View container = inflater.inflate(R.layout.layout_goto_netsearch, this, true);
		titleView = (TextView) container.findViewById(R.id.tv_gotonetsearch_title);
		button = (Button) container.findViewById(R.id.btn_gotonetsearch);
	}

	public void setTitle(String title) {
		// A null or empty title throws instead of clearing the text.
		if (TextUtils.isEmpty(title)) {
			throw new RuntimeException("title can not be null or empty");
		}
		titleView.setText(title);
	}

	public void setBtnClickListener(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

}
