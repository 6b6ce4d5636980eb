/*
 * Lists the albums (tags) of the current device in a paged pull-to-refresh list, starting from a
 * disk cache and then fetching fresh pages. It also offers an edit mode for deleting or renaming
 * albums, and a picking mode in which the host's file ids are added to a tapped album. Every load
 * goes through listFetcher.obtainAlbumList(offset), whose callback merges each page into
 * albumData, updates the adapter and rewrites the cache. The callback may chain further pages
 * until a newly created tag can be scrolled to. The paging flags (currentPos, isMoreTag,
 * isRefresh, isObtain) are shared by the refresh, pull and callback paths, and the device-status
 * listener keeps isOnlineDev, which decides whether pulling is enabled.
 */
package com.cyvolio.timealbum.ui.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLDeviceManager.XLDeviceMgrListener;
import com.cyvolio.timealbum.dev.XLTagDelRtn;
import com.cyvolio.timealbum.dev.XLTagFile;
import com.cyvolio.timealbum.helper.AlbumCacheHelper;
import com.cyvolio.timealbum.helper.AlbumListFetcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.UserGuide;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class AlbumFragment extends TABaseFragment implements OnClickListener, OnRefreshListener2<ListView>,
		OnItemClickListener {

	/**
	 * Request codes passed to activity.startActivityForResult; the album-view code is 10001 + 1 =
	 * 10002.
	 */
	public static final int ADD_TAG_REQUEST = 10001;
	public static final int AlbumView_TAG_REQUEST = ADD_TAG_REQUEST + 1;

	private TextView title;
	private Button leftBtn;
	private Button rightBtn;
	private Activity activity;

	/**
	 * Results of every page request come back through listFetcherCallback, which is attached in
	 * onCreate.
	 */
	private AlbumListFetcher listFetcher = new AlbumListFetcher();

	/**
	 * Offset for the next page: it counts raw tags received since the last reset from zero,
	 * including tags the callback filters out.
	 */
	private int currentPos;
	private PullToRefreshListView albumList;
	private ArrayList<XLTagFile> albumData = new ArrayList<XLTagFile>();

	/**
	 * Cleared when a page comes back empty; it gates pull-up loading, obtainMore and the
	 * BOTH/PULL_FROM_START choice in onResume.
	 */
	private boolean isMoreTag = true;

	/**
	 * True while a load from offset 0 is pending; it makes the callback clear albumData before
	 * adding the new page.
	 */
	private boolean isRefresh = false;
	/**
	 * Scroll-to-new-tag state: newTagId is the tag to find, and refreshPos is its index in
	 * albumData once found, or -1 before that.
	 */
	private boolean needRefreshNewId = false;
	private AlbumListAdapter albumAdapter;

	private int newTagId;
	private int refreshPos = -1;

	private LoadingDialog loadingDialog = null;
	private AddToAlbumDialog addingDialog = null;
	/**
	 * Set after a pull-up request so the callback also ends the pull-up animation.
	 */
	private boolean isObtain;

	/**
	 * Picking mode: true when the host callback supplied file ids in onActivityCreated.
	 */
	private boolean isAddFile2Tag;
	private long[] fileidList;
	private boolean isOnlineDev = false;

	/**
	 * Holds what albumAdapter.getSelectItems returns; the code uses these values as indexes into
	 * albumData, not as tag ids.
	 */
	private HashSet<Integer> deleteTagids = new HashSet<Integer>();

	/**
	 * The stored list is shown by initData before the first fetch returns, and it is rewritten
	 * after each successful page.
	 */
	private AlbumCacheHelper albumCacheHelper = new AlbumCacheHelper("ALBUMLIST.cache");

	/**
	 * Implemented by the host for picking mode: it supplies the files and counts, and receives
	 * onResult(isDone, tagid) with tagid 0 on cancel or when handing off to tag creation.
	 */
	public static interface OnAddFileToAlbumCallback {
		public void onResult(boolean isDone, int tagid);

		public long[] getFileIds();

		public int getImageCount();

		public int getVideoCount();
	}

	private OnAddFileToAlbumCallback onAddFileToAlbumCallback;

	public void setOnAddFileToAlbumCallback(OnAddFileToAlbumCallback callback) {
		onAddFileToAlbumCallback = callback;
	}

	/**
	 * Any status other than 0 counts as online; a device switch triggers a full reload without a
	 * loading dialog.
	 */
	private XLDeviceManager.XLDeviceMgrListener statusChangeListener = new XLDeviceMgrListener() {

		@Override
		public boolean onDeviceStatusChanged(XLDevice dev, long old, long now) {
			if (now == 0L) {
				isOnlineDev = false;
			} else {
				isOnlineDev = true;
			}
			return false;
		}

		@Override
		public boolean onDeviceChanged(XLDevice oldDev, XLDevice newDev) {
			refreshData(false, false, 0);
			isOnlineDev = newDev.getHandle().isOnline();
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// albumData is passed as the adapter's backing list, and the fragment mutates it in place
		// before each notify call.
		albumAdapter = new AlbumListAdapter(activity, albumData, displayInterface);
		listFetcher.attachCallback(listFetcherCallback);
		// Registered here and detached in onDestroy, so status changes are tracked even while the
		// view is destroyed.
		XLDeviceManager.getInstance().attachListener(statusChangeListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		XLDeviceManager.getInstance().detachListener(statusChangeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.album_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onDestroyView() {
		// Async callbacks null-check albumList, so clearing it here makes late results skip view
		// work after the view is gone.
		albumList = null;
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Picking mode depends only on whether the callback returns file ids; views are
		// reconfigured only if initViews has already run.
		if (onAddFileToAlbumCallback != null) {
			fileidList = onAddFileToAlbumCallback.getFileIds();
		}
		if (fileidList != null) {
			isAddFile2Tag = true;
		} else {
			isAddFile2Tag = false;
		}
		if (rightBtn != null) {
			configViews();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only an empty list triggers initData, so returning from the background keeps the loaded
		// pages.
		if (albumData.size() == 0) {
			initData();
		}
	}

	/**
	 * Set by onDeleteFiles when no single tag can be updated; consumed once in onResume by a full
	 * reload with a loading dialog.
	 */
	private boolean dataSetChanged = false;

	@Override
	public void onResume() {
		super.onResume();
		if (dataSetChanged) {
			refreshData(false, true, 0);
			dataSetChanged = false;
		}
		MobclickAgent.onPageStart("album");
		// The mode is applied after 500 ms. Offline devices get pulling disabled, and an in-flight
		// refresh gets its indicator shown again through a further post.
		albumList.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isOnlineDev) {
					if (albumList != null) {
						albumList.setMode(isMoreTag ? Mode.BOTH : Mode.PULL_FROM_START);
						if (isRefresh) {
							albumList.post(new Runnable() {

								@Override
								public void run() {
									if (albumList != null) {
										albumList.setRefreshing(true);
									}
								}
							});
						}
					}
				} else {
					if (albumList != null) {
						albumList.setMode(Mode.DISABLED);
					}
				}
			}
		}, 500);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("album");
		// Pulling stays disabled while paused; onResume restores the mode after its delay.
		albumList.setMode(Mode.DISABLED);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	private void initViews(View view) {
		title = (TextView) view.findViewById(R.id.titleText);
		title.setText(R.string.main_album);
		leftBtn = (Button) view.findViewById(R.id.left_btn);
		leftBtn.setBackgroundResource(R.drawable.top_bar_add_btn_selector);
		leftBtn.setOnClickListener(this);
		rightBtn = (Button) view.findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.setEnabled(true);
		albumList = (PullToRefreshListView) view.findViewById(R.id.album_listview);
		albumList.setMode(Mode.BOTH);
		albumList.setOnRefreshListener(this);
		albumList.setOnItemClickListener(this);
		albumList.getRefreshableView().setSelector(R.drawable.common_listitem_selector);
		albumList.setAdapter(albumAdapter);
		MarginLayoutParams param = (MarginLayoutParams) albumList.getLayoutParams();
		// Reserves room for the bottom bar; configViews sets this margin to 0 in picking mode.
		param.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_bar_height);
		albumList.setLayoutParams(param);
		albumList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused only while flinging and resumed for touch scrolling or
				// idle, to cut decoding work during fast scrolls.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					ImageLoader.getInstance().pause();
				} else {
					ImageLoader.getInstance().resume();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		ILoadingLayout proxy = albumList.getLoadingLayoutProxy();
		proxy.setRefreshingLabel(getString(R.string.timeline_pull_label));
		proxy.setPullLabel(getString(R.string.timeline_pull_label));
		proxy.setReleaseLabel(getString(R.string.timeline_pull_label));
	}

	private void setEmptyView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_empty_view, null);
		TextView tips = (TextView) view.findViewById(R.id.emptyText);
		tips.setText(R.string.album_empty_tips);
		albumList.setEmptyView(view);
	}

	private void configViews() {
		if (isAddFile2Tag) {
			title.setText(R.string.album_select_title);
			rightBtn.setBackgroundDrawable(null);
			rightBtn.setText(R.string.cancel);
			MarginLayoutParams param = (MarginLayoutParams) albumList.getLayoutParams();
			param.bottomMargin = 0;
			albumList.setLayoutParams(param);
		} else {
			title.setText(R.string.main_album);
			rightBtn.setBackgroundResource(R.drawable.edit_normal);
			rightBtn.setText("");
		}
	}

	/**
	 * Restarts paging from offset 0. For example, refreshData(true, true, 42) remembers tag 42 for
	 * scrolling and shows a dialog unless one is already showing. The callback then keeps fetching
	 * pages until tag 42 is located.
	 */
	public void refreshData(boolean needRefreshNewId, boolean needLoadingView, int newTagId) {
		if (needRefreshNewId) {
			this.needRefreshNewId = true;
			this.newTagId = newTagId;
			this.refreshPos = -1;
		}
		if (needLoadingView && loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setLoadingMessage(getString(R.string.album_dialog_refreshing));
			loadingDialog.show();
		}
		currentPos = 0;
		isMoreTag = true;
		isObtain = false;
		isRefresh = true;
		listFetcher.obtainAlbumList(0);
		if (albumList != null) {
			albumList.setRefreshing(true);
		}
	}

	/**
	 * Patches the name at position locally, with no refetch, and leaves edit mode.
	 */
	public void configViewAfterRename(int tagid, int position, String newName) {
		rightBtn.setText("");
		rightBtn.setBackgroundResource(R.drawable.topbar_edit_selector);
		albumData.get(position).tag.name = newName;
		albumAdapter.changeEditMode(false);
		((MainActivity) getActivity()).hideAlbumEditBar();
	}

	private void initData() {
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		// First load: cached albums appear at once, then page 0 is requested. The other branch
		// only reloads when the device has come online since the last known state.
		if (albumData.size() == 0 && !isRefresh) {
			currentPos = 0;
			isMoreTag = true;
			isObtain = false;
			isRefresh = true;
			if (dev != null) {
				isOnlineDev = dev.getHandle().isOnline();
			}
			albumData.addAll(albumCacheHelper.loadAlbumList());
			if (albumAdapter != null) {
				albumAdapter.notifyDataSetInvalidated();
			}
			listFetcher.obtainAlbumList(0);
		} else {
			if (dev != null && !isOnlineDev && dev.getHandle().isOnline()) {
				isOnlineDev = dev.getHandle().isOnline();
				refreshData(false, false, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// In picking mode this button cancels. Otherwise changeEditMode(true) is called and the
		// resulting getEditMode value picks which toolbar state to show.
		if (v == rightBtn) {
			if (isAddFile2Tag) {
				exitAddFile2Tag(false, 0);
			} else {
				albumAdapter.changeEditMode(true);
				if (albumAdapter.getEditMode()) {
					albumList.getRefreshableView().setSelector(R.drawable.transparent);
					rightBtn.setText(R.string.done);
					rightBtn.setBackgroundResource(R.color.white);
					((MainActivity) getActivity()).showAlbumEditBar();
					((MainActivity) getActivity()).configDelBtn(false);
					((MainActivity) getActivity()).configRenameBtn(false);
				} else {
					rightBtn.setText("");
					albumList.getRefreshableView().setSelector(R.drawable.common_listitem_selector);
					rightBtn.setBackgroundResource(R.drawable.topbar_edit_selector);
					((MainActivity) getActivity()).hideAlbumEditBar();
				}
			}
		} else if (v == leftBtn) {
			// Starts tag creation and forwards the files when a callback exists; in picking mode
			// the host is told done with tag 0 right after launching.
			Intent intent = new Intent();
			intent.setClass(activity, AlbumAddTagActivity.class);
			if (onAddFileToAlbumCallback != null) {
				intent.putExtra("fileIds", onAddFileToAlbumCallback.getFileIds());
				intent.putExtra("imageCount", onAddFileToAlbumCallback.getImageCount());
				intent.putExtra("videoCount", onAddFileToAlbumCallback.getVideoCount());
			}
			activity.startActivityForResult(intent, ADD_TAG_REQUEST);
			if (isAddFile2Tag) {
				if (onAddFileToAlbumCallback != null) {
					onAddFileToAlbumCallback.onResult(true, 0);
				}
			}
		}
	}

	public void deleteAlbum() {
		deleteTagids = albumAdapter.getSelectItems();
		if (deleteTagids.size() > 0) {
			showDeleteDialog();
		}
	}

	private void showDeleteDialog() {
		ConfirmDialog dialog = new ConfirmDialog(getActivity());
		// The dialog message is formatted with the number of selected albums.
		String msg = String.format(getString(R.string.timeline_delete_tips), deleteTagids.size());
		dialog.setContent(msg);

		dialog.setLeftButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.setRightButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteAlbums();
			}
		});

		dialog.show();
	}

	/**
	 * The selection is re-read at confirm time and each selected position is mapped to its tag id;
	 * for example, positions {0, 2} become the tagIds of albumData[0] and albumData[2].
	 */
	private void deleteAlbums() {
		deleteTagids = albumAdapter.getSelectItems();
		if (deleteTagids.size() > 0) {
			int[] tagids = new int[deleteTagids.size()];
			int i = 0;
			for (int tagid : deleteTagids) {
				tagids[i] = albumData.get(tagid).tag.tagId;
				i++;
			}
			deleteTag(tagids);
		}
	}

	/**
	 * Rename needs exactly one selected album, so the loop runs once. It reuses ADD_TAG_REQUEST
	 * with is_add_tag_request false.
	 */
	public void renameAlbum() {
		deleteTagids = albumAdapter.getSelectItems();
		if (deleteTagids.size() == 1) {
			for (Integer pos : deleteTagids) {
				Intent intent = new Intent();
				intent.setClass(activity, AlbumAddTagActivity.class);
				intent.putExtra("is_add_tag_request", false);
				intent.putExtra("rename_tagid", albumData.get(pos).tag.tagId);
				intent.putExtra("rename_position", pos);
				intent.putExtra("rename_text", albumData.get(pos).tag.name);
				activity.startActivityForResult(intent, ADD_TAG_REQUEST);
			}
		}
	}

	private AlbumListFetcher.AlbumListFetcherCallback listFetcherCallback = new AlbumListFetcher.AlbumListFetcherCallback() {
		@Override
		public void onObtainTag(boolean success, XLTagFile[] tagList, int startId) {
			// Ends the animation for both a refresh and a pull-up; plain obtainMore loads set
			// neither flag.
			if ((isObtain || isRefresh) && albumList != null) {
				albumList.onRefreshComplete();
			}

			if (success && tagList != null) {
				// A refresh replaces the list; any other page is appended.
				if (isRefresh) {
					albumData.clear();
				}

				for (int i = 0; i < tagList.length; i++) {
					XLTagFile item = tagList[i];
					// Only type-1 tags with no images and no videos are dropped; tags of other
					// types are kept even when empty.
					if (item.tag.videoCount != 0 || item.tag.imageCount != 0 || item.tag.type != 1) {
						albumData.add(item);
						if (needRefreshNewId && refreshPos == -1 && item.tag.tagId == newTagId) {
							int length = 0;
							// refreshPos indexes the filtered albumData; for example, if the new
							// tag is the third item kept, refreshPos is 2.
							length += (albumData.size() - 1);
							refreshPos = length;
						}
					}
				}
				// The offset advances by the raw page length, so dropped tags are still skipped on
				// the device side.
				currentPos += tagList.length;
				if (tagList.length == 0) {
					isMoreTag = false;
					if (albumList != null) {
						albumList.setMode(Mode.PULL_FROM_START);
					}
				}
				albumAdapter.notifyDataSetChanged();
				// keep loading pages until the new tag is found with a few items loaded after it
				if (needRefreshNewId && (refreshPos == -1 || refreshPos > currentPos - 5) && isMoreTag) {
					// For example, with refreshPos 12 and currentPos 15, 12 > 15 - 5, so the page
					// at offset 15 is requested; chaining stops once a page comes back empty.
					listFetcher.obtainAlbumList(currentPos);
				} else {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					if (needRefreshNewId) {
						if (albumList != null) {
							ListView ref = albumList.getRefreshableView();
							ref.setSelection(refreshPos);
						}
						needRefreshNewId = false;
						refreshPos = -1;
					}
				}

				// The whole accumulated list is saved after every successful page, not just the
				// new page.
				albumCacheHelper.saveAlbumList(albumData);

			} else if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			isRefresh = false;
			if (albumList != null) {
				if (albumData.size() == 0) {
					setEmptyView();
				} else {
					albumList.removeEmptyView();
				}
				// Edit mode can only be entered while there are albums.
				rightBtn.setEnabled(albumData.size() > 0);

				if (!UserGuide.everShowCreateAlbumGuide(getActivity())) {
					UserGuide.showCreateAlbumGuide(getActivity(), leftBtn);
				}

			}
		}
	};

	private AlbumListAdapter.AlbumDisplayInterface displayInterface = new AlbumListAdapter.AlbumDisplayInterface() {

		@Override
		public void obtainMore() {
			if (isMoreTag) {
				listFetcher.obtainAlbumList(currentPos);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isAddFile2Tag) {
			int[] outLocation = new int[2];
			view.getLocationOnScreen(outLocation);
			// The tapped row's screen Y is passed to the dialog as its placement height.
			addToAlbum(albumData.get((int) id).tag.tagId, outLocation[1]);
		} else {
			if (!albumAdapter.getEditMode()) {
				gotoAlbum((int) id);
			} else {
				// setSelectItem returns the selected count: delete is enabled for 1 or more, and
				// rename only for exactly 1.
				int itemNumber = albumAdapter.setSelectItem((int) id, view);
				if (itemNumber > 0) {
					((MainActivity) getActivity()).configDelBtn(true);
				} else {
					((MainActivity) getActivity()).configDelBtn(false);
				}
				if (itemNumber == 1) {
					((MainActivity) getActivity()).configRenameBtn(true);
				} else {
					((MainActivity) getActivity()).configRenameBtn(false);
				}
				albumAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same reset as refreshData but without a dialog or new-tag tracking. BOTH is restored
		// because an earlier empty page may have switched the list to PULL_FROM_START.
		currentPos = 0;
		isMoreTag = true;
		isRefresh = true;
		isObtain = false;
		albumList.setMode(Mode.BOTH);
		listFetcher.obtainAlbumList(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isObtain is set so that the callback completes the pull-up animation.
		if (isMoreTag) {
			listFetcher.obtainAlbumList(currentPos);
			isObtain = true;
		}
	}

	/**
	 * Returns true when the back press was consumed: picking mode is cancelled through the
	 * callback, or edit mode is left with the toolbar reset.
	 */
	public boolean onBackPress() {
		boolean yes = false;
		if (isAddFile2Tag) {
			exitAddFile2Tag(false, 0);
			yes = true;
		} else {
			if (albumAdapter.getEditMode()) {
				albumAdapter.changeEditMode(true);
				rightBtn.setText("");
				rightBtn.setBackgroundResource(R.drawable.topbar_edit_selector);
				((MainActivity) getActivity()).hideAlbumEditBar();
				yes = true;
			}
		}
		return yes;
	}

	/**
	 * Re-reads one tag, with its files, from the device and swaps the tag and filelist into the
	 * matching entry in place. Non-positive ids and ids not in the list change nothing.
	 */
	public void updateTag(int tagid) {
		if (tagid > 0) {
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

			if (device != null) {
				device.queryTagListWithFile(830, 0, 1, 3, 1, 1, tagid, new XLDeviceListener() {

					@Override
					public boolean onQueryTagListWithFile(int result, String msg, int cookies, XLTagFile[] taglist,
							int start) {
						if (result == 0 && taglist != null && taglist.length > 0) {
							XLTagFile temp = taglist[0];

							for (XLTagFile item : albumData) {
								if (item.tag.tagId == temp.tag.tagId) {
									item.tag = temp.tag;
									item.filelist = temp.filelist;
									albumAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * A positive tagid refreshes just that album; otherwise a full reload is deferred to the next
	 * onResume.
	 */
	public void onDeleteFiles(long[] fileids, int tagid) {
		if (tagid > 0) {
			updateTag(tagid);
		} else {
			dataSetChanged = true;
		}
	}

	/**
	 * Each XLTagDelRtn is matched to a list entry, which is removed only when its own result is 0.
	 * The break right after the removal ends the for-each loop before the list is iterated again,
	 * which avoids a ConcurrentModificationException.
	 */
	private void deleteTag(int[] tagid) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device != null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();
			device.deleteTag(tagid, new XLDeviceListener() {
				@Override
				public boolean onDeleteTag(int result, String msg, int cookies, XLTagDelRtn[] delrtn) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					loadingDialog = null;
					if (result == 0) {
						Toast.makeText(activity, R.string.album_delete_success, Toast.LENGTH_SHORT).show();
						for (XLTagDelRtn rtn : delrtn) {
							for (XLTagFile item : albumData) {
								if (item.tag.tagId == rtn.tagid) {
									if (rtn.result == 0) {
										albumData.remove(item);
									}
									break;
								}
							}
						}
						albumAdapter.changeEditMode(false);
						albumAdapter.notifyDataSetChanged();
						rightBtn.setText("");
						rightBtn.setBackgroundResource(R.drawable.topbar_edit_selector);
						((MainActivity) getActivity()).hideAlbumEditBar();
					} else {
						Toast.makeText(activity, R.string.album_delete_fail, Toast.LENGTH_SHORT).show();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Forwards to the host callback, if set.
	 */
	private void exitAddFile2Tag(boolean isOk, int tagid) {
		if (onAddFileToAlbumCallback != null) {
			onAddFileToAlbumCallback.onResult(isOk, tagid);
		}
	}

	/**
	 * The album's name, id and media counts go to the view activity as extras, under
	 * AlbumView_TAG_REQUEST.
	 */
	private void gotoAlbum(int pos) {
		XLTagFile album = albumData.get(pos);
		Intent i = new Intent();
		i.setClass(activity, AlbumFileViewActivity.class);
		i.putExtra("requset_tag_name", album.tag.name);
		i.putExtra("request_tagid", album.tag.tagId);
		i.putExtra("image_count", album.tag.imageCount);
		i.putExtra("video_count", album.tag.videoCount);
		activity.startActivityForResult(i, AlbumView_TAG_REQUEST);
	}

	/**
	 * Needs file ids and a current device. When the result arrives, it waits until
	 * addingDialog.callDismiss() returns true, polling every 500 ms. It then handles the result
	 * using the captured tagId.
	 */
	private void addToAlbum(final int tagId, final int measureHeight) {
		if (fileidList != null) {
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			if (device != null) {
				addingDialog = new AddToAlbumDialog(activity);
				addingDialog.setMeasure(measureHeight);
				addingDialog.show();
				device.setFileTag(tagId, 1, fileidList, new XLDeviceListener() {

					@Override
					public boolean onSetFileTag(final int result, String msg, int cookies, int[] fileids, int tagid) {
						if (addingDialog.callDismiss()) {
							addingDialog = null;
							handleAdd2AlbumResult(result, tagId);
						} else {
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (addingDialog.callDismiss()) {
										addingDialog = null;
										handleAdd2AlbumResult(result, tagId);
									} else {
										handler.postDelayed(this, 500);
									}
								}
							}, 500);
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * Result 0 refreshes that album and reports success to the host; -1 shows a network error, and
	 * any other value a failure. In both error cases picking mode stays active.
	 */
	private void handleAdd2AlbumResult(int result, int tagid) {
		if (result == 0) {
			Toast.makeText(activity, R.string.album_add_success, Toast.LENGTH_SHORT).show();
			updateTag(tagid);
			exitAddFile2Tag(true, tagid);
		} else if (result == -1) {
			Toast.makeText(activity, R.string.album_network_err, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.album_add_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
