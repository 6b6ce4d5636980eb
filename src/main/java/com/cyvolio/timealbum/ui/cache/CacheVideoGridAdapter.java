/*
 * Backs a grid of cached video downloads sized for two cells per row. Each cell shows a
 * fixed-ratio thumbnail, the file name, a status line and a progress ring, and the duration once
 * the download is done. Thumbnails come from the image loader's memory cache when a live bitmap is
 * present, and otherwise load through DiskImageLoader with video placeholders. Edit mode,
 * selection keyed by file URL and deleteFiles work on the list passed in, just as the image grid
 * does. changeItemStat updates one visible cell's status text and progress without a full notify.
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

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.domain.DownLoadFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CacheVideoGridAdapter extends BaseAdapter {

    /**
     * Public and static, so it is shared. video_default shows while loading, for an empty URI and
     * on failure.
     */
    public static DisplayImageOptions videoOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.video_default)
            .showImageForEmptyUri(R.drawable.video_default)
            .showImageOnFail(R.drawable.video_default).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer()).build();
    private LayoutInflater inflater;
    private List<DownLoadFile> downLoadFileList = new ArrayList<DownLoadFile>();
    private int shotWidth = 0;
    private int shotHeight = 0;
    private boolean isEditStyle;

    private HashMap<String, DownLoadFile> mSelectedIItemMap = new HashMap<String, DownLoadFile>();


    public CacheVideoGridAdapter(List<DownLoadFile> downLoadList, Context context) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list object, so deleteFiles removes items from that same list.
        this.downLoadFileList = downLoadList;
        // Two cells share the width left after three margins. For example, a 1080px screen with a
        // 30px margin gives (1080 - 90) / 2 = 495.
        shotWidth = (int)(DimenUtil.getScreenWidth(context) - (int)context
                .getResources().getDimension(R.dimen.video_item_margin) * 3) / 2;
        // Width over height is 1.58, so a 495 width gives (int)(495 / 1.58) = 313.
        shotHeight = (int)((shotWidth / 1.58));
        mContext = context;
    }
    /**
     * Set in the constructor. Used to look up selection colours, drawables and the failure text.
     */
    private Context mContext;

    public boolean isEditStyle() {
        return isEditStyle;
    }

    /**
     * Switching off clears the selection, and the notify redraws each visible cell's marker.
     */
    public void toggleEditMode() {
        isEditStyle = !isEditStyle;
        if (!isEditStyle) {
            mSelectedIItemMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * convertView must have the ViewHolder tag set in getView.
     */
    public void changeItemStat(View convertView, DownLoadFile downLoadFile) {
        ViewHolder holder = (ViewHolder)convertView.getTag();
        setStat(holder, downLoadFile);
    }

    /**
     * Toggles membership by file URL and repaints only this cell. The background set here stays
     * until getView next binds the cell.
     */
    public void setSelectItem(int position, View convertView) {
        DownLoadFile downLoadFile = downLoadFileList.get(position);
        ViewHolder holder = (ViewHolder)convertView.getTag();
        if (mSelectedIItemMap.get(downLoadFile.getFileUrl()) != null) {
            mSelectedIItemMap.remove(downLoadFile.getFileUrl());
            holder.selectView.setImageResource(R.drawable.transparent);
            holder.selectBackground.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.timeline_griditem_selector));
        } else {
            mSelectedIItemMap.put(downLoadFile.getFileUrl(), downLoadFile);
            holder.selectView.setImageResource(R.drawable.common_btn_selected);
            holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(
                    R.color.selected_background_color));
        }
    }

    /**
     * Matches map values against the list with List.remove(Object), which uses DownLoadFile
     * equality. Values not present are ignored.
     */
    public void deleteFiles(HashMap<String, DownLoadFile> deleteFiles) {
        Collection<DownLoadFile> files = deleteFiles.values();
        for (Iterator<DownLoadFile> iterator = files.iterator(); iterator.hasNext();) {
            DownLoadFile downLoadFile = (DownLoadFile)iterator.next();
            downLoadFileList.remove(downLoadFile);
        }
        notifyDataSetChanged();
    }

    public HashMap<String, DownLoadFile> getSelectedItems() {
        return mSelectedIItemMap;
    }

    @Override
    public int getCount() {
        return downLoadFileList.size();
    }

    /**
     * Returns Object, so callers must cast to DownLoadFile.
     */
    @Override
    public Object getItem(int position) {
        return downLoadFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift once items are deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Bitmap cacheBitmap = null;
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.cache_video_grid_item, null);
            holder = new ViewHolder();
            holder.state = (TextView)convertView.findViewById(R.id.tv_stat);
            holder.videoShot = (ImageView)convertView.findViewById(R.id.iv_shot);
            holder.cpbOpetate = (CircleProgressBar)convertView.findViewById(R.id.cpb_operate);
            holder.videoName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.videoLength = (TextView)convertView.findViewById(R.id.tv_length);
            holder.selectBackground = convertView.findViewById(R.id.selectBackground);
            holder.selectView = (ImageView)convertView.findViewById(R.id.selectView);
            holder.videoShadow = convertView.findViewById(R.id.iv_shade);
            // 设置图片大小
            ViewGroup.LayoutParams params = holder.videoShot.getLayoutParams();
            // The thumbnail and shade share one params object, so the shade always covers the
            // thumbnail exactly.
            params.height = shotHeight;
            params.width = shotWidth;
            holder.videoShot.setLayoutParams(params);
            holder.videoShadow.setLayoutParams(params);
            params = holder.selectBackground.getLayoutParams();
            params.height = shotHeight;
            params.width = shotWidth;
            holder.selectBackground.setLayoutParams(params);
            // The tag is set only on first inflation; the reuse path above reads it back.
            convertView.setTag(holder);
        }

        DownLoadFile video = downLoadFileList.get(position);
        // Memory cache first. On a live hit, the pending load on this recycled view is cancelled
        // so it cannot later overwrite the cached bitmap.
        List<Bitmap> cacheBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
                video.getThumbnailUrl(), ImageLoader.getInstance().getMemoryCache());
        if (cacheBitmaps.size() > 0) {
            cacheBitmap = cacheBitmaps.get(0);
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.videoShot);
            holder.videoShot.setImageBitmap(cacheBitmaps.get(0));
        } else {
            DiskImageLoader.displayImage(video.getThumbnailUrl(), holder.videoShot, videoOption);
        }
        // This tag on the thumbnail view is separate from the holder tag on convertView. It is
        // rebound on every call, so it matches the item now shown.
        holder.videoShot.setTag(video);
        setStat(holder, video);
        if (isEditStyle()) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (mSelectedIItemMap.get(video.getFileUrl()) != null) {
                holder.selectView.setImageResource(R.drawable.common_btn_selected);
                holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(
                        R.color.selected_background_color));
            } else {
                holder.selectView.setImageResource(R.drawable.transparent);
                holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(
                        R.color.transparent));
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.selectBackground.setBackgroundResource(R.drawable.common_listitem_selector);
        }
        return convertView;

    }

    /**
     * The name is set for every state. The duration shows and the shade hides only when the state
     * is 3. The ring is made visible first and hidden only for 3, so recycled cells get it back.
     * Any code outside 0 to 4 leaves the status text and ring icon from the previous binding.
     */
    private void setStat(ViewHolder holder, DownLoadFile xlFile) {
        // 设置名字
        String name = xlFile.getFileName();
        holder.videoName.setText(name);
        // 设置时长
        if (xlFile.getState() == 3) { // 完成
            holder.videoLength.setVisibility(View.VISIBLE);
            holder.videoShadow.setVisibility(View.GONE);
            // getVideoDuration is formatted by TimeAlbumUtil.getTimeString2 for display.
            holder.videoLength.setText(TimeAlbumUtil.getTimeString2((xlFile.getVideoDuration())));
        } else {
            holder.videoLength.setVisibility(View.GONE);
            holder.videoShadow.setVisibility(View.VISIBLE);
        }
        int state = xlFile.getState();
        holder.cpbOpetate.setVisibility(View.VISIBLE);
        if (state == 2) { // 下载中
            holder.cpbOpetate.setProgress(xlFile.computeProgress());
            // While downloading, the status line shows the size text built by DownLoadFile.
            holder.state.setText(getDownloadSizeString(xlFile));
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_download);

        } else if (state == 1) { // 暂停
            holder.state.setText(R.string.download_task_stop);
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_pause);
            holder.cpbOpetate.setProgress(xlFile.computeProgress());

        } else if (state == 3) { // 完成
            holder.cpbOpetate.setVisibility(View.GONE);
            // Completed items clear the status text, so a recycled cell does not keep an old
            // message.
            holder.state.setText("");
        } else if (state == 0) {
            holder.cpbOpetate.setProgress(xlFile.computeProgress());// 等待
            holder.state.setText(R.string.download_task_wait);
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_wait);
        } else if (state == 4) { // 失败
            holder.cpbOpetate.setProgress(xlFile.computeProgress());
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_pause);
            // The failure text comes from CacheFileActivity.getFailCodeString, using this
            // adapter's context.
            holder.state.setText(CacheFileActivity.getFailCodeString(mContext,xlFile));
        }
    }

    /**
     * Delegates to DownLoadFile.getDownloadSizeString.
     */
    public String getDownloadSizeString(DownLoadFile downLoadFile){
        return downLoadFile.getDownloadSizeString();
    }
    
    /**
     * Public and static, so code outside the adapter can read the cell views from a convertView
     * tag.
     */
    public static class ViewHolder {
        public TextView state;
        public ImageView videoShot;
        public CircleProgressBar cpbOpetate;
        public TextView videoName;
        public TextView videoLength;
        public View selectBackground;
        public ImageView selectView;
        public View videoShadow;

    }
}
