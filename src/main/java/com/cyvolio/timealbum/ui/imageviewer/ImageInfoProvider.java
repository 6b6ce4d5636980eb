/*
 * Serializable source of viewer items; getItem takes an index relative to getOffsetFromStart,
 * which the pager adapter subtracts from pager positions.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Rect;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.io.Serializable;

public interface ImageInfoProvider extends Serializable {

	int getOffsetFromStart();

	int getCount();

	XLFileBase getItem(int i);

	void setCurrentIndex(int index);

	boolean canLoadMore();

	public abstract Rect getImageBounds(int position);
}
