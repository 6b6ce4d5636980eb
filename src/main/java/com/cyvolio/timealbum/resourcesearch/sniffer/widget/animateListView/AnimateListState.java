/*
 * Reads and clears animation fields directly on an AnimateListView: whether an animator is
 * playing, plus preListHeigh, which resetState zeroes.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

public class AnimateListState {
	private  AnimateListView mListView;
	public AnimateListState(AnimateListView view) {
		mListView = view;
	}
	
	
	public boolean isListAnimating(){
		boolean isAnimate = mListView.mIsPlayingAnimator;
		return isAnimate;
	}
	
	public void resetState(){
		mListView.mIsPlayingAnimator = false;
		mListView.preListHeigh = 0;
	}
}
