/*
 * Wraps one remote device, identified by its pid, and turns each operation into a request object:
 * set the device id and parameters, attach user data and listener, commit, and return the int from
 * commitTask. Every constructor appends the new instance to a static list shared by all instances.
 * The static helpers read or clear that list, and an unbind that reports result 0 removes the
 * device from it. A per-instance task map supplies the cached status that pause, start and remove
 * send with each task id, and ids not in the map are sent with status 0. The map is filled by a
 * listener that obtainTaskList attaches ahead of the caller's.
 */
package com.cyvolio.common.remotecontrol;

import android.annotation.SuppressLint;

import com.cyvolio.common.remotecontrol.request.XLRCContinueDownload;
import com.cyvolio.common.remotecontrol.request.XLRCDeviceCreateBTTask;
import com.cyvolio.common.remotecontrol.request.XLRCDeviceCreateTask;
import com.cyvolio.common.remotecontrol.request.XLRCLocalBTFileAnlayze;
import com.cyvolio.common.remotecontrol.request.XLRCLoginDevice;
import com.cyvolio.common.remotecontrol.request.XLRCObtainBtSubList;
import com.cyvolio.common.remotecontrol.request.XLRCObtainDevConfig;
import com.cyvolio.common.remotecontrol.request.XLRCObtainDevTaskList;
import com.cyvolio.common.remotecontrol.request.XLRCOpenLixianChannel;
import com.cyvolio.common.remotecontrol.request.XLRCOpenVipChannel;
import com.cyvolio.common.remotecontrol.request.XLRCPauseTask;
import com.cyvolio.common.remotecontrol.request.XLRCQueryFileNameByUrl;
import com.cyvolio.common.remotecontrol.request.XLRCQueryRemainSpace;
import com.cyvolio.common.remotecontrol.request.XLRCRemoteBTFileAnlayze;
import com.cyvolio.common.remotecontrol.request.XLRCRemoteBTHashInfoAnlayze;
import com.cyvolio.common.remotecontrol.request.XLRCRemoveTask;
import com.cyvolio.common.remotecontrol.request.XLRCRenameDevice;
import com.cyvolio.common.remotecontrol.request.XLRCSetDevConfig;
import com.cyvolio.common.remotecontrol.request.XLRCUnBindDevice;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class XLRemoteDevice {
	/**
	 * Registry shared by every instance; entries are added only by the constructors and leave only
	 * through removeDev or clearDevs, so each constructed device stays listed until one of those
	 * runs.
	 */
	private  static List<XLRemoteDevice> s_remotedevs = new LinkedList<XLRemoteDevice>();
	
	/**
	 * getDeviceInfo hands out this same object, and updateDeviceInfo copies new values into it, so
	 * callers holding the returned reference see later updates.
	 */
	private XLRC_DEVICE device = null;
	
	//-----------------------------static------------------------------
	
	//获取现有设备数量
	protected static int getDevCount() {
		return s_remotedevs.size();
	}
	
	//按索引获取设备
	protected static XLRemoteDevice getDev(int index) {
		// Index must lie in 0 to getDevCount() - 1, otherwise LinkedList.get throws
		// IndexOutOfBoundsException.
		return s_remotedevs.get(index);
	}
	
	//清除设备
	protected static void clearDevs() {
		s_remotedevs.clear();
	}
	
	protected static void removeDev(XLRemoteDevice dev) {
		// List.remove(Object) matches with equals, which this class does not override, so only
		// this exact instance is removed; an absent device leaves the list unchanged.
		s_remotedevs.remove(dev);
	}
	
	//-----------------------------------------------------------------
	
	public XLRemoteDevice(){
		device = new XLRC_DEVICE();
		// Registering inside the constructor means even a temporary instance is listed and counted
		// by getDevCount.
		s_remotedevs.add(this);
	}
	
	public XLRemoteDevice(XLRC_DEVICE dev) {
		device = new XLRC_DEVICE();
		// The given info is copied into a fresh object owned by this wrapper rather than stored
		// directly.
		device.copyFrom(dev);
		s_remotedevs.add(this);
	}
	
	public XLRemoteDevice(String pid) {
		device = new XLRC_DEVICE();
		device.pid = pid;
		s_remotedevs.add(this);
	}
	
	/**
	 * Last known snapshot per task id, used only to look up status. Nothing in this class removes
	 * entries, so a task deleted on the device keeps its old entry until a new list reply
	 * overwrites it.
	 */
	private Map<Long,XLRC_REMOTETASK> m_taskmap = new HashMap<Long, XLRC_REMOTETASK>();
	private XLRC_REMOTETASK getTaskData(long taskid) {
		return m_taskmap.get(taskid);
	}
	
	
	private void setTaskData(XLRC_REMOTETASK data) {
		m_taskmap.put(data.taskid, data);
	}
	
	//-----------------------------------------------------------------
	//接口实现区，
	public XLRC_DEVICE getDeviceInfo() {
		return device;
	}
	
	//更新设备信息
	public boolean updateDeviceInfo(XLRC_DEVICE dev) {
		// A null argument is rejected with false and leaves the current info untouched.
		if (dev == null) return false;
		if (device == null) {
			device = new XLRC_DEVICE();
		}
		device.copyFrom(dev);
		return true;
	}
	
	public String getPid() {
		// Every request below takes its device id from here, so changing pid through
		// updateDeviceInfo redirects all later requests.
		return device.pid;
	}

	public int Login(Object object,
			XLRemoteControlListener listener) {
		XLRCLoginDevice req = new XLRCLoginDevice();
		req.setDeviceId(getPid());
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//查询设备任务列表
	public int obtainTaskList(int startpos, int maxcount, int type, int needurl,
			Object object, XLRemoteControlListener listener) {
		XLRCObtainDevTaskList req = new XLRCObtainDevTaskList();
		req.setDeviceId(getPid());
		req.setQueryInfo(startpos, maxcount, type, needurl);
		req.putUserData(object);
		// This internal listener is attached before the caller's, so the same request also
		// refreshes m_taskmap. It returns true and does nothing else.
		req.attachListener(new XLRemoteControlListener() {
			@Override
			public boolean xlrdev_OnObtainTaskList(int result, String msg, int cookies,
					XLRC_REMOTETASK[] tasklist, int recycleNum,
					int serverFailNum, int completeNum, int downloadinglNum,
					int sync, XLRemoteDevice dev, Object userData) {
				if (tasklist != null) {
					for (XLRC_REMOTETASK t:tasklist) {
						// A later task with the same id overwrites the earlier one. For example,
						// if a reply lists task 7 with status 2, a following pauseTask(7, ...)
						// sends status 2 instead of 0.
						m_taskmap.put(Long.valueOf(t.taskid), t);
					}
				}
				return true;
			}
		});
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//获取bt子任务列表
	public int obtainBtSubList(long taskid, Object userdata, XLRemoteControlListener listener ) {
		XLRCObtainBtSubList req = new XLRCObtainBtSubList();
		req.setPid(getPid());
		req.setTaskid(taskid);
		req.putUserData(userdata);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//创建单个任务
	public int createTask(XLRC_ADDTASKINFO addinfo, 
			String downloadpath, Object object,
			XLRemoteControlListener listener) {
		XLRCDeviceCreateTask req = new XLRCDeviceCreateTask();
		req.setTaskType(XLRCDeviceCreateTask.TaskType.TASK_SINGLE);
		req.setDeviceId(getPid());
		// The single task is wrapped in a one-element array because the request takes an array;
		// unlike createTasks, a null or empty path is passed through unchanged.
		XLRC_ADDTASKINFO[] taskParams = new XLRC_ADDTASKINFO[]{addinfo};
		req.setTaskParams(taskParams);
		req.setCreatePath(downloadpath);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//在远程设备创建多个任务
	public int createTasks(XLRC_ADDTASKINFO[] addinfos,
			String downloadpath, Object object,
			XLRemoteControlListener listener) {
		XLRCDeviceCreateTask req = new XLRCDeviceCreateTask();
		req.setTaskType(XLRCDeviceCreateTask.TaskType.TASK_BATCH);
		req.setDeviceId(getPid());
		req.setTaskParams(addinfos);
		// compareToIgnoreCase("") is 0 only for the empty string, so both null and "" become the
		// root path "/", while any other path, even one of only spaces, is kept.
		if (downloadpath == null || downloadpath.compareToIgnoreCase("") == 0) {
			downloadpath = "/";
		}
		req.setCreatePath(downloadpath);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//创建BT任务
	@SuppressLint("DefaultLocale")
	public int createBTTask(
			String btFilePathOrHashInfo, int[] subList, String taskname,
			String downloadpath,Object object,
			XLRemoteControlListener listener) {
		XLRCDeviceCreateBTTask req = new XLRCDeviceCreateBTTask();
		req.setDeviceId(getPid());
		// Picks the source kind from the string. A "magnet:" prefix in any letter case makes it a
		// magnet URL, otherwise any "/" makes it a torrent file path, and anything else is sent as
		// an info hash. A null string throws NullPointerException here.
		if (btFilePathOrHashInfo.toLowerCase().startsWith("magnet:"))
			req.setMagnetUrl(btFilePathOrHashInfo);
		else if(btFilePathOrHashInfo.indexOf("/") >= 0)
			req.setBTFilePath(btFilePathOrHashInfo);
		else
			req.setInfoHash(btFilePathOrHashInfo);
		req.setFileName(taskname);
		req.setDownloadPath(downloadpath);
		req.setSubList(subList);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//暂停任务
	public int pauseTask(long taskid, Object object,
			XLRemoteControlListener listener) {
		XLRCPauseTask req = new XLRCPauseTask();
		req.setDev(getPid());
		// Status comes from the cache filled by obtainTaskList; a task never listed is sent with
		// status 0.
		XLRC_REMOTETASK t = getTaskData(taskid);
		if (t != null) {
			req.addTask(taskid, t.status);
		} else {
			req.addTask(taskid, 0);
		}
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//暂停多个任务
	public int pauseTasks(long[] taskids, Object object,
			XLRemoteControlListener listener) {
		XLRCPauseTask req = new XLRCPauseTask();
		req.setDev(getPid());
		// All ids go into one request. An empty array still commits a request with no tasks, and a
		// null array throws NullPointerException before anything is sent.
		for (long taskid:taskids) {
			XLRC_REMOTETASK t = getTaskData(taskid);
			if (t != null) {
				req.addTask(taskid, t.status);
			} else {
				req.addTask(taskid, 0);
			}
		}
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//开始任务
	public int startTask(long taskid, Object object,
			XLRemoteControlListener listener) {
		XLRCContinueDownload req = new XLRCContinueDownload();
		req.setDev(getPid());
		XLRC_REMOTETASK t = getTaskData(taskid);
		if (t != null) {
			req.addTask(taskid, t.status);
		} else {
			req.addTask(taskid, 0);
		}
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//开始多个任务
	public int startTasks(long[] taskids, Object object,
			XLRemoteControlListener listener) {
		XLRCContinueDownload req = new XLRCContinueDownload();
		req.setDev(getPid());
		// Same per-id status lookup as pauseTasks, with 0 for ids not in the cache.
		for (long taskid:taskids) {
			XLRC_REMOTETASK t = getTaskData(taskid);
			if (t != null) {
				req.addTask(taskid, t.status);
			} else {
				req.addTask(taskid, 0);
			}
		}
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//删除任务
	public int removeTask(long taskid, boolean isDeleteFile, boolean move2Recycle,
			Object object,
			XLRemoteControlListener listener) {
		XLRCRemoveTask req = new XLRCRemoveTask();
		req.setDev(getPid());
		// Both flags are passed to the request as given and apply to every task added to it.
		req.setExtare(isDeleteFile, move2Recycle);
		XLRC_REMOTETASK t = getTaskData(taskid);
		if (t != null) {
			req.addTask(taskid, t.status);
		} else {
			req.addTask(taskid, 0);
		}
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//删除多个任务
	public int removeTasks(long[] taskids, boolean isDeleteFile, boolean move2Recycle,
			Object object,
			XLRemoteControlListener listener) {
		XLRCRemoveTask req = new XLRCRemoveTask();
		req.setDev(getPid());
		req.setExtare(isDeleteFile, move2Recycle);
		// Each id is added with its cached status, or 0, into the single remove request.
		for (long taskid:taskids) {
			XLRC_REMOTETASK t = getTaskData(taskid);
			if (t != null) {
				req.addTask(taskid, t.status);
			} else {
				req.addTask(taskid, 0);
			}
		}
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//删除某个状态的任务（任务ID传-1）
	public int removeTasks(int taskstatus, boolean isDeleteFile, boolean move2Recycle,
			Object object,
			XLRemoteControlListener listener) {
		XLRCRemoveTask req = new XLRCRemoveTask();
		req.setDev(getPid());
		req.setExtare(isDeleteFile, move2Recycle);
		// Here the status argument selects which tasks to remove rather than describing one task.
		req.addTask(-1, taskstatus);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
		
	}
	
	
	public int resumeRecycleTask(long taskid) {
		return 0;
	}
	
	public int resumeRecycleTasks(long[] taskids) {
		return 0;
	}
	
	/**
	 * 开启VIP通道
	 * @param taskid 任务ID
	 */
	public int startVipChannel(long taskid,Object object,
			XLRemoteControlListener listener) {
		XLRCOpenVipChannel req = new XLRCOpenVipChannel();
		// Pid and task id are set together in one call; no cached status is sent for this channel
		// request.
		req.setInfo(getPid(), taskid);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	/**
	 * 开启离线通道
	 * @param taskid 任务ID
	 */
	public int startLixianChannel(long taskid,Object object,
			XLRemoteControlListener listener) {
		XLRCOpenLixianChannel req = new XLRCOpenLixianChannel();
		req.setInfo(getPid(), taskid);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//根据下载链接查询文件名
	public int queryFileNameByUrl(String url, Object object, 
			XLRemoteControlListener listener) {
		XLRCQueryFileNameByUrl req = new XLRCQueryFileNameByUrl();
		req.setPid(getPid());
		req.setUrl(url);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//解绑设备
	public int unbindDevice(Object object, XLRemoteControlListener listener) {
		XLRCUnBindDevice req = new XLRCUnBindDevice();
		req.setDeviceId(getPid());
		req.putUserData(object);
		// The internal listener is attached before the caller's so that a successful unbind also
		// clears the static registry.
		req.attachListener(new XLRemoteControlListener() {			
			@Override
			public boolean OnUnbindDevice(int result, String msg, int cookies,
					XLRemoteDevice dev, Object userData) {
				if (result == 0) {
					// Removes the device object passed back to the callback, not this instance
					// directly, and only when result is 0; any other result keeps the device
					// listed.
					XLRemoteDevice.removeDev(dev);
				}
				return true;
			}
		});
		req.attachListener(listener);
		return req.commitTask();
	}
	
	public int remoteBtFileResolve(String btFilePath,Object object, XLRemoteControlListener listener) {
		XLRCRemoteBTFileAnlayze req = new XLRCRemoteBTFileAnlayze();
		req.setDeviceId(getPid());
		req.setBtFilePath(btFilePath);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	public int localeBtFileResolve(String btFilePath, Object object, XLRemoteControlListener listener) {
		XLRCLocalBTFileAnlayze req = new XLRCLocalBTFileAnlayze();
		req.setDeviceId(getPid());
		req.setBtFilePath(btFilePath);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	
	public int remoteBtInfoHashResolve(String btinfohash, Object object, XLRemoteControlListener listener) {
		XLRCRemoteBTHashInfoAnlayze req = new XLRCRemoteBTHashInfoAnlayze();
		// Pid and info hash are set in a single call, unlike the file-based resolves, which use
		// separate setters.
		req.setDeviceId(getPid(),btinfohash);
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	public int renameDevice(String newname,Object userData,XLRemoteControlListener listener) {
		XLRCRenameDevice req = new XLRCRenameDevice();
		// The new name goes to the request only; the local device info is not changed here, so it
		// must be refreshed through updateDeviceInfo.
		req.setReqInfo(getPid(), newname);
		req.putUserData(userData);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	public int queryRemainSpace(String[] pathlist,Object userData,XLRemoteControlListener listener) {
		XLRCQueryRemainSpace req = new XLRCQueryRemainSpace();
		// The whole path array is passed in one request.
		req.setReqInfo(getPid(), pathlist);
		req.putUserData(userData);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	public int setDeviceStatus(int status) {
		return 0;
	}
	
	//修改设备配置
	public int setDeviceConfig(Object object, XLRemoteControlListener listener) {
		XLRCSetDevConfig req = new XLRCSetDevConfig();
		// Only the pid and user data are set on this request; no configuration values are supplied
		// by this method.
		req.setPid(getPid());
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
	
	//查询设备配置
	public int obtainDeviceConfig(Object object, XLRemoteControlListener listener) {
		XLRCObtainDevConfig req = new XLRCObtainDevConfig();
		// Results arrive only through the listener; nothing here stores the returned configuration
		// in the device info.
		req.setPid(getPid());
		req.putUserData(object);
		req.attachListener(listener);
		return req.commitTask();
	}
}
