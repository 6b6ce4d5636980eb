package com.cyvolio.timealbum.ui.mine.kuainiao;

/**
 * Supplies the listeners for query, turn-off and turn-on results.
 */
public interface IKuainiaoSettingsView {

    KuainiaoSettingsAcivity.QueryKuainiaoStatusListener getQueryRequestListener();

    KuainiaoSettingsAcivity.TurnoffKuainiaoListener getTurnoffRequestListener();

    KuainiaoSettingsAcivity.TurnonKuainiaoListener getTurnonRequestListener();


}
