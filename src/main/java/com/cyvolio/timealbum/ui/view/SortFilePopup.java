/*
 * Drop-down popup offering three sort orders: file name, time ascending and time descending. The
 * constructor inflates the layout, looks up the label and icon views, registers this object as
 * click listener on the three rows and builds a focusable popup that can be touched outside. The
 * highlight mirrors the Sortable controller's current type and is refreshed on construction, on
 * controller change and before each show. A row click sets the controller's type, stores a numeric
 * code for the current device in app preferences and dismisses the popup.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.ui.video.Sortable;

public class SortFilePopup implements View.OnClickListener {

    /**
     * Created once in the constructor and reused for every show.
     */
    private PopupWindow popupWindow;
    TextView nameTextView;
    TextView timeAscTextView;
    TextView timeDescTextView;
    ImageView nameIconView;
    ImageView timeAscIconView;
    ImageView timeDescIconView;

    private Context context;
    /**
     * Source of the highlighted type and target of the user's choice. It must be non-null whenever
     * refreshSortState runs.
     */
    private Sortable sortController;

    /**
     * Swaps the controller and immediately recolours the rows to match the new controller's sort
     * type.
     */
    public void setController(Sortable sc) {
        sortController = sc;
        refreshSortState();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Reads the type from the controller on each call, so the highlight reflects changes made
     * elsewhere.
     */
    private void refreshSortState() {
        highlightSort(sortController.getSortType());
    }

    public SortFilePopup(Context context, Sortable sc) {
        this.context = context;
        this.sortController = sc;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the size comes from the WRAP_CONTENT values given to the
        // popup window.
        View rootView = inflater.inflate(R.layout.sort_file_popup_layout, null);

        nameTextView = (TextView) ButterKnife.findById(rootView, R.id.tv_sortby_name);
        timeAscTextView = (TextView) ButterKnife.findById(rootView, R.id.tv_sortby_time_asc);
        timeDescTextView = (TextView) ButterKnife.findById(rootView, R.id.tv_sortby_time_desc);
        nameIconView = (ImageView) ButterKnife.findById(rootView, R.id.icon_sortby_name);
        timeAscIconView = (ImageView) ButterKnife.findById(rootView, R.id.icon_sortby_time_asc);
        timeDescIconView = (ImageView) ButterKnife.findById(rootView, R.id.icon_sortby_time_desc);

        // Clicks are taken on the row containers rather than on the text or icon views, and
        // onClick tells the rows apart by id.
        ButterKnife.findById(rootView, R.id.ll_sortby_name).setOnClickListener(this);
        ButterKnife.findById(rootView, R.id.ll_sortby_time_asc).setOnClickListener(this);
        ButterKnife.findById(rootView, R.id.ll_sortby_time_desc).setOnClickListener(this);

        // The final true makes the popup focusable, so it takes focus and key input while shown.
        popupWindow = new PopupWindow(rootView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background is set together with outside-touchable, so a touch outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.sort_popup_anim);

        // Highlights the initial type before first show, which needs the controller passed to the
        // constructor.
        refreshSortState();
    }

    /**
     * A matching type gives exactly one row the selected colour and selected icon. Any other
     * value, including null, leaves all three rows white with plain icons.
     */
    private void highlightSort(Sortable.SortType type) {
        nameTextView.setTextColor(context.getResources().getColor(
                type == Sortable.SortType.FileName ? R.color.text_seleted : R.color.white));
        timeAscTextView.setTextColor(context.getResources().getColor(
                type == Sortable.SortType.Time_Asc ? R.color.text_seleted : R.color.white));
        timeDescTextView.setTextColor(context.getResources().getColor(
                type == Sortable.SortType.Time_Desc ? R.color.text_seleted : R.color.white));

        nameIconView.setImageResource(type == Sortable.SortType.FileName
                ? R.drawable.icon_sort_filename_asc_selected : R.drawable.icon_sort_filename_asc);
        timeAscIconView.setImageResource(type == Sortable.SortType.Time_Asc
                ? R.drawable.icon_sort_time_asc_selected : R.drawable.icon_sort_time_asc);
        timeDescIconView.setImageResource(type == Sortable.SortType.Time_Desc
                ? R.drawable.icon_sort_time_desc_selected : R.drawable.icon_sort_time_desc);
    }

    @Override
    public void onClick(View v) {
        // The saved preference code does not follow the menu order: name stores 2, time ascending
        // 0 and time descending 1. For example, tapping time descending sets Time_Desc and saves 1
        // under the current device id.
        switch (v.getId()) {
            case R.id.ll_sortby_name:
                sortController.setSortType(Sortable.SortType.FileName);
                AppPreferences.getInstance().setDownloadSortType(XZBDeviceManager.getInstance().getCurrentDeviceId(), 2);
                break;
            case R.id.ll_sortby_time_asc:
                sortController.setSortType(Sortable.SortType.Time_Asc);
                AppPreferences.getInstance().setDownloadSortType(XZBDeviceManager.getInstance().getCurrentDeviceId(), 0);
                break;
            case R.id.ll_sortby_time_desc:
                sortController.setSortType(Sortable.SortType.Time_Desc);
                AppPreferences.getInstance().setDownloadSortType(XZBDeviceManager.getInstance().getCurrentDeviceId(), 1);
                break;
            default:
        }
        // Dismisses on every click, including any id outside the three rows, which changes nothing
        // else.
        popupWindow.dismiss();
    }

    /**
     * Recolours first, so a sort type changed since the last show is displayed, then shows below
     * the anchor with the given offsets and gravity through the compat helper.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        refreshSortState();
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity);
    }
}
