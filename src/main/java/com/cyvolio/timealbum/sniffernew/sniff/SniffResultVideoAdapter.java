/*
 * Fills a list with sniffed video resources, one row per SniffingResource, showing its name and a
 * download button. The constructor creates the queue, data list and history that the
 * AnimateListAdapter base class holds. historyContainItem gives the base its duplicate test. Each
 * button carries its row's downloadUrl as a tag. A click reads the tag back and asks
 * NetSearchResultActivity to create a download task.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.timealbum.R;
import com.cyvolio.sniffer.widget.SimpleCHNTextView;
import com.cyvolio.timealbum.sniffernew.widget.animateListView.AnimateListAdapter;
import com.cyvolio.timealbum.sniffernew.widget.animateListView.AnimateListState;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class SniffResultVideoAdapter extends AnimateListAdapter<SniffingResource> {
    Context mContext;

    /**
     * Each adapter gets its own new queue, list and history, so two adapters never share these
     * collections.
     */
    public SniffResultVideoAdapter(Context context, AnimateListState AnimateListState) {
        mContext = context;
        listState = AnimateListState;
        mQueue = new ArrayDeque<SniffingResource>();
        mDataList = new ArrayList<SniffingResource>();
        mDataHistory = new ArrayList<SniffingResource>();

    }

    @Override
    protected boolean historyContainItem(SniffingResource item) {
        boolean isContain = false;
        // Two resources count as the same only when their sourceUrl strings are equal. The scan is
        // linear, so its cost grows with the length of the history.
        for (SniffingResource sniffingResouce : mDataHistory) {
            if (sniffingResouce.sourceUrl.equals(item.sourceUrl)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    class ViewHolder {
        SimpleCHNTextView content;
        View downloadBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sniff_result_video_item, null);
            holder.content = (SimpleCHNTextView) convertView.findViewById(R.id.content);
            holder.downloadBtn = convertView.findViewById(R.id.download_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SniffingResource item = getItem(position);

        holder.content.setText(item.resourceName);
        // The URL is stored on the button because the listener reads it from the clicked view. A
        // recycled row therefore downloads the URL of the item it now shows.
        holder.downloadBtn.setTag(item.downloadUrl);
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                String taskUrl = tag == null ? null : tag.toString();
                // Null, empty or whitespace-only URLs are dropped. The click also does nothing
                // when the adapter's context is not a NetSearchResultActivity.
                if (taskUrl != null && !taskUrl.trim().equals("")) {
                    if (mContext instanceof NetSearchResultActivity) {
                        ((NetSearchResultActivity) mContext).createTask(taskUrl);
                    }
                }

            }
        });
        return convertView;
    }
}
