/*
 * Backs a four-column grid of thumbnails from an XLFileCollectionInf, with each cell sized as a
 * square from the screen width. In edit mode it shows a check overlay and tracks selected files in
 * a LongSparseArray keyed by file id; leaving edit mode clears the selection. getView loads each
 * thumbnail through DiskImageLoader and asks the collection to load more files once binding comes
 * within 20 items of the end.
 */
package com.cyvolio.timealbum.ui.album;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.common.XLFileCollectionInf;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

public class AlbumImageGridAdapter extends BaseAdapter {
    /**
     * Column count that the cell width is derived from.
     */
    public static final int COLUM_NUM = 4;
    private Context mContext;
    private XLFileCollectionInf mData;
    /**
     * Keyed by file id rather than position, so a selection stays attached to its file when views
     * are recycled.
     */
    private LongSparseArray<XLFile> mSelectedItems = new LongSparseArray<XLFile>();

    private boolean isEditStyle;
    /**
     * Square cell side in pixels, computed once in the constructor.
     */
    private int imageWidth;

    public AlbumImageGridAdapter(XLFileCollectionInf data, Context context) {
        mContext = context;
        mData = data;
        int columnSpace = DimenUtil.dpToPx(1);
        // The screen width minus three one-dp gaps, split four ways with integer division. For
        // example, at 1080 px with dpToPx(1) giving 3, (1080 - 9) / 4 = 267.
        imageWidth = (DimenUtil.getScreenWidth() - columnSpace
                * (COLUM_NUM - 1))
                / COLUM_NUM;
        // Each cell is then widened by half a dp's worth of pixels.
        imageWidth = imageWidth + DimenUtil.dpToPx(0.5f);
    }

    /**
     * Linear scan that compares ids, not references; returns -1 when the file is not loaded.
     */
    public int getFilePosition(XLFile file) {
        int pos = -1;
        for (int i = 0; i < mData.getFileCount(); i++) {
            if (mData.getFile(i).getId() == file.getId()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Removes every id first and notifies once at the end.
     */
    public void deleteFiles(long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            mData.removeFile(ids[i]);
        }
        notifyDataSetChanged();
    }

    public boolean isEditStyle() {
        return isEditStyle;
    }

    public void toggleEditMode() {
        isEditStyle = !isEditStyle;
        if (!isEditStyle) {
            mSelectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public LongSparseArray<XLFile> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Toggles the selection of the file at position and repaints the given row directly, without
     * notifyDataSetChanged. convertView must come from getView, because its tag must hold a
     * ViewHolder.
     */
    public void setSelectItem(int position, View convertView) {
        XLFile file = mData.getFile(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (mSelectedItems.get(file.getId()) != null) {
            mSelectedItems.remove(file.getId());
            holder.selectView.setImageResource(R.drawable.transparent);
            holder.selectBackground.setBackgroundColor(0);
        } else {
            mSelectedItems.put(file.getId(), file);
            holder.selectView.setImageResource(R.drawable.common_btn_selected);
            holder.selectBackground.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.selected_background_color));
        }
    }

    @Override
    public int getCount() {
        return mData.getFileCount();
    }

    @Override
    public XLFile getItem(int position) {
        return mData.getFile(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not the file id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder and sizing, so only the binding below runs.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.album_image_grid_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.image_thumbnail);
            holder.selectBackground = convertView
                    .findViewById(R.id.selectBackground);
            holder.selectView = (ImageView) convertView
                    .findViewById(R.id.selectView);

            // Gives the cell container square layout params at imageWidth.
            AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
                    imageWidth, imageWidth);
            ViewGroup container = (ViewGroup) convertView
                    .findViewById(R.id.container);
            container.setLayoutParams(layout);
            convertView.setTag(holder);
            ViewGroup.LayoutParams params = null;
            params = holder.image.getLayoutParams();
            params.height = imageWidth;
            params.width = imageWidth;
            holder.image.setLayoutParams(params);
            params = holder.selectBackground.getLayoutParams();
            params.height = imageWidth;
            params.width = imageWidth;
            holder.selectBackground.setLayoutParams(params);
        }
        XLFile xFile = getItem(position);
        DiskImageLoader.displayImage(xFile, xFile.getImageType(),
                holder.image);

        // Selection visuals are reapplied on every bind, because a recycled view may still show
        // another file's state.
        if (isEditStyle) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (mSelectedItems.get(xFile.getId()) != null) {
                holder.selectView.setImageResource(R.drawable.common_btn_selected);
                holder.selectBackground.setBackgroundColor(mContext
                        .getResources().getColor(
                                R.color.selected_background_color));
            } else {
                holder.selectView.setImageResource(R.drawable.transparent);
                holder.selectBackground.setBackgroundColor(0);
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
            // Outside edit mode the background reverts to the pressed-state selector drawable.
            holder.selectBackground.setBackgroundDrawable(mContext
                    .getResources().getDrawable(
                            R.drawable.timeline_griditem_selector));
        }

        // prefetch the next page when nearing the end of the loaded files
        if (position >= mData.getFileCount() - 20 && !mData.reachTail()
                && !mData.isLoadingData()) {
            // For example, with 100 files loaded, binding position 80 or later calls loadBehind,
            // unless the tail has been reached or a load is reported in progress.
            mData.loadBehind();
        }
        return convertView;
    }

    /**
     * Caches a cell's views in its tag so that rebinding skips findViewById.
     */
    public class ViewHolder {

        ImageView image;
        ImageView selectView;
        View selectBackground;
    }
}
