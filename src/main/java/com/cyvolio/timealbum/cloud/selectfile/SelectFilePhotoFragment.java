/*
 * Builds rows from the host's photo scan: for each day a header row, then lines of up to four
 * files, read by PhotoGridAdapter. The selection is one set of indexes per day, into that day's
 * file list. loadData rebuilds rows and empties every set, and each change ends in
 * updateSelection, which turns the sets into files and reports them to the host. When the scan
 * ends after the page was shown, onScanUpdate posts to the UI thread.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfo;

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
 * The photos of the phone by day, four to a line. A photo is selected by its index in its day:
 * line * 4 + slot.
 */
public class SelectFilePhotoFragment extends SelectFileBaseFragment {

	private BaseAdapter adapter;
	private ListView listView;
	private List<File> selectedFiles = new LinkedList<File>();

	/** The photos of each day, and the days, newest first. */
	Map<String, List<File>> folderMap;
	List<String> folderNames;
	/** Date headers (4097) and lines of up to four photos (4098). */
	List<FileInfo> rows = new ArrayList<FileInfo>();
	/** One set per day, in folderNames order. */
	List<Set<Integer>> selectedPerFolder = new ArrayList<Set<Integer>>();
	/**
	 * Today's date as yyyyMMdd, fixed when the fragment is created.
	 */
	String todayDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		todayDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cloud_select_photo, container, false);
		listView = (ListView) v.findViewById(R.id.lv_photo_timeline);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		adapter = new PhotoGridAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onLoad() {
		super.onLoad();
		loadData();
		// Only a scan still running shows the loading indicator.
		if (folderNames == null) {
			activity.showLoading(getString(R.string.cloud_scaning), true);
		}
	}

	@Override
	public void onScanUpdate() {
		// When the page is not attached, nothing is posted.
		if (getActivity() != null) {
			activity.runOnUiThread(new PhotoScanFinishedRunnable(this));
		}
	}

	/**
	 * Reads the host's scan and starts with nothing selected.
	 */
	final void loadData() {
		FileSelectActivity host = (FileSelectActivity) getActivity();
		folderMap = host.photoFolders;
		folderNames = host.photoFolderNames;
		rows.clear();
		selectedPerFolder.clear();
		if (folderNames != null) {
			for (int i = 0; i < folderNames.size(); i++) {
				String date = folderNames.get(i);
				selectedPerFolder.add(new HashSet<Integer>());
				// Header row: the day's index with line -1.
				rows.add(new FileInfo(FileInfo.CODE_FIRST, i, -1, date));
				List<File> files = folderMap.get(date);
				for (int line = 0; line * 4 < files.size(); line++) {
					rows.add(new FileInfo(FileInfo.CODE_SECOND, i, line, date, fileAt(files, line * 4),
							fileAt(files, line * 4 + 1), fileAt(files, line * 4 + 2), fileAt(files, line * 4 + 3)));
				}
			}
		}
		updateSelection();
	}

	private static File fileAt(List<File> files, int index) {
		// Null marks an empty slot in the last line of a day.
		return index < files.size() ? files.get(index) : null;
	}

	@Override
	public void onSelectAll() {
		if (folderNames == null) {
			return;
		}
		boolean allSelected = true;
		for (int i = 0; i < folderNames.size(); i++) {
			// Stops at the first day with fewer selected than it holds, so any gap makes the next
			// loop select everything.
			if (selectedPerFolder.get(i).size() < folderMap.get(folderNames.get(i)).size()) {
				allSelected = false;
				break;
			}
		}
		// Every set is cleared, then refilled with all indexes only when something was missing;
		// when all were selected, this deselects all.
		for (int i = 0; i < folderNames.size(); i++) {
			Set<Integer> selected = selectedPerFolder.get(i);
			selected.clear();
			if (!allSelected) {
				for (int j = 0; j < folderMap.get(folderNames.get(i)).size(); j++) {
					selected.add(j);
				}
			}
		}
		updateSelection();
	}

	/**
	 * Redraws the list and tells the host what is selected.
	 */
	final void updateSelection() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		selectedFiles.clear();
		int sum = 0;
		// Bounded by selectedPerFolder, which loadData fills only when folderNames is set, so
		// folderMap is not read before the scan ends.
		for (int i = 0; i < selectedPerFolder.size(); i++) {
			List<File> files = folderMap.get(folderNames.get(i));
			sum += files.size();
			for (Integer index : selectedPerFolder.get(i)) {
				selectedFiles.add(files.get(index));
			}
		}
		// sum counts every photo; with each one selected, the label offers deselection.
		listener.onPathSelected(getString(sum == selectedFiles.size() ? R.string.cloud_no_select : R.string.cloud_all_select));
		listener.onFilesChanged(selectedFiles);
	}
}
