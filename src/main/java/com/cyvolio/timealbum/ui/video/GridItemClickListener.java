/*
 * Opens the grid item that was tapped. A single video goes straight to the remote preview. Any
 * other item is treated as a series and opens the video file view screen for that series id and
 * name, with list type 1 and the fragment's current sort mode.
 */
package com.cyvolio.timealbum.ui.video;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.ui.TABaseActivity;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final RealVideoFragment fragment;

	GridItemClickListener(RealVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = fragment.adapter.getItem(position);
		if (item instanceof RealVideoFile) {
			RemoteFilePreviewUtil.openVideoFile((TABaseActivity) fragment.getActivity(),
					(RealVideoFile) item);
		} else {
			SeriesVideoFile series = (SeriesVideoFile) item;
			VideoFileViewActivity.start(fragment.activity, 1, (int) series.getSeriesId(), series.getSeriesName(), fragment.sortMode);
		}
	}

}
