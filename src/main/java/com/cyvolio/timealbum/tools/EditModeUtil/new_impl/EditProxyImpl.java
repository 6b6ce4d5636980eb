/*
 * Holds the selected adapter positions for edit mode and keeps both bars and the adapter rows in
 * step with them. The constructor adds one bottom-bar button per callback, sets the top bar's exit
 * and select-all listeners, then hides both bars until enterEditMode. enterEditMode starts from an
 * empty selection, and toggleItem flips one position; both then go through notifySelectionChanged.
 * exitEditMode clears the selection and only redraws the rows.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Edit mode over an adapter: the top bar counts the selection and selects all or none, the bottom
 * bar holds one button per callback, enabled while something is selected.
 */
class EditProxyImpl<T> extends EditProxy {
  final Context context;
  final TopBar topBar;
  final BottomBar bottomBar;
  final BaseAdapter adapter;
  final List<EditCallback<T>> callbacks;
  /**
   * The TreeSet keeps positions sorted and unique. Nothing here checks a position against the
   * adapter's current count.
   */
  final Set<Integer> selectedPositions = new TreeSet<>();
  private boolean editing = false;

  EditProxyImpl(Context context, TopBar topBar, BottomBar bottomBar, BaseAdapter adapter,
                List<EditCallback<T>> callbacks) {
    this.context = context;
    this.topBar = topBar;
    this.bottomBar = bottomBar;
    this.adapter = adapter;
    this.callbacks = callbacks;
    for (EditCallback<T> callback : callbacks) {
      bottomBar.addButton(callback.getTextResId(), callback.getIconResId(),
          new ConfirmSelectionListener(this, callback));
    }
    topBar.setLeftListener(new ExitEditListener(this));
    topBar.setRightListener(new SelectAllListener(this));
    topBar.setVisibility(View.GONE);
    bottomBar.setVisibility(View.GONE);
  }

  @Override
  public void enterEditMode() {
    editing = true;
    selectedPositions.clear();
    topBar.setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    bottomBar.show(null);
    notifySelectionChanged();
  }

  @Override
  public void toggleItem(int position) {
    // remove returns false when the position was not selected, so one call flips it. Toggling 3
    // twice leaves the set as it was.
    if (!selectedPositions.remove(position)) {
      selectedPositions.add(position);
    }
    notifySelectionChanged();
  }

  @Override
  public void exitEditMode() {
    editing = false;
    selectedPositions.clear();
    topBar.setVisibility(View.GONE);
    bottomBar.hide(new AnimationEndHider(this));
    adapter.notifyDataSetChanged();
  }

  @Override
  public boolean isSelected(int position) {
    return selectedPositions.contains(position);
  }

  @Override
  public boolean isEditing() {
    return editing;
  }

  /**
   * Brings the count, the select-all text, the buttons and the rows up to the selection.
   */
  void notifySelectionChanged() {
    topBar.setSelectNum(selectedPositions.size());
    // Only the count is compared, not which positions are held. With 5 rows and {0,1,2,3,4} this
    // is true. With an empty adapter and nothing selected it is false, so the text stays 全选.
    boolean all = selectedPositions.size() > 0 && selectedPositions.size() >= adapter.getCount();
    topBar.setRightText(all ? "全不选" : "全选");
    bottomBar.setAllItemsEnabled(selectedPositions.size() > 0);
    adapter.notifyDataSetChanged();
  }
}
