/*
 * When the hot search view asks for new keys, hides the keyboard on the search box first and then
 * has the fragment change the hot search keys.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.HotSearchView;

/**
 *  更换热词，收键盘
 */
class HotSearchBackListener implements HotSearchView.HotSearchChangeCallback {
    final SearchFragment fragment;

    HotSearchBackListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChangeKeys() {
        fragment.hideKeyboard(fragment.searchEdit);
        fragment.changeHotSearchKeys();
    }
}
