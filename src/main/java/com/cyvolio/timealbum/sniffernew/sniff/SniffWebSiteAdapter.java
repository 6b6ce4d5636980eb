/*
 * Adapter for sniff results grouped by site. Each row shows a hot marker when the group is
 * flagged, the name of the group's first resource, and an HTML-rendered intro made from the
 * sniff_result_website_intro string with the group's resource count and realUrl.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.content.Context;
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

import java.util.ArrayList;

public class SniffWebSiteAdapter extends SniffResultBaseAdapter<SniffingResourceGroup> {

    public SniffWebSiteAdapter(Context context) {
        super(context);
        mDataList = new ArrayList<SniffingResourceGroup>();
    }

    @Override
    public void sortItem() {

    }

    class ViewHolder {
        SimpleCHNTextView contentName;
        TextView contentIntro;
        ImageView hotImage;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused through the holder tag, and the hot marker's visibility is set on every
        // bind so a recycled row does not keep the previous group's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sniff_result_website_item, null);
            holder.contentName = (SimpleCHNTextView) convertView.findViewById(R.id.content_name);
            holder.contentIntro = (TextView) convertView.findViewById(R.id.content_intro);
            holder.hotImage = (ImageView) convertView.findViewById(R.id.hotImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SniffingResourceGroup resource = getItem(position);
        if (resource.isHot) {
            holder.hotImage.setVisibility(View.VISIBLE);
        } else {
            holder.hotImage.setVisibility(View.GONE);
        }
        // Each group must hold at least one resource, since the first one's name is shown and
        // get(0) throws on an empty list.
        SniffingResource realResource = resource.resources.get(0);
        holder.contentName.setText(realResource.resourceName);
        // The count and realUrl fill the string's format arguments, for example 3 and the page
        // address, before Html.fromHtml turns any markup in the result into styled text.
        holder.contentIntro.setText(Html.fromHtml(getContext().getString(R.string.sniff_result_website_intro,
                resource.resources.size(), resource.realUrl)));

        return convertView;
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
