/*
 * Buffers incoming items and hands them to the list one at a time, paced by the list's animation.
 * addData drops items for which matches() returns true and puts the rest on pendingQueue and
 * sourceList. Each resumeAddData moves one queued item into displayList and notifies the list.
 * Once the queue is empty and a final list is set, displayList is replaced by finalList, and one
 * notify is posted 200 ms later through RefreshHandler.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

import android.os.Handler;
import android.widget.BaseAdapter;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class AnimateListAdapter<T> extends BaseAdapter {
	// 用于判重的列表
	protected ArrayList<T> sourceList;

	/**
	 * True while a notify message is pending in mRefreshHandler, so that refreshDisplayList does
	 * not post a second one.
	 */
	protected boolean refreshScheduled;

	protected List<T> finalList;

	protected List<T> displayList;

	protected ArrayDeque<T> pendingQueue;

	private final int REFRESH_WHAT = 1;

	private final Comparator<T> comparator = new ResourceNameComparator(this);

	protected AnimateListController controller;

	protected Handler mRefreshHandler = new RefreshHandler(this);

	/**
	 * 不可在UI线程外调用
	 */
	public void setFinalList(List<T> list) {
		XLLog.info("Duke", "setFinalDataList");
		finalList = list;
		// While queued items remain, the final list is only stored, and resumeAddData applies it
		// after the queue drains.
		if (!pendingQueue.isEmpty() || finalList == null) {
			return;
		}
		refreshDisplayList();
	}

	public void addData(List<T> list) {
		queueData(list);
	}

	public void resumeAddData() {
		XLLog.info("Duke", "resumeAddData");
		// poll returns null on an empty queue, which is the signal to fall through to the final
		// list.
		T d = pendingQueue.poll();
		if (d != null) {
			displayList.add(d);
			notifyDataSetChanged();
			return;
		}
		if (finalList != null)
			refreshDisplayList();
	}

	public void clearAll() {
		pendingQueue.clear();
		displayList.clear();
		sourceList.clear();
		// A notify message already posted is not removed and still runs, but later refreshes may
		// post again.
		refreshScheduled = false;
		controller.reset();
		return;
	}

	public void trySortFinalList() {
		XLLog.info("Duke", "trySortFinalList");
		if (displayList != null && finalList != null)
			refreshDisplayList();
	}

	private void refreshDisplayList() {
		displayList.clear();
		displayList.addAll(finalList);
		if (!refreshScheduled) {
			mRefreshHandler.sendEmptyMessageDelayed(REFRESH_WHAT, 200);
			refreshScheduled = true;
		}
	}

	private  void queueData(List<T> list) {
		for (T r : list) {
			if (!matches(r)) {
				pendingQueue.add(r);
				sourceList.add(r);
				// When nothing is animating, the item is shown at once; otherwise it waits for
				// AnimatorStateListener to call resumeAddData. With a null controller, items only
				// queue.
				if (controller != null && !controller.isAnimating())
					resumeAddData();
			}
		}
	}

	protected abstract boolean matches(T r);

	@Override
	public int getCount() {
		return displayList == null ? 0 : displayList.size();
	}

	@Override
	public T getItem(int position) {
		return displayList == null ? null : displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
