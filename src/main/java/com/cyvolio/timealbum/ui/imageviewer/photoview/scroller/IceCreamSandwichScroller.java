/*
 * OverScroller-based scroller whose computeScrollOffset calls OverScroller directly, bypassing the
 * parent's scrollFinishPending step.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IceCreamSandwichScroller extends GingerbreadScroller {

	public IceCreamSandwichScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return scroller.computeScrollOffset();
	}
}
