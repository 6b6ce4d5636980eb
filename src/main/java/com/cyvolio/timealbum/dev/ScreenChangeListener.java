/*
 * Callback interface with one method for screen on and one for screen off.
 */
package com.cyvolio.timealbum.dev;

public interface ScreenChangeListener {
    void onScreenOn();
    void onScreenOff();
}
