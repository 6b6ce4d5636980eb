/*
 * XLFileBase subtype fixed to the directory file type. It carries no content or links: kind is 0,
 * raw bytes, description and URLs are null, and fillBuffer always reports false.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

/**
 * 目录对象
 *
 */

public class DirectoryFileItem extends XLFileBase {

    public DirectoryFileItem(XLDevice device, long id) {
        super(device, id, XLFileBase.FileType.XLFT_DIRECTORY);
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public byte[] getRawBytes() {
        return null;
    }

    @Override
    public boolean fillBuffer(byte[] buffer, int position, int length) {
        return false;
    }

    public String getDescription() {
        return null;
    }

    public String getDownloadUrl() {
        return null;
    }

	@Override
	public String getUrl(int resolutionType) {
		return null;
	}
    
}
