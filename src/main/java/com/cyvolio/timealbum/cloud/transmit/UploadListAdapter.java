/*
 * Feeds the upload list with one row per task in the fragment's allTasks, using one of two layouts
 * chosen by task status. Unfinished rows show size, a status line, a progress bar and a pause or
 * resume button. Completed rows show size and completion time. Both kinds take their icon from
 * loadTypeIcon, and in the fragment's edit mode both show a checkbox driven by the fragment's
 * selectedPositions. Every bind reads the fragment's shared state afresh, so changes there appear
 * once the list redraws.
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

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.ThumbnailCache;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskConfig;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.TimeUtil;

class UploadListAdapter extends BaseAdapter {

    /**
     * Cached child views of a completed-task row, stored as the row's tag so a recycled row skips
     * the findViewById lookups.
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

    /**
     * Fragment whose allTasks, editMode, selectedPositions and activity the adapter reads on every
     * call. The adapter keeps no list of its own.
     */
    final UploadListFragment fragment;

    UploadListAdapter(UploadListFragment uploadListFragment) {
        fragment = uploadListFragment;
    }

    @Override
    public int getCount() {
        return fragment.allTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.allTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id changes whenever tasks are added or removed above
        // that row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every status other than TASK_COMPLETE gives type 0, and TASK_COMPLETE gives type 1.
        // These two values must stay below getViewTypeCount.
        return fragment.allTasks.get(position).getTaskStatus() != UploadTaskConfig.TASK_COMPLETE ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        View itemView = null;
        UploadUnfinishedHolder unfinishedHolder = null;
        UploadFinishedHolder finishedHolder = null;
        UploadTaskInfo uploadTaskInfo;
        long size;
        String text;
        float progress;
        switch(getItemViewType(position))
        {
        case 0:
            itemView = view;
            // reuse the holder only when the recycled view belongs to this layout
            if(view != null && view.getTag() instanceof UploadUnfinishedHolder)
            {
                unfinishedHolder = (UploadUnfinishedHolder)view.getTag();
            }
            // A fresh row is inflated when there was no recycled view or when its tag was not an
            // unfinished holder.
            if(unfinishedHolder == null)
            {
                itemView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_unfinished, viewGroup, false);
                unfinishedHolder = new UploadUnfinishedHolder();
                unfinishedHolder.name = (TextView)itemView.findViewById(R.id.tv_task_name);
                unfinishedHolder.size = (TextView)itemView.findViewById(R.id.tv_task_size);
                unfinishedHolder.icon = (ImageView)itemView.findViewById(R.id.iv_task_type);
                unfinishedHolder.progress = (ProgressBar)itemView.findViewById(R.id.progressbar);
                unfinishedHolder.operate = (ImageView)itemView.findViewById(R.id.iv_operate);
                unfinishedHolder.checkLayout = (LinearLayout)itemView.findViewById(R.id.ll_checkbox);
                unfinishedHolder.checkBox = (CheckBox)itemView.findViewById(R.id.select_checkbox);
                unfinishedHolder.status = (TextView)itemView.findViewById(R.id.tv_task_status);
                itemView.setTag(unfinishedHolder);
            }
            uploadTaskInfo = (UploadTaskInfo)getItem(position);
            loadTypeIcon(unfinishedHolder.icon, uploadTaskInfo);
            unfinishedHolder.name.setText(uploadTaskInfo.getTaskName());
            size = uploadTaskInfo.getFileSize();
            // A negative file size is displayed as zero.
            if(size < 0L)
            {
                size = 0L;
            }
            unfinishedHolder.size.setText(StorageUtil.formatFileSize(size, 2));
            text = "";
            // Uploading shows the current speed with a "/s" suffix. Waiting, paused, error and
            // cancelled each show a fixed label, and any other status leaves the line blank.
            switch(uploadTaskInfo.getTaskStatus())
            {
            case UploadTaskConfig.TASK_UPLOADING:
                // The speed is cast to long before formatting, which drops any fraction.
                text = (new StringBuilder()).append(StorageUtil.formatFileSize((long) uploadTaskInfo.getNowSpeed(), 2)).append("/s").toString();
                break;

            case UploadTaskConfig.TASK_WAITING:
                text = "\u7B49\u5F85\u6295\u9001";
                break;

            case UploadTaskConfig.TASK_PAUSE:
                text = "\u6682\u505C\u4E2D";
                break;

            case UploadTaskConfig.TASK_ERROR:
                text = "\u6295\u9001\u51FA\u9519";
                break;

            case UploadTaskConfig.TASK_CANCEL:
                text = "\u53D6\u6D88\u6295\u9001";
                break;

            default:
                break;
            }
            unfinishedHolder.status.setText(text);
            // Progress is uploaded bytes divided by file size, scaled by 10000. For example, 2,500
            // of 10,000 bytes gives 2500.0, which is truncated to 2500 for the bar.
            progress = Float.valueOf(uploadTaskInfo.getUploadSize()).floatValue() * 10000F / uploadTaskInfo.getFileSize();
            unfinishedHolder.progress.setProgress((int)progress);
            // In edit mode the operate button keeps its space but is hidden, and the checkbox
            // shows whether this position is in the fragment's selection.
            if(fragment.editMode)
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
                // Uploading and waiting tasks get a pause button, and every other unfinished
                // status gets a resume button. The click listener is replaced on each bind, so a
                // recycled row acts on the task it now shows.
                switch(uploadTaskInfo.getTaskStatus())
                {
                case UploadTaskConfig.TASK_UPLOADING:
                case UploadTaskConfig.TASK_WAITING:
                    unfinishedHolder.operate.setImageResource(R.drawable.transit_task_pause);
                    unfinishedHolder.operate.setOnClickListener(new UploadPauseListener(this, uploadTaskInfo));
                    // Rows outside edit mode return here. Edit-mode rows fall through to the
                    // shared return at the end.
                    return itemView;

                default:
                    unfinishedHolder.operate.setImageResource(R.drawable.transit_task_resume);
                    unfinishedHolder.operate.setOnClickListener(new UploadResumeListener(this, uploadTaskInfo));
                    return itemView;
                }
            }
            break;

        case 1:
            itemView = view;
            if(view != null && view.getTag() instanceof UploadFinishedHolder)
            {
                finishedHolder = (UploadFinishedHolder)view.getTag();
            }
            // A completed row is inflated when the recycled view is missing or carries a different
            // holder type.
            if(finishedHolder == null)
            {
                finishedHolder = new UploadFinishedHolder();
                itemView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_transit_finished, viewGroup, false);
                finishedHolder.name = (TextView)itemView.findViewById(R.id.tv_task_name);
                finishedHolder.size = (TextView)itemView.findViewById(R.id.tv_task_size);
                finishedHolder.icon = (ImageView)itemView.findViewById(R.id.iv_task_type);
                finishedHolder.checkLayout = (LinearLayout)itemView.findViewById(R.id.ll_checkbox);
                finishedHolder.checkBox = (CheckBox)itemView.findViewById(R.id.select_checkbox);
                finishedHolder.time = (TextView)itemView.findViewById(R.id.tv_task_time);
                itemView.setTag(finishedHolder);
            }
            uploadTaskInfo = (UploadTaskInfo)getItem(position);
            loadTypeIcon(finishedHolder.icon, uploadTaskInfo);
            finishedHolder.name.setText(uploadTaskInfo.getTaskName());
            // The completion time is formatted by TimeUtil.getDateAndTime.
            finishedHolder.time.setText(TimeUtil.getDateAndTime(uploadTaskInfo.getCompleteTime()));
            size = uploadTaskInfo.getFileSize();
            if(size < 0L)
            {
                size = 0L;
            }
            finishedHolder.size.setText(StorageUtil.formatFileSize(size, 2));
            // Completed rows have no operate button, so edit mode only shows or hides the checkbox
            // area.
            if(fragment.editMode)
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
            break;
        }
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the two values getItemViewType returns, 0 and 1, so the list keeps
        // a separate recycle pool per layout.
        return 2;
    }

    public void loadTypeIcon(ImageView imageView, UploadTaskInfo uploadTaskInfo) {
        int iconResId = FileTypeUtil.getFileIcon(uploadTaskInfo.getTaskName());
        String localPath = uploadTaskInfo.getLocalFilePath();
        // The image view's tag is overwritten with the task's local path on every bind, before any
        // load starts.
        imageView.setTag(localPath);
        if (FileTypeUtil.getFileType(uploadTaskInfo.getTaskName()) == FileTypeUtil.TYPE_PICTURE)
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("file://").append(localPath).toString(), imageView);
        } else
        if (FileTypeUtil.getFileType(uploadTaskInfo.getTaskName()) == FileTypeUtil.TYPE_VIDEO)
        {
            ThumbnailCache.getInstance().loadThumbnail(localPath, imageView, iconResId);
        } else
        {
            DiskImageLoader.displayImage((new StringBuilder()).append("drawable://").append(iconResId).toString(), imageView);
        }
    }
}
