/*
 * Feeds the download list with one row per entry in the fragment's displayTasks, using two
 * layouts. Type 0 covers any status other than DownloadManager.STATUS_SUCCESSFUL, and type 1
 * covers successful downloads. Unfinished rows show size, a status line, progress and an operate
 * button. Finished rows show size and completion time. Both kinds read the fragment's editing flag
 * and selectedPositions to show a checkbox, and both take their icon from loadTypeIcon.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.download.DownloadManager;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.ThumbnailCache;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.TimeUtil;

class XlDownloadListAdapter extends BaseAdapter {

    /**
     * Cached child views of a finished download row, kept in the row's tag so a recycled row skips
     * the findViewById lookups.
     */
    class XlFinishedHolder
    {

        ImageView icon;
        CheckBox checkBox;
        LinearLayout checkLayout;
        TextView name;
        TextView size;
        TextView time;
    }

    /**
     * Cached child views of an unfinished download row, including the progress bar, status text
     * and operate button.
     */
    class XlUnfinishedHolder
    {

        ImageView icon;
        CheckBox checkBox;
        LinearLayout checkLayout;
        TextView name;
        ImageView operate;
        ProgressBar progress;
        TextView size;
        TextView status;
    }

    /**
     * Fragment supplying displayTasks, editing, selectedPositions and activity. The adapter reads
     * these on every call and keeps no copy.
     */
    final XlDownloadFragment fragment;

    XlDownloadListAdapter(XlDownloadFragment xlDownloadFragment)
    {
        fragment = xlDownloadFragment;
    }

    @Override
    public int getCount()
    {
        return fragment.displayTasks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return fragment.displayTasks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an id shifts whenever the displayed list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return fragment.displayTasks.get(position).getStatus() != DownloadManager.STATUS_SUCCESSFUL ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        // Zero fallback used when a task reports a negative total size.
        long l = 0L;
        long totalSize;
        String text;
        float progress;
        XlUnfinishedHolder unfinishedHolder;
        XlFinishedHolder finishedHolder;
        DownloadTaskInfo downloadTaskInfo;
        switch(getItemViewType(position))
        {
        case 0:
            // A recycled view is reused by casting its tag directly. This relies on the list
            // handing back only views of the same type, which getItemViewType and getViewTypeCount
            // ensure.
            if(view == null)
            {
                view = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_unfinished, viewGroup, false);
                unfinishedHolder = new XlUnfinishedHolder();
                unfinishedHolder.name = (TextView)view.findViewById(R.id.tv_task_name);
                unfinishedHolder.size = (TextView)view.findViewById(R.id.tv_task_size);
                unfinishedHolder.icon = (ImageView)view.findViewById(R.id.iv_task_type);
                unfinishedHolder.progress = (ProgressBar)view.findViewById(R.id.progressbar);
                unfinishedHolder.operate = (ImageView)view.findViewById(R.id.iv_operate);
                unfinishedHolder.checkLayout = (LinearLayout)view.findViewById(R.id.ll_checkbox);
                unfinishedHolder.checkBox = (CheckBox)view.findViewById(R.id.select_checkbox);
                unfinishedHolder.status = (TextView)view.findViewById(R.id.tv_task_status);
                view.setTag(unfinishedHolder);
            } else
            {
                unfinishedHolder = (XlUnfinishedHolder)view.getTag();
            }
            downloadTaskInfo = (DownloadTaskInfo)getItem(position);
            // Passing true makes this row show the file-type drawable, whatever the file type.
            loadTypeIcon(unfinishedHolder.icon, downloadTaskInfo, true);
            unfinishedHolder.name.setText(downloadTaskInfo.getName());
            totalSize = downloadTaskInfo.getTotalSize();
            // A reported size of -1 is displayed as 0.
            text = StorageUtil.formatFileSize(totalSize >= 0L ? totalSize : l, 2);
            unfinishedHolder.size.setText(text);
            text = "";
            // Pending, running, paused and failed each set the status line. Running shows the
            // speed followed by "/s", and any other status leaves the line empty.
            switch(downloadTaskInfo.getStatus())
            {
            case DownloadManager.STATUS_PENDING:
                text = "\u7B49\u5F85\u6295\u9001";
                break;

            case DownloadManager.STATUS_RUNNING:
                text = (new StringBuilder()).append(StorageUtil.formatFileSize(downloadTaskInfo.getSpeed(), 2)).append("/s").toString();
                break;

            case DownloadManager.STATUS_PAUSED:
                text = "\u6682\u505C\u4E2D";
                break;

            case DownloadManager.STATUS_FAILED:
                text = "\u6295\u9001\u51FA\u9519";
                break;

            default:
                break;
            }
            unfinishedHolder.status.setText(text);
            // Progress is downloaded bytes divided by total size, scaled by 10000. For example,
            // 512 of 2,048 bytes gives 2500.
            progress = Float.valueOf(downloadTaskInfo.getDownloadSize()).floatValue() * 10000F / downloadTaskInfo.getTotalSize();
            unfinishedHolder.progress.setProgress((int)progress);
            // While editing, the operate button is hidden but keeps its space, and the checkbox
            // mirrors the fragment's selection.
            if(fragment.editing)
            {
                unfinishedHolder.operate.setVisibility(View.INVISIBLE);
                unfinishedHolder.checkLayout.setVisibility(View.VISIBLE);
                if(fragment.selectedPositions.contains(Integer.valueOf(position)))
                {
                    unfinishedHolder.checkBox.setChecked(true);
                } else
                {
                    unfinishedHolder.checkBox.setChecked(false);
                }
            } else
            {
                unfinishedHolder.operate.setVisibility(View.VISIBLE);
                unfinishedHolder.checkLayout.setVisibility(View.INVISIBLE);
                // Pending and running downloads get a pause button. Failed downloads get a fail
                // icon that retries through XlDownloadResumeListener. Listeners are reset on every
                // bind, so a recycled row targets the task it now shows.
                switch(downloadTaskInfo.getStatus())
                {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    unfinishedHolder.operate.setImageResource(R.drawable.transit_task_pause);
                    unfinishedHolder.operate.setOnClickListener(new XlDownloadPauseListener(this, downloadTaskInfo));
                    // Rows outside editing return early. Editing rows fall through to the final
                    // return.
                    return view;

                case DownloadManager.STATUS_FAILED:
                    unfinishedHolder.operate.setImageResource(R.drawable.transit_task_fail);
                    unfinishedHolder.operate.setOnClickListener(new XlDownloadResumeListener(this, downloadTaskInfo));
                    return view;

                default:
                    unfinishedHolder.operate.setImageResource(R.drawable.transit_task_resume);
                    unfinishedHolder.operate.setOnClickListener(new TaskDeleteClickListener(this, downloadTaskInfo));
                    return view;
                }
            }
            break;

        case 1:
            if(view == null)
            {
                finishedHolder = new XlFinishedHolder();
                view = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_finished, viewGroup, false);
                finishedHolder.name = (TextView)view.findViewById(R.id.tv_task_name);
                finishedHolder.size = (TextView)view.findViewById(R.id.tv_task_size);
                finishedHolder.icon = (ImageView)view.findViewById(R.id.iv_task_type);
                finishedHolder.checkLayout = (LinearLayout)view.findViewById(R.id.ll_checkbox);
                finishedHolder.checkBox = (CheckBox)view.findViewById(R.id.select_checkbox);
                finishedHolder.time = (TextView)view.findViewById(R.id.tv_task_time);
                view.setTag(finishedHolder);
            } else
            {
                finishedHolder = (XlFinishedHolder)view.getTag();
            }
            downloadTaskInfo = (DownloadTaskInfo)getItem(position);
            // Passing false lets a finished row show a picture, a video thumbnail or the type
            // icon, depending on its file type.
            loadTypeIcon(finishedHolder.icon, downloadTaskInfo, false);
            finishedHolder.name.setText(downloadTaskInfo.getName());
            finishedHolder.time.setText(TimeUtil.getDateAndTime(downloadTaskInfo.getCompleteTime()));
            totalSize = downloadTaskInfo.getTotalSize();
            text = StorageUtil.formatFileSize(totalSize >= 0L ? totalSize : l, 2);
            finishedHolder.size.setText(text);
            // Finished rows have no operate button, so editing only shows or hides the checkbox
            // area.
            if(fragment.editing)
            {
                finishedHolder.checkLayout.setVisibility(View.VISIBLE);
                if(fragment.selectedPositions.contains(Integer.valueOf(position)))
                {
                    finishedHolder.checkBox.setChecked(true);
                } else
                {
                    finishedHolder.checkBox.setChecked(false);
                }
            } else
            {
                finishedHolder.checkLayout.setVisibility(View.INVISIBLE);
            }
            break;

        default:
            view = null;
            break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two layouts, matching the values 0 and 1 from getItemViewType. The list keeps a separate
        // recycle pool for each.
        return 2;
    }

    /**
     * unfinished is true for unfinished rows. The tag is set to the local path before any load.
     */
    public void loadTypeIcon(ImageView imageView, DownloadTaskInfo downloadTaskInfo, boolean unfinished)
    {
        String name;
        // A null name falls back to an empty string for the icon resource lookup.
        if(downloadTaskInfo.getName() != null)
        {
            name = downloadTaskInfo.getName();
        } else
        {
            name = "";
        }
        int iconResId = FileTypeUtil.getFileIcon(name);
        String localPath = downloadTaskInfo.getLocalPath();
        imageView.setTag(localPath);
        // unfinished tasks always show the type icon
        if(unfinished)
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("drawable://").append(iconResId).toString(), imageView);
        } else
        if(FileTypeUtil.getFileType(downloadTaskInfo.getName()) == FileTypeUtil.TYPE_PICTURE)
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("file://").append(localPath).toString(), imageView);
        } else
        if(FileTypeUtil.getFileType(downloadTaskInfo.getName()) == FileTypeUtil.TYPE_VIDEO)
        {
            // Video rows go through ThumbnailCache, which is also given the type icon.
            ThumbnailCache.getInstance().loadThumbnail(localPath, imageView, iconResId);
        } else
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("drawable://").append(iconResId).toString(), imageView);
        }
    }
}
