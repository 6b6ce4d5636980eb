/*
 * View contract that receives the bind switch state to display.
 */
package com.cyvolio.timealbum.ui.common_logic.bind_setting;

import com.cyvolio.timealbum.ui.LTView;

public interface IBindSettingView extends LTView{
    public void setSwitch(boolean on);
}
