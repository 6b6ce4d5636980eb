/*
 * Row model for a photo list. A row is a today header, a date header or a line of up to four
 * photos p1 to p4, and it carries its date, a date index and an index. The first constructor
 * leaves the four photo slots null, as header rows need. The second fills all four, and setters
 * can change any field later.
 */
package com.cyvolio.timealbum.cloud.disk.util;

public class PhotoShowLine {
	public static final int TYPE_TODAY = 0;
	
	public static final int TYPE_DATE = 1;

	public static final int TYPE_PHOTO = 2;
	
	/**
	 * Both constructors overwrite this default.
	 */
	private int type = TYPE_PHOTO;

	private String date;
	
	private int index;
	
	private int dateIndex;

	private PhotoItem p1;
	private PhotoItem p2;
	private PhotoItem p3;
	private PhotoItem p4;
	
	public PhotoShowLine(int type, String date, int dateIndex,int index) {
		super();
		this.type = type;
		this.date = date;
		this.dateIndex = dateIndex;
		this.index = index;
	}

	public PhotoShowLine(int type, String date, PhotoItem p1, PhotoItem p2,
			PhotoItem p3, PhotoItem p4,int dateIndex,int index) {
		this.type = type;
		this.date = date;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.dateIndex = dateIndex;
		this.index = index;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public PhotoItem getP1() {
		return p1;
	}

	public void setP1(PhotoItem p1) {
		this.p1 = p1;
	}

	public PhotoItem getP2() {
		return p2;
	}

	public void setP2(PhotoItem p2) {
		this.p2 = p2;
	}

	public PhotoItem getP3() {
		return p3;
	}

	public void setP3(PhotoItem p3) {
		this.p3 = p3;
	}

	public PhotoItem getP4() {
		return p4;
	}

	public void setP4(PhotoItem p4) {
		this.p4 = p4;
	}

	public int getDateIndex() {
		return dateIndex;
	}

	public void setDateIndex(int dateIndex) {
		this.dateIndex = dateIndex;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
