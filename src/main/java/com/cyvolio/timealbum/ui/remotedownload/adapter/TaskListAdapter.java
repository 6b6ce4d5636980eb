/*
 * Backs the remote download task list, binding each task to a row with icon, cleaned name,
 * progress, size, state text and an action button, plus a checkbox in edit mode. Selection lives
 * in checkedStates and checkedTasks, both keyed by row position, and in selectedCount;
 * CheckChangeListener changes them as boxes toggle, outside callers reach them through the
 * getters, and getSelectedTasks rebuilds a list from checkedTasks on demand. Action clicks go to
 * TaskClickListener, which calls back openTask or the host's task manager.
 */
package com.cyvolio.timealbum.ui.remotedownload.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.resourcesearch.sniffer.WebSiteStatsStore;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.mobilexunlei.MobileDeviceActivity;
import com.cyvolio.timealbum.ui.remotedownload.BtTaskBrowseActivity;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadHost;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskListAdapter extends BaseAdapter {

    /**
     * Also supplies the task manager for TaskClickListener, the selection callback for
     * CheckChangeListener and the resources for highlightParenthesis.
     */
    RemoteDownloadHost host;
    /**
     * setTasks keeps the caller's list itself, so clearTasks and addTasks then change that same
     * list.
     */
    private List<TaskInfo> tasks;
    private LayoutInflater inflater = null;
    private boolean editMode = false;
    int selectedCount = 0;
    /**
     * Buffer that getSelectedTasks clears and refills; it is returned, not copied.
     */
    private List<TaskInfo> selectedTasks;
    /**
     * Ids of failed tasks already reported; it lives as long as the adapter, so each id is
     * reported at most once even across list reloads.
     */
    private final Set<String> reportedFailedTasks = new HashSet<>();

    public TaskListAdapter(Activity activity) {

        inflater = LayoutInflater.from(activity);

        // Only these two activities become the host. For any other activity, host stays null,
        // yet openTask, highlightParenthesis and the checkbox listener all read it.
        if(activity instanceof MobileDeviceActivity){
            this.host = (MobileDeviceActivity) activity;
        }else if(activity instanceof RemoteDownloadListActivity){
            this.host = (RemoteDownloadListActivity)activity;
        }


        // All collections start empty, so getCount and the selection getters work before any task
        // list is set.
        tasks = new ArrayList<>();
        selectedTasks = new ArrayList<>();
        checkedStates = new HashMap<>();
        checkedTasks = new HashMap<>();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    public void setTasks(List<TaskInfo> list) {
        this.tasks = list;
    }

    public List<TaskInfo> getTasks() {
        return this.tasks;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keys are row positions, not task ids, so a key means whatever task currently sits at that
     * position.
     */
    Map<Integer, Boolean> checkedStates;
    Map<Integer, TaskInfo> checkedTasks;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TaskViewHolder();
            convertView = inflater.inflate(R.layout.remote_download_list_task_item, null);
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.file_type_ic);
            viewHolder.name = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            viewHolder.completedText = (TextView) convertView.findViewById(R.id.task_completed);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.task_state);
            viewHolder.actionButton = (ImageButton) convertView.findViewById(R.id.task_button);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
            viewHolder.checkboxLayout = (LinearLayout) convertView.findViewById(R.id.checkbox_ll);
            viewHolder.errorMsg = (TextView) convertView.findViewById(R.id.textview_error_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TaskViewHolder) convertView.getTag();
        }

        final TaskInfo info = tasks.get(position);
        long vipSpeed = info.getVipChannel().getSpeed();
        long lixianSpeed = info.getLixianChannel().getSpeed();
        // The sum of the VIP and lixian channel speeds goes to the status text together with the
        // task's own speed.
        long totalSpeed = vipSpeed + lixianSpeed;

        // Type 2 tasks get the BT folder icon, in line with openTask, which can browse type 2
        // tasks; others get an icon chosen from the name.
        if (info.getType() == 2) {
            viewHolder.thumb.setImageResource(R.drawable.query_dir_bt);
        } else {
            viewHolder.thumb.setImageResource(FileTypeUtil.getFileIcon(info.getName()));
        }
        viewHolder.name.setText(stripWatermark(info.getName()));
        // The listener is replaced before any setChecked below, so those calls fire it for this
        // position: unchecking a checked box outside edit mode drops the row from the selection
        // maps, and restoring a checked box in edit mode does not count it twice.
        viewHolder.checkbox.setOnCheckedChangeListener(new CheckChangeListener(this, position, info));

        if (info.getState() == RemoteDownloadManger.STATUS_SUCCESS) { // 完成的任务
            if (isEditMode()) {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setVisibility(View.GONE);
            } else {
                viewHolder.checkbox.setChecked(false);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setVisibility(View.GONE);
                viewHolder.checkboxLayout.setVisibility(View.GONE);
            }
            viewHolder.progressBar.setVisibility(View.GONE);

            // 显示完成时间
            viewHolder.stateText.setVisibility(View.VISIBLE);
            String completeTime = TimeUtil.getDateAndTime(info.getCompleteTime());
            viewHolder.stateText.setText("完成时间：" + completeTime);

            viewHolder.actionButton.setBackgroundResource(getButtonBackground(info, viewHolder.progressBar));
            // For finished tasks the size column shows only the total size.
            viewHolder.completedText.setText(RemoteDownloadManger.formatFileSize(info.getSize()));
        } else {
            if (isEditMode()) {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
                // Edit mode hides an unfinished row's state text with INVISIBLE, keeping its
                // space, while finished rows keep their completion time visible.
                viewHolder.stateText.setVisibility(View.INVISIBLE);
                viewHolder.actionButton.setVisibility(View.GONE);
            } else {
                viewHolder.checkbox.setChecked(false);
                viewHolder.checkbox.setVisibility(View.GONE);
                viewHolder.checkboxLayout.setVisibility(View.GONE);
                viewHolder.stateText.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
            }
            // A zero progress hides the bar and resets it, so a recycled row shows no earlier
            // value.
            if (info.getProgress() > 0) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(info.getProgress());
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setProgress(0);
            }

            String strState = "";
            // Failed and create-failed tasks show the message for their fail code; every other
            // state gets status text built from state and speeds.
            switch (info.getState()) {
                case RemoteDownloadManger.STATUS_FAILED:
                case RemoteDownloadManger.STATUS_CREATE_FAILED:
                    strState = RemoteDownloadManger.getErrorMessage(info.getFailCode());
                    break;

                default:
                    strState = RemoteDownloadManger.getTaskStatusText(info.getState(), info.getSpeed(), totalSpeed);
                    break;
            }

            viewHolder.stateText.setText(highlightParenthesis(strState));
            viewHolder.actionButton.setBackgroundResource(getButtonBackground(info, viewHolder.progressBar));
            // Downloaded amount is size * progress / 10000, so progress is counted in parts of
            // 10000. For example, size 1,000,000 at progress 2,500 gives 2,500,000,000 / 10000 =
            // 250,000, a quarter.
            viewHolder.completedText.setText(RemoteDownloadManger.formatFileSize(info.getSize() * info.getProgress() / 10000)
                    + "/" + RemoteDownloadManger.formatFileSize(info.getSize()));

            // 网站统计 提交下载失败
            if (info.getState() == RemoteDownloadManger.STATUS_FAILED && info.getProgress() == 0) {
                // This reports once per task id, not on every bind.
                if (reportedFailedTasks.add(info.getId())) {
                    // Only failures with zero progress are reported, each with the task url and
                    // fail code.
                    WebSiteStatsStore.getInstance().reportByKey(info.getUrl(), info.getFailCode());
                }
            }
        }

        // A fresh listener per bind ties the button to this row's task rather than to the task a
        // recycled view last showed.
        viewHolder.actionButton.setOnClickListener(new TaskClickListener(this, info));

        // Outside edit mode the box was already unchecked above; in edit mode it is restored from
        // checkedStates, and stays unchecked when the position has no entry.
        if (isEditMode()) {
            if (checkedStates.containsKey(position)) {
                viewHolder.checkbox.setChecked(checkedStates.get(position));
            } else {
                viewHolder.checkbox.setChecked(false);
            }
        }
        return convertView;
    }

    /**
     * Returns the action button drawable for the task state and, as a side effect, sets the
     * progress bar drawable: the normal style for downloading, the failure style for waiting,
     * paused and failed states, and no change for success or creating. The pause button is the
     * default; paused tasks show the download button, and finished ones show play for video or
     * open otherwise.
     */
    public static int getButtonBackground(TaskInfo info, ProgressBar progressBar) {
        int background = R.drawable.task_pause_btn_selector;
        switch (info.getState()) {
            case RemoteDownloadManger.STATUS_DOWNLOADING:
                progressBar.setProgressDrawable(progressBar.getResources().getDrawable(
                        R.drawable.remote_download_normal_progressbar_selector));
                break;
            case RemoteDownloadManger.STATUS_WAITING:
                progressBar.setProgressDrawable(progressBar.getResources().getDrawable(
                        R.drawable.remote_download_failure_progressbar_selector));
                break;
            case RemoteDownloadManger.STATUS_PAUSED:
            case RemoteDownloadManger.STATUS_PAUSED_BY_USER:
                background = R.drawable.task_download_btn_selector;
                progressBar.setProgressDrawable(progressBar.getResources().getDrawable(
                        R.drawable.remote_download_failure_progressbar_selector));
                break;
            case RemoteDownloadManger.STATUS_SUCCESS:
                int type = FileTypeUtil.getFileType(info.getName());
                if (FileTypeUtil.TYPE_VIDEO == type) {
                    background = R.drawable.btn_play_selector;
                } else {
                    background = R.drawable.btn_open_selector;
                }
                break;
            case RemoteDownloadManger.STATUS_FAILED:
            case RemoteDownloadManger.STATUS_CREATE_FAILED:
            case 100:
                background = R.drawable.task_fail_btn_selector;
                progressBar.setProgressDrawable(progressBar.getResources().getDrawable(
                        R.drawable.remote_download_failure_progressbar_selector));
                break;
            case RemoteDownloadManger.STATUS_CREATING:
                background = R.drawable.task_create_btn;
                break;
            default:
                break;
        }
        return background;
    }


    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Opens a finished task by file type: a video plays on the device, a picture opens in the
     * image viewer, a torrent starts BT task creation, a type 2 task opens the BT browse screen,
     * and anything else goes to openResourceOrDownload. File type is checked first, so a type 2
     * task whose name reads as video is played, not browsed. Every branch casts host to Activity.
     */
    void openTask(TaskInfo taskInfo){
        String filename = taskInfo.getName();
        // The device URL is built from the task path and name joined with no separator added.
        String xlfile = XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(taskInfo.getPath() + filename);
        // id holds the task size; it is passed on as the media id and as the last argument of
        // openResourceOrDownload.
        long id = taskInfo.getSize();
        int fileType = FileTypeUtil.getFileType(taskInfo.getName()); // exact type
        if (FileTypeUtil.TYPE_VIDEO == fileType) { // video
            OperateResourceUtil.playVideoOnDevice((Activity) host, xlfile, OperateResourceUtil.OpenResourceType.download_done_list);
        } else if (FileTypeUtil.TYPE_PICTURE == fileType) { // image
            ArrayList<XLFileBase> list = new ArrayList<>();
            Map<Integer, Integer> mapIdAtSelectedPos = new HashMap<>(); // 保存每种类型的id和在selectedList中的位置对应关系

            XZBDeviceManager deviceManager = XZBDeviceManager.getInstance();
            // id为-1，路径为taskinfo.path
            IndexedImageFile imageFile = new IndexedImageFile(deviceManager.getCurrentDevice(), -1L);
            imageFile.setPath(taskInfo.getPath() + filename);
            imageFile.setMediaId(id);
            imageFile.index = 0;
            // With one image, entry 0 maps to list position 0, so the viewer opens on that image.
            mapIdAtSelectedPos.put(0, list.size());
            list.add(imageFile);

            SelectableFileList selectedList = new SelectableFileList(list);
            selectedList.setCurrentFile(selectedList.getFile(mapIdAtSelectedPos.get(0).intValue()));
            OperateResourceUtil.openImageViewerAt((Activity) host, selectedList, 0);
        } else if(FileTypeUtil.TYPE_TORRENT == fileType){ // BT种子

            OperateResourceUtil.checkLoginAndCreateBtTask((Activity) host, xlfile, filename, 1, "下载管理-已完成");

        }else if (taskInfo.getType() == 2) { // BT任务
            BtTaskBrowseActivity.start((Activity) host, taskInfo.getId(), taskInfo.getPath());
        } else {
            OperateResourceUtil.openResourceOrDownload((Activity) host, xlfile, filename, id);
        }
    }

    public void setEditMode(boolean mode) {
        // Rows are refreshed so checkboxes and buttons switch visibility; the selection is left as
        // it is.
        editMode = mode;
        notifyDataSetChanged();

    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Refills the stored list from the checked tasks on each call.
     */
    public List<TaskInfo> getSelectedTasks() {
        // Order is the HashMap's iteration order over positions, and the same list object is
        // returned each time, so a list kept by a caller changes on the next call.
        selectedTasks.clear();
        for (final TaskInfo task : getCheckedTasks().values()) {
            selectedTasks.add(task);
        }
        return selectedTasks;
    }

    public Map<Integer, TaskInfo> getCheckedTasks() {
        return checkedTasks;
    }

    /**
     * Resets the maps, buffer and count without refreshing rows; ManageClickListener calls
     * notifyDataSetChanged itself afterwards.
     */
    public void clearSelection() {
        checkedStates.clear();
        checkedTasks.clear();
        selectedTasks.clear();
        selectedCount = 0;
    }

    class TaskViewHolder {
        ImageView thumb;
        TextView name;
        ProgressBar progressBar;
        TextView completedText;
        TextView stateText;
        ImageButton actionButton;
        CheckBox checkbox;
        LinearLayout checkboxLayout;
        TextView errorMsg;
    }

    public void clearTasks(){
        // Clears the held list, which after setTasks is the caller's list; selection keys are left
        // as they are.
        tasks.clear();
    }


    public void addTasks(List<TaskInfo> moreTask) {
        tasks.addAll(moreTask);
    }

    public Spannable highlightParenthesis(String msg) {
        // Colours from the first '(' to the end in the theme blue from host resources; e.g. in
        // "abc(12)" characters 3 to 7 are coloured. Without '(' the text is returned unstyled.
        Spannable sp = new SpannableString(msg);

        // 用ForegroundColorSpan将括号起的子串前景色设置为主题蓝色
        int pos = msg.indexOf("(");
        if (pos != -1) {
            sp.setSpan(new ForegroundColorSpan(host.getHostResources().getColor(R.color.theme_blue)), pos,
                    msg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return sp;
    }


    /**
     * @Description: 删除url域名[xxxx]
     * @param source
     * @return
     */

    public static String stripWatermark(String source){
        return source.replaceAll("(\\[[^\\]]*www\\.[^\\]]*\\.[^\\]]*\\])|(【[^】]*www\\.[^】]*\\.[^】]*】)", "");
    }


}
