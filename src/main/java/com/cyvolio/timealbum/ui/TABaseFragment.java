/*
 * Base fragment that logs each lifecycle callback it overrides, resumes the shared image loader on
 * resume, and swallows touches on its root view. Each override calls the superclass and logs this
 * instance plus the callback name. onCreateView is the exception: it logs before it returns the
 * superclass view. Once onViewCreated has run, the fragment is its root view's touch listener.
 * Because onTouch returns true, touches don't fall through to fragments or views stacked beneath
 * it. onBackKey returns false, so a subclass that wants the back key must override it.
 */
package com.cyvolio.timealbum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.library.utils.XLLog;

/**
 * 所有Fragment的基类
 */
public class TABaseFragment extends Fragment implements View.OnTouchListener, BackKeyHandler {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name rather than
     * this base class's name.
     */
    public final String TAG = getClass().getSimpleName();

    protected final boolean enabled = true;


    /**
     * Nothing is shown on screen: each lifecycle callback is only written to the error log as this
     * instance plus ":" and the callback name.
     */
    private void logLifecycle(String msg) {
        XLLog.e(TAG, this + msg);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logLifecycle(":" + "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle(":" + "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logLifecycle(":" + "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logLifecycle(":" + "onViewCreated");
        //拦截触摸事件，不传递触摸事件到下面的Fragment或View
        view.setOnTouchListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logLifecycle(":" + "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        logLifecycle(":" + "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the app-wide ImageLoader singleton each time any fragment built on this class
        // comes to the foreground.
        ImageLoader.getInstance().resume();
        logLifecycle(":" + "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle(":" + "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        logLifecycle(":" + "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logLifecycle(":" + "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logLifecycle(":" + "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logLifecycle(":" + "onDetach");
    }

    /**
     * 设置是否拦截系统返回键，返回true，拦截系统返回键；返回false，不拦截。
     *
     * @return
     */
    @Override
    public boolean onBackKey() {
        return false;
    }

    /**
     * @param view
     * @param motionEvent
     * @return 是否消耗该触摸事件
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for every event, including the initial ACTION_DOWN, marks the gesture as
        // consumed by the root view.
        return true;
    }
}
