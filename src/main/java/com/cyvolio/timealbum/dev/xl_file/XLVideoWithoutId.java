/*
 * Plain video that also keeps its constructor id in the public field mLocalId.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.XLDevice;

public class XLVideoWithoutId extends XLVideo {

	public XLVideoWithoutId(XLDevice dev, long lID) {
		super(dev, lID);
		this.mLocalId = lID;
	}

	public long mLocalId = 0;
}
