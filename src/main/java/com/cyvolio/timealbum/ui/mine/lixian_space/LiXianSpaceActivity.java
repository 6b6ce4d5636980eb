/*
 * Host activity for LiXianSpaceFragment: it inflates the layout that holds the fragment and hands
 * the system back key to it.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class LiXianSpaceActivity extends TABaseActivity {
    private LiXianSpaceFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_li_xian_space);
        // The fragment can be found by its layout ID only after setContentView has inflated the
        // layout; onBackPressed relies on this reference.
        fragment=(LiXianSpaceFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }


    /**
     * 启动LiXianSpaceActivity
     *
     * @param activity 启动页
     */
    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, LiXianSpaceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so only the fragment decides whether the screen
        // closes.
        fragment.handleBackPressed();
    }
}
