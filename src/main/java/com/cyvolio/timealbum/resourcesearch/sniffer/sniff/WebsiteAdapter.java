/*
 * Adapter for grouped website results. Each row shows one group with a hot marker, the name of its
 * first resource, and an intro built from the resource count and the group's url. It gives the
 * animated base adapter 150 as the per-item delay and a swing-in-from-bottom animation.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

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
import com.cyvolio.timealbum.resourcesearch.sniffer.widget.SimpleCHNTextView;

import java.util.ArrayList;

public class WebsiteAdapter extends ListBaseAdapter<SniffingResourceGroup>
{
	class WebsiteViewHolder
	{
		ImageView hotIcon;
		SimpleCHNTextView nameView;
		TextView introView;

		WebsiteViewHolder()
		{
		}
	}


	public WebsiteAdapter(Context context)
	{
		super(context);
		// The row list is created here; the base class's replaceAll, appendAll and add require it.
		items = new ArrayList<>();
	}

	@Override
	public void reload()
	{
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup viewgroup)
	{
		WebsiteViewHolder websiteviewholder;
		SniffingResourceGroup sniffingresourcegroup;
		SniffingResource sniffingresource;
		// A recycled row brings its holder in the tag, so views are looked up only on inflation.
		if (view == null)
		{
			websiteviewholder = new WebsiteViewHolder();
			view = LayoutInflater.from(getContext()).inflate(R.layout.sniff_result_website_item, null);
			websiteviewholder.nameView = (SimpleCHNTextView)view.findViewById(R.id.content_name);
			websiteviewholder.introView = (TextView)view.findViewById(R.id.content_intro);
			websiteviewholder.hotIcon = (ImageView)view.findViewById(R.id.hotImage);
			view.setTag(websiteviewholder);
		} else
		{
			websiteviewholder = (WebsiteViewHolder)view.getTag();
		}
		sniffingresourcegroup = getItem(position);
		// Both branches set visibility because a recycled row may still show the previous group's
		// marker.
		if (sniffingresourcegroup.isHot)
		{
			websiteviewholder.hotIcon.setVisibility(View.VISIBLE);
		} else
		{
			websiteviewholder.hotIcon.setVisibility(View.GONE);
		}
		// The group needs at least one resource; the cache manager skips empty groups when it
		// fills group caches.
		sniffingresource = sniffingresourcegroup.resources.get(0);
		websiteviewholder.nameView.setText(sniffingresource.resourceName);
		websiteviewholder.introView.setText(Html.fromHtml(getContext().getString(R.string.sniff_result_website_intro, new Object[] {
			Integer.valueOf(sniffingresourcegroup.resources.size()), sniffingresourcegroup.realUrl
		})));
		return view;
	}

	@Override
	protected long getDelayPerItem()
	{
		return 150L;
	}

	@Override
	protected int getAnimationResId()
	{
		return R.anim.swing_bottom_in;
	}
}
