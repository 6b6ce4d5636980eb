/*
 * Singleton that manages the app's log files: it deletes expired ones, uploads the rest
 * automatically or on demand, and applies a log level and server address sent by the server. init
 * starts two chains. Expired files are deleted on an IO thread and the deletion callbacks then
 * start automatic upload, while a config query posts a QueryLogConfigEvent that this object
 * handles on the main thread to update the level and the upload URLs. Automatic upload sends one
 * file at a time, with each file's callback calling uploadNextFile; manual upload sends all recent
 * files in one stream and reports progress through UploadStatusEvent.
 */
package com.cyvolio.timealbum.tools.log;

import android.content.Context;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.mine.about_and_update.MineAboutEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XLLogHelper {
    static final String TAG = XLLogHelper.class.getSimpleName();


    /**
     * volatile is needed by the double-checked locking in getInstance so another thread cannot see
     * a partly built instance.
     */
    private static volatile XLLogHelper instance;

    private XLLogHelper() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the first one from each creating an instance.
     */
    public static XLLogHelper getInstance() {
        if (instance == null) {
            synchronized (XLLogHelper.class) {
                if (instance == null) {
                    instance = new XLLogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Set by init and needed by autoUploadLogFiles for its network checks, so init must run first.
     */
    private Context context;

    /**
     * Both URLs start empty; init fills them from the stored host and a successful config query
     * replaces them. They are accessed through synchronized methods because the manual upload
     * stream reads its URL on an IO thread.
     */
    private String curAutoUploadUrl = "";

    private String curManualUploadUrl = "";

    /**
     * Automatic upload queue, consumed from the front by uploadNextFile; manualUpload clears it,
     * which ends an automatic chain after its current file.
     */
    private ArrayList<File> logFiles = new ArrayList<>();

    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000.
     */
    long expireDuration = 7 * 24 * 60 * 60 * 1000l;

    /**
     * True while the automatic chain has started a file, false once the queue is found empty.
     */
    private boolean uploading = false;

    private boolean manualUploading = false;

    /**
     * One-shot flag: when set, the next QueryLogConfigEvent, whether it succeeded or failed,
     * clears it and runs manualUpload.
     */
    private boolean uploadAfterConfig = false;

    /**
     * Last manual upload percentage, written by ProgressAction and reset to 0 by the success and
     * error actions, which is why it is package-private.
     */
    int uploadProgress = 0;

    public void init(Context context) {
        this.context = context;
        EventBusUtil.register(this);
        // Deletion runs on an IO thread and its completion or error callback starts automatic
        // upload, so init itself uploads nothing.
        deleteExpiredLogs();
        queryLogConfig();
        // Uses the host saved by an earlier config query, with UrlConfig.logServerUrl passed as
        // the default, until the query sent above answers.
        setAutoUploadUrl(AppPreferences.getInstance().getLogFileUploadHost(UrlConfig.logServerUrl)+ "/xzb-log-autoupload");
        setManualUploadUrl(AppPreferences.getInstance().getLogFileUploadHost(UrlConfig.logServerUrl)+ "/xzb-log-upload");
    }

    /*查询日志配置返回后是否上传日志,仅用于手动上传*/
    public void setUploadAfterConfig(boolean uploadAfterConfig) {
        this.uploadAfterConfig = uploadAfterConfig;
    }

    public void queryLogConfig() {
        QueryLogConfigRequestTask task = new QueryLogConfigRequestTask();
        task.send();
    }

    /**
     * Called by EventBus on the main thread, following its onEventMainThread naming, once init has
     * registered this object.
     */
    public void onEventMainThread(QueryLogConfigEvent event) {
        XLLog.info(TAG, "onEventMainThread enter event errocode=" + event.getErrorCode());
        // Only code 0, the server's ret, applies the config; the -1 and -2 failure codes go
        // straight to the manual-upload check.
        if (event.getErrorCode() == 0) {
            int curLogLevel = XLLog.getLogLevel();
            QueryLogConfigRequestTask.QueryLogConfigResponse queryLogConfigResponse = event.getResponse();
            XLLog.info(TAG, "日志级别：" + queryLogConfigResponse.log_config.device_log_level + " domain:"
                    + queryLogConfigResponse.log_config.log_server_addr);
            // Maps level letters t, d, i, w, e, f to XLLog levels 0 to 5 in that order, so i sets
            // 2; any other letter leaves the level unchanged.
            switch (queryLogConfigResponse.log_config.device_log_level) {
                case "t":
                    XLLog.setLogLevel(0);
                    break;
                case "d":
                    XLLog.setLogLevel(1);
                    break;
                case "i":
                    XLLog.setLogLevel(2);
                    break;
                case "w":
                    XLLog.setLogLevel(3);
                    break;
                case "e":
                    XLLog.setLogLevel(4);
                    break;
                case "f":
                    XLLog.setLogLevel(5);
                    break;
                default:
                    break;
            }

            // The address is saved even when the level letter is unknown, so the next init starts
            // from it; the URLs are rebuilt with the same suffixes init uses.
            AppPreferences.getInstance().setLogFileUploadHost(queryLogConfigResponse.log_config.log_server_addr);
            //设置上传地址
            setAutoUploadUrl(queryLogConfigResponse.log_config.log_server_addr + "/xzb-log-autoupload");
            setManualUploadUrl(queryLogConfigResponse.log_config.log_server_addr + "/xzb-log-upload");
            // MineAboutEvent is posted only when the level really changed, compared with the value
            // read before the switch.
            if (curLogLevel != XLLog.getLogLevel()) {
                EventBus.getDefault().post(new MineAboutEvent());
            }
        }

        // Checked outside the success branch, so a requested manual upload still runs after a
        // failed query, using whatever URLs are already set.
        if (uploadAfterConfig) {
            uploadAfterConfig = false;
            manualUpload();
        }
    }

    private synchronized void setAutoUploadUrl(String url) {
        XLLog.debug(TAG, "setCurAutoUploadUrl=" + url);
        this.curAutoUploadUrl = url;
    }

    private synchronized void setManualUploadUrl(String url) {
        XLLog.debug(TAG, "setCurManulUploadUrl=" + url);
        this.curManualUploadUrl = url;
    }

    /**
     * Package-private so upload code in this package can read the current URLs; synchronized to
     * pair with the setters.
     */
    final synchronized String getAutoUploadUrl() {
        return curAutoUploadUrl;
    }

    final synchronized String getManualUploadUrl() {
        return curManualUploadUrl;
    }

    public void setManualUploading(boolean uploading) {
        this.manualUploading = uploading;
    }

    public boolean isManualUploading() {
        return manualUploading;
    }

    public int getUploadProgress(){
        return uploadProgress;
    }

    /**
     * Recent files are sent including the one XLLog is writing, and XLLog.switchLogFile is called
     * before the upload stream starts.
     */
    public void manualUpload(){
        setManualUploading(true);
        // Emptying the automatic queue makes a running automatic chain stop after its file in
        // flight, so the two upload kinds do not keep running side by side.
        logFiles.clear();
        ArrayList<File> files = listLogFiles(false);
        if(files.size() != 0){
            XLLog.switchLogFile();
            XLLog.error(TAG,"手动上传前，切换下日志文件");
            uploadLogFiles(files);
        } else {
            // With no files, only the flag is reset and no UploadStatusEvent is posted.
            setManualUploading(false);
        }
    }

    /**
     * Reading, compressing and uploading run on an IO thread; the progress, error and success
     * callbacks run on the main thread.
     */
    private void uploadLogFiles(ArrayList<File> files){
        Observable.create(new UploadFilesSubscribe(this,files))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressAction(this), new UploadErrorAction(this), new UploadSuccessAction(this));
    }


    /**
     * Returns without uploading when no network is available or the connection is mobile, so
     * automatic upload runs only on other connection types.
     */
    public void autoUploadLogFiles() {
        XLLog.info(TAG, "autoUploadLogFiles enter");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            XLLog.info(TAG, "autoUploadLogFiles net not available return");
            return;
        }

        if (NetworkUtil.isMobileNetwork(context)) {
            XLLog.info(TAG, "autoUploadLogFiles is mobileNet return");
            return;
        }

        XLLog.info(TAG, "autoUploadLogFiles net ok can upload log file");
        // Replaces the queue with recent files, leaving out the one XLLog is currently writing.
        logFiles = listLogFiles(true);
        uploadNextFile();
    }

    /**
     * Called once to start the chain and then by UploadDoneAction or UploadFailAction after each
     * file, so files go up one at a time. Example: with three queued files, the call that follows
     * the third upload finds the list empty and sets uploading to false.
     */
    final void uploadNextFile() {
        if (null != logFiles && logFiles.size() > 0) {
            uploadFile(logFiles.get(0).getPath());
            // uploadFile has already captured the path, so removing the head here does not affect
            // that upload.
            logFiles.remove(0);
            uploading = true;
        } else {
            uploading = false;
        }
    }

    /**
     * LogFileUploader runs on an IO thread and its result reaches UploadResultAction as a Boolean;
     * the done or fail action then continues the queue.
     */
    private void uploadFile(String filePath) {
        XLLog.trace(TAG, "uploadFile enter " + "需要上传的文件路径：" + filePath);
        Observable.just(filePath)
                .map(new LogFileUploader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadResultAction(this, filePath), new UploadFailAction(this), new UploadDoneAction(this));
    }

    /**
     * Collects log-directory entries modified within expireDuration, skipping the file XLLog is
     * writing when shouldExcludeCur is true; returns an empty list when the directory does not
     * exist.
     */
    private ArrayList<File> listLogFiles(boolean shouldExcludeCur) {
        ArrayList<File> files = new ArrayList<>();
        String curLogFile = XLLog.getCurLogFilePath();
        XLLog.verbose(TAG, "curLogFilePath: " + curLogFile);
        String logsDirPath = XLLog.getLogDir();
        File logsDir = new File(logsDirPath);
        if (logsDir.exists()) {
            File[] logFiles = logsDir.listFiles();
            for (int i = 0; i < logFiles.length; i++) {
                // Strict less-than, the opposite of ExpiredFilterFunc's greater-than, so a file
                // exactly expireDuration old is neither uploaded nor deleted.
                if (System.currentTimeMillis() - logFiles[i].lastModified() < expireDuration) {//非过期日志部分
                    // The current file is matched by its exact path string as XLLog reports it.
                    if (shouldExcludeCur && curLogFile.equals(logFiles[i].getPath())) {//非当前日志文件
                        continue;
                    }
                    files.add(logFiles[i]);
                }
            }
        }

        return files;
    }

    /**
     * When the log directory is missing, nothing is deleted and so automatic upload is not started
     * from here.
     */
    private void deleteExpiredLogs() {
        String logsDirPath = XLLog.getLogDir();
        File logsDir = new File(logsDirPath);
        if (logsDir.exists()) {
            // Lists the directory, keeps only expired entries and deletes each one; every delete
            // result goes to DeleteResultLogger, and completion or an error then starts automatic
            // upload.
            Observable.just(logsDir)
                    .flatMap(new ListFilesFunc(this)) //转化为文件列表
                    .filter(new ExpiredFilterFunc(this)) //过滤，只取过期文件
                    .map(new DeleteFileFunc(this))  //删除文件
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DeleteResultLogger(this), new DeleteErrorAction(this), new DeleteCompleteAction(this));
        }
    }


}
