/*
 * Starts a search when the search action or IME_NULL fires on the search field, storing the
 * field's text as the activity's current keyword.
 */
package com.cyvolio.timealbum.cloud.page;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	final CloudSearchActivity activity;
	
	SearchEditorActionListener(CloudSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The keyword is stored even when empty; an empty keyword only shows a toast, and no
			// search runs.
			activity.currentKeyword = activity.searchEdit.getText().toString();
			if (!TextUtils.isEmpty(activity.currentKeyword))
				activity.startSearch();
			else 
				ToastUtil.getInstance().show2(activity.getString(R.string.cloud_search_empty_word));
		}
		// True is returned for every action, so the event counts as handled even when it is not a
		// search action.
		return true;
	}
};
