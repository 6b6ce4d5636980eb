/*
 * Binds groups of sniffed resources to list rows. Each row shows a hot marker, a name, an intro
 * line naming the search site and source page, and a resource count. The site name comes from the
 * host of the site URL stored in SnifferPreferences. Each row's view references are cached in a
 * ViewHolder on the row's tag.
 */
package com.cyvolio.sniffer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.sniffer.widget.SimpleCHNTextView;
import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

import java.net.MalformedURLException;
import java.net.URL;

class SniffResultWebsiteAdapter extends SnifferResultBaseAdapter<SniffingResourceGroup> {
    private Context mContext;
    private SnifferPreferences mSnifferPreferences;
    
    class ViewHolder {
        SimpleCHNTextView contentName;
        TextView contentIntro;
        TextView resourcesSize;
        ImageView hotImage;
    }

    public SniffResultWebsiteAdapter(Context ctx) {
        mContext = ctx;
        mSnifferPreferences = SnifferPreferences.instance(mContext);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sniff_optimize_sniff_result_website_item, parent, false);
            holder.contentName = (SimpleCHNTextView) convertView.findViewById(R.id.content_name);
            holder.contentIntro = (TextView) convertView.findViewById(R.id.content_intro);
            holder.resourcesSize = (TextView) convertView.findViewById(R.id.resources_size_text);
            holder.hotImage = (ImageView)convertView.findViewById(R.id.hotImage);
            convertView.setTag(holder);
        } 
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        SniffingResourceGroup item = getItem(position);
        if (item != null) {
            if (item.isHot) {
                holder.hotImage.setVisibility(View.VISIBLE);
            } else {
                holder.hotImage.setVisibility(View.GONE);
            }
            // An empty title falls back to the name of the group's first resource, which requires
            // the group's resource list to be non-empty at this point.
            if (TextUtils.isEmpty(item.title)) {
                SniffingResource firstResource =  item.resources.get(0);
                holder.contentName.setText(firstResource.resourceName);
            } else {
                holder.contentName.setText(item.title); 
            }
            
            String url = item.realUrl;
            String siteName = "";
            // The host is matched by suffix against four search sites to pick a display name, so
            // subdomains also match. Any other host, or a malformed stored URL, leaves the name
            // empty.
            try {
                URL tmpUrl = new URL(mSnifferPreferences.getSiteUrl());
                String host = tmpUrl.getHost();
                if (host.endsWith("baidu.com")) {
                    siteName = "百度";
                } else if (host.endsWith("so.com")) {
                    siteName = "360搜索";
                } else if (host.endsWith("sogou.com")) {
                    siteName = "搜狗搜索";
                } else if (host.endsWith("sm.cn")) {
                    siteName = "神马搜索";
                } 

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            
            // With an origin, the intro also gives its page number, and the origin's page URL
            // fills in when realUrl is empty. Without an origin, realUrl is shown as is, even if
            // empty.
            if (item.origin != null) {
                if (TextUtils.isEmpty(url)) {
                    url = item.origin.pageUrl;
                }

                holder.contentIntro.setText(mContext.getString(R.string.sniff_optimize_sniff_result_website_intro_1, siteName, item.origin.pageNo, url));
            } else {
                holder.contentIntro.setText(mContext.getString(R.string.sniff_optimize_sniff_result_website_intro_2, siteName, url));
            }

            // Counts above 999 are capped, so 1000 shows "999+" and 999 shows "999".
            holder.resourcesSize.setText((item.resources.size() > 999) ? "999+":String.valueOf(item.resources.size()));
        }

        return convertView;
    }

}
