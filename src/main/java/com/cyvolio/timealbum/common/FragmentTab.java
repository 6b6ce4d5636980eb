/*
 * Shows one tab's fragment at a time in a container of the activity, building each fragment on
 * first use through the listener and caching it by tag. switchTab finds or builds the fragment,
 * showFragement hides the current one and adds or shows the new one in one transaction, and the
 * listener is then told of the change.
 */
package com.cyvolio.timealbum.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.HashMap;

public class FragmentTab {
	// 标签按钮容器
	private LinearLayout m_TabButtonContainer;
	private Fragment m_CurFragment = null;
	private HashMap<String, Fragment> m_FragmentMap = new HashMap<String, Fragment>();
	private int mContainerId;

	private TABaseActivity m_activity;

	private OnFragmentTabListener m_l = null;

	/**
	 * 回调接口
	 */
	public interface OnFragmentTabListener {
		/**
		 * 初始化Fragment
		 * 
		 * @param tag
		 * @return 该tag对应的Fragment
		 */
		Fragment OnInitTabFragment(String tag);

		/**
		 * tab切换
		 * 
		 * @param sender
		 * @param tag
		 */
		void OnTabChanged(FragmentTab sender, String tag);

	};

	/**
	 * 
	 * @param containerId
	 *            切换实体容器ID
	 * @param tabButtonContainerId
	 *            标签按钮容器ID
	 */
	public FragmentTab(TABaseActivity activity, int containerId,
			int tabButtonContainerId) {

		m_activity = activity;
		mContainerId = containerId;
		m_TabButtonContainer = (LinearLayout) activity.findViewById(tabButtonContainerId);
	}

	public void setOnFragmentTabListener(OnFragmentTabListener l) {
		m_l = l;
	}

	public Fragment getFragmentById(String id) {
		return m_FragmentMap.get(id);
	}

	public View getTabBtnById(String id) {
		return m_TabButtonContainer.findViewWithTag(id);
	}

	/**
	 * If the listener returns null for an unknown tag, nothing is cached or shown, yet
	 * OnTabChanged still fires with that tag.
	 */
	public void switchTab(String strTabId) {
		Fragment newFrag = m_FragmentMap.get(strTabId);
		if (newFrag == null) {
			if (m_l != null) {
				newFrag = m_l.OnInitTabFragment(strTabId);
				if (newFrag != null) {
					m_FragmentMap.put(strTabId, newFrag);
				}
			}
		}

		showFragement(newFrag);
		if (m_l != null) {
			m_l.OnTabChanged(this, strTabId);
		}
	}

	/**
	 * show an fragment.
	 * 
	 * @param fragment
	 *            the fragment will be shown.
	 */
	public void showFragement(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction ft = m_activity.getSupportFragmentManager().beginTransaction();
			// Hiding rather than removing keeps the old fragment's view and state for when its tab
			// returns; onPause is called by hand because hide does not change the fragment's
			// lifecycle.
			if (getCurrentFragment() != null) {
				getCurrentFragment().onPause();
				ft.hide(getCurrentFragment());
			}

			XLLog.t("Duke", "isFragment added-->" + fragment.isAdded());

			// Adding an already added fragment throws, so a fragment reused from the cache only
			// gets onResume and show.
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				ft.add(mContainerId, fragment);
			}
			ft.show(fragment);
			ft.commit();

			// Set right after commit, which only schedules the transaction to run later.
			setCurrentFragment(fragment);
		}
	}

	public Fragment getCurrentFragment() {
		return m_CurFragment;
	}

	private void setCurrentFragment(Fragment currentFragment) {
		this.m_CurFragment = currentFragment;
	}

}
