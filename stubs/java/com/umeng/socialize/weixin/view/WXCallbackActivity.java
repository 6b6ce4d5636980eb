/*
 * Stand-in for the Umeng social share SDK's WeChat callback screen
 * (com.umeng.socialize.weixin.view.WXCallbackActivity). WeChat opens it after a share; sharing here
 * goes through Android's share sheet, so there is no answer to read and it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
