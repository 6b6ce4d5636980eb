/*
 * Keeps the search-keyword history in a local SQLite table. Keywords are stored URL-encoded with
 * UTF-8, so containKeyWord and deleteSearchKeyword take the encoded word, while insertKeyWord and
 * deleteSearchWords take plain text; queryAllSearchHistory decodes on the way out. Re-inserting a
 * keyword deletes the old row first, so each word appears once and the newest wordid marks its
 * latest use.
 */
package com.cyvolio.timealbum.sniffernew.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

class DataBaseHelper extends SQLiteOpenHelper{
	private static final String name = "thunderproviderdb"; // 数据库名称
	private static final int version = 1; // 数据库版本
	/**
	 * onCreate gives this table the columns wordid, word and time, in that order.
	 */
	private static final String searchkeywordhistory = "searchkeywordhistory";
	private Context mContext;
	
	public DataBaseHelper(Context context) {
		super(context, name, null, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s" +
				"(wordid integer primary key autoincrement," +
				"word Text , time TEXT)", searchkeywordhistory));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
     * 插入一个搜索关键字
     * keyword
     * @return true:插入成功。false:插入失败。
     */
	public Boolean insertKeyWord(String keyword) {
		if (keyword != null && !"".equals(keyword.trim())) {
			try {
				// For example, "a b" is stored as "a+b", and all lookups compare against that
				// encoded form.
				String encodeKeyword = URLEncoder.encode(keyword, "utf-8");//向数据库插入编码后的关键字
				// The encoded form is passed here because containKeyWord does no encoding of its
				// own.
				if (containKeyWord(encodeKeyword)) {
					 // 已经存在，删除掉旧的
					deleteSearchKeyword(encodeKeyword);
				}
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("word", encodeKeyword);
				// The time is stored as epoch milliseconds in text; ordering elsewhere uses
				// wordid, not this column.
				values.put("time", String.valueOf(System.currentTimeMillis()));
				db.insert(searchkeywordhistory, null, values);
				db.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		return false;
	}

	/**
     * 查询是否包含了这个关键字
     *
     * @param keyword
     *            要查询的关键字
     * @return 查询结果
     */
	public Boolean containKeyWord(String keyword) {
		// Expects the encoded form; null or blank returns false without touching the database.
		if (keyword == null || "".equals(keyword.trim())) {
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();
		String sql = String.format("select *\u00a0from %s\u00a0" + "where word = ? ", searchkeywordhistory);
		Cursor cursor = db.query(searchkeywordhistory, new String[] { "word" }, "word = ?", 
				new String[] { keyword }, null, null, null);
		Integer count = cursor.getCount();
		cursor.close();
		return count > 0 ? true : false;
	}
	
	public boolean deleteAllKeyWord() {
		SQLiteDatabase db = null;
		db = getWritableDatabase();
		String sql = String.format("delete from %s", searchkeywordhistory);
		db.execSQL(sql);
		return true;
	}
	
	/**
     * 查询出所有的搜索关键字
     * @param limit 最多返回的条数，小于0时不限制
     * @return 按插入顺序倒序排列的关键字列表
     */
	public ArrayList<String> queryAllSearchHistory(int limit) {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		String sql = String.format("select *\u00a0from %s\u00a0 ", searchkeywordhistory);
		Cursor cursor = null;
		// A negative limit drops the LIMIT clause; zero passes "0" and returns no rows.
		if (limit < 0){
			// Newest first, because the autoincrement wordid grows with each insert and a repeated
			// keyword is re-inserted with a new id.
			cursor = db.query(searchkeywordhistory, null,
					null, null, null, null, "wordid desc");
		}else{
			cursor = db.query(searchkeywordhistory, null,
					null, null, null, null,"wordid desc" , String.valueOf(limit));
		}

		while (cursor.moveToNext()) {
			try {
				// With all columns selected, index 1 is word, per the table's column order; a row
				// that fails decoding is skipped.
				list.add(URLDecoder.decode(cursor.getString(1), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return list;
	}

	/**
     * 删除多个搜索关键字数据
     * 要删除的搜索关键字数据
     * @return 列表非空时返回true
     */
	public boolean deleteSearchWords(ArrayList<String> keywords) {
		// keywords must be non-null; an empty list returns false and does nothing.
		if (keywords.size() > 0) {
			SQLiteDatabase db = null;
			String sql = "";
			db = getWritableDatabase();
			Iterator<String> it = keywords.iterator();
			String word = "";
			while (it.hasNext()) {
				try {
					word = it.next();
					// The input here is plain text, so it is encoded before matching the stored
					// form.
					sql = String.format("DELETE FROM %s WHERE word = '%s'",
							searchkeywordhistory, URLEncoder.encode(word, "utf-8"));
					db.execSQL(sql);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	/**
     * 删除单个搜索关键字数据
     * 要删除的搜索关键字数据
     * @return true
     */
	public boolean deleteSearchKeyword(String encodeKeyword) {
		// Expects the already encoded form, as insertKeyWord passes it.
		String sql = "";
		sql = String.format("DELETE FROM %s WHERE word = ?",
				searchkeywordhistory);
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, new Object[] { encodeKeyword });
		return true;
	}

}
