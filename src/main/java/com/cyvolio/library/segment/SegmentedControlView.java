package com.cyvolio.library.segment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments of which one is selected, like tabs. Each segment has a text, shown, and a
 * value, handed to the listener. Selecting a segment by touch tells the listener; selecting it
 * from code ({@link #setByValue}) does not.
 */
public class SegmentedControlView extends LinearLayout {

    /** Told when the user selects a segment; a listener implements the form it uses. */
    public interface OnSelectionChangedListener {
        /** The position and value of the segment selected. */
        default void onItemSelected(int index, String value) {
        }

        /** The text and value of the segment selected. */
        default void onSegmentChanged(String text, String value) {
        }
    }

    public interface SegmentChangeCallback extends OnSelectionChangedListener {
        @Override
        void onSegmentChanged(String text, String value);
    }

    private static final int ACCENT = Color.rgb(0x1E, 0x88, 0xE5);

    private String[] texts = new String[0];
    private String[] values = new String[0];
    private int selected = -1;
    private int itemMinWidth;
    private OnSelectionChangedListener listener;

    public SegmentedControlView(Context context) {
        this(context, null);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(dp(1), ACCENT);
        frame.setCornerRadius(dp(4));
        setBackground(frame);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setItemMinWidth(int minWidth) {
        itemMinWidth = minWidth;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setMinWidth(minWidth);
        }
    }

    /**
     * Shows one segment per text, with the value at the same position, and selects the one at
     * selectedIndex. The two arrays must be of the same length.
     */
    public void setItems(String[] texts, String[] values, int selectedIndex) {
        if (texts == null || values == null || texts.length != values.length) {
            throw new IllegalArgumentException("texts and values must be of the same length");
        }
        this.texts = texts.clone();
        this.values = values.clone();
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            item.setGravity(Gravity.CENTER);
            item.setMinWidth(itemMinWidth);
            item.setPadding(dp(8), dp(4), dp(8), dp(4));
            item.setOnClickListener(new SegmentClickListener(this, i));
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        select(selectedIndex);
    }

    /** Selects the segment with this value, without telling the listener. */
    public void setByValue(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                select(i);
                return;
            }
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** The value of the selected segment, or null when none is. */
    public String getSelectedValue() {
        return selected >= 0 && selected < values.length ? values[selected] : null;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean on = i == index;
            item.setSelected(on);
            item.setBackgroundColor(on ? ACCENT : Color.TRANSPARENT);
            item.setTextColor(on ? Color.WHITE : ACCENT);
        }
    }

    final void onSegmentClicked(int index) {
        if (index == selected) {
            return;
        }
        select(index);
        if (listener != null) {
            listener.onItemSelected(index, values[index]);
            listener.onSegmentChanged(texts[index], values[index]);
        }
    }

    private static final class SegmentClickListener implements View.OnClickListener {
        private final SegmentedControlView host;
        private final int index;

        SegmentClickListener(SegmentedControlView host, int index) {
            this.host = host;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            host.onSegmentClicked(index);
        }
    }
}
