/*
 * Lets the user pick a download speed on a SeekBar whose position maps to speed along a square
 * curve, which gives finer steps at low speeds. A floating tip button above the bar shows the
 * speed. It is repositioned by direct layout calls on every progress change and after each layout
 * pass, which also places four scale labels at fixed speeds. Callers read and write the speed in
 * KB through getProcess and setProcess, and can attach their own SeekBar listener, to which every
 * bar event is forwarded.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvolio.timealbum.R;

/**
 * 选择下载速度
 */
public class PickDownloadSpeedView extends LinearLayout {

	/**
	 * 日志TAG
	 */
	private String TAG = PickDownloadSpeedView.class.getSimpleName();

	private View contentView;

	/**
	 * 滑块宽度
	 */
	private int thumbWidth = 0;
	/**
	 * 最小速度(单位KB)
	 */
	private double minSpeed = 10D;

	/**
	 * 最大速度(单位KB)
	 */
	private double maxSpeed = 10 * 1024D;

	/**
	 * 速度选择器
	 */
	private SeekBar seekBar;

	/**
	 * 选择器滚动
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener;

	/**
	 * 提示
	 */
	Button tipsView;

	private View textView1;

	private View textView2;

	private View textView3;

	private View textView4;

	public PickDownloadSpeedView(Context context) {
		this(context, null);
	}

	public PickDownloadSpeedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PickDownloadSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		thumbWidth = getResources().getDrawable(R.drawable.seekbar_speed_thumb_bkg).getIntrinsicWidth();
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.pick_download_speed_view, this, true);

		seekBar = (SeekBar) contentView.findViewById(R.id.seekBar);
		// Progress runs from 0 to 10230, the span between the 10 KB and 10240 KB limits.
		seekBar.setMax((int) (maxSpeed - minSpeed));
		seekBar.setThumbOffset(thumbWidth / 2);
		tipsView = (Button) contentView.findViewById(R.id.tips);
		textView1 = contentView.findViewById(R.id.textView1);
		textView2 = contentView.findViewById(R.id.textView2);
		textView3 = contentView.findViewById(R.id.textView3);
		textView4 = contentView.findViewById(R.id.textView4);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (seekBarChangeListener != null)
					seekBarChangeListener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (seekBarChangeListener != null)
					seekBarChangeListener.onStopTrackingTouch(seekBar);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Text changes here only on user drags (setProcess() sets it itself), but the tip is
				// moved on every change, including setProcess().
				if (fromUser) {
					tipsView.setText(formatSpeed(progress));
				}
				tipsView.layout(computeTipsX(progress), tipsView.getTop(), computeTipsX(progress) + tipsView.getWidth(),
						tipsView.getBottom());
				if (seekBarChangeListener != null)
					seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
			}

		});
	}

	final int progressToSpeed(int progress) {
		// Squares the progress fraction, scales it back to the span, adds the minimum and rounds
		// up: progress 5115 is fraction 0.5, and 0.25 × 10230 + 10 = 2567.5, giving 2568 KB.
		return (int) (Math.ceil(Math.pow(progress / (maxSpeed - minSpeed), 2) * (maxSpeed - minSpeed) + minSpeed));
	}

	final String formatSpeed(int progress) {
		int speed = progressToSpeed(progress);
		// Speeds below 1024 KB show as whole KB; 2568 KB shows as 2568 / 1024 = 2.51MB/s.
		return speed < 1024 ? String.format("%dKB/s", speed) : String.format("%.2fMB/s", speed / 1024d);
	}

	private int speedToProgress(int speed) {
		// Inverse of progressToSpeed, truncated toward zero. A speed below the 10 KB minimum makes
		// the root's argument negative, and the resulting NaN casts to 0.
		return (int) (Math.sqrt((speed - minSpeed) / (maxSpeed - minSpeed)) * (maxSpeed - minSpeed));
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
		this.seekBarChangeListener = onSeekBarChangeListener;
	}

	/**
	 * 设置速度(单位KB)
	 */
	public void setProcess(int process) {
		if (seekBar != null) {
			seekBar.setProgress(speedToProgress(process));
			tipsView.setText(formatSpeed(seekBar.getProgress()));
		}
	}

	/**
	 * 获得速度(单位KB)
	 */
	public int getProcess() {
		// Returns 0 when no SeekBar was found.
		return seekBar != null ? progressToSpeed(seekBar.getProgress()) : 0;
	}

	private int computeTipsX(int progress) {
		// The track width without padding, times the progress fraction, plus the left padding and
		// the bar's left edge, minus half the tip width, centres the tip over that progress point.
		int x = (int) ((seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * (progress / (maxSpeed - minSpeed))
				+ seekBar.getPaddingLeft() + seekBar.getLeft() - tipsView.getWidth() / 2d);

		// Clamped so the tip stays horizontally within the content view.
		if (x < 0) {
			x = 0;
		}
		if (x + tipsView.getWidth() > contentView.getWidth()) {
			x = contentView.getWidth() - tipsView.getWidth();

		}

		return x;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout, so these positions replace the ones the LinearLayout pass
		// just set; speed 0 maps to progress 0 and 1024 KB to about 3220.
		layoutLabel(textView1, speedToProgress(0));
		layoutLabel(textView2, speedToProgress(1 * 1024));
		layoutLabel(textView3, speedToProgress(5 * 1024));
		layoutLabel(textView4, speedToProgress(10 * 1024));
		updateTipsPosition();
	}

	final void updateTipsPosition() {
		int progress = seekBar.getProgress();
		int x = computeTipsX(progress);
		tipsView.layout(x, tipsView.getTop(), x + tipsView.getWidth(), tipsView.getBottom());
	}

	private void layoutLabel(View view, int value) {
		int x = (int) ((seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * (value / (maxSpeed - minSpeed))
				+ seekBar.getPaddingLeft() + seekBar.getLeft() - view.getWidth() / 2d);
		view.layout(x, view.getTop(), x + view.getWidth(), view.getBottom());
	}

}
