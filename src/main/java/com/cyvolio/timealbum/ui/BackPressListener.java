/*
 * Single-method contract whose boolean result tells the caller whether the back press was
 * consumed.
 */
package com.cyvolio.timealbum.ui;

public interface BackPressListener {
    //获取前一页面中的Fragment，当该Fragment实现了返回键的拦截处理，需要在Fragment中倒置该方法并返回true
    public boolean onBackPressed();
}
