package com.cyvolio.timealbum.ui.imageviewer.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be pinched, double-tapped and dragged. The picture first fits
 * the view; PhotoViewAttacher keeps the zoom and the offset.
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * Zooms about the view's centre, from the fitted size (1.0) up to PhotoViewAttacher.MAX_SCALE.
	 */
	public void setScale(float scale, boolean animate) {
		attacher.setScale(scale, animate);
	}

	public float getScale() {
		return attacher.getScale();
	}

	/**
	 * Where the picture is drawn now, in view pixels; null without a picture.
	 */
	public RectF getDisplayRect() {
		return attacher.getDisplayRect();
	}

	public void setOnPhotoTapListener(PhotoViewCallbacks.OnPhotoTapListener listener) {
		attacher.photoTapListener = listener;
	}

	public void setOnViewTapListener(PhotoViewCallbacks.OnViewTapListener listener) {
		attacher.viewTapListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The matrix is this view's own: other scale types are ignored.
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null) {
			attacher.reset();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (attacher != null) {
			attacher.reset();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.reset();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.reset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		attacher.reset();
	}

	@Override
	protected void onDetachedFromWindow() {
		attacher.cancelFling();
		super.onDetachedFromWindow();
	}
}
