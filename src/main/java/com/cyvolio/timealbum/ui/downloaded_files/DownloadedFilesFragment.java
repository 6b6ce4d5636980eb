/*
 * Lists downloaded files and offers an edit mode with download and delete actions on selected
 * rows. Once the view exists it builds the adapter and EditProxy, using the top bar supplied by
 * the TopBarHost activity, and asks the presenter to load; the presenter answers through the
 * DownloadedFileView methods. Sorting runs on the computation scheduler through SortFileListFunc
 * and the two comparators and lands in SortResultSubscriber. Taps open a folder browser, image
 * viewer, BT task, video player or generic opener by file type, and images deleted in the viewer
 * are removed from the adapter on return.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.a.FileInfo;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditProxy;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.TopBar;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.video.Sortable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 下载列表
 */
public class DownloadedFilesFragment extends TABaseFragment implements View.OnClickListener, DownloadedFileView<DownloadedFilesViewModel>, Sortable {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Lets the fragment share the activity's top bar, which EditProxy drives in edit mode.
     */
    public interface TopBarHost {
        TopBar getTopBar();
    }

    private static final int REQUEST_OPEN_FILE = 100;

    private final SortType DEFAULT_SORT_ORDER = SortType.Time_Desc;
    DownloadedFileActions presenter;
    DownloadFilesAdapter mAdapter;
    ViewerDataBuilder viewerDataBuilder;
    SelectableFileList viewerData;
    EditProxy editModeController;
    BottomBar bottomBar;
    List<DownloadedFilesViewModel> files;
    List<EditCallback<DownloadedFilesViewModel>> editModeItems;
    private ListView listView;
    private View emptyView;
    TABaseActivity activity;
    private TopBarHost host;
    /**
     * Null until the first sort; setItems resets it so a freshly loaded list is always sorted
     * once.
     */
    SortType sortOrder;
    /**
     * Comparators used by SortFileListFunc for the two time orders.
     */
    final Comparator<DownloadedFilesViewModel> timeAscComparator = new TimeAscComparator(this);
    final Comparator<DownloadedFilesViewModel> timeDescComparator = new TimeDescComparator(this);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Leaves edit mode when the fragment is hidden, so switching to the other tab does not
        // leave the shared top bar in edit state.
        if (hidden && editModeController.isEditing()) {
            editModeController.exitEditMode();
        }
    }

    @Override
    public boolean onBackKey() {
        // Returns true to tell the activity the press was consumed by leaving edit mode.
        if (editModeController.isEditing()) {
            editModeController.exitEditMode();
            return true;
        } else {
            return super.onBackKey();
        }
    }

    @Override
    public void setSortType(SortType sortType) {
        // With no items the request is dropped without even recording the order. The order is
        // stored before the sort finishes, so a second request for the same order while sorting is
        // ignored. Example: stored value 1 gives Time_Desc; from null this sorts, and a repeat
        // Time_Desc returns here.
        if (files == null || files.size() == 0 || sortOrder == sortType) {
            return;
        }
        sortOrder = sortType;
        activity.showLoading("正在排序...", false);
        Observable
                .just(files)
                .map(new SortFileListFunc(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SortResultSubscriber(this));
        
    }

    @Override
    public SortType getSortType() {
        return sortOrder;
    }

    public static DownloadedFilesFragment newInstance(@NonNull TopBarHost host) {
        return new DownloadedFilesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts require the activity to be a TABaseActivity implementing TopBarHost,
        // otherwise attaching throws ClassCastException; the host used later comes from here.
        this.activity = (TABaseActivity) activity;
        setHost((TopBarHost) activity);
    }

    public void setHost(TopBarHost host) {
        this.host = host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps the device that was current when the fragment was created.
        presenter = new DownloadedFilePresenterImpl(
                XZBDeviceManager.getInstance().getCurrentDevice(),
                this
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // editModeItems must exist before initListView adds the button configs, and loading starts
        // only after the adapter is in place so setItems has a list to fill.
        editModeItems = CollectionUtil.newArrayList();
        initListView(view);
        presenter.enterEditMode();
    }

    private void initListView(View view) {
        listView = ButterKnife.findById(view, R.id.lv_downloaded_files);
        if (listView == null) {
            throw new NullPointerException("mLvFiles null");
        }
        emptyView = ButterKnife.findById(view, R.id.ll_empty_view);
        bottomBar = ButterKnife.findById(view, R.id.bottom_bar);
        DownloadButtonConfig downloadConfig = new DownloadButtonConfig(this);
        DeleteButtonConfig deleteConfig = new DeleteButtonConfig(this);
        editModeItems.add(downloadConfig);
        editModeItems.add(deleteConfig);
        mAdapter = new DownloadFilesAdapter(activity);
        // Needs host to be set by onAttach and its top bar already assigned.
        editModeController = EditProxy.create(activity, host.getTopBar(), bottomBar, mAdapter, editModeItems);
        mAdapter.setEditModeCallback(editModeController);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    void openFile(int position) {
        DownloadedFilesViewModel vm = mAdapter.getFile(position);
        if (vm.isFolder()) {
            // Folder name is the text after the last slash, e.g. /a/b/Movies gives Movies; a path
            // without a slash is used whole because lastIndexOf returns -1.
            String text = vm.path.substring(vm.path.lastIndexOf("/") + 1, vm.path.length());
            TempFileFilter fileFilter = new TempFileFilter(this);
            Intent i = MineQueryDirActivity.createIntent(activity, vm.getPath(), text, null, false, false, fileFilter);
            activity.startActivity(i);
        } else {
            switch (FileTypeUtil.getFileType(vm.getPath())) {
                case 5:
                    // Relies on viewerDataBuilder having been built for the current list, and
                    // keeps the viewer data so onActivityResult can read what was removed.
                    viewerData = viewerDataBuilder.createViewerData(position);
                    OperateResourceUtil.openImageViewerFromFragment(this, viewerData, REQUEST_OPEN_FILE);
                    break;
                case 6:
                    // This and the remaining file branches need a non-null current device to build
                    // the device URL.
                    OperateResourceUtil.checkLoginAndCreateBtTask(
                            activity,
                            XZBDeviceManager.getInstance().getCurrentDevice().transformString(vm.path),
                            FileUtil.getNameAfterLastSlash(vm.path),
                            1,
                            "已下载文件"
                    );
                    break;
                case 2:
                    OperateResourceUtil.playVideoOnDevice(activity, XZBDeviceManager.getInstance().getCurrentDevice().transformString(vm.getPath()),
                            OperateResourceUtil.OpenResourceType.download_files);
                    break;
                default:
                    XLLog.d(TAG, "open: url = "
                            + XZBDeviceManager.getInstance().getCurrentDevice().transformString(vm.path));
                    OperateResourceUtil.openResourceOrDownload(activity, XZBDeviceManager.getInstance().getCurrentDevice().transformString(vm.path), FileUtil.getNameAfterLastSlash(vm.path),
                            vm.size);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; paths of files removed in the viewer are gathered and
        // the adapter drops rows by path, with nothing refreshed when none were removed.
        if (requestCode == REQUEST_OPEN_FILE) {
            Set<XLFileBase> removedFiles = viewerData.getRemovedFiles();
            XLLog.d(TAG, "onActivityResult, mLocalCollection.getRemovedFiles().size():"
                    + removedFiles.size());
            if (removedFiles.size() > 0) {
                Set<String> set = CollectionUtil.newHashSet();
                for (XLFileBase file : removedFiles) {
                    set.add(file.getPath());
                }
                set = Collections.unmodifiableSet(set);
                mAdapter.removeFilesByKey(set);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setItems(List<DownloadedFilesViewModel> files) {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        this.files = files;
        // Resetting sortOrder forces setSortType to sort even when the stored order equals the
        // previous one.
        sortOrder = null;
        setSortType(DownloadedActivity.currentSortOrder());
    }

    public void refreshSortOrder() {
        // Called by the activity when this tab is shown again; setSortType skips the sort if the
        // stored order is unchanged.
        setSortType(DownloadedActivity.currentSortOrder());
    }

    @Override
    public LoadingDialog showLoading(String msg, boolean cancelable) {
        return activity.showLoading(msg, cancelable);
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoading();
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void removeItems(@NonNull List<DownloadedFilesViewModel> items) {
        // An empty list changes nothing and keeps edit mode; otherwise rows are removed and edit
        // mode ends.
        if (items.size() > 0) {
            mAdapter.removeFiles(items);
            mAdapter.notifyDataSetChanged();
            editModeController.exitEditMode();
        }
    }

    /**
     * Maps each list position to its place among image files only, so the image viewer sees just
     * images. Example: [doc, img, img] gives map 1 to 0 and 2 to 1, and clicking position 2 opens
     * the second image.
     */
    public static class ViewerDataBuilder {
        private Map<Integer, Integer> removedIndexMap;
        private ArrayList<XLFileBase> xlFiles;

        public ViewerDataBuilder(List<FileInfo> files) {
            removedIndexMap = CollectionUtil.newHashMap();
            xlFiles = CollectionUtil.newArrayList();
            if (files == null) {
                throw new IllegalArgumentException("allData can not be null");
            }
            for (int i = 0; i < files.size(); i++) {
                FileInfo file = files.get(i);
                if (FileTypeUtil.getFileType(file.getPath()) == 5) {
                    IndexedImageFile imageFile = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
                    imageFile.setPath(file.getPath());
                    imageFile.setMediaId(file.getSize());
                    // index keeps the position in the full list, while the map value is the
                    // image's place in xlFiles.
                    imageFile.index = i;
                    removedIndexMap.put(i, xlFiles.size());
                    xlFiles.add(imageFile);
                }
            }
        }

        /**
         * clickedIndex must be the position of an image file; other positions have no map entry,
         * and unboxing the missing value throws.
         */
        public SelectableFileList createViewerData(int clickedIndex) {
            SelectableFileList localData = new SelectableFileList(xlFiles);
            localData.setCurrentFile(localData.getFileAt(removedIndexMap.get(clickedIndex)));
            return localData;
        }
    }
}
