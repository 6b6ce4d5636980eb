/*
 * Shows the activity's date-grouped videos as group headers, each followed by rows of up to four
 * videos, and tracks the user's choice as a set of indexes per group. Scan results arrive through
 * onFilesChanged, which posts scanFinished to the UI thread. Both scanFinished and onLoad call
 * loadSourceData, which rereads the groups, resets every selection and rebuilds the rows. Every
 * selection change goes through updateSelectionState, which redraws the list and reports the
 * chosen files and a select-all label to the listener.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfoRef;
import com.cyvolio.timealbum.cloud.selectfile.util.VideoFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择文件页面视频列表，加载使用了非UI线程加载数据，更新列表数据然后通知列表刷新来达到更新UI的目的。
 */
public class SelectFileVideoFragment extends SelectFileBaseFragment {
	/** 视频列表Adapter */
	private BaseAdapter adapter;

	/** 存储所有已经选择的文件 */
	private List<File> selectedFiles = new LinkedList<File>();

	/** 用于显示数据列表 */
	private ListView listView;

	/** 文件分组 */
	Map<String, List<File>> fileGroups;
	/** 文件分组名称 */
	List<String> groupNames;
	/** 数据集 */
	List<FileInfoRef> listItems;

	/** 按文件位置来跟踪用户的选择操作 */
	List<Set<Integer>> selectedIndexes;

	String dateStamp;

	/** onLoad 是否已经执行过 */
	private boolean loadStarted;

	/**
	 * 定义一个Runnable， 当扫描结束后通过activity.runOnUiThread(scanFinished)
	 * 即可在UI线程中更新UI。
	 */
	private Runnable scanFinished = new Runnable() {
		@Override
		public void run() {
			// Nothing is loaded until onLoad has run once, so a scan that finishes
			// before onLoad is ignored here. onLoad then reads the results itself.
			if (!loadStarted)
				return;

			activity.dismissLoading();
			loadSourceData();
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateStamp = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cloud_select_video, null);
		listView = (ListView) v.findViewById(R.id.lv_video_timeline);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setupAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onLoad() {
		super.onLoad();

		// Set before loading so that a scan finishing later refreshes this list through
		// scanFinished.
		loadStarted = true;
		loadSourceData();
		// groupNames is still null while the scan has not finished; scanFinished dismisses this
		// loading view.
		if (groupNames == null) {// 首次使用扫描耗时先出现loading界面
			activity.showLoading(getString(R.string.cloud_scaning), true);
		}
	}

	@Override
	public void onSelectAll() {

		if (fileGroups == null || selectedIndexes == null)
			return;

		boolean allSelected = true;

		// 判断是否全部被选择
		for (int i = 0; i < fileGroups.size(); i++) {
			List<File> list = fileGroups.get(groupNames.get(i));
			if (list.size() > selectedIndexes.get(i).size()) {
				allSelected = false;
				break;
			}
		}

		if (allSelected) {// 全部选择 -> 清空
			for (int i = 0; i < selectedIndexes.size(); i++)
				selectedIndexes.get(i).clear();
		} else {// 只选择部分 ->全选
			for (int i = 0; i < selectedIndexes.size(); i++) {
				for (int j = 0; j < fileGroups.get(groupNames.get(i)).size(); j++) {
					selectedIndexes.get(i).add(j);
				}
			}

		}

		updateSelectionState();
	}

	@Override
	public void onFilesChanged() {
		// Skips the post when the fragment is not attached to an activity.
		if (this.getActivity() != null)
			activity.runOnUiThread(scanFinished);
	}

	/**
	 * 更新数据源，构建新的数据集并重置选择状态
	 */
	final void loadSourceData() {
		// Takes the activity's references as they are, so it sees whatever the scan task last
		// assigned.
		fileGroups = ((FileSelectActivity) getActivity()).videoFolders;// 重要：考虑线程安全！
		groupNames = ((FileSelectActivity) getActivity()).videoFolderNames;

		// Order matters: selections are reset before the rows are rebuilt, and
		// updateSelectionState needs both, plus the adapter created by setupAdapter.
		initSelectionSets();
		buildListItems();

		updateSelectionState();
	}

	private void initSelectionSets() {
		if (selectedIndexes == null)
			selectedIndexes = new LinkedList<Set<Integer>>();
		else
			selectedIndexes.clear();

		if (fileGroups == null)
			return;

		// One empty set per group, matched to groupNames by index, so any earlier choice is
		// dropped on reload.
		for (int i = 0; i < fileGroups.size(); i++) {
			Set<Integer> branch = new HashSet<Integer>();
			selectedIndexes.add(branch);
		}
	}

	private void buildListItems() {
		if (listItems == null)
			listItems = new ArrayList<FileInfoRef>();
		else
			listItems.clear();

		if (groupNames == null)
			return;

		for (int i = 0; i < groupNames.size(); i++) {
			String groupName = groupNames.get(i);

			// Header entry with row -1, followed by this group's rows numbered from 0.
			FileInfoRef group = new FileInfoRef(4097, i, -1, groupName);
			listItems.add(group);

			List<File> fileList = fileGroups.get(groupName);
			// Ceiling of size/4: 6 files give (5/4)+1 = 2 rows; an empty group still gives 1 row,
			// since -1/4 is 0 in Java.
			int rowCount = ((fileList.size() - 1) / 4 + 1);

			for (int j = 0; j < rowCount; j++) {
				VideoFile file0 = null;
				VideoFile file1 = null;
				VideoFile file2 = null;
				VideoFile file3 = null;

				// 每行4个，不足4个时剩余位置为null
				try {
					file0 = (VideoFile) fileList.get(4 * j);
					file1 = (VideoFile) fileList.get(4 * j + 1);
					file2 = (VideoFile) fileList.get(4 * j + 2);
					file3 = (VideoFile) fileList.get(4 * j + 3);
				} catch (Exception e) {
				}

				FileInfoRef fi = new FileInfoRef(4098, i, j, groupName, file0, file1, file2, file3);
				listItems.add(fi);
			}
		}
	}

	private void setupAdapter() {

		adapter = new SelectFileVideoAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 更新选择状态后需要刷新列表相关项；更新选择的文件列表；通知activity
	 */
	final void updateSelectionState() {
		adapter.notifyDataSetChanged();

		selectedFiles.clear();

		int sum = 0;
		// Collects files in group order; sum counts every file so it can be compared with the
		// number chosen to pick the label.
		for (int i = 0; i < selectedIndexes.size(); i++) {
			String groupName = groupNames.get(i);
			List<File> files = fileGroups.get(groupName);
			sum += files.size();
			for (Integer index : selectedIndexes.get(i)) {
				File f = files.get(index);
				selectedFiles.add(f);
			}
		}
		if (sum == selectedFiles.size())
			listener.onPathSelected(this.getString(R.string.cloud_no_select));
		else
			listener.onPathSelected(this.getString(R.string.cloud_all_select));
		listener.onFilesChanged(selectedFiles);
	}
}
