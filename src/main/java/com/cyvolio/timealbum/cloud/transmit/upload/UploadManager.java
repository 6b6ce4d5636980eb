/*
 * Tracks upload tasks in three in-memory collections: the full list, a first-in-first-out waiting
 * queue, and an uploading list of at most two entries. The collections are filled from a SQLite
 * table in init, and each change is written back by sending a message to a handler on a background
 * HandlerThread. The add, resume, pause and delete calls change a task's status and its collection
 * membership, queue a database message, and then call refreshTaskStates. refreshTaskStates
 * measures speed for running tasks, reports the ones that have finished or failed, and starts
 * waiting tasks on new threads. The UI learns of changes through UploadTaskEvent posts on EventBus
 * and through toast messages sent to uiHandler. init must run before the list methods, because it
 * is what creates the lists.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.utils.SqlUtil;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.messagepush.TransmitFileCompleteHandler;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UploadManager {
	static final String TAG = UploadManager.class.getSimpleName();

	private static final String TABLE_NAME = "taskinfo";
	/**
	 * Static handle opened by init. While it is null, loadTasksFromDb returns an empty list
	 * without touching the table.
	 */
	public static SQLiteDatabase database;

	/**
	 * Upload slot limit. With one task uploading, startPendingUploads computes 2 - 1 = 1 and
	 * starts at most one more.
	 */
	public static final int MAX_CONCURRENT_UPLOADS = 2;

	// 任务状态：65 上传中，66 等待，67 暂停，68 出错，69 已删除，70 完成
	// 事件类型：0 普通刷新，1 上传完成，2 上传出错

	// taskList：所有任务，包含云传输列表显示的任务
	//           如果用户已删除，则taskList中已不存在
	// waitingQueue：排队队列，包含等待上传的任务
	// uploadingList：正在上传的列表，用于判断上传进度
	//           该列表在汇报状态后立即出队
	private List<UploadTaskInfo> taskList;
	private Queue<UploadTaskInfo> waitingQueue;
	/**
	 * A task keeps its place here after its status leaves uploading, so that the next
	 * refreshTaskStates pass sees the change and reports its outcome.
	 */
	private List<UploadTaskInfo> uploadingList;

	/**
	 * Payloads differ by code: insert and update carry the UploadTaskInfo itself, while remove
	 * carries only the task id string.
	 */
	private static final int MSG_INSERT_TASK = 0x1001;
	private static final int MSG_REMOVE_TASK = 0x1002;
	private static final int MSG_UPDATE_TASK = 0x1003;

	private Handler dbHandler;
	/**
	 * Started in the constructor; its looper backs dbHandler, so every table write runs on this
	 * thread rather than the caller's.
	 */
	public DbThread dbThread = new DbThread("DbThread");
	
	/**
	 * run only calls the superclass, which prepares a Looper and loops on it; the subclass adds no
	 * behaviour of its own.
	 */
	public class DbThread extends HandlerThread {

		public DbThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			super.run();
		}
	}

	/**
	 * Eager singleton: the constructor runs when the class is first used, so the db thread and the
	 * EventBus registration exist before init is called.
	 */
	private static UploadManager instance = new UploadManager();

	public static UploadManager getInstance() {
		return instance;
	}

	private UploadManager() {
		// The thread must be started before initDbHandler, because getLooper() waits for a running
		// HandlerThread. uiHandler must exist before init's scheduleRefresh posts to it.
		dbThread.start();
		initUiHandler();
		initDbHandler(dbThread);
		EventBusUtil.register(this);
	}

	/**
	 * Each call opens the database and replaces all three collections, so any earlier task
	 * references are dropped.
	 */
	public void init() {
		XLLog.info(TAG, "UploadManager init ...");
		
		database = UploadDatabase.openUploadDb(null);

		taskList = new ArrayList<UploadTaskInfo>();
		waitingQueue = new LinkedList<UploadTaskInfo>();
		uploadingList = new ArrayList<UploadTaskInfo>();

		List<UploadTaskInfo> inTaskList = loadTasksFromDb();
		taskList.addAll(inTaskList);
		// Every loaded row goes into the waiting queue, completed ones included.
		// startPendingUploads later discards any polled task that is not in waiting status, so
		// only waiting tasks actually start.
		waitingQueue.addAll(inTaskList);

		UploadTaskEvent event = new UploadTaskEvent(0, null);
		EventBus.getDefault().post(event);

		// The first upload attempt is deferred by 3000 ms and handed to UploadStartRunnable on the
		// UI handler.
		uiHandler.postDelayed(new UploadStartRunnable(this), 3 * 1000);
		// The progress polling runs from the engine's start.
		scheduleRefresh();
	}

	/**
	 * Login, logout and account change all take the same path, calling onUserChanged with stopping
	 * enabled.
	 */
	public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
		onUserChanged(true);
	}

	public void onEventMainThread(LoginHelper.LogoutEvent event) {
		onUserChanged(true);
	}

	public void onEventMainThread(LoginHelper.AccountChangeEvent event) {
		onUserChanged(true);
	}

	/**
	 * Nulling taskList and waitingQueue makes refreshTaskStates and startPendingUploads return at
	 * once while they stay null. uploadingList is kept, and its active entries are only marked
	 * paused.
	 */
	private void onUserChanged(boolean needStopTasks) {
		XLLog.info(TAG, "taskList changed because user change");
		taskList = null;
		waitingQueue = null;
		
		// All three callers pass true, so in the shown code the pause loop runs whenever
		// uploadingList exists.
		if (needStopTasks && uploadingList != null) {
			for (UploadTaskInfo task : uploadingList) {
				if (task.getTaskStatus() == UploadTaskConfig.TASK_UPLOADING
						|| task.getTaskStatus() == UploadTaskConfig.TASK_WAITING) {
					task.setTaskStatus(UploadTaskConfig.TASK_PAUSE);
				}
			}
		}
		
		UploadTaskEvent event = new UploadTaskEvent(0, null);
		EventBus.getDefault().post(event);

		// 延迟200ms
		uiHandler.postDelayed(new UploadWorkRunnable(this), 200);
	}

	// 处理UI的handler
	Handler uiHandler;
	/**
	 * Add-success carries the count of tasks newly added or revived; add-none carries the size of
	 * the submitted list.
	 */
	private static final int MSG_ADD_SUCCESS = 0x1201;
	private static final int MSG_ADD_NONE = 0x1202;

	/**
	 * Delete-success carries the number of tasks removed; delete-none is sent as an empty message.
	 */
	private static final int MSG_DELETE_SUCCESS = 0x1211;
	private static final int MSG_DELETE_NONE = 0x1212;

	private void initUiHandler() {
		uiHandler = new UploadToastHandler(this);
	}

	// 处理数据库的handler
	private void initDbHandler(DbThread dbThread) {
		dbHandler = new UploadEventHandler(this, dbThread.getLooper());
	}

	// 读取所有任务
	public List<UploadTaskInfo> getTaskList() {
		// Returns the live list, not a copy. It is null before init and after a user change.
		return taskList;
	}

	// 根据设备id读取任务
	public List<UploadTaskInfo> getTasksByDevice(String deviceId) {
		// An empty id gives null. A null or empty task list is returned as is. Otherwise the
		// result is a new list of the tasks whose device id matches.
		if (TextUtils.isEmpty(deviceId)) {
			return null;
		}

		if (taskList == null || taskList.isEmpty()) {
			return taskList;
		}

		List<UploadTaskInfo> result = new LinkedList<UploadTaskInfo>();
		for (UploadTaskInfo task : taskList) {
			if (TextUtils.equals(deviceId, task.getDeviceId())) {
				result.add(task);
			}
		}
		return result;
	}

	/**
	 * 添加任务到云传输列表
	 */
	public boolean addTaskByPath(String uploadFilePath, String remoteDir) {
		UploadTaskInfo newTask = UploadTaskInfo.createUploadTask(uploadFilePath, remoteDir);
		return addTask(newTask);
	}

	/**
	 * 添加上传任务到列表
	 */
	public boolean addTask(UploadTaskInfo task) {
		if (task == null) {
			return false;
		}
		// A single task is wrapped in a one-element list so it follows the batch path, with its
		// duplicate check, toast and refresh.
		List<UploadTaskInfo> taskList = new ArrayList<UploadTaskInfo>();
		taskList.add(task);
		return addTasks(taskList);
	}

	/**
	 * A submitted task matches an existing one when device id, local path and remote directory are
	 * all equal. For example, submitting one new file plus one whose earlier upload completed
	 * gives realAddTaskNum 2 and an add-success toast with 2. Submitting only a file that is
	 * already uploading gives 0 and an add-none toast with 1.
	 */
	public boolean addTasks(List<UploadTaskInfo> tasks) {
		if (tasks == null) {
			return false;
		}

		boolean result = false;
		StatEvents.clickEvent(
				TimeAlbumApplication.getAppContext().getString(R.string.stat_cloud_disk_create_upload_task),
				null);

		int realAddTaskNum = 0;
		Iterator<UploadTaskInfo> taskIte = tasks.iterator();
		while (taskIte.hasNext()) {
			UploadTaskInfo newTask = taskIte.next();
			boolean isTaskExist = false;

			Iterator<UploadTaskInfo> ite = this.taskList.iterator();
			while (ite.hasNext()) {
				UploadTaskInfo task = ite.next();
				boolean theSameDevice = task.getDeviceId().equals(newTask.getDeviceId());
				boolean theSameFile = task.getLocalFilePath().equals(newTask.getLocalFilePath());
				boolean theSameDirectory = task.getRemoteDir().equals(newTask.getRemoteDir());
				
				if(theSameDevice && theSameFile && theSameDirectory) {
					isTaskExist = true;

					// The completed duplicate is set to waiting before resumeTask because
					// resumeTasks accepts only paused, error or waiting tasks. Without this reset
					// the finished task would not be queued again.
					if(task.getTaskStatus() == UploadTaskConfig.TASK_COMPLETE) {
						task.setTaskStatus(UploadTaskConfig.TASK_WAITING);
						realAddTaskNum ++;
					}

					resumeTask(task);
					break;
				}
			}
			
			// Only genuinely new tasks get a row inserted; revived duplicates are persisted by
			// resumeTasks as an update.
			if(!isTaskExist) {
				realAddTaskNum ++;
				this.taskList.add(newTask);
				
				this.waitingQueue.add(newTask);

				Message message = dbHandler.obtainMessage();
				message.what = MSG_INSERT_TASK;
				message.obj = newTask;
				dbHandler.sendMessage(message);
			}
		}

		// If slots are free, this refresh can start the newly queued tasks at once.
		refreshTaskStates();

		UploadTaskEvent event = new UploadTaskEvent(0, null);
		EventBus.getDefault().post(event);
		
		Message msg = uiHandler.obtainMessage();
		
		if(realAddTaskNum > 0) {
			msg.what = MSG_ADD_SUCCESS;
			msg.obj = realAddTaskNum;
			uiHandler.sendMessage(msg);
			result = true;
		} else {
			msg.what = MSG_ADD_NONE;
			msg.obj = tasks.size();
			uiHandler.sendMessage(msg);
		}

		return result;
	}
	
	/**
	 * Builds a confirm dialog on the current activity; the right-hand button gets a listener bound
	 * to this manager.
	 */
	private void showAddedDialog() {
		Context context = TimeAlbumApplication.getInstance().getCurrentActivity();
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitleText("温馨提示");
		dialog.setContent("任务已加入云传输列表，稍后可在『传输列表』中查看。");
		dialog.setLeftButtonText("我知道了");
		dialog.setRightButtonText("立即查看");
		
		UploadTransmitListListener rightListener = new UploadTransmitListListener(this);
		
		dialog.setRightButtonListener(rightListener);
		
		dialog.show();
	}

	/**
	 * 唤醒任务
	 */
	public boolean resumeTask(UploadTaskInfo task) {
		if (task == null) {
			return false;
		}
		List<UploadTaskInfo> taskList = new ArrayList<UploadTaskInfo>();
		taskList.add(task);
		return resumeTasks(taskList);
	}

	/**
	 * Only tasks still in taskList whose status is paused, error or waiting are touched; uploading
	 * and completed ones are skipped. The method returns true for any non-null list, even when
	 * nothing changed.
	 */
	public boolean resumeTasks(List<UploadTaskInfo> tasks) {
		if (tasks == null) {
			return false;
		}

		for (UploadTaskInfo task : tasks) {
			if (taskList.contains(task) &&
					(task.getTaskStatus() == UploadTaskConfig.TASK_PAUSE
					|| task.getTaskStatus() == UploadTaskConfig.TASK_ERROR
					|| task.getTaskStatus() == UploadTaskConfig.TASK_WAITING)
					) {
				task.setTaskStatus(UploadTaskConfig.TASK_WAITING);

				// waitingQueue不允许重复添加
				if (!waitingQueue.contains(task)) {
					waitingQueue.add(task);
				}

				Message message = dbHandler.obtainMessage();
				message.what = MSG_UPDATE_TASK;
				message.obj = task;
				dbHandler.sendMessage(message);
			}
		}

		refreshTaskStates();

		UploadTaskEvent event = new UploadTaskEvent(0, null);
		EventBus.getDefault().post(event);

		return true;
	}

	/**
	 * 暂停任务
	 */
	public boolean pauseTask(UploadTaskInfo task) {
		if (task == null) {
			return false;
		}
		List<UploadTaskInfo> taskList = new ArrayList<UploadTaskInfo>();
		taskList.add(task);
		return pauseTasks(taskList);
	}

	/**
	 * Affects only uploading or waiting tasks in taskList. Each task is removed from both the
	 * queue and uploadingList here, so refreshTaskStates never sees it and no outcome is reported
	 * for it.
	 */
	public boolean pauseTasks(List<UploadTaskInfo> tasks) {
		if (tasks == null) {
			return false;
		}

		for (UploadTaskInfo task : tasks) {
			if (taskList.contains(task) &&
					(task.getTaskStatus() == UploadTaskConfig.TASK_UPLOADING
					|| task.getTaskStatus() == UploadTaskConfig.TASK_WAITING)) {
				task.setTaskStatus(UploadTaskConfig.TASK_PAUSE);

				// 尝试移除已等待的任务
				waitingQueue.remove(task);
				
				uploadingList.remove(task);
				
				Message message = dbHandler.obtainMessage();
				message.what = MSG_UPDATE_TASK;
				message.obj = task;
				dbHandler.sendMessage(message);
			}
		}

		refreshTaskStates();

		UploadTaskEvent event = new UploadTaskEvent(0, null);
		EventBus.getDefault().post(event);

		return true;
	}

	/**
	 * Passes the live full list; entries in other states are left unchanged by the status filter.
	 */
	public boolean pauseAll() {
		return pauseTasks(taskList);
	}

	/**
	 * 删除任务
	 */
	public boolean deleteTask(UploadTaskInfo task) {
		if (task == null) {
			return false;
		}
		List<UploadTaskInfo> taskList = new ArrayList<UploadTaskInfo>();
		taskList.add(task);
		return deleteTasks(taskList);
	}

	/**
	 * For each task still in taskList, the method marks it cancelled and asks the current device
	 * to delete the partial remote file. It then drops the task from all three collections and
	 * queues removal of its row by id.
	 */
	public boolean deleteTasks(List<UploadTaskInfo> tasks) {
		if (tasks == null) {
			return false;
		}

		boolean result = false;
		int deletedTasks = 0;
		for (UploadTaskInfo task : tasks) {
			if (taskList.contains(task)) {
				deletedTasks++;
				task.setTaskStatus(UploadTaskConfig.TASK_CANCEL);
				
				// 删除掉已上传一半的空间占用
				DevDeleteFileExRequest localRequest = new DevDeleteFileExRequest(
						XZBDeviceManager.getInstance().getCurrentDevice(), new DeviceCallback(), 0);
				// Partial uploads are named by appending ".tmp" to the final path: remote
				// directory "/a" with task name "b.jpg" gives "/a/b.jpg.tmp".
				String fileName = task.getRemoteDir() + "/" + task.getTaskName() + ".tmp";
				localRequest.setFilePaths(new String[]{fileName});
				RequestManager.getInstance().getRequestQueue().add(localRequest);
				
				taskList.remove(task);
				waitingQueue.remove(task);
				uploadingList.remove(task);

				Message message = dbHandler.obtainMessage();
				message.what = MSG_REMOVE_TASK;
				message.obj = task.getTaskId();
				dbHandler.sendMessage(message);
			}
		}

		// The refresh and event run only when something was removed; otherwise only the
		// delete-none toast is sent.
		if (deletedTasks > 0) {
			refreshTaskStates();

			UploadTaskEvent event = new UploadTaskEvent(0, null);
			EventBus.getDefault().post(event);
			
			Message msg = uiHandler.obtainMessage();
			msg.what = MSG_DELETE_SUCCESS;
			msg.obj = deletedTasks;
			uiHandler.sendMessage(msg);
			
			result = true;
		} else {
			uiHandler.sendEmptyMessage(MSG_DELETE_NONE);
		}

		return result;
	}

	/**
	 * Posts a single UploadPollingRunnable 2000 ms later; in the shown code only init calls this.
	 */
	private void scheduleRefresh() {
		// 定时通知频率(2秒)
		uiHandler.postDelayed(new UploadPollingRunnable(this), 2000L);
	}

	/**
	 * 刷新正在上传的任务状态，并启动排队的上传任务
	 */
	final void refreshTaskStates() {
		if (taskList == null || waitingQueue == null || uploadingList == null) {
			return;
		}

		// 处理正在上传的任务列表
		if (uploadingList.size() > 0) {
			// 遍历所有正在上传的任务，更新进度和速度，处理错误结束的任务
			Iterator<UploadTaskInfo> uploadingIte = uploadingList.iterator();
			while (uploadingIte.hasNext()) {
				UploadTaskInfo task = uploadingIte.next();
				if (task.getTaskStatus() == UploadTaskConfig.TASK_UPLOADING) {
					long newTimeStamp = System.currentTimeMillis();
					long oldTimeStamp = task.getLastTimeStamp();
					long newUploadSize = task.getUploadSize();
					long oldUploadSize = task.getLastUploadSize();

					// 计算速度，两个定时器的间隔在50ms~5s
					float nowSpeed = 0.0f;
					// Speed is measured only against a previous non-zero sample taken 50 to 5000
					// ms earlier. For example, going from 1,000,000 to 1,500,000 bytes over 2000
					// ms gives 1000 × 500,000 / 2000 = 250,000 bytes per second; any other case
					// gives 0.
					if (oldTimeStamp != 0 && oldUploadSize != 0
							&& newTimeStamp - oldTimeStamp <= 5000
							&& newTimeStamp - oldTimeStamp >= 50) {
						nowSpeed = 1000.0f * (newUploadSize - oldUploadSize)
								/ (newTimeStamp - oldTimeStamp);
					}

					// The current sample is stored so that the next pass measures against it.
					task.setLastTimeStamp(newTimeStamp);
					task.setLastUploadSize(newUploadSize);

					task.setNowSpeed(nowSpeed);

					XLLog.d(TAG, "uploading:" + task.getUploadSize() + "/" + task.getFileSize() + ";speed:" + nowSpeed);
				} else {
					// The entry is removed through the iterator first, so each finished task is
					// reported only once and the loop can continue safely.
					uploadingIte.remove();

					// After the partial remote file is cleaned up, the break ends the pass before
					// the update message below is sent. Any later uploading entries wait for the
					// next refresh.
					if (task.getTaskStatus() == UploadTaskConfig.TASK_CANCEL) {
						// 上传的中途被用户删除，删除掉已上传一半的空间占用
						DevDeleteFileExRequest localRequest = new DevDeleteFileExRequest(
								XZBDeviceManager.getInstance().getCurrentDevice(), new DeviceCallback(), 0);
						String fileName = task.getRemoteDir() + "/" + task.getTaskName() + ".tmp";
						localRequest.setFilePaths(new String[]{fileName});
						RequestManager.getInstance().getRequestQueue().add(localRequest);

						waitingQueue.remove(task);
						taskList.remove(task);
						break;
					} else if (task.getTaskStatus() == UploadTaskConfig.TASK_PAUSE) {
						// Paused tasks leave only the queue; they stay in taskList so they can be
						// resumed.
						waitingQueue.remove(task);
					} else if (task.getTaskStatus() == UploadTaskConfig.TASK_COMPLETE) {
						// 上传成功：发送recent请求，通知UI，统计
						XLLog.d(TAG, "upload complete:" + task.getTaskName());

						// The completed file's full remote path is registered with
						// RecentAddFileTask. An event of type 1 then carries the task to the UI.
						String addFileName = task.getRemoteDir() + "/" + task.getTaskName();

						RecentAddFileTask.addFileToPath(null, null,
								addFileName,
								task.getFileSize(),
								1, new UploadNetCallback(this));
						UploadTaskEvent event = new UploadTaskEvent(1, task);
						EventBus.getDefault().post(event);
						
						reportUploadResult(UploadTaskConfig.TASK_COMPLETE);

					} else if (task.getTaskStatus() == UploadTaskConfig.TASK_ERROR) {
						XLLog.d(TAG, "upload error:" + task.getTaskName() + "---" + task.getErrorMsg());
						// 上传出错：通知UI
						UploadTaskEvent event = new UploadTaskEvent(2, task);
						EventBus.getDefault().post(event);
						
						// Errors post an event of type 2 and count toward the batch failure total.
						reportUploadResult(UploadTaskConfig.TASK_ERROR);
					}
				}

				// Tasks still uploading are written back as well, which keeps the stored
				// uploadSize current on each pass.
				Message message = dbHandler.obtainMessage();
				message.what = MSG_UPDATE_TASK;
				message.obj = task;
				dbHandler.sendMessage(message);
			}
			
			// 通知UI
			UploadTaskEvent event = new UploadTaskEvent(0, null);
			EventBus.getDefault().post(event);
		}

		// 处理排队列表
		if (waitingQueue.size() > 0 && uploadingList.size() < MAX_CONCURRENT_UPLOADS) {
			startPendingUploads();
		}
	}

	/**
	 * 启动排队的上传任务
	 */
	final void startPendingUploads() {
		if (taskList == null || waitingQueue == null || uploadingList == null) {
			return;
		}

		// A polled task that is not waiting, or is already uploading, is dropped without using a
		// slot. For example, with one task uploading and the queue holding [complete, waiting,
		// waiting], the complete task is discarded, the first waiting task starts, and the second
		// stays queued.
		int canUploadNum = MAX_CONCURRENT_UPLOADS - uploadingList.size();

		while (canUploadNum > 0) {
			UploadTaskInfo newTask = waitingQueue.poll();
			if (newTask == null) {
				return;
			}

			if (newTask.getTaskStatus() == UploadTaskConfig.TASK_WAITING && !uploadingList.contains(newTask)) {
				newTask.setTaskStatus(UploadTaskConfig.TASK_UPLOADING);

				// Each upload gets its own new Thread; status and uploadSize changes made there
				// are picked up by later refresh passes.
				UploadFileThread uploadFileThread = new UploadFileThread(newTask);
				Thread fileThread = new Thread(uploadFileThread);
				fileThread.start();

				uploadingList.add(newTask);

				canUploadNum--;
			}
		}
	}

	/**
	 * Outcomes are counted across uploads until a batch ends, then both counters are reset to
	 * zero.
	 */
	private int successCount;
	private int failureCount;

	/**
	 * 上传某个文件完毕，检查上传结果
	 * 如果没有等待任务，统计上传情况
	 */
	private void reportUploadResult(int result) {
		if (result == UploadTaskConfig.TASK_COMPLETE) {
			successCount++;
		} else if (result == UploadTaskConfig.TASK_ERROR) {
			failureCount++;
		}

		// 检查运行、等待列表
		boolean allComplete = true;
		if (taskList != null) {
			for (UploadTaskInfo task : taskList) {
				if (task.getTaskStatus() == UploadTaskConfig.TASK_UPLOADING
						|| task.getTaskStatus() == UploadTaskConfig.TASK_WAITING) {
					allComplete = false;
					break;
				}
			}
		}

		// 所有任务完成，上传结果汇报
		if (allComplete) {
			TransmitFileCompleteHandler.postTransmitFileComplete(12, 0, "", "",
					successCount, failureCount);

			successCount = 0;
			failureCount = 0;
		}
	}

	private String escapeSql(String sql) {
		return SqlUtil.escapeQuotes(sql);
	}

	/**
	 * Writes all seventeen columns as quoted literals, numbers included, passing text fields
	 * through escapeSql. It returns execSql's result.
	 */
	final boolean saveTask(UploadTaskInfo task) {
		String sql = "insert into " + TABLE_NAME
				+ "(taskId, deviceId, localFilePath, remoteDir, taskName, taskStatus,"
				+ " fileSize, uploadSize, upfinfoUrl, needStop, fileType,thumbnailUrl,"
				+ " videoDuration, errorCode, errorMsg, createTime, completeTime)"
				+ " values('" + task.getTaskId() + "','" + escapeSql(task.getDeviceId()) + "','"
				+ escapeSql(task.getLocalFilePath()) + "','" + escapeSql(task.getRemoteDir()) + "','"
				+ escapeSql(task.getTaskName()) + "','" + task.getTaskStatus() + "','"
				+ task.getFileSize() + "','" + task.getUploadSize() + "','"
				+ escapeSql(task.getUpfinfoUrl()) + "','" + task.getNeedStop() + "','"
				+ task.getFileType() + "','" + escapeSql(task.getThumbnailUrl()) + "','"
				+ task.getVideoDuration() + "','" + task.getErrorCode() + "','"
				+ escapeSql(task.getErrorMsg()) + "','" + task.getCreateTime() + "','"
				+ task.getCompleteTime() + "');";
		return UploadDatabase.execSql(database, sql);
	}

	/**
	 * Changes only the mutable progress and result columns, matched by taskId; the identity, path
	 * and creation columns stay as inserted.
	 */
	final void updateTask(UploadTaskInfo task) {
		String sql = "update " + TABLE_NAME + " set taskStatus = " + task.getTaskStatus()
				+ ", fileSize = " + task.getFileSize() + ", uploadSize = " + task.getUploadSize()
				+ ", needStop = " + task.getNeedStop() + ", errorCode = " + task.getErrorCode()
				+ ", errorMsg = '" + escapeSql(task.getErrorMsg())
				+ "', completeTime = " + task.getCompleteTime() + " where taskId = '" + task.getTaskId()
				+ "';";
		UploadDatabase.execSql(database, sql);
	}

	void deleteTaskRecord(String taskId) {
		String sql = "delete from " + TABLE_NAME + " where taskId = '" + taskId + "';";
		UploadDatabase.execSql(database, sql);
	}
	
	/**
	 * Clean-up runs before the read: deleted rows are dropped, and tasks stored as uploading are
	 * set back to waiting so they can be started again.
	 */
	private List<UploadTaskInfo> loadTasksFromDb() {
		List<UploadTaskInfo> result = new ArrayList<UploadTaskInfo>();
		if(UploadManager.database == null) {
			return result;
		}
		
		// 清楚已删除的任务
		String deleteSql = "delete from " + TABLE_NAME + " where taskStatus = 69;";
		UploadDatabase.execSql(database, deleteSql);

		// 修改未完成的任务状态
		String updateSql = "update " + TABLE_NAME + " set taskStatus = 66 where taskStatus = 65;";
		UploadDatabase.execSql(database, updateSql);
		
		// Reads every column of every row in the table's own order, with no filter or sorting.
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			UploadTaskInfo task = new UploadTaskInfo();
			readTaskFromCursor(task, cursor);
			result.add(task);
		}
		cursor.close();
		return result;
	}

	/**
	 * Columns are located by name, so their order in the table does not matter; all seventeen
	 * columns that saveTask writes are read back.
	 */
	private void readTaskFromCursor(UploadTaskInfo task, Cursor cursor) {
		task.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
		task.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
		task.setLocalFilePath(cursor.getString(cursor.getColumnIndex("localFilePath")));
		task.setRemoteDir(cursor.getString(cursor.getColumnIndex("remoteDir")));
		task.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
		task.setUpfinfoUrl(cursor.getString(cursor.getColumnIndex("upfinfoUrl")));
		task.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnailUrl")));
		task.setErrorMsg(cursor.getString(cursor.getColumnIndex("errorMsg")));

		task.setTaskStatus(cursor.getInt(cursor.getColumnIndex("taskStatus")));
		task.setNeedStop(cursor.getInt(cursor.getColumnIndex("needStop")));
		task.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
		task.setErrorCode(cursor.getInt(cursor.getColumnIndex("errorCode")));
		task.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
		task.setUploadSize(cursor.getLong(cursor.getColumnIndex("uploadSize")));
		task.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
		task.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
		task.setCompleteTime(cursor.getLong(cursor.getColumnIndex("completeTime")));
	}
}
