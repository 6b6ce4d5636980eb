/*
 * Turns a choice in the file edit dialog into an index (0 or 1) for the fragment's item listener,
 * then closes the fragment's option dialog.
 */
package com.cyvolio.timealbum.cloud.transmit;

import com.cyvolio.timealbum.ui.dialog.FileEditDialog;

class ChoiceDialogCallback implements FileEditDialog.FileEditListener {
    final TransmitBaseFragment fragment;
    final TransmitBaseFragment.ItemSelectListener listener;

    ChoiceDialogCallback(TransmitBaseFragment fragment, TransmitBaseFragment.ItemSelectListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onItemSelected(FileEditDialog dialog, String name, Object extra) {
        // A name that matches neither of the first two menu entries reports nothing, and a null
        // listener skips reporting. The dialog is dismissed in every case.
        if (listener != null) {
            if (TransmitBaseFragment.MENU_ITEMS[0].equals(name)) {
                listener.onItemSelected(0);
            } else if (TransmitBaseFragment.MENU_ITEMS[1].equals(name)) {
                listener.onItemSelected(1);
            }
        }
        fragment.optionDialog.dismiss();
    }
}
