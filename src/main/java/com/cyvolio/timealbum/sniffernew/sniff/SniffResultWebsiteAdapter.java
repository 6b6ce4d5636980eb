/*
 * Fills a list with website results, one row per SniffingResourceGroup. A row shows a hot marker,
 * the first resource's name, and an HTML-styled intro built from the group's resource count and
 * realUrl. As with the video list, the constructor creates the base class's queue, list and
 * history. historyContainItem treats groups with equal realUrl as duplicates.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.R;
import com.cyvolio.sniffer.widget.SimpleCHNTextView;
import com.cyvolio.timealbum.sniffernew.widget.animateListView.AnimateListAdapter;
import com.cyvolio.timealbum.sniffernew.widget.animateListView.AnimateListState;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class SniffResultWebsiteAdapter extends AnimateListAdapter<SniffingResourceGroup> {
    private NetSearchResultActivity mContext;

    /**
     * The activity is stored as its own type because it serves both as the inflater context and as
     * the source of getString.
     */
    public SniffResultWebsiteAdapter(NetSearchResultActivity context, AnimateListState animateListState) {
        mContext = context;
        listState = animateListState;
        mQueue = new ArrayDeque<SniffingResourceGroup>();
        mDataList = new ArrayList<SniffingResourceGroup>();
        mDataHistory = new ArrayList<SniffingResourceGroup>();
    }

    class ViewHolder {
        ImageView hotImage;
        SimpleCHNTextView contentName;
        TextView contentIntro;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.sniff_result_website_item, null);
            holder.contentName = (SimpleCHNTextView) convertView.findViewById(R.id.content_name);
            holder.contentIntro = (TextView) convertView.findViewById(R.id.content_intro);
            holder.hotImage = (ImageView) convertView.findViewById(R.id.hotImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SniffingResourceGroup group = getItem(position);
        // Visibility is set in both branches because a recycled row keeps whatever state its
        // previous group left.
        if (group.isHot) {
            holder.hotImage.setVisibility(View.VISIBLE);
        } else {
            holder.hotImage.setVisibility(View.GONE);
        }
        // The row is named after the group's first resource, so every group shown here must hold
        // at least one resource.
        SniffingResource item = group.resources.get(0);
        holder.contentName.setText(item.resourceName);
        // The string resource is formatted with the resource count and realUrl, and Html.fromHtml
        // applies any markup it contains. A group of 3 resources gives (3, realUrl) as the format
        // arguments.
        holder.contentIntro.setText(Html.fromHtml(mContext.getString(R.string.sniff_result_website_intro, group.resources.size(), group.realUrl)));
        return convertView;
    }

    @Override
    protected boolean historyContainItem(SniffingResourceGroup item) {
        boolean isContain = false;
        // Groups count as duplicates by realUrl alone, whatever resources they hold.
        for (SniffingResourceGroup sniffingResouce : mDataHistory) {
            if (sniffingResouce.realUrl.equals(item.realUrl)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }
}
