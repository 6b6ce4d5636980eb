/*
 * Dialog button handler that dismisses the dialog and then posts a new PlainEvent on the default
 * EventBus, so subscribers to that event react to the click.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.event.PlainEvent;

import de.greenrobot.event.EventBus;

final class EventPostListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        EventBus.getDefault().post(new PlainEvent());
    }
}
