/*
 * Fills a ListView with a device directory's children. Each row shows a name, an icon or
 * thumbnail, a size text and an arrow or select mark. Images and videos get thumbnails, other
 * files get a type icon, and folders show partition usage read at construction or a count that
 * FolderChildrenItemCountLoader writes in later. The node and selection lists are the caller's own
 * objects, so toggleSelection changes the caller's selection in place.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.LocalVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirChildrenAdapter extends BaseAdapter {
    /**
     * Set only when the context is a MineDownloadDirActivity; otherwise null, which turns off the
     * disk brand labels in getView.
     */
    private	MineDownloadDirActivity activity;
    /**
     * The list rows read from; the constructor replaces this empty list with the caller's, so the
     * two stay shared.
     */
    private List<DirTreeNode> nodes = new ArrayList<DirTreeNode>();
    private LayoutInflater inflater;
    private boolean selectMode = false; // 是否为多选模式
    /**
     * The caller's list; getView marks rows found in it and toggleSelection adds or removes nodes.
     */
    private List<DirTreeNode> selectedNodes;
    private ListView listView;
    /**
     * Partition usage text keyed by device id; getView looks it up with a selected folder's label,
     * so only a label equal to a device id finds text.
     */
    private Map<String, String> folderSizes = new HashMap<String, String>();
    private static final String TOTAL_SIZE_FORMAT = "%s/共%s"; // 已使用空间/总空间

    /**
     * Video thumbnail settings: default video drawable for loading, empty URI and failure, memory
     * and disk caching, RGB_565, and an 800 ms fade-in.
     */
    private DisplayImageOptions videoOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_video_default)
            .showImageForEmptyUri(R.drawable.query_dir_video_default)
            .showImageOnFail(R.drawable.query_dir_video_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();

    private DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_pic_default)
            .showImageForEmptyUri(R.drawable.query_dir_pic_default)
            .showImageOnFail(R.drawable.query_dir_pic_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();

    /**
     * Stores the given lists without copying and reads partition sizes once here, so usage text
     * reflects the moment the adapter was built.
     */
    public DirChildrenAdapter(Context c, ListView listView, List<DirTreeNode> nodes,
                              List<DirTreeNode> selectedNodes) {
        if (c instanceof MineDownloadDirActivity) {
            this.activity =(MineDownloadDirActivity)c;
        }
        this.listView = listView;
        this.inflater = (LayoutInflater) c.getSystemService("layout_inflater");
        this.nodes = nodes;
        this.selectedNodes = selectedNodes;

        loadDeviceSizes();
    }

    /**
     * Fills folderSizes from the current device's partitions, found by its hardware version; with
     * no current device the map stays empty and every selected folder shows 未知.
     */
    private void loadDeviceSizes() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            List<XZBDeviceDetail> detailInfo = XZBDeviceManager.getInstance().getPartitionsByXzbId(device.getHardwareVersion());
            for (XZBDeviceDetail deviceDetail : detailInfo) {
                String key = deviceDetail.getDeviceId();
                long totalSpace = deviceDetail.getTotalSpace();
                long usedSpace = deviceDetail.getUsedSpace();
                // Each entry is the formatted used size, a slash, 共 and the formatted total; a
                // later partition with the same device id replaces the earlier entry.
                String detailTips = String.format(TOTAL_SIZE_FORMAT,
                        FileSizeFormatter.formatSize(usedSpace),
                        FileSizeFormatter.formatSize(totalSpace));
                folderSizes.put(key, detailTips);
            }
        }
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int i) {
        return nodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSelectMode(boolean on) {
        selectMode = on;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Reuses a recycled row's holder when given one, then fills every part of the row from the
     * node at pos.
     */
    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.mine_query_dir_file_child_item, null);
            holder.thumb = (ImageView) view.findViewById(R.id.iv_file_thumb);
            holder.desc = (TextView) view.findViewById(R.id.tv_file_desc);
            holder.size = (TextView) view.findViewById(R.id.tv_file_size);
            holder.arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DirTreeNode node = (DirTreeNode) getItem(pos);
        // At root with several disks, positions below the disk count show the disk brand plus 硬盘;
        // with two disks, positions 0 and 1 show brands and position 2 its own name.
        if (activity !=null&&activity.isAllRootNodes()&& activity.hasMultipleDisks()&& pos < activity.getDiskList().size()) {
            holder.desc.setText(activity.getDiskList().get(pos).brand+" 硬盘");
        } else {
            holder.desc.setText(node.getEncodedName());
        }
        // 类型 2 为文件，其余为目录
        if (node.getType() == 2) {
            // 文件类型：2 视频，3 音频，5 图片
            int fileType = FileTypeUtil.getFileType(node.getEncodedName());
            if (5 ==  fileType) {
                // The node's size value becomes the media id and its label the path; the file gets
                // index -1.
                IndexedImageFile file = new IndexedImageFile(XZBDeviceManager.getInstance().
                        getCurrentDevice(), -1L);
                file.setMediaId(node.getSize());
                file.setPath(node.getLabel());
                holder.displayImageThumb(file, picOptions);
            } else if (2 == fileType) {
                // Here the row position is the second constructor argument, and both thumb flags
                // are turned on before display.
                LocalVideoFile videoFile = new LocalVideoFile(
                        XZBDeviceManager.getInstance().getCurrentDevice(), pos);
                videoFile.setMediaId(node.getSize());
                videoFile.setPath(node.getLabel());
                videoFile.setThumbFlags(true, true);
                holder.displayVideoThumb(videoFile, videoOptions);
            } else if (3 == fileType) {
                holder.setIconRes(FileTypeUtil.getFileIcon(node.getEncodedName()));
            } else {
                int resId = FileTypeUtil.getFileIcon(node.getEncodedName());
                holder.setIconRes(resId);
            }
            holder.size.setText(FileSizeFormatter.formatSize(node.getSize()));
        } else {
            holder.setIconRes(R.drawable.query_dir_folder);
            // A selected folder is treated as a partition: its label keys into folderSizes, and a
            // missing or empty entry shows 未知.
            if (node.isSelected()) {
                String partitionSize = folderSizes.get(node.getLabel());
                if (TextUtils.isEmpty(partitionSize)) {
                    holder.size.setText("未知");
                } else {
                    holder.size.setText(partitionSize);
                }
            } else {
                // A folder without a label shows 未知; any other shows ... until the count loader
                // writes its result into this TextView.
                if (node.getLabel() == null) {
                    holder.size.setText("未知");
                } else {
                    holder.size.setText("...");
                    // Built on first use with one thread and LIFO order, so rows requested last
                    // are taken first; later calls reuse that instance.
                    FolderChildrenItemCountLoader.getInstance(1,
                            FolderChildrenItemCountLoader.LoadOrder.LIFO).
                            load(node.getLabel(), holder.size);
                }
            }
        }
        // Select mode puts the select drawable on every row, files included; outside it, files
        // hide the mark and folders show an arrow.
        if (selectMode) {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.btn_select_selector);
            holder.arrow.setSelected(selectedNodes.contains(node));
        } else if (node.getType() == 2) {
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(R.drawable.arrow);
        }

        return view;
    }

    public class ViewHolder {
        public ImageView thumb;
        public TextView desc;
        public TextView size;
        public ImageView arrow;

        public void setIconRes(int resId) {
            // Cancels any pending thumbnail load on this view first, so a late image from the
            // row's previous use cannot replace the icon.
            ImageLoader.getInstance().cancelDisplayTask(thumb);
            thumb.setImageResource(resId);
        }
        public void displayImageThumb(XLFileBase file, DisplayImageOptions options) {
            DiskImageLoader.displayImage(file.getPathByType(2), thumb, options);
        }
        public void displayVideoThumb(XLFileBase file, DisplayImageOptions options) {
            DiskImageLoader.displayImage(file.getPathByType(2),thumb, options);
        }
    }

    /**
     * 切换选择状态
     *
     * @return 切换后的选择状态
     */
    public boolean toggleSelection(ViewHolder holder, int pos) {
        // Flips the node at pos in the shared selection and updates only this holder's mark, with
        // no list refresh; true means now selected.
        DirTreeNode node = nodes.get(pos);
        if (selectedNodes.contains(node)) {
            selectedNodes.remove(node);
            holder.arrow.setSelected(false);
            return false;
        } else {
            selectedNodes.add(node);
            holder.arrow.setSelected(true);
            return true;
        }
    }

    /**
     * Picks an icon by extension ignoring case, so REPORT.PDF gives the pdf icon; names without a
     * listed extension fall back to FileTypeUtil types 2, 3, 5 and 4 for video, audio, picture and
     * doc drawables, else the unknown icon.
     */
    int getFileIconRes(String fileName) {
        int ret = R.drawable.query_dir_unknown;
        String name = fileName.toLowerCase();
        boolean special = false;
        if (name.endsWith(".pdf")) {
            ret = R.drawable.query_dir_pdf;
            special = true;
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            ret = R.drawable.query_dir_ppt;
            special = true;
        } else if (name.endsWith(".rar")) {
            ret = R.drawable.query_dir_rar;
            special = true;
        } else if (name.endsWith(".txt")) {
            ret = R.drawable.query_dir_txt;
            special = true;
        } else if (name.endsWith(".xls") || name.endsWith("xlsx")) {
            ret = R.drawable.query_dir_xls;
            special = true;
        } else if (name.endsWith(".zip")) {
            ret = R.drawable.query_dir_zip;
            special = true;
        }

        if (!special) {
            int fileType = FileTypeUtil.getFileType(fileName);
            switch (fileType) {
                case 2:
                    ret = R.drawable.query_dir_video_default;
                    break;
                case 3:
                    ret = R.drawable.query_dir_audio;
                    break;
                case 5:
                    ret = R.drawable.query_dir_pic_default;
                    break;
                case 4:
                    ret = R.drawable.query_dir_doc;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 计算缩略图在屏幕上的区域，不可见或非图片时返回 null
     */
    public Rect getThumbRect(int position) {
        // Only visible rows have a child view; position 12 with row 10 at the top is child 2, and
        // the rect spans the thumb's on-screen location plus its size.
        Rect result = null;
        if (position >= listView.getFirstVisiblePosition()
                && position <= listView.getLastVisiblePosition()) {
            DirTreeNode node = (DirTreeNode) getItem(position);
            int fileType = FileTypeUtil.getFileType(node.getEncodedName());
            if (5 == fileType) {
                View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
                View thumb = view.findViewById(R.id.iv_file_thumb);
                if (null != thumb) {
                    int[] location = new int[2];
                    thumb.getLocationOnScreen(location);
                    result = new Rect(location[0], location[1], location[0]
                            + thumb.getWidth(), location[1] + thumb.getHeight());
                }
            }
        }
        return result;
    }

}
