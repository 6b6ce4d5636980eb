/*
 * Click handler for the feedback entry on the Q&A page: it opens MineFeedbackActivity from that
 * page, then records the user_page_click_16 statistics event.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 我要反馈点击回调函数
 */
class FeedbackClickListener implements View.OnClickListener {
	final QAAndFeedbackActivity activity;
	FeedbackClickListener(QAAndFeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		MineFeedbackActivity.start(activity);
		StatHelperConst.user_page_click_16.onEvent();
	}
}
