/*
 * A ButterKnife injector for DevicesAdapter.DeviceViewHolder: inject finds the views with ids
 * text1 and text2 under the source view and stores them in titleTextView and nameTextView, failing
 * if either is absent, and reset clears both fields.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DevicesAdapter$DeviceViewHolder$$ViewInjector<T extends DevicesAdapter.DeviceViewHolder> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, android.R.id.text1, "field 'titleTextView'");
    view = finder.findRequiredView(source, android.R.id.text2, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, android.R.id.text2, "field 'nameTextView'");
  }

  @Override public void reset(T target) {
    target.titleTextView = null;
    target.nameTextView = null;
  }
}
