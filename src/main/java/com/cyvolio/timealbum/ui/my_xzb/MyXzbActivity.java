/*
 * Hosts the device management screen: a title bar whose left button closes the activity and whose
 * right button opens DeviceManageActivity, above a container that holds a MyXzbFragmentNew.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.main.dev_manager.DeviceManageActivity;

/**
 * 设备管理页面
 */

public class MyXzbActivity extends TABaseActivity implements View.OnClickListener{
    private TABaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_xzb);

        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, so it is looked up in the container instead of adding a second copy.
        if (savedInstanceState == null) {
            fragment = MyXzbFragmentNew.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (TABaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        initViews();
    }

    private void initViews() {

        findViewById(R.id.left_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.titleText);
        // The title reads device management, and the right button, made visible here, reads switch
        // device.
        title.setText("设备管理");

        TextView rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("切换设备");
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Both title bar buttons share this listener and are told apart by view id.
        if(vId == R.id.left_btn){
            finish();
        }else if(vId == R.id.right_btn){
            DeviceManageActivity.start(this);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
