/*
 * Base activity for cloud screens that exposes itself through two public fields, set in onCreate,
 * and provides an empty click handler that subclasses can override.
 */
package com.cyvolio.timealbum.cloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvolio.timealbum.ui.TABaseActivity;

public class CloudBaseActivity extends TABaseActivity implements View.OnClickListener {
    public Activity activity;
    public CloudBaseActivity cloudActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        cloudActivity = this;
    }

    @Override
    public void onClick(View v) {
    }

}
