/*
 * Toolbar variant with its own layout that, like the base toolbar, puts each new button first and
 * tags it with its add order. Unlike the base toolbar, it maps an index to a tag counted from the
 * end, so index 0 names the most recently added button. That button sits first in the container.
 * Enabling an item sets both text colour and enabled flag, and show and hide slide the bar over
 * its height in 200 milliseconds.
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

public class ToolBarViewForMineDir extends LinearLayout {
	/**
	 * Static, read from resources by the first instance and reused by later ones.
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
	
	
	public ToolBarViewForMineDir(Context context) {
		this(context, null);

	}

	public ToolBarViewForMineDir(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public ToolBarViewForMineDir(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    setOrientation(LinearLayout.VERTICAL);
	    setGravity(Gravity.CENTER_VERTICAL);
		initViews();
	    rootView = this;
	    setToolBarBgColor(0xf7ffffff);
	    setClickable(true);
	}

	/**
	 * An index with no matching button is ignored. Otherwise both colour and enabled flag change.
	 */
	public void setItemEnabled(boolean enable,int btnIndex)
	{
		TextView itemView = findItemView(btnIndex);
		if (itemView != null) {
			if (enable) {
				itemView.setTextColor(getResources().getColor(R.color.toolbar_text_color));
			}else {
				itemView.setTextColor(getResources().getColor(R.color.edit_btn_disable));
			}
			itemView.setEnabled(enable);
		}
	}
	
	public int getEditBarHeight() {
		return editBarHeight;
	}
    public TextView findItemView(int itemIndex)
    {
    	// With A, B and C added, the children are C, B, A with tags 2, 1, 0. Index 0 seeks tag 2
    	// and returns C at position 0, so the index matches the child position.
    	int viewTag = buttonContainer.getChildCount()- 1 - itemIndex;
    	TextView result = null;
    	// An index at or above the child count returns null without scanning.
    	if (itemIndex < buttonContainer.getChildCount()) {
    		for (int i = 0; i < buttonContainer.getChildCount(); i++) {
    			View child = buttonContainer.getChildAt(i);
    			// Any child the layout itself places in the container must carry an Integer tag
    			// for this comparison to work.
    			if ((Integer)(child.getTag()) == viewTag) {
    				result = (TextView)child;
    				break;
				}
			}
		}
    	
    	return result;
    }
	/**
	 * The tag is the child count before insertion, and the button goes in at position 0.
	 */
	private void addItemView(TextView btn_icon)
	{
		btn_icon.setTag(buttonContainer.getChildCount());
		int itemWidth  = (int) getResources().getDimension(R.dimen.toolbar_bar_item_width);
		LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		buttonContainer.addView(btn_icon, 0, lp);
	}
	private Button createButton(String text)
	{
		Button btn = new Button(getContext());
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextColor(getResources().getColor(R.color.toolbar_text_color));
		btn.setText(text);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		btn.setBackgroundDrawable(null);
		return btn;
	}
	
	public void addButton(String buttionText)
   {
		addItemView(createButton(buttionText));
  }
	public void addButtonWithIcon(String buttionText, Drawable topIcon)
	{
		TextView btn_icon = createButton(buttionText);
		btn_icon.setCompoundDrawablesWithIntrinsicBounds(null, topIcon, null, null);
		btn_icon.setCompoundDrawablePadding(DimenUtil.dpToPx(getContext(), 2));
		addItemView(btn_icon);
	}
	
	public void addButtonByRes(int textId, int iconId)
    {
		addButtonWithIcon(getResources().getString(textId), getResources().getDrawable(iconId));
   }
	/**
	 * Needs initViews to have run, since it colours the inflated inner layout.
	 */
	public void setToolBarBgColor(int color)
	{
		setBackgroundColor(color);
		toolBarLayout.setBackgroundColor(color);
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflates the layout into this view and attaches it, so the lookups search this toolbar's
		// children.
		View rootView = inflater.inflate(R.layout.include_tool_bar_forminedir, this, true);
		toolBarLayout = (LinearLayout) rootView.findViewById(R.id.tool_bar_layout);
	    buttonContainer = (LinearLayout)rootView.findViewById(R.id.btnContainer);
	    if (editBarHeight == 0) {
		    editBarHeight = (int) getResources().getDimension(R.dimen.toolbar_bar_height);
		}
	}
	
	//TODO 跟下面一个函数完全重复
	public View show(Animator.AnimatorListener animListener) {
		// Cancelling and resetting to the bar height make every show start from fully lowered.
		rootView.animate().cancel();
		rootView.setTranslationY(editBarHeight);
		rootView.animate().translationY(0).setDuration(animationDuration)
		.setListener(animListener)
		.setInterpolator(interpolator)
		.start();
		showing = true;
		return rootView;
	}
	
	//TODO 跟上面一个函数完全重复
	public void hide(Animator.AnimatorListener animListener) {
		rootView.animate().cancel();
		// Starts from the current translation rather than resetting, so an interrupted show
		// reverses smoothly.
		rootView.animate().translationY(editBarHeight).setDuration(animationDuration)
		.setInterpolator(interpolator)
		.setListener(animListener)
		.start();
		showing = false;
	}
}
