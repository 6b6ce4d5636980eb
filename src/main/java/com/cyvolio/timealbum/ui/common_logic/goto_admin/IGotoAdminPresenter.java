/*
 * Presenter contract for opening remote download administration after its checks.
 */
package com.cyvolio.timealbum.ui.common_logic.goto_admin;

public interface IGotoAdminPresenter {
    void gotoAdmin();
}
