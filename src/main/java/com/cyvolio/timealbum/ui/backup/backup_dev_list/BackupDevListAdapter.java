/*
 * Adapts a list of backup devices to rows showing each device's display name and an icon for its
 * kind. When a selected set is attached and in selection mode, each row's trailing arrow image
 * turns into a checkbox showing whether that position is selected.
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
import com.cyvolio.timealbum.tools.EditModeUtil.ISelectedSet;

import java.util.List;

public class BackupDevListAdapter extends BaseAdapter {

    private Context mContext;
    private List<XLBackupDevice> mData;
    private ISelectedSet mSelectedSet;

    /**
     * The list is kept by reference, so changes to it appear once the caller notifies the adapter.
     */
    public BackupDevListAdapter(Context ctx, List<XLBackupDevice> devices) {
        mContext = ctx;
        mData = devices;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated only when there is no view to recycle; its ViewHolder is stored in
        // the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.backup_dev_list_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        XLBackupDevice item = (XLBackupDevice) getItem(position);
        vh.mTvDevBrand.setText(item.getShowName());
        // With no selected set, the arrow image keeps whatever the recycled row last showed, or
        // the layout's own image for a new row.
        if (mSelectedSet != null) {
            if (mSelectedSet.isInSelectedMode()) {
                vh.setMode(true, mSelectedSet.isSelected(position));
            } else {
                vh.setMode(false, false);
            }
        }
        int iconId;
        // The SD card check comes first, so a device reporting both SD and iPhone gets the SD
        // icon; anything else falls back to the Android icon.
        if (item.isSdDev()) {
            iconId = R.drawable.backup_dev_sdcard;
        } else if (item.isIphone()) {
            iconId = R.drawable.backup_dev_iphone;
        } else {
            iconId = R.drawable.backup_dev_android;
        }
        vh.mIvDevIcon.setImageResource(iconId);
        return convertView;
    }

    public void setSelectedSet(ISelectedSet SelectedSet) {
        mSelectedSet = SelectedSet;
    }


    static class ViewHolder {
        TextView mTvDevId;
        TextView mTvDevBrand;
        ImageView mIvRightArrow;
        ImageView mIvDevIcon;

        ViewHolder(View view) {
            mTvDevId = ButterKnife.findById(view, R.id.tv_dev_id);
            mTvDevBrand = ButterKnife.findById(view, R.id.tv_dev_brand);
            mIvRightArrow = ButterKnife.findById(view, R.id.iv_right_arror);
            mIvDevIcon = ButterKnife.findById(view, R.id.iv_dev_icon);
        }

        /**
         * The arrow view doubles as the checkbox: a checked or empty box in edit mode, the plain
         * arrow otherwise.
         */
        public void setMode(boolean isEditMode, boolean isSelected) {
            if (isEditMode) {
                mIvRightArrow.setImageResource(isSelected ? R.drawable.transport_list_checkbox_select : R.drawable.transport_list_checkbox_bkg);
            } else {
                mIvRightArrow.setImageResource(R.drawable.arrow);
            }
        }
    }
}
