/*
 * Empties the search dialog's input field on click, using the dialog's package-private input
 * reference.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

// 清除输入内容中的文字
class ClearTextListener implements View.OnClickListener {
    final CloudSearchDialog dialog;

    ClearTextListener(CloudSearchDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        dialog.searchInput.setText("");
    }
}
