/*
 * Abstract edit-mode API; create builds an implementation from the top bar, bottom bar, adapter
 * and a list of EditCallback buttons, and selection positions refer to the adapter's items.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 编辑模式的代理，通过 {@link #create} 创建。
 */
public abstract class EditProxy {

  public abstract void enterEditMode();

  public abstract void toggleItem(int position);

  public abstract void exitEditMode();

  public abstract boolean isSelected(int position);

  public abstract boolean isEditing();

  public static <T> EditProxy create(Context context,
                       TopBar topBar,
                       BottomBar bottomBar,
                       BaseAdapter adapter,
                       List<EditCallback<T>> callbacks) {
    return new EditProxyImpl<T>(context, topBar, bottomBar, adapter, callbacks);
  }
}
