/*
 * View contract for a pairing screen: it sets up and destroys views, can start from a list of
 * device IDs, shows search results in a list or an empty view, toggles the scan button, shows
 * waiting dialogs and messages, and finishes.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import com.cyvolio.timealbum.dev.router.searcher.XLSearchResult;

import java.util.ArrayList;
import java.util.List;

interface IPairView {
    void setupViews();

    void startFromWithDeviceIdList(ArrayList<String> deviceIdList);

    void destroyViews();

    void setScanButtonEnabled(boolean isEnable);

    void setRecyclerViewVisible(boolean isShow);

    void setEmptyViewVisible(boolean isShow);

    void notifyDataSetChanged();

    void setData(List<XLSearchResult> resultList);

    void showWaitingDialog(String message);

    void hideWaitingDialog();

    void showMessage(String toastMsg);

    void finish();

}
