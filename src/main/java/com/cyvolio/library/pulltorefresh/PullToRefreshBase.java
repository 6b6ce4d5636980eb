/*
 * Runs a state machine over State, and setState is where each state's handler runs.
 * onInterceptTouchEvent catches a drag and onTouchEvent follows it through pullEvent, which
 * scrolls this LinearLayout by half the finger's travel and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Release enters REFRESHING or goes back to RESET. The wrapped view sits in a
 * FrameLayout between the header and footer, which negative padding hides. SmoothScrollRunnable
 * animates every scroll and calls the refresh listener once the layout is in place. mMode fixes
 * which ends may pull; mCurrentMode holds the end of the current pull.
 */
package com.cyvolio.library.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvolio.library.pulltorefresh.internal.LoadingLayout;
import com.cyvolio.timealbum.R;

/**
 * A view that wraps a scrollable view (list, grid, ...) and lets the user pull it past its start
 * (or end) to refresh. The header and footer loading layouts sit outside the view's padding, so
 * pulling scrolls this view to reveal them; releasing beyond the header's height starts a refresh,
 * which calls the listener and lasts until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Divides both finger travel and view size: a 100-pixel drag scrolls 50 pixels, and the
	 * furthest pull is half the view's height or width.
	 */
	static final float FRICTION = 2.0f;
	public static final int SMOOTH_SCROLL_DURATION_MS = 200;
	public static final int SMOOTH_SCROLL_LONG_DURATION_MS = 325;

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionX, mInitialMotionY;

	/**
	 * True from the move that passes the touch slop until the finger lifts or the state resets;
	 * while it is true, every event goes to onTouchEvent.
	 */
	private boolean mIsBeingDragged = false;
	private State mState = State.RESET;
	private Mode mMode = Mode.getDefault();
	/**
	 * The end the current or last pull used; for BOTH it is set per gesture, for other modes it
	 * equals mMode from updateUIForMode.
	 */
	private Mode mCurrentMode;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;

	/**
	 * When true, a refresh holds the loading layout in view and calls the listener once the scroll
	 * has finished.
	 */
	private boolean mShowViewWhileRefreshing = true;
	private boolean mScrollingWhileRefreshingEnabled = false;
	/**
	 * When true, a drag must move further along the pull axis than across it to count as a pull.
	 */
	private boolean mFilterTouchEvents = true;
	private boolean mOverScrollEnabled = true;

	private Interpolator mScrollAnimationInterpolator;
	private AnimationStyle mLoadingAnimationStyle = AnimationStyle.getDefault();

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/**
	 * The scroll animation that is running; starting another one stops this one first.
	 */
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		mLoadingAnimationStyle = animStyle;
		init(context, null);
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	/**
	 * The proxy reaching both the header and the footer layout.
	 */
	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * Layouts for an end the mode does not show are left out, so the proxy of a PULL_FROM_END view
	 * reaches only the footer.
	 */
	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart && mMode.showHeaderLoadingLayout()) {
			proxy.addLayout(mHeaderLayout);
		}
		if (includeEnd && mMode.showFooterLoadingLayout()) {
			proxy.addLayout(mFooterLayout);
		}
		return proxy;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isPullToRefreshEnabled() {
		return mMode.permitsPullToRefresh();
	}

	public final boolean isPullToRefreshOverScrollEnabled() {
		return mOverScrollEnabled;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// With pulling disabled, every event passes through to the wrapped view.
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		final int action = event.getAction();
		// A lifted or cancelled finger always ends the drag and leaves the event to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, the rest of the gesture goes straight to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// While refreshing the touch stays here unless scrolling is allowed then.
				if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
					return true;
				}
				if (isReadyForPull()) {
					final float y = event.getY(), x = event.getX();
					final float diff, oppositeDiff, absDiff;
					if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
						diff = x - mLastMotionX;
						oppositeDiff = y - mLastMotionY;
					} else {
						diff = y - mLastMotionY;
						oppositeDiff = x - mLastMotionX;
					}
					absDiff = Math.abs(diff);
					// Example: with a touch slop of 8, a 10-pixel downward move with 3 pixels
					// sideways qualifies; with 12 pixels sideways it does not, while filtering is
					// on.
					if (absDiff > mTouchSlop && (!mFilterTouchEvents || absDiff > Math.abs(oppositeDiff))) {
						// A positive diff is a move down or right, which pulls the header; whether
						// the content is at that end comes from the subclass.
						if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							// Only BOTH needs the end recorded per gesture; other modes keep
							// mCurrentMode as updateUIForMode set it.
							if (mMode == Mode.BOTH) {
								mCurrentMode = Mode.PULL_FROM_START;
							}
						} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							if (mMode == Mode.BOTH) {
								mCurrentMode = Mode.PULL_FROM_END;
							}
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (isReadyForPull()) {
					// The initial point is the origin that pullEvent measures the whole pull from.
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					mIsBeingDragged = false;
				}
				break;
			}
		}
		// Returning true takes the rest of the gesture away from the wrapped view.
		return mIsBeingDragged;
	}

	/**
	 * Ends the refresh: the loading layout scrolls away and the state returns to RESET.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	/**
	 * Returns the view to its resting state at once, refreshing or not, without calling a
	 * listener.
	 */
	public final void reset() {
		if (mState != State.RESET) {
			setState(State.RESET);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		// During a refresh that forbids scrolling, touches are swallowed here, so the wrapped view
		// stays still.
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		// Edge flags mark a touch that starts at a screen edge; such downs are left alone.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// Claiming the down makes the gesture's later moves arrive here.
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Released past the header's height with someone listening: refresh.
					if (mState == State.RELEASE_TO_REFRESH
							&& (null != mOnRefreshListener || null != mOnRefreshListener2)) {
						// true makes onRefreshing scroll the layout fully into view before the
						// listener runs.
						setState(State.REFRESHING, true);
						return true;
					}
					// A drag made during a refresh springs back to zero while the state stays
					// refreshing.
					if (isRefreshing()) {
						smoothScrollTo(0);
						return true;
					}
					// A release before the release point, or with no listener set, returns the
					// view to rest.
					setState(State.RESET);
					return true;
				}
				break;
			}
		}
		return false;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			// The layouts are re-added and re-padded only when the mode really changes.
			mMode = mode;
			updateUIForMode();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// The two listener kinds exclude each other; setting one clears the other.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Shows the refreshing state and calls the listener, as a completed pull would.
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		// Ignored while already refreshing, so the listener is not called twice.
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
		LoadingLayout layout = new LoadingLayout(context, mode);
		// Stays hidden until setHeaderScroll first scrolls towards it.
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected final LoadingLayout getFooterLayout() {
		return mFooterLayout;
	}

	protected final int getFooterSize() {
		// The pull distance beyond which pullEvent switches to RELEASE_TO_REFRESH, and where a
		// refresh holds the footer.
		return mFooterLayout.getContentSize();
	}

	protected final LoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	protected final int getHeaderSize() {
		return mHeaderLayout.getContentSize();
	}

	/**
	 * Subclasses may change the length of the scroll animations by overriding this.
	 */
	protected int getPullToRefreshScrollDuration() {
		return SMOOTH_SCROLL_DURATION_MS;
	}

	protected final FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	/** Whether the wrapped view is scrolled to its end, so a pull from the end may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Whether the wrapped view is scrolled to its start, so a pull from the start may begin. */
	protected abstract boolean isReadyForPullStart();

	protected void onPullToRefresh() {
		// Only the pulled end shows the pulling look.
		if (mCurrentMode == Mode.PULL_FROM_END) {
			mFooterLayout.pullToRefresh();
		} else {
			mHeaderLayout.pullToRefresh();
		}
	}

	protected void onRefreshing(final boolean doScroll) {
		// Every layout the mode shows takes the refreshing look, not only the one that was pulled.
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.refreshing();
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.refreshing();
		}
		if (doScroll) {
			if (mShowViewWhileRefreshing) {
				OnSmoothScrollFinishedListener listener = new OnSmoothScrollFinishedListener() {
					@Override
					public void onSmoothScrollFinished() {
						callRefreshListener();
					}
				};
				// MANUAL_REFRESH_ONLY shows only a footer, so it scrolls towards the end as well.
				if (mCurrentMode == Mode.PULL_FROM_END || mCurrentMode == Mode.MANUAL_REFRESH_ONLY) {
					smoothScrollTo(getFooterSize(), listener);
				} else {
					// Example: a header 120 pixels in size scrolls to -120, fully in view.
					smoothScrollTo(-getHeaderSize(), listener);
				}
			} else {
				smoothScrollTo(0);
			}
		} else {
			// Without a scroll, the listener is called at once.
			callRefreshListener();
		}
	}

	protected void onReleaseToRefresh() {
		if (mCurrentMode == Mode.PULL_FROM_END) {
			mFooterLayout.releaseToRefresh();
		} else {
			mHeaderLayout.releaseToRefresh();
		}
	}

	protected void onReset() {
		// Clears a drag that is still marked, so the next gesture starts fresh.
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		// Scrolling to 0 animates the layout away, and setHeaderScroll hides both layouts once the
		// scroll reaches 0.
		smoothScrollTo(0);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both sizes depend on this view's width or height, so they are worked out again on every
		// size change.
		refreshLoadingViewsSize();
		refreshRefreshableViewSize(w, h);
		// Changing the sizes during a layout pass needs another one.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	/**
	 * Makes the loading layouts as big as the furthest pull and hides them behind negative padding.
	 */
	protected final void refreshLoadingViewsSize() {
		// Example: a view 1000 pixels high has a furthest pull of 500, so the layouts get 600,
		// which is 20 percent beyond it.
		final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
		// Paddings across the pull axis keep their values; those along it are replaced.
		int pLeft = getPaddingLeft(), pTop = getPaddingTop(), pRight = getPaddingRight(), pBottom = getPaddingBottom();
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			if (mMode.showHeaderLoadingLayout()) {
				mHeaderLayout.getLayoutParams().width = maximumPullScroll;
				mHeaderLayout.requestLayout();
			}
			if (mMode.showFooterLoadingLayout()) {
				mFooterLayout.getLayoutParams().width = maximumPullScroll;
				mFooterLayout.requestLayout();
			}
			pLeft = mMode.showHeaderLoadingLayout() ? -maximumPullScroll : 0;
			pRight = mMode.showFooterLoadingLayout() ? -maximumPullScroll : 0;
		} else {
			if (mMode.showHeaderLoadingLayout()) {
				mHeaderLayout.setHeight(maximumPullScroll);
				pTop = -maximumPullScroll;
			} else {
				pTop = 0;
			}
			if (mMode.showFooterLoadingLayout()) {
				mFooterLayout.setHeight(maximumPullScroll);
				pBottom = -maximumPullScroll;
			} else {
				pBottom = 0;
			}
		}
		setPadding(pLeft, pTop, pRight, pBottom);
	}

	protected final void refreshRefreshableViewSize(int width, int height) {
		// The wrapper gets this view's full size along the pull axis, so the list fills the window
		// and the loading layouts lie outside it.
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			if (lp.width != width) {
				lp.width = width;
				mRefreshableViewWrapper.requestLayout();
			}
		} else if (lp.height != height) {
			lp.height = height;
			mRefreshableViewWrapper.requestLayout();
		}
	}

	/**
	 * Scrolls the loading layouts into view by the given amount (negative for the header).
	 */
	final void setHeaderScroll(int value) {
		final int maximumPullScroll = getMaximumPullScroll();
		// Example: with a furthest pull of 500, a value of -620 is clamped to -500.
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		if (value < 0) {
			mHeaderLayout.setVisibility(View.VISIBLE);
		} else if (value > 0) {
			mFooterLayout.setVisibility(View.VISIBLE);
		} else {
			// At rest, both layouts are hidden again.
			mHeaderLayout.setVisibility(View.INVISIBLE);
			mFooterLayout.setVisibility(View.INVISIBLE);
		}
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			scrollTo(value, 0);
		} else {
			scrollTo(0, value);
		}
	}

	/**
	 * params[0] is doScroll for the refreshing states; if it is missing, it counts as true.
	 */
	final void setState(State state, final boolean... params) {
		// The state is stored before its handler runs, so the handlers and any callbacks already
		// see the new state.
		mState = state;
		switch (mState) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				onPullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				onReleaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				onRefreshing(params.length == 0 || params[0]);
				break;
			// Only the state changes here; OverscrollHelper does the scrolling.
			case OVERSCROLLING:
				break;
		}
	}

	/**
	 * Scrolls this view (not the wrapped one) to the value, negative towards the header.
	 */
	public final void smoothScrollTo(int scrollValue) {
		smoothScrollTo(scrollValue, getPullToRefreshScrollDuration(), null);
	}

	private void smoothScrollTo(int scrollValue, OnSmoothScrollFinishedListener listener) {
		smoothScrollTo(scrollValue, getPullToRefreshScrollDuration(), listener);
	}

	/**
	 * Puts the header or footer where the mode needs it, and picks the current mode.
	 */
	public void updateUIForMode() {
		final LinearLayout.LayoutParams lp = getLoadingLayoutLayoutParams();
		// Removing first lets this run again after a mode change without adding a layout twice.
		if (this == mHeaderLayout.getParent()) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			// Index 0 puts the header before the wrapper; the -1 used below appends the footer
			// after it.
			super.addView(mHeaderLayout, 0, lp);
		}
		if (this == mFooterLayout.getParent()) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			super.addView(mFooterLayout, -1, lp);
		}
		refreshLoadingViewsSize();
		// BOTH starts as PULL_FROM_START, and each gesture then picks its own end.
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
	}

	private void callRefreshListener() {
		if (null != mOnRefreshListener) {
			mOnRefreshListener.onRefresh(this);
		} else if (null != mOnRefreshListener2) {
			// A current mode of MANUAL_REFRESH_ONLY matches neither branch, so an
			// OnRefreshListener2 gets no call for it.
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void init(Context context, AttributeSet attrs) {
		// This runs during construction, so a subclass must answer without relying on its own
		// fields.
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			setOrientation(LinearLayout.HORIZONTAL);
		} else {
			setOrientation(LinearLayout.VERTICAL);
		}
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		if (null != attrs) {
			// Attributes set in XML override the constructor's values before the views are built.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
				// An unknown value falls back to PULL_FROM_START.
				mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
			}
			if (a.hasValue(R.styleable.PullToRefresh_ptrAnimationStyle)) {
				mLoadingAnimationStyle = AnimationStyle.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0));
			}
			mScrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
			// The TypedArray must not be used after recycle.
			a.recycle();
		}

		// This is called from inside the constructor, so the subclass's field initializers have
		// not yet run when createRefreshableView executes.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END);
		// Adds the layouts for the mode and sets mCurrentMode; the padding it computes uses a size
		// of zero until onSizeChanged runs.
		updateUIForMode();
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				// BOTH is ready when either end is; the direction of the move then decides which
				// end is pulled.
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	/**
	 * Follows the finger: scrolls by half the distance moved and switches between the pull and
	 * release states at the loading layout's height.
	 */
	private void pullEvent() {
		final float initialMotionValue, lastMotionValue;
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			initialMotionValue = mInitialMotionX;
			lastMotionValue = mLastMotionX;
		} else {
			initialMotionValue = mInitialMotionY;
			lastMotionValue = mLastMotionY;
		}
		final int newScrollValue;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// Example: pulling up with a start y of 800 and a current y of 600 gives round(200 /
			// 2) = 100; a move the other way clamps to 0.
			newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
			itemDimension = getFooterSize();
		} else {
			// For the start end the value is negative: a start y of 300 and a current y of 500
			// give -100.
			newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
			itemDimension = getHeaderSize();
		}
		setHeaderScroll(newScrollValue);
		// While refreshing, the scroll follows the finger but the state stays as it is.
		if (newScrollValue != 0 && !isRefreshing()) {
			// Example: with a header size of 120, a scroll of -100 enters PULL_TO_REFRESH and -130
			// then enters RELEASE_TO_REFRESH; coming back to 120 or less returns to
			// PULL_TO_REFRESH.
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private int getMaximumPullScroll() {
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			// Zero before the first layout pass.
			return Math.round(getWidth() / FRICTION);
		}
		return Math.round(getHeight() / FRICTION);
	}

	private void smoothScrollTo(int newScrollValue, long duration, OnSmoothScrollFinishedListener listener) {
		if (null != mCurrentSmoothScrollRunnable) {
			mCurrentSmoothScrollRunnable.stop();
		}
		final int oldScrollValue = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
		if (oldScrollValue != newScrollValue) {
			if (null == mScrollAnimationInterpolator) {
				mScrollAnimationInterpolator = new DecelerateInterpolator();
			}
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration, listener);
			post(mCurrentSmoothScrollRunnable);
		} else if (null != listener) {
			listener.onSmoothScrollFinished();
		}
	}

	public static enum AnimationStyle {
		ROTATE, FLIP;

		static AnimationStyle getDefault() {
			return ROTATE;
		}

		static AnimationStyle mapIntToValue(int modeInt) {
			// Any value other than 1 gives ROTATE.
			return modeInt == 0x1 ? FLIP : ROTATE;
		}
	}

	public static enum Mode {
		/** No pulling at all. */
		DISABLED(0x0),
		/** Pull down from the top. */
		PULL_FROM_START(0x1),
		/** Pull up from the bottom. */
		PULL_FROM_END(0x2),
		/** Either end. */
		BOTH(0x3),
		/** No pulling; refreshes only through setRefreshing. */
		MANUAL_REFRESH_ONLY(0x4);

		static Mode getDefault() {
			return PULL_FROM_START;
		}

		static Mode mapIntToValue(final int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return getDefault();
		}

		private int mIntValue;

		Mode(int modeInt) {
			mIntValue = modeInt;
		}

		boolean permitsPullToRefresh() {
			// DISABLED and MANUAL_REFRESH_ONLY block pulls by touch; setRefreshing does not check
			// this.
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			// MANUAL_REFRESH_ONLY shows the footer, which its refresh scrolls into view.
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}

		int getIntValue() {
			return mIntValue;
		}
	}

	/** Called when the last item of an AdapterView comes into view. */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	/** Called when a refresh starts, whichever end was pulled. */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** Called when a refresh starts, told apart by the end that was pulled. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	public static enum Orientation {
		VERTICAL, HORIZONTAL;
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING;
	}

	/**
	 * Animates this view's scroll along the pull axis through setHeaderScroll, on the X axis when
	 * the direction is horizontal.
	 */
	final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator;
		private final int mScrollToY;
		private final int mScrollFromY;
		private final long mDuration;
		private OnSmoothScrollFinishedListener mListener;

		private boolean mContinueRunning = true;
		/**
		 * -1 marks a run that has not started; the first run only records the time, so movement
		 * begins on the next frame.
		 */
		private long mStartTime = -1;
		private int mCurrentY = -1;

		public SmoothScrollRunnable(int fromY, int toY, long duration, OnSmoothScrollFinishedListener listener) {
			mScrollFromY = fromY;
			mScrollToY = toY;
			// Uses the interpolator that smoothScrollTo creates before it builds any runnable.
			mInterpolator = mScrollAnimationInterpolator;
			mDuration = duration;
			mListener = listener;
		}

		@Override
		public void run() {
			if (mStartTime == -1) {
				mStartTime = SystemClock.uptimeMillis();
			} else {
				// Progress in thousandths, clamped to 0..1000. Example: from -120 to 0 with the
				// interpolation at 0.75, deltaY is round(-120 * 0.75) = -90 and the position is
				// -30.
				long normalizedTime = (1000 * (SystemClock.uptimeMillis() - mStartTime)) / mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				mCurrentY = mScrollFromY - deltaY;
				setHeaderScroll(mCurrentY);
			}
			// The runnable reposts itself each animation frame until it reaches the target, then
			// calls the listener once.
			if (mContinueRunning && mScrollToY != mCurrentY) {
				postOnAnimation(this);
			} else if (null != mListener) {
				mListener.onSmoothScrollFinished();
			}
		}

		public void stop() {
			mContinueRunning = false;
			// Removing the posted callback stops any further frames, so a stopped animation never
			// reaches its listener.
			removeCallbacks(this);
		}
	}

	static interface OnSmoothScrollFinishedListener {
		void onSmoothScrollFinished();
	}
}
