/*
 * Dialog button handler that only closes the clicked dialog; the button index is ignored.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class SimpleDismissListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
