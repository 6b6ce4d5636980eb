/*
 * Flips one position's flag in the adapter's checked map, where an absent position reads as false,
 * then mirrors it onto the clicked button and redraws the list.
 */
package com.cyvolio.sniffer;

import android.view.View;

class SelectClickListener implements View.OnClickListener {

	final VideoResultAdapter owner;

	final int position;

	SelectClickListener(VideoResultAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		owner.checkedItems.put(position, !owner.checkedItems.get(position));
		view.setSelected(owner.checkedItems.get(position));
		owner.notifyDataSetChanged();
	}
}
