/*
 * Downloads one remote file into the temporary directory while showing its name, type icon,
 * progress bar and a cancel button. onCreate reads the URL, name and size extras and starts the
 * HTTP download immediately. Progress and completion are reported to DownloadProgressCallback,
 * which is given this activity.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.HttpUtility;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.io.File;
import java.text.DecimalFormat;

public class OpenAndDownloadFileActivity extends Activity {

    private static final String URL_KEY = "url";
    private static final String FILE_NAME_KEY = "fileName";
    private static final String FILE_SIZE_KEY = "fileSize";
    private TitleBarView titleBar;
    private ImageView fileTypeIcon;
    private TextView loadingText;
    ProgressBar progressBar;
    TextView progressText;
    private Button cancelButton;
    /**
     * Starts true, becomes false in onCreate and true again in onDestroy, so it is false only
     * while the activity is alive.
     */
    boolean destroyed = true;
    /**
     * Formats sizes with at least one integer digit and exactly two decimals, for example 1.5 as
     * "1.50".
     */
    DecimalFormat sizeFormat = new DecimalFormat("######0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        setContentView(R.layout.activity_open_and_download_file);
        String url;
        String fileName;
        long fileSize;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_KEY);
            fileName = intent.getStringExtra(FILE_NAME_KEY);
            fileSize = intent.getLongExtra(FILE_SIZE_KEY, 0L);
        } else {
            url = "";
            fileName = "";
            fileSize = 0L;
        }

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        fileTypeIcon = (ImageView) findViewById(R.id.file_type_ic);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_tv);
        cancelButton = (Button) findViewById(R.id.cancel_btn);

        titleBar.getTitleText().setText(fileName);
        fileTypeIcon.setImageResource(FileTypeUtil.getFileIcon(fileName));
        cancelButton.setOnClickListener(new CancelDownloadListener(this));

        startDownload(url, fileName, fileSize);
    }

    private void startDownload(String url, String fileName, long fileSize) {
        // The local name is the MD5 of the URL followed by the decimal size, then "_" and the base
        // file name. For example, URL "u", size 1024 and name "dir/a.mp4" give <tmp>/<md5 of
        // "u1024">_a.mp4, so the same URL at a different size gets a different file.
        String dest = FileUtil.getTmpFilePath() + File.separator;
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append(fileSize);

        String localName = fileName == null ? null : new File(fileName).getName();
        dest = dest + FileUtil.getMd5String(sb.toString()) + "_" + localName;
        HttpUtility.download(url, dest, new DownloadProgressCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public static void start(Activity context, String url, String fileName, long fileSize) {
        Intent intent = new Intent(context, OpenAndDownloadFileActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(FILE_NAME_KEY, fileName);
        intent.putExtra(FILE_SIZE_KEY, fileSize);
        context.startActivity(intent);
    }
}
