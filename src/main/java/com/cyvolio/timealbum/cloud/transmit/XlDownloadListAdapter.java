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

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.ThumbnailCache;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.TimeUtil;

/**
 * Adapter over fragment.displayTasks with two row layouts. Edit state comes from fragment.editing
 * at bind time, so the list must be rebound after it changes.
 */
class XlDownloadListAdapter extends BaseAdapter {

    class XlFinishedHolder
    {

        ImageView icon;
        CheckBox checkBox;
        LinearLayout checkLayout;
        TextView name;
        TextView size;
        TextView time;
    }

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

    final XlDownloadFragment fragment;

    XlDownloadListAdapter(XlDownloadFragment xldownloadfragment)
    {
        fragment = xldownloadfragment;
    }

    @Override
    public int getCount()
    {
        return fragment.displayTasks.size();
    }

    @Override
    public Object getItem(int i)
    {
        return fragment.displayTasks.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public int getItemViewType(int i)
    {
        // Status 8 gets the finished layout (type 1); every other status gets type 0.
        return ((DownloadTaskInfo)fragment.displayTasks.get(i)).getStatus() != 8 ? 0 : 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Fallback of 0 for negative total sizes.
        long l = 0L;
        long totalSize;
        String s;
        float f;
        XlUnfinishedHolder unfinishedholder;
        XlFinishedHolder finishedholder;
        DownloadTaskInfo downloadtaskinfo;
        switch(getItemViewType(i))
        {
        case 0: // '\0'
            // Reuses the tag's holder without a type check. This relies on ListView only handing
            // back views of the same view type.
            if(view == null)
            {
                view = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_unfinished, viewgroup, false);
                unfinishedholder = new XlUnfinishedHolder();
                unfinishedholder.name = (TextView)view.findViewById(R.id.tv_task_name);
                unfinishedholder.size = (TextView)view.findViewById(R.id.tv_task_size);
                unfinishedholder.icon = (ImageView)view.findViewById(R.id.iv_task_type);
                unfinishedholder.progress = (ProgressBar)view.findViewById(R.id.progressbar);
                unfinishedholder.operate = (ImageView)view.findViewById(R.id.iv_operate);
                unfinishedholder.checkLayout = (LinearLayout)view.findViewById(R.id.ll_checkbox);
                unfinishedholder.checkBox = (CheckBox)view.findViewById(R.id.select_checkbox);
                unfinishedholder.status = (TextView)view.findViewById(R.id.tv_task_status);
                view.setTag(unfinishedholder);
            } else
            {
                unfinishedholder = (XlUnfinishedHolder)view.getTag();
            }
            downloadtaskinfo = (DownloadTaskInfo)getItem(i);
            // true makes loadTypeIcon show the type icon only.
            loadTypeIcon(unfinishedholder.icon, downloadtaskinfo, true);
            unfinishedholder.name.setText(downloadtaskinfo.getName());
            totalSize = downloadtaskinfo.getTotalSize();
            s = StorageUtil.formatFileSize(totalSize >= 0L ? totalSize : l, 2);
            unfinishedholder.size.setText(s);
            s = "";
            // Status 2 shows the current speed per second, and 1, 4 and 16 show fixed labels.
            // Others leave the text empty so a recycled row drops its old label.
            switch(downloadtaskinfo.getStatus())
            {
            case 1: // '\001'
                s = "\u7B49\u5F85\u6295\u9001";
                break;

            case 2: // '\002'
                s = (new StringBuilder()).append(StorageUtil.formatFileSize(downloadtaskinfo.getSpeed(), 2)).append("/s").toString();
                break;

            case 4: // '\004'
                s = "\u6682\u505C\u4E2D";
                break;

            case 16: // '\020'
                s = "\u6295\u9001\u51FA\u9519";
                break;

            default:
                break;
            }
            unfinishedholder.status.setText(s);
            // Scaled by 10000: 300 of 1200 bytes gives 2500. The division is in float, so a zero
            // total throws no exception.
            f = Float.valueOf(downloadtaskinfo.getDownloadSize()).floatValue() * 10000F / downloadtaskinfo.getTotalSize();
            unfinishedholder.progress.setProgress((int)f);
            // In edit mode the operate button is hidden but keeps its space. Checkboxes match
            // selectedPositions by position.
            if(fragment.editing)
            {
                unfinishedholder.operate.setVisibility(4);
                unfinishedholder.checkLayout.setVisibility(0);
                if(fragment.selectedPositions.contains(Integer.valueOf(i)))
                {
                    unfinishedholder.checkBox.setChecked(true);
                } else
                {
                    unfinishedholder.checkBox.setChecked(false);
                }
            } else
            {
                unfinishedholder.operate.setVisibility(0);
                unfinishedholder.checkLayout.setVisibility(4);
                // Statuses 1 and 2 get pause, and status 16 gets the fail icon with a retry on
                // click. A fresh listener on each bind ties the button to the task now shown.
                switch(downloadtaskinfo.getStatus())
                {
                case 1: // '\001'
                case 2: // '\002'
                    unfinishedholder.operate.setImageResource(R.drawable.transit_task_pause);
                    unfinishedholder.operate.setOnClickListener(new XlDownloadPauseListener(this, downloadtaskinfo));
                    return view;

                case 16: // '\020'
                    unfinishedholder.operate.setImageResource(R.drawable.transit_task_fail);
                    unfinishedholder.operate.setOnClickListener(new XlDownloadResumeListener(this, downloadtaskinfo));
                    return view;

                default:
                    unfinishedholder.operate.setImageResource(R.drawable.transit_task_resume);
                    unfinishedholder.operate.setOnClickListener(new TaskDeleteClickListener(this, downloadtaskinfo));
                    return view;
                }
            }
            break;

        case 1: // '\001'
            if(view == null)
            {
                finishedholder = new XlFinishedHolder();
                view = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_finished, viewgroup, false);
                finishedholder.name = (TextView)view.findViewById(R.id.tv_task_name);
                finishedholder.size = (TextView)view.findViewById(R.id.tv_task_size);
                finishedholder.icon = (ImageView)view.findViewById(R.id.iv_task_type);
                finishedholder.checkLayout = (LinearLayout)view.findViewById(R.id.ll_checkbox);
                finishedholder.checkBox = (CheckBox)view.findViewById(R.id.select_checkbox);
                finishedholder.time = (TextView)view.findViewById(R.id.tv_task_time);
                view.setTag(finishedholder);
            } else
            {
                finishedholder = (XlFinishedHolder)view.getTag();
            }
            downloadtaskinfo = (DownloadTaskInfo)getItem(i);
            loadTypeIcon(finishedholder.icon, downloadtaskinfo, false);
            finishedholder.name.setText(downloadtaskinfo.getName());
            // Finished rows show the completion time in place of status and progress.
            finishedholder.time.setText(TimeUtil.getDateAndTime(downloadtaskinfo.getCompleteTime()));
            totalSize = downloadtaskinfo.getTotalSize();
            s = StorageUtil.formatFileSize(totalSize >= 0L ? totalSize : l, 2);
            finishedholder.size.setText(s);
            if(fragment.editing)
            {
                finishedholder.checkLayout.setVisibility(0);
                if(fragment.selectedPositions.contains(Integer.valueOf(i)))
                {
                    finishedholder.checkBox.setChecked(true);
                } else
                {
                    finishedholder.checkBox.setChecked(false);
                }
            } else
            {
                finishedholder.checkLayout.setVisibility(4);
            }
            break;

        default:
            // getItemViewType only returns 0 or 1, so this branch is not reached.
            view = null;
            break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * flag is true for unfinished rows. The tag is set to the local path before any load.
     */
    public void loadTypeIcon(ImageView imageview, DownloadTaskInfo downloadtaskinfo, boolean flag)
    {
        String name;
        // A null name becomes "" for the icon lookup only.
        if(downloadtaskinfo.getName() != null)
        {
            name = downloadtaskinfo.getName();
        } else
        {
            name = "";
        }
        int k = FileTypeUtil.getFileIcon(name);
        String s = downloadtaskinfo.getLocalPath();
        imageview.setTag(s);
        // unfinished tasks always show the type icon
        if(flag)
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("drawable://").append(k).toString(), imageview);
        } else
        if(FileTypeUtil.getFileType(downloadtaskinfo.getName()) == 5)
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("file://").append(s).toString(), imageview);
        } else
        if(FileTypeUtil.getFileType(downloadtaskinfo.getName()) == 2)
        {
            ThumbnailCache.getInstance().loadThumbnail(s, imageview, k);
        } else
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("drawable://").append(k).toString(), imageview);
        }
    }
}
