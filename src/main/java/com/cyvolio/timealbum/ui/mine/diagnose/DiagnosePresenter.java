/*
 * Connects a DiagnoseListener view to the DiagnoseModule it creates: start clears old rows and
 * begins a new run, retry ends the current run, and results pass straight to the view.
 */
package com.cyvolio.timealbum.ui.mine.diagnose;

import java.util.List;

public class DiagnosePresenter {
	static final String TAG = "DiagnosePresenter";
	private DiagnoseListener view;
	private DiagnoseModel model;

	public DiagnosePresenter(DiagnoseListener listener) {
		this.view = listener;
		this.model = new DiagnoseModule(this);
	}

	public void showResults(List<DiagnoseInfo> items) {
		view.showResults(items);
	}
	
	public void start() {
		model.reset();
		model.startDiagnose();
	}
	
	public void retry() {
		model.retry();
	}
}
