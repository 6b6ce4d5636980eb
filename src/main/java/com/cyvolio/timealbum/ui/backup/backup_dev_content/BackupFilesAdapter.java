/*
 * Feeds a four-column grid of device backup files, building each cell from a shared XLFileBase
 * list that the adapter edits in place. Cells are recycled through ViewHolder, which makes them
 * square using a width computed once from the screen width. removeResults and updateResultAttr
 * match XLRtnResult arrays to files by id and then refresh the grid. indexOfFile maps a file back
 * to its grid position. When a SelectionManager is set, getView reads its edit and selection state
 * for each position.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.SelectionManager;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 设备备份文件展示、操作更新的adapter，结合SelectionManager进行编辑模式下的多选操作
 */
class BackupFilesAdapter extends BaseAdapter {

    private Context context;
    private XLDevice device;
    private List<XLFileBase> files;
    public static final int COLUMN_COUNT = 4;
    /**
     * Every thumbnail shows the same placeholder while loading, for a missing URI and on failure.
     * resetViewBeforeLoading clears a recycled ImageView so its old picture does not linger, and
     * images fade in over 300 ms.
     */
    private static DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default).showImageForEmptyUri(R.drawable.pic_default).showImageOnFail(R.drawable.pic_default).
            cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(300, true, false, false))
            .build();
    // item宽度(等间距)
    private int itemWidth;


    public BackupFilesAdapter(Context context, XLDevice device, List<XLFileBase> files){
        this.device = device;
        this.context = context;
        // The list is held by reference, so removeResults and updateResultAttr change the caller's
        // list object too.
        this.files = files;
        int spacing = DimenUtil.dpToPx(1f);
        // Three 1 dp gaps separate the four columns. On a 1080 px screen where 1 dp is 3 px, the
        // width is (1080 - 9) / 4 = 267 px after integer division.
        itemWidth = (DimenUtil.getScreenWidth() - spacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
    }

    /**
     * Result codes 0 and 2 both remove the file and other codes keep it. Matches are gathered
     * first and removed afterwards, because removing from files while the inner loop iterates it
     * would throw ConcurrentModificationException. Every file carrying a result's id is collected.
     */
    public void removeResults(XLRtnResult[] results){
        List<XLFileBase> resultFiles = new ArrayList<>();
        for(XLRtnResult rtnResult: results){
            if(rtnResult.result == 0
                    || rtnResult.result == 2){
                for(XLFileBase xlFileBase:files){
                    if(xlFileBase.getFileId() == rtnResult.id){
                        resultFiles.add(xlFileBase);
                    }
                }
            }
        }
        files.removeAll(resultFiles);
        notifyDataSetChanged();
    }

    /**
     * Only result 0 sets the hidden flag to isPrivate on each file with that id. Any other code is
     * logged and the file keeps its previous flag, and the grid is refreshed once after all
     * results.
     */
    public void updateResultAttr(XLRtnResult[] results, boolean isPrivate){
        for(XLRtnResult rtnResult: results){
            if(rtnResult.result == 0){
                for(XLFileBase xlFileBase:files){
                    if(xlFileBase.getFileId() == rtnResult.id){
                        xlFileBase.setHidden(isPrivate);
                    }
                }
            }else{
                XLLog.error("BackupFiles", "有设置属性失败的 文件 ->" + rtnResult.id + ":" + rtnResult.result);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by file id, not object identity, so a different instance of the same file is found.
     * Returns the first match, or -1 when no file has that id.
     */
    public int indexOfFile(XLFileBase xlFileBase){
        for(int i=0;i<files.size();i++){
            if(files.get(i).getFileId() == xlFileBase.getFileId()){
                return i;
            }
        }
        return -1;
    }

    // 当前是否是编辑模式
    private boolean editMode;

    private SelectionManager editModeCallback;

    // 设置SelectionManager，用于更新item选择状态的显示
    public void setEditModeCallback(SelectionManager editModeCallback){
        this.editModeCallback = editModeCallback;
    }


    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }


    public XLFileBase getFile(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the ids shift whenever removeResults drops an earlier file.
        return position;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell already carries its ViewHolder as its tag, so only new cells are
        // inflated and bound.
        if(convertView != null){
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.backup_files_grid_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        XLFileBase xlFile = getFile(position);
        DiskImageLoader.displayImage(xlFile, 2, viewHolder.thumbnail, DISPLAY_OPTIONS, null, null);
        // 更新照片或者视频的标识
        if(xlFile instanceof VideoFile){
            viewHolder.videoMark.setVisibility(View.VISIBLE);
            viewHolder.durationText.setVisibility(View.VISIBLE);
            String text = ((VideoFile)xlFile).getDurationText();
            viewHolder.durationText.setText(text);
        }else{
            // Both video marks are hidden explicitly because a recycled cell may still show them
            // from a video it displayed before.
            viewHolder.videoMark.setVisibility(View.GONE);
            viewHolder.durationText.setVisibility(View.GONE);
        }
        viewHolder.setSelectedState(xlFile.isHidden());
        if(editModeCallback != null){
            // The SelectionManager's edit state is passed as the first flag. Outside edit mode the
            // check mark is therefore hidden and the cell gets the normal item selector.
            viewHolder.setSelectedState(editModeCallback.isEditing(), editModeCallback.isSelected(position));
        }
        return convertView;
    }

    class ViewHolder{
        ImageView privateMark;
        ImageView thumbnail;
        View shade;
        CircleProgressBar progressBar;
        View selectBackground;
        ImageView selectView;
        RelativeLayout container;
        TextView durationText;
        ImageView videoMark;


        ViewHolder(View view){
            privateMark = (ImageView)ButterKnife.findById(view, R.id.iv_is_private);
            thumbnail= (ImageView) ButterKnife.findById(view, R.id.image_thumbnail);
            shade = ButterKnife.findById(view, R.id.iv_shade);
            progressBar = (CircleProgressBar) ButterKnife.findById(view, R.id.cpb_operate);
            selectBackground = ButterKnife.findById(view, R.id.selectBackground);
            selectView = (ImageView)ButterKnife.findById(view, R.id.selectView);
            container = (RelativeLayout) ButterKnife.findById(view, R.id.container);
            durationText = (TextView)ButterKnife.findById(view, R.id.tv_duration);
            videoMark = (ImageView)ButterKnife.findById(view, R.id.iv_video_mark);

            // The container, thumbnail and selection background are all forced to an itemWidth
            // square. Shade reuses the selection background's LayoutParams object, so it gets the
            // same size.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth,itemWidth);
            ViewGroup v = (ViewGroup) view.findViewById(R.id.container);
            v.setLayoutParams(params);

            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.height = itemWidth;
            layoutParams.width = itemWidth;
            thumbnail.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams selectBackgroundLayoutParams = selectBackground.getLayoutParams();
            selectBackgroundLayoutParams.height = itemWidth;
            selectBackgroundLayoutParams.width = itemWidth;
            selectBackground.setLayoutParams(selectBackgroundLayoutParams);
            shade.setLayoutParams(selectBackgroundLayoutParams);

            progressBar.setVisibility(View.GONE);
            shade.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
        }

        /**
         * When the first flag is true, the check mark is shown and selected chooses between the
         * selected icon with its background color or a transparent icon and background. When it is
         * false, the check mark is hidden and the background gets the grid item selector.
         */
        public void setSelectedState(boolean isPrivate,boolean selected){
            if(isPrivate){
                selectView.setVisibility(View.VISIBLE);
                if(selected){
                    selectView.setImageResource(R.drawable.common_btn_selected);
                    selectBackground.setBackgroundColor(context.getResources().getColor(R.color.selected_background_color));
                }else{
                    selectView.setImageResource(R.drawable.transparent);
                    selectBackground.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }else{
                selectView.setVisibility(View.GONE);
                selectBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.timeline_griditem_selector));
            }
        }

        public void setSelectedState(boolean selected){
        }
    }
}
