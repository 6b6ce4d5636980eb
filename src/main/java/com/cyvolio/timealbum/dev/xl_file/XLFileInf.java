package com.cyvolio.timealbum.dev.xl_file;

/**
 * Image source contract; the type values are XLFile IMGTYPE_ORIGINAL, IMGTYPE_LARGE and
 * IMGTYPE_THUMBNAIL.
 */
public interface XLFileInf {
	
	/**
	 * 获取图片地址
	 * @param imageType
	 * @return
	 */
	public String getImageUrl(int imageType);
	
	/**
	 * 获取图片类型
	 * @return
	 */
	public int getImageType();
	
	/**
	 * 获取图片旋转的角度
	 * @return
	 */
	public int getRotation();
}
