/*
 * A full-size dimming overlay with a horizontal strip of icon-and-text items on top that slides
 * down into view and back up. initViews adds the overlay and an 80dp strip, and addItem appends
 * items tagged with their position, with 1px dividers between them. Releasing a touch on an item
 * hides the strip and passes the item's tag to the OnItemSelectedListener. setSelectedIndex
 * recolors the items by tag and skips dividers, which are tagged -1. show and hide only animate
 * the strip's translationY; they leave the visibility of the whole view unchanged.
 */
package com.cyvolio.timealbum.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;

public class MenuView extends FrameLayout {

	private static final int MENU_HEIGHT_DP = 80;

	/**
	 * Computed once per instance. show and hide move the strip up by this distance, which places
	 * it just above its own top edge.
	 */
	private int menuHeightPx = DimenUtil.dpToPx(MENU_HEIGHT_DP);

	private View overlay;

	private LinearLayout menuContainer;

	private int itemCount = 0;

	/**
	 * When this is null, releasing a touch on an item only hides the menu.
	 */
	OnItemSelectedListener menuClickListener;

	int selectedIndex = 0;

	private View.OnClickListener overlayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hide(null);
		}
	};

	/**
	 * Acts only on release. ACTION_DOWN is consumed so that the matching ACTION_UP reaches this
	 * listener; other events return false so the item goes on with its own touch handling.
	 */
	private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getActionMasked() != MotionEvent.ACTION_UP) {
				return event.getActionMasked() == MotionEvent.ACTION_DOWN;
			}
			hide(null);
			if (menuClickListener != null) {
				// The tag is the item's position as set by addItem, counting items only and not
				// dividers.
				int index = (Integer) v.getTag();
				menuClickListener.onItemSelected(index);
			}
			// Returning false on ACTION_UP lets the item's own touch and click handling still see
			// the release.
			return false;
		}
	};

	public interface OnItemSelectedListener {
		public void onItemSelected(int index);
	}

	public void setMenuOnClickListener(OnItemSelectedListener listener) {
		this.menuClickListener = listener;
	}

	public MenuView(Context context) {
		this(context, null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		overlay = new View(getContext());
		FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Translucent black, used to dim what lies beneath the menu.
		overlay.setBackgroundColor(0xa0000000);
		// The empty listener makes the overlay clickable, so taps on it are swallowed instead of
		// reaching the views beneath; these taps do not hide the menu.
		overlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// just consume click event.
			}
		});
		addView(overlay, overlayParams);

		menuContainer = new LinearLayout(getContext());
		// 80dp, the same as MENU_HEIGHT_DP, so the hide offset matches the strip's height.
		FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(80.0f));
		menuContainer.setOrientation(LinearLayout.HORIZONTAL);
		menuContainer.setBackgroundColor(0xf7ffffff);

		addView(menuContainer, menuParams);
	}

	/**
	 * Example: items A and B give children tagged 0, -1 and 1, so updateSelection(1) highlights B,
	 * dims A and skips the divider.
	 */
	final void updateSelection(int index) {
		for (int i = 0; i < menuContainer.getChildCount(); i++) {
			View view = menuContainer.getChildAt(i);
			// Every child carries an Integer tag because addItem sets one on both items and
			// dividers.
			int index2 = (Integer) view.getTag();
			// 如果是分割View，跳过处理。
			if (index2 == -1) {
				continue;
			}
			TextView tv = (TextView) view;
			if (index2 == index) {
				tv.setTextColor(getResources().getColor(R.color.common_text_color));
				tv.setPressed(true);
				tv.setSelected(true);
			} else {
				tv.setTextColor(0x80505050);
				tv.setSelected(false);
				tv.setPressed(false);
			}
		}

	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		updateSelection(selectedIndex);
	}

	private void addItem(Drawable icon, String text) {
		// A divider goes before each item except the first, so no divider comes first or last in
		// the strip.
		if (menuContainer.getChildCount() > 0) {
			View devider = new View(getContext());
			devider.setBackgroundColor(getResources().getColor(R.color.common_divider_color));
			devider.setTag(-1);
			LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
			menuContainer.addView(devider, divParams);
		}

		TextView item = new TextView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With weight 1, the items share the strip's width equally; dividers keep their fixed 1px
		// width.
		lp.weight = 1f;
		lp.gravity = Gravity.CENTER_VERTICAL;
		item.setGravity(Gravity.CENTER);
		item.setTextColor(0x80505050);
		item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		item.setText(text);
		// itemCount counts only items, so the tags run 0, 1, 2 whatever number of dividers lies
		// between them.
		item.setTag(itemCount);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		item.setOnTouchListener(itemTouchListener);
		menuContainer.addView(item, lp);
		itemCount++;
	}

	public void addItem(int iconResId, int textResId) {
		addItem(getResources().getDrawable(iconResId), getResources().getString(textResId));
	}

	public void setOverlayColor(int color) {
		overlay.setBackgroundColor(color);
	}

	public void show(Animator.AnimatorListener listener) {
		// The strip jumps above its top edge and slides to 0 over 200ms; the listener is attached
		// to the strip's animator, so a later null replaces it.
		menuContainer.setTranslationY(-menuHeightPx);
		menuContainer.animate().translationY(0.0f).setDuration(200).setListener(listener).start();
	}

	public void hide(Animator.AnimatorListener listener) {
		// The strip slides up from wherever it currently is; releasing a touch on an item calls
		// this with no listener.
		menuContainer.animate().translationY(-menuHeightPx).setDuration(200).setListener(listener).start();
	}

}
