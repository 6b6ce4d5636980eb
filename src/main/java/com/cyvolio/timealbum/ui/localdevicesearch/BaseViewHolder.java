/*
 * Plain RecyclerView view holder that only wraps the given item view.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(final View itemView) {
        super(itemView);
    }

}
