/*
 * Hosts the two remote-download lists as fragments in one container and shows one while hiding the
 * other. The fields editMode and tabIndex are the state that the title bar, the edit bar and both
 * fragments' adapters follow. enterEditMode and exitEditMode switch the current adapter and the
 * title buttons together, and switchTab always ends the edit mode before it changes the page. The
 * edit bar's start and pause buttons act on the downloading page and are hidden on the completed
 * tab, while delete asks for confirmation first. The RemoteDownloadHost methods expose this state
 * and the prompts, and getTaskManager returns the downloading page whichever tab is shown.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.remotedownload.adapter.TaskListAdapter;
import com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl.RemoteDownloadedListFragment;
import com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl.RemoteDownloadingListFragment;
import com.cyvolio.timealbum.ui.view.TitleBarView;

/**
 * The remote-download task lists of the current box: the downloading tab and the completed tab,
 * with an edit mode that selects tasks to start, pause or delete. Started with the tab to show
 * (extra "defaultMode": 0 downloading, 1 completed), also by class name from a push and from the
 * sniffer.
 */
public class RemoteDownloadListActivity extends TABaseActivity implements RemoteDownloadHost {

    /**
     * The intent extra read in onCreate. Only the value 1 selects the completed tab; a missing
     * extra or any other number, such as 2, falls back to the downloading tab.
     */
    static final String EXTRA_DEFAULT_MODE = "defaultMode";

    /** 0 browses the lists, 1 is the edit mode. */
    int editMode = 0;
    /** 0 is the downloading tab, 1 the completed tab. */
    int tabIndex = 0;

    /**
     * Found again by the tag "downloading" after a restore; see onCreate.
     */
    RemoteDownloadingListFragment downloadingPage;
    RemoteDownloadedListFragment finishedPage;
    /** The edit bar; it fades out when the edit mode ends and is then gone. */
    View bottomBar;

    private TitleBarView titleBar;
    private View startButton;
    private View pauseButton;

    /**
     * Puts the tab choice into the launch intent; the activity itself maps every value other than
     * 1 to the downloading tab.
     */
    public static void start(Activity activity, int defaultMode) {
        Intent intent = new Intent(activity, RemoteDownloadListActivity.class);
        intent.putExtra(EXTRA_DEFAULT_MODE, defaultMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_download_list);
        // For example, a defaultMode of 1 gives tabIndex 1, while 0, 5 or no extra at all give 0.
        tabIndex = getIntent().getIntExtra(EXTRA_DEFAULT_MODE, 0) == 1 ? 1 : 0;

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.getLeftButton().setOnClickListener(new BackOrExitListener(this));
        titleBar.getRightButton().setOnClickListener(new SelectAllOrAddListener(this));
        titleBar.setSegments(new String[]{"下载中", "已完成"}, new String[]{"0", "1"}, tabIndex);
        titleBar.setOnSelectionChangedListener(new SegmentChangeListener(this));

        bottomBar = findViewById(R.id.remote_edit_bar);
        startButton = findViewById(R.id.remote_edit_start);
        pauseButton = findViewById(R.id.remote_edit_pause);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelection()) {
                    // Runs only after hasSelection found at least one selected task, which
                    // otherwise shows its toast instead.
                    downloadingPage.startTasks(null);
                }
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelection()) {
                    downloadingPage.pauseTasks(null);
                }
            }
        });
        findViewById(R.id.remote_edit_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelection()) {
                    confirmDelete();
                }
            }
        });

        // Pages restored with the saved state are kept, not added a second time.
        downloadingPage = (RemoteDownloadingListFragment) getSupportFragmentManager().findFragmentByTag("downloading");
        finishedPage = (RemoteDownloadedListFragment) getSupportFragmentManager().findFragmentByTag("finished");
        // If either tag is missing, both pages are created and added. commitNow adds them
        // synchronously, so the exitEditMode and switchTab calls just below can already read their
        // adapters.
        if (downloadingPage == null || finishedPage == null) {
            downloadingPage = RemoteDownloadingListFragment.newInstance();
            finishedPage = RemoteDownloadedListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.remote_task_container, downloadingPage, "downloading")
                    .add(R.id.remote_task_container, finishedPage, "finished")
                    .commitNow();
        }
        // editMode is still 0 here, so the edit bar is hidden at once, without the fade.
        exitEditMode();
        switchTab();

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // The offline prompt is offered only when a current device exists and reports offline;
        // with no device, nothing is shown.
        if (device != null && device.isOffline()) {
            DialogUtil.showTwoButtonDialog(this, "温馨提示", "当前设备离线，是否启动诊断工具排查问题？", "取消", "确定",
                    new DismissDialogListener(this), new DiagnoseListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only ends the edit mode, and a second back then leaves the screen.
        if (editMode == 1) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the list of tabIndex; a tab change also ends the edit mode. */
    void switchTab() {
        exitEditMode();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabIndex == 0) {
            transaction.show(downloadingPage).hide(finishedPage);
        } else {
            transaction.show(finishedPage).hide(downloadingPage);
        }
        // commitAllowingStateLoss lets a tab change that arrives after the state was saved go
        // through instead of throwing.
        transaction.commitAllowingStateLoss();
        // Starting and pausing only apply to the downloading tab, so both buttons are gone on the
        // completed tab and only delete remains.
        startButton.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
    }

    private TaskListAdapter currentAdapter() {
        // The two pages expose their adapters through differently named getters; either one may
        // return null, and every caller checks for that.
        return tabIndex == 0 ? downloadingPage.getTaskAdapter() : finishedPage.getAdapter();
    }

    private boolean hasSelection() {
        if (currentAdapter() != null && currentAdapter().getSelectedCount() > 0) {
            return true;
        }
        // No adapter, or 0 selected tasks, ends in this toast and false, so no edit-bar action
        // runs.
        showToast("请先选择任务");
        return false;
    }

    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("确定要删除这些任务？");
        dialog.getDeleteCheckBox().setText("同时删除硬盘上的文件");
        dialog.getDeleteCheckBox().setVisibility(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButtonListener(new DismissDialogListener(this));
        // The right button confirms the delete; the checkbox shown above lets the user also remove
        // the files from the disk.
        dialog.setRightButtonListener(new ConfirmSelectListener(this));
        dialog.show();
    }

    /** The title tells how many tasks are selected. */
    void updateSelectionUi() {
        if (editMode == 1 && currentAdapter() != null) {
            // For example, with 3 tasks selected, the title reads 已选择3项. Outside edit mode the
            // title is left as it is.
            titleBar.getTitleText().setText(String.format("已选择%d项", currentAdapter().getSelectedCount()));
        }
    }

    void exitEditMode() {
        boolean wasEditing = editMode == 1;
        editMode = 0;
        // Both pages are reset, not only the current one, so no page is left with a selection or
        // in edit mode.
        for (TaskListAdapter adapter : new TaskListAdapter[]{downloadingPage.getTaskAdapter(), finishedPage.getAdapter()}) {
            if (adapter != null) {
                adapter.clearSelection();
                adapter.setEditMode(false);
            }
        }
        titleBar.getTitleText().setText("远程下载");
        titleBar.getLeftButton().setText("");
        titleBar.getRightButton().setText("新建");
        // The segments were disabled by enterEditMode so that the tab cannot change while tasks
        // are selected.
        titleBar.getSegmentedControlView().setEnabled(true);
        if (wasEditing) {
            // The fade runs only when the edit mode was on; HideAnimListener then ends it.
            // Otherwise the bar is simply set to GONE.
            ObjectAnimator fade = ObjectAnimator.ofFloat(bottomBar, "alpha", 1f, 0f);
            fade.addListener(new HideAnimListener(this));
            fade.start();
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    // ---- RemoteDownloadHost ----

    @Override
    public boolean isEditMode() {
        return editMode == 1;
    }

    @Override
    public void enterEditMode() {
        // Entering twice, or before the current page has an adapter, does nothing.
        if (editMode == 1 || currentAdapter() == null) {
            return;
        }
        editMode = 1;
        currentAdapter().setEditMode(true);
        titleBar.getLeftButton().setText("取消");
        titleBar.getRightButton().setText("全选");
        titleBar.getSegmentedControlView().setEnabled(false);
        // The bar must be visible before its alpha animation starts from 0 to 1, or the fade-in
        // would not show.
        bottomBar.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(bottomBar, "alpha", 0f, 1f).start();
        // Writes the selected count into the title straight away, since editMode is now 1.
        updateSelectionUi();
    }

    @Override
    public void hideEditBar() {
        // Ends the whole edit mode, not only the bar: selections are cleared and the title is
        // reset.
        exitEditMode();
    }

    @Override
    public void onSelectionCleared() {
        updateSelectionUi();
    }

    @Override
    public void onNotLoggedIn() {
        DialogUtil.showNeedLoginDialog(this);
    }

    @Override
    public void onNoDevice() {
        DialogUtil.showNeedConnectDialog(this);
    }

    @Override
    public void showUnavailableTip() {
        showToast("任务暂不可用");
    }

    @Override
    public void showNotAdmin() {
        showToast("只有设备管理员才能操作远程下载任务");
    }

    @Override
    public boolean isHostFinishing() {
        return isFinishing();
    }

    @Override
    public Resources getHostResources() {
        return getResources();
    }

    @Override
    public TaskManager getTaskManager() {
        // Always the downloading page, even while the completed tab is shown.
        return downloadingPage;
    }
}
