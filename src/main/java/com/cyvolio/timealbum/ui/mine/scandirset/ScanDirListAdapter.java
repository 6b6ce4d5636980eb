/*
 * Backs the list of selected scan directories. Each row shows a display form of one path and
 * offers delete controls that are enabled only while the custom radio is checked; the delete text
 * is hidden for the device's default directories.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * 已选择的扫描目录列表数据适配器
 */
class ScanDirListAdapter extends BaseAdapter {

    final ScanDirSettingActivity activity;

    ScanDirListAdapter(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView do no such check.
        return activity.selectedPaths != null ? activity.selectedPaths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return activity.selectedPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_scan_dir_setting, null);
            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_dir_name);
            holder.deleteTextView = (TextView) convertView.findViewById(R.id.tv_delete_dir);
            holder.deleteIconView = (ImageView) convertView.findViewById(R.id.iv_delete_dir);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示目录路径
        String path = activity.selectedPaths.get(position);
        // Looked up on every bind, because recycled rows are rebound to different positions.
        holder.nameView.setText(activity.toDisplayPath(path));

        // 设置删除监听
        DeleteDirClickListener listener = new DeleteDirClickListener(this, path);
        // A fresh listener is set on every bind, so a recycled row deletes its current path and
        // not the one it showed before.
        holder.deleteTextView.setOnClickListener(listener);
        holder.deleteIconView.setOnClickListener(listener);

        // The enable state follows the radio, which is why both radio listeners call
        // notifyDataSetChanged.
        if (activity.selfDefineRadio.isChecked()) {
            // 选中了自定义，启用所有目录删除选项
            holder.nameView.setEnabled(true);
            holder.deleteTextView.setEnabled(true);
            holder.deleteIconView.setEnabled(true);
        } else {
            // 未选中自定义，禁用所有目录删除选项
            holder.nameView.setEnabled(false);
            holder.deleteTextView.setEnabled(false);
            holder.deleteIconView.setEnabled(false);
        }

        // 不能删除“默认目录”的项
        boolean isDefaultDir = XZBDeviceManager.getInstance().getCurrentDevice().getDefaultScanDirs().contains(path);
        // Queried from the current device on every bind, so a current device must be set; a
        // default path hides only the delete text.
        holder.deleteTextView.setVisibility(isDefaultDir ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * ListView优化ViewHolder
     */
    class ViewHolder {
        TextView nameView;
        TextView deleteTextView;
        ImageView deleteIconView;
    }

}
