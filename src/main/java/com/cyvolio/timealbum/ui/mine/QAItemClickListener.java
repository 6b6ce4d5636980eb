/*
 * Handles taps on the common questions list. Every tap is reported first, and then the tapped
 * position decides what opens.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;
import android.widget.AdapterView;

/**
 * 常见问题列表点击回调函数
 */
class QAItemClickListener implements AdapterView.OnItemClickListener {
	final QAAndFeedbackActivity activity;
	QAItemClickListener(QAAndFeedbackActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		activity.reportItemClick(index);
		// 前 7 项打开对应的问题页面，第 8 项单独处理
		if (index < 7) {
			// For example, index 3 opens qaPageArray[3], titled with the message of itemList entry
			// 3; positions above 7 are only reported.
			activity.viewToWebBoardpage(activity.qaPageArray[index], activity.itemList.get(index).message);
		} else if (index == 7) {
			activity.openMoreHelp();
		}
	}
}
