/*
 * Renders directory entries from a device as list rows with a name, a thumbnail or icon, and a
 * right-hand image that is either an arrow or a selection checkbox. getView picks the thumbnail
 * from the node's attribute and the file type derived from its name, and loads remote thumbnails
 * through DiskImageLoader with one of two preset option sets. Selection is shared state: the
 * caller passes in the selected-node list, changeSelectStatus toggles entries in it, and getView
 * reads it while select mode is on. getImageRect reports the on-screen bounds of a visible row's
 * thumbnail.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImageWithoutId;
import com.cyvolio.timealbum.dev.xl_file.XLVideoWithoutId;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.List;

public class PrivateFileListAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so changes to it appear after notifyDataSetChanged.
     */
    private List<DirTreeNode> mDataFileList = null;
    private LayoutInflater mInflater;
    /**
     * Used only by getImageRect to map an adapter position to a visible child view.
     */
    private ListView mLvFiles;

    private DisplayImageOptions viedoDefaultOptions;
    private DisplayImageOptions imageDefaultOptions;
    /**
     * When true, every row shows a checkbox in the arrow slot, folders included.
     */
    private boolean isSelectState = false;
    /**
     * Owned by the caller and changed here by changeSelectStatus; membership is tested with
     * contains on DirTreeNode.
     */
    private List<DirTreeNode> mSelectedList;

    protected class ViewHolder {
        public ImageView ivThumb;
        public TextView tvDesc;
        public ImageView ivArrow;

        /**
         * Cancels any pending loader task on this view first, so a late remote thumbnail from a
         * recycled row cannot overwrite the icon.
         */
        public void loadThumbImageByResId(int resId) {
            ImageLoader.getInstance().cancelDisplayTask(ivThumb);
            ivThumb.setImageResource(resId);
        }

        /**
         * Both URL loaders request thumbnail size 2 from the file and differ only in the option
         * set the caller passes.
         */
        public void loadThumbImageByUrl(XLFile file, DisplayImageOptions options) {
            DiskImageLoader.displayImage(file.getThumbnailUrl(2), ivThumb, options);
        }

        public void loadMiniShotByUrl(XLFile xlVideo, DisplayImageOptions options) {
            DiskImageLoader.displayImage(xlVideo.getThumbnailUrl(2), ivThumb, options);
        }

    }

    public PrivateFileListAdapter(Context context, List<DirTreeNode> datalist, ListView lvFiles,List<DirTreeNode> selectList) {
        super();
        // The two option sets differ only in their placeholder drawable; both cache in memory and
        // on disk, decode as RGB_565, reset the view before loading and fade in over 800 ms.
        viedoDefaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.query_dir_video_default)
                .showImageForEmptyUri(R.drawable.query_dir_video_default).showImageOnFail(R.drawable.query_dir_video_default).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(800, true, true, false))
                .build();

        imageDefaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.query_dir_pic_default)
                .showImageForEmptyUri(R.drawable.query_dir_pic_default).showImageOnFail(R.drawable.query_dir_pic_default).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(800, true, true, false))
                .build();

        this.mDataFileList = datalist;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLvFiles = lvFiles;
        mSelectedList = selectList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return mDataFileList == null ? 0 : mDataFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataFileList == null ? null : mDataFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    public void setIsSelectState(boolean b){
        isSelectState = b;
    }

    public boolean isSelectState(){
        return isSelectState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call but is replaced by the tagged one when the row view
        // is recycled.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mine_privatefile, null);
            holder.ivThumb = (ImageView) convertView.findViewById(R.id.img_privatefile_thumb);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_privatefile_desc);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.img_privatfile_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DirTreeNode info = (DirTreeNode) getItem(position);
        holder.tvDesc.setText(info.getUTF8Name());

        // Attribute 2 takes the file branch; any other attribute is drawn with the folder icon and
        // an arrow.
        if (info.getAttribute() == 2) {
            int fileType = FileTypeUtil.getFileType(info.getName());
            // Types 5 and 2 load remote thumbnails from the current device; type 3 and all other
            // types fall back to the name-based icon.
            if (5 == fileType) {
                XLImageWithoutId xlImage = new XLImageWithoutId(
                        XZBDeviceManager.getInstance().getCurrentDevice(), -1);
                xlImage.setFileSize(info.getSize());
                xlImage.setFilePath(info.getPath());
                holder.loadThumbImageByUrl(xlImage, imageDefaultOptions);
            } else if (2 == fileType) {
                XLVideoWithoutId xlVideo = new XLVideoWithoutId(
                        XZBDeviceManager.getInstance().getCurrentDevice(), position);
                xlVideo.setFileSize(info.getSize());
                xlVideo.setFilePath(info.getPath());
                xlVideo.setShot(true, true);
                holder.loadMiniShotByUrl(xlVideo, viedoDefaultOptions);
            } else if (3 == fileType) {
                holder.loadThumbImageByResId(getFileIconResourceId(info.getName()));
            } else {
                holder.loadThumbImageByResId(getFileIconResourceId(info.getName()));
            }
            holder.ivArrow.setVisibility(View.GONE);
        } else {
            holder.loadThumbImageByResId(R.drawable.query_dir_folder);
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.ivArrow.setImageResource(R.drawable.arrow);
        }

        // This block runs after the type branch and overrides its arrow visibility: in select mode
        // every row shows a checkbox reflecting membership in the shared list, otherwise the arrow
        // is shown and then hidden again for attribute 2.
        if (isSelectState) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            if (mSelectedList.contains(info)) {
                holder.ivArrow.setImageResource(R.drawable.transport_list_checkbox_select);
            } else {
                holder.ivArrow.setImageResource(R.drawable.transport_list_checkbox_bkg);
            }
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
            if (info.getAttribute() == 2) {
                holder.ivArrow.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Toggles the node at position in the shared selection list and updates the given holder's
     * checkbox directly, without notifyDataSetChanged; position must be valid and the selection
     * list non-null.
     */
    public void changeSelectStatus(ViewHolder holder, int position) {
        DirTreeNode info = mDataFileList.get(position);
        if(mSelectedList.contains(info)){
            mSelectedList.remove(info);
            holder.ivArrow.setImageResource(R.drawable.transport_list_checkbox_bkg);
        }else{
            mSelectedList.add(info);
            holder.ivArrow.setImageResource(R.drawable.transport_list_checkbox_select);
        }
    }

    /**
     * Explicit extensions are checked first on the lowercased name, then the FileTypeUtil type;
     * for example "Report.PDF" becomes "report.pdf" and gets the pdf icon, while a name classified
     * as type 4 gets the doc icon. The name must be non-null.
     */
    int getFileIconResourceId(String name) {
        int iconId = R.drawable.query_dir_unknown;
        String lowerName = name.toLowerCase();
        if (lowerName.endsWith(".pdf")) {
            iconId = R.drawable.query_dir_pdf;
        } else if (lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")) {
            iconId = R.drawable.query_dir_ppt;
        } else if (lowerName.endsWith(".rar")) {
            iconId = R.drawable.query_dir_rar;
        } else if (lowerName.endsWith(".txt")) {
            iconId = R.drawable.query_dir_txt;
        } else if (lowerName.endsWith(".xls") || lowerName.endsWith("xlsx")) {
            iconId = R.drawable.query_dir_xls;
        } else if (lowerName.endsWith(".zip")) {
            iconId = R.drawable.query_dir_zip;
        } else {
            // Reached only when no listed extension matched; the unmatched types fall to the
            // unknown icon, which is also the initial value.
            switch (FileTypeUtil.getFileType(name)) {
                case 3:
                    iconId = R.drawable.query_dir_audio;
                    break;
                case 2:
                    iconId = R.drawable.query_dir_video_default;
                    break;
                case 5:
                    iconId = R.drawable.query_dir_pic_default;
                    break;
                case 4:
                    iconId = R.drawable.query_dir_doc;
                    break;
                default:
                    iconId = R.drawable.query_dir_unknown;
                    break;
            }
        }

        return iconId;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns screen coordinates of the thumbnail for a visible row of type 5, or null for rows
     * that are off screen, of another type, or lacking the thumbnail view.
     */
    public Rect getImageRect(int position) {
        // 只处理可见的item
        if (position >= mLvFiles.getFirstVisiblePosition() && position <= mLvFiles.getLastVisiblePosition()) {

            DirTreeNode item = (DirTreeNode) getItem(position);
            int fileTypeResId = FileTypeUtil.getFileType(item.getName());
            if (fileTypeResId != 5)
                return null;
        } else {
            return null;
        }
        // Child views are indexed from the first visible row: with first visible position 10 and
        // position 12, child 2 is read.
        View v = mLvFiles.getChildAt(position - mLvFiles.getFirstVisiblePosition()).findViewById(R.id.img_privatefile_thumb);

        if (v == null)
            return null;

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // getLocationOnScreen gives the top-left corner, and the width and height are added to it
        // to get the right and bottom edges.
        Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
        return rect;
    }

}
