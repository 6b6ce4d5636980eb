/*
 * Receives the home ad result. When the ad is usable, it shows the image in the fragment's ad view
 * and makes that view open the ad's link through AdClickListener.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.xzbmain.banner.GetHomeAdTask;

class HomeAdListener implements GetHomeAdTask.AdCallback {

    final XZBMainFragment fragment;

    HomeAdListener(XZBMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(int resultCode, String imgUrl,
                           String linkUrl, int type, int duration, boolean isNeedClose, String adId) {
        if (!isNeedClose) {
            return;
        }
        // An ad needs result code 0 and both URLs non-empty. Otherwise the ad view's visibility
        // stays as it was and is not hidden here.
        if (resultCode == 0 && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(linkUrl)) {
            fragment.adImageView.setVisibility(View.VISIBLE);
            DiskImageLoader.displayImage(imgUrl, fragment.adImageView, DiskImageLoader.imageDefaultOptions);
            fragment.adImageView.setOnClickListener(new AdClickListener(this, linkUrl));
        }
    }
}
