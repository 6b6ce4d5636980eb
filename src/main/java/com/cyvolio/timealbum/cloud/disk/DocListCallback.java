/*
 * Receives one page of the file listing from the device. On success it stores the reported total
 * in unusedCount for paging. On the first page it also clears the list and, if the page is not
 * empty, puts the placeholder row at its head. It then appends the files and refreshes the
 * adapter. On failure it shows a toast only while the host activity's current tab is "cloud".
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.tools.ToastUtil;

class DocListCallback extends DeviceCallback {
	final DocFragment fragment;
	
	DocListCallback(DocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onFileListResult(int errorCode, String where, int rval, 
			XLFileBase[] files, int unusedId, int count1, int start, int unusedCount) {
		// The refresh animation and loading indicator are stopped before the result is checked, so
		// both end on success and on failure.
		fragment.listView.onRefreshComplete();
		fragment.activity.dismissLoading();
		
		if (errorCode == 0) {
			fragment.unusedCount = count1;
			XLLog.d(fragment.TAG, files.length + "/" + count1);
			if(fragment.pageIndex==0) {
				fragment.files.clear();
				
				// 列表中的第一个为"导入文件"
				if(files.length>0) {
					fragment.files.add(new AlbumFileItem(fragment.device, -1));
				}
			}
			for(XLFileBase file : files) {
				fragment.files.add(file);
			}
			fragment.adapter.notifyDataSetChanged();
		} else {
			// 只有当前仍在当前页面时才提示
			if(fragment.xzbActivity!=null && "cloud".equals(fragment.xzbActivity.getCurrentTab())) {
				ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_obtain_data_fail));
			}
		}
		
		return true;	
	}
}
