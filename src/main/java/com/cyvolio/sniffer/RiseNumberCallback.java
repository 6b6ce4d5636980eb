/*
 * End listener for a rising-number view that calls start on the same view each time its run ends,
 * so the run begins again.
 */
package com.cyvolio.sniffer;

import com.cyvolio.sniffer.widget.RiseNumberTextView;

class RiseNumberCallback implements RiseNumberTextView.EndListener {
    final SniffResultFragment owner;
    final RiseNumberTextView view;

    RiseNumberCallback(SniffResultFragment fragment, RiseNumberTextView view) {
        owner = fragment;
        this.view = view;
    }

    @Override
    public void onEndFinish() {
        view.start();
    }
}
