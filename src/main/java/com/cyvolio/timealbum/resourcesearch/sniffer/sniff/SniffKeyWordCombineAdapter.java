/*
 * List adapter that shows each keyword with its suffix in a recycled row and reports taps through
 * an optional OnKeywordClickListener. setKeywords swaps in the caller's list and redraws; getView
 * binds text from that list and attaches a fresh click listener to the row on every bind. Rows are
 * disabled for list-level item clicks, so taps reach only the row view's own listener.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

import java.util.ArrayList;
import java.util.List;

public class SniffKeyWordCombineAdapter
        extends BaseAdapter
{

    private LayoutInflater inflater;
    /**
     * Holds the list exactly as passed to setKeywords; a null list yields a count of 0.
     */
    private List<KeywordItem> keywords;

    @Override
    public Object getItem(int position){
        return getKeyword(position);
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener){
        this.listener = listener;
    }

    public OnKeywordClickListener getOnKeywordClickListener(){
        return listener;
    }
    OnKeywordClickListener listener;
    class KeywordViewHolder
    {
        TextView keywordView;
        TextView suffixView;
    }

    public static class KeywordItem
    {

        public String keyword;
        public String suffix;

        public KeywordItem()
        {
        }
    }

    /**
     * Forwards the tapped keyword and then records a search-history stat event, both only when the
     * adapter has a listener.
     */
    class KeywordClickListener implements View.OnClickListener{
        private String keyword;
        public KeywordClickListener(String keyword){
            this.keyword = keyword;
        }

        @Override
        public void onClick(View view){
            if( SniffKeyWordCombineAdapter.this.listener != null){
                SniffKeyWordCombineAdapter.this.listener.onKeywordClick(keyword);
                StatEvents.searchHistoryEvent(keyword).onEvent();
            }
         }
    }


    public SniffKeyWordCombineAdapter(Context context)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keywords = new ArrayList<>();
    }

    public void setKeywords(List<KeywordItem> list)
    {
        // Stores the reference rather than a copy, so later changes to the caller's list show up
        // on the next redraw.
        keywords = list;
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return keywords != null ? keywords.size() : 0;
    }

    public KeywordItem getKeyword(int index)
    {
        // An index at or past the list size throws from List.get rather than returning null.
        return keywords != null ? keywords.get(index) : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        KeywordViewHolder holder;
        // A new row is inflated and its two text views cached in the tag, so recycled rows skip
        // findViewById.
        if (view == null)
        {
            holder = new KeywordViewHolder();
            view = inflater.inflate(R.layout.item_sniffkeyword_combine_new,viewgroup,false);
            holder.keywordView = (TextView)view.findViewById(R.id.tv_sniffkeywordcombine_keyword);
            holder.suffixView = (TextView)view.findViewById(R.id.tv_sniffkeywordcombine_suffix);
            view.setTag(holder);

        } else
        {
            holder = (KeywordViewHolder)view.getTag();
        }
        KeywordItem keywordItem = getKeyword(position);
        holder.keywordView.setText(keywordItem.keyword);
        holder.suffixView.setText(keywordItem.suffix);
        // Set on every bind because a recycled row may have shown another item.
        view.setOnClickListener(new KeywordItemClickListener(this,keywordItem));
        return view;
    }

    public boolean areAllItemsEnabled()
    {
        return false;
    }

    /**
     * Returning false for every position stops the list from treating rows as selectable items.
     */
    public boolean isEnabled(int position)
    {
        return false;
    }

    private static final String TAG = SniffKeyWordCombineAdapter.class.getSimpleName();

    public static interface OnKeywordClickListener{
        void onKeywordClick(String keyword);
    }

}
