/*
 * Long-pressing a single video opens an edit dialog with four string-resource labels: cache,
 * delete, select and local file.
 */
package com.cyvolio.timealbum.ui.video;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

import java.util.ArrayList;

class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RealVideoFragment fragment;

	GridItemLongClickListener(RealVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object item = fragment.adapter.getItem(position);
		// Series items get no menu, yet returning true still marks the long press as consumed, so
		// no ordinary click follows it.
		if (item instanceof RealVideoFile) {
			ArrayList<String> arrItems = new ArrayList<String>();
			arrItems.add(fragment.activity
					.getString(R.string.video_edit_dialog_cache));
			arrItems.add(fragment.activity.getString(R.string.delete));
			arrItems.add(fragment.activity
					.getString(R.string.video_edit_dialog_select));
			arrItems.add(fragment.activity.getString(R.string.local_file));

			FileEditDialog dialog = new FileEditDialog(fragment.activity,
					arrItems,
					fragment.activity
							.getString(R.string.video_edit_dialog_title));
			// The item rides along as the dialog's extra, which is how EditDialogListener learns
			// which file an option applies to.
			dialog.setExtra(item);
			dialog.setItemCallback(new EditDialogListener(this));
			dialog.show();
		}
		return true;
	}

}
