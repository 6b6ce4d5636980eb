/*
 * Stores the search keyword history in one SQLite table of URL-encoded words with insert times.
 * insertKeyWord encodes the keyword as UTF-8, deletes any row holding the same encoded word, then
 * inserts a new row, so a repeated search moves to the newest autoincrement id.
 * queryAllSearchHistory reads rows newest id first and decodes them. containKeyWord and
 * deleteSearchKeyword compare their argument with the stored column as given, so callers must pass
 * the encoded form to match.
 */
package com.cyvolio.thundercomponent.model.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

class DataBaseHelper extends SQLiteOpenHelper
{
    private Context mContext;

    private final static String name = "thunderproviderdb";

    private final static String searchkeywordhistory = "searchkeywordhistory";

    private final static int version = 1;

    public DataBaseHelper(Context context)
    {
        super(context, name, null, version);
        mContext = context;
    }

    public Boolean containKeyWord(String keyword)
    {
        Boolean contain = false;
        // Null or blank keywords return false without opening the database.
        if (keyword != null && !"".equals(keyword.trim()))
        {
            SQLiteDatabase db = getWritableDatabase();
            String query = String.format("select *\u00a0from %s\u00a0where word = ? ", searchkeywordhistory);
            Cursor cursor = db.query(
                    searchkeywordhistory,
                    new String[]
                    {
                        "word"
                    }, "word = ?", new String[]
                    {
                        keyword
                    }, null, null, null);
            // Only the count matters; one match or several both give true.
            int ret = cursor.getCount();
            cursor.close();
            if (ret > 0)
            {
                contain = true;
            }
            else
            {
                contain = false;
            }
        }
        return contain;
    }

    public boolean deleteAllKeyWord()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(String.format("delete from %s", searchkeywordhistory));
        return true;
    }

    public boolean deleteSearchKeyword(String keyword)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(String.format("DELETE FROM %s WHERE word = ?", searchkeywordhistory), new Object[]
        {
            keyword
        });
        return true;
    }

    public boolean deleteSearchWords(ArrayList<String> words)
    {
        boolean retv = false;
        // An empty list returns false without touching the database; the list itself must be
        // non-null.
        if (words.size() > 0)
        {
            SQLiteDatabase db = getWritableDatabase();
            for (String word : words)
            {
                try
                {
                    // Each word is encoded the same way insertKeyWord encodes it, so plain words
                    // match their stored rows.
                    db.execSQL(String.format("DELETE FROM %s WHERE word = '%s'", searchkeywordhistory,
                            URLEncoder.encode(word, "utf-8")));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            retv = true;
        }
        return retv;
    }

    public Boolean insertKeyWord(String keyword)
    {
        Boolean ret = false;
        if (keyword != null && !"".equals(keyword.trim()))
        {
            String name;
            try
            {
                // For example, "a b" is stored as "a+b": URL encoding turns spaces into plus signs
                // and non-ASCII characters into percent escapes.
                name = URLEncoder.encode(keyword, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                return false;
            }
            // Deleting the old row first keeps one row per word from this path and gives the word
            // a fresh, higher wordid.
            if (containKeyWord(name))
            {
                deleteSearchKeyword(name);
            }
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("word", name);
            // time holds epoch milliseconds as text; no query here orders by it.
            values.put("time", String.valueOf(System.currentTimeMillis()));
            db.insert(searchkeywordhistory, null, values);
            db.close();
            ret = true;
        }

        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Column order is wordid, word, time; queryAllSearchHistory relies on this when it reads
        // index 1.
        db.execSQL(String.format(
                "CREATE TABLE IF NOT EXISTS %s(wordid integer primary key autoincrement,word Text , time TEXT)",
                searchkeywordhistory));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public ArrayList<String> queryAllSearchHistory(int count)
    {
        ArrayList<String> words = new ArrayList<String>();
        SQLiteDatabase db = getWritableDatabase();
        String query = String.format("select *\u00a0from %s\u00a0 ", searchkeywordhistory);
        Cursor cursor = null;
        // A negative count returns every row; otherwise count becomes the LIMIT, so 0 returns an
        // empty list.
        if (count < 0)
        { // 查询所有
            cursor = db.query(searchkeywordhistory, null, null, null, null, null, "wordid desc");
        }
        else
        {
            cursor = db.query(searchkeywordhistory, null, null, null, null, null, "wordid desc", String.valueOf(count));
        }
        String name;
        while (cursor.moveToNext())
        {
            try
            {
                // Index 1 is the word column; decoding reverses insertKeyWord, so a stored "a+b"
                // comes back as "a b".
                name = URLDecoder.decode(cursor.getString(1), "utf-8");
                words.add(name);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        cursor.close();
        return words;
    }
}
