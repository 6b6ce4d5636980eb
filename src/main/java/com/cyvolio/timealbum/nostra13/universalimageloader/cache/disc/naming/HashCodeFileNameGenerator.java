/*
 * Names a cache file with the decimal hashCode of the image URI, so equal URIs share a name.
 */
package com.cyvolio.timealbum.nostra13.universalimageloader.cache.disc.naming;

/**
 * 使用一个{@link #hashCode()} 方法来为图片地址重新命名
 * 
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	/** {@inheritDoc} */
	@Override
	public String generate(String imageUri) {
		// Values can be negative, and distinct URIs can collide.
		return String.valueOf(imageUri.hashCode());
	}
}
