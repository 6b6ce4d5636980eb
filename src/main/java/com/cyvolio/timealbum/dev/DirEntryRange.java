/*
 * DirEntry extended with start and end offsets and a checksum, set only through the constructor.
 */
package com.cyvolio.timealbum.dev;

public class DirEntryRange extends DirEntry {

	private long startOffset;
	private long endOffset;
	private String checksum;

	public DirEntryRange(String title, String address, int priority, long startOffset, long endOffset, String checksum) {
		super(title, address, priority);
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.checksum = checksum;
	}
}
