/*
 * A WebView subclass whose constructors only delegate to the platform ones and whose touch
 * handling adds one step.
 */
package com.cyvolio.timealbum.web.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class XLWebView extends WebView {

    public XLWebView(Context context) {
        super(context);
    }

    public XLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XLWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XLWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN, reports a scroll change with identical old and new offsets at the
        // current position before normal touch handling, so scroll-change handling runs at each
        // touch start without the view moving.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
           this.onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());
        }
        return super.onTouchEvent(event);
    }
    
}
