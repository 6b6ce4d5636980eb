/*
 * Forwards a click on a view to the DialogInterface.OnClickListener stored in its tag, passing the
 * OneButtonDialog2 and index 0.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class OneButtonClickListener implements View.OnClickListener {
	final OneButtonDialog2 dialog;

	OneButtonClickListener(OneButtonDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v
				.getTag();
		listener.onClick(dialog, 0);
	}
}
