/*
 * Extends LTView with access to a BTFileBrowseFragment, an Android Context and a finish call.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.Context;

import com.cyvolio.timealbum.ui.LTView;

public interface IBTFileBrowse  extends LTView{

	BTFileBrowseFragment getBTFragment();
	
	Context getContext();
	
	void finish();
}
