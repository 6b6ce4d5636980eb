/*
 * Shows JavaScript alert, confirm and prompt requests from a WebView as native AlertDialogs titled
 * with the app name. A dialog appears only when the context is an Activity, and each method
 * settles the JsResult, since the page waits on it: buttons confirm or cancel, while a
 * non-Activity context or any exception cancels, except that the alert confirms up front. Dialogs
 * are non-cancelable, so the user has to press a button.
 */
package com.cyvolio.timealbum.web.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import com.cyvolio.timealbum.R;

/**
 * WebView使用dialog，模拟chrome
 */
public class ThunderWebViewDialog {
    public static void showWebAlert(Context context, String url, String message, final JsResult result) {
        try {
            // Confirmed before the dialog is built, so the page resumes at once and the dialog is
            // only informational; this also settles the result when the context is not an Activity
            // or showing fails.
            result.confirm();
            // A dialog needs an Activity window; any other context skips showing.
            if (context != null && context instanceof Activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.app_name))
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.cloud_list_dialog_confirm), null);
                // Confirms again on cancel; setCancelable(false) below stops back-key and
                // outside-touch cancellation, so this runs only if cancel() is called on the
                // dialog directly.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (result != null) {
                            result.confirm();
                        }
                        dialogInterface.dismiss();
                    }
                });

                builder.setCancelable(false);
                AlertDialog dlg = builder.create();
                dlg.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK confirms and Cancel cancels; the Cancel button sits in the neutral slot rather than the
     * negative one.
     */
    public static void showWebConfirm(Context context, String url, String message, final JsResult result) {
        try {
            if (context != null && context instanceof Activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.app_name))
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.cloud_list_dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.confirm();
                                    }
                                })
                        .setNeutralButton(context.getString(R.string.cloud_list_dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.cancel();
                                    }
                                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                        dialogInterface.dismiss();
                    }
                });

                builder.setCancelable(false);
                AlertDialog dlg = builder.create();
                dlg.show();
            } else {
                // Without an Activity no dialog can be shown, so the request is cancelled right
                // away.
                result.cancel();
            }
        } catch (WindowManager.BadTokenException e) {
            // On a failure the result is cancelled so the page is not left waiting.
            result.cancel();
            e.printStackTrace();
        } catch (Exception e) {
            result.cancel();
            e.printStackTrace();
        }
    }

    /**
     * The single-line EditText starts with defaultValue; OK passes its current text to confirm, so
     * an untouched field holding "abc" returns "abc". Cancel, a non-Activity context and failures
     * all cancel.
     */
    public static void showWebPrompt(Context context, String url, String message, final String defaultValue, final JsPromptResult result) {
        try {
            if (context != null && context instanceof Activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.app_name))
                        .setMessage(message);

                final EditText text = new EditText(context);
                text.setSingleLine();
                text.setText(defaultValue);

                builder.setView(text)
                        .setPositiveButton(context.getString(R.string.cloud_list_dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.confirm(text.getText().toString());
                                    }
                                })
                        .setNeutralButton(context.getString(R.string.cloud_list_dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.cancel();
                                    }
                                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                        dialogInterface.dismiss();
                    }
                });

                builder.setCancelable(false);
                AlertDialog dlg = builder.create();
                dlg.show();
            } else {
                result.cancel();
            }
        } catch (WindowManager.BadTokenException e) {
            result.cancel();
            e.printStackTrace();
        } catch (Exception e) {
            result.cancel();
            e.printStackTrace();
        }
    }
}
