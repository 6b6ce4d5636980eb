/*
 * Shows a loading indicator that inflates its layout into itself, starts spinning the image in
 * that layout as soon as it is built, and lets callers change the text through setMessage.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;

public class LoadingView extends RelativeLayout {

    ImageView loadingImage;
    TextView messageView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by the three-argument constructor, which the other two delegate to, so every way of
     * creating the view inflates the layout and starts the spin at once.
     */
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.timeline_loading_view, this, true);
        loadingImage = ButterKnife.findById(view, R.id.loading_image);
        messageView = ButterKnife.findById(view, R.id.textView);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        messageView = (TextView) view.findViewById(R.id.textView);
        startRotation();
    }

    /**
     * Turns the image from 0 to 359 degrees every 2000 ms and restarts forever. The turn pivots
     * about a point 18 dp right of and 18 dp below the image's top-left corner. The AnimationSet
     * is built with true, so it shares its linear interpolator with the rotation and the speed
     * stays constant.
     */
    public void startRotation() {
        RotateAnimation animation = new RotateAnimation(0, 359, DimenUtil.dpToPx(18), DimenUtil.dpToPx(18));
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);

        AnimationSet as = new AnimationSet(true);
        as.setInterpolator(new LinearInterpolator());
        as.addAnimation(animation);
        loadingImage.startAnimation(as);
    }

    public void setMessage(String message){
        messageView.setText(message);
    }
}
