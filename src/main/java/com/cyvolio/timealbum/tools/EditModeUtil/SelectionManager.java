/*
 * Selection contract: the selected positions plus a separate source set defining all positions,
 * filled by setSelectionSource, selectFirst, appendSelection or addAllSelected and compared in
 * isAllSelected.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.support.annotation.NonNull;

import java.util.Set;

public interface SelectionManager {
  void setSelectionSource(Set<Integer> selectionSource);

  boolean isEditing();

  @NonNull
  Set<Integer> getSelectedPositions();

  boolean isSelected(int position);

  void toggleItem(int position);

  void clearSelection();

  void restoreSelection();

  void addAllSelected(Set<Integer> selection);

  void selectFirst(int count);

  boolean isAllSelected();

  void appendSelection(int count);
}
