/*
 * When a hot site needs login, shows the need-login dialog on the fragment's activity through
 * DialogUtil.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;
import com.cyvolio.timealbum.tools.DialogUtil;

/**
 *  热门站点中需要登录时的回调
 */
class WebSiteDialogListener implements WebSiteView.OnLoginClickListener {
    final SearchFragment fragment;

    WebSiteDialogListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginClick() {
        DialogUtil.showNeedLoginDialog(fragment.activity);
    }
}
