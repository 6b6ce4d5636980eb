/*
 * Builds and drives a drop-down popup offering three sort orders (by name, time ascending, time
 * descending) for a Sortable. The constructor inflates the layout, caches the text and icon views,
 * registers itself as the click listener on the three row containers and creates a focusable,
 * outside-touchable PopupWindow. The highlighted row is re-read from the Sortable at construction,
 * in setSortable and before each showing. A click asks the Sortable to reload in the chosen order,
 * saves a numeric code for the current device, then dismisses the popup.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.XLDeviceConfigure;
import com.cyvolio.timealbum.ui.video.Sortable;

/**
 *  已下载界面  点击按钮弹出的选择方式显示的dialog
 */
public class PopupProxy implements View.OnClickListener {

    /**
     * Row views are found once in the constructor; setCurType recolours them on every state
     * refresh.
     */
    TextView mTvSortbyName;
    TextView mTvSortbyTimeAsc;
    TextView mTvSortbyTimeDesc;
    ImageView mIvSortByName;
    ImageView mIvSortTimeAsc;
    ImageView mIvSortTimeDesc;

    private Sortable mSortable;
    private Context mContext;
    private PopupWindow mPopupWindow;

    /**
     * Swapping the Sortable refreshes the highlight at once, so the argument must be non-null or
     * getCurType throws here.
     */
    public void setSortable(Sortable sortable){
        mSortable = sortable;
        updateState();
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    private void updateState(){
        setCurType(mSortable.getCurType());
    }

    /**
     * Order matters: the views must be found before the closing updateState call recolours them,
     * and sortable must be non-null for the same reason.
     */
    public PopupProxy(Context context, Sortable sortable) {
        mContext = context;
        mSortable = sortable;

        int w = LinearLayout.LayoutParams.WRAP_CONTENT;
        int h = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Inflated without a parent, so the root's own layout params are dropped and the popup's
        // WRAP_CONTENT size governs.
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.sort_file_popup_layout, null);

        mTvSortbyName = ButterKnife.findById(layout, R.id.tv_sortby_name);
        mTvSortbyTimeAsc = ButterKnife.findById(layout, R.id.tv_sortby_time_asc);
        mTvSortbyTimeDesc = ButterKnife.findById(layout, R.id.tv_sortby_time_desc);

        mIvSortByName = ButterKnife.findById(layout, R.id.icon_sortby_name);
        mIvSortTimeAsc = ButterKnife.findById(layout, R.id.icon_sortby_time_asc);
        mIvSortTimeDesc = ButterKnife.findById(layout, R.id.icon_sortby_time_desc);



        // Clicks are taken on the whole row containers, not the text or icon alone, and all three
        // route to onClick below.
        ButterKnife.findById(layout, R.id.ll_sortby_name).setOnClickListener(this);
        ButterKnife.findById(layout, R.id.ll_sortby_time_asc).setOnClickListener(this);
        ButterKnife.findById(layout, R.id.ll_sortby_time_desc).setOnClickListener(this);

        // The final true makes the popup focusable, so it receives key events such as back while
        // shown.
        mPopupWindow = new PopupWindow(layout, w, h, true);
        mPopupWindow.setOutsideTouchable(true);
        // A fully transparent drawable gives the window a background without visible fill;
        // PopupWindow's outside-touch dismissal relies on a background being set.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.sort_popup_anim);

        updateState();
    }

    /**
     * A row is highlighted only when type matches it: its text gets text_seleted and its icon the
     * selected drawable, while the others revert to white and the plain icon. For example
     * Time_Desc highlights only the third row; a type matching none of the three leaves all rows
     * plain.
     */
    private void setCurType(Sortable.Type type){
        mTvSortbyName.setTextColor(mContext.getResources().getColor(type == Sortable.Type.FileName ?
                                                                            R.color.text_seleted :
                                                                            R.color.white));
        mTvSortbyTimeAsc.setTextColor(mContext.getResources().getColor(type == Sortable.Type.Time_Asc ?
                                                                               R.color.text_seleted :
                                                                               R.color.white));

        mTvSortbyTimeDesc.setTextColor(mContext.getResources().getColor(type == Sortable.Type.Time_Desc ?
                                                                                R.color.text_seleted :
                                                                                R.color.white));

        mIvSortByName.setImageResource(type == Sortable.Type.FileName ?
                                               R.drawable.icon_sort_filename_asc_selected :
                                               R.drawable.icon_sort_filename_asc);
        mIvSortTimeAsc.setImageResource(type == Sortable.Type.Time_Asc ?
                                                R.drawable.icon_sort_time_asc_selected :
                                                R.drawable.icon_sort_time_asc);
        mIvSortTimeDesc.setImageResource(type == Sortable.Type.Time_Desc ?
                                                 R.drawable.icon_sort_time_desc_selected :
                                                 R.drawable.icon_sort_time_desc);
    }

    /**
     * The saved codes map name to 2, ascending time to 0 and descending time to 1, keyed by the
     * current device id so each device keeps its own choice. Any click, even on an id not listed,
     * still reaches the dismiss below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_sortby_name:
                mSortable.reloadBySort(Sortable.Type.FileName);
                XLDeviceConfigure.getInstance().setDownloadedSortType(XZBDeviceManager.getInstance()
                                                                              .getCurrentDeviceId(),
                                                                      2);
                break;
            case R.id.ll_sortby_time_asc:
                mSortable.reloadBySort(Sortable.Type.Time_Asc);
                XLDeviceConfigure.getInstance().setDownloadedSortType(XZBDeviceManager.getInstance()
                                                                              .getCurrentDeviceId(),
                                                                      0);
                break;
            case R.id.ll_sortby_time_desc:
                mSortable.reloadBySort(Sortable.Type.Time_Desc);
                XLDeviceConfigure.getInstance().setDownloadedSortType(XZBDeviceManager.getInstance()
                                                                              .getCurrentDeviceId(),
                                                                      1);
                break;
        }
    mPopupWindow.dismiss();
    }

    /**
     * The highlight is refreshed right before showing because the Sortable's type may have changed
     * since the last refresh; gravity is passed through PopupWindowCompat.
     */
    public void showAsDropDown(View anchor, int xoffset, int yoffset, int gravity){
        updateState();
        PopupWindowCompat.showAsDropDown(mPopupWindow, anchor, xoffset, yoffset, gravity);
    }
}
