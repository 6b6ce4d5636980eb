/*
 * Device callback for a directory listing requested by DirOperationImpl.loadDir; it keeps the name
 * and path so the presenter receives them together with the children.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDirChildren;

class DirLoadCallback extends DeviceCallback {
	final DirOperationImpl owner;

	final String name;

	final String path;

	DirLoadCallback(DirOperationImpl owner, String name, String path) {
		this.owner = owner;
		this.name = name;
		this.path = path;
	}

	@Override
	public boolean onDirChildrenResult(int resultCode, String errStr, int serialNo, XLDirChildren children) {
		// ignore responses to an outdated request
		if (owner.requestId != serialNo) {
			return false;
		}

		// A non-negative code with children shows them; a null listing or a negative code shows
		// errStr.
		if (resultCode >= 0)
			if (children != null) {
				owner.presenter.showChildren(children, name, path);
			} else {
				owner.presenter.showMessage(errStr);
			}
		else {
			owner.presenter.showMessage(errStr);
		}

		return true;
	}
}
