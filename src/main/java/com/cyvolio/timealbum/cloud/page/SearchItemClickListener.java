/*
 * Opens a tapped search result. A directory opens in MineDownloadDirActivity with its own name as
 * the tab title. Any other file goes to a RemoteFilePreviewUtil method chosen by the type code
 * that FileTypeUtil derives from the file name.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineDownloadDirActivity;

/**
 * ListView点击事件监听，用于用户点击某个文件之后，调用预览功能
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final CloudSearchActivity activity;
	
	SearchItemClickListener(CloudSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes activity.items directly, the same list and order the adapter shows.
		XLFileBase file = activity.items.get(position);
		if (file.getFileType() == XLFileBase.FileType.XLFT_DIRECTORY) {
			String dirPath = file.getPath();
			String tabName = FileUtil.getFileName(dirPath);
			activity.activity.startActivity(MineDownloadDirActivity.createIntent(activity.activity, dirPath, tabName, null, false, false, null));
		} else {
			int fileType = FileTypeUtil.getFileType(file.getFileName());
			// Codes 2 and 5 get dedicated openers; code 4 and any unlisted code both use
			// openFileCompatible.
			switch (fileType) {
			case 2:
				RemoteFilePreviewUtil.openVideoFile(activity.cloudActivity, file);
				break;
			case 4:
				RemoteFilePreviewUtil.openFileCompatible(activity.cloudActivity, file);
				break;
			case 5:
				// This opener also gets the whole results list, not just the tapped file.
				RemoteFilePreviewUtil.openFiles(activity.cloudActivity, file, activity.items);
				break;
			default :
				RemoteFilePreviewUtil.openFileCompatible(activity.cloudActivity, file);
				break;
			}
		}
	}
	
}
