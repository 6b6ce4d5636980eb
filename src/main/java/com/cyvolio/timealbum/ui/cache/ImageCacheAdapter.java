/*
 * Renders each download task as a square grid cell. getView reuses a cell through its view holder
 * and applies the selection look, using the adapter's selectionMode flag and the shared
 * CacheActivity.selectedTasks. It then calls loadThumbnail and updateStatus, in that order.
 * loadThumbnail prefers a bitmap already in memory, then the saved file, then the remote thumbnail
 * URL, and updateStatus lays the shade and progress ring over the result according to the task
 * status. selectItem and deselectItem change the shared selection and one cell's look in place,
 * while the selection-mode switches only flip the flag and rely on a later notifyDataSetChanged to
 * redraw.
 */
package com.cyvolio.timealbum.ui.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.io.File;
import java.util.List;

/**
 * Grid adapter over download tasks, drawn as square thumbnails with a progress overlay. The
 * selection lives in the static CacheActivity.selectedTasks collection, not in this adapter, so
 * every reader of that collection sees the same state.
 */
public class ImageCacheAdapter extends BaseAdapter {

    private final static String TAG = ImageCacheAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, and getCount and getItem treat null as empty, so a null list
     * simply shows no cells.
     */
    private List<TaskInfo> taskList;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Side of each square cell in pixels: a quarter of the screen width less 10, so a
     * 1080-pixel-wide screen gives 1080 / 4 - 10 = 260.
     */
    private int thumbnailSize;
    /**
     * Read only inside getView, so a change shows up only after the grid redraws.
     */
    private boolean selectionMode;

    /**
     * Shared by every instance. The default picture covers loading, an empty URI and failure, and
     * RGB_565 uses two bytes per pixel instead of four. resetViewBeforeLoading clears a reused
     * view so the previous task's picture does not linger while the new one loads.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_default)
            .showImageForEmptyUri(R.drawable.pic_default)
            .showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .displayer(new SimpleBitmapDisplayer()).build();

    public ImageCacheAdapter(Context context, List<TaskInfo> taskList) {
        super();
        this.taskList = taskList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        thumbnailSize = DimenUtil.getScreenWidth() / 4 - 10;
    }

    @Override
    public int getCount() {
        return taskList == null? 0 : taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList == null ? null : taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageCacheViewHolder holder;
        TaskInfo task = taskList.get(position);
        // Inflate and size a cell only when no reused view is given; a reused view already carries
        // its holder in its tag.
        if (convertView == null) {
            holder = new ImageCacheViewHolder();
            convertView = inflater.inflate(R.layout.cache_image_grid_item,
                    parent, false);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.image_thumbnail);
            holder.shade = convertView.findViewById(R.id.iv_shade);
            holder.selectBackground = convertView
                    .findViewById(R.id.selectBackground);
            holder.selectView = (ImageView) convertView
                    .findViewById(R.id.selectView);
            holder.progressBar = (CircleProgressBar) convertView
                    .findViewById(R.id.cpb_operate);
            ViewGroup.LayoutParams param = holder.thumbnail.getLayoutParams();
            param.height = thumbnailSize;
            param.width = thumbnailSize;
            holder.thumbnail.setLayoutParams(param);
            param = holder.selectBackground.getLayoutParams();
            param.height = thumbnailSize;
            param.width = thumbnailSize;
            holder.selectBackground.setLayoutParams(param);
            // The shade receives the selection background's own LayoutParams object, so the two
            // always share one size.
            holder.shade.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ImageCacheViewHolder) convertView.getTag();
        }
        // Both branches set every selection-related property, because a reused cell may still show
        // another task's check mark or tint.
        if (selectionMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (CacheActivity.selectedTasks.contains(taskList.get(position))) {
                holder.selectView.setImageResource(R.drawable.common_btn_selected);
                holder.selectBackground.setBackgroundColor(context
                        .getResources().getColor(R.color.selected_background_color));
            } else {
                holder.selectView
                        .setImageResource(R.drawable.common_btn_unselect);
                holder.selectBackground.setBackgroundColor(context
                        .getResources().getColor(R.color.transparent));
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.selectBackground
                    .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.timeline_griditem_selector));
        }
        // updateStatus must run after loadThumbnail so that, for a finished task without a
        // thumbnail of its own, the saved file replaces whatever loadThumbnail started.
        loadThumbnail(holder, task);

        updateStatus(holder, task);
        return convertView;
    }

    private void loadThumbnail(final ImageCacheViewHolder holder,
            final TaskInfo task) {

        // The memory cache may hold several sizes for one URI; only the first match is used.
        List<Bitmap> bitMaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
                task.getThumbnailUrl(), ImageLoader
                        .getInstance().getMemoryCache());

        Bitmap memoryCacheBitMap = null;

        if (bitMaps != null && bitMaps.size() > 0) {
            memoryCacheBitMap = bitMaps.get(0);
        }

        // cancelDisplayTask stops a load a reused view may still have pending, so that load cannot
        // later overwrite the bitmap set here.
        if (memoryCacheBitMap != null && !memoryCacheBitMap.isRecycled()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
            holder.thumbnail.setImageBitmap(bitMaps.get(0));
        } else {
            String localPic = "file://" + task.getSavePath() + task.getTaskName();
            final boolean hasCached = new File(task.getSavePath()
                    + task.getTaskName()).exists();
            if (hasCached) { 
                // 已存在，取本地缓存
                DiskImageLoader.displayImage(localPic,
                        holder.thumbnail, displayOptions);
            } else {
                // 不存在，下载缩略图到展示
                DiskImageLoader.displayImage(task.getThumbnailUrl(),
                        holder.thumbnail, displayOptions,
                        new ThumbnailLoadListener(this, task), null);
            }
        }
    }

    /**
     * Adds the task to the shared selection and restyles only the given cell, without a full
     * redraw; a null task still gets the selected look.
     */
    public void selectItem(ImageCacheViewHolder holder, int position) {
        TaskInfo task = taskList.get(position);
        if (task != null) {
            CacheActivity.selectedTasks.add(task);
        }
        holder.selectView.setImageResource(R.drawable.common_btn_selected);
        holder.selectBackground.setBackgroundColor(context.getResources()
                .getColor(R.color.selected_background_color));

    }

    /**
     * Unlike getView, which uses a transparent color for an unselected cell, this restores the
     * normal selector drawable.
     */
    public void deselectItem(ImageCacheViewHolder holder, int position) {
        TaskInfo task = taskList.get(position);
        if (task != null) {
            CacheActivity.selectedTasks.remove(task);
        }
        holder.selectView.setImageResource(R.drawable.common_btn_unselect);
        holder.selectBackground.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.timeline_griditem_selector));
    }

    /**
     * Only sets the flag; the caller has to call notifyDataSetChanged for visible cells to show or
     * hide their check marks.
     */
    public void enterSelectionMode() {
        selectionMode = true;
    }

    public void exitSelectionMode() {
        selectionMode = false;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Shade and ring are shown first because a reused cell may have hidden them for a finished
     * task. Progress is downloaded size over file size as a percentage truncated to int, so 512 of
     * 2048 bytes gives 0.25 * 100 = 25.
     */
    public void updateStatus(ImageCacheViewHolder holder, TaskInfo task) {
        int status = task.getTaskStatus();
        
        holder.shade.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        
        if (status == 65) { // downloading
            // With a file size of 0 the float division yields NaN or Infinity, which the int cast
            // turns into 0 or Integer.MAX_VALUE.
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_download);
        }else if (status == 67) { // paused
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_pause);
        }else if (status == 70) { // finished
            holder.progressBar.setVisibility(View.GONE);
            holder.shade.setVisibility(View.GONE);
           
            //判断这个任务是否创建了缩略图
            boolean hasCreated = task.hasThumbnail();
            if(! hasCreated){
            	//没有创建过缩略图，直接从磁盘中读取
            	String localPic = "file://" + task.getSavePath() + task.getTaskName();
            	DiskImageLoader.displayImage(localPic, holder.thumbnail, displayOptions);
            }
        }else if (status == 66) { // waiting
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_wait);
        }else if (status == 68) { // failed
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_pause);
        }
    }

    /**
     * Created once per inflated cell and stored in its tag, so a tapped view's holder can be
     * passed back into selectItem or deselectItem.
     */
    static class ImageCacheViewHolder {
        ImageView thumbnail;
        View shade;
        View selectBackground;
        ImageView selectView;
        CircleProgressBar progressBar;
    }

}
