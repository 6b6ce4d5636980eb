/*
 * Keeps the dialog's right button enabled only while at least one URL is ticked, following the
 * adapter's empty and non-empty callbacks.
 */
package com.cyvolio.timealbum.ui.dialog.clipboard;

class ListStateListener implements ClipboardUrlAdapter.OnSelectionListener {
    final ClipboardUrlDialog dialog;

    ListStateListener(ClipboardUrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEmpty() {
        dialog.setRightButtonEnabled(false);
    }

    @Override
    public void onNotEmpty() {
        dialog.setRightButtonEnabled(true);
    }
}
