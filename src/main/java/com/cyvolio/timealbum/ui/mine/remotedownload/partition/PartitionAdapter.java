/*
 * Backs a list of storage partitions; each row shows a radio button, a name and a free/total
 * capacity line. Rows are bound from the SpaceEntity list given to the constructor. Each row's
 * name and total capacity come from matching its path against XZBDeviceManager's current
 * partitions. selectedPath is shared with PartitionClickListener, which changes it on a click,
 * tells the PartitionSelectListener and redraws the list, so the radio buttons follow the new
 * choice.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload.partition;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;

import java.util.List;

/**
 * 分区列表适配器
 */
public class PartitionAdapter extends BaseAdapter {

    static final String SPACE_TOTAL_FORMAT = "(共%1$s)";
    /**
     * Must be set through setSelectListener before any row is clicked, because the click handler
     * calls it without a null check.
     */
    PartitionSelectListener listener;

    public PartitionAdapter(Context context,List<RemoteDownloadBoxSpaceResponse.SpaceEntity>spaces ,String selectedPath) {
        this.spaces = spaces;
        this.selectedPath = selectedPath;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectListener(PartitionSelectListener listener){
        this.listener = listener;
    }

    private List<RemoteDownloadBoxSpaceResponse.SpaceEntity> spaces;
    private LayoutInflater inflater;
    String selectedPath;
    String freeLabelFormat = "可用容量：%1$s";
    /**
     * One listener instance serves every row. It finds its row from the position stored in the
     * radio button's tag.
     */
    private View.OnClickListener clickListener = new PartitionClickListener(this);

    @Override
    public int getCount() {
        return spaces.size();
    }

    @Override
    public Object getItem(int position) {
        return spaces.get(position) ;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartitionViewHolder holder;
        // Reuses a recycled row and its cached holder when one is passed in; otherwise it inflates
        // a new row and stores a holder as its tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.backup_choose_partition_list_item,null);
            holder = new PartitionViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (PartitionViewHolder) convertView.getTag();
        }
        holder.checkBox.setOnClickListener(clickListener);


        RemoteDownloadBoxSpaceResponse.SpaceEntity spaceEntity = (RemoteDownloadBoxSpaceResponse.SpaceEntity) getItem(position);
        String path =  spaceEntity.getPath();
        String partitionName = getPartitionName(path);
        holder.nameView.setText(partitionName);
        // totalCap holds the entity's remaining space, converted to a readable size. It fills the
        // free-capacity label, which is followed by the total from getPartitionCapacityText.
        ConvertUtil.FileSize totalCap = ConvertUtil.convertFileSizeComp(Long.valueOf(spaceEntity.getRemain()).longValue(), 1);
        String partitionCapacityText = getPartitionCapacityText(path);
        holder.roomView.setText(String.format(freeLabelFormat,totalCap.getDescString()) + partitionCapacityText);
        // The match is case-insensitive and by prefix: selectedPath "/MNT/SDA1/DL" checks the row
        // whose path is "/mnt/sda1". An empty path is left as it is, and every string starts with
        // the empty string, so such a row is checked.
        if (selectedPath.toUpperCase().startsWith(TextUtils.isEmpty(path) ? path : path.toUpperCase())){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        // The position is rewritten on every bind because recycled rows move between positions,
        // and the shared click listener reads it to pick the entity.
        holder.checkBox.setTag(position);
        return convertView;
    }

    /**
     * 分区名
     */
    public String getPartitionName(String path) {
        // Returns "" for an empty path. Otherwise it returns the display name of the first current
        // partition whose upper-cased alias id starts with the upper-cased path; for example, path
        // "sda" matches alias "SDA1". With no match it returns the fixed prefix plus the
        // upper-cased path.
        if (!TextUtils.isEmpty(path)) {
            String upperCasePath =  path.toUpperCase();
            List<XZBDeviceDetail> currentPartitions = XZBDeviceManager.getInstance().getCurrentPartitions();
            for (XZBDeviceDetail deviceDetail : currentPartitions){
                String hardwareVersion = deviceDetail.getAliasId();
                if (!TextUtils.isEmpty(hardwareVersion)){
                    if (hardwareVersion.toUpperCase().startsWith(upperCasePath)){
                        return deviceDetail.getDisplayName();
                    }
                }
            }

            return "移动磁盘-" + upperCasePath;
        } else {
            return "";
        }
    }

    /**
     * 多分区容量
     */
    public String getPartitionCapacityText(String path) {
        // Uses the same alias-id prefix match as getPartitionName and formats the total space of
        // that partition with SPACE_TOTAL_FORMAT. It returns "" for an empty path or when nothing
        // matches, so the row then shows only the free space.
        if (!TextUtils.isEmpty(path)) {
            String upperCasePath =  path.toUpperCase();
            List<XZBDeviceDetail> currentPartitions = XZBDeviceManager.getInstance().getCurrentPartitions();
            for (XZBDeviceDetail deviceDetail : currentPartitions){
                String hardwareVersion = deviceDetail.getAliasId();
                if (!TextUtils.isEmpty(hardwareVersion)){
                    if (hardwareVersion.toUpperCase().startsWith(upperCasePath)){
                    ConvertUtil.FileSize capacity = ConvertUtil.convertFileSizeComp(deviceDetail.getTotalSpace(), 1);
                    return String.format(SPACE_TOTAL_FORMAT, capacity.getDescString());
                    }
                }
            }

            return "";
        } else {
            return "";
        }
    }

    /**
     * Caches the three row views, found once when the row is inflated, so that binding does not
     * repeat the lookups.
     */
    static class PartitionViewHolder {
        RadioButton checkBox;
        TextView nameView;
        TextView roomView;

        PartitionViewHolder(View rootView) {
            this.checkBox = (RadioButton) ButterKnife.findById(rootView, R.id.rb_check);
            this.nameView = (TextView) ButterKnife.findById(rootView, R.id.tv_partition_name);
            this.roomView = (TextView) ButterKnife.findById(rootView, R.id.tv_partition_room);
        }
    }

    /**
     * Called with the newly selected path, and only when a click changes the selection.
     */
    public interface PartitionSelectListener{
        void onPartitionSelected(String path);
    }
}
