package com.cyvolio.timealbum.ui.video;

/**
 * Near the list end, this only leaves select mode if it is active. It starts no load.
 */
class FragmentNeedMoreListener implements VideoGridAdapter.OnNeedMoreListener {
	final RealVideoFragment fragment;

	FragmentNeedMoreListener(RealVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onNeedMore() {
		if (fragment.presenter.isSelectMode()) {
			fragment.presenter.exitSelectMode();
		}
	}
}
