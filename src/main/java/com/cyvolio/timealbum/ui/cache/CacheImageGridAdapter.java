/*
 * Backs a grid of cached downloads sized for four square cells per row. Each cell shows a
 * thumbnail, plus a shade and a circular progress bar that follow the item's download state. The
 * thumbnail comes straight from the image loader's memory cache when a live bitmap is there, and
 * otherwise loads through DiskImageLoader. toggleEditMode turns on per-cell selection markers, and
 * setSelectItem toggles items in a map keyed by file URL. getSelectedItems returns that same map,
 * which callers can pass to deleteFiles. changeItemStat refreshes one visible cell's state without
 * rebuilding the grid.
 */
package com.cyvolio.timealbum.ui.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.domain.DownLoadFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CacheImageGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Keyed by getFileUrl, so two items with the same URL share one slot. Cleared whenever edit
     * mode is switched off, and handed out as the live map by getSelectedItems.
     */
    private HashMap<String, DownLoadFile> mSelectedIItemMap = new HashMap<String, DownLoadFile>();
    /**
     * The constructor replaces this with the caller's list object, so removals in deleteFiles also
     * change that list.
     */
    private List<DownLoadFile> downLoadFileList = new ArrayList<DownLoadFile>();
    public final static int COLUM_NUM = 4;
    /**
     * Shared by every instance. pic_default shows while loading, for an empty URI and on failure.
     * resetViewBeforeLoading clears a recycled cell so it never briefly shows the previous item's
     * picture.
     */
    private static DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_default)
            .showImageForEmptyUri(R.drawable.pic_default)
            .showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer()).build();
    private int imageWidth;
    private boolean isEditStyle;

    public CacheImageGridAdapter(List<DownLoadFile> downLoadList, Context context) {
        mContext = context;
        downLoadFileList = downLoadList;
        int space = DimenUtil.dpToPx(1.0F);
        // Cell side is the screen width less three 1dp gaps, split four ways with integer
        // division. For example, a 1080px screen at 3px per dp gives (1080 - 9) / 4 = 267.
        imageWidth = (DimenUtil.getScreenWidth() - (3 * space)) / 4;

    }

    /**
     * Only the map's values are used. Each is removed with List.remove(Object), so matching relies
     * on DownLoadFile equality, and values not in the list are skipped. The notify makes the grid
     * redraw without them.
     */
    public void deleteFiles(HashMap<String, DownLoadFile> deleteFiles) {
        Collection<DownLoadFile> files = deleteFiles.values();
        for (Iterator<DownLoadFile> iterator = files.iterator(); iterator.hasNext();) {
            DownLoadFile downLoadFile = (DownLoadFile)iterator.next();
            downLoadFileList.remove(downLoadFile);
        }
        notifyDataSetChanged();
    }

    public boolean isEditStyle() {
        return isEditStyle;
    }

    /**
     * Leaving edit mode drops the selection, so re-entering starts empty. The notify redraws every
     * visible cell with or without its marker.
     */
    public void toggleEditMode() {
        isEditStyle = !isEditStyle;
        if (!isEditStyle) {
            mSelectedIItemMap.clear();
        }
        notifyDataSetChanged();
    }

    public HashMap<String, DownLoadFile> getSelectedItems() {
        return mSelectedIItemMap;
    }

    /**
     * Changes the given cell directly instead of notifying, so convertView must be the cell now
     * showing this position and must carry the ViewHolder tag set in getView. Calling it again on
     * the same item undoes the selection.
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
     * convertView must come from getView, since only there does the ViewHolder tag get set.
     */
    public void changeItemStat(View convertView, DownLoadFile downLoadFile) {
        ViewHolder holder = (ViewHolder)convertView.getTag();
        setStat(holder, downLoadFile);
    }

    @Override
    public int getCount() {
        return downLoadFileList.size();
    }

    @Override
    public DownLoadFile getItem(int position) {
        return downLoadFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after deleteFiles removes earlier items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Bitmap cacheBitmap = null;
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cache_image_grid_item,
                    null);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.image_thumbnail);
            holder.cpbOpetate = (CircleProgressBar)convertView.findViewById(R.id.cpb_operate);
            holder.selectBackground = convertView.findViewById(R.id.selectBackground);
            holder.selectView = (ImageView)convertView.findViewById(R.id.selectView);
            holder.imageShadow = convertView.findViewById(R.id.iv_shade);
            // Square cell of imageWidth on each side; the thumbnail, selection background and
            // shade below are given the same size.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageWidth,
                    imageWidth);
            ViewGroup container = (ViewGroup)convertView.findViewById(R.id.container);
            container.setLayoutParams(layoutParams);
            convertView.setTag(holder);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.height = imageWidth;
            params.width = imageWidth;
            holder.image.setLayoutParams(params);
            // The same params object goes to both selectBackground and imageShadow, so both match
            // the thumbnail.
            params = holder.selectBackground.getLayoutParams();
            params.height = imageWidth;
            params.width = imageWidth;
            holder.selectBackground.setLayoutParams(params);
            holder.imageShadow.setLayoutParams(params);
        }
        DownLoadFile downLoadFile = getItem(position);
        // On a memory cache hit, the image is set at once so scrolling does not flicker.
        // cancelDisplayTask stops a load still pending on this recycled ImageView, which would
        // otherwise later replace the cached bitmap. Recycled bitmaps cannot be drawn, so they
        // fall through to the loader.
        List<Bitmap> cacheBitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(
                downLoadFile.getThumbnailUrl(), ImageLoader.getInstance().getMemoryCache());
        if (cacheBitmaps.size() > 0) {
            cacheBitmap = cacheBitmaps.get(0);
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageBitmap(cacheBitmaps.get(0));
        } else {
            DiskImageLoader.displayImage(downLoadFile.getThumbnailUrl(), holder.image,
                    defaultOption);
        }
        setStat(holder, downLoadFile);
        if (isEditStyle) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (mSelectedIItemMap.get(downLoadFile.getFileUrl()) != null) {
                holder.selectView.setImageResource(R.drawable.common_btn_selected);
                holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(
                        R.color.selected_background_color));
            } else {
                holder.selectView.setImageResource(R.drawable.transparent);
                holder.selectBackground.setBackgroundColor(mContext.getResources().getColor(
                        R.color.transparent));
            }
        } else {
            // Outside edit mode the marker is hidden and the background returns to the
            // pressed-state selector.
            holder.selectView.setVisibility(View.GONE);
            holder.selectBackground.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.timeline_griditem_selector));
        }
        return convertView;
    }

    /**
     * State codes are 0 waiting, 1 paused, 2 downloading, 3 done and 4 failed. The shade and
     * progress bar are made visible first and hidden only for 3, so a recycled cell from a
     * finished item gets them back. An unknown code leaves them visible with whatever progress and
     * icon the cell had before.
     */
    private void setStat(ViewHolder holder, DownLoadFile downLoadFile) {

        int state = downLoadFile.getState();
        holder.imageShadow.setVisibility(View.VISIBLE);
        holder.cpbOpetate.setVisibility(View.VISIBLE);
        if (state == 2) { // 下载中
            holder.cpbOpetate.setProgress(downLoadFile.computeProgress());
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_download);

        } else if (state == 1) { // 暂停
            holder.cpbOpetate.setProgress(downLoadFile.computeProgress());
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_pause);

        } else if (state == 3) { // 完成
            holder.cpbOpetate.setVisibility(View.GONE);
            holder.imageShadow.setVisibility(View.GONE);
        } else if (state == 0) { // 等待
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_wait);
            holder.cpbOpetate.setProgress(downLoadFile.computeProgress());
        } else if (state == 4) { // 失败
            holder.cpbOpetate.setProgress(downLoadFile.computeProgress());
            holder.cpbOpetate.setImageResource(R.drawable.cache_file_pause);
        }
    }

    /**
     * Holds child views found once per inflated cell, so rebinding skips findViewById.
     */
    static class ViewHolder {
        ImageView image;
        CircleProgressBar cpbOpetate;
        View selectBackground;
        ImageView selectView;
        View imageShadow;
    }
}
