package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import java.util.List;

/**
 * onConfirm receives the adapter items for the selected positions, in selection-set order.
 */
public interface EditCallback<T>{
  int getSelectedCount();
  int getTotalCount();
  void onConfirm(List<T> item);
}
