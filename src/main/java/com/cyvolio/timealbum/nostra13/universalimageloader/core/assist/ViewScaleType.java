package com.cyvolio.timealbum.nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale supposed for displaying image in particular {@link android.widget.ImageView ImageView}.<br />
 * 定义ImageView的等比
 */
public enum ViewScaleType {

	/**
	 * Scale image down to fit inside {@link android.widget.ImageView ImageView}.<br />
	 * Image won't be scaled if it is fit inside ImageView.<br />
	 * <b>NOTE:</b> Subsampling isn't applied here so full image will be loaded into memory
	 * 
	 * <p>
	 * 缩小匹配的ImageView.<br />
	 * 不缩放如果进入ImageView <b>NOTE:</b> 不适用积累采样整个图像将被加载到内存
	 * 
	 * </p>
	 */
	FIT_INSIDE,

	/**
	 * Scale the image uniformly (maintain the image's aspect ratio) to fill the View<br />
	 * bounds (ImageView or your custom view in which NINE-PATCH | WEB ), and then center the remaining parts of the image.<br />
	 * Subsampling is used (if is enabled in {@link DisplayImageOptions}).
	 * 
	 * <p>
	 * 剪切和缩放图片同等比例来填充视图的边界 (ImageView
	 * ，或者九宫格等），然后中心的剩余的部分图片。 子采样使用（如果程序中启用
	 * {@link DisplayImageOptions}） 。 See Also View#NINE-PATCH | WEB
	 * 
	 * </p>
	 */
	CROP;

	/**
	 * 判断是否是匹配ImageView的scale数据种
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// All FIT_* types and CENTER_INSIDE keep the whole image inside the view, so they map to
		// FIT_INSIDE. CENTER_CROP and every other value (CENTER, MATRIX) fall through to CROP.
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		case CENTER_CROP:
		default:
			return CROP;
		}
	}
}
