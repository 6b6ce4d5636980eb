/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no
 * public registry serves. A small view with the menu behind the content: showing the menu slides
 * the content right (by the view's width less the behind offset) and the menu in with it; a
 * horizontal drag does the same when sliding is enabled, and a tap on the shifted content closes
 * the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Unlike the library's class, which extends RelativeLayout and also offers right-side and
 * two-sided menus, this is a plain ViewGroup with one menu on the left.
 */
public class SlidingMenu extends ViewGroup {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_MS = 250;
	private static final int MARGIN_DP = 48;

	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mFadeEnabled = true;
	private CanvasTransformer mBehindTransformer;
	private CanvasTransformer mAboveTransformer;
	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;
	private OnCloseListener mCloseListener;
	private OnClosedListener mClosedListener;

	private int mOffset;
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownOffset;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(mContent);
		applyOffset();
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// The menu is drawn first, under the content.
		addView(mMenu, 0);
		applyOffset();
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		// The mode is stored unchecked; the library throws IllegalArgumentException for a value
		// other than the three TOUCHMODE constants, while here any other value acts like
		// TOUCHMODE_MARGIN when the closed menu is dragged open.
		mTouchModeAbove = mode;
	}

	/** How much of the content stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	/** How far the menu moves for each pixel the content moves. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOffset();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mBehindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mAboveTransformer = transformer;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		// This flag changes only when a slide ends in settle, so during an animated slide it still
		// gives the old state; the library reports the target side as soon as the slide begins.
		return mMenuShowing;
	}

	public void showMenu(boolean animate) {
		slideTo(getMenuWidth(), animate);
	}

	public void showContent(boolean animate) {
		slideTo(0, animate);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null) {
			mContent.layout(0, 0, r - l, b - t);
		}
		if (mMenu != null) {
			mMenu.layout(0, 0, mMenu.getMeasuredWidth(), b - t);
		}
		if (mMenuShowing) {
			mOffset = getMenuWidth();
		}
		applyOffset();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == mMenu ? mBehindTransformer : mAboveTransformer;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		transformer.transformCanvas(canvas, getPercentOpen());
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFadeEnabled && mMenu != null && mOffset > 0 && mOffset < getMenuWidth()) {
			// The menu darkens as it slides out of view.
			int alpha = (int) (0xB4 * (1f - getPercentOpen()));
			canvas.save();
			canvas.clipRect(0, 0, mOffset, getHeight());
			canvas.drawColor(alpha << 24);
			canvas.restore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || mTouchModeAbove == TOUCHMODE_NONE && !mMenuShowing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDownOffset = mOffset;
				mDragging = false;
				// While the menu shows, the shifted content takes no touches of its own.
				return mMenuShowing && mDownX >= mOffset;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(dx)) {
					mDragging = true;
				}
				return mDragging;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return mMenuShowing && ev.getX() >= mOffset;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				if (!mDragging && Math.abs(dx) > mTouchSlop && canStartDrag(dx)) {
					mDragging = true;
				}
				if (mDragging) {
					cancelAnimation();
					mOffset = Math.max(0, Math.min(getMenuWidth(), mDownOffset + (int) dx));
					applyOffset();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// The side is chosen by position alone (open past half the menu width, closed
					// otherwise); the library also opens or closes on a fast fling.
					slideTo(mOffset > getMenuWidth() / 2 ? getMenuWidth() : 0, true);
				} else if (mMenuShowing) {
					// A tap on the content closes the menu.
					showContent(true);
				}
				return true;
			default:
				return true;
		}
	}

	private boolean canStartDrag(float dx) {
		if (mMenuShowing) {
			return dx < 0;
		}
		if (dx <= 0) {
			return false;
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN
				|| mDownX < MARGIN_DP * getResources().getDisplayMetrics().density;
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private float getPercentOpen() {
		int menuWidth = getMenuWidth();
		return menuWidth == 0 ? (mMenuShowing ? 1f : 0f) : Math.min(1f, mOffset / (float) menuWidth);
	}

	private void applyOffset() {
		if (mContent != null) {
			mContent.setTranslationX(mOffset);
		}
		if (mMenu != null) {
			mMenu.setTranslationX((mOffset - getMenuWidth()) * mBehindScrollScale);
			mMenu.setVisibility(mOffset > 0 || mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		}
		invalidate();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	private void slideTo(final int target, boolean animate) {
		cancelAnimation();
		final boolean opening = target > 0;
		if (opening && mOpenListener != null) {
			mOpenListener.onOpen();
		} else if (!opening && mCloseListener != null) {
			mCloseListener.onClose();
		}
		if (!animate || mOffset == target || getWidth() == 0) {
			mOffset = target;
			settle(opening);
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		// Every animated slide lasts the same 250 ms here, where the library sizes the settle time
		// by distance and fling speed.
		mAnimator.setDuration(ANIMATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Integer) animation.getAnimatedValue();
				applyOffset();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled) {
					mAnimator = null;
					mOffset = target;
					settle(opening);
				}
			}
		});
		mAnimator.start();
	}

	private void settle(boolean open) {
		mMenuShowing = open;
		applyOffset();
		if (open && mOpenedListener != null) {
			mOpenedListener.onOpened();
		} else if (!open && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	/** Changes how the menu or the content is drawn as the menu opens (0 closed, 1 open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}
}
