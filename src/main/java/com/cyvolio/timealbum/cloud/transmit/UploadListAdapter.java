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
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.TimeUtil;

/**
 * Adapter over fragment.allTasks with two row layouts. Edit mode and selection are read from the
 * fragment at bind time, so the list must be rebound after either changes.
 */
class UploadListAdapter extends BaseAdapter {

    /**
     * Views of a finished row, kept as the row's tag so a recycled row skips findViewById.
     */
    class UploadFinishedHolder {

        ImageView icon;
        CheckBox checkBox;
        LinearLayout checkLayout;
        TextView name;
        TextView size;
        TextView time;
    }

    //未完成holder
    class UploadUnfinishedHolder {

        ImageView icon;
        CheckBox checkBox;
        LinearLayout checkLayout;
        TextView name;
        ImageView operate;
        ProgressBar progress;
        TextView size;
        TextView status;
    }

    final UploadListFragment fragment;

    UploadListAdapter(UploadListFragment uploadlistfragment) {
        fragment = uploadlistfragment;
    }

    @Override
    public int getCount() {
        return fragment.allTasks.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.allTasks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when tasks are removed or reordered.
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // Status 70 gets the finished layout (type 1). Every other status, including unknown ones,
        // gets type 0. Keep results below getViewTypeCount().
        return ((UploadTaskInfo) fragment.allTasks.get(i)).getTaskStatus() != 70 ? 0 : 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View itemView = null;
        UploadUnfinishedHolder unfinishedholder = null;
        UploadFinishedHolder finishedholder = null;
        UploadTaskInfo uploadtaskinfo;
        long l;
        String s;
        float f;
        switch(getItemViewType(i))
        {
        case 0: // '\0'
            itemView = view;
            // reuse the holder only when the recycled view belongs to this layout
            if(view != null && view.getTag() instanceof UploadUnfinishedHolder)
            {
                unfinishedholder = (UploadUnfinishedHolder)view.getTag();
            }
            // Inflate when there is no view, or when the recycled view's tag holds the other
            // holder type. The new holder goes into the tag so the next reuse finds it.
            if(unfinishedholder == null)
            {
                itemView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_unfinished, viewgroup, false);
                unfinishedholder = new UploadUnfinishedHolder();
                unfinishedholder.name = (TextView)itemView.findViewById(R.id.tv_task_name);
                unfinishedholder.size = (TextView)itemView.findViewById(R.id.tv_task_size);
                unfinishedholder.icon = (ImageView)itemView.findViewById(R.id.iv_task_type);
                unfinishedholder.progress = (ProgressBar)itemView.findViewById(R.id.progressbar);
                unfinishedholder.operate = (ImageView)itemView.findViewById(R.id.iv_operate);
                unfinishedholder.checkLayout = (LinearLayout)itemView.findViewById(R.id.ll_checkbox);
                unfinishedholder.checkBox = (CheckBox)itemView.findViewById(R.id.select_checkbox);
                unfinishedholder.status = (TextView)itemView.findViewById(R.id.tv_task_status);
                itemView.setTag(unfinishedholder);
            }
            uploadtaskinfo = (UploadTaskInfo)getItem(i);
            loadTypeIcon(unfinishedholder.icon, uploadtaskinfo);
            unfinishedholder.name.setText(uploadtaskinfo.getTaskName());
            l = uploadtaskinfo.getFileSize();
            // A negative size is shown as 0.
            if(l < 0L)
            {
                l = 0L;
            }
            unfinishedholder.size.setText(StorageUtil.formatFileSize(l, 2));
            s = "";
            // Status 65 shows the current speed per second, and 66 to 69 show fixed labels. Any
            // other status leaves the text empty, so a recycled row drops its old label.
            switch(uploadtaskinfo.getTaskStatus())
            {
            case 65: // 'A'
                s = (new StringBuilder()).append(StorageUtil.formatFileSize((long) uploadtaskinfo.getNowSpeed(), 2)).append("/s").toString();
                break;

            case 66: // 'B'
                s = "\u7B49\u5F85\u6295\u9001";
                break;

            case 67: // 'C'
                s = "\u6682\u505C\u4E2D";
                break;

            case 68: // 'D'
                s = "\u6295\u9001\u51FA\u9519";
                break;

            case 69: // 'E'
                s = "\u53D6\u6D88\u6295\u9001";
                break;

            default:
                break;
            }
            unfinishedholder.status.setText(s);
            // Progress is scaled by 10000, so 512 of 1024 bytes gives 5000. The division is in
            // float, so a zero file size throws no exception.
            f = Float.valueOf(uploadtaskinfo.getUploadSize()).floatValue() * 10000F / uploadtaskinfo.getFileSize();
            unfinishedholder.progress.setProgress((int)f);
            // In edit mode, INVISIBLE hides the operate button but keeps its space. The checkbox
            // state is matched by position against selectedPositions.
            if(fragment.editMode)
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
                // Statuses 65 and 66 get pause, and all others get resume. A fresh listener on
                // each bind ties the button to the task now shown.
                switch(uploadtaskinfo.getTaskStatus())
                {
                case 65: // 'A'
                case 66: // 'B'
                    unfinishedholder.operate.setImageResource(R.drawable.transit_task_pause);
                    unfinishedholder.operate.setOnClickListener(new UploadPauseListener(this, uploadtaskinfo));
                    // Returns the same view the break path would return.
                    return itemView;

                default:
                    unfinishedholder.operate.setImageResource(R.drawable.transit_task_resume);
                    unfinishedholder.operate.setOnClickListener(new UploadResumeListener(this, uploadtaskinfo));
                    return itemView;
                }
            }
            break;

        case 1: // '\001'
            itemView = view;
            // Same reuse rule as the unfinished branch: the tag must hold a finished holder.
            if(view != null && view.getTag() instanceof UploadFinishedHolder)
            {
                finishedholder = (UploadFinishedHolder)view.getTag();
            }
            if(finishedholder == null)
            {
                finishedholder = new UploadFinishedHolder();
                itemView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_finished, viewgroup, false);
                finishedholder.name = (TextView)itemView.findViewById(R.id.tv_task_name);
                finishedholder.size = (TextView)itemView.findViewById(R.id.tv_task_size);
                finishedholder.icon = (ImageView)itemView.findViewById(R.id.iv_task_type);
                finishedholder.checkLayout = (LinearLayout)itemView.findViewById(R.id.ll_checkbox);
                finishedholder.checkBox = (CheckBox)itemView.findViewById(R.id.select_checkbox);
                finishedholder.time = (TextView)itemView.findViewById(R.id.tv_task_time);
                itemView.setTag(finishedholder);
            }
            uploadtaskinfo = (UploadTaskInfo)getItem(i);
            loadTypeIcon(finishedholder.icon, uploadtaskinfo);
            finishedholder.name.setText(uploadtaskinfo.getTaskName());
            // Finished rows show the completion time in place of status and progress.
            finishedholder.time.setText(TimeUtil.getDateAndTime(uploadtaskinfo.getCompleteTime()));
            l = uploadtaskinfo.getFileSize();
            if(l < 0L)
            {
                l = 0L;
            }
            finishedholder.size.setText(StorageUtil.formatFileSize(l, 2));
            // Finished rows have no operate button; only the checkbox toggles.
            if(fragment.editMode)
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
            break;
        }
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void loadTypeIcon(ImageView imageview, UploadTaskInfo uploadtaskinfo) {
        int i = FileTypeUtil.getFileIcon(uploadtaskinfo.getTaskName());
        String s = uploadtaskinfo.getLocalFilePath();
        imageview.setTag(s);
        if (FileTypeUtil.getFileType(uploadtaskinfo.getTaskName()) == 5)
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("file://").append(s).toString(), imageview);
        } else
        if (FileTypeUtil.getFileType(uploadtaskinfo.getTaskName()) == 2)
        {
            ThumbnailCache.getInstance().loadThumbnail(s, imageview, i);
        } else
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("drawable://").append(i).toString(), imageview);
        }
    }
}
