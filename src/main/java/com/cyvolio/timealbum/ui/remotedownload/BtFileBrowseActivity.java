/*
 * Takes a BT seed, either as a local file or a URL, has the current remote device parse it, lists
 * the files it contains with checkboxes, and submits the chosen ones as one download task.
 * parseIntentExtras picks the path from the BtFileType extra: 0 sends the given path straight to
 * requestBtFileInfo, 1 goes through downloadBtFile, which reuses a cached copy or downloads the
 * seed first. Replies come as EventBus events on the main thread and are matched to this screen's
 * own requests by btFileInfoCookie and createTaskCookie. BtFileListAdapter holds the selection and
 * reports counts through updateSelectionState, which sets the title, the select-all label and
 * whether the download button is enabled.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.BtCheckEvent;
import com.cyvolio.timealbum.event.DefaultCreateTaskEvent;
import com.cyvolio.timealbum.event.PlainEvent;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.net.response.BtCheckResponse;
import com.cyvolio.timealbum.net.response.SubBtInfo;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadCreateBtTaskReqTask;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.HttpUtility;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BtFileBrowseActivity extends TABaseActivity implements View.OnClickListener {
    private Button downloadButton;

    private TextView titleText;

    private Button selectAllButton;

    private RemoteDownloadCreateBtTaskReqTask createTaskRequest;

    private ListView fileList;

    /**
     * Taken from the BtFileType extra; -1 when the extra is missing, and then neither parse path
     * starts. It also picks which dialog follows a successful admin binding.
     */
    private int btFileType;

    /**
     * 跳转来源标志，为FROM_TYPE_VALUE时创建任务成功后进入远程下载列表
     */
    public final static String FROM_TYPE_EXTRA = "fromtype";

    public final static int FROM_TYPE_VALUE = 1;

    /**
     * When it equals FROM_TYPE_VALUE, a successful task creation also opens the remote download
     * list.
     */
    private int fromType;;

    /**
     * Passed unchanged to createBtTask.
     */
    private String callerRef;// 调用的标识，区分是从哪里调用来的

    private BtFileListAdapter adapter;

    // BT种子的网络地址
    String btFileUrl;

    String btFileName;

    // bt种子的本地保存地址，btFileInfoCookie一般对应这个地址请求得到的结果
    String localBtFilePath;

    private BtCheckResponse checkResponse;

    /**
     * Ids returned by RemoteDownloadManger for the last check and create requests; events carrying
     * other cookies are ignored.
     */
    private int btFileInfoCookie;

    private int createTaskCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_file_browse);
        destroyed = false;
        initViews();
        // Registers for events. This is undone by unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // 显示对话框
        showLoading("正在解析BT种子文件", true);
        parseIntentExtras();
    }

    private static String TAG = BtFileBrowseActivity.class.getSimpleName();

    boolean destroyed = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        fileList = (ListView) findViewById(R.id.subFileList);
        fileList.setOnItemClickListener(new BtFileItemClickListener(this));
        downloadButton = (Button) findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(this);
        downloadButton.setEnabled(false);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.remotedownload_btsubfile_title);
        View backButton = findViewById(R.id.left_btn);
        backButton.setOnClickListener(this);
        selectAllButton = (Button) findViewById(R.id.right_btn);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setBackgroundResource(0);
        // Before any list arrives, a count of 1 with 0 selected shows the select-all label and the
        // default title, and keeps download disabled.
        updateSelectionState(1, 0);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDownload: {
                createBtDownloadTask();
                break;
            }
            case R.id.right_btn:
                toggleSelectAll();
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    private void toggleSelectAll() {
        // Does nothing until a parse result has created the adapter.
        if (adapter != null) {
            adapter.toggleAll();
            adapter.notifyDataSetChanged();
        }
    }

    // 新建BT文件集合下载任务
    private void createBtDownloadTask() {
        // Needs a successful check response; the adapter is created in the same branch that sets
        // checkResponse, so it exists here. It sends the infohash, the task name, the ids of the
        // checked sub-files, the full sub-list and callerRef, and the result comes back as a
        // DefaultCreateTaskEvent.
        if (checkResponse != null) {
            showLoading("正在提交BT任务", true);
            createTaskCookie = RemoteDownloadManger.getInstance().createBtTask(
                    XZBDeviceManager.getInstance().getCurrentDevice(), checkResponse.infohash,
                    checkResponse.taskInfo.getName(), adapter.getSelectedIds(),
                    checkResponse.taskInfo.getSubList(), callerRef, -1);
        }
    }

    void downloadBtFile(String fileUrl, String btFileName) {
        String md5Hash = FileUtil.getMd5String(fileUrl);
        // The local name is the URL's md5 plus "_" plus the seed name in the temp folder, so the
        // same URL and name always map to the same file. For example, hash ab12 and name x.torrent
        // give tmp/ab12_x.torrent, which is parsed straight away on later visits without
        // downloading again.
        String localFileName = md5Hash + "_" + btFileName;
        String localBtFileDirectory = FileUtil.getTmpFilePath();
        String localPath = localBtFileDirectory + File.separator + localFileName;

        File localBtFile = new File(localPath);
        if (localBtFile.exists()) {// 直接由BT文件空间解析
            localBtFilePath = localPath;
            requestBtFileInfo(localBtFilePath);
        } else { // 先下载BT文件
            HttpUtility.download(fileUrl, localPath, new BtFileLoadCallback(this));
        }
    }

    /**
     * Shows a confirm dialog whose two buttons get FinishDialogListener and ParseBtFileListener.
     */
    private void showReparseDialog(final String message) {
        ConfirmDialog dialog = new ConfirmDialog(BtFileBrowseActivity.this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setTitleTextSize(15L);
        dialog.setContent(message);
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButtonListener(new FinishDialogListener(this));
        dialog.setRightButtonListener(new ParseBtFileListener(this));
        dialog.show();
    }

    /**
     * Looks the same as showReparseDialog, but wires FinishListener and RetryParseListener
     * instead.
     */
    final void showRedownloadDialog(final String message) {

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setTitleTextSize(15L);
        dialog.setContent(message);
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setContentTextSize(14L);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButtonListener(new FinishListener(this));
        dialog.setRightButtonListener(new RetryParseListener(this));
        dialog.show();

    }

    void requestBtFileInfo(String filePath) {
        // With no current device nothing happens and the loading dialog stays up; a device without
        // a name gets a toast and the dialog is dismissed. Otherwise the returned cookie is kept
        // so only the matching BtCheckEvent is handled.
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            if (currentDevice.getDeviceName() == null) {
                showToast(getString(R.string.cant_get_pid_toast));
                dismissLoading();
            } else {
                btFileInfoCookie = RemoteDownloadManger.getInstance().checkBtTask(currentDevice,
                        filePath);
            }
        }
    }

    public void onEventMainThread(BaseEvent event) {
        if (event instanceof BtCheckEvent) {
            BtCheckEvent btCheckEvent = (BtCheckEvent) event;
            // Several screens can have checks in flight; only the reply whose cookie matches this
            // screen's request goes on.
            if (btFileInfoCookie != btCheckEvent.getCookie()) {
                XLLog.log(TAG, "不是我发出去的请求，我不做处理");
                return;
            }
            XLLog.log(TAG, "mGetBtFileInfoCookie=" + btFileInfoCookie + " btCheckEvent.getCookie()="
                    + btCheckEvent.getCookie());

            if (btCheckEvent.getErrorCode() == 0) {
                XLLog.log(TAG, "访问网络请求成功");
                BtCheckResponse response = btCheckEvent.getResponse();
                // On rtn 0 the response is kept and the list is built. The adapter constructor
                // checks items the server marked selected, then selectDefaultItems also checks
                // every item whose size is 5*1024 = 5120 or more. For example, unmarked sizes 3000
                // and 8000 leave only the second checked, count 1.
                if (response != null && response.rtn == 0) {
                    checkResponse = response;
                    // 请求解析成功，放出来
                    List<SubBtInfo> subList = response.taskInfo.getSubList();
                    // 此处应该放一个文件列表
                    adapter = new BtFileListAdapter(this, subList);
                    fileList.setAdapter(adapter);

                    adapter.selectDefaultItems();
                } else if (response != null && response.rtn == 45) {
                    showToast("当前未设置管理员，请先绑定");
                } else {
                    XLLog.log(TAG, "服务器返回的数据是不正常的 errorCode=");
                    // Any other rtn, or a missing response, offers a retry through the reparse
                    // dialog, as does a failed request below.
                    showReparseDialog("解析bt文件信息失败，是否重新解析？");
                }
            } else {
                XLLog.log(TAG, "访问网络请求失败errorCode=" + btCheckEvent.getErrorCode());
                showReparseDialog("解析bt文件信息失败，是否重新解析？");
            }
            // Runs after every BtCheckEvent branch, so the loading dialog never outlives the
            // reply.
            dismissLoading();
        } else if (event instanceof DefaultCreateTaskEvent) {
            DefaultCreateTaskEvent dcEvent = (DefaultCreateTaskEvent) event;
            if (dcEvent.getCookie() != createTaskCookie) {
                Log.i("dev_debug", "不是自己发出去的");
                return;
            }
            // The dialog is dismissed before the outcome is shown, for success and for every
            // error.
            dismissLoading();
            if (dcEvent.getErrorCode() == 0) {
                Toast.makeText(BtFileBrowseActivity.this, "创建下载任务成功", Toast.LENGTH_SHORT).show();
                // Success shows a toast, optionally opens the remote download list, and always
                // closes this screen.
                if (fromType == FROM_TYPE_VALUE) {
                    RemoteDownloadListActivity.start(BtFileBrowseActivity.this, 0);
                }
                finish();
            } else if (dcEvent.getErrorCode() == 202) {
                Toast.makeText(BtFileBrowseActivity.this, "创建下载任务失败，已存在相同下载地址的任务", Toast.LENGTH_SHORT)
                        .show();
            } else if (dcEvent.getErrorCode() == -8) {
                // 磁盘空间不足，弹出提示对话框
                ConfirmDialog dialog = new ConfirmDialog(BtFileBrowseActivity.this);
                dialog.setTitleVisibility(View.VISIBLE);
                dialog.setTitleText("创建下载任务失败");
                dialog.setTitleTextSize(15L);
                dialog.setContent("当前磁盘空间不足，请更换下载路径");
                dialog.setContentColor(Color.parseColor("#999999"));
                dialog.setContentTextSize(14L);
                dialog.setLeftButtonText("我知道了");
                dialog.setRightButtonText("更换下载路径");
                dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
                dialog.setRightButtonListener(new OpenSettingListener(this));
                dialog.show();
            } else {
                Toast.makeText(BtFileBrowseActivity.this,
                        "创建下载任务失败 " + dcEvent.getErrorCode(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Updates the header from the counts. For example, 3 items with 3 selected shows the
     * deselect-all label, the title "已选中3项" and an enabled download button. 3 items with 0
     * selected shows the select-all label, the default title and a disabled button.
     */
    public void updateSelectionState(int count, int selectedCount) {
        if (count == selectedCount) {
            selectAllButton.setText("全不选");
        } else {
            selectAllButton.setText("全选");
        }

        if (selectedCount == 0) {
            titleText.setText(R.string.remotedownload_btsubfile_title);
            downloadButton.setEnabled(false);
        } else {
            titleText.setText("已选中" + selectedCount + "项");
            downloadButton.setEnabled(true);
        }
    }

    /**
     * selectedFlags is indexed by position in subList and is the only selection state.
     * selectedCount is kept equal to the number of true flags, because toggleAll compares it with
     * the array length. The context must be a BtFileBrowseActivity, since it is cast on every
     * count change.
     */
    public class BtFileListAdapter extends BaseAdapter {
        List<SubBtInfo> subList;

        boolean[] selectedFlags;

        int selectedCount = 0;

        Context context;

        class ViewHolder {
            ImageView thumbView;

            TextView nameView;

            TextView sizeView;

            ImageView selectView;
        }

        private LayoutInflater inflater;

        /**
         * Returns the SubBtInfo ids of checked rows, not their positions, in list order; an empty
         * list when nothing is checked.
         */
        public ArrayList<Integer> getSelectedIds() {
            ArrayList<Integer> selectIdList = new ArrayList<Integer>();
            for (int i = 0; i < selectedFlags.length; i++) {
                if (selectedFlags[i]) {
                    selectIdList.add(subList.get(i).getId());
                }
            }
            return selectIdList;
        }

        public BtFileListAdapter(Context context, List<SubBtInfo> subList) {
            this.subList = subList;
            this.selectedFlags = new boolean[subList.size()];
            for (int i = 0, size = subList.size(); i < size; i++) {
                SubBtInfo subBtInfo = subList.get(i);
                if (subBtInfo.getSelected() == 1) {
                    selectedFlags[i] = true;
                    selectedCount++;
                } else {
                    selectedFlags[i] = false;
                }
            }
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            ((BtFileBrowseActivity) this.context).updateSelectionState(subList.size(),
                    selectedCount);
        }

        @Override
        public int getCount() {
            return subList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows get a holder and a check listener; recycled rows keep both,
            // and bindView fills in the new position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.remotedownload_btfile_sublist_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_file_size);
                viewHolder.selectView = (ImageView) convertView.findViewById(R.id.iv_selected);
                viewHolder.selectView.setOnClickListener(new BtFileCheckListener(this));
                convertView.setTag(viewHolder);
            }
            bindView(convertView, position);
            return convertView;
        }

        public void toggleItem(View view, int position) {
            // The view must be a row built by getView, since its tag is the ViewHolder. The
            // checkbox is updated directly, without notifyDataSetChanged, and the new count is
            // reported.
            if (selectedFlags[position]) {
                selectedFlags[position] = false;
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.selectView.setSelected(false);
                selectedCount--;
            } else {
                selectedFlags[position] = true;
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.selectView.setSelected(true);
                selectedCount++;
            }
            ((BtFileBrowseActivity) context).updateSelectionState(subList.size(), selectedCount);
        }

        private void bindView(View convertView, int position) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            SubBtInfo item = subList.get(position);
            viewHolder.thumbView.setImageResource(FileTypeUtil.getFileIcon(item.getName()));
            viewHolder.nameView.setText(item.getName());
            viewHolder.sizeView.setText(RemoteDownloadManger.formatFileSize(item.getSize()));

            viewHolder.selectView.setSelected(selectedFlags[position]);
            // Recycled rows move between positions, so the current position is written to the
            // checkbox tag on every bind.
            viewHolder.selectView.setTag(Integer.valueOf(position));
        }

        private void toggleAll() {
            // If every item is checked, all are cleared; otherwise all are checked. For example, 2
            // of 5 becomes 5 of 5 and 5 of 5 becomes 0. An empty list takes the clear branch and
            // stays at 0. The caller refreshes the list afterwards.
            if (selectedCount == selectedFlags.length) {
                // 全不选
                for (int i = 0; i < selectedFlags.length; i++) {
                    selectedFlags[i] = false;
                    selectedCount = 0;
                }
            } else {
                // 全选
                for (int i = 0; i < selectedFlags.length; i++) {
                    selectedFlags[i] = true;
                }
                selectedCount = selectedFlags.length;
            }
            ((BtFileBrowseActivity) context).updateSelectionState(subList.size(), selectedCount);
        }

        private void selectDefaultItems() {
            for (int i = 0, size = subList.size(); i < size; i++) {
                SubBtInfo subBtInfo = subList.get(i);
                // 已选中的项不重复计数
                if (subBtInfo.getSize() >= 5 * 1024 && !selectedFlags[i]) {
                    selectedFlags[i] = true;
                    selectedCount++;
                }
            }
            ((BtFileBrowseActivity) context).updateSelectionState(subList.size(), selectedCount);
        }
    }

    public void onEventMainThread(RemoteDownloadBindEvent bindEvent) {
        Object bindUserObject = bindEvent.getUserData();
        // Only bind results tagged with the user data string "manual" are handled; there is no
        // cookie check here.
        if (bindUserObject != null && bindUserObject instanceof String
                && ((String) bindUserObject).equals("manual")) {
            if (bindEvent.getErrorCode() == 0) {
                // Error 0 with rtn 0 or 1000 counts as bound: type 0 offers the reparse dialog,
                // type 1 the redownload dialog, and other types do nothing. Every other result
                // triggers rebindCurrentDevice.
                if (bindEvent.getResponse() != null
                        && (bindEvent.getResponse().rtn == 0 || bindEvent
                                .getResponse().rtn == 1000)) {
                    if (btFileType == 0) {
                        showReparseDialog("绑定管理员成功，是否重新解析bt文件？");
                    } else if (btFileType == 1) {
                        showRedownloadDialog("绑定管理员成功，是否重新解析bt文件？");
                    }
                } else {
                    // 绑定失败，重新绑定
                    RemoteDownloadManger.getInstance().rebindCurrentDevice();
                }
            } else {
                // 绑定失败，重新绑定
                RemoteDownloadManger.getInstance().rebindCurrentDevice();
            }
        }

    }

    public void onEventMainThread(PlainEvent plainEvent) {
        // Any PlainEvent closes this screen.
        finish();
    }

    private void parseIntentExtras() {
        Intent intent = getIntent();
        // For type 0 the BtFileUrl extra carries a local file path; for type 1 it carries a URL to
        // download.
        btFileType = intent.getIntExtra("BtFileType", -1);
        callerRef = intent.getStringExtra("CallFref");
        if (btFileType == 0) {
            localBtFilePath = intent.getStringExtra("BtFileUrl");
            requestBtFileInfo(localBtFilePath);
        } else if (btFileType == 1) {
            btFileUrl = intent.getStringExtra("BtFileUrl");
            btFileName = intent.getStringExtra("BtFileName");
            downloadBtFile(btFileUrl, btFileName);
        }
        // Read after parsing has started; it is used only when a create-task result arrives.
        fromType = intent.getIntExtra(FROM_TYPE_EXTRA, -1);
    }

    /**
     * 启动BT文件浏览界面
     */
    public static void start(Activity activity, String btFileUrl, String btFileName, int btFileType, int fromType, String callerRef) {
        // The extra keys must match those read in parseIntentExtras, including the spelling
        // "CallFref".
        Intent intent = new Intent(activity, BtFileBrowseActivity.class);
        intent.putExtra("BtFileType", btFileType);
        intent.putExtra("BtFileUrl", btFileUrl);
        intent.putExtra("BtFileName", btFileName);
        intent.putExtra("CallFref", callerRef);
        intent.putExtra(FROM_TYPE_EXTRA, fromType);
        activity.startActivity(intent);
    }
}
