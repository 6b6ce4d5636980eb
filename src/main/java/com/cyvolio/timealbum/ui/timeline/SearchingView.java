/*
 * Shows a searching animation of three views spinning about a shared pivot at different speeds,
 * with a text line set through setText. The three animations are built once while the view is
 * created. startAnimations runs them and stopAnimations clears them from the circles. A pre-draw
 * listener built with this view is registered on the view tree during creation.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;

public  class SearchingView extends RelativeLayout {

    private View circle1;
    private View circle2;
    private View circle3;
    private TextView textView;

    AnimationSet circle1Animation;
    AnimationSet circle2Animation;
    AnimationSet circle3Animation;

    public SearchingView(Context context) {
        this(context, null);
    }

    public SearchingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.timeline_searching_view, this, true);
        circle1 = view.findViewById(R.id.circle1);
        circle2 = view.findViewById(R.id.circle2);
        circle3 = view.findViewById(R.id.circle3);
        textView = (TextView) view.findViewById(R.id.textView);
        // The periods are 1000, 2000 and 3000 ms, so the first circle turns three times as fast as
        // the third.
        circle1Animation = createCircleAnimation(circle1, 1000);
        circle2Animation = createCircleAnimation(circle2, 2000);
        circle3Animation = createCircleAnimation(circle3, 3000);


        getViewTreeObserver().addOnPreDrawListener(new StartAnimationsPreDrawListener(this));
    }


    /**
     * Builds an endless 0 to 359 degree turn about the point 73 dp right of and 73 dp below a
     * circle's top-left corner. The set is built with true, so it shares its linear interpolator
     * and the turn rate stays constant.
     */
    private AnimationSet createCircleAnimation(View v, int duration){
        RotateAnimation animation = new RotateAnimation(0, 359, DimenUtil.dpToPx(73), DimenUtil.dpToPx(73));
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);

        AnimationSet as = new AnimationSet(true);
        as.setInterpolator(new LinearInterpolator());
        as.addAnimation(animation);
        return  as;
    }


    /**
     * Starts the same prebuilt sets each time, so repeated calls reuse them rather than creating
     * new animations.
     */
    public void startAnimations(){
        circle1.startAnimation(circle1Animation);
        circle2.startAnimation(circle2Animation);
        circle3.startAnimation(circle3Animation);
    }

    /**
     * Clearing leaves the sets built, so a later startAnimations can run them again.
     */
    public void stopAnimations() {
        circle1.clearAnimation();
        circle3.clearAnimation();
        circle2.clearAnimation();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

}
