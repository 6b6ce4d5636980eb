/*
 * Fills list rows for SniffingResourceGroup items and reuses inflated rows through a ViewHolder
 * kept in each view's tag. Each row shows a hot label only when the group is hot, uses the first
 * resource's name as its title, and gives an HTML-formatted intro built from the resource count
 * and realUrl. The base-adapter hooks keep items unsorted and give rows a swing-in animation with
 * a 150 ms delay.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.SimpleCHNTextView;

import java.util.ArrayList;

/**
 * 普通网站资源适配器.
 *
 */
public class SniffWebSiteAdapter extends SniffResultBaseAdapter<SniffingResourceGroup> {

    public SniffWebSiteAdapter(Context context) {
        super(context);
        // mDataList is inherited from the base adapter and starts here as an empty list.
        mDataList = new ArrayList<SniffingResourceGroup>();
    }

    @Override
    protected View getItemView(int cur,View view, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; storing the holder in the tag
        // lets later calls skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.sniff_result_website_item, null);
            holder.contentName = (SimpleCHNTextView) view.findViewById(R.id.content_name);
            holder.contentIntro = (TextView) view.findViewById(R.id.content_intro);
            holder.hotImage = (ImageView) view.findViewById(R.id.hotImage);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        SniffingResourceGroup group = getItem(cur);

        // Visibility is set both ways because a recycled row still shows the previous item's label
        // state.
        if (group.isHot) {
            // 显示hot label
            holder.hotImage.setVisibility(View.VISIBLE);
        } else {
            // 隐藏hot label
            holder.hotImage.setVisibility(View.GONE);
        }

        ArrayList<SniffingResource> resources = group.resources;
        // Assumes the group has at least one resource; only the first one's name is shown.
        SniffingResource resource = resources.get(0);

        holder.contentName.setText(resource.resourceName);
        String siteHost = group.realUrl;
        // The string resource is formatted with the resource count and realUrl, for example 3 and
        // the site URL, and then parsed as HTML so markup in it is rendered.
        Spanned html = Html.fromHtml(getContext().getString(R.string.sniff_result_website_intro, resources.size(),
                siteHost));
        holder.contentIntro.setText(html);

        return view;

    }

    class ViewHolder {
        SimpleCHNTextView contentName;

        TextView contentIntro;
        
        ImageView hotImage;
    }

    @Override
    public void sortItem() {

    }

    @Override
    protected int getRowInAnimationResId() {
        return R.anim.swing_bottom_in;
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 150;
    }
}
