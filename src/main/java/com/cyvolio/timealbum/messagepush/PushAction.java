/*
 * Abstract base for actions run from a push message; subclasses implement the three execute forms
 * and getTargetUrl. It supplies helpers that open a URL, an activity inside this app, or the app's
 * launch screen. Its defaults mark the action enabled and visible, with no channel name.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public abstract class PushAction
    implements PushActionConfig, Serializable {

     public PushAction() {
    }

    public void openUrl(Context context, String url) {
        // A null, empty or whitespace-only URL starts nothing.
        if(url != null && !TextUtils.isEmpty(url.trim())) {
            android.content.Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // The new-task flag lets these helpers start activities from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openActivity(Context context, String className) {
        openActivityWithExtras(context, className, null);
    }

    public void openActivityWithExtras(Context context, String className,  Bundle bundle) {
        // A blank class name starts nothing; a null bundle simply sends no extras.
        if(className != null && !TextUtils.isEmpty(className.trim())) {
            android.content.Intent intent = new Intent();
            // className is a class name resolved inside this app's own package.
            intent.setClassName(context, className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(bundle != null)
                intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void launchApp(Context context) {
        // getLaunchIntentForPackage returns null when the app has no launcher activity, and then
        // nothing is started.
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if(intent != null) {
            // Clears the package restriction on the launch intent before starting it.
            intent.setPackage(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public abstract void execute();

    public abstract void execute(Context context);

    public abstract void execute(String message);

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public abstract String getTargetUrl();
}
