/*
 * Stand-in for the Umeng social share SDK's service (com.umeng.socialize.controller.UMSocialService):
 * it holds the text and image to share and hands them to Android's share sheet, where the user
 * picks the app for the platform.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class UMSocialService {

	private String mShareContent;
	private UMImage mShareImage;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMImage image) {
		mShareImage = image;
	}

	/** Shares the content and image through Android's share sheet. */
	@SuppressWarnings("deprecation")
	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (!TextUtils.isEmpty(mShareContent)) {
			send.putExtra(Intent.EXTRA_TEXT, mShareContent);
		}
		Uri imageUri = null;
		if (mShareImage != null) {
			try {
				// Other apps read the picture from the media store, not from this app's files.
				String inserted = mShareImage.getBitmap() != null
						? MediaStore.Images.Media.insertImage(context.getContentResolver(), mShareImage.getBitmap(), "share", null)
						: MediaStore.Images.Media.insertImage(context.getContentResolver(), mShareImage.getFilePath(),
								new File(mShareImage.getFilePath()).getName(), null);
				if (inserted != null) {
					imageUri = Uri.parse(inserted);
				}
			} catch (Exception e) {
				imageUri = null;
			}
		}
		if (imageUri != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, imageUri);
		}
		Intent chooser = Intent.createChooser(send, platform != null ? platform.toString() : null);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
		if (listener != null) {
			listener.onComplete(platform, 200);
		}
	}
}
