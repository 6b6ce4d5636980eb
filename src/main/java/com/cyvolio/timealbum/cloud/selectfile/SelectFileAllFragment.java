/*
 * Keeps the folder being browsed as currentLevel plus currentDir, rebuilds fileList from disk on
 * each load, and tracks the selection as positions into fileList. Every change ends in
 * updateSelection, which turns positions into files and reports them and the select-all label to
 * the host. Back goes up one level until level 0, where the host handles it.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.DocScanner;
import com.cyvolio.timealbum.cloud.utils.LocalFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Browses the phone's storage: the storages at level 0, then the folders, folders first. Files of
 * the folder shown are selected by position; opening another folder clears the selection.
 */
public class SelectFileAllFragment extends SelectFileBaseFragment {

	private BaseAdapter adapter;
	private ListView listView;
	private List<File> selectedFiles = new LinkedList<File>();

	/**
	 * Level 0 is the storage list with currentDir null; onBackKey relies on currentLevel matching
	 * the depth of currentDir.
	 */
	List<File> fileList = new ArrayList<File>();
	/**
	 * Positions index fileList, so they hold only for the current listing; loadDirectory clears
	 * them whenever the list is rebuilt.
	 */
	Set<Integer> selectedPositions = new HashSet<Integer>();
	int currentLevel;
	File currentDir;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cloud_select_all, container, false);
		listView = (ListView) v.findViewById(R.id.lv_all_files);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		adapter = new AllFilesAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AllFileItemClickListener(this));
	}

	@Override
	public void onLoad() {
		super.onLoad();
		loadDirectory();
	}

	/**
	 * Lists currentDir, or the storages at level 0.
	 */
	final void loadDirectory() {
		fileList.clear();
		selectedPositions.clear();
		if (currentLevel == 0) {
			// Only storages that are readable directories are listed; a null result leaves the
			// list empty.
			String[] roots = DocScanner.getStoragePaths(activity);
			if (roots != null) {
				for (String root : roots) {
					File dir = new File(root);
					if (dir.isDirectory() && dir.canRead()) {
						fileList.add(dir);
					}
				}
			}
		} else {
			// listFiles returns null for a folder it cannot read, and the list then stays empty.
			File[] children = currentDir.listFiles();
			if (children != null) {
				fileList.addAll(Arrays.asList(children));
				Collections.sort(fileList, LocalFileComparator.getInstance());
			}
		}
		updateSelection();
	}

	@Override
	public boolean onBackKey() {
		if (currentLevel == 0) {
			return false;
		}
		currentLevel--;
		// Back to level 0 drops currentDir so the storages are listed again; from deeper levels it
		// goes to the parent folder.
		currentDir = currentLevel == 0 ? null : currentDir.getParentFile();
		loadDirectory();
		return true;
	}

	@Override
	public void onSelectAll() {
		int fileCount = 0;
		for (File file : fileList) {
			if (!file.isDirectory()) {
				fileCount++;
			}
		}
		// Only files count, not folders: with 3 files, 3 selected positions clear all, and any
		// other count selects every file position.
		if (selectedPositions.size() == fileCount) {
			selectedPositions.clear();
		} else {
			for (int i = 0; i < fileList.size(); i++) {
				if (!fileList.get(i).isDirectory()) {
					selectedPositions.add(i);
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
		int fileCount = 0;
		for (int i = 0; i < fileList.size(); i++) {
			if (!fileList.get(i).isDirectory()) {
				fileCount++;
				if (selectedPositions.contains(i)) {
					selectedFiles.add(fileList.get(i));
				}
			}
		}
		// The label offers deselection when every file is selected, which includes a listing with
		// no files, where 0 equals 0.
		listener.onPathSelected(getString(fileCount == selectedFiles.size() ? R.string.cloud_no_select : R.string.cloud_all_select));
		listener.onFilesChanged(selectedFiles);
	}
}
