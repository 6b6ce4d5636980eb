/*
 * Operations to query, turn on and turn off Kuainiao, with a separate cancel method for each of
 * the three.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

public interface IKuainiaoModule {

    /**
     * 查询快鸟状态
     */
    void queryKuainiaoStatus(int pTrail);

    /**
     * 打开快鸟
     */
    void turnonKuainiao();

    /**
     * 关闭快鸟
     */
    void turnoffKuainiao();

    void cancelQueryKuainiaoStatus();

    void cancelTurnonKuainiao();

    void cancelTurnoffKuainiao();
}
