/*
 * Supplies one row per backup device to the device list, recycling row views through a ViewHolder
 * kept in each view's tag. Each row shows the device's display name, an icon chosen by device kind
 * and, once an ItemSelector is set, an arrow or checkbox that follows the selection.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list;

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
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBackupDevice;
import com.cyvolio.timealbum.tools.selection.ItemSelector;

import java.util.List;

public class BackupDevListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference as passed in; positions index straight into this list.
     */
    private List<XLBackupDevice> devices;
    private ItemSelector selector;

    public BackupDevListAdapter(Context context, List<XLBackupDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row gets its holder stored as the tag and a recycled row reuses it, so views are
        // looked up once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.backup_dev_list_item, null);
            holder = new BackupDevListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BackupDevListAdapter.ViewHolder) convertView.getTag();
        }
        XLBackupDevice device = (XLBackupDevice) getItem(position);
        holder.mTvDevBrand.setText(device.getShowName());
        // With no selector the arrow keeps whatever the layout or an earlier bind gave it; in
        // select mode the checkbox follows selection by position.
        if (selector != null) {
            if (selector.isSelectMode()) {
                holder.setArrowState(true, selector.isSelected(position));
            } else {
                holder.setArrowState(false, false);
            }
        }
        // SD card takes priority over iPhone; any other device gets the Android icon.
        holder.mIvDevIcon.setImageResource(
                device.isSdDev() ? R.drawable.backup_dev_sdcard :
                        device.isIphone() ? R.drawable.backup_dev_iphone : R.drawable.backup_dev_android);
        return convertView;
    }

    static class ViewHolder {

        @InjectView(R.id.iv_dev_icon)
        ImageView mIvDevIcon;

        @InjectView(R.id.tv_dev_id)
        TextView mTvDevId;

        @InjectView(R.id.tv_dev_brand)
        TextView mTvDevBrand;

        @InjectView(R.id.iv_right_arror)
        ImageView mIvRightArrow;

        ViewHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }

        /**
         * Selectable rows show a checked or unchecked checkbox; other rows show the plain arrow.
         */
        public void setArrowState(boolean selectable, boolean checked) {
            if (selectable) {
                mIvRightArrow.setImageResource(checked ? R.drawable.transport_list_checkbox_select :
                        R.drawable.transport_list_checkbox_bkg);
            } else {
                mIvRightArrow.setImageResource(R.drawable.arrow);
            }
        }
    }

    public void setSelector(ItemSelector selector) {
        this.selector = selector;
    }
}
