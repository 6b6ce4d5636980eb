/*
 * Describes a document file on a device, keeping its name, local path and thumbnail URL, and
 * picking an icon string from the name's extension. setFileName stores the name and then runs
 * resolveIcon, so iconPath follows the name, and getUrl returns that icon only for kind 2. The
 * serialization methods do nothing here: getRawBytes returns an empty array and fillBuffer returns
 * false.
 */
package com.cyvolio.timealbum.dev.xl_file;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;

public class DocumentFile extends XLFileBase {
	public DocumentFile(XLDevice device, long fileId) {
		super(device, fileId, FileType.XLFT_OTHER);
	}

	private String localPath;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Icon strings for each group of extensions; resolveIcon assigns one of them to iconPath.
	 */
	private static final String PDF_ICON = "drawable://2130838102", DOC_ICON = "drawable://2130838094",
			XLS_ICON = "drawable://2130838113", PPT_ICON = "drawable://2130838104",
			RAR_ICON = "drawable://2130838106", TXT_ICON = "drawable://2130838108",
			TORRENT_ICON = "drawable://2130838091", DEFAULT_ICON = "drawable://2130838109",
			ZIP_ICON = "drawable://2130838116";
	/**
	 * Starts at the default icon, so getUrl(2) has a value even before any file name is set.
	 */
	private String iconPath = DEFAULT_ICON;

	/**
	 * For a null or empty name this returns null and leaves iconPath unchanged.
	 */
	public String resolveIcon() {
		if (TextUtils.isEmpty(docFileName)) {
			return null;
		}
		// 获取文件扩展名
		String ext = docFileName.substring(docFileName.lastIndexOf(".") + 1, docFileName.length());
		// The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and the
		// whole name is used, so "README" falls to the default icon. A name ending in a dot gives
		// an empty extension and keeps the previous iconPath. Matching ignores case, so
		// "Report.PDF" selects PDF_ICON.
		if (!TextUtils.isEmpty(ext)) {
			// 判断文件扩展名
			if (ext.equalsIgnoreCase("zip")) {
				this.iconPath = ZIP_ICON;
			} else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
				this.iconPath = DOC_ICON;
			} else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
				this.iconPath = PPT_ICON;
			} else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
				this.iconPath = XLS_ICON;
			} else if (ext.equalsIgnoreCase("pdf")) {
				this.iconPath = PDF_ICON;
			} else if (ext.equalsIgnoreCase("rar")) {
				this.iconPath = RAR_ICON;
			} else if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("log")) {
				this.iconPath = TXT_ICON;
			} else if (ext.equalsIgnoreCase("torrent")) {
				this.iconPath = TORRENT_ICON;
			} else {
				this.iconPath = DEFAULT_ICON;
			}
		}
		// This may still be a value from setIconPath when the extension was empty.
		return iconPath;
	}

	/**
	 * A later setFileName whose name has a non-empty extension replaces this value.
	 */
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	private String thumbUrl;

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	private String docFileName;

	@Override
	public String getFileName() {
		return docFileName;
	}

	public void setFileName(String fileName) {
		this.docFileName = fileName;
		this.resolveIcon();
	}

	@Override
	public String getUrl(int kind) {
		// Only kind 2 gives the icon; every other kind gives null.
		return kind == 2 ? iconPath : null;
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public byte[] getRawBytes() {
		return new byte[0];
	}

	@Override
	public boolean fillBuffer(byte[] bytes, int offset, int size) {
		return false;
	}

	@Override
	public String getDownloadUrl() {
		// With no device attached this returns an empty string rather than null.
		return super.getDevice() == null ? "" : super.getDevice().transformString(this.getPath());
	}
}
