/*
 * Lets the adapter read the view's animation flag and reset it, together with preListHeigh,
 * without holding the view itself.
 */
package com.cyvolio.timealbum.sniffernew.widget.animateListView;

public class AnimateListState {
    private AnimateListView mListView;
    public AnimateListState(AnimateListView listView){
        mListView = listView;
    }
    public boolean isListAnimating(){
        return mListView.mIsPlayingAnimator;
    }
    public void resetState(){
        mListView.mIsPlayingAnimator = false;
        mListView.preListHeigh = 0;
    }
}
