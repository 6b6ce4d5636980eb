/*
 * A ViewPager whose swiping can be switched off: while paging is disabled, touch handling and
 * touch interception both return false without reaching ViewPager, so swipes neither turn pages
 * nor take touches from child views.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	  /**
	   * Starts true in the constructor, so the pager behaves like a plain ViewPager until
	   * setPagingEnabled(false).
	   */
	  private boolean pagingEnabled;

	  public CustomViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.pagingEnabled = true;
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	    if (this.pagingEnabled) {
	      return super.onTouchEvent(event);
	    }

	    return false;
	  }

	  @Override
	  public boolean onInterceptTouchEvent(MotionEvent event) {
	    if (this.pagingEnabled) {
	      return super.onInterceptTouchEvent(event);
	    }

	    return false;
	  }

	  public void setPagingEnabled(boolean enabled) {
	    this.pagingEnabled = enabled;
	  }
	}
