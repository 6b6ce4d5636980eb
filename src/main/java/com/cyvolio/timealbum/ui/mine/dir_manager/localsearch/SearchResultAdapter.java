/*
 * Feeds a ListView with device search results, one row per XLFile showing a thumbnail or icon, the
 * file name with the search keyword tinted, and a size or folder item count. Rows keep their views
 * in a ViewHolder stored as the row tag and are fully rebound on every getView call. Selection
 * mode shows a checkable marker per row whose state comes from a selected list shared with the
 * caller and toggled by changeSelectStatus. Images and video shots load asynchronously through
 * DiskImageLoader, folder counts through FolderChildrenItemCountLoader, and getImageRect reports
 * the on-screen bounds of a visible image row's thumbnail.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.XLDirectory;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBPartition;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImageWithoutId;
import com.cyvolio.timealbum.dev.xl_file.XLVideoWithoutId;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.mine.dir_manager.FolderChildrenItemCountLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Format for a partition's space text: the formatted free space, a slash, then 共 followed by
     * the formatted total.
     */
    private static final String PARTITION_SPACE_INFO_TEMP = "%s/共%s";
    private LayoutInflater mInflater;
    /**
     * The adapter's own copy of the rows, refilled by setDatas; the caller's list object is not
     * kept.
     */
    private List<XLFile> mDataFileList = new ArrayList<XLFile>();
    /**
     * Held by reference, so selections toggled here land in the caller's list object.
     */
    private List<XLFile> mSelectedList;
    private ListView mLvFiles;
    private boolean isSelectState = false;
    private Context mContext;
    /**
     * Maps each partition path of the current device to its space text; filled once, from the
     * constructor.
     */
    private Map<String, String> mPartitionSpaceMap = new HashMap<String, String>();
    /**
     * Null until setDatas is called, which leaves names without highlighting.
     */
    private String mKeyWord;

    /**
     * 设备上图片，视频默认图片配置
     * */
    private DisplayImageOptions viedoDefaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.query_dir_video_default)				// 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.query_dir_video_default)		// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.query_dir_video_default)			// 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, false)) 		//显示器
                    .build();

    /**
     * Same settings as the video options above but with the picture placeholder for loading, empty
     * URI and failure.
     */
    private DisplayImageOptions imageDefaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.query_dir_pic_default)		// 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.query_dir_pic_default)		// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.query_dir_pic_default)		// 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)							// 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)							// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, false)) 		//显示器
                    .build();

    /**
     * SearchResultAdapter constructor
     *
     * @param context
     * @param lv
     * @param curList
     * @param selectedList
     */
    public SearchResultAdapter(Context context, ListView lv, List<XLFile> curList, List<XLFile> selectedList) {

        mLvFiles = lv;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies the entries, so later changes to the caller's list show only after setDatas.
        mDataFileList.addAll(curList);
        mSelectedList = selectedList;
        mContext = context;
        // The partition text reflects the device and space at construction time and is not
        // refreshed by setDatas.
        initPartitionSpaceMap();
    }

    /**
     * Leaves the map empty when no device is current; otherwise adds one entry per partition,
     * formatted by FileSizeFormatter into PARTITION_SPACE_INFO_TEMP.
     */
    private void initPartitionSpaceMap() {

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device != null) {
            List<XL9XZBPartition> partitionList = XZBDeviceManager.getInstance().getPartitionDevicesByXZBId(device.getDeviceid());

            for(XL9XZBPartition partition : partitionList) {
                String key = partition.getPartitionPath();
                long total = partition.getTotalSpace();
                // If the formatter gives F for free space and T for total, the stored value is
                // F/共T.
                String partitionSize = String.format(PARTITION_SPACE_INFO_TEMP,FileSizeFormatter.formatSize(partition.getFreeSpace()), FileSizeFormatter.formatSize(total));
                mPartitionSpaceMap.put(key, partitionSize);
            }
        }
    }

    /**
     * The keyword is set before notifying, so rows rebound by the refresh use the new highlight.
     */
    public void setDatas(List<XLFile> curList,String keyWord) {
        mKeyWord = keyWord;
        mDataFileList.clear();
        mDataFileList.addAll(curList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change meaning whenever setDatas replaces the rows.
        return position;
    }

    /**
     * Only stores the flag; visible rows pick it up after the next notifyDataSetChanged.
     */
    public void setIsSelectState(boolean isSelectState) {
        this.isSelectState = isSelectState;
    }

    public boolean isSelectState() {
        return this.isSelectState;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is built on each call but replaced by the tagged one when a recycled view
        // arrives.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            // 搜索结果的视图项
            convertView = mInflater.inflate(R.layout.local_search_result_item, null);
            holder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_searchfile_thumb);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_searchfile_desc);
            holder.tvFileSize = (TextView) convertView.findViewById(R.id.tv_searchfile_size);
            holder.ivArrow = (ImageView)convertView.findViewById(R.id.iv_searchfile_arrow);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        XLFile file = (XLFile) getItem(position);
        holder.tvDesc.setText(generateFileNameWithHightLightKeyWord(file.getFileName()));
        // Files get a thumbnail or icon by the type of their name plus a formatted size;
        // directories get the folder icon plus an item count.
        if (!(file instanceof XLDirectory)) {
            int type = FileTypeUtil.getFileType(file.getFileName());
            switch (type) {
                case 5:
                    // For type 5 a temporary XLImageWithoutId with id -1 carries the path and size
                    // so its thumbnail URL can be built.
                    XLImageWithoutId image = new XLImageWithoutId(XZBDeviceManager.getInstance().getCurrentDevice(), -1);
                    image.setFileSize(file.getFileSize());
                    image.setFilePath(file.getFilePath());

                    holder.loadThumbImageByUrl(image,imageDefaultOptions);
                    break;

                case 2:
                    // For type 2 a temporary XLVideoWithoutId uses the row position as its id and
                    // has setShot(true, true) applied before its thumbnail URL is loaded.
                    XLVideoWithoutId video = new XLVideoWithoutId(XZBDeviceManager.getInstance().getCurrentDevice(), position);
                    video.setFileSize(file.getFileSize());
                    video.setFilePath(file.getFilePath());
                    video.setShot(true,true);
                    holder.loadMiniShotByUrl(video,viedoDefaultOptions);
                    break;

                case 3:
                    // Type 3 and every other file type show the icon FileTypeUtil picks for the
                    // name.
                    holder.loadThumbImageByResId(FileTypeUtil.getFileIcon(file.getFileName()));
                    break;

                default:
                    holder.loadThumbImageByResId(FileTypeUtil.getFileIcon(file.getFileName()));

            }

            holder.tvFileSize.setText(FileSizeFormatter.formatSize(file.getFileSize()));

        } else {
            holder.loadThumbImageByResId(R.drawable.query_dir_folder);
            // A directory without a path shows 未知 and no count is requested.
            if (file.getFilePath() == null) {

                holder.tvFileSize.setText("未知");

            } else {

                holder.tvFileSize.setText("...");
                //先显示"..."，子项数量由加载器异步填入
                FolderChildrenItemCountLoader.getInstance(1, FolderChildrenItemCountLoader.LoadOrder.LIFO)
                        .loadFolderChildrenItemCount(file.getFilePath(), holder.tvFileSize);

            }
        }

        // Selection mode marks the row by whether mSelectedList contains the file, which relies on
        // XLFile equality; outside it, files hide the marker and directories show an arrow.
        if(isSelectState) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.ivArrow.setImageResource(R.drawable.btn_select_selector);
            holder.ivArrow.setSelected(mSelectedList.contains(file));
        }else {
            if (!(file instanceof XLDirectory)) {
                holder.ivArrow.setVisibility(View.GONE);
            }else {
                holder.ivArrow.setVisibility(View.VISIBLE);
                holder.ivArrow.setImageResource(R.drawable.arrow);
            }
        }
        return convertView;
    }

    /**
     * Tints the first match of the keyword in the name, trying in turn the keyword as given, the
     * keyword lowercased, then both lowercased. For MyPhoto.jpg and keyword photo the first two
     * searches give -1 and the third gives 2, so characters 2 to 7, Photo, are tinted. The end
     * check keeps the span inside the name if lowercasing changed its length.
     */
    private SpannableStringBuilder generateFileNameWithHightLightKeyWord(String fileName) {
        SpannableStringBuilder spb=new SpannableStringBuilder(fileName);
        if(!TextUtils.isEmpty(mKeyWord)){
            int start=fileName.indexOf(mKeyWord);

            if(start<0){start=fileName.indexOf(mKeyWord.toLowerCase());}
            if(start<0){start=fileName.toLowerCase().indexOf(mKeyWord.toLowerCase());}
            int end=start+mKeyWord.length();
            if(start>=0&&end<=fileName.length()){
                spb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_blue))
                                , start, end,
                        256);
            }
        }
        return spb;
    }

    /**
     * Holds one row's views; every load helper writes into ivThumb.
     */
    public class ViewHolder {
        public ImageView ivThumb;
        public TextView tvDesc;
        public TextView tvFileSize;
        public ImageView ivArrow;

        public void loadThumbImageByResId(int id) {
            // Cancelling any pending loader task first stops an earlier async load on a recycled
            // row from replacing this icon.
            ImageLoader.getInstance().cancelDisplayTask(ivThumb);
            ivThumb.setImageResource(id);
        }

        public void loadThumbImageByUrl(XLFile file,DisplayImageOptions options) {
            // Both URL loaders call getThumbnailUrl with 2 and differ only in the options passed
            // by getView.
            DiskImageLoader.displayImage(file.getThumbnailUrl(2), ivThumb,options);
        }

        public void loadMiniShotByUrl(XLFile file,DisplayImageOptions options) {
            DiskImageLoader.displayImage(file.getThumbnailUrl(2), ivThumb, options);
        }
    }

    /**
     * Toggles the file at pos in the shared selected list, updates that row's marker to match and
     * returns the new state; membership relies on XLFile equality through contains and remove.
     */
    public boolean changeSelectStatus(SearchResultAdapter.ViewHolder holder, int pos) {

        XLFile file = mDataFileList.get(pos);
        boolean isSelect = false;
        if(mSelectedList.contains(file)) {
            mSelectedList.remove(file);
            isSelect = false;
            holder.ivArrow.setSelected(isSelect);
        }else {
            mSelectedList.add(file);
            isSelect = true;
            holder.ivArrow.setSelected(isSelect);
        }
        return isSelect;
    }

    /**
     * Case-insensitive extension checks come first, so Report.PDF lowercases to report.pdf and
     * gets the pdf icon; names matching none fall back to the file type, with 4, 3, 2 and 5 mapped
     * to doc, audio, video and picture icons and anything else to unknown.
     */
    int getFileIconResourceId(String fileName)
    {
        int r = R.drawable.query_dir_unknown;
        String lowerName=fileName.toLowerCase();
        if(lowerName.endsWith(".pdf"))   		r = R.drawable.query_dir_pdf;
        else if(lowerName.endsWith(".ppt")
                || lowerName.endsWith(".pptx")) 	r = R.drawable.query_dir_ppt;
        else if(lowerName.endsWith(".rar")) 		r = R.drawable.query_dir_rar;
        else if(lowerName.endsWith(".txt")) 		r = R.drawable.query_dir_txt;
        else if(lowerName.endsWith(".xls")
                || lowerName.endsWith("xlsx"))	r = R.drawable.query_dir_xls;
        else if(lowerName.endsWith(".zip"))		r = R.drawable.query_dir_zip;
        else
        {
            int type = FileTypeUtil.getFileType(fileName);
            switch(type)
            {
                case 4:
                    r = R.drawable.query_dir_doc;
                    break;

                case 3:
                    r = R.drawable.query_dir_audio;
                    break;


                case 2:
                    r = R.drawable.query_dir_video_default;
                    break;

                case 5:
                    r = R.drawable.query_dir_pic_default;
                    break;

                default:
                    r = R.drawable.query_dir_unknown;
                    break;

            }
        }

        return r;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns the screen bounds of the thumbnail in the row at the given position, or null when
     * that row is off screen, its item name is not type 5, or the row has no iv_file_thumb view.
     */
    public Rect getImageRect(int type) {
        final int pos = type;

        Rect r = null;
        if (pos >= mLvFiles.getFirstVisiblePosition() && pos <= mLvFiles.getLastVisiblePosition()) {
            XLDirChildren.DirTreeNode dirNode = (XLDirChildren.DirTreeNode) getItem(pos);
            //非图片项不处理
            if (FileTypeUtil.getFileType(dirNode.getName()) != 5) {
                return null;
            }

            // The child index is the position minus the first visible one: position 12 with first
            // visible 10 reads child 2.
            View v = mLvFiles.getChildAt(pos - mLvFiles.getFirstVisiblePosition());

            View imageView = v.findViewById(R.id.iv_file_thumb);

            if (null == imageView) {
                r = null;
            } else {
                int[] location = new int[2];
                // getLocationOnScreen fills x then y, and adding width and height gives the right
                // and bottom edges.
                imageView.getLocationOnScreen(location);
                r = new Rect(location[0], location[1], location[0]
                        + imageView.getWidth(), location[1]
                        + imageView.getHeight());
            }
        }

        return r;
    }

}
