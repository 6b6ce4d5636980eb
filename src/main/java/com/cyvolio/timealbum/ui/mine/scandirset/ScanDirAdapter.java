/*
 * List adapter for ScanDirSelectFragment's folder rows. It reads fragment.items on every call and
 * derives each row's check icon from the callback's selected paths. Selected rows get a
 * SelectedItemClickListener and other rows a SelectItemClickListener, while every enter icon gets
 * an EnterDirClickListener.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * 扫描目录适配器
 */
class ScanDirAdapter extends BaseAdapter {

    final ScanDirSelectFragment fragment;

    ScanDirAdapter(ScanDirSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null items list shows as empty rather than failing.
        return fragment.items != null ? fragment.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Each row is inflated once and then reused through the ViewHolder stored as its tag.
            // Its listeners are replaced on every bind rather than added to.
            convertView = View.inflate(fragment.activity, R.layout.item_scan_dir_select, null);
            vh = new ViewHolder();
            vh.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select_icon);
            vh.fileNameText = (TextView) convertView.findViewById(R.id.tv_file_name);
            vh.enterIcon = (ImageView) convertView.findViewById(R.id.iv_enter_icon);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        RemoteFile item = fragment.items.get(position);
        vh.fileNameText.setText(item.getName());
        boolean selected = false;
        boolean descendantSelected = false;
        // 系统目录总是保持选中
        if (fragment.callback != null) {
            // An exact match marks the row selected. A selected path that starts with the row's
            // path plus "/" marks a descendant, so "/a/b" counts under "/a" but "/ab" does not.
            for (String path : fragment.callback.getSelectedPaths()) {
                if (path.equals(item.getPath())) {
                    selected = true;
                } else if (path.startsWith(item.getPath() + "/")) {
                    descendantSelected = true;
                }
            }
            // System directories are written into the selection on every bind, so they show as
            // selected even if the callback did not hold them.
            if(XZBDeviceManager.getInstance().getCurrentDevice().getSystemDirs().contains(item.getPath())) {
                fragment.callback.selectPath(item.getPath());
                selected = true;
            }
        }
        if (selected) {
            vh.selectIcon.setImageResource(R.drawable.url_selected);
        } else if (descendantSelected) {
            vh.selectIcon.setImageResource(R.drawable.url_child_selected);
        } else {
            vh.selectIcon.setImageResource(R.drawable.url_unselected);
        }
        if (selected) {
            // Disabled views do not deliver clicks, so a selected folder cannot be entered even
            // though an EnterDirClickListener is attached below.
            vh.enterIcon.setEnabled(false);
            vh.selectIcon.setOnClickListener(new SelectedItemClickListener(this, item));
        } else {
            vh.enterIcon.setEnabled(true);
            vh.selectIcon.setOnClickListener(new SelectItemClickListener(this, position, item));
        }
        vh.enterIcon.setOnClickListener(new EnterDirClickListener(this, position, item));

        return convertView;
    }

    class ViewHolder {
        ImageView selectIcon;
        TextView fileNameText;
        ImageView enterIcon;
    }
}
