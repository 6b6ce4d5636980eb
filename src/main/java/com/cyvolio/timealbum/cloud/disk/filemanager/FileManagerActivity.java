/*
 * Hosts a stack of directory fragments in a container view, together with a shared top bar, a
 * search bar, toolbar buttons and a bottom action bar. Most toolbar clicks are routed to the
 * current fragment. The left button and system back both go through goBack, which lets the
 * fragment consume back first and then pops the stack. Fragments call back into the activity to
 * set the title, the right-button text and the top-bar edit state, and to open further
 * directories. Device mode events close the page once the cloud disk is unavailable.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.a.CloudSearchDialog;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.page.CloudSearchActivity;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

public class FileManagerActivity extends CloudBaseActivity {

    /**
     * Created in onCreate; goBack, openDirectory and onClick dereference it, so they rely on
     * onCreate having run.
     */
    FragmentStack navigator;

    private TextView leftButton;

    private TextView titleText;

    private TextView rightButton;

    private BottomBar bottomBar;

    private TextView searchBar;

    private TextView newFolderButton;

    private TextView uploadButton;

    private TextView selectButton;

    /**
     * 使用 ROOT_PATH 作为根目录来跳转
     */
    public static final String ROOT_PATH = "root_path";

    /**
     * Starts the activity at dirPath; a null or empty path falls back to ROOT_PATH in onCreate.
     */
    public static void start(Context context, String dirPath) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        intent.putExtra("dirPath", dirPath);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only to the current fragment and only while it is attached. A
        // result that arrives before the stack exists or while no fragment is attached is dropped.
        if (navigator != null && navigator.getCurrent() != null && navigator.getCurrent().isAdded()) {
            navigator.getCurrent().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_file_manager);
        // Registered here and unregistered in onDestroy, so device mode events reach
        // onEventMainThread for the activity's whole life.
        EventBusUtil.register(this);

        initViews();
        initBottomBar();

        navigator = new FragmentStack(savedInstanceState, cloudActivity, R.id.fl_fragment_container);
        String dirPath = getIntent().getStringExtra("dirPath");
        // A missing or empty extra opens the ROOT_PATH marker, so start(context, "") shows the
        // root.
        dirPath = TextUtils.isEmpty(dirPath) ? ROOT_PATH : dirPath;
        navigator.openDirectory(dirPath);
    }

    private void initViews() {
        leftButton = (TextView) findViewById(R.id.left_btn);
        titleText = (TextView) findViewById(R.id.tv_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);

        searchBar = (TextView) findViewById(R.id.tv_search_bar);
        newFolderButton = (TextView) findViewById(R.id.iv_new_folder);
        uploadButton = (TextView) findViewById(R.id.iv_upload_file);
        selectButton = (TextView) findViewById(R.id.iv_select_item);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        searchBar.setOnClickListener(this);
        newFolderButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

    private void initBottomBar() {
        bottomBar = (BottomBar) findViewById(R.id.bb_file_manager);

        List<EditCallback> actions = CollectionUtil.newArrayList();

        // Buttons are added in list order, so save appears before delete. Each button's
        // ConfirmSelectListener hands the press to its action.
        SaveToPhoneAction saveAction = new SaveToPhoneAction(this, R.drawable.btn_download_selector, R.string.download_to_phone);

        DeleteAction deleteAction = new DeleteAction(this, R.drawable.btn_delete_selector, R.string.delete);

        actions.add(saveAction);
        actions.add(deleteAction);

        for (EditCallback callback : actions) {
            // addButton takes the text id before the icon id, the reverse of the order used by the
            // action constructors.
            bottomBar.addButton(callback.getTextResId(), callback.getIconResId(), new ConfirmSelectListener(this, callback));
        }
    }

    // 这里统一处理点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
            case R.id.iv_new_folder:
            case R.id.iv_upload_file:
            case R.id.iv_select_item:
                // These four buttons are handled by the current fragment, which must not be null
                // when they are clicked.
                navigator.getCurrent().onClick(v);
                break;
            case R.id.tv_search_bar:
                showSearchPopup();
                break;
            default:
                break;
        }
    }

    // 显示搜索框
    CloudSearchDialog searchPopup;
    DeleteConfirmDialog deleteDialog;

    private void showSearchPopup() {
        // Without an available cloud disk the search popup is not shown at all.
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            return;
        }
        // The dialog, its gravity and its search listener are set up once. The keyword, history
        // and result listener are refreshed on each show, so the popup reflects the latest
        // history.
        if (searchPopup == null) {
            searchPopup = new CloudSearchDialog(activity);
            searchPopup.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
            searchPopup.setOnSearchListener(new SearchEditorListener(this));
        }
        searchPopup.setKeyword("");
        String[] historyArray = CloudSearchActivity.SearchHistory.getInstance().getWordArray();
        searchPopup.setHistoryItems(historyArray);
        searchPopup.setOnResultClickListener(new SearchItemClickListener(this, historyArray));
        searchPopup.show();
    }

    private void openSearch(String searchString) {
        Intent intent = new Intent(activity, CloudSearchActivity.class);
        intent.putExtra("search_type", 226111L);
        intent.putExtra("search_text", searchString);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    // 磁盘不可用时关闭页面
    public void onEventMainThread(DeviceModeEvent event) {
        // Every device mode event triggers a recheck, and the page closes only if the disk is now
        // unavailable.
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
            closeActivity();
        }
    }

    // 点击系统回退键
    @Override
    public void onBackPressed() {
        goBack();
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void showLoading(String text) {
        rightButton.setText(text);
    }

    /**
     * isEditing switches the left button between a text cancel button and a back icon, and shows
     * or hides the right button. Separately, a count below 1 disables the new-folder, upload and
     * select buttons, and any higher count enables them. The search bar stays enabled in both
     * cases.
     */
    public void updateTopBar(int selectedCount, boolean isEditing) {
        if (isEditing) {
            leftButton.setText("取消");
            leftButton.setBackgroundDrawable(null);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setText("");
            leftButton.setBackgroundResource(R.drawable.topbar_back_white_btn_selector);
            rightButton.setVisibility(View.INVISIBLE);
        }

        if (selectedCount < 1) {
            searchBar.setEnabled(true);
            newFolderButton.setEnabled(false);
            uploadButton.setEnabled(false);
            selectButton.setEnabled(false);
        } else {
            searchBar.setEnabled(true);
            newFolderButton.setEnabled(true);
            uploadButton.setEnabled(true);
            selectButton.setEnabled(true);
        }
    }

    public void openDirectory(String dirPath) {
        navigator.openDirectory(dirPath);
    }

    // 当前页面未处理返回且已无上一级时关闭页面
    public void goBack() {
        // If handleBack returns true, the fragment has consumed back. Otherwise the stack is
        // popped, and the activity finishes only when the stack's goBack returns true.
        if (!navigator.getCurrent().handleBack()) {
            if (navigator.goBack()) {
                finish();
            }
        }
    }

    public void closeActivity() {
        finish();
    }
}
