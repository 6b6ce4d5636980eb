/*
 * Hosts the disk-info screen: the static start helper launches it, and onCreate inflates the
 * layout and adds the disk-info fragment into its container only on a fresh creation. It then sets
 * the title text and wires the back button to close the screen.
 */
package com.cyvolio.timealbum.ui.my_xzb.xzb_disk_info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class XzbDiskInfoActivity extends TABaseActivity implements View.OnClickListener {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, XzbDiskInfoActivity.class));
	}

	private static final String FRAGMENT_FACTORY_KEY = "FRAGMENT_FACTORY";

	@Override
	protected void onCreate(Bundle savedInstanceStateundle) {
		super.onCreate(savedInstanceStateundle);
		setContentView(R.layout.activity_xzb_disk_info);
		// After re-creation the fragment manager has already restored the earlier fragment, so
		// adding it again here would stack a second copy in the container.
		if (savedInstanceStateundle == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, XzbDiskInfoFragment.newInstance()).commit();
		}
		initViews();
	}

	private void initViews() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.titleText)).setText(R.string.title_activity_xzb_disk_info);
	}

	@Override
	public void onClick(View view) {
		// Only the left button is handled, and it simply finishes the activity.
		switch (view.getId()) {
			case R.id.left_btn:
				finish();
		}
	}
}
