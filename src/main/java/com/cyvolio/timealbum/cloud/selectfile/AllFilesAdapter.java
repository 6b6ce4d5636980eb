package com.cyvolio.timealbum.cloud.selectfile;

import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.ThumbnailCache;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class AllFilesAdapter extends BaseAdapter {
    final SelectFileAllFragment fragment;

    AllFilesAdapter(SelectFileAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null fileList gives zero rows instead of an exception.
        return fragment.fileList != null ? fragment.fileList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are inflated once and reused; the holder cached in the view's tag spares the four
        // lookups on later binds.
        if (convertView == null) {
            convertView = View.inflate(fragment.activity, R.layout.item_cloud_select_file_info, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) ButterKnife.findById(convertView, R.id.iv_file_icon);
            holder.name = (TextView) ButterKnife.findById(convertView, R.id.tv_file_name);
            holder.date = (TextView) ButterKnife.findById(convertView, R.id.tv_file_date);
            holder.checkBox = (CheckBox) ButterKnife.findById(convertView, R.id.cb_select_file);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        File file = fragment.fileList.get(position);

        holder.icon.setTag(file.getAbsolutePath());
        // Level 0 is the top of the browse tree, where every entry is treated as a storage volume.
        if (fragment.currentLevel == 0) {
            // A recycled row may still have an image load running for a previous file; cancelling
            // it keeps that load from replacing the icon set next.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            // 显示磁盘图标
            holder.icon.setImageResource(R.drawable.query_dir_disk);

            String title = file.getName();
            holder.name.setText(title);
            try {
                // StatFs counts in blocks, so used space is total blocks × block size minus
                // available blocks × block size; for example 1000 blocks of 4096 bytes with 250
                // available gives 4,096,000 total and 3,072,000 used.
                StatFs statFs = new StatFs(file.getAbsolutePath());
                long blockSize = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                long availSize = statFs.getAvailableBlocks() * blockSize;
                long size = blockCount * blockSize - availSize;

                String stotalSpace = StorageUtil.formatFileSize(blockSize * blockCount, 2);
                String susedSpace = StorageUtil.formatFileSize(size, 2);
                holder.date.setText(susedSpace + "/" + stotalSpace);
                holder.date.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.date.setVisibility(View.GONE);
            }

        } else {
            if (file.isDirectory()) {
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageResource(R.drawable.query_dir_folder);
            } else {
                // Pictures are loaded from the file itself through the image loader, videos go
                // through ThumbnailCache with the type icon passed along, and every other file
                // gets only its type icon.
                if (FileTypeUtil.getFileType(file.getName()) == FileTypeUtil.TYPE_PICTURE) {
                    // 直接加载图片
                    DiskImageLoader.displayImage("file://" + file.getAbsolutePath(), holder.icon);
                } else if (FileTypeUtil.getFileType(file.getName()) == FileTypeUtil.TYPE_VIDEO) {
                    // Cancelling here and in the next branch keeps an earlier picture load on this
                    // reused view from overwriting the thumbnail or icon.
                    ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                    // 加载缩略图
                    ThumbnailCache.getInstance().loadThumbnail(file.getAbsolutePath(), holder.icon,
                            FileTypeUtil.getFileIcon(file.getName()));
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                    // 文件(非文件夹)
                    int iconRes = FileTypeUtil.getFileIcon(file.getName());
                    holder.icon.setImageResource(iconRes);
                }
            }

            holder.name.setText(file.getName());
            holder.date.setVisibility(View.VISIBLE);
            // A new formatter is made on each bind and turns lastModified milliseconds into
            // year/month/day hour:minute in the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = new Date(file.lastModified());
            String fileDate = formatter.format(date);
            holder.date.setText("" + fileDate);
        }

        // Both branches set the checked state explicitly because a reused view keeps whatever
        // state its previous row had; directories cannot be selected, so their checkbox is hidden
        // as well.
        if (file.isDirectory()) {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (fragment.selectedPositions.contains(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so getView does not search the layout on each bind.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView date;
        CheckBox checkBox;
    }
}
