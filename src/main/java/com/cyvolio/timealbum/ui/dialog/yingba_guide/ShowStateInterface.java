/*
 * Contract for showing a dialog within a given Android Context.
 */
package com.cyvolio.timealbum.ui.dialog.yingba_guide;

import android.content.Context;

public interface ShowStateInterface {

    void showDialog(Context context);
}
