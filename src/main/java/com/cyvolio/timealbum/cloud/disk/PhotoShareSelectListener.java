/*
 * Edit-mode callback for sharing photos. It builds a new AlbumFileItem from the device and each
 * selected file's path and media id, then hands the list to the share helper. A null or empty
 * selection shows a toast instead.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.TransferItem;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class PhotoShareSelectListener extends EditModeCallback<TransferItem> {
	final PhotoListFragment fragment;
	
	PhotoShareSelectListener(PhotoListFragment fragment, int minRequired, int maxCount) {
		super(minRequired, maxCount);
		this.fragment = fragment;
	}

	@Override
	public void onConfirm(List<TransferItem> selectedItems) {
		if(selectedItems==null || selectedItems.size()<1) {
			ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_share_file));
		} else {
			List<XLFileBase> list = new ArrayList<XLFileBase>();
			for (TransferItem item : selectedItems) {
				list.add(new AlbumFileItem(fragment.device, item.getFile().getPath(), item.getFile().getMediaId()));
			}
    		// Edit mode ends only when share returns true; otherwise the selection is kept.
    		if(fragment.shareHelper.share(list)) {
    			fragment.exitEditMode();
    		}
		}
	}
}
