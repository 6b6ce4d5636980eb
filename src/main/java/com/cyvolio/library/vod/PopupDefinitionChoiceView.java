/*
 * Builds a vertical column of tappable text entries, one per definition level, and keeps one of
 * them highlighted. enableDefinitions rebuilds the children from an int array and tags each entry
 * with its level. setChoicedDefinition matches those tags to mark the chosen entry. A tap
 * highlights the entry and then notifies the listener. Levels outside 1 to 3 get no entry.
 */
package com.cyvolio.library.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * The list of definitions (1 normal, 2 high, 3 ultra) the video can be played in; a tap picks
 * one.
 */
public class PopupDefinitionChoiceView extends LinearLayout implements View.OnClickListener {

    /**
     * Indexed by definition minus one, so definition 2 maps to LABELS[1]; the array length sets
     * the accepted range.
     */
    private static final int[] LABELS = {
            R.string.vod_definition_normal, R.string.vod_definition_high, R.string.vod_definition_ultra
    };

    private OnDefinitionChoicedListener mListener;

    public PopupDefinitionChoiceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PopupDefinitionChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows one entry for each definition given, in that order. */
    public void enableDefinitions(int[] definitions) {
        // Clears the old entries first, so a repeated call replaces the list instead of appending
        // to it.
        removeAllViews();
        for (int definition : definitions) {
            // For example {0, 2, 5} yields a single entry, for 2; an empty array leaves the view
            // empty.
            if (definition < 1 || definition > LABELS.length) {
                continue;
            }
            TextView item = new TextView(getContext());
            item.setText(LABELS[definition - 1]);
            // onClick and setChoicedDefinition both read this boxed Integer back.
            item.setTag(definition);
            item.setTextColor(getResources().getColor(R.color.vod_player_text_normal));
            // 10 dp in pixels; at density 2.0 this is 20 px.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(this);
            addView(item);
        }
    }

    public void setChoicedDefinition(int definition) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // Compares by value with the tag; a definition that has no entry leaves every item
            // unselected and in the normal color.
            boolean chosen = Integer.valueOf(definition).equals(item.getTag());
            item.setSelected(chosen);
            item.setTextColor(getResources().getColor(
                    chosen ? R.color.vod_player_text_slected : R.color.vod_player_text_normal));
        }
    }

    public void setOnDefinitionChoicedListener(OnDefinitionChoicedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only entries built by enableDefinitions get this listener, and each carries an Integer
        // tag.
        int definition = (Integer) v.getTag();
        // Highlights first, so the listener is called with the view already showing the new
        // choice.
        setChoicedDefinition(definition);
        if (mListener != null) {
            mListener.onDefinitionChoiced(definition);
        }
    }
}
