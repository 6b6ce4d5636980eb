/*
 * Second-level nearby page that loads the URL from its arguments and finishes its activity when
 * that URL is empty. It keeps the inflated view across view recreation, but the base init still
 * runs on each onViewCreated. It handles only message 1089, by going back. On back it closes a web
 * layer first, then goes back in history, then finishes the activity.
 */
package com.cyvolio.timealbum.ui.nearby;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.R;

public class NearbySecondFragment extends NearbyBaseFragment {
	public static final String TAG = NearbyBaseFragment.TAG + ":NearbySecondFragment";

	private View cachedView;//缓存整个布局，避免重复 inflate

	private String url = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Null when no arguments were given; loadHomePage then finishes the activity.
		url = bundle == null ? null : bundle.getString(NearbySecondActivity.EXTRA_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		XLLog.e(TAG, "onCreateView");
		if (cachedView == null) {
			cachedView = inflater.inflate(R.layout.fragment_nearby, container, false);
		}
		// A reused view must be detached from its old parent before it is added again, because
		// addView throws for a view that already has a parent.
		ViewParent parent = cachedView.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(cachedView);
		}

		return cachedView;
	}

	@Override
	protected void loadHomePage() {
		if (TextUtils.isEmpty(url)) {
			activity.showToast("URL为空");
			activity.finish();
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			activity.showToast("网络连接有问题，请检查网络");
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		boolean consumed = true;
		switch (msg.what) {
			case 1089:
				activity.onBackPressed();
				break;
			default:
				consumed = false;
		}
		return consumed;
	}

	@Override
	public boolean onBackKey() {
		boolean consumed = true;
		if (webView.hasLayer()) {
			webView.physicalReturn();
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// Returns false after finishing, so the caller sees back as unconsumed.
			consumed = false;
			activity.finish();
		}
		return consumed;
	}
}
