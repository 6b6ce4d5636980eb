/*
 * On click, opens the feedback screen from the web view activity and records the
 * user_page_click_16 statistics event.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class WebViewFeedbackClickListener implements View.OnClickListener {
	final WebViewActivity activity;
	WebViewFeedbackClickListener(WebViewActivity webViewActivity){
		activity = webViewActivity;
	}
	@Override
	public void onClick(View v) {
		MineFeedbackActivity.start(activity);
		StatHelperConst.user_page_click_16.onEvent();
	}

}
