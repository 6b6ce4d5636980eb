/*
 * Backs a list of BT sub-files, each row showing an icon, name, formatted size and a selection
 * checkbox. Selection is a boolean array parallel to files plus a running selectedCount; the
 * constructor, toggleSelection, SubFileCheckListener, toggleSelectAll and selectLargeFiles change
 * both, then report total and selected counts to the host's fragment through
 * updateSelectionButtons. getSelectedIds turns the flags into the ids of the chosen files.
 */
package com.cyvolio.timealbum.ui.remotedownload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.net.response.SubBtInfo;
import com.cyvolio.timealbum.ui.remotedownload.fragment.BtFileBrowseHost;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.ArrayList;
import java.util.List;

public class BTSubFileAdapter extends BaseAdapter {
    BtFileBrowseHost fragment;
    private LayoutInflater inflater;
    List<SubBtInfo> files;
    /**
     * Running count of true entries in selected; every path that flips a flag also adjusts it.
     */
    int selectedCount = 0;
    /**
     * One flag per file, indexed like files and sized once in the constructor.
     */
    boolean[] selected;

    /**
     * Returns the ids of flagged files in list order, or an empty list when none is flagged.
     */
    public ArrayList<Integer> getSelectedIds(){
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if(selected[i]){
                selectedIds.add(files.get(i).getId());
            }
        }
        return selectedIds;
    }

    public BTSubFileAdapter(BtFileBrowseHost fragment, List<SubBtInfo> files) {
        this.files = files;
        selected = new boolean[files.size()];

        // Seeds flags from each file's own selected value, where 1 means preselected; e.g. values
        // 1, 0, 1 give true, false, true and a count of 2.
        for (int i = 0; i < files.size(); i++) { // 默认判读是否选中
            if(files.get(i).getSelected() == 1){
                selected[i] = true;
                selectedCount++;
            }else{
                selected[i] = false;
            }
        }

        // The fragment must be set before the inflater and the first updateSelectionButtons call,
        // because both read it.
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getHostContext());

        // 通知fragment显示“选定”数量、可操作状态
        this.fragment.getBtFileFragment().updateSelectionButtons(files.size(), selectedCount);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; the adapter's own code reads files by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.remotedownload_btfile_sublist_item, null);
            BTSubFileViewHolder btSubFileViewHolder = new BTSubFileViewHolder();
            btSubFileViewHolder.thumb = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
            btSubFileViewHolder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
            btSubFileViewHolder.size = (TextView) convertView.findViewById(R.id.tv_file_size);
            btSubFileViewHolder.checkbox = (ImageView) convertView.findViewById(R.id.iv_selected);
            // The listener is attached only when a row is inflated; it finds its row through the
            // checkbox tag, which bindView resets on each bind, so recycled rows act on the right
            // file.
            btSubFileViewHolder.checkbox.setOnClickListener(new SubFileCheckListener(this));
            convertView.setTag(btSubFileViewHolder);
        }
        bindView(convertView, position);
        return convertView;
    }

    /**
     * Flips one row's flag and count and updates the checkbox found through the row's holder, so
     * view must be a row from getView, not the checkbox itself.
     */
    public void toggleSelection(View view, int index) {
        if (selected[index]) {
            selected[index] = false;
            ((BTSubFileViewHolder) view.getTag()).checkbox.setSelected(false);
            selectedCount--;
        } else {
            selected[index] = true;
            ((BTSubFileViewHolder) view.getTag()).checkbox.setSelected(true);
            selectedCount++;
        }

        // 通知fragment显示“选定”数量、可操作状态
        this.fragment.getBtFileFragment().updateSelectionButtons(files.size(), selectedCount);
    }



    class BTSubFileViewHolder {
        ImageView thumb;
        TextView name;
        TextView size;
        ImageView checkbox;
    }

    private static final String TAG = BTSubFileAdapter.class.getSimpleName();
    private void bindView(View convertView, int postion) {
        BTSubFileViewHolder viewHolder = (BTSubFileViewHolder) convertView.getTag();

        SubBtInfo info = files.get(postion);
        viewHolder.thumb.setImageResource(FileTypeUtil.getFileIcon(info.getName()));
        viewHolder.name.setText(info.getName());
        viewHolder.size.setText(RemoteDownloadManger.formatFileSize(info.getSize()));
        viewHolder.checkbox.setSelected(selected[postion]);
        // SubFileCheckListener reads this tag back as the row index.
        viewHolder.checkbox.setTag(postion);
    }

    // 全选
    public void toggleSelectAll(){
        // If all files are already selected it clears every flag; otherwise it selects all, so 2
        // of 5 selected becomes 5 of 5. With no files both values are 0, so the clearing branch
        // runs and nothing changes.
        if(selectedCount == selected.length){
            for (int i = 0; i < selected.length; i++) {
                selected[i] = false;
                selectedCount = 0;
            }
        }else{
            for (int i = 0; i < selected.length; i++) {
                selected[i] = true;
            }
            selectedCount = selected.length;
        }

        // 通知fragment显示“选定”数量、可操作状态
        this.fragment.getBtFileFragment().updateSelectionButtons(files.size(), selectedCount);
    }

    // 选中大小不小于5120的文件
    public void selectLargeFiles(){
        for (int i = 0; i < files.size(); i++) {
            // Files already selected are skipped so the count rises only for new ones; e.g. sizes
            // 4000, 6000 (already selected) and 8000 add one selection, the 8000 one.
            if(files.get(i).getSize() >= 5*1024 && !selected[i]){
                selected[i] = true;
                selectedCount++;
            }
        }
        // 通知fragment显示“选定”数量、可操作状态
        this.fragment.getBtFileFragment().updateSelectionButtons(files.size(), selectedCount);
    }
}
