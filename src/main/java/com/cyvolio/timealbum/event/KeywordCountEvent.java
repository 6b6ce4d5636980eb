/*
 * Holds a keyword and a count, both set only through setters since only the default constructor
 * exists.
 */
package com.cyvolio.timealbum.event;

public class KeywordCountEvent extends BaseEvent {
    String keyword;
    int count;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
