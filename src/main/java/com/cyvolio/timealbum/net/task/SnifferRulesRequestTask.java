/*
 * Fetches sniffer rules and reports the outcome on the default EventBus as a SnifferRulesEvent. A
 * parsed response is posted with code 0 and the Gson-parsed response. A parse failure or network
 * error is posted with code 1 and null.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.timealbum.net.AbstractRequestTask;
import com.cyvolio.timealbum.net.response.SnifferRulesEvent;
import com.cyvolio.timealbum.net.response.SnifferRulesResponse;

import de.greenrobot.event.EventBus;

public class SnifferRulesRequestTask extends AbstractRequestTask{
	private static final String URL = "";

	public int getMethod() {
		return 0;
	};

	public String initUrl() {
		return URL;
	};

	public String initRequest() {
		return null;
	};

	/**
	 * The parse exception is caught so that a response that fails to parse still yields one
	 * failure event instead of none.
	 */
	public void handleMessage(String result) {
		try {
			SnifferRulesResponse response = new Gson().fromJson(result, SnifferRulesResponse.class);
			EventBus.getDefault().post(new SnifferRulesEvent(0, response));
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post(new SnifferRulesEvent(1, null));
		}
	};

	public void handleError(int statusCode, VolleyError error) {
		EventBus.getDefault().post(new SnifferRulesEvent(1, null));
	}
}
