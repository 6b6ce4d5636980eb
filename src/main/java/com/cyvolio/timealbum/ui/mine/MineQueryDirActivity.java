/*
 * Browses the folders of the current storage device one level at a time, starting from a path
 * passed in the intent. queryDir sends an asynchronous request tagged with a cookie. Only the
 * reply whose cookie matches mMsgNoCookie is handled: success goes to handleResult, and failure
 * retries through sendQueryDirRequest. handleResult pushes the listing onto mDirInfoStack and
 * calls displayChildren, which sorts the rows and builds the image list used by the full-screen
 * viewer. Going up pops the stack and reuses the cached listing without a new query.
 * mCacheListViewPos is pushed and popped in step with mDirInfoStack, so the parent's scroll
 * position comes back.
 */
package com.cyvolio.timealbum.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLImageWithoutId;
import com.cyvolio.timealbum.dev.XLVideo;
import com.cyvolio.timealbum.dev.XLVideoWithoutId;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.timealbum.tools.PlayVideoUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.imageviewer.ImagePagerFileCollection;
import com.cyvolio.timealbum.ui.imageviewer.ImagePagerHelper;
import com.cyvolio.timealbum.ui.imageviewer.LocalImagePagerFileCollection;
import com.cyvolio.timealbum.ui.view.RotateImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MineQueryDirActivity extends TABaseActivity implements
		View.OnClickListener {

	/**
	 * One folder click gives at most three queries: the click resets mQueryDirCount to 0, the
	 * sends at counts 1, 2 and 3 query, and count 4 returns false. The first root load in onCreate
	 * calls queryDir directly, so it can make four queries.
	 */
	private static final int MAX_QUERY_DIR_RETRY = 3;
	private static final String TAG = "query_dir_tag";
	public static final String EXTRA_START_PATH = "EXTRA_START_PATH";

	private XLDevice mDev;
	private ListView mLvFiles;
	private RotateImageView mLoadingImage;
	private TextView mTvTitle;
	private TextView mTvCurPath;
	private Button mLeftBtn;
	/**
	 * Name of the folder last clicked. While it is null, a retry reloads mRootPath instead of a
	 * subfolder.
	 */
	private String mIntoDirNameCookie;
	/**
	 * The head is the listing on screen and the root listing is at the bottom, so a size of 1
	 * means the view is at the root.
	 */
	private LinkedList<XLDirChildren> mDirInfoStack = new LinkedList<>();
	/**
	 * First visible row of each list that was left by going deeper; popped when going up to
	 * restore where the user was.
	 */
	private LinkedList<Integer> mCacheListViewPos = new LinkedList<>();
	/**
	 * Example: "/data", then entering "photos" gives "/data/photos"; going up cuts 6 + 1
	 * characters and gives "/data" again.
	 */
	private String mCurPath = "";
	private String mRootPath = "";
	private ArrayList<DirTreeNode> mDataFileList = new ArrayList<DirTreeNode>();
	/**
	 * Only the image rows of the current listing, in row order, wrapped for the image viewer.
	 */
	private ArrayList<XLFile> mDataForImagePager = new ArrayList<XLFile>();
	/**
	 * Maps a list position to an index in mDataForImagePager. Example: rows [folder, a.jpg, b.mp4,
	 * c.jpg] give {1→0, 3→1}.
	 */
	private Map<Integer, Integer> mImageIndexMap = new HashMap<Integer, Integer>();
	private FileListAdapter mListAdataper = new FileListAdapter();
	private boolean mIsLoading;
	/**
	 * Cookie of the request in flight. Set to -1 when waiting is cancelled, so that request's
	 * reply no longer matches.
	 */
	private int mMsgNoCookie = -1;
	private View mEmptyFolderView;
	private int mQueryDirCount = 0;
	private static final int REQ_CODE_SHOW_IMAGE = 100;

	/**
	 * 
	 * 跳转到此Activity的Intent
	 * 
	 * @param context
	 * @param startPath
	 *            要跳转到的路径,传null或空表示跳转根目录
	 * @return
	 */
	public static Intent getIntent(Activity context,
			@Nullable String startPath) {
		Intent i = new Intent(context, MineQueryDirActivity.class);
		// Stores "" for null, so an intent built here never carries a null start path.
		i.putExtra(EXTRA_START_PATH, startPath == null ? "" : startPath);
		return i;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_SHOW_IMAGE) {
			// The left button was disabled when the image viewer opened. It is re-enabled on
			// return whatever the result code.
			mLeftBtn.setEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_query_dir);

		mRootPath = getIntent().getStringExtra(EXTRA_START_PATH);
		initViews();
		// A null dirName sends the reply down the root branch of handleResult, which takes the
		// path the device reports.
		queryDir(mRootPath, null);
	}

	private void initViews() {
		mTvTitle = (TextView) findViewById(R.id.titleText);
		mTvTitle.setText(R.string.mine_query_dir_title);

		mEmptyFolderView = findViewById(R.id.ll_empty_folder);
		// Giving the empty-folder view a click listener makes it clickable, so taps on it are
		// consumed instead of reaching views beneath.
		mEmptyFolderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.right_btn).setVisibility(View.GONE);
		// The right button is hidden, and onClick has no case for its id.
		findViewById(R.id.right_btn).setOnClickListener(this);
		mLeftBtn = (Button) findViewById(R.id.left_btn);
		mLeftBtn.setOnClickListener(this);
		mLvFiles = (ListView) findViewById(R.id.lv_dir_children);
		mTvCurPath = (TextView) findViewById(R.id.tv_cur_path);
		mLoadingImage = (RotateImageView) findViewById(R.id.loading_image);
		mLvFiles.setAdapter(mListAdataper);
		mLvFiles.setOnItemClickListener(mFileItemClickListener);
	}

	@Override
	protected void onDestroy() {
		ImagePagerHelper.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			if (isCurDirRoot()) {
				onBackPressed();
			} else {
				gotoUpperDir();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while loading only cancels the wait and stays in the current folder. handled
			// stays true, so the activity does not close.
			if (mIsLoading) {
				stopWaitForLoading();
			} else if (isCurDirRoot()) {
				handled = super.onKeyDown(keyCode, event);
			} else {
				gotoUpperDir();
			}
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	private void showLoading() {
		mIsLoading = true;
		mLoadingImage.show();
		// Disabling the list blocks a second folder click while a query is still in flight.
		mLvFiles.setEnabled(false);
	}

	private void hideLoading() {
		mLoadingImage.hide();
		mLvFiles.setEnabled(true);
		mIsLoading = false;
	}

	private boolean isLoading() {
		return mIsLoading;
	}

	private void stopWaitForLoading() {
		mMsgNoCookie = -1;
		hideLoading();
	}

	private void queryDir(final String gotoPath, final String dirName) {
		// The device is looked up again on every query, including retries, so a device change
		// between attempts is picked up.
		mDev = XZBDeviceManager.getInstance().getCurrentDevice();
		// If there is no usable device, the method returns without showing loading, and any
		// loading left from an earlier request is hidden.
		if (mDev == null || !mDev.isOk()) {
			Toast.makeText(this, "检测不到设备，请检查与时光运是否连接正常", Toast.LENGTH_SHORT).show();
			if (isLoading()) {
				hideLoading();
			}
			return;
		}

		// 进入查询流程
		if (!isLoading()) {
			showLoading();
		}
		mMsgNoCookie = mDev.queryDir(gotoPath, 0, 0, new XLDeviceListener() {
			@Override
			public boolean onQueryDir(int result, String msg, int cookie,
					XLDirChildren dirChildren) {
				boolean handled = false;
				if (mMsgNoCookie == cookie) {
					handled = true;
					// Success needs both a zero result and a listing. handleResult then also
					// checks the listing's own return code.
					if (result == 0 && dirChildren != null) {
						handleResult(dirChildren, dirName);
						// The list is re-enabled only after the new rows are in the adapter.
						hideLoading();
					} else { // 返回失败或异常，重试
						XLLog.e("onQueryDir", "请求失败，重试， msg内容：" + msg);
						// A retry calls queryDir again, which replaces mMsgNoCookie with the new
						// request's cookie. Late replies to earlier attempts are then ignored.
						if (!sendQueryDirRequest()) {
							Toast.makeText(MineQueryDirActivity.this, "请求失败，请检查与时光运是否连接正常", Toast.LENGTH_SHORT).show();
							hideLoading();
						}
					}
				}
				return handled;
			}
		});
	}

	private boolean isCurDirRoot() {
		// Also true for an empty stack, for example when the root query never succeeded. Back then
		// leaves the activity.
		return mDirInfoStack.size() <= 1;
	}

	private void gotoUpperDir() {
		if (isCurDirRoot()) {
			Toast.makeText(this, "已经是根目录", Toast.LENGTH_SHORT).show();
		} else {
			String curDirName = mDirInfoStack.pop().getFileName();
			mCurPath = mCurPath.substring(
					0,
					mCurPath.length() - curDirName.length()
							- "/".length());
			// peek shows the parent's stored listing. true makes displayChildren pop the cached
			// scroll position instead of pushing one.
			displayChildren(mDirInfoStack.peek(), true);
		}
	}

	private boolean sendQueryDirRequest() {
		boolean result = true;
		mQueryDirCount++;
		if (mQueryDirCount > MAX_QUERY_DIR_RETRY) {
			result = false;
		} else if (mIntoDirNameCookie == null) {
			queryDir(mRootPath, null);
		} else {
			// The same path handleResult builds on success, so a retried reply appends the same
			// folder name.
			queryDir(mCurPath + "/" + mIntoDirNameCookie, mIntoDirNameCookie);
		}
		return result;
	}

	private void handleResult(XLDirChildren dirChildren,
			final String dirName) {
		// A non-zero return code pushes nothing, so the previous folder stays on screen. The
		// caller still hides the loading state.
		if (dirChildren.getRtn() != 0) {
			Toast.makeText(MineQueryDirActivity.this, "获取文件信息失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (dirName == null || dirName.isEmpty()) { // 根目录
				mCurPath = dirChildren.getPath();
				mDirInfoStack.push(dirChildren);
			} else {
				mCurPath += "/" + dirName;
				// Stores the folder name on the listing so displayChildren can use it as the
				// title, including after going up.
				dirChildren.setFileName(dirName);
				mDirInfoStack.push(dirChildren);
			}
			XLLog.d("mLvFiles.getFirstVisiblePosition",
					mLvFiles.getFirstVisiblePosition() + "");
			displayChildren(dirChildren, false);
		}
	}

	private void setCurDirName(String dirName) {
		// mRootPath is null when the activity was started without this extra, and empty when
		// getIntent was given null, because it stores "" in place of null.
		if (isCurDirRoot() && (mRootPath == null || mRootPath.isEmpty())) {
			mTvTitle.setText(getResources().getString(
					R.string.mine_query_dir_root_dir));
		} else {
			mTvTitle.setText(dirName);
		}
	}

	/**
	 * Rows come from mDataFileList. Folders get a folder icon and an arrow; files get a thumbnail
	 * or an icon chosen by file type.
	 */
	private class FileListAdapter extends BaseAdapter {

		private class ViewHolder {
			public ImageView ivThumb;
			public TextView tvDesc;
			public ImageView ivArrow;

			public void loadThumbImageByResId(int resId) {
				// Cancels any pending image load bound to this recycled view, so it cannot later
				// overwrite the fixed icon.
				ImageLoader.getInstance().cancelDisplayTask(ivThumb);
				ivThumb.setImageResource(resId);
			}

			public void loadThumbImageByUrl(XLFile xlFile, DisplayImageOptions defaultOptions) {
				DiskImageLoader.displayImage(xlFile, 2, ivThumb, defaultOptions);
			}

			public void loadMiniShotByUrl(XLFile xlFile, DisplayImageOptions defaultOptions) {
				DiskImageLoader.displayImage(xlFile, 2, ivThumb, defaultOptions);
			}
		}

		/**
		 * Shows the video placeholder while loading, for an empty address and on failure. Bitmaps
		 * are kept in memory and on disk as RGB_565 and fade in over 800 ms.
		 */
		private DisplayImageOptions viedoDefaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.query_dir_video_default)
		.showImageForEmptyUri(R.drawable.query_dir_video_default)
		.showImageOnFail(R.drawable.query_dir_video_default)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(800, true, true, false))
		.build();

		private DisplayImageOptions imageDefaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.query_dir_pic_default)
		.showImageForEmptyUri(R.drawable.query_dir_pic_default)
		.showImageOnFail(R.drawable.query_dir_pic_default)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(800, true, true, false))
		.build();
		@Override
		public int getCount() {
			return mDataFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mine_query_dir_file_child_item, null);
				viewHolder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_file_thumb);
				viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_file_desc);
				viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(viewHolder);
			} else {
				// A recycled row reuses the holder stored in its tag, so the view lookups run only
				// when a row is inflated.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DirTreeNode item = (DirTreeNode) getItem(position);
			viewHolder.tvDesc.setText(item.getUTF8Name());
			// Only attribute 2 is treated as a file. Any other value gets the folder icon and the
			// arrow.
			if (item.getAttribute() == 2) { // 文件
				int fileType = FileTypeUtil.getFileType(item.getName());

				if (2 == fileType) {// 视频
					XLVideoWithoutId xlVideo = new XLVideoWithoutId(
							XZBDeviceManager.getInstance().getCurrentDevice(), position);
					xlVideo.setFileSize(item.getSize());
					xlVideo.setFilePath(item.getPath());
					xlVideo.setShot(true, true);
					viewHolder.loadMiniShotByUrl(xlVideo, viedoDefaultOptions);
				} else if (5 == fileType) {// 图片
					XLImageWithoutId xlImage = new XLImageWithoutId(
							XZBDeviceManager.getInstance().getCurrentDevice(), -1);
					xlImage.setFileSize(item.getSize());
					xlImage.setFilePath(item.getPath());
					viewHolder.loadThumbImageByUrl(xlImage, imageDefaultOptions);
				} else if (3 == fileType) {// 音频
					viewHolder
							.loadThumbImageByResId(getFileIconResourceId(item.getName()));
				} else { // 文档,其他类型
					viewHolder
							.loadThumbImageByResId(getFileIconResourceId(item.getName()));
				}
				viewHolder.ivArrow.setVisibility(View.GONE);
			} else {
				viewHolder.loadThumbImageByResId(R.drawable.query_dir_folder);
				viewHolder.ivArrow.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		/**
		 * 获取文件图标资源 id
		 * 
		 * @param dirName
		 * @return
		 */
		int getFileIconResourceId(String dirName) {
			// Extensions are matched on the lowercased name first, so "Report.PDF" gets the pdf
			// icon. Names with no listed extension fall back to FileTypeUtil's type code, then to
			// the unknown icon.
			int resourceIconId = R.drawable.query_dir_unknown;
			String extensionName = dirName.toLowerCase();
			if (extensionName.endsWith(".pdf")) {
				resourceIconId = R.drawable.query_dir_pdf;
			} else if (extensionName.endsWith(".ppt")
					|| extensionName.endsWith(".pptx")) {
				resourceIconId = R.drawable.query_dir_ppt;
			} else if (extensionName.endsWith(".rar")) {
				resourceIconId = R.drawable.query_dir_rar;
			} else if (extensionName.endsWith(".txt")) {
				resourceIconId = R.drawable.query_dir_txt;
			} else if (extensionName.endsWith(".xls")
					|| extensionName.endsWith("xlsx")) {
				resourceIconId = R.drawable.query_dir_xls;
			} else if (extensionName.endsWith(".zip")) {
				resourceIconId = R.drawable.query_dir_zip;
			} else {
				int type = FileTypeUtil.getFileType(dirName);
				switch (type) {
				case 2:
					resourceIconId = R.drawable.query_dir_video_default;
					break;
				case 5:
					resourceIconId = R.drawable.query_dir_pic_default;
					break;
				case 3:
					resourceIconId = R.drawable.query_dir_audio;
					break;
				case 4:
					resourceIconId = R.drawable.query_dir_doc;
					break;
				default:
					break;
				}
			}
			return resourceIconId;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * 根据position获取item的截图在屏幕中的位置
		 * 
		 * @param position
		 * @return null if not visible
		 */
		public Rect getImageRect(int position) {
			Rect rect = null;
			// Only rows on screen have a child view. The child index is the position minus the
			// first visible position; for example, first visible 10 and position 12 give child 2.
			if (position >= mLvFiles.getFirstVisiblePosition()
					&& position <= mLvFiles.getLastVisiblePosition()) {
				DirTreeNode item = (DirTreeNode) getItem(position);
				if (FileTypeUtil.getFileType(item.getName()) == 5) {
					View convertView = mLvFiles.getChildAt(position
							- mLvFiles.getFirstVisiblePosition());
					View thumb = convertView.findViewById(R.id.iv_file_thumb);
					if (thumb != null) {
						int[] location = new int[2];
						thumb.getLocationOnScreen(location);
						// Screen coordinates of the thumbnail, which the image viewer gets through
						// getFileRect.
						rect = new Rect(location[0], location[1],
								location[0] + thumb.getWidth(), location[1]
										+ thumb.getHeight());
					}
				}
			}
			return rect;
		}
	}

	private ImagePagerFileCollection.FullScreenRelated mScreenRelated = new ImagePagerFileCollection.FullScreenRelated() {

		@Override
		public Rect getFileRect(XLFile file) {
			Rect rect = null;
			if (file instanceof XLImageWithoutId) {
				XLImageWithoutId image = (XLImageWithoutId) file;
				// mLocalId holds the list row set in displayChildren, so it indexes the adapter
				// directly.
				rect = mListAdataper.getImageRect(image.mLocalId);
			}
			return rect;
		}

		@Override
		public void scrollToFile(final XLFile file) {
			if (file instanceof XLImageWithoutId) {
				XLImageWithoutId image = (XLImageWithoutId) file;
				final int position = image.mLocalId;
				// Scrolls only when the row is off screen. The selection is posted to run from the
				// list's message queue.
				if (position >= 0
						&& (position < mLvFiles.getFirstVisiblePosition() || position > mLvFiles
								.getLastVisiblePosition())) {
					mLvFiles.post(new Runnable() {

						@Override
						public void run() {
							mLvFiles.setSelection(position);
						}
					});
				}
			}
		}
	};

	private void displayChildren(XLDirChildren dirChildren,
			boolean isUpperLevel) {
		setCurDirName(dirChildren.getFileName());
		// The empty-folder view covers both a null and an empty child list.
		if(null == dirChildren.getChildrenList() || dirChildren.getChildrenList().size() == 0){
			mEmptyFolderView.setVisibility(View.VISIBLE);
		}else{
			mEmptyFolderView.setVisibility(View.GONE);
		}		Integer selectPos = 0;
		if (isUpperLevel) {
			selectPos = mCacheListViewPos.pop();
		} else {
			// 将返回的listview所在位置信息做一次缓存
			mCacheListViewPos.push(mLvFiles.getFirstVisiblePosition());
		}

		mTvCurPath.setText(dirChildren.getPath());
		mDataFileList.clear();
		if (dirChildren.getChildrenList() != null) {
			mDataFileList.addAll(dirChildren.getChildrenList());
		}
		// Sorting comes before the image list is built, so image indices and mLocalId match the
		// sorted rows.
		Collections.sort(mDataFileList, mTreeNodeComparator);
		mDataForImagePager.clear();
		mImageIndexMap.clear();
		for (int i = 0; i < mDataFileList.size(); i++) {
			DirTreeNode node = mDataFileList.get(i);
			// Overwrites each node's path with the full path, which getView uses to load
			// thumbnails.
			node.setPath(mCurPath + "/" + node.getName());
			if (FileTypeUtil.getFileType(node.getName()) == 5) {
				XLImageWithoutId xlImage = new XLImageWithoutId(XZBDeviceManager
						.getInstance().getCurrentDevice(), -1);
				xlImage.setFilePath(mCurPath + "/" + node.getName());
				xlImage.setFileSize(node.getSize());
				xlImage.mLocalId = i;
				// Example: if image rows sit at positions 1 and 3, they get pager indices 0 and 1.
				mImageIndexMap.put(i, mDataForImagePager.size());
				mDataForImagePager.add(xlImage);
			}
		}
		XLLog.d("query_dir_tag",
				"mDataForImagePager.size() :" + mDataForImagePager.size());
		mListAdataper.notifyDataSetChanged();

		final Integer tmpSelectPos = selectPos;
		// Posted so the selection applies after the adapter refresh. A new folder uses 0 and opens
		// at the top.
		mLvFiles.post(new Runnable() {
			@Override
			public void run() {
				mLvFiles.setSelection(tmpSelectPos);
			}
		});
	}

	private AdapterView.OnItemClickListener mFileItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				final int position, long id) {
			DirTreeNode fileInfo = (DirTreeNode) mListAdataper
					.getItem(position);
			XLLog.d(TAG, "mFileItemClickListener, position:" + position);
			// Attribute 1 is treated as a folder: the retry count resets and the query goes
			// through sendQueryDirRequest, so retries use the clicked name.
			if (fileInfo.getAttribute() == 1) {
				mIntoDirNameCookie = fileInfo.getName();
				mQueryDirCount = 0;
				sendQueryDirRequest();
			} else {
				int fileType = FileTypeUtil.getFileType(fileInfo.getName());

				if (2 == fileType) {// 视频

					XLVideo xlVideo = new XLVideo(
							XZBDeviceManager.getInstance().getCurrentDevice(),
							position);

					xlVideo.setFileSize(fileInfo.getSize());
					xlVideo.setFilePath(mCurPath + "/"
							+ fileInfo.getName());
					// The download path for index 0 is handed to the player as the video address.
					String videoEncodedURl = xlVideo
							.getDownloadPath(0);
					PlayVideoUtil.playVideoWithDefault(
							MineQueryDirActivity.this, videoEncodedURl);
				} else if (5 == fileType) {
					// Prevents leaving or going up until onActivityResult returns from the viewer.
					mLeftBtn.setEnabled(false);
					LocalImagePagerFileCollection imageCollection = new LocalImagePagerFileCollection(
							mDataForImagePager);
					imageCollection.setStartFile(imageCollection
							.getFile(mImageIndexMap.get(position)));
					imageCollection.setFullScreenRelated(mScreenRelated);
					ImagePagerHelper.showLoacalImagesForResult(
							MineQueryDirActivity.this, imageCollection, false,
							REQ_CODE_SHOW_IMAGE);
				} else {
					Toast.makeText(
							MineQueryDirActivity.this,
							getResources().getString(
									R.string.mine_query_dir_file_format_not_supported),
							Toast.LENGTH_SHORT).show();
				}

			}
		}

	};

	/**
	 * Orders rows by group: folders, images, videos, other known types, then unknown types. Within
	 * a group, files compare by suffix and then by name; folders compare by name only. If a
	 * NullPointerException is thrown, the value of result at that moment is returned.
	 */
	Comparator<DirTreeNode> mTreeNodeComparator = new Comparator<DirTreeNode>() {

		@Override
		public int compare(DirTreeNode lhs, DirTreeNode rhs) {
			int result = 0;
			String lhsName = lhs.getUTF8Name();
			String rhsName = rhs.getUTF8Name();
			try {
				int leftPower = getPowerByAttrAndType(lhs);
				int rightPower = getPowerByAttrAndType(rhs);
				if (leftPower != rightPower) {
					// Group ranks run from 1 to 5, so the subtraction cannot overflow.
					result = leftPower - rightPower;
					return result;
				}
				if (lhs.getAttribute() != 1) {
					result = FileTypeUtil.compareSuffix(lhsName, rhsName);
					if (result != 0) {
						return result;
					}
				}
				result = FileTypeUtil.compareName(lhsName, rhsName);

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return result;
		}
	};

	/**
	 * Returns 1 for attribute 1, 2 for type 5, 3 for type 2, 5 for names FileTypeUtil reports as
	 * unknown, and 4 otherwise. Lower ranks sort first.
	 */
	private int getPowerByAttrAndType(DirTreeNode file) {
		int result = 0;
		if (file.getName().endsWith(".zip")) {
			XLLog.e("test", "test");
		}
		if (file.getAttribute() == 1) {
			return 1; // 文件夹最高
		}

		if (FileTypeUtil.getFileType(file.getName()) == 5) {
			result = 2; // 图片第二
		} else if (FileTypeUtil.getFileType(file.getName()) == 2) {
			result = 3; // 视频第三
		} else if (FileTypeUtil.isUnknownType(file.getName())) {
			result = 5;	// 未知类型最后
		} else {
			result = 4;
		}
		return result;
	}
}
