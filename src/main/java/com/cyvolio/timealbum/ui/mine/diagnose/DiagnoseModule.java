/*
 * Runs a step-by-step network and device diagnosis and keeps a list of DiagnoseInfo rows, which it
 * hands to the presenter again after each change. startDiagnose checks Wi-Fi and mobile data on
 * the calling thread. handleStep then acts as a state machine: each result updates the row whose
 * id equals its step number, appends a placeholder row with status 0 for the next step, and
 * launches that step's check. Checks run on a shared single-thread executor, through the current
 * device's callbacks or on an Rx chain, and each one carries the session token so handleStep can
 * drop results from an earlier run. finishDiagnose ends the run by adding a summary row with id
 * 14.
 */
package com.cyvolio.timealbum.ui.mine.diagnose;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiagnoseModule implements DiagnoseModel {
	static final String TAG = "DiagnoseModule";
	private List<DiagnoseInfo> items;
	private DiagnosePresenter presenter;
	private boolean running;
	private boolean retrying;
	/**
	 * Number of the step now running, or 14 once finished; each check method sets it before
	 * launching its work.
	 */
	private int stage;
	String message = "";
	private boolean connected;
	private boolean lanConnected;
	private boolean remoteConnected;
	/**
	 * Incremented by every startDiagnose. Each check copies it as its token, and handleStep
	 * ignores results whose token no longer matches, so a late answer from an earlier run cannot
	 * touch the new list.
	 */
	long sessionId = 0;
	/**
	 * Handler bound to the main looper, created together with this module.
	 */
	Handler handler = new MainHandler(this, Looper.getMainLooper());;
	private static final Pattern ipPattern = Pattern
			.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	private static final String[] downloadServerIps = new String[] {
			"61.155.183.141", "61.155.183.148", "112.80.23.141",
			"112.80.23.148" };

	/**
	 * Static, so one single-thread executor is shared by every DiagnoseModule instance, and all
	 * queued checks, across instances, run one at a time in submission order.
	 */
	private static ExecutorService executor; // 创建诊断任务的线程执行器

	public DiagnoseModule(DiagnosePresenter diagnosePresenter) {
		presenter = diagnosePresenter;
		if (executor == null) {
			// 创建诊断任务的线程执行器
			executor = Executors.newSingleThreadExecutor();
		}
		items = new ArrayList<DiagnoseInfo>();
	}

	/**
	 * Result of one step as passed to handleStep: step is the row id to update, status uses the
	 * same codes as the rows, and token is the session the step started in. When set, message and
	 * detail replace the row's title and detail.
	 */
	class StepResult {
		int step;
		int status;
		long token;
		String message;
		String detail;

		public StepResult(int step, int status, long token) {
			super();
			this.step = step;
			this.status = status;
			this.token = token;
		}

		public StepResult(int step, int status, long token, String message,
				String detail) {
			super();
			this.step = step;
			this.status = status;
			this.token = token;
			this.message = message;
			this.detail = detail;
		}

	}

	@Override
	public void reset() {
		if (!items.isEmpty()) {
			items.clear();
		}
	}

	@Override
	public void startDiagnose() {
		// Starting a new session makes every check still queued or running from the previous one
		// irrelevant to this run.
		++sessionId;
		running = true;
		connected = false;
		lanConnected = false;
		remoteConnected = false;
		// Without Wi-Fi, row 1 gets status 2 and mobile data is checked; with neither, step 2 is
		// reported as 3 and handleStep finishes at once. For example, Wi-Fi off and mobile on
		// gives rows 1 (status 2) and 2 (status 1) before the network check starts, while with
		// Wi-Fi up no row 2 is added.
		if (!isWifiConnected()) {
			items.add(new DiagnoseInfo(1,
					"wifi连接异常", "", 2));
			StatHelperConst.detect_result_12.onEvent();
			if (!isMobileConnected()) {
				items.add(new DiagnoseInfo(2,
						"手机网络连接异常", "", 3));
				StatHelperConst.detect_result_13.onEvent();
				stage = 2;
				handleStep(new StepResult(stage, 3, sessionId));
				return;
			} else {
				items.add(new DiagnoseInfo(2,
						"手机网络正常", "", 1));
			}
		} else {
			items.add(new DiagnoseInfo(1, "wifi连接",
					"", 1));
		}
		stage = 2;
		handleStep(new StepResult(stage, 1, sessionId));
	}

	// Status 0 marks a step that is still running, 1 a step that passed.
	final void handleStep(StepResult result) {
		// Drops results that arrive after finishDiagnose or retry set running to false, and
		// results carrying an older session token.
		if (!running || result.token != sessionId) {
			return;
		}
		switch (result.step) {
		case 2:
			// Status 3 here means neither Wi-Fi nor mobile data is up, so no further checks run.
			if (result.status == 3) {
				finishDiagnose();
				break;
			}
			items.add(new DiagnoseInfo(3,
					"网络连接检测中...", "", 0));
			checkNetwork();
			publish();
			break;
		case 3:
			// Same pattern in the later cases: the placeholder row for this step is found by id
			// and overwritten, a stat event fires when the step did not pass, then the next
			// placeholder is appended and published before its check is launched.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.status == 1 ? "网络连接正常"
							: "网络连接异常";
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_1.onEvent();
			}
			items.add(new DiagnoseInfo(4, "服务器检测中... ",
					"", 0));
			publish();
			checkDownloadServer();
			break;
		case 4:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.status == 1 ? "下载宝服务器连接正常"
							: "下载宝服务器连接异常";
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_2.onEvent();
			}
			items.add(new DiagnoseInfo(5, "域名访问检测中... ",
					"", 0));
			publish();
			break;
		case 5:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.message;
					items.get(i).detail = result.detail;
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_3.onEvent();
			}
			items.add(new DiagnoseInfo(6, "设备列表获取中... ",
					"", 0));
			publish();
			// fetchDevices is synchronous and re-enters handleStep with step 6 before this call
			// returns.
			fetchDevices();
			break;
		case 6:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.status == 1 ? "加载到设备"
							: "未加载设备";
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_4.onEvent();
			}
			// With no current device there is nothing left to test, so the run ends right after
			// the row is updated.
			if (result.status == 3) {
				finishDiagnose();
				break;
			}
			items.add(new DiagnoseInfo(7, "局域网设备获取中... ",
					"", 0));
			publish();
			searchLanDevices();
			break;
		case 7:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.status == 1 ? "局域网搜索到当前设备"
							: "局域网未找到当前设备";
				}
			}
			// Status 2 means the device was not found on the LAN, so LAN connection step 8 is
			// skipped and the run goes straight to the remote connection row 9.
			if (result.status == 2) {
				if (result.status != 1) {
					StatHelperConst.detect_result_5.onEvent();
				}
				items.add(new DiagnoseInfo(9, "外网连接中...", "",
						0));
				publish();
				connectRemote();
				break;
			}
			items.add(new DiagnoseInfo(8, "局域网连接中...", "",
					0));
			publish();
			connectLan();
			break;
		case 8:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.message;
					items.get(i).detail = result.detail;
					// A LAN success sets connected, which later makes the summary row status 1.
					if (result.status == 1) {
						lanConnected = true;
						connected = true;
					}
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_6.onEvent();
			}
			// The remote connection is tried even after a LAN success.
			items.add(new DiagnoseInfo(9, "远场协议连接中...", "",
					0));
			publish();
			connectRemote();
			break;
		case 9:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.message;
					items.get(i).detail = result.detail;
					if (result.status == 1) {
						remoteConnected = true;
						connected = true;
					}
					// Checked once the remote attempt is done. If neither LAN nor remote
					// connected, row 9 is forced to status 3 and the run ends, skipping the device
					// checks and the stat event below. For example, LAN status 2 then remote
					// status 2 gives row 9 status 3 and a summary status of 3.
					if (!isAnyConnected()) {
						items.get(i).status = 3;
						finishDiagnose();
						return;
					}
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_7.onEvent();
			}
			// From here the steps query the current device and then the app update state, in the
			// fixed order disk, device connectivity, hardware version, software version.
			items.add(new DiagnoseInfo(10, "检测硬盘状态中...",
					"", 0));
			publish();
			checkDiskStatus();
			break;
		case 10:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.message;
					items.get(i).detail = result.detail;
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_8.onEvent();
			}
			items.add(new DiagnoseInfo(11, "检测设备能否连接到下载服务器...",
					"", 0));
			publish();
			checkDeviceConnectivity();
			break;
		case 11:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.message;
					items.get(i).detail = result.detail;
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_9.onEvent();
			}
			items.add(new DiagnoseInfo(12, "检测设备硬件版本中...",
					"", 0));
			publish();
			checkHardwareVersion();
			break;
		case 12:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.message;
					items.get(i).detail = result.detail;
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_10.onEvent();
			}
			items.add(new DiagnoseInfo(13, "检测软件版本中...",
					"", 0));
			publish();
			checkSoftwareVersion();
			break;
		case 13:
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == result.step) {
					items.get(i).status = result.status;
					items.get(i).title = result.message;
					items.get(i).detail = result.detail;
				}
			}
			if (result.status != 1) {
				StatHelperConst.detect_result_11.onEvent();
			}
			// Software version is the last step, so its result always ends the run.
			finishDiagnose();
			break;
		}
	}

	/**
	 * True when the LAN step 8 or the remote step 9 reported status 1 in this session;
	 * startDiagnose clears both flags.
	 */
	private boolean isAnyConnected() {
		return lanConnected || remoteConnected;
	}

	private boolean isWifiConnected() {
		return NetworkUtil.isWifiConnected(TimeAlbumApplication.getInstance().getAppContext());
	}

	private boolean isMobileConnected() {
		return NetworkUtil.isMobileNetwork(TimeAlbumApplication.getInstance().getAppContext());
	}

	private void checkNetwork() {
		stage = 3;
		long token = sessionId;
		executor.execute(new NetworkCheckTask(this, token));
	}

	private void checkDownloadServer() {
		stage = 4;
		publish();
		long token = sessionId;
		executor.execute(new DownloadServerCheckTask(this, token));
	}

	// Reachable only if the host answers and resolves to one of the known download server IPs.
	final boolean pingHost(String host, String[] ip) {
		// ip is an out parameter: on success ip[0] receives the matched address, so callers must
		// pass an array of length at least one; on failure it is left unchanged.
		boolean reachable = false;
		boolean unknownServer = true;
		String remoteip = null;
		try {
			// Runs the system ping with four probes and reads its output line by line; the last
			// dotted quad seen is kept as the resolved address.
			String cmd = "/system/bin/ping -c 4 " + host;
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				Matcher matcher = ipPattern.matcher(line);
				if (matcher.find()) {
					remoteip = matcher.group();
					if (remoteip != null) {
						XLLog.info(TAG, "域名指向的服务器ip " + remoteip);
					}
				}
				line = line.toUpperCase();
				XLLog.info(TAG, "ping xiazaibao server: " + line);
				// Upper-casing makes the ttl field match, so a reply line such as "64 bytes from
				// <addr>: icmp_seq=1 ttl=52" marks the host reachable.
				if (line.contains("TTL")) {
					reachable = true;
					// Reading stops at the first reply; waitFor then blocks until the ping process
					// exits.
					break;
				}
			}
			p.waitFor();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (reachable && !TextUtils.isEmpty(remoteip)) {
			for (String item : downloadServerIps) {
				if (item.equals(remoteip)) {
					unknownServer = false;
					ip[0] = remoteip;
					break;
				}
			}
		}
		// True only when a reply was seen and the address equals one entry of downloadServerIps.
		return reachable && !unknownServer;
	}

	/**
	 * Runs on the caller's thread: status 1 when XZBDeviceManager has a current device, 3 when
	 * not, fed straight back into handleStep.
	 */
	private boolean fetchDevices() {
		int result = 1;
		boolean available = false;
		stage = 6;
		if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
			result = 3;
		} else {
			available = true;
			result = 1;
		}
		handleStep(new StepResult(6, result, sessionId));
		return available;
	}

	private void searchLanDevices() {
		stage = 7;
		long token = sessionId;
		executor.execute(new LanSearchTask(this, token));
	}

	public void connectLan() {
		stage = 8;
		long token = sessionId;
		executor.execute(new LanConnectTask(this, token));
	}

	public void connectRemote() {
		stage = 9;
		long token = sessionId;
		executor.execute(new RemoteConnectTask(this, token));
	}

	private void checkDiskStatus() {
		stage = 10;
		long token = sessionId;
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		// With no current device no query is sent, so no result for this step reaches handleStep
		// from here; the next two device checks behave the same way.
		if (device != null) {
			device.queryDiskStatus(new DiskCheckCallback(this, token));
		}
	}

	private void checkDeviceConnectivity() {
		stage = 11;
		long token = sessionId;
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device != null) {
			device.checkDownloadServerConnection(new DeviceConnectivityCallback(this, token));
		}
	}

	private void checkHardwareVersion() {
		stage = 12;
		long token = sessionId;
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device != null) {
			device.queryHardwareVersion(new HardwareVersionCallback(this, token));
		}
	}

	private void checkSoftwareVersion() {
		stage = 13;
		long token = sessionId;
		// The update check subscribes on the Rx io scheduler, and both its result and its error
		// are delivered on the Android main thread with this session's token.
		UpdateUtil.getInstance().checkUpdateState()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new SoftwareVersionAction(this, token),
						new SoftwareVersionErrorAction(this, token));
	}

	private void finishDiagnose() {
		stage = 14;
		running = false;
		// Summary status is 1 if either connection succeeded, else 2 when called from retry, else
		// 3; connected takes precedence over retrying.
		int status = 3;
		if (retrying) {
			status = 2;
		}
		if (connected) {
			status = 1;
		}
		// Prevents a second summary row when finish runs again, for example a retry after the run
		// already ended.
		boolean hasFinish = false;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id == 14) {
				hasFinish = true;
				break;
			}
		}
		// drop a step that was still running
		if (items.get(items.size() - 1).status == 0) {
			items.remove(items.size() - 1);
		}
		if (!hasFinish) {
			items.add(new DiagnoseInfo(14, "诊断完毕", "", status));
		}
		publish();
	}

	public void publish() {
		// Passes the module's own list object, so the view holds the same list that later steps
		// keep changing.
		presenter.showResults(items);
	}

	@Override
	public void retry() {
		// retrying is true only during this call, so it affects just the summary status computed
		// now; running becomes false, so results still in flight are dropped.
		retrying = true;
		finishDiagnose();
		retrying = false;
	}
}
