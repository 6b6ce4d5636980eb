/*
 * A clickable box that switches between checked and unchecked on each tap. It swaps its background
 * drawable, shows the check icon only when checked, and keeps the state in the CheckedTextView.
 * The label text is read from the ToggleButtonView styleable in the two constructors that receive
 * attributes, and it is applied in onFinishInflate. That method inflates the child views and wires
 * the click handler, so setChecked works only after inflation has finished.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvolio.timealbum.R;

/**
 * 可以切换两种样式的Button，带文字和带对号两种图标。
 */
public class ToggleButtonView extends FrameLayout implements View.OnClickListener {

	private ViewGroup container;

	private ImageView checkIcon;

	private CharSequence text;

	private CheckedTextView checkedText;

	private OnCheckedChangeListener checkedChangeListener;

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(ToggleButtonView view, boolean checked);
	}

	public ToggleButtonView(Context context) {
		super(context);
	}

	public ToggleButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ToggleButtonView);
		// Index 0 is the first attribute of the ToggleButtonView styleable; text stays null when
		// the attribute is absent.
		CharSequence text = t.getText(0);
		this.text = text;
		t.recycle();
	}

	public ToggleButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ToggleButtonView);
		CharSequence text = t.getText(0);
		this.text = text;
		t.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns this view itself, so container is this
		// FrameLayout, and background changes and clicks apply to the whole view.
		container = (ViewGroup) inflater.inflate(R.layout.view_toggle_button, this, true);
		checkIcon = (ImageView) container.findViewById(android.R.id.icon);
		checkedText = (CheckedTextView) container.findViewById(android.R.id.text1);
		checkedText.setText(text);
		container.setClickable(true);
		container.setOnClickListener(this);
	}

	public void setChecked(boolean checked) {
		// The checked state is held only in checkedText; the background and the icon are set to
		// match it.
		container.setBackgroundResource(checked ? R.drawable.mine_search_toggle_view_checked : R.drawable.mine_search_toggle_view_normal);
		checkedText.setChecked(checked);
		checkIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	public CharSequence getText() {
		return text;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The new state is the inverse of checkedText's current state, and the listener receives
		// it after the change. Calling setChecked directly does not notify the listener.
		setChecked(!checkedText.isChecked());
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(this, checkedText.isChecked());
		}
	}

}
