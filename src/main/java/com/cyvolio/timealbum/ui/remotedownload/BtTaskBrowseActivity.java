/*
 * Shows the finished, selected sub-files of one BT download task on the current device. onCreate
 * takes the task id and dir from the saved bundle or the launch intent, puts the screen into its
 * loading state and sends a sub-list request. onEventMainThread receives the BtSubListEvent,
 * filters the entries, binds them through SubFileAdapter and switches to the list, empty or error
 * state. Each StateView changes only the visibility of fileListView and the shared errorText, plus
 * that text and its click handler, so exactly one of them is shown at a time.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BtSubListEvent;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.GetBtSubListResponse;
import com.cyvolio.timealbum.net.response.SubBtInfo;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadGetBtSubListReqTask;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BtTaskBrowseActivity extends TABaseActivity implements View.OnClickListener {

    private static String TAG = BtTaskBrowseActivity.class
            .getName();
    /**
     * Picture thumbnails use one placeholder drawable for loading, empty URI and failure. They are
     * cached in memory and on disk, decoded as RGB_565 (two bytes per pixel), rotated by their
     * EXIF data and faded in over 800 ms.
     */
    private static DisplayImageOptions DEFAULT_PIC_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_pic_default)
            .showImageForEmptyUri(R.drawable.query_dir_pic_default)
            .showImageOnFail(R.drawable.query_dir_pic_default)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();

    /**
     * Same settings as DEFAULT_PIC_OPTIONS but with the video placeholder and without EXIF
     * handling; it is public, unlike the picture options.
     */
    public static DisplayImageOptions VIDEO_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_video_default)
            .showImageForEmptyUri(R.drawable.query_dir_video_default)
            .showImageOnFail(R.drawable.query_dir_video_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false)).build();

    private static final String TASK_ID_KEY = "taskId";
    private static final String DIR_KEY = "dir";
    String taskId;
    private ListView fileListView;
    private SubFileAdapter adapter;
    private TextView errorText;

    /**
     * Holds the last state passed to setState; each state instance is created once and reused on
     * every switch.
     */
    private StateView currentState;

    private RemoteDownloadGetBtSubListReqTask subListRequest;
    private String dir;

    /**
     * The task id and dir are persisted. onCreate sends the sub-list request again from the id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TASK_ID_KEY, taskId);
        outState.putString(DIR_KEY, dir);

    }

    private ErrorState errorState = new ErrorState();

    private LoadingState loadingState = new LoadingState();

    private ListState listState = new ListState();

    private EmptyState emptyState = new EmptyState();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_task_browse);

        // A restored instance takes the task id and dir from the saved bundle. A fresh start reads
        // both the id and dir from the launch intent.
        if (null != savedInstanceState) {
            taskId = savedInstanceState.getString(TASK_ID_KEY);
            dir = savedInstanceState.getString(DIR_KEY);
        } else {
            Intent intent = getIntent();
            taskId = intent.getStringExtra(TASK_ID_KEY);
            dir = intent.getStringExtra(DIR_KEY);
        }
        // Views must be looked up before any state is shown, because every StateView writes to
        // fileListView and errorText; initViews also puts the screen into the loading state.
        initViews();
        showLoading(taskId);
        EventBus.getDefault().register(this);
    }

    public static void start(Context context, String taskId,String dir){
        Intent intent = new Intent(context, BtTaskBrowseActivity.class);
        intent.putExtra(TASK_ID_KEY,taskId);
        intent.putExtra(DIR_KEY,dir);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        fileListView = (ListView) findViewById(R.id.subFileList);
        ((TextView) findViewById(R.id.titleText)).setText(R.string.remotedownload_btsubtask_title);
        errorText = (TextView) findViewById(R.id.tv_error);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        setState(loadingState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.left_btn) {
            finish();
        }
    }

    /**
     * Builds the request from the current device's name and the given task id and queues it. With
     * no current device, nothing is sent and the screen keeps showing the loading state.
     */
    final void showLoading(String task_id) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            subListRequest = new RemoteDownloadGetBtSubListReqTask(device.getDeviceName(),task_id);
            RequestManager.getInstance().addRequest(subListRequest);
        }
    }

    /**
     * A null view is stored but shows nothing, so the views keep whatever the previous state set.
     */
    private void setState(StateView view) {
        currentState = view;
        if (currentState != null) {
            currentState.show();
        }
    }

    /**
     * The list is shown only when the event error code is 0, the response is non-null and its rtn
     * is 0. A non-zero rtn or a null response leads to the error state, and so does a failed
     * request. A new adapter replaces the old one on every successful event.
     */
    public void onEventMainThread(BtSubListEvent event){
        if (event.getErrorCode() == 0) {
            XLLog.i(TAG, "访问网络请求成功");
            GetBtSubListResponse rsp = event.getResponse();
            if (null != rsp && rsp.rtn == 0) {
                List<SubBtInfo> subBtList = rsp.taskInfo.getSubList();
                ArrayList<SubBtInfo> refinedBtList = new ArrayList<>();
                // Keeps only entries with selected == 1 and status == 2. For example, five entries
                // with three selected, two of them at status 2, give a list of two rows.
                for (int i = 0; i < subBtList.size(); i++) {
                    if (subBtList.get(i).getSelected() == 1 && subBtList.get(i).getStatus() == 2)
                        refinedBtList.add(subBtList.get(i));
                }
                adapter = new SubFileAdapter(BtTaskBrowseActivity.this, refinedBtList);
                fileListView.setAdapter(adapter);
                if(refinedBtList.isEmpty()){
                    setState(emptyState);
                }else{
                    setState(listState);
                }
            } else {
                setState(errorState);
                XLLog.i(TAG, "服务器返回的数据是不正常的");
            }
        } else {
            setState(errorState);
            XLLog.i(TAG, "访问网络请求失败");
        }
    }


    /**
     * Keeps a parallel checked array with one flag per row and a running selectedCount. Rows are
     * matched to flags by position.
     */
    class SubFileAdapter extends BaseAdapter {

        final BtTaskBrowseActivity activity = BtTaskBrowseActivity.this;

        private String[] STATUS_NAMES = new String[]{
                "等待",
                "正在下载",
                "已完成",
                "失败"
        };
        private Context context;
        private LayoutInflater inflater;
        private List<SubBtInfo> items;

        int selectedCount = 0;

        boolean[] checked;// 每次都是一个新的对象，不存在一致性问题

        /**
         * Each flag is set from the entry's selected value. With the filtered list from
         * onEventMainThread every entry has selected == 1, so all flags start true and
         * selectedCount equals the list size.
         */
        public SubFileAdapter(Context context, List<SubBtInfo> items) {
            this.items = items;
            checked = new boolean[items.size()];
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getSelected() == 1) {
                    checked[i] = true;
                    selectedCount++;
                } else {
                    checked[i] = false;
                }
            }
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Returns the checked indexes in ascending order, for example [0, 2] when only rows 0 and
         * 2 are checked.
         */
        public ArrayList<Integer> getSelectedPositions() {
            ArrayList<Integer> positions = new ArrayList<Integer>();
            for (int index = 0; index < checked.length; index++) {
                if (checked[index]) {
                    positions.add(index);
                }
            }
            return positions;
        }



        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // The holder and the check listener are made only when a row view is first inflated.
            // Recycled views keep them through the view tag, and bindView refills the contents for
            // the new position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.remotedownload_bttask_sublist_item, null);
                ViewHolder holder = new ViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_file_size);
                holder.selectView = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.selectView.setEnabled(false);
                holder.selectView.setOnClickListener(new BtTaskCheckListener(this));
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_file_status);
                convertView.setTag(holder);
            }
            bindView(convertView, i);
            return convertView;
        }


        /**
         * Fills the row from the entry at position i and replaces the row's click listener, so a
         * recycled view never keeps the previous position's target.
         */
        private void bindView(View view, int i) {

            ViewHolder holder = (ViewHolder) view.getTag();
            SubBtInfo item = items.get(i);
            String fullPath = item.getName();
            String name = FileUtil.getFileName(fullPath);
            holder.nameView.setText(name);

            holder.sizeView.setText(RemoteDownloadManger.formatFileSize(item.getSize()));
            holder.selectView.setSelected(checked[i]);
            // 通过tag传递position，以便完成选择逻辑
            holder.selectView.setTag(i);
            // Status codes 0 to 3 index the four STATUS_NAMES labels; any code above 3 gets a
            // separate fallback label.
            if(item.getStatus()>3){
                holder.statusView.setText("未知");
            }else{
                holder.statusView.setText(STATUS_NAMES[item.getStatus()]);
            }
            // dir and the entry name are joined with no separator added. The device then turns the
            // joined path into the thumbnail path, or null is used when there is no current
            // device.
            String fullPathName =BtTaskBrowseActivity.this.dir + fullPath;
            // Without a current device there is no thumbnail path.
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            String thumbPath = device != null ? device.transformString(fullPathName) : null;
            long size = item.getSize();
            int fileType = FileTypeUtil.getFileType(fullPath);
            // Only picture types load a thumbnail through DiskImageLoader; every other type shows
            // the static icon for its extension.
            switch (fileType){
                case FileTypeUtil.TYPE_PICTURE:
                    DiskImageLoader.displayImage(thumbPath, holder.thumbView, DEFAULT_PIC_OPTIONS);
                    break;
                default:
                    holder.thumbView.setImageResource(FileTypeUtil.getFileIcon(fullPath));

            }
            view.setOnClickListener(new TaskItemClickListener(this, fileType, thumbPath, fullPathName, size, fullPath));
        }


        /**
         * When every row is checked, all flags are cleared and the count is reset to 0. Otherwise
         * all flags are set and the count becomes the array length, so 3 checked out of 5 turns
         * into 5 of 5. An empty array counts as all checked and stays empty.
         */
        private void toggleSelectAll() {
            if (selectedCount == checked.length) {// 是否全部被选中，如果全选了，
                // 如果全部被选中，就全部都不选中
                for (int index = 0; index < checked.length; index++) {
                    checked[index] = false;
                    selectedCount = 0;
                }
            } else {
                for (int index = 0; index < checked.length; index++) {
                    checked[index] = true;
                }
                selectedCount = checked.length;
            }
        }


        class ViewHolder {
            ImageView thumbView;
            TextView nameView;
            TextView statusView;
            TextView sizeView;
            ImageView selectView;


        }
    }


    /**
     * Each implementation toggles fileListView against errorText. Only ErrorState leaves a click
     * handler on errorText; the others set it to null.
     */
    interface StateView {
        void show();
    }

    public class ListState implements StateView {

        @Override
        public void show() {
            fileListView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        }
    }

    public class LoadingState implements StateView {
        @Override
        public void show() {
            fileListView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("数据加载中，请耐心等待...");
            errorText.setOnClickListener(null);
        }
    }

    /**
     * The refresh listener receives this state object, which carries the outer activity reference.
     */
    public class ErrorState implements StateView {
        final BtTaskBrowseActivity activity = BtTaskBrowseActivity.this;

        @Override
        public void show() {
            fileListView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("数据加载出错，点击重新刷新");
            errorText.setOnClickListener(new BtTaskRefreshListener(this));
        }
    }

    public class EmptyState implements StateView{

        @Override
        public void show() {
            fileListView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("暂无数据");
            errorText.setOnClickListener(null);
        }
    }



}
