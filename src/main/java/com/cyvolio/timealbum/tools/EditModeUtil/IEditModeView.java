/*
 * Hooks a screen gives EditModeProxy: the button count and styles, hooks for entering and leaving
 * edit mode, selection changes and button clicks by index.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.widget.Button;

public interface IEditModeView {

	int getBtnCount();

	IToolButtonStyle initBtnStyle(int btnIndex);

	void onBeforeEnterEditMode();

	void onAfterExitEditMode();

	void onSelectedSetChanged();

	void onBtnClicked(int btnIndex, Button btnView);
	
	/** 更改按钮样式 */
	void setBtnStyle(int i, IToolButtonStyle btnStyle);
}
