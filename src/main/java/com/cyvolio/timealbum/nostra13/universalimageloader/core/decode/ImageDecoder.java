package com.cyvolio.timealbum.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes image from file, URI or stream into {@link Bitmap}.
 * <p>
 * 拿到图片的可用资源数据，并进行decode，成bitmap，一般会进行缩放
 * </p>
 * 
 */
public interface ImageDecoder {
	/**
	 * 在{@link ImageDecodingInfo}中设置的参数中读取要decode 的原始图片数据
	 * 
	 * @return 返回decode后的bitmap
	 */
	public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
