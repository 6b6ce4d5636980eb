/*
 * Asks for a waiting dialog to be shown or hidden, with an optional message; the one-argument
 * constructor leaves the message empty rather than null.
 */
package com.cyvolio.timealbum.event;

public class WaitingDialogEvent extends BaseEvent {

	private boolean mShowDialog = false;
	private String mWaitingMsg = "";

	public WaitingDialogEvent(boolean showDialog) {
		mShowDialog = showDialog;
	}

	public WaitingDialogEvent(boolean showDialog, String waitingMsg) {
		mShowDialog = showDialog;
		mWaitingMsg = waitingMsg;
	}

	public boolean isShowDialog() {
		return mShowDialog;
	}

	public String getWaitingMsg() {
		return mWaitingMsg;
	}

}
