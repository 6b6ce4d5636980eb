/*
 * Shows the About screen: sets the title, a back button that finishes the activity and a hidden
 * right button, displays the app version built from the package info, and reports page start and
 * end to MobclickAgent in onResume and onPause.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class MineAboutActivity extends TABaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_about_activity);
		TextView titleTextView = (TextView)findViewById(R.id.titleText);
		titleTextView.setText(R.string.about_title);
		Button leftButton = (Button)findViewById(R.id.left_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.topbar_back_btn_selector);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MineAboutActivity.this.finish();
			}
		});
		Button rightButton = (Button)findViewById(R.id.right_btn);
		rightButton.setVisibility(View.GONE);
		
		TextView appVersionTextView = (TextView)findViewById(R.id.app_version);
		
		// These defaults stay if the package lookup fails, which yields "V .0".
		String versionName = "";
		int releaseVersionCode = 0;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			releaseVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// For example, versionName "1.2" and versionCode 5 show "V 1.2.5".
		String version = String.format("V %s.%d", versionName, releaseVersionCode);
		appVersionTextView.setText(version);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd so the two calls pair up.
        MobclickAgent.onPageStart("MineAboutActivity");
     }

     @Override
     public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineAboutActivity");
     }
}
