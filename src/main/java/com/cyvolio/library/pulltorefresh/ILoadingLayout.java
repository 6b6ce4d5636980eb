package com.cyvolio.library.pulltorefresh;

import android.graphics.drawable.Drawable;

/**
 * The texts and the image that a pull-to-refresh header or footer shows in its states.
 */
public interface ILoadingLayout {

	/** Sets the second line, such as the time of the last refresh. */
	void setLastUpdatedLabel(CharSequence label);

	/** Sets the image shown beside the text while pulling. */
	void setLoadingDrawable(Drawable drawable);

	/** Shown while the user pulls, before the release point is reached. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown once the pull has passed the release point. */
	void setReleaseLabel(CharSequence releaseLabel);
}
