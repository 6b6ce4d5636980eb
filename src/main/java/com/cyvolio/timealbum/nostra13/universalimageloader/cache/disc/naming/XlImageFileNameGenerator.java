/*
 * Names cache files from the hash of the image key of the XLFileInf that ImageLoader holds for a
 * URI, or from the URI's own hash when it holds none.
 */
package com.cyvolio.timealbum.nostra13.universalimageloader.cache.disc.naming;

import com.cyvolio.timealbum.common.XLFileInf;
import com.cyvolio.timealbum.nostra13.universalimageloader.core.ImageLoader;

public class XlImageFileNameGenerator implements FileNameGenerator {

	/** {@inheritDoc} */
	@Override
	public String generate(String imageUri) {
		XLFileInf image = ImageLoader.getInstance().getXLImage(imageUri);
		return (image != null) ? generate(image, imageUri)
				: String.valueOf(imageUri.hashCode());
	}

	/**
	 * The key depends on the image type derived from the URI.
	 */
	public static String generate(XLFileInf image, String imageUri) {
		String imageKey = image.getImageKey(image.getImageType(imageUri));
		return String.valueOf(imageKey.hashCode());
	}
}
