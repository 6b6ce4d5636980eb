/*
 * Top-level nearby screen: it loads MY_LIST_URL when online and handles page message 1089 by going
 * back and 1091 by opening NearbySecondActivity. On back it lets the web view close an open layer.
 */
package com.cyvolio.timealbum.ui.nearby;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends NearbyBaseFragment {

	public static NearbyFragment newInstance() {
		NearbyFragment fragment = new NearbyFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected boolean handleMessage(Message msg) {
		boolean consumed = false;
		switch (msg.what) {
			case 1089:
				activity.onBackPressed();
				consumed = true;
				break;
			case 1091:
				// Message 1091 is consumed even when obj is not a String.
				if (msg.obj instanceof String) {
					openSecondPage((String) msg.obj);
				}
				consumed = true;
				break;
		}
		return consumed;
	}

	@Override
	protected void loadHomePage() {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			webView.loadUrl(MY_LIST_URL);
		} else {
			ToastUtil.getInstance().show2("网络连接有问题，请检查网络");
		}
	}

	/**
	 * Reads the url field: for example {"url":"u"} starts NearbySecondActivity with "u". An empty
	 * value or bad JSON opens nothing.
	 */
	private void openSecondPage(String callback) {
		if (callback != null && !callback.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(callback);
				callback = jsonObject.getString("url");
				if (!TextUtils.isEmpty(callback)) {
					NearbySecondActivity.start(activity, callback);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onBackKey() {
		// Returns false when no layer is open, so the host handles back.
		boolean consumed = false;
		if (webView.hasLayer()) {
			webView.physicalReturn();
			consumed = true;
		}
		return consumed;
	}
}
