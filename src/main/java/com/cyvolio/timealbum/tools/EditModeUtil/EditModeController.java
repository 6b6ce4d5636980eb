/*
 * Runs edit mode for a list screen. It keeps the selected positions, turns the action button into
 * a cancel button, shows a toolbar built once from the callback's items, and puts the selected
 * count in the title. Each selection change updates toolbar enablement and the title, then calls
 * onSelectionChanged. A second set, given through setSelectionSource, holds the positions that
 * count as all, for restoreSelection and isAllSelected.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.view.ToolBarViewEmpty;

import java.util.HashSet;
import java.util.Set;

public class EditModeController implements SelectionManager {
  private Context context;
  View.OnClickListener itemClickListener = new ItemClickListener(this);
  private TextView actionButton;
  private TextView titleView;
  EditModeCallback callback;

  private ToolBarViewEmpty toolBar;
  private String originalTitle;
  private boolean editing = false;
  private Set<Integer> selectedPositions = new HashSet<>();
  private Set<Integer> restoredSelection;

  public EditModeController(Context context,
                            ToolBarViewEmpty toolBar,
                            @NonNull TextView actionButton,
                            @NonNull TextView titleView,
                            @NonNull EditModeCallback callback) {
    this.context = context;
    this.toolBar = toolBar;
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.callback = callback;
    // Saved before any edit so exitEditMode can put the title back after updateTitle has replaced
    // it with the count.
    this.originalTitle = titleView.getText().toString();
    initItems();
  }

  public boolean isEditing2() {
    return editing;
  }

  public void enterEditMode() {
    callback.onEditStart();
    editing = true;
    actionButton.setBackgroundResource(R.color.search_blue);
    actionButton.setText(context.getString(R.string.str_btn_selectcancel));
    actionButton.setOnClickListener(new CancelEditListener(this));
    toolBar.setVisibility(View.VISIBLE);
    for (int i = 0; i < callback.getItemCount(); i++) {
      toolBar.setItemEnabled(false, i);
    }
    // Each edit session starts from an empty selection, which also disables every toolbar button
    // and shows zero items in the title.
    clearSelection();
  }

  public void exitEditMode() {
    // The selection is left as it is here; the next enterEditMode clears it.
    editing = false;

    toolBar.setVisibility(View.GONE);
    titleView.setText(originalTitle);
    actionButton.setText("");
    actionButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);

    callback.onEditEnd();
  }


  private void initItems() {
    for (int i = 0; i < callback.getItemCount(); i++) {
      EditItem item = callback.getItem(i);
      TextView itemView = toolBar.addButtonByRes(item.getTextRes(), item.getIconRes());
      toolBar.setItemEnabled(false, i);
      // The index tag lets ItemClickListener report which item was clicked.
      itemView.setTag(i);
      itemView.setOnClickListener(itemClickListener);
    }
  }


  private void updateTitle() {
    titleView.setText("已选中" + selectedPositions.size() + "项");
  }


  @Override
  public boolean isEditing() {
    return editing;
  }

  @Override
  @NonNull
  public Set<Integer> getSelectedPositions() {
    // Returns the live set, so a caller's changes alter the selection without updating title or
    // toolbar.
    return selectedPositions;
  }

  @Override
  public boolean isSelected(int position) {
    return selectedPositions.contains(position);
  }

  @Override
  public void toggleItem(int position) {

    // Adding enables every button; removing disables them only when the set empties, e.g. {2,5}
    // minus 5 keeps them enabled, {5} minus 5 disables them.
    if (selectedPositions.contains(position)) {
      selectedPositions.remove(position);
      if (selectedPositions.size() == 0) {
        toolBar.setAllItemsEnabled(false);
      }
    } else {
      selectedPositions.add(position);
      toolBar.setAllItemsEnabled(true);
    }

    updateTitle();
    callback.onSelectionChanged();
  }

  @Override
  public void clearSelection() {
    selectedPositions.clear();
    toolBar.setAllItemsEnabled(false);
    updateTitle();
    callback.onSelectionChanged();
  }

  @Override
  public void restoreSelection() {
    // Needs setSelectionSource first, as restoredSelection starts null; the source is merged into
    // the current selection rather than replacing it.
    selectedPositions.addAll(restoredSelection);
    toolBar.setAllItemsEnabled(true);
    updateTitle();
    callback.onSelectionChanged();
  }

  @Override
  public void setSelectionSource(Set<Integer> selectionSource) {
    this.restoredSelection = selectionSource;
  }

  @Override
  public void addAllSelected(Set<Integer> selection) {
    if (restoredSelection != null)
      restoredSelection.addAll(selection);
  }

  @Override
  public void selectFirst(int count) {
    restoredSelection.clear();
    // Leaves the source as exactly 0 to count-1, e.g. count 3 gives {0,1,2}.
    for (int i = 0; i < count; i++) {
      restoredSelection.add(i);
    }
  }

  @Override
  public void appendSelection(int count) {
    // Adds positions after the current size, e.g. size 3 and count 2 add 3 and 4.
    int depth = restoredSelection.size();
    for (int i = 0; i < count; i++) {
      restoredSelection.add(i + depth);
    }
  }

  @Override
  public boolean isAllSelected() {
    // Compares sizes only, so {0,1} selected against source {2,3} counts as all.
    return restoredSelection.size() == selectedPositions.size();
  }
}
