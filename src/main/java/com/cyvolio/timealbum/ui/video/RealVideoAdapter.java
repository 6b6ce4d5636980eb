/*
 * Binds a mixed list of XLRealVideo and XLSeriesVideo objects to a three-column grid whose poster
 * size is computed once from the screen width. Callers change the list with addAll, remove and
 * clear; none of these notify observers, so the caller must call notifyDataSetChanged afterwards.
 * When getView binds a cell near the end of the list, it asks the optional PreLoad callback to
 * fetch more.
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
import com.cyvolio.timealbum.dev.xl_file.XLRealVideo;
import com.cyvolio.timealbum.dev.xl_file.XLSeriesVideo;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * video file 列表显示的adapter
 */
public class RealVideoAdapter extends BaseAdapter {

	private Context mContext = null;

	private static final int NUM_COLUMNS = 3;
	private static final int COLUMN_SPACE = 8;

	/**
	 * Caches the cell's views and sizes the poster and its selection background to the same
	 * computed size, so the selector covers the poster exactly.
	 */
	static class ViewHolder {
		public ImageView videoPoster;
		public ImageView videoTypeIcon;
		public TextView videoName;
		public TextView videoLength;
		public View selectBackground;
		public ImageView selectView;
		public ImageView isPrivateIcon;

		public ViewHolder(View v, int posterHeight, int posterWidth) {
			videoPoster = ButterKnife.findById(v, R.id.video_poster);
			videoTypeIcon = ButterKnife.findById(v, R.id.video_type_icon);
			videoName = ButterKnife.findById(v, R.id.video_name);
			videoLength = ButterKnife.findById(v, R.id.video_length);

			selectBackground = v.findViewById(R.id.selectBackground);
			selectView = ButterKnife.findById(v, R.id.selectView);
			isPrivateIcon = ButterKnife.findById(v, R.id.iv_is_private);

			ViewGroup.LayoutParams viewGroup = videoPoster.getLayoutParams();
			viewGroup.height = posterHeight;
			viewGroup.width = posterWidth;
			videoPoster.setLayoutParams(viewGroup);

			viewGroup = selectBackground.getLayoutParams();
			viewGroup.height = posterHeight;
			viewGroup.width = posterWidth;
			selectBackground.setLayoutParams(viewGroup);
		}
	}

	private int posterHeight;
	private int posterWidth;
	private ArrayList<Object> mVideoEntities = new ArrayList<>();
	private PreLoad mPreLoad;

	public RealVideoAdapter(Context context) {
		super();
		this.mContext = context;
		// The width is the screen minus two gaps, split three ways; e.g. a 1080 px screen with 8
		// dp = 24 px gives (1080 - 48) / 3 = 344 px, and the height is 344 * 1.4 = 481 px after
		// truncation.
		this.posterWidth = (DimenUtil.getScreenWidth(mContext) - DimenUtil.dpToPx(COLUMN_SPACE) * (NUM_COLUMNS - 1)) / NUM_COLUMNS;
		this.posterHeight = (int) (posterWidth * 1.4);
	}

	public void setPreLoad(PreLoad preLoad) {
		this.mPreLoad = preLoad;
	}

	public void addAll(List<Object> list) {
		mVideoEntities.addAll(list);
	}

	public void remove(Object object) {
		mVideoEntities.remove(object);
	}

	public void clear() {
		mVideoEntities.clear();
	}

	@Override
	public int getCount() {
		return mVideoEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoEntities.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view already carries its ViewHolder as the tag set below, so view lookups and
		// sizing happen once per inflated cell.
		if (view != null) {
			vh = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.album_video_grid_item, null);
			vh = new ViewHolder(view, posterHeight, posterWidth);
			view.setTag(vh);
		}

		Object object = getItem(position);

		if (object instanceof XLRealVideo) {
			XLRealVideo realVideo = ((XLRealVideo) object);
			DiskImageLoader.displayImage(realVideo.getThumbnailUrl(2),
					vh.videoPoster, DiskImageLoader.viedoDefaultOptions);
			String videoName = realVideo.getVideoName();
			if (!TextUtils.isEmpty(videoName)) {
				vh.videoName.setText(videoName);
			} else {
				vh.videoName.setText(realVideo.getFileName());
			}
			vh.videoTypeIcon.setVisibility(View.GONE);
			vh.videoLength.setVisibility(View.INVISIBLE);
		} else if (object instanceof XLSeriesVideo) {
			XLSeriesVideo seriesVideo = (XLSeriesVideo) object;
			long id = seriesVideo.getSeriesId();
			// Series id 0 is drawn as a fixed tile: record icon, solid colour, localized name and
			// no count background. Cancelling the poster's pending image task stops an earlier
			// load for a recycled cell from overwriting the colour.
			if (id == 0) {
				vh.videoTypeIcon.setVisibility(View.VISIBLE);
				vh.videoTypeIcon.setImageResource(R.drawable.video_record_icon);
				ImageLoader.getInstance().cancelDisplayTask(vh.videoPoster);
				vh.videoPoster.setImageDrawable(new ColorDrawable(0xFFEB9724));
				vh.videoName.setText(mContext.getString(R.string.video_my_video));
				vh.videoLength.setBackgroundDrawable(null);
			} else {
				vh.videoTypeIcon.setVisibility(View.GONE);
				DiskImageLoader.displayImage(seriesVideo.getThumbnailUrl(seriesVideo.getImageType()), vh.videoPoster,
						DiskImageLoader.viedoDefaultOptions);
				vh.videoName.setText(seriesVideo.getSeriesName());
				vh.videoLength
						.setBackgroundResource(R.drawable.video_griditem_filecount_bg);
			}
			// Both series branches show the video count and the real-video branch hides it,
			// because recycled cells keep their previous visibility.
			vh.videoLength.setVisibility(View.VISIBLE);
			vh.videoLength.setText(String.valueOf(seriesVideo.getVideoCount()));
		}
		// Resets the selection overlay on every bind so a reused cell never shows a previous
		// selection state.
		vh.selectView.setVisibility(View.GONE);
		vh.selectBackground.setBackgroundResource(R.drawable.common_listitem_selector);

		// Fires for each of the last 30 positions, e.g. positions 71 to 99 when there are 100
		// items, and again on every rebind there, so PreLoad must tolerate repeated calls.
		if (position + 30 > getCount() && mPreLoad != null) {
			mPreLoad.preLoad();
		}
		return view;
	}

	public interface PreLoad {
		void preLoad();
	}
}
