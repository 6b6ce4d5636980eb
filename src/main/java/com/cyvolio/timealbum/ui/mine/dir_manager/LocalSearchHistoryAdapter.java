/*
 * Shows each HistoryItem's keyword as one row of a list. It starts with an empty list so it can be
 * attached before any history loads, and setItems swaps in a new list and refreshes the view.
 * getView reuses row views through a ViewHolder stored as the view tag.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史列表适配器
 */
public class LocalSearchHistoryAdapter extends BaseAdapter {
    private static final String TAG = LocalSearchHistoryAdapter.class.getSimpleName();

    private Context context;
    private List<HistoryItem> items;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public LocalSearchHistoryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<HistoryItem>();
    }

    /**
     * 设置Items列表
     */
    public void setItems(List<HistoryItem> items) {
        // Keeps the given list itself, not a copy; LocalSearchFragment passes a fresh copy, so its
        // own later edits don't reach this list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't follow an item when setItems changes the
        // list.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A holder is built on every call, but for a reused row it is replaced by the one saved in
        // the tag, whose keywordView is already looked up.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_local_search_history, null);
            holder.keywordView = ButterKnife.findById(convertView,R.id.textview_item_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.keywordView.setText(items.get(position).getKeyWord());
        return convertView;
    }

    static class ViewHolder {
        TextView keywordView;
    }
}
