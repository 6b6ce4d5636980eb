/*
 * Fills a list used to select videos, where each position is either a date title row with a day
 * checkbox or a row of up to four video thumbnails with per-video checkboxes. All data lives in
 * the fragment: listItems gives the rows, selectedIndexes the selected slot numbers of each day
 * looked up by the item's order, and fileGroups the files of each day looked up by its title. The
 * click listeners created here change those sets and call the fragment's updateSelectionState,
 * while the adapter only reads them during binding.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfoRef;
import com.cyvolio.timealbum.cloud.selectfile.util.ThumbnailCache;

import java.util.List;
import java.util.Set;

/**
 * 视频选择列表的数据适配器
 */
class SelectFileVideoAdapter extends BaseAdapter {
	/**
	 * Owner of all list data and selection state; the click listeners reach the fragment through
	 * this field too.
	 */
	final SelectFileVideoFragment fragment;

	SelectFileVideoAdapter(SelectFileVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached while listItems is still
		// null.
		return fragment.listItems != null ? fragment.listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return fragment.listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids do not stay stable when the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once. Recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null) {
			convertView = View.inflate(fragment.activity, R.layout.item_cloud_select_video, null);
			holder = new ViewHolder();

			holder.lineTitle = (RelativeLayout) convertView.findViewById(R.id.rl_line_title);
			holder.dateToday = (TextView) convertView.findViewById(R.id.tv_date_today);
			holder.dateDay = (TextView) convertView.findViewById(R.id.tv_date_day);
			holder.dateMonth = (TextView) convertView.findViewById(R.id.tv_date_month);
			holder.selectDateBox = (CheckBox) convertView.findViewById(R.id.cb_select_date);

			holder.photoLine = (LinearLayout) convertView.findViewById(R.id.ll_line_photo);
			holder.photoFrame1 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_1);
			holder.photo1 = (ImageView) convertView.findViewById(R.id.iv_photo_1);
			holder.selectFileBox1 = (CheckBox) convertView.findViewById(R.id.cb_select_file_1);
			holder.lighter1 = convertView.findViewById(R.id.v_lighter_1);
			holder.duration1 = (TextView) convertView.findViewById(R.id.tv_duration_1);

			holder.photoFrame2 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_2);
			holder.photo2 = (ImageView) convertView.findViewById(R.id.iv_photo_2);
			holder.selectFileBox2 = (CheckBox) convertView.findViewById(R.id.cb_select_file_2);
			holder.lighter2 = convertView.findViewById(R.id.v_lighter_2);
			holder.duration2 = (TextView) convertView.findViewById(R.id.tv_duration_2);

			holder.photoFrame3 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_3);
			holder.photo3 = (ImageView) convertView.findViewById(R.id.iv_photo_3);
			holder.selectFileBox3 = (CheckBox) convertView.findViewById(R.id.cb_select_file_3);
			holder.lighter3 = convertView.findViewById(R.id.v_lighter_3);
			holder.duration3 = (TextView) convertView.findViewById(R.id.tv_duration_3);

			holder.photoFrame4 = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame_4);
			holder.photo4 = (ImageView) convertView.findViewById(R.id.iv_photo_4);
			holder.selectFileBox4 = (CheckBox) convertView.findViewById(R.id.cb_select_file_4);
			holder.lighter4 = convertView.findViewById(R.id.v_lighter_4);
			holder.duration4 = (TextView) convertView.findViewById(R.id.tv_duration_4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The day's selected set and its file list are looked up for every row, whether it is a
		// title row or a video row.
		FileInfoRef currentItem = fragment.listItems.get(position);
		final Set selectedSet = fragment.selectedIndexes.get(currentItem.getOrder());
		final List fileList = fragment.fileGroups.get(currentItem.getTitle());
		// Rows are recycled, so listeners from an earlier binding are dropped first. A title row
		// then leaves the frames with no listeners.
		holder.photoFrame1.setOnClickListener(null);
		holder.photoFrame2.setOnClickListener(null);
		holder.photoFrame3.setOnClickListener(null);
		holder.photoFrame4.setOnClickListener(null);
		// 4097: 日期标题行
		if (currentItem.getKind() == 4097) {
			holder.lineTitle.setVisibility(View.VISIBLE);
			String title = currentItem.getTitle();
			// The day equal to fragment.dateStamp shows only the today label. Other titles are
			// split by position: characters from 6 onward plus 日 become the day, and characters
			// 0-4 and 4-6 joined by a dot become the month, so a title needs at least six
			// characters.
			if (fragment.dateStamp.equals(title)) {
				holder.dateToday.setVisibility(View.VISIBLE);
				holder.dateDay.setVisibility(View.GONE);
				holder.dateMonth.setVisibility(View.GONE);
			} else {
				holder.dateToday.setVisibility(View.GONE);
				holder.dateDay.setVisibility(View.VISIBLE);
				holder.dateMonth.setVisibility(View.VISIBLE);

				String day = title.substring(6) + "日";
				holder.dateDay.setText(day);

				String month = title.substring(0, 4) + "." + title.substring(4, 6);
				holder.dateMonth.setText(month);
			}

			// The day checkbox is ticked only when the number of selected slots equals the number
			// of the day's files. The listener gets the same flag, so clicking a fully selected
			// day clears it and any other click selects all.
			boolean allSelected = selectedSet.size() == fileList.size();
			if (allSelected) {
				holder.selectDateBox.setChecked(true);
			} else {
				holder.selectDateBox.setChecked(false);
			}
			holder.selectDateBox.setOnClickListener(new DateSelectClickListener2(this, currentItem, allSelected, fileList));

			// Title rows hide the photo line, so the four frames cannot be clicked on them.
			holder.photoLine.setVisibility(View.GONE);
		} else {
			holder.lineTitle.setVisibility(View.GONE);

			holder.photoLine.setVisibility(View.VISIBLE);
			// Each frame shows its file's thumbnail and formatted duration, or turns INVISIBLE
			// when the file is null. INVISIBLE keeps its width, so the remaining frames stay in
			// their columns.
			if (currentItem.getPrimaryFile() != null) {
				holder.photoFrame1.setVisibility(View.VISIBLE);
				holder.photo1.setTag(currentItem.getPrimaryFile().getPath());
				ThumbnailCache.getInstance().loadThumbnail(currentItem.getPrimaryFile().getPath(), holder.photo1);
				holder.duration1.setText(currentItem.getPrimaryFile().formatDuration());
			} else {
				holder.photoFrame1.setVisibility(View.INVISIBLE);
			}

			if (currentItem.getSecondaryFile() != null) {
				holder.photoFrame2.setVisibility(View.VISIBLE);
				holder.photo2.setTag(currentItem.getSecondaryFile().getPath());
				ThumbnailCache.getInstance().loadThumbnail(currentItem.getSecondaryFile().getPath(), holder.photo2);
				holder.duration2.setText(currentItem.getSecondaryFile().formatDuration());
			} else {
				holder.photoFrame2.setVisibility(View.INVISIBLE);
			}

			if (currentItem.getThumbFile() != null) {
				holder.photoFrame3.setVisibility(View.VISIBLE);
				holder.photo3.setTag(currentItem.getThumbFile().getPath());
				ThumbnailCache.getInstance().loadThumbnail(currentItem.getThumbFile().getPath(), holder.photo3);
				holder.duration3.setText(currentItem.getThumbFile().formatDuration());
			} else {
				holder.photoFrame3.setVisibility(View.INVISIBLE);
			}

			if (currentItem.getExtraFile() != null) {
				holder.photoFrame4.setVisibility(View.VISIBLE);
				holder.photo4.setTag(currentItem.getExtraFile().getPath());
				ThumbnailCache.getInstance().loadThumbnail(currentItem.getExtraFile().getPath(), holder.photo4);
				holder.duration4.setText(currentItem.getExtraFile().formatDuration());
			} else {
				holder.photoFrame4.setVisibility(View.INVISIBLE);
			}

			// Slot numbers are level*4 plus the column counted from 0, so at level 2 the four
			// frames map to 8, 9, 10 and 11. Each frame's checkbox and lighter overlay show
			// whether its slot is in the day's set, and its listener captures that state.
			int index = currentItem.getLevel();
			boolean selected1 = selectedSet.contains(index * 4);
			if (selected1) {
				holder.selectFileBox1.setChecked(true);
				holder.lighter1.setVisibility(View.VISIBLE);
			} else {
				holder.selectFileBox1.setChecked(false);
				holder.lighter1.setVisibility(View.INVISIBLE);
			}
			// The listener receives the set object itself, so its add or remove changes the
			// fragment's data directly.
			holder.photoFrame1.setOnClickListener(new FirstFileClickListener(this, currentItem, selected1, selectedSet, index));

			boolean selected2 = selectedSet.contains(index * 4 + 1);
			if (selected2) {
				holder.selectFileBox2.setChecked(true);
				holder.lighter2.setVisibility(View.VISIBLE);
			} else {
				holder.selectFileBox2.setChecked(false);
				holder.lighter2.setVisibility(View.INVISIBLE);
			}
			holder.photoFrame2.setOnClickListener(new SecondFileClickListener(this, currentItem, selected2, selectedSet, index));

			boolean selected3 = selectedSet.contains(index * 4 + 2);
			if (selected3) {
				holder.selectFileBox3.setChecked(true);
				holder.lighter3.setVisibility(View.VISIBLE);
			} else {
				holder.selectFileBox3.setChecked(false);
				holder.lighter3.setVisibility(View.INVISIBLE);
			}
			holder.photoFrame3.setOnClickListener(new ThirdFileClickListener(this, currentItem, selected3, selectedSet, index));

			boolean selected4 = selectedSet.contains(index * 4 + 3);
			if (selected4) {
				holder.selectFileBox4.setChecked(true);
				holder.lighter4.setVisibility(View.VISIBLE);
			} else {
				holder.selectFileBox4.setChecked(false);
				holder.lighter4.setVisibility(View.INVISIBLE);
			}
			holder.photoFrame4.setOnClickListener(new FourthFileClickListener(this, currentItem, selected4, selectedSet, index));
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so that recycled rows skip the lookups. One holder serves both row
	 * kinds because both layouts sit in the same inflated view and are switched by visibility.
	 */
	class ViewHolder {
		RelativeLayout lineTitle;
		TextView dateToday;
		TextView dateDay;
		TextView dateMonth;
		CheckBox selectDateBox;

		LinearLayout photoLine;
		RelativeLayout photoFrame1;
		ImageView photo1;
		CheckBox selectFileBox1;
		View lighter1;
		TextView duration1;

		RelativeLayout photoFrame2;
		ImageView photo2;
		CheckBox selectFileBox2;
		View lighter2;
		TextView duration2;

		RelativeLayout photoFrame3;
		ImageView photo3;
		CheckBox selectFileBox3;
		View lighter3;
		TextView duration3;

		RelativeLayout photoFrame4;
		ImageView photo4;
		CheckBox selectFileBox4;
		View lighter4;
		TextView duration4;
	}
}
