/*
 * Select-all toggle: fills or clears the proxy's selection, then notifies it.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.view.View;

class SelectAllListener implements View.OnClickListener {

  final EditProxyImpl proxy;

  SelectAllListener(EditProxyImpl proxy) {
    this.proxy = proxy;
  }


  @Override
  public void onClick(View v) {
    // Compares counts only: with 5 items and 2 selected it adds 0 to 4; with 5 selected it clears.
    if (proxy.adapter.getCount() > proxy.selectedPositions.size()) {
      int count = proxy.adapter.getCount();
      for (int i = 0; i < count; i++) {
        proxy.selectedPositions.add(i);
      }
    } else {
      proxy.selectedPositions.clear();
    }
    proxy.notifySelectionChanged();
  }

}
