/*
 * Stores the search keyword history in the SQLite database "thunderproviderdb", in a single table
 * with an autoincrement wordid, the word, and an insert time. Words are URL-encoded as UTF-8
 * before they are written and decoded when they are read. As a result, lookups and deletes by key
 * must use the encoded form. Inserting a word that is already present deletes the old row first,
 * which gives it a new, larger wordid. Since reads sort by wordid descending, the most recent
 * search comes back first.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

class DataBaseHelper extends SQLiteOpenHelper {
	private static final int VER = 1;
	private static final String name = "thunderproviderdb";
	private static final String searchkeywordhistory = "searchkeywordhistory";
	private Context mContext;

	public DataBaseHelper(Context context) {
		super(context, name, null, VER);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * wordid;关键字id word;关键字 time;插入时间
		 */
		String searchkeywordhistoryTable = String
				.format("CREATE TABLE IF NOT EXISTS %s(wordid integer primary key autoincrement,word Text , time TEXT)",
						searchkeywordhistory);
		// Each table's CREATE statement runs through this loop. IF NOT EXISTS makes a repeated run
		// harmless.
		String[] tables = { searchkeywordhistoryTable };
		for (String table : tables) {
			db.execSQL(table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Boolean insertKeyWord(String key) {
		/*
		 * key 关键字
		 */
		try {
			if(key == null || "".equals(key.trim())){
				return false;
			}
			// Encoding happens before the duplicate check so that it matches the stored form; for
			// example "a b" is stored as "a+b".
			key = URLEncoder.encode(key,"utf-8");
			// Deleting and re-inserting moves a repeated word to the top of queryAllSearchHistory,
			// because the new row gets a higher wordid.
			if(containKeyWord(key)){
		    	deleteSearchKeyword(key);
			}
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("word", key);
			// The time is stored as an epoch-milliseconds string. Ordering uses wordid, not this
			// column.
			values.put("time", String.valueOf(System.currentTimeMillis()));
			db.insert(searchkeywordhistory, null, values);

			db.close();
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Expects the key already URL-encoded, as insertKeyWord passes it; a raw word containing
	 * spaces or non-ASCII characters would not match.
	 */
	public Boolean containKeyWord(String key) {
		/*
		 * key 关键字
		 */
		if(key == null || "".equals(key.trim())){
			return false;
		}
		SQLiteDatabase db = getWritableDatabase();
		String sql = String.format(
				"select *\u00a0from %s\u00a0where word = ? ", searchkeywordhistory);
		// Binding the key as a selection argument compares it literally against the stored word.
		Cursor c = db.query(searchkeywordhistory, new String[] { "word" },
				"word = ?", new String[] { key }, null, null, null);
		int count = c.getCount();
		c.close();
		return (count > 0) ? true : false;
	}

	public boolean deleteAllKeyWord() {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = String.format("delete from %s", searchkeywordhistory);
		db.execSQL(sql);
		return true;
	}

	/**
	 * 查询所有的历史搜索关键字
	 * 
	 * @param maxCount 最多返回的条数，小于0表示不限制
	 */
	public ArrayList<String> queryAllSearchHistory(int maxCount) {
		Cursor c = null;
		ArrayList<String> histroySearchWordsLstResult = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		String sql = String.format("select *\u00a0from %s\u00a0 ",
				searchkeywordhistory);
		// A negative maxCount means no limit. Zero becomes LIMIT 0, which SQLite answers with no
		// rows.
		if(maxCount < 0){
			c = db.query(searchkeywordhistory, null, null, null, null,
					null, "wordid desc");
		}else{
		    c = db.query(searchkeywordhistory, null, null, null, null,
			    	           null, "wordid desc", String.valueOf(maxCount));
		}

		while (c.moveToNext()) {
			try {
				// Column index 1 is the word, because the null projection returns wordid, word,
				// time in table order.
				histroySearchWordsLstResult.add(URLDecoder.decode(c.getString(1),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return histroySearchWordsLstResult;
	}

	/**
	 * 从数据库中删除指定的历史搜索关键字
	 * 
	 * @param histroySearchWordsLst
	 */
	public boolean deleteSearchWords(ArrayList<String> histroySearchWordsLst) {
		// An empty list returns false without opening the database.
		if (histroySearchWordsLst.size() > 0) {
			SQLiteDatabase db = getWritableDatabase();
			for (String word : histroySearchWordsLst) {
				String sql = "";
				try {
					// Each word is encoded the same way insertKeyWord encodes it, so a raw word
					// matches its stored row.
					sql = String.format("DELETE FROM %s WHERE word = '%s'",
							searchkeywordhistory, URLEncoder.encode(word,"utf-8"));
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
	 * Expects the encoded form of the key. It returns true whether or not any row was deleted.
	 */
	public boolean deleteSearchKeyword(String key){
		SQLiteDatabase db = getWritableDatabase();
		String sql = String.format("DELETE FROM %s WHERE word = ?",
				searchkeywordhistory);
		db.execSQL(sql, new Object[] { key });
		return true;
	}
}
