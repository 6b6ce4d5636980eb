package com.cyvolio.timealbum.ui.main;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvolio.timealbum.ui.TABaseActivity;

/**
 * An app screen with a sliding menu: the content view is set above a SlidingMenu, and the behind
 * view is the menu. Keeps everything TABaseActivity gives a screen (loading dialog, toast, status
 * bar).
 */
public class SlidingFragmentActivity extends TABaseActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/**
	 * TABaseActivity.setContentView(int) wraps the layout and comes back here with the wrapper, so
	 * the whole page, status bar color included, slides with the content.
	 */
	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		SlidingMenu menu = getSlidingMenu();
		view.setLayoutParams(params);
		menu.setContent(view);
		if (menu.getParent() == null) {
			super.setContentView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** The menu, shown behind the content. */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}
}
