/*
 * Shows the details of one remote download task and lets the user copy its link, open or play a
 * finished file, or start, pause or delete the task. The task arrives as a serialized argument;
 * onViewCreated binds the views and fills the buttons and texts from taskInfo. onResume asks
 * RemoteDownloadManger for the task list and registers on EventBus, and onPause unregisters and
 * cancels the timed refresh. A successful list reply whose cookie matches requestCookie replaces
 * taskInfo with the task of the same id, redraws and schedules refreshRunnable. Start, pause and
 * delete set operationPending and show loading on the host activity, and a TasksEvent reply always
 * leads to a new list query.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.event.ResultEvent;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.net.response.TaskResult;
import com.cyvolio.timealbum.tools.TaskErrorMessages;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadTaskDetailActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteDownloadTaskDetailFragment extends TABaseFragment {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Key under which newInstance stores the serialized TaskInfo and onCreate reads it back.
	 */
	private static final String ARG_TASK = "task";

	private TitleBarView titleBar;
	private TextView fileNameText;
	private TextView remainTimeText;
	private TextView taskStateText;
	private TextView storePathText;
	private TextView resourceSizeText;
	private TextView downloadedBytesText;
	private TextView createTimeText;
	private TextView downTimeText;
	private TextView averageSpeedText;
	private TextView errorCodeText;
	private TextView solutionText;
	private TextView remainTimeLabel;
	private TextView taskStateLabel;

	private LinearLayout errorCodeLayout;
	private LinearLayout solutionLayout;

	private Button copyButton;
	private Button openButton;
	private Button playButton;
	private Button startButton;
	private Button pauseButton;
	private Button deleteButton;

	private LinearLayout serverErrorLayout;

	private String mParam1;
	private String mParam2;

	/**
	 * The task on display, set from the arguments in onCreate and replaced by the matching entry
	 * of each successful list reply; updateButtons, updateViews and onResume read it, so it must
	 * be set before the view is created.
	 */
	TaskInfo taskInfo;
	/**
	 * Cookie of the latest list or task request; onEvent handles a list reply only when its cookie
	 * equals this, so replies to older requests are ignored.
	 */
	int requestCookie;
	List<TaskInfo> taskList;
	/**
	 * True while a start, pause or delete is in flight and loading is shown; the next matching
	 * list reply or a failed TasksEvent clears it and dismisses loading.
	 */
	boolean operationPending = false;
	RemoteDownloadTaskDetailActivity activity;
	/**
	 * Bound to the looper of the thread that constructs the fragment; only used to post
	 * refreshRunnable.
	 */
	private Handler handler = new Handler();
	/**
	 * When true, a TasksEvent with no failed result dismisses loading and finishes the host
	 * activity; any failure resets it to false.
	 */
	boolean closeWhenDone = false;
	/**
	 * Posted five seconds after each successful list reply and removed in onPause.
	 */
	Runnable refreshRunnable = new TaskDetailRefreshRunnable(this);
	/**
	 * One toast is reused, so a new message replaces the text of the shown one.
	 */
	private Toast toast;

	/**
	 * Use this factory method to create a new instance of this fragment for
	 * the given task.
	 * 
	 * @param task
	 *            The task to show.
	 * @param param2
	 *            Not used.
	 * @return A new instance of fragment RemoteDownloadTaskDetailFragment.
	 */
	public static RemoteDownloadTaskDetailFragment newInstance(TaskInfo task,
			String param2) {
		RemoteDownloadTaskDetailFragment fragment = new RemoteDownloadTaskDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_TASK, task);
		fragment.setArguments(args);
		return fragment;
	}

	public RemoteDownloadTaskDetailFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			taskInfo = (TaskInfo) getArguments().getSerializable(ARG_TASK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_remote_download_task_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		taskList = new ArrayList<TaskInfo>();
		bindViews(view);
		bindClickListeners();
		// Both update methods use the widgets found by bindViews, so bindViews must run first.
		updateButtons();
		updateViews();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment later calls showLoading, dismissLoading and finish on its host, so only a
		// RemoteDownloadTaskDetailActivity is accepted and any other host throws.
		if (!(activity instanceof RemoteDownloadTaskDetailActivity)) {
			throw new RuntimeException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
		this.activity = (RemoteDownloadTaskDetailActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	/**
	 * Every id must exist in fragment_remote_download_task_detail, because later code calls
	 * methods on these fields without null checks.
	 */
	private void bindViews(View view) {
		titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
		fileNameText = (TextView) view.findViewById(R.id.file_name);
		remainTimeText = (TextView) view.findViewById(R.id.remain_time);
		remainTimeLabel = (TextView) view.findViewById(R.id.remain_time_tv);
		taskStateLabel = (TextView) view.findViewById(R.id.task_state_tv);
		taskStateText = (TextView) view.findViewById(R.id.task_state);
		storePathText = (TextView) view.findViewById(R.id.store_path);
		resourceSizeText = (TextView) view.findViewById(R.id.resource_size);
		downloadedBytesText = (TextView) view.findViewById(R.id.dl_bytes);
		createTimeText = (TextView) view.findViewById(R.id.create_time);
		downTimeText = (TextView) view.findViewById(R.id.down_time);
		averageSpeedText = (TextView) view.findViewById(R.id.average_speed);
		errorCodeText = (TextView) view.findViewById(R.id.error_code);
		solutionText = (TextView) view.findViewById(R.id.solution);
		errorCodeLayout = (LinearLayout) view.findViewById(R.id.error_code_ll);
		solutionLayout = (LinearLayout) view.findViewById(R.id.solution_ll);
		copyButton = (Button) view.findViewById(R.id.copy_btn);
		openButton = (Button) view.findViewById(R.id.open_btn);
		playButton = (Button) view.findViewById(R.id.play_btn);
		startButton = (Button) view.findViewById(R.id.start_btn);
		pauseButton = (Button) view.findViewById(R.id.pause_btn);
		deleteButton = (Button) view.findViewById(R.id.delete_btn);
		serverErrorLayout = (LinearLayout) view
				.findViewById(R.id.ll_server_error);
	}

	/**
	 * Each listener is given this fragment itself.
	 */
	private void bindClickListeners() {
		copyButton.setOnClickListener(new DetailCopyClickListener(this));
		openButton.setOnClickListener(new DetailOpenClickListener(this));
		playButton.setOnClickListener(new DetailBrowseClickListener(this));
		startButton.setOnClickListener(new DetailStartClickListener(this));
		pauseButton.setOnClickListener(new DetailPauseClickListener(this));
		deleteButton.setOnClickListener(new DetailDeleteClickListener(this));
	}

	/**
	 * Copy and delete stay visible in every state. Failed tasks hide everything else; paused tasks
	 * add start; finished tasks add play when FileTypeUtil reports TYPE_VIDEO and open otherwise;
	 * every other state, such as downloading, adds pause. Example: a finished file of TYPE_VIDEO
	 * shows copy, play and delete.
	 */
	private void updateButtons() {
		// 根据任务的状态决定使用copy, open or paly按钮
		int fileType = FileTypeUtil.getFileType(taskInfo.getName());
		// 根据任务的状态决定使用start, pause按钮
		if (taskInfo.getState() == RemoteDownloadManger.STATUS_FAILED
				|| taskInfo.getState() == RemoteDownloadManger.STATUS_CREATE_FAILED) {
			copyButton.setVisibility(View.VISIBLE);
			openButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			// INVISIBLE keeps the start button's space in the layout, unlike the GONE used for the
			// other hidden buttons.
			startButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (taskInfo.getState() == RemoteDownloadManger.STATUS_PAUSED
				|| taskInfo.getState() == RemoteDownloadManger.STATUS_PAUSED_BY_USER) {
			copyButton.setVisibility(View.VISIBLE);
			openButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			startButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		} else if (taskInfo.getState() == RemoteDownloadManger.STATUS_SUCCESS) {
			copyButton.setVisibility(View.VISIBLE);
			if (FileTypeUtil.TYPE_VIDEO == fileType) {
				openButton.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
			} else {
				openButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
			}
			startButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			copyButton.setVisibility(View.VISIBLE);
			openButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	// 根据信息更新UI
	private void updateViews() {
		// The branch sets the state-specific rows: failed shows the fail code and the
		// TaskErrorMessages text for it, paused shows "--" as remaining time, finished hides the
		// remaining-time and state rows, downloading relabels the state row as speed; the fields
		// after the branch are filled in every state.
		titleBar.getTitleText().setText("任务详情");
		if (taskInfo.getState() == RemoteDownloadManger.STATUS_FAILED
				|| taskInfo.getState() == RemoteDownloadManger.STATUS_CREATE_FAILED) {
			remainTimeText.setText("--");
			errorCodeLayout.setVisibility(View.VISIBLE);
			solutionLayout.setVisibility(View.VISIBLE);
			errorCodeText.setText("" + taskInfo.getFailCode());
			taskStateLabel.setText("下载状态：");
			solutionText.setText(TaskErrorMessages.getErrorMessage(taskInfo
					.getFailCode()));
		} else if (taskInfo.getState() == RemoteDownloadManger.STATUS_PAUSED
				|| taskInfo.getState() == RemoteDownloadManger.STATUS_PAUSED_BY_USER) {
			errorCodeLayout.setVisibility(View.GONE);
			solutionLayout.setVisibility(View.GONE);
			remainTimeText.setText("--");
			taskStateLabel.setText("下载状态：");
		} else if (taskInfo.getState() == RemoteDownloadManger.STATUS_SUCCESS) {
			remainTimeLabel.setVisibility(View.GONE);
			taskStateLabel.setVisibility(View.GONE);
			remainTimeText.setVisibility(View.GONE);
			taskStateText.setVisibility(View.GONE);
		} else if (taskInfo.getState() == RemoteDownloadManger.STATUS_DOWNLOADING) {
			remainTimeText.setText(formatDuration(taskInfo.getRemainTime()));
			taskStateLabel.setText("下载速度：");
			errorCodeLayout.setVisibility(View.GONE);
			solutionLayout.setVisibility(View.GONE);
		} else {
			remainTimeText.setText(formatDuration(taskInfo.getRemainTime()));
			taskStateLabel.setText("下载状态：");
			errorCodeLayout.setVisibility(View.GONE);
			solutionLayout.setVisibility(View.GONE);
		}
		fileNameText.setText(taskInfo.getName());
		// The status text is built from the state, the task speed and the summed speed of the VIP
		// and lixian channels, then highlightStatus colours its bracketed tail.
		String status = RemoteDownloadManger.getTaskStatusText(
				taskInfo.getState(),
				taskInfo.getSpeed(),
				taskInfo.getVipChannel().getSpeed()
						+ taskInfo.getLixianChannel().getSpeed());
		taskStateText.setText(this.highlightStatus(status));
		storePathText.setText(formatPath(taskInfo.getPath()));
		resourceSizeText.setText(RemoteDownloadManger.formatFileSize(taskInfo
				.getSize()));
		// Downloaded bytes are the sum of both channels' dlBytes, not derived from size and
		// progress.
		downloadedBytesText.setText(RemoteDownloadManger
				.formatFileSize(taskInfo.getVipChannel().getDlBytes()
						+ taskInfo.getLixianChannel().getDlBytes()));
		createTimeText.setText(TimeUtil.getDateAndTime(taskInfo.getCreateTime()));
		// A downTime of 0 is shown as "--"; any other value goes through formatDuration.
		if (taskInfo.getDownTime() == 0) {
			downTimeText.setText("--");
		} else {
			downTimeText.setText(formatDuration(taskInfo.getDownTime()));
		}

		// 平均下载速度 = 资源大小 * 当前进度 / 已下载时间
		if (taskInfo.getSize() == 0 || taskInfo.getProgress() == 0
				|| taskInfo.getDownTime() == 0) {
			averageSpeedText.setText("--");
		} else {
			// Progress is treated as parts of 10000. Example: size 1,000,000, progress 5000,
			// downTime 50 gives 1,000,000 * 5000 / 10000 / 50 = 10,000 bytes per second.
			averageSpeedText.setText(RemoteDownloadManger.formatFileSize(taskInfo.getSize() * taskInfo.getProgress() / 10000 / taskInfo.getDownTime())+ "/s");
		}
		
		// With a current device whose remote download status is 1 the server error banner is
		// hidden; any other value shows it and asks listPeers with the tag "taskdetail". Without a
		// current device the banner keeps its previous visibility.
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if(device != null) {
			if (device.getRemoteDownloadStatus() == 1) {
				serverErrorLayout.setVisibility(View.GONE);
			} else {
				serverErrorLayout.setVisibility(View.VISIBLE);
				RemoteDownloadManger.getInstance().listPeers("taskdetail");
			}
		}
	}
	
	// format seconds as "N秒", mm:ss or hh:mm:ss
	public String formatDuration(long duration) {
		// Examples: 0 or less gives "--"; 45 gives "45秒"; 125 gives minutes 2 and seconds 5,
		// "02:05"; 3725 gives hours 1 and remainder 125, so "01:02:05"; 3630 leaves remainder 30,
		// which takes the else branch as "01:00:30". %02d is a minimum width, so 100 hours or more
		// prints three digits.
		String outstr = "";
		if (duration <= 0) {
			outstr = "--";
		}
		if (duration > 0 && duration < 60) {
			outstr = duration + "秒";
		}
		if (duration >= 60 && duration < 3600) {
			long minutes = duration / 60;
			long seconds = duration % 60;
			outstr = String.format("%02d", minutes) + ":"
					+ String.format("%02d", seconds);
		}
		if (duration >= 3600) {
			long hours = duration / 3600;
			long mins = duration % 3600;
			if(mins >= 60) {
				long minutes = mins / 60;
				long seconds = mins % 60;
				outstr = String.format("%02d", hours) + ":"
						+ String.format("%02d", minutes) + ":"
						+ String.format("%02d", seconds);
			}else {
				outstr = String.format("%02d", hours) + ":"
						+ String.format("%02d", 0L) + ":"
						+ String.format("%02d", mins);
			}
		}

		return outstr;
	}

	// drops everything before the drive letter and shows readable names for the shared and private folders
	public String formatPath(String path) {
		// The greedy ".*" before the group makes the last letter-colon pair win, and without a
		// match the path is kept. Example: "/mnt/C:/shared_x9/a.mp4" becomes "C:/shared_x9/a.mp4"
		// and then "C:/共享文件/a.mp4". replaceFirst takes a regex, so the dot in ".private" matches
		// any character.
		Pattern p = Pattern.compile(".*([a-zA-Z]:.*)");
		Matcher m = p.matcher(path);
		if (m.find()) {
			path = m.group(1);
		}
		return path.replaceFirst("shared_x9", "共享文件").replaceFirst(".private",
				"私密文件");
	}

	// highlight the part starting at "("
	public Spannable highlightStatus(String status) {
		Spannable spstatus = new SpannableString(status);
		// Only the first "(" counts; the span runs from it to the end of the text, so "A(B)"
		// colours "(B)", and text without "(" is returned uncoloured.
		int index = status.indexOf("(");
		if (index != -1) {
			spstatus.setSpan(new ForegroundColorSpan(
					this.getResources()
							.getColor(R.color.common_color_f9b436)),
					index, status.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		}

		return spstatus;
	}

	public void copyUrl() {
		// The URL is recorded as handled before it is put on the system clipboard, so the
		// clipboard prompt does not offer it back.
		AppPreferences.getInstance().setLastClipboardContent(
				taskInfo.getUrl());
		ClipboardManager cm = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// "url" is only the clip's label; the clipboard content is the task URL itself.
		ClipData clip = ClipData.newPlainText("url", taskInfo.getUrl());
		cm.setPrimaryClip(clip);
		showShortToast("链接已复制到剪贴板");
	}

	/**
	 * The first call creates the toast, later calls change its text and duration and show it
	 * again; nothing happens while the fragment has no activity.
	 */
	public void showToast(String msg, int duration) {
		if(getActivity() != null) {
			if (this.toast == null) {
				this.toast = Toast.makeText(getActivity(), msg, duration);
			} else {
				this.toast.setText(msg);
				this.toast.setDuration(duration);
			}
			this.toast.show();
		}
	}

	public void showShortToast(String msg) {
		this.showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * A null list does nothing. Otherwise loading is shown and the returned cookie replaces
	 * requestCookie; the outcome arrives in onEvent as a TasksEvent.
	 */
	public void startTasks(List<TaskInfo> tasks) {
		if (tasks != null) {
			operationPending = true;
			activity.showLoading("正在开始任务", false);
			requestCookie = RemoteDownloadManger.getInstance().startTasks(tasks);
		}
	}

	public void pauseTasks(List<TaskInfo> tasks) {
		if (tasks != null) {
			operationPending = true;
			activity.showLoading("正在暂停任务", false);
			requestCookie = RemoteDownloadManger.getInstance().pauseTasks(tasks);
		}
	}

	/**
	 * removeTaskOnly is passed unchanged to RemoteDownloadManger.deleteTasks; the reply arrives in
	 * onEvent like that of start and pause.
	 */
	public void deleteTasks(List<TaskInfo> tasks, boolean removeTaskOnly) {
		// 有操作，设置标志
		operationPending = true;
		activity.showLoading("正在删除任务", false);
		requestCookie = RemoteDownloadManger.getInstance().deleteTasks(tasks,
				removeTaskOnly);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A finished task sends no list query on resume, so no timed refresh begins for it, since
		// refreshRunnable is only posted after a list reply.
		if (taskInfo.getState() != RemoteDownloadManger.STATUS_SUCCESS) {
			requestCookie = RemoteDownloadManger.getInstance().queryTaskList(
					"RemoteDownloadTaskDetailFragment");
		}
		EventBus.getDefault().register(RemoteDownloadTaskDetailFragment.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling the pending refresh together with unregistering keeps the fragment idle while
		// paused.
		handler.removeCallbacks(refreshRunnable);
		EventBus.getDefault().unregister(RemoteDownloadTaskDetailFragment.this);
	}

	public void onEvent(ResultEvent event) {
		if (event instanceof RemoteDownloadTaskListEvent) {
			RemoteDownloadTaskListEvent taskListEvent = (RemoteDownloadTaskListEvent) event;
			// Only the reply to the latest request is used; any other list reply is ignored.
			if (requestCookie == taskListEvent.getCookie()) {
				int errcode = taskListEvent.getErrorCode();
				if (errcode == 0) {
					if (operationPending) {
						operationPending = false;
						activity.dismissLoading();
					}
					boolean exist = false;
					// Ids are compared case-insensitively and the first match replaces taskInfo.
					for (TaskInfo task : taskListEvent.taskList.getTasks()) {
						if (task.getId().equalsIgnoreCase(taskInfo.getId())) {
							exist = true;
							taskInfo = task;
							break;
						}
					}
					// 未找到任务，刷新根任务列表
					if (!exist) {
						// When the task is not in the list, a quiet query is sent and its cookie
						// stored, so its reply is searched again; nothing is redrawn and no
						// refresh is scheduled meanwhile.
						RemoteDownloadTaskDetailFragment.this.requestCookie = RemoteDownloadManger
								.getInstance()
								.queryTaskListQuietly(
										"RemoteDownloadTaskDetailFragment");
					} else {
						updateButtons();
						updateViews();
						handler.removeCallbacks(refreshRunnable);
						// Removing before posting keeps at most one refresh pending; it fires 5000
						// ms later.
						handler.postDelayed(refreshRunnable, 5 * 1000);
					}
				} else {
					// On a non-zero error code loading is dismissed and the event's message is
					// shown as a toast.
					if (operationPending) {
						operationPending = false;
						activity.dismissLoading();
					}
					if (errcode == -5) {
						showShortToast(taskListEvent.getErrorMsg());
					} else {
						showShortToast(taskListEvent.getErrorMsg());
					}
				}
			}
		} else if (event instanceof TasksEvent) {
			TasksEvent tasksEvent = (TasksEvent) event;
			if (tasksEvent.getErrorCode() == 0) {
				int errcount = 0;
				// A result counts as a failure unless it is 0, 2 or 102434. Example: results 0, 2
				// and 7 give errcount 1, so the toast "操作失败" is shown.
				for (TaskResult result : tasksEvent.getTasks().getTasks()) {
					if (result.getResult() != 0
							&& result.getResult() != 2
							&& result.getResult() != 102434) {
						errcount++;
					}
				}
				// On success operationPending stays true; the list reply to the query sent below
				// clears it and dismisses loading.
				if (errcount > 0) {
					activity.dismissLoading();
					showShortToast("操作失败");
					operationPending = false;
					closeWhenDone = false;
				} else if (closeWhenDone) {
					activity.dismissLoading();
					activity.finish();							
				}
			} else {
				activity.dismissLoading();
				showShortToast("操作失败");
				operationPending = false;
				closeWhenDone = false;
			}
			// Every TasksEvent, failed or not, sends a fresh list query and stores its cookie, so
			// the next matching reply redraws the screen.
			requestCookie = RemoteDownloadManger.getInstance().queryTaskList(
					"RemoteDownloadTaskDetailFragment");
		}
	}
}
