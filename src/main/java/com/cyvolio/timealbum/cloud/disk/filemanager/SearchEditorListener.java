/*
 * Runs a search from the search popup when the keyboard's enter or search action fires, and
 * rejects an empty keyword with a toast while leaving the popup open.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class SearchEditorListener implements TextView.OnEditorActionListener {
	final FileManagerActivity activity;
	
	SearchEditorListener(FileManagerActivity fileManagerActivity) {
		activity = fileManagerActivity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = activity.searchPopup.getKeyword();
			if(!TextUtils.isEmpty(keyword)){
				activity.openSearch(keyword);
				activity.searchPopup.dismiss();
			}else{
				ToastUtil.getInstance().show2(activity.getString(R.string.cloud_search_empty_word));
			}
		}
		// Returns true for every action, so the editor consumes even the actions ignored here.
		return true;
	}
}
