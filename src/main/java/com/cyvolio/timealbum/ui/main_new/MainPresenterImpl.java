/*
 * Drives the main screen by reading the device manager's current device and pushing device status,
 * image and video counts, downloaded and backed-up file counts, remote download status and account
 * info into a MainView. Each refresh first draws from the device's attribute cache and then asks
 * the cache to update. Events from the default event bus and from the download manager's bus
 * redraw single items when the cache or the device changes. Remote download status is polled: a
 * task-list request is sent, and its matching reply updates the cache and schedules a delayed task
 * five seconds later. Hardware update checks go through the update presenter that setUpdateView
 * creates.
 */
package com.cyvolio.timealbum.ui.main_new;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLDeviceAttributeCache;
import com.cyvolio.timealbum.download.DownloadManager;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceAttributeChangeEvent;
import com.cyvolio.timealbum.event.DeviceNameEvent;
import com.cyvolio.timealbum.event.DeviceStatusChangeEvent;
import com.cyvolio.timealbum.event.RemoteDownloadRefreshEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.AccountListener;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.update.UpdatePresenter;
import com.cyvolio.timealbum.ui.update.UpdatePresenterImplNew;
import com.cyvolio.timealbum.ui.update.UpdateView;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class MainPresenterImpl implements MainPresenter {

	private static final String TAG = "MainPresenterImpl";
    MainView view;
	/**
	 * Id of the last task-list request sent by loadRemoteDownloadStatus; replies carrying any
	 * other id are ignored.
	 */
	private int remoteTaskId;
	private UpdatePresenter updatePresenter;
	/**
	 * Bound to the looper of the thread that builds the presenter; it runs taskRunnable five
	 * seconds after each matching task-list reply.
	 */
	private Handler handler;
	private Runnable taskRunnable;
	/**
	 * Set by pause and cleared by resume. While true, loadRemoteDownloadStatus still redraws but
	 * sends no new task-list request, which stops the polling loop.
	 */
	boolean paused = false;

	AccountListener accountListener = new AccountListenerImpl(this);
	
	/**
	 * Device ids whose hardware update query started successfully; consulted only when the change
	 * type is 2.
	 */
	private Set<String> queriedHardUpdateDeviceIds = new HashSet<String>();
	/**
	 * Lets checkUpdate run the update check once per presenter; it stays true until an update
	 * presenter exists.
	 */
	private boolean hardUpdateCheckPending = true;

	/**
	 * Registers with both event buses and the account manager, so detach has to be called to undo
	 * all three.
	 */
	public MainPresenterImpl(@NonNull MainView view) {
		this.view = view;
		registerListeners();
		AccountManager.getInstance().addListener(accountListener);

        initHandler();
	}


    /**
     * new Handler() without a looper argument binds to the calling thread's looper, so the
     * presenter has to be built on a thread that has one.
     */
    private void initHandler() {
        handler = new Handler();
        taskRunnable = new DelayedRefreshTask(this);
    }

	@Override
	public void detach() {
		AccountManager.getInstance().removeListener(accountListener);
		unregisterListeners();
		if (updatePresenter != null) {
			updatePresenter.destroy();
		}
		view = null;
	}

	@Override
	public void resume() {
		paused = false;
		// Redraws everything from cache and restarts remote task-list polling, which pause
		// stopped.
		fetchAllInfo();
	}

	@Override
	public void pause() {
		paused = true;
	}

	private void registerListeners() {
		EventBusUtil.register(this);
		// The check avoids registering twice on the download manager's bus, which this EventBus
		// library rejects with an exception.
		if (!DownloadManager.getInstance().getEventBus().isRegistered(this))
			DownloadManager.getInstance().getEventBus().register(this);
	}

	private void unregisterListeners() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if (DownloadManager.getInstance().getEventBus().isRegistered(this))
			DownloadManager.getInstance().getEventBus().unregister(this);
	}

	/**
	 * Redraws one item from the cache when the current device reports a changed attribute. Each
	 * case passes false, so a change notice only redraws and starts no further update. Attribute
	 * types other than 1 to 5, and events for other devices, are ignored.
	 */
	public void onEventMainThread(DeviceAttributeChangeEvent ev) {
		XLLog.debug(TAG, "onEventMainThread(DeviceAtrributeChangeEvent ev)");
		XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (currentDevice == null)
			return;
		if (currentDevice.getDeviceId().equals(ev.getDeviceId())) {
			switch (ev.getAttributeType()) {
			case 1:
				loadImageCount(false);
				break;
			case 2:
				loadVideoCount(false);
				break;
			case 3:
				loadDownloadedFileCount(false);
				break;
			case 4:
				loadBackupedFileCount(false);
				break;
			case 5:
				loadRemoteDownloadStatus(false);
				break;
			}
		}
	}

	public void onEventMainThread(RemoteDownloadRefreshEvent ev) {
		loadRemoteDownloadStatus(true);
	}

	public void onEventMainThread(RemoteDownloadTaskListEvent ev) {
		XLLog.debug(TAG, "onEventMainThread(RemoteDownloadTaskListEvent ev)");
		XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (currentDevice == null)
			return;
		// Replies to requests sent elsewhere, or to an earlier request superseded by a newer one,
		// carry a different id and are dropped without rescheduling.
		if (remoteTaskId !=ev.requestId) {
            return;
        }
		// Only a reply with error code 0, a result, and a result return code of 0 updates the
		// cache. A failed reply still reschedules below, so polling continues after errors.
		if(ev.getErrorCode() == 0 && ev.result!=null && ev.result.getRtn()==0) {
            currentDevice.getAttributeCache().updateRemoteDownloadInfo(ev.result);
        }
        // Removing first keeps at most one run pending; for example, two replies one second apart
        // schedule a single run five seconds after the second.
        handler.removeCallbacks(taskRunnable);
		handler.postDelayed(taskRunnable, 5000);
	}

	
	public void onEventMainThread(DeviceStatusChangeEvent ev) {
		XLLog.debug(TAG, "onEventMainThread(DeviceStatusChangeEvent ev)");
		XLDevice device = ev.getDevice();
		// Compared by reference, so only the device object the manager holds as current counts.
		if (device == XZBDeviceManager.getInstance().getCurrentDevice()) {
			// Type 1 reloads every item, type 256 only redraws the device status block, and other
			// types are ignored.
			if (ev.getStatusType() == 1) {
				XLLog.debug(TAG, "设备的在线状态发生变化了");
				// 设备在线状态发生变化，重新加载所有数据
				fetchAllInfo();
			} else if (ev.getStatusType() == 256) {
				XLLog.debug(TAG, "活磁盘空间发生变化");
				updateDeviceStatus();
			}
		}
	}

	public void onEventMainThread(DeviceNameEvent ev) {
		XLLog.debug(TAG, "onEventMainThread(DevicePeerIdChangeEvent ev)");
		// A null or empty peer id leaves the remote download status untouched.
		if (ev.getPeerId() != null && !ev.getPeerId().isEmpty()) {
			refreshRemoteDownloadStatus();
		}
	}
	
	public void onEventMainThread(CurrentDeviceChangeEvent ev) {
		XLLog.debug(TAG, "onEventMainThread(CurrentDeviceChangeEvent ev)" + ev);
		/**
		 * 当前连接变化后，重新加载所有数据
		 */
		fetchAllInfo();
		// Only change type 1 clears the view's device info, and the reset runs after fetchAllInfo
		// has already drawn.
		if (ev.changeType == 1) {
			view.resetDeviceInfo();
		}
		
		checkNeedHardUpdateQuery(ev);
	}
	
	/**
	 * 检查是否需要进行硬件升级查询
	 */
	private void checkNeedHardUpdateQuery(CurrentDeviceChangeEvent ev) {
		
		// Uses the manager's current device rather than the event's. It needs a connected disk and
		// LAN presence before querying.
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null || !device.isHardDiskConnected() || !device.isInLan()) {
            /**
             * 设备没准备好或者不在局域网
             */
			XLLog.debug(TAG, "_checkNeedHardUpdateQuery 设备没准备好或者不在局域网，return");
			return;
		}
		
		// Change type 2 skips devices already queried; any other change type queries again, even
		// for a known device.
		if (ev.changeType == 2 && 
                queriedHardUpdateDeviceIds.contains(device.getDeviceId())) {
            /**
             * 当前设备已经查询过则不需要去查询是否需要硬件升级了
             */
			XLLog.debug(TAG, "_checkNeedHardUpdateQuery 设备已经检查过升级了，return");
			return;
			
		}
		
		XLLog.debug(TAG, "_checkNeedHardUpdateQuery 开始 startHardUpdateQuery()，return");
		
		// The id is recorded only when the query actually started, so a refused start is retried
		// on the next device change.
		if (updatePresenter.startHardUpdateQuery()) {
            queriedHardUpdateDeviceIds.add(device.getDeviceId());
        }
	}

	@Override
	public void updateAccount() {
		if (AccountManager.getInstance().isLoggedIn()) {
			view.showAccount(AccountManager.getInstance().getAccountInfo());
		} else {
			view.showAccount(null);
		}
	}

	/**
	 * Account comes first, then device status, then each count. Every refresh variant both redraws
	 * from cache and asks the cache to update.
	 */
	private void fetchAllInfo() {
		XLLog.verbose("MainPresenterImpl", "fetchAllInfo enter");
		updateAccount();
		updateDeviceStatus();
		refreshImageCount();
		refreshVideoCount();
		refreshRemoteDownloadStatus();
		refreshDownloadedFileCount();
		refreshBackupedFileCount();
	}

	@Override
	public void updateDeviceStatus() {
		// Checks run in priority order: no device, initializing flag, offline, no hard disk, else
		// online with space figures. An initializing device that is also offline shows code 2.
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			view.showDeviceStatus(1, "未关联设备",
					0, 0);
		} else {
			if ((device.getStatusFlags() & XLDevice.FLAG_INITIALIZING) != 0) {
				view.showDeviceStatus(2,
						"--/--", 0, 0);
			} else if (!device.isOnline()) {
				view.showDeviceStatus(3,
						"设备离线", 0, 0);
			} else if (!device.isHardDiskConnected()) {
				view.showDeviceStatus(4, "未连接硬盘", 0, 0);
			} else {
				view.showDeviceStatus(0, "", device.getUsedSpace(),
						device.getTotalSpace());
			}
		}
	}

	@Override
	public void refreshImageCount() {
		loadImageCount(true);
	}

	/**
	 * With isAsync true the cached count is shown and then an update is requested; with false it
	 * only redraws. An initializing device, or an online one without a disk, shows "0". An offline
	 * device falls through to its last cached count.
	 */
	public void loadImageCount(boolean isAsync) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			view.showImageCount(String.valueOf(0));
		} else {
			if ((device.getStatusFlags() & XLDevice.FLAG_INITIALIZING) != 0) {
				view.showImageCount("0");
			} else if (device.isOnline() && !device.isHardDiskConnected()) {
				view.showImageCount("0");
			} else {
				view.showImageCount(String.valueOf(device.getAttributeCache().getImageCount()));
			}
			if (isAsync) {
				device.getAttributeCache().updateImageCount();
			}
		}
	}

	@Override
	public void refreshVideoCount() {
		loadVideoCount(true);
	}

	/**
	 * Same rules as loadImageCount, applied to the video count.
	 */
	public void loadVideoCount(boolean isAsync) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			view.showVideoCount(String.valueOf(0));
		} else {
			if ((device.getStatusFlags() & XLDevice.FLAG_INITIALIZING) != 0) {
				view.showVideoCount("0");
			} else if (device.isOnline() && !device.isHardDiskConnected()) {
				view.showVideoCount("0");
			} else {
				view.showVideoCount(String.valueOf(device.getAttributeCache().getVideoCount()));
				
			}
			if (isAsync) {
				device.getAttributeCache().updateVideoCount();
			}

		}
	}

	@Override
	public void refreshRemoteDownloadStatus() {
		loadRemoteDownloadStatus(true);
	}

	/**
	 * Picks one status code in priority order: no device 0, initializing 1, offline 2, no disk 3,
	 * not logged in 4. From the cached info it then picks: none 5, failed 6, downloading 7, paused
	 * 8, idle 9. Non-task states pass 100 as progress; task states pass a fraction.
	 */
	public void loadRemoteDownloadStatus(boolean isFetch) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			view.showRemoteDownloadStatus(0, "未关联设备",
					"点击去关联设备", 100);
			return;
		} else {
			if ((device.getStatusFlags() & XLDevice.FLAG_INITIALIZING) != 0) {
				view.showRemoteDownloadStatus(
						1,
						"正在初始化", "请等待设备初始化完毕", 100);
			} else if (!device.isOnline()) {
				view.showRemoteDownloadStatus(2,
						"设备离线", "请检查网络后重试", 100);
			} else if (!device.isHardDiskConnected()) {
				view.showRemoteDownloadStatus(3,
						"未连接硬盘", "请检查后重试", 100);
			} else if (!AccountManager.getInstance().isLoggedIn()) {
				view.showRemoteDownloadStatus(4, "未登录帐号",
						"点击登录帐号", 100);
			} else {
				XLDeviceAttributeCache.RemoteDownloadInfo remoteDownloadInfo = device.getAttributeCache().getRemoteDownloadInfo();
				if (remoteDownloadInfo == null)
					view.showRemoteDownloadStatus(5,
							"暂无任务", "点击查看已下载任务", 100);
				else {
					// Failures win over downloading and paused counts; for example, 1 failed and 3
					// downloading shows the failure message.
					if (remoteDownloadInfo.failedCount != 0) {
						// Progress is downloadedSize divided by totalSize as a float, so 250 of
						// 1000 gives 0.25 rather than integer 0. A total of 0 gives 0 instead of
						// dividing by zero.
						view.showRemoteDownloadStatus(6,
								String.format("%d个任务下载失败",
										remoteDownloadInfo.failedCount), "点击查看详情",
										remoteDownloadInfo.totalSize == 0 ? 0 : (float)remoteDownloadInfo.downloadedSize / remoteDownloadInfo.totalSize);
					} else {
						if (remoteDownloadInfo.downloadingCount != 0) {
							view.showRemoteDownloadStatus(
									7,
									String.format("%d个任务正在下载中",
											remoteDownloadInfo.downloadingCount),
									RemoteDownloadManger.buildProgressText(0, remoteDownloadInfo.downloadSpeed, remoteDownloadInfo.remainingSize),
									remoteDownloadInfo.totalSize == 0 ? 0 : (float)remoteDownloadInfo.downloadedSize / remoteDownloadInfo.totalSize);
						} else {
							if (remoteDownloadInfo.pausedCount != 0) {
								view.showRemoteDownloadStatus(
										8,
										String.format("%d个任务暂停下载",
												remoteDownloadInfo.pausedCount), "点击查看详情",
												remoteDownloadInfo.totalSize == 0 ? 0 : (float)remoteDownloadInfo.downloadedSize / remoteDownloadInfo.totalSize);
							} else {
								/**
								 * 没有失败、下载中或暂停的任务
								 */
								view.showRemoteDownloadStatus(9,
										"暂无任务", "点击查看已下载任务", 100);
							}
						}
					}

				}
				// Only the ready, logged-in branch sends a request. The returned id is kept so the
				// matching reply can be recognised, and that reply schedules the next delayed run.
				if (isFetch && !paused) {
					remoteTaskId = RemoteDownloadManger.getInstance().requestTaskList(TAG);
				}
			}
		}

	}

	@Override
	public void refreshDownloadedFileCount() {
		loadDownloadedFileCount(true);
	}

	/**
	 * No status checks here: any current device shows its cached count formatted like "(12项)", and
	 * a missing device shows "(0项)".
	 */
	public void loadDownloadedFileCount(boolean isAsync) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null)
			view.showDownloadedFileCount(String.format("(%d项)", 0));
		else {
			view.showDownloadedFileCount(String.format("(%d项)",
					device.getAttributeCache().getDownloadedFileCount()));
			if (isAsync) {
				device.getAttributeCache().updateDownloadedFileCount();
			}
		}
	}

	public void refreshBackupedFileCount() {
		loadBackupedFileCount(true);
	}

	/**
	 * Same as loadDownloadedFileCount, for the backed-up file count.
	 */
	public void loadBackupedFileCount(boolean isAsync) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null)
			view.showBackupedFileCount(String.format("(%d项)", 0));
		else {
			view.showBackupedFileCount(String.format("(%d项)",
					device.getAttributeCache().getBackupedFileCount()));
			if (isAsync) {
				device.getAttributeCache().updateBackupedFileCount();
			}
		}
	}

	@Override
	public void checkUpdate() {
		// Runs at most once per presenter. If no update presenter exists yet, the flag stays set
		// so a later call can still check.
		if (updatePresenter != null && hardUpdateCheckPending) {
			hardUpdateCheckPending = false;
			updatePresenter.checkUpdate();
		}
	}

	@Override
	public void setUpdateView(UpdateView updateView) {
		// Only the first view passed creates the update presenter, using the application's base
		// context; later calls, even with a different view, are ignored.
		if (updatePresenter == null) {
			// 创建升级相关的在这里
			updatePresenter = new UpdatePresenterImplNew(updateView, TimeAlbumApplication.getInstance()
					.getBaseContext());
		}
	}

}
