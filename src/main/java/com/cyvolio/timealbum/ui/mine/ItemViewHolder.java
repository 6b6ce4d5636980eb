/*
 * Caches one helper row's icon and title views for HelperListAdapter.
 */
package com.cyvolio.timealbum.ui.mine;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	ImageView iconView;
	TextView titleView;
}
