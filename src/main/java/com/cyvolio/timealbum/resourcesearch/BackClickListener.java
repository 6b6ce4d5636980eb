/*
 * Closes the hosting activity when the fragment's left button is clicked.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SearchFragment fragment;
    BackClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
