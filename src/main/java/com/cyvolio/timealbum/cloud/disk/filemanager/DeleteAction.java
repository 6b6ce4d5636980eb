/*
 * Edit-mode delete action: turns the selected remote files into a path array and asks for
 * confirmation through a single delete dialog kept on the activity, whose confirm button then
 * sends the delete request.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class DeleteAction extends EditCallback<RemoteFile> {
	final FileManagerActivity activity;
	DeleteAction(FileManagerActivity context,int titleRes,int iconRes){
		super(titleRes,iconRes);
		activity = context;
	}
	@Override
	public void onConfirm(List<RemoteFile> selectedItems) {
		if(selectedItems==null){
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_none_delete_file));
		}else{
			// Paths are copied in selection order into a new array, so later rebuilds of the
			// selection list do not change what the confirm listener deletes.
			String[] deleteFilePaths = new String[selectedItems.size()];
			for (int i = 0; i < selectedItems.size(); i++) {
				deleteFilePaths[i] = selectedItems.get(i).getPath();
			}
			if(activity.deleteDialog == null){
				activity.deleteDialog = new DeleteConfirmDialog(activity.activity,2);
			}
			// The listener is replaced on every confirm, so the dialog, built once and reused,
			// always deletes the latest selection.
			activity.deleteDialog.confirmButton.setOnClickListener(new DeleteConfirmListener(this,deleteFilePaths));
			activity.deleteDialog.show();
		}
	}
}
