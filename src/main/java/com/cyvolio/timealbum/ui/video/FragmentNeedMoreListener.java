package com.cyvolio.timealbum.ui.video;

/**
 * Near the list end, this loads the next page if there are more.
 */
class FragmentNeedMoreListener implements VideoGridAdapter.OnNeedMoreListener {
	final RealVideoFragment fragment;

	FragmentNeedMoreListener(RealVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onNeedMore() {
		if (fragment.presenter.hasMore()) {
			fragment.presenter.loadNext();
		}
	}
}
