/*
 * Base for the transfer list pages: once the host activity exists it keeps that activity as a
 * TABaseActivity and as a SelectionListener, offers empty edit hooks for subclasses to override,
 * and shows a shared file-action menu dialog.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.os.Bundle;
import android.view.View;

import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

import java.util.Arrays;

public class TransmitBaseFragment extends TABaseFragment implements View.OnClickListener {

	protected TABaseActivity activity;

	protected SelectionListener listener;

	protected static final String[] MENU_ITEMS = { "打开文件", "删除任务" };

	protected FileEditDialog optionDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both casts throw ClassCastException unless the host is a TABaseActivity that also
		// implements SelectionListener.
		activity = (TABaseActivity) getActivity();
		listener = (SelectionListener) getActivity();
	}

	@Override
	public void onClick(View v) {

	}

	public void onEditReset() {
	}

	public void onSelectAll() {
	}

	public void onDeleteSelected() {
	}

	public void setEditMode(boolean enableEdit) {
	}

	/**
	 * 显示操作菜单
	 */
	protected void showItemMenu(String fileName, final ItemSelectListener listener) {

		// Built once and reused; each call replaces the title and item callback, so only the
		// latest listener gets choices.
		if (optionDialog == null) {
			optionDialog = new FileEditDialog(activity, Arrays.asList(MENU_ITEMS), "操作菜单");
		}
		optionDialog.setTitleText("任务：" + fileName);
		optionDialog.setItemCallback(new ChoiceDialogCallback(this, listener));

		optionDialog.show();
	}

	public interface ItemSelectListener {
		void onItemSelected(int position);
	}

}
