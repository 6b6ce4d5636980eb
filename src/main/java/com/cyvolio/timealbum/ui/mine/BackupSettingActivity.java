/*
 * Lets the user choose which local media folders are backed up automatically to the current
 * device. onCreate seeds autoBackupFolders from MediaFolderLoader.getFoldersFromList, starts an
 * asynchronous folder load and builds the views. Each row's switch adds or removes its folder in
 * that map, keyed by folder id, and the row switches are enabled only while the master switch is
 * enabled and on. onPause turns the map into the saved list, or clears the cache file, and records
 * auto backup as on for the current device when the master switch is checked.
 */
package com.cyvolio.timealbum.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.helper.MediaFolder;
import com.cyvolio.timealbum.helper.MediaFolderLoader;
import com.cyvolio.timealbum.helper.XLDeviceConfigure;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackupSettingActivity extends TABaseActivity {
	private SwitchButton autoBackupSwitch;
	private AlbumAdapter adapter;
	private List<MediaFolder> photoFolderList = new ArrayList<MediaFolder>();
	/**
	 * A folder counts as selected exactly when its id is a key here; getView reads it and onPause
	 * saves it.
	 */
	private HashMap<String, MediaFolder> autoBackupFolders = new HashMap<String, MediaFolder>();

	/**
	 * Static, so it outlives one activity instance; it is reset to null once a result arrives, so
	 * the next load creates a fresh loader.
	 */
	private static MediaFolderLoader mediaFolderLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_backupsetting_activity);

		// The adapter must exist before loadAlbums, whose callback notifies it, and before
		// initView attaches it to the list.
		adapter = new AlbumAdapter();
		loadAutoBackupFolders();
		loadAlbums();
		initView();
	}

	private void initView() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.mine_autobackup_setting);

		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.GONE);

		autoBackupSwitch = (SwitchButton) findViewById(R.id.autoBackupSwitch);
		XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		// With no current device the switch keeps its layout's checked state but is disabled.
		if (xlDevice != null) {
			autoBackupSwitch.setChecked(XLDeviceConfigure.getInstance().isAutoBackup(xlDevice.getDevId()));
			autoBackupSwitch.setEnabled(true);
		} else {
			autoBackupSwitch.setEnabled(false);
		}
		autoBackupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				XLDevice curdev = XZBDeviceManager.getInstance().getCurrentDevice();
				// A missing or not-ok device disables the switch, but the new checked state stays
				// as toggled.
				if (curdev == null || !curdev.isOk()) {
					Toast.makeText(BackupSettingActivity.this, R.string.main_toast_disconnect_tips,
							Toast.LENGTH_SHORT).show();
					autoBackupSwitch.setEnabled(false);
				} else {
					// Turning off is saved at once; turning on is saved only in onPause.
					if (!isChecked) {
						XLDeviceConfigure.getInstance().setAutoBackup(curdev.getDevId(), false);
					}
				}
				// Refreshes the rows so their switches follow the master switch's enabled and
				// checked state.
				adapter.notifyDataSetChanged();
			}
		});
		ListView listView = (ListView) findViewById(R.id.albumListView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (autoBackupSwitch.isChecked()) {
			// An empty selection clears the cache file instead of saving an empty list.
			if (autoBackupFolders.size() > 0) {
				ArrayList<MediaFolder> folderArrayList = new ArrayList<MediaFolder>(autoBackupFolders.size());
				Iterator<Map.Entry<String, MediaFolder>> iterator = autoBackupFolders.entrySet().iterator();
				while (iterator.hasNext()) {
					folderArrayList.add(iterator.next().getValue());
				}
				MediaFolderLoader.saveToCache(folderArrayList);
			} else {
				MediaFolderLoader.clearCacheFile();
			}

			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			if (device != null) {
				XLDeviceConfigure.getInstance().setAutoBackup(device.getDevId(), true);
			}
		} else {
			MediaFolderLoader.clearCacheFile();
		}
	}

	private void loadAlbums() {
		if (mediaFolderLoader == null) {
			mediaFolderLoader = new MediaFolderLoader();
		}
		// The flag defaults to true, so only the first load shows the first-time message; it is
		// set to false right away.
		if(AppPreferences.getInstance().getBoolean("KEY_FIRST_AUTO_BACKUP", true)){
			showWaitingDialog(getString(R.string.mine_autobackup_first_time),true);
			AppPreferences.getInstance().setBoolean("KEY_FIRST_AUTO_BACKUP", false);
		}else{
			showWaitingDialog(getString(R.string.default_unified_loading_text),true);
		}		
		mediaFolderLoader.loadMediaFolder(new MediaFolderLoader.OnResultListener() {

			@Override
			public void onResult(List<MediaFolder> mediaFolders) {
				mediaFolderLoader = null;
				// Camera albums are listed first, the system camera album at the very top
				List<MediaFolder> cameraAlbums = new ArrayList<MediaFolder>();
				for (int i = 0; i < mediaFolders.size(); i++) {
					MediaFolder folder = mediaFolders.get(i);
					if (isCameraAlbum(folder)) {
						// The system camera album goes to index 0 and is preselected when auto
						// backup is not yet on for the current device.
						if (isSystemCameraAlbum(folder)) {
							cameraAlbums.add(0, folder);
							XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
							if (curDev != null && !XLDeviceConfigure.getInstance().isAutoBackup(curDev.getDevId())) {
								autoBackupFolders.put(folder.getFolderId(), folder);
							}
						} else {
							cameraAlbums.add(folder);
						}
						mediaFolders.remove(i);
						// Removing shifts the next folder into index i; stepping i back keeps it
						// from being skipped, e.g. removing index 0 of [Camera, Pics] moves Pics
						// to 0 and the loop revisits 0.
						i--;
					}
				}
				// Final order: camera albums, then every remaining folder in loader order.
				photoFolderList.addAll(cameraAlbums);
				photoFolderList.addAll(mediaFolders);
				adapter.notifyDataSetChanged();
				hideWaitingDialog();
			}
		});
	}

	private boolean isCameraAlbum(MediaFolder folder) {
		// Needs the exact name "Camera"; a path under /storage/emulated/0/DCIM/Camera passes both
		// this and the system check below.
		return folder.getFolderName().equals("Camera") && folder.getFilePath().contains("DCIM/Camera");
	}

	private boolean isSystemCameraAlbum(MediaFolder folder) {
		return folder.getFolderName().equals("Camera") && folder.getFilePath().contains("0/DCIM/Camera");
	}

	private void loadAutoBackupFolders() {
		List<MediaFolder> folders = MediaFolderLoader.getFoldersFromList();
		// A repeated folder id keeps the folder put last.
		for (MediaFolder folder : folders) {
			autoBackupFolders.put(folder.getFolderId(), folder);
		}
	}

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoFolderList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoFolderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(BackupSettingActivity.this).inflate(
						R.layout.mine_backupsetting_listitem, null);
				viewHolder.countText = (TextView) convertView.findViewById(R.id.albumCountText);
				viewHolder.folderImage = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.albumNameText);
				viewHolder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MediaFolder photoFolder = (MediaFolder) getItem(position);
			if (isSystemCameraAlbum(photoFolder)) {
				viewHolder.nameText.setText(getString(R.string.mine_autobackup_system_album) + "("
						+ photoFolder.getFolderName() + ")");
			} else {
				viewHolder.nameText.setText(photoFolder.getFolderName());
			}
			// Both counts above zero show the combined text; only videos shows the video text;
			// anything else, including zero of both, shows the picture count.
			if (photoFolder.getPicCount() > 0 && photoFolder.getVideoCount() > 0) {
				String countString = String.format(getString(R.string.main_backup_item_count),photoFolder.getPicCount(),photoFolder.getVideoCount());
				viewHolder.countText.setText(countString);
			} else if (photoFolder.getVideoCount() > 0) {
				String countString = String.format(getString(R.string.main_backup_item_video_count),photoFolder.getVideoCount());
				viewHolder.countText.setText(countString);
			} else {
				String countString = String.format(getString(R.string.main_backup_item_pic_count),photoFolder.getPicCount());
				viewHolder.countText.setText(countString);
			}

			if (photoFolder.getFolderImage() != null) {
				viewHolder.folderImage.setImageBitmap(photoFolder.getFolderImage());
			} else {
				viewHolder.folderImage.setImageResource(R.drawable.pic_default);
			}
			// The tag is set before setChecked, so if a recycled view's old listener fires it acts
			// on this row's folder, and putting or removing to match current membership leaves the
			// map unchanged.
			viewHolder.switchButton.setTag(photoFolder);
			if (autoBackupFolders.get(photoFolder.getFolderId()) != null) {
				viewHolder.switchButton.setChecked(true);
			} else {
				viewHolder.switchButton.setChecked(false);
			}
			// Row switches work only while the master switch is both enabled and checked.
			if (autoBackupSwitch.isEnabled() && autoBackupSwitch.isChecked()) {
				viewHolder.switchButton.setEnabled(true);
			} else {
				viewHolder.switchButton.setEnabled(false);
			}
			viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The folder is read from the tag, not captured, so the recycled button always
					// acts on its current row.
					MediaFolder mediaFolder = (MediaFolder) buttonView.getTag();
					if (isChecked) {
						autoBackupFolders.put(mediaFolder.getFolderId(), mediaFolder);
					} else {
						autoBackupFolders.remove(mediaFolder.getFolderId());
					}
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView folderImage;
		TextView countText;
		TextView nameText;
		SwitchButton switchButton;
	}
}
