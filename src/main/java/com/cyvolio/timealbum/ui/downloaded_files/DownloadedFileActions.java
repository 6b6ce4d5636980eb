/*
 * Declares the actions the downloaded-files screen asks of its presenter: entering edit mode,
 * deleting selected files, and checking whether a selection can be downloaded.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.app.Activity;

import java.util.List;

public interface DownloadedFileActions {
    void enterEditMode();
    void deleteFiles(final Activity activity, final List<DownloadedFilesViewModel> models);
    boolean canDownload(List<DownloadedFilesViewModel> models);
}
