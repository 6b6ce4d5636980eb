/*
 * Shows one-time beginner hints: three popups pinned to anchor views and a scanning tips dialog.
 * It records in the private SharedPreferences file GUIDE_PREFERENCE which hints have been seen.
 * Each everShow method reads its boolean key and returns false when the key is absent. The show
 * methods never check the flag themselves, so the caller must gate them with the matching everShow
 * call. The popups set their flag only when dismissed. The scanning dialog sets its flag as soon
 * as it is shown.
 */
package com.cyvolio.timealbum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.TipsDialog;

/** 
 * 
 * <p>主要做小白教学</p>
 */
public class UserGuide {
	/**
	 * Keys in GUIDE_PREFERENCE; a true value means that hint has already been seen.
	 */
	private static final String SHOW_ADD_PICTURES = "SHOW_ADD_PICTURES";
	private static final String SHOW_CREATE_ALBUM = "SHOW_CREATE_ALBUM";
	private static final String SHOW_ADD_TO_ALBUM = "SHOW_ADD_TO_ALBUM";
	private static final String SHOW_SCANNING_TIPS = "SHOW_SCANNING_TIPS";
	private static final String GUIDE_PREFERENCE = "GUIDE_PREFERENCE";

	/**
	 * Stays false until the add-to-album popup has been dismissed once.
	 */
	public static boolean everShowAddToAlbumGuide(Activity context) {
		SharedPreferences preferences = context.getSharedPreferences(GUIDE_PREFERENCE,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(SHOW_ADD_TO_ALBUM, false);
	}

	public static void showAddToAlbumGuide(final Activity activity, View anchor) {
		LinearLayout layout = new LinearLayout(activity);

		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setText(activity.getString(R.string.user_guide_add_to_album));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		title.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.user_guide_left_down);
		layout.setGravity(Gravity.CENTER);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = DimenUtil.dpToPx(10);
		params.rightMargin = DimenUtil.dpToPx(10);
		layout.addView(title, params);

		// The last argument makes the popup focusable. Together with outside-touchable and the
		// transparent ColorDrawable(0) background, a tap outside or the back key dismisses it, and
		// dismissal triggers the onDismiss below.
		final PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// -1 selects the popup's default animation; 0 would disable animation.
		popupWindow.setAnimationStyle(-1);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				SharedPreferences preferences = activity.getSharedPreferences(GUIDE_PREFERENCE,
						Context.MODE_PRIVATE);
				// The hint counts as seen only after dismissal, so a popup closed any way that
				// skips onDismiss shows again later.
				preferences.edit().putBoolean(SHOW_ADD_TO_ALBUM, true).commit();
			}
		});
		// showAsDropDown places the popup below the anchor's bottom-left corner. A y offset of
		// -(anchor height + 50dp) lifts its top 50dp above the anchor's top. For example, at
		// density 1 with a 48px anchor, yoff = -98. The x offset shifts it 10dp left.
		popupWindow.showAsDropDown(anchor, -DimenUtil.dpToPx(10), -(anchor.getHeight() + DimenUtil
				.dpToPx(50)));
	}

	public static boolean everShowCreateAlbumGuide(Activity context) {
		SharedPreferences preferences = context.getSharedPreferences(GUIDE_PREFERENCE,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(SHOW_CREATE_ALBUM, false);
	}

	public static void showCreateAlbumGuide(final Activity activity, View anchor) {
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setText(activity.getString(R.string.user_guide_create_album));
		title.setBackgroundResource(R.drawable.user_guide_bg_left_up);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		title.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
		title.setGravity(Gravity.CENTER);

		final PopupWindow popupWindow = new PopupWindow(title, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(-1);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				SharedPreferences preferences = activity.getSharedPreferences(GUIDE_PREFERENCE,
						Context.MODE_PRIVATE);
				preferences.edit().putBoolean(SHOW_CREATE_ALBUM, true).commit();
			}
		});
		// No offsets: the popup sits directly under the anchor, aligned to its left edge.
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * Stays false until the add-pictures popup has been dismissed once.
	 */
	public static boolean everShowAddPicturesGuide(Activity context) {
		SharedPreferences preferences = context.getSharedPreferences(GUIDE_PREFERENCE,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(SHOW_ADD_PICTURES, false);
	}

	public static void showAddPicturesGuide(final Activity activity, View anchor) {
		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setText(activity.getString(R.string.user_guide_add_pictures));
		title.setBackgroundResource(R.drawable.user_guide_bg_right_up);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		title.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
		title.setGravity(Gravity.CENTER);

		final PopupWindow popupWindow = new PopupWindow(title, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(-1);

		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				SharedPreferences preferences = activity.getSharedPreferences(GUIDE_PREFERENCE,
						Context.MODE_PRIVATE);
				preferences.edit().putBoolean(SHOW_ADD_PICTURES, true).commit();
			}
		});

		// The TextView has not been laid out yet, so it must be measured now; otherwise
		// getMeasuredWidth below returns 0.
		title.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// The x offset -(width - 35dp) makes the popup's right edge end 35dp right of the anchor's
		// left edge. For example, at density 1 with a 200px-wide text, xoff = -165, so the popup
		// spans -165..35 relative to the anchor. The y offset puts it 5dp below the anchor.
		popupWindow.showAsDropDown(anchor, -(title.getMeasuredWidth() - DimenUtil.dpToPx(35)),
				DimenUtil.dpToPx(5));
	}
	
	public static boolean everShowScanningDialog(Activity activity) {
		SharedPreferences preferences = activity
				.getSharedPreferences(GUIDE_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getBoolean(SHOW_SCANNING_TIPS, false);
	}
	
	public static void showScanningDialog(final Activity activity){
		TipsDialog scanningDialog = new TipsDialog(activity);
		scanningDialog.setContentText(activity.getString(R.string.timeline_scanning_tips));
		// Back and outside taps cannot close it, so the button is the only way to dismiss it.
		scanningDialog.setCancelable(false);
		scanningDialog.setCanceledOnTouchOutside(false);
		scanningDialog.setButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedPreferences preferences = activity.getSharedPreferences(GUIDE_PREFERENCE,
						Context.MODE_PRIVATE);
				// Writes the same true value already stored when the dialog was shown.
				preferences.edit().putBoolean(SHOW_SCANNING_TIPS, true).commit();
			}
		});
		scanningDialog.show();
		// 弹窗一显示就记为已展示过
		SharedPreferences preferences = activity.getSharedPreferences(GUIDE_PREFERENCE,
				Context.MODE_PRIVATE);
		// The flag is stored as soon as the dialog appears, so the tips are not shown again even
		// if the app is closed before the button is pressed.
		preferences.edit().putBoolean(SHOW_SCANNING_TIPS, true).commit();
	}
}
