/*
 * Renders the fragment's recentFileItemList as a flat list that mixes four row kinds, chosen by
 * each item's type: 0 is the today header, 1 a dated header, 2 a file row and 3 a show-more row.
 * RecentListCallback fills the list, and this adapter reads it by position. getCount also swaps
 * the pull-to-refresh list's empty view in or out. Each row kind inflates its own layout once and
 * caches its child views in a holder stored as the view tag, so recycled views skip findViewById.
 * File rows get a thumbnail or type icon, a time-type-size line and a menu listener.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.DirThumbnailLoader;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.utils.DateFormatUtil;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.LocalVideoFile;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

class RecentListAdapter extends BaseAdapter {
    final RecentFragment fragment;

    RecentListAdapter(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Because the empty view is switched here, it follows whatever size the list widget last
        // asked for. A null list counts as zero and shows emptyView.
        int count = 0;
        if (this.fragment.recentFileItemList != null) {
            count = this.fragment.recentFileItemList.size();
        }
        if (count == 0) {
            this.fragment.pullToRefreshListView.setEmptyView(this.fragment.emptyView);
        } else {
            this.fragment.pullToRefreshListView.removeEmptyView();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every type from getItemViewType to lie in 0 to getViewTypeCount() minus
        // 1. Types here reach 3, so an item type of 4 or higher would break view recycling.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getCount, this method and getItem do not guard against a null list. They are only
        // asked for positions below a nonzero count.
        return this.fragment.recentFileItemList.get(position).getItemType();
    }

    @Override
    public Object getItem(int position) {
        return this.fragment.recentFileItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. Ids are not stable across refreshes, because
        // RecentListCallback rebuilds the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecentFileItem recentItem = this.fragment.recentFileItemList.get(position);
        FileHolder fileHolder;
        switch (getItemViewType(position)) {
            // Unknown types return null. Items built by RecentListCallback only use 0 to 3, so
            // they never reach this branch.
            default:
                return null;
            case 0:
                ItemTodayHolder todayHolder;
                // ListView only hands back a convertView of the same view type, so the tag cast in
                // the else branch matches the holder created for this type.
                if (convertView == null) {
                    convertView = View.inflate(this.fragment.activity, R.layout.item_cloud_tab_recent_today, null);
                    todayHolder = new ItemTodayHolder();
                    todayHolder.todayLabel = ((TextView) convertView.findViewById(R.id.tv_date_today));
                    convertView.setTag(todayHolder);
                } else {
                    todayHolder = (ItemTodayHolder) convertView.getTag();
                }
                // The today header shows a fixed string, not the item's date.
                todayHolder.todayLabel.setText(this.fragment.getString(R.string.cloud_today));
                return convertView;
            case 1:
                DateHolder dateHolder;
                if (convertView == null) {
                    convertView = View.inflate(this.fragment.activity, R.layout.item_cloud_tab_recent_date, null);
                    dateHolder = new DateHolder();
                    dateHolder.dayText = ((TextView) convertView.findViewById(R.id.tv_date_day));
                    dateHolder.monthText = ((TextView) convertView.findViewById(R.id.tv_date_month));
                    convertView.setTag(dateHolder);
                } else {
                    dateHolder = (DateHolder) convertView.getTag();
                }
                // Both labels come from the group's compact date string stored on the item.
                dateHolder.dayText.setText(DateFormatUtil.toChineseDay(recentItem.getDate()));
                dateHolder.monthText.setText(DateFormatUtil.toYearMonth(recentItem.getDate()));
                return convertView;
            case 2:
                if (convertView == null) {
                    convertView = View.inflate(this.fragment.activity, R.layout.item_cloud_tab_recent_file, null);
                    fileHolder = new FileHolder();
                    fileHolder.icon = ((ImageView) convertView.findViewById(R.id.iv_file_icon));
                    fileHolder.nameText = ((TextView) convertView.findViewById(R.id.tv_file_name));
                    fileHolder.dateText = ((TextView) convertView.findViewById(R.id.tv_file_date));
                    fileHolder.menuButton = ((ImageView) convertView.findViewById(R.id.iv_popup_menu));
                    convertView.setTag(fileHolder);
                } else {
                    fileHolder = (FileHolder) convertView.getTag();
                }
                bindFileIcon(fileHolder.icon, recentItem);
                fileHolder.nameText.setText(recentItem.getName());
                // The detail line joins the formatted time, the recent type label and the size
                // with tab characters. The 2 given to formatFileSize is passed as given.
                String timeText = DateFormatUtil.formatTime(recentItem.getTimeStamp()) + "\t";
                String withType = timeText + recentItem.getRecentTypeLabel();
                String withSize = withType + "\t" + StorageUtil.formatFileSize(recentItem.getSize(), 2);
                fileHolder.dateText.setText(withSize);
                // A new listener is bound on each call, so a recycled row's menu button targets
                // the item now at this position.
                fileHolder.menuButton.setOnClickListener(new RecentItemMenuListener(this, recentItem));
                return convertView;
            case 3:
                MoreHolder moreHolder;
                if (convertView == null) {
                    convertView = View.inflate(this.fragment.activity, R.layout.item_cloud_tab_recent_more, null);
                    moreHolder = new MoreHolder();
                    moreHolder.moreText = ((TextView) convertView.findViewById(R.id.tv_show_more_file));
                    convertView.setTag(moreHolder);
                } else {
                    moreHolder = (MoreHolder) convertView.getTag();
                }
                // The count is the group's total from the server bucket, filled into the string
                // resource's format.
                moreHolder.moreText.setText(String.format(this.fragment.getString(R.string.cloud_recent_more_files), Integer.valueOf(recentItem.getCount())));
                moreHolder.moreText.setOnClickListener(new MoreFilesClickListener(this, recentItem));
                // Padding is 6 dp on all sides. Only the last position of the whole list gets 40
                // dp at the bottom; for example, with 12 items only position 11 does.
                int padding = DimenUtil.dpToPx(6.0F);
                if (position == this.fragment.recentFileItemList.size() - 1) {
                    int bottomPadding = DimenUtil.dpToPx(40.0F);
                    moreHolder.moreText.setPadding(padding, padding, padding, bottomPadding);
                    return convertView;
                }
                // Other rows reset the padding to 6 dp, because a recycled view may still carry
                // the 40 dp bottom from an earlier last position.
                moreHolder.moreText.setPadding(padding, padding, padding, padding);
                return convertView;
        }
    }

    /**
     * Picks the row icon from the type of the file name. Videos and pictures load a thumbnail from
     * a path built by a device file object, and every other type shows a static icon resource.
     */
    private void bindFileIcon(ImageView view, RecentFileItem item) {
        String name = item.getName();
        switch (FileTypeUtil.getFileType(name)) {
            case FileTypeUtil.TYPE_VIDEO:
                // The item's size goes in as the media id and its remote path as the path, so
                // getPathByType(2) is built from those two values. The 0L id and the trailing 1
                // are passed as given.
                LocalVideoFile videoFile = new LocalVideoFile(XZBDeviceManager.getInstance().getCurrentDevice(), 0L);
                videoFile.setMediaId(item.getSize());
                videoFile.setPath(item.getRemotePath());
                // The video object sets both thumb flags before the path is requested; the picture
                // branch sets none.
                videoFile.setThumbFlags(true, true);
                DirThumbnailLoader.loadDirThumbnail(videoFile.getPathByType(2), view, 1);
                return;
            case FileTypeUtil.TYPE_PICTURE:
                IndexedImageFile indexedFile = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), 0L);
                indexedFile.setMediaId(item.getSize());
                indexedFile.setPath(item.getRemotePath());
                DirThumbnailLoader.loadDirThumbnail(indexedFile.getPathByType(2), view, 0);
                return;
        }
        // Any type other than video or picture, including unknown ones, gets the icon that
        // FileTypeUtil maps from the name.
        DirThumbnailLoader.showResourceImage(FileTypeUtil.getFileIcon(name), view);
    }

    /**
     * Holder for type 0 rows. Each row kind has its own holder, kept in the view tag.
     */
    class ItemTodayHolder {
        TextView todayLabel;
    }

    class DateHolder {
        TextView dayText;
        TextView monthText;
    }

    /**
     * Holder for type 2 file rows. menuButton gets a new click listener on every bind.
     */
    class FileHolder {
        ImageView icon;
        TextView nameText;
        TextView dateText;
        ImageView menuButton;
    }

    class MoreHolder {
        TextView moreText;
    }
}
