/*
 * Fixed set of four edit actions, each an EditItem pairing a drawable selector for the icon with a
 * string resource for the label, ready to be returned by an EditModeCallback to build toolbar
 * buttons.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import com.cyvolio.timealbum.R;

public enum EditModeAction implements EditItem {
  CacheToPhone(R.drawable.btn_download_selector, R.string.download_to_phone),
  SetPublic(R.drawable.btn_public_selector, R.string.set_public),
  SetPrivate(R.drawable.btn_private_selector, R.string.set_private),
  Delete(R.drawable.btn_delete_selector, R.string.delete);

  private int iconRes;
  private int textRes;

  EditModeAction(int iconRes, int textRes) {
    this.iconRes = iconRes;
    this.textRes = textRes;
  }

  @Override
  public int getIconRes() {
    return iconRes;
  }

  @Override
  public int getTextRes() {
    return textRes;
  }
}
