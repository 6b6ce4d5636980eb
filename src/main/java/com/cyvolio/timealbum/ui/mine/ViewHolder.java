/*
 * Caches a row's icon and title views so recycled rows skip lookups.
 */
package com.cyvolio.timealbum.ui.mine;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
ImageView icon;
TextView title;
}
