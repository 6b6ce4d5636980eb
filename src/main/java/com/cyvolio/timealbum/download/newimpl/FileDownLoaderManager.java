/*
 * Static helpers over a DownloadEngine that list its tasks, look one up by path, or create an
 * engine from a type code.
 */
package com.cyvolio.timealbum.download.newimpl;

import com.cyvolio.timealbum.download.newimpl.httpsinglethread.SingleThreadDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileDownLoaderManager {

    private static final String TAG = FileDownLoaderManager.class.getSimpleName();

    public static List<DownloadTask> getAllTasks(DownloadEngine downloadEngine) {
        List<DownloadTask> downloadTaskList = new ArrayList<>();

        // Copies the map's values into a new list in the map's iteration order.
        for (Map.Entry<String, DownloadTask> entry : downloadEngine.getTaskMap().entrySet()) {
            downloadTaskList.add(entry.getValue());
        }

        return downloadTaskList;
    }

    public static DownloadTask getTask(DownloadEngine downloadEngine, String path) {
        return downloadEngine.getTaskProgress(path);
    }

    public static DownloadEngine createEngine(int type) {
        // Type 1 is the only code that yields an engine; every other code returns null.
        if (type == 1) {
            return new SingleThreadDownloader();
        }

        return null;
    }

}
