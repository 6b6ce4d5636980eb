/*
 * Fills a list view with device partitions, one row per XZBDeviceDetail. getView inflates the row
 * layout only when no recycled row is given and keeps a ViewHolder in the row's tag. On each bind
 * it writes only the partition name. The holder constructor sets the folder icon and hides the
 * size text once, so rows differ only by name. Each row id is its position.
 */
package com.cyvolio.timealbum.ui.backup.photo_album_disk_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;

import java.util.List;

/** 设备分区列表适配器 */
public class PartitionAdapter extends BaseAdapter {

    private Context context;
    private List<XZBDeviceDetail> partitions;

    /** 构造函数 */
    public PartitionAdapter(Context context, List<XZBDeviceDetail> deviceDetails) {
        // A null list is rejected here, so getCount and getPartition need no null checks. The
        // caller's list is stored as is, so later changes to it are seen by getCount and getView.
        if (deviceDetails == null) {
            throw new NullPointerException();
        }
        this.context = context;
        partitions = deviceDetails;
    }

    @Override
    public int getCount() {
        return partitions.size();
    }

    /** 获取指定位置的分区 */
    public XZBDeviceDetail getPartition(int position) {
        return partitions.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPartition(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row means inflate one and attach a new holder as its tag. Otherwise the tag
        // set in this branch earlier is cast back and reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mine_query_dir_file_child_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 只需要显示分区名称
        XZBDeviceDetail deviceDetail = getPartition(position);
        holder.mTvFileDesc.setText(deviceDetail.getPartitionName());
        return convertView;
    }

    /** 设备分区列表项目视图模型 */
    static class ViewHolder {
        /**
         * Injection must come first because the next two lines use the fields it fills. The icon
         * and the hidden size text are the same for every row, so they are set once here rather
         * than on each bind.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
            mIvFileThumb.setImageResource(R.drawable.query_dir_folder);
            mTvFileSize.setVisibility(View.GONE);
        }

        @InjectView(R.id.iv_file_thumb)
        ImageView mIvFileThumb;
        @InjectView(R.id.tv_file_desc)
        TextView mTvFileDesc;
        @InjectView(R.id.tv_file_size)
        TextView mTvFileSize;
        @InjectView(R.id.iv_arrow)
        ImageView mIvArrow;
    }
}
