/*
 * Two-outcome callback: one method for success, one for failure.
 */
package com.cyvolio.timealbum.dev;

public interface StateListener {
	void onSuccess();
	void onFailure();
}
