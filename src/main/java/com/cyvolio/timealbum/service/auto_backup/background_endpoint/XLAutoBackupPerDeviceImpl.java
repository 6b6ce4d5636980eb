/*
 * Backs up one user's new media to one router device. start builds a fresh file filter and fetches
 * the device config on an io thread, delivering the result on the main thread to
 * DeviceStartSubscriber or DeviceErrorSubscriber. A config given to onConfigChanged is applied by
 * startByConfig, which marks the device initialized and calls resume; resume then uploads groups
 * from the filter. uploadNextGroup queues one task per file, uploadHead posts a progress event and
 * submits the head task to TaskExecutor, and onTaskDone records the last file and fetches the next
 * group. Status lives in an AtomicInteger written only by updateStatus, which remembers and posts
 * every new status except Backuping on EventBus.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceInfo;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.UploadTask;
import com.cyvolio.timealbum.dev.UploadTaskFactory;
import com.cyvolio.timealbum.dev.router.searcher.RouterDeviceUDPSearcher;
import com.cyvolio.timealbum.dev.router.uploader.XLRouterUploaderWithQuery;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.event.auto_backup.BackupStopCause;
import com.cyvolio.timealbum.service.auto_backup.AutoBackupFileFilter;
import com.cyvolio.timealbum.service.auto_backup.BackupRecordStore;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Backs up to one device. Status values used: 0 while fetching config, 1 once config is accepted,
 * Backuping while uploading, 2 idle, 4 stopped. Only start leaves 4, by moving to 0 through
 * initDevice.
 */
public class XLAutoBackupPerDeviceImpl implements DeviceBackup {
	public static final String TAG = XLAutoBackupPerDeviceImpl.class
			.getSimpleName();
	
	/**
	 * Holds only the current group's tasks; uploadNextGroup clears it before each refill.
	 */
	Queue<UploadTask> taskQueue = new LinkedList<UploadTask>();
	private static final int UPLOAD_POOL_SIZE = 10;
	private static final int MAX_RETRIES = 3;
	/**
	 * delayedRetry waits 1000 * 10 = 10000 ms before resubmitting.
	 */
	private static final int RETRY_DELAY_SECONDS = 10;
	/**
	 * True only after startByConfig has applied the album config, and reset by resetFilter and
	 * initDevice.
	 */
	AtomicBoolean initialized = new AtomicBoolean(false);
	private Context context;
	/**
	 * Starts at 2 (idle), so the first resume after config can move to Backuping.
	 */
	private AtomicInteger status = new AtomicInteger(2);
	 
	XLUserAIDL user;
	XLDevice device;
	 
	AutoBackupFileFilter fileFilter;
	UploadTask.UploadTaskListener uploadListener  = new UploadListener(this);
	XLDevConfig config;
	private BackupStatusEvent lastStatusEvent;
	/**
	 * The current group from the filter; saveLastBackupFileId reads its last element, so it must
	 * be non-empty when onTaskDone runs.
	 */
	private List<UploadFileInfo> pendingFiles;

	/**
	 * Throws RuntimeException when toXLDevice returns null, so no instance exists without a
	 * device.
	 */
	public XLAutoBackupPerDeviceImpl(Context context, XLUserAIDL user,XLDevAIDL dev) {
		this.context = context;
		this.user = user;
		device = toXLDevice(dev);

		if (device == null ){
			XLLog.e(TAG, "onDevListChanged  XLDevice xlDevice = from(dev) fail");
			throw new RuntimeException("XLDevAIDL -> XLDevice 失败");
		}	
	}
	
	/**
	 * Blocks the calling thread for the whole delay. isCanceled is read once, before the sleep,
	 * and an interrupted sleep still resubmits.
	 */
	public static void delayedRetry(UploadTask uploadTask) {
		if (uploadTask.isCanceled()) {
			XLLog.e(TAG,  "delayedRetry, 任务canceled， 不重试了");
		} else {
			try {
				XLLog.e(TAG,  "delayedRetry 10秒后重试");
				Thread.sleep(1000 * RETRY_DELAY_SECONDS);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			XLLog.e(TAG,  "delayedRetry 放入线程池，开始重试");
			TaskExecutor.submit(uploadTask);
		}
	}
	
	 
	/**
	 * Static, so it shuts down and resets the executor used by every device instance;
	 * XLAutoBackupPerUserImpl calls it after stopping all devices.
	 */
	public static void shutdownExecutors(){
		TaskExecutor.shutdown();
		TaskExecutor.reset();
	}


	/**
	 * The descriptor is built as reachable with a fixed device name; a WAN device keeps the
	 * descriptor address as its WAN address, while a LAN device gets it as LAN address plus
	 * dev.ip. The device starts marked offline.
	 */
	private static XLDevice toXLDevice(XLDevAIDL dev){
		DeviceInfo deviceInfo = new RouterDeviceUDPSearcher.UdpDeviceDescriptor(
				dev.devId, true, dev.address, "anyDevName",
				"fake router_" + dev.devId);
		XLDevice xlDevice = XLDeviceManager.createRouterDevice(deviceInfo);
		xlDevice.setId(deviceInfo.getId());
		xlDevice.setName(deviceInfo.getName());
		xlDevice.setWan(dev.isWan());
		if (dev.isWan()) {
			xlDevice.setWanAddress(deviceInfo.getAddress());
		} else {
			xlDevice.setLanAddress(deviceInfo.getAddress());
			xlDevice.setIp(dev.ip);
		}
		xlDevice.setOnline(false);
		return xlDevice;
	}

	/**
	 * 启动备份;启动后会一直运行直到停止
	 */
	@Override
	public void start() {
		XLLog.info(TAG, "备份开始, start()");
		// The filter is rebuilt before fetching config, so progress and album settings from the
		// previous run are discarded.
		resetFilter();
		initDevice();
	}

	@Override
	public void stop() {
		XLLog.info(TAG, "备份停止, stop()");
        // Pause runs first, because pause only acts while status is still Backuping. Once status
        // is 4, resume and uploadNextGroup do nothing until start.
        this.pause();
		updateStatus(4, null);
	}

	/**
	 * initialized is cleared together with the filter swap so resume never uploads with the new
	 * filter before startByConfig configures it.
	 */
	private void  resetFilter() {
			initialized.set(false);
			fileFilter = new AutoBackupFileFilter(context, device.getDeviceId(), user);
	}

	/**
	 * 是文件在传输的停止，而不是返回肯定成功进行状态；
	 */
	@Override
	public void pause() {
		// Stops queued tasks without removing them from taskQueue, then posts idle status 2.
		if (status.get() == BackupStatus.Backuping) {
			stopCurrentGroupTasks();
			updateStatus(2,null);
		}
	}

	/**
	 * Status 0 is posted through updateStatus before the fetch starts; this also moves a stopped
	 * device (4) back to 0.
	 */
	private void initDevice() {
		this.initialized.set(false);
		updateStatus(0, null);
		device.fetchConfig(false, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new DeviceStartSubscriber(this),new DeviceErrorSubscriber(this));
	}

    /**
     * Requires this.config to be set; onConfigChanged assigns it before every call.
     */
    final void startByConfig() {
		XLLog.info(TAG, "_startByConfig(XLDevConfig config),"
				+ device.getDeviceId() + ", mCurConfig: " + this.config);
		XLLog.info(TAG, "_startByConfig, mGlobalSwitchOn = " + this.config.getAutoBackupGlobalSwitch());
		if (!this.config.getAutoBackupGlobalSwitch()) {
			XLLog.info(TAG, "_startByConfig ，没打开备份 导致stop");
			// A switched-off config stops the device, leaving status 4 until a new config or
			// start.
			stop();
		} else {
			updateStatus(1, null);
			fileFilter.setAlbumConfigure(this.config.getAlbumConfig());
			// initialized is set only after the album config is applied, so resume never uploads
			// with an unconfigured filter.
			initialized.set(true);
			XLLog.e(TAG, "_getConfigAndStart init初始化成功，-> resume");
			resume();
		}
	}

	@Override
	public void resume() {
		XLLog.info(TAG, "XLAutoBackupPerDeviceImpl, resume");
		
		// Example: after startByConfig status is 1; updateStatus returns 1 and sets Backuping, so
		// progress is reset and, with initialized true, the next group is uploaded. If the old
		// status was already Backuping nothing more happens.
		if(status.get() ==4 ){
			XLLog.info(TAG, "resume() -> 已经停止，不能resume");
		}else
		if (BackupStatus.Backuping==updateStatus(BackupStatus.Backuping,
				null)) {
			XLLog.info(TAG, "BackupStatus.Backuping == _getAndsetBackupStatus(BackupStatus.Backuping, null)");
		} else {
			// Progress is reset before the initialized check, so it is reset even when the config
			// fetch runs again.
			fileFilter.resetProgress();
			XLLog.info(TAG, "resume() -- > mAutoBackupFileFilter.resetCounter() :" + fileFilter.getCompleteCount());
            if (!initialized.get()) {
            	XLLog.info(TAG, "resume() -> mIsInited = false, ->_getConfigAndStart");
            	// initDevice sets status back to 0, overwriting the Backuping just set.
            	initDevice();
			} else {
				// 启动上次未完成任务
				synchronized (fileFilter) {
			    	XLLog.info(TAG, "resume() -> _uploadNextGroup（）");
					// Holds the filter's monitor while the next group is read and queued.
					uploadNextGroup();
				}
			}
		}
	}
	
	/**
	 * A null or empty group posts idle status 2, ending this run until the next resume, start or
	 * config change.
	 */
	private void uploadNextGroup() {
		if(status.get() ==4 ){
			XLLog.info(TAG, "_uploadNextGroup() -> 已经停止，不能resume");
		}else{
			pendingFiles = fileFilter.getNextNewFiles();
			if (pendingFiles == null || 0 == pendingFiles.size()) {
                updateStatus(2, null);
			} else {
				// Clearing here drops tasks of the previous group, including ones stopped by
				// pause.
				taskQueue.clear();
				StringBuilder ids = new StringBuilder();
				for (UploadFileInfo file : pendingFiles) {
					ids.append(file.mediaId).append(" : ");
				}
				
				XLLog.e(TAG, "id 分别是：" + ids);
				// Tasks are queued last file first. Example: pending ids 5, 6, 7 give queue 7, 6,
				// 5, so the head is file 7, the same file saveLastBackupFileId records.
				for (int i = pendingFiles.size() - 1; i >= 0; i--) {						
					taskQueue.add(createTask(pendingFiles.get(i),
							config.mobileBackupRootPath, config.getCurUserBackupDir()));
				}
				XLLog.e(TAG, "任务开始， 任务数总共：" + taskQueue.size());
				uploadHead();
			}
		}
	}
	
	/**
	 * Requires a non-empty queue. peek leaves the task in the queue and only the head is
	 * submitted; the log shows complete + 1 as its ordinal, e.g. complete 3 of 10 logs 4 of 10
	 * while the event carries 3.
	 */
	final void uploadHead() {
		UploadTask uploadTask = taskQueue.peek();
		XLLog.info(TAG, String.format("任务开始，当前任务信息: fileId:%s, complete: %s, total:%s", uploadTask
				.getFileId(), fileFilter.getCompleteCount() + 1, fileFilter.getTotalCount()));
		
		BackupStatusEvent evtWaiting = new BackupStatusEvent(device.getDeviceId(),
				BackupStatus.Backuping, fileFilter.getCompleteCount(), fileFilter.getTotalCount(),
				uploadTask.getFileId(), uploadTask.getFilePath());
		evtWaiting.setFileInfo(uploadTask.getFileName(), uploadTask.getFolderName());
		postStatusEvent(evtWaiting);
		TaskExecutor.submit(uploadTask);
	}

	@Override
	public boolean isBackingUp() {
		return status.get() ==BackupStatus.Backuping;
	}
	/**
	 * Synchronized so the read and write of status are not interleaved by another status change. A
	 * stopped device (4) refuses Backuping and 2 and returns 4 without posting, but accepts 0, 1
	 * and Error. Always returns the previous status.
	 */
	private synchronized int updateStatus(int newStatus,
			BackupStopCause failCause) {
		 int oldStatus = status.get(); 
		 
		 if(oldStatus == 4 && (newStatus == BackupStatus.Backuping || newStatus == 2)){
			 return oldStatus;
		 }else{
			 status.getAndSet(newStatus);
		 }
		

		XLLog.info(TAG, String.format("_getAndsetBackupStatus->原来的状态是%s, 新状态: %s,  ", oldStatus,newStatus));

		switch (newStatus) {
		case BackupStatus.Backuping:
			XLLog.info(TAG, "_getAndsetBackupStatus -> case BackupStatus.Backuping ");
			break;
		case BackupStatus.Error:
			XLLog.info(TAG, "_getAndsetBackupStatus -> case BackupStatus.Error ");
			// The Error event carries the stop cause, which may be null, and no counts.
			postStatusEvent(new BackupStatusEvent(device.getDeviceId(), failCause));
			break;
		default:
			XLLog.info(TAG, "_getAndsetBackupStatus -> case newStatus =" + newStatus);
			
			// Every other status is posted with zero counts and no file path.
			postStatusEvent(new BackupStatusEvent(device.getDeviceId(), newStatus, 0, 0,
					0, null));
			break;
		}
		return oldStatus;
	}

	/**
	 * lastStatusEvent is replaced before posting, so getLastStatusEvent returns the latest event
	 * even if posting throws.
	 */
	private  void postStatusEvent(BackupStatusEvent event) {
			lastStatusEvent = event;
			EventBus.getDefault().post(lastStatusEvent);
			XLLog.info(TAG,
					"_postNewBackupStatusEvent . mLastBackupStatusEvent ->" + lastStatusEvent);
	}
	
	/**
	 * failCause is passed to updateStatus unchanged even when null; the branches below only log.
	 */
	private void onUploadFailed(BackupStopCause failCause) {
		XLLog.info(TAG, "_onUploadFail 导致stop");
		 // stop sets status 4 first; the Error update that follows then overrides it, so the
		 // final status is Error.
		 stop();
		if (null != failCause) {
			XLLog.e(TAG, "_onUploadFail -> null != failCause");
		} else {
			XLLog.e(TAG, "_onUploadFail -> failCause == null!");
			
		}
		updateStatus(BackupStatus.Error, failCause);
	} 
	
	/**
	 * Saving comes first because uploadNextGroup replaces pendingFiles with the next group.
	 */
	final void onTaskDone(){
		saveLastBackupFileId();
		uploadNextGroup();
	}
	
	/**
	 * Records the last element of the current group under user, device, bucket id as a string,
	 * media type and media id; an empty group would make the index -1.
	 */
	private void saveLastBackupFileId(){
		UploadFileInfo  fileInfo = pendingFiles.get(pendingFiles
				.size() - 1);
		XLLog.e(TAG, "saveLastBackupFileId"+fileInfo);
		BackupRecordStore.getInstance().saveLastBackup(
				user.userId, device.getDeviceId(),
				String.valueOf(fileInfo.bucketId), fileInfo.mediaType,
				fileInfo.mediaId);
	}
	
	
	/**
	 * Every task shares one listener, which receives this instance.
	 */
	private UploadTask createTask(UploadFileInfo fileInfo,
			String baseRemoteDir, String folderName) {
		UploadTask newTask = UploadTaskFactory.getInstance().createTask(device, user, fileInfo,
				baseRemoteDir, folderName);
		newTask.setListener(uploadListener);
		return newTask;
	}
	
	@Override
	public BackupStatusEvent getLastStatusEvent() {
		return lastStatusEvent;
	}

	/**
	 * A device that is not uploading is restarted with the new address, including one stopped at
	 * status 4. While uploading, only queued XLRouterUploaderWithQuery tasks get the new device;
	 * other task types keep the old one. Any exception is logged and swallowed.
	 */
	@Override
	public void onDevChanged(XLDevAIDL aidl) {
		XLLog.e(TAG, "changeDevStatus");
		try {
			this.device = toXLDevice(aidl);// 改变dev的relay以及isWan
			if(status.get() !=BackupStatus.Backuping){
				start();
			}else if (taskQueue != null && taskQueue.size() > 0) {
				for (UploadTask task : taskQueue) {
					if (task instanceof XLRouterUploaderWithQuery) {
						XLRouterUploaderWithQuery uploaderWithQuery = (XLRouterUploaderWithQuery) task;
						uploaderWithQuery.setDevice(device);// 改变dev
					}
				}
			}
		} catch (Exception e) {
			XLLog.e(TAG,  "changeDevStatus, ERROR， Exception:" + e);
		}
	}
	
	
	@Override
	public void onConfigChanged(XLDevConfig newConfig) {
    // The first config starts the backup. A different config pauses the running tasks before
    // restarting, so that startByConfig's resume finds the device not Backuping; a device stopped
    // while its switch was on only keeps the new config. An equal config is ignored.
    if(this.config ==null){
    	 this.config =   newConfig;
    	XLLog.info(TAG, "changeConfig () -> mCurConfig == null");
		startByConfig();
    }else if (!newConfig.equalsToAsMobileBackup(this.config)) {
		XLLog.info(TAG,
				"changeConfig () ->   !newConfig.equalsToAsMobileBackup(mCurConfig), to pause() and startByConfig");
		// Read before config is overwritten. Example: the old switch was off, so startByConfig
		// stopped the device at 4; a new config with the switch on still passes this check, pause
		// does nothing because the device is not uploading, and startByConfig moves it to 1 and
		// resumes.
		boolean wasSwitchedOff = !this.config.getAutoBackupGlobalSwitch();
		this.config =   newConfig;
		if (status.get() != 4 || wasSwitchedOff) {
			pause(); 
			startByConfig();
		}
	}else{
		XLLog.info(TAG, "changeConfig () ->  newConfig.equalsToAsMobileBackup(mCurConfig), no Action");
	}
       
	}
	/**
	 * Calls stop on every queued task, submitted or not, and leaves them in the queue.
	 */
	private void stopCurrentGroupTasks() {

		if (taskQueue != null && taskQueue.size() != 0) {
			for (UploadTask task : taskQueue) {
				XLLog.info(TAG, String.format("_StopCurrentGroupTask , folderName -> %s, fileName -> %s ", task.getFolderName(), task.getFileName()));
				task.stop();
			}
		}
	}

}
