package com.cyvolio.timealbum.ui.remotedownload;

import android.content.res.Resources;

import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.LoadingHost;

import java.util.List;

/**
 * The screen that holds the remote-download task lists (RemoteDownloadListActivity,
 * MobileDeviceActivity): its edit mode, its prompts, and the list that starts and pauses tasks.
 */
public interface RemoteDownloadHost extends LoadingHost {

    /** The list that starts and pauses tasks (the downloading list). */
    interface TaskManager {
        void startTasks(List<TaskInfo> tasks);

        void pauseTasks(List<TaskInfo> tasks);
    }

    boolean isEditMode();

    void enterEditMode();

    /** Leaves the edit mode and hides its bar. */
    void hideEditBar();

    /** The selection of a list changed. */
    void onSelectionCleared();

    void onNotLoggedIn();

    void onNoDevice();

    /** The box does not allow remote download. */
    void showUnavailableTip();

    void showNotAdmin();

    boolean isHostFinishing();

    Resources getHostResources();

    TaskManager getTaskManager();
}
