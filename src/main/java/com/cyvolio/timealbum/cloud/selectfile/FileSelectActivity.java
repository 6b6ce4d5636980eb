/*
 * Hosts four picker pages in a ViewPager whose order matches TYPE_VIDEO to TYPE_ALL and the tab
 * views, and starts three background scans whose results the photo and document pages read from
 * the package fields. Each tab switch goes through selectTab, which calls the page's onLoad. The
 * photo, document and folder pages clear their selection there and report it, so selectedFiles
 * holds the selection of the page last acted on. The upload button turns selectedFiles into upload
 * tasks for the current device.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The upload picker: the phone's videos, photos, documents and folders in four tabs; the files
 * picked are uploaded to the box folder given by upload_to_path, or, without one, each to the
 * user's folder for its kind (movie, photo, doc).
 */
public class FileSelectActivity extends CloudBaseActivity implements FileSelectCallback {

	/**
	 * Intent extras: the tab to open, the box folder to upload to, and an optional label for that
	 * folder.
	 */
	public static final String EXTRA_SELECT_FILE_TYPE = "select_file_type";
	public static final String EXTRA_UPLOAD_TO_PATH = "upload_to_path";
	public static final String EXTRA_UPLOAD_TO_PATH_NAME = "upload_to_path_name";

	/** Tab indexes: 0 video, 1 photo, 2 doc, 3 all. */
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_DOC = 2;
	public static final int TYPE_ALL = 3;

	List<SelectFileBaseFragment> fragments;
	int selectFileType;

	/** Filled by the scans, on their own threads; null until a scan is done. */
	Map<String, List<File>> videoFolders;
	List<String> videoFolderNames;
	Map<String, List<File>> photoFolders;
	List<String> photoFolderNames;
	List<File> docFiles;

	private ViewPager pager;
	private TextView[] tabViews;
	private TextView selectAllText;
	private Button uploadButton;
	private String uploadPath;
	/**
	 * The activity's own copy of the list a page last reported through onFilesChanged.
	 */
	private List<File> selectedFiles = new LinkedList<File>();

	/**
	 * Opens the picker on the tab of type, uploading each file to the folder for its kind.
	 */
	public static void start2(Context context, int type) {
		Intent intent = new Intent(context, FileSelectActivity.class);
		intent.putExtra(EXTRA_SELECT_FILE_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_select_file);
		selectFileType = getIntent().getIntExtra(EXTRA_SELECT_FILE_TYPE, TYPE_VIDEO);
		// An out-of-range type, such as 7 or -1, falls back to the video tab, so fragments.get and
		// tabViews stay in bounds.
		if (selectFileType < TYPE_VIDEO || selectFileType > TYPE_ALL) {
			selectFileType = TYPE_VIDEO;
		}
		uploadPath = getIntent().getStringExtra(EXTRA_UPLOAD_TO_PATH);
		String pathName = getIntent().getStringExtra(EXTRA_UPLOAD_TO_PATH_NAME);
		// With a folder but no label, the label comes from the path; with neither, the path text
		// keeps its layout default.
		if (TextUtils.isEmpty(pathName) && !TextUtils.isEmpty(uploadPath)) {
			pathName = RemoteFilePathUtil.getInstance().getDirLabel(uploadPath);
		}
		TextView pathText = (TextView) findViewById(R.id.tv_upload_path);
		if (!TextUtils.isEmpty(pathName)) {
			pathText.setText(getString(R.string.cloud_upload_to_dir, pathName));
		}

		findViewById(R.id.btn_select_back).setOnClickListener(this);
		selectAllText = (TextView) findViewById(R.id.tv_select_all);
		selectAllText.setOnClickListener(this);
		uploadButton = (Button) findViewById(R.id.btn_upload);
		uploadButton.setOnClickListener(this);
		tabViews = new TextView[]{(TextView) findViewById(R.id.tv_select_tab_video),
				(TextView) findViewById(R.id.tv_select_tab_photo), (TextView) findViewById(R.id.tv_select_tab_doc),
				(TextView) findViewById(R.id.tv_select_tab_all)};
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}

		fragments = new ArrayList<SelectFileBaseFragment>();
		fragments.add(new SelectFileVideoFragment());
		fragments.add(new SelectFilePhotoFragment());
		fragments.add(new SelectFileDocFragment());
		fragments.add(new SelectFileAllFragment());
		pager = (ViewPager) findViewById(R.id.vp_select_file);
		// A limit of size - 1, here 3, keeps all four pages created whichever page is current.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setAdapter(new SelectFilePagerAdapter(this, getSupportFragmentManager()));
		pager.setOnPageChangeListener(new FileSelectPageListener(this));
		// Passing the activity's own list skips the copy and only sets the button to a count of 0.
		onFilesChanged(selectedFiles);

		// The scans run in parallel with the UI, so a page shown before its scan ends finds null
		// data and shows a loading state.
		new Thread(new FileScanTask(this), "video-scan").start();
		new Thread(new DiskScanTask(this), "photo-scan").start();
		new Thread(new DocScanTask(this), "doc-scan").start();
		// The pager adds its pages at its first layout; the first page is shown after that.
		pager.post(new Runnable() {
			@Override
			public void run() {
				selectTab(selectFileType);
			}
		});
	}

	final void selectTab(int position) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == position);
		}
		selectFileType = position;
		// The pager is moved only when it is not already on position, so reselecting the current
		// tab re-marks the tabs and reloads the page.
		if (pager.getCurrentItem() != position) {
			pager.setCurrentItem(position);
		}
		// Runs on every switch; a page that clears its selection here replaces the host's
		// selection with its empty one.
		fragments.get(position).onLoad();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_select_back:
				finish();
				break;
			case R.id.tv_select_all:
				fragments.get(selectFileType).onSelectAll();
				break;
			case R.id.btn_upload:
				upload();
				break;
			case R.id.tv_select_tab_video:
				selectTab(TYPE_VIDEO);
				break;
			case R.id.tv_select_tab_photo:
				selectTab(TYPE_PHOTO);
				break;
			case R.id.tv_select_tab_doc:
				selectTab(TYPE_DOC);
				break;
			case R.id.tv_select_tab_all:
				selectTab(TYPE_ALL);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The page handles back first, as the folder page does by going up a level; only when it
		// returns false does the activity close.
		if (!fragments.get(selectFileType).onBackKey()) {
			super.onBackPressed();
		}
	}

	/**
	 * Adds one upload task per picked file and closes the picker.
	 */
	private void upload() {
		// No selection or no current device stops here with a toast and leaves the picker open.
		if (selectedFiles.isEmpty()) {
			ToastUtil.getInstance().show2(getString(R.string.cloud_select_none_upload_file));
			return;
		}
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			ToastUtil.getInstance().show2(getString(R.string.no_connect_device));
			return;
		}
		List<UploadTaskInfo> tasks = new ArrayList<UploadTaskInfo>();
		for (File file : selectedFiles) {
			// Without an upload path each file's box folder comes from getDownloadPath with its
			// name, so one batch can go to several folders.
			String remoteDir = TextUtils.isEmpty(uploadPath) ? RemoteFilePathUtil.getDownloadPath(device, file.getName()) : uploadPath;
			UploadTaskInfo task = UploadTaskInfo.createUploadTask(device, file.getAbsolutePath(), remoteDir);
			// A file whose createUploadTask returns null is dropped; if none are left, a toast is
			// shown and the picker stays open.
			if (task != null) {
				tasks.add(task);
			}
		}
		if (tasks.isEmpty()) {
			ToastUtil.getInstance().show2(getString(R.string.cloud_upload_file_not_exist));
			return;
		}
		UploadManager.getInstance().addTasks(tasks);
		finish();
	}

	@Override
	public void onIndexSelected(int index) {
		selectTab(index);
	}

	@Override
	public void onPathSelected(String label) {
		// The photo, document and folder pages set the select-all label through this call.
		selectAllText.setText(label);
	}

	@Override
	public void onFilesChanged(List<File> files) {
		// A page's list is copied rather than kept, so its later changes reach selectedFiles only
		// when it reports again; the identity check lets the activity pass its own list without
		// clearing it first.
		if (files != selectedFiles) {
			selectedFiles.clear();
			selectedFiles.addAll(files);
		}
		uploadButton.setText(getString(R.string.cloud_upload_count, selectedFiles.size()));
	}

	@Override
	public void onSelectAllChanged(boolean isAll) {
		// True means everything is selected, so the label offers to deselect.
		selectAllText.setText(getString(isAll ? R.string.cloud_no_select : R.string.cloud_all_select));
	}
}
