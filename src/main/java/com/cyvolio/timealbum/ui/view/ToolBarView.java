/*
 * Bottom edit toolbar that inflates its layout into itself, keeps a row of text buttons in a
 * container and slides itself in and out vertically. Each new button is inserted at the front of
 * the container and tagged with its add order. Lookup by index therefore searches for a matching
 * tag rather than using a position. Enabling an item changes both its text colour and its enabled
 * flag. Show and hide animate the Y translation between the bar height and zero over 200
 * milliseconds and record the requested state at once.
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

public class ToolBarView extends LinearLayout {
	/**
	 * Static, so the first instance reads the height from resources and every later instance of
	 * this class reuses it.
	 */
	private static int editBarHeight = 0;
	private LinearLayout toolBarLayout, buttonContainer;

	private static final int animationDuration = 200;
	private View rootView;
	/**
	 * Updated when a slide starts, not when it finishes, so it reports the requested state during
	 * the animation.
	 */
	private boolean showing = false;
	private AccelerateDecelerateInterpolator interpolator =  new AccelerateDecelerateInterpolator();

	public boolean getIsShowing() {
		return showing;
	}
	
	
	public ToolBarView(Context context) {
		this(context, null);

	}

	public ToolBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * initViews must run before setToolBarBgColor, which uses the inflated inner layout.
	 */
	public ToolBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    setOrientation(LinearLayout.VERTICAL);
	    setGravity(Gravity.CENTER_VERTICAL);
		initViews();
	    rootView = this;
	    setToolBarBgColor(0xf7ffffff);
	    // Being clickable lets the bar consume touches instead of letting them fall through to
	    // views behind it.
	    setClickable(true);
	}

	/**
	 * Colours come from two fixed resources. An index with no matching button is silently ignored.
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
    	// Buttons go in at position 0 with tag = child count at insert time, so tags run opposite
    	// to position. The tag is the add order, so itemIndex 0 gives the first button added.
    	int viewTag = itemIndex;
    	TextView result = null;
    	// Returns null when the index is not below the child count or when no child carries the
    	// wanted tag.
    	if (itemIndex < buttonContainer.getChildCount()) {
    		// For example, after adding A, B and C the children are C, B, A with tags 2, 1, 0, so
    		// index 0 scans to the last child and returns A.
    		for (int i = 0; i < buttonContainer.getChildCount(); i++) {
    			View child = buttonContainer.getChildAt(i);
    			// Every child in the container must carry an Integer tag for this unboxing
    			// comparison to work.
    			if ((Integer)(child.getTag()) == viewTag) {
    				result = (TextView)child;
    				break;
				}
			}
		}
    	
    	return result;
    }
	/**
	 * The tag is read before insertion, so it equals the number of children already present.
	 * Insertion at position 0 puts each new button first.
	 */
	private void addItemView(TextView btn_icon)
	{
		btn_icon.setTag(buttonContainer.getChildCount());
		// Every button gets the same fixed width from resources and wraps its height.
		int itemWidth  = (int) getResources().getDimension(R.dimen.toolbar_bar_item_width);
		LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		buttonContainer.addView(btn_icon, 0, lp);
	}
	/**
	 * Builds a button with centred 11sp text in the default toolbar colour and no padding.
	 */
	private Button createButton(String text)
	{
		Button btn = new Button(getContext());
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextColor(getResources().getColor(R.color.toolbar_text_color));
		btn.setText(text);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// A null background removes the stock button frame, leaving only text and icon.
		btn.setBackgroundDrawable(null);
		return btn;
	}
	
	public void addButton(String buttionText)
   {
		addItemView(createButton(buttionText));
  }
	/**
	 * The icon is drawn above the text with a gap of 2 dp.
	 */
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
	 * Colours both this view and the inner layout, so toolBarLayout must already be inflated.
	 */
	public void setToolBarBgColor(int color)
	{
		setBackgroundColor(color);
		toolBarLayout.setBackgroundColor(color);
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With attach set to true the returned view is this toolbar itself, so the lookups below
		// search its new children.
		View rootView = inflater.inflate(R.layout.include_tool_bar, this, true);
		toolBarLayout = (LinearLayout) rootView.findViewById(R.id.tool_bar_layout);
	    buttonContainer = (LinearLayout)rootView.findViewById(R.id.btnContainer);
	    Button btn_delete = (Button) rootView.findViewById(R.id.delete);
	    // The layout's own delete button gets tag 0, the same tag the first added button receives.
	    btn_delete.setTag(0);
	    if (editBarHeight == 0) {
		    editBarHeight = (int) getResources().getDimension(R.dimen.toolbar_bar_height);
		}
	}
	
	//TODO 跟下面一个函数完全重复
	public View show(Animator.AnimatorListener animListener) {
		// Cancelling first stops a running hide, and jumping to the bar height makes every show
		// start from fully lowered.
		rootView.animate().cancel();
		rootView.setTranslationY(editBarHeight);
		rootView.animate().translationY(0).setDuration(animationDuration)
		.setListener(animListener)
		.setInterpolator(interpolator)
		.start();
		showing = true;
		// Returns the toolbar itself.
		return rootView;
	}
	
	//TODO 跟上面一个函数完全重复
	public void hide(Animator.AnimatorListener animListener) {
		rootView.animate().cancel();
		// Unlike show, hide starts from the current translation, so hiding during a show slides
		// down from wherever the bar is.
		rootView.animate().translationY(editBarHeight).setDuration(animationDuration)
		.setInterpolator(interpolator)
		.setListener(animListener)
		.start();
		showing = false;
	}
}
