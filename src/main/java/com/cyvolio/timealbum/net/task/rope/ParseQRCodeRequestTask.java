/*
 * GET request that asks the server to resolve a scanned QR code into device information and posts
 * the result as a QRCodeParseEvent. The query is built from the scanned value, or from merchant
 * and MAC address when no value was scanned. Event codes are 0 with the parsed response, -1 when
 * parsing fails and -2 for any network failure.
 */
package com.cyvolio.timealbum.net.task.rope;

import com.cyvolio.timealbum.tools.UrlConfig;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.qrcode.QRCodeParseEvent;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.net.response.rope.ParseQRCodeResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import de.greenrobot.event.EventBus;

/**
 * 解析二维码
 *
 */
public class ParseQRCodeRequestTask extends ApiRequest {

    private static final String TAG = ParseQRCodeRequestTask.class.getSimpleName();

    private String qrValue;
	private boolean isUrl;
    private String merchant;
    private String macAddress;
	public ParseQRCodeRequestTask(String qrValue, boolean isUrl, String merchant, String macAddress){
		this.qrValue = qrValue;
		this.isUrl = isUrl;
        this.merchant = merchant;
        this.macAddress = macAddress;
	}

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder(UrlConfig.qrcodeDeviceInfoUrl);
        // A non-empty qrValue is sent as url= or sn= depending on isUrl, and merchant and
        // macAddress are then ignored; "ABC" with isUrl false gives "<base>sn=ABC&ct=19".
        if(!TextUtils.isEmpty(qrValue)) {
            if (isUrl) {
                builder.append("url=" + Uri.encode(qrValue));
            } else {
                builder.append("sn=" + Uri.encode(qrValue));
            }
        } else {
            builder.append("merchant=" + Uri.encode(merchant));
            builder.append("&macAddress=" + Uri.encode(macAddress));
        }
        builder.append("&ct=19");
        XLLog.d(TAG, "initUrl = " + builder.toString());
        return builder.toString();
    }
	
	@Override
	public String getContentEncoding() {
		return super.getContentEncoding();
	}

	@Override
	public String getPath() {
		// No body is sent; all parameters travel in the URL.
		return null;
	}
	
	@Override
	public int getMethod() {
		return Request.Method.GET;
	}
	
	@Override
	public void onSuccess(String result) {
		XLLog.d(TAG, result);
        try{
            ParseQRCodeResponse response = GsonProvider.getInstance().getGson().fromJson(result, ParseQRCodeResponse.class);
            EventBus.getDefault().post(new QRCodeParseEvent(0, response));
        }catch(Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new QRCodeParseEvent(-1, null));
        }
	}
	
	@Override
	public void onFailure(int errorCode, VolleyError error) {
		XLLog.d(TAG, "handleError error = " + error);
        // The error code and error are only logged; every failure posts -2.
        EventBus.getDefault().post(new QRCodeParseEvent(-2, null));
	}
}
