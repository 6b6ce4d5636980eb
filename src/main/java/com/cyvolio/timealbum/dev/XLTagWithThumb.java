/*
 * Pairs a freshly created XLTag with an XLFile array that stays null until assigned.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;
import com.cyvolio.timealbum.dev.xl_file.XLFile;

public class XLTagWithThumb {

	public XLTag tag = new  XLTag();
	public XLFile filelist[];
}
