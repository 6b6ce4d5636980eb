/*
 * Drives a pull-to-refresh grid of device videos and video folders for one source type. The
 * constructor builds a FileLoader and the adapter, sizes the cells from the screen width, shows
 * cached entries at once, and registers for file-change events. setGridView wires up the grid and
 * starts a fresh load when the list came from cache or is empty. FileLoader callbacks replace or
 * extend the list, save it to the cache, pick the empty-view text and start polling. handler runs
 * the polling and the delayed loading check, while mainHandler runs auto-refresh and the loading
 * timeout.
 */
package com.cyvolio.timealbum.ui.video;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.FolderFile;
import com.cyvolio.timealbum.dev.xl_file.PlainFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.helper.FileLoader;
import com.cyvolio.timealbum.helper.VideoCache;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealVideoController implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<GridView>, XLFileChangeObservable.FileChangeListener<DeviceFile>, FileLoader.Listener {

    private static final String TAG = "RealVideoController";
	/**
	 * Together with SPACING_DP, this sets the cell width in the constructor and the grid's column
	 * count.
	 */
	private static final int COLUMN_COUNT = 3;
	private static final int SPACING_DP = 8; // 间距
	Activity activity;

    private int sourceType;
	private VideoFragment fragment;
	
	FileLoader fileLoader;
	
	PullToRefreshGridView gridView;
	
	GridAdapter adapter;
	
	/**
	 * Backing list read directly by GridAdapter, so each change here is followed by
	 * notifyDataSetChanged.
	 */
	List<DeviceFile> videos = new ArrayList<DeviceFile>();
	
	private int itemWidth;
	
	private int itemHeight;
	
	private VideoCache videoCache;

	/**
	 * Set after the 5 s timeout or by the 10 s check, and never reset here; it selects the second
	 * loading message.
	 */
	boolean loading = false;

	/**
	 * Bound to the looper of the thread that builds the controller, unlike mainHandler, which
	 * always uses the main looper.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Marks that the list came from disk, so setupGridView still fetches fresh data.
	 */
	private boolean cacheLoaded = false;

	private Handler mainHandler = null;

	private Runnable autoRefreshRunnable = new AutoRefreshRunnable(this);
	
	private AdapterView.OnItemLongClickListener longClickListener = new LongClickListener(this);
	
	RealVideoController(Activity activity, VideoFragment fragment,
			int sourceType) {
		this.activity = activity;
		this.sourceType = sourceType;
		this.fragment = fragment;
		fileLoader = new FileLoader(-1,this.sourceType);
		adapter = new GridAdapter();
		fileLoader.setListener(this);
		
		// Only the two side paddings are subtracted. Example: a 1080 px screen with 8 dp at 24 px
		// gives (1080 − 48) / 3 = 344 px wide, and 344 × 1.4 truncates to 481 px high.
		itemWidth = (DimenUtil.getScreenWidth(activity) - DimenUtil
				.dpToPx(SPACING_DP) * 2) / COLUMN_COUNT;
		itemHeight = (int) (itemWidth * 1.4);
		
		// The cache file is per current device, and the source type prefixes its name, so 2 gives
		// "2_REALVIDEO.CACHE".
		videoCache = new VideoCache(XZBDeviceManager.getInstance().getCurrentDevice(),this.sourceType + "_REALVIDEO.CACHE");
		
		// A null result means no cache, which leaves the list empty so that setupGridView loads.
		DeviceFile[] cached = videoCache.load(true, 20);
		if(cached != null) {
			cacheLoaded = true;
			videos.addAll(Arrays.asList(cached));
		}

		mainHandler = new Handler(Looper.getMainLooper());

		XLFileChangeObservable.getInstance().addListener(this);
	}

	public void setGridView(PullToRefreshGridView gridView) {
		this.gridView = gridView;
		if(gridView != null) {
			setupGridView(gridView);
		}
	}

	/**
	 * 初始化视频播放列表，并调用刷新( 如果缓存内容为空）
	 * @param pullToRefreshGridView
	 */
	private void setupGridView(PullToRefreshGridView pullToRefreshGridView) {
		// BOTH enables a pull down, which reloads, and a pull up, which stops auto-refresh or
		// shows the no-more labels.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshGridView.setOnRefreshListener(this);
		pullToRefreshGridView.setOnItemClickListener(this);
		pullToRefreshGridView.getRefreshableView().setOnItemLongClickListener(longClickListener);
		pullToRefreshGridView.getRefreshableView().setSelector(R.drawable.common_listitem_selector);
		
		pullToRefreshGridView.getRefreshableView().setNumColumns(COLUMN_COUNT);
		pullToRefreshGridView.getRefreshableView().setHorizontalSpacing(
				DimenUtil.dpToPx(SPACING_DP));
		pullToRefreshGridView.getRefreshableView().setVerticalSpacing(
				DimenUtil.dpToPx(SPACING_DP));
		pullToRefreshGridView.setPadding(DimenUtil.dpToPx(SPACING_DP),
				pullToRefreshGridView.getPaddingTop(),
				DimenUtil.dpToPx(SPACING_DP),
				pullToRefreshGridView.getPaddingBottom());
		pullToRefreshGridView.getRefreshableView().setCacheColorHint(0);
		
		// This second setSelector call replaces the one set a few lines above, leaving a
		// transparent selector.
		pullToRefreshGridView.getRefreshableView().setSelector(
                R.drawable.transparent);
		
		// Ends any earlier refreshing state before the labels are set and the adapter is attached.
		pullToRefreshGridView.onRefreshComplete();
		updateRefreshLabels();
		
		pullToRefreshGridView.setAdapter(adapter);
		// When the loader is already busy, cacheLoaded stays true so a later call can still
		// reload.
		if(cacheLoaded || videos.size() == 0) {
			if (fileLoader.isLoading()) {
				// 正在加载，返回
				return;
			}

			// Cleared so that a later setGridView with already loaded content does not reload.
			cacheLoaded = false;
			fileLoader.load();
			// 模拟下拉刷新
			gridView.postDelayed(new Runnable() {

				@Override
				public void run() {
					gridView.setRefreshing(true);
				}
			}, 500);
		}
	}
	
	/**
	 * All three states use the same label.
	 */
	private void updateRefreshLabels() {
        if (gridView != null) {
            LoadingLayoutProxy loadingLayoutProxy = gridView.getLoadingLayoutProxy();
            loadingLayoutProxy.setRefreshingLabel(activity.getString(R.string.timeline_pull_label));
            loadingLayoutProxy.setPullLabel(activity.getString(R.string.timeline_pull_label));
            loadingLayoutProxy.setReleaseLabel(activity.getString(R.string.timeline_pull_label));
        }
	}
	
	/**
	 * A new empty view is inflated on each call and replaces the previous one on the grid.
	 */
	private void showEmptyView(String tips) {
		View view = LayoutInflater.from(activity).inflate(R.layout.common_empty_view, null);
		TextView emptyText = (TextView)view.findViewById(R.id.emptyText);
		ImageView emptyImage = (ImageView)view.findViewById(R.id.emptyImage);
		emptyImage.setImageResource(R.drawable.video_empty);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setText(tips);
		gridView.setEmptyView(view);
	}
	
	/**
	 * With a grid, it resets, jumps to the top and shows refreshing now and again after 500 ms;
	 * without one, it loads directly unless a load is running.
	 */
	public void refreshVideos() {
		if(gridView != null) {
			gridView.reset();
			gridView.setRefreshing(true);
            gridView.getRefreshableView().setSelection(0);

			gridView.postDelayed(new Runnable () {

				@Override
				public void run() {
					gridView.setRefreshing(true);
				}
				
			}, 500);
		} else {
			if (fileLoader.isLoading()) {
				return;
			}
			fileLoader.load();
		}
	}

	/**
	 * A positive timeout removes any pending run before posting, so only one stays queued. Zero or
	 * less cancels the run, but only while the loader is auto-refreshing.
	 */
	public void scheduleAutoRefresh(int timeout) {
		if (timeout > 0) {
			// 开启视频列表自动刷新
			mainHandler.removeCallbacks(autoRefreshRunnable);// 先删除
			mainHandler.postDelayed(autoRefreshRunnable, timeout);
		} else {
			// 停止自动刷新
			if (fileLoader != null && fileLoader.isAutoRefreshing()) {
				// 停止自动刷新
				mainHandler.removeCallbacks(autoRefreshRunnable);// 先删除
				fileLoader.stopAutoRefresh();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		DeviceFile video = adapter.getVideoAt(position);
		// Items must be PlainFile or FolderFile: a plain file plays from path index 0, and
		// anything else is cast to a folder.
		if (video instanceof PlainFile) {
			String url= ((PlainFile) video).getPath(0);
			OperateResourceUtil.playRemoteVideo(activity, url);
			
		} else {
			FolderFile folder = (FolderFile) video;
			// The folder id is narrowed to int for the activity.
			VideoFileViewActivity.start(activity,1, (int) folder.getFolderId(),folder.getName(), sourceType);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		XLLog.d(TAG,"onPullDownToRefresh");
		// Pulls made while a load runs are ignored by both pull handlers.
		if( fileLoader.isLoading() ){
			return;
		}
		fileLoader.load();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		XLLog.d(TAG,"onPullUpToRefresh");
		if( fileLoader.isLoading() ){
			return;
		}
		// While auto-refreshing, a pull up only stops auto-refresh and returns without calling
		// onRefreshComplete.
		if (fileLoader.isAutoRefreshing()) {
			// 停止自动刷新
			scheduleAutoRefresh(0);
			return;
		}
		
		//已经加载完
		LoadingLayoutProxy proxy = gridView.getLoadingLayoutProxy(false,true);
		String noMore = activity.getString(R.string.no_more);
		proxy.setPullLabel(noMore);
		proxy.setRefreshingLabel(noMore);
		proxy.setReleaseLabel(noMore);
		gridView.onRefreshComplete();
	}

	@Override
	public void onVideoListLoaded(boolean result, List<DeviceFile> newVideos,
			boolean timeExpired) {

		// On failure the old list is kept. On success it is replaced, and a null newVideos clears
		// it without touching the cache.
		if(result) {
			videos.clear();
			if(newVideos != null) {
				videos.addAll(newVideos);
				videoCache.save(newVideos);
			}
			adapter.notifyDataSetChanged();
		}
		
		if(gridView != null) {
			gridView.onRefreshComplete(); //结束下拉
			updateRefreshLabels();
			
			// An empty grid shows a loading text if the time has expired or the device is online;
			// otherwise it shows the empty or failure text, depending on result.
			if(adapter.getCount() == 0) {
				XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
				if(timeExpired || (dev != null && dev.isOnline())) {
					if(loading) {
						showEmptyView(activity.getString(R.string.video_realVideo_loading2));
					} else {
						showEmptyView(activity.getString(R.string.video_realVideo_loading));
					}
					// Posted every time this branch runs, without removing copies still pending.
					mainHandler.postDelayed(loadingTimeoutRunnable, 5000);
					
					if(!loading) {
						// Scheduled only while loading is false; after 10 s it switches to the
						// second message if the grid is still empty.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if(adapter.getCount() == 0) {
									loading = true;
									showEmptyView(activity.getString(R.string.video_realVideo_loading2));
								}
							}
							
						}, 10000);
					}
				} else {
					// 设备离线, 展示空视图
					if(result) {
						showEmptyView(activity.getString(R.string.video_empty_tips));
					} else {
						showEmptyView(activity.getString(R.string.video_realVideo_fail));
					}
				}
			} else {

				// Polling starts only when the list is non-empty and the load succeeded or the
				// time expired.
				if(result || timeExpired) {
					startPolling();
				}
				gridView.onRefreshComplete();
			}
		}
	}

	/**
	 * 加载更多视频完成
	 * @param result
	 * @param videos
	 * @param loading
	 */
	@Override
	public void onMoreVideosLoaded(boolean result, List<DeviceFile> videos,
			boolean loading) {
		// Appended items are not written to the video cache.
		if (result && videos != null) {
			this.videos.addAll(videos);
			adapter.notifyDataSetChanged();
		}

		if (gridView != null) {
			// The footer shows no_more unless the loader is auto-refreshing.
			if (!fileLoader.isAutoRefreshing()) {
				LoadingLayoutProxy proxy = gridView.getLoadingLayoutProxy(false,
						true);

				String noMore = activity.getString(R.string.no_more);
				proxy.setPullLabel(noMore);
				proxy.setRefreshingLabel(noMore);
				proxy.setReleaseLabel(noMore);
			}
			gridView.onRefreshComplete();
		}
		// fragment must be non-null here, as it must be in onNewDataStatus.
		fragment.hideStatusBar(); // 加载更多隐藏顶部提示
	}
	
    @Override
    public void onNewDataStatus(boolean isNewModifyTimeNull, int CodeCardNum, int AlbumNum) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Reposts pollRunnable after 10 s while a device exists and the fragment is not paused;
        // stopPolling removes the pending post.
        if (device != null && !fragment.isPaused()) {
            // 10秒后再轮询一次
            handler.postDelayed(pollRunnable, 10000);
        }

        // The bar shows only when the flag is set and either count is positive. For example, true,
        // 0 and 3 shows it, while false hides it whatever the counts.
        if (isNewModifyTimeNull && (CodeCardNum > 0 || AlbumNum > 0)) {
            fragment.showStatusBar("有新数据，下拉可刷新", null, null);
        } else {
            fragment.hideStatusBar();
        }
    }

	/**
	 * Posted 5 s after an empty list. It always sets loading, and only while the grid is still
	 * empty does it show the loading text, end the refresh and start polling.
	 */
	private Runnable loadingTimeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			loading = true;
			if(adapter.getCount() == 0) {
				showEmptyView(activity.getString(R.string.video_realVideo_loading));
				gridView.onRefreshComplete();
				startPolling();
			}
		}
	};
	
	class GridAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getVideoAt(position);
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		public DeviceFile getVideoAt(int position) {
			// No bounds check is done; the position comes from the grid and must be below
			// getCount.
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view reuses its holder, and only newly inflated views have the thumbnail
			// and background sized to itemWidth × itemHeight.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.album_video_grid_item, null);
				holder = new ViewHolder();
				/**
				 * 视频预览图
				 */
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_shot);
				holder.icon = (ImageView) convertView.findViewById(R.id.video_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.video_name);
				holder.lengthView = (TextView) convertView.findViewById(R.id.video_length);
				
				holder.selectBackground = convertView.findViewById(R.id.selectBackground);
				holder.selectView = (ImageView) convertView.findViewById(R.id.selectView);
				holder.statusView = (ImageView) convertView.findViewById(R.id.videoStatusView);

				// 预览图宽，高
				android.view.ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
				layoutParams.height = itemHeight;
				layoutParams.width = itemWidth;
				holder.thumbnail.setLayoutParams(layoutParams);

				android.view.ViewGroup.LayoutParams layoutParams2 = holder.selectBackground.getLayoutParams();
				layoutParams2.height = itemHeight;
				layoutParams2.width = itemWidth;
				holder.selectBackground.setLayoutParams(layoutParams2);
				
				convertView.setTag(holder);
			}
			DeviceFile video = getVideoAt(position);

			// The thumbnail's tag points at the item currently bound to this cell.
			holder.thumbnail.setTag(video);
			
			if (video instanceof PlainFile) {
				PlainFile plainVideo = (PlainFile) video;
				
				DiskImageLoader.displayImage(plainVideo.getThumbUrl(2),holder.thumbnail, DiskImageLoader.imageDefaultOptions);

				String alias = plainVideo.getTitle();
                // A plain file shows its title, or its file name when the title is empty.
                if (TextUtils.isEmpty(alias)) {
                    holder.nameView.setText(plainVideo.getFileName());
                } else {
                    holder.nameView.setText(alias);
                }
				holder.icon.setVisibility(View.GONE);
				holder.lengthView.setVisibility(View.INVISIBLE);
			} else if (video instanceof FolderFile) {
				FolderFile folder = (FolderFile) video;
				// Folder id 0 gets a fixed icon, a solid colour and the my_video label. Its
				// pending image load is cancelled so that an earlier task on a recycled cell
				// cannot overwrite the colour.
				if (folder.getFolderId() == 0L) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.drawable.video_record_icon);
					ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
					holder.thumbnail.setImageDrawable(new ColorDrawable(0xffeb9724));
					holder.nameView.setText(activity.getString(R.string.video_my_video));

					holder.lengthView.setBackgroundDrawable(null);
				} else {
					holder.icon.setVisibility(View.GONE);
					DiskImageLoader.displayImage(folder.getThumbUrl(folder.getThumbIndex()), holder.thumbnail,DiskImageLoader.imageDefaultOptions);
					holder.nameView.setText(folder.getName());
					holder.lengthView.setBackgroundResource(R.drawable.video_griditem_filecount_bg);
				}
				holder.lengthView.setVisibility(View.VISIBLE);
				holder.lengthView.setText(String.valueOf(folder.getFileCount()));
			}
			
			// The selection widgets are reset on every bind, because cells are recycled.
			holder.selectView.setVisibility(View.GONE);
			holder.selectBackground.setBackgroundResource(R.drawable.common_listitem_selector);

			// This fires for positions within 30 of the end. For example, with 50 items, position
			// 25 gives 55 > 50, which reschedules auto-refresh 1 s later. With fewer than 30
			// items, every position qualifies.
			if (position + 30 > getCount()) {
				// 接近最后30个，自动刷新
				if (fileLoader.isAutoRefreshing()) {
					// 正在自动刷新，重新指定下一次自动刷新时间
					scheduleAutoRefresh(1000);
				}
			}

			return convertView;
		}

	}

	static class ViewHolder {

		public ImageView thumbnail;
		public ImageView icon;
		public TextView nameView;// 文件名
		public TextView lengthView;
		
		public View selectBackground;// video_item背景View
		public ImageView selectView;// 勾选控件View
		public ImageView statusView;
	}
	
	/**
	 * A public item is sent with both values 0 and a private item with both values 1; fFrom also
	 * goes to the callback.
	 */
	void toggleVideoPublic(DeviceFile video) {
		if (video.isPublic()) {
			// 私密
			updateVideoVisibility(video, 0, 0);
		} else {
			// 公开
			updateVideoVisibility(video, 1, 1);
		}
	}
	
	private void updateVideoVisibility(final DeviceFile video, final int fTo, final int fFrom) {
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		// activity must be a TABaseActivity for these casts to hold.
		if (dev == null || !dev.isOk()) {
			((TABaseActivity) activity).hideWaitingDialog();
			Toast.makeText(activity, R.string.main_toast_disconnect_tips,Toast.LENGTH_SHORT).show();
			return;
		}

		long[] fids = new long[] { video.getFileId() };
		((TABaseActivity) activity).showWaitingDialog(activity.getString(R.string.timeline_file_set_waiting), false);
		dev.setVideoVisibility(fTo, fFrom, fids,new SetVisibilityCallback(this,fFrom,video));
	}
    
    private void showDeleteDialog(final DeviceFile album){
    	ConfirmDialog dialog = new ConfirmDialog(activity);
		// The delete prompt is formatted with a count of 1, since only one item is deleted.
		dialog.setContent(String.format(activity.getString(R.string.timeline_delete_tips), 1));
		dialog.setLeftButtonListener(new ConfirmDialog.OnButtonClickListener() {
			@Override
			public void onClick() {
			}
		});
		
		dialog.setRightButtonListener(new ConfirmDialog.OnButtonClickListener() {
			@Override
			public void onClick() {
				deleteVideo(album);
			}
		});
		
		dialog.show();
    }
    
    final void deleteVideo(final DeviceFile video) {
        long[] fids = new long[] { video.getFileId() };
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        // When disconnected, only a toast is shown and no waiting dialog is opened.
        if (dev == null || !dev.isOk()) {
            Toast.makeText(activity, R.string.main_toast_disconnect_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        ((TABaseActivity) activity).showWaitingDialog(activity.getString(R.string.timeline_delete_waiting), false);
        dev.deleteFiles(fids, new DeleteCallback(this,video));
    }
    
	@Override
	public void onFileChanged(String result, int type,	XLFileChangeObservable.FileChangeAction changeType, List<DeviceFile> files) {

		// result must be non-null. The "RealVideo" result is handled only with type 0, while other
		// results go on for any type.
		if (result.equals("RealVideo") && type != 0) {
			return;
		}

		// Type −1 skips the count change. For a delete, folder 0's count drops by files.size(), so
		// 12 with 3 deleted becomes 9, with no floor at zero.
		if (type != -1) {
			if (changeType == XLFileChangeObservable.FileChangeAction.DELETE) {
				// 文件变化通知
				FolderFile recordVideoFolder = findFolderById(0);
				if (recordVideoFolder != null) {
					recordVideoFolder.setFileCount(recordVideoFolder.getFileCount() - files.size());
				}
			}
		}

		// Only VideoFile entries are matched, by file id, through a linear search of the list.
		for (DeviceFile file : files) {
			if (file instanceof VideoFile) {
				DeviceFile video = null;
				for (DeviceFile item : videos) {
					if (file.getFileId() == item.getFileId()) {
						video = item;
						break;
					}
				}
				if (video != null) {
					if (changeType == XLFileChangeObservable.FileChangeAction.DELETE) {
						videos.remove(video);
					} else if (changeType == XLFileChangeObservable.FileChangeAction.PRIVATE) {
						// PRIVATE clears bit 8 and sets bit 9, and PUBLIC does the reverse. For
						// example, flags 0x100 become 0x200 after PRIVATE.
						video.setFlags((video.getFlags() & ~(1L << 8)) | (1L << 9));
					} else if (changeType == XLFileChangeObservable.FileChangeAction.PUBLIC) {
						video.setFlags((video.getFlags() & ~(1L << 9)) | (1L << 8));
					}
				}
			}
		}

		// Called even when nothing matched.
		adapter.notifyDataSetChanged();
	}
	
	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
            if (dev != null) {
                // Runs only while a current device exists, and nothing reposts from here.
                fileLoader.loadNewTip();
            }
		}
	};
	
	/**
	 * Posts immediately and does not remove a poll already pending from onNewDataStatus.
	 */
	public void startPolling() {
		//手动请求新数据信息
        handler.post(pollRunnable);
    }
	
	public void stopPolling() {
		handler.removeCallbacks(pollRunnable);
	}

	/**
	 * The int id is compared with the folder's long id; the first match is returned, or null.
	 */
	FolderFile findFolderById(int folderId) {
		FolderFile result = null;
		for (DeviceFile file : videos) {
			if (file instanceof FolderFile) {
				FolderFile folder = (FolderFile) file;
				if (folder.getFolderId() == folderId) {
					result = folder;
					break;
				}
			}
		}
		return result;
	}

}
