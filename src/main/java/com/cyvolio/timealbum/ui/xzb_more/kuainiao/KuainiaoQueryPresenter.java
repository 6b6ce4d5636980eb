/*
 * Presenter that stores the query view passed to its constructor, alongside a separate service
 * field typed as KuainiaoView.
 */
package com.cyvolio.timealbum.ui.xzb_more.kuainiao;

import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoView;

public class KuainiaoQueryPresenter {

	private static final String TAG = KuainiaoQueryPresenter.class.getSimpleName();
	
    private KuainiaoQueryView view;
    
    private  KuainiaoView service;

    public KuainiaoQueryPresenter(KuainiaoQueryView view) {
        this.view = view;
    }
}
