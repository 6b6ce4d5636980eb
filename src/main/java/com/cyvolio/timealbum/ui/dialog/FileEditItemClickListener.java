/*
 * Passes a tapped FileEditDialog row's text and the dialog's current extra to the item callback;
 * with no callback set, the tap does nothing.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.view.View;
import android.widget.TextView;

class FileEditItemClickListener implements View.OnClickListener {
    final FileEditDialog owner;

    FileEditItemClickListener(FileEditDialog fileEditDialog) {
        owner = fileEditDialog;
    }

    public void onClick(View view) {
        if (owner.itemCallback != null) {
            TextView tv = (TextView) view;
            owner.itemCallback.onItemSelected(owner, tv.getText()
                    .toString(), owner.extra);
        }
    }
}
