/*
 * Handles taps in the fragment's result list, which shows one of two adapters. On the search page
 * the tapped group's real URL is loaded in the fragment after resultClicked is set. On the detail
 * page the tapped resource's URL, name and size are posted as a pick event and the dialog is
 * dismissed.
 */
package com.cyvolio.sniffer;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

class SecondaryResultItemClickListener implements AdapterView.OnItemClickListener {

    final SniffResultFragment2 fragment;

    SecondaryResultItemClickListener(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.isSearchPage()) {
            SniffingResourceGroup group = fragment.searchAdapter
                    .getItem(position);
            if (group != null) {
                fragment.resultManager.resultClicked = true;
                fragment.loadPageUrl(group.realUrl);
            }
        } else {
            SniffingResource resource = fragment.detailAdapter
                    .getItem(position);
            // Without an event bus, which only showSnifferWithEvents sets up, a detail tap does
            // nothing and the dialog stays open.
            if (resource != null && SnifferManager.getInstance().hasEventBus()) {
                SnifferManager.getInstance().postSnifferEvent(
                        resource.downloadUrl, resource.resourceName,
                        resource.fileSize);
                fragment.dismiss();
            }
        }
    }
}
