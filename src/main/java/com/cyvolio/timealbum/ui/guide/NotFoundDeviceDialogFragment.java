/*
 * Plain support Fragment that only inflates a fixed layout and keeps no state.
 */
package com.cyvolio.timealbum.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.timealbum.R;

/**
 * 没找到设备提示框
 */
public class NotFoundDeviceDialogFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves attaching the view to the fragment manager, which
		// adds it to the container itself.
		return inflater.inflate(R.layout.guide_notfounddev_fragment, container, false);
	}
}
