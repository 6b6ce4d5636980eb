/*
 * Receives the image loader's callbacks for a remote thumbnail that ShareClickListener could not
 * find locally, and finishes the share from there. Each callback hands UI work to the activity's
 * UI thread through a small Runnable: show the loading indicator on start, hide it on complete or
 * cancel, and hide it and toast on failure. On completion it scales the bitmap through
 * ShareHelper, wraps it as a UMImage, fills the default share content and shares directly with no
 * post listener.
 */
package com.cyvolio.timealbum.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 远程缩略图加载监听
 */
class ImageLoadListener implements ImageLoadingListener {
    /**
     * Source of the activity and the ShareHelper that every callback uses.
     */
    final ShareClickListener clickListener;

    private final com.umeng.socialize.bean.SHARE_MEDIA platform;

    ImageLoadListener(ShareClickListener clickListener) {
        this.clickListener = clickListener;
        this.platform = com.umeng.socialize.bean.SHARE_MEDIA
                .convertToEmun(clickListener.shareHelper.selectedPlatform);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // 加载开始
        clickListener.activity.runOnUiThread(new ShowLoadingTask(this));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // 加载失败
        clickListener.activity.runOnUiThread(new ShowLoadFailedTask(this));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // 加载完成
        clickListener.activity.runOnUiThread(new HideLoadingOnCompleteTask(this));
        // The platform was taken when this listener was created, so a later click on another
        // platform does not change the target. With a null socialService, the indicator closes
        // but nothing is shared.
        if (clickListener.shareHelper.socialService != null) {
            // Scaled the same way as the local thumbnail paths in ShareClickListener before
            // wrapping.
            bitmap = clickListener.shareHelper.scaleBitmap(bitmap);
            UMImage image = new UMImage(clickListener.activity, bitmap);
            ShareHelper.fillDefaultShareContent(clickListener.shareHelper.socialService, image)
                    .directShare((Context) clickListener.activity, platform, (SocializeListeners.SnsPostListener) null);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // 加载取消
        clickListener.activity.runOnUiThread(new HideLoadingOnCancelTask(this));
    }
}
