/*
 * Handles a tap on a platform icon in the share dialog, taking the view's tag as the platform key.
 * For the four direct platforms with a single image or video (type 1), it shares straight through
 * ShareHelper's social service: a local XLFileItem by its file path, a local image by its cached
 * thumbnail, and any other file by a thumbnail looked up locally and, failing that, fetched from
 * the device, with ImageLoadListener finishing the share. Other types on those platforms go to
 * createShare, and any other tag opens SharedPreferenceActivity. The dialog is dismissed on every
 * path that returns.
 */
package com.cyvolio.timealbum.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.XLFileItem;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;

/**
 * 分享图标点击监听
 */
class ShareClickListener implements View.OnClickListener {
    final ShareHelper shareHelper;
    /**
     * Only index 0 is read, and only when type is 1, so type 1 requires at least one element.
     */
    final XLFileBase[] files;
    /**
     * 1 selects the single-file direct share; any other value goes to createShare on the direct
     * platforms.
     */
    final int type;
    final TABaseActivity activity;
    final Dialog dialog;
    /**
     * Passed on unchanged to createShare or SharedPreferenceActivity.
     */
    final String[] labels;
    /**
     * Only used when opening SharedPreferenceActivity.
     */
    final String message;

    ShareClickListener(ShareHelper shareHelper, XLFileBase[] files, int type,
                              TABaseActivity activity, Dialog dialog, String[] labels, String message) {
        this.shareHelper = shareHelper;
        this.files = files;
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
        this.labels = labels;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // 选择平台分享
        shareHelper.files = files;
        // Files and platform are stored on the shared helper so later steps, including
        // ImageLoadListener's constructor, read them; the tag must be non-null.
        shareHelper.selectedPlatform = view.getTag().toString();
        if (ShareHelper.WEIXIN_TYPE.equals(shareHelper.selectedPlatform)
                || ShareHelper.WEIXIN_CIRCLE_TYPE.equals(shareHelper.selectedPlatform)
                || ShareHelper.QQ_TYPE.equals(shareHelper.selectedPlatform)
                || ShareHelper.SINA_TYPE.equals(shareHelper.selectedPlatform)) {
            // The name check admits videos as well, and the branches below decide how each kind
            // becomes an image.
            if (type == 1 && FileTypeUtil.isImageOrVideo(files[0].getFileName())) {
                // 分享本地文件
                if (files[0] instanceof XLFileItem) {
                    // A local file is wrapped from its path, with no scaling.
                    UMImage image = new UMImage(activity, ((XLFileItem) files[0]).getFilePath());
                    // Without a social service the image is built but nothing is shared.
                    if (shareHelper.socialService != null) {
                        ShareHelper.fillDefaultShareContent(shareHelper.socialService, image)
                                .directShare((Context) activity, com.umeng.socialize.bean.SHARE_MEDIA
                                        .convertToEmun(shareHelper.selectedPlatform), (SocializeListeners.SnsPostListener) null);
                    }
                }
                // 分享本地缩略图
                else if (files[0].getFileType() == XLFileBase.FileType.XLFT_IMAGE) {
                    // The cast relies on the XLFT_IMAGE check above.
                    ImageFile file = (ImageFile) files[0];
                    Bitmap bitmap = shareHelper.loadThumbnail(file);
                    // With no cached thumbnail a wait hint is shown, and the dialog is closed here
                    // because the early return skips the final dismiss.
                    if (bitmap == null) {
                        activity.runOnUiThread(new ShowWaitHintTask(this));
                        dialog.dismiss();
                        return;
                    }
                    bitmap = shareHelper.scaleBitmap(bitmap);
                    UMImage image = new UMImage(activity, bitmap);
                    if (shareHelper.socialService != null) {
                        ShareHelper.fillDefaultShareContent(shareHelper.socialService, image)
                                .directShare((Context) activity, com.umeng.socialize.bean.SHARE_MEDIA
                                        .convertToEmun(shareHelper.selectedPlatform), (SocializeListeners.SnsPostListener) null);
                    }
                }
                // 分享远程缩略图
                else {
                    // Rebuilt against the current device by file id so the thumbnail lookup can
                    // run before any network fetch.
                    ImageFile file = new ImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), files[0].getFileId());
                    // 先在本地查找，如果没有查找到，就从网络加载
                    Bitmap bitmap = shareHelper.loadThumbnail(file);
                    if (bitmap == null) {
                        // On a cache miss the URL is built from the file's own device and path;
                        // the share then completes asynchronously in ImageLoadListener, after this
                        // method has already dismissed the dialog.
                        String url = shareHelper.buildShareUrl(files[0].getDevice(), files[0].getPath());
                        ImageLoader.getInstance().loadImage(url, new ImageLoadListener(this));
                    } else {
                        bitmap = shareHelper.scaleBitmap(bitmap);
                        UMImage image = new UMImage(activity, bitmap);
                        if (shareHelper.socialService != null) {
                            ShareHelper.fillDefaultShareContent(shareHelper.socialService, image)
                                    .directShare((Context) activity, com.umeng.socialize.bean.SHARE_MEDIA
                                            .convertToEmun(shareHelper.selectedPlatform), (SocializeListeners.SnsPostListener) null);
                        }
                    }
                }
            } else {
                // 其他情况创建分享
                shareHelper.createShare(7, false, null, labels);
            }
        } else {
            // Any other tag opens SharedPreferenceActivity with the message and labels.
            SharedPreferenceActivity.start(activity, message, labels);
        }
        // Reached by every branch except the missing-thumbnail return above.
        dialog.dismiss();
    }
}
