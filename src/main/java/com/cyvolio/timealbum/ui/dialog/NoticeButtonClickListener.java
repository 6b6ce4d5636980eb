/*
 * Forwards a click on a view to the DialogInterface.OnClickListener stored in its tag, passing the
 * NoticeOneButtonDialog and index 0.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class NoticeButtonClickListener implements View.OnClickListener {
	final NoticeOneButtonDialog dialog;

	NoticeButtonClickListener(NoticeOneButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v
				.getTag();
		listener.onClick(dialog, 0);
	}
}
