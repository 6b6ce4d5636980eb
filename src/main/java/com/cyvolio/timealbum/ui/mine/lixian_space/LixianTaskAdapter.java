/*
 * Backs the offline-download task list. getView binds each XLLixianTask to a recycled row showing
 * its name, a type icon, and either size plus commit time or a failure notice. In edit mode each
 * row shows a checkbox instead of the action button. A TaskCheckListener bound per row writes the
 * selection into the package-visible checkedStates, checkedTasks and checkedCount, and reports
 * every change to the owning LiXianSpaceFragment. Selection is keyed by list position.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.common.lixian.XLLX_DOWNLOADSTATUS;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线下载文件展示
 */
public class LixianTaskAdapter extends BaseAdapter {

    /**
     * setTasks replaces this list wholesale; getCount, getItem and getView all read whichever list
     * is current.
     */
    private List<XLLixianTask> tasks;
    private Context context;
    private LayoutInflater inflater = null;
    LiXianSpaceFragment fragment;

    /**
     * Toggled through setEditMode, which rebinds every visible row.
     */
    private boolean editMode = false;
    private List<XLLixianTask> selectedTasks;
    /**
     * Counts the positions held in checkedStates. TaskCheckListener changes it only when a key is
     * added or removed, and never takes it below zero.
     */
    int checkedCount = 0;

    /**
     * Maps position to checked flag. Only true values are stored, because unchecking removes the
     * key. getView reads it to restore checkboxes on recycled rows.
     */
    Map<Integer, Boolean> checkedStates;
    /**
     * Uses the same keys as checkedStates and maps each checked position to its task;
     * getSelectedTasks copies its values.
     */
    Map<Integer, XLLixianTask> checkedTasks;


    public LixianTaskAdapter(Context context, LiXianSpaceFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        tasks = new ArrayList<XLLixianTask>();
        this.selectedTasks = new ArrayList<XLLixianTask>();
        checkedStates = new HashMap<Integer, Boolean>();
        checkedTasks = new HashMap<Integer, XLLixianTask>();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    public void setTasks(List<XLLixianTask> tasks) {
        // Only swaps the reference. The list redraws only after notifyDataSetChanged, and existing
        // selection keys keep pointing at the same positions.
        this.tasks = tasks;
    }

    public List<XLLixianTask> getTasks() {
        return this.tasks;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a task across setTasks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder = null;
        if (convertView == null) {
            holder = new TaskViewHolder();
            convertView = inflater.inflate(R.layout.lixian_list_task_item, null);

            holder.typeIcon = (ImageView) convertView.findViewById(R.id.file_type_ic);
            holder.fileNameView = (TextView) convertView.findViewById(R.id.file_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.task_completed);
            holder.actionButton = (ImageButton) convertView.findViewById(R.id.task_button);
			holder.errorIcon = (ImageView) convertView.findViewById(R.id.icon_error);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.task_button_ll);
            holder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.checkbox_ll);
            // The holder is stored on the view, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        final int p = position;
        final XLLixianTask task = tasks.get(p);
        if(this.isEditMode()) {
            holder.actionButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBoxLayout.setVisibility(View.VISIBLE);
			// Tasks that have not failed show file size and commit time; failed ones show the
			// failure text in the error colour with the error icon.
			if(task.getDetailInfo().download_status != XLLX_DOWNLOADSTATUS.failed) {
            	holder.statusView.setText(RemoteDownloadManger.formatFileSize(task.getDetailInfo().filesize) + " | "
                        + TimeUtil.getDateAndTime(task.getDetailInfo().commit_time));
            	holder.statusView.setTextColor(context.getResources().getColor(R.color.vod_player_text_normal));
				holder.errorIcon.setVisibility(View.GONE);
			} else {
				holder.statusView.setText("下载失败");
				holder.statusView.setTextColor(context.getResources().getColor(R.color.orange_error));
				holder.errorIcon.setVisibility(View.VISIBLE);
			}
        } else {
            // Outside edit mode the checkbox is hidden and reset to unchecked.
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBoxLayout.setVisibility(View.GONE);
			if(task.getDetailInfo().download_status != XLLX_DOWNLOADSTATUS.failed) {
	            holder.statusView.setText(RemoteDownloadManger.formatFileSize(task.getDetailInfo().filesize) + " | "
	                    + TimeUtil.getDateAndTime(task.getDetailInfo().commit_time));
	            holder.statusView.setTextColor(context.getResources().getColor(R.color.vod_player_text_normal));
	            holder.actionButton.setVisibility(View.VISIBLE);
				holder.errorIcon.setVisibility(View.GONE);
			} else {
				holder.statusView.setText("下载失败");
				holder.statusView.setTextColor(context.getResources().getColor(R.color.orange_error));
				// INVISIBLE rather than GONE keeps the button's space, so failed rows keep the
				// same layout as the others.
				holder.actionButton.setVisibility(View.INVISIBLE);
				holder.errorIcon.setVisibility(View.VISIBLE);
			}
        }
        
        // A fresh listener on each bind ties the checkbox to this position and task, not to the
        // row the recycled view showed before.
        holder.checkBox.setOnCheckedChangeListener(new TaskCheckListener(this, p, task));
        holder.fileNameView.setText(task.getDetailInfo().taskname);
        holder.actionLayout.setOnClickListener(new TaskActionClickListener(this, task));

        // BT tasks share one icon; other tasks get an icon that FileTypeUtil picks from the task
        // name.
        if (task.isBtTask()) {
            holder.typeIcon.setImageResource(R.drawable.query_dir_bt);
        } else {
            int fileType = FileTypeUtil.getFileIcon(task.getDetailInfo().taskname);
            holder.typeIcon.setImageResource(fileType);
        }
        // Restoring state runs after the new listener is set, so any callback it fires updates
        // this position. Re-checking a stored position such as 3 leaves checkedCount unchanged,
        // because the listener finds key 3 already present.
        if(isEditMode()) {
            if(checkedStates.containsKey(p)) {
                holder.checkBox.setChecked(checkedStates.get(p).booleanValue());
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        return convertView;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Selection is not cleared here; the refresh makes getView show or hide the checkboxes.
        this.editMode = editMode;
        // Notify List refresh
        this.notifyDataSetChanged();
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Rebuilds selectedTasks from checkedTasks on each call and returns that same list, which the
     * next call or clearSelection empties. Order follows HashMap iteration, not list position.
     */
    public List<XLLixianTask> getSelectedTasks() {
        Collection<XLLixianTask> col = checkedTasks.values();
        selectedTasks.clear();
        for(XLLixianTask t: col) {
            selectedTasks.add(t);
        }
        return selectedTasks;
    }

    public Map<Integer, XLLixianTask> getCheckedTasks() {
        return this.checkedTasks;
    }

    /**
     * Resets all selection state without redrawing, so visible checkboxes keep their look until
     * the next bind.
     */
    public void clearSelection() {
        checkedStates.clear();
        checkedTasks.clear();
        selectedTasks.clear();
        checkedCount = 0;
    }

    /**
     * 包含所有的视图元素；
     */
    class TaskViewHolder {
        ImageView typeIcon;	// 文件预览图标
        TextView fileNameView;	// 文件名
        TextView statusView;	// 下载状态显示/文件大小+文件添加日期
		/**
		 * Shown only for failed tasks.
		 */
		ImageView errorIcon;
        ImageButton actionButton; // 图标按钮
        CheckBox checkBox; // 多选复选框
        LinearLayout actionLayout;	// 图标按钮所在的布局，用于响应点击事件
        LinearLayout checkBoxLayout;	// 多选复选框所在的布局
    }

}
