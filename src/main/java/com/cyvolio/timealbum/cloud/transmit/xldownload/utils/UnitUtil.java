/*
 * Formats a byte count as a short size string in B, KB, MB or GB.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload.utils;

public class UnitUtil {

	private static final long UNIT_GB = 1024 * 1024 * 1024L;
	private static final long UNIT_MB = 1024 * 1024L;
	private static final long UNIT_KB = 1024L;

	public static String convertStorage(long size) {
		String unit = "B";
		float strSize = size; // default Bytes
		// The unit switches at 1000 of the smaller unit but divides by 1024, so 1,024,000 bytes
		// gives 0.9765625 MB, printed "1.0 MB".
		if (size >= UNIT_MB * 1000) {
			unit = "GB";
			strSize = ((float) size) / UNIT_GB;
		} else if (size >= UNIT_KB * 1000) {
			unit = "MB";
			strSize = ((float) size) / UNIT_MB;
		} else if (size >= 1000) {
			unit = "KB";
			strSize = ((float) size) / UNIT_KB;
		}


		String formatStr = "";
	   	// Values of 10 or more print without decimals and others with one; zero or negative sizes
	   	// print as whole bytes, e.g. "0 B".
	   	if(strSize >= 10){
	   		formatStr = String.format("%.0f %s", strSize, unit);
	   	}else if(size >= 1){
			formatStr = String.format("%.1f %s", strSize, unit);
		}else if(size > 0){
			formatStr = String.format("%.2f %s", strSize, unit);
		}else{
			formatStr = String.format("%.0f %s", strSize, unit);
		}
		return formatStr;
	}
}
