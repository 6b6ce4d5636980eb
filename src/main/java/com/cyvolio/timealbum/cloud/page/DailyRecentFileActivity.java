/*
 * Lists the cloud files recorded for one day, fetched PAGE_SIZE at a time, and lets the user
 * share, save or delete them one at a time through a menu or in bulk through an edit mode. start()
 * passes the date and count as extras, and onCreate reads them and builds the pull-to-refresh
 * list. refresh() and loadPage() then send a RecentObtainFileListTask request whose callback
 * receives this activity. Edit state lives in editMode and selectedPositions. refreshUi() rebuilds
 * selectedFiles from those positions and redraws the title bar and bottom bar, so it has to run
 * after every change to the selection or the mode.
 */
package com.cyvolio.timealbum.cloud.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.EmptyViewFactory;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.net.request.RecentObtainFileListTask;
import com.cyvolio.timealbum.cloud.utils.DateFormatUtil;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 某个日期下的文件列表(PAGE_SIZE 50)
 */

public class DailyRecentFileActivity extends CloudBaseActivity{
    /**
     * Number of files requested per page; loadPage multiplies it by pageIndex to get the request
     * offset.
     */
    private static final int PAGE_SIZE = 50;
    private static final long REFRESH_DELAY = 300;
    private static final long TOAST_DELAY = 1000;

    private RenameFileDialog recentFileAdapter;


    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    PullToRefreshListView pullRefreshListView;

    FileEditDialog operateMenuDialog;
    /**
     * Labels of the single-file menu shown by showFileMenu, in display order.
     */
    static final String[] MENU_ITEMS = {"分享", "保存到手机", "删除"};
    List<RecentFileItem> files = new ArrayList<>();

    BaseAdapter listAdapter;
    View emptyView;


    /** 底部操作栏 */
    private BottomBar bottomBar;

    /** 选中文件可执行的操作 */
    private List<EditCallback<RecentFileItem>> editItems;

    DeleteConfirmDialog downloadAction;
    DeleteConfirmDialog deleteAction;

    /** 是否是编辑状态 */
    boolean editMode;
    /** 选中文件的位置 */
    Set<Integer> selectedPositions = new HashSet<>();
    /** 选中的文件 */
    List<RecentFileItem> selectedFiles = new LinkedList<>();


    ShareHelper shareHelper = new ShareHelper();

    /**
     * Day being listed, as received in the "date" extra; getTitleDate and getDateParam replace an
     * empty value with today's date and store it back here.
     */
    String date;
    //当前页面显示文件总数
    int count;
    //当前显示文件为PAGE_SIZE的第几页
    int pageIndex;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_daily_recent);
        // The views must be found before initPullToRefresh configures the list, and the adapter
        // must exist before initData runs, because initData calls exitEditMode, whose refreshUi
        // notifies listAdapter.
        initViews();
        initPullToRefresh();
        initData();
        handler = new Handler();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to shareHelper without filtering on the request code.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Activity activity, String date, int count) {
        // An empty date is refused here, so the screen never opens through this method without a
        // day to list.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        Intent intent = new Intent(activity, DailyRecentFileActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("count", count);
        activity.startActivity(intent);
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        titleText = (TextView) findViewById(R.id.tv_title_text);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_recent_list);
        bottomBar = (BottomBar) findViewById(R.id.bb_recent);
        // Passing null shows the edit icon instead of a text label on the right button, which is
        // the view-mode look.
        setRightButton(null);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        initBottomBar();
    }

    private void initBottomBar() {
        editItems = CollectionUtil.newArrayList();
        EditCallback<RecentFileItem> edit1 = new DownloadSelectedCallback(this, R.drawable.btn_download_selector,
                R.string.download_to_phone);
        EditCallback<RecentFileItem> edit3 = new DeleteSelectedCallback(this, R.drawable.btn_delete_selector,
                R.string.delete);
        editItems.add(edit1);
        editItems.add(edit3);
        // Each action gets one bottom bar button, added in editItems order (download, then
        // delete), and its click goes through a SelectedPositionLogListener wrapping that action.
        for (EditCallback<RecentFileItem> item : editItems) {
            bottomBar.addButton(item.getTextResId(), item.getIconResId(),
                    new SelectedPositionLogListener(this, item));
        }
    }

    private void initPullToRefresh() {
        emptyView = EmptyViewFactory.createEmptyView(activity, 5);
        pullRefreshListView.setEmptyView(emptyView);
        initAdapter();
        // BOTH enables pulling down at the top and pulling up at the bottom; the header proxy
        // (true, false) and the footer proxy (false, true) then get the labels for refreshing and
        // for loading more.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        LoadingLayoutProxy headerProxy = pullRefreshListView.getLoadingLayoutProxy(true, false);
        headerProxy.setPullLabel(activity.getString(R.string.down_pull_refresh));
        headerProxy.setRefreshingLabel(activity.getString(R.string.refreshing));
        headerProxy.setReleaseLabel(activity.getString(R.string.release_refresh));
        LoadingLayoutProxy footerProxy = pullRefreshListView.getLoadingLayoutProxy(false, true);
        footerProxy.setPullLabel(activity.getString(R.string.up_pull_load));
        footerProxy.setRefreshingLabel(activity.getString(R.string.loading));
        footerProxy.setReleaseLabel(activity.getString(R.string.release_load_more));
        pullRefreshListView.setOnRefreshListener(new RecentFileRefreshListener(this));
        pullRefreshListView.setOnItemClickListener(new RecentFileItemClickListener(this));
        ListView actualListView = pullRefreshListView.getRefreshableView();
        actualListView.setOnItemLongClickListener(new RecentFileItemLongClickListener(this));
    }


    private void initAdapter() {
        listAdapter = new RecentFileAdapter(this);
        pullRefreshListView.setAdapter(listAdapter);
    }

    void showFileMenu(RecentFileItem item) {
        // The dialog is built once and reused; the title and item callback are replaced on every
        // call so the menu acts on the item passed in last.
        if (operateMenuDialog == null) {
            operateMenuDialog = new FileEditDialog(activity, Arrays.asList(MENU_ITEMS), getString(R.string.operate_menu));
        }
        operateMenuDialog.setTitleText(String.format(getString(R.string.cloud_menu_title_file), item.getName()));
        operateMenuDialog.setItemCallback(new RecentFileMenuActionListener(this, item));
        operateMenuDialog.show();
    }

    private void initData() {
        date = getIntent().getStringExtra("date");
        count = getIntent().getIntExtra("count", 0);
        titleText.setText(getTitleDate());
        // exitEditMode resets the selection and draws the view-mode title bar before the first
        // request is sent.
        exitEditMode();
        refresh();
    }

    final void refresh() {
        pageIndex = 0;
        loadPage();
    }

    final void loadPage() {
        // Requests PAGE_SIZE items from offset pageIndex * PAGE_SIZE, for example offset 100 when
        // pageIndex is 2; the same dashed date is given for both date arguments.
        RecentObtainFileListTask.fetchFileList(pageIndex * PAGE_SIZE,
                PAGE_SIZE,
                getDateParam(),
                getDateParam(),
                null,
                null,
                new RecentFileListCallback(this));

        // The blocking loading indicator appears only on a first load with nothing listed yet;
        // during a pull gesture the list's own header or footer already shows progress.
        if (!pullRefreshListView.isRefreshing() && files.size() == 0) {
            showLoading(getString(R.string.cloud_obtaining_data), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        files.clear();
        selectedPositions.clear();
        selectedFiles.clear();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DeviceModeEvent event) {
        // Any device mode change triggers a check; the screen closes with a toast only when the
        // cloud disk is no longer available, and otherwise stays as it is.
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                handleBack();
                break;
            case R.id.right_btn:
                 // In edit mode the right button toggles select all: if every position is already
                 // selected it clears them, otherwise it adds positions 0 to files.size()-1. With
                 // an empty list both sizes are 0, so it counts as all selected and clears.
                 if (editMode) {
                    boolean selectedAll = (selectedPositions.size() == files.size());
                    if  (selectedAll) {
                        selectedPositions.clear();
                    } else {
                        for (int i = 0; i < files.size(); i++) {
                            selectedPositions.add(i);
                        }
                    }
                    refreshUi();
                } else {
                    enterEditMode();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Back, from the key or the left button, first leaves edit mode and finishes the activity only
     * when not editing.
     */
    public void handleBack() {
        if (editMode) {
            exitEditMode();
        } else {
            finish();
        }
    }

    private void enterEditMode() {
        enterEditModeAt(-1);
    }

    /**
     * A negative pos enters edit mode with nothing selected (enterEditMode passes -1); a pos of 0
     * or more starts with that one row selected.
     */
    void enterEditModeAt(int pos) {
        editMode = true;
        selectedPositions.clear();
        if (pos >= 0) {
            selectedPositions.add(pos);
        }
        refreshUi();
    }

    final void exitEditMode() {
        editMode = false;
        selectedPositions.clear();
        refreshUi();
    }


    final void refreshUi() {
        listAdapter.notifyDataSetChanged();
        selectedFiles.clear();
        // selectedFiles is not kept on its own: it is emptied and refilled from selectedPositions
        // here, in the HashSet's iteration order rather than list order.
        for (int position : selectedPositions) {
            selectedFiles.add(files.get(position));
        }

        boolean selectAll = selectedPositions.size() == files.size();
        if (editMode) {

            // The title shows the selected count against the total, for example 3 and 20 formatted
            // into cloud_selected_count.
            titleText.setText(String.format(getString(R.string.cloud_selected_count),
                    selectedPositions.size(), files.size()));
            showLoading(getString(R.string.cancel));
            // The right button offers the opposite of the current state: cloud_no_select when
            // everything is selected, cloud_all_select otherwise.
            setRightButton(selectAll ? getString(R.string.cloud_no_select) : getString(R.string.cloud_all_select));
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getTitleDate());
            showLoading(null);
            setRightButton(null);
            bottomBar.setVisibility(View.GONE);
        }

        // Bottom bar actions stay disabled while nothing is selected, in both modes.
        if( selectedFiles.size()==0) {
            bottomBar.setAllItemsEnabled(false);
        } else  {
            bottomBar.setAllItemsEnabled(true);
        }
    }

    //显示左侧按钮取消按钮还是返回按钮
    private void showLoading(String text) {
        // null restores the back-arrow drawable with no text; any other text, such as the cancel
        // label in edit mode, replaces the drawable.
        if (text == null) {
            leftButton.setText("");
            leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_back_white_btn_selector));
        } else {
            leftButton.setText(text);
            leftButton.setBackgroundDrawable(null);
        }
    }

    //显示右侧按钮 (全选)还是(编辑)
    private void setRightButton(String text) {
        // Same scheme as showLoading(String): null puts back the edit drawable, and a text label
        // removes it.
        if (text == null) {
            rightButton.setText("");
            rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.transit_edit_btn));
        } else {
            rightButton.setText(text);
            rightButton.setBackgroundDrawable(null);
        }
    }

    private String getTitleDate() {
        // Falling back to today's compact date and storing it means a later getDateParam call uses
        // the same day; toChineseMonthDay then formats it for the title.
        if (TextUtils.isEmpty(date)) {
            date = DateFormatUtil.formatCompactDate(System.currentTimeMillis());
        }
        return DateFormatUtil.toChineseMonthDay(date);
    }

    private String getDateParam() {
        if (TextUtils.isEmpty(date)) {
            date = DateFormatUtil.formatCompactDate(System.currentTimeMillis());
        }
        return DateFormatUtil.toDashDate(date);
    }

}
