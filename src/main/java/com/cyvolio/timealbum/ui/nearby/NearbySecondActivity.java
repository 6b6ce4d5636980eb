/*
 * Hosts one NearbySecondFragment for a URL passed as an extra. Both onCreate and onNewIntent go
 * through handleIntent, which stores the intent and replaces the fragment with a new one carrying
 * the intent extras, so a new intent reloads with the new URL. Back keys go to the fragment's
 * onBackKey first.
 */
package com.cyvolio.timealbum.ui.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;

public class NearbySecondActivity extends TABaseActivity {
	public static final String TAG = NearbySecondActivity.class.getSimpleName();

	public static final String EXTRA_URL = "url";
	private int contentViewId = R.id.activity_content_flay;
	private TABaseFragment fragment;
	private boolean finishRequested = false;

	/**
	 * Puts the url under EXTRA_URL, where NearbySecondFragment reads it back from its arguments.
	 */
	public static void start(Context context, String url) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_URL, url);
		Intent intent = new Intent(context, NearbySecondActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_second_activity);
		handleIntent(getIntent());
	}

	private void showFragment(Intent intent) {
		if (intent == null) return;
		fragment = new NearbySecondFragment();
		if (intent.getExtras() != null) {
			fragment.setArguments(intent.getExtras());
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(contentViewId, fragment);
		// Allows the commit after the state has been saved, where commit would throw; the change
		// may then be lost if the state is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			setIntent(intent);
			showFragment(getIntent());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// Back is always consumed: if the fragment declines it, the activity finishes. Other keys
		// go to super.
		if (keyCode != KeyEvent.KEYCODE_BACK || fragment == null || !fragment.onBackKey()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		}
		return consumed;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
