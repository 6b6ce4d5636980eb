/*
 * Advances a WaterWaveView by one animation step for each message and then redraws it.
 */
package com.cyvolio.timealbum.ui.mine;

import android.os.Handler;
import android.os.Message;

class WaterWaveAnimHandler extends Handler{

	final WaterWaveView waveView;
	WaterWaveAnimHandler(WaterWaveView view){
		waveView = view;
	}
	@Override
	public void handleMessage(Message msg) { 
		
    	waveView.phase+=3.0f;
    	// Each message lowers level by 0.1 and clamps it at 0, so a level of 0.25 becomes 0.15,
    	// then 0.05, then 0 after three messages.
    	waveView.level-=0.1f;
    	if(waveView.level < 0) waveView.level = 0f;
    	waveView.secondPhase+=3.0f;
    	for(int i=0; i<waveView.waves.size(); ++i){
    		waveView.waves.get(i).setOffset(waveView.waves.get(i).getOffset()+3.0f);
    		// Waves cycle in groups of four: indices 0 and 2 follow level, index 1 sits amplitude
    		// above it and index 3 sits amplitude below it.
    		switch(i%4){
	    		case 0:
	    		case 2:
	    			waveView.waves.get(i).setLevel(waveView.level);
	    			break;
	    		case 1:
	    			waveView.waves.get(i).setLevel(waveView.level+waveView.amplitude);
	    			break;
	    		case 3:
	    			waveView.waves.get(i).setLevel(waveView.level-waveView.amplitude);
	    			break;
    		}
    	}
    	// This check runs after the waves are updated; once phase reaches resetThreshold, phase
    	// restarts at 0 and the view is reset.
    	if(waveView.phase>=waveView.resetThreshold) {
    		waveView.phase = 0f;
    		waveView.reset();
    	}
    	waveView.invalidate();
    } 
}
