/*
 * Static helpers. One formats a location fix and the current network type as a JavaScript call
 * that passes a JSON object. One reports whether the GPS provider is enabled. Two read the first
 * line of /proc/cpuinfo and of /proc/meminfo. Failures are swallowed and give null, an empty
 * string, zero or missing JSON keys rather than exceptions.
 */
package com.cyvolio.timealbum.tools.location;

import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class LocationUtil {
	public static String buildCallbackUrl(String callback, BDLocation location) {
		// Without a callback name no script is built and the result is null.
		if (TextUtils.isEmpty(callback))
			return null;

		StringBuffer sBuffer = new StringBuffer();
		JSONObject jsonObj = new JSONObject();
		// The result has the shape javascript:cb('{...}'), e.g. a callback show and a null
		// location give show('...') with JSON holding ret "0" and a nettype.
		sBuffer.append("javascript:").append(callback + "('");
		if (location == null) {
			try {
				jsonObj.put("ret", "0");
			} catch (Exception e) {
			}
		} else {
			String retStatus = "0";
			int locType = location.getLocType();
			// Only location types 61, 161 and 66 set ret to "1"; other types still send
			// coordinates and address fields, but with ret "0".
			if (61 == locType || 161 == locType || 66 == locType) {
				retStatus = "1";
			}
			try {
				jsonObj.put("ret", retStatus);
				jsonObj.put("lat", location.getLatitude());
				jsonObj.put("lng", location.getLongitude());
				jsonObj.put("province", location.getProvince());
				jsonObj.put("city", location.getCity());
				jsonObj.put("district", location.getDistrict());
				jsonObj.put("street", location.getStreet());
			} catch (Exception e) {
			}
		}
		int netType = NetworkUtil.getNetworkType(TimeAlbumApplication.getContext());
		try {
			// nettype is "1" for Wi-Fi, "2" for mobile and "3" for any other value NetworkUtil
			// returns.
			if (netType == ConnectivityManager.TYPE_WIFI)
				jsonObj.put("nettype", "1");
			else if (netType == ConnectivityManager.TYPE_MOBILE)
				jsonObj.put("nettype", "2");
			else
				jsonObj.put("nettype", "3");
		} catch (Exception e) {
		}
		sBuffer.append(jsonObj.toString()).append("')");
		return sBuffer.toString();
	}

	public static boolean isOpenGps() {
		LocationManager mgr = (LocationManager) TimeAlbumApplication.getContext()
				.getSystemService(TimeAlbumApplication.getContext().LOCATION_SERVICE);
		// A missing location service counts as GPS being off.
		if (mgr == null)
			return false;
		return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	
    /**
     * 获取CPU型号
     */
    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";// 系统信息文件
        String line = "";// 一行
        String cpuInfo = ""; // cpu型号
        String[] fields = null;// 用来存储cpu型号信息

        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr);

            line = reader.readLine();
            String secondLine = reader.readLine();
            reader.close();
            // Splitting once on a colon plus whitespace keeps the value, e.g. "Processor\t: ARMv7
            // rev 1" gives "ARMv7 rev 1"; a line without that separator throws here and the method
            // returns an empty string.
            fields = line.split(":\\s+", 2);
            secondLine.split(":\\s+", 2);
            cpuInfo = fields[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuInfo;
    }

    /**
     * 获取系统总内存 单位MB
     */
    public static long getRamTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String line;
        String[] fields;
        long initial_memory = 0;
        boolean success = false;
        try {

            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            line = reader.readLine();// 读取meminfo第一行，系统总内存大小
            // Splitting on whitespace puts the kB figure at index 1, e.g. "MemTotal:  2048000 kB"
            // gives 2048000.
            fields = line.split("\\s+");
            for (String num : fields) {
                // Each field is logged with the whole line as the tag.
                Log.i(line, num + "\t");
            }
            // The figure is parsed as an int, so a value too large for int throws and the method
            // returns 0.
            initial_memory = Integer.valueOf(fields[1]).intValue();// 获得系统总内存，单位KB
            reader.close();
            success = true;
        } catch (Exception e) {
        }

        // Kilobytes are divided down to megabytes, so 2048000 becomes 2000; any read or parse
        // failure returns 0.
        return success ? initial_memory / 1024 : 0;
    }
}
