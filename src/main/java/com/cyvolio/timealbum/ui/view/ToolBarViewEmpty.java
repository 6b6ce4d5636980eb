/*
 * Toolbar variant that appends buttons in order, so an item index is simply its child position.
 * Button text colours come from a colour state list, so enabling or disabling an item only toggles
 * its enabled flag and the selector supplies the colour. Items can be looked up, relabelled with
 * new text and a new top icon, or enabled all at once. Show and hide slide the view vertically
 * between the bar height and zero with the same timing as the other toolbars, recording the state
 * when the slide starts.
 */
package com.cyvolio.timealbum.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.DimenUtil;

public class ToolBarViewEmpty extends LinearLayout {
	/**
	 * Shared by all instances of this class and read from resources by the first one only.
	 */
	private static int editBarHeight = 0;
	private LinearLayout toolBarLayout, buttonContainer;

	private static final int animationDuration = 200;
	private View rootView;
	private boolean showing = false;
	private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

	public boolean getIsShowing() {
		return showing;
	}

	public ToolBarViewEmpty(Context context) {
		this(context, null);

	}

	public ToolBarViewEmpty(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public ToolBarViewEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		initViews();
		rootView = this;
		setToolBarBgColor(0xf7ffffff);
		setClickable(true);
	}

	/**
	 * Calls setEnabled only when the state actually changes. An index with no child returns null
	 * from getItemView and is ignored.
	 */
	public void setItemEnabled(boolean enable,int btnIndex)
	{
		TextView itemView = getItemView(btnIndex);
		if (itemView != null) {
			if (enable) {
				if (!itemView.isEnabled()) {
					itemView.setEnabled(true);
				}
			}else {
				if (itemView.isEnabled()) {
					itemView.setEnabled(false);
				}
			}
		}
	}
	/**
	 * Every child is cast to TextView, so the container must hold only text-based views.
	 */
	public void setAllItemsEnabled(boolean enable)
	{
		for(int i = 0; i < buttonContainer.getChildCount(); i ++) {
			TextView child = (TextView) buttonContainer.getChildAt(i);
			if (child.isEnabled() != enable) {
				child.setEnabled(enable);
			}
		}
	}
	public int getEditBarHeight() {
		return editBarHeight;
	}

	/**
	 * Position and add order coincide because buttons are appended. A negative or too large index
	 * gives null.
	 */
	public TextView getItemView(int itemIndex) {
		return (TextView)buttonContainer.getChildAt(itemIndex);
	}

	/**
	 * The tag and the insertion position are both the current count, so the third button added
	 * gets tag 2 at position 2.
	 */
	private void addItemView(TextView btn_icon) {
		int count = buttonContainer.getChildCount();
		btn_icon.setTag(count);
		int itemWidth = (int) getResources().getDimension(
				R.dimen.toolbar_bar_item_width);
		LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		buttonContainer.addView(btn_icon, count, lp);
	}

	private Button createButton(String text) {
		Button btn = new Button(getContext());
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, 0, 0, 0);

		// The state list lets the enabled flag alone select the text colour.
		btn.setTextColor(getResources().getColorStateList(R.color.edit_tool_bar_text_selector));
		btn.setText(text);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		btn.setBackgroundDrawable(null);
		return btn;
	}

	public void addButton(String buttionText) {
		addItemView(createButton(buttionText));
	}

	/**
	 * Returns the created button to the caller.
	 */
	public TextView addButtonWithIcon(String buttionText, Drawable topIcon) {
		TextView btn_icon = createButton(buttionText);
		btn_icon.setCompoundDrawablesWithIntrinsicBounds(null, topIcon, null,
				null);
		btn_icon.setCompoundDrawablePadding(DimenUtil.dpToPx(getContext(), 2));
		addItemView(btn_icon);
		return btn_icon;
	}
	/**
	 * Replaces both the label and the top icon from resources. The icon uses its intrinsic bounds,
	 * and the existing 2 dp padding stays.
	 */
	public void updateItemText(int itemIndex, int nameId, int iconId)
	{
		TextView itemView = getItemView(itemIndex);
		// A missing item is thrown as an error rather than skipped, unlike setItemEnabled.
		if (itemView == null) {
			throw new NullPointerException("这里你要是空指针，那就是上层设计的问题了");
		}
		itemView.setText(nameId);
		itemView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconId), null, null);
	}
	public TextView addButtonByRes(int textId, int iconId) {
		return addButtonWithIcon(getResources().getString(textId),
				getResources().getDrawable(iconId));
	}

	/**
	 * Needs initViews to have run, because toolBarLayout is null before that.
	 */
	public void setToolBarBgColor(int color) {
		setBackgroundColor(color);
		toolBarLayout.setBackgroundColor(color);
	}

	/**
	 * Any children the layout itself declares in the container shift the positions and tags of
	 * added buttons.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater
				.inflate(R.layout.include_tool_bar_empty, this, true);
		toolBarLayout = (LinearLayout) rootView
				.findViewById(R.id.tool_bar_layout);
		buttonContainer = (LinearLayout) rootView
				.findViewById(R.id.btnContainer);
		
		if (editBarHeight == 0) {
			editBarHeight = (int) getResources().getDimension(
					R.dimen.toolbar_bar_height);
		}
	}

	// TODO 跟下面一个函数完全重复
	public View show(Animator.AnimatorListener animListener) {
		// Cancelling and jumping to the bar height make every show start from fully lowered.
		rootView.animate().cancel();
		rootView.setTranslationY(editBarHeight);
		rootView.animate().translationY(0).setDuration(animationDuration)
				.setListener(animListener).setInterpolator(interpolator)
				.start();
		showing = true;
		return rootView;
	}

	// TODO 跟上面一个函数完全重复
	public void hide(Animator.AnimatorListener animListener) {
		// Starts from the current translation, so hiding mid-show slides down from the current
		// spot.
		rootView.animate().cancel();
		rootView.animate().translationY(editBarHeight)
				.setDuration(animationDuration).setInterpolator(interpolator)
				.setListener(animListener).start();
		showing = false;
	}
}
