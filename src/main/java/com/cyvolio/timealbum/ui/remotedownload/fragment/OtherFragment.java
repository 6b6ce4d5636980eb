/*
 * Lists the files downloaded to the current device and lets the user open them or select several
 * at once. When the view is created, loadData fetches the file list asynchronously behind a
 * waiting dialog and hands it to DownloadListAdapter. The adapter also builds a picture-only list
 * and a map from row position to picture index. In normal mode a tap opens the item through the
 * adapter; in selection mode it toggles the row's checkbox. A long press switches the host
 * CompletedDownloadActivity into selection mode with that item picked, and selection changes are
 * reported back so the activity can refresh its menu and title. Images deleted inside the image
 * browser are dropped from the list when the browser returns.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLTaskFile;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.IXLRouterDeviceShared;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileTask;
import com.cyvolio.timealbum.download.util.DownloadFileTypes;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.imageviewer.ImageBrowser;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.remotedownload.CompletedDownloadActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OtherFragment extends TABaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the image browser; onActivityResult acts only on this code, and the nested
     * adapter passes it when it opens a picture.
     */
    private static final int REQUEST_OPEN_FILE = 87;

    private String mParam1;
    private String mParam2;

    private Drawable mDefaultIcon;

    private Button mFirstButton;
    private Button mSecondButton;

    private int mIndex = 0;

    /**
     * Host activity, set in onAttach. Every selection-mode, menu and waiting-dialog call goes
     * through it, so it must be attached before onViewCreated and setListType run.
     */
    CompletedDownloadActivity mActivity;

    LinearLayout mTitleBar;

    private static final int ANIM_DURATION = 200;

    /**
     * Stores both strings in the argument bundle so onCreate can read them back when the system
     * recreates the fragment.
     */
    public static OtherFragment newInstance(String param1, String param2) {
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OtherFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other, container, false);
    }

    DownloadListAdapter mAdapter = null;

    public LinearLayout mEmptyView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mListType starts as null, so this always passes the change check and tells the activity
        // to leave selection mode. mAdapter is still null here, so the adapter keeps its own
        // default of normal mode.
        setListType(DownloadListAdapter.ListType.LIST_TYPE_NORMAL);

        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);

        ListView listView = (ListView) view.findViewById(R.id.have_download_listview);
        mAdapter = new DownloadListAdapter(getActivity(), this);
        // Every select or deselect that changes the selected set reaches the activity through this
        // listener, keeping its menu and title in step.
        mAdapter.setSelectionListener(new DownloadListAdapter.SelectionListener() {

            @Override
            public void onSelectionChanged() {
                mActivity.updateMenuState();
                mActivity.updateTitle();
            }
        });

        listView.setAdapter(mAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press starts selection only from normal mode and is then marked as
                // consumed by returning true; in selection mode it is left unhandled.
                if (DownloadListAdapter.ListType.LIST_TYPE_NORMAL == mAdapter.getListType()) {
                    mActivity.enterSelectionMode();
                    // Selection is keyed by the item's path, not by its row position.
                    mAdapter.select(((XLDownloadFile) mAdapter.getItem(position)).getPath());
                    return true;
                } else
                    return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (DownloadListAdapter.ListType.LIST_TYPE_NORMAL == mAdapter.getListType()) {
                    mAdapter.openItem(position);
                } else {
                    // In selection mode a tap is forwarded to the row's checkbox. The checkbox's
                    // change listener, set in getView, performs the actual select or deselect.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
                    checkBox.performClick();
                }
            }
        });

        // The load callback hides this dialog whether or not the request succeeded.
        mActivity.showWaitingDialog("加载中...", false);

        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The fragment works only inside CompletedDownloadActivity; any other host fails here
            // with a ClassCastException.
            mActivity = (CompletedDownloadActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    static final String TAG = OtherFragment.class.getSimpleName();

    private DownloadListAdapter.ListType mListType;

    /**
     * Switches between normal and selection mode, and repeated calls with the same type do
     * nothing. The activity is told first, then the adapter, whose own setListType clears the
     * selected paths and redraws.
     */
    public void setListType(DownloadListAdapter.ListType listType) {
        if (mListType != listType) {
            mListType = listType;

            if (DownloadListAdapter.ListType.LIST_TYPE_NORMAL == listType) {
                mActivity.exitSelectionMode();
            }
            else {
                mActivity.enterSelectionMode();
            }

            if (mAdapter != null)
                mAdapter.setListType(listType);
        }
    }

    private void loadData() {
        // The result arrives through the listener below. On a nonzero errno the adapter keeps
        // whatever it showed before and the empty view is left as it was.
        XZBDeviceManager.getInstance().getCurrentDevice().getDownloadFileList(0, 10000, 0,
                new IXLRouterDeviceShared.IXLDownLoadFileListListener() {

                    @Override
                    public void onDownLoadFileListFinished(ArrayList<XLDownloadFile> downloadSubFileInfos, int totalcount,
                                                           int errno) {

                        if (errno == 0) {
                            // The list is sorted by last-modified before the adapter sees it,
                            // because setData derives the picture positions from this order.
                            DownloadFileTypes.sortByLastModify(downloadSubFileInfos);
                            XLLog.d(TAG, "setItems has result");
                            DownloadFileTypes.sortByLastModify(downloadSubFileInfos);
                            mAdapter.setData(downloadSubFileInfos);
                            mAdapter.notifyDataSetChanged();

                            // The empty view is shown for an empty result and hidden otherwise, so
                            // a reload that brings files back also clears it.
                            if (downloadSubFileInfos == null || downloadSubFileInfos.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            else {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                        mActivity.hideWaitingDialog();
                    }

                });
    }

    private boolean mTitleBarHidden = false;

    private AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Cancelling first stops a running hide from fighting the new translation. The bar then jumps
     * down by the title bar height and slides back to 0 over ANIM_DURATION ms. Only when that
     * slide ends does alpha fade from 0 to 1 over another ANIM_DURATION ms, so the whole reveal
     * takes about 400 ms.
     */
    public void showTitleBar() {
        mTitleBar.animate().cancel();
        mTitleBar.setTranslationY((int)getResources().getDimension(R.dimen.title_bar_height));
        mTitleBar.animate().translationY(0)
                .setDuration(ANIM_DURATION)
                .setInterpolator(mInterpolator)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator.ofFloat(mTitleBar, "alpha", 0.0f, 1.0f).setDuration(ANIM_DURATION).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

        mTitleBarHidden = true;
    }

    /**
     * Slides the title bar down by its height from wherever it currently sits. An alpha fade from
     * 1 to 0 starts together with the slide, so both end after about ANIM_DURATION ms.
     */
    public void hideTitleBar() {
        mTitleBar.animate().cancel();
        mTitleBar.animate()
                .translationY((int)getResources().getDimension(R.dimen.title_bar_height))
                .setDuration(ANIM_DURATION)
                .setInterpolator(mInterpolator)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        ObjectAnimator.ofFloat(mTitleBar, "alpha", 1.0f, 0.0f).setDuration(ANIM_DURATION).start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                }).start();

        mTitleBarHidden = false;
    }

    public DownloadListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("devuser","fragment requestCode=="+requestCode);
        // mImageBrowser is the instance created by the last picture opened in openItem.
        if (requestCode == REQUEST_OPEN_FILE) {
            // Drop the images that were deleted in the image browser from the list
            Set<DeviceFile> deleteImages = mImageBrowser.getDeletedFiles();
            if (deleteImages == null || deleteImages.size() == 0)
                return;

            // Matches are gathered first and removed afterwards, because removing from mItems
            // while iterating it would throw ConcurrentModificationException. Matching is by path,
            // so every entry sharing a deleted path is removed.
            List<XLDownloadFile> removeFiles = new ArrayList<>();
            for(DeviceFile file: deleteImages) {
                for (XLDownloadFile downloadFile: mAdapter.mItems) {
                    if (TextUtils.equals(downloadFile.getPath(), file.getPath())) {
                        removeFiles.add(downloadFile);
                    }
                }
            }

            mAdapter.mItems.removeAll(removeFiles);
            // setData is called again on the same list so the picture list and position map are
            // rebuilt for the shifted rows. Without it, taps on later pictures would map to the
            // wrong browser index.
            mAdapter.setData(mAdapter.mItems);
        }
    }

    public ImageBrowser mImageBrowser;

    /**
     * Adapter over the downloaded files that also keeps the current selection as a list of paths.
     * mSelectableFiles holds the picture entries in row order for the image browser to page
     * through. mPositionMap turns a row position into an index in that picture list.
     */
    public static class DownloadListAdapter extends BaseAdapter {
        private Context mContext;

        public ListType mListType = ListType.LIST_TYPE_NORMAL;

        public interface SelectionListener {
            void onSelectionChanged();
        }

        public SelectionListener mListener = null;

        public void setSelectionListener(SelectionListener listener) {
            mListener = listener;
        }

        /**
         * Changing the mode always drops the current selection, so each switch starts with nothing
         * checked. This clear does not call the selection listener.
         */
        public void setListType(ListType listType) {
            if (mListType != listType) {
                mListType = listType;
                mSelectedPaths.clear();
                notifyDataSetChanged();
            }
        }

        public ListType getListType() {
            return mListType;
        }

        public List<XLDownloadFile> mItems = new ArrayList<>();

        /**
         * Paths are stored rather than positions, so a selection survives a reordering of mItems;
         * contains and remove scan this list linearly.
         */
        public ArrayList<String> mSelectedPaths = new ArrayList<>();

        ArrayList<DeviceFile> mSelectableFiles = new ArrayList<>();

        private OtherFragment mFragment;

        /**
         * Keeps a reference to the passed list rather than copying it, then rebuilds the picture
         * list and the position map from scratch. Example: for four items where only the second
         * and fourth are of type 5, mSelectableFiles holds those two and mPositionMap becomes
         * {1→0, 3→1}.
         */
        public void setData(List<XLDownloadFile> items) {
            mItems = items;
            mSelectableFiles.clear();
            mPositionMap.clear();
            int index = 0;
            for (XLDownloadFile item : mItems) {
                // 5: picture
                if (5 == FileTypeUtil.getFileType(item.getPath())) {
                    XLFileTask xlFile = new XLFileTask(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
                    xlFile.setPath(item.getPath());
                    xlFile.setSize(item.getSize());
                    // Records the row this picture came from, alongside the map entry added next.
                    xlFile.position = index;
                    mPositionMap.put(index, mSelectableFiles.size());
                    mSelectableFiles.add(xlFile);
                }
                index++;
            }
            notifyDataSetChanged();
        }

        public DownloadListAdapter(Context c, OtherFragment fragment) {
            super();
            mContext = c;
            mFragment = fragment;
        }

        public int getSelectedCount() {
            return mSelectedPaths.size();
        }

        public boolean isSelected(String path) {
            return mSelectedPaths.contains(path);
        }

        /**
         * Returns true only when the path was newly added; only then is the listener told and the
         * list redrawn. A repeat call is a no-op that returns false.
         */
        public boolean select(String path) {
            boolean changed = false;
            if (!mSelectedPaths.contains(path)) {
                mSelectedPaths.add(path);
                changed = true;


                if (mListener != null)
                    mListener.onSelectionChanged();

                notifyDataSetChanged();
            }

            return changed;
        }

        /**
         * Mirror of select: only a path actually present is removed, which notifies the listener
         * and redraws; otherwise returns false.
         */
        public boolean deselect(String path) {
            boolean changed = false;
            if (mSelectedPaths.contains(path)) {
                mSelectedPaths.remove(path);
                changed = true;

                if (mListener != null)
                    mListener.onSelectionChanged();

                notifyDataSetChanged();
            }

            return changed;
        }

        /**
         * Each newly selected path already fires the listener and a redraw inside select. For n
         * new paths the listener therefore runs n times, plus once more here.
         */
        public void selectAll() {
            boolean changed = false;
            for (XLDownloadFile item : mItems) {
                if (select(item.getPath()))
                    changed = true;
            }

            if (changed) {
                notifyDataSetChanged();

                if (mListener != null)
                    mListener.onSelectionChanged();
            }
        }

        /**
         * Walks mItems only, so a selected path that is no longer in the list stays in
         * mSelectedPaths.
         */
        public void deselectAll() {
            boolean changed = false;
            for (XLDownloadFile item : mItems) {
                if (deselect(item.getPath()))
                    changed = true;
            }

            if (changed) {
                notifyDataSetChanged();

                if (mListener != null)
                    mListener.onSelectionChanged();
            }
        }

        public void openItem(int position) {
            XLDownloadFile item = (XLDownloadFile) getItem(position);
            if (item.getType() == 1) {//目录，则打开目录
                String filePath = item.getPath();
                // The name runs from the last slash to the end with the slash included, so
                // /data/movies gives /movies.
                String fileName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
                Intent intent = MineQueryDirActivity.createIntent((Activity) mContext, filePath, fileName, null, false);
                mContext.startActivity(intent);
            } else {
                // Video, music and other files are opened by their URL on the current device,
                // while pictures go to the in-app image browser.
                int mediaType = FileTypeUtil.getFileType(item.getPath());
                switch (mediaType) {
                    case 2: // video

                        OperateResourceUtil.playVideo((Context) (Activity) mContext,
                                XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(item.getPath()));

                        break;
                    case 5: // picture
                        // The browser is kept on the fragment so onActivityResult can ask it which
                        // files were deleted. The row position is first turned into a picture
                        // index via mPositionMap (row 3 to picture 1 in the setData example), then
                        // passed through mapPosition.
                        mFragment.mImageBrowser = new ImageBrowser(mSelectableFiles);
                        mFragment.mImageBrowser.setCurrent(mFragment.mImageBrowser.mapPosition(
                                (int) mPositionMap.get(position)));

                        OperateResourceUtil.openImageBrowser((Activity)mContext, mFragment, mFragment.mImageBrowser, REQUEST_OPEN_FILE);
                        break;
                    case 6: // music
                        OperateResourceUtil.playAudio((Activity) mContext,
                                XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(item.getPath()),
                                FileUtil.getFileName(item.getPath()), 1);
                        break;
                    default:
                        XLLog.info(TAG, "open: url = " + XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(
                                item.getPath()));

                        OperateResourceUtil.openFile((Activity) mContext,
                                XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(item.getPath()),
                                FileUtil.getFileName(item.getPath()), item.getSize());
                        break;
                }
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are tracked by position and path instead.
            return 0;
        }

        public enum ListType {
            LIST_TYPE_NORMAL,
            LIST_TYPE_SELECT,
        }

        /**
         * Cached child views of one row. position is rewritten on each bind so the checkbox
         * listener, attached once per recycled row, acts on the item the row currently shows.
         */
        class ViewHolder {
            public int position;
            public ImageView mIcon;
            public TextView mName;
            public ImageView mGotoArrow;
            public CheckBox mCheckBox;

            private ViewHolder() {}
        }

        /**
         * Maps a row position to its index in mSelectableFiles, for picture rows only; setData
         * rebuilds it.
         */
        Map<Integer, Integer> mPositionMap = new HashMap<>();

        /**
         * Thumbnail options for video rows: the video placeholder shows while loading, for an
         * empty URI and on failure. Images are cached in memory and on disk and decoded as
         * RGB_565. They fade in over 800 ms when loaded from network or disk, but not from memory.
         */
        private DisplayImageOptions mVideoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.query_dir_video_default)
                .showImageForEmptyUri(R.drawable.query_dir_video_default)
                .showImageOnFail(R.drawable.query_dir_video_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(800, true, true, false))
                .build();

        /**
         * Same settings as mVideoOptions, but with the picture placeholder.
         */
        private DisplayImageOptions mPicOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.query_dir_pic_default)
                .showImageForEmptyUri(R.drawable.query_dir_pic_default)
                .showImageOnFail(R.drawable.query_dir_pic_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(800, true, true, false))
                .build();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder view;
            if (convertView == null) {
                // Rows are inflated once and then reused, with the holder kept in the view's tag.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.have_download_list_item, null);
                view = new ViewHolder();
                view.mIcon = (ImageView) convertView.findViewById(R.id.item_icon);
                view.mName = (TextView) convertView.findViewById(R.id.item_name);
                view.mGotoArrow = (ImageView) convertView.findViewById(R.id.item_goto);
                view.mCheckBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
                // Reads view.position when the event fires rather than capturing a position,
                // because this row may later show a different item.
                view.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked)
                            select(((XLDownloadFile)getItem(view.position)).getPath());
                        else
                            deselect(((XLDownloadFile)getItem(view.position)).getPath());
                    }
                });
                convertView.setTag(view);
            } else {
                view = (ViewHolder) convertView.getTag();
            }

            XLDownloadFile item = (XLDownloadFile) getItem(position);
            view.position = position;

            int icon;

            // Type 0 rows get an icon chosen from the path; every other type gets the folder icon.
            // Picture and video rows replace it below with a loaded thumbnail.
            if (item.getType() == 0) {
                icon = FileTypeUtil.getFileIcon(item.getPath());
            } else {
                icon = R.drawable.query_dir_folder;
            }

            int mediaType = FileTypeUtil.getFileType(item.getPath());
            if (mediaType == 5) { // picture
                XLFileTask xlFile = new XLFileTask(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
                xlFile.setSize(item.getSize());
                xlFile.setPath(item.getPath());
                DiskImageLoader.displayImage(xlFile.getUrl(2), view.mIcon, mPicOptions);
            } else if (mediaType == 2) { // video
                XLTaskFile xlTask = new XLTaskFile(XZBDeviceManager.getInstance().getCurrentDevice(), position);
                xlTask.setSize(item.getSize());
                xlTask.setPath(item.getPath());
                xlTask.setOptions(true, true);
                DiskImageLoader.displayImage(xlTask.getUrl(2), view.mIcon, mVideoOptions);
            } else {
                view.mIcon.setImageResource(icon);
            }

            view.mName.setText(FileUtil.getFileName(item.getPath()));

            // In normal mode the arrow marks every row whose type is not 0 and the checkbox is
            // hidden. In selection mode the arrow is hidden and the checkbox shows the stored
            // selection.
            if (ListType.LIST_TYPE_NORMAL == mListType) {
                if (item.getType() == 0) {
                    view.mGotoArrow.setVisibility(View.GONE);
                }
                else {
                    view.mGotoArrow.setVisibility(View.VISIBLE);
                }

                view.mCheckBox.setVisibility(View.GONE);
            }
            else {
                view.mGotoArrow.setVisibility(View.GONE);

                view.mCheckBox.setVisibility(View.VISIBLE);
                // view.position was updated above, so if setChecked fires the listener it targets
                // this row's own item, whose path already has the matching state. select or
                // deselect then returns false and triggers nothing.
                view.mCheckBox.setChecked(isSelected(item.getPath()));
            }

            return convertView;
        }
    }
}
