package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.DirThumbnailLoader;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.utils.DateFormatUtil;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.LocalVideoFile;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

/**
 * Rows come straight from activity.files. Selection is tracked by row index in
 * activity.selectedPositions.
 */
class RecentFileAdapter extends BaseAdapter
{
    final DailyRecentFileActivity activity;

    RecentFileAdapter(DailyRecentFileActivity paramDailyRecentFileActivity)
    {
        this.activity = paramDailyRecentFileActivity;
    }

    @Override
    public int getCount()
    {
        // A null file list counts as empty, and the empty view is attached whenever the count is
        // 0.
        int i = 0;
        if (this.activity.files != null)
            i = this.activity.files.size();
        if (i == 0)
            this.activity.pullRefreshListView.setEmptyView(this.activity.emptyView);
        else
            this.activity.pullRefreshListView.removeEmptyView();
        return i;
    }

    @Override
    public Object getItem(int paramInt)
    {
        return this.activity.files.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        RecentFileItem localRecentFileItem = (RecentFileItem)this.activity.files.get(paramInt);
        ViewHolder localViewHolder;
        // A new row is inflated without a parent and tagged with its holder once. Recycled rows
        // reuse the tagged holder.
        if (paramView == null)
        {
            paramView = View.inflate(this.activity.activity, R.layout.item_cloud_tab_recent_file, null);
            localViewHolder = new ViewHolder();
            localViewHolder.icon = (ImageView)paramView.findViewById(R.id.iv_file_icon);
            localViewHolder.nameView = ((TextView)paramView.findViewById(R.id.tv_file_name));
            localViewHolder.dateView = ((TextView)paramView.findViewById(R.id.tv_file_date));
            localViewHolder.menuButton = ((ImageView)paramView.findViewById(R.id.iv_popup_menu));
            localViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.cb_select_file));
            paramView.setTag(localViewHolder);
        }
        else
        {
            localViewHolder = (ViewHolder)paramView.getTag();
        }
        setThumbnail(localViewHolder.icon, localRecentFileItem);
        localViewHolder.nameView.setText(localRecentFileItem.getName());
        StringBuilder localStringBuilder1 = new StringBuilder();
        // The detail line is time, recent type label and size, separated by tabs, with size
        // formatted using argument 2.
        localStringBuilder1.append(DateFormatUtil.formatTime(localRecentFileItem.getTimeStamp())).append("\t");
        localStringBuilder1.append(localRecentFileItem.getRecentTypeLabel());
        localStringBuilder1.append("\t");
        localStringBuilder1.append(StorageUtil.formatFileSize(localRecentFileItem.getSize(), 2));
        localViewHolder.dateView.setText(localStringBuilder1.toString());
        // Both branches set every control because rows are recycled. A row bound in one mode would
        // otherwise keep the other mode's controls.
        if (this.activity.editMode)
        {
            // 8 is View.GONE and 0 is View.VISIBLE, so edit mode hides the menu button and shows
            // the checkbox.
            localViewHolder.menuButton.setVisibility(8);
            localViewHolder.checkBox.setVisibility(0);
            // The checked state is looked up by row index, the same header-adjusted index the
            // click listener stores.
            localViewHolder.checkBox.setChecked(this.activity.selectedPositions.contains(Integer.valueOf(paramInt)));
        }
        else
        {
            localViewHolder.menuButton.setVisibility(0);
            localViewHolder.checkBox.setVisibility(8);
            // A fresh listener on each bind ties the menu to this row's current item after
            // recycling.
            localViewHolder.menuButton.setOnClickListener(new RecentFileMenuClickListener(this, localRecentFileItem));
        }
        return paramView;
    }

    /**
     * File types 2 and 5 load a remote thumbnail URL built from a temporary file object. Every
     * other type shows a static icon.
     */
    private void setThumbnail(ImageView paramImageView, RecentFileItem paramRecentFileItem)
    {
        String str = paramRecentFileItem.getName();
        switch (FileTypeUtil.getFileType(str))
        {
        case 2:
        {
            // The file object is built only to produce a thumbnail URL from the size and path.
            LocalVideoFile localLocalVideoFile = new LocalVideoFile(XZBDeviceManager.getInstance().getCurrentDevice(), 0L);
            localLocalVideoFile.setMediaId(paramRecentFileItem.getSize());
            localLocalVideoFile.setPath(paramRecentFileItem.getRemotePath());
            localLocalVideoFile.setThumbFlags(true, true);
            DirThumbnailLoader.loadDirThumbnail(localLocalVideoFile.getPathByType(2), paramImageView, 1);
            break;
        }
        case 5:
        {
            IndexedImageFile localIndexedImageFile = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), 0L);
            localIndexedImageFile.setMediaId(paramRecentFileItem.getSize());
            localIndexedImageFile.setPath(paramRecentFileItem.getRemotePath());
            DirThumbnailLoader.loadDirThumbnail(localIndexedImageFile.getPathByType(2), paramImageView, 0);
            break;
        }
        default:
            DirThumbnailLoader.showResourceImage(FileTypeUtil.getFileIcon(str), paramImageView);
            break;
        }
    }

    class ViewHolder
    {
        ImageView icon;
        TextView nameView;
        TextView dateView;
        ImageView menuButton;
        CheckBox checkBox;

        ViewHolder()
        {
        }
    }
}
