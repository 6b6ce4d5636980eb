/*
 * Confirm-button handler in multi-select mode. It logs the selected positions and passes the
 * fragment's selectedFiles to the edit callback it was built with, which carries out the batch
 * action.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.Arrays;

/**
 * 多选模式，点击确定，获取选中的文件
 *
 */
class DocSelectModeClickListener implements View.OnClickListener {
	final DocFragment fragment;
	final EditCallback controller;
	
	DocSelectModeClickListener(DocFragment fragment, EditCallback controller) {
		this.fragment = fragment;
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		XLLog.d(fragment.TAG, "选中的位置是：" + Arrays.asList(fragment.selectedPositions.toArray()));
		controller.onConfirm(fragment.selectedFiles);
	}
}
