/*
 * Uploads one local file to a storage box as a multipart HTTP POST written by hand over a raw
 * socket, after asking the device whether the file is already backed up and whether a backup
 * partition has room for it. run() chains a backup-status query and a USB-info query, and each
 * branch ends in finish(), either at once on a stop branch or after goSyncUpload() runs the
 * blocking upload. startUpload() checks Wi-Fi and the resume offset, then doUpload() picks the
 * address and port and writes the header, form part, file bytes from mUploadStartPos and footer,
 * then reads the HTTP status. The fields mStorageRootPath and mRouter0StorageType come from the
 * constructor and are overwritten from the USB info; they feed the remote folder path, which
 * getSavePath() caches on first use. Cancellation is checked before each stage and before each
 * chunk is sent.
 */
package com.cyvolio.timealbum.dev.router.uploader;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceHelper;
import com.cyvolio.timealbum.dev.UploadTask;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLErrorCode;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBStorageInfo;
import com.cyvolio.timealbum.event.auto_backup.BackupStopCause;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupPerDeviceImpl;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupService;
import com.cyvolio.timealbum.tools.UrlConfig;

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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 使用socket上传的自动备份上传器
 */
public class XLRouterUploaderWithQuery extends UploadTask {

	/**
	 * Shares the per-device backup tag, so this uploader's log lines appear alongside that
	 * component's logs.
	 */
	static final String TAG = XLAutoBackupPerDeviceImpl.TAG;
	/**
	 * Each read and socket write moves at most 50 * 1024 = 51200 bytes.
	 */
	private static final int CHUNK_SIZE = 50 * 1024;
	/**
	 * The body's part delimiter is two dashes followed by this value, and the footer adds two more
	 * dashes after it to close the form.
	 */
	private static final String BOUNDARY = "---------------------------7dc33f560eeac";

	private XLDevice mDevice = null;
	private Context mContext = null;

	/**
	 * Byte offset already on the box. A value above zero sends opt=continue with tmpbyte set to
	 * this offset, and each chunk sent in doUpload() advances it.
	 */
	long mUploadStartPos = 0;

	/**
	 * Chunk buffer created lazily on the first upload and then reused by later doUpload() calls on
	 * this instance.
	 */
	private byte[] mBuffer = null;

	/**
	 * @param device 设备
	 * @param context context
	 * @param userService 用户服务接口
	 * @param fileSize 文件大小
	 * @param fileName 文件名
	 * @param filePath 上传文件的全路径
	 * @param backupDirPath MobileBackup文件夹所在的上级文件夹
	 * @param router0StorageType 存储类型, 用作MobileBackup文件夹名的前缀
	 */
	public XLRouterUploaderWithQuery(XLDevice device, Context context, XLUserAIDL userService,
	                                 long fileSize, String fileName, String filePath, String backupDirPath, String router0StorageType) {
		super(filePath, fileSize, fileName);

		mDevice = device;
		mContext = context;
		mStorageRootPath = backupDirPath;
		mRouter0StorageType = router0StorageType;
	}

	public void setDevice(XLDevice device) {
		mDevice = device;
	}

	/**
	 * 生成上传到设备端的文件全路径,包含本地所在文件夹名和文件名
	 * @param strLocalFileAbsPath 本地文件全路径,包含文件名
	 * @return 上传到设备端的文件路径
	 */
	final String genSaveFilePath(String strLocalFileAbsPath) {
		// Example: root "/mnt/sda1", type "usb", device name "My Phone" and phone id "id" give
		// "/mnt/sda1/usbMobileBackup/My_Phone(id)". Spaces in the device name become underscores.
		String formattedDir = String.format(BACKUP_PATH_FORMAT, mStorageRootPath, mRouter0StorageType,
				DeviceNameFormatter.getDeviceName().replace(" ", "_"), DeviceNameFormatter.getPhoneId());
		File file = new File(strLocalFileAbsPath);
		String fileName = file.getName();
		// The local file must have a parent directory, because getParentFile() is dereferenced.
		// "/sdcard/DCIM/a.jpg" yields ".../My_Phone(id)/DCIM/a.jpg".
		String AbsPathWithDirFileName = formattedDir + "/" + file.getParentFile().getName() + "/" + fileName;
		XLLog.info(TAG, "genSaveFileAbsPath ->" + AbsPathWithDirFileName);
		return AbsPathWithDirFileName;
	}

	private static final String BACKUP_PATH_FORMAT = "%s/%sMobileBackup/%s(%s)";
	private static final String BACKUP_PATH_FORMAT_SHORT = "%sMobileBackup/%s(%s)";

	String mStorageRootPath;
	private String mRouter0StorageType;

	public static String buildBackupDirPath(String router0StorageType) {
		// Builds the same folder as genSaveFilePath() but without the storage root, e.g.
		// "usbMobileBackup/My_Phone(id)" for type "usb".
		return String.format(BACKUP_PATH_FORMAT_SHORT,
				router0StorageType, DeviceNameFormatter.getDeviceName().replace(" ", "_"), DeviceNameFormatter.getPhoneId());
	}

	/**
	 * 获取保存到路由器的文件夹路径
	 * @return 保存到路由器的文件夹路径
	 */
	public String getSavePath() {
		// The device folder for filePath, taken from genSaveFilePath, is computed once and cached.
		// An empty filePath returns "" and is not cached.
		if (mSavePath != null) {
			return mSavePath;
		} else if (TextUtils.isEmpty(filePath)) {
			XLLog.e(TAG, "mSavePath is empty !");
			return "";
		} else {
			File file = new File(genSaveFilePath(filePath));
			// The parent of the generated path keeps the local folder name, e.g.
			// ".../My_Phone(id)/DCIM". It is built from mStorageRootPath as it stands on the first
			// call, so later changes to the root do not alter it.
			mSavePath = file.getParent();
		}
		return mSavePath;
	}


	private String mSavePath;

	@Override
	public long getUploadStartPos() {
		return mUploadStartPos;
	}

	@Override
	public UploadStatus getStatus() {
		return status;
	}

	/**
	 * Mutable holder for a pre-processing outcome: result code, file path with its parent folder,
	 * size, and a stop cause.
	 */
	static class PreProcessResult {
		boolean running = true;
		int resultCode = 0;
		String filePath;
		long fileSize;
		BackupStopCause stopCause;
		private String parentDir;

		public void onPreProcessed(int resultCode, @NonNull String filePath, long fileSize) {
			XLLog.info(TAG, "PreProcessResult, filepath is :" + filePath);
			this.resultCode = resultCode;
			this.filePath = filePath;
			this.parentDir = new File(filePath).getParent();
			this.fileSize = fileSize;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public void setStopCause(BackupStopCause stopCause) {
			// Recording a stop cause also marks the holder as no longer running.
			running = false;
			this.stopCause = stopCause;
		}

		/**
		 * Result codes: -1 invalid, 0 idle, 2 busy.
		 */
		public interface ResultFlags {
			int INVALID = -1;
			int IDLE = 0;
			int BUSY = 2;
		}
	}

	@Override
	public void run() {

		String errMsg;

		// A task cancelled before starting sends no request and finishes with CANCELED.
		if (isCancelled()) {
			errMsg = "XLRouterUploaderWithQuery -> run() , 任务已取消，返回";
			XLLog.info(TAG, errMsg);
			finish(false, new BackupStopCause(BackupStopCause.CAUSE.CANCELED, "已取消"));
			return;
		}

		XLLog.info(TAG, "XLRouterUploaderWithQuery 开始run() ");

		// The sub directory and file name are URL-encoded, so spaces travel as %20 rather than
		// '+'.
		Observable<DevGetBackupStatusResponse> obsGetBackupStatus = mDevice.getBackupStatus(
				false,
				encodeUrlPath(getSubDir()),
				encodeUrlPath(getFileName()),
				getFileSize(),
				DeviceNameFormatter.getPhoneId()
				);

		// Created up front but only used inside the idle branch below.
		Observable<XLUSBInfoResponse> obsGetStorageInfo = mDevice.getUSBInfo(false );

		obsGetBackupStatus.flatMap(
						new Func1<DevGetBackupStatusResponse, Observable<Boolean>>() {
							@Override
							public Observable<Boolean> call(DevGetBackupStatusResponse devGetBackupStatusResponse) {

								if (isCancelled()) {
									return Observable.error(new CancellationException("已取消"));
								}

								// The three branches are: idle leads on to the space check;
								// already backed up with this key finishes as success without
								// uploading; any other code finishes as UNKNOWN, carrying the
								// device's error message.
								if (devGetBackupStatusResponse.errorCode == DevGetBackupStatusResponse.ERROR_CODE_IDLE) {
									//获取存储空间信息
									return obsGetStorageInfo.flatMap(new Func1<XLUSBInfoResponse, Observable<Boolean>>() {
										@Override
										public Observable<Boolean> call(XLUSBInfoResponse xlusbInfoResponse) {

											//防止在获取存储空间信息期间被取消
											if (isCancelled()) {
												return Observable.error(new CancellationException("已取消"));
											}

											if (xlusbInfoResponse.errorCode == XLUSBInfoResponse.ERROR_CODE_IDLE) {
												// Starts at Long.MAX_VALUE, so when no partition has
												// backup usage the space check passes. With two
												// backup partitions holding 5 GB and 2 GB free, the
												// smaller 2 GB is compared with the file size.
												long spaceRemained = Long.MAX_VALUE;
												String storageType = "";
												for (XLUSBStorageInfo storageInfo : xlusbInfoResponse.usbInfo.usbStorageInfos) {
													if(XLUSBStorageInfo.USAGE_BACKUP.equals(storageInfo.usage)){
														long partitionFreeSpace = storageInfo.freeSpace;
														if (partitionFreeSpace < spaceRemained) {
															spaceRemained = partitionFreeSpace;
														}
														// The storage type is taken from the last backup
														// partition in the list, not necessarily the one
														// with the least space.
														storageType = storageInfo.type;
													}
												}

												if (spaceRemained < getFileSize()) {
													String errMsg2 = "空间不足,未备份, size : " + spaceRemained;
													XLLog.info(TAG, errMsg2);
													//结束本任务
													finish(false, new BackupStopCause(BackupStopCause.CAUSE.BOX_STATE_ERROR, errMsg2));
													// An empty stream emits nothing, so the subscriber
													// below never uploads; finish() has already been
													// called here.
													return Observable.empty(); //这个返回值没用了
												}
												else {
													// These overwrite the constructor values, so the
													// remote path uses the root directory the device
													// reports.
													mStorageRootPath = xlusbInfoResponse.usbInfo.rootDir;
													mRouter0StorageType = storageType;
													//剩余空间大于文件大小, 继续备份
													return Observable.just(true);
												}

											}
											else {
												//设备上没有找到存储分区
												String errMsg2 = "设备没有找到硬盘分区";
												XLLog.info(TAG, errMsg2);
												//结束本任务
												finish(false, new BackupStopCause(BackupStopCause.CAUSE.BOX_STATE_ERROR, errMsg2));
												return Observable.empty(); //这个返回值没用了
											}
										}
									});
								}
								else if (devGetBackupStatusResponse.errorCode == DevGetBackupStatusResponse.ERROR_CODE_FILE_EXIST_WITH_BACKUP_KEY) {
									XLLog.info(TAG, "文件已经存在, 不用上传");
									//上传完成
									finish(true, null);
									return Observable.empty(); //这个返回值没用了
								}
								else {
									//返回其他错误
									String errMsg2 = devGetBackupStatusResponse.errorMsg;
									XLLog.info(TAG, errMsg2);
									//结束本任务
									finish(false, new BackupStopCause(BackupStopCause.CAUSE.UNKNOWN, errMsg2));
									return Observable.empty(); //这个返回值没用了
								}
							}
						}

		)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						//空间足够，文件没有被备份过，上传!
						if (aBoolean) {
							// The upload runs synchronously inside onNext, on whatever thread
							// delivers the emission.
							BackupStopCause stopCause = goSyncUpload();
							// A null stop cause means success.
							finish(stopCause == null, stopCause);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

						XLLog.info(TAG, "获取设备备份状态发生未知错误");

						BackupStopCause stopCause;
						// Connection and timeout errors map to REQUEST_PATH_ERROR. Any other
						// throwable, including the CancellationException raised in the steps
						// above, is reported as UNKNOWN.
						if (throwable instanceof XLErrorCode.ConnectionError
								|| throwable instanceof XLErrorCode.ConnectionTimeoutError
								|| throwable instanceof XLErrorCode.ConnectionTimeoutError2
								) {
							stopCause = new BackupStopCause(BackupStopCause.CAUSE.REQUEST_PATH_ERROR, throwable.getMessage());
						} else {
							stopCause = new BackupStopCause(BackupStopCause.CAUSE.UNKNOWN, "Throwable : " + throwable);
						}
						finish(false, stopCause);

					}
				});


	}


	/**
	 * 阻塞执行上传
	 * @return 停止原因, 上传成功时为 null
	 */
	final BackupStopCause goSyncUpload() {

		BackupStopCause stopCause = null;

		if (!isCancelled()) {
			XLLog.e(TAG, "开始备份 -> startUpload");
			stopCause = startUpload();
		} else {
			XLLog.info(TAG, "goSyncUpload , 任务已取消，返回");
			stopCause = new BackupStopCause(BackupStopCause.CAUSE.CANCELED);
		}

		return stopCause;
	}

	/**
	 * 上传文件主接口
	 * @return 停止原因, 上传成功时为 null
	 */
	private BackupStopCause startUpload() {
		// Status is set to started before the Wi-Fi check, so a missing Wi-Fi connection returns a
		// stop cause while the status stays started.
		status = UploadStatus.started;

		BackupStopCause stopCause = null;
		preProcess();

		if (NetworkUtil.isWifiConnected(mContext)) {

			XLLog.info(TAG, "start upload file: " + super.getFileName());
			XLLog.info(TAG, "XLRouterUploader run , start from uploadStartPos: " + mUploadStartPos);

			// An offset already at or beyond the file size counts as success without opening a
			// socket.
			if(mUploadStartPos < getFileSize()) {
				stopCause = doUpload();

				if (stopCause == null) {
					status = UploadStatus.success;
				} else {
					// A cancelled upload keeps status started instead of error.
					if (!isCancelled()) {
						status = UploadStatus.error;
					}
				}

				XLLog.info(TAG, "upload file end: " + super.getFileName());
			} else {
				status = UploadStatus.success;
				XLLog.info(TAG, "already uploaded: " + super.getFileName());
			}
		} else {
			// Numeric cause 2 is used for the no-Wi-Fi case here and in doUpload().
			stopCause = new BackupStopCause(2, "wifi未打开");
			XLLog.info(TAG, "no wifi: " + super.getFileName());
		}

		return stopCause;
	}

	/**
	 * Returns null only when every byte from mUploadStartPos to the end was sent and the box
	 * answered with status 200; every other path returns a cause. The finally block closes the
	 * socket and all streams on every path, including the early return on cancellation.
	 */
	private BackupStopCause doUpload() {
		BackupStopCause actualRet = null;
		if(NetworkUtil.isWifiConnected(mContext)){
			String fileName = getFileName();

			String opt = "overwrite";
			// Any nonzero offset asks the box to append; zero asks it to replace any existing
			// file.
			if(mUploadStartPos != 0){
				opt = "continue";
			}

			Socket socket = null;


			InputStream inputStream = null;
			OutputStream outputStream = null;
			DataOutputStream dataOutputStream = null;
			FileInputStream inStream = null;

			ByteArrayOutputStream header = null;
			DataOutputStream headerWriter = null;
			ByteArrayOutputStream body = null;
			DataOutputStream bodyWriter = null;
			ByteArrayOutputStream footer = null;
			DataOutputStream footerWriter = null;

			try{
				String addr = "";
				String url = "";
				int socketPort = UrlConfig.ServerPorts.serverPort1;
				// Newer versions choose a route: near-field uses the local IP with serverPort2;
				// remote uses the transit IP and port with signed query parameters; older versions
				// always use the local IP with serverPort2.
				if (XLAutoBackupService.isNewVersion) {
					if (mDevice.isNearField()) {
						XLLog.info(TAG, "设备是近场, ip :" + mDevice.getLocalIp());
						addr = mDevice.getLocalIp();
						XLLog.info(TAG, "filename: " + fileName + ", SaveDirPath: " + getSavePath());
						url = String.format("upload.csp?uploadpath=%s&file=%s&opt=%s&tmpbyte=%d",
								encodeUrlPath(getSavePath()), encodeUrlPath(fileName), opt, mUploadStartPos);
						socketPort = UrlConfig.ServerPorts.serverPort2;
					} else {
						addr = mDevice.getTransitIp();
						String device_sign = DeviceHelper.buildSignParam(mDevice, 2, 1);
						url = String.format("upload.csp?%suploadpath=%s&file=%s&opt=%s&tmpbyte=%d", device_sign,
								encodeUrlPath(getSavePath()), encodeUrlPath(fileName), opt, mUploadStartPos);
						try{
							// A transit port that does not parse as an integer falls back to
							// serverPort1.
							socketPort = Integer.valueOf(mDevice.getTransitPort());
						} catch (Exception ex) {
							XLLog.d(TAG, "Integer.valueOf(mDevice.getTransitPort(): catch (Exception ex), ex->" + ex);
							socketPort = UrlConfig.ServerPorts.serverPort1;
						}
						XLLog.info(TAG, "设备是远场, ip :" + addr + ", port :" + socketPort);
					}
					XLLog.d(TAG, "socketPort :" + socketPort);
				} else {
					addr = mDevice.getLocalIp();
					url = String.format("upload.csp?uploadpath=%s&file=%s&opt=%s&tmpbyte=%d",
							encodeUrlPath(getSavePath()), encodeUrlPath(fileName), opt, mUploadStartPos);
					socketPort = UrlConfig.ServerPorts.serverPort2;
					XLLog.info(TAG, "老版本， 近场连接 ， ip:" + addr + ", socketPort:" + socketPort);
				}

				socket = new Socket();
				// Connect and read timeouts are 5000 ms each, so a box that never replies fails the
				// upload instead of blocking it.
				socket.connect(new InetSocketAddress(addr, socketPort), 5000);
				socket.setSoTimeout(5000);
				// The send buffer holds ten chunks, 512000 bytes.
				socket.setSendBufferSize(10 * CHUNK_SIZE);
				socket.setTcpNoDelay(true);

				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
				dataOutputStream = new DataOutputStream(outputStream);

				header = new ByteArrayOutputStream();
				headerWriter = new DataOutputStream(header);
				XLLog.e(TAG, "url is :"+url);
				// The request line and headers are built in memory. Content-Length is appended
				// only after the body and footer sizes are known.
				headerWriter.writeBytes(String.format("POST /%s HTTP/1.1\r\n", url));
				headerWriter.writeBytes(String.format("Content-Type: multipart/form-data; boundary=%s\r\n", BOUNDARY));
				headerWriter.writeBytes(String.format("Accept: text/html, application/xhtml+xml, */*\r\n"));
				headerWriter.writeBytes(String.format("Host: %s:%d\r\n", addr, socketPort));
				headerWriter.writeBytes(String.format("User-Agent: Asio Http Client Class\r\n"));
				headerWriter.writeBytes(String.format("Connection: Keep-Alive\r\n"));
				headerWriter.writeBytes(String.format("Accept-Language: zh-cn,zh;q=0.5\r\n"));

				//构造body部分
				body = new ByteArrayOutputStream();
				bodyWriter = new DataOutputStream(body);
				bodyWriter.writeBytes("-----------------------------7dc33f560eeac\r\n");
				bodyWriter.writeBytes("Content-Disposition: form-data; name=\"");
				// The file name goes into both the name and filename fields as bytes in the
				// platform default charset, unencoded.
				byte[] pathAndFileNameBytes = fileName.getBytes();
				bodyWriter.write(pathAndFileNameBytes);
				bodyWriter.writeBytes("\"; filename=\"");
				bodyWriter.write(pathAndFileNameBytes);
				bodyWriter.writeBytes("\"\r\n");
				bodyWriter.writeBytes("Content-Type: text/plain\r\n");
				bodyWriter.writeBytes("\r\n");
				bodyWriter.flush();

				//构造末尾数据部分
				footer = new ByteArrayOutputStream();
				footerWriter = new DataOutputStream(footer);
				footerWriter.writeBytes("\r\n-----------------------------7dc33f560eeac--\r\n");
				footerWriter.flush();

				// Counts only the bytes still to be sent after the header. Example: a
				// 1,000,000-byte file resumed at 400,000, with a 150-byte body part and the
				// 48-byte footer, gives 600,198.
				headerWriter.writeBytes(String.format("Content-Length: %d\r\n\r\n", getFileSize() + body.size()+ footer.size() - mUploadStartPos));
				headerWriter.flush();

				//注： 添加顺序 header->body->file->footer
				dataOutputStream.write(header.toByteArray());
				dataOutputStream.write(body.toByteArray());
				dataOutputStream.flush();

				File file = new File(getFilePath());

				inStream = new FileInputStream(file);
				// Skips the bytes the box already holds, so the stream lines up with tmpbyte.
				inStream.skip(mUploadStartPos);

				if(mBuffer == null){
					mBuffer = new byte[CHUNK_SIZE];
				}
				int l = 0;
				do {
					if(isCancelled()){
						XLLog.info(TAG, "上传过程中，任务取消，返回BackupStopCause(BackupStopCause.CAUSE.CANCELED)");
						// Returning here still runs the finally block, which closes the socket and
						// file.
						return new BackupStopCause(BackupStopCause.CAUSE.CANCELED);
					}

					l = inStream.read(mBuffer);
					if (l > 0) {
						dataOutputStream.write(mBuffer, 0, l);
						dataOutputStream.flush();

						// The offset advances only after the chunk is flushed, so progress reports
						// bytes handed to the socket.
						mUploadStartPos += l;
						XLLog.verbose(TAG, String.format("正在上传，进度为 %s/%d", mUploadStartPos, getFileSize()));

						onProgress(mUploadStartPos);
					}
				} while (l >= CHUNK_SIZE);

				inStream.close();

				// Preset to 404, so an offset that does not reach the file size, or an empty
				// reply, both end up in the failure branch below.
				int writeTailDataResultCode = HttpURLConnection.HTTP_NOT_FOUND;
				if(mUploadStartPos == getFileSize()){
					XLLog.e(TAG, String.format("上传完毕 开始写入尾部数据"));
					byte[] content = footer.toByteArray();
					dataOutputStream.write(content);
					dataOutputStream.flush();//注意这里一定要flush

					// The reply is read as GBK text, and only its status line is used.
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "GBK");
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String firstLine = reader.readLine();
					XLLog.info(TAG, "写入尾部数据后的返回：firstLine:" + firstLine);

					if(firstLine != null){
						// The second space-separated token of a line such as "HTTP/1.1 200 OK" is
						// the status code, 200. An empty token becomes 0.
						String statusNumStr = firstLine.split(" ")[1];
						int resultCode = statusNumStr.isEmpty() ? 0 : Integer.parseInt(statusNumStr);
						writeTailDataResultCode = resultCode;
					} else {
						XLLog.e("写入尾部数据后的返回：firstLine == null");
					}

					reader.close();
					inputStreamReader.close();
				} else {
					XLLog.e(TAG, String.format("写完了，但是 mUploadStartPos = %d, getFileSize = %d, 状态是：%s", mUploadStartPos, getFileSize(), getStatus()));
				}

				XLLog.e(TAG, "writeTailDataResultCode:"+writeTailDataResultCode);
				// Any status other than 200, including the preset 404, yields numeric cause 7.
				if(writeTailDataResultCode != 200){

					XLLog.e(TAG, "写入尾部数据失败");
					actualRet = new BackupStopCause(7, "写入尾部数据失败");
				}

			}catch (SocketTimeoutException e){
				XLLog.e(TAG, "upload fail ->SocketTimeoutException:" + e.getMessage());
				actualRet = new BackupStopCause(7, "上传超时，请检查网络");
			}catch (IOException e){
				XLLog.e(TAG,"upload fail->IOException:" +e.getMessage());
				e.printStackTrace();
				XLLog.e(TAG, "catch (IOException e) ，应该是分区空间不足 ， throwable：" + e);
				actualRet = new BackupStopCause(7, "上传出错，检查磁盘空间或盒子状态");
			}

			catch (Exception e){
				XLLog.e(TAG,"upload fail->Exception:" +e.getMessage());
				e.printStackTrace();
				actualRet = new BackupStopCause(7, "UNKNOWN 3:" + e);
			} finally {
				// The socket is closed before its streams; closeQuietly tolerates nulls and
				// ignores close errors, so streams that were never opened are skipped.
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
				closeQuietly(dataOutputStream);
				closeQuietly(outputStream);
				closeQuietly(inputStream);
				closeQuietly(headerWriter);
				closeQuietly(header);
				closeQuietly(bodyWriter);
				closeQuietly(body);
				closeQuietly(footerWriter);
				closeQuietly(footer);
				closeQuietly(inStream);
			}
		}
		else {
			XLLog.e(TAG, "当前环境不是wifi");
			actualRet = new BackupStopCause(2, "当前环境不是wifi");
		}
		
		return actualRet;
	}

	private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

    /**
     * URLEncoder turns spaces into '+', which is then rewritten to %20. Example: "My Photos/a
     * b.jpg" becomes "My%20Photos%2Fa%20b.jpg", since the slash is encoded too. If encoding
     * throws, the input is returned unchanged.
     */
    private static String encodeUrlPath(String originalPath) {
        String ret = originalPath;
        try {
            ret = URLEncoder.encode(ret, "UTF-8");
            ret = ret.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }

}
