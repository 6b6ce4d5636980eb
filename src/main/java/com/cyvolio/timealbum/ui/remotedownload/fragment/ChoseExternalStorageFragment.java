package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.remotedownload.adapter.DirFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where to pick a .torrent from: the box's disk (the first row) or one of the phone's storages
 * (internal and any removable card), each listed with whether it is removable.
 */
public class ChoseExternalStorageFragment extends TABaseFragment {

    /** Each listed storage path, and whether it is a removable card. */
    final Map<String, Boolean> storageFlags = new HashMap<String, Boolean>();
    private final List<File> storages = new ArrayList<File>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storages.clear();
        storageFlags.clear();
        // The first row stands for the box's disk; its File is not read.
        storages.add(new File("/"));
        addStorage(Environment.getExternalStorageDirectory());
        File[] appDirs = ContextCompat.getExternalFilesDirs(getActivity(), null);
        for (File dir : appDirs) {
            // .../Android/data/<package>/files lies four levels under the storage's root.
            File root = dir;
            for (int i = 0; i < 4 && root != null; i++) {
                root = root.getParentFile();
            }
            addStorage(root);
        }
        ListView listView = (ListView) view.findViewById(R.id.file_list);
        listView.setAdapter(new DirFileAdapter(getActivity(), storages, storageFlags, true));
        listView.setOnItemClickListener(new StorageDirItemClickListener(this));
    }

    private void addStorage(File root) {
        if (root == null || !root.isDirectory() || storageFlags.containsKey(root.getPath())) {
            return;
        }
        boolean removable;
        try {
            removable = Environment.isExternalStorageRemovable(root);
        } catch (IllegalArgumentException notStorage) {
            return;
        }
        storageFlags.put(root.getPath(), removable);
        storages.add(root);
    }
}
