/*
 * Plain holder for one directory listing row: a type from the three TYPE_ constants, a display
 * name, up to four TransferItem slots and two counters, count and total. Nothing here checks that
 * the type is one of the constants or relates count to total.
 */
package com.cyvolio.timealbum.cloud.disk.util;

public class DirEntry {
	public static final int TYPE_FOLDER = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_ALBUM = 2;

	private int type;
	private String name;

	/**
	 * The four item slots are independent of each other. The short constructor leaves all of them
	 * null, so readers must handle null in any slot.
	 */
	private TransferItem firstItem;
	private TransferItem secondItem;
	private TransferItem thirdItem;
	private TransferItem fourthItem;
	private int count;
	private int total;

	/**
	 * Use this form when no items are at hand; the setters can fill the slots later.
	 */
	public DirEntry(int type, String name, int count, int total) {
		this.type = type;
		this.name = name;
		this.count = count;
		this.total = total;
	}

	public DirEntry(int type, String name, TransferItem firstItem, TransferItem secondItem, TransferItem thirdItem,
			TransferItem fourthItem, int count, int total) {
		this.type = type;
		this.name = name;
		this.firstItem = firstItem;
		this.secondItem = secondItem;
		this.thirdItem = thirdItem;
		this.fourthItem = fourthItem;
		this.count = count;
		this.total = total;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TransferItem getFirstItem() {
		return firstItem;
	}

	public void setFirstItem(TransferItem firstItem) {
		this.firstItem = firstItem;
	}

	public TransferItem getSecondItem() {
		return secondItem;
	}

	public void setSecondItem(TransferItem secondItem) {
		this.secondItem = secondItem;
	}

	public TransferItem getThirdItem() {
		return thirdItem;
	}

	public void setThirdItem(TransferItem thirdItem) {
		this.thirdItem = thirdItem;
	}

	public TransferItem getFourthItem() {
		return fourthItem;
	}

	public void setFourthItem(TransferItem fourthItem) {
		this.fourthItem = fourthItem;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
