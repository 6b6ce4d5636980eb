/*
 * End listener for a rising-number view on SniffResultFragment2 that calls start on the same view
 * each time its run ends, so the run begins again.
 */
package com.cyvolio.sniffer;

import com.cyvolio.sniffer.widget.RiseNumberTextView;

class SecondaryRiseNumberCallback implements RiseNumberTextView.EndListener {
    final SniffResultFragment2 owner;
    final RiseNumberTextView view;

    SecondaryRiseNumberCallback(SniffResultFragment2 fragment, RiseNumberTextView view) {
        owner = fragment;
        this.view = view;
    }

    @Override
    public void onEndFinish() {
        view.start();
    }
}
