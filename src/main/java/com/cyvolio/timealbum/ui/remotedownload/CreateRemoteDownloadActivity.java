/*
 * Lets the user enter or paste a download link and create remote download tasks from it. onCreate
 * builds the title bar with a scan button, sets the search views by network type and prefills the
 * input from the clipboard, a scanned QR code or a passed-in URL. Button listeners send the
 * requests. onEvent handles the RemoteDownloadCreateTaskEvent that comes back, counts per-task
 * results into a toast, finishes on any success and opens a dialog for error code -8. The activity
 * receives events only between onResume and onPause.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CreateRemoteDownloadActivity extends TABaseActivity {

    public static final int REQUEST_TYPE_DEFAULT = 1;
    public static final String FROM_TYPE_KEY = "fromtype";
    public static final String PASS_IN_URL_KEY = "passinurl";
    static int REQUEST_CODE_SCAN = 1;
    public EditText urlInput;
    public TitleBarView titleBar;
    public Button downloadButton;
    public Button searchButton;
    public TextView searchText;
    public TextView createBtText;

    private int fromType;
    /**
     * Compared with each event's cookie so that only the matching response is handled. The field
     * starts at 0.
     */
    public int pendingCookie = 0;
    boolean hasScannedUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_download_create_activity);
        Log.i("dev_trace", "CreateRemoteDownloadActivity onCreate====");

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.getTitleText().setText("创建下载任务");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("扫一扫");
        titleBar.getRightButton().setBackgroundResource(0);
        titleBar.getRightButton()
                .setPadding(DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(4.0F),
                        DimenUtil.dpToPx(2.0F));
        searchText = (TextView) findViewById(R.id.tv_search);
        createBtText = (TextView) findViewById(R.id.create_bt_tv);
        createBtText.setOnClickListener(new OpenLocalFileListener(this));
        urlInput = (EditText) findViewById(R.id.add_content);
        downloadButton = (Button) findViewById(R.id.download_button);
        searchButton = (Button) findViewById(R.id.search_button);
        // On the local network (type 1, Wi-Fi) both the search hint and the search button are hidden.
        if (NetworkUtil.getNetworkType(TimeAlbumApplication.getAppContext()) == ConnectivityManager.TYPE_WIFI) {
            searchText.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        } else {
            searchText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }

        // Takes the first clipboard item only when it has non-empty text. The text is trimmed, and
        // it fills the input only if UrlUtils.isUrl accepts it.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        if ((clipboardManager.hasPrimaryClip() && clipboardManager
                .getPrimaryClip().getItemAt(0).getText() != null) &&
                (!clipboardManager
                        .getPrimaryClip().getItemAt(0).getText().equals(""))) {
            String url = clipboardManager
                    .getPrimaryClip().getItemAt(0).getText().toString().trim();
            if (UrlUtils.isUrl(url)) {
                urlInput.setText(url);
            }
        }

        downloadButton.setOnClickListener(new CreateTaskListener(this));
        titleBar.getRightButton().setOnClickListener(new ScanQrListener(this));
        titleBar.getLeftButton().setOnClickListener(new CloseListener(this));
        searchButton.setOnClickListener(new SearchListener(this));
        // Runs after the clipboard step, so a passed-in URL replaces any clipboard text already in
        // the input.
        readIntentExtras();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to the visible lifetime, so events that arrive while the activity
        // is paused are not delivered here.
        EventBus.getDefault().register(this);    //注册EventBus
    }


    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);    //解除注册
    }


    //用 pendingCookie判断避免之前发送请求返回事件。
    public void onEvent(RemoteDownloadCreateTaskEvent event) {

        if (pendingCookie != event.getCookie()) {
            return;
        }
        // The loading indicator is dismissed for every matching event, including the silent codes
        // 1 to 4.
        dismissLoading();
        int errorCode = event.getErrorCode();

        if (errorCode == 0) {
            RemoteDownloadCreateTaskResponse response = event.getResponse();
            if (response == null) {
                showToast("任务创建失败(-10)");
                return;
            }
            List<RemoteDownloadCreateTaskResponse.CreateTask> createTasks = response.getTasks();
            if (createTasks == null || createTasks.isEmpty()) {
                showToast("创建任务失败(-11)");
                return;
            }
            //请求成功
            int countSuc = 0;
            int countFailed = 0;

            for (RemoteDownloadCreateTaskResponse.CreateTask createTask : createTasks) {
                if (createTask.getResult() == 0) {
                    countSuc++;
                } else {
                    countFailed++;
                }
            }

            // For example, results 0, 0 and 5 give two successes and one failure. The message
            // reports both counts, and finish() is called because at least one task succeeded. The
            // toast is still shown afterwards.
            String showMsg = "";
            if (0 < countSuc) {
                showMsg += (countSuc + "个任务创建成功 ");
                finish();
            }

            if (0 < countFailed) {
                showMsg += (countFailed + "个任务创建失败");
                // The raw per-task result is added only when exactly one task was returned,
                // because then the failure must be that task's.
                if (createTasks.size() == 1) {
                    showMsg += "（错误码：" + createTasks.get(0).getResult() + "）";
                }
            }
            showToast(showMsg);

        } else if (errorCode == -8) {
            // The left button only closes the dialog; the right button is handed to
            // MineSettingListener.
            ConfirmDialog confirmDialog = new ConfirmDialog(CreateRemoteDownloadActivity.this);
            confirmDialog.setTitleVisibility(View.VISIBLE);
            confirmDialog.setTitleText("创建下载任务失败");
            confirmDialog.setTitleTextSize(15L);
            confirmDialog.setContent("当前磁盘空间不足，请更换下载路径");
            confirmDialog.setContentColor(Color.parseColor("#999999"));
            confirmDialog.setContentTextSize(14L);
            confirmDialog.setLeftButtonText("我知道了");
            confirmDialog.setRightButtonText("更换下载路径");
            confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
            confirmDialog.setRightButtonListener(new MineSettingListener(this));
            confirmDialog.show();

        } else if (errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 4) {
            // These four codes end handling with no message.
            return;
        } else {
            showToast(event.getErrorMsg(), Toast.LENGTH_SHORT);
        }
    }

    private Toast toast = null;

    /**
     * One Toast is reused, so a new message replaces the text and duration of the one on screen
     * instead of queueing behind it.
     */
    public void showToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text,
                    duration);
        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }
        toast.show();
    }

    public void showToastRes(int resId, int duration) {
        showToast(getText(resId), duration);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLLog.d(TAG, "requestCode=" + requestCode + "  resultCode=" + resultCode);

        // Only a RESULT_OK reply to the scan request is used. A non-null "url" extra overwrites
        // the input and sets hasScannedUrl.
        if (REQUEST_CODE_SCAN == requestCode && Activity.RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                XLLog.d(TAG, "data != null");
                String url = bundle.getString("url");
                XLLog.d(TAG, "url=" + url);
                if (null != url) {
                    hasScannedUrl = true;
                    urlInput.setText(url);
                }
            }
        }
    }


    public static void start(Activity context,
                             int fromType, String extraUrl) {

        Intent intent = new Intent();
        intent.setClass(context, CreateRemoteDownloadActivity.class);
        intent.putExtra(FROM_TYPE_KEY, fromType);
        if (!TextUtils.isEmpty(extraUrl)) {
            intent.putExtra(PASS_IN_URL_KEY, extraUrl);
        }
        context.startActivity(intent);
    }


    /**
     * fromType is stored and the URL applied only when both extras are present; a missing fromType
     * reads as -1 and skips both.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        int fromType = intent.getIntExtra(FROM_TYPE_KEY, -1);
        String url = intent.getStringExtra(PASS_IN_URL_KEY);
        if (fromType != -1 && url != null) {
            this.fromType = fromType;
            urlInput.setText(url);
        }
    }

}
