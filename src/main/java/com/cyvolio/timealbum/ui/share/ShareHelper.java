/*
 * Shows a share dialog for one or more box files and, when a link is needed, asks CreateShareTask
 * for it and posts the finished text to a platform through the Umeng social service. share picks
 * the file type and calls showShareDialog, which stores the message in shareMessage and hands the
 * files, urls and dialog to one ShareClickListener. createShare records the waiting screen in
 * creatingActivity and registers this object on EventBus. onEventMainThread then takes that
 * screen, unregisters, and either shows the failure or sends the message followed by the links. A
 * link made before any dialog carries no message.
 */
package com.cyvolio.timealbum.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.net.response.rope.CreateShareEvent;
import com.cyvolio.timealbum.net.response.rope.CreateShareResponse;
import com.cyvolio.timealbum.net.task.rope.CreateShareTask;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Shares box files: a dialog offers the platforms. One picture or video goes to the platform
 * itself; anything else goes as a share link, made with a 7-day expiry, or with the expiry picked
 * in SharedPreferenceActivity.
 */
public class ShareHelper {

    public static final String WEIXIN_TYPE = "weixin";
    public static final String WEIXIN_CIRCLE_TYPE = "weixin_circle";
    public static final String QQ_TYPE = "qq";
    public static final String SINA_TYPE = "sina";

    private static final String DESCRIPTOR = "com.umeng.share";
    /**
     * The longer side of a shared picture, in pixels.
     */
    private static final int SHARE_IMAGE_SIZE = 600;

    /**
     * Type 1 is one file, whose picture can be shared as it is; type 2 is several.
     */
    private static final int TYPE_ONE_FILE = 1;
    private static final int TYPE_FILES = 2;

    /**
     * One service per helper, used both for the default content and for the direct share of a
     * created link.
     */
    final UMSocialService socialService;
    XLFileBase[] files;
    /**
     * Nothing in this class assigns it, yet onEventMainThread converts it to the target platform,
     * so it must be set before a CreateShareEvent arrives.
     */
    String selectedPlatform;

    /**
     * The screen that waits for the link being created; null while none is.
     */
    private TABaseActivity creatingActivity;
    /**
     * Text of the last dialog shown, kept so the link message in onEventMainThread can start with
     * it.
     */
    private String shareMessage;

    public ShareHelper() {
        socialService = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    public boolean share(XLFileBase file) {
        // A null file is refused with false, and no dialog is shown.
        if (file == null) {
            return false;
        }
        return showShareDialog(new XLFileBase[]{file}, TYPE_ONE_FILE);
    }

    public boolean share(List<XLFileBase> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return false;
        }
        // The type follows the list size: one element gives TYPE_ONE_FILE, and two or more give
        // TYPE_FILES.
        return showShareDialog(fileList.toArray(new XLFileBase[fileList.size()]),
                fileList.size() == 1 ? TYPE_ONE_FILE : TYPE_FILES);
    }

    /**
     * The share sheet that stands for the platforms answers nothing back, so no result is
     * awaited here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private boolean showShareDialog(XLFileBase[] shareFiles, int type) {
        Activity current = TimeAlbumApplication.getInstance().getCurrentActivity();
        // When the top activity is not a TABaseActivity, no dialog is shown and false tells the
        // caller that nothing happened.
        if (!(current instanceof TABaseActivity)) {
            return false;
        }
        TABaseActivity activity = (TABaseActivity) current;
        // urls is parallel to shareFiles, so urls[i] is the download address of shareFiles[i].
        String[] urls = new String[shareFiles.length];
        for (int i = 0; i < shareFiles.length; i++) {
            urls[i] = shareFiles[i].getDownloadUrl();
        }
        // One file gives its name; three files give cloud_share_files filled with the first file's
        // name and the count 3.
        String message = shareFiles.length == 1 ? shareFiles[0].getFileName()
                : activity.getString(R.string.cloud_share_files, shareFiles[0].getFileName(), shareFiles.length);
        // Each new dialog overwrites the message left by the one before.
        shareMessage = message;

        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_cloud_share);
        ViewGroup platforms = (ViewGroup) dialog.findViewById(R.id.ll_share_platforms);
        ShareClickListener listener = new ShareClickListener(this, shareFiles, type, activity, dialog, urls, message);
        // Every child of the platform row gets the same listener, so any view added to that layout
        // becomes a platform button.
        for (int i = 0; i < platforms.getChildCount(); i++) {
            platforms.getChildAt(i).setOnClickListener(listener);
        }
        dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(new DismissClickListener(dialog));
        dialog.show();
        // True only once the dialog is on screen.
        return true;
    }

    /**
     * The picture of an image file that is already loaded: the large thumbnail, else the small
     * one, from memory or from the image loader's disk cache; null when neither is.
     */
    public Bitmap loadThumbnail(XLFileBase file) {
        // Both caches belong to the image loader, so without an initialised loader there is
        // nothing to look in.
        if (file == null || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        // Each path type is tried in memory and then on disk before the next type, so a disk copy
        // of type 1 wins over a memory copy of type 2.
        for (int type = 1; type <= 2; type++) {
            String url = file.getPathByType(type);
            if (url == null || url.length() == 0) {
                // A file with no path of this type simply moves on to the next type.
                continue;
            }
            List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                    ImageLoader.getInstance().getMemoryCache());
            if (!bitmaps.isEmpty()) {
                // The memory cache can hold several sizes of one uri; the first one found is used.
                return bitmaps.get(0);
            }
            File cached = ImageLoader.getInstance().getDiskCache().get(url);
            if (cached != null && cached.exists()) {
                return BitmapFactory.decodeFile(cached.getPath());
            }
        }
        return null;
    }

    Bitmap scaleBitmap(Bitmap bitmap) {
        // Only the longer side is compared, so a 500 by 600 picture is returned as it is, the same
        // object.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= SHARE_IMAGE_SIZE) {
            return bitmap;
        }
        // For 1200 by 800 the scale is 600 / 1200 = 0.5, giving 600 by 400 with the aspect ratio
        // kept.
        float scale = (float) SHARE_IMAGE_SIZE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The address the box serves the file at.
     */
    String buildShareUrl(XLDevice device, String path) {
        return device.transformString(path);
    }

    /**
     * Returns the same service it was given, so calls can be chained.
     */
    static UMSocialService fillDefaultShareContent(UMSocialService service, UMImage image) {
        service.setShareContent(TimeAlbumApplication.getInstance().getString(R.string.umeng_share));
        service.setShareMedia(image);
        return service;
    }

    /**
     * Asks for share links to the urls; the link goes to the chosen platform once it is made.
     */
    void createShare(int expiredDays, boolean isSecret, String secret, String[] urls) {
        Activity current = TimeAlbumApplication.getInstance().getCurrentActivity();
        // Without a TABaseActivity on top, nothing is shown and no request is sent.
        if (!(current instanceof TABaseActivity)) {
            return;
        }
        TABaseActivity activity = (TABaseActivity) current;
        // The progress indicator is queued first, so the hide in the answer or in the catch always
        // comes after it.
        activity.runOnUiThread(new ShowCreatingShareTask(this, activity));
        try {
            // The screen is stored before the request, so the answer finds it.
            creatingActivity = activity;
            // The guard keeps repeated calls from registering twice, which EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            CreateShareTask.createShare(urls, expiredDays, isSecret, secret);
        } catch (RuntimeException e) {
            // logged out, or nothing to share
            creatingActivity = null;
            EventBus.getDefault().unregister(this);
            activity.runOnUiThread(new HideCreatingShareTask(this, activity));
            activity.runOnUiThread(new ShowCreateFailedTask(this, activity));
        }
    }

    public void onEventMainThread(CreateShareEvent event) {
        TABaseActivity activity = creatingActivity;
        // The screen is taken and cleared, and the handler unregistered, before the null check, so
        // even an answer nobody waits for ends the registration.
        creatingActivity = null;
        EventBus.getDefault().unregister(this);
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new HideCreatingShareTask(this, activity));
        CreateShareResponse response = event.getResponse();
        // The request fails if the event code, the response, its code or its link list is missing
        // or non-zero or empty.
        if (event.getCode() != 0 || response == null || response.getCode() != 0
                || response.getData() == null || response.getData().isEmpty()) {
            activity.runOnUiThread(new ShowCreateFailedTask(this, activity));
            return;
        }
        // A message "a.jpg" with links u1 and u2 gives "a.jpg u1 u2"; with no message the leading
        // space is trimmed away.
        StringBuilder links = new StringBuilder(shareMessage == null ? "" : shareMessage);
        for (CreateShareResponse.ShareEntity share : response.getData()) {
            links.append(' ').append(share.getShareUrl());
        }
        socialService.setShareContent(activity.getString(R.string.cloud_share_content, links.toString().trim()));
        // The media is cleared so that only the text is sent, with no image left over from
        // fillDefaultShareContent.
        socialService.setShareMedia(null);
        // With a null listener, the outcome of the post is not reported back here.
        socialService.directShare(activity, SHARE_MEDIA.convertToEmun(selectedPlatform),
                (SocializeListeners.SnsPostListener) null);
    }

    /**
     * Closes the dialog for the cancel button, and nothing else.
     */
    private static class DismissClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
