/*
 * Keeps the chain of opened directories as a stack of FileManagerFragments in one container,
 * adding a fragment for each opened path and removing the top one on back. Stack order and
 * visibility change together, so only the top fragment is shown. Peeks and pops go through
 * SafeStack, so an empty stack yields null instead of an exception.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.Stack;

public class FragmentStack{
	private TABaseActivity activity;
	private StackListener listener;
	private int containerId;
	private Stack<FileManagerFragment> fragmentStack = new SafeStack<FileManagerFragment>();

	public FragmentStack(Bundle savedInstanceState,TABaseActivity activity,int containerId){
		this.activity = activity;
		this.containerId = containerId;
	}
	
	public void setListener(StackListener listener){
		this.listener = listener;
	}
	
	/**
	 * Null when no directory is open.
	 */
	public FileManagerFragment getCurrent(){
		return fragmentStack.peek();
	}
	
	public void openDirectory(String path){
		FileManagerFragment currentFrag = fragmentStack.peek();
		FileManagerFragment folerFragment = new FileManagerFragment();
		Bundle args = new Bundle();
		args.putString("dirPath", path);
		folerFragment.setArguments(args);
		// The new fragment is pushed before the transaction commits and is tagged with its path.
		fragmentStack.push(folerFragment);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out,
				R.anim.translate_between_interface_left_in,R.anim.translate_between_interface_right_out);
		transaction.add(containerId, folerFragment, path);
		transaction.show(folerFragment);
		if(currentFrag!=null){//首次进入目录没有上个Fragment
			transaction.hide(currentFrag);
			// onPause here, and onResume in goBack, are called directly because hide and show do
			// not run those lifecycle callbacks; resuming makes the revealed fragment refresh its
			// title and bar.
			currentFrag.onPause();
		}
		// commitAllowingStateLoss lets the change go through after the activity has saved its
		// state, at the cost of losing it if that state is restored.
		transaction.commitAllowingStateLoss();
	}
	/**
	 * Returns true when no fragment remains, telling the caller to finish; popping the last one
	 * also removes it from the container.
	 */
	public boolean goBack(){
		boolean isFinish = false;
		FileManagerFragment current = fragmentStack.pop();
		FileManagerFragment currentFrag = fragmentStack.peek();
		if(current!=null){
				if(currentFrag!=null){
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out,
							R.anim.translate_between_interface_right_in,R.anim.translate_between_interface_left_out);
					transaction.remove(current);
					transaction.show(currentFrag);
					currentFrag.onResume();
					transaction.commitAllowingStateLoss();
				}else{
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out,
							R.anim.translate_between_interface_right_in,R.anim.translate_between_interface_left_out);
					transaction.remove(current);
					transaction.commitAllowingStateLoss();
					isFinish = true;
				}
		}else{
			isFinish = true;
		}
		return isFinish;
	}
	public interface StackListener{
		
	}
}
