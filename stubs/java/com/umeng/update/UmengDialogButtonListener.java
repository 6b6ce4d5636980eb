/*
 * Stand-in for the Umeng update SDK's dialog listener (com.umeng.update.UmengDialogButtonListener).
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
