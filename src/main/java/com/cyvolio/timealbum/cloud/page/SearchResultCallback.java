/*
 * Receives the device's search results. It hides the loading indicator, sets searchText to the
 * current keyword and replaces the activity's items with the files of every returned state. It
 * then updates the count line and the list and hides the soft keyboard. A toast reports when no
 * file was found.
 */
package com.cyvolio.timealbum.cloud.page;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListState;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.ToastUtil;

class SearchResultCallback extends DeviceCallback {

	final CloudSearchActivity activity;
	
	SearchResultCallback(CloudSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onFileListResult(int err, String errMsg, int listMode,
			FileListState[] states) {
		activity.cloudActivity.dismissLoading();
		// Set before err is checked, so even a failed search changes the keyword that rows
		// highlight.
		activity.searchText = activity.currentKeyword;
		int count = 0;
		// On error the old items stay in place and count stays 0, so only the no-result toast is
		// shown.
		if (err == 0) {
			XLLog.d(activity.TAG, "searchResult-length:"+ states.length);
			activity.items.clear();
			// Null states and states without files are skipped. For example, states [A with 2
			// files, null, B with 1 file] give 3 items.
			for (FileListState state : states) {
				if (state != null && state.files != null) {
					for (XLFileBase file : state.files) {
						activity.items.add(file);
						count++;
					}
				}
			}
			
			// items.size() equals count here because the list was cleared first.
			activity.resultCountView.setText(String.format(activity.getString(R.string.search_result_count_show), activity.searchText, activity.items.size()));
			activity.adapter.notifyDataSetChanged();
			activity.resultList.requestFocus();
			// 搜索结果更新完成后 收起软键盘
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
	                Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
		}
		if (count < 1)
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_search_no_result));
		return true;
	}

}
