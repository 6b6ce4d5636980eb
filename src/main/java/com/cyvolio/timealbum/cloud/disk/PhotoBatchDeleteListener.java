/*
 * Edit-mode callback for deleting photos. It collects the path of each selected item's file and
 * shows the fragment's reusable delete-confirm dialog, binding its button to a
 * PhotoBatchDeleteClickListener that carries these paths.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.TransferItem;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class PhotoBatchDeleteListener extends EditModeCallback<TransferItem> {
	final PhotoListFragment fragment;

	PhotoBatchDeleteListener(PhotoListFragment fragment, int minRequired, int maxCount) {
		super(minRequired, maxCount);
		this.fragment = fragment;
	}

	@Override
	public void onConfirm(List<TransferItem> selectedItems) {
		// Only null is turned away here; an empty selection still reaches the dialog with an empty
		// path array.
		if (selectedItems == null) {
			ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_delete_photo));
		} else {
			// 待删除的文件路径
			String[] del_paths = new String[selectedItems.size()];
			for (int i = 0; i < selectedItems.size(); i++) {
				del_paths[i] = selectedItems.get(i).getFile().getPath();
			}

			// 删除选中文件确认
			if (fragment.fileAdapter == null) {
				fragment.fileAdapter = new DeleteConfirmDialog(fragment.activity, 2);
			}

			// Rebinding on each call replaces the listener, and with it the paths, from any
			// earlier selection.
			fragment.fileAdapter.confirmButton.setOnClickListener(new PhotoBatchDeleteClickListener( this, del_paths));
			fragment.fileAdapter.show();
		}
	}
}
