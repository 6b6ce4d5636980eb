/*
 * Loads folder thumbnails into image views through Universal Image Loader. It uses one option set
 * for pictures and one for videos, each with its own default drawable and with memory plus disk
 * caching. The view's tag records which URI the view currently expects. The private listener only
 * touches the view when the callback's URI still equals that tag, so a reused view never receives
 * an image meant for an earlier request.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.timealbum.R;

public class DirThumbnailLoader {
	private DirThumbnailLoader() {
	}

	/**
	 * RGB_565 halves memory per pixel compared with ARGB_8888, at the cost of alpha.
	 */
	public static DisplayImageOptions VIDEO_OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.query_dir_video_default)
			.showImageForEmptyUri(R.drawable.query_dir_video_default).showImageOnFail(R.drawable.query_dir_video_default).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(800, true, true, false)).build();
	public static DisplayImageOptions PIC_OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.query_dir_pic_default)
			.showImageForEmptyUri(R.drawable.query_dir_pic_default).showImageOnFail(R.drawable.query_dir_pic_default).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(800, true, true, false)).build();

	public static void showResourceImage(int resId, ImageView imageView) {
		// Replacing the tag makes any callbacks still pending for an earlier URI fail the tag
		// check, so this resource stays in place.
		imageView.setTag("drawable://" + resId);
		imageView.setImageResource(resId);
	}

	// type 0 loads a picture thumbnail, type 1 a video thumbnail
	public static void loadDirThumbnail(String tid, ImageView img, int type) {
		img.setTag(tid);
		// Any type other than 0 or 1 still sets the tag but starts no load, so the view keeps
		// whatever it showed before.
		if (type == 0) {
			ImageLoader.getInstance().loadImage(tid, PIC_OPTIONS, new ImageViewLoadingListener(img, R.drawable.query_dir_pic_default));
		} else if (type == 1) {
			ImageLoader.getInstance().loadImage(tid, VIDEO_OPTIONS, new ImageViewLoadingListener(img, R.drawable.query_dir_video_default));
		}
	}

	private static class ImageViewLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

		private ImageView imageView;
		private int fallbackResId;

		public ImageViewLoadingListener(ImageView imageView, int fallbackResId) {
			this.imageView = imageView;
			this.fallbackResId = fallbackResId;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// The default drawable serves as the placeholder while loading, and is shown again
			// after a failure or cancellation.
			showFallback(imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
			showFallback(imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (null != imageUri && imageUri.equals(imageView.getTag())) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			showFallback(imageUri);
		}
		

		public void showFallback(String imageUri) {
			if (null != imageUri && imageUri.equals(imageView.getTag())) {
				imageView.setImageResource(fallbackResId);
			}
		}
	}
}
