/*
 * Forwards grid item clicks to the image cache fragment's onItemClick, passing only the clicked
 * view and its position; the parent and the row id are dropped.
 */
package com.cyvolio.timealbum.ui.cache;

import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ImageCacheFragment fragment;

    ImageItemClickListener(ImageCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onItemClick(view, position);
    }
}
