/*
 * Runs a screen's multi-select edit mode. The constructor builds one toolbar button per index the
 * IEditModeView reports, and enterEditMode and exitEditMode swap the cancel button, title and
 * toolbar visibility. Selection is a set of integer positions. Each change enables or disables the
 * toolbar, rewrites the title with the count and calls onSelectedSetChanged. A whole set must be
 * assigned through initWholeSet(Set) before selectAll, isAllSelected or the count-based
 * initWholeSet and appendWholeSet run, since they dereference it.
 */
package com.cyvolio.timealbum.tools.EditModeUtil;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.view.ToolBarViewEmpty;

import java.util.HashSet;
import java.util.Set;

public class EditModeProxy implements ISelectedSet{

	private Context mContext;
	private boolean mIsEditMode = false;
	private ToolBarViewEmpty mToolBarView;
	private TextView mTvCancleBtn;
	private TextView mTvTitleText;
	IEditModeView mIEditModeView;
	private String mOriginalTitle;

	public EditModeProxy(Context context, ToolBarViewEmpty toolBarView,	@NonNull TextView tvCancleBtn, @NonNull TextView tvTitleText
			, @NonNull IEditModeView iEditPageView){
		mContext = context;
		mToolBarView = toolBarView;
		mTvCancleBtn = tvCancleBtn;
		mTvTitleText = tvTitleText;
		mIEditModeView = iEditPageView;
		// The title is captured once here so exitEditMode can restore it after updateSelectedNum
		// has overwritten it.
		mOriginalTitle = mTvTitleText.getText().toString();
		// Buttons are created only once, so getBtnCount must already return its final value; the
		// enable loops later reuse the same index range.
		_initView();
	}

	// region ===================== 编辑模式 ===================

	public boolean isEditMode(){
		return mIsEditMode;
	}

	public void enterEditMode(){
		// The hook runs before any state changes, so isEditMode() still returns false inside it.
		mIEditModeView.onBeforeEnterEditMode();
		
		mIsEditMode = true;
		mTvCancleBtn.setBackgroundResource(R.color.search_blue);
		mTvCancleBtn.setText(mContext.getString(R.string.str_btn_selectcancel));
		mTvCancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});

		mToolBarView.setVisibility(View.VISIBLE);

		for (int i = 0; i < mIEditModeView.getBtnCount(); i++) {
			mToolBarView.setItemEnabled(false, i);
		}
		// Clearing also sets the title to a zero count and notifies the view, so selections from
		// an earlier session never carry over.
		clearSelection();
	}

	public void exitEditMode(){
		mIsEditMode = false;
		mToolBarView.setVisibility(View.GONE);
		mTvTitleText.setText(mOriginalTitle);
		mTvCancleBtn.setText("");
		mTvCancleBtn.setBackgroundResource(R.drawable.topbar_back_btn_selector);
		
		// The view is notified last, after the flag, toolbar, title and cancel button are already
		// reset.
		mIEditModeView.onAfterExitEditMode();
	}

	// endregion

	// region ===================== 初始化界面 ===================
	private void _initView() {
		for (int i = 0; i < mIEditModeView.getBtnCount(); i++) {
			IToolButtonStyle btnStyle = mIEditModeView.initBtnStyle(i);
			TextView menuItemView = mToolBarView.addButtonByRes(btnStyle.getStrResId() , btnStyle.getDrawableResId() );
			mToolBarView.setItemEnabled(false, i);
			// The tag stores the button index, so the shared listener can map a click back to the
			// index that initBtnStyle was asked about.
			menuItemView.setTag(i);
			menuItemView.setOnClickListener(mBtnClickListener);
		}
	}


	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer enmuOrd = (Integer) v.getTag();
			// The clicked view is cast to Button, so addButtonByRes must create Button instances
			// or this throws ClassCastException.
			mIEditModeView.onBtnClicked(enmuOrd, (Button) v);
		}
	};

	// endregion

	// region ===================== 已选中按钮 ===================

	private void updateSelectedNum() {
		// With three positions selected the title becomes 已选中3项.
		mTvTitleText.setText("已选中" + mSelectedSet.size() + "项");
	}
	// endregion
	
	// region ===================== 多选模式 ===================
	
	/* 已选中的集合*/
	private Set<Integer> mSelectedSet = new HashSet<Integer>();
	/* 全集*/
	private Set<Integer> mWholeSet;
	
	@Override
	public boolean isInSelectedMode() {
		// Selection mode is the same flag as edit mode, so a list sees selection state only while
		// editing.
		return mIsEditMode;
	}

	@Override
	public @NonNull Set<Integer> getSelectedSet() {
		// The live internal set is returned, so edits made through it skip the toolbar, title and
		// callback updates.
		return mSelectedSet;
	}

	@Override
	public boolean isSelected(int position) {
		return mSelectedSet.contains(position);
	}

	@Override
	public void togglePosition(int position) {
		if (mSelectedSet.contains(position)) {
			mSelectedSet.remove(Integer.valueOf(position));
			// Buttons are disabled only when the last selected position is removed.
			if (mSelectedSet.size() == 0) {
				mToolBarView.setAllItemsEnabled(false);
			}
		} else{
			mSelectedSet.add(position);
			// Any addition enables every button at once, e.g. selecting the first item turns the
			// whole toolbar on.
			mToolBarView.setAllItemsEnabled(true);
		}
		updateSelectedNum();

		mIEditModeView.onSelectedSetChanged();
	}

	@Override
	public void clearSelection() {
		mSelectedSet.clear();
		mToolBarView.setAllItemsEnabled(false);
		updateSelectedNum();

		mIEditModeView.onSelectedSetChanged();
	}

	@Override
	public void selectAll() {
		// Positions that are already selected stay selected, and nothing outside the whole set is
		// removed.
		mSelectedSet.addAll(mWholeSet);
		mToolBarView.setAllItemsEnabled(true);
		updateSelectedNum();

		mIEditModeView.onSelectedSetChanged();
	}

	@Override
	public void initWholeSet(Set<Integer> wholeSet) {
		// The caller's set is kept by reference, so later changes to it by either side are shared.
		mWholeSet = wholeSet;
	}

	@Override
	public void appendWholeSet(Set<Integer> integers) {

		// Appends are ignored until a whole set has been assigned.
		if(mWholeSet != null)
			mWholeSet.addAll(integers);
	}

	@Override
	public void initWholeSet(int count){

		// The existing set object is reused, so one must already be assigned; a count of 3 leaves
		// {0, 1, 2}.
		mWholeSet.clear();
		for(int i = 0; i < count; i++)
			mWholeSet.add(i);
	}

	public void appendWholeSet(int count){

		// New indices continue from the current size: with {0, 1, 2} and a count of 2 it adds 3
		// and 4, which presumes the set holds exactly 0 to size-1.
		int startIndex = mWholeSet.size();

		for(int i = 0; i <  count; i++){
			mWholeSet.add(startIndex + i);
		}
	}


	@Override
	public boolean isAllSelected() {
		// Only the sizes are compared; for example, an empty whole set with nothing selected gives
		// true.
		return mWholeSet.size() == mSelectedSet.size();
	}

	// endregion



}
