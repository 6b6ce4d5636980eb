/*
 * Lists completed downloads in an OtherFragment placed in the content container. A title-bar
 * segment pair with values "0" and "1" maps to MODE_ALL and MODE_VIDEO. The chosen mode is read
 * from AppPreferences in onCreate and written back in onDestroy under the same key.
 * showSelectionMode and showNormalMode swap the title bar between the segment view and a
 * select-all/cancel layout while sliding the bottom edit bar in or out. addSelectedToDir turns the
 * fragment adapter's selection into DirTreeNodes for FileManagerPresenter.loadFiles.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.FileManagerPresenter;
import com.cyvolio.timealbum.ui.mine.dir_manager.FileManagerView;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.util.ArrayList;

public class CompletedDownloadActivity extends TABaseActivity implements FileManagerView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_download_activity);
        // The presenter receives this activity as its FileManagerView. The activity is also the
        // context passed to loadFiles later.
        dirManager = new FileManagerPresenter(this);

        // With no saved value, the lookup falls back to mode's initial MODE_ALL, because field
        // initializers have already run before onCreate.
        mode = AppPreferences.getInstance().getInt("completed_download_mode_default", mode);

        fragmentManager = getSupportFragmentManager();
        editBar = (LinearLayout) findViewById(R.id.editBar);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        downloadButton = (Button) findViewById(R.id.download_btn);

        downloadButton.setOnClickListener(new SelectedFilesClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        titleBar = (TitleBarView) findViewById(R.id.title_bar);

        titleBar.getLeftButton().setOnClickListener(new BackClickListener(this));
        // Segment values are MODE_ALL and MODE_VIDEO written as strings, matching the "0" that
        // switchMode selects by value.
        titleBar.setSegments(new String[]{"全部", "影视"}, new String[]{"0", "1"}, mode);
        titleBar.getRightButton().setOnClickListener(new SelectAllClickListener(this));
        titleBar.setOnSelectionChangedListener(new SegmentChangeListener(this));
        titleBar.getTitleText().setVisibility(View.GONE);
        switchMode(mode);
    }


    private int pendingCount = 0;

    /**
     * Only a non-video mode builds a fresh OtherFragment, replaces the content container with it
     * and forces the segment control back to "0". For example, switchMode(1) just records mode 1
     * and commits nothing, so whatever fragment is shown stays.
     */
    public void switchMode(int mode) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        OtherFragment f = null;
        this.mode = mode;
        if (this.mode != MODE_VIDEO) {
            f = new OtherFragment();
            titleBar.getSegmentedControlView().setByValue("0");
        }
        if (f != null) {
            fragmentTransaction.replace(R.id.content, f);
            fragmentTransaction.commit();
        }
    }

    public static final int MODE_ALL = 0;
    public static final int MODE_VIDEO = 1;


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CompletedDownloadActivity.class));
    }


    /**
     * Persisted under "completed_download_mode_default" and read by onAttachFragment and
     * onBackPressed.
     */
    int mode = MODE_ALL;
    private FileManagerPresenter dirManager;
    private FragmentManager fragmentManager;


    //views
    LinearLayout editBar;
    /**
     * Assigned in onAttachFragment when a fragment attaches outside MODE_VIDEO. onBackPressed and
     * addSelectedToDir read its adapter.
     */
    public OtherFragment otherFragment;

    private Button deleteButton, downloadButton;
    private TitleBarView titleBar;


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {

            // A fragment that is not an OtherFragment raises ClassCastException, which is
            // swallowed, so the previous reference stays in place.
            if (mode != MODE_VIDEO) {
                otherFragment = (OtherFragment) fragment;
            }

        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onBackPressed() {
        // In MODE_ALL, the first back press returns a selecting list to LIST_TYPE_NORMAL, and only
        // a press on a normal list finishes. In other modes, back finishes at once.
        if (mode == MODE_ALL) {
            if (otherFragment.getAdapter().listType == OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL) {
                finish();
            } else {
                otherFragment.setListType(OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL);
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("dev_user", "CompletedDownloadActivity onDestroy ");
        AppPreferences.getInstance().setInt("completed_download_mode_default", mode);
    }


    /**
     * Lets showLoading toast only the first tips per activity instance; later calls are ignored.
     */
    private boolean tipShown = false;

    @Override
    public void showUsbInfo(XLUSBInfoResponse result) {

    }

    public void showLoading(String tips) {
        if (!tipShown) {
            showToastWithDuration(tips, Toast.LENGTH_SHORT);
            tipShown = true;
        }
    }

    @Override
    public void dismissLoading2() {

    }

    @Override
    public void showMessage(String tips) {

    }

    @Override
    public void showChildren(XLDirChildren children, String id, String filepath) {

    }

    @Override
    public void showFiles(XLFileRtnResult[] result) {

    }

    @Override
    public void appendFiles(XLFileRtnResult[] result) {

    }

    @Override
    public void showCounts(XLFileCntRtnResult[] result) {

    }

    @Override
    public void showNoFiles() {

    }

    @Override
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {

    }

    @Override
    public void showPath(String path) {
        showToast(path);
    }

    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private static final int ANIMATION_DURATION = 200;

    /**
     * Any running slide is cancelled first, so two animations do not fight over translationY. The
     * bar then starts one title-bar height below its place and slides to 0 over 200 ms.
     */
    public void showEditBar() {
        editBar.animate().cancel();
        editBar.setTranslationY((int) getResources().getDimension(R.dimen.title_bar_height));
        editBar.animate().translationY(0).setDuration(ANIMATION_DURATION)
                .setInterpolator(interpolator).setListener(new BtTaskCheckListener(this)).start();
    }

    public void hideEditBar() {
        editBar.animate().cancel();
        // Slides from the current offset to one title-bar height down, so a show that was cut
        // short still ends fully hidden.
        editBar.animate().translationY((int) getResources().getDimension(R.dimen.title_bar_height)).setDuration(ANIMATION_DURATION)
                .setInterpolator(interpolator).setListener(new EmptyHintHideListener(this)).start();
    }


    /**
     * The right button becomes a "select all" text button with small padding, and the left becomes
     * a "cancel" text button; both lose their background drawables. The title starts at zero items
     * selected.
     */
    public void showSelectionMode() {

        titleBar.getSegmentedControlView().setVisibility(View.GONE);

        titleBar.getRightButton().setText("全选");
        titleBar.getRightButton().setBackgroundResource(0);
        titleBar.getRightButton().setPadding(DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(2.0F));
        titleBar.getRightButton().setVisibility(View.VISIBLE);

        titleBar.getLeftButton().setText("取消");
        titleBar.getLeftButton().setBackgroundResource(0);
        titleBar.getTitleText().setVisibility(View.VISIBLE);
        titleBar.getTitleText().setText("已选择0项");

        showEditBar();
    }

    /**
     * Restores the back drawable and the segment control and hides the title and right button,
     * undoing showSelectionMode.
     */
    public void showNormalMode() {
        titleBar.getLeftButton().setText("");
        titleBar.getLeftButton().setBackgroundResource(R.drawable.topbar_back_white_btn_selector);
        titleBar.getSegmentedControlView().setVisibility(View.VISIBLE);
        titleBar.getTitleText().setVisibility(View.GONE);
        titleBar.getRightButton().setText("");
        titleBar.getRightButton().setVisibility(View.GONE);

        hideEditBar();
    }

    @Override
    public void showTipLoading(int errcode, boolean maxdl_max_task_full) {

    }

    @Override
    public void showTip(int errcode) {

    }

    /**
     * Writes into the title bar's text view. This overloads, rather than overrides, Activity's
     * setTitle(CharSequence).
     */
    public void setTitle(String title) {
        titleBar.getTitleText().setText(title);
    }

    @Override
    public void setLoading(boolean loading) {

    }

    public TitleBarView getTitleBar() {
        return titleBar;
    }

    /**
     * 把选中的文件缓存到手机，暂不支持文件夹
     *
     */

    final void addSelectedToDir() {
        // The list is presized to the selection count. Each selected file becomes a DirTreeNode
        // named by FileUtil.getFileName of its path, keeping its type and size, with the full path
        // as its label.
        ArrayList<XLDirChildren.DirTreeNode> files = new ArrayList<XLDirChildren.DirTreeNode>(otherFragment.getAdapter().selectedFiles.size());
        for (XLDownloadFile file : otherFragment.getAdapter().selectedFiles) {
            // An entry of type 1 aborts the whole call at the first such entry: no stat event and
            // no loadFiles. The list keeps its current type, and nodes built so far are dropped.
            if (file.getType() == 1) {
                showToast("暂不支持缓存文件夹到手机");
                return;
            }
            java.lang.String name = FileUtil.getFileName(file.getPath());
            XLDirChildren.DirTreeNode node = new XLDirChildren.DirTreeNode(name, file.getType(),
                    file.getSize());
            XLLog.log(TAG, "filesize--->" + file.getSize());
            node.setLabel(file.getPath());
            files.add(node);
        }
        StatHelperConst.buffer_statistic_4.onEvent();
        dirManager.loadFiles(this, files);
        // After the hand-off, the list returns to LIST_TYPE_NORMAL, leaving selection mode.
        otherFragment.setListType(OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL);
    }


}
