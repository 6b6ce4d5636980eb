/*
 * Forwards a click on a view to the DialogInterface.OnClickListener stored in that view's tag,
 * passing the ImageTextOneButtonDialog and button index 0.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class ButtonTagClickListener implements View.OnClickListener {
    final ImageTextOneButtonDialog dialog;

    ButtonTagClickListener(ImageTextOneButtonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The tag must hold a DialogInterface.OnClickListener, which setButtonClickListener stores
        // before installing this listener.
        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
        listener.onClick(dialog, 0);
    }
}
