/*
 * Confirm handler: maps each selected position to its adapter item, logs the positions and passes
 * the list to onConfirm. List order follows the selection set's iteration order; an empty
 * selection gives an empty list.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.view.View;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ConfirmSelectionListener implements View.OnClickListener {
  final EditProxyImpl<?> proxy;
  final EditCallback callback;

  ConfirmSelectionListener(EditProxyImpl<?> proxy, EditCallback callback) {
    this.proxy = proxy;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    List result = new ArrayList();
    for (Integer integer : proxy.selectedPositions) {
      result.add(proxy.adapter.getItem(integer));
    }
    XLLog.d("EditProxyImpl", "选中的位置是："+ Arrays.asList(proxy.selectedPositions.toArray()));
    callback.onConfirm(result);
  }
}
