/*
 * Base adapter that plays a view animation, loaded from getAnimationResId(), on rows appearing
 * past the last animated position, staggered by getDelayPerItem() per item. All animations of one
 * wave share animationStartTime. Each started animation posts a DelayedResetRunnable timed to its
 * end. When as many have fired as were started, the wave's counters reset. setListView2 must be
 * called before the list asks for views, or getView fails its assertion.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import junit.framework.Assert;

public abstract class AnimationAdapter<T> extends BaseAdapter {
    ListView listView;
    int lastAnimatedPosition;
	private Context context;
	private boolean shouldAnimate = true;
	long animationStartTime;
	int animatedCount;
	int pendingCount;

	public AnimationAdapter(Context ctx) {
		context = ctx;
		lastAnimatedPosition = -1;
		animationStartTime = -1;
		animatedCount = 0;
		pendingCount = 0;
	}

	public void setListView2(ListView listview) {
		listView = listview;
		listView.setDivider(null);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Assert.assertNotNull("Call setListView() on this AnimationAdapter before setAdapter()!", listView);
		
		View result;

		result = getItemView(position, convertView, parent);
		animateIfReady(result, position);

		return result;
	}

	private void animateIfReady(View view, int position) {
        // Only rows past lastAnimatedPosition and not above the first visible row animate, so rows
        // scrolled back into view stay still.
        if(position > lastAnimatedPosition && position >= listView.getFirstVisiblePosition()) {
        	startItemAnimation(view);
        } 
    }

    private void startItemAnimation(View view) {
    	// -1 means no wave is running; the first item of a wave fixes the shared start time.
    	if(animationStartTime == -1) {
    		animationStartTime = AnimationUtils.currentAnimationTimeMillis();
    	}
    	
        long delay = computeDelay();      
        
        Animation a = AnimationUtils.loadAnimation(context, getAnimationResId());
        a.setStartTime(animationStartTime);
        a.setStartOffset(delay);

        // Milliseconds until this item's animation ends. Example: start 1000, now 1010, offset 100
        // and duration 300 give 100 - 1010 + 1000 + 300 = 390.
        new Handler().postDelayed(new DelayedResetRunnable(this), delay - AnimationUtils.currentAnimationTimeMillis() + animationStartTime + a.getDuration());
       
        view.setAnimation(a);
        animatedCount++;
    }

	private long computeDelay() {
		// Example: at 50 ms per item, the third item of a wave (animatedCount 2) starts 100 ms
		// after the wave start.
		return (animatedCount * getDelayPerItem());
	}
	
	public Context getContext() {
		return context;
	}

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected abstract int getAnimationResId();

    protected abstract long getDelayPerItem();

	
}
