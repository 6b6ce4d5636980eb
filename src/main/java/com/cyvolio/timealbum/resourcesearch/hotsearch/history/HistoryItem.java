/*
 * Holds one search history entry: a keyword, its time text and a use count. It can be passed
 * between Android components as a Parcelable.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch.history;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search keyword in the history: the keyword, when it was last searched and how many times.
 * Stored as JSON by Gson under these field names.
 */
public class HistoryItem implements Parcelable {

    private String keyWord;
    private String time;
    private int count;

    public HistoryItem() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (keyWord, time, count), so the two
     * methods must change together.
     */
    public HistoryItem(Parcel in) {
        keyWord = in.readString();
        time = in.readString();
        count = in.readInt();
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    /**
     * count has no setter. It starts at 0 from the no-argument constructor, and this method only
     * raises it by one.
     */
    public void addCount() {
        count++;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyWord);
        dest.writeString(time);
        dest.writeInt(count);
    }

    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };
}
