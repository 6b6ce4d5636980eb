/*
 * Models one row of a grouped local-photo list: the row is either a date title row or a row of up
 * to four File slots. index and the group-relative line index place the row. The four-argument
 * constructor leaves all slots null, which fits title rows.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import java.io.File;

public class LocalPhotoLine {
	/**
	 * These codes use the same values as those in LocalVideoLine, 0x1001 and 0x1002.
	 */
	public static final int TYPE_TITLE = 0x1001;
	public static final int TYPE_PHOTO = 0x1002;
	
	private int type;
	private int index;
	private int linIndex;//组内索引 
	private String date;
	/**
	 * Slots that are not filled stay null, so a row holding three photos has photo_4 null; any
	 * code that reads the row must check each slot.
	 */
	private File photo_1;
	private File photo_2;
	private File photo_3;
	private File photo_4;
	
	public LocalPhotoLine(int type,int index,int linIndex,String date){
		this.type = type;
		this.index = index;
		this.linIndex = linIndex;
		this.date = date;
	}
	
	public LocalPhotoLine(int type,int index,int linIndex,String date,File photo_1,File photo_2,File photo_3,File photo_4 ){
		this.type = type;
		this.index = index;
		this.linIndex = linIndex;
		this.date = date;
		this.photo_1 = photo_1;
		this.photo_2 = photo_2;
		this.photo_3 = photo_3;
		this.photo_4 = photo_4;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Exposes the linIndex field under the name LineIndex, so the getter and setter names differ
	 * from the field.
	 */
	public int getLineIndex() {
		return linIndex;
	}

	public void setLineIndex(int linIndex) {
		this.linIndex = linIndex;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public File getPhoto_1() {
		return photo_1;
	}

	public void setPhoto_1(File photo_1) {
		this.photo_1 = photo_1;
	}

	public File getPhoto_2() {
		return photo_2;
	}

	public void setPhoto_2(File photo_2) {
		this.photo_2 = photo_2;
	}

	public File getPhoto_3() {
		return photo_3;
	}

	public void setPhoto_3(File photo_3) {
		this.photo_3 = photo_3;
	}

	public File getPhoto_4() {
		return photo_4;
	}

	public void setPhoto_4(File photo_4) {
		this.photo_4 = photo_4;
	}
	
	
}
