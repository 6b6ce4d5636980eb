/*
 * Contract for a host that is handed the current BackPressListener fragment through
 * setCurrentFragment.
 */
package com.cyvolio.timealbum.ui;

public interface BackHandlerFragmentInterface {

    public void setCurrentFragment(BackPressListener fragment);

}
