/*
 * Pairs a device with the array of file paths whose attributes are set; the array reference is
 * stored as passed.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.timealbum.dev.XLDevice;

public class SetFileAttrExQueueItem
{
	public XLDevice xlDevice;
	public String[] pathArray;

	public SetFileAttrExQueueItem(XLDevice xlDevice, String[] pathArray)
	{
		this.xlDevice = xlDevice;
		this.pathArray = pathArray;
	}
}
