/*
 * Lets the image viewer keep a cache fragment's grid in step with the image being viewed.
 * onItemSelected scrolls the grid so the image's cell comes into view, and getThumbnailRect
 * reports that cell's on-screen bounds so an animation knows where to end. Both look the image up
 * through the fragment's findPosition, so the fragment's grid and data must match the viewer's
 * images.
 */
package com.cyvolio.timealbum.ui.cache;

import android.graphics.Rect;
import android.view.View;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;

/**
 * 幻灯片页面选择图片后，让 Fragment 内的 GridView 选中对应图片
 * 并进行动画时，回调这个 ImageActionListener，获取图片所在位置，计算动画终止位置
 */
class ImageCacheItemLocator implements ImageCollection.ImageActionListener {
    final ImageCacheFragment fragment;

    ImageCacheItemLocator(ImageCacheFragment imageCacheFragment) {
        fragment = imageCacheFragment;
    }

    @Override
    public void onItemSelected(XLFileBase image) {
        final int imageIndex = fragment.findPosition(image);
        final int firstPosition = fragment.gridView.getFirstVisiblePosition();
        final int lastPosition = fragment.gridView.getLastVisiblePosition();
        // Scrolls only when the image was found (index not negative) and its cell is outside the
        // visible range. For example, with cells 10 to 21 visible, index 30 jumps there and index
        // 15 does nothing.
        if (imageIndex >= 0 && (imageIndex < firstPosition || imageIndex > lastPosition)) {
            fragment.gridView.setSelection(imageIndex);
        }
    }

    @Override
    public Rect getThumbnailRect(XLFileBase image) {
        int imageIndex = fragment.findPosition(image);
        View view = fragment.getVisibleItemView(imageIndex);
        // When the fragment gives no view for the index, null is returned and no rectangle is
        // built.
        if (view == null) {
            return null;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location); // 被选中图片在屏幕上的位置
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        // The rectangle is in screen coordinates. For example, a 100 by 100 view at (20, 300)
        // gives (20, 300, 120, 400).
        return new Rect(left, top, right, bottom);
    }

}
