/*
 * Runs one upload of a local file to a folder on the current device's disk, as a Runnable whose
 * whole state lives in the shared UploadTaskInfo. run() checks the local file, the network and the
 * device and its partition, in that order, and stops at the first failure; each failure has
 * already been recorded as an error status. doUpload asks UploadHelper for a resume offset and
 * builds a raw HTTP/1.1 multipart POST over a plain socket. It streams the file from that offset
 * in fixed chunks, sends the closing boundary and reads the reply's status line. Every status or
 * progress change goes through updateStatus, which writes the task info and then calls the
 * listener, if one is set.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.UrlUtils;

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
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class UploadFileThread implements Runnable {
    /**
     * The initializer runs once, when the class is initialised, so every instance logs the thread
     * id of the thread that loaded the class.
     */
    private static final String TAG = UploadFileThread.class.getSimpleName() + ", threadid:" + Thread.currentThread().getId() ;
    /**
     * The same boundary must appear in the Content-Type header, the opening part delimiter and the
     * closing delimiter.
     */
    private static final String BOUNDARY = "---------------------------7dc33f560eeac";


    /**
     * Taken from the device manager when this object is created; checkDiskSpace compares its
     * hardware version with the device id stored on the task.
     */
    protected XLDevice mDevice = XZBDeviceManager.getInstance().getCurrentDevice();

    /**
     * Sent as the opt query parameter: overwrite when starting from byte zero, continue when
     * resuming from a nonzero offset.
     */
    private interface UploadMode {
        String OVERWRITE = "overwrite";
        String CONTINUE = "continue";
    }

    protected UploadTaskInfo mTaskInfo;
    /**
     * Called synchronously by updateStatus on the uploading thread, after each status change and
     * after every chunk's progress update.
     */
    public static interface UploadListener {
        void onStatusChanged(UploadFileThread uploadFileThread);
    }

    protected UploadListener mListener;

    public void setListener(UploadListener mListener) {
        this.mListener = mListener;
    }

    public UploadFileThread(UploadTaskInfo taskInfo ) {
        this.mTaskInfo = taskInfo;
    }

    public XLDevice getDevice() {
        return mDevice;
    }

    public UploadTaskInfo getTaskInfo() {
        return mTaskInfo;
    }

    public int getTaskStatus() {
        return mTaskInfo.getTaskStatus();
    }

    private boolean isReady() {
        return getTaskStatus() == 65;
    }

    private boolean isRunning() {
        return getTaskStatus() == 66;
    }

    private boolean isPaused() {
        return getTaskStatus() == UploadTaskConfig.TASK_PAUSE;
    }

    private boolean isFailed() {
        return getTaskStatus() == UploadTaskConfig.TASK_ERROR;
    }

    private boolean isCancelled() {
        return getTaskStatus() == UploadTaskConfig.TASK_CANCEL;
    }

    private boolean isCompleted() {
        return getTaskStatus() == UploadTaskConfig.TASK_COMPLETE;
    }

    @Override
    public void run() {
        // The order matters: checkLocalFile stores the current file size, which checkNetwork and
        // checkDiskSpace then compare against their limits.
        if(isCancelled() || isCompleted() ) return;
        if(checkLocalFile()==false)return;
        if(checkNetwork() == false) return;
        if(checkDiskSpace()==false) return;
        doUpload();
    }

    private boolean checkNetwork() {
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes, so off Wi-Fi a file one byte larger
        // fails. doUpload repeats this check before every chunk, so losing Wi-Fi mid-upload stops
        // a large file.
        if (NetworkUtil.isWifiConnected(TimeAlbumApplication.getContext()) == false && mTaskInfo.getFileSize() > 100 * 1024 * 1024) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_NET, "非wifi网络时限制上传过大的文件");
            return false;
        }
        return true;
    }

    private boolean checkDiskSpace() {

        if (mDevice == null) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_DEVICE, "获取设备失败");
            return false;
        }

        // If another device is now current, the task fails rather than uploading to a disk it was
        // not created for.
        if (!mDevice.getHardwareVersion().equals(mTaskInfo.getDeviceId())) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_DEVICE, "设备已更换");
            return false;
        }

        // The long literals are needed because 10 GiB = 10,737,418,240 bytes exceeds the int
        // range; this limit applies only when the device is not on the LAN.
        if (!mDevice.isLan()&& mTaskInfo.getFileSize() > 10L * 1024L * 1024L * 1024L) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_NET, "文件大小超限，请在局域网连接时继续任务");
            return false;
        }

        // 根据文件加载，确定是哪个分区
        XLUSBInfoResponse usb = mDevice.getUsbInfo();
        if (usb == null) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_DEVICE, "获取盒子磁盘信息失败");
            return false;
        }
        // An rtn of 0 counts as success; any other value fails the task before a partition is
        // looked up.
        if (usb.rtn != 0) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_DEVICE, "获取盒子磁盘信息错误，请检查硬盘是否插好");
            return false;
        }

        // The partition is chosen from the remote directory; null means no partition matches that
        // path, and the free space check then uses the file size.
        XLUSBInfoResponse.Partition part = usb.findPartition(mTaskInfo.getRemoteDir());

        if (part == null) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_DEVICE, "磁盘路径不合法");
            return false;
        }
        if (!part.hasEnoughDiskRoomForFile(mTaskInfo.getFileSize())) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_DEVICE, "提前检测，发现硬盘空间不足");
            return false;
        }
        return true;
    }

    /**
     * Stores the file's current length on the task, so every later size check and the
     * Content-Length use the size at start time, not an older stored value.
     */
    private boolean checkLocalFile() {
        File file = new File(mTaskInfo.getLocalFilePath());
        if(!file.exists()) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_FILE, "文件不存在");
            return false;
        }
        long size = file.length();
        if (size < 0) {
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_FILE, "获取文件大小失败");
            return false;
        }
        mTaskInfo.setFileSize(size);

        return true;
    }

    /**
     * The completion time is stored in seconds. Any non-error status clears the error code and
     * message, so even a progress update wipes an earlier error.
     */
    private void updateStatus(int status, int errorCode, String errorMsg) {
        mTaskInfo.setTaskStatus(status);
        if (status == UploadTaskConfig.TASK_COMPLETE) {
            mTaskInfo.setCompleteTime(System.currentTimeMillis() / 1000);
        }
        if (status == UploadTaskConfig.TASK_ERROR) {
            mTaskInfo.setErrorCode(errorCode);
            mTaskInfo.setErrorMsg(errorMsg);
        } else {
            mTaskInfo.setErrorCode(0);
            mTaskInfo.setErrorMsg(null);
        }
        if (mListener != null) {
            mListener.onStatusChanged(this);
        }
    }

    /**
     * Skips null so cleanup can run after an early failure; a close error is printed and swallowed
     * so the remaining closes still run.
     */
    private void closeQuietly(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
                System.out.println(e);
            }
        }
    }

    /**
     * 50 * 1024 = 51,200 bytes per read. This is also the threshold that ends the send loop.
     */
    private static final int BUFFER_SIZE = 50 * 1024;

    private void doUpload() {
        long uploadStartPos = 0;
        String fullFileName = mTaskInfo.getRemoteDir() + "/" + mTaskInfo.getTaskName();
        String queryUrl = UploadHelper.buildUpfinfoUrl(mDevice, fullFileName);

        uploadStartPos = UploadHelper.queryUploadStatus(queryUrl, mTaskInfo.getFileSize());

        XLLog.d(TAG, "upfinfoUrl:" + queryUrl + ";uploadStartPos:" + uploadStartPos);

        if (uploadStartPos == -1) {
            // 已经传完了，不需要再传了
            mTaskInfo.setUploadSize(mTaskInfo.getFileSize());
            updateStatus(UploadTaskConfig.TASK_COMPLETE, 0, null);
            return;
        }

        // Apart from -1, which means complete, any negative offset restarts the upload from byte
        // zero.
        if (uploadStartPos < 0)
            uploadStartPos = 0;

        mTaskInfo.setUploadSize(uploadStartPos);

        // 创建头部数据
        FileInputStream fin = null;

        Socket remoteServer = null;
        InputStream remoteIn = null;
        OutputStream remoteOut = null;
        DataOutputStream dos = null;
        ByteArrayOutputStream body_header_buffer = null;
        DataOutputStream dos_body_header_write = null;
        ByteArrayOutputStream body_tail_buffer = null;
        DataOutputStream dos_body_tail_write = null;
        ByteArrayOutputStream header_buffer = null;
        DataOutputStream dos_header_write = null;
        String ip;
        int port;

        // Example: for a 1,000-byte file, an offset of 400 selects continue with tmpbyte=400. An
        // offset of 1,200 is reset to 0 and keeps overwrite.
        String uploadFlag = UploadMode.OVERWRITE;
        if (mTaskInfo.getUploadSize() != 0) {
            if (mTaskInfo.getUploadSize() > mTaskInfo.getFileSize()) {
                XLLog.e(TAG,String.format(
                        "in doUploadFile,开始上传前，发现 mStatus.getCurUploadPos() >= mStatus.getFileSize(), curPos:%d, fileSize:%d",
                        mTaskInfo.getUploadSize(), mTaskInfo.getFileSize()));

                mTaskInfo.setUploadSize(0);
            } else {
                uploadFlag = UploadMode.CONTINUE;
            }
        }

        try {
            //区别是近场还是远场：使用不同的链接参数和ip地址
            String urlStr = "";


            // On the LAN the host and port come from getRemoteKey and getHttpsPort. Otherwise they
            // come from getDefaultPassword and getDefaultPort, and the path also gets DeviceUrls
            // query parameters. In both cases tmpbyte carries the resume offset.
            if (mDevice.isLan()){
                ip = mDevice.getRemoteKey();
                port = mDevice.getHttpsPort();
                urlStr=String.format(
                        "upload.csp?uploadpath=%s&file=%s&opt=%s&tmpbyte=%d",
                        UrlUtils.urlEncode(mTaskInfo.getRemoteDir()),UrlUtils.urlEncode(mTaskInfo.getTaskName()),uploadFlag,mTaskInfo.getUploadSize());

                XLLog.i(TAG,"设备是近场, ip :"+ip+", port :"+port+", url :"+urlStr);

            }else {
                ip = mDevice.getDefaultPassword();
                try {
                    // Any parse failure, such as empty or non-numeric text, falls back to
                    // UrlConfig.ServerPorts.serverPort1 instead of failing the task.
                    port = Integer.valueOf(mDevice.getDefaultPort());
                } catch (Exception ex) {
                    XLLog.d(TAG, "Integer.valueOf(mDevice.getTransitPort(): catch (Exception ex), ex->" + ex );
                    port = UrlConfig.ServerPorts.serverPort1;
                }
                urlStr=String.format(
                        "upload.csp?%suploadpath=%s&file=%s&opt=%s&tmpbyte=%d",
                        DeviceUrls.buildQueryParams(mDevice, 2, 3),UrlUtils.urlEncode(mTaskInfo.getRemoteDir()),UrlUtils.urlEncode(mTaskInfo.getTaskName()),uploadFlag,mTaskInfo.getUploadSize());
                XLLog.i(TAG,"设备是远场, ip :"+ip+", port :"+port+", url :"+urlStr);
            }


            // 建立socket连接
            remoteServer = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            // The connect and the read of the reply each time out after 5 s.
            remoteServer.connect(socketAddress, 5*1000);
            remoteServer.setSoTimeout(5*1000);
            // With Nagle's algorithm disabled, each flushed chunk is sent at once instead of being
            // held back to merge with later writes.
            remoteServer.setSendBufferSize(500 * 1024);
            remoteServer.setTcpNoDelay(true);

            remoteIn = remoteServer.getInputStream();
            remoteOut = remoteServer.getOutputStream();

            dos = new DataOutputStream(remoteOut);
            // The headers are built in memory so that Content-Length can be appended last, after
            // both body parts have been measured.
            header_buffer = new ByteArrayOutputStream();
            dos_header_write = new DataOutputStream(header_buffer);
            XLLog.e(TAG, "url is :" + urlStr);
            dos_header_write.writeBytes(String.format("POST /%s HTTP/1.1\r\n", urlStr));
            dos_header_write.writeBytes(String.format("Content-Type: multipart/form-data; boundary=%s\r\n",
                    BOUNDARY));
            dos_header_write.writeBytes(String.format("Accept: text/html, application/xhtml+xml, */*\r\n"));
            dos_header_write.writeBytes(String.format("Host: %s:%d\r\n", ip, port));
            dos_header_write.writeBytes(String.format("User-Agent: Asio Http Client Class\r\n"));
            dos_header_write.writeBytes(String.format("Connection: close\r\n"));
            dos_header_write.writeBytes(String.format("Accept-Language: zh-cn,zh;q=0.5\r\n"));

            // Holds the bytes sent before the file data: the opening boundary, the part's
            // disposition and type headers, and the blank line that ends them.
            body_tail_buffer = new ByteArrayOutputStream();
            dos_body_tail_write = new DataOutputStream(body_tail_buffer);
            dos_body_tail_write.writeBytes("--" + BOUNDARY + "\r\n");
            dos_body_tail_write.writeBytes("Content-Disposition: form-data; name=\"");
            // The name is written with getBytes() in the platform charset. writeBytes would keep
            // only the low byte of each char, which would mangle non-ASCII names.
            dos_body_tail_write.write(mTaskInfo.getTaskName().getBytes());
            dos_body_tail_write.writeBytes("\"; filename=\"");
            dos_body_tail_write.write(mTaskInfo.getTaskName().getBytes());
            dos_body_tail_write.writeBytes("\"\r\n");
            dos_body_tail_write.writeBytes("Content-Type: text/plain\r\n");
            dos_body_tail_write.writeBytes("\r\n");
            dos_body_tail_write.flush();

            // Holds the closing boundary, which is sent only after all file bytes.
            body_header_buffer = new ByteArrayOutputStream();
            dos_body_header_write = new DataOutputStream(body_header_buffer);
            dos_body_header_write.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            dos_body_header_write.flush();

            long ContentLen = 0;
            // Only the bytes not yet uploaded are counted. Example: with a 200-byte preamble, a
            // 46-byte closing part, a 1,000-byte file and offset 400, the length is 200 + 46 + 600
            // = 846.
            ContentLen = body_tail_buffer.size() + body_header_buffer.size() + mTaskInfo.getFileSize()
                    - mTaskInfo.getUploadSize();

            dos_header_write.writeBytes(String.format("Content-Length: %d\r\n\r\n", ContentLen));
            dos_header_write.flush();

            // 发送头部数据
            dos.write(header_buffer.toByteArray());
            // The header and the part preamble go out before the file is opened; the file bytes
            // follow directly, with no separator.
            dos.write(body_tail_buffer.toByteArray());

            dos.flush();

            fin = new FileInputStream(mTaskInfo.getLocalFilePath());
            // Skips the bytes the server already has, so the bytes sent match the Content-Length
            // computed above.
            fin.skip(mTaskInfo.getUploadSize());

            byte[] buf = new byte[BUFFER_SIZE];

            // Marks the task as uploading before the first chunk; the loop below then polls the
            // status to detect changes.
            updateStatus(UploadTaskConfig.TASK_UPLOADING, 0, null);
            int n;
            // Each pass checks for cancel, pause and error, then the network, before reading. Each
            // of these exits returns without the closing boundary, and the finally block drops the
            // connection.
            while (true) {
                if (isCancelled()) {
                    XLLog.i(TAG,"上传过程中，任务取消");
                    updateStatus(UploadTaskConfig.TASK_CANCEL, 0, null);
                    return;
                }

                if (isPaused()) {
                    XLLog.i(TAG,"上传过程中，任务暂停");
                    updateStatus(UploadTaskConfig.TASK_PAUSE, 0, null);
                    return;
                }

                if (isFailed()) {
                    XLLog.i(TAG,"上传过程中，任务出错");
                    updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_UNKNOW, "上传过程中，因任务出错停止上传");
                    return;
                }

                if(checkNetwork() == false) return;

                n = fin.read(buf);
                XLLog.e(TAG, "inputfile.read(readBuffer), n = "+n);
                if (n > 0) {
                    dos.write(buf, 0, n);
                    dos.flush();
                    // Progress advances only after a chunk is written and flushed. updateStatus
                    // with the unchanged status just notifies the listener of the new size.
                    mTaskInfo.setUploadSize(mTaskInfo.getUploadSize() + n);
                    XLLog.v(TAG, String.format("正在上传，进度为 %s/%d", mTaskInfo.getUploadSize(), mTaskInfo.getFileSize()));
                    updateStatus(mTaskInfo.getTaskStatus(), 0, null);
                }

                // Stops on the first read shorter than the buffer, including -1 at end of file. A
                // 120,000-byte file read from 0 gives 51,200, 51,200 and then 17,600, which breaks
                // the loop.
                if (n < BUFFER_SIZE) {
                    break;
                }
            }

            fin.close();
            // The 404 default is kept when the sent count does not match the file size or no reply
            // line arrives, so both paths end as an error.
            int writeTailDataResultCode = 404;
            // The closing boundary is sent only when the counted bytes equal the file size;
            // otherwise the mismatch is only logged.
            if (mTaskInfo.getUploadSize() == mTaskInfo.getFileSize()) {
                // 发送尾部数据
                buf = body_header_buffer.toByteArray();
                dos.write(buf);
                dos.flush();
                // Only the reply's first line is parsed, as GBK. Its second space-separated token
                // is the status code, e.g. "HTTP/1.1 200 OK" gives 200, and an empty token gives
                // 0.
                InputStreamReader isr = new InputStreamReader(remoteIn,"GBK");
                BufferedReader br = new BufferedReader(isr);
                String firstLine = br.readLine();
                if (firstLine != null) {
                    String segs[] = firstLine.split(" ");
                    String value = segs[1];
                    if (value.isEmpty()) {
                        writeTailDataResultCode = 0;
                    } else {
                        writeTailDataResultCode = Integer.parseInt(value);
                    }
                } else {
                    XLLog.w(TAG, "写入尾部数据后的返回：firstLine == null");
                }
                br.close();
                isr.close();
            } else {

                XLLog.e(TAG,String.format(
                                "上传文件体结束，但是 mUploadStartPos = %d, getFileSize = %d, 状态是：%s",
                                mTaskInfo.getUploadSize(), mTaskInfo.getFileSize(), mTaskInfo.getTaskStatus()));

            }

            XLLog.e(TAG," 写入尾部数据返回码 writeTailDataResultCode:" + writeTailDataResultCode);

            // Only 200 completes the task; any other code, including the 404 default, becomes a
            // network error that shows the code in its message.
            if (writeTailDataResultCode == 200) {
                updateStatus(UploadTaskConfig.TASK_COMPLETE, 0, null);
                XLLog.e(TAG, "写入尾部数据成功，上传完成");
            } else {
                XLLog.e(TAG, "写入尾部数据失败");
                updateStatus(UploadTaskConfig.TASK_ERROR,UploadTaskConfig.ERROR_CODE_NET,"网络异常，3，返回码："+writeTailDataResultCode);

            }

        }
        catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so it must be caught first;
            // these timeouts come from the 5-second connect and read limits.
            XLLog.e(TAG, "upload fail ->SocketTimeoutException:" + e.getMessage());
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_NET, "网络异常(超时），4，请重试");
        } catch (IOException e) {
            XLLog.e(TAG, "upload fail->IOException:" + e.getMessage());
            e.printStackTrace();
            XLLog.e(TAG, "catch (IOException e) ，应该是分区空间不足 ，" + " throwable：" + e);
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_NET, "网络异常:(IO），5，请重试");
        }
        catch (Exception e) {
            XLLog.e(TAG, "upload fail->Exception:" + e.getMessage());
            e.printStackTrace();
            updateStatus(UploadTaskConfig.TASK_ERROR, UploadTaskConfig.ERROR_CODE_UNKNOW, "网络异常:(未知）,1，请重试");
        }  finally {
            // The socket is closed first, then every stream; any still null because an earlier
            // step failed is skipped.
            if (null != remoteServer) {
                try {
                    remoteServer.close();
                } catch (IOException e) {
                    System.out.println(e);
                }
            }
            closeQuietly(fin);
            closeQuietly(dos);
            closeQuietly(remoteOut);
            closeQuietly(remoteIn);
            closeQuietly(dos_header_write);
            closeQuietly(header_buffer);
            closeQuietly(dos_body_header_write);
            closeQuietly(body_header_buffer);
            closeQuietly(dos_body_tail_write);
            closeQuietly(body_tail_buffer);
        }
    }

}
