/*
 * Pairs a text with an integer index; the constructor takes the text first and the index second,
 * the reverse of the field and setter order.
 */
package com.cyvolio.timealbum.event;

public class IndexedTextEvent extends BaseEvent {
    private int index;
    private String text;

    public IndexedTextEvent(final String text, final int index) {
        super();

        setIndex(index);
        setText(text);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
