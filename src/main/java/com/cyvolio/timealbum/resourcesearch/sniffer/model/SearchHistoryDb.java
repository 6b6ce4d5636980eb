/*
 * SQLite helper for a search history table that stores each word URL-encoded with a millisecond
 * timestamp and an autoincrement ID that gives the recency order. addWord deletes an equal earlier
 * row before inserting, so searching a word again moves it to the newest position. getRecent reads
 * newest first and decodes each word. Only addWord and removeWords encode, so hasWord and
 * removeWord expect text that is already encoded.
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

class SearchHistoryDb extends SQLiteOpenHelper {
	private Context context;

	private static final String DB_NAME = "thunderproviderdb";
	private static final String TABLE_NAME = "searchkeywordhistory";
	private static final int DB_VERSION = 1;

	public SearchHistoryDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order wordid, word, time matters, because getRecent reads the word at index
		// 1.
		db.execSQL(String.format(
				"CREATE TABLE IF NOT EXISTS %s(wordid integer primary key autoincrement,word Text , time TEXT)",
				TABLE_NAME));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public Boolean addWord(String word) {
		
		if(word == null || "".equals(word.trim())){
			return false;
		}
		
		try {
			// Encoding before the lookup makes the duplicate check compare the same encoded form
			// that is stored.
			word = URLEncoder.encode(word,"utf-8");
			if (hasWord(word)){
				this.removeWord(word);
			}
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("word", word);
			values.put("time", String.valueOf(System.currentTimeMillis()));
			db.insert(TABLE_NAME, null, values);
			db.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public Boolean hasWord(String word) {
		if(word == null || "".equals(word.trim())){
			return false;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = String.format("select *\u00a0from %s\u00a0where word = ? ", TABLE_NAME);
		Cursor cursor = db.query(TABLE_NAME, new String[] { "word" }, "word = ?",
				new String[] { word }, null, null, null);
		// Any count above zero means present; addWord deletes before inserting, so one word does
		// not pile up in several rows.
		int num = cursor.getCount();
		cursor.close();
		if (num > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean clearAll(){
		
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = String.format("delete from %s", TABLE_NAME);
		db.execSQL(sql);
		return true;
	}
	
	/**
	 * A negative num returns every row; zero or more is passed as the SQL limit, so 0 returns an
	 * empty list. A row whose decode fails is skipped.
	 */
	public ArrayList<String> getRecent(int num){
		
		ArrayList<String> arrayList = new ArrayList<String>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = String.format("select *\u00a0from %s\u00a0 ", TABLE_NAME);
		Cursor cursor;
		if(num < 0){
			 cursor = db.query(TABLE_NAME, null, null,
						null, null, null, "wordid desc");
		}else{
			 cursor = db.query(TABLE_NAME, null, null,
						null, null, null, "wordid desc" ,String.valueOf(num));
		}
		
		while (cursor.moveToNext()) {
			try {
				arrayList.add(URLDecoder.decode(cursor.getString(1),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return arrayList;
	}
	
	/**
	 * Returns false only for an empty list, and true otherwise even if encoding fails for some
	 * words.
	 */
	public boolean removeWords(ArrayList<String> arrayList){
		
		if(arrayList.size() > 0){
			SQLiteDatabase db = this.getWritableDatabase();
			for(String word : arrayList){
				try{
					String sql = String.format("DELETE FROM %s WHERE word = '%s'", TABLE_NAME,URLEncoder.encode(word, "utf-8"));
					db.execSQL(sql);
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
				
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Matches the given text as is, so a raw word must be encoded first to match a stored row.
	 */
	public boolean removeWord(String word){
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = String.format("DELETE FROM %s WHERE word = ?", TABLE_NAME);
		db.execSQL(sql, new Object[] { word });
		return true;
	}
}
