/*
 * Keeps a stack of file-list fragments, one per opened directory, in a container of the activity.
 * add pushes a fragment for a path and shows it while hiding the previous top. pop removes the top
 * and shows the one beneath. The stack is a DiskStack, so peek or pop on an empty stack gives null
 * instead of throwing.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class DiskFragmentStack {
    private TABaseActivity mActivity;
    private DiskStack<FileManagerFragment> diskStack = new DiskStack<FileManagerFragment>();
    private int mContainerId;
    private OnFragmentStackListener mListener;

    public DiskFragmentStack(Bundle mSavedInstance, TABaseActivity activity, int containerId) {
        mActivity = activity;
        mContainerId = containerId;
    }

    public void setOnFragmentStackListener(OnFragmentStackListener l)
    {
        mListener = l;
    }

    public FileManagerFragment getCurrentFragment() {
        return diskStack.peek();
    }

    /**
     * The old top is read before the push. dirPath goes into the "dirPath" argument and also
     * becomes the fragment tag.
     */
    public void add(String dirPath) {
        FileManagerFragment fragment = diskStack.peek();
        FileManagerFragment newFragment = new FileManagerFragment();
        Bundle args = new Bundle();
        args.putString("dirPath", dirPath);
        newFragment.setArguments(args);
        diskStack.push(newFragment);

        FragmentTransaction trs = mActivity.getSupportFragmentManager().beginTransaction();
        // Slide animations for moving forward; pop uses the mirrored set.
        trs.setCustomAnimations(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out,
                R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);
        trs.add(mContainerId, newFragment, dirPath);
        trs.show(newFragment);
        if (fragment != null) {
            trs.hide(fragment);
            // Hiding a fragment does not pause it, so onPause is called by hand; pop calls
            // onResume on the fragment it shows to match.
            fragment.onPause();
        }
        // Lets the commit go through even after the activity saved its state, at the cost that the
        // change may be missing after a restore.
        trs.commitAllowingStateLoss();
    }

    /**
     * Returns true when nothing is left to show after popping.
     */
    public boolean pop() {
        FileManagerFragment removeFragment = diskStack.pop();
        FileManagerFragment nowFragment = diskStack.peek();
        if (removeFragment != null) {
            FragmentTransaction trs = mActivity.getSupportFragmentManager().beginTransaction();
            trs.setCustomAnimations(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out,
                    R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
            trs.remove(removeFragment);
            if (nowFragment != null) {
                trs.show(nowFragment);
                nowFragment.onResume();
            }
            trs.commitAllowingStateLoss();
        }
        // Example: with one fragment, pop removes it and peek gives null, so the result is true.
        // With an empty stack nothing is committed and true is returned. With two fragments the
        // result is false.
        return removeFragment == null || nowFragment == null;
    }

    public interface OnFragmentStackListener {
    }
}
