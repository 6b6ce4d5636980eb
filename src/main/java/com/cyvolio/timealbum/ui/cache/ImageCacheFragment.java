/*
 * Hosts the image cache grid: it reads its task list from the fragment arguments, builds an
 * ImageCacheAdapter over it and wires tap and long-press listeners. While resumed it is subscribed
 * to EventBus. Each resume, and each TaskEvent of type 1, has the host CacheActivity reload tasks
 * and then redraws the grid. A tap either toggles selection and updates the activity's buttons, or
 * acts on the task by its status, with finished images opening in the image viewer. The edit-mode
 * methods forward to the adapter's selection flag and redraw.
 */
package com.cyvolio.timealbum.ui.cache;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.download.newimpl.FileSyncManager;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.XLFileItem;
import com.cyvolio.timealbum.download.newimpl.TaskEvent;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of cached image tasks. A tap changes the task's download state, or in selection mode
 * toggles the task in CacheActivity.selectedTasks.
 */
public class ImageCacheFragment extends CacheFragmentModule {

    private static final String TAG = ImageCacheFragment.class.getSimpleName();

    /**
     * Shared by reference with the adapter, so grid positions and indexes into this list always
     * agree.
     */
    private List<TaskInfo> taskList;

    private RelativeLayout emptyView;
    GridView gridView;
    ImageCacheAdapter adapter;
    /**
     * Set in onCreateView only when the host is a CacheActivity; otherwise it stays null and the
     * resume and event refreshes are skipped.
     */
    CacheActivity activity;
    
    private ImageCollection.ImageActionListener viewerCallback = new ImageCacheItemLocator(this);
    SelectableFileList imageViewer;

	/**
	 * Only setEditMode writes this; it is reported back through isAllSelected and does not affect
	 * the adapter.
	 */
	private boolean allSelected = false;

    /**
     * Keeps the list in the arguments bundle so it is restored when the fragment is recreated;
     * initViews reads it back under the same key.
     */
    public static ImageCacheFragment newInstance(
    		ArrayList<TaskInfo> ImageFileList) {
        ImageCacheFragment fragment = new ImageCacheFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("TaskInfoList", ImageFileList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check prevents a second registration on repeated resumes, and onPause
        // removes the subscription, so events arrive only while resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        XLLog.log(TAG, "onResume");
        // No events arrive while paused, so a reload and redraw here shows changes made in the
        // meantime.
        if (activity != null && adapter != null) {
            activity.loadTasks();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        XLLog.log(TAG, "onPause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_imagecache, container, false);
        initViews(view);
        bindListeners();
        // Resolved after initViews and bindListeners; the adapter itself is built from
        // getActivity() directly.
        if (getActivity() instanceof CacheActivity) {
            activity = (CacheActivity) getActivity();
        }
        return view;
    }

    /**
     * Only events of type 1 cause a reload; every other type is ignored.
     */
    public void onEvent(TaskEvent event) {
        if (event.getType() == 1 && activity != null
                && adapter != null) {
            activity.loadTasks();
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void enterEditMode() {
        if (adapter != null) {
            adapter.enterSelectionMode();
            adapter.notifyDataSetChanged();
        }
        
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) {
            adapter.exitSelectionMode();
            adapter.notifyDataSetChanged();
        }
        
    }

	@Override
	public void setEditMode(boolean select) {
		allSelected = select;
	}

	@Override
	public boolean isAllSelected() {
		return allSelected;
	}
    
    public ImageCacheFragment() {

    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gv_imagecache);
        emptyView = (RelativeLayout) view
                .findViewById(R.id.rl_imagecache_emptyview);
        if (getArguments() != null)
            taskList = getArguments().getParcelableArrayList("TaskInfoList");

        adapter = new ImageCacheAdapter(getActivity(), taskList);
        gridView.setAdapter(adapter);
        if (taskList.size() <= 0) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        gridView.setOnItemLongClickListener(new ImageItemLongClickListener(this));

        gridView.setOnItemClickListener(new ImageItemClickListener(this));
    }
    
	/**
	 * In selection mode a tap toggles the task. Any deselect turns the select-all button off, and
	 * it turns on only once every task in this list is selected; then the delete button and the
	 * count message are refreshed. Outside selection mode, a failed or paused task resumes, a
	 * downloading or waiting task pauses, and a finished one opens the viewer; any other status
	 * does nothing.
	 */
	final void onItemClick(View view, int position) {
		if (adapter.isSelectionMode()) {
			if (CacheActivity.selectedTasks.contains(taskList.get(position))) {
			    // The view's tag is the holder the adapter stored in getView.
			    adapter.deselectItem((ImageCacheAdapter.ImageCacheViewHolder) view.getTag(), position);
				activity.updateSelectAllButton(false);
			} else {
			    adapter.selectItem((ImageCacheAdapter.ImageCacheViewHolder) view.getTag(), position);
				if (CacheActivity.selectedTasks.containsAll(taskList))
					activity.updateSelectAllButton(true);
			}
			activity.updateDeleteButton();
			activity.showLoading("已选中" + CacheActivity.selectedTasks.size() + "项");
		} else {
			TaskInfo task = taskList.get(position);
			switch (task.getTaskStatus()) {
			case 68: // failed
				FileSyncManager.getInstance().resumeTask(task.getTaskId());
				break;

			case 65: // downloading
				FileSyncManager.getInstance().pauseTask(task.getTaskId());
				Toast.makeText(activity, "暂停任务", Toast.LENGTH_SHORT).show();
				break;
			case 66: // waiting
				FileSyncManager.getInstance().pauseTask(task.getTaskId());
				break;
			case 67: // paused
				FileSyncManager.getInstance().resumeTask(task.getTaskId());
				break;
			case 70: // finished
				openFile(task);
				StatHelperConst.buffer_consume_photo.onEvent();
				break;

			default:
				break;
			}
		}
	}
    
    private void openFile(TaskInfo task) {
        final String path = task.getSavePath() + task.getTaskName();
        final boolean isExist = new File(path).exists();
        if (!isExist) {
        	Toast.makeText(activity, "该文件已被删除", Toast.LENGTH_SHORT).show();
        } else {
			List<XLFileBase> files = new ArrayList<XLFileBase>(taskList.size());
			XLFileItem currentFile = null;
			// Only finished tasks go into the viewer list, so paging in the viewer skips
			// unfinished ones; the tapped task is recognised by reference, not by equality.
			for (TaskInfo t : taskList) {
				if (t.getTaskStatus() == 70) {
	                XLFileItem fileItem = new XLFileItem(
	                        XZBDeviceManager.getInstance().getCurrentDevice(), 0L, XLFileBase.FileType.XLFT_IMAGE);
	                fileItem.setPreviewUrl(t.getTaskUrl());
	                fileItem.setFileName(t.getTaskName());
	                fileItem.setHttpUrl(t.getThumbnailUrl());
	                fileItem.setExtra(t.getTaskId());
	                fileItem.setFilePath(t.getSavePath() + File.separator + t.getTaskName());
	                currentFile = (task == t) ? fileItem : currentFile;
	                files.add(fileItem);
				}
			}
			
			// When the tapped task was not added to the list, the viewer starts at the first
			// finished image instead.
			if (currentFile == null) {
				currentFile = (XLFileItem) files.get(0);
			}
			SelectableFileList imageList = new SelectableFileList(files);
			imageList.addListener(viewerCallback);
			imageList.setCurrentFile(currentFile);
			
            OperateResourceUtil.openImageViewer(activity, imageList, 11);
        }
    }
    
	/**
	 * Maps a viewer file back to its grid index by comparing each task URL with the file's
	 * download URL; 0 is returned both for the first task and when nothing matches.
	 */
	int findPosition(XLFileBase file) {
		for (int i = 0; i < taskList.size(); ++i) {
			if (taskList.get(i).getTaskUrl().equals(file.getDownloadUrl())) {
				return i;
			}
		}

		return 0;
	}
    
    /**
     * GridView children are counted from the first visible position, so with position 12 first on
     * screen, position 15 is child 3; positions scrolled out return null.
     */
    View getVisibleItemView(int pos) {
        int start = gridView.getFirstVisiblePosition();
        int end = gridView.getLastVisiblePosition();
        if (pos >= start && pos <= end) {
            return gridView.getChildAt(pos - start);
        } else {
            return null;
        }
    }
}
