/*
 * Shows a screen for a cloud file that can't be opened and offers to download it to the phone or
 * delete it from the current device. onCreate reads the file's name, path and size from the
 * launching intent, binds the views, and routes the back, download and delete taps to onClick.
 * Download hands a single file item to the download manager and closes the screen at once. Delete
 * queues a device request and shows a loading dialog, and the request's outcome goes to its
 * callback.
 */
package com.cyvolio.timealbum.cloud.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.net.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class CannotOpenFileActivity extends CloudBaseActivity {

	private TextView titleText;
	private Button backButton;
	private TextView downloadText;
	private TextView deleteText;
	
	private String fileName;
	private String filePath;
	private long fileSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_file_cannot_open);
		// Arguments must be loaded before setupViews, because the title is set from fileName
		// there.
		loadArguments();
		findViews();
		setupViews();
	}
	
	private void loadArguments() {
		Intent intent = getIntent();
		this.fileName = intent.getStringExtra("file_name");
		this.filePath = intent.getStringExtra("file_path");
		// If the intent carries no size, the size is 0.
		this.fileSize = intent.getLongExtra("file_size", 0);
	}
	
	private void findViews() {
		this.backButton = (Button) findViewById(R.id.btn_back);
		this.titleText = (TextView) findViewById(R.id.tv_title);
		this.downloadText = (TextView) findViewById(R.id.tv_download_file);
		this.deleteText = (TextView) findViewById(R.id.tv_delete_file);
	}
	
	private void setupViews() {
		this.backButton.setOnClickListener(this);
		this.downloadText.setOnClickListener(this);
		this.deleteText.setOnClickListener(this);
		titleText.setText(fileName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		case R.id.tv_download_file: {
			List<XLFileBase> fileItems = new ArrayList<>();
			// The file is paired with whichever device is current at the moment of the tap, so the
			// download targets that device.
			fileItems.add(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), filePath, fileSize));
			XLDownloadManager.getInstance().createDownloadTasks(fileItems);
			finish();
			break;
		}
		case R.id.tv_delete_file: {
			
			// The delete request takes an array of paths, so the single path goes into a
			// one-element array.
			String[] filePaths = new String[1];
			filePaths[0] = filePath;
			DevDeleteFileExRequest request = new DevDeleteFileExRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new CannotOpenDeleteCallback(this),0);
			request.setFilePaths(filePaths);
			RequestManager.getInstance().getRequestQueue().add(request);
			// Unlike the download branch, this branch does not call finish; the request's result
			// is delivered to CannotOpenDeleteCallback.
			showLoading(getString(R.string.cloud_deleteing), true);
			
			break;
		}
		default:
			break;
		}		
	}

}
