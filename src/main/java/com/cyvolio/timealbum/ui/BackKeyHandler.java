package com.cyvolio.timealbum.ui;

/**
 * Return true when the back press was handled, so it is not passed on.
 */
public interface BackKeyHandler {

    /**
     * 返回监听
     * @return 是否消耗了KeyEvent
     */
    public boolean onBackKey();
}
