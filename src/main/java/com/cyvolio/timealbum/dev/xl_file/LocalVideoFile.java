/*
 * A VideoFile that also copies its file id into the public videoId field when it is built.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.XLDevice;

public class LocalVideoFile extends VideoFile {
	public long videoId = 0;

	public LocalVideoFile(XLDevice device, long fileId) {
		super(device, fileId);
		videoId = fileId;
	}
}
