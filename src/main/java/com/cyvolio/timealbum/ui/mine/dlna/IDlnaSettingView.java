/*
 * Settings view interface that declares no methods at all.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

public interface IDlnaSettingView {

}
