/*
 * Feeds a ViewPager of PhotoView pages from an ImageInfoProvider. instantiateItem inflates a page,
 * preloads the items on either side of the current page and calls loadImage. loadImage shows the
 * best bitmap the activity already holds, then starts DiskImageLoader downloads whose listeners
 * show and hide a loading spinner; for images the downloads step from the type 2 path to type 1
 * and, on failure, to type 0. Video pages also get a play button and tap and long-press handlers
 * that play the video on the device. destroyItem cancels the pending display and clears the view,
 * and after notifyDataSetChanged the next three getItemPosition calls force pages to be rebuilt.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.XLFileItem;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.imageviewer.photoview.PhotoView;
import com.cyvolio.timealbum.ui.view.RotateImageView;

import java.util.HashMap;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Set to null by clearImageInfo, after which getCount reports 0; createItemView and loadImage
     * read it without a null check, so no page may be instantiated after clearing.
     */
    private ImageInfoProvider imageInfo;
    private ViewPager mViewPager;

    private static final String TAG = "ImagePagerAdapter";
    /**
     * Used only for local XLFileItem pages: memory cache without disk cache, RGB_565 bitmaps at
     * two bytes per pixel instead of four, EXIF orientation applied, and pic_default for an empty
     * URI or a failed load.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.pic_default)
            .showImageOnFail(R.drawable.pic_default)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();
    /**
     * Must be the ImageViewerActivity: loadImage and PhotoTapToggleListener cast it, and the
     * open-resource listeners pass it to OperateResourceUtil.
     */
    Context context;

    /**
     * Number of getItemPosition calls after each notifyDataSetChanged that answer POSITION_NONE,
     * so the pager drops and recreates those pages instead of keeping views built from old data.
     */
    public static final int NOTIFY_SKIP_COUNT = 3;
    private int skipCount = 0;
    public ImagePagerAdapter(Context context,
                      ViewPager viewPager,
                      ImageInfoProvider imageInfo) {
        this.context = context;
        mViewPager = viewPager;
        this.imageInfo = imageInfo;
    }

    public void clearImageInfo(){
        imageInfo = null;
    }

    @Override
    public int getCount() {
        return imageInfo == null ? 0 : imageInfo.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    /**
     * aIndex is the pager position; the provider index is aIndex minus getOffsetFromStart, so
     * position 12 with offset 10 reads item 2. One PageLoadingListener and one ProgressListener
     * are created per call and shared by the video and local branches.
     */
    private void loadImage(View view, PhotoView photoView, final int aIndex){

        final VideoFile videoFile;
        // The play button starts hidden on every page and only the VideoFile branch makes it
        // visible.
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.videoPlayBtn);
        imageButton.setVisibility(View.GONE);
        final RotateImageView loadProgressBar = (RotateImageView) view.findViewById(R.id.loadingImage);
        loadProgressBar.setAnimationDuration(1500);

        Bitmap bitmap = null;
        XLLog.d("loadImage", "aIndex:"+aIndex);
        XLLog.d("loadImage", "mImageInfoInterface.getOffsetFormStart():"+imageInfo.getOffsetFromStart());
        XLFileBase imageItem = imageInfo.getItem(aIndex - imageInfo.getOffsetFromStart());
        markImageItem(aIndex, imageItem);
        PageLoadingListener pageLoadingListener = new PageLoadingListener(this, loadProgressBar);
        ProgressListener progressListener = new ProgressListener(this);
        if(imageItem instanceof ImageFile) {
            ImageFile imageFile = (ImageFile)imageItem;
            // The activity's in-memory bitmap for path type 1 is tried first, then type 0; either
            // one is shown at once and no download starts.
            bitmap = ((ImageViewerActivity)context).loadBitmapAt(imageFile, 1);
            if (bitmap == null) {
                bitmap = ((ImageViewerActivity)context).loadBitmapAt(imageFile, 0);
            }

            if(bitmap != null){ // 大缩略图缓存

                loadProgressBar.hide();
                photoView.setImageBitmap(bitmap);
                XLLog.d(TAG, "LARGE thumb not null");
            }else {
                XLLog.d(TAG, "LARGE thumb null");
                // Nothing held for type 1 or 0, so a cached type 2 bitmap is looked up; the last
                // argument is true only when this page is the one currently shown.
                Bitmap cacheBitmap = ImageViewerActivity.loadBitmapWithCache(imageFile, 2, mViewPager.getCurrentItem() == aIndex);
                if (cacheBitmap == null) {
                    // No type 2 bitmap either: show the placeholder and download type 2;
                    // PreviewLoadListener then moves on to type 1 whether that download succeeds
                    // or fails.
                    photoView.setImageResource(R.drawable.pic_default);
                    // load小缩略图
                    String loadUrl = imageFile.getPathByType(2);
                    XLLog.d(TAG, "loading thumbnail url:" + loadUrl);
                    DiskImageLoader.displayImage(loadUrl,
                            photoView,
                            new PreviewLoadListener(loadProgressBar, imageFile, photoView), null);
                } else {
                    // load大缩略图
                    photoView.setImageBitmap(cacheBitmap);
                    // The type 2 bitmap is shown immediately and the type 1 download is drawn over
                    // it; LargeThumbnailListener falls back to type 0 on failure, and its start
                    // time is taken now for the timing log.
                    String loadUrl = imageFile.getPathByType(1);
                    XLLog.d(TAG, "loading large url:" + loadUrl);
                    DiskImageLoader.displayImage(loadUrl,
                            photoView,
                            new LargeThumbnailListener(loadProgressBar, imageFile, photoView, System.currentTimeMillis()),
                            progressListener);
                }
            }
        }else if(imageItem instanceof VideoFile){
            videoFile = (VideoFile)imageItem;
            // Video pages try the activity's type 1 bitmap, then type 2; a type 1 download happens
            // only when hasFullThumb is true.
            bitmap = ((ImageViewerActivity)context).loadBitmapAt(videoFile, 1);
            if(bitmap != null) { // 大缩略图存在
                loadProgressBar.hide();
                photoView.setImageBitmap(bitmap);
            }else {
                bitmap = ((ImageViewerActivity)context).loadBitmapAt(videoFile, 2);
                // Nothing cached: placeholder, then download type 1 if the video has a full
                // thumbnail, else type 2, with PageLoadingListener hiding the spinner when done.
                if (bitmap == null){
                    photoView.setImageResource(R.drawable.pic_default);
                    // VideoFile  加载缩略图(如果有5m缩略图，直接加载5m的）
                    if (videoFile.hasFullThumb()) {
                        DiskImageLoader.displayImage(videoFile.getPathByType(1), photoView, pageLoadingListener, progressListener);
                    }else {
                        DiskImageLoader.displayImage(videoFile.getPathByType(2), photoView, pageLoadingListener, progressListener);
                    }
                } else {
                    photoView.setImageBitmap(bitmap);
                    // A cached type 2 bitmap is replaced by a type 1 download only when a full
                    // thumbnail exists; otherwise loading is finished here and the spinner is
                    // hidden.
                    if (videoFile.hasFullThumb()) {
                        DiskImageLoader.displayImage(videoFile.getPathByType(1), photoView, pageLoadingListener, progressListener);
                    } else {
                        loadProgressBar.hide();
                    }
                }
            }
            imageButton.setVisibility(View.VISIBLE);
            // The open-resource listeners and PhotoTapOpenListener cast this tag back to VideoFile
            // to pick the URL; the setTag at the end of loadImage writes the same object again.
            imageButton.setTag(videoFile);
            photoView.setTag(videoFile);
            // Tapping the picture itself also plays the video.
            photoView.setOnPhotoTapListener(new PhotoTapOpenListener(this));
            // Both long presses return true, so no click follows; see each listener.
            imageButton.setOnClickListener(new OpenResourceClickListener(this));
            photoView.setOnLongClickListener(new OpenResourceLongClickListener(this));
            imageButton.setOnLongClickListener(new OpenResourceLongClickPassListener(this));
        }else if(imageItem instanceof XLFileItem) { // 本地，只会加载原图
            // 加载原图
            Bitmap originalBitmap = ((ImageViewerActivity)context).loadLocalFileBitmap((XLFileItem)imageItem);
            if (originalBitmap != null) { // 有缓存
                photoView.setImageBitmap(originalBitmap);
            }
            String path = ((XLFileItem)imageItem).getFileUri();
            String fileName = ((XLFileItem) imageItem).getFileName();
            // Local files show any cached bitmap first, then always load from the URI's directory
            // joined with getFileName, e.g. a URI ending in /DCIM/a.tmp with name b.jpg gives a
            // path ending in /DCIM/b.jpg; a URI with no slash gives lastIndexOf -1, so only the
            // name is used.
            String pureUri = path.substring(0, path.lastIndexOf("/") + 1);
            String newUri = pureUri + fileName;
            DiskImageLoader.displayImage(newUri, photoView, displayOptions, pageLoadingListener, null);
        }

        // Every branch ends with the PhotoView tagged with its item, replacing any earlier tag.
        photoView.setTag(imageItem);
    }

    /**
     * The page is added to mViewPager directly rather than through container, and destroyItem
     * removes it from mViewPager to match.
     */
    public View createItemView(ViewGroup container, int position)
    {
        XLLog.e("image viewer", "请求index=" + position);
        View pageView = LayoutInflater.from(context).inflate(
                R.layout.imageviewer_page_item, null);
        PhotoView photoView = (PhotoView)pageView.findViewById(R.id.photoView);
        // Each newly inflated page starts unzoomed at scale 1.
        photoView.setScale(1.0f, false);
        mViewPager.addView(pageView);
        XLLog.e("image viewer" , "mImageInfoInterface.getOffsetFormStart()="+imageInfo.getOffsetFromStart());
        XLLog.e("image viewer" , "curItem" + mViewPager.getCurrentItem());


        // Caches in memory and on disk so the neighbour preloads below are ready when the user
        // swipes; a fresh options object is built for each preload.
        DisplayImageOptions.Builder notCacheOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.pic_default);
        // preload the neighbours of the currently shown page
        int currentItem = mViewPager.getCurrentItem();
        // Neighbours are taken around the pager's current item, not around position, with the same
        // offset conversion; a null item at either end skips the preload, and local XLFileItem
        // neighbours are never preloaded.
        XLFileBase leftImageItem = imageInfo.getItem(currentItem - 1 - imageInfo.getOffsetFromStart());
        if(leftImageItem != null) {
            if(!(leftImageItem instanceof XLFileItem)) {
                DiskImageLoader.loadImage(leftImageItem, 2, notCacheOptions.build(), null);
            }
        }
        XLFileBase rightImageItem = imageInfo.getItem(currentItem + 1 - imageInfo.getOffsetFromStart());
        if(rightImageItem != null) {
            if (!(rightImageItem instanceof XLFileItem)) {
                DiskImageLoader.loadImage(rightImageItem, 2, notCacheOptions.build(), null);
            }
        }

        loadImage(pageView, photoView, position);
        // Set after loadImage, so every page, video or not, toggles the operation bar on a view
        // tap.
        photoView.setOnViewTapListener(new PhotoTapToggleListener(this));
        // The page's view id is its pager position.
        pageView.setId(position);
        return pageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        return createItemView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pending display for this PhotoView is cancelled first so a late download cannot draw
        // into the discarded view; then its image is cleared and the page removed from the pager.
        PhotoView photoView = (PhotoView) ((View) object).findViewById(R.id.photoView);
        ImageLoader.getInstance().cancelDisplayTask(photoView);
        //回收当前的bitmap
        photoView.setImageDrawable(null);
        photoView.setImageBitmap(null);
        mViewPager.removeView((View) object);
    }

    /**
     * Last step of the image chain: hides the spinner on success or failure and logs the seconds
     * since startTime, e.g. a 2500 ms load logs 2.5.
     */
    public static class OriginalImageListener extends SimpleImageLoadingListener {

        private RotateImageView progressView;
        private XLFileBase imageItem;
        private long startTime ;

        public OriginalImageListener(RotateImageView progressView, XLFileBase imageItem, long startTime){
            this.progressView = progressView;
            this.imageItem = imageItem;
            this.startTime = startTime;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // The spinner may already be running from an earlier step of the chain, so show() is
            // called only when it is not visible.
            if(progressView.getVisibility() != View.VISIBLE) {
                progressView.show();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progressView.hide();
            long endTime = System.currentTimeMillis();
            XLLog.d("ShowImageTimeStat", "加载图片失败" + imageItem.getFileName() + "总共花费" + (endTime - startTime)/1000.0 +"秒时间 加载原图时失败");
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            progressView.hide();
            long endTime = System.currentTimeMillis();
            XLLog.d("ShowImageTimeStat", "成功加载图片" + imageItem.getFileName() + "总共花费" + (endTime - startTime)/1000.0 +"秒时间 加载的是原图");
        }
    }

    /**
     * Middle step of the image chain: success hides the spinner and logs the time; failure leaves
     * the spinner up and starts the type 0 download with OriginalImageListener, passing the same
     * spinner and startTime so the logged time covers the whole chain.
     */
    private class LargeThumbnailListener extends SimpleImageLoadingListener {

        private RotateImageView indicator;
        private XLFileBase imageItem;
        private PhotoView photoView;
        private long startTime ;

        public LargeThumbnailListener(RotateImageView indicator, XLFileBase imageItem, PhotoView photoView, long startTime){
            this.indicator = indicator;
            this.imageItem = imageItem;
            this.photoView = photoView;
            this.startTime = startTime;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if(indicator.getVisibility() != View.VISIBLE) {
                indicator.show();
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // 大图加载失败，尝试原图加载
            String loadUrl = imageItem.getPathByType(0);
            DiskImageLoader.displayImage(loadUrl,
                    photoView,
                    new OriginalImageListener(indicator, imageItem, startTime), null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            indicator.hide();
            long endTime = System.currentTimeMillis();
            XLLog.d("ShowImageTimeStat", "成功加载图片" + imageItem.getFileName() + "总共花费" + (endTime - startTime)/1000.0 +"秒时间 加载的是大缩略图");

        }
    }

    /**
     * First step for images with nothing cached: whether the type 2 download succeeds or fails it
     * starts the type 1 download, so the spinner stays up until LargeThumbnailListener or
     * OriginalImageListener ends the chain.
     */
    private class PreviewLoadListener extends SimpleImageLoadingListener {

        private RotateImageView indicator;
        private XLFileBase imageItem;
        private PhotoView photoView;
        private long startTime;

        public PreviewLoadListener(RotateImageView indicator, XLFileBase imageItem, PhotoView photoView){
            this.indicator = indicator;
            this.imageItem = imageItem;
            this.photoView = photoView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            indicator.show();
            // startTime is only set here. It stays 0 if the chain moves on before onLoadingStarted() has run.
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // 小缩略图加载失败，尝试大缩略图加载
            String loadUrl = imageItem.getPathByType(1);
            DiskImageLoader.displayImage(loadUrl,
                    photoView,
                    new LargeThumbnailListener(indicator, imageItem, photoView, startTime), null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            String loadUrl = imageItem.getPathByType(1);
            DiskImageLoader.displayImage(loadUrl,
                    photoView,
                    new LargeThumbnailListener(indicator, imageItem, photoView, startTime), null);
        }
    }

    /**
     * Linear scan of the map's values; each Long is unboxed, so == compares numbers, not
     * references. An empty map returns false.
     */
    boolean containsSize(Map<String, Long> fileSizes, long size) {
        for (String path : fileSizes.keySet()) {
            if (fileSizes.get(path) == size) return true;
        }
        return false;
    }

    /**
     * Maps each non-null item's path to its getFileId, so items sharing a path keep only the last
     * id. If no id equals -1 the listener gets the items at once; otherwise one requestKeyValue
     * goes out per item with an id of zero or below, each with a BatchSizeCallback sharing the
     * same map, array and listener. Example: ids 5, -1 and 0 send two requests, while ids 5 and 0
     * return at once.
     */
    private void fetchMissingSizes(XLFileBase[] items, final ItemsLoadedListener listener) {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        final Map<String, Long> fileSizes = new HashMap<String, Long>();
        for (XLFileBase item : items) {
            if (item != null) fileSizes.put(item.getPath(), item.getFileId());
        }

        if (!containsSize(fileSizes, -1)) {
            listener.onItemsLoaded(items);
            return;
        }

        for (XLFileBase item : items) {
            if (item == null) continue;

            if (item.getFileId() <= 0) {
                device.requestKeyValue(item.getPath(), new BatchSizeCallback(this, fileSizes, items, listener));
            }
        }
    }

    @Deprecated
    private void markImageItem(int position, XLFileBase imageItem){
    }

    /**
     * Receives the items array handed on by fetchMissingSizes.
     */
    interface ItemsLoadedListener {
        public void onItemsLoaded(XLFileBase[] items);
    }

    @Override
    public void notifyDataSetChanged() {
        // ViewPager asks getItemPosition about each page it holds while handling this notify, so
        // the counter is set before super to make those calls answer POSITION_NONE.
        skipCount = NOTIFY_SKIP_COUNT;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        int ret;
        // After one notify, the first three calls return POSITION_NONE and the fourth falls
        // through to super, which answers POSITION_UNCHANGED.
        if (skipCount > 0) {
            --skipCount;
            ret = POSITION_NONE;
        } else {
            ret = super.getItemPosition(object);
        }
        return ret;
    }
}
