/*
 * Binds groups of sniffed resources to rows that show a title, a hot badge, an intro line and the
 * group's resource count. The intro names a search-site label, which is worked out on every bind
 * from the host of the configured site URL. Which intro template is used depends on whether the
 * group carries origin data.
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

class WebsiteResultAdapter extends ListAdapterBase<SniffingResourceGroup> {
	private Context context;
	/**
	 * Supplies the site URL whose host chooses the search label.
	 */
	private SnifferPreferences settings;

	public WebsiteResultAdapter(Context context) {
		this.context = context;
		this.settings = SnifferPreferences.getInstance(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		WebsiteViewHolder holder;
		if (contentView == null) {
			holder = new WebsiteViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.sniff_optimize_sniff_result_website_item, parent, false);
			holder.contentName = (SimpleCHNTextView) contentView.findViewById(R.id.content_name);
			holder.contentIntro = (TextView) contentView.findViewById(R.id.content_intro);
			holder.resourcesSize = (TextView) contentView.findViewById(R.id.resources_size_text);
			holder.hotImage = (ImageView) contentView.findViewById(R.id.hotImage);
			contentView.setTag(holder);
		} else {
			holder = (WebsiteViewHolder) contentView.getTag();
		}
		SniffingResourceGroup item = getItem(position);
		if (item != null) {
			if (item.isHot) {
				holder.hotImage.setVisibility(View.VISIBLE);
			} else {
				holder.hotImage.setVisibility(View.GONE);
			}
			// A blank title falls back to the first resource's name, so such a group must hold at
			// least one resource.
			if (TextUtils.isEmpty(item.title)) {
				SniffingResource resource = item.resources.get(0);
				holder.contentName.setText(resource.resourceName);
			} else {
				holder.contentName.setText(item.title);
			}
			String url = item.realUrl;
			String search = "";
			// Host suffixes map to fixed labels; an unmatched host, or a malformed site URL,
			// leaves the label empty, and a malformed URL also prints its stack trace.
			try {
				String host = new URL(settings.getSiteUrl()).getHost();
				if (host.endsWith("baidu.com")) {
					search = "百度";
				} else if (host.endsWith("so.com")) {
					search = "360搜索";
				} else if (host.endsWith("sogou.com")) {
					search = "搜狗搜索";
				} else if (host.endsWith("sm.cn")) {
					search = "神马搜索";
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (item.origin != null) {
				// The real URL is preferred; an empty one falls back to the origin's page URL,
				// which is shown with the origin's page number.
				String pageUrl = TextUtils.isEmpty(url) ? item.origin.pageUrl : url;
				holder.contentIntro.setText(context.getString(R.string.sniff_optimize_sniff_result_website_intro_1,
						search, item.origin.pageNo, pageUrl));
			} else {
				holder.contentIntro.setText(context.getString(R.string.sniff_optimize_sniff_result_website_intro_2,
						search, url));
			}
			// Counts above 999 are capped: 1,200 resources show 999+, while exactly 999 shows 999.
			holder.resourcesSize.setText(item.resources.size() > 999 ? "999+" : String.valueOf(item.resources.size()));
		}
		return contentView;
	}

	class WebsiteViewHolder {
		ImageView hotImage;
		SimpleCHNTextView contentName;
		TextView contentIntro;
		TextView resourcesSize;
	}
}
