/*
 * Binds and releases the fragment's views. inject looks up five required views by id in the source
 * and casts each to its field's type; ButterKnife fails if one is missing. reset sets the same
 * five fields back to null. The fragment calls inject in onCreateView and reset in onDestroyView,
 * so the fields hold views only between those two calls.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class PhotoAlbumFragment$$ViewInjector<T extends PhotoAlbumFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mLeftBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.left_btn, "field 'mLeftBtn'"), R.id.left_btn, "field 'mLeftBtn'");
        target.mRightBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.right_btn, "field 'mRightBtn'"), R.id.right_btn, "field 'mRightBtn'");
        target.mLvDirChildren = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_dir_children, "field 'mLvDirChildren'"), R.id.lv_dir_children, "field 'mLvDirChildren'");
        target.mLlEmptyFolder = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_empty_folder, "field 'mLlEmptyFolder'"), R.id.ll_empty_folder, "field 'mLlEmptyFolder'");
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.titleText, "field 'mTitle'"), R.id.titleText, "field 'mTitle'");
    }

    @Override
    public void reset(T target) {
        // Clearing the fields drops references to the destroyed view hierarchy while the fragment
        // instance lives on.
        target.mLeftBtn = null;
        target.mRightBtn = null;
        target.mLvDirChildren = null;
        target.mLlEmptyFolder = null;
        target.mTitle = null;
    }
}
