/*
 * Binds a list of XLFile entries to a two-column grid of thumbnails with shortened names and
 * durations. Each entry must be an XLVideo, because getItem casts it. setVideoList, addData and
 * removeXlFile change the list and notify observers themselves. Binding a cell near the end asks
 * the LoadMoreHelper to load more, and replaceAds strips bracketed web-address tags from names
 * before they are shown.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.library.utils.DimenUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLRealVideo;
import com.cyvolio.timealbum.dev.xl_file.XLVideo;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.List;

/**
 * <p>
 * video file 列表显示的adapter
 */
public class VideoFileViewAdapter extends BaseAdapter {
	public static final int NUM_COLUMNS = 2;
	private Context context = null;

	public interface LoadMoreHelper {
		public void loadMoreDelay(int moreNum);
	}

	static class ViewHolder {
		public ImageView videoShot;
		public ImageView videoIcon;
		public TextView videoName;
		public TextView videoLength;
		public View selectBackground;
		public ImageView selectView;
		public ImageView statusView;
	}

	private List<XLFile> videoList;
	private int shotWidth = 0;
	private int shotHeight = 0;
	private LoadMoreHelper mLoadMoreHelper = null;//加载更多

	public VideoFileViewAdapter(Context context, LoadMoreHelper loadMoreHelper) {
		super();
		this.context = context;
		this.mLoadMoreHelper = loadMoreHelper;
		int padding = (int) context.getResources().getDimension(R.dimen.video_item_margin);
		// The cell width is the screen minus one margin, halved; e.g. 1080 px with a 30 px margin
		// gives (1080 - 30) / 2 = 525 px, and the height is 525 / 1.5 = 350 px.
		shotWidth = (DimenUtil.getScreenWidth(context) - (padding * (NUM_COLUMNS - 1)))
				/ NUM_COLUMNS;
		shotHeight = (int)(shotWidth / 1.5);
	}


	public void setVideoList(List<XLFile> list) {
		// Keeps the passed list itself, so later additions and removals here also change the
		// caller's list.
		this.videoList = list;
		this.notifyDataSetChanged();
	}

	public void removeXlFile(XLFile xlFile) {
		// Requires a list set earlier; List.remove takes out only the first entry that is equal to
		// the argument.
		videoList.remove(xlFile);
		notifyDataSetChanged();
	}

	public void addData(List<XLFile> videos) {
		// The first batch becomes the backing list itself rather than being copied.
		if (videoList == null) {
			setVideoList(videos);
		} else {
			videoList.addAll(videos);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (videoList != null) {
			return videoList.size();
		}
		return 0;
	}

	@Override
	public XLVideo getItem(int position) {
		return (XLVideo) videoList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view != null) {
			vh = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.album_video_grid_item, null);
			vh = new ViewHolder();
			vh.videoShot = (ImageView) view.findViewById(R.id.video_poster);
			vh.videoIcon = (ImageView) view.findViewById(R.id.video_type_icon);
			vh.videoName = (TextView) view.findViewById(R.id.video_name);
			vh.videoLength = (TextView) view.findViewById(R.id.video_length);

			vh.selectBackground = view.findViewById(R.id.selectBackground);
			vh.selectView = (ImageView) view.findViewById(R.id.selectView);
			vh.statusView = (ImageView) view.findViewById(R.id.iv_is_private);

			ViewGroup.LayoutParams viewGroup = vh.videoShot.getLayoutParams();
			viewGroup.height = shotHeight;
			viewGroup.width = shotWidth;
			vh.videoShot.setLayoutParams(viewGroup);

			viewGroup = vh.selectBackground.getLayoutParams();
			viewGroup.height = shotHeight;
			viewGroup.width = shotWidth;
			vh.selectBackground.setLayoutParams(viewGroup);

			view.setTag(vh);
		}

		XLVideo entity = getItem(position);
		String thumbUrl = entity.getThumbnailUrl(2);
		DiskImageLoader.displayImage(thumbUrl, vh.videoShot, DiskImageLoader.viedoDefaultOptions);
		vh.videoIcon.setVisibility(View.GONE);

		// A real video prefers its cleaned video name and falls back to the raw, unshortened file
		// name when that name is null or cleans to empty. Other videos always use the cleaned file
		// name, which must not be null.
		if (entity instanceof XLRealVideo) {
			String videoName = ((XLRealVideo) entity).getVideoName();
			String fileName = videoName == null ? null : replaceAds(videoName);
			if (!TextUtils.isEmpty(fileName)) {
				// Names over 30 characters keep the first 13 and last 13 characters around an
				// ellipsis, 29 characters in all; e.g. a 40-character name loses its middle 14.
				if (fileName.length() > 30) {
					vh.videoName.setText(fileName.substring(0, 13) + "..." + fileName.substring(fileName.length() - 13));
				} else {
					vh.videoName.setText(fileName);
				}
			} else {
				vh.videoName.setText(entity.getFileName());
			}
		} else {
			String fileName = replaceAds(entity.getFileName());
			if (fileName.length() > 30) {
				vh.videoName.setText(fileName.substring(0, 13) + "..." + fileName.substring(fileName.length() - 13));
			} else {
				vh.videoName.setText(fileName);
			}
		}

		long duration = entity.getDuration();
		// Zero or negative durations hide the label but keep its space, since an INVISIBLE view
		// still takes layout room.
		if (duration > 0) {
			vh.videoLength.setVisibility(View.VISIBLE);
			vh.videoLength.setText(TimeAlbumUtil.getTimeString2(duration));
		} else {
			vh.videoLength.setVisibility(View.INVISIBLE);
		}

		vh.selectView.setVisibility(View.GONE);
		vh.selectBackground.setBackgroundResource(R.drawable.common_listitem_selector);

		// Any of the last 30 positions, e.g. 21 to 49 of 50 items, asks the helper for more with
		// an argument of 1000 on every bind there, so the helper must cope with repeated requests.
		if (position + 30 > getCount() && mLoadMoreHelper != null) {
			mLoadMoreHelper.loadMoreDelay(1000);
		}
		return view;
	}

	public static String replaceAds(String fileName) {
		String regax = "(\\[[^\\]]*www\\.[^\\]]*\\.[^\\]]*\\])|(【[^】]*www\\.[^】]*\\.[^】]*】)";
		return fileName.replaceAll(regax, "");
	}
}
