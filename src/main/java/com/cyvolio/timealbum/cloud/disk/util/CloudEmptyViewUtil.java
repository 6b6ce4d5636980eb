/*
 * Builds the placeholder view shown when a cloud list is empty. It inflates one layout, then sets
 * the icon, tip text and optional action button by type.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class CloudEmptyViewUtil {
    /**
     * These numbers differ from the tab events: here photo is 1 and video is 2, while
     * CloudTabEvent has TAB_VIDEO 1 and TAB_PHOTO 2, so tab values must be mapped, not passed
     * straight in.
     */
    public static final int TYPE_RECENT = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_DOC = 3;
    public static final int TYPE_DISK = 4;
    public static final int TYPE_RECENT_DAY = 5;    //最近一天
    public static final int TYPE_SERIES_VIDEO = 6;    //电影查询结果为空

    public static View getEmptyView(Context context, int type) {
        return getEmptyView(context, type, null);
    }

    /**
     * Returns a new view each call, with no parent. The listener is used only for the photo, video
     * and doc types. An unknown type leaves the layout as inflated.
     */
    public static View getEmptyView(Context context, int type, View.OnClickListener onClickListener) {
        View emptyView = View.inflate(context, R.layout.fragment_cloud_disk_empty, null);
        ImageView iv_icon = (ImageView) emptyView.findViewById(R.id.iv_icon);
        TextView tv_tip = (TextView) emptyView.findViewById(R.id.tv_tip);
        TextView tv_action = (TextView) emptyView.findViewById(R.id.tv_action);
        switch (type) {
            case TYPE_RECENT:
                iv_icon.setImageResource(R.drawable.icon_cloud_no_file_recent);
                tv_tip.setText("您最近没有动态");
                // INVISIBLE rather than GONE, so the action keeps its space in the layout.
                tv_action.setVisibility(View.INVISIBLE);
                break;
            case TYPE_PHOTO:
                iv_icon.setImageResource(R.drawable.icon_cloud_no_file_photo);
                tv_tip.setText("您还没有照片哦");
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setText("新增照片");
                tv_action.setOnClickListener(onClickListener);
                break;
            case TYPE_VIDEO:
                iv_icon.setImageResource(R.drawable.icon_cloud_no_file_video);
                tv_tip.setText("您还没有视频文件哦");
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setText("新增视频");
                tv_action.setOnClickListener(onClickListener);
                break;
            case TYPE_DOC:
                iv_icon.setImageResource(R.drawable.icon_cloud_no_file_doc);
                tv_tip.setText("您还没有文档文件哦");
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setText("新增文档");
                tv_action.setOnClickListener(onClickListener);
                break;
            case TYPE_DISK:
                iv_icon.setImageResource(R.drawable.icon_cloud_no_file_disk);
                tv_tip.setText("文件夹中还没有文件哦");
                tv_action.setVisibility(View.INVISIBLE);
                break;
            case TYPE_RECENT_DAY:
                iv_icon.setImageResource(R.drawable.icon_cloud_no_file_recent);
                tv_tip.setText("您当天没有动态");
                tv_action.setVisibility(View.INVISIBLE);
                break;
            case TYPE_SERIES_VIDEO:
                iv_icon.setImageResource(R.drawable.icon_cloud_no_file_video);
                tv_tip.setText("您还没有电影哦");
                tv_action.setVisibility(View.INVISIBLE);
                break;
        }
        return emptyView;
    }
}
