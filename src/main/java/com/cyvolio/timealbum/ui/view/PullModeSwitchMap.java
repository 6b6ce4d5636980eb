/*
 * Builds a lookup table from each pull-to-refresh mode's ordinal to a case number, 1, 2 or 3, for
 * switch statements over those modes.
 */
package com.cyvolio.timealbum.ui.view;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class PullModeSwitchMap {
    static final int[] $SwitchMap$com$xunlei$library$pulltorefresh$PullToRefreshBase$b_2 = new int[PullToRefreshBase.Mode.values().length];

    static {
        // Each assignment is wrapped on its own, so a mode missing from the loaded library leaves
        // its slot at 0 instead of failing class setup. Unlisted modes also stay 0.
        try {
            $SwitchMap$com$xunlei$library$pulltorefresh$PullToRefreshBase$b_2[PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xunlei$library$pulltorefresh$PullToRefreshBase$b_2[PullToRefreshBase.Mode.PULL_FROM_END.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xunlei$library$pulltorefresh$PullToRefreshBase$b_2[PullToRefreshBase.Mode.PULL_FROM_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
