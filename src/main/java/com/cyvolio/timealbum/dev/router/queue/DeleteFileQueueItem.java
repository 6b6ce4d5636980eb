/*
 * Pairs a device with the array of file paths to delete; the array reference is stored as passed.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.timealbum.dev.XLDevice;

public class DeleteFileQueueItem
{
	public XLDevice xlDevice;
	public String[] pathArray;

	public DeleteFileQueueItem(XLDevice xlDevice, String[] pathArray)
	{
		this.xlDevice = xlDevice;
		this.pathArray = pathArray;
	}
}
