/*
 * Result-list click handler that reads the tapped group and passes its realUrl first to sniffUrl
 * and then to loadUrl on the activity.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

class ResourceItemClickListener implements AdapterView.OnItemClickListener {


    final SniffActivity activity;

    ResourceItemClickListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to groupAdapter's count lies past its last item, so there is no group
        // to read there and the click is ignored.
        if(activity.groupAdapter.getCount() == position){
            return;
        }
        SniffingResourceGroup group = (SniffingResourceGroup) parent.getAdapter().getItem(position);
        activity.sniffUrl(group.realUrl);
        activity.loadUrl(group.realUrl);
    }
}
