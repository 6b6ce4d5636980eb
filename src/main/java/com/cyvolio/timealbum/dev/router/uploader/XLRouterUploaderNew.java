/*
 * Uploads one local file to a router over a raw TCP socket as a hand-built multipart HTTP POST,
 * resuming from uploadStartPos. run checks Wi-Fi and whether bytes remain. uploadFile then sends
 * the headers and the multipart prefix, and streams the file from the offset in 50 KB chunks,
 * reporting progress. Only when every byte has been sent does it write the closing boundary and
 * read the status line. Pausing stops the loop between chunks, and uploadStartPos persists, so a
 * later run on the same object continues where the last one stopped.
 */
package com.cyvolio.timealbum.dev.router.uploader;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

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
import java.net.URLEncoder;

public class XLRouterUploaderNew extends FileUploadTask {
	private static final String TAG = "UpdatePresenter";
	private Context context = null;
	/**
	 * Bytes sent so far; advanced after each chunk and used as the resume offset, the expected
	 * size and the Content-Length base.
	 */
	private long uploadStartPos = 0;
	/**
	 * Allocated on the first upload and reused by later runs of this task.
	 */
	private byte[] readBuffer = null;
	private String host;
	/**
	 * Used only in the Content-Type header; the body's delimiter lines are written as literals
	 * with two more leading dashes, so a change here must be matched there.
	 */
	private static final String BOUNDARY = "---------------------------7dc33f560eeac";
	/**
	 * 51200 bytes per file read; the socket send buffer is requested at ten times this, 512000.
	 */
	private static final int BUFFER_SIZE = 50 * 1024;

	private String uploadDir;
	private String localFileName;

	private int port = 81;

	/**
	 * The query string is built from the local path: /sdcard/DCIM/a.jpg gives uploadDir
	 * /sdcard/DCIM and localFileName a.jpg.
	 */
	public XLRouterUploaderNew(Context context, String rkey, String remotePath, String localPath) {
		super(remotePath, localPath);
		this.host = rkey;
		this.context = context;
		File file = new File(localPath);
		uploadDir = file.getParent();
		localFileName = file.getName();
	}

	/** Uploads to host:port, the box's mps port (81 when the search answer gives none). */
	public XLRouterUploaderNew(Context context, String rkey, int port, String remotePath, String localPath) {
		this(context, rkey, remotePath, localPath);
		this.port = port;
	}

	/**
	 * Cancellation is the paused state of the base task.
	 */
	private boolean isCancelled() {
		return isPaused();
	}

	@Override
	public void run() {
		state = UploadState.started;
		notifyStart();
		// Without Wi-Fi the task reports cause 2 and never opens a socket.
		if (NetworkUtil.isWifiConnected(context)){
			XLLog.d(TAG, "start upload file: " + super.getFileName());
			XLLog.d(TAG, "XLRouterUploader run , start from uploadStartPos: " + uploadStartPos);
			// An offset equal to the size counts as already done, so success is reported without
			// connecting; an empty file at offset 0 also lands here.
			if (uploadStartPos < getFileSize()) {//如果等于则表示已上传完了
				UploadErrorCause cause = uploadFile(uploadStartPos);
				if (cause == null) {
					state = UploadState.success;
					notifyFinished(true,null);
				} else {
					// A paused upload reports nothing. Any other failure is reported as code 8,
					// not as the specific cause uploadFile returned.
					if(!isCancelled()){
						state = UploadState.error;
						notifyFinished(false, new UploadErrorCause(8, "上传失败"));
					}
				}
				XLLog.d(TAG, "upload file end: " + super.getFileName());
			}else{
				state = UploadState.success;
				XLLog.d(TAG, "already uploaded: " + super.getFileName());
				notifyFinished(true, null);
			}
		} else {
			UploadErrorCause cause_ = new UploadErrorCause(2, "wifi未打开");
			XLLog.d(TAG, "no wifi: " + super.getFileName());
			notifyFinished(false, cause_);
		}
	}

	@Override
	public long getExpectedSize() {
		return uploadStartPos;
	}

	@Override
	public UploadState getState() {
		return state;
	}

	private UploadErrorCause uploadFile(long position) {

		Socket socket = null;
		InputStream socketInput = null;
		OutputStream socketOut = null;
		DataOutputStream postHead = null;
		ByteArrayOutputStream postHeadBuffer = null;
		DataOutputStream postBody = null;
		ByteArrayOutputStream postBodyBuffer = null;
		DataOutputStream dataOut = null;
		DataOutputStream bodyEnd = null;
		ByteArrayOutputStream bodyEndBuffer = null;
		FileInputStream inputStream = null;
		UploadErrorCause cause = null;
		try {
			String opt = "overwrite";

			// A non-zero offset asks the server to continue rather than overwrite, and tmpbyte
			// carries that offset, for example opt=continue&tmpbyte=51200.
			if (position != 0)
				opt = "continue";

			// For /sdcard/DCIM/a.jpg at offset 0 this gives
			// upload.csp?uploadpath=%2Fsdcard%2FDCIM&file=a.jpg&opt=overwrite&tmpbyte=0.
			String uri = String.format("upload.csp?uploadpath=%s&file=%s&opt=%s&tmpbyte=%d", 
					urlEncode(uploadDir), urlEncode(localFileName), opt, position);
			XLLog.d(TAG, "to upload url : " + uri);

			socket = new Socket();
			// A connect that takes longer than 5000 ms throws SocketTimeoutException, reported as
			// cause 8. No read timeout is set.
			socket.connect(new InetSocketAddress(host, port), 5000);
			socket.setSendBufferSize(10 * BUFFER_SIZE);
			socket.setTcpNoDelay(true);
			socketInput = socket.getInputStream();
			socketOut = socket.getOutputStream();
			dataOut = new DataOutputStream(socketOut);

			// Header lines are buffered rather than sent, because Content-Length can be appended
			// only once the multipart prefix and suffix are built and measured.
			postHeadBuffer = new ByteArrayOutputStream();
			postHead = new DataOutputStream(postHeadBuffer);

			postHead.writeBytes(String.format("POST /%s HTTP/1.1\r\n", uri));
			postHead.writeBytes(String.format("Content-Type: multipart/form-data; boundary=%s\r\n", BOUNDARY));
			postHead.writeBytes(String.format("Accept: text/html, application/xhtml+xml, */*\r\n"));
			postHead.writeBytes(String.format("Host: %s:%d\r\n", host, port));
			postHead.writeBytes(String.format("User-Agent: Asio Http Client Class\r\n"));
			postHead.writeBytes(String.format("Connection: Keep-Alive\r\n"));
			postHead.writeBytes(String.format("Accept-Language: zh-cn,zh;q=0.5\r\n"));

			postBodyBuffer = new ByteArrayOutputStream();
			postBody = new DataOutputStream(postBodyBuffer);
			postBody.writeBytes("-----------------------------7dc33f560eeac\r\n");
			postBody.writeBytes("Content-Disposition: form-data; name=\"");
			postBody.write(getFileName().getBytes());
			postBody.writeBytes("\"; filename=\"");
			postBody.write(getFileName().getBytes());
			postBody.writeBytes("\"\r\n");
			postBody.writeBytes("Content-Type: text/plain\r\n");
			postBody.writeBytes("\r\n");
			postBody.flush();

			bodyEndBuffer = new ByteArrayOutputStream();
			bodyEnd = new DataOutputStream(bodyEndBuffer);

			bodyEnd.writeBytes("\r\n-----------------------------7dc33f560eeac--\r\n");
			bodyEnd.flush();

			// Counts only the bytes still to send. For a 200000-byte file at offset 51200 with a
			// 150-byte prefix and a 48-byte suffix: 200000 + 198 - 51200 = 148998.
			String lst = String.format("Content-Length: %d\r\n\r\n", getFileSize() + (postBodyBuffer.size() + bodyEndBuffer.size()) - uploadStartPos);
			postHead.writeBytes(lst);

			postHead.flush();
			// The head and the multipart prefix go out before any file data; the closing boundary
			// is held back until the whole file has been sent.
			dataOut.write(postHeadBuffer.toByteArray());
			dataOut.write(postBodyBuffer.toByteArray());
			dataOut.flush();

			File file = new File(getLocalPath());

			inputStream = new FileInputStream(file);
			// Skips to the resume offset, so the stream starts at the first byte the server lacks.
			inputStream.skip(position);

			if (readBuffer == null) {
				readBuffer = new byte[BUFFER_SIZE];
			}

			int n = 0;
			while (true) {
				// Pause is checked before each chunk, so a cancel stops after at most one more
				// chunk and returns cause 4; the socket and streams are closed in finally.
				if (isCancelled()) {
					XLLog.d("upload progress", "上传过程中，任务取消，返回BackupStopCause(BackupStopCause.CAUSE.CANCELED)");
					cause = new UploadErrorCause(4);
					return cause;
				}

				n = inputStream.read(readBuffer);
				if (n > 0) {
					dataOut.write(readBuffer, 0, n);
					dataOut.flush();
					// The offset moves only after write and flush return, so an exception leaves
					// it at the last chunk handed to the socket, ready for the next run.
					uploadStartPos += n;
					XLLog.e("upload progress", String.format("正在上传，进度为 %s/%d", uploadStartPos, getFileSize()));
					this.notifyProgress(uploadStartPos);
				}
				// A short read ends the loop. A 120000-byte file from offset 0 reads 51200, 51200
				// and 17600, then stops. A 102400-byte file needs one extra read that returns -1.
				if (n < BUFFER_SIZE) {
					break;
				}
			}

			inputStream.close();

			// 404 is the default, so a partial send or an empty reply both end as cause 8.
			int status = 404;
			if (uploadStartPos == getFileSize()) {
				XLLog.info(TAG, String.format("上传完毕"));
				dataOut.write(bodyEndBuffer.toByteArray());
				dataOut.flush();

				InputStreamReader istrReader = new InputStreamReader(socketInput, "GBK");
				BufferedReader bufferReader = new BufferedReader(istrReader);

				String line = bufferReader.readLine();
				if (line != null) {
					// Takes the second space-separated token, so HTTP/1.1 200 OK gives 200 and an
					// empty token gives 0. A line without a space, or a non-numeric token, throws
					// and lands in the generic catch as cause -1.
					status = Integer.parseInt(line.split(" ")[1].isEmpty() ? "0" : line.split(" ")[1]);
				}

				bufferReader.close();
				istrReader.close();
			} else {
				XLLog.info(TAG, String.format("写完了，但是 mUploadStartPos = %d, getFileSize = %d, 状态是：%s", uploadStartPos, getFileSize(), getState()));
			}

			if (status != 200) {
				cause = new UploadErrorCause(8, "网络异常:1");
			}
		} catch (SocketTimeoutException e) {
			XLLog.warn("XLRouterUploaderNew", "upload fail ->SocketTimeoutException:" + e.getMessage());
			cause = new UploadErrorCause(8, "网路异常:2");
		} catch (IOException e) {
			XLLog.warn("XLRouterUploaderNew", "upload fail->IOException:" + e.getMessage());
			e.printStackTrace();
			XLLog.warn("UpdatePresenter", "catch (IOException e) ，应该是分区空间不足 ， throwable：" + e);
			cause = new UploadErrorCause(6);
		} catch (Exception e) {
			XLLog.warn("XLRouterUploaderNew", "upload fail->Exception:" + e.getMessage());
			e.printStackTrace();
			cause = new UploadErrorCause(-1, "未知错误:2");
		} finally {
			if (socket != null){
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
			closeQuietly(dataOut);
			closeQuietly(socketOut);
			closeQuietly(socketInput);

			closeQuietly(postHead);
			closeQuietly(postHeadBuffer);
			closeQuietly(postBody);
			closeQuietly(postBodyBuffer);
			closeQuietly(bodyEnd);
			closeQuietly(bodyEndBuffer);
			closeQuietly(inputStream);
		}
		return cause;

	}

	/**
	 * Accepts null and swallows IOException, so one failed close does not stop the others.
	 */
	private void closeQuietly(Closeable closeable){
		if (closeable!=null){
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	private static String urlEncode(String s) throws Exception {
		// URLEncoder turns spaces into +, and the replacement gives %20 instead, so my photo.jpg
		// becomes my%20photo.jpg. A literal + has already been encoded as %2B and is not affected.
		return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
	}
}
