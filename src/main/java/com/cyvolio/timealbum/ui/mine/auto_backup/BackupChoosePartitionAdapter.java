/*
 * List adapter that shows each storage partition with its name, free and total size, and a radio
 * button that is checked when the partition's root equals selectedRoot. Every row's radio button
 * shares one click listener and carries its row position in its tag. The buttons do not keep the
 * selection themselves: getView resets each checked state from selectedRoot on every bind, so a
 * new selectedRoot shows only after the rows are rebound.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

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
import com.cyvolio.library.utils.ConvertUtil.FileSize;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.List;

public class BackupChoosePartitionAdapter extends BaseAdapter {

    public static final String TAG = BackupChoosePartitionAdapter.class.getSimpleName();
    /**
     * Loaded once in the constructor; getView fills it with the free size first and the total size
     * second.
     */
    private final String availableRoomFormat;
    private static final int TYPE_PARTITION = 1;
    private static final int TYPE_HEADER = 2;
    private List<XLDirChildren.DirTreeNode> dirNodes;// 文件夹列表
    private List<XLUSBInfoResponse.Partition> partitions;
    private Context context;
    private LayoutInflater inflater;
    private boolean hasSelection = false;
    /**
     * One listener instance, built with this adapter, is shared by the radio button of every row.
     */
    private View.OnClickListener clickListener = new PartitionItemClickListener(this);
    /**
     * Root of the selected partition; when it is null, no row is checked.
     */
    String selectedRoot;
    PartitionSelectListener partitionSelectListener;

    public BackupChoosePartitionAdapter(Context context, List<XLUSBInfoResponse.Partition> partitions) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is stored as given, and getCount and getItem read it directly.
        this.partitions = partitions;
        this.availableRoomFormat = context.getString(R.string.mine_autobackup_partition_avilable_room_format);
    }


    @Override
    public int getCount() {
        return partitions.size();
    }

    @Override
    public Object getItem(int position) {
        return partitions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class PartitionViewHolder {
        RadioButton radioButton;
        TextView nameText;
        TextView roomText;

        PartitionViewHolder(View view) {
            radioButton = ButterKnife.findById(view, R.id.rb_check);
            nameText = ButterKnife.findById(view, R.id.tv_partition_name);
            roomText = ButterKnife.findById(view, R.id.tv_partition_room);
        }
    }


    /**
     * Only stores the value; rows reflect it after their next rebind.
     */
    public void setSelectedRoot(String selectedRoot) {
        this.selectedRoot = selectedRoot;
    }

    public void setListener(PartitionSelectListener listener) {
        this.partitionSelectListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartitionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backup_choose_partition_list_item, null);
            holder = new PartitionViewHolder(convertView);
            // The shared listener is attached once per inflated row, because recycled rows keep
            // it.
            holder.radioButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (PartitionViewHolder) convertView.getTag();
        }

        XLUSBInfoResponse.Partition item = (XLUSBInfoResponse.Partition) getItem(position);

        holder.nameText.setText(item.partName);
        FileSize fsTotle = ConvertUtil.convertFileSizeComp(item.totleSize, 1);
        // Free room comes from getFreeRoomBytes, while the total is the raw totleSize field; both
        // are turned into display strings the same way before formatting.
        FileSize fsRoom = ConvertUtil.convertFileSizeComp(item.getFreeRoomBytes(), 1);
        holder.roomText.setText(String.format(availableRoomFormat, fsRoom.getDescString(), fsTotle.getDescString()));
        // A null selectedRoot unchecks every row; TextUtils.equals compares by value, so an item
        // with a null root never matches a non-null selection.
        if (selectedRoot != null && TextUtils.equals(selectedRoot, item.root)) {
            holder.radioButton.setChecked(true);
        } else {
            // Unchecking explicitly is needed because a recycled row may still show the check from
            // an earlier partition.
            holder.radioButton.setChecked(false);
        }
        // The tag is refreshed on every bind, so a recycled button holds its current position
        // rather than the one it was created for.
        holder.radioButton.setTag(position);
        return convertView;
    }

    public interface PartitionSelectListener {
        void onPartitionSelected(XLUSBInfoResponse.Partition partition);
    }
}
