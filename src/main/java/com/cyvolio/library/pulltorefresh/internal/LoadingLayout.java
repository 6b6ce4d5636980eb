package com.cyvolio.library.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode;
import com.cyvolio.timealbum.R;

/**
 * The header (pull from start) or footer (pull from end) of a pull-to-refresh view: an image or a
 * spinner beside a label that follows the state, and an optional second line. The view is as tall
 * as the furthest pull; its content sits at the edge that faces the list.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final LinearLayout mInnerLayout;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, Mode mode) {
		super(context);
		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
		mInnerLayout.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		mInnerLayout.setPadding(padding, padding, padding, padding);

		mHeaderImage = new ImageView(context);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, 0, 0);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.DKGRAY);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextColor(Color.GRAY);
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mHeaderText);
		texts.addView(mSubHeaderText);
		mInnerLayout.addView(mHeaderImage);
		mInnerLayout.addView(mHeaderProgress);
		mInnerLayout.addView(texts);

		// The header's content sits at its bottom edge, next to the list; the footer's at its top.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM);
		addView(mInnerLayout, lp);

		if (mode == Mode.PULL_FROM_END) {
			mPullLabel = context.getString(R.string.ptr_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.ptr_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.ptr_from_bottom_release_label);
		} else {
			mPullLabel = context.getString(R.string.ptr_pull_label);
			mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
			mReleaseLabel = context.getString(R.string.ptr_release_label);
		}
		reset();
	}

	/** Sets how far the view reaches: the furthest the user can pull. */
	public final void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (null != lp && lp.height != height) {
			lp.height = height;
			requestLayout();
		}
	}

	/** The height of the content: the pull needed before a release refreshes. */
	public final int getContentSize() {
		return mInnerLayout.getHeight();
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(null != mHeaderImage.getDrawable() ? View.VISIBLE : View.GONE);
	}

	/** The label the state shows now. */
	public final CharSequence getText() {
		return mHeaderText.getText();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public final void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderImage.setVisibility(null != drawable ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// The shown text follows at once only while it is the label in use.
		if (TextUtils.equals(mHeaderText.getText(), mPullLabel)) {
			mHeaderText.setText(pullLabel);
		}
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		if (mHeaderProgress.getVisibility() == View.VISIBLE) {
			mHeaderText.setText(refreshingLabel);
		}
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		if (TextUtils.equals(mHeaderText.getText(), mReleaseLabel)) {
			mHeaderText.setText(releaseLabel);
		}
		mReleaseLabel = releaseLabel;
	}
}
