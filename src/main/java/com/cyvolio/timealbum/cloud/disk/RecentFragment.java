/*
 * Shows the cloud disk's recent files in a pull-to-refresh list, with a share, save or delete menu
 * for each item. onActivityCreated sets up the adapter and list and calls loadData. onDeviceReady
 * stores the current device and, if the disk is available, calls requestRecentFiles, which asks
 * RecentObtainFileListTask for files from the last 29 days and hands the reply to
 * RecentListCallback. Row clicks go to RecentItemClickListener, and showFileMenu reuses a single
 * menu dialog. showStatusView switches between the list frame and an error panel.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.EmptyViewFactory;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.net.request.RecentObtainFileListTask;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.DateFormatUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RecentFragment extends DiskBaseFragment {

    /**
     * Passed to fetchFileList right after a start of 0; every request in this class uses that same
     * start, so each asks for the same leading window of 6.
     */
    private static final int FETCH_COUNT = 6;
    /**
     * Literal labels of the per-item menu (share, save to phone, delete), in display order; the
     * dialog is built from these strings rather than from resources.
     */
    static final String[] MENU_ITEMS = new String[]{"分享", "保存到手机", "删除"};
    PullToRefreshListView pullToRefreshListView;
    DeleteConfirmDialog confirmDialog;
    FileEditDialog simpleMenuDialog;
    XLDevice currentDevice;
    Handler uiHandler;
    BaseAdapter baseAdapter;
    private static final long DELAY_MILLIS = 300L;
    View emptyView;
    /**
     * Starts empty; requestRecentFiles checks its size to decide whether the blocking overlay is
     * needed.
     */
    List<RecentFileItem> recentFileItemList = new ArrayList<RecentFileItem>();
    private View rlFrameListView;
    private TextView tvErrorTip;
    private TextView tvErrorAction;
    private ImageView ivErrorIcon;
    private View errorView;
    ShareHelper shareHelper = new ShareHelper();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so a share flow started by shareHelper receives the result of the activity it
        // launched.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    private static final int RECENT_DAYS = 30;
    private RenameFileDialog renameDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_tab_recent, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_recent_list);
        rlFrameListView = view.findViewById(R.id.ll_frame_listview);
        errorView = view.findViewById(R.id.ll_error_info);
        tvErrorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        tvErrorAction = (TextView) view.findViewById(R.id.tv_error_action);
        ivErrorIcon = (ImageView) view.findViewById(R.id.iv_error_icon);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and list listeners are in place before loadData, so no data request runs
        // against an unconfigured list.
        initAdapter();
        initListView();
        uiHandler = new Handler();
        loadData();
    }

    @Override
    protected void onDeviceReady() {
        // The device is stored before the availability check, so currentDevice is set even when
        // the disk is not connected and no request is made.
        currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
        } else {
            requestRecentFiles();
        }
    }

    @Override
    protected void showStatusView(int stateCode, int leftIconResId, String tipText, String btnText, View.OnClickListener btnClickListener, String btnText2, View.OnClickListener btnClickListener2) {
        // A state code of 0 means normal: the list frame is shown and the error panel hidden, and
        // every other argument is ignored.
        if (stateCode == 0) {
            rlFrameListView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            return;
        }
        rlFrameListView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        tvErrorTip.setText(tipText);
        if (TextUtils.isEmpty(btnText)) {
            // INVISIBLE rather than GONE keeps the button's space in the layout; the same holds
            // for the second button below.
            tvErrorAction.setVisibility(View.INVISIBLE);
        } else {
            tvErrorAction.setVisibility(View.VISIBLE);
            tvErrorAction.setText(btnText);
            tvErrorAction.setOnClickListener(btnClickListener);
        }
        TextView tvErrorReload = (TextView) errorView.findViewById(R.id.tv_error_action_2);
        if (TextUtils.isEmpty(btnText2)) {
            tvErrorReload.setVisibility(View.INVISIBLE);
        } else {
            tvErrorReload.setVisibility(View.VISIBLE);
            tvErrorReload.setText(btnText2);
            tvErrorReload.setOnClickListener(btnClickListener2);
        }
        // Only a positive resource id shows the icon; 0 or below removes it from the layout.
        if (leftIconResId > 0) {
            ivErrorIcon.setVisibility(View.VISIBLE);
            ivErrorIcon.setImageResource(leftIconResId);
        } else {
            ivErrorIcon.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        LoadingLayoutProxy headerLayoutProxy = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        headerLayoutProxy.setPullLabel(activity.getString(R.string.down_pull_refresh));
        headerLayoutProxy.setRefreshingLabel(activity.getString(R.string.refreshing));
        headerLayoutProxy.setReleaseLabel(activity.getString(R.string.release_refresh));
        pullToRefreshListView.setOnRefreshListener(new RecentRefreshListener(this));
        // Empty view of type 0 with no click listener, shown by the list while its adapter has no
        // rows.
        emptyView = EmptyViewFactory.createEmptyView(activity, 0);
        pullToRefreshListView.setEmptyView(emptyView);
        pullToRefreshListView.setOnItemClickListener(new RecentItemClickListener(this));
    }

    final void requestRecentFiles() {
        // Both bounds come from this one instant; the 2505600000 ms offset below is 29 × 86400000
        // ms, and both ends are formatted as dash dates.
        final long now = System.currentTimeMillis();
        String endTimeStr = DateFormatUtil.formatDashDate(now);
        // 29 days back from now
        String beginTimeStr = DateFormatUtil.formatDashDate(now - 2505600000L);
        // The request is asynchronous; results arrive later in RecentListCallback, so the overlay
        // check below runs after the request has been sent.
        RecentObtainFileListTask
                .fetchFileList(0, FETCH_COUNT, beginTimeStr, endTimeStr, null, null, new RecentListCallback(this));
        // The blocking overlay is skipped during a pull-to-refresh, which has its own spinner, and
        // whenever items are already listed.
        if (!pullToRefreshListView.isRefreshing() && recentFileItemList.size() == 0) {
            activity.showLoading(getString(R.string.cloud_obtaining_data), true);
        }
    }

    private void initAdapter() {
        baseAdapter = new RecentListAdapter(this);
        pullToRefreshListView.setAdapter(baseAdapter);
    }

    void showFileMenu(RecentFileItem recentFileItem) {
        // The dialog is created once and reused; each call retitles it and replaces its callback
        // with a RecentActionListener for this item, so a choice acts on the item most recently
        // opened.
        if (simpleMenuDialog == null) {
            simpleMenuDialog = new FileEditDialog(activity, Arrays.asList(MENU_ITEMS), getString(R.string.operate_menu));
        }
        String title = String.format(getString(R.string.cloud_menu_title_file), recentFileItem.getName());
        simpleMenuDialog.setTitleText(title);
        simpleMenuDialog.setItemCallback(new RecentActionListener(RecentFragment.this, recentFileItem));
        simpleMenuDialog.show();
    }

    @Override
    public void onCountChanged(int type) {
        // Count, progress and data notifications all re-run the same request.
        requestRecentFiles();
    }

    /**
     * Per-task upload and download updates are not handled here; the list is refreshed through the
     * count, progress and data hooks instead.
     */
    @Override
    public void onUploadTasksUpdated(List<UploadTaskInfo> taskList) {

    }

    @Override
    public void onDownloadTasksUpdated(Map<Long, DownloadTaskInfo> taskList) {

    }

    @Override
    public void onProgressChanged(int type) {
        requestRecentFiles();
    }

    @Override
    public void onDataChanged() {
        requestRecentFiles();
    }
}
