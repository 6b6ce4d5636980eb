package com.cyvolio.sniffer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.sniffer.R;

/**
 * An icon beside (or above) a line of text telling what the sniffer is doing or found. The
 * children are inflated in onFinishInflate, so it is used from a layout.
 */
public class SniffStatusView extends LinearLayout {

    private ImageView iconView;
    private TextView tipsView;

    public SniffStatusView(Context context) {
        super(context);
    }

    public SniffStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sniff_statusview, this, true);
        iconView = (ImageView) findViewById(R.id.img_sniffstatusview_icon);
        tipsView = (TextView) findViewById(R.id.tv_sniffstatusview_tips);
    }

    public void setSniffStatusViewIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setSniffStatusViewTips(String tips) {
        tipsView.setText(tips);
    }
}
