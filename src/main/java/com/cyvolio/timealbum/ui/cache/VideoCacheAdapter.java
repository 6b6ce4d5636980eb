/*
 * Binds cached video tasks to grid cells half the screen wide; each cell shows a thumbnail and the
 * name, plus either the video length or a progress ring with a status line. Rows are recycled
 * through ViewHolder tags, so getView rebinds every piece of state on each call. Selection is read
 * from and written to the static CacheActivity.selectedTasks collection, and editMode, toggled by
 * the owning fragment, decides whether selection icons show. Thumbnails come from the image
 * loader's memory cache when present, otherwise through DiskImageLoader.
 */
package com.cyvolio.timealbum.ui.cache;

import com.cyvolio.library.utils.DimenUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.util.List;

/** 视频缓存列表的Adapter */
public class VideoCacheAdapter extends BaseAdapter {
    private final static String TAG = VideoCacheAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared by all instances: the default video drawable covers loading, an empty URI and
     * failure; images are cached in memory and on disk and decoded as RGB_565 (two bytes per pixel
     * instead of four), and the view is cleared before each load so a recycled cell does not show
     * the old picture.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.video_default)
            .showImageForEmptyUri(R.drawable.video_default).showImageOnFail(R.drawable.video_default).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Stored as given, not copied; a change to this list is reflected once notifyDataSetChanged is
     * called.
     */
    private List<TaskInfo> taskList;
    private boolean editMode;
    private int itemWidth;
    private int itemHeight;

    public VideoCacheAdapter(Context context, List<TaskInfo> taskInfos) {
        this.taskList = taskInfos;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cells are half the screen wide with a width-to-height ratio of 1.58; e.g. a 1080 px
        // screen gives a width of 540 px and a height of 540 / 1.58 = 341.77, truncated to 341 px.
        itemWidth = (DimenUtil.getScreenWidth(context)) / 2;
        itemHeight = (int) (itemWidth / 1.58);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid.
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList == null ? null : taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a task when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        TaskInfo taskInfo = taskList.get(position);

        // Sizes are applied only when a cell is inflated; a recycled cell keeps the sizes set
        // here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cache_video_grid_item, parent, false);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_stat);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_shot);
            holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.cpb_operate);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
            holder.selectBackground = convertView.findViewById(R.id.selectBackground);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectView);
            holder.shade = convertView.findViewById(R.id.iv_shade);

            // The thumbnail and the shade share one LayoutParams object, so both get the computed
            // size.
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            params.height = itemHeight;
            params.width = itemWidth;
            holder.thumbnail.setLayoutParams(params);
            holder.shade.setLayoutParams(params);

            ViewGroup.LayoutParams params2 = holder.selectBackground.getLayoutParams();
            params2.height = itemHeight;
            params2.width = itemWidth;
            holder.selectBackground.setLayoutParams(params2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Selection decoration is recomputed on every bind because a recycled cell still carries
        // the previous item's look.
        if (editMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (CacheActivity.selectedTasks.contains(taskList.get(position))) {
                holder.selectIcon.setImageResource(R.drawable.common_btn_selected);
                holder.selectBackground.setBackgroundColor(context.getResources().getColor(R.color.selected_background_color));
            } else {
                holder.selectIcon.setImageResource(R.drawable.common_btn_unselect);
                holder.selectBackground.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            // Outside edit mode the selector drawable replaces any selection color left on a
            // recycled cell.
            holder.selectBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.timeline_griditem_selector));
        }
        // The thumbnail is bound first, then the text and progress for the task's status.
        loadThumbnail(holder, taskInfo);
        updateItemView(holder, taskInfo);

        return convertView;
    }

    /**
     * Adds the item to the shared selection and repaints the given holder at once, without a full
     * redraw; a null item is not added, but the holder is still painted as selected.
     */
    public void selectItem(ViewHolder containView, int position) {
        TaskInfo item = taskList.get(position);
        if (item != null) {
            CacheActivity.selectedTasks.add(item);
        }
        containView.selectIcon.setImageResource(R.drawable.common_btn_selected);
        containView.selectBackground.setBackgroundColor(context.getResources().getColor(R.color.selected_background_color));
    }

    /**
     * Counterpart of selectItem: removes the item from the shared selection and restores the
     * default selector look on the given holder.
     */
    public void deselectItem(ViewHolder containView, int position) {
        TaskInfo item = taskList.get(position);
        if (item != null) {
            CacheActivity.selectedTasks.remove(item);
        }
        containView.selectIcon.setImageResource(R.drawable.common_btn_unselect);
        containView.selectBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.timeline_griditem_selector));
    }

    /**
     * Only flips the flag; cells change only after the caller runs notifyDataSetChanged, as the
     * fragment does.
     */
    public void startEditMode() {
        editMode = true;
    }

    public void stopEditMode() {
        editMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Uses the first memory-cached bitmap for the thumbnail URL if there is one and it is not
     * recycled; otherwise it asks DiskImageLoader to load the URL with displayOptions.
     */
    private void loadThumbnail(ViewHolder holder, TaskInfo info) {
        // 先从内存缓存中取缩略图
        List<Bitmap> thumbnailBmps = MemoryCacheUtils.findCachedBitmapsForImageUri(info.getThumbnailUrl(), ImageLoader.getInstance().getMemoryCache());
        Bitmap thumbnail = null;
        if (thumbnailBmps != null && thumbnailBmps.size() > 0) {
            thumbnail = thumbnailBmps.get(0);
        }
        if (thumbnail != null && !thumbnail.isRecycled()) {
            // Cancels any load still pending for this ImageView, so a late result for the item the
            // cell showed before cannot replace the cached bitmap.
            ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
            holder.thumbnail.setImageBitmap(thumbnailBmps.get(0));
        } else { // 缓存中没有可用的缩略图，则重新加载
            DiskImageLoader.displayImage(info.getThumbnailUrl(), holder.thumbnail, displayOptions,
                    null, null);
        }
    }

    /**
     * Sets the shade and the progress ring visible first, since a recycled cell may have them
     * hidden, then applies the look for the task's status.
     */
    public void updateItemView(ViewHolder holder, TaskInfo taskInfo) {
        int status = taskInfo.getTaskStatus();
        holder.shade.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.nameText.setText(taskInfo.getTaskName());

        // Status 70 shows the video duration instead of the status line; any other status shows
        // the status line and the shade.
        if (taskInfo.getTaskStatus() == 70) { // 缓存完成
            holder.lengthText.setVisibility(View.VISIBLE);
            holder.shade.setVisibility(View.GONE);
            holder.lengthText.setText(TimeAlbumUtil.getTimeString2(taskInfo.getVideoDuration()));
            holder.statusText.setVisibility(View.GONE);
        } else { // 缓存未完成
            holder.statusText.setVisibility(View.VISIBLE);
            holder.shade.setVisibility(View.VISIBLE);
            holder.lengthText.setVisibility(View.GONE);
        }

        if (status == 65) { // 任务下载中
            holder.statusText.setVisibility(View.VISIBLE);
            // Casting to float before dividing avoids integer division; e.g. 30 MB of 120 MB gives
            // 0.25 * 100 = 25, and 299 of 1000 bytes gives 29.9, truncated to 29.
            int percent = (int) (((float) taskInfo.getDownloadSize() / taskInfo.getFileSize()) * 100);
            holder.progressBar.setProgress(percent);
            holder.progressBar.setImageResource(R.drawable.cache_file_download);
            holder.statusText.setText(FileSizeFormatter.formatSize(taskInfo.getDownloadSize()) + "/"
                    + FileSizeFormatter.formatSize(taskInfo.getFileSize()));
        } else if (status == 67) { // 任务暂停
            holder.statusText.setVisibility(View.VISIBLE);
            int percent = (int) (((float) taskInfo.getDownloadSize() / taskInfo.getFileSize()) * 100);
            holder.progressBar.setProgress(percent);
            holder.progressBar.setImageResource(R.drawable.cache_file_pause);
            holder.statusText.setText("任务暂停");
        } else if (status == 70) { // 任务完成
            holder.progressBar.setVisibility(View.GONE);
            holder.shade.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        } else if (status == 66) { // 任务等待
            holder.statusText.setVisibility(View.VISIBLE);
            int percent = (int) (((float) taskInfo.getDownloadSize() / taskInfo.getFileSize()) * 100);
            holder.progressBar.setProgress(percent);
            holder.progressBar.setImageResource(R.drawable.cache_file_wait);
            holder.statusText.setText("任务等待中……");
        } else if (status == 68) { // 任务失败
            holder.statusText.setVisibility(View.VISIBLE);
            int percent = (int) (((float) taskInfo.getDownloadSize() / taskInfo.getFileSize()) * 100);
            holder.progressBar.setProgress(percent);
            holder.progressBar.setImageResource(R.drawable.cache_file_pause);

            // Each listed error code gets its own message; 51 and any unlisted code share the same
            // fallback text.
            if (taskInfo.getErrorCode() == 49) {
                holder.statusText.setText("连接错误");
            } else if (taskInfo.getErrorCode() == 54) {
                holder.statusText.setText("文件读写错误");
            } else if (taskInfo.getErrorCode() == 50) {
                holder.statusText.setText("网络错误");
            } else if (taskInfo.getErrorCode() == 53) {
                holder.statusText.setText("下载地址解析错误");
            } else if (taskInfo.getErrorCode() == 51) {
                holder.statusText.setText("未知错误");
            } else {
                holder.statusText.setText("未知错误");
            }
        }
    }

    /**
     * Holds the views found once per inflated cell; it is stored as the cell's tag and reused when
     * the cell is recycled.
     */
    static class ViewHolder {
        public ImageView thumbnail;
        public TextView statusText;
        public CircleProgressBar progressBar;
        public TextView nameText;
        public TextView lengthText;
        public View selectBackground;
        public ImageView selectIcon;
        public View shade;
    }
}
