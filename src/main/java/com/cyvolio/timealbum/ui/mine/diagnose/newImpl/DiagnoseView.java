/*
 * Callback interface through which diagnosis code shows a status text and the list of result rows.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

import java.util.List;

public interface DiagnoseView {
    void updateStatus(String status);
    void updateListView(List<DiagnoseItem> list);
}
