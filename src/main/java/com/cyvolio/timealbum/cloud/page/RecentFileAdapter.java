/*
 * Binds DailyRecentFileActivity's recent files to list rows, reading the list, edit-mode flag and
 * selected positions directly from the activity, so notifyDataSetChanged is needed after any of
 * them change. Each row shows a thumbnail, the name, and a detail line of time, recent type and
 * size. In edit mode a checkbox shows whether the row is selected; otherwise the menu button opens
 * that item's file menu.
 */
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

class RecentFileAdapter extends BaseAdapter
{
    final DailyRecentFileActivity activity;

    RecentFileAdapter(DailyRecentFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        int count = 0;
        // A null list counts as empty, so the empty view appears instead of a failure.
        if (this.activity.files != null)
            count = this.activity.files.size();
        // Every count query also shows or removes the list's empty view, keeping it in step with
        // the data.
        if (count == 0)
            this.activity.pullRefreshListView.setEmptyView(this.activity.emptyView);
        else
            this.activity.pullRefreshListView.removeEmptyView();
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        // No bounds check; positions come from the list view and must lie within files.
        return this.activity.files.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RecentFileItem item = this.activity.files.get(position);
        ViewHolder holder;
        // New rows inflate once and cache their child views in a ViewHolder tag; recycled rows
        // reuse that holder instead of looking the views up again.
        if (convertView == null)
        {
            convertView = View.inflate(this.activity.activity, R.layout.item_cloud_tab_recent_file, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.iv_file_icon);
            holder.nameView = ((TextView)convertView.findViewById(R.id.tv_file_name));
            holder.dateView = ((TextView)convertView.findViewById(R.id.tv_file_date));
            holder.menuButton = ((ImageView)convertView.findViewById(R.id.iv_popup_menu));
            holder.checkBox = ((CheckBox)convertView.findViewById(R.id.cb_select_file));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Every field is set on each bind because a recycled view still holds the previous row's
        // values.
        setThumbnail(holder.icon, item);
        holder.nameView.setText(item.getName());
        StringBuilder detail = new StringBuilder();
        detail.append(DateFormatUtil.formatTime(item.getTimeStamp())).append("\t");
        detail.append(item.getRecentTypeLabel());
        detail.append("\t");
        detail.append(StorageUtil.formatFileSize(item.getSize(), 2));
        holder.dateView.setText(detail.toString());
        if (this.activity.editMode)
        {
            // Edit mode hides the menu button and shows the checkbox.
            holder.menuButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The set holds header-adjusted indices, the same ones RecentFileItemClickListener
            // adds after subtracting one, so they match adapter positions here.
            holder.checkBox.setChecked(this.activity.selectedPositions.contains(Integer.valueOf(position)));
        }
        else
        {
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            // A new listener per bind ties the button to this row's current item even after the
            // view is recycled.
            holder.menuButton.setOnClickListener(new RecentFileMenuClickListener(this, item));
        }
        return convertView;
    }

    /**
     * Picks the row image by the name's file type. Videos and pictures build a device file object
     * from the remote path, with the item size passed as media id, and load the thumbnail from the
     * path returned for type 2. Any other type shows a fixed icon from FileTypeUtil.
     */
    private void setThumbnail(ImageView imageView, RecentFileItem item)
    {
        String name = item.getName();
        switch (FileTypeUtil.getFileType(name))
        {
        case FileTypeUtil.TYPE_VIDEO:
        {
            LocalVideoFile videoFile = new LocalVideoFile(XZBDeviceManager.getInstance().getCurrentDevice(), 0L);
            videoFile.setMediaId(item.getSize());
            videoFile.setPath(item.getRemotePath());
            videoFile.setThumbFlags(true, true);
            DirThumbnailLoader.loadDirThumbnail(videoFile.getPathByType(2), imageView, 1);
            break;
        }
        case FileTypeUtil.TYPE_PICTURE:
        {
            IndexedImageFile imageFile = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), 0L);
            imageFile.setMediaId(item.getSize());
            imageFile.setPath(item.getRemotePath());
            DirThumbnailLoader.loadDirThumbnail(imageFile.getPathByType(2), imageView, 0);
            break;
        }
        default:
            DirThumbnailLoader.showResourceImage(FileTypeUtil.getFileIcon(name), imageView);
            break;
        }
    }

    /**
     * Caches the five child views of a row so getView can skip findViewById on recycled views.
     */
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
