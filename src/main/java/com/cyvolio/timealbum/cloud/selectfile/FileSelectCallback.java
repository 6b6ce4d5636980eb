package com.cyvolio.timealbum.cloud.selectfile;

import java.io.File;
import java.util.List;

/**
 * Events a file selection view reports: chosen index, chosen path, file list and select-all state.
 */
public interface FileSelectCallback {

    void onIndexSelected(int index);

    void onPathSelected(String path);

    void onFilesChanged(List<File> files);

    void onSelectAllChanged(boolean isAll);

}
