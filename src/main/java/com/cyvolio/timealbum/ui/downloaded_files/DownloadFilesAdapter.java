/*
 * Backs a list of downloaded files, keeping view models in a list that callers fill, trim and
 * clear. Each row's icon, name and size are bound through the model itself. Incoming batches drop
 * entries whose display name ends in a temporary download suffix. In edit mode, set through
 * setEditModeCallback, a checkbox shows the EditProxy's selection for that position; otherwise
 * folders show an arrow. No method here calls notifyDataSetChanged, so callers must do so after
 * changing the list.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DownloadFilesAdapter extends BaseAdapter {

    private static final String TAG = "DownloadFilesAdapter";
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Row positions in getView are indices into this list, and edit selection is looked up by the
     * same index.
     */
    List<DownloadedFilesViewModel> files = CollectionUtil.newArrayList();

    /**
     * Names ending in any of these are dropped by addFiles; endsWith is case-sensitive, so an
     * upper-case suffix passes through.
     */
    final String[] tempSuffixes = {".td", ".td.cfg", ".td.crs", ".tmp", ".tmp.cfg"};

    static class FileViewHolder {

        ImageView icon;
        TextView nameText;
        TextView sizeText;
        CheckBox checkBox;
        ImageView arrowIcon;

        FileViewHolder(View itemView) {
            icon = ButterKnife.findById(itemView, R.id.item_icon);
            nameText = ButterKnife.findById(itemView, R.id.item_name);
            sizeText = ButterKnife.findById(itemView, R.id.item_size);
            checkBox = ButterKnife.findById(itemView, R.id.item_checkbox);
            arrowIcon = ButterKnife.findById(itemView, R.id.iv_arrow);
        }
    }

    public DownloadFilesAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    private EditProxy editModeCallback;

    public void setEditModeCallback(EditProxy callback) {
        this.editModeCallback = callback;
    }

    public void clearFiles() {
        files.clear();
    }

    /**
     * Ignores null input and modifies the caller's list: [a.mp4, b.td.cfg] appends only a.mp4 and
     * leaves the argument as [a.mp4]. Entries supplied twice are appended twice.
     */
    public void addFiles(List<DownloadedFilesViewModel> filesThisTime) {
        if (filesThisTime != null) {
            List<DownloadedFilesViewModel> tempCache = new ArrayList<>();
            for (DownloadedFilesViewModel item : filesThisTime) {
                String fileName = item.getDisplayName();
                for (String suffix : tempSuffixes) {
                    if (fileName.endsWith(suffix)) {
                        tempCache.add(item);
                        break;
                    }
                }
            }

            filesThisTime.removeAll(tempCache);
            files.addAll(filesThisTime);
        }
    }

    /**
     * Removes one equal entry per element through the model's equals; entries not present are
     * skipped.
     */
    public void removeFiles(List<DownloadedFilesViewModel> deletedFiles) {
        for (DownloadedFilesViewModel file : deletedFiles) {
            files.remove(file);
        }
    }

    /**
     * Matches on getPath. Matches are gathered first and removed afterwards, so files is not
     * changed while it is being iterated.
     */
    public void removeFilesByKey(Set<String> removedKey) {
        List<DownloadedFilesViewModel> removedList = CollectionUtil.newArrayList();
        for (DownloadedFilesViewModel f : files) {
            if (removedKey.contains(f.getPath())) {
                removedList.add(f);
            }
        }
        XLLog.d(TAG + ", RemovedFile, removed count:" + removedList.size());
        files.removeAll(removedList);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return getFile(i);
    }

    public DownloadedFilesViewModel getFile(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        FileViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.downloaded_file_list_item, null);
            viewHolder = new FileViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) convertView.getTag();
        }
        // bind data to view
        DownloadedFilesViewModel file = getFile(i);
        file.showThumbnail(viewHolder.icon);
        file.showName(viewHolder.nameText);
        file.showSize(viewHolder.sizeText);

        // Requires setEditModeCallback before the first bind. Selection is asked for by position,
        // so it stays correct only while positions are unchanged.
        if (editModeCallback.isEditing()) {
            viewHolder.arrowIcon.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(editModeCallback.isSelected(i));
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            // Both visibilities are set on every bind because recycled rows may still hold the
            // other mode's state.
            viewHolder.arrowIcon.setVisibility(file.isFolder() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
