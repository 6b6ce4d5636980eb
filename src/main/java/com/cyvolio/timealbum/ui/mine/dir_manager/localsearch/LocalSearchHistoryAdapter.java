/*
 * List adapter that shows search-history keywords, one text row per HistoryItem. setData copies
 * the given items into the adapter's own list and refreshes the view, so later changes to the
 * caller's list do not show until setData is called again.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchHistoryAdapter extends BaseAdapter {
    private static final String TAG = LocalSearchHistoryAdapter.class.getSimpleName();
    private Context context;
    private List<HistoryItem> historyItems;

    public LocalSearchHistoryAdapter(Context context) {
        this.context = context;
        historyItems = new ArrayList<HistoryItem>();
    }

    public void setData(List<HistoryItem> items) {
        historyItems.clear();
        // The argument must not be null, since ArrayList.addAll throws NullPointerException on
        // null.
        historyItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public int getCount() {
        return historyItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new holder is created on every call but is kept only when a row is inflated; recycled
        // rows reuse the holder stored in their tag.
        ViewHolder holder = new ViewHolder();
        if(convertView == null){
            // Inflating with a null parent means the list does not supply the row's layout params.
            convertView = inflater.inflate(R.layout.item_local_search_history, null);
            holder.keywordView = ButterKnife.findById(convertView, R.id.textview_item_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.keywordView.setText(historyItems.get(position).getKeyWord());
        return convertView;
    }

    static class ViewHolder {
        TextView keywordView;
    }
}
