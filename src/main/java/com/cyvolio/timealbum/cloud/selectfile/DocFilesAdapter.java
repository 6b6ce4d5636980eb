package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class DocFilesAdapter extends BaseAdapter {
    final SelectFileDocFragment fragment;

    DocFilesAdapter(SelectFileDocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null files list gives zero rows instead of an exception.
        return fragment.files != null ? fragment.files.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Each view is inflated once and reused; the holder stored as its tag keeps the four child
        // lookups.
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

        File file = fragment.files.get(position);

        // Only static icon resources are set here, with no image or thumbnail loading, so nothing
        // has to be cancelled when a view is reused.
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.query_dir_folder);
        } else {
            // 文件(非文件夹)
            int iconRes = FileTypeUtil.getFileIcon(file.getName());
            holder.icon.setImageResource(iconRes);
        }

        holder.name.setText(file.getName());
        // lastModified milliseconds are formatted in the default time zone as year/month/day
        // hour:minute, with a new formatter per bind.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date(file.lastModified());
        String fileDate = formatter.format(date);
        holder.date.setText("" + fileDate);

        // Both states are set explicitly because a reused row keeps its earlier checkbox state;
        // unlike the browse-all list, the checkbox stays visible even for directories.
        if (fragment.selectedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView date;
        CheckBox checkBox;
    }
}
