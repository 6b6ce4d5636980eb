/*
 * Contract for one outcome of the guide decision: apply carries out that outcome with the given
 * Context.
 */
package com.cyvolio.timealbum.ui.dialog.yingba_guide;

import android.content.Context;

public interface ShowState {

    void apply(Context context);

}
