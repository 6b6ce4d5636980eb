/*
 * Represents a non-media file and picks an icon reference for it from the extension of its stored
 * name. setFileName stores the name and at once recomputes the icon, which getImageUrl returns for
 * thumbnail requests; any other type gets null. Local path and file URL are plain stored values,
 * and byte serialization is not supported.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 其他所有文件的类型
 *
 */
public class XLOtherFile extends XLFile {
	
	private final static String ZIP_THUMBNAILURL = "drawable://2130838154";
	private final static String DOC_THUMBNAILURL = "drawable://2130838132";
	private final static String PPT_THUMBNAILURL = "drawable://2130838142";
	private final static String PDF_THUMBNAILURL = "drawable://2130838140";
	private final static String XLS_THUMBNAILURL = "drawable://2130838151";
	private final static String RAR_THUMBNAILURL = "drawable://2130838144";
	private final static String TXT_THUMBNAILURL = "drawable://2130838146";
	private final static String BT_THUMBNAILURL = "drawable://2130838129";
	private final static String DEFALUT_THUMBNAILURL = "drawable://2130838147";
	/**
	 * Starts as the default icon and changes only through getThumnailUrl or setThumnailUrl.
	 */
	private String thumnailUrl = DEFALUT_THUMBNAILURL;
	private String localPath;
	private String fileUrl;
	/**
	 * Kept apart from the base mFileName: setFilePath in XLFile does not touch it, and getFileName
	 * below returns only this field.
	 */
	private String fileName;
	
	public XLOtherFile(XLDevice dev, long id) {
		super(dev, id, XLFile.XL_FILE_TYPE.XLFT_OTHER);
	}
	
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}


	public String getThumnailUrl() {
		// A null or empty name returns null and leaves the stored icon unchanged.
		if(TextUtils.isEmpty(fileName)){
			return null;
		}
		// Text after the last dot; with no dot lastIndexOf gives -1, so the whole name is
		// compared, e.g. README falls to the default icon.
		String pfix =fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
		// A name ending in a dot gives an empty extension, which keeps whatever icon was stored
		// before.
		if(!TextUtils.isEmpty(pfix)){
			if(pfix.equalsIgnoreCase("zip")){
				thumnailUrl = ZIP_THUMBNAILURL;
			}else if(pfix.equalsIgnoreCase("doc")||pfix.equalsIgnoreCase("docx")){
				thumnailUrl = DOC_THUMBNAILURL;
			}else if(pfix.equalsIgnoreCase("ppt")||pfix.equalsIgnoreCase("pptx")){
				thumnailUrl = PPT_THUMBNAILURL;
			}else if(pfix.equalsIgnoreCase("xls")||pfix.equalsIgnoreCase("xlsx")){
				thumnailUrl = XLS_THUMBNAILURL;
			}else if(pfix.equalsIgnoreCase("pdf")){
				thumnailUrl = PDF_THUMBNAILURL;
			}else if(pfix.equalsIgnoreCase("rar")){
				thumnailUrl = RAR_THUMBNAILURL;
			}else if(pfix.equalsIgnoreCase("txt")||pfix.equalsIgnoreCase("html")||pfix.equalsIgnoreCase("log")){
				thumnailUrl = TXT_THUMBNAILURL;
			}else if(pfix.equalsIgnoreCase("torrent")){
				thumnailUrl = BT_THUMBNAILURL;
			}else{
				thumnailUrl = DEFALUT_THUMBNAILURL;
			}
		}
		return thumnailUrl;
	}

	public void setThumnailUrl(String thumnailUrl) {
		this.thumnailUrl = thumnailUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		// Called for its side effect of refreshing thumnailUrl, which getImageUrl reads directly.
		getThumnailUrl();
	}

	@Override
	public String getImageUrl(int imageType) {
		return imageType == XLFile.IMGTYPE_THUMBNAIL ? thumnailUrl : null;
	}

	@Override
	public int getImageType() {
		// 返回0，代表使用getImageUrl取的是原始文件名的图片
		return 0;
	}

	@Override
	public byte[] toByteArray() {
		return new byte[0];
	}

	@Override
	public boolean fromByteArray(byte[] bt, int offset, int len) {
		return false;
	}
	
	@Override
	public String getDownLoadUrl() {
		return getDev() == null ? "" : getDev().getDownloadUrlByPath(getFilePath());
	}
}
