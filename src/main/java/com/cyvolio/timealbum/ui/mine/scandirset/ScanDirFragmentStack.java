/*
 * Keeps a back stack of directory browsing fragments in one container, with one fragment per
 * pushed directory path. A push adds and shows a new fragment over the previous one, which is
 * hidden. A pop removes the top fragment and shows the one beneath, and the bottom fragment is
 * never popped. Each change is committed with state loss allowed and reported to the listener
 * along with the live stack.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.Stack;

/**
 * 存放多个ScanDirSelectFragment
 */
public class ScanDirFragmentStack {

    // 管理多个ScanDirSelectFragment
    private Stack<ScanDirSelectFragment> fragments = new SafeStack<ScanDirSelectFragment>();
    private int containerId;
    private TABaseActivity activity;
    /**
     * Optional; it is told of every push and of each pop that actually removes a fragment.
     */
    private OnStackChangedListener listener;

    /**
     * 构造函数
     * 
     * @param containerId
     *            装载ScanDirSelectFragment的容器ID
     */
    public ScanDirFragmentStack(TABaseActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void setListener(OnStackChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 获取当前的Fragment（不会删除栈顶的Fragment）
     */
    public ScanDirSelectFragment getCurrentFragment() {
        return fragments.peek();
    }

    /**
     * 添加一个Fragment（在屏幕上显示）
     */
    public void pushFragment(String path) {
        // Taken before the push, so it is the fragment that will be hidden under the new one.
        ScanDirSelectFragment targetFragment = fragments.peek();

        ScanDirSelectFragment newFragment = new ScanDirSelectFragment();
        Bundle args = new Bundle();
        args.putString("dirPath", path);
        newFragment.setArguments(args);

        // 入栈
        fragments.push(newFragment);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction
                .setCustomAnimations(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out,
                        R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);
        // Added rather than replaced, so earlier fragments stay in the fragment manager, hidden
        // and ready to be shown again on a pop.
        transaction.add(containerId, newFragment, "tag://" + System.currentTimeMillis());
        transaction.show(newFragment);

        if (targetFragment != null) {
            transaction.hide(targetFragment);
            // Hiding does not pause a fragment, so onPause is called by hand to tell the covered
            // fragment it is no longer in front.
            targetFragment.onPause();
        }

        // 允许状态丢失，提交事物
        transaction.commitAllowingStateLoss();

        if (listener != null) {
            listener.onStackChanged(fragments);
        }
    }

    /**
     * 移除一个Fragment（在屏幕上隐藏）
     */
    public boolean popFragment() {
        boolean isEmpty = true;

        // 栈底元素保留在栈中，不删除该元素
        if (fragments.size() > 1) {
            // Example: with [root, a, b], a pop removes b and shows a, returning false; with only
            // [root], nothing changes and true is returned.
            ScanDirSelectFragment targetFragment = fragments.pop();
            ScanDirSelectFragment nextFragment = fragments.peek();

            if (targetFragment != null) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // The push animations reversed, so the screen slides the other way when going
                // back.
                transaction.setCustomAnimations(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out,
                        R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);

                // 移除上一个指示界面
                transaction.remove(targetFragment);

                if (nextFragment != null) {
                    transaction.show(nextFragment);
                    nextFragment.onResume();
                    isEmpty = false;
                }

                // 允许状态丢失，提交事物
                transaction.commitAllowingStateLoss();
                if (listener != null) {
                    listener.onStackChanged(fragments);
                }
            }
        }

        // True when nothing was popped or no fragment lies beneath, which means the stack was at
        // its bottom.
        return isEmpty;
    }

    /**
     * 栈发生改变的监听
     */
    public static interface OnStackChangedListener {

        /**
         * 栈发生改变回调
         */
        public void onStackChanged(Stack<ScanDirSelectFragment> stack);
    }

}
