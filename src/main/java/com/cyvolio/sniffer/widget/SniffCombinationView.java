/*
 * Shows a titled list of word-plus-suffix rows and reports which row the user taps. updateItems
 * rebuilds the rows only when the new list differs from the stored one. In collapsed mode it
 * inflates at most three rows, plus an expand row whose click inflates the rest from the stored
 * list. Tapping a row passes its word and suffix to the stored listener, then empties the view by
 * calling updateItems with a null list.
 */
package com.cyvolio.sniffer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.sniffer.SniffOptimizeResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关组合
 */
public class SniffCombinationView extends RelativeLayout implements View.OnClickListener {

  private TextView mTitleTv;

  private ViewGroup mCombinationItemLayout;

  private ViewGroup mCombinationExpandMoreItem;

  /**
   * The list last given to updateItems, kept by reference; the expand click reads the rows beyond
   * the first three from it.
   */
  private List<CombinationItem> mItems;

  private CombinationSelectListener mListener;

  public interface CombinationSelectListener {
    void onCombinationSelected(String keyWord, String suffix);
  }

  public SniffCombinationView(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(SniffOptimizeResources.Layout.sniff_optimize_sniff_combination_view,
        this, true);
    mTitleTv = (TextView) view.findViewById(SniffOptimizeResources.Id.combination_title_tv);
    mCombinationItemLayout = (ViewGroup) view.findViewById(SniffOptimizeResources.Id.combination_item_layout);

    mCombinationExpandMoreItem = (ViewGroup) view.findViewById(SniffOptimizeResources.Id.combination_expand_more_item);
    mCombinationExpandMoreItem.setOnClickListener(this);
  }

  /**
   * Order matters here: after the null cases, List.equals compares elements pairwise with
   * CombinationItem.equals. Two different list objects holding equal word/suffix pairs in the same
   * order count as the same.
   */
  private boolean isSameList(List<CombinationItem> list1, List<CombinationItem> list2) {
    if (list1 == null && list2 == null) {
      return true;
    }
    if (list1 == null && list2 != null) {
      return false;
    }
    if (list1 != null && list2 == null) {
      return false;
    }
    if (list1.size() != list2.size()) {
      return false;
    }
    return new ArrayList<CombinationItem>(list1)
        .equals(new ArrayList<CombinationItem>(list2));
  }

  /**
   * Empties the stored list in place, which is the same object the caller passed to updateItems.
   * It then removes all rows and hides the title, rows and expand row, but keeps the listener.
   */
  public void clear() {
    if (mItems != null) {
      mItems.clear();
    }
    mCombinationItemLayout.removeAllViews();
    mTitleTv.setVisibility(GONE);
    mCombinationItemLayout.setVisibility(GONE);
    mCombinationExpandMoreItem.setVisibility(GONE);
  }

  public void updateItems(boolean isNeedRelateTV,
      List<CombinationItem> items, final CombinationSelectListener listener) {
    // An equal list leaves rows, title and listener untouched, even when isNeedRelateTV or
    // listener differ from the previous call.
    if (!isSameList(mItems, items)) {
      // An empty title text makes the visibility check at the end hide the title.
      if(isNeedRelateTV){
    	  mTitleTv.setText("");
      }else{
    	  mTitleTv.setText(SniffOptimizeResources.String.sniff_optimize_text_other_people);
      }
     
      mItems = items;
      mListener = listener;
      mCombinationItemLayout.removeAllViews();
      if (items == null || items.isEmpty()) {
        mTitleTv.setVisibility(GONE);
        mCombinationItemLayout.setVisibility(GONE);
        mCombinationExpandMoreItem.setVisibility(GONE);
        return;
      }
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      int size = items.size();
      for (int i = 0; i < size; i++) {
        // 只显示前3条，其余点击展开
        if (!isNeedRelateTV) {
          // With five items in collapsed mode, only items 0 to 2 become rows; with isNeedRelateTV
          // set, all five do.
          if (i >= 3) {
            break;
          }
        }
        View item = inflater.inflate(SniffOptimizeResources.Layout.sniff_optimize_sniff_combination_item,
            mCombinationItemLayout, false);
        TextView textView = (TextView) item.findViewById(SniffOptimizeResources.Id.suffix_text);
        textView.setText(items.get(i).word + " " + items.get(i).suffix);
        item.setTag(items.get(i));
        item.setClickable(true);
        item.setOnClickListener(this);
        mCombinationItemLayout.addView(item);
      }
      // In that example, five items against three rows shows the expand row; three or fewer items,
      // or full mode, hide it.
      if (items.size() > mCombinationItemLayout.getChildCount()) {
        mCombinationExpandMoreItem.setVisibility(VISIBLE);
      } else {
        mCombinationExpandMoreItem.setVisibility(GONE);
      }
      mTitleTv.setVisibility(mTitleTv.getText().toString().isEmpty() ? GONE : VISIBLE);
      mCombinationItemLayout.setVisibility(VISIBLE);
    }
  }


  @Override
  public void onClick(View v) {
    if (v.getId() == SniffOptimizeResources.Id.combination_expand_more_item) {
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      // Starts after the rows already shown, so with five stored items and three rows it inflates
      // items 3 and 4 only.
      int start = mCombinationItemLayout.getChildCount();
      int size = mItems.size();

      for (int i = start; i < size; i++) {
        View item = inflater.inflate(SniffOptimizeResources.Layout.sniff_optimize_sniff_combination_item,
            mCombinationItemLayout, false);
        TextView textView = (TextView) item.findViewById(SniffOptimizeResources.Id.suffix_text);
        textView.setText(mItems.get(i).word + " " + mItems.get(i).suffix);
        item.setTag(mItems.get(i));
        item.setClickable(true);
        item.setOnClickListener(this);
        mCombinationItemLayout.addView(item);
      }
      v.setVisibility(GONE);
    } else {
      if (mListener != null) {
        CombinationItem tag = (CombinationItem) v.getTag();
        mListener.onCombinationSelected(tag.word, tag.suffix);
        // A non-empty stored list never equals null, so this removes the rows and hides
        // everything. It also sets mItems and mListener to null, so later row taps report nothing.
        updateItems(false, null, null);
      }
    }
  }

  public static final class CombinationItem {
    public String word;
    public String suffix;

    public CombinationItem(String word, String suffix) {
      this.word = word;
      this.suffix = suffix;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      CombinationItem that = (CombinationItem) o;
      // Both fields must be non-null, because equals and hashCode call methods on them.
      return word.equals(that.word) && suffix.equals(that.suffix);
    }

    @Override
    public int hashCode() {
      int result = word.hashCode();
      result = 31 * result + suffix.hashCode();
      return result;
    }
  }

}
