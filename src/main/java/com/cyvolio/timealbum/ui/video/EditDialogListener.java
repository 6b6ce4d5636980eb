/*
 * Acts on the option picked in a video's long-press menu. The dialog's extra carries the video.
 * Depending on the option, it queues a download of the file, asks the fragment to confirm a delete
 * for a logged-in user, or opens a player chooser for the video's default URL after recording the
 * file as recently added. The remaining option opens a directory browser at the file's parent
 * folder.
 */
package com.cyvolio.timealbum.ui.video;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;

import java.util.ArrayList;
import java.util.List;

class EditDialogListener implements FileEditDialog.FileEditListener {
	/**
	 * The long-click listener that built the menu. Its fragment supplies the activity and the
	 * delete confirmation.
	 */
	final GridItemLongClickListener itemListener;

	EditDialogListener(GridItemLongClickListener listener) {
		itemListener = listener;
	}

	@Override
	public void onItemSelected(FileEditDialog dialog, String text, Object extra) {
		dialog.dismiss();
		// Labels are matched with equals against localized strings, so the branch depends on the
		// exact menu text. A label that matches none of these strings does nothing.
		if (text.equals(itemListener.fragment.activity
				.getString(R.string.set_private))
				|| text.equals(itemListener.fragment.activity
						.getString(R.string.set_public))) {// 设置为私密/取消私密
		} else if (text.equals(itemListener.fragment.activity
				.getString(R.string.video_edit_dialog_cache))) {
			List<XLFileBase> list = new ArrayList<XLFileBase>();
			list.add((XLFileBase) extra);
			XLDownloadManager.getInstance().createDownloadTasks(list);
			StatHelperConst.buffer_statistic_6.onEvent();
		} else if (text.equals(itemListener.fragment.activity
				.getString(R.string.delete))) {
			// Deleting needs a logged-in user. A logged-out user gets only a toast and no
			// confirmation dialog.
			if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
				Toast.makeText(itemListener.fragment.activity, "你尚未登录，不能进行该操作",
						Toast.LENGTH_SHORT).show();
			} else {
				itemListener.fragment.confirmDelete((XLFileBase) extra);
			}
		} else if (text.equals(itemListener.fragment.activity
				.getString(R.string.video_edit_dialog_select))) {
			XLDevice curDevice = XZBDeviceManager.getInstance()
					.getCurrentDevice();
			// A current device that exists but is not active gets only the remote video warning.
			// With no current device at all, playback still goes ahead.
			if (curDevice != null && !curDevice.isActive()) {
				DialogUtil
						.showRemoteVideoWarning(itemListener.fragment.activity);
			} else {
				VideoFile videoFile = (VideoFile) extra;
				RecentAddFileTask.addFileToPath(null, null, videoFile.getPath(),
						videoFile.getMediaId(),
						3, null);
				OperateResourceUtil.showPlayerChooserDialog(
						itemListener.fragment.activity,
						videoFile.getDefaultUrl(0),
						OperateResourceUtil.OpenResourceType.movies);
			}

		} else if (text.equals(itemListener.fragment.activity
				.getString(R.string.local_file))) {// 本地查看
			String path = ((XLFileBase) extra).getPath();
			String parentPath = FileUtil.getParentPath(path);
			String parentName = FileUtil.getFileName(parentPath);
			String fileName = FileUtil.getFileName(((XLFileBase) extra).getPath());
			itemListener.fragment.activity.startActivity(MineQueryDirActivity
					.createIntent(itemListener.fragment.activity, parentPath,
							parentName, fileName, false, false, null));
		}
	}
}
