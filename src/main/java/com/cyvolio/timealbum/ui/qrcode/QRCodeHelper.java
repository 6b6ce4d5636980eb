/*
 * Turns a scanned QR string into a QRCodeInfo. Only a string that starts with UrlConfig.gUrl and
 * carries an "id" URL parameter gets a device ID, and that case is marked by mStatus 0. Null,
 * empty, foreign or id-less input returns the default info unchanged.
 */
package com.cyvolio.timealbum.ui.qrcode;

import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.UrlUtil;

import java.util.HashMap;

public class QRCodeHelper {

	private static final String QR_PARAM_ID = "id";
    
    public static class QRCodeInfo {
    	public static final int VER_DEVICE_ID = 1;//版本，设备ID编码
    	
    	public int mVer = VER_DEVICE_ID;//版本
        public int mType = 1;
        /**
         * -1 means no device ID was read; decodeQRCodeString sets 0 only after storing the id
         * parameter.
         */
        public int mStatus = -1;
        public String mDeviceId;
    }
    
    public static QRCodeInfo decodeQRCodeString(String qrCode) {
    	QRCodeInfo info = new QRCodeInfo();
    	if (qrCode == null || qrCode.isEmpty()) {
    		return info;
    	}
    	if (qrCode.startsWith(UrlConfig.gUrl)) {
			HashMap<String, String> params = UrlUtil.getUrlParams(qrCode);
			if (params.containsKey(QR_PARAM_ID)) {
				info.mDeviceId = params.get(QR_PARAM_ID);
				info.mStatus = 0;
				return info;
			}
		}
    	return info;
    }
}
