/*
 * Toolbar action with icon and label resource ids, applied to the selected items.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

import java.util.List;

public interface IToolButton<T> {
	int getIconResourceId();
	
	int getBtnTextId();
	
	void operateOn(List<T> selectedItems);
}
