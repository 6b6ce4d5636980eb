/*
 * Each constant pairs a selector drawable with a string resource for one edit-mode toolbar button,
 * exposed through IToolButtonStyle so a constant can be returned from initBtnStyle.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.cyvolio.timealbum.R;

public enum BtnStyleHelper implements IToolButtonStyle{

	CacheToPhone(R.drawable.btn_download_selector, R.string.download_to_phone)
	,	SetPublic(R.drawable.btn_public_selector, R.string.set_public)
	,	SetPrivate(R.drawable.btn_private_selector, R.string.set_private)
	,	Delete(R.drawable.btn_delete_selector, R.string.delete);
	
    private int mDrawableResId;
	private int mStrResId;

	/**
	 * The annotations let lint reject a wrong resource type in the constant declarations; the ids
	 * themselves are stored unchecked.
	 */
	private BtnStyleHelper(@DrawableRes int drawableResId, @StringRes int strResId){
		mDrawableResId = drawableResId;
		mStrResId = strResId;
	}

	public int getDrawableResId(){
		return mDrawableResId;
	}
	
	public int getStrResId(){
		return mStrResId;
	}
}
