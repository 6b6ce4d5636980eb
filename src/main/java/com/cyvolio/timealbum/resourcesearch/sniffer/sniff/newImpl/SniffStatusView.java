/*
 * Compound status view that shows an icon and a tip text, with both children inflated from
 * layout_sniff_statusview.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class SniffStatusView extends RelativeLayout {
    private ImageView iconView;
    private TextView tipsView;

    public SniffStatusView(Context context) {
        super(context);
    }

    public SniffStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SniffStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the child layout into this view after the view itself is inflated. Android calls
     * onFinishInflate for views inflated from XML, so the setters below need that path to have
     * run, or their fields are null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_sniff_statusview, this, true);


        iconView = (ImageView) root.findViewById(R.id.img_sniffstatusview_icon);
        tipsView = (TextView) root.findViewById(R.id.tv_sniffstatusview_tips);
    }

    /**
     * Both setters forward to the child views found in onFinishInflate.
     */
    public void setSniffStatusViewIcon(int resId) {
        this.iconView.setImageResource(resId);
    }

    public void setSniffStatusViewTips(String tipStr) {
        this.tipsView.setText(tipStr);
    }
}
