/*
 * Formats durations given in seconds, either as localized unit words from app string resources or
 * as zero-padded clock text. getString needs the application context to be available.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;

public class TimeAlbumUtil {

	public static String getString(int resId) {
		return TimeAlbumApplication.getContext().getString(resId);
	}

	/**
	 * Parts equal to zero are left out. 3725 gives 1 hour, 2 minutes, 5 seconds (3725/3600=1,
	 * remainder 125; 125/60=2, remainder 5). 60 gives only the minute part, and 0 gives an empty
	 * string.
	 */
	public static String getTimeString(long totalSeconds) {
		StringBuilder sb = new StringBuilder();
		if (totalSeconds / 3600 > 0) {
			sb.append(totalSeconds / 3600).append(getString(R.string.album_video_duration_hour));
			totalSeconds = totalSeconds % 3600;
		}
		if (totalSeconds / 60 > 0) {
			sb.append(totalSeconds / 60).append(getString(R.string.album_video_duration_minute));
			totalSeconds = totalSeconds % 60;
		}

		if (totalSeconds > 0) {
			sb.append(totalSeconds).append(getString(R.string.album_video_duration_second));
		}

		return sb.toString();
	}
	
	/**
	 * Hours appear only when at least one hour is present, and minutes and seconds always appear.
	 * 3725 gives "01:02:05", 65 gives "01:05" and 0 gives "00:00".
	 */
	public static String getTimeString2(long totalSeconds) {
		StringBuilder sb = new StringBuilder();
		if (totalSeconds / 3600 > 0) {
			sb.append(String.format("%02d", totalSeconds / 3600)).append(":");
			totalSeconds = totalSeconds % 3600;
		}
		sb.append(String.format("%02d", totalSeconds / 60)).append(":");
		totalSeconds = totalSeconds % 60;
		
		sb.append(String.format("%02d", totalSeconds));

		return sb.toString();
	}

}
