/*
 * Opens ImageViewerActivity with no transition animation and hands it a file collection through a
 * static field rather than the Intent, so the viewer reads it back with
 * getImagePagerFileCollection. Every launch method overwrites that field before starting the
 * activity, and gc clears it.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.app.Activity;
import android.content.Intent;

public class ImagePagerHelper {
    /**
     * Holds one collection at a time; a second launch replaces the first.
     */
    private static ImagePagerFileCollection smImagePagerFileCollection = null;

    public static void showImage(Activity context, ImagePagerFileCollection fileCollection, int tagId) {
        smImagePagerFileCollection = fileCollection;
        Intent i = new Intent();
        i.putExtra("tagId", tagId);
        i.setClass(context, ImageViewerActivity.class);
        context.startActivity(i);
        // Passing 0 for both animations suppresses the open transition.
        context.overridePendingTransition(0,0);
    }
    
    /**
     * Passes only the toolbar flag as an extra, no tagId.
     */
    public static void showLoacalImagesForResult(Activity context, ImagePagerFileCollection fileCollection, boolean showToolBar, int requestCode) {
        smImagePagerFileCollection = fileCollection; 
        Intent i = new Intent();
        i.putExtra("EXTRA_SHOW_TOOL_BAR", showToolBar);
        i.setClass(context, ImageViewerActivity.class);
        context.startActivityForResult(i, requestCode);
        context.overridePendingTransition(0,0);
     }

    public static void showImage(Activity context, int requestCode, ImagePagerFileCollection fileCollection, int tagId) {
		smImagePagerFileCollection = fileCollection;
		Intent i = new Intent();
		i.putExtra("tagId", tagId);
		i.setClass(context, ImageViewerActivity.class);
		context.startActivityForResult(i, requestCode);
		context.overridePendingTransition(0, 0);
	}

    public static ImagePagerFileCollection getImagePagerFileCollection() {
        return smImagePagerFileCollection;
    }
    
    /**
     * Drops the static reference so the collection can be garbage-collected.
     */
    public static void gc() {
    	smImagePagerFileCollection = null;
    }
}
