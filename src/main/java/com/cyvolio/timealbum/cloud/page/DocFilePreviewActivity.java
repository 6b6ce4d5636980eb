/*
 * Shows a document's name, icon and source from intent extras, then immediately downloads it from
 * download_url to local_path with a DocDownloadProgressListener bound to this activity. The
 * progress bar and text start at zero of file_size, and the open button starts disabled.
 * openLocalFile opens the downloaded copy only if it exists on disk.
 */
package com.cyvolio.timealbum.cloud.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.utils.DeviceHttpUtil;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;

import java.io.File;

public class DocFilePreviewActivity extends CloudBaseActivity {
    private String fileName;
    private String filePath;
    private String downloadUrl;
    private String localPath;
    /**
     * Total size from the "file_size" extra, 0 when absent; it is package-private like the
     * progress views below, so other classes in this package can reach it.
     */
    long fileSize;
    private String fileSource;

    private Button backButton;
    private TextView titleView;
    private ImageView fileIconView;
    private TextView fileNameView;
    private TextView filePathView;
    TextView previewStatusView;
    ProgressBar progressBar;
    TextView progressText;
    TextView openFileButton;

    /**
     * Becomes true in onDestroy and stays true; nothing in this class resets it.
     */
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_preview);
        // Extras are read before bindViews, which uses them for the labels and the download
        // request.
        readIntentExtras();
        initViews();
        bindViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        fileName = intent.getStringExtra("file_name");
        filePath = intent.getStringExtra("file_path");
        downloadUrl = intent.getStringExtra("download_url");
        localPath = intent.getStringExtra("local_path");
        fileSize = intent.getLongExtra("file_size", 0);
        fileSource = intent.getStringExtra("file_source");
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        fileIconView = (ImageView) findViewById(R.id.iv_file_icon);
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        filePathView = (TextView) findViewById(R.id.tv_file_path);
        previewStatusView = (TextView) findViewById(R.id.tv_preview_status);
        progressBar = (ProgressBar) findViewById(R.id.pb_preview_progress);
        progressText = (TextView) findViewById(R.id.tv_preview_progress);
        openFileButton = (TextView) findViewById(R.id.tv_open_file);
    }

    private void bindViews() {
        backButton.setOnClickListener(this);
        openFileButton.setOnClickListener(this);
        fileNameView.setText(fileName);
        fileIconView.setImageResource(FileTypeUtil.getFileIcon(fileName));
        filePathView.setText(String.format(getString(R.string.cloud_file_source), fileSource));
        previewStatusView.setText(getString(R.string.cloud_tip_loading));
        progressBar.setProgress(0);
        progressText.setText(formatProgress(0, fileSize));
        // Starts disabled; nothing in this class enables it again.
        openFileButton.setEnabled(false);
        // The request writes to localPath, the same path openLocalFile later checks.
        DeviceHttpUtil.sendRequest(downloadUrl, localPath, new DocDownloadProgressListener(this));
    }

    String formatProgress(long progress, long fileSize) {
        // Both values go through StorageUtil.formatFileSize with 2 as the second argument and are
        // joined as "done/total"; the variable named totalStr holds the formatted progress and
        // sizeStr holds the file size.
        String totalStr = StorageUtil.formatFileSize(progress, 2);
        String sizeStr = StorageUtil.formatFileSize(fileSize, 2);
        return totalStr + "/" + sizeStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         destroyed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_open_file:
                openLocalFile();
                break;
        }
    }

    final void openLocalFile() {
        File localFile = new File(localPath);
        // A missing local file shows cloud_file_preview_fail instead of calling
        // OperateResourceUtil.
        if (!localFile.exists()) {
            ToastUtil.getInstance().show2(getString(R.string.cloud_file_preview_fail));
            return;
        }
        OperateResourceUtil.openLocalFile(activity, localFile.getAbsolutePath());
    }


}
