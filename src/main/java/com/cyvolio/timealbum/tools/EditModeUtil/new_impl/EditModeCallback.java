package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

/**
 * An edit bar button given by its icon and text resources; subclasses say what it does in
 * onConfirm.
 */
public abstract class EditModeCallback<T> implements EditCallback<T> {
  private final int iconResId;
  private final int textResId;

  public EditModeCallback(int iconResId, int textResId) {
    this.iconResId = iconResId;
    this.textResId = textResId;
  }

  @Override
  public int getIconResId() {
    return iconResId;
  }

  @Override
  public int getTextResId() {
    return textResId;
  }
}
