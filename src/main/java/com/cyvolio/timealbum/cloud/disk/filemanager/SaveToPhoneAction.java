/*
 * Edit-mode action that queues downloads to the phone for the selected entries of type 13 on the
 * current device, then leaves selection mode; entries of other types are skipped.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SaveToPhoneAction extends EditCallback<RemoteFile> {
	
	final FileManagerActivity activity;
	SaveToPhoneAction(FileManagerActivity context,int titleRes,int iconRes){
		super(titleRes,iconRes);
		activity = context;
	}
	
	@Override
	public void onConfirm(List<RemoteFile> selectedItems) {
		// A null or empty selection only shows a toast and stays in selection mode.
		if(selectedItems==null||selectedItems.size()<1){
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_none_save_file));
		}else{
				List<XLFileBase> downList = new ArrayList<XLFileBase>();
				for (RemoteFile entry : selectedItems) {
					if(entry.getType()==13){
						downList.add(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(),entry.getPath(),entry.getSize()));
					}
				}
				// If every selected entry was skipped, nothing is queued and selection mode stays
				// on.
				if(downList.size()<1){
					ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_not_support_save_dir));
				}else{
					// Only the log tells partial selections apart: e.g. 5 selected with 3 of type
					// 13 logs 3/5 and still queues those 3.
					if(downList.size()<selectedItems.size()){
						XLLog.d(activity.TAG,"文件数量:"+ downList.size()+"/"+selectedItems.size());
					}else{
						XLLog.d(activity.TAG,"全部文件数量:"+ downList.size());
					}
					XLDownloadManager.getInstance().createDownloadTasks(downList);
					activity.navigator.getCurrent().exitEditMode();
				}
		}
	}
}
