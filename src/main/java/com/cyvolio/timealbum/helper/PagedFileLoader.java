package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 分页加载文件列表
 *
 */
public class PagedFileLoader {
	/**
	 * 逐页获取的类型常量
	 *
	 */
	public interface FetchMode {
		/** 刷新 */
		public static final int TYPE_REFRESH = 0;
		/** 加载下一页 */
		public static final int TYPE_LOAD_MORE = 1;
	}

	public interface PageListener {
		public void onRefreshed(boolean succeed, List<XLFileBase> refreshedData, boolean pageChanged);

		public void onLoadMored(boolean succeed, List<XLFileBase> loadedData, boolean pageChanged);

		public void onPositionSynced(boolean succeed, int deltaPrimary, int deltaSecondary);

	}

	List<XLFileBase> items = new ArrayList<>();
	boolean hasMore = true;
	/**
	 * Nonzero while a request is outstanding. isBusy reads it and the result callbacks reset it to
	 * 0.
	 */
	int pendingRequestId = 0;
	/**
	 * Raw count of rows received before duplicate filtering, used as the offset of the next page.
	 */
	int loadedCount = 0;
	PageListener listener;

	public static final String FETCH_TYPE_KEY = "FETCH_TYPE";
	private static final int FETCH_REFRESH = 0;
	private static final int FETCH_LOAD_MORE = 1;
	public static int pageSize = 60; // 每次获取60条

	private long parentId = -1;
	private int sortOrder = 1;
	private int sortField = 0;

	int pageLimit = pageSize;
	/**
	 * -1 means no position has been received yet. PositionSyncCallback computes deltas only once a
	 * cursor is above -1.
	 */
	int cursorPrimary = -1;
	int cursorSecondary = -1;

	private long requestTimeout = 830L;

	HashSet<Long> seenFileIds = new HashSet<>();
	HashSet<Long> seenFolderIds = new HashSet<>();
	/**
	 * Keeps syncPosition to one position request at a time.
	 */
	boolean loadingBehind = false;
	private int requestFlags;

	public PagedFileLoader(long parentId, int requestFlags) {
		this.parentId = parentId;
		this.requestFlags = requestFlags;
	}

	private PagedFileLoader(long parentId, int sortOrder, int sortField) {
		this.parentId = parentId;
		this.sortOrder = sortOrder;
		this.sortField = sortField;
	}

	public void setPageLimit(int pageLimit){
		this.pageLimit = pageLimit;
	}

	public void setSort(int sortOrder, int sortField){
		this.sortOrder = sortOrder;
		this.sortField = sortField;
	}


	public int getCursorPrimary() {
		return cursorPrimary;
	}

	public void setCursorPrimary(int cursorPrimary) {
		this.cursorPrimary = cursorPrimary;
	}

	public long getCursorSecondary() {
		return cursorSecondary;
	}

	public void setCursorSecondary(int cursorSecondary) {
		this.cursorSecondary = cursorSecondary;
	}


	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		// A refresh while busy is refused and reported as failed. The pending id is dropped so the
		// next call proceeds. Unlike loadMore, refresh does not require local-only mode.
		if (!isBusy()) {
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			if (device != null) {
				pendingRequestId = device.requestRealVideos(0, pageLimit, sortField, sortOrder, parentId, requestTimeout, this.requestFlags,
						new RefreshResultCallback(this));
			}
		} else {
			pendingRequestId = 0;
			if (listener != null) {
				listener.onRefreshed(false, null, false);
			}
		}
	}

	public void loadMore() {
		// Does nothing while busy or after the last page. Without a local-only device it reports
		// failure.
		if (!isBusy() && hasMore) {
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			if (device != null && device.isLocalOnlyMode()) {
				pendingRequestId = device.requestRealVideos(loadedCount, pageLimit, sortField, sortOrder, parentId, requestTimeout,
						this.requestFlags, new LoadMoreResultCallback(this));
			} else {
				pendingRequestId = 0;
				if (listener != null) {
					listener.onLoadMored(false, null, false);
				}
			}
		}
	}

	/**
	 * Drops series entries with zero files and any id already seen. File and series ids are
	 * tracked in separate sets, so the same id in both kinds is kept. The index steps back after
	 * each removal so the next element is not skipped.
	 */
	void filterDuplicates(List<XLFileBase> fileList) {
		int i = 0;
		while (i < fileList.size()) {
			XLFileBase file = fileList.get(i);
			if (file instanceof SeriesVideoFile) {
				if (((SeriesVideoFile) file).getFileCount() == 0) {
					fileList.remove(i);
					i--;
				} else if (seenFolderIds.contains(file.getFileId())) {
					fileList.remove(i);
					i--;
				} else {
					seenFolderIds.add(file.getFileId());
				}
			} else if (seenFileIds.contains(file.getFileId())) {
				fileList.remove(i);
				i--;
			} else {
				seenFileIds.add(file.getFileId());
			}

			i++;
		}
	}

	public void syncPosition() {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device != null && device.isLocalOnlyMode() && !loadingBehind) {
			loadingBehind = true;
			// A request with limit 0 is sent only to get the current sort position.
			device.requestRealVideos(0, 0, sortField, sortOrder, parentId, requestTimeout, this.requestFlags, new PositionSyncCallback(this));
		}
	}

	/**
	 * 是否还有更多可以加载的文件
	 */
	public boolean hasMoreItems() {
		return hasMore;
	}

	public boolean isBusy() {
		return pendingRequestId != 0;
	}

	/**
	 * 获取文件列表的项
	 *
	 * @param position 项的位置，从0开始
	 */
	public XLFileBase getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获得已加载文件的项数
	 */
	public int getItemCount() {
		return items.size();
	}
}
