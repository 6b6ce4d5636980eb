/*
 * Runs the day-grouped timeline grid. It owns a TimelineAdapter over the fragment's imageList and
 * a CalendarCollection, and it reads shared state from TimelineFragment: imageList, lastLoadTime,
 * column count, spacing and listeners. setGridView attaches or detaches the pull-to-refresh grid.
 * While one is attached, this controller handles taps and long presses, select mode, scrolling to
 * a date chosen in CalendarFragment, and thumbnail positions for the image viewer. Removals edit
 * the adapter's item list directly, keeping date headers consistent with their files. gridView can
 * be null: refresh, setGridView, getThumbnailRect, onItemSelected, updateRefreshLabels and
 * notifyIfEmpty check for that, while the select-mode methods, onDateSelected and the viewer path
 * of onItemClick expect a grid to be set.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.view.ScrollPanelGridView;
import com.cyvolio.timealbum.ui.view.TimelineGridView;

import java.util.ArrayList;
import java.util.List;

public class DayViewController implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ImageCollection.ImageActionListener,
        CalendarFragment.DateSelectListener {

    private static final String TAG = "DayViewController";

    private CalendarCollection calendarCollection;
    private TimelineAdapter adapter;

    /**
     * The adapter is built from the fragment's activity, so the fragment must already be attached.
     */
    public DayViewController(TimelineFragment timelineFragment, TimelineAdapter.ItemConfig config) {
        this.timelineFragment = timelineFragment;
        this.itemConfig = config;
        this.calendarCollection = new CalendarCollection();
        this.adapter = new TimelineAdapter(timelineFragment.getActivity(), itemConfig,
                timelineFragment.imageList);
    }

    public TimelineAdapter getAdapter() {
        return adapter;
    }

    /**
     * The selection title is updated only when addFiles returns 1.
     */
    public void onFilesChanged(int changeType, List<XLFileBase> files) {
        if (adapter.addFiles(changeType, files) == 1) {
            timelineFragment.updateSelectionTitle();
        }
    }

    TimelineGridView gridView;

    TimelineFragment timelineFragment;

    private TimelineAdapter.ItemConfig itemConfig;

    /**
     * With a grid attached, the grid is reset, shows refreshing and scrolls to the top, and
     * DayViewSyncRunnable runs 500 ms later. Without a grid, nothing starts while imageList is
     * loading. Otherwise loadFront runs when a load time is recorded and getHasMore is false, and
     * loadMore runs in every other case.
     */
    void refresh() {
        if (gridView != null) {
            gridView.reset();
            updateRefreshLabels();
            gridView.setRefreshing(true);
            gridView.getRefreshableView().setSelection(0);
            gridView.postDelayed(new DayViewSyncRunnable(this), 500);
        } else if (!timelineFragment.imageList.isLoading()) {
            if (timelineFragment.lastLoadTime != 0 && !timelineFragment.imageList.getHasMore()) {
                timelineFragment.imageList.loadFront();
            } else {
                timelineFragment.imageList.loadMore();
            }
        }
    }

    /**
     * Reset to 0 whenever the grid is detached.
     */
    long lastTime = 0;

    /**
     * ensureCalendarLoaded sets this to true whether or not a load is already running.
     */
    boolean needsReload = true;

    /**
     * Passing the grid that is already attached does nothing. null detaches the adapter's list
     * view. A new grid gets both pull directions, scrolling while refreshing, labels and layout,
     * and only then the adapter and listeners.
     */
    void setGridView(TimelineGridView view) {
        if (this.gridView != view) {
            this.gridView = view;
            if (this.gridView == null) {
                adapter.setListView(null);
                lastTime = 0;
            } else {
                adapter.setListView(this.gridView.getRefreshableView());
                this.gridView.setMode(PullToRefreshBase.Mode.BOTH);
                this.gridView.setScrollingWhileRefreshingEnabled(true);

                updateRefreshLabels();
                applyGridLayout();

                this.gridView.setAdapter(adapter);
                this.gridView.getRefreshableView().setOnItemClickListener(this);
                this.gridView.getRefreshableView().setOnItemLongClickListener(this);
                this.gridView.setOnScrollListener(timelineFragment.scrollListener);
            }
        }
    }

    /**
     * Needs a non-null gridView. Column width comes from itemConfig, while the column count and
     * both spacings come from the fragment.
     */
    void applyGridLayout() {
        gridView.getRefreshableView().setColumnWidth(itemConfig.getItemSize());
        gridView.getRefreshableView().setNumColumns(timelineFragment.columnCount);
        gridView.getRefreshableView().setVerticalSpacing(timelineFragment.itemSpacing);
        gridView.getRefreshableView().setHorizontalSpacing(timelineFragment.itemSpacing);
    }

    /**
     * The refreshing, pull and release labels all use the same string. The fragment's refresh
     * listener is set again on each call.
     */
    private void updateRefreshLabels() {
        if (gridView != null) {
            ILoadingLayout layoutProxy = gridView.getLoadingLayoutProxy();
            layoutProxy.setRefreshingLabel(timelineFragment.getString(R.string.timeline_pull_label));
            layoutProxy.setPullLabel(timelineFragment.getString(R.string.timeline_pull_label));
            layoutProxy.setReleaseLabel(timelineFragment.getString(R.string.timeline_pull_label));
            gridView.setOnRefreshListener(timelineFragment.refreshListener);
        }
    }


    /**
     * No second load starts while one is running. A new load uses imageList's filter time and sort
     * order, so the calendar shows the same files as the grid.
     */
    void ensureCalendarLoaded() {
        if (calendarCollection.isLoading()) {
            if (!needsReload) {
                needsReload = true;
            }
        } else {
            needsReload = true;
            calendarCollection.loadFiles(
                    new CalendarDatesLoadedListener(this),
                    timelineFragment.imageList.getFilterTime(),
                    timelineFragment.imageList.getSortBy());

        }
    }

    /**
     * The time is passed both through setSelectedTime and as the "selectedDay" argument, because
     * CalendarFragment.onCreate reads the argument and overwrites selectedTime. setArguments works
     * after show because the add transaction has not run yet.
     */
    void showCalendarAt(long time) {
        CalendarFragment fragment = CalendarFragment.show(timelineFragment.getActivity(), R.id.rootLayout);
        fragment.setCollection(calendarCollection);
        calendarCollection.loadYear(TimeUtil.getYear(time));
        fragment.setDateListener(this);
        fragment.setSelectedTime(time);

        Bundle arguments = new Bundle();
        arguments.putLong("selectedDay", time);
        fragment.setArguments(arguments);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TimelineAdapter.Item item = adapter.getItemAt(position);
        // A tap on a date header opens the calendar at that day.
        if (item.isHeader) {
            showCalendarAt(item.timestamp);
        } else {
            if (!item.isHeader) {
                // In select mode a tap toggles the item's selection. Otherwise it opens the image
                // viewer on the tapped file.
                if (itemConfig.isSelectable()) {
                    item.selected = !item.selected;
                    adapter.setItemSelected(item, view);
                    timelineFragment.updateSelectionTitle();
                } else {
                    // When the item has a file, it is recorded through RecentAddFileTask before
                    // the viewer opens. A null file skips this step.
                    if (null != item.file) {
                        RecentAddFileTask.addFileToPath(null, null, item.file.getPath(),
                                item.file.getMediaId(), 3,
                                null);
                    }
                    // The viewer starts at the file set as current on imageList, and it gets the
                    // whole list.
                    timelineFragment.imageList.setCurrentFile(item.file);
                    OperateResourceUtil.openImageViewerDefault(timelineFragment.getActivity(),
                            timelineFragment.imageList);

                    // Item clicks are disabled here, so a second tap cannot open the viewer again.
                    // ItemClickRestoreRunnable runs 500 ms later.
                    gridView.getRefreshableView().setOnItemClickListener(null);
                    gridView.postDelayed(new ItemClickRestoreRunnable(this), 500);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Long press does nothing unless a current device exists and isRemoteAndFlagSet is true.
        // Returning false leaves the press unconsumed.
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null || !currentDevice.isRemoteAndFlagSet()) {
            return false;
        }
        TimelineAdapter.Item item = adapter.getItemAt(position);
        if (item.isHeader) {
            return false;
        } else {
            // The options are added in this order: download, delete, local file. The tapped item
            // goes to the dialog as its extra, for FileActionListener.
            ArrayList<String> list = new ArrayList<String>();
            list.add(timelineFragment.getActivity().getString(R.string.download_to_phone));
            list.add(timelineFragment.getActivity().getString(R.string.delete));
            list.add(timelineFragment.getActivity().getString(R.string.local_file));
            FileEditDialog dialog = new FileEditDialog(timelineFragment.getActivity(),
                    list,
                    timelineFragment.getActivity().getString(R.string.video_edit_dialog_title));
            dialog.setExtra(item);
            FileActionListener listener = new FileActionListener(this);
            dialog.setItemCallback(listener);
            dialog.show();
        }
        return true;
    }

    /**
     * Maps an adapter position to its child view. GridView has children only for visible rows, so
     * with first = 10, position 12 gives child 2. A position outside first to last gives null.
     */
    private View getChildViewAt(int index) {
        View itemView = null;
        int first = gridView.getRefreshableView().getFirstVisiblePosition();
        int last = gridView.getRefreshableView().getLastVisiblePosition();
        if (index >= first && index <= last) {
            itemView = gridView.getRefreshableView().getChildAt(index - first);
        }
        return itemView;
    }

    /**
     * Returns the thumbnail's bounds in screen coordinates. The result is null when no grid is
     * attached or the file's cell is not on screen.
     */
    @Override
    public Rect getThumbnailRect(XLFileBase file) {
        Rect rect = null;
        if (gridView != null) {
            int position = adapter.indexOfFile(file);
            XLLog.d(TAG, "position=" + position);
            View thumbnailView = getChildViewAt(position);
            if (thumbnailView != null) {
                int[] location = new int[2];
                thumbnailView.getLocationOnScreen(location);
                rect = new Rect(
                        location[0],
                        location[1],
                        location[0] + thumbnailView.getWidth(),
                        location[1] + thumbnailView.getHeight()
                );
            }
        }
        return rect;
    }

    /**
     * The grid scrolls only when the file's position is above or below the visible range, so a
     * cell that is already visible causes no jump.
     */
    @Override
    public void onItemSelected(XLFileBase file) {
        if (gridView != null) {
            int position = adapter.indexOfFile(file);
            XLLog.d(TAG, "position=" + position);
            int first = gridView.getRefreshableView().getFirstVisiblePosition();
            int last = gridView.getRefreshableView().getLastVisiblePosition();
            if (position < first) {
                gridView.getRefreshableView().setSelection(position);
            } else {
                if (position > last) {
                    gridView.getRefreshableView().setSelection(position);
                }
            }
        }
    }


    @Override
    public void onDateSelected(XLDate date) {
        // The first file of the chosen date is found in imageList and mapped to its adapter index.
        // That index is moved back one so its header shows too: a file at index 7 under a header
        // at 6 scrolls to 6.
        int startIndex = timelineFragment.imageList.indexOfDate(date.time);
        int moveIndex = startIndex;
        if (startIndex != -1) {
            XLFileBase baseFile = timelineFragment.imageList.getFileAt(startIndex);
            int index = adapter.indexOfFile(baseFile);
            if (index > 0)
                index--;
            moveIndex = index;
        }
        if (moveIndex != -1)
            gridView.getRefreshableView().setSelection(moveIndex);
        else {
            // The date is not in the loaded list. The grid is cleared, lastLoadTime records the
            // date, and imageList loads from that date while the grid shows refreshing.
            adapter.clearItems();
            timelineFragment.lastLoadTime = date.time;
            gridView.setRefreshing(true);
            timelineFragment.imageList.loadByDate(date.time);
        }
    }

    public void notifyIfEmpty() {
        // Acts only in view mode 1 and only while a grid is attached.
        if (timelineFragment.getViewMode() == 1 && gridView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A running refresh is finished first. In select mode only pull-from-end is allowed, long
     * press is off and scroll callbacks are detached. exitSelectMode restores all of these.
     */
    public void enterSelectMode() {
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getRefreshableView().setOnItemLongClickListener(null);
        adapter.setSelectMode(true);
        adapter.notifyDataSetChanged();
        ((ScrollPanelGridView) gridView
                .getRefreshableView())
                .setScrollViewCallbacks(null);
    }

    public void exitSelectMode() {
        // 切换为允许上下拉刷新
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        // 清空上次选择
        for (TimelineAdapter.Item mediaItem : adapter.getSelectedItems()) {
            mediaItem.selected = false;
        }
        // The flags are cleared on every item first, and the list is emptied after, so no item
        // stays marked as selected.
        adapter.getSelectedItems().clear();
        adapter.setSelectMode(false);
        adapter.notifyDataSetChanged();
        gridView.getRefreshableView().setOnItemLongClickListener(this);
        ((ScrollPanelGridView) gridView.getRefreshableView()).setScrollViewCallbacks(timelineFragment);
    }

    /**
     * When nothing is selected, the result is null rather than an empty list.
     */
    public List<XLFileBase> getSelectedFiles() {
        List<XLFileBase> fileList = null;
        if (adapter.getSelectedItems().size() > 0) {
            fileList = new ArrayList<XLFileBase>(adapter.getSelectedItems().size());
            for (TimelineAdapter.Item mediaItem : adapter.getSelectedItems()) {
                XLFileBase baseFile = mediaItem.file;
                fileList.add(baseFile);
            }
        }
        return fileList;
    }

    /**
     * Finds the first non-header item whose getFileId equals time and removes it. Its header goes
     * too when the item is the only one under it. In that case index - 1 is removed twice: first
     * the header, then the item that moved down into its slot. For [H, a, H, b], removing b leaves
     * [H, a].
     */
    public void removeByTime(long time) {
        List<TimelineAdapter.Item> items = adapter.getItems();
        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            TimelineAdapter.Item mediaItem = items.get(i);
            if (!mediaItem.isHeader) {
                if (time == mediaItem.file.getFileId()) {
                    index = i;
                    break;
                }
            }
        }

        // 要删除的Item在列表中的索引，若不存在则为-1
        if (index != -1) {
            if (index == items.size() - 1) {
                // 如果是最后一项, 并且前一项是header，则连着前一项一起删除
                if (items.get(index - 1).isHeader) {
                    items.remove(index - 1);
                    items.remove(index - 1);
                } else {
                    items.remove(index);
                }
            } else {
                // 非最后一项
                // 如果前一项是header，且后一项也是header，则header一起删除
                if (items.get(index - 1).isHeader && items.get(index + 1).isHeader) {
                    items.remove(index - 1);
                    items.remove(index - 1);
                } else {
                    items.remove(index);
                }
            }
        }

    }

    /**
     * A selected group whose file id matches no selected item is removed from the items and from
     * the calendar. Removing it shifts later groups left by one, so i is stepped back to check the
     * group that moved into slot i.
     */
    public void removeStaleItems() {
        for (int i = 0; i < adapter.getSelectedGroups().size(); i++) {
            boolean find = false;
            TimelineAdapter.Item selectedHeader = adapter.getSelectedGroups().get(i);
            for (TimelineAdapter.Item mediaItem : adapter.getSelectedItems()) {
                if (selectedHeader.file.getFileId() == mediaItem.file.getFileId()) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                adapter.getItems().remove(selectedHeader);
                adapter.getSelectedGroups().remove(i);
                if (calendarCollection != null)
                    calendarCollection.removeFile(selectedHeader.file);
                i--;
            }
        }
    }
}
