/*
 * Supplies one row per backup device to the device list, reusing row views through a
 * DeviceViewHolder kept in each view's tag. Each row shows the device's show name and an icon
 * chosen in the order SD card, iPhone, Android. When a SelectionManager is set, the right arrow
 * follows edit mode: a checkbox showing the row's selection while editing, otherwise the plain
 * arrow.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBackupDevice;
import com.cyvolio.timealbum.tools.EditModeUtil.SelectionManager;

import java.util.List;

public class BackupDevAdapter extends BaseAdapter {
	private Context context;
	private List<XLBackupDevice> devices;
	/**
	 * Null unless setEditMode is called. While null, the arrow image is left as the row layout
	 * defines it.
	 */
	private SelectionManager editMode;

	public BackupDevAdapter(Context context, List<XLBackupDevice> fileList) {
		super();
		this.context = context;
		this.devices = fileList;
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
		// The position doubles as the id. DeviceItemClickListener uses this id to index the device
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder viewHolder;
		// A recycled row already carries its holder in the tag, so lookups happen only once per
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.backup_dev_list_item, null);
			viewHolder = new DeviceViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) convertView.getTag();
		}
		//编辑模式下右箭头更改为选择框
        XLBackupDevice device = (XLBackupDevice) getItem(position);

		// devIdText is looked up but not filled here.
		viewHolder.brandText.setText(device.getShowName());
		if (editMode != null) {
			if (editMode.isEditing()) {
				viewHolder.updateArrow(true, editMode.isSelected(position));

			} else {
				viewHolder.updateArrow(false, false);
            }
		}
		//添加图标
        viewHolder.iconView.setImageResource(device.isSdDev() ? R.drawable.backup_dev_sdcard :
                device.isIphone() ? R.drawable.backup_dev_iphone : R.drawable.backup_dev_android);


		return convertView;
	}

	public void setEditMode(SelectionManager editMode) {
		this.editMode = editMode;
	}

    static class DeviceViewHolder {
		TextView devIdText,brandText;
		ImageView arrowView,iconView;

        DeviceViewHolder(View itemView) {
            devIdText = ((TextView) ButterKnife.findById(itemView, R.id.tv_dev_id));
            brandText = ((TextView) ButterKnife.findById(itemView, R.id.tv_dev_brand));
            arrowView = ((ImageView) ButterKnife.findById(itemView, R.id.iv_right_arror));
            iconView = (ImageView) ButterKnife.findById(itemView, R.id.iv_dev_icon);
        }

        /**
         * show=true picks the checked or empty checkbox from selected. show=false restores the
         * arrow, so recycled rows do not keep a checkbox after edit mode ends.
         */
        public void updateArrow(boolean show, boolean selected) {
			if (show) {
				arrowView.setImageResource(selected ? R.drawable.transport_list_checkbox_select : R.drawable.transport_list_checkbox_bkg);
			} else {
				arrowView.setImageResource(R.drawable.arrow);
			}

		}
	}

}
