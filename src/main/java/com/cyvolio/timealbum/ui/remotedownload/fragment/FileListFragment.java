package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.remotedownload.FileListActivity;
import com.cyvolio.timealbum.ui.remotedownload.adapter.DirFileAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the sub-directories and .torrent files of a path. Use the
 * {@link FileListFragment#newInstance} factory method to create an instance
 * of this fragment.
 */
public class FileListFragment extends TABaseFragment{
	// the fragment initialization parameters
	private static final String	ARG_REMOVABLE	= "removable";
	private static final String	ARG_PATH		= "path";

	private List<File>			files;
	public FileListFragment() {
		// Required empty public constructor
	}
	public static FileListFragment newInstance(String param1, boolean param2) {
		FileListFragment fragment = new FileListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, param1);
		args.putBoolean(ARG_REMOVABLE, param2);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			currentPath = getArguments().getString(ARG_PATH);
			removable = getArguments().getBoolean(ARG_REMOVABLE);
		}
		// The list must exist before showDirectory runs, because showDirectory skips the reload while
		// files is null.
		files = new ArrayList<File>();
		showDirectory(currentPath);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_file_list, parent, false);
	}
	public String	currentPath;
	public File		currentDir;
	private boolean	removable;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		listView = (ListView) view.findViewById(R.id.file_list);
		// The adapter wraps the same list that showDirectory clears and refills, so later reloads
		// change the adapter's data in place.
		adapter = new DirFileAdapter(getActivity(), files, null, false);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new FileListItemClickListener(this));
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Only a FileListActivity can host this fragment; any other activity fails here with a
			// ClassCastException.
			host = (FileListActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
	}

	/** Reloads the list with the directories and .torrent files under the given path, sorted. */
	public void showDirectory(String path) {
		// The path must be non-null, because new File(null) throws NullPointerException.
		currentDir = new File(path);
		File[] dirFiles = currentDir.listFiles(new TorrentFileFilter());

		// listFiles returns null when the path is not a readable directory, and then the previous
		// contents stay. An empty directory clears the list.
		if (files != null && dirFiles != null) {
			files.clear();
			for (File file : dirFiles) {
				files.add(file);
			}
			Collections.sort(files, new FileListComparator(this));
		}
	}

	FileListActivity host;
	class TorrentFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			// Directories pass whatever their name. The suffix match is case-sensitive, so
			// "a.torrent" is listed and "a.TORRENT" is not.
			return pathname.isDirectory() || pathname.getName().endsWith(".torrent");
		}
	}
	public interface UriCallback {
		void onUriPicked(Uri uri);
	}
	public DirFileAdapter	adapter;
	ListView				listView;
	Map<String, Integer>	scrollPositions	= new HashMap<String, Integer>();
	public void scrollToSaved(String path) {
		// The path must already have a saved position, because unboxing a missing entry throws
		// NullPointerException.
		int savedPosition = scrollPositions.get(path);
		listView.post(new FileListScrollRunnable(this,savedPosition));
	}
	private LinearLayout	emptyView;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (scrollPositions != null){
			scrollPositions.clear();
		}
	}
}
