/*
 * Click handler for the home ad image: it records a stat event named by a string resource, then
 * opens the ad's link in BannerAdWebViewActivity, reaching the fragment through HomeAdListener for
 * both steps.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.xzbmain.banner.BannerAdWebViewActivity;

import java.util.Map;

class AdClickListener implements View.OnClickListener {

    final HomeAdListener parent;
    final String url;

    AdClickListener(HomeAdListener parent, String url) {
    	this.parent = parent;
    	this.url = url;
    }

	@Override
	public void onClick(View v) {
		StatEvents.clickEvent(parent.fragment.getString(R.string.stat_main_ad_pic), (Map) null);
		BannerAdWebViewActivity.launch(parent.fragment.getActivity(), url);
	}

}
