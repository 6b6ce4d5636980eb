/*
 * Builds the placeholder view shown when a cloud-disk list has nothing to show. createEmptyView
 * inflates one shared layout and, for each TYPE_ constant, sets its icon, tip text and action
 * label. Only the photo, video and document types show the action and attach the listener.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class EmptyViewFactory {
	public static final int TYPE_RECENT = 0;
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_DOC = 3;
	public static final int TYPE_FOLDER = 4;
	public static final int TYPE_TODAY = 5;
	public static final int TYPE_MOVIE = 6;

	public static View createEmptyView(Context context, int type) {
		// Without a listener, the action label for photo, video and document still appears but
		// does nothing on click.
		return createEmptyView(context, type, null);
	}

	public static View createEmptyView(Context context, int type, View.OnClickListener listener) {
		View view = View.inflate(context, R.layout.fragment_cloud_disk_empty, null);

		ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tipTextView = (TextView) view.findViewById(R.id.tv_tip);
		TextView actionTextView = (TextView) view.findViewById(R.id.tv_action);

		switch (type) {
		case TYPE_RECENT:
			iconView.setImageResource(R.drawable.icon_cloud_no_file_recent);
			tipTextView.setText("您最近没有动态");
			// INVISIBLE rather than GONE keeps the action's space reserved in the layout.
			actionTextView.setVisibility(View.INVISIBLE);
			break;
		case TYPE_PHOTO:
			iconView.setImageResource(R.drawable.icon_cloud_no_file_photo);
			tipTextView.setText("您还没有照片哦");
			actionTextView.setVisibility(View.VISIBLE);
			actionTextView.setText("新增照片");
			actionTextView.setOnClickListener(listener);
			break;
		case TYPE_VIDEO:
			iconView.setImageResource(R.drawable.icon_cloud_no_file_video);
			tipTextView.setText("您还没有视频文件哦");
			actionTextView.setVisibility(View.VISIBLE);
			actionTextView.setText("新增视频");
			actionTextView.setOnClickListener(listener);
			break;
		case TYPE_DOC:
			iconView.setImageResource(R.drawable.icon_cloud_no_file_doc);
			tipTextView.setText("您还没有文档文件哦");
			actionTextView.setVisibility(View.VISIBLE);
			actionTextView.setText("新增文档");
			actionTextView.setOnClickListener(listener);
			break;
		case TYPE_FOLDER:
			iconView.setImageResource(R.drawable.icon_cloud_no_file_disk);
			tipTextView.setText("文件夹中还没有文件哦");
			actionTextView.setVisibility(View.INVISIBLE);
			break;
		// The today type reuses the recent icon, and the movie type below reuses the video icon;
		// only the tip text tells them apart.
		case TYPE_TODAY:
			iconView.setImageResource(R.drawable.icon_cloud_no_file_recent);
			tipTextView.setText("您当天没有动态");
			actionTextView.setVisibility(View.INVISIBLE);
			break;
		case TYPE_MOVIE:
			iconView.setImageResource(R.drawable.icon_cloud_no_file_video);
			tipTextView.setText("您还没有电影哦");
			actionTextView.setVisibility(View.INVISIBLE);
			break;
		// An unknown type returns the layout as inflated, with none of the three views changed.
		default:
			break;
		}
		return view;
	}

}
