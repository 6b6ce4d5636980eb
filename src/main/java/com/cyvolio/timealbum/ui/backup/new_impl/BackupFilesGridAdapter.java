/*
 * Shows one device's files as a four-column grid of square thumbnails, with a duration and mark
 * for videos and optional selection marks. The adapter keeps the list it was given and changes it
 * in place when operation results arrive: removeResults drops files and updateResultAttribute sets
 * their privacy flag, both matching by file id and both refreshing the grid. Each cell view is
 * inflated once and reused through a ViewHolder, whose fields ButterKnife fills and which is sized
 * to the square computed in the constructor.
 */
package com.cyvolio.timealbum.ui.backup.new_impl;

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
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.tools.select.ItemSelector;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class BackupFilesGridAdapter extends BaseAdapter {

    public static final int columnCount = 4;

    /**
     * Shared by every thumbnail: a placeholder for loading, empty or failed loads, memory and disk
     * caching, RGB_565 at two bytes per pixel instead of four, and a 300 ms fade only for images
     * from the network. resetViewBeforeLoading keeps recycled cells from showing the previous
     * file's picture.
     */
    private static DisplayImageOptions thumbnailOptions =
            new DisplayImageOptions
                    .Builder()
                    .showImageOnLoading(R.drawable.pic_default)
                    .showImageForEmptyUri(R.drawable.pic_default)
                    .showImageOnFail(R.drawable.pic_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                    .build();

    private Context context;
    private List<DeviceFile> files;
    private int itemSize;
    private ItemSelector selectionState;
    private boolean selectMode;
    private XLDevice device;

    public BackupFilesGridAdapter(Context context, XLDevice device, List<DeviceFile> files) {
        this.device = device;
        this.context = context;
        this.files = files;

        int spaceSize = DimenUtil.dpToPx(1.0F);
        // Four columns with three 1 dp gaps share the screen width; for example, a 1080 px screen
        // at 3 px per dp gives (1080 - 3 * 3) / 4 = 267 px per cell, with integer division
        // dropping the remainder.
        itemSize = (DimenUtil.getScreenWidth() - spaceSize * (BackupFilesGridAdapter.columnCount - 1)) / BackupFilesGridAdapter.columnCount;
    }

    /**
     * 根据结果移除结果码为0或2的文件
     */
    public void removeResults(XLRtnResult[] results) {
        // Matches are collected first and removed after the loops, because removing from files
        // while iterating over it would throw a ConcurrentModificationException.
        List<DeviceFile> fl = new ArrayList<DeviceFile>();
        for (XLRtnResult result : results) {
            // Codes 0 and 2 both count as done here, and every file whose id matches, duplicates
            // included, is removed.
            boolean success = (result.result == 0 || result.result == 2);
            if (success) {
                for (DeviceFile f : files) {
                    if (f.getFileId() == result.id) {
                        fl.add(f);
                    }
                }
            }
        }
        files.removeAll(fl);
        notifyDataSetChanged();
    }

    /**
     * 根据结果更新 文件模型中的属性数据
     */
    public void updateResultAttribute(XLRtnResult[] results, boolean private2Public) {
        for (XLRtnResult result : results) {
            // Only code 0 applies the new flag, unlike removeResults, which also accepts 2; other
            // codes leave the file unchanged and are logged.
            if (result.result == 0) {
                for (DeviceFile f : files) {
                    if (f.getFileId() == result.id) {
                        f.setPrivacyAttribute(private2Public);
                    }
                }
            } else {
                XLLog.e("BackupFiles", "有设置属性失败的 文件 ->" + result.id + ":" + result.result);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取文件在列表中的位置，不存在时返回-1
     */
    public int indexOfFile(DeviceFile file) {
        // Compares by file id rather than by reference, so a different object for the same file is
        // still found; the first match wins.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getFileId() == file.getFileId()) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    public DeviceFile getFile(int position) {
        return files.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when files are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view carries its holder as its tag, so inflation and view lookup happen once
        // per cell.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the layout's own root size is dropped, and the
            // ViewHolder sets the square size instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.backup_files_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        DeviceFile file = getFile(position);

        DiskImageLoader.displayImage(file, file.getPath(), holder.mImageThumbnail,  thumbnailOptions, null, null);
        //时长
        if(file instanceof VideoFile) {
            holder.mVideoMark.setVisibility(View.VISIBLE);
            holder.mTvDuration.setVisibility(View.VISIBLE);
            String duration = ((VideoFile) file).getDurationText();
            holder.mTvDuration.setText(duration);
        } else {
            holder.mVideoMark.setVisibility(View.GONE);
            holder.mTvDuration.setVisibility(View.GONE);
        }

        holder.setSelected(file.isSelected());

        // Without a selector, the selection views keep the state set by the holder constructor or
        // by an earlier bind.
        if (selectionState != null) {
            holder.bindSelection(selectionState.isSelectMode(), selectionState.isSelected(position));
        }

        return convertView;
    }

    class ViewHolder {

        @InjectView(R.id.image_thumbnail)
        ImageView mImageThumbnail;
        @InjectView(R.id.iv_shade)
        View mIvShade;
        @InjectView(R.id.selectBackground)
        View mSelectBackground;
        @InjectView(R.id.selectView)
        ImageView mSelectView;
        @InjectView(R.id.container)
        RelativeLayout mContainer;
        @InjectView(R.id.tv_duration)
        TextView mTvDuration;
        @InjectView(R.id.iv_video_mark)
        ImageView mVideoMark;

        @InjectView(R.id.iv_is_private)
        ImageView mIvIsPrivate;
        @InjectView(R.id.cpb_operate)
        CircleProgressBar mCpbOperate;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
            //设置为正方形
            {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
                ViewGroup g = (ViewGroup) view.findViewById(R.id.container);
                g.setLayoutParams(params);
                ViewGroup.LayoutParams params1 = mImageThumbnail.getLayoutParams();
                // params1 is one LayoutParams object that is reused next for the select background
                // and then for the shade, so those two views hold the same instance and a later
                // size change on one applies to both.
                params1.height = params1.width = itemSize;
                mImageThumbnail.setLayoutParams(params1);
                params1 = mSelectBackground.getLayoutParams();
                params1.height = params1.width = itemSize;
                mSelectBackground.setLayoutParams(params1);
                mIvShade.setLayoutParams(params1);
            }
            // Progress, shade and check mark start hidden; only bindSelection shows the check mark
            // later.
            mCpbOperate.setVisibility(View.GONE);
            mIvShade.setVisibility(View.GONE);
            mSelectView.setVisibility(View.GONE);
        }

        public void setSelected(boolean selected) {
        }

        public void bindSelection(boolean selectionMode, boolean selected) {
            // In selection mode, the check icon and a tinted background mark a selected cell, and
            // transparent ones an unselected cell; outside that mode the check is hidden and the
            // background returns to a selector drawable.
            if (selectionMode) {
                mSelectView.setVisibility(View.VISIBLE);
                if (selected) {
                    mSelectView.setImageResource(R.drawable.common_btn_selected);
                    mSelectBackground.setBackgroundColor(context.getResources().getColor(R.color.selected_background_color));
                } else {
                    mSelectView.setImageResource(R.drawable.transparent);
                    mSelectBackground.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            } else {
                mSelectView.setVisibility(View.GONE);
                mSelectBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.timeline_griditem_selector));
            }
        }
    }

    /**
     * Setting the selector does not refresh the grid; visible cells change only when getView runs
     * again, for example after notifyDataSetChanged.
     */
    public void setSelectionState(ItemSelector selectionState) {
        this.selectionState = selectionState;
    }
}
