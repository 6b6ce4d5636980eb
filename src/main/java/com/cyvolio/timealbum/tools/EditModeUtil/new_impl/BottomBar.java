/*
 * Edit-mode bottom bar: a vertical LinearLayout that inflates a layout holding a button container,
 * adds icon-over-text buttons to it, switches their enabled state by index, and slides itself in
 * or out by the bar height over 200 ms. Indexes follow the order of addButton calls.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

  private LinearLayout buttonContainer;

  List<TextView> buttonViews = new ArrayList<>();
  private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
  private static final int ANIMATION_DURATION = 200;
  /**
   * Static, so every BottomBar shares it; the first instance reads the dimension and later ones
   * reuse that pixel value.
   */
  private static int toolbarBarHeight = 0;


  public BottomBar(Context context) {
    this(context, null);
  }

  public BottomBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_VERTICAL);
    initViews();
    setBackgroundColor(0xf7ffffff);
    setClickable(true);
  }

  private void initViews() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Attaching to this view makes the returned view this bar, so btnContainer is looked up inside
    // it.
    View view = inflater.inflate(R.layout.include_edit_mode_bottom_bar, this, true);
    buttonContainer = (LinearLayout) view.findViewById(R.id.btnContainer);
    if(toolbarBarHeight == 0)
      toolbarBarHeight = (int) getResources().getDimension(R.dimen.toolbar_bar_height);
  }


  public void addButton(int textRes, int drawableRes, OnClickListener listener) {
    Button button = createButton(getResources().getString(textRes), getResources().getDrawable(drawableRes));
    button.setOnClickListener(listener);
    addItemView(button);

    // Kept apart from the container's children, so setItemEnabled indexes only buttons added here.
    buttonViews.add(button);
  }

  public void setItemEnabled(int position, boolean enabled) {
    // Out-of-range positions are ignored instead of throwing.
    if (position < 0 || position >= buttonViews.size()) return;
    TextView itemView = buttonViews.get(position);
    if (itemView.isEnabled() != enabled) {
      itemView.setEnabled(enabled);
    }
  }

  public void setAllItemsEnabled(boolean enabled) {
    for (TextView itemView : buttonViews) {
      if (itemView.isEnabled() != enabled) {
        itemView.setEnabled(enabled);
      }
    }
  }

  public void show(Animator.AnimatorListener hider) {
    // Cancelling a running slide lets show start cleanly: it jumps down by the bar height, then
    // moves to 0.
    animate().cancel();
    setTranslationY(toolbarBarHeight);
    // setListener replaces the listener on the view's shared animator, so the one passed here runs
    // when this slide ends.
    animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(hider).setInterpolator(interpolator).start();
  }

  public void hide(Animator.AnimatorListener hider) {
    animate().cancel();
    animate().translationY(toolbarBarHeight).setDuration(ANIMATION_DURATION)
        .setInterpolator(interpolator).setListener(hider).start();
  }


  private void addItemView(TextView view) {
    int count = buttonContainer.getChildCount();
    // The tag is the child index at insertion, which is where the view is added.
    view.setTag(count);
    int itemWidth = (int) getResources().getDimension(R.dimen.toolbar_bar_item_width);
    LayoutParams lp = new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_VERTICAL;
    buttonContainer.addView(view, count, lp);
  }

  private Button createButton(String text, Drawable drawable) {
    Button button = new Button(getContext());
    button.setGravity(Gravity.CENTER);
    button.setPadding(0, 0, 0, 0);
    // A color state list lets the label color follow the button's state, such as enabled.
    button.setTextColor(getResources().getColorStateList(R.color.edit_tool_bar_text_selector));
    button.setText(text);
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    // No background is drawn, only the icon above the label, 2 dp apart.
    button.setBackgroundDrawable(null);
    button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    button.setCompoundDrawablePadding(DimenUtil.dpToPx(getContext(), 2));
    return button;
  }
}
