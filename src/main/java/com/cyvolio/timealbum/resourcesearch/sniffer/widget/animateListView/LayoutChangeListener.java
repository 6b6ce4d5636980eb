/*
 * Logs each layout change of an AnimateListView with its new and old bounds. Calls
 * animateTranslation when any edge moved. AnimateListView registers it in setAdapter.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

import android.view.View;

import com.cyvolio.library.utils.XLLog;

/**
 * 监听ListView的布局变化，布局改变时触发平移动画。
 * 
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
	final AnimateListView listView;

	LayoutChangeListener(AnimateListView listView) {

		this.listView = listView;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		XLLog.info("Duke", "onLayoutChange-->" + "left-->" + left + "oldleft-->" + oldLeft + "right--->" + right + "oldRight--->"
				+ oldRight);

		XLLog.info("Duke", "onLayoutChange-->" + "top-->" + top + "oldtop-->" + oldTop + "bottom--->" + bottom + "oldBottom--->"
				+ oldBottom);

		// A layout pass with identical bounds starts no animation and no final-list refresh.
		if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
			listView.animateTranslation();
		}
	}
}
