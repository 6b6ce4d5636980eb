/*
 * Click listener that makes its controller leave edit mode; enterEditMode puts it on the action
 * button.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.view.View;

class CancelEditListener implements View.OnClickListener {
  final EditModeController controller;

  CancelEditListener(EditModeController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    controller.exitEditMode();
  }
}
