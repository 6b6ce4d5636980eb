/*
 * String and drawable resource ids from which one edit-mode toolbar button is built.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public interface IToolButtonStyle {
    @StringRes int getStrResId();

	@DrawableRes int getDrawableResId();
}
