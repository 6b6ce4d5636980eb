/*
 * Click listener that makes the proxy leave edit mode when its bar button is pressed.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.view.View;

class ExitEditListener implements View.OnClickListener {

  final EditProxyImpl proxy;

  ExitEditListener(EditProxyImpl proxy) {
    this.proxy = proxy;
  }

  @Override
  public void onClick(View v) {
    proxy.exitEditMode();
  }
}
