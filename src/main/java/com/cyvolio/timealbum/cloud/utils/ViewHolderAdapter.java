/*
 * Base list adapter that inflates getLayoutId once per new row view, keeps the holder from
 * createViewHolder in the view's tag, and calls bindView on each display, so reused rows skip
 * inflation and view lookup.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 使用 ViewHolder 复用列表项视图的 Adapter 基类
 * 
 * @param <T> 数据项类型
 * @param <ViewHolder> 视图持有者类型
 */
public abstract class ViewHolderAdapter<T, ViewHolder> extends BaseAdapter {
    private Context context;
    private List<T> items;

    public ViewHolderAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list behaves as empty, and getItem then returns null.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the tag set next is what lets a recycled view give back
            // its holder.
            convertView = inflter.inflate(getLayoutId(), null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T t = getItem(position);
        // A null item skips bindView, leaving whatever the recycled view last showed.
        if (t != null) {
            bindView(position, t, holder);
        }
        return convertView;
    }

    protected abstract int getLayoutId();

    protected abstract ViewHolder createViewHolder(View view);

    protected abstract void bindView(int position, T t, ViewHolder holder);

}
