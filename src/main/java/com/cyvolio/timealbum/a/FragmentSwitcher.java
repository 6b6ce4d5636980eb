/*
 * Swaps fragments inside one container view of an activity and caches each fragment by its string
 * id. switchTo looks in the cache and asks the optional FragmentProvider to create a fragment that
 * is missing. It hands the result to showFragment and then notifies the provider. showFragment
 * hides the fragment shown last and shows the new one in a single committed transaction.
 * currentFragment is the state that ties consecutive switches together.
 */
package com.cyvolio.timealbum.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.HashMap;

/** 带缓存的, 与 Activity 绑定的 Fragment 切换器 */
public class FragmentSwitcher {
    private TABaseActivity activity;
    private HashMap<String, Fragment> fragments;
    private LinearLayout container;

    private int containerId;
    private Fragment currentFragment = null;
    private FragmentProvider provider = null;

    public FragmentSwitcher(TABaseActivity activity, int containerId, int id) {
        this.fragments = new HashMap<String, Fragment>();
        this.activity = activity;
        this.containerId = containerId;
    }

    public void setProvider(FragmentProvider provider) {
        this.provider = provider;
    }

    public Fragment getFragment(String id) {
        return this.fragments.get(id);
    }

    public View findViewByTag(String id) {
        View root = this.activity.findViewById(this.containerId);
        return root != null ? root.findViewWithTag(id) : null;
    }

    /**
     * Only non-null fragments from the provider are cached, so a null result is retried on the
     * next switch. The provider is notified even when nothing could be shown, because showFragment
     * ignores null.
     */
    public void switchTo(String id) {
        Fragment f = this.fragments.get(id);
        if (f == null && provider != null) {
            f = this.provider.createFragment(id);
            if (f != null) {
                this.fragments.put(id, f);
            }
        }
        this.showFragment(f);
        if (provider != null) {
            provider.onFragmentSwitched(this, id);
        }
    }

    /**
     * The previous fragment has onPause called directly and is hidden rather than removed, so its
     * state survives. An already added fragment is resumed and shown; a new one is first added to
     * containerId.
     */
    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction trans = this.activity.getSupportFragmentManager().beginTransaction();
            if (this.getCurrentFragment() != null) {
                this.getCurrentFragment().onPause();
                trans.hide(this.getCurrentFragment());
            }
            XLLog.d("Halden", "isFragment added-->" + fragment.isAdded());
            if (fragment.isAdded()) {
                fragment.onResume();
            } else {
                trans.add(this.containerId, fragment);
            }
            trans.show(fragment);
            trans.commit();
            this.setCurrentFragment(fragment);
        }
    }

    public Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    private void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    /** 产生 Fragment 的工厂 */
    public interface FragmentProvider {
        Fragment createFragment(String id);

        void onFragmentSwitched(FragmentSwitcher qmFragmentSwitcher, String id);
    }
}
