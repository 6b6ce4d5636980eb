/*
 * Holds the launch link's scheme and data between handling the intent and opening it, and lets the
 * presenter stop event delivery.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

/**
 * 管理数据
 */
public interface OpenMIMEModel {
    void setScheme(String scheme);

    String getScheme();

    void setData(String data);

    String getData();

    void unregister();
}
