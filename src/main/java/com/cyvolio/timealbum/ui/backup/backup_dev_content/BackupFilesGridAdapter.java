/*
 * Backs a four-column grid of a device's backup files, drawing each as a square thumbnail. Videos
 * also get a badge and their duration, and a selection overlay appears when a selected set is in
 * selection mode. The file list is held by reference and changed in place: deleteFiles drops files
 * whose result reports removal, and setFilesAttr sets the privacy flag on those that succeeded.
 * Both then refresh the grid. Cell size is fixed once at construction from the screen width.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLVideo;
import com.cyvolio.timealbum.tools.EditModeUtil.ISelectedSet;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

class BackupFilesGridAdapter extends BaseAdapter {

    private XLDevice mDevice;
    private Context mContext;
    private List<XLFile> mBackupFiles;
    /**
     * Side length in pixels of each square cell, shared by the thumbnail, the selection background
     * and the shade.
     */
    private int imageWidth;
    public static final int COLUM_NUM = 4;
    private ISelectedSet mSelectedSet;
    private boolean isEditStyle;

    /**
     * Shared by every instance. The same placeholder is shown while loading, for an empty source
     * and on failure. Bitmaps are cached in memory and on disk and decoded as RGB_565, which uses
     * half the memory of ARGB_8888 but has no alpha. The 300 ms fade-in runs only for images
     * fetched from the network, not for those coming from the disk or memory cache.
     */
    private static DisplayImageOptions options4BackupFile = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_default)

            .showImageForEmptyUri(R.drawable.pic_default)
            .showImageOnFail(R.drawable.pic_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .build();

    public BackupFilesGridAdapter(Context mContext, XLDevice dev, List<XLFile> backupFiles) {
        this.mDevice = dev;
        this.mContext = mContext;
        this.mBackupFiles = backupFiles;
        int pix = DimenUtil.dpToPx(1);
        // Four columns with three 1 dp gaps between them. For example, a 1080 px wide screen at 3
        // px per dp gives (1080 - 3*3) / 4 = 267 px, with the remainder dropped by integer
        // division.
        int px = (DimenUtil.getScreenWidth() - pix * (COLUM_NUM - 1)) / COLUM_NUM;
        imageWidth = px;
    }

    /**
     * Matches results to files by id. Matching files are gathered first and removed afterwards,
     * because removing from the list while iterating it would throw
     * ConcurrentModificationException.
     */
    public void deleteFiles(XLRtnResult[] result) {
        List<XLFile> mDelFiles = new ArrayList<>();
        for (XLRtnResult xlRtnResult : result) {
            // Only result codes 0 and 2 lead to removal; any other code leaves the file shown. An
            // empty result array changes nothing but still refreshes the grid.
            if (xlRtnResult.result == 0 || xlRtnResult.result == 2) {
                //找出删除成功的文件
                for (XLFile xlFile : mBackupFiles) {
                    if (xlFile.getId() == xlRtnResult.id) {
                        mDelFiles.add(xlFile);
                    }
                }
            }
        }
        // The list is the one given to the constructor, so the removal is also seen by whoever
        // else holds it.
        mBackupFiles.removeAll(mDelFiles);
        notifyDataSetChanged();
    }

    /**
     * Applies isPrivate to each file whose result is 0. Files with any other code keep their old
     * flag and are logged, so a partial failure leaves a mix.
     */
    public void setFilesAttr(XLRtnResult[] result, boolean isPrivate) {
        for (XLRtnResult xlRtnResult : result) {
            if (xlRtnResult.result == 0) {
                //找到设置成功的文件
                for (XLFile xlFile : mBackupFiles) {
                    // Every file with a matching id is updated, not just the first.
                    if (xlFile.getId() == xlRtnResult.id) {
                        xlFile.setFilePrivate(isPrivate);
                    }
                }
            } else {
                XLLog.e("BackupFiles", "有设置属性失败的 文件 ->" + xlRtnResult.id + ":" + xlRtnResult.result);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search comparing ids rather than object identity; returns -1 when no file matches.
     */
    public int getFilePosition(XLFile file) {
        for (int i = 0; i < mBackupFiles.size(); i++) {
            if (mBackupFiles.get(i).getId() == file.getId()) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEditStyle() {
        return isEditStyle;
    }


    @Override
    public int getCount() {
        return mBackupFiles.size();
    }

    @Override
    public XLFile getItem(int position) {
        return mBackupFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift as files are deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled views carry their ViewHolder in the tag, so every per-item field below must be
        // set on each call to clear the previous item's state.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.backup_files_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final XLFile item = getItem(position);
        //private mark
        holder.setPrivate(item.isPrivateOwn());
        DiskImageLoader.displayImage(item, 2, holder.mImageThumbnail, options4BackupFile, null, null);
        // Videos show a badge and duration. The else branch hides them again, which matters for
        // recycled views that last showed a video.
        if (item instanceof XLVideo) {
            holder.mVideoMark.setVisibility(View.VISIBLE);
            holder.mTvDuration.setVisibility(View.VISIBLE);
            XLVideo xlVideo = (XLVideo) item;
            String durationString = xlVideo.getDurationString();
            holder.mTvDuration.setText(durationString);
        } else {
            holder.mVideoMark.setVisibility(View.GONE);
            holder.mTvDuration.setVisibility(View.GONE);
        }
        // Without a selected set, the selection overlay keeps the state it already had, which for
        // a freshly built holder is hidden.
        if (mSelectedSet != null) {
            holder.setEditMode(mSelectedSet.isInSelectedMode(), mSelectedSet.isSelected(position) == true);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mImageThumbnail;
        View mIvShade;
        CircleProgressBar mCpbOperate;
        ImageView mIvIsPrivate;
        View mSelectBackground;
        ImageView mSelectView;
        RelativeLayout mContainer;
        TextView mTvDuration;
        ImageView mVideoMark;

        ViewHolder(View view) {
            mIvIsPrivate = ButterKnife.findById(view, R.id.iv_is_private);
            mImageThumbnail = ButterKnife.findById(view, R.id.image_thumbnail);
            mIvShade = ButterKnife.findById(view, R.id.iv_shade);
            mCpbOperate = ButterKnife.findById(view, R.id.cpb_operate);
            mSelectBackground = ButterKnife.findById(view, R.id.selectBackground);
            mSelectView = ButterKnife.findById(view, R.id.selectView);
            mContainer = ButterKnife.findById(view, R.id.container);
            mTvDuration = ButterKnife.findById(view, R.id.tv_duration);
            mVideoMark = ButterKnife.findById(view, R.id.iv_video_mark);
            //adjust size
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageWidth,
                    imageWidth);
            // Makes the whole cell a square of imageWidth on each side so grid rows line up.
            RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
            container.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams lpImageThumbnail = mImageThumbnail.getLayoutParams();
            lpImageThumbnail.height = imageWidth;
            lpImageThumbnail.width = imageWidth;
            mImageThumbnail.setLayoutParams(lpImageThumbnail);
            ViewGroup.LayoutParams lpSelectBackground = mSelectBackground.getLayoutParams();
            lpSelectBackground.height = imageWidth;
            lpSelectBackground.width = imageWidth;
            mSelectBackground.setLayoutParams(lpSelectBackground);
            // The shade reuses the selection background's LayoutParams object, so a later change
            // to one also changes the other.
            mIvShade.setLayoutParams(lpSelectBackground);
            // Progress ring, shade and check mark start hidden; only the check mark is shown
            // again, by setEditMode.
            mCpbOperate.setVisibility(View.GONE);
            mIvShade.setVisibility(View.GONE);
            mSelectView.setVisibility(View.GONE);
        }


        public void setPrivate(boolean isPrivate) {

        }

        /**
         * In edit mode the check mark shows, and the background is tinted when selected or
         * transparent otherwise. Leaving edit mode hides the check mark and restores the grid item
         * selector drawable.
         */
        public void setEditMode(boolean isEditMode, boolean isSeleted) {
            if (isEditMode) {
                mSelectView.setVisibility(View.VISIBLE);
                if (isSeleted) {
                    mSelectView.setImageResource(R.drawable.common_btn_selected);
                    mSelectBackground.setBackgroundColor(mContext.getResources().getColor(R.color.selected_background_color));
                } else {
                    mSelectView.setImageResource(R.drawable.transparent);
                    mSelectBackground.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            } else {
                mSelectView.setVisibility(View.GONE);
                mSelectBackground.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timeline_griditem_selector));
            }
        }
    }

    /**
     * Takes effect on the next getView; the adapter does not refresh itself here.
     */
    public void setSelectedSet(ISelectedSet selectedSet) {
        mSelectedSet = selectedSet;
    }

}
