package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import java.util.List;

/**
 * One button of the edit bar: its icon and text, and what it does. onConfirm receives the adapter
 * items for the selected positions, in selection-set order.
 */
public interface EditCallback<T>{
  int getIconResId();
  int getTextResId();
  void onConfirm(List<T> item);
}
