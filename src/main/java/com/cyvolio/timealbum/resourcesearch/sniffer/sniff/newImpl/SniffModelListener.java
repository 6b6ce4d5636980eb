/*
 * Adapts ThunderSniffer callbacks for SniffModelImp, forwarding each one to the model's presenter
 * with model.callback as the task. Found groups and finished page resources are first stored in
 * SniffCacheManager under the sniffer's original URL, where startSniff looks them up by URL.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import com.cyvolio.thundersniffer.sniff.SniffingPageResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.thundersniffer.sniff.sniffer.SnifferListener;
import com.cyvolio.thundersniffer.sniff.sniffer.ThunderSniffer;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffCacheManager;

class  SniffModelListener implements SnifferListener {
    final SniffModelImp model;

    SniffModelListener(SniffModelImp model){
        this.model=model;
    }
    @Override
    public void onSnifferProgress(ThunderSniffer sniffer, float progress,
                                  Object extra) {
        model.presenter.onSniffProgress(progress, model.callback);
    }

    /**
     * Start and pre-sniff notices are ignored; progress reaches the presenter only through
     * onSnifferProgress.
     */
    @Override
    public void onSnifferStartSniffing(ThunderSniffer sniffer, Object extra) {
    }

    @Override
    public void onSnifferStartPreSniffing(ThunderSniffer sniffer, Object extra) {
    }

    @Override
    public void onSnifferResourceFound(ThunderSniffer sniffer,
                                       SniffingResourceGroup group) {
        // Groups are cached and forwarded as they are found, so the view fills in before the page
        // finishes.
        SniffCacheManager.getInstance().addGroup(sniffer.getOriginalUrl(), group);
        model.presenter.dispatchGroup(group, model.callback);
    }

    @Override
    public void onSnifferFinishSniffing(ThunderSniffer sniffer,
                                        SniffingPageResource pageResource) {
        // The whole page is cached as well, so the presenter can count it and decide whether a
        // batch continues.
        SniffCacheManager.getInstance().addPageResource(sniffer.getOriginalUrl(), pageResource);
        model.presenter.onPageSniffed(pageResource, model.callback);
    }


}
