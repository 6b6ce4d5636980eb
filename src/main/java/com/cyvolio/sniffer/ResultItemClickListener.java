/*
 * Item click handler for the result list that acts by page type: on a search page the tapped
 * group's real URL is sniffed, otherwise the tapped resource is posted as a sniffer event and the
 * fragment closes.
 */
package com.cyvolio.sniffer;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final SniffResultFragment owner;

    ResultItemClickListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SniffingResourceGroup group;
        SniffingResource resource;
        if (owner.isSearchPage()) {
            group = (SniffingResourceGroup) owner.searchAdapter.getItem(position);
            if (group != null) {
                // forceSniff is set on the cache before sniffPage so that call already sees it.
                owner.sniffCache.forceSniff = true;
                owner.sniffPage(group.realUrl);
            }
        } else {
            resource = (SniffingResource) owner.detailAdapter.getItem(position);
            // A null item or no event bus does nothing, and the fragment stays open.
            if (resource != null && SnifferManager.getInstance().hasEventBus()) {
                SnifferManager.getInstance().postSnifferEvent(resource.downloadUrl, resource.resourceName, resource.fileSize);
                owner.dismiss();
            }
        }
    }
}
