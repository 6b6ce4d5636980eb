/*
 * Handles taps on document rows. In edit mode it toggles the row's index in the fragment's
 * selection and refreshes the selection UI. Otherwise the placeholder row (file id -1) opens file
 * selection, and any other row opens a remote preview.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

/**
 * 文档的单击事件
 *
 */
class DocItemClickListener implements AdapterView.OnItemClickListener {
	final DocFragment fragment;
	
	DocItemClickListener(DocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list reports positions one higher than the files index, so position 1 maps to index
		// 0.
		int index = position-1;
		
		if (fragment.editMode) {
			// The placeholder row is not a real file and cannot be selected.
			if (fragment.files.get(index).getFileId()==-1) {
				return;
			}
			if (fragment.selectedPositions.contains(index)) {
				fragment.selectedPositions.remove(index);
			} else {
				fragment.selectedPositions.add(index);
			}
			
			fragment.updateSelectionUi();
		} else {
			
			XLFileBase file = fragment.files.get(index);
			if(file.getFileId()==-1) {
				fragment.openFileSelect();
			} else {
				RemoteFilePreviewUtil.openRemoteFile(fragment.activity, file);
			}
		}
	}

}
