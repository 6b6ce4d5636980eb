/*
 * Adapter backing the series grid. It holds no data itself and reads the activity's items, edit
 * flag and selected positions on every call, so callers change those fields and then call
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in the view tag. Each row
 * shows a thumbnail and a name, plus a file count for series and, in edit mode, a checkbox and
 * overlay for real videos.
 */
package com.cyvolio.timealbum.cloud.page;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

class CloudSeriesVideoAdapter extends BaseAdapter{
	final CloudSeriesVideosActivity activity;

	CloudSeriesVideoAdapter(CloudSeriesVideosActivity activity){
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// getCount also turns the grid's empty view on or off, so the empty state follows the list
		// size each time the grid asks for the count. A null list counts as zero.
		int count = 0;
		if (activity.items != null) {
			count = activity.items.size();
		}
		if(count == 0){
			activity.gridView.setEmptyView(activity.emptyView);
		}else{
			activity.gridView.removeEmptyView();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs are not stable when the list changes.
		return position;
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {

		ImageView thumbnail;
		TextView countText, nameText;
		CheckBox selectBox;
		View lighterView;

	}
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		XLFileBase item = activity.items.get(position);

		ViewHolder holder;

		// A new row is inflated only when no recycled view is offered. A recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(activity.activity,
					R.layout.item_cloud_series_video_info, null);

			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_video_item);
			holder.lighterView = convertView.findViewById(R.id.v_lighter);
			holder.countText = (TextView) convertView
					.findViewById(R.id.tv_video_count);
			holder.selectBox = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_video_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String uri = item.getPathByType(2);

		DiskImageLoader.displayImage(uri, holder.thumbnail,
				DiskImageLoader.imageDefaultOptions);

		// Name fallback: series use the series name and real videos the video name, while other
		// types leave it empty. An empty name then falls back to the file name before formatTitle.
		// For example, a RealVideoFile with an empty video name shows its formatted file name.
		String videoName = "";

		if (item instanceof SeriesVideoFile) {
			// Visibility is set on every branch because a recycled row may still carry the state
			// of a different item type.
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(String.format(
					activity.getString(R.string.cloud_movie_count),
					((SeriesVideoFile) item).getFileCount()));
			videoName = ((SeriesVideoFile) item).getSeriesName();

		} else if (item instanceof RealVideoFile) {
			holder.countText.setVisibility(View.GONE);
			videoName = ((RealVideoFile) item).getVideoName();
		} else {
			holder.countText.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(videoName)) {
			videoName = item.getFileName();
		}

		videoName = activity.formatTitle(videoName);
		holder.nameText.setText(videoName);

		// The checkbox and overlay are reset in both branches for the same reason: a reused row
		// that was checked must not keep showing as checked.
		if (activity.editMode && item instanceof RealVideoFile) {
			holder.selectBox.setVisibility(View.VISIBLE);
			if (activity.selectedPositions.contains(position)) {
				holder.selectBox.setChecked(true);
				holder.lighterView.setVisibility(View.VISIBLE);
			} else {
				holder.selectBox.setChecked(false);
				holder.lighterView.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.selectBox.setVisibility(View.GONE);
			holder.lighterView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
