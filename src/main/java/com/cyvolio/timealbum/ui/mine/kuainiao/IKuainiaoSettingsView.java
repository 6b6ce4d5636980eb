/*
 * Gives access to the screen callbacks that receive query, turn-off and turn-on results.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

public interface IKuainiaoSettingsView {

    KuainiaoSettingsAcivity.QueryCallback getQueryRequestListener();

    KuainiaoSettingsAcivity.SpeedDownCallback getTurnoffRequestListener();

    KuainiaoSettingsAcivity.SpeedUpCallback getTurnonRequestListener();


}
