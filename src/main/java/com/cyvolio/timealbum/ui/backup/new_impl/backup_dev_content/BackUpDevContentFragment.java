/*
 * Shows the backed-up files of one device in a four-column pull-to-refresh grid, with a selection
 * mode for downloading and deleting them. The device is given by the id and brand passed as
 * arguments. The fragment is the view side of BackupDevContentPresenterImpl: it asks for the first
 * page when its list is empty, and for further pages on a pull or when the image viewer reaches
 * its end. The presenter answers through setData, appendData, setLoadComplete2 and
 * onRequestFailed. mFileList is handed to the adapter and the image viewer and is changed in
 * place, and the edit bar's selected positions index into it.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_content;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.common.TimeAlbumConfig.DebugTmpEvent;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.download.DownloadManager;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.OperateResourceUtil;
import com.cyvolio.timealbum.tools.TipUtil;
import com.cyvolio.timealbum.tools.editbar.EditBarController;
import com.cyvolio.timealbum.tools.editbar.EditBarListener;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.backup.new_impl.BackupConsumeActivity;
import com.cyvolio.timealbum.ui.backup.new_impl.BackupFilesGridAdapter;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.FileBrowser;
import com.cyvolio.timealbum.ui.imageviewer.ImageBrowser;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerListener;
import com.cyvolio.timealbum.ui.timeline.EmptyView;
import com.cyvolio.timealbum.ui.view.ToolBarViewEmpty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BackUpDevContentFragment extends TABaseFragment implements BackupDevContentView {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_DEVICE_ID = "phoneDevicdId";
    public static final String ARG_DEVICE_BRAND = "phoneDevicdBrand";
    @InjectView(R.id.empty_view)
    EmptyView mEmptyView;
    BackupDevContentPresenter mPresenter;
    /**
     * Set in onAttach; supplies the waiting dialog and back handling.
     */
    BackupConsumeActivity mActivity;
    @InjectView(R.id.gv_pull_to_refresh)
    PullToRefreshGridView mMediaGridView;
    /**
     * Passed to the grid adapter and to each ImageBrowser. setData and appendData change it in
     * place and then call notifyDataSetChanged.
     */
    ArrayList<DeviceFile> mFileList = new ArrayList<>();
    BackupFilesGridAdapter mAdapter;
    // 分页加载需要
    ImageBrowser mPreviewHelper;
    @InjectView(R.id.left_btn)
    TextView mLeftBtn;
    View.OnClickListener mLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goBack();
        }
    };
    @InjectView(R.id.right_btn)
    TextView mTopRightBtn;
    @InjectView(R.id.titleText)
    TextView mTvTitle;
    @InjectView(R.id.ui_bottom_edit_bar)
    ToolBarViewEmpty mToolBarView;
    EditBarController mEditBar;
    private static final int NUM_COLUMNS = 4;

    /**
     * The grid mode is BOTH, so a pull at either end runs this, and it only ever fetches the next
     * page. When no more data is expected, the spinner is stopped at once because no request will
     * end it.
     */
    PullToRefreshBase.OnRefreshListener mRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            if (mHasMoreData) {
                mPresenter.loadNextPage();
            } else {
                mMediaGridView.onRefreshComplete();
            }
        }
    };
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }

    };
    /**
     * Set true by a non-empty setData and false by setLoadComplete2, which the presenter calls
     * both for an empty next page and on any failure. While it is false, pulls load nothing.
     */
    boolean mHasMoreData = false;
    private ImageViewerListener.ImageOperationListener mOperateListener = new ImageViewerListener.ImageOperationListener() {

        @Override
        public View onGetAnimateView(int postion) {
            View v = getChildViewAt(postion);
            return v;
        }

        @Override
        public void onPageChanged(int eventCode, int position) {

            // Reaching the first file only shows a toast. Reaching the last file requests the next
            // page, whose files reach the viewer through appendData.
            if (FileBrowser.PagerEventListener.EVT_REACH_BEGIN == eventCode) {
                Toast.makeText(getActivity(), "已经是第一张图片了", Toast.LENGTH_SHORT).show();
            } else if (FileBrowser.PagerEventListener.EVT_REACH_END == eventCode) {
                mPresenter.loadNextPage();
            }

        }
    };
    private String mDevId;
    private String mDevBrand;

    /**
     * The id and brand are kept as arguments so that they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static BackUpDevContentFragment newInstance(String devId, String devBrand) {

        BackUpDevContentFragment f = new BackUpDevContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, devId);
        args.putString(ARG_DEVICE_BRAND, devBrand);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDestroy() {
        // Drops the presenter's reference to this view and cancels any list request still running.
        mPresenter.detach();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless arguments were set, as newInstance does; the reads below
        // would then throw.
        Bundle args = getArguments();
        mDevId = args.getString(ARG_DEVICE_ID);
        mDevBrand = args.getString(ARG_DEVICE_BRAND);

        if (mPresenter == null)
            mPresenter = new BackupDevContentPresenterImpl(this, mDevId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BackupConsumeActivity; any other activity throws ClassCastException
        // here.
        mActivity = (BackupConsumeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_back_up_dev_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        initViews();

        // An empty list means there is nothing to show yet, so the first page is requested behind
        // the waiting dialog. When the view is rebuilt while files are still held, the same list
        // is bound again without a request.
        if (mFileList.size() == 0) {
            if (!mActivity.isWaitingDialogShowing())
                mActivity.showWaitingDialog("请等待", true);
            mPresenter.loadFirstPage();
        }
        else {
            setData(mFileList);
        }
        // Registered only while the view exists; paired with the unregister in onDestroyView.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroyView() {
        EventBusUtil.unregister(this);
        super.onDestroyView();
    }

    /**
     * Each DebugTmpEvent posted on the bus requests one more page.
     */
    public void onEventMainThread(DebugTmpEvent ev) {
        XLLog.d(TAG, "onEventMainThread(TimeAlbumConfig.DebugTmpEvent ev");
        mPresenter.loadNextPage();
    }

    /**
     * initEditBar must run before the adapter is given mEditBar, and the grid's click handlers
     * read mEditBar.
     */
    private void initViews() {
        mTopRightBtn.setVisibility(View.GONE);
        mTvTitle.setText(mDevBrand);
        mLeftBtn.setOnClickListener(mLeftBtnListener);
        initEditBar();
        initGridView();
        mAdapter.setSelectionState(mEditBar);
    }

    /**
     * Returns true only when edit mode was on and has now been left; false means nothing changed.
     */
    @Override
    public boolean exitEditMode() {
        boolean b = false;
        if (mEditBar.isEditMode()) {
            b = true;
            mEditBar.exitEditMode();
        }
        return b;
    }

    final void goBack() {
        mActivity.onBackPressed();
    }

    private void initGridView() {
        mAdapter = new BackupFilesGridAdapter(getActivity(), XZBDeviceManager.getInstance().getCurrentDevice(), mFileList);
        mMediaGridView.getRefreshableView().setNumColumns(NUM_COLUMNS);
        // Gaps of 1 dp between the four columns and between rows, converted to pixels.
        mMediaGridView.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(getActivity(), 1f));
        mMediaGridView.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(getActivity(), 1f));
        mMediaGridView.getRefreshableView().setCacheColorHint(0);
        mMediaGridView.getRefreshableView().setSelector(R.drawable.transparent);
        mMediaGridView.setAdapter(mAdapter);
        mMediaGridView.setOnScrollListener(mScrollListener);
        mMediaGridView.setOnRefreshListener(mRefreshListener);
        // All three labels use the same pull text until setLoadComplete2 replaces them.
        mMediaGridView.setMode(PullToRefreshBase.Mode.BOTH);

        LoadingLayoutProxy loadingLayoutProxy = mMediaGridView.getLoadingLayoutProxy();
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.timeline_pull_label));
        loadingLayoutProxy.setPullLabel(getString(R.string.timeline_pull_label));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.timeline_pull_label));

        // 设置点击事件
        mMediaGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap goes to the adapter's selection and refreshes the count.
                // Otherwise the tap opens the image viewer at that position.
                if (mEditBar.isEditMode()) {
                    mAdapter.itemClickEvent(id, position);
                    mEditBar.setTotalCount(mAdapter.getCount());
                } else
                    openImageViewer(position);
            }
        });

        // 长按选中
        mMediaGridView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press always goes to the adapter, in or out of edit mode. Returning true
                // consumes the event, so no click follows.
                mAdapter.itemLongClickEvent(id, position);
                mEditBar.setTotalCount(mAdapter.getCount());
                return true;
            }
        });
    }

    /**
     * Stops further pulls from loading and puts the all-loaded text on the loading layout.
     */
    @Override
    public void setLoadComplete2() {
        XLLog.d(TAG, "setLoadComplete()");
        mHasMoreData = false;
        LoadingLayoutProxy loadingLayoutProxy = mMediaGridView.getLoadingLayoutProxy(false, true);
        String loadComplete = getString(R.string.all_data_load_complete);
        loadingLayoutProxy.setPullLabel(loadComplete);
        loadingLayoutProxy.setRefreshingLabel(loadComplete);
        loadingLayoutProxy.setReleaseLabel(loadComplete);
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setData(List<DeviceFile> list) {
        mActivity.hideWaitingDialog();
        // Empty input hides the grid and shows the empty view, but leaves mFileList and
        // mHasMoreData as they were.
        if (list == null || list.size() == 0) {
            mMediaGridView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.showEmpty();
        } else {
            mMediaGridView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            // Every position is selected before the list is stored; for example, 30 files give the
            // selection 0 to 29.
            selectAll(list);

            // 传入的可能就是 mFileList 本身，此时不能先清空
            if (list != mFileList) {
                mFileList.clear();
                mFileList.addAll(list);
            }
            mHasMoreData = true;
            XLLog.d(TAG, "setData ()  - > mHasMoreOlderData = true");
            XLLog.e(TAG, String.format("setData ()  获取到 %s个备份文件", list.size()));
            mAdapter.notifyDataSetChanged();
            if (mMediaGridView.isRefreshing()) {
                mMediaGridView.onRefreshComplete();
            }
        }

    }

    @Override
    public void appendData(List<DeviceFile> list) {
        // list must be non-null, since its size is read before any check; the presenter only calls
        // this with a non-empty page. The edit bar's total grows by the page size, the files go
        // after the existing ones, and any open viewer gets them too.
        XLLog.e(TAG, String.format("appendData, 获取到 %s个备份文件", list.size()));
        updateTotalCount(list);
        mFileList.addAll(list);
        mAdapter.notifyDataSetChanged();
        if (mPreviewHelper != null)
            mPreviewHelper.appendFiles(list);
        if (mMediaGridView.isRefreshing()) {
            mMediaGridView.onRefreshComplete();
        }
        mActivity.hideWaitingDialog();
    }

    /**
     * isNetDev picks the message: true means a network failure, false means an error reported by
     * the device. The spinner and the waiting dialog are cleared in either case.
     */
    @Override
    public void onRequestFailed(boolean isNetDev) {
        if (mMediaGridView.isRefreshing()) {
            mMediaGridView.onRefreshComplete();
        }
        mActivity.hideWaitingDialog();
        if (isNetDev) {
            Toast.makeText(getActivity(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "硬件请求出错啦~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteResult(boolean isSuccess, XLRtnResult[] arrRetItem) {

        mActivity.hideWaitingDialog();
        // On success, edit mode is left first, then the adapter drops the returned items and the
        // total is reset to the adapter's count. On failure, the selection and edit mode stay.
        if (isSuccess) {
            mEditBar.exitEditMode();
            mAdapter.removeResults(arrRetItem);
            mEditBar.setTotalCount(mAdapter.getCount());
        }
    }

    @Override
    public void onPrivateResult(boolean isSuccess, boolean isPrivate, XLRtnResult[] arrRetItem){

        mActivity.hideWaitingDialog();
        // Only file attributes change, so the list length and the total stay the same.
        if (isSuccess) {
            mEditBar.exitEditMode();
            mAdapter.updateResultAttribute(arrRetItem, isPrivate);

        }

    }

    /**
     * Maps an adapter position to its on-screen child, since the grid only has children for
     * visible cells. For example, with first visible position 8, position 10 is child 2; positions
     * off screen give null.
     */
    private View getChildViewAt(int position) {
        int firstVisiblePosition = mMediaGridView.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePosition = mMediaGridView.getRefreshableView().getLastVisiblePosition();

        if ((position >= firstVisiblePosition) && (position <= lastVisiblePosition))
            return mMediaGridView.getRefreshableView().getChildAt(position
                    - firstVisiblePosition);
        return null;
    }

    private void openImageViewer(int position) {

        // A new viewer is built over mFileList on each open and replaces the one that appendData
        // feeds. The grid position goes through the viewer's own positionToIndex.
        mPreviewHelper = new ImageBrowser(mFileList);
        mPreviewHelper.setCurrentIndex(mPreviewHelper.positionToIndex(position));
        mPreviewHelper.setOperationListener(mOperateListener);

        OperateResourceUtil.openImageBrowser(mActivity, mPreviewHelper);

    }

    private void setFilePrivate(boolean isPrivate) {

        mActivity.showWaitingDialog(getString(R.string.timeline_file_set_waiting), false);
        XLLog.d(TAG, "setFilePrivate, isPrivate :" + isPrivate);

        // The selected positions are turned into file ids through mFileList, in the order the edit
        // bar's set yields them. The presenter answers through onPrivateResult.
        long[] arr = new long[mEditBar.getSelectedPositions().size()];
        int i = 0;
        for (Integer fid : mEditBar.getSelectedPositions()) {
            arr[i] = mFileList.get(fid).getFileId();
            i++;
        }

        mPresenter.setFilePrivate(isPrivate, arr);
    }

    final void deleteSelectedFiles() {
        // Deleting needs a logged-in account; otherwise only a toast is shown. Nothing is sent
        // until the dialog's right button is pressed.
        if (AccountManager.getInstance().isLoggedIn()) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitleText("温馨提示");
            dialog.setContent("是否删除选中的文件");
            dialog.setLeftButtonText("不删除");
            dialog.setLeftButtonListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onClick() {}
            });
            dialog.setRightButtonText("立即删除");
            dialog.setRightButtonListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onClick() {
                    mActivity.showWaitingDialog("请等待...", false);
                    // The ids are read from the adapter's data provider at the selected positions.
                    // onDeleteResult hides the waiting dialog shown here.
                    List<DeviceFile> dataProvider = mAdapter.getDataProvider();
                    long[] arr = new long[mEditBar.getSelectedPositions().size()];
                    int i = 0;
                    for (Integer fid : mEditBar.getSelectedPositions()) {
                        arr[i]=dataProvider.get(fid).getFileId();
                        i++;
                    }

                    mPresenter.deleteFiles(arr);
                }
            });
            dialog.show();

        } else {
            Toast.makeText(mActivity, "您尚未登录，无法删除文件", Toast.LENGTH_SHORT).show();
        }
    }

    final void downloadSelectedFiles() {
        // Uses the device that is current at tap time. Edit mode is left only if the download
        // manager accepts the tasks.
        XLDevice mCurrentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (mCurrentDevice != null && mCurrentDevice.isOnline()) {
            DeviceFile df = null;
            List<DeviceFile> pickfFiles = new ArrayList<>();
            for (Integer index : mEditBar.getSelectedPositions()) {
                df = mFileList.get(index);
                pickfFiles.add(df);
            }
            if (DownloadManager.getInstance().addDownloadTasks(getActivity(), pickfFiles)) {
                Toast.makeText(getActivity(), R.string.download_task_added, Toast.LENGTH_SHORT).show();
                mEditBar.exitEditMode();
                TipUtil.showTip("已备份");
            }
        } else {
            showToast("设备离线，未能发起请求");
        }
    }

    private void selectAll(List<DeviceFile> list) {
        // Replaces any earlier selection with positions 0 to size-1.
        Set<Integer> currentSelection = new HashSet<>();
        for (int i = 0; i < list.size(); i++)
            currentSelection.add(i);

        mEditBar.setSelectedPositions(currentSelection);
    }

    /**
     * 设置顶部栏的信息数据
     */
    private void updateTotalCount(List<DeviceFile> fList) {
        // A null list leaves the running total unchanged.
        if (fList != null) {
            mEditBar.addTotalCount(fList.size());
        }
    }

    private void initEditBar() {
        // The controller shares the top bar's left button and title with this fragment. The
        // top-right button toggles between selecting all and selecting none.
        mEditBar = new EditBarController(mActivity, mToolBarView, mLeftBtn, mTvTitle, mEditBarListener);
        mTopRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mEditBar.isAllSelected())
                    mEditBar.selectAll();
                else
                    mEditBar.deselectAll();
                updateSelectAllText();
            }
        });
    }

    final void updateSelectAllText() {
        // The label names the action the next tap will perform.
        String selectAllString = !mEditBar.isAllSelected() ? "全选" : "全不选";
        mTopRightBtn.setText(selectAllString);
    }

    /**
     * Bottom ids other than download and delete are ignored. A change in selection redraws the
     * grid and the select-all label; leaving edit mode only redraws the grid.
     */
    EditBarListener mEditBarListener = new EditBarListener() {
        @Override
        public void onBottomItemClick(int id) {
            if (EditBarListener.BOTTOM_ITEM_DOWNLOAD_INDEX == id)
                downloadSelectedFiles();
            else if (EditBarListener.BOTTOM_ITEM_DELETE_INDEX == id)
                deleteSelectedFiles();
        }

        @Override
        public void onSelectionChanged(boolean isNeedAllClear) {
            mAdapter.notifyDataSetChanged();
            updateSelectAllText();
        }

        @Override
        public boolean onExitEditMode(boolean isNeedAllClear) {
            mAdapter.notifyDataSetChanged();
            return false;
        }
    };
}
