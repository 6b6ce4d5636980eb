/*
 * Takes the document list from the host's docFiles on each load and keeps the selection as
 * positions into it. When the scan ends after the page is shown, onDataReady posts
 * DocScanFinishedRunnable to the UI thread. Each change ends in refreshSelection, which reports
 * the files and the label to the host.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvolio.timealbum.R;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The documents found on the phone, newest first; a document is selected by its position.
 */
public class SelectFileDocFragment extends SelectFileBaseFragment {

	private BaseAdapter adapter;
	private ListView listView;
	private List<File> selectedFiles = new LinkedList<File>();

	/**
	 * Null until the host's document scan has finished; it is the host's list itself.
	 */
	List<File> files;
	Set<Integer> selectedPositions = new HashSet<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cloud_select_doc, container, false);
		listView = (ListView) v.findViewById(R.id.lv_doc_files);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		adapter = new DocFilesAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DocItemClickListener(this));
	}

	@Override
	public void onLoad() {
		super.onLoad();
		loadFiles();
		if (files == null) {
			// The loading indicator appears only while the scan is unfinished.
			activity.showLoading(getString(R.string.cloud_scaning), true);
		}
	}

	@Override
	public void onDataReady() {
		// When the page is not attached, getActivity is null and nothing is posted.
		if (getActivity() != null) {
			activity.runOnUiThread(new DocScanFinishedRunnable(this));
		}
	}

	/**
	 * Reads the host's scan and starts with nothing selected.
	 */
	final void loadFiles() {
		files = ((FileSelectActivity) getActivity()).docFiles;
		selectedPositions.clear();
		refreshSelection();
	}

	@Override
	public void onSelectAll() {
		if (files == null) {
			return;
		}
		// With 5 documents, 5 selected positions clear all; any fewer selects positions 0 to 4.
		if (selectedPositions.size() == files.size()) {
			selectedPositions.clear();
		} else {
			for (int i = 0; i < files.size(); i++) {
				selectedPositions.add(i);
			}
		}
		refreshSelection();
	}

	/**
	 * Redraws the list and tells the host what is selected.
	 */
	final void refreshSelection() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		selectedFiles.clear();
		if (files != null) {
			// Files are added in the set's iteration order, which need not follow position.
			for (Integer position : selectedPositions) {
				selectedFiles.add(files.get(position));
			}
		}
		int total = files == null ? 0 : files.size();
		listener.onPathSelected(getString(total == selectedFiles.size() ? R.string.cloud_no_select : R.string.cloud_all_select));
		listener.onFilesChanged(selectedFiles);
	}
}
