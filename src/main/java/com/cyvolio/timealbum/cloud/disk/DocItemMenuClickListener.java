/*
 * Click handler for a row's menu icon. It opens the fragment's operation dialog titled with this
 * file's name and binds a new DocMenuActionListener, so the chosen action applies to this file.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

import java.util.Arrays;

class DocItemMenuClickListener implements View.OnClickListener {
	final DocListAdapter adapter;
	final XLFileBase fileInfo;
	
	DocItemMenuClickListener(DocListAdapter adapter, 
			XLFileBase fileInfo) {
		this.adapter = adapter;
		this.fileInfo = fileInfo;
	}
	
	@Override
	public void onClick(View v) {
		// 操作对话框
		if(adapter.fragment.loadingDialog==null) {
			// Built once per fragment from DocFragment.menuLabels; later clicks reuse it and only
			// change the title and callback.
			adapter.fragment.loadingDialog = new FileEditDialog(adapter.fragment.activity, 
					Arrays.asList(DocFragment.menuLabels), 
					adapter.fragment.getString(R.string.operate_menu));
		}
		adapter.fragment.loadingDialog.setTitleText(
				String.format(adapter.fragment.getString(R.string.cloud_menu_title_doc), fileInfo.getFileName()));
		adapter.fragment.loadingDialog.setItemCallback(new DocMenuActionListener(this));
		adapter.fragment.loadingDialog.show();
	}
	
}
