/*
 * Edit-mode top bar: a transparent RelativeLayout that inflates its layout into itself and finds a
 * left button, right button and title, letting callers set the right text, both click listeners
 * and the selected-count title.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class TopBar extends RelativeLayout {
  /**
   * Package-private, so classes in this package can reach the views directly; filled once by
   * initViews.
   */
  TextView leftButton;
  TextView rightButton;
  TextView titleView;

  public TopBar(Context context) {
    this(context, null);
  }

  public TopBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    setBackgroundColor(Color.TRANSPARENT);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view = inflater.inflate(R.layout.include_edit_mode_top_bar, this, true);
    leftButton = ButterKnife.findById(view, R.id.left_btn);
    rightButton = ButterKnife.findById(view, R.id.right_btn);
    titleView = ButterKnife.findById(view, R.id.titleText);
  }

  /**
   * Writes the count into a fixed Chinese phrase, e.g. num 4 gives 共选中4项.
   */
  public void setSelectNum(int num) {
    titleView.setText("共选中" + num + "项");
  }

  public void setRightText(String text) {
    rightButton.setText(text);
  }


  public void setLeftListener(OnClickListener listener) {
    leftButton.setOnClickListener(listener);
  }

  public void setRightListener(OnClickListener listener) {
    rightButton.setOnClickListener(listener);
  }


}
