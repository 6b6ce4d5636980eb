package com.cyvolio.timealbum.cloud.disk.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.c_2;
import com.cyvolio.timealbum.R;

public class DirThumbnailLoader {
	private DirThumbnailLoader() {
	}

	/**
	 * These option sets are shared by every load and built once. VIDEO_OPTIONS and PIC_OPTIONS
	 * differ only in the default drawable passed to them.
	 */
	public static c_2 VIDEO_OPTIONS = new c_2.a_2().b(R.drawable.query_dir_video_default)
			.c(R.drawable.query_dir_video_default).d(R.drawable.query_dir_video_default).b(true).d(true)
			.a(Bitmap.Config.RGB_565).a(true)
			.a(new com.nostra13.universalimageloader.core.c.b_2(800, true, true, false)).d();
	public static c_2 PIC_OPTIONS = new c_2.a_2().b(R.drawable.query_dir_pic_default)
			.c(R.drawable.query_dir_pic_default).d(R.drawable.query_dir_pic_default).b(true).d(true)
			.a(Bitmap.Config.RGB_565).a(true)
			.a(new com.nostra13.universalimageloader.core.c.b_2(800, true, true, false)).d();

	public static void showResourceImage(int resId, ImageView imageView) {
		// The tag no longer equals any pending thumbnail URI, so a load that finishes later will
		// not overwrite this resource.
		imageView.setTag("drawable://" + resId);
		imageView.setImageResource(resId);
	}

	// type 0 loads a picture thumbnail, type 1 a video thumbnail
	public static void loadDirThumbnail(String tid, ImageView img, int type) {
		// The tag records the tid this view currently wants. Callbacks compare against it, so
		// results from an earlier request into a reused view are dropped.
		img.setTag(tid);
		// Any other type only sets the tag and loads nothing.
		if (type == 0) {
			ImageLoader.a().a(tid, PIC_OPTIONS, new ImageViewLoadingListener(img, R.drawable.query_dir_pic_default));
		} else if (type == 1) {
			ImageLoader.a().a(tid, VIDEO_OPTIONS, new ImageViewLoadingListener(img, R.drawable.query_dir_video_default));
		}
	}

	/**
	 * Every callback touches the view only while the URI still matches its tag. All callbacks
	 * except the bitmap one show the fallback drawable.
	 */
	private static class ImageViewLoadingListener implements com.nostra13.universalimageloader.core.f.a_2 {

		private ImageView imageView;
		private int fallbackResId;

		public ImageViewLoadingListener(ImageView imageView, int fallbackResId) {
			this.imageView = imageView;
			this.fallbackResId = fallbackResId;
		}

		@Override
		public void a(String imageUri, View view) {
			showFallback(imageUri);
		}

		@Override
		public void a(String imageUri, View view, com.nostra13.universalimageloader.core.a.b_2 failReason) {
			showFallback(imageUri);
		}

		@Override
		public void a(String imageUri, View view, Bitmap loadedImage) {
			// A null URI never matches, so it never changes the view.
			if (null != imageUri && imageUri.equals(imageView.getTag())) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void b(String imageUri, View view) {
			showFallback(imageUri);
		}
		

		public void showFallback(String imageUri) {
			if (null != imageUri && imageUri.equals(imageView.getTag())) {
				imageView.setImageResource(fallbackResId);
			}
		}
	}
}
