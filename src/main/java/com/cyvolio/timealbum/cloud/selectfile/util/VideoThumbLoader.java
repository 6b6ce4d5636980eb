/*
 * Loads video thumbnails into ImageViews and keeps them in one memory cache keyed by file path.
 * showThumbByAsynctack shows a cached bitmap at once. On a cache miss it shows a placeholder and
 * starts a background task that extracts a frame, caches it and then sets it on the view. The
 * view's tag holds the path it currently wants, so a late result only lands if the view was not
 * reassigned meanwhile. All callers share the cache through getInstance.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.cyvolio.timealbum.R;

public class VideoThumbLoader {

	/**
	 * Created lazily on first getInstance call; every caller then shares this one cache.
	 */
	private static VideoThumbLoader instance;
	
	public static VideoThumbLoader getInstance() {
		if(instance ==null) {
			instance = new VideoThumbLoader();
		}
		return instance;
	}
	
	private VideoThumbLoader() {
		init();
	}

	private LruCache<String, Bitmap> lruCache;

	@SuppressLint("NewApi")
	private void init() {
		// 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
		// LruCache通过构造函数传入缓存值，以字节为单位。
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 使用最大可用内存值的1/8作为缓存的大小。
		int cacheSize = maxMemory / 8;
		// Capacity is counted in bytes because sizeOf returns each bitmap's byte count; a 64 MB
		// heap limit gives 67108864 / 8 = 8388608 bytes of thumbnails before least-recently-used
		// entries are evicted.
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 在每次存入缓存的时候调用
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * 将一张图片存储到指定到LruCache中。
	 * 
	 * @param key
	 *            LruCache的键，这里传入视频文件路径。
	 * @param bitmap
	 *            LruCache的值，这里传入视频缩略图Bitmap对象。
	 */
	public void addVideoThumbToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			// The first bitmap stored for a path is kept, and later ones for the same path are
			// dropped; null keys or bitmaps are ignored.
			if (getVideoThumbToCache(key) == null) {
				lruCache.put(key, bitmap);
			}
		}
	}

	/**
	 * 从LruCache中获取一张图片，如果不存在就返回null。
	 * 
	 * @param key
	 *            LruCache的键，这里传入视频文件路径。
	 * @return 对应传入键的Bitmap对象，或者null。
	 */
	public Bitmap getVideoThumbToCache(String key) {
		return lruCache.get(key);
	}
	
	
	public void showThumbByAsynctack(String path,ImageView imgView) {
		showThumbByAsynctack(path,imgView,R.drawable.video_default);
	}
	
	public void showThumbByAsynctack(String path,ImageView imgView,int defaultThumbRes) {
		if(path==null||imgView==null) {
			return;
		}
		// Records the path this view now expects, so onPostExecute can discard a result meant for
		// an earlier path when the view is reused.
		imgView.setTag(path);
		if(getVideoThumbToCache(path) ==null) {
			// The placeholder stays visible until the background task finishes.
			imgView.setImageResource(defaultThumbRes);
			MyBobAsynctack asynctack = new MyBobAsynctack(imgView,path,defaultThumbRes);
			asynctack.execute(path);
		} else{
			imgView.setImageBitmap(getVideoThumbToCache(path));
		}
	}
	
	class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
		private ImageView imgView;
		private String path;
		private int defaultThumbRes;
		
		public MyBobAsynctack(ImageView imageView,String path,int defaultThumbRes) {
			this.imgView = imageView;
			this.path = path;
			this.defaultThumbRes = defaultThumbRes;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the UI thread and can return null when no frame can be extracted;
			// addVideoThumbToCache skips null, so failures are retried on the next request.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MINI_KIND);
			if(getVideoThumbToCache(params[0])==null) {
				addVideoThumbToCache(path,bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The view was retagged with another path while loading, so this result is not shown.
			if(imgView.getTag() !=null &&imgView.getTag().equals(path)) {
				if (result != null) {
					imgView.setImageBitmap(result);
				} else {
					imgView.setImageResource(defaultThumbRes);
				}
			}
		}
	}
	
	
	
}
