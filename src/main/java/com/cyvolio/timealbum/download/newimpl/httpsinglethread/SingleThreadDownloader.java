/*
 * Downloads files over HTTP with one thread per start. Each thread appends to
 * savePath/fileName.tmp from its current length and renames it to savePath/fileName once totalSize
 * bytes are there. Each task is a DownloadTask in a concurrent map keyed by id; the public methods
 * change its needStop and status. The running DownloadThread checks needStop before each buffer
 * read, ending as paused or cancelled. A thread started for an id already in use waits for the
 * earlier one to end first. Progress and errors are written into the shared task for callers to
 * read, and network failures get two retries five seconds apart.
 */
package com.cyvolio.timealbum.download.newimpl.httpsinglethread;

import android.net.Uri;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.download.newimpl.DownloadEngine;
import com.cyvolio.timealbum.download.newimpl.DownloadException;
import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.download.newimpl.UrlResolver;
import com.cyvolio.timealbum.tools.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * http 单线程文件下载器
 *
 */
public class SingleThreadDownloader implements DownloadEngine {
    private static final String TAG = SingleThreadDownloader.class.getSimpleName();

    /**
     * One resolver shared by all instances; each downloader uses it until setUrlRewriter replaces
     * it.
     */
    private static UrlResolver DEFAULT_RESOLVER = new IdentityUrlResolver();
    /**
     * Read when each DownloadThread is built and again in fetchContentLength, so a replacement
     * applies to URL lookups made after it.
     */
    private UrlResolver resolver = DEFAULT_RESOLVER;


    // taskid to downloadtask map
    private Map<String, DownloadTask> tasks = null;

    // taskid to the thread most recently started for it
    private Map<String, DownloadThread> threads = new ConcurrentHashMap<String, DownloadThread>();

    public SingleThreadDownloader() {
        tasks = new ConcurrentHashMap<String, DownloadTask>(); // thread safe
    }

    /**
     * Registers and starts a new task at once, returning its id. totalSize starts at 0 so the
     * thread asks the server for the length. needStop 1 lets the copy loop run, and status 65
     * matches what the loop sets per buffer.
     */
    @Override
    public String buildDownloadUrl(String fileName, String url, String path) {
        DownloadTask task = new DownloadTask();
        // The id is the MD5 of name, URL and current milliseconds. Two calls with the same name
        // and URL in the same millisecond share an id, and the second thread waits on the first.
        String taskId = FileUtil.getMd5String(fileName + "_" + url + "_" + System.currentTimeMillis());
        task.setTaskId(taskId);
        task.setFileName(fileName);
        task.setTotalSize(0);
        task.setNeedStop(1);
        task.setSavePath(path);
        task.setUrl(url);
        task.setStatus(65);
        putTask(taskId, task);
        DownloadThread thread = new DownloadThread(task);
        // put returns the thread already mapped to this id, or null the first time; the new thread
        // joins that thread before touching the file.
        thread.previous = threads.put(taskId, thread);
        thread.start();

        return taskId;
    }

    @Override
    public void startTask(TaskInfo info) {
        String taskId = info.getTaskId();
        DownloadTask task = tasks.get(taskId);
        // A known id is restarted through cancelTask on the existing task object, so the fields in
        // info are ignored.
        if (task != null) {
            cancelTask(taskId);
        } else {
            task = new DownloadTask();
            task.setTaskId(info.getTaskId());
            task.setFileName(info.getTaskName());
            // A positive size from info skips the length request in run(); 0 or less triggers it.
            task.setTotalSize(info.getFileSize());
            task.setNeedStop(info.getNeedStop());
            task.setSavePath(info.getSavePath());
            task.setUrl(info.getTaskUrl());
            task.setStatus(info.getTaskStatus());

            putTask(taskId, task);
            DownloadThread thread = new DownloadThread(task);
            thread.previous = threads.put(taskId, thread);
            thread.start();
        }
    }

    @Override
    public void pauseTask(String taskId, boolean bIsStopPerform) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            // Both flags end the copy loop before its next read, and markPaused keeps whichever
            // was set. An unknown id is ignored, and re-putting the same object leaves the map
            // entry unchanged.
            if (bIsStopPerform) {
                task.setNeedStop(3);
            } else {
                task.setNeedStop(2);
            }
            task.setStatus(67);
            putTask(taskId, task);
        }
    }

    @Override
    public void cancelTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        // Resets the task to running values and starts a fresh thread. That thread waits for the
        // earlier one to end, then resumes from the temp file's length.
        if (task != null) {
            task.setStatus(65);
            task.setNeedStop(1);
            DownloadThread thread = new DownloadThread(task);
            thread.previous = threads.put(taskId, thread);
            thread.start();
        }
    }

    @Override
    public void releaseTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        // needStop 4 makes the loop end through markCancelled at its next check. The thread is not
        // interrupted, so a blocked read first returns or times out after 5 seconds.
        if (task != null) {
            task.setNeedStop(4);
            task.setStatus(69);
            putTask(taskId, task);
        }
    }

    @Override
    public Map<String, DownloadTask> getTaskMap() {
        // Returns the live map itself, not a copy, so callers see updates as threads write them.
        return tasks;
    }

    @Override
    public DownloadTask getTaskProgress(String taskId) {
        return tasks.get(taskId);
    }

    @Override
    public void forgetTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        // Only drops the entry from tasks; a running thread keeps its own reference and goes on
        // updating that object.
        if (task != null) {
            tasks.remove(taskId);
        }

    }

    private void putTask(String taskId, DownloadTask task) {
        tasks.put(taskId, task);
    }

    @Override
    public void setUrlRewriter(UrlResolver urlResolver) {
        resolver = urlResolver;
    }

    /**
     * 下载线程
     *
     */
    class DownloadThread extends Thread {
        /**
         * Each read takes at most 524,288 bytes, so progress and the needStop check advance once
         * per read.
         */
        private static final int BUFFER_SIZE = 512 * 1024; // 缓存区大小512K
        private DownloadTask task;
        private URL url;
        /**
         * downloadFrom and closeQuietly share the connection, file and stream; downloadFrom closes
         * the previous set before each attempt.
         */
        private HttpURLConnection connection = null;
        private RandomAccessFile randomAccessFile = null;
        private InputStream inputStream = null;
        // thread started earlier for the same task; run waits for it to end
        private DownloadThread previous = null;

        /**
         * 下载线程构造
         *
         * @param task 下载任务
         */
        public DownloadThread(DownloadTask task) {
            this.task = task;

            try {
                // Uri.encode escapes everything outside letters, digits, its usual unreserved
                // marks and the listed characters. A segment "a b.mp4" becomes "a%20b.mp4", while
                // / : ? = & and existing % escapes stay.
                String path = Uri.encode(resolver.resolve(task.getUrl()), "./:()-_?=%&"); // 转义特殊字符
                url = new URL(path); // 解析下载的url地址
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL leaves url null and marks error 53 here, on the caller's thread before
                // start(); run() then returns at once.
                markError(task, 53, "地址解析错误", task.getDownloadedBytes());
                XLLog.error(TAG, "地址解析错误异常 in constructor-->" + e.getMessage());
            }
        }

        /**
         * 线程执行函数
         */
        @Override
        public void run() {
            XLLog.debug("Morgan", "singleThreadDownloader run");
            if (url == null) { // 地址解析失败，构造时已标记错误
                return;
            }
            // Waits for the earlier thread on this id, so two threads never write the temp file at
            // once; an interrupt ends this thread without changing the task.
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                previous = null;
            }
            System.out.println(Thread.currentThread().getName() + "开始下载...");
            // The temp file sits next to the final one with a .tmp suffix, and its length is the
            // resume point.
            File saveFile = new File(task.getSavePath() + File.separator + task.getFileName() + ".tmp");

            try {
                if (!saveFile.exists()) { // 如果缓存文件不存在，则创建文件
                    saveFile.createNewFile();
                    saveFile.setWritable(true);
                }

                // This handle serves only finishIfComplete in the next steps; downloadFrom closes
                // it and opens its own.
                randomAccessFile = new RandomAccessFile(saveFile, "rw"); // 打开缓存文件
                randomAccessFile.seek(saveFile.length()); // 已下载大小
            } catch (Exception e) {
                // Any failure here ends the thread with error 54 and zero bytes.
                if (e instanceof IOException) {
                    markError(task, 54, "文件读取错误", 0);
                } else if (e instanceof FileNotFoundException) {
                    markError(task, 54, "文件读取错误", 0);
                }
                return;
            }

            // Without a known size, a separate request fetches Content-Length. A missing header
            // gives -1, which the check below turns into error 51.
            if (task.getTotalSize() <= 0) {
                try {
                    task.setTotalSize(fetchContentLength(task));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    markError(task, 53, "地址解析错误(获取文件长度)", task.getDownloadedBytes());
                    XLLog.error(TAG, "获取文件长度失败" + e.getMessage());
                    closeQuietly(connection, randomAccessFile, inputStream);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    markError(task, 50, "io错误(获取文件长度)", task.getDownloadedBytes());
                    XLLog.error(TAG, "获取文件长度失败" + e.getMessage());
                    closeQuietly(connection, randomAccessFile, inputStream);
                    return;
                }
            }
            if (task.getTotalSize() < 0) {
                markError(task, 51, "文件长度有问题", 0);
                XLLog.error(TAG, "文件长度有问题");
                closeQuietly(connection, randomAccessFile, inputStream);
                return;
            } else {

                // If the final file already holds exactly totalSize bytes, the task completes
                // without any request. For example, a 1,048,576-byte file with totalSize 1,048,576
                // gets status 70 and the temp file is deleted.
                File fullFile = new File(task.getSavePath() + File.separator + task.getFileName());
                if (fullFile.exists() && fullFile.length() == task.getTotalSize()) {

                    task.setDownloadedBytes(task.getTotalSize());
                    task.setStatus(70);
                    try {
                        saveFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        markError(task, 54, "文件读写错误", task.getDownloadedBytes());
                        return;
                    }
                    closeQuietly(connection, randomAccessFile, inputStream);
                    return;
                } else {
                    // Resumes from the temp file's length, not the stored count: a 300,000-byte
                    // temp file sets downloadedBytes to 300,000 and the Range to start there. A
                    // reported size of 0 counts as complete at once.
                    long hasDownLoadBytes = saveFile.length(); // 已下载大小
                    task.setDownloadedBytes(hasDownLoadBytes);
                    try {
                        // A temp file already at totalSize is renamed into place without a
                        // request; a disk error here becomes error 54.
                        if (finishIfComplete(saveFile, randomAccessFile)) {
                            closeQuietly(connection, randomAccessFile, inputStream);
                            return;
                        }
                    } catch (IOException e) {
                        markError(task, 54, "本地磁盘读写错误(检查是否下载完成)", task.getDownloadedBytes());
                        XLLog.error(TAG, "检查是否下载完成失败（本地磁盘IO错误）");
                        closeQuietly(connection, randomAccessFile, inputStream);
                        e.printStackTrace();
                        return;
                    }

                    // 开始下载,每次设置开始下载的文件位置task.getDownloadedBytes()，为读失败的情况提供断点续传服务
                    downloadWithRetry(saveFile);

                }
            }
        }

        /**
         * Makes up to three attempts: the first, then two retries, each after a 5-second sleep and
         * only while a non-mobile network is available. A DownloadException from a failed disk
         * write is never retried and becomes error 54. Any other failure after the last attempt,
         * or a failed network check, becomes error 50. Each attempt resumes from downloadedBytes,
         * which downloadFrom advances per buffer, so a failure after 2,097,152 bytes retries with
         * Range bytes=2097152-.
         */
        private void downloadWithRetry(File file) {
            try {
                downloadFrom(file, task.getDownloadedBytes());
            } catch (Exception e) {
                e.printStackTrace();

                if (e instanceof DownloadException) {
                    markError(task, 54, "文件读写错误", task.getDownloadedBytes());
                } else {
                    try {   // 第一次重试
                        // An interrupted sleep is only printed, and the retry still goes ahead.
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getAppContext())
                            && !NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) {

                        XLLog.debug(TAG, "第一次重试");
                        try {
                            downloadFrom(file, task.getDownloadedBytes());
                        } catch (Exception e1) {
                            e1.printStackTrace();

                            if (e1 instanceof DownloadException) {
                                markError(task, 54, "文件读写错误", task.getDownloadedBytes());
                            } else {   // 第2次重试
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e2) {
                                    e2.printStackTrace();
                                }
                                if (NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getAppContext())
                                        && !NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) {

                                    XLLog.debug(TAG, "第二次重试");
                                    try {
                                        downloadFrom(file, task.getDownloadedBytes());
                                    } catch (Exception e2) {
                                        e2.printStackTrace();

                                        if (e2 instanceof DownloadException) {
                                            markError(task, 54, "文件读写错误", task.getDownloadedBytes());
                                        } else {  // 2次后失败

                                            markError(task, 50, "网络错误", task.getDownloadedBytes());
                                        }
                                    }

                                } else {
                                    markError(task, 50, "网络错误", task.getDownloadedBytes());
                                }
                            }

                        }
                    } else {
                        markError(task, 50, "网络错误", task.getDownloadedBytes());
                    }
                }
            }
        }

        /**
         * Each attempt closes the previous connection, file and stream, then asks for bytes from
         * downSize and requires a 206 reply. Any other code is thrown as IOException, so the
         * caller retries it like a network error. A server that ignores Range and answers 200
         * therefore never writes data and ends as error 50.
         */
        private void downloadFrom(File file, long downSize) throws Exception {
            closeQuietly(connection, randomAccessFile, inputStream);
            try {
                connection = openConnection(downSize);
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
                XLLog.error(TAG, "网络IO错误(连接服务器)");
                closeQuietly(connection, randomAccessFile, inputStream);
                throw new IOException("网络IO错误(连接服务器)");
            }

            try {
                int responseCode = connection.getResponseCode();
                if (responseCode == 206) { // 连接成功，应该收到206响应码
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    randomAccessFile.seek(downSize);
                    inputStream = connection.getInputStream(); // 获得下载输入流

                    byte[] buffer = new byte[BUFFER_SIZE]; // 缓存区
                    int offset = 0;
                    // 写缓存文件
                    while (task.getNeedStop() == 1 // 任务未暂停
                            && (offset = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) { // 读取数据流到缓存区
                        try {
                            randomAccessFile.write(buffer, 0, offset);
                        } catch (IOException e) {
                            e.printStackTrace();
                            XLLog.error(TAG, "文件写入错误，可能是磁盘空间不足");
                            throw new DownloadException("文件写入错误"); // 写文件失败，不按网络错误重试
                        }
                        // Counts advance by the bytes written: from 0, reads of 524,288 and then
                        // 100 bytes leave downloadedBytes at 524,388.
                        downSize += offset;
                        task.setDownloadedBytes(downSize); // 更新已下载大小
                        task.setStatus(65);
                    }
                    XLLog.debug("Morgan", "task getNeedStop" + task.getNeedStop());
                    if (task.getNeedStop() == 2
                            || task.getNeedStop() == 3) {
                        markPaused(task, downSize, task.getNeedStop());
                        closeQuietly(connection, randomAccessFile, inputStream);
                        return;
                    } else if (task.getNeedStop() == 4) {
                        markCancelled(task, downSize);
                        closeQuietly(connection, randomAccessFile, inputStream);
                        return;
                    } else {
                        // The stream ended with needStop still 1. The file is renamed when
                        // downloadedBytes reached totalSize; otherwise the short download becomes
                        // error 51, which is not retried.
                        if (finishIfComplete(file, randomAccessFile)) {
                            closeQuietly(connection, randomAccessFile, inputStream);
                            return;
                        } else {
                            markError(task, 51, "unknow error", downSize);
                            closeQuietly(connection, randomAccessFile, inputStream);
                            return;
                        }
                    }
                } else {
                    // The IOException thrown here is caught just below and rethrown once more with
                    // a further prefix.
                    XLLog.error(TAG, "连接错误responseCode-->" + responseCode);
                    closeQuietly(connection, randomAccessFile, inputStream);
                    throw new IOException("连接错误responseCode-->" + responseCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof IOException) {
                    XLLog.error(TAG, "网络错误" + e.getMessage());
                    closeQuietly(connection, randomAccessFile, inputStream);
                    throw new IOException("网络错误" + e.getMessage());
                } else if (e instanceof DownloadException) {
                    closeQuietly(connection, randomAccessFile, inputStream);
                    throw new DownloadException(((DownloadException) e).getErrorMessage());
                }
            }
        }

        /**
         * Records a failure: error code and message, status 68, and needStop 3, the same flag a
         * stopping pause uses, so the copy loop would end at its next check.
         */
        private void markError(DownloadTask task, int errorCode, String errorMessage, long downSize) {
            task.setDownloadedBytes(downSize);
            task.setNeedStop(3);
            task.setErrorCode(errorCode);
            task.setErrorMessage(errorMessage);
            task.setStatus(68);
        }

        /**
         * Keeps the given pause flag, 2 or 3, beside status 67 and the bytes reached.
         */
        private void markPaused(DownloadTask task, long downSize, int flag) {
            task.setDownloadedBytes(downSize);
            task.setNeedStop(flag);
            task.setStatus(67);
        }

        private void markCancelled(DownloadTask task, long downSize) {
            task.setDownloadedBytes(downSize);
            task.setStatus(69);
            task.setNeedStop(4);
        }

        private HttpURLConnection openConnection(long downSize) throws IOException { // 连接到Url
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Connect timeout is 15 seconds and read timeout 5 seconds; a read stalled over 5
            // seconds throws an IOException that counts as a network failure.
            con.setConnectTimeout(15 * 1000);
            con.setReadTimeout(5 * 1000);
            con.setRequestMethod("GET");
            con.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, " +
                            "application/x-shockwave-flash, application/xaml+xml, " +
                            "application/vnd.ms-xpsdocument, application/x-ms-xbap, " +
                            "application/x-ms-application, application/vnd.ms-excel, " +
                            "application/vnd.ms-powerpoint, application/msword, */*");
            con.setRequestProperty("Accept-Language", "zh-CN");
            con.setRequestProperty("Referer", url.toString());
            con.setRequestProperty("Charset", "UTF-8");
            // Asks for bytes from downSize through totalSize: with 300,000 bytes done and
            // totalSize 1,000,000, the header reads bytes=300000-1000000.
            con.setRequestProperty("Range", "bytes=" + downSize + "-" + task.getTotalSize());
            con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            con.setRequestProperty("Connection", "Keep-Alive");

            return con;
        }

        /**
         * 安静关闭相关资源，用于异常处理和连接重试，包括URLConnection, RandomAccessFile, InputStream;
         *
         * @param (HttpURLConnection    con, RandomAccessFile rAccessFile, InputStream inStream)
         */
        private void closeQuietly(HttpURLConnection con, RandomAccessFile rAccessFile, InputStream inStream) {
            try {
                if (rAccessFile != null)
                    rAccessFile.close();

                if (inStream != null)
                    inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (con != null)
                con.disconnect();
        }

        /**
         * Returns true when totalSize is 0 or more and downloadedBytes has reached it. In that
         * case any existing final file is deleted and the temp file renamed over it. Bytes are set
         * to totalSize, status to 70, and the given handle is closed. With totalSize 1,000, 999
         * bytes return false and 1,000 complete.
         */
        private boolean finishIfComplete(File saveFile, RandomAccessFile rAccessFile) throws IOException {
            if (task.getTotalSize() < 0 || task.getDownloadedBytes() < task.getTotalSize()) {
                return false;
            }

            File fullFile = new File(task.getSavePath() + File.separator + task.getFileName());
            if (fullFile.exists())
                fullFile.delete();
            saveFile.renameTo(fullFile);
            task.setDownloadedBytes(task.getTotalSize());
            task.setStatus(70);
            rAccessFile.close();

            return true;
        }

        /**
         * Makes a separate request with default timeouts and no Range, using the resolver's
         * current output. It returns Content-Length, or -1 when the server sends none, and
         * disconnects either way.
         */
        private long fetchContentLength(DownloadTask task) throws MalformedURLException, IOException {
            URL url = new URL(Uri.encode(resolver.resolve(task.getUrl()), "./:()-_?=%&"));

            HttpURLConnection tempConnection = (HttpURLConnection) url
                    .openConnection();

            try {
                return tempConnection.getContentLength();
            } finally {
                tempConnection.disconnect();
            }
        }
    }
}
