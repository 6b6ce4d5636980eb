/*
 * Drives a month-grouped photo and video grid inside a pull-to-refresh view. Each loaded file is
 * wrapped in a GridItem whose dateKey serves as the header id. GridAdapter feeds the sticky-header
 * grid, which groups consecutive items with the same key under one month header. Selection is kept
 * in three places that must stay in step: each item's selected flag, the selectedItems list, and
 * the selected flag on the wrapper's HeaderData per month. The owning fragment supplies the view
 * mode, the image list, listeners and spacing. Many methods reach the grid through gridView, so
 * setGridView must attach one before they run.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapterWrapper;
import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.view.PinHeaderRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class MonthViewController implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, StickyGridHeadersGridView.OnHeaderClickListener, ImageCollection.ImageActionListener {
    private static final String TAG = "MonthViewController";
    /**
     * The owning fragment, read for its view mode, image list, listeners, spacing and strings.
     */
    TimelineFragment fragment;
    private GridAdapter adapter;
    private TimelineAdapter.ItemConfig options;
    private PinHeaderRefreshGridView gridView;
    /**
     * Every shown item in display order; the adapter's positions index into this list.
     */
    private List<GridItem> items = new ArrayList<GridItem>();
    /**
     * Selected items in the order they were picked; getSelectedFiles returns their files in this
     * order.
     */
    private List<GridItem> selectedItems = new ArrayList<GridItem>();

    public MonthViewController(TimelineFragment fragment, TimelineAdapter.ItemConfig options) {
        this.options = options;
        this.fragment = fragment;
        adapter = new GridAdapter(fragment.getActivity());
    }

    /**
     * Selection only counts when the fragment is in view mode 2 and the options allow selecting.
     */
    private boolean isSelectMode(){
        return fragment.getViewMode() == 2 && options.isSelectable();
    }

    /**
     * With a grid attached, this clears it, shows the refreshing state and jumps to the top. It
     * then hands the reload to RefreshDelayTask after 500 ms. Without a grid, it asks the image
     * list directly, and only if no load is running.
     */
    void refresh() {
        if (gridView != null) {
            gridView.reset();
            applyRefreshLabels();
            gridView.setRefreshing(true);
            ((GridView) gridView.getRefreshableView()).setSelection(0);
            gridView.postDelayed(new RefreshDelayTask(this), 500);
        } else if (!fragment.imageList.isLoading()) {
            // A previous load time and a non-zero total mean data was already fetched, so only
            // more is loaded; otherwise the list starts over.
            if (fragment.lastLoadTime != 0 && fragment.imageList.getTotalCount() != 0) {
                fragment.imageList.loadMore();
            } else {
                fragment.imageList.refresh();
            }
        }


    }

    /**
     * Does nothing when the same grid is passed again, so the adapter and listeners are set once
     * per grid. Null only detaches the controller. The grid gets fixed 4 columns of
     * options.getItemSize() width, spaced by the fragment's itemSpacing.
     */
    public void setGridView(PinHeaderRefreshGridView gridView){
        if(this.gridView != gridView){
            this.gridView = gridView;
            if(gridView != null){
                StickyGridHeadersGridView gv = (StickyGridHeadersGridView) gridView.getRefreshableView();
                gv.setAdapter(adapter);
                gridView.setMode(Mode.BOTH);
                applyRefreshLabels();
                gridView.setOnRefreshListener(fragment.refreshListener);
                gridView.setOnScrollListener(fragment.scrollListener);
                gv.setAreHeadersSticky(true);
                gv.setClipToPadding(false);
                gv.setColumnWidth(options.getItemSize());
                gv.setNumColumns(4);
                gv.setHorizontalSpacing(fragment.itemSpacing);
                gv.setVerticalSpacing(fragment.itemSpacing);
                gv.setOnHeaderClickListener(this);
                gv.setOnItemClickListener(this);
                gv.setOnItemLongClickListener(this);
            }
        }
    }

    /**
     * Uses the same string for the pulling, releasing and refreshing labels. It also re-sets the
     * refresh listener, because refresh() calls it after reset().
     */
    private void applyRefreshLabels() {
        if(gridView != null){
            LoadingLayoutProxy proxy = gridView.getLoadingLayoutProxy();
            proxy.setRefreshingLabel(fragment.getString(R.string.timeline_pull_label));
            proxy.setPullLabel(fragment.getString(R.string.timeline_pull_label));
            proxy.setReleaseLabel(fragment.getString(R.string.timeline_pull_label));
            gridView.setOnRefreshListener(fragment.refreshListener);
        }
    }

    // direction 1 appends files, 3 replaces the whole list, anything else prepends them
    public void onFilesLoaded(int direction, List<XLFileBase> images){
        // Both append and replace add to the end of items; replace first empties items and
        // selectedItems.
        if(direction == 1 || direction == 3){
            boolean needToSelect = false;
            if(direction == 3){
                items.clear();
                selectedItems.clear();
            }
            // An empty or null batch still triggers a notify, so a list just cleared by a replace
            // is redrawn empty.
            if(images != null && images.size() != 0){
                StickyGridHeadersSimpleAdapterWrapper.HeaderData[] headerInfos = null;
                if(direction == 1){
                    // The header infos are read before the new items are added, so they describe
                    // the months already shown.
                    if(isSelectMode()){
                        headerInfos = ((com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper)((GridView) gridView.getRefreshableView()).getAdapter()).getWrappedAdapter().getHeaders();
                    }
                }
                for (XLFileBase file : images) {
                    GridItem item = new GridItem(file);

                    // new files of a fully selected last month get selected as well
                    if(direction == 1 && isSelectMode()){
                        if(headerInfos != null && headerInfos.length > 0){
                            StickyGridHeadersSimpleAdapterWrapper.HeaderData lastHeader = headerInfos[headerInfos.length - 1];
                            // Example: if the last header has id 202403 and is selected, an
                            // appended file from March 2024 gets key 202403, starts selected and
                            // joins selectedItems.
                            if(lastHeader.selected && item.dateKey == lastHeader.headerId){
                                item.selected = true;
                                selectedItems.add(item);
                                needToSelect = true;
                            }
                        }
                    }
                    items.add(item);
                }
                notifyAdapterChanged();
                if(needToSelect) {
                    fragment.updateSelectionTitle();
                }
            }else{
                notifyAdapterChanged();
            }
        }else{
            // Prepended items are never selected. Each is inserted at index 0 in turn, so a batch
            // [a, b, c] ends up as c, b, a at the front.
            if(images != null && images.size() != 0) {

                for (XLFileBase file : images) {
                    GridItem item = new GridItem(file);
                    items.add(0, item);
                }
                notifyAdapterChanged();
            }
        }
    }

    /**
     * Selection starts: only pull-from-end stays, and the cells show their check marks.
     */
    public void enterSelectMode() {
        if (gridView != null) {
            // A running refresh is finished first so the grid is not left showing its refreshing
            // state once pulling from the start is turned off.
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
            gridView.setMode(Mode.PULL_FROM_END);
        }
        notifyAdapterChanged();
    }

    /**
     * Expects setGridView to have attached a grid. Unlike notifyAdapterChanged, it notifies the
     * adapter whatever the view mode.
     */
    public void onLoadComplete() {
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
        gridView.setMode(Mode.PULL_FROM_END);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets the item flags, selectedItems and the selected flag on every header info of the grid's
     * adapter, then allows pulling from both ends again.
     */
    public void clearSelection(){
        for(GridItem item : selectedItems){
            item.selected = false;
        }
        selectedItems.clear();
        // The grid's adapter is the library's base wrapper, and the simple wrapper holding the
        // HeaderData array is reached through getWrappedAdapter.
        StickyGridHeadersSimpleAdapterWrapper gridViewAdapter = ((com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper) ((GridView) gridView.getRefreshableView()).getAdapter()).getWrappedAdapter();
        StickyGridHeadersSimpleAdapterWrapper.HeaderData[] headers = gridViewAdapter.getHeaders();
        for(StickyGridHeadersSimpleAdapterWrapper.HeaderData h : headers){
            h.selected = false;
        }
        gridView.setMode(Mode.BOTH);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, when nothing is selected, so callers must check for null.
     */
    public List<XLFileBase> getSelectedFiles(){
        List<XLFileBase> files = null;
        if(selectedItems.size() > 0){
            files = new ArrayList<XLFileBase>(selectedItems.size());
            for(GridItem item : selectedItems){
                files.add(item.file);
            }
        }
        return files;
    }

    /**
     * Removes only the first item whose file id matches. The loop breaks right after the removal,
     * so the for-each never advances over the changed list. It does not notify the adapter, so the
     * caller must refresh the grid.
     */
    public void removeFile(long fileId){
        for(GridItem item : items){
            if(fileId == item.file.getFileId()){
                selectedItems.remove(item);
                items.remove(item);
                break;
            }
        }
    }

    /**
     * Skipped unless the fragment is in view mode 2 and a grid is attached, so loads that arrive
     * in other modes change only the items list.
     */
    public void notifyAdapterChanged(){
        if(fragment.getViewMode() == 2 && gridView != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps an adapter position to a child view by offset from the first visible position. For
     * example, with position 8 first on screen, position 10 is child 2. Off-screen positions give
     * null.
     */
    private View getChildViewAt(int position){
        int firstVisiblePosition = ((GridView) gridView.getRefreshableView()).getFirstVisiblePosition();
        int lastVisiblePosition = ((GridView) gridView.getRefreshableView()).getLastVisiblePosition();
        if(position >= firstVisiblePosition && position <= lastVisiblePosition) return ((GridView) gridView.getRefreshableView()).getChildAt(position - firstVisiblePosition);
        return null;
    }

    /**
     * Scans the grid's own adapter, the sticky wrapper, so the index counts header and filler
     * positions too; those fail the GridItem test and are skipped. Files match by reference, not
     * by id, and -1 means no match.
     */
    private int indexOfFile(XLFileBase file){
        ListAdapter adapter = ((GridView) gridView.getRefreshableView()).getAdapter();
        for(int i = 0; i < adapter.getCount(); i++){
            Object obj = adapter.getItem(i);
            if(obj instanceof GridItem && ((GridItem)obj).file == file){
                return i;
            }
        }
        return -1;
    }

    @Override
    public Rect getThumbnailRect(XLFileBase file){
        if(gridView != null){
            int position = indexOfFile(file);
            XLLog.d(TAG, "position=" + position);
            if(position != -1){
                View itemView = getChildViewAt(position);
                if(itemView != null){
                    int[] locations = new int[2];
                    itemView.getLocationOnScreen(locations);
                    return new Rect(locations[0], locations[1], locations[0] + itemView.getWidth(), locations[1] + itemView.getHeight());
                }
            }
        }
        return null;
    }

    @Override
    public void onItemSelected(XLFileBase file) {
        if(gridView != null) {
            int position = indexOfFile(file);
            XLLog.d(TAG, "position=" + position);
            int firstVisiblePosition = ((GridView) gridView.getRefreshableView()).getFirstVisiblePosition();
            int lastVisiblePosition = ((GridView) gridView.getRefreshableView()).getLastVisiblePosition();
            // Scrolls only when the file's cell lies before or after the visible range, so a cell
            // already on screen does not move the grid.
            if (position < firstVisiblePosition) {
                ((GridView) gridView.getRefreshableView()).setSelection(position);
            } else if (position > lastVisiblePosition) {
                ((GridView) gridView.getRefreshableView()).setSelection(position);
            }
        }
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long headerId) {
        XLLog.d(TAG, "headerId=" + headerId);
        StickyGridHeadersSimpleAdapterWrapper gridViewAdapter = ((com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper) ((GridView)gridView.getRefreshableView()).getAdapter()).getWrappedAdapter();
        // The header id is used as an index into the header info array. Toggling the selected flag sets
        // or clears selected on every item from getRefPosition() up to, but not including, getRefPosition() + getCount().
        StickyGridHeadersSimpleAdapterWrapper.HeaderData headerInfo = gridViewAdapter.getHeaders()[(int) headerId];
        // The header's items are kept in step with its new flag, and the contains check stops an
        // item from entering selectedItems twice.
        if(headerInfo != null){
            headerInfo.selected = !headerInfo.selected;
            for(int i = headerInfo.getRefPosition(); i < headerInfo.getRefPosition() + headerInfo.getCount(); i++){
                GridItem item = adapter.getItemAt(i);
                item.selected = headerInfo.selected;
                if(item.selected){
                    if(!selectedItems.contains(item)){
                        selectedItems.add(item);
                    }
                }else{
                    selectedItems.remove(item);
                }
            }
            // The whole grid is redrawn because a header can cover cells both on and off screen.
            adapter.notifyDataSetChanged();
            fragment.updateSelectionTitle();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap toggles the cell and updates the fragment's selection title.
        // Otherwise the tapped file becomes the current file and the viewer opens over the whole
        // image list.
        GridItem item = adapter.getItemAt(position);
        if(isSelectMode()){
            adapter.updateItemSelection(item, view);
            fragment.updateSelectionTitle();
        }else{
            fragment.imageList.setCurrentFile(item.file);
            OperateResourceUtil.openImageViewerDefault(fragment.getActivity(), fragment.imageList);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        // The long press works only when there is a current device and isRemoteAndFlagSet holds.
        // It then enters selection mode, toggles the pressed cell and returns true to consume the
        // event; otherwise it returns false and leaves the press to default handling.
        if(dev != null && dev.isRemoteAndFlagSet()){
            fragment.enterSelectionMode();
            GridItem item = adapter.getItemAt(position);
            adapter.updateItemSelection(item, view);
            fragment.updateSelectionTitle();
            return true;
        }
        return false;
    }

    class GridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private Context context;
        public GridAdapter(Context context) {
            this.context = context;
        }

        /**
         * Toggles one item and repaints its cell straight through the holder stored as the view's
         * tag, with no full redraw. The view must therefore be a cell built by getView. After
         * that, it brings the month header's flag in line with the change.
         */
        public void updateItemSelection(GridItem item, View convertView) {
            ItemHolder holder = (ItemHolder) convertView.getTag();
            item.selected = !item.selected;
            if (item.selected) {
                holder.selectIcon.setImageResource(R.drawable.common_btn_selected);
                holder.selectBackground.setBackgroundColor(context.getResources().getColor(R.color.selected_background_color));
                selectedItems.add(item);
            } else {
                holder.selectIcon.setImageResource(R.drawable.transparent);
                holder.selectBackground.setBackgroundColor(0);
                selectedItems.remove(item);
            }
            // the month header is selected once all of its items are
            StickyGridHeadersSimpleAdapterWrapper.HeaderData headerInfo = getHeaderInfo(item.dateKey);
            if(item.selected){
                // Returns at the first unselected item of the month, leaving the header
                // unselected. For example, in a 3-item month with 2 selected, picking the third
                // passes the loop and marks the header selected.
                for(int i = headerInfo.getRefPosition(); i < headerInfo.getRefPosition() + headerInfo.getCount(); i++){
                    GridItem gridItem = getItemAt(i);
                    if(!gridItem.selected) return;
                }
                headerInfo.selected = true;
                notifyDataSetChanged();
            }else{
                // Deselecting any item clears a selected header; the redraw happens only when the
                // flag actually changes.
                if(headerInfo.selected){
                    headerInfo.selected = false;
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for a position outside items rather than throwing; getView checks for that
         * null.
         */
        public GridItem getItemAt(int position){
            if(position >= 0 && position < items.size()){
                return items.get(position);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A new cell is inflated once, and its views are cached in an ItemHolder tag. Both the
            // container and the image are sized to a square of options.getItemSize(); recycled
            // cells reuse the holder as is.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.timeline_gridview_item, parent, false);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(options.getItemSize(), options.getItemSize());
                ViewGroup container = (ViewGroup) convertView.findViewById(R.id.container);
                container.setLayoutParams(layoutParams);
                holder.container = container;
                holder.imageView = (ImageView) convertView.findViewById(R.id.iamgeView);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectView);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
                holder.selectBackground = convertView.findViewById(R.id.selectBackground);
                holder.videoMark = (ImageView) convertView.findViewById(R.id.videoMark);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.statusView);
                convertView.setTag(holder);

                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.height = options.getItemSize();
                params.width = options.getItemSize();
                holder.imageView.setLayoutParams(params);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            GridItem item = getItemAt(position);
            if(item == null) {
                XLLog.warn(TAG, "item is null position=" + position);
                return convertView;
            }
            XLFileBase file = item.file;

            // Hidden files show the status icon, and every other file hides it, so a recycled cell
            // never keeps a stale icon.
            if(file.isHidden()){
                holder.statusIcon.setVisibility(View.VISIBLE);
            }else{
                holder.statusIcon.setVisibility(View.GONE);
            }

            if (file instanceof ImageFile) {
                ImageFile imageFile = (ImageFile) file;

                holder.videoMark.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                // Both images and videos load the thumbnail path of type 2; only videos show the
                // mark and their duration text.
                DiskImageLoader.displayImage(imageFile.getPathByType(2), holder.imageView);
            } else if (file instanceof VideoFile) {
                VideoFile videoFile = (VideoFile) file;
                holder.videoMark.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(TimeAlbumUtil.getTimeString2(videoFile.getVideoDuration()));
                DiskImageLoader.displayImage(videoFile.getPathByType(2), holder.imageView);
            }

            // This block runs after the type branch and sets the check icon's visibility and
            // background again. In select mode it shows the check state; otherwise it hides the
            // icon and restores the touch selector drawable.
            if (isSelectMode()) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (item.selected) {
                    holder.selectIcon.setImageResource(R.drawable.common_btn_selected);
                    holder.selectBackground.setBackgroundColor(context.getResources().getColor(R.color.selected_background_color));
                } else {
                    holder.selectIcon.setImageResource(R.drawable.transparent);
                    holder.selectBackground.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            } else {

                holder.selectIcon.setVisibility(View.GONE);
                holder.selectBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.timeline_griditem_selector));
            }


            return convertView;
        }

        @Override
        public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
            HeaderHolder holder;
            if(convertView == null){
                holder = new HeaderHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.timeline_moth_header, viewGroup, false);
                holder.titleText = (TextView) convertView.findViewById(R.id.monthDayText);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectView);
                convertView.setTag(holder);
            }else{
                holder = (HeaderHolder) convertView.getTag();
            }

            // Builds the title from the year and month of the item at index i, joined with the
            // localized year and month strings.
            GridItem item = items.get(i);
            holder.titleText.setText(item.file.getYear() + fragment.getString(R.string.year) + item.file.getMonth() + fragment.getString(R.string.month));
            // The header's check icon reflects the HeaderData flag for that month, looked up by
            // the item's dateKey.
            if(isSelectMode()){
                holder.selectIcon.setVisibility(View.VISIBLE);
                StickyGridHeadersSimpleAdapterWrapper.HeaderData headerInfo = getHeaderInfo(item.dateKey);
                if(headerInfo.selected){
                    holder.selectIcon.setImageResource(R.drawable.common_btn_selected);
                }else{
                    holder.selectIcon.setImageResource(R.drawable.common_btn_unselect);
                }
            }else{
                holder.selectIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public long getHeaderId(int i) {
            GridItem item = items.get(i);
            return item.dateKey;
        }

        /**
         * Looks up a month's HeaderData in the wrapper's header map by dateKey; it needs an
         * attached grid, since it reaches the adapter through gridView.
         */
        StickyGridHeadersSimpleAdapterWrapper.HeaderData getHeaderInfo(long dateKey){
            StickyGridHeadersSimpleAdapterWrapper gridViewAdapter = ((com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper) ((GridView) gridView.getRefreshableView()).getAdapter()).getWrappedAdapter();
            StickyGridHeadersSimpleAdapterWrapper.HeaderData headerInfo = gridViewAdapter.getHeaderMap().get(dateKey);
            return headerInfo;
        }
    }

    /**
     * Caches the views of a month header so recycled headers skip findViewById.
     */
    static class HeaderHolder{
        public TextView titleText;
        public ImageView selectIcon;
    }

    /**
     * Caches the views of a grid cell; updateItemSelection reads it back from the cell's tag.
     */
    static class ItemHolder{
        public TextView timeText;
        public ImageView imageView;
        public ImageView selectIcon;
        public ViewGroup container;
        public View selectBackground;
        public ImageView videoMark;
        public ImageView statusIcon;
    }

    /**
     * Pairs a file with its month key and its selection flag. Items from the same year and month
     * share a key, for example 2024 and 3 give 202403.
     */
    static class GridItem{
        XLFileBase file;
        long dateKey;
        boolean selected;

        GridItem(XLFileBase file) {
            this.file = file;
            // year * 100 + month, also used as the header id
            dateKey = file.getYear() * 100 + file.getMonth();
        }
    }

}
