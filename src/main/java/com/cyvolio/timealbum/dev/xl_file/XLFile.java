/*
 * Holds the state shared by every file kind on a device: owning device, id, type, size, absolute
 * path, display path, creation time and an attribute bit mask, plus values derived from them.
 * Setting the path also recomputes the file name, and toggling privacy rewrites both the attribute
 * bits and the leading dot of the last path segment. Subclasses supply serialization and image
 * URLs. The base builds download URLs and on-device thumbnail paths by asking the device, and
 * returns empty strings when no device is attached.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.TimeUtil;

import java.util.regex.Pattern;

/**
 * 文件基类，所有属性抽象
 */
public abstract class XLFile implements XLFileInf {
	
	protected long mlFileID = 0;
	
	// 设备接口指针
	private XLDevice mDev = null;
	
	// 文件类型
	public static enum XL_FILE_TYPE {
		XLFT_IMAGE, XLFT_VIDEO, XLFT_REAL_VIDEO, XLFT_SERIES_VIDEO, XLFT_DIRECTORY, XLFT_OTHER,
	}
	
	public interface FA_HELPER {
		long IMAGE_ALL = 821L;
		long VIDEO_ALL = 830L;
		long DOC_ALL = 131888L;
		long PRIVATE_IMAGE = 561L;
		long PRIVATE_VIDEO = 574L;
	}
	
	// 图片类型：原始图，大图，小图
	public static final int IMGTYPE_ORIGINAL = 0;
	public static final int IMGTYPE_LARGE    = 1;
	public static final int IMGTYPE_THUMBNAIL= 2;
	
	// 文件类型,不互斥
	public static final long FA_IMAGE = 0x0001;
	public static final long FA_INDUSTRYVIDEO = 0x0002;
 	public static final long FA_SELFTIMERVIDEO = 0x0004;
 	public static final long FA_OTHERVIDEO = 0x0008;
 	public static final long FA_HIDE = 0x0020;// 目录或文件隐现
	public static final long FA_OPEN = 0x0010;
	public static final long FA_SHARED = 0x0100;
	public static final long FA_OWN = 0x0200;// 私有
	public static final long FA_MOBILEBACKUP = 0x1000;
	public static final long FA_SDCARD_BACKUP = 0x2000;
	public static final long FA_OTHER_FILE = 0x4000;// 文件/其他文件,目录
	public static final long FA_DOC = 0x20000 ;// 文档，ppt，pdf
	public static final long FA_AUDIO = 0x10000;// 音频类型
	
	// 文件大小
	private long mlFileSize = 0;
	
	// 文件的绝对路径
	protected String msFilePath = "";
	
	// 文件显示路径
	protected String mFileShowPath = "";
	//文件名称
	protected String  mFileName = "";
	
	// 图片创建时间，毫秒数
	private long mImageCreateTime = 0;
	/**
	 * Cached calendar parts of mImageCreateTime; zero means not computed yet.
	 */
	private int mYear,mMonth,mDay;
	
	private long mFileAttr = 0;
	public long getFileAttr() {
		return mFileAttr;
	}
	
	public void setFileAttr(long fileAttr) {
		mFileAttr = fileAttr;
	}
	
	public XLFile(XLDevice dev, long id, XL_FILE_TYPE type) {
		mDev = dev;
		mlFileID = id;
		mFileType = type;
	}
	
	// 复制构建函数
	public XLFile(XLFile other){
		// Copies only device, id, type, path and size; name, show path, creation time and
		// attributes keep their defaults.
		mDev = other.mDev;
		mlFileID = other.mlFileID;
		mFileType = other.mFileType;
		msFilePath = other.msFilePath;
		mlFileSize = other.mlFileSize;
	}
	
	public long getId() {
		return mlFileID;
	}

	public void setId(long lId) {
		mlFileID = lId;
	}
	
	public XL_FILE_TYPE getFileType(){
		return mFileType;
	}

	/**
	 * Declared below the constructors, but as a field initializer it runs before their bodies, so
	 * the constructor argument replaces XLFT_OTHER.
	 */
	private XL_FILE_TYPE mFileType = XL_FILE_TYPE.XLFT_OTHER;
	
	public XLDevice getDev() {
		return mDev;
	}

	public long getFileSize() {
		return mlFileSize;
	}

	public void setFileSize(long lSize) {
		mlFileSize = lSize;
	}
	
	public String getFilePath() {
		return msFilePath;
	}
	
	public void setFilePath(String sPath) {
		msFilePath = sPath;
		setFileName();
	}
	
	public String getShowPath(){
		return mFileShowPath;
	}
	
	public void setFileShowPath(String sFileShowPath){
		mFileShowPath = sFileShowPath;
	}
	
	public long getCreateTime() {
		return mImageCreateTime;
	}
	
	public void setCreateTime(long createTime) {
		mImageCreateTime = createTime;
	}
	
	public int getYear() {
		// Computed from the creation time on the first call and then kept while nonzero, so
		// setCreateTime must come before the first call to getYear, getMonth or getDay.
		if(mYear == 0){
			mYear = TimeUtil.getYear(mImageCreateTime);
		}
		return mYear;
	}

	public int getMonth() {
		if(mMonth == 0){
			mMonth = TimeUtil.getMonth(mImageCreateTime);
		}
		return mMonth;
	}
	
	public int getDay(){
		if(mDay == 0){
			mDay = TimeUtil.getDay(mImageCreateTime);
		}
		return mDay;
	}
	
	protected void setFileName(){
		// 提取文件名称
		String show = getFilePath();
		if (show != null) {
			// Takes the text after the last slash and drops one leading dot, e.g. /a/b/.pic.jpg
			// gives pic.jpg; a path without a slash is kept whole with its dot, and a null path
			// leaves the name null.
			int index = show.lastIndexOf("/");
			if (index != -1) {
				show = show.substring(index + 1);
				if (show.startsWith(".")) {
					show = show.substring(1);
				}
			}
			
		}
		mFileName = show;
		XLLog.d("XLFile class", "setFileName = "+mFileName);
	}
	
	public String getFileName(){
		if(TextUtils.isEmpty(mFileName)){
			setFileName();
		}
		return mFileName;
	}
	
	/**
	 * @return true if this file is private
	 */
	public boolean isPrivateOwn() {
		return (getFileAttr() & XLFile.FA_OWN) == XLFile.FA_OWN;
	}
	
	public void setFilePrivate(boolean isPrivate) {
		if(isPrivate) {
			// 硬盘隐藏
			setFileAttr((getFileAttr() & (~FA_SHARED)) | FA_OWN);
			
			// 文件或目录隐藏，看文件路径前缀是否为"."，若不是则为其加上"."
			// 文件名
			int index = msFilePath.lastIndexOf("/");
			String fileName = msFilePath.substring(index + 1);
			if (!fileName.startsWith(".")) {
				msFilePath = msFilePath.substring(0, index + 1) + "." + fileName;
			}
		} else {
			// 硬盘共享
			setFileAttr((getFileAttr() & (~FA_OWN)) | FA_SHARED);
			
			// 文件或目录显现，看文件路径前缀是否为"."，若是则为其去掉"."
			int index = msFilePath.lastIndexOf("/");
			String fileName = msFilePath.substring(index + 1);
			if (fileName.startsWith(".")) {
				msFilePath = msFilePath.substring(0, index + 1) + fileName.substring(1);
			}
		}
	}
	
	// 获取缩略图在设备上的路径
	public String getImageDiskPath(boolean isthumbnail){
		if(getDev() == null || !getDev().isOurXZBDevice()){
		    return "";
		}
		
		String oriPath = getFilePath();
		// With a leading slash the first element is empty, so /a/b/c/d.jpg splits into five parts
		// and passes the length check.
		String []pathArray = oriPath.split("/");
		int arrayLen = pathArray.length;
		if(arrayLen <= 4){		//不是平台上的图片，直接返回
			return "";
		}
		
		// 在第四级目录后插入".Thumbs"，文件名单独追加在末尾
		String []dstPath = new String[arrayLen];
		dstPath[0] = pathArray[0];
		dstPath[1] = pathArray[1];
		dstPath[2] = pathArray[2];
		dstPath[3] = pathArray[3];
		dstPath[4] = ".Thumbs";
		for(int i = 5; i < dstPath.length; ++i){
			dstPath[i] = pathArray[i - 1];
		}
		
	    StringBuilder sb = new StringBuilder();
	    for(int j = 0; j < dstPath.length; ++j){
	    	sb.append(dstPath[j]);
	    	sb.append("/");
	    }
	    
	    // Worked example: /a/b/c/e/d.jpg with size 1234 gives /a/b/c/.Thumbs/e/d.jpg_min_1234.jpg,
	    // or _full_ in place of _min_ for the large image.
	    if(isthumbnail){
	        sb.append(String.format("%s_min_%d.jpg",
	            pathArray[arrayLen - 1], getFileSize()));
	    }else{
	        sb.append(String.format("%s_full_%d.jpg",
	            pathArray[arrayLen - 1], getFileSize()));	    	
	    }

		return sb.toString();
	}
	
	public abstract byte[] toByteArray();
	public abstract boolean fromByteArray(byte[] bt, int offset, int len);
	public abstract String getImageUrl(int imageType);
	public String getDownLoadUrl(){
		return getDev() == null ? "" : getDev().getDownloadUrlByPath(getFilePath());
	}
	public String getThumbnailUrl(int imageType) {
		return getImageUrl(imageType);
	} 
	
	private static final Pattern IP_REGX = Pattern.compile("http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	
	public int getRotation(){
		return 0;
	}
	
	@Override
	public abstract int getImageType();	
}
