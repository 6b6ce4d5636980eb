/*
 * Shows non-image download tasks as cells half the screen width wide, each with a thumbnail, name,
 * progress ring and status text. getView reuses a cell through its holder and applies the
 * selection look, using selectionMode and the shared CacheActivity.selectedTasks. It then calls
 * loadThumbnail and updateStatus. Thumbnails come from the memory cache or else from the task's
 * thumbnail URL, with the unknown-file icon as placeholder. Selection toggling restyles one cell
 * in place, while the mode switches need a later notifyDataSetChanged to take effect.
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
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.util.List;

/**
 * Grid adapter for non-image cached tasks: thumbnail, name and status text per row. It uses the
 * same shared CacheActivity.selectedTasks as ImageCacheAdapter.
 */
public class OtherFileCacheAdapter  extends BaseAdapter {

    private final static String TAG = OtherFileCacheAdapter.class.getSimpleName();

    /**
     * Held by reference, not copied, and getCount and getItem treat null as empty, so a null list
     * shows no cells.
     */
    private List<TaskInfo> taskList;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Cell width is half the screen width, and the height divides it by 1.58. A 1080-pixel screen
     * gives width 540 and height (int) (540 / 1.58) = 341.
     */
    private int columnWidth;
    private int itemHeight;
    /**
     * Read only in getView, so a change shows up only after the grid redraws.
     */
    private boolean selectionMode;

    /**
     * Shared by every instance: the unknown-file icon covers loading, an empty URI and failure,
     * and resetViewBeforeLoading clears a reused view before the new load.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_unknown)
            .showImageForEmptyUri(R.drawable.query_dir_unknown)
            .showImageOnFail(R.drawable.query_dir_unknown).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
            .displayer(new SimpleBitmapDisplayer()).build();

    public OtherFileCacheAdapter(Context context, List<TaskInfo> taskList) {
        super();
        this.taskList = taskList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        columnWidth = DimenUtil.getScreenWidth(context) / 2;
        itemHeight = (int) (columnWidth / 1.58);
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
        OtherFileCacheViewHolder holder;
        TaskInfo task = taskList.get(position);
        // Inflate and size a cell only when no reused view is given; a reused view already holds
        // its holder in its tag.
        if (convertView == null) {
            holder = new OtherFileCacheViewHolder();
            convertView = inflater.inflate(R.layout.cache_otherfile_grid_item, parent, false);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_stat_otherfile);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_shot_otherfile);
            holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.cpb_operate_otherfile);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_otherfile);
            holder.selectBackground = convertView
                    .findViewById(R.id.selectBackground_otherfile);
            holder.selectView = (ImageView) convertView
                    .findViewById(R.id.selectView_otherfile);
			holder.shade = convertView.findViewById(R.id.iv_shade_otherfile);
            ViewGroup.LayoutParams param = holder.thumbnail.getLayoutParams();
            param.height = itemHeight;
            param.width = columnWidth;
            holder.thumbnail.setLayoutParams(param);
            // The shade gets the thumbnail's own LayoutParams object, so both share one size; the
            // selection background is set separately to the same width and height.
            holder.shade.setLayoutParams(param);
            param = holder.selectBackground.getLayoutParams();
            param.height = itemHeight;
            param.width = columnWidth;
            holder.selectBackground.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (OtherFileCacheViewHolder) convertView.getTag();
        }
        // Every selection-related property is set in both branches because a reused cell may still
        // show another task's check mark or tint.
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
        loadThumbnail(holder, task);
        updateStatus(holder, task);
        return convertView;
    }

    private void loadThumbnail(final OtherFileCacheViewHolder holder,
            final TaskInfo task) {

        // The memory cache may hold several sizes for one URI; only the first match is used.
        List<Bitmap> bitMaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
                task.getThumbnailUrl(), ImageLoader
                        .getInstance().getMemoryCache());
        Bitmap memoryCacheBitMap = null;
        if (bitMaps != null && bitMaps.size() > 0) {
            memoryCacheBitMap = bitMaps.get(0);
        }
        // cancelDisplayTask stops a load that a reused view may still have pending, so that load
        // cannot later replace the cached bitmap set here.
        if (memoryCacheBitMap != null && !memoryCacheBitMap.isRecycled()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
            holder.thumbnail.setImageBitmap(bitMaps.get(0));
        } else {
            // Without a usable cached bitmap the thumbnail URL is always loaded; unlike the image
            // adapter, no local file is checked first.
            DiskImageLoader.displayImage(task.getThumbnailUrl(),
                    holder.thumbnail, displayOptions,
                    new OtherFileThumbnailLoadListener(this, task), null);
        }

    }

    /**
     * Adds the task to the shared selection and restyles only the given cell, with no full redraw;
     * a null task still gets the selected look.
     */
    public void selectItem(OtherFileCacheViewHolder holder, int position) {
        TaskInfo task = taskList.get(position);
        if (task != null) {
        	CacheActivity.selectedTasks.add(task);
        }
        holder.selectView.setImageResource(R.drawable.common_btn_selected);
        holder.selectBackground.setBackgroundColor(context.getResources()
                .getColor(R.color.selected_background_color));



    }

    /**
     * Restores the normal selector drawable, whereas getView paints an unselected cell transparent
     * in selection mode.
     */
    public void deselectItem(OtherFileCacheViewHolder holder, int position) {
        TaskInfo task = taskList.get(position);
        if (task != null) {
        	CacheActivity.selectedTasks.remove(task);
        }
        holder.selectView.setImageResource(R.drawable.common_btn_unselect);
        holder.selectBackground.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.timeline_griditem_selector));
    }

    /**
     * Only sets the flag; visible cells change once the caller calls notifyDataSetChanged.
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
     * The name is set for every status. Shade and ring are shown first because a reused finished
     * cell may have hidden them. The status text is visible for downloading, paused, waiting and
     * failed tasks, and hidden only for finished ones.
     */
    public void updateStatus(OtherFileCacheViewHolder holder, TaskInfo task) {
        int status = task.getTaskStatus();

        holder.shade.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.nameText.setText(task.getTaskName());
        
        if (status == 65) { // downloading
            holder.statusText.setVisibility(View.VISIBLE);
            // Percentage truncated to int: 300 of 1200 bytes gives 0.25 * 100 = 25. A file size of
            // 0 yields NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_download);
            // Shows downloaded over total bytes, both formatted by FileSizeFormatter.formatSize.
            holder.statusText.setText(FileSizeFormatter.formatSize(task.getDownloadSize()) + "/"
                    + FileSizeFormatter.formatSize(task.getFileSize()));

        }else if(status == 67) { // paused
            holder.statusText.setVisibility(View.VISIBLE);
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            XLLog.log(TAG, "progress pause-->" + progress);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_pause);
            holder.statusText.setText("任务暂停");
        }else if (status == 70) { // finished
            holder.progressBar.setVisibility(View.GONE);
            holder.shade.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }else if (status == 66) { // waiting
            holder.statusText.setVisibility(View.VISIBLE);
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_wait);
            holder.statusText.setText("任务等待中……");
        }else if (status == 68) { // failed
            holder.statusText.setVisibility(View.VISIBLE);
            int progress = (int) ((task.getDownloadSize() / (float) task
                    .getFileSize()) * 100);
            holder.progressBar.setProgress(progress);
            holder.progressBar.setImageResource(R.drawable.cache_file_pause);
            //按错误显示对应的错误
            if(task.getErrorCode() == 49){
                //连接错误
                holder.statusText.setText("连接错误");
            } else if(task.getErrorCode() == 54){
                //文件读写错误
                holder.statusText.setText("文件读写错误");
            }else if(task.getErrorCode() == 50){
                //网络错误
                holder.statusText.setText("网络错误");
            }else if(task.getErrorCode() == 53){
                //URL错误
                holder.statusText.setText("下载地址解析错误");
            }else if(task.getErrorCode() == 51){
                //未知错误
                holder.statusText.setText("未知错误");
            }else {
                //未知错误
                holder.statusText.setText("未知错误");
            }
        }
    }

    /**
     * Created once per inflated cell and stored in its tag, so a tapped view's holder can be
     * handed back to selectItem or deselectItem.
     */
    static class OtherFileCacheViewHolder {
        ImageView thumbnail;
        View shade;
        public TextView statusText;
        View selectBackground;
        ImageView selectView;
        CircleProgressBar progressBar;
        public TextView nameText;
    }
}
