/*
 * Hooks EditModeController calls: items for building toolbar buttons, edit start and end, toolbar
 * clicks and selection changes.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.widget.Button;

public interface EditModeCallback {
  int getItemCount();

  void setItem(int position, EditItem item);

  EditItem getItem(int position);

  void onEditStart();

  void onEditEnd();

  void onItemClick(int position, Button btn);

  void onSelectionChanged();
}
