/*
 * Extends LTView with a prompt to open logging and the initial log status.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.timealbum.ui.LTView;

public interface AboutActivityView extends LTView {
    void alertOpenLogDialog();

    void initLogStatus(boolean logStatus);

}
