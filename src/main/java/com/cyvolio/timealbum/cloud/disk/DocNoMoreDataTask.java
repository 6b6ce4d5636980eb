/*
 * Runnable posted when a pull-up finds no further page. It ends the refresh animation and shows a
 * no-more-data toast.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class DocNoMoreDataTask implements Runnable {
	final DocRefreshListener listener;
	
	DocNoMoreDataTask(DocRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.listView.onRefreshComplete();
		ToastUtil.getInstance().show2(listener.fragment.getString(R.string.no_more_data));
	}
	
}
