/*
 * Builds request URLs for the search features by appending an encoded keyword and query parameters
 * to base addresses from SniffUrls, and checks whether a URL has the shape of a mobile search
 * results page. Builders that take a keyword return null when encoding gives an empty string.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.text.TextUtils;

import com.cyvolio.thundercomponent.ThunderComponent;

import java.net.URLEncoder;
import java.util.Date;
import java.util.regex.Pattern;

public class SearchUrlBuilder {

	private final static String BAIDU_URL_PATTERN = "http://m.baidu.com/s[?]sa=.*?&wpo=.*?&at=.*?&tn=.*?&word=.*?&usm=.*?&pn=.*?&r=.*?";
	
	public static String buildBaiduSearchUrl(String keyword) {
		StringBuilder sb = new StringBuilder(SniffUrls.BAIDU_SEARCH_URL);
		String encode = urlEncode(keyword, "UTF-8");
		if (encode.isEmpty())
			return null;
		// For keyword "a b" the URL ends with word=a+b, then &ts= and the current milliseconds, so
		// repeated calls give different URLs.
		sb.append(encode).append("&ts="+new Date().getTime());
		return sb.toString();
	}

	public static String buildVideoSuggestUrl(String keyword) {
		StringBuilder sb = new StringBuilder(SniffUrls.VIDEO_SUGGEST_URL);
		String encode = urlEncode(keyword, "UTF-8");

		if (encode.isEmpty())
			return null;
		// The base already has a query, so parameters are joined with &; the version code and
		// product ID come from the shared component instance.
		sb.append("&key=" + encode)
				.append("&versionCode="+ ThunderComponent.getInstance().getClientVersionCode())
				.append("&product_id="+ThunderComponent.getInstance().getProductId());
		return sb.toString();
	}

	public static String buildSnifferInfoUrl(String keyword) {
		StringBuilder sb = new StringBuilder(SniffUrls.SNIFFER_INFO_URL);
		String encode = urlEncode(keyword, "UTF-8");
		if (encode.isEmpty())
			return null;
		sb.append("&key=" + encode)
		  .append("&versionCode="+ ThunderComponent.getInstance().getClientVersionCode())
		  .append("&product_id="+ThunderComponent.getInstance().getProductId());
		return sb.toString();
	}

	public static String buildRandomSearchUrl() {
		return SniffUrls.RANDOM_SEARCH_URL + "&time="
				+ System.currentTimeMillis();
	}
	


	/*
	 * @param
	 * 	value 传入need encoding value
	 * @param
	 * 	enc value will be encoded as enc
	 */
	private static String urlEncode(String value, String enc) {

		// Starting with an empty value and catching everything means a null value or an unknown
		// charset returns "", which callers treat as failure.
		String encodeValue = "";
		try {
				encodeValue = URLEncoder.encode(value, enc);
				if (encodeValue == null)
					encodeValue = "";
		} catch (Exception e) {
			if (encodeValue == null)
				encodeValue = "";
		} catch (Throwable e) {
			if (encodeValue == null)
				encodeValue = "";
		}
		return encodeValue;
	}

	public static String getConfigUrl() {
		return SniffUrls.SEARCH_JS_URL;
	}
	
	public static boolean matchesBaiduUrl(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		// The regex must match the whole URL, with the listed parameters in that order; the
		// pattern is compiled again on each call.
		return Pattern.compile(BAIDU_URL_PATTERN).matcher(url).matches();
	}
}
