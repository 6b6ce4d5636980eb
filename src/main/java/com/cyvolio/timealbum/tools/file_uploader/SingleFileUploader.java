/*
 * Uploads one local file to a storage box over a raw socket as a multipart HTTP POST, resuming
 * from the box's partial copy when the box reports one. run() creates a fresh UploadStatus,
 * validates the local file and its size, asks the device for the file's backup state and disk
 * info, then calls doUploadFile, stopping at the first step that fails. Each step records its
 * outcome through updateStatus, which writes the shared UploadStatus and then calls the listener
 * with this uploader. cancel() may come from another thread and is checked before the work starts
 * and before each chunk is read. The listener and alternative size must be set before run to take
 * effect.
 */
package com.cyvolio.timealbum.tools.file_uploader;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.UrlUtil;
import com.cyvolio.timealbum.tools.file_uploader.UploadStatus.State;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 只负责上传一个文件，不负责管理上传线程
 */
public class SingleFileUploader implements Runnable {

    /**
     * Static, so it is built once when the class is initialized; the thread id in it is that of
     * the initializing thread, not of each uploader's thread.
     */
    private static final String TAG = "TAG_NEW_BACKUP" + ", threadid:" + Thread.currentThread().getId();
    protected UploadFile localFile;
    private UploadFileListener listener;
    /**
     * Created anew at the start of each run, so getStatus returns null until run has begun.
     */
    private UploadStatus status;

    protected XLDevice device;

    private long uploadPos;
    private long alternativeFileSize;

    /**
     * Atomic so that a cancel() call on another thread is seen by the thread running run().
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Target directory with one trailing separator removed; used as the fallback remote directory
     * and for the partition lookup.
     */
    private String targetDirPath;

    /**
     * Set by queryBackupStatus: the target directory for a new file, or the parent of the box's
     * existing path when resuming.
     */
    private String remoteDirPath;
    private String remoteFileName;

    /**
     * Chunk size for reading the local file, 50 KiB = 51200 bytes per socket write.
     */
    private static final int bufferSize = 50 * 1024;

    public interface UploadTags {
        final String TAG_PARAM_ONE = "SingleFileUploader_TAG_P0";
        final String TAG_PARAM_TWO = "SingleFileUploader_TAG_P2";
    }

    /**
     * Only one trailing slash or backslash is removed, e.g. "/data/backup/" becomes
     * "/data/backup", while "/data//" becomes "/data/".
     */
    public SingleFileUploader(XLDevice device, String localfilepath, String targetDirPath) {
        super();
        this.device = device;
        localFile = new UploadFile(localfilepath);
        // 去掉目标目录末尾的路径分隔符
        if ( targetDirPath.endsWith("\\") || targetDirPath.endsWith("/")){
            targetDirPath = targetDirPath.substring(0, targetDirPath.length() - 1);
        }
        this.targetDirPath = targetDirPath;
    }

    public long getUploadPos() {
        return uploadPos;
    }

    public void setUploadPos(long uploadPos) {
        this.uploadPos = uploadPos;
    }

    public long getAlternativeFileSize() {
        return alternativeFileSize;
    }

    /**
     * Fallback size used by checkLocalFile when FileUtil reports 0 or less; it must be set before
     * run to have any effect.
     */
    public void setAlternativeFileSize(long alternativeFileSize) {
        this.alternativeFileSize = alternativeFileSize;
    }

    /**
     * 对应的本地文件的路径
     * 
     * @return
     */
    public String getLocalFilePath() {
        return localFile.getPath();
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void cancel() {
        cancelled.set(true);
    }

    private boolean isCancelled() {
        return cancelled.get();
    }

    public void setListener(UploadFileListener listener) {
        this.listener = listener;
    }

    /**
     * 检查本地文件，查询盒子上的备份状态，然后上传文件
     */
    @Override
    public void run() {
        // A new status on every run means a rerun starts from zero state, not from the previous
        // position.
        status = new UploadStatus();

        if (isCancelled())
            return;

        // 检查本地文件是否合法
        if (checkLocalFile() == false)
            return;

        try {
            // Takes the last path segment of the target directory, e.g. "/mnt/sda1/photos" gives
            // "photos", which is sent as the first argument of the backup-status query.
            remoteFileName = new File(targetDirPath).getName();
        } catch (Exception e) {
            updateStatus(UploadStatus.State.Error, -2, "输入的远程路径不合法");
            return;
        }

        if (!queryBackupStatus()) {
            return;
        }

        doUploadFile();
    }

    /**
     * 上传前查询盒子上该文件的备份状态和磁盘信息，确定远程目录和继续上传的位置，
     * 并检查分区是否有足够的空间
     * 
     * @return
     */
    private boolean queryBackupStatus() {
        // Both names are UTF-8 URL-encoded before the query; the file size comes from
        // checkLocalFile, so that step must run first.
        DevGetBackupStatusResponse backupStatusResp = device.queryBackupStatus(UrlUtil.utf8Encode(remoteFileName),
                UrlUtil.utf8Encode(getFileName()),
                status.getFileSize(), DeviceNameFormatter.getDeviceName());

        // A missing response and a non-zero rtn are both reported with the same error code.
        if (backupStatusResp == null || backupStatusResp.rtn != 0) {
            XLLog.info(TAG, "backupStatusResp.rtn = " + (backupStatusResp == null ? "null" : String.valueOf(backupStatusResp.rtn)));
            updateStatus(UploadStatus.State.Error, 3, "获取盒子上备份文件状态失败");
            return false;
        }

        XLUSBInfoResponse usbInfoResp = device.getUsbInfo();

        if (usbInfoResp == null) {
            updateStatus(UploadStatus.State.Error, 3, "获取盒子磁盘信息失败");
            return false;
        } else if (usbInfoResp.rtn != 0) {
            XLLog.info(TAG, "usbInfo.rtn = " + usbInfoResp.rtn);
            updateStatus(UploadStatus.State.Error, 7, "获取盒子磁盘信息错误，请检查硬盘是否插好");
            return false;
        }

        // Status 0 means no copy on the box, 1 a complete copy, 2 a partial copy; any other value
        // leaves remoteDirPath unset and still returns true.
        switch (backupStatusResp.status) {
            case 0: {
                XLLog.info(TAG, getFileName() + " :STATUS.NotExist");
                // The partition is looked up from the target directory; without a matching
                // partition the path is rejected before any space check.
                XLUSBInfoResponse.Partition partition = usbInfoResp.findPartition(this.targetDirPath);
                if (partition == null) {
                    updateStatus(UploadStatus.State.Error, -2, "磁盘路径不合法");
                    return false;
                }

                // 检查硬盘剩余空间是否足够保存此文件
                if (!partition.hasEnoughDiskRoomForFile(status.getFileSize())) {
                    XLLog.info(TAG, "提前检测，发现硬盘空间不足");
                    updateStatus(UploadStatus.State.Error, 6, "提前检测，发现硬盘空间不足");
                    return false;
                }
                this.remoteDirPath = this.targetDirPath;
                break;
            }
            case 1:
                // 盒子上已有完整的文件，无需再上传
                XLLog.info(TAG, getFileName() + " :STATUS.Complete");
                // Marks the status Complete here, which doUploadFile checks first so nothing is
                // sent.
                updateStatus(UploadStatus.State.Complete, 0, null);
                return true;

            // The box's byte count becomes the resume position, e.g. size 400 means the upload
            // skips the first 400 local bytes.
            case 2:
                XLLog.info(TAG, getFileName() + " :STATUS.Continue");
                // 从盒子已有的大小处继续上传
                status.setCurUploadPos(backupStatusResp.size);

                // 取得上次的远程文件所处的目录
                this.remoteDirPath = new File(UrlUtil.utf8Decode(backupStatusResp.path)).getParentFile().getPath();

                XLLog.info(TAG, "mUtf8DecodedRemoteDirPath = " + remoteDirPath);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Fails with code 1 if the file is missing; otherwise stores the size in status, falling back
     * to alternativeFileSize when the measured size is 0 or less.
     */
    private boolean checkLocalFile() {
        if (!localFile.exists()) {
            updateStatus(UploadStatus.State.Error, 1, "文件不存在");
            return false;
        }

        long filesize = FileUtil.getFileSize(localFile);
        if (filesize <= 0) {
            // 无法识别大小时，采用外部提供的文件大小
            filesize = getAlternativeFileSize();
            XLLog.info(TAG, "checkLocalFile, FileUtil.getFileSizes <= 0; 采用getAlternativeFileSize :"
                    + filesize);
        }

        // Both the measured and the fallback size were 0 or less, so the upload cannot compute its
        // Content-Length and stops.
        if (filesize <= 0) {
            updateStatus(UploadStatus.State.Error, -2, "获取文件大小失败");
            return false;
        } else {
            status.setFileSize(filesize);
            return true;
        }
    }

    private String getFileName() {
        return localFile.getName();
    }

    private String getRemoteDirPath() {
        return remoteDirPath;
    }

    /**
     * The error cause is attached only for Error; listeners are called synchronously on the upload
     * thread and read the result through getStatus().
     */
    private void updateStatus(State state, int errcode, String errmsg) {
        status.setState(state);

        if (state == State.Error) {
            XLLog.error(TAG, "SingleUploader -> updateStateOfStatus, errMsg:" + errmsg);
            status.setErrorCause(new UploadErrorCause(errcode, errmsg));
        }

        if (listener != null) {
            listener.onStatusUpdated(this);
        }
    }


    /**
     * Any IOException from close is swallowed so that every resource in the finally block is still
     * closed.
     */
    private void closeQuietly(Closeable closeable){
        if (closeable != null){
            try {
                closeable.close();
            } catch (IOException e) {

            }
        }
    }


    /**
     * 通过socket以http post（multipart/form-data）的方式把文件上传到盒子，
     * 已有部分数据时从上次的位置继续上传，否则覆盖上传
     */
    private void doUploadFile() {
        // Reached when queryBackupStatus found a complete copy on the box.
        if (status.getCurState() == UploadStatus.State.Complete) {
            //  上传前就判断是个完成，这样就不会接着向下走
            return;
        }

        // Mode is sent as the opt query parameter: overwrite from position 0, continue from the
        // box's partial size.
        String uploadMode = UploadModes.OVERWRITE;
        if (status.getCurUploadPos() != 0) {
            // A partial copy as large as or larger than the local file cannot be resumed, so the
            // position is reset and the whole file is resent, e.g. pos 1200 with size 1000 becomes
            // pos 0.
            if (status.getCurUploadPos() >= status.getFileSize()) {
                XLLog.info(TAG, String.format("in doUploadFile," +
                        "开始上传前，发现 mStatus.getCurUploadPos() >= mStatus.getFileSize(), curPos:%d, fileSize:%d",
                        status.getCurUploadPos(), status.getFileSize()));
                uploadMode = UploadModes.OVERWRITE;
                // 强行修改，重新进行上传
                status.setCurUploadPos(0);
            } else {
                uploadMode = UploadModes.CONTINUE;
            }
        }


        Socket socket = null;
        InputStream in = null;
        OutputStream out = null;
        DataOutputStream dataout = null;

        ByteArrayOutputStream writeHttpHeaderBuffer = null;
        DataOutputStream writeHttpHeaderDataout = null;

        ByteArrayOutputStream writeSaveFileNameBuffer = null;

        ByteArrayOutputStream writeBodyBuffer = null;
        FileInputStream inputfile = null;


        try {
            String url;
            String host;
            int socketPort ;
            // Near-field devices are reached directly at their local IP and port; others go
            // through the transit host with extra query parameters from
            // DeviceUrls.buildQueryParams.
            if (device.isNearField()) {
                //近场
                XLLog.debug(TAG, "设备是近场, ip :" + device.getLocalIp());
                host = device.getLocalIp();
                XLLog.debug(TAG, "filename: " + getFileName() + ", SaveDirPath: " + getRemoteDirPath());
                url = String.format("upload.csp?uploadpath=%s&file=%s&opt=%s&tmpbyte=%d",
                        UrlUtil.utf8Encode(getRemoteDirPath()),
                        UrlUtil.utf8Encode(getFileName()),
                        uploadMode,
                        status.getCurUploadPos());
                socketPort =  device.getLocalPort();

                XLLog.debug(TAG, "设备是近场" + ", ip :" + host + ", port :" + socketPort);
            } else {
                host = device.getTransitHost();
                url = String.format("upload.csp?%suploadpath=%s&file=%s&opt=%s&tmpbyte=%d",
                        DeviceUrls.buildQueryParams(device, 2, 3),
                        UrlUtil.utf8Encode(getRemoteDirPath()),
                        UrlUtil.utf8Encode(getFileName()),
                        uploadMode,
                        status.getCurUploadPos());
                try {
                    // A transit port that is not a valid integer falls back to
                    // UrlConfig.ServerPorts.serverPort1 instead of failing the upload.
                    socketPort = Integer.valueOf(device.getTransitPort());
                } catch (Exception ex) {
                    int defaultSocketPort = UrlConfig.ServerPorts.serverPort1;
                    XLLog.warn(TAG, "Integer.valueOf(mDevice.getTransitPort(): catch (Exception ex), ex->" + ex);
                    socketPort = defaultSocketPort;
                }
                XLLog.debug(TAG, "设备是远场" + ", ip :" + host + ", port :" + socketPort);
            }
            XLLog.warn(TAG, "socketPort :" + socketPort);

            socket = new Socket();

            // Connect and the response read each wait at most 5 s.
            socket.connect(new InetSocketAddress(host, socketPort), 5 * 1000/*超时5s*/);
            socket.setSoTimeout(5 * 1000);

            // Nagle is off so each flushed 50 KiB chunk is sent without waiting to combine it with
            // later data.
            socket.setSendBufferSize(500 * 1024);
            socket.setTcpNoDelay(true);

            //socket输入输出流
            in = socket.getInputStream();
            out = socket.getOutputStream();
            dataout = new DataOutputStream(out);

            // Headers are assembled in memory because Content-Length depends on the body prefix
            // and tail, which are built afterwards.
            writeHttpHeaderBuffer = new ByteArrayOutputStream();
            writeHttpHeaderDataout = new DataOutputStream(writeHttpHeaderBuffer);


            // 写入请求头
            XLLog.info(TAG, "url is :" + url);
            writeHttpHeaderDataout.writeBytes(String.format("POST /%s HTTP/1.1\r\n", url));
            // The body delimiter lines use this boundary with two extra leading dashes, and the
            // closing line adds two trailing dashes, as multipart/form-data requires.
            String broder = "---------------------------7dc33f560eeac";
            writeHttpHeaderDataout.writeBytes(String.format("Content-Type: multipart/form-data; boundary=%s\r\n", broder));
            writeHttpHeaderDataout.writeBytes(String.format("Accept: text/html, application/xhtml+xml, */*\r\n"));
            writeHttpHeaderDataout.writeBytes(String.format("Host: %s:%d\r\n", host, socketPort));
            writeHttpHeaderDataout.writeBytes(String.format("User-Agent: Asio Http Client Class\r\n"));
            writeHttpHeaderDataout.writeBytes(String.format("Connection: close\r\n"));
            writeHttpHeaderDataout.writeBytes(String.format("Accept-Language: zh-cn,zh;q=0.5\r\n"));



            writeBodyBuffer = new ByteArrayOutputStream();
            DataOutputStream writeBodyDataout = new DataOutputStream(writeBodyBuffer);

            // 请求主体中文件内容之前的部分
            //写入分界符
            writeBodyDataout.writeBytes("-----------------------------7dc33f560eeac\r\n");
            writeBodyDataout.writeBytes("Content-Disposition: form-data; name=\"");
            //写入上传文件名称
            writeBodyDataout.write(getFileName().getBytes());
            writeBodyDataout.writeBytes("\"; filename=\"");
            writeBodyDataout.write(getFileName().getBytes());
            writeBodyDataout.writeBytes("\"\r\n");
            writeBodyDataout.writeBytes("Content-Type: text/plain\r\n");
            writeBodyDataout.writeBytes("\r\n");
            writeBodyDataout.flush();


            // 文件内容之后的结束分界符
            writeSaveFileNameBuffer = new ByteArrayOutputStream();
            DataOutputStream writeSaveFileNameDataout = new DataOutputStream(writeSaveFileNameBuffer);

            writeSaveFileNameDataout.writeBytes("\r\n-----------------------------7dc33f560eeac--\r\n");
            writeSaveFileNameDataout.flush();

            // Content-Length = 文件剩余未上传的长度 + 主体前部长度 + 结束分界符长度
            long restLength = status.getFileSize() + writeBodyBuffer.size() + writeSaveFileNameBuffer.size() - status.getCurUploadPos();
            writeHttpHeaderDataout.writeBytes(String.format("Content-Length: %d\r\n\r\n", restLength));
            writeHttpHeaderDataout.flush();


            // 分别写入 请求头， 请求主体中文件内容之前的数据
            dataout.write(writeHttpHeaderBuffer.toByteArray());
            dataout.write(writeBodyBuffer.toByteArray());

            dataout.flush();

            // 写入 文件内容（数据主体）
            inputfile = new FileInputStream(localFile);
            // 参数表示从文件开始跳过多少字节
            inputfile.skip(status.getCurUploadPos());
            byte[] readBuffer = new byte[bufferSize];

            int n = 0;
            // The loop continues only while a read fills the whole buffer; a short read or end of
            // file (-1) ends it after sending what was read.
            do {
                // 上传过程中，如果发现任务已经被取消，终止上传
                if (isCancelled()) {
                    XLLog.debug(TAG, "上传过程中，任务取消，返回BackupStopCause(BackupStopCause.CAUSE.CANCELED)");
                    updateStatus(State.Error, 4, "已取消");
                    return;
                }

                //从文件中读取读取的字节
                n = inputfile.read(readBuffer);
                XLLog.e(TAG, "inputfile.read(readBuffer), n = " + n);

                //将读取到的文件内容写入到socket输出流中
                if (n > 0) {
                    dataout.write(readBuffer, 0, n);
                    dataout.flush();
                    // Advances the status position by the bytes sent, so the position ends equal
                    // to the file size only when all remaining bytes went out.
                    status.AddUploadedSize(n);
                    XLLog.verbose(TAG, String.format("正在上传，进度为 %s/%d",
                            status.getCurUploadPos(), status.getFileSize()));

                    // 更新状态
                    updateStatus(UploadStatus.State.Uploading, 0, null);
                }

            } while (n >= bufferSize);

            inputfile.close();

            int writeTailDataResultCode = 404; // 默认404
            // The closing boundary is sent and a reply read only when every byte was sent;
            // otherwise the code stays 404 and the upload ends as Error.
            if (status.getCurUploadPos() == status.getFileSize()) {
                // 发送尾部数据
                dataout.write(writeSaveFileNameBuffer.toByteArray());
                dataout.flush();


                // 读取服务器响应的状态行
                InputStreamReader bufferedReaderinputStreamdata = new InputStreamReader(in, "GBK");
                BufferedReader bufferedReaderdata = new BufferedReader(bufferedReaderinputStreamdata);

                String buffer = bufferedReaderdata.readLine();

                if (buffer != null) {
                    // The status code is the second space-separated token, e.g. "HTTP/1.1 200 OK"
                    // gives 200; a line without a space raises an exception handled by the generic
                    // catch.
                    String codeStr = buffer.split(" ")[1];
                    if (codeStr.isEmpty())
                        writeTailDataResultCode = 0;
                    else
                        writeTailDataResultCode = Integer.parseInt(codeStr);
                }

                bufferedReaderdata.close();
                bufferedReaderinputStreamdata.close();
            } else {
                az_logMismatch();
            }

            // 只有当返回的状态码为200时，上传才算完成，其余情况都算作上传失败
            XLLog.info(TAG, " 写入尾部数据返回码 writeTailDataResultCode:" + writeTailDataResultCode);
            // Only 200 marks the upload Complete; any other code, including the default 404 and 0
            // for an empty token, is reported as error code 2.
            if (writeTailDataResultCode == 200) {
                updateStatus(UploadStatus.State.Complete, 0, null);
                XLLog.info(TAG, "写入尾部数据成功，上传完成");
            } else {
                XLLog.error(TAG, "写入尾部数据失败");
                updateStatus(State.Error, 2, "网络异常，3，请重试");
            }

        } catch (SocketTimeoutException e) {
            // 上传失败
            XLLog.error(TAG, "upload fail ->SocketTimeoutException:" + e.getMessage());
            // Reached from the connect timeout or from a box that does not answer.
            updateStatus(UploadStatus.State.Error, 2, "网络异常(超时），4，请重试");
        } catch (IOException e) {
            // 上传失败
            XLLog.error(TAG, "upload fail->IOException:" + e.getMessage());
            e.printStackTrace();
            XLLog.error(TAG, "catch (IOException e) ，应该是分区空间不足 ， throwable：" + e);

            updateStatus(State.Error, 2, "网络异常:(IO），5，请重试");
        } catch (Exception throwable) {
            // 未知异常
            XLLog.error(TAG, "upload fail->Exception:" + throwable.getMessage());
            throwable.printStackTrace();
            updateStatus(State.Error, 2, "网络异常:(未知），1，请重试");

        } finally {
            // 关闭套接字连接，输出输入流
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }

            closeQuietly(dataout);
            closeQuietly(out);
            closeQuietly(in);

            closeQuietly(writeHttpHeaderDataout);
            closeQuietly(writeHttpHeaderBuffer);

            closeQuietly(writeSaveFileNameBuffer);
            closeQuietly(writeBodyBuffer);
            closeQuietly(inputfile);
        }
    }

    // 文件体发送结束但上传位置与文件大小不一致
    private void az_logMismatch() {
        XLLog.info(TAG, String.format("上传文件体结束，但是 mUploadStartPos = %d, getFileSize = %d, 状态是：%s",
                status.getCurUploadPos(), status.getFileSize(), status.getCurState().name()));
    }

    /**
     * Values sent verbatim as the opt parameter of the upload URL.
     */
    private interface UploadModes {
        String OVERWRITE = "overwrite";
        String CONTINUE = "continue";
    }
}
