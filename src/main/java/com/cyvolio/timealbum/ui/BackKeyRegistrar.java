package com.cyvolio.timealbum.ui;

/**
 * 注册返回Key监听接口
 */
public interface BackKeyRegistrar {

    /**
     * 注册返回监听器
     * @param handler 返回键监听器
     */
    public void register(BackKeyHandler handler);
}
