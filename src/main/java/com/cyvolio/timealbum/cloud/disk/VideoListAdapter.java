/*
 * Adapter for the video grid, backed by VideoFragment.fileList. Each cell is drawn in one of three
 * ways: the upload entry (id -1), the movies entry (id -2) or a real file. The state read from the
 * fragment decides the rest: isEditMode shows checkboxes and selectPosSet marks the selected
 * cells. getCount also switches the grid's empty view and pull mode on each call, so a change to
 * fileList is only reflected after notifyDataSetChanged.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

class VideoListAdapter extends BaseAdapter {
    final VideoFragment fragment;

    VideoListAdapter(VideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Has a side effect: with 0 items it shows emptyView and disables pulling; otherwise it hides
     * the empty view and allows pulling in both directions. A null fileList counts as 0.
     */
    @Override public int getCount() {
        int count;
        if (fragment.fileList != null) {
            count = fragment.fileList.size();
        } else {
            count = 0;
        }
        if (count == 0) {
            fragment.pullToRefreshGridView.setEmptyView(fragment.emptyView);
            fragment.pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            fragment.pullToRefreshGridView.removeEmptyView();
            fragment.pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        return count;
    }

    @Override public Object getItem(int position) {
        return fragment.fileList.get(position);
    }

    /**
     * The id is just the position, so it does not follow an item when the list is rebuilt.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled views reuse the ViewHolder stored in their tag, so each branch below must reset
        // every field it uses.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.item_cloud_tab_video_info, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_item);
            viewHolder.lighterView = convertView.findViewById(R.id.v_lighter);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_video_duration_time);
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XLFileBase file = fragment.fileList.get(position);

        // Reset on every bind, since a recycled view may still show the highlight of a selected
        // cell; only the selected branch below turns it back on.
        viewHolder.lighterView.setVisibility(View.INVISIBLE);

        if (file.getFileId() == -1) {
            // Cancelling any pending thumbnail load stops a recycled view's earlier image from
            // replacing the fixed icon.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageResource(R.drawable.icon_cloud_upload_video);
            viewHolder.durationView.setText(fragment.getString(R.string.upload_video));
            viewHolder.durationView.setVisibility(View.VISIBLE);
            // The upload entry uses black centred text on a clear background and never shows a
            // checkbox.
            viewHolder.durationView.setTextColor(fragment.getResources().getColor(R.color.black));
            viewHolder.durationView.setGravity(Gravity.CENTER_HORIZONTAL);
            viewHolder.durationView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.selectBox.setVisibility(View.GONE);
        } else if (file.getFileId() == -2) {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageResource(R.drawable.icon_my_video);
            viewHolder.durationView.setText(fragment.getString(R.string.cloud_my_movies));
            viewHolder.durationView.setVisibility(View.VISIBLE);
            // The movies entry is like the upload entry, except that its text is white.
            viewHolder.durationView.setTextColor(fragment.getResources().getColor(R.color.white));
            viewHolder.durationView.setGravity(Gravity.CENTER_HORIZONTAL);
            viewHolder.durationView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.selectBox.setVisibility(View.GONE);
        } else {
            // For a real file, durationView shows the video name, and only RealVideoFile supplies
            // one; other types get an empty name, so the label is hidden.
            DiskImageLoader.displayImage(file.getPathByType(2), viewHolder.thumbnail, DiskImageLoader.imageDefaultOptions);
            String videoName = file instanceof RealVideoFile ? ((RealVideoFile) file).getVideoName() : "";
            if (TextUtils.isEmpty(videoName)) {
                viewHolder.durationView.setVisibility(View.GONE);
            } else {
                viewHolder.durationView.setText(videoName);
                viewHolder.durationView.setVisibility(View.VISIBLE);
                viewHolder.durationView.setTextColor(fragment.getResources().getColor(R.color.white));
                viewHolder.durationView.setGravity(Gravity.LEFT);
                viewHolder.durationView.setBackgroundColor(fragment.getResources().getColor(R.color.video_text_bg));
            }
            // Checkboxes appear only in edit mode. They are checked by position in selectPosSet,
            // and a checked cell also shows the lighter view.
            if (fragment.isEditMode) {
                viewHolder.selectBox.setVisibility(View.VISIBLE);
                if (fragment.selectPosSet.contains(position)) {
                    viewHolder.selectBox.setChecked(true);
                    viewHolder.lighterView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectBox.setChecked(false);
                }
            } else {
                viewHolder.selectBox.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches a cell's child views, so that findViewById runs only when a view is inflated.
     */
    class ViewHolder {
        ImageView thumbnail;
        View lighterView;
        TextView durationView;
        CheckBox selectBox;
    }
}
