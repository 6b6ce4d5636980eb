/*
 * Handler on the thread that built the adapter; on message what 1, posted by refreshDisplayList,
 * it notifies the list and clears refreshScheduled so that the next refresh can post again.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.library.utils.XLLog;

class RefreshHandler extends Handler {
	final AnimateListAdapter adapter;

	RefreshHandler(AnimateListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			XLLog.info("Duke", "mRefreshHandler notifydatasetchanged");
			adapter.notifyDataSetChanged();
			adapter.refreshScheduled = false;
		}
	};
}
