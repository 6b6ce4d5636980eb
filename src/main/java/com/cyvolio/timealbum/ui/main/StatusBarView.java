/*
 * Status strip showing a tip text and an optional close button. showTip sets the text, listener
 * and tag together, and shows the close button only when the tag is non-null. Taps on the whole
 * strip and on the close button go to two separate click listener objects, each built with this
 * view.
 */
package com.cyvolio.timealbum.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * 有用的提示View
 */
public class StatusBarView extends LinearLayout {
    public interface OnTipListener {
        void onTipClick(View view, Object tag);

        void onTipClose(View view, Object tag);
    }

    public final static int TIP_STYLE_1 = 1;
    public final static int TIP_STYLE_2 = 2;
    public final static int TIP_STYLE_3 = 3;
    public final static int TIP_STYLE_4 = 4;
    public final static int TIP_STYLE_5 = 5;

    /**
     * Package-private, like tipListener, so other classes in this package, such as the click
     * listeners built in initViews, can read it.
     */
    Object tipTag;
    private ImageView tipImageView;
    private TextView statusText;
    private ImageView closeButton;

    OnTipListener tipListener = null;

    public StatusBarView(Context context) {
        // Both shorter constructors delegate to the three-argument one, so every construction path
        // inflates the layout exactly once.
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Replaces only the listener; the text and tag stay, and the next showTip overwrites the
     * listener again.
     */
    public void setHandlerTipListener(OnTipListener l) {
        this.tipListener = l;
    }

    public TextView getStatusText() {
        return this.statusText;
    }

    public ImageView getTipImage() {
        return this.tipImageView;
    }

    private void initViews() {
        // 提示
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.main_statusbar_view, this, true);

        statusText = (TextView) v.findViewById(R.id.statusText);
        tipImageView = (ImageView) v.findViewById(R.id.tipImage);
        closeButton = (ImageView) v.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new StatusBarSecondaryClickListener(this));
        v.setOnClickListener(new StatusBarPrimaryClickListener(this));
    }

    public void showTip(String tipText, Object tipTag, OnTipListener listener) {
        statusText.setText(tipText);
        this.tipListener = listener;
        this.tipTag = tipTag;
        if (null == tipTag) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }
}
