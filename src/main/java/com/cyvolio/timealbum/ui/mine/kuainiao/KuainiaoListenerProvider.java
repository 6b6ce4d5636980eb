/*
 * Declares the interface through which the settings screen hands out its query, speed-up and
 * speed-down callbacks.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

public interface KuainiaoListenerProvider {
    KuainiaoSettingsAcivity.QueryCallback getQueryListener();

    KuainiaoSettingsAcivity.SpeedUpCallback getSpeedUpListener();

    KuainiaoSettingsAcivity.SpeedDownCallback getSpeedDownListener();
}
