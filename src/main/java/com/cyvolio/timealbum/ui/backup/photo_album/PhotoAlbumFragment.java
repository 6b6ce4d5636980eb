/*
 * Shows one device photo-album directory as a list. The fragment keeps a stack of loaded DirEntity
 * objects. The presenter fetches a path, showAlbum pushes a successful result, and updateDisplay
 * rebinds the list when the top of the stack differs from the directory on screen. Back pops the
 * stack while more than one level remains and otherwise hands control to the host activity. That
 * activity must implement PhotoAlbumListener, which also supplies loading, toasts and opening
 * folders.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;
import com.cyvolio.timealbum.dev.xl_file.a.FileInfo;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.LoadingHost;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedFilesFragment;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.LinkedList;
import java.util.List;

public class PhotoAlbumFragment extends TABaseFragment implements View.OnClickListener, PhotoAlbumView {
    private static final String KEY_INIT_PATH = "init_path";
    private static final String KEY_DIR_NAME = "dir_name";
    private static final int REQUEST_CODE_OPERATE = 100;

    public static PhotoAlbumFragment newInstance(String initPath) {
        return newInstance(initPath, null);
    }

    /**
     * Rejects an empty path; when dirName is empty, the title falls back to the last path segment
     * of initPath.
     */
    public static PhotoAlbumFragment newInstance(String initPath, String dirName) {
        if (TextUtils.isEmpty(initPath)) {
            throw new IllegalArgumentException("path can not be empty");
        }
        PhotoAlbumFragment fragment = new PhotoAlbumFragment();
        Bundle args = new Bundle();
        args.putString(KEY_INIT_PATH, initPath);
        if (TextUtils.isEmpty(dirName)) {
            dirName = FileUtil.getNameAfterLastSlash(initPath);
        }
        args.putString(KEY_DIR_NAME, dirName);
        fragment.setArguments(args);
        return fragment;
    }


    private String initPath;
    private String dirName;

    @InjectView(R.id.left_btn)
    Button mLeftBtn;

    @InjectView(R.id.right_btn)
    Button mRightBtn;
    @InjectView(R.id.lv_dir_children)
    ListView mLvDirChildren;

    @InjectView(R.id.ll_empty_folder)
    LinearLayout mLlEmptyFolder;

    @InjectView(R.id.titleText)
    TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments initPath stays null, and the later loadAlbum call throws
        // IllegalArgumentException.
        if (getArguments() != null) {
            initPath = getArguments().getString(KEY_INIT_PATH);
            dirName = getArguments().getString(KEY_DIR_NAME);
        }
        // Created once per fragment instance, before any view exists; it keeps this fragment as
        // its view.
        presenter = new PhotoAlbumPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_album, container, false);
        // Injection must come before initViews, which uses the bound fields.
        ButterKnife.inject(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stack outlives view recreation, so a rebuilt view is not refetched. Clearing
        // currentDir makes updateDisplay treat the top entry as new and bind it to the fresh
        // ListView.
        if (dirEntities.isEmpty()) {
            presenter.loadAlbum(initPath);
        } else {
            currentDir = null;
            updateDisplay();
        }
    }

    private void initViews() {
        mLeftBtn.setOnClickListener(this);
        mLvDirChildren.setOnItemClickListener(new DirItemClickListener(this));
        mRightBtn.setBackgroundResource(R.drawable.toolbar_tohome_selector);
        mRightBtn.setOnClickListener(this);
        mTitle.setText(dirName);
    }


    PhotoAlbumListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PhotoAlbumListener) {
            listener = (PhotoAlbumListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Loading, toast and back calls all go through listener, so they rely on the fragment
        // being attached.
        listener = null;
    }

    @Override
    public LoadingDialog showLoading(String msg, boolean cancelable) {
        return listener.showLoading(msg, cancelable);
    }

    @Override
    public void dismissLoading() {
        listener.dismissLoading();
    }

    @Override
    public void showToast(String msg) {
        listener.showToast(msg);
    }

    /**
     * Navigation stack of loaded directories; the last element is the one shown.
     */
    private LinkedList<DirEntity> dirEntities = new LinkedList<DirEntity>();

    /**
     * The directory bound to the list, compared by identity in updateDisplay so the same one is
     * not rebound.
     */
    private DirEntity currentDir;

    @Override
    public void showAlbum(DevGetPhotoAlbumResponse response) {
        // Only rtn 0 is pushed, which matches the DirEntity constructor's requirement; a failure
        // only shows a toast and leaves the stack unchanged.
        if (response.rtn == 0) {
            dirEntities.add(DirEntity.fromResponse(response));
            XLLog.d(TAG, "response.filelist:" + response.filelist);
        } else {
            showToast("请求失败，请重试");
        }
        updateDisplay();
    }

    /**
     * Pops one level while two or more remain, e.g. with three levels the second becomes current;
     * with one or zero the host's goBack runs.
     */
    private void goBack() {
        if (dirEntities != null && dirEntities.size() > 1) {
            dirEntities.removeLast();
            updateDisplay();
        } else {
            listener.goBack();
        }
    }

    private void updateDisplay() {
        XLLog.d(TAG, "updateDisplay, mDirEntities:" + dirEntities.size());
        if (dirEntities.size() == 0) {
            showEmptyView();
            currentDir = null;
        } else {
            DirEntity peekLast = dirEntities.peekLast();
            // A push or pop changes the top entry and triggers showDir; a failed load leaves it
            // equal and skips rebinding.
            if (peekLast != currentDir) {
                currentDir = peekLast;
                showDir(currentDir);
            }
        }
    }

    PhotoAlbumAdapter adapter;

    DownloadedFilesFragment.ViewerDataBuilder downloadedFiles;

    private void showDir(DirEntity dirEntity) {
        // A new adapter is built for each shown directory from the current device and the entry's
        // children.
        adapter = new PhotoAlbumAdapter(XZBDeviceManager.getInstance().getCurrentDevice(), getActivity(), dirEntity.children);
        mLvDirChildren.setAdapter(adapter);

        // Children are copied into a FileInfo list in the same order, so viewer positions match
        // adapter positions.
        List<FileInfo> downloadedList = CollectionUtil.newArrayList();


        downloadedList.addAll(dirEntity.children);

        downloadedFiles = new DownloadedFilesFragment.ViewerDataBuilder(downloadedList);
    }

    PhotoAlbumPresenter presenter;

    private void showEmptyView() {
        mLlEmptyFolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
                XZBMainActivity.startOnDefaultTab(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Host contract: the LoadingHost methods plus opening a folder by path and leaving the screen.
     */
    public interface PhotoAlbumListener extends LoadingHost {
        void openFolder(String path);
        void goBack();
    }


    /**
     * Viewer data for the last tapped file, set by DirItemClickListener.
     */
    SelectableFileList selectedFile;

}
