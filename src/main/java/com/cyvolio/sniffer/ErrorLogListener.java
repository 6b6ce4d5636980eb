/*
 * Volley error listener that handles a failed request only by printing the error's stack trace.
 */
package com.cyvolio.sniffer;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorLogListener implements Response.ErrorListener {
	ErrorLogListener(SnifferManager instance) {
		owner = instance;
	}

	final SnifferManager owner;

	@Override
	public void onErrorResponse(VolleyError e) {
		e.printStackTrace();
	}
}
