/*
 * Keeps a back stack of directory-picker fragments inside one container of the activity, with one
 * fragment per opened directory path passed as the dirPath argument. add pushes a new fragment,
 * adds it with a slide animation and hides the previous top. pop removes the top fragment and
 * shows the one below it. After each add, and each pop that removes a fragment, the optional
 * listener receives the live stack, already updated.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.Stack;

public class ScanDirSelectFragmentStack {

    private TABaseActivity mActivity;
    private OnFragmentStackListener mListener;
    private int mContainerId;

    /**
     * NoExceptionStack makes peek and pop return null on an empty stack, which add relies on when
     * the first fragment has nothing to hide.
     */
    private Stack<ScanDirSelectFragment> diskStack = new NoExceptionStack<ScanDirSelectFragment>();

    public ScanDirSelectFragmentStack(TABaseActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
    }

    public void setOnFragmentStackListener(OnFragmentStackListener listener) {
        mListener = listener;
    }

    public ScanDirSelectFragment getCurrentFragment(){
        return diskStack.peek();
    }
    public void add(String dirPath) {
         ScanDirSelectFragment currentFragment = diskStack.peek();
        ScanDirSelectFragment fragment = new ScanDirSelectFragment();

        Bundle arguments = new Bundle();
        arguments.putString("dirPath",dirPath);
        fragment.setArguments(arguments);

        diskStack.push(fragment);

        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        //Custom the default transition animation
        transaction.setCustomAnimations(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out
                , R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);

        // The tag comes from the current time in milliseconds; later lookups go through the stack,
        // not the tag.
        String tag = "tag://" + System.currentTimeMillis();
        transaction.add(mContainerId, fragment, tag);
        transaction.show(fragment);

        if (null != currentFragment) {
            transaction.hide(currentFragment);
            // Hiding a fragment does not pause it, so onPause is called directly here, and pop
            // calls onResume when the fragment is shown again.
            currentFragment.onPause();
        }

        // commitAllowingStateLoss lets the change go through even after the activity saved its
        // state, at the cost of it being lost if that state is restored.
        transaction.commitAllowingStateLoss();
        if (null != mListener) {
            mListener.onStackChange(diskStack);
        }
    }

    public boolean pop() {
        // With one fragment or none, the root stays in place and true is returned; for example, a
        // stack of 1 is left unchanged and the listener is not called.
        if (diskStack.size() <= 1) {
            return true;
        }
        ScanDirSelectFragment removeFragment = diskStack.pop();
        ScanDirSelectFragment currentFragment = diskStack.peek();

        if (null == removeFragment) {
            return true;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        //Custom the default transition animation
        transaction.setCustomAnimations(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out
                , R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);

        transaction.remove(removeFragment);
        boolean result = false;
        // For a stack of 3, pop removes the third, shows the second and returns false; true here
        // means no fragment was left to show.
        if (null != currentFragment) {
            transaction.show(currentFragment);
            currentFragment.onResume();
        } else {
            result = true;
        }
        transaction.commitAllowingStateLoss();
        if(null != mListener){
            mListener.onStackChange(diskStack);
        }
        return result;
    }

    public interface OnFragmentStackListener{
        public void onStackChange(Stack<ScanDirSelectFragment> stack);
    }
}
