/*
 * Edit-mode callback for deleting documents. It turns the selected files into a path array and
 * shows the fragment's shared delete-confirm dialog, binding its confirm button to a new
 * DocBatchDeleteClickListener on every call.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class DocBatchDeleteListener extends EditModeCallback<XLFileBase> {
	final DocFragment fragment;
	
	DocBatchDeleteListener(DocFragment fragment, int minRequired, int maxCount) {
		super(minRequired, maxCount);
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm(List<XLFileBase> selectedItems) {
		// Only null is turned away here; an empty list still reaches the dialog with zero paths.
		if(selectedItems==null) {
			ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_delete_file));
		} else {
			// 待删除的文件路径
			String[] del_paths = new String[selectedItems.size()];
			for(int i=0; i<selectedItems.size(); i++) {
				del_paths[i] = selectedItems.get(i).getPath();
			}
			
			// 删除选中文件确认
			if(fragment.fileAdapter==null) {
				// The dialog is created once and reused. Rebinding the listener below replaces the
				// paths from any earlier selection.
				fragment.fileAdapter = new DeleteConfirmDialog(fragment.activity, 2);
			}
			fragment.fileAdapter.confirmButton.setOnClickListener(new DocBatchDeleteClickListener(this, del_paths));
			fragment.fileAdapter.show();
		}
	}
}
