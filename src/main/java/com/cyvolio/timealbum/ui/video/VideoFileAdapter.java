/*
 * Grid adapter that shows video files as poster cells in two columns, sizing each cell from the
 * screen width and shortening long titles. Items come from setItems or appendItems. getView asks
 * the LoadMoreListener to fetch more whenever a position within 30 of the end is drawn, so paging
 * is driven by scrolling.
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
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.TimeAlbumUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFileAdapter extends BaseAdapter {

	public static final int COLUMN_COUNT = 2;
	
	/**
	 * Null until the first setItems or appendItems. appendItems adds into this same list object,
	 * so the list that was handed in is changed too.
	 */
	private List<XLFileBase> items;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private Context context = null;
    private LoadMoreListener loadMoreListener = null;
	
	public VideoFileAdapter(Context context, LoadMoreListener loadMoreListener) {
		super();
		this.context = context;
		this.loadMoreListener = loadMoreListener;
		int spacing = (int) context.getResources().getDimension(R.dimen.video_item_margin);
		// Screen width minus the gaps between columns, split evenly. For example, a 1080 px screen
		// with 20 px spacing gives (1080 - 20) / 2 = 530 px wide and 530 / 1.5 = 353 px high.
		itemWidth = (DimenUtil.getScreenWidth(context) - spacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
		itemHeight = (int) (itemWidth / 1.5);
	}

	public void setItems(List<XLFileBase> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public void removeItem(XLFileBase file) {
		items.remove(file);
		this.notifyDataSetChanged();
	}

	public void appendItems(List<XLFileBase> items) {
        // Before any list is set, appending just adopts the given list.
        if(this.items == null){
            setItems(items);
        }else {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getFile(position);
	}
	
	public VideoFile getFile(int position) {
		// Every item must be a VideoFile, or this cast throws.
		return (VideoFile) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Recycled views carry their ViewHolder as a tag. New views are inflated once, and their
		// poster and selection background are sized to the computed cell.
		if(convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.album_video_grid_item, null);
			holder = new ViewHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.video_poster);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.video_type_icon);
			holder.title = (TextView) convertView.findViewById(R.id.video_name);
			holder.length = (TextView) convertView.findViewById(R.id.video_length);
			holder.selectBackground = convertView.findViewById(R.id.selectBackground);
			holder.selectView = (ImageView) convertView.findViewById(R.id.selectView);
			holder.privateIcon = (ImageView) convertView.findViewById(R.id.iv_is_private);
			ViewGroup.LayoutParams layoutParams = holder.poster.getLayoutParams();
			layoutParams.height = itemHeight;
			layoutParams.width = itemWidth;
			holder.poster.setLayoutParams(layoutParams);

			layoutParams = holder.selectBackground.getLayoutParams();
			layoutParams.height = itemHeight;
			layoutParams.width = itemWidth;
			holder.selectBackground.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}
		
		VideoFile file = getFile(position);
		DiskImageLoader.displayImage(file.getPathByType(2), holder.poster, DiskImageLoader.DEFAULT_POSTER);
        holder.typeIcon.setVisibility(View.GONE);
        if (file instanceof RealVideoFile) {
        	String fileName = ((RealVideoFile)file).getVideoName();
        	// Real-video names use the video name with bracketed site tags removed, falling back
        	// to the plain file name when that name is null or becomes empty.
        	fileName = fileName == null ? null : stripWatermarks(fileName);
            if(!TextUtils.isEmpty(fileName)){
                // Names over 30 characters keep the first and last 13 characters around an
                // ellipsis. For example, a 40-character name shows as 13 + 3 + 13 = 29 characters.
                if (fileName.length() > 30) {
                    holder.title.setText(fileName.substring(0, 13) + "..." + fileName.substring(fileName.length() - 13));
                } else {
                    holder.title.setText(fileName);
                }
            }else{
                holder.title.setText(file.getFileName());
            }
		}else{
			String fileName = file.getFileName();
			fileName = stripWatermarks(fileName);
			if (fileName.length() > 30) {
                holder.title.setText( fileName.substring(0, 13) + "..." + fileName.substring(fileName.length() - 13));
            } else {
            	holder.title.setText(fileName);
            }
        }

        long duration = file.getVideoDuration();
        if(duration > 0) {
            holder.length.setVisibility(View.VISIBLE);
            holder.length.setText(TimeAlbumUtil.getTimeString2(duration));
        }else{
            // INVISIBLE rather than GONE keeps the space of the length text when there is no
            // positive duration.
            holder.length.setVisibility(View.INVISIBLE);
        }

        holder.selectView.setVisibility(View.GONE);
        holder.selectBackground.setBackgroundResource(R.drawable.common_listitem_selector);

        // Drawing any of the last 30 positions asks for more with a 1000 ms delay. For example,
        // with 100 items, positions 71 to 99 trigger it.
        if ((position + 30 > getCount()) && loadMoreListener != null) {
            loadMoreListener.onLoadMore(1000);
        }

		return convertView;
	}

	public static String stripWatermarks(String fileName) {
		Pattern p = Pattern.compile("(\\[[^\\]]*www\\.[^\\]]*\\.[^\\]]*\\])|(【[^】]*www\\.[^】]*\\.[^】]*】)");
		Matcher m = p.matcher(fileName);
		fileName = m.replaceAll("");
		return fileName;
	}

    static class ViewHolder {
		public ImageView poster;
		public ImageView typeIcon;
		public TextView title;
		public TextView length;
		public View selectBackground;
		public ImageView selectView;
		public ImageView privateIcon;
	}

    public interface LoadMoreListener {

        /**
         * The delay lets the listener postpone the load; the activity treats zero or less as load
         * now.
         */
        void onLoadMore(int delayTimeInMillSec);
    }
}
