/*
 * Shows search history keywords as list rows. Each row displays a HistoryItem's keyword, and
 * tapping it passes that keyword to the listener set on the adapter. The list passed in is used as
 * given and read on every call, so whoever changes it must then notify the adapter.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

import java.util.List;

/**
 * The search history rows; tapping one hands its keyword to the keyword listener.
 */
public class HistoryAdapter extends BaseAdapter {

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

    private final LayoutInflater inflater;
    private final List<HistoryItem> items;
    private OnKeywordClickListener keywordListener;

    public HistoryAdapter(Context context, List<HistoryItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setKeywordListener(OnKeywordClickListener listener) {
        keywordListener = listener;
    }

    public OnKeywordClickListener getKeywordListener() {
        return keywordListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The ListView asks getItem and getView only for positions
        // below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its view but gets new text and a new click listener on each bind.
        // Each tap therefore reports the keyword of the item the row currently shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_search_history, parent, false);
        }
        TextView keywordView = (TextView) convertView.findViewById(R.id.textview_item_data);
        final String keyword = items.get(position).getKeyWord();
        keywordView.setText(keyword);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after the rows were
                // built still receives clicks. With no listener set, taps do nothing.
                if (keywordListener != null) {
                    keywordListener.onKeywordClick(keyword);
                }
            }
        });
        return convertView;
    }
}
