/*
 * Base for IToolButton implementations that holds the icon and text resource ids given at
 * construction and leaves operateOn to subclasses.
 */
package com.cyvolio.timealbum.tools.EditModeUtil.new_impl;

public abstract class AbstractToolButton<T> implements IToolButton<T> {

	private int mIconResId;
	private int mBtnResId;
	
	public AbstractToolButton(int iconResId, int btnResId){
		mIconResId = iconResId;
		mBtnResId = btnResId;
	}
	
	@Override
	public int getIconResourceId() {
		return mIconResId;
	}
	
	@Override
	public int getBtnTextId() {
		return mBtnResId;
	}

}
