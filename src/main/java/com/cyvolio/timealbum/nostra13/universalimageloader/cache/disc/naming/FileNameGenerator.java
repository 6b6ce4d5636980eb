package com.cyvolio.timealbum.nostra13.universalimageloader.cache.disc.naming;

/**
 * 实现一个图片的url地址重命名功能
 * 
 * @see DiskCache
 */
public interface FileNameGenerator {

	/** 根据图片的 url 地址产生一个唯一的文件名 */
	String generate(String imageUri);

}
