/*
 * Sits between a LocalSearchView and the LocalSearchModelImpl it creates, passing itself to the
 * model so the model's asynchronous callbacks can reach the view. Calls that start long work show
 * a progress view first. Results and errors hide the loading view before they show anything.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.content.Context;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;

public class LocalSearchPresenter {
    private LocalSearchModel model;
    private LocalSearchView view;

    public LocalSearchPresenter(LocalSearchView view) {
        this.view = view;
        this.model = new LocalSearchModelImpl(this);

    }

    public void search(String keyword, LocalSearchActivity.SearchCallback callback) {
        model.search(keyword, callback);
    }

    public List<HistoryItem> getHistory(Context context) {
        return model.getHistory(context);
    }

    public void saveHistory(Context context, HistoryItem item) {
        model.saveHistory(context, item);
    }

    public void clearHistory(Context context) {
        model.clearHistory(context);
    }

    public void deleteFiles(List<String> paths) {
        // Progress must be shown before the model call, because for an empty list the model calls
        // showResults back synchronously to hide it.
        view.showProgress(R.string.str_filemanager_delfile_tips, false);
        model.deleteFiles(paths);
    }

    public void addToDownload(Context context,List<XLFileBase> fileItems){
        // The true argument marks the progress as indeterminate, unlike the delete progress.
        view.showProgress(R.string.str_filemanager_loadingfiles_tips, true);
        model.addToDownload(context, fileItems);
    }
    public void showMessage(String message){
        view.showMessage(message);
    }

    public void showResults(XLFileRtnResult[] results){
        view.hideLoading();
        view.showResults(results);
    }

    public void showError(String errorMsg){
        view.hideLoading();
        // The error text is displayed through the view's showLoading, right after the previous
        // loading view is hidden.
        view.showLoading(errorMsg);
    }

    public void hideLoading(){
        view.hideLoading();
    }
}
