/*
 * Forwards a toolbar click to the controller's callback with the index from the view's Integer
 * tag; the view must be a Button.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.view.View;
import android.widget.Button;

class ItemClickListener implements View.OnClickListener {
  final EditModeController controller;

  ItemClickListener(EditModeController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    Integer position = (Integer) v.getTag();
    controller.callback.onItemClick(position, (Button) v);
  }
}
