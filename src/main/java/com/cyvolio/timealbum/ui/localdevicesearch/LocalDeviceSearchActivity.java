package com.cyvolio.timealbum.ui.localdevicesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.localdevicesearch.newImpl.PairFragment;

/**
 * 局域网搜索下载宝: hosts the pairing screen (PairFragment), which lists the boxes found on the LAN
 * and binds one, or asks its admin to let this user bind it.
 */
public class LocalDeviceSearchActivity extends TABaseActivity {

    public static void start(Activity from) {
        from.startActivity(new Intent(from, LocalDeviceSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_device_search);
        // After a restart the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PairFragment()).commit();
        }
    }
}
