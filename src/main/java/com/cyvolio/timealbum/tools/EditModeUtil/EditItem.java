/*
 * One edit toolbar entry, given as icon and label resource ids.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

public interface EditItem {
  int getIconRes();

  int getTextRes();
}
