package com.cyvolio.timealbum.helper;

import android.content.ClipboardManager;

import com.cyvolio.library.utils.XLLog;

class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final ClipboardHelper helper;
    final ClipboardManager clipboardManager;

    ClipboardChangeListener(ClipboardHelper helper, ClipboardManager clipboardManager) {
        this.helper = helper;
        this.clipboardManager = clipboardManager;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Changes that leave no primary clip are ignored. Otherwise the helper is marked to prompt
        // before it is told of the change.
        if (clipboardManager.hasPrimaryClip()) {
            helper.setShouldPrompt(true);
            XLLog.d(ClipboardHelper.TAG, "clipboard onPrimaryClipChanged content change");
            helper.onClipboardChanged();
        }
    }
}
