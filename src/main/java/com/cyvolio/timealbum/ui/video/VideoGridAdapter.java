/*
 * Backs the video grid with a flat list of single videos and video series. Cell size is computed
 * once from the screen width and applied to each new cell's poster and selection background.
 * getView fills a recycled or newly inflated cell by entry type, and asks the OnNeedMoreListener
 * for more when the drawn position nears the list end. addItems, removeItem and clearItems do not
 * call notifyDataSetChanged, so callers must call it themselves.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter {
	private static final int COLUMN_COUNT = 3;
	private static final int SPACING_DP = 8;
	/**
	 * Entries in display order, and getItemId is just the index into this list.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private OnNeedMoreListener listener;
	private Context context;
	private int itemWidth;
	private int itemHeight;

	public VideoGridAdapter(Context context) {
		super();
		this.context = context;
		// Width is the screen width minus two 8 dp spacings, split over three columns with integer
		// division. For example, 1080 px at 3x density gives (1080 - 48) / 3 = 344 px.
		itemWidth = (DimenUtil.getScreenWidth(context) - DimenUtil.dpToPx(SPACING_DP)
				* 2)
				/ COLUMN_COUNT;
		// Height is 1.4 times the width, truncated, so 344 px gives 481 px.
		itemHeight = (int) (1.4 * itemWidth);
	}

	public void setOnNeedMoreListener(OnNeedMoreListener listener) {
		this.listener = listener;
	}

	public void addItems(List<Object> newItems) {
		items.addAll(newItems);
	}

	public void removeItem(Object item) {
		// Removes the first entry that is equal by equals. An item that is absent leaves the list
		// unchanged.
		items.remove(item);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled cells carry their ViewHolder in the tag, so the child views are looked up only
		// once per cell.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.album_video_grid_item, null);
			holder = new ViewHolder(convertView, itemHeight, itemWidth);
			convertView.setTag(holder);
		}

		Object item = getItem(position);
		if (item instanceof RealVideoFile) {
			RealVideoFile realVideoFile = (RealVideoFile) item;
			DiskImageLoader.displayImage(realVideoFile.getPathByType(2),
					holder.posterView, DiskImageLoader.imageDefaultOptions);
			String videoName = realVideoFile.getVideoName();
			// A null or empty video name falls back to the file name.
			if (TextUtils.isEmpty(videoName)) {
				holder.nameView.setText(realVideoFile.getFileName());
			} else {
				holder.nameView.setText(videoName);
			}
			// Single videos hide the type icon, and the count label keeps its space but is made
			// invisible.
			holder.typeIconView.setVisibility(View.GONE);
			holder.lengthView.setVisibility(View.INVISIBLE);
		} else if (item instanceof SeriesVideoFile) {
			SeriesVideoFile seriesVideoFile = (SeriesVideoFile) item;
			// Series id 0 gets the record icon, a solid colour poster and the my-video name. Any
			// pending image load for this recycled poster is cancelled first, so it cannot replace
			// the colour later.
			if (0 == seriesVideoFile.getSeriesId()) {
				holder.typeIconView.setVisibility(View.VISIBLE);
				holder.typeIconView
						.setImageResource(R.drawable.video_record_icon);
				ImageLoader.getInstance().cancelDisplayTask(holder.posterView);
				holder.posterView.setImageDrawable(new ColorDrawable(0xffeb9724));
				holder.nameView.setText(context
						.getString(R.string.video_my_video));
				holder.lengthView.setBackgroundDrawable(null);
			} else {
				holder.typeIconView.setVisibility(View.GONE);
				DiskImageLoader.displayImage(
						seriesVideoFile.getPathByType(seriesVideoFile.getKind()),
						holder.posterView, DiskImageLoader.imageDefaultOptions);
				holder.nameView.setText(seriesVideoFile.getSeriesName());
				holder.lengthView
						.setBackgroundResource(R.drawable.video_griditem_filecount_bg);
			}
			holder.lengthView.setVisibility(View.VISIBLE);
			holder.lengthView.setText(String.valueOf(seriesVideoFile
					.getFileCount()));
		}

		// Reset on every bind, so a recycled cell never keeps a selection mark.
		holder.selectView.setVisibility(View.GONE);
		holder.selectBackgroundView
				.setBackgroundResource(R.drawable.common_listitem_selector);

		// 当前item显示的位置 + 需要最少item数 > 适配器里的总数，则需要更多
		if(listener!=null&&(position + 30 > getCount())){
			listener.onNeedMore();
		}
		return convertView;
	}

	static class ViewHolder {
		public ViewHolder(View view, int height, int width) {
			posterView = (ImageView) ButterKnife.findById(view,
					R.id.video_poster);
			typeIconView = (ImageView) ButterKnife.findById(view,
					R.id.video_type_icon);
			nameView = (TextView) ButterKnife.findById(view, R.id.video_name);
			lengthView = (TextView) ButterKnife.findById(view,
					R.id.video_length);
			selectBackgroundView = view
					.findViewById(R.id.selectBackground);
			selectView = (ImageView) ButterKnife.findById(view,
					R.id.selectView);
			privateIconView = (ImageView) ButterKnife.findById(view, R.id.iv_is_private);

			// Poster and selection background are sized to the computed cell, overriding the
			// layout's own dimensions.
			ViewGroup.LayoutParams params = posterView.getLayoutParams();
			params.height = height;
			params.width = width;
			posterView.setLayoutParams(params);

			params = selectBackgroundView.getLayoutParams();
			params.height = height;
			params.width = width;
			selectBackgroundView.setLayoutParams(params);

		}

		public ImageView posterView;
		public ImageView typeIconView;
		public TextView nameView;
		public TextView lengthView;
		public View selectBackgroundView;
		public ImageView selectView;
		public ImageView privateIconView;
	}

	/**
	 * Called from getView whenever the drawn position comes within 30 of the list end.
	 */
	public interface OnNeedMoreListener {
		public void onNeedMore();
	}
}
