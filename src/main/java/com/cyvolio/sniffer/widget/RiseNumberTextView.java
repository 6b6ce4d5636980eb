package com.cyvolio.sniffer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvolio.sniffer.R;

/**
 * 数字播放控件
 */
public class RiseNumberTextView extends TextView {

  private long mDuration = 1500L;
  private float mSpeed = 1;//每个数字的毫秒数

  private int          mTimeType      = 1;
  private ValueAnimator mAnimator;
  EndListener mEndListener   = null;
  int         mCurrentNumber = 0;
  int         mToNumber;
  int         mFromNumber;

  private static final int TIME_DURATION_MIN      = 300;
  private static final int TIME_DURATION_DEFAULT  = 1500;
  private static final int TIME_DURATION_MAX      = 3000;
  private static final int TIME_SPEED_DEFAULT     = 1;//变化速度默认为1ms/number
  public static final  int TIME_TYPE_DURATION     = 1;
  public static final  int TIME_TYPE_SPEED        = 2;

  private String mNumberPrefix = "";
  private CharSequence mNumberSuffix = "";
  private String mInitText = "";

  public RiseNumberTextView(Context context) {
    super(context);
  }


  public RiseNumberTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  static final int sizeTable[] = { 9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE };

  private long calcDuration(){
    long defaultDuration = TIME_DURATION_DEFAULT;
    if (mTimeType == TIME_TYPE_SPEED){
      // Speed mode: |to - from| × ms per number, e.g. 0 to 500 at 1 ms gives 500 ms.
      defaultDuration = (long) (Math.abs(mToNumber - mFromNumber)*mSpeed);
    }else
    if (mTimeType == TIME_TYPE_DURATION){
      defaultDuration = mDuration;
    }

    // Either mode is clamped to 300–3000 ms; 5000 becomes 3000 and 100 becomes 300.
    if (defaultDuration > TIME_DURATION_MAX){
      defaultDuration = TIME_DURATION_MAX;

    }else if (defaultDuration < TIME_DURATION_MIN){
      defaultDuration = TIME_DURATION_MIN;

    }
    return defaultDuration;
  }


  private void runInt(){
    ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
    anim.setDuration(calcDuration());

    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Linear step from mFromNumber to mToNumber, truncated by the int cast; e.g. from 10 to 30
        // at fraction 0.5 shows 20. mToNumber is read on every frame, so changing it mid-run
        // changes where this animation ends.
        mCurrentNumber = mFromNumber+(int) (animation.getAnimatedFraction() * (mToNumber - mFromNumber));
        setNumberText(mCurrentNumber);
        // The last frame shows the exact target and makes it the next start, so a later animation
        // carries on from here.
        if (animation.getAnimatedFraction() >= 1.0f){
          mCurrentNumber = mToNumber;
          mFromNumber = mCurrentNumber;
          setNumberText(mToNumber);
          if (mEndListener!=null){
            mEndListener.onEndFinish();
          }
        }
      }
    });
    anim.start();
    mAnimator = anim;
  }

  public void setNumberText(int number){
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(mNumberPrefix);
    int startIndex = builder.length();
    builder.append(number+"");
    int endIndex = builder.length();
    // Only the digits get the color; prefix and suffix keep the view's own color.
    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.global_text_color_4)),startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.append(mNumberSuffix);
    setText(builder);
  }

  public void start(){
    // Cancels any previous animator so two animators never write the text at once.
    stop();
    runInt();
  }

  public void setToNumber(int number){
    mToNumber = number;
  }
  public void setFromNumber(int number){
    mFromNumber = number;
  }


  public void setDuration(long duration){
    if (duration < 0L) {
      duration = TIME_DURATION_DEFAULT;
    }
    mDuration = duration;
    mTimeType = TIME_TYPE_DURATION;
  }
  public void setOnEnd(EndListener callBack){
    mEndListener = callBack;
  }

  public interface EndListener {
    void onEndFinish();
  }

  /**
   * 设置动画播放速度
   * @param speed ms/number
   */
  public void setSpeed(float speed){
    // A negative speed resets to 1 ms/number but leaves the time type as it was.
    if (speed < 0){
      mSpeed = 1.0f;
    }else{
      mSpeed = speed;
      mTimeType = TIME_TYPE_SPEED;
    }

  }
  public void setTimeType(int type){
    mTimeType = type;
  }

  public void stop(){
    if (mAnimator !=null && mAnimator.isStarted()){
      mAnimator.cancel();
    }
  }

  public void setNumberPrefix(String str) {
    mNumberPrefix = str == null ? "" : str;
  }

  public void setNumberSuffix(CharSequence str) {
    mNumberSuffix = str == null ? "" : str;
  }

  public void animatorTo(int toNumber) {
    if (toNumber != mCurrentNumber) {
      // A lower target resets from and current to 0 and drops the end listener, so the count
      // restarts from zero.
      if (toNumber < mCurrentNumber) {
        resetPrevAnimation();
      }
      mToNumber = toNumber;
      // While an animation is running, only the target is updated and no new animator is started.
      if (mAnimator == null || !mAnimator.isStarted()) {
        start();
      }
    }
  }

  public void newAnimatorTo(int toNumber) {
    resetPrevAnimation();
    animatorTo(toNumber);
  }

  public void initText() {
    setText(mInitText);
  }

  public void setInitText(String text) {
    mInitText = text;
  }

  public void resetPrevAnimation() {
    mToNumber = 0;
    mFromNumber = 0;
    mCurrentNumber = 0;
    mEndListener = null;
    if (mAnimator != null && mAnimator.isRunning()) {
      mAnimator.cancel();
    }
    mAnimator = null;
  }
}
