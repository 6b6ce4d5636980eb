/*
 * Wraps the system clipboard service to write one or several plain-text items under a single
 * label, and to read every item of the current clip back as text.
 */
package com.cyvolio.sniffer.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    @TargetApi(11)
    public static void copyToClipboard(Context context, CharSequence label, CharSequence text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    @TargetApi(11)
    public static boolean copyToClipboard(Context context, CharSequence label, CharSequence... texts) {
        boolean result = false;
        if (texts.length > 0) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The first text creates the clip and each later text is appended as its own item, so
            // order is kept.
            ClipData data = ClipData.newPlainText(label, texts[0]);
            for (int i = 1; i < texts.length; i++) {
                data.addItem(new ClipData.Item(texts[i]));
            }
            cmb.setPrimaryClip(data);
            result = true;
        }
        return result;
    }

    @TargetApi(11)
    public static CharSequence[] readFromClipboard(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cmb.getPrimaryClip();
        CharSequence[] items = null;
        if (cd != null && cd.getItemCount() > 0) {
            items = new CharSequence[cd.getItemCount()];
            for (int i = 0; i < items.length; i++) {
                // coerceToText turns items that are not plain text, such as URIs or intents, into
                // a text form.
                items[i] = cd.getItemAt(i).coerceToText(context);
            }
        }
        // Null rather than an empty array when there is no clip or it has no items.
        return items;
    }

}
