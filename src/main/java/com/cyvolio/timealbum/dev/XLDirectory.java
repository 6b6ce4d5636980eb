/*
 * Directory node in the file tree, built with the directory file type. It overrides the image, URL
 * and byte-conversion methods to return null, 0 or false, so callers must handle those values for
 * directories.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.xl_file.XLFile;

public class XLDirectory extends XLFile {
    public XLDirectory(XLDevice device, long parentFileID) {
        super(device, parentFileID, XLFile.XL_FILE_TYPE.XLFT_DIRECTORY);
    }

    @Override
    public String getImageUrl(int dimen) {
        return null;
    }

    @Override
    public int getImageType() {
        return 0;
    }

    @Override
    public byte[] toByteArray() {
        return null;
    }

    @Override
    public boolean fromByteArray(byte[] data, int len, int pos) {
        // Always reports failure, so a directory cannot be filled from bytes.
        return false;
    }

    @Override
    public String getDownLoadUrl(){
        return null;
    }

    public String getDownLoadShowUrl() {
        return null;
    }
}
