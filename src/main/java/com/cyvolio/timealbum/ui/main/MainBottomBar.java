/*
 * Custom three-tab bottom bar. It inflates its own layout and keeps parallel arrays of text, icon,
 * container and normal/hover icon per tab. Clicking a tab hands off to a per-tab listener.
 * selectTab restyles the tabs and then tells the registered OnTabSelectedListener. The
 * constructors select tab 0 before any listener can be set.
 */
package com.cyvolio.timealbum.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

public class MainBottomBar extends RelativeLayout {

	/**
	 * Every per-tab array is this size. Index 0 is timeline, 1 is video and 2 is mine.
	 */
	private static final int TAB_COUNT = 3;

	private int[] hoverIcons;
	private int[] normalIcons;
	private View[] tabLayouts;
	private ImageView[] tabIcons;
	private TextView[] tabTexts;

	public MainBottomBar(Context context) {
		super(context);
		initTabs();
	}

	public MainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabs();
	}

	private void initTabs() {
		View mainBottom = LayoutInflater.from(getContext()).inflate(R.layout.main_bottom_bar, this, true);

		tabTexts = new TextView[TAB_COUNT];
		tabIcons = new ImageView[TAB_COUNT];
		tabLayouts = new View[TAB_COUNT];

		tabTexts[0] = (TextView) mainBottom.findViewById(R.id.timelineText);
		tabIcons[0] = (ImageView) mainBottom.findViewById(R.id.timelineImage);
		tabLayouts[0] = mainBottom.findViewById(R.id.timelineBtnLayout);
		tabLayouts[0].setOnClickListener(new TimelineClickListener(this));

		tabTexts[1] = (TextView) mainBottom.findViewById(R.id.videoText);
		tabIcons[1] = (ImageView) mainBottom.findViewById(R.id.videoImg);
		tabLayouts[1] = mainBottom.findViewById(R.id.videoLayout);
		tabLayouts[1].setOnClickListener(new VideoClickListener(this));

		tabTexts[2] = (TextView) mainBottom.findViewById(R.id.mineText);
		tabIcons[2] = (ImageView) mainBottom.findViewById(R.id.mineBtnImg);
		tabLayouts[2] = mainBottom.findViewById(R.id.mineBtnLayout);
		tabLayouts[2].setOnClickListener(new MineClickListener(this));

		normalIcons = new int[TAB_COUNT];
		normalIcons[0] = R.drawable.main_timeline_normal;
		normalIcons[1] = R.drawable.main_video_normal;
		normalIcons[2] = R.drawable.main_more_normal;

		hoverIcons = new int[TAB_COUNT];
		hoverIcons[0] = R.drawable.main_timeline_hover;
		hoverIcons[1] = R.drawable.main_video_hover;
		hoverIcons[2] = R.drawable.main_more_hover;

		// No listener exists yet at construction, so this only styles tab 0. A listener set later
		// is not told about this first selection.
		selectTab(0);
	}

	/**
	 * Restyles first and then notifies the listener. Callers that only want the look changed can
	 * call updateTabStyles alone.
	 */
	public void selectTab(final int which) {
		updateTabStyles(which);
		if (tabSelectedListener != null) {
			tabSelectedListener.onTabSelected(which);
		}
	}

	/**
	 * Exactly one tab gets the hover icon, the common text color and the selected state. The
	 * others are reset. An index outside 0 to 2 leaves every tab unselected.
	 */
	public void updateTabStyles(int which) {
		for (int i = 0; i < tabTexts.length; ++i) {
			if (which == i) {
				tabTexts[i].setTextColor(getResources().getColor(R.color.common_text_color));
				tabIcons[i].setImageResource(hoverIcons[i]);
				tabLayouts[i].setSelected(true);
			} else {
				// Unselected tabs use a fixed color literal instead of a color resource.
				tabTexts[i].setTextColor(0x80505050);
				tabIcons[i].setImageResource(normalIcons[i]);
				tabLayouts[i].setSelected(false);
			}
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(final int which);
	}

	private OnTabSelectedListener tabSelectedListener;

	public void setOnTabSelectedListener(final OnTabSelectedListener l) {
		this.tabSelectedListener = l;
	}

}
