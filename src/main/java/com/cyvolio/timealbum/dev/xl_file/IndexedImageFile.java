/*
 * An ImageFile with a public index field. The index starts at 0, including for copies.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.XLDevice;

public class IndexedImageFile extends ImageFile {
	public IndexedImageFile(XLDevice device, long fileId) {
		super(device, fileId);
	}

	public IndexedImageFile(ImageFile other) {
		super(other);
	}

	public int index = 0;
}
