/*
 * Adds no members beyond those inherited from LTView.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.ui.LTView;

public interface ICreateTaskView extends LTView{
}
